/*
 * Screen whose buttons change properties of assetdetalle2 and btTest2: BUTTON1 disables both,
 * BUTTON2 enables both, and BUTTON3 only marks assetdetalle2 selected. The back control pushes
 * "ticket" as a new screen instead of going back.
 */
package com.teldavo.opfusion;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldavo.citapp.BaseFragment;
import com.hiddenbrains.lib.uicontrols.CITControl;
import com.hiddenbrains.lib.utils.common.ConfigTags;

import java.util.ArrayList;

public class TestServLocal extends BaseFragment{

	final String TAG = this.getClass().getName();
	
	View mainView;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
        mainView = getV();
		// The layout is inflated once and cached with setV. Later calls detach the cached view
		// from container before returning it.
		if (mainView == null) {
			mainView = inflater.inflate(R.layout.test_serv_local, container, false);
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
		// Input params are stored only for visible controls, and no load handler is dispatched.
		if(((View)findControlByID(control_name).getControlAsObject()).getVisibility() == View.VISIBLE){
			setInputParams(inputParams);
		}
	}

	@Override
	public void onClickEvent(CITControl citControl, int control_id, View v, ArrayList<Object> inputParams) {
		setInputParams(inputParams);
		hideSoftKeyboard(v);
		switch(control_id){
		case R.id.BUTTON1:
				changeObjectProperty(R.id.assetdetalle2,ConfigTags.PROPERTY_TYPE.DISABLED,"1");
				changeObjectProperty(R.id.btTest2,ConfigTags.PROPERTY_TYPE.DISABLED,"1");
			break;
		case R.id.BUTTON3:
				// Nothing on this screen sets SELECTED back to "0".
				changeObjectProperty(R.id.assetdetalle2,ConfigTags.PROPERTY_TYPE.SELECTED,"1");
			break;
		case R.id.BUTTON2:
				changeObjectProperty(R.id.assetdetalle2,ConfigTags.PROPERTY_TYPE.DISABLED,"0");
				changeObjectProperty(R.id.btTest2,ConfigTags.PROPERTY_TYPE.DISABLED,"0");
			break;
		case R.id.back:
				// Navigates to "ticket" by pushing it with redirect, rather than returning to it
				// with onBack.
				redirect("ticket",getCitCoreActivity().getFragmentFromLayout("ticket"), "push",false, false, false, false);
			break;
		}
	}

}
