/*
 * Gives fragments the navigation state their activity holds: current and side fragments, tab host,
 * fragment manager, slide menu and its two containers. The activity keeps this state in one place
 * and the fragments read it back through these calls.
 */
package com.teldavo.navigation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

/**
 * Navigation details an activity hands to its fragments: current and side fragments, tab host,
 * fragment manager and slide panel.
 */
public interface INavigationCIT {
    /**
     * CITTabFragment calls this from onCreateView with the host it has just built.
     */
    void setTabHost(FragmentTabHost fragmentTabHost);

    FragmentTabHost getTabHost();

    void setCurrentFragment(Fragment fragment);

    Fragment getCurrentFragment();

    void setLeftSideFragment(Fragment fragment);

    void setRightSideFragment(Fragment fragment);

    Fragment getLeftSideFragment();

    Fragment getRightSideFragment();

    CITActivity getActivityCIT();

    ArrayList<TabSpecDetails> getListTabSpec();

    FragmentManager getFragmentManagerCIT();

    void setFragmentManagerCIT(FragmentManager fragmentManager);

    SlidingMenu getSlidingMenu();

    CITLeftSlideContainer getLeftSliderContainer();

    CITRightSlideContainer getRightSliderContainer();
}
