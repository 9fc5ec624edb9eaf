/*
 * Hosts four tab fragments in fl_main_content. Each is created lazily and tagged "tab0" to "tab3",
 * so switchTab can reuse fragments the manager restored. The radio group drives switchTab. A
 * SwitchTabEvent only checks a radio button and therefore follows the same path. initListeners
 * registers with EventBus (undone in onDestroy), requests sys_config and the badges, starts a
 * one-shot AMap location, checks for updates and opens any link extra. onRestart fetches the
 * badges again, and onNewIntent handles links sent to a running instance.
 */
package com.velvoza.dalu.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.BindView;
import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.velvoza.dalu.MyApplication;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.LinkWap;
import com.velvoza.dalu.bean.NoticeCount;
import com.velvoza.dalu.bean.PushMessage;
import com.velvoza.dalu.event.LocationChangeEvent;
import com.velvoza.dalu.event.SwitchTabEvent;
import com.velvoza.dalu.jsbridge.JsToJumpUtil;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.ui.fragment.TabMainFragment;
import com.velvoza.dalu.ui.fragment.TabMyFragment;
import com.velvoza.dalu.ui.fragment.TabOrderFragment;
import com.velvoza.dalu.ui.fragment.TabSellerFragment;
import com.velvoza.dalu.utils.SPUtils;
import com.velvoza.dalu.utils.UpdateManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.Map;

/**
 * The main screen: the four tabs (home, shops, reservations, mine), switched by the bottom bar or by
 * a SwitchTabEvent. It opens the link it was started with (an ad's "url", a push's "umessage"), and
 * does what the tabs read but don't fetch: the web links (sys_config, SPUtils.setLinkWap), the badges
 * of the reservation and mine tabs (nav_badge), the location (MyApplication's latitude/longitude and
 * a LocationChangeEvent) and the update check.
 */
public class MainActivity extends BaseActivity {
    @BindView(R.id.rg_main_tab)
    RadioGroup rgMainTab;
    @BindView(R.id.v_badge_order)
    View vBadgeOrder;
    @BindView(R.id.v_badge_my)
    View vBadgeMy;

