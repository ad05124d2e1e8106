/*
 * Tablet layout for the account screen. It inflates cuentas_tablet once and reuses the stored view
 * on later calls, and it has no clicks, API calls or data handling of its own.
 */
package com.teldavo.opfusion;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldavo.citapp.BaseFragment;

import java.util.ArrayList;

public class CuentasTablet extends  BaseFragment{

    final String TAG = getClass().getName();

    View mainView;

    public CuentasTablet() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater cLayoutInflater, ViewGroup container, Bundle savedInstanceState) {
	super.onCreateView(cLayoutInflater, container, savedInstanceState);
	mainView = getV();
	// The first call inflates and stores the view. Later calls detach the stored view from
	// container so that it can be returned again.
	if (mainView == null) {
	    mainView = cLayoutInflater.inflate(R.layout.cuentas_tablet, container, false);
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
    public void onLoad(String control_name, int control_id, ArrayList<Object> inputParamsArr) {
	super.onLoad(control_name, control_id, inputParamsArr);
	// Input params are kept only while the loaded control is visible; nothing else happens on
	// load.
	if (((View) findControlByID(control_name).getControlAsObject()).getVisibility() == View.VISIBLE) {
	    setInputParams(inputParamsArr);
	}
    }
}
