/*
 * Inflates test_serv_local_tablet once and reuses the cached view afterwards. On load it only
 * records input params for visible controls, and it handles no clicks or other events.
 */
package com.teldavo.opfusion;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldavo.citapp.BaseFragment;

import java.util.ArrayList;

public class TestServLocalTablet extends BaseFragment{

	final String TAG = this.getClass().getName();
	
	View mainView;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
        mainView = getV();
		// A cached view is reused, and removed from container first, so the inflated layout is
		// kept across view recreation.
		if (mainView == null) {
			mainView = inflater.inflate(R.layout.test_serv_local_tablet, container, false);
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
	public void onLoad(String control_name, int control_id, ArrayList<Object> inputParams) {
		super.onLoad(control_name, control_id, inputParams);
		// Hidden controls are ignored, and visible ones only store their input params.
		if(((View)findControlByID(control_name).getControlAsObject()).getVisibility() == View.VISIBLE){
			setInputParams(inputParams);
		}
	}

}
