/*
 * A base Fragment that keeps a reference to the application object, adds a findViewById shortcut,
 * and can start an activity with this app's open and close animations.
 */
package com.velvoza.dalu.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.velvoza.dalu.IA.CustomApplcation;
import com.velvoza.dalu.R;

/**
 * 页面内 Fragment 的基类
 */
public class FragmentBase extends Fragment {

	protected CustomApplcation mApplication = CustomApplcation.getInstance();

	public View findViewById(int id) {
		// getView() is null until the fragment's view has been created, so only call this after
		// onCreateView.
		return getView().findViewById(id);
	}

	public void startAnimActivity(Class<?> cls) {
		startActivity(new Intent(getActivity(), cls));
		// Called after startActivity so that the new screen uses these animations instead of the
		// default ones.
		getActivity().overridePendingTransition(R.anim.activity_open01, R.anim.activity_close01);
	}
}
