/*
 * Shows a membership panel: the signed-in user's card (avatar, name, masked phone, card number,
 * expiry, tier-dependent background and toolbar title) above a two-column grid of member products,
 * a four-column grid of privileges, a tip and an optional banner. initViews draws the card from
 * the locally stored user and wires both grids to backing lists. initListeners builds two response
 * listeners and then requests "v2/user/vip/panel", whose VipInfo result initData pushes into both
 * adapters. The activity is registered on the default EventBus from onCreate to onDestroy. A
 * PayWithdrawEvent re-fetches the user profile and redraws the card through the same initUserInfo
 * path.
 */
package com.velvoza.dalu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.MemberProduct;
import com.velvoza.dalu.bean.Privilege;
import com.velvoza.dalu.bean.User;
import com.velvoza.dalu.bean.VipInfo;
import com.velvoza.dalu.event.PayWithdrawEvent;
import com.velvoza.dalu.imageloader.frescohelper.FrescoHelper;
import com.velvoza.dalu.imageloader.frescoview.FrescoImageView;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.ui.adapter.MemberProductAdapter;
import com.velvoza.dalu.ui.adapter.PrivilegeAdapter;
import com.velvoza.dalu.utils.AbStrUtil;
import com.velvoza.dalu.utils.DensityUtils;
import com.velvoza.dalu.utils.SPUtils;
import com.velvoza.dalu.utils.ScreenUtils;
import com.velvoza.dalu.utils.ScrollGridLayoutManager;
import com.velvoza.dalu.view.SlideBackLayout;
import com.velvoza.dalu.view.Toasty;
import com.velvoza.dalu.view.banner.SliderBanner;
import com.velvoza.dalu.view.banner.SliderBannerController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

public class MemberActivity extends BaseActivity {
    private ScrollGridLayoutManager memberLayoutManager;
    private ScrollGridLayoutManager privilegeLayoutManager;

