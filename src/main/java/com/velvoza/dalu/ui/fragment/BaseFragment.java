package com.velvoza.dalu.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the tab fragments: each binds its views in onCreateView, then calls initViews and
 * initListeners.
 */
public abstract class BaseFragment extends Fragment {

    public abstract void initViews();

    public abstract void initListeners();
}
