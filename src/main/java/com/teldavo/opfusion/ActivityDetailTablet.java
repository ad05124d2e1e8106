/*
 * Shows the fragment screen built from the activity_detail_tablet layout. The view is created once
 * and returned again on later onCreateView calls. A load event only stores its inputs, and only
 * when the control is visible. Each lifecycle override just calls the base class.
 */
package com.teldavo.opfusion;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldavo.citapp.BaseFragment;
import com.hiddenbrains.lib.uicontrols.CITControl;

import java.util.ArrayList;

public class ActivityDetailTablet extends BaseFragment {
    final String TAG = ActivityDetailTablet.this.getClass().getName();
    View mainView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A view stored by setV on an earlier call is reused, so repeat calls return the same View
        // object instead of a new inflation.
        mainView = getV();
        if (mainView == null) {
            mainView = inflater.inflate(R.layout.activity_detail_tablet, container, false);
            setV(mainView);
        } else {
            // The reused view is removed from the container passed in before it is returned to be
            // attached again.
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
    public void onLoad(String citControlId, int controlResId, ArrayList<Object> inputs) {
        super.onLoad(citControlId, controlResId, inputs);
        CITControl citControl = findControlByID(citControlId);
        // Inputs are stored only while the control's view is VISIBLE; loads for hidden or gone
        // controls leave the stored inputs unchanged.
        if (((View) citControl.getControlAsObject()).getVisibility() == View.VISIBLE) {
            setInputParams(inputs);
        }
    }
}
