/*
 * Shows the signed-in user's avatar, nickname, birthday and sex, and opens a separate edit screen
 * from each of the four rows. The first fill comes from the user stored through SPUtils. A
 * UserEvent with msg 0 on the main thread makes getUserProfile send the stored MSG_LAST_TIME to
 * the profile endpoint. The reply reaches getListener, which stores the encoded user, records the
 * current time as the new MSG_LAST_TIME and redraws through initData. The birthday field keeps the
 * last birthday shown so it can be handed to the birthday editor.
 */
package com.velvoza.dalu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.User;
import com.velvoza.dalu.event.UserEvent;
import com.velvoza.dalu.imageloader.frescohelper.FrescoHelper;
import com.velvoza.dalu.imageloader.frescoview.FrescoImageView;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.utils.AppUtil;
import com.velvoza.dalu.utils.DensityUtils;
import com.velvoza.dalu.utils.SPUtils;
import com.velvoza.dalu.view.SlideBackLayout;
import com.velvoza.dalu.view.Toasty;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

public class MyProfileActivity extends BaseActivity {

    private SlideBackLayout backLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_avatar)
    FrescoImageView ivAvatar;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_birthday)
    TextView tvBirthday;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.ll_avatar)
    LinearLayout llAvatar;
    @BindView(R.id.ll_nickname)
    LinearLayout llNickname;
    @BindView(R.id.ll_sex)
    LinearLayout llSex;
    @BindView(R.id.ll_birthday)
    LinearLayout llBirthday;
    /**
     * Assigned in initListeners, so getUserProfile must not run before that; every profile request
     * reports its result here.
     */
    private HttpOnNextListener getListener;
    /**
     * Reused for every profile request; put replaces the single msg_lasttime key each time, so the
     * map never holds more than that one entry.
     */
    private Map<String, String> params = new HashMap<>();

    public String IMAGE_FILE_NAME = "cameraImage.jpeg";

    private final int CAMERA_REQUEST_CODE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backLayout = new SlideBackLayout(this);
        backLayout.bind();
        // Paired with the unregister in onDestroy; between the two, onEvent receives UserEvent
        // posts on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_my_profile);
    }

    /**
     * Field initializers run in textual order, so IMAGE_FILE_NAME is already assigned when this
     * path is built.
     */
    private File mCameraFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), IMAGE_FILE_NAME);

    @Override
    public void initViews() {
        initData(SPUtils.getUser(this));
    }

    @Override
    public void initListeners() {
        getListener = new HttpOnNextListener<User>() {
            @Override
            public void onNext(User o) {
                try {
                    // Stores the reply in encoded form so the next initViews shows it; if encoding
                    // throws, the stored user stays old but the screen is still refreshed below.
                    SPUtils.putUser(MyProfileActivity.this, AppUtil.encodeStr(o));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Saved as a decimal string of epoch milliseconds, which getUserProfile sends back
                // as msg_lasttime on the next request.
                SPUtils.put(MyProfileActivity.this, SPUtils.MSG_LAST_TIME, System.currentTimeMillis() + "");
                initData(o);
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(MyProfileActivity.this, e.getMessage()).show();
            }
        };
        // throttleFirst lets only the first click in each one-second window through, so a double
        // tap opens one editor rather than two.
        RxView.clicks(llAvatar).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(
                        MyProfileActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                Intent intent = new Intent(MyProfileActivity.this, ModifyAvatarActivity.class);
                MyProfileActivity.this.startActivity(intent, bundle);
            }
        });

        RxView.clicks(llNickname).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(
                        MyProfileActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                Intent intent = new Intent(MyProfileActivity.this, ModifyNicknameActivity.class);
                MyProfileActivity.this.startActivity(intent, bundle);
            }
        });
        RxView.clicks(llSex).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(
                        MyProfileActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                Intent intent = new Intent(MyProfileActivity.this, ModifySexActivity.class);
                MyProfileActivity.this.startActivity(intent, bundle);
            }
        });

        RxView.clicks(llBirthday).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(
                        MyProfileActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                Intent intent = new Intent(MyProfileActivity.this, ModifyBirthdayActivity.class);
                // Passes the last birthday initData accepted; it is null if no user so far had a
                // non-empty birthday.
                intent.putExtra("birthday", birthday);
                MyProfileActivity.this.startActivity(intent, bundle);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserEvent event) {
        // Only msg 0 triggers a refresh; every other value is ignored.
        switch (event.msg) {
            case 0:
                getUserProfile();
                break;
        }
    }

    @Override
    public void initToolBar() {
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        RxToolbar.titleRes(toolbar).call(R.string.user_profile);
        RxToolbar.navigationClicks(toolbar).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
    }

    /**
     * Written only by initData on non-empty input, so a later user with an empty birthday leaves
     * the previous value in place.
     */
    private String birthday = null;

    public void getUserProfile() {
        // Falls back to "0" when no profile reply has been stored yet.
        params.put("msg_lasttime", (String) SPUtils.get(MyProfileActivity.this, SPUtils.MSG_LAST_TIME, "0"));
        RequestApi requestApi = new RequestApi(MyProfileActivity.this, getListener, params, "v2/user/profile/all",
                false, false);
        HttpManager.getInstance().doHttpDeal(requestApi);
    }

    public void initData(User user) {
        FrescoHelper.loadFrescoImage(ivAvatar, user.getHeadimg(), R.mipmap.ic_default_photo,
                DensityUtils.dip2px(MyProfileActivity.this, 2), false);
        tvNickname.setText(user.getNickname());
        // A null or empty birthday leaves both tvBirthday and the birthday field as they were.
        if (!TextUtils.isEmpty(user.getBirthday())) {
            birthday = user.getBirthday().trim();
            // "0000-00-00" marks a birthday that was never set
            if (birthday.equals("0000-00-00")) {
                tvBirthday.setText("未设置");
            } else {
                tvBirthday.setText(birthday);
            }
        }

        // Code 1 shows 先生, 2 shows 女士, and any other value, 0 included, shows 未设置.
        if (user.getSex() == 1) {
            tvSex.setText("先生");
        } else if (user.getSex() == 2) {
            tvSex.setText("女士");
        } else {
            tvSex.setText("未设置");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
