/*
 * Shows the about screen. It has a header with a back button, the app version and fixed Weibo and
 * WeChat labels. Taps open the phone dialer, or open Guide_Activity with a title and URL for Weibo
 * or the website. A long press copies the WeChat name to the clipboard. initLinstener reads the
 * views that initView assigned, so initView must run first. onResume and onPause bracket the
 * visible period with MobclickAgent page events.
 */
package com.velvoza.dalu.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.view.HeaderLayout;
import com.umeng.analytics.MobclickAgent;

/**
 * 文件名：About_Activity.java
 * 类说明：关于我们
 * 
 */
public class About_Activity extends Base_SwipeBackActivity implements View.OnClickListener {

    /**
     * The same name goes to onPageStart and onPageEnd, so the two analytics events pair up for
     * this screen.
     */
    private final String mPageName = "About_Activity";
    private TextView txt_weibo;
    private TextView txt_version;
    private TextView txt_wx_info;
    private TextView txt_email_info;

    @Override
    public void loadLayout() {
        setContentView(R.layout.activity_about);
    }

    @Override
    public void initView() {
        HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
        // The style is set with init before the title and button are filled in.
        common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
        common_actionbar.setTitleAndLeftImageButton("关于我们",
                R.drawable.setting_style_topback, new OnLeftButtonClickListener() {
                    @Override
                    public void onClick() {
                        AnimFinsh();
                    }
                });

        txt_version = (TextView) findViewById(R.id.txt_version);
        txt_weibo = (TextView) findViewById(R.id.txt_weibo);
        txt_weibo.setText("@样例之家");
        // This call runs after txt_version is assigned above; earlier, setText would hit a null
        // field.
        getVersion();

        //邮箱
        txt_email_info = (TextView) findViewById(R.id.txt_email_info);

        //微信
        txt_wx_info = (TextView) findViewById(R.id.txt_wx_info);
        txt_wx_info.setText("样例之家");
    }

    /**
     * Reads this app's own PackageInfo with flags 0. For versionName "2.1" the label becomes "样例之家
     * v2.1". If the package lookup fails, only the stack trace is printed and the label keeps its
     * layout text.
     */
    private void getVersion() {
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(getPackageName(), 0);
            txt_version.setText("样例之家  v" + info.versionName);
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }
    }


    @Override
    public void initLinstener() {
        ((RelativeLayout) findViewById(R.id.rl_call_phone)).setOnClickListener(this);
        // txt_weibo and txt_email_info are the fields assigned in initView; without that call
        // first, these lines throw a NullPointerException.
        txt_weibo.setOnClickListener(this);
        txt_email_info.setOnClickListener(this);
        txt_wx_info.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // The text is trimmed before copying, so the clipboard gets "样例之家" without
                // surrounding spaces.
                ClipboardManager cmb = (ClipboardManager) About_Activity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(txt_wx_info.getText().toString().trim());
                CustomToast.ImageToast(mContext, "已复制，请在 微信-添加好友-公众号 粘帖搜索～", Toast.LENGTH_SHORT);
                // Returning true consumes the long press, so no separate click is delivered for
                // it.
                return true;
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Views whose id matches no case fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.rl_call_phone://打电话
                // Each action starts only when isClickAllowed() returns true.
                if (isClickAllowed()) {
                    Intent intentPhone = new Intent();
                    // ACTION_DIAL opens the dialer with the number filled in, but does not place
                    // the call.
                    intentPhone.setAction(Intent.ACTION_DIAL);
                    intentPhone.setData(Uri.parse("tel: 000-00000000"));
                    startActivity(intentPhone);
                }
                break;

            case R.id.txt_weibo: {// 新浪微博
                if (isClickAllowed()) {
                    // The Weibo and website taps differ only in the title and url extras given to
                    // Guide_Activity.
                    Intent intent = new Intent(About_Activity.this, Guide_Activity.class);
                    intent.putExtra("title", "样例之家");
                    intent.putExtra("url", "http://weibo.example/0000000000");
                    startActivity(intent);
                }
                break;
            }
            case R.id.txt_email_info: {// 官网
                if (isClickAllowed()) {
                    Intent intent = new Intent(About_Activity.this, Guide_Activity.class);
                    intent.putExtra("title", "样例之家的折扣世界");
                    intent.putExtra("url", "http://www.sample-shop.example");
                    startActivity(intent);
                }
                break;
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // super.onResume runs first, then the page start and session resume are reported.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page end is reported before the session pause, the reverse of the order in onResume.
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }

}
