/*
 * Builds the tab bar screen in code: a FragmentTabHost around a vertical column holding the tab
 * strip, a zero-size tab content frame and a weighted frame where each tab's CITTabContainer is
 * shown. The tab bar details, which must be set before the view is made, decide whether the strip
 * sits on top and how many tabs there are. The host is handed to the activity, which must
 * implement INavigationCIT, before any tab is added.
 */
package com.teldavo.navigation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabWidget;

import java.util.ArrayList;

/**
 * The tab bar screen: a FragmentTabHost with one CITTabContainer per tab, tagged
 * cit_tab_container_&lt;index&gt;.
 */
public class CITTabFragment extends Fragment {
    /**
     * Read only in onCreateView; when it is null the screen has no tabs and the strip goes to the
     * bottom.
     */
    private CITTabBarDetails tabBarDetails;
    private boolean addedToStack = true;

    public void setTabBarDetails(CITTabBarDetails tabBarDetails) {
        this.tabBarDetails = tabBarDetails;
    }

    public void addedToStack(boolean addedToStack) {
        this.addedToStack = addedToStack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentTabHost tabHost = new FragmentTabHost(getActivity());
        LinearLayout column = new LinearLayout(getActivity());
        column.setOrientation(LinearLayout.VERTICAL);
        TabWidget tabs = new TabWidget(getActivity());
        tabs.setId(android.R.id.tabs);
        FrameLayout content = new FrameLayout(getActivity());
        content.setId(android.R.id.tabcontent);
        // A 0 by 0 size keeps the frame FragmentTabHost looks up by id from taking room, so tab
        // fragments appear in the frame added next.
        content.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        FrameLayout real = new FrameLayout(getActivity());
        real.setId(teldavo.citnavigationlib.R.id.cit_tab_realcontent);
        // Height 0 with weight 1 lets this frame take all height the strip leaves.
        real.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // Any alignment other than TOP_TAB, or no details, puts the strip below the content.
        boolean top = tabBarDetails != null && tabBarDetails.getTabBarAlignment() == CITNavigationConstants.TOP_TAB;
        if (top) column.addView(tabs);
        column.addView(content);
        column.addView(real);
        if (!top) column.addView(tabs);
        tabHost.addView(column);
        tabHost.setup(getActivity(), getChildFragmentManager(), teldavo.citnavigationlib.R.id.cit_tab_realcontent);
        ((INavigationCIT) getActivity()).setTabHost(tabHost);
        ArrayList<TabSpecDetails> specs = tabBarDetails != null ? tabBarDetails.getListTabSpecDetails() : new ArrayList<TabSpecDetails>();
        for (int i = 0; i < specs.size(); i++) {
            Bundle args = new Bundle();
            args.putInt(CITNavigationConstants.TAB_INDEX_KEY, i);
            // The host makes each tab's CITTabContainer with its index in the arguments; the third
            // tab, for example, gets index 2 and tag cit_tab_container_2.
            String tag = "cit_tab_container_" + i;
            tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(specs.get(i).getLayoutName()), CITTabContainer.class, args);
        }
        Bundle args = getArguments();
        // A default tab is chosen only with arguments and at least one tab; a missing
        // DEFAULT_TAB_INDEX_KEY selects tab 0.
        if (args != null && specs.size() > 0) {
            tabHost.setCurrentTab(args.getInt(CITNavigationConstants.DEFAULT_TAB_INDEX_KEY, 0));
        }
        return tabHost;
    }
}
