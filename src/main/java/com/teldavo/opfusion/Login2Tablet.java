/*
 * Sets up the tablet login screen. It only inflates or reuses the login2_tablet layout and records
 * input params for visible controls; unlike the phone screen it handles no events and makes no
 * requests.
 */
package com.teldavo.opfusion;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldavo.citapp.BaseFragment;

import java.util.ArrayList;

public class Login2Tablet extends BaseFragment {

	final String TAG = getClass().getName();
	View mainView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Reuses the view held by the base fragment and detaches it from the container, since a
		// view can have only one parent; otherwise the tablet layout is inflated and stored with
		// setV.
		mainView = getV();
		if (mainView == null) {
			mainView = inflater.inflate(R.layout.login2_tablet, container, false);
			setV(mainView);
		} else {
			container.removeView(mainView);
		}
		return mainView;
	}

	@Override
	public void onScreenLoad() {
		super.onScreenLoad();
	}

	@Override
	public void onViewWillAppear() {
		super.onViewWillAppear();
	}

	@Override
	public void onViewDidAppear() {
		super.onViewDidAppear();
	}

	@Override
	public void onViewWillDisAppear() {
		super.onViewWillDisAppear();
	}

	@Override
	public void onLoad(String controlId, int resourceId, ArrayList<Object> inputParams) {
		super.onLoad(controlId, resourceId, inputParams);

		// Params are kept only when the loaded control is visible.
		if (((View) findControlByID(controlId).getControlAsObject()).getVisibility() == View.VISIBLE) {
			setInputParams(inputParams);
		}
	}
}
