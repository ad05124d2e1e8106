/*
 * Stand-in for the outside UI/config library's application class (com.hiddenbrains.lib), which no
 * registry serves: holds the app-wide configuration the app's code sets and reads (web-service
 * base URL, loading view, slide panels, validation and no-network texts, third-party keys and the
 * push notification count).
 */
package com.hiddenbrains.lib.baseapp;

import android.app.Activity;
import android.app.Application;

import com.teldavo.apicall.utils.IApiConstants;
import com.teldavo.navigation.CITNavigationConstants;
import com.teldavo.navigation.CITSlidePanelDetails;

public class BaseApplication extends Application {
    private String webServiceBaseURL = "";
    private String loadingText;
    private IApiConstants.ProgressBarType progressBarType = IApiConstants.ProgressBarType.DEFAULT;
    private String centerPanelLayout;
    private CITSlidePanelDetails rightSlidePanelDetails;
    private int notificationCount;
    private final ThirdPartyVO thirdPartyVO = new ThirdPartyVO();

    /** Keys of third-party services, as the app's configuration gives them (none here). */
    public static class ThirdPartyVO {
        private String adMobKey = "";

        public String getAdMobKey() {
            return adMobKey;
        }

        public void setAdMobKey(String adMobKey) {
            this.adMobKey = adMobKey;
        }
    }

    public String getWebServiceBaseURL() {
        return webServiceBaseURL;
    }

    public void setWebServiceBaseURL(String webServiceBaseURL) {
        this.webServiceBaseURL = webServiceBaseURL;
    }

    public void initLoadingViewConfiguration(String loadingText, IApiConstants.ProgressBarType type, String backgroundColor, String textColor, String activityColor) {
        this.loadingText = loadingText;
        this.progressBarType = type;
    }

    public void setCenterPanelLayout(String centerPanelLayout) {
        this.centerPanelLayout = centerPanelLayout;
    }

    public String getCenterPanelLayout() {
        return centerPanelLayout;
    }

    /** A right (or left) slide panel showing the layout, its width given on the 320 base. */
    public CITSlidePanelDetails getSidePanelDetailFromRow(Activity activity, boolean left, String layoutName, String width, String animation, boolean shadow, boolean withActionBar) {
        CITSlidePanelDetails details = new CITSlidePanelDetails();
        details.setSlidePanelType(left ? CITNavigationConstants.LEFT_SLIDE_PANEL : CITNavigationConstants.RIGHT_SLIDE_PANEL);
        details.setLayoutName(layoutName);
        details.setSlideWidth(Integer.parseInt(width));
        details.setSideMenuAnimation("slide".equalsIgnoreCase(animation) ? CITNavigationConstants.SLIDE : CITNavigationConstants.NONE);
        details.setShadowEnable(shadow);
        details.setSlideWithActionBar(withActionBar);
        return details;
    }

    public void setRightSlidePanelDetails(CITSlidePanelDetails rightSlidePanelDetails) {
        this.rightSlidePanelDetails = rightSlidePanelDetails;
    }

    public String getValidationButtonText() {
        return "";
    }

    public String getNoNetworkMessage() {
        return "";
    }

    public ThirdPartyVO getThirdPartyVO() {
        return thirdPartyVO;
    }

    public int getNotificationCount() {
        return notificationCount;
    }

    public void setNotificationCount(int notificationCount) {
        this.notificationCount = notificationCount;
    }
}
