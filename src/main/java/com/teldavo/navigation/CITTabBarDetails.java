package com.teldavo.navigation;

import java.util.ArrayList;

/**
 * A tab bar: its alignment (bottom or top), its tabs and the tab selected first.
 */
public class CITTabBarDetails {
    private int tabBarAlignment = CITNavigationConstants.BOTTOM_TAB;
    private ArrayList<TabSpecDetails> listTabSpecDetails = new ArrayList<>();
    private int defaultSelectedTab;

    public int getTabBarAlignment() {
        return tabBarAlignment;
    }

    public ArrayList<TabSpecDetails> getListTabSpecDetails() {
        return listTabSpecDetails;
    }

    public int getDefaultSelectedTab() {
        return defaultSelectedTab;
    }
}
