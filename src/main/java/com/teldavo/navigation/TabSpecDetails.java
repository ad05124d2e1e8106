package com.teldavo.navigation;

/**
 * One tab of a tab bar: the layout it shows and its root fragment.
 */
public class TabSpecDetails {
    private String layoutName;
    private CITFragment fragment;

    public String getLayoutName() {
        return layoutName;
    }

    public void setLayoutName(String layoutName) {
        this.layoutName = layoutName;
    }

    public CITFragment getFragment() {
        return fragment;
    }

    public void setFragment(CITFragment fragment) {
        this.fragment = fragment;
    }
}
