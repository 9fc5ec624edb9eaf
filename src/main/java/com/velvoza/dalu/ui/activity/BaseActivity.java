package com.velvoza.dalu.ui.activity;

import android.os.Bundle;

import butterknife.ButterKnife;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * Base of the newer screens: an RxAppCompatActivity (requests and timers bind to its lifecycle) that
 * sets its layout (OnLayoutInit), binds its views, then sets up its toolbar, views and listeners in that
 * order. It also reports the start to push and the visit to analytics.
 */
public abstract class BaseActivity extends RxAppCompatActivity {
    protected PushAgent mPushAgent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        OnLayoutInit();
        ButterKnife.bind(this);
        initToolBar();
        initViews();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /** Sets the content view. */
    public abstract void OnLayoutInit();

    public abstract void initToolBar();

    public abstract void initViews();

    public abstract void initListeners();
}
