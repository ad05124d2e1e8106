/*
 * Waits a delay, then pushes "login1" when session "opf_key" is empty and "home" otherwise.
 * onScreenLoad builds the delay and the runnable, onResume posts it, and onPause removes it.
 * Leaving before the delay ends therefore cancels the redirect, and the next resume waits the full
 * delay again.
 */
package com.teldavo.opfusion;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldavo.citapp.BaseFragment;
import com.hiddenbrains.lib.utils.common.ConfigTags;

import java.util.ArrayList;

public class Splash extends BaseFragment {

	final String TAG = this.getClass().getName();
	Handler splashHandler = new Handler();
	Runnable splashRunnable;
	/**
	 * Milliseconds before the redirect: 3000 by default, or the "SPLASH_DURATION_KEY" argument
	 * when arguments exist.
	 */
	long delayMillis;

	View mainView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mainView = getV();
		if (mainView == null) {
			mainView = inflater.inflate(R.layout.splash, container, false);
			setV(mainView);
		} else {
			container.removeView(mainView);
		}
		return mainView;
	}

	@Override
	public void onScreenLoad() {
		super.onScreenLoad();
		// Builds the redirect task at once, with a blank Message that onTimeCompleted never reads.
		onTimeCompleted(new Message());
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
		if(((View)findControlByID(control_name).getControlAsObject()).getVisibility() == View.VISIBLE){
			setInputParams(inputParams);
		}
	}

	//Go to target splash screen
	@Override
	public void onTimeCompleted(Message msg) {
		Bundle data =  getArguments();
		delayMillis = 3000;
		if (data != null){
			delayMillis = data.getLong("SPLASH_DURATION_KEY",delayMillis);
		}
		splashRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					// TextUtils.isEmpty treats null as empty, so a missing key also leads to
					// login1. Exceptions are printed and swallowed, leaving this screen in place.
					if(TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"opf_key"))){
						redirect("login1",getCitCoreActivity().getFragmentFromLayout("login1"),"push",true,false,false,false);
					}

					if(!TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"opf_key"))){
						redirect("home",getCitCoreActivity().getFragmentFromLayout("home"),"push",true,false,false,false);
					}
				} catch (Exception e) {
					 e.printStackTrace();
				}}
		};
	}

	@Override
	public void onResume() {
		super.onResume();
		// If onScreenLoad has not built the runnable yet, nothing is posted on this resume.
		if(splashRunnable != null){
			splashHandler.postDelayed(splashRunnable, delayMillis);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		splashHandler.removeCallbacks(splashRunnable);
	}
}
