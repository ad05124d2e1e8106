/*
 * Lets navigation code ask a fragment for its layout name and id, screen type, navigation details,
 * root view and the fragment itself.
 */
package com.teldavo.navigation;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * What a navigation fragment tells about itself.
 */
public interface IFragmentDetails {
    String getFragmentLayoutName();

    int getFragmentLayoutResourceId();

    String getFragmentScreenType();

    INavigationCIT getNavigationDetails();

    View getFragmentViewCIT();

    Fragment getFragment();
}
