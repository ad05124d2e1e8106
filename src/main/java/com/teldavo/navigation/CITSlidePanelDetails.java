/*
 * Mutable settings for one slide panel. By default it is a left panel 260 wide, with no animation,
 * swipe on, no shadow and a fade of 0.35. getShadowDrawable picks its image from the panel type.
 * Swipe, shadow width and fade have no setters here, so they keep these starting values.
 */
package com.teldavo.navigation;

/**
 * Settings of one slide panel: side, width on the 320 base, animation, shadow, fade and the
 * fragment it shows.
 */
public class CITSlidePanelDetails {
    private int slidePanelType = CITNavigationConstants.LEFT_SLIDE_PANEL;
    /**
     * 260 on the 320 base means the panel covers 260/320, about 81%, of that width.
     */
    private int slideWidth = 260;
    private int sideMenuAnimation = CITNavigationConstants.NONE;
    private boolean swipeEnable = true;
    private boolean shadowEnable;
    /**
     * No setter here, so the shadow width stays 0 even when shadowEnable is set to true.
     */
    private int shadowWidth;
    /**
     * Defaults to 0.35.
     */
    private float fadeDegree = 0.35f;
    private boolean slideWithActionBar;
    private String layoutName;
    private CITFragment sidePanelFragment;

    public int getSlidePanelType() {
        return slidePanelType;
    }

    public void setSlidePanelType(int slidePanelType) {
        this.slidePanelType = slidePanelType;
    }

    public int getSlideWidth() {
        return slideWidth;
    }

    public void setSlideWidth(int slideWidth) {
        this.slideWidth = slideWidth;
    }

    public int getSideMenuAnimation() {
        return sideMenuAnimation;
    }

    public void setSideMenuAnimation(int sideMenuAnimation) {
        this.sideMenuAnimation = sideMenuAnimation;
    }

    public boolean isSwipeEnable() {
        return swipeEnable;
    }

    public boolean isShadowEnable() {
        return shadowEnable;
    }

    public void setShadowEnable(boolean shadowEnable) {
        this.shadowEnable = shadowEnable;
    }

    public int getShadowWidth() {
        return shadowWidth;
    }

    /**
     * Any type other than LEFT_SLIDE_PANEL gets the right-side shadow, so changing the type also
     * changes the drawable.
     */
    public int getShadowDrawable() {
        return slidePanelType == CITNavigationConstants.LEFT_SLIDE_PANEL
                ? teldavo.citnavigationlib.R.drawable.shadow : teldavo.citnavigationlib.R.drawable.shadowright;
    }

    public float getFadeDegree() {
        return fadeDegree;
    }

    public boolean isSlideWithActionBar() {
        return slideWithActionBar;
    }

    public void setSlideWithActionBar(boolean slideWithActionBar) {
        this.slideWithActionBar = slideWithActionBar;
    }

    public String getLayoutName() {
        return layoutName;
    }

    public void setLayoutName(String layoutName) {
        this.layoutName = layoutName;
    }

    public CITFragment getSidePanelFragment() {
        return sidePanelFragment;
    }

    /**
     * Despite the different name, this sets the same field that getSidePanelFragment returns.
     */
    public void setCitFragment(CITFragment sidePanelFragment) {
        this.sidePanelFragment = sidePanelFragment;
    }
}
