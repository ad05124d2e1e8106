package com.teldavo.opfusion;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldavo.citapp.BaseFragment;

import java.util.ArrayList;

/**
 * Tablet layout of the contact screen. It has only view setup and the base lifecycle hooks, with
 * no click or data source handlers.
 */
public class ContactosTablet extends BaseFragment {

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
		/***DynamicVariableStart_Name=ContactosTablet_DynamicVariableStart***/
		/***DynamicVariableEnd_Name=ContactosTablet_DynamicVariableEnd***/

        /*** Do not remove/modify above comments @Comments***/
		super.onCreateView(inflater, container, savedInstanceState);
        // The base fragment keeps the view, so a second onCreateView reuses it instead of
        // inflating contactos_tablet again.
        mainView = getV();
        if (mainView == null) {
            mainView = inflater.inflate(R.layout.contactos_tablet, container, false);
            setV(mainView);
        } else {
            // A View can have only one parent, so a reused view is detached from its old container
            // before being returned.
            container.removeView(mainView);
        }
    	/*** Do not remove/modify below comments @Comments***/
		/***BindControlStart_Name=ContactosTablet_BindControl***/
		/***BindControlEnd_Name=ContactosTablet_BindControl***/
    	/*** Do not remove/modify above comments @Comments***/
        return mainView;
    }


    /**
     * <p>This event is called after the screen is loaded into the memory along with its binddata</p>
     *
     */
	@Override
	public void onScreenLoad() {
    	/*** Do not remove/modify below comments @Comments***/
		/***ScreenLoadStart_Name=ContactosTablet_ScreenLoad***/
		/***ScreenLoadEnd_Name=ContactosTablet_ScreenLoad***/
    	/*** Do not remove/modify above comments @Comments***/
		super.onScreenLoad();
	}

    /**
     * <p>This event is called each time, this screen becomes current screen on the stack</p>
     *
     */
	@Override
	public void onViewWillAppear() {
    	/*** Do not remove/modify below comments @Comments***/
		/***ViewWillAppearStart_Name=ContactosTablet_ViewWillAppear***/
		/***ViewWillAppearEnd_Name=ContactosTablet_ViewWillAppear***/
    	/*** Do not remove/modify above comments @Comments***/
		super.onViewWillAppear();
	}

    /**
     * <p>This event is called each time, this screen becomes current screen on the stack</p>
     *
     */
	@Override
	public void onViewDidAppear() {
    	/*** Do not remove/modify below comments @Comments***/
		/***ViewDidAppearStart_Name=ContactosTablet_ViewDidAppear***/
		/***ViewDidAppearEnd_Name=ContactosTablet_ViewDidAppear***/
    	/*** Do not remove/modify above comments @Comments***/
		super.onViewDidAppear();
	}

    /**
     * <p>This event is called each time, this screen is gone from the app. It can also be called when this screen is pushed back in LIFO, because of some other screen on top of it</p>
     *
     */
	@Override
	public void onViewWillDisAppear() {
    	/*** Do not remove/modify below comments @Comments***/
		/***ViewWillDisAppearStart_Name=ContactosTablet_ViewWillDisAppear***/
		/***ViewWillDisAppearEnd_Name=ContactosTablet_ViewWillDisAppear***/
    	/*** Do not remove/modify above comments @Comments***/
		super.onViewWillDisAppear();
	}

    /**
     * <p>This event is called each time, when any event Load is occured.</p>
     *
     */
    @Override
    public void onLoad(String controlId, int citControlId, ArrayList<Object> input) {
    	/*** Do not remove/modify below comments @Comments***/
		/***LoadStart_Name=ContactosTablet_Load***/
		/***LoadEnd_Name=ContactosTablet_Load***/
    	/*** Do not remove/modify above comments @Comments***/
	    super.onLoad(controlId, citControlId, input);
	    // Unlike Contactos, there is no switch on citControlId here; a visible control's load
	    // event only stores its input.
	    if (((View) findControlByID(controlId).getControlAsObject()).getVisibility() == View.VISIBLE) {
	    	// Input is stored only when the control is visible, so a hidden control's load leaves
	    	// the earlier input in place.
	    	setInputParams(input);
	    }//visible
    }//onload

}