    @BindView(R.id.rv_member)
    RecyclerView rvMember;
    @BindView(R.id.rv_privilege)
    RecyclerView rvPrivilege;
    @BindView(R.id.iv_user_icon)
    FrescoImageView ivUserIcon;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_user_phone)
    TextView tvUserPhone;
    @BindView(R.id.tv_card_num)
    TextView tvCardNum;
    @BindView(R.id.tv_card_days)
    TextView tvCardDays;
    @BindView(R.id.member_bg)
    ImageView memberBg;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.slide_banner)
    SliderBanner slideBanner;
    @BindView(R.id.fl_info)
    FrameLayout flInfo;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.btnRight)
    Button btnRight;


    /**
     * Created once in the constructor and reused, so each getUserProfile call overwrites the same
     * "msg_lasttime" entry instead of building a new map.
     */
    private Map<String, String> params;
    /**
     * Replaced with a new controller on every initData call whose response carries at least one
     * banner.
     */
    private SliderBannerController controller;


    /**
     * Backing lists owned by this activity and handed to the adapters; initData clears and refills
     * them in place, then passes the same instances to setNewData.
     */
    private List<MemberProduct> list = new ArrayList<>();
    private List<Privilege> privilegeList = new ArrayList<>();
    private MemberProductAdapter memberProductAdapter;
    private PrivilegeAdapter privilegeAdapter;
    private SlideBackLayout backLayout;
    /**
     * getListener receives the User profile response and listener receives the VipInfo panel
     * response; both must be assigned before the request that uses them is sent.
     */
    private HttpOnNextListener getListener;
    private HttpOnNextListener listener;

    private User user = null;

    public MemberActivity() {
        params = new HashMap<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backLayout = new SlideBackLayout(this);
        // The EventBus registration below stays paired with the unregister in onDestroy, so a
        // destroyed activity stops receiving PayWithdrawEvent.
        backLayout.bind();
        EventBus.getDefault().register(this);
    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_member);
    }

    @Override
    public void initViews() {
        user = SPUtils.getUser(this);
        //用户头像边框颜色设置
        ivUserIcon.setBorder(ActivityCompat.getColor(this, R.color.white), DensityUtils.dip2px(this, 1.2f));
        //变换中部信息高度
        flInfo.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (ScreenUtils.getScreenWidth(this) * 0.60133f)));
        // initUserInfo calls methods on its argument directly, so a user must already be stored
        // locally when this screen opens.
        initUserInfo(SPUtils.getUser(this));

        // The product grid has two columns and the privilege grid four.
        memberLayoutManager = new ScrollGridLayoutManager(this, 2);
        privilegeLayoutManager = new ScrollGridLayoutManager(this, 4);
        //设置RecyclerView 是否允许滚动
        memberLayoutManager.setScrollEnabled(false);
        privilegeLayoutManager.setScrollEnabled(false);

        rvMember.setLayoutManager(memberLayoutManager);
        rvPrivilege.setLayoutManager(privilegeLayoutManager);

        // Each adapter is given the list instance that initData later refills.
        memberProductAdapter = new MemberProductAdapter(this, R.layout.item_member_product, list);
        privilegeAdapter = new PrivilegeAdapter(this, R.layout.item_privilege_list, privilegeList);

        rvMember.setAdapter(memberProductAdapter);
        rvPrivilege.setAdapter(privilegeAdapter);

        // The banner height is the screen width divided by 3.8849, so a 1080 px wide screen gives
        // 277.99, truncated to 277 px.
        slideBanner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (ScreenUtils.getScreenWidth(this) / 3.8849F)));
    }

    @Override
    public void initListeners() {
        // Only onNext is overridden, so profile errors get just the base listener's handling, and
        // a success redraws the card.
        getListener = new HttpOnNextListener<User>() {
            @Override
            public void onNext(User o) {
                initUserInfo(o);
            }
        };

        listener = new HttpOnNextListener<VipInfo>() {
            @Override
            public void onNext(VipInfo o) {
                initData(o);
            }

            @Override
            public void onError(HttpException e) {
                // The base handling runs first, then the error message is shown as a toast.
                super.onError(e);
                Toasty.error(MemberActivity.this, e.getMessage()).show();
            }
        };

        // Sent at the end of initListeners because the RequestApi needs listener, which is
        // assigned just above.
        getData();
    }

    @Override
    public void initToolBar() {
        // The right-hand button opens the purchase record screen.
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("订购记录");
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        RxToolbar.titleRes(toolbar).call(R.string.member);
        // throttleFirst passes the first click and drops further clicks for one second, so a
        // double tap does not finish the activity twice.
        RxToolbar.navigationClicks(toolbar).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
        //订购记录
        RxView.clicks(btnRight).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The record screen slides in from the right while this screen leaves without an
                // animation.
                ActivityOptionsCompat compat = ActivityOptionsCompat.makeCustomAnimation(MemberActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_no_anim);
                Intent intent = new Intent(MemberActivity.this, MemberBuyRecordActivity.class);
                startActivity(intent, compat.toBundle());
            }
        });
    }


    /**
     * Redraws the card from a User. The card number is only replaced when it is non-empty, so an
     * empty value keeps the previous text. vip_type 3 sets the lifetime title and uses bg2 with an
     * e-cert or bg1 without. Any other non-zero type sets the platinum title, and 0 leaves the
     * title as set in initToolBar. For example, vip_type 2 without an e-cert shows the platinum
     * title over tab_my_head_bg. With an e-cert the VIP icon is placed to the right of the name in
     * both branches.
     */
    public void initUserInfo(User data) {
        FrescoHelper.loadFrescoImageCircle(ivUserIcon, data.getHeadimg(), R.mipmap.ic_my_default_photo, false);
        tvUserName.setText(data.getNickname());
        if (!TextUtils.isEmpty(data.getCard_num())) {
            tvCardNum.setText("No." + AbStrUtil.cardNumCut(data.getCard_num()));
        }
        tvCardDays.setText("VAILD THRU " + data.getVip_end_date());
        tvUserPhone.setText(AbStrUtil.invisiblePhone(data.getPhone()));
        if (data.getVip_type() == 3) {
            if (data.is_ecert()) {
                tvUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_vip, 0);
                memberBg.setBackgroundResource(R.mipmap.tab_my_head_bg2);
            } else {
                memberBg.setBackgroundResource(R.mipmap.tab_my_head_bg1);
            }

            RxToolbar.title(toolbar).call("终身会员");
        } else {
            if (data.getVip_type() != 0) {
                RxToolbar.title(toolbar).call("铂金会员");
            }
            if (data.is_ecert()) {
                tvUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_vip, 0);
                memberBg.setBackgroundResource(R.mipmap.tab_my_head_bg2);
            } else {
                memberBg.setBackgroundResource(R.mipmap.tab_my_head_bg);
            }

        }
    }

    /**
     * Delivered on the main thread, so the profile request and the later view updates start from
     * the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayWithdrawEvent event) {
        getUserProfile();
    }

    public void getUserProfile() {
        // The last message time comes from preferences and defaults to "0" when none is stored.
        params.put("msg_lasttime", (String) SPUtils.get(this, SPUtils.MSG_LAST_TIME, "0"));
        RequestApi requestApi = new RequestApi(this, getListener, params, "v2/user/profile/all", false, false);
        HttpManager.getInstance().doHttpDeal(requestApi);
    }

    /**
     * Replaces the products, privileges and tip with the panel response. getOptions, getPrivileges
     * and getBanners are used without null checks, so the response must carry all three lists. An
     * empty banner list hides the banner view; otherwise a new controller starts playing the
     * banners.
     */
    public void initData(VipInfo vipInfo) {
        list.clear();
        list.addAll(vipInfo.getOptions());
        memberProductAdapter.setNewData(list);
        privilegeList.clear();
        privilegeList.addAll(vipInfo.getPrivileges());
        privilegeAdapter.setNewData(privilegeList);
        tvTip.setText(vipInfo.getTips());
        if (vipInfo.getBanners().size() == 0) {
            slideBanner.setVisibility(View.GONE);
        } else {
            controller = new SliderBannerController(this, slideBanner);
            controller.play(vipInfo.getBanners());
        }

    }

    /**
     * Sends the panel request with no parameters; the VipInfo result reaches initData through
     * listener.
     */
    public void getData() {
        RequestApi requestApi = new RequestApi(this, listener, "v2/user/vip/panel", false, true);
        HttpManager.getInstance().doHttpDeal(requestApi);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
