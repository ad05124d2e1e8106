/*
 * Tablet login screen: it inflates login1_tablet once, caches it through setV and reuses it on
 * later creations. The lifecycle overrides only pass through to the base class, and onLoad records
 * the input params only while the named control is visible.
 */
package com.teldavo.opfusion;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldavo.citapp.BaseFragment;

import java.util.ArrayList;

public class Login1Tablet extends BaseFragment {

	View mainView;
    final String TAG = getClass().getName();

@Nullable
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		mainView = getV();
		if (mainView == null) {
		mainView =inflater.inflate(R.layout.login1_tablet, container, false);
		setV(mainView);
		}
		else{
			// Detaches the reused view from this container before returning it for reattachment.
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
public void onLoad(String controlId, int viewId, ArrayList<Object> inputParams) {
	super.onLoad(controlId, viewId, inputParams);

	// controlId must name a control here. Input params are kept only when its view is
	// visible.
	boolean isVisible = ((View) findControlByID(controlId).getControlAsObject()).getVisibility() == View.VISIBLE;

	// Input params from a load event on a hidden control are dropped.
	if (isVisible) {
	    setInputParams(inputParams);
	}
}

}