    /**
     * Index i names the same tab in TAB_IDS, fragments and newTab; SwitchTabEvent positions and
     * getCurrentTab use these indices too.
     */
    private static final int[] TAB_IDS = {R.id.rb_tab_main, R.id.rb_tab_seller, R.id.rb_tab_order, R.id.rb_tab_my};
    private final Fragment[] fragments = new Fragment[4];
    /**
     * Stays -1 until the first switchTab, and that value also triggers the lookup of restored
     * fragments.
     */
    private int current = -1;
    private HttpOnNextListener linkListener;
    private HttpOnNextListener badgeListener;
    private AMapLocationClient locationClient;

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_main_tab);
    }

    @Override
    public void initToolBar() {
    }

    @Override
    public void initViews() {
        // The checked-change listener is attached only later, in initListeners. This check
        // therefore just marks the button, and switchTab(0) has already shown the tab.
        switchTab(0);
        rgMainTab.check(TAB_IDS[0]);
    }

    @Override
    public void initListeners() {
        EventBus.getDefault().register(this);
        rgMainTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked id back to its index; an id not in TAB_IDS changes nothing.
                for (int i = 0; i < TAB_IDS.length; i++) {
                    if (TAB_IDS[i] == checkedId) {
                        switchTab(i);
                    }
                }
            }
        });
        // Kept in fields so every request reuses the same listener object. badgeListener serves
        // every getNavBadge call, including those from onRestart.
        linkListener = new HttpOnNextListener<LinkWap>() {
            @Override
            public void onNext(LinkWap linkWap) {
                SPUtils.setLinkWap(MainActivity.this, linkWap);
            }
        };
        badgeListener = new HttpOnNextListener<NoticeCount>() {
            @Override
            public void onNext(NoticeCount count) {
                // A nonzero count shows a dot. For example, res 2 and my 0 shows only the
                // reservation badge.
                vBadgeOrder.setVisibility(count.getRes() != 0 ? View.VISIBLE : View.GONE);
                vBadgeMy.setVisibility(count.getMy() != 0 ? View.VISIBLE : View.GONE);
            }
        };
        HttpManager.getInstance().doHttpDeal(new RequestApi(this, linkListener, "v2/set/app/sys_config", false, false));
        getNavBadge();
        startLocation();
        new UpdateManager(this).checkUpdate(1);
        // Links in the starting Intent are opened only after the listeners and requests are set
        // up.
        openLink(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new extras.
        setIntent(intent);
        openLink(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getNavBadge();
    }

    /** Opens the ad's link ("url") or the push message's ("umessage", its custom JSON). */
    private void openLink(Intent intent) {
        String url = intent.getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            // Each extra is removed once handled, so another pass over the same Intent object does
            // not open the link again.
            intent.removeExtra("url");
            JsToJumpUtil.JsTo(url, this, "", false);
        }
        String umessage = intent.getStringExtra("umessage");
        if (!TextUtils.isEmpty(umessage)) {
            intent.removeExtra("umessage");
            // The push payload is JSON parsed into PushMessage, and its url and title drive the
            // jump.
            PushMessage message = JSON.parseObject(umessage, PushMessage.class);
            JsToJumpUtil.JsTo(message.getUrl(), this, message.getTitle(), false);
        }
    }

    private void getNavBadge() {
        Map<String, String> params = new HashMap<>();
        // Sends the stored MSG_LAST_TIME, or "0" when nothing is stored.
        params.put("msg_lasttime", (String) SPUtils.get(this, SPUtils.MSG_LAST_TIME, "0"));
        HttpManager.getInstance().doHttpDeal(new RequestApi(this, badgeListener, params, "v2/msg/nav_badge", false, false));
    }

    private void startLocation() {
        locationClient = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Asks for a single fix. A result with a nonzero error code is dropped and nothing
        // retries.
        option.setOnceLocation(true);
        option.setNeedAddress(false);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    // Stored on the application before the event is posted, so subscribers read
                    // the new coordinates.
                    MyApplication.getInstance().setLatitude(location.getLatitude());
                    MyApplication.getInstance().setLongitude(location.getLongitude());
                    EventBus.getDefault().post(new LocationChangeEvent());
                }
            }
        });
        locationClient.startLocation();
    }

    private void switchTab(int index) {
        // Reselecting the shown tab does nothing.
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Runs on the first switch only. It collects fragments the manager restored under "tab"+i
        // and hides all but the target, so after recreation only one tab is visible.
        if (current < 0) {
            for (int i = 0; i < fragments.length; i++) {
                fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
                if (fragments[i] != null && i != index) {
                    transaction.hide(fragments[i]);
                }
            }
        }
        if (current >= 0 && fragments[current] != null) {
            transaction.hide(fragments[current]);
        }
        // A tab is created and added under its tag on its first visit and only shown on later
        // visits. For example, 0 then 2 hides tab0 and adds tab2; 2 then 0 hides tab2 and shows
        // tab0.
        if (fragments[index] == null) {
            fragments[index] = newTab(index);
            transaction.add(R.id.fl_main_content, fragments[index], "tab" + index);
        } else {
            transaction.show(fragments[index]);
        }
        // commitAllowingStateLoss lets a switch that arrives after the state was saved, such as
        // one from an event, go ahead instead of throwing. The cost is that the change may be lost
        // on restore.
        transaction.commitAllowingStateLoss();
        current = index;
    }

    private Fragment newTab(int index) {
        switch (index) {
            case 0:
                return new TabMainFragment();
            case 1:
                return new TabSellerFragment();
            case 2:
                return new TabOrderFragment();
            default:
                // Every index other than 0, 1 and 2 gives the mine tab.
                return new TabMyFragment();
        }
    }

    /** The tab the number names (0 home, 1 shops, 2 reservations, 3 mine). */
    public int getCurrentTab() {
        // This is -1 only before initViews' first switchTab.
        return current;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SwitchTabEvent event) {
        // Delivered on the main thread because it touches the radio group; a position outside 0 to
        // 3 is ignored.
        if (event.position >= 0 && event.position < TAB_IDS.length) {
            // check fires the group's listener, which calls switchTab; checking the tab already
            // shown changes nothing.
            rgMainTab.check(TAB_IDS[event.position]);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Stops the client and releases it if startLocation created one.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        super.onDestroy();
    }
}
