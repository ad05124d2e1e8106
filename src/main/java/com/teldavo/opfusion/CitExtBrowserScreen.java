package com.teldavo.opfusion;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldavo.screennavigation.CITCoreFragment;

/**
 * Screen backed by the cit_ext_browser_screen layout; it adds no event handling of its own beyond
 * CITCoreFragment.
 */
public class CitExtBrowserScreen extends CITCoreFragment {

    final String TAG = getClass().getName();
	View mainView;

    /**
     * provided a view that is displayed for this particular screen
     * <p>This view is created once from xml layout and kept in class variable throughout the screen life</p>
     * BEST PRACTICE : try to use mainview while accessing views/controls on screen
     * DO NOT ACCESS ANY NON STATIC VARIABLE DIRECTLY FROM HERE. You can use static variable for temporary purpose
     * All views will be laid down on mainview. (Use lbi / base fragment apis to find views down the tree)
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /*** Do not remove/modify below comments @Comments***/
		/***DynamicVariableStart_Name=CitExtBrowserScreen_DynamicVariableStart***/
		/***DynamicVariableEnd_Name=CitExtBrowserScreen_DynamicVariableEnd***/
        mainView = getV();
        // Here getV() is read before the base onCreateView call, and the reuse check below uses
        // that earlier value.
        super.onCreateView(inflater, container, savedInstanceState);
        
        if (mainView == null) {
            mainView = inflater.inflate(R.layout.cit_ext_browser_screen, container, false);
            setV(mainView);
       } else {
            // A reused view is detached from its previous parent before returning it, since a View
            // can have only one parent.
            container.removeView(mainView);
       }

    	/*** Do not remove/modify below comments @Comments***/
		/***BindControlStart_Name=CitExtBrowserScreen_BindControl***/
		/***BindControlEnd_Name=CitExtBrowserScreen_BindControl***/
    	/*** Do not remove/modify above comments @Comments***/

    	return mainView;
    }

                
                
}
