/*
 * Lets the user pick one of three recharge modes, shown as rows with check images, and returns the
 * choice to the caller. initView reads the preselected mode from the "selectRecharge" extra,
 * defaults it to "1", and shows the matching check mark. initLinstener wires each row so that a
 * tap returns that row's code and closes the screen.
 */
package com.velvoza.dalu.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.view.HeaderLayout;
import com.umeng.analytics.MobclickAgent;

/**
 * 选择充值方式
 */
public class MSelect_Recharge_Mode extends Base_SwipeBackActivity {

    /**
     * Rows for modes "1", "2" and "3", in that order.
     */
    RelativeLayout rl_zfbcz, rl_wxcz, rl_ywtcz;
    private final String mPageName = "MSelect_Recharge_Mode";


    @Override
    public void loadLayout() {
        setContentView(R.layout.m_activity_select_recharge_mode);
    }

    /**
     * Current mode code: "1", "2" or "3". It holds the incoming extra until a row is tapped, and
     * the tapped row's code after that.
     */
    String selectRecharge = "";

    @Override
    public void initView() {
        HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
        common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
        common_actionbar.setTitleAndLeftImageButton("充值", R.drawable.setting_style_topback, new OnLeftButtonClickListener() {

            @Override
            public void onClick() {
                AnimFinsh();
            }
        });
        rl_zfbcz = (RelativeLayout) this.findViewById(R.id.rl_zfbcz);
        rl_wxcz = (RelativeLayout) this.findViewById(R.id.rl_wxcz);
        rl_ywtcz = (RelativeLayout) this.findViewById(R.id.rl_ywtcz);

        cb_01 = (ImageView) this.findViewById(R.id.cb_gxuan1);
        cb_02 = (ImageView) this.findViewById(R.id.cb_gxuan2);
        cb_03 = (ImageView) this.findViewById(R.id.cb_gxuan3);
        // A missing extra, or any exception while reading it, falls back to "1".
        try {
            selectRecharge = this.getIntent().getStringExtra("selectRecharge");
            if (selectRecharge == null) {
                selectRecharge = "1";
            }
        } catch (Exception e) {
            selectRecharge = "1";
        }
        // Any value other than "1" or "2" checks the third row, including an empty string or an
        // unknown code such as "7".
        if (selectRecharge.equals("1")) {
            cb_01.setVisibility(View.VISIBLE);
            cb_02.setVisibility(View.GONE);
            cb_03.setVisibility(View.GONE);
        } else if (selectRecharge.equals("2")) {

            cb_01.setVisibility(View.GONE);
            cb_02.setVisibility(View.VISIBLE);
            cb_03.setVisibility(View.GONE);
        } else {
            cb_01.setVisibility(View.GONE);
            cb_02.setVisibility(View.GONE);
            cb_03.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Check images for the first, second and third rows. initView and every listener leave exactly
     * one of them visible.
     */
    ImageView cb_01, cb_02, cb_03;

    @Override
    public void initLinstener() {
        // Each row tap moves the check mark to its own row. It returns that row's code under
        // "selectRecharge" with result code MRecharge_Activty.DATATAG, which MRecharge_Activty
        // checks, then closes the screen. All three listeners must keep this same result code
        // and key.
        rl_zfbcz.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                cb_01.setVisibility(View.VISIBLE);
                cb_02.setVisibility(View.GONE);
                cb_03.setVisibility(View.GONE);
                selectRecharge = "1";

                Intent intent = new Intent();
                intent.putExtra("selectRecharge", selectRecharge);
                setResult(MRecharge_Activty.DATATAG, intent);
                mContext.finish();
            }
        });
        rl_wxcz.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cb_01.setVisibility(View.GONE);
                cb_02.setVisibility(View.VISIBLE);
                cb_03.setVisibility(View.GONE);
                selectRecharge = "2";

                Intent intent = new Intent();
                intent.putExtra("selectRecharge", selectRecharge);
                setResult(MRecharge_Activty.DATATAG, intent);
                mContext.finish();
            }
        });
        rl_ywtcz.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cb_01.setVisibility(View.GONE);
                cb_02.setVisibility(View.GONE);
                cb_03.setVisibility(View.VISIBLE);
                selectRecharge = "3";

                Intent intent = new Intent();
                intent.putExtra("selectRecharge", selectRecharge);
                setResult(MRecharge_Activty.DATATAG, intent);
                mContext.finish();

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking uses mPageName. onPageStart here pairs with onPageEnd in onPause.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }

}
