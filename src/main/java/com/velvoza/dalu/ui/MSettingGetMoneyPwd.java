/*
 * Payment-password settings screen with a change row and a reset row. The stored flag
 * getSet_Cash_Pwd drives both the txt_setnew hint and what the change row does. When the flag is
 * 0, the hint is shown and the change row opens a dialog offering MReset_GetMoneyPassWord;
 * otherwise the change row opens MChange_Present_Pwd_Activity. The reset row opens
 * MReset_GetMoneyPassWord without checking the flag.
 */
package com.velvoza.dalu.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.view.CustomDialog;
import com.velvoza.dalu.view.HeaderLayout;
import com.umeng.analytics.MobclickAgent;

public class MSettingGetMoneyPwd extends Base_SwipeBackActivity {

    private RelativeLayout rl_changepwd, rl_resetpwd;
    private final String mPageName = "MSettingGetMoneyPwd";
    protected SharePreferenceUtil spUtil;

    @Override
    public void loadLayout() {
        setContentView(R.layout.m_activity_getmoneypwdsetting);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is checked again on each resume, so the hint follows the stored value after the
        // user returns from another screen. This relies on initView having already set spUtil and
        // txt_setnew.
        if(spUtil.getSet_Cash_Pwd()==0)
        {
            txt_setnew.setVisibility(View.VISIBLE);
        }
        else
        {
            txt_setnew.setVisibility(View.GONE);
        }
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }

    private TextView txt_setnew;

    @Override
    public void initView() {
        spUtil = mApplication.getSpUtil();
        HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
        common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
        common_actionbar.setTitleAndLeftImageButton("支付密码", R.drawable.setting_style_topback, new OnLeftButtonClickListener() {

            @Override
            public void onClick() {
                AnimFinsh();
            }
        });
        rl_changepwd = (RelativeLayout) this.findViewById(R.id.rl_change_pwd);
        rl_resetpwd = (RelativeLayout) this.findViewById(R.id.rl_reset_pwd);
        txt_setnew= (TextView) findViewById(R.id.txt_setnew);

        // This only shows the hint. Hiding it when the flag is not 0 is left to onResume.
        if(spUtil.getSet_Cash_Pwd()==0)
        {
            txt_setnew.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Confirm dialog. The positive button closes it and opens MReset_GetMoneyPassWord; the
     * negative button only closes it.
     */
    private void showNoticeDialogNew(String msg) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage(msg);
        builder.setTitle("提示");
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startAnimActivity(MReset_GetMoneyPassWord.class);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

    @Override
    public void initLinstener() {
        rl_changepwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isClickAllowed()) {
                    // Flag 0 routes the tap to the dialog instead of the change screen.
                    if (spUtil.getSet_Cash_Pwd() == 0) {
                        showNoticeDialogNew("您尚未设置支付密码，请进行设置");
                    } else {
                        startAnimActivity(MChange_Present_Pwd_Activity.class);
                    }
                }
            }
        });
        rl_resetpwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isClickAllowed()) {
                    // The reset screen opens whatever the flag's value.
                    startAnimActivity(MReset_GetMoneyPassWord.class);
                }
            }
        });
    }

}
