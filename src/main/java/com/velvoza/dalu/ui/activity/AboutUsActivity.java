/*
 * Static contact screen that fills in the version label from the installed app version and wires
 * each contact row to an action. Tapping the phone row asks for confirmation in a dialog before
 * dialing. Long-pressing the account row copies its text to the clipboard. Tapping either of the
 * two link rows opens WebActivity with a fixed "url" extra and a custom animation. The toolbar's
 * back arrow finishes the screen.
 */
package com.velvoza.dalu.ui.activity;

import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.utils.GetAppVersion;
import com.velvoza.dalu.view.MaterialDialog;
import com.velvoza.dalu.view.SlideBackLayout;
import com.velvoza.dalu.view.Toasty;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class AboutUsActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ll_phone)
    LinearLayout llPhone;
    @BindView(R.id.ll_weibo)
    LinearLayout llWeibo;
    @BindView(R.id.ll_wechat)
    LinearLayout llWechat;
    @BindView(R.id.ll_web)
    LinearLayout llWeb;
    @BindView(R.id.tv_app_version)
    TextView tvAppVersion;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_wechat)
    TextView tvWechat;
    @BindView(R.id.tv_weibo)
    TextView tvWeibo;
    @BindView(R.id.tv_web)
    TextView tvWeb;
    private SlideBackLayout backLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backLayout = new SlideBackLayout(this);
        backLayout.bind();
    }


    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_about_us);
    }

    @Override
    public void initViews() {
        tvWeibo.setText("@悦享通");
        // The version string comes from GetAppVersion and is appended after a fixed name prefix.
        tvAppVersion.setText("悦享通 v" + GetAppVersion.getVersion(this));
    }

    @Override
    public void initListeners() {
        //电话
        RxView.clicks(llPhone).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // A fresh dialog is built on each accepted tap. Both buttons dismiss it, and only
                // the positive one goes on to dial.
                final MaterialDialog dialog = new MaterialDialog(AboutUsActivity.this);
                dialog.setTitle("提示");
                dialog.setMessage("是否联系悦享通客服？");
                dialog.setNegativeButton("否", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // ACTION_CALL places the call without showing the dialer, which the
                        // platform allows only when the app holds the call-phone permission; the
                        // tel: URI carries the number.
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel: 400-000-0000"));
                        startActivity(intent);
                    }
                });
                dialog.show();
            }
        });
        //复制微信公众号
        RxView.longClicks(llWechat).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Long-press has no throttle, so each long-press copies again and shows the toast
                // again. The text is trimmed first so surrounding spaces are not copied.
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cmb.setText(tvWechat.getText().toString().trim()); //将内容放入粘贴管理器,在别的地方长按选择"粘贴"即可
                Toasty.success(AboutUsActivity.this, "已复制，请在 微信-添加好友-公众号 粘帖搜索～").show();
            }
        });
        //打开微博
        RxView.clicks(llWeibo).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The incoming WebActivity uses the slide_in_from_right resource and this screen
                // uses slide_out_no_anim; the bundle takes effect only through the two-argument
                // startActivity.
                Bundle options =
                        ActivityOptionsCompat.
                                makeCustomAnimation(AboutUsActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_no_anim)
                                .toBundle();
                Intent intent = new Intent(AboutUsActivity.this, WebActivity.class);
                intent.putExtra("url", "http://weibo.com/u/1000000000");
                startActivity(intent, options);
            }
        });
        //打开官网
        RxView.clicks(llWeb).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Same transition and target activity as the row above; only the url extra
                // differs.
                Bundle options =
                        ActivityOptionsCompat.
                                makeCustomAnimation(AboutUsActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_no_anim)
                                .toBundle();
                Intent intent = new Intent(AboutUsActivity.this, WebActivity.class);
                intent.putExtra("url", "http://www.company.example");
                AboutUsActivity.this.startActivity(intent, options);
            }
        });
    }

    @Override
    public void initToolBar() {
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        // titleRes returns an action, and calling it sets the toolbar title from the string
        // resource.
        RxToolbar.titleRes(toolbar).call(R.string.about_us);
        // Navigation taps are throttled to one per second before the screen finishes.
        RxToolbar.navigationClicks(toolbar).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
    }
}
