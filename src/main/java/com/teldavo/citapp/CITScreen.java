package com.teldavo.citapp;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.teldavo.lib.database.DBManager;
import com.teldavo.localdbutils.LocalWS;
import com.teldavo.navigation.CITSlidePanelDetails;
import com.teldavo.opfusion.AppConstants;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.utils.SharedPrefrenceUtil;
import com.hiddenbrains.lib.config.exception.LOGHB;
import com.hiddenbrains.lib.pickerview.CITDateTimePickerDialog;
import com.hiddenbrains.lib.uicontrols.CITControl;
import com.hiddenbrains.lib.utils.common.CommonUtils;

import java.util.Date;
import java.util.Locale;

/**
 * Launcher Activity, this will initialise database, global variables if any,
 * gcm
 */
public class CITScreen extends CITCoreActivity {

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LOGHB.ENABLE_LOG = true;
		initAppConfig();
		final Bundle gcmBundle = initAppGcm();
		initDataBase(this);
		intAppLanguage();
		initSplashOrDefaultScreen(gcmBundle);
	}

	@Override
	public void initAppConfig() {
		getApp().setWebServiceBaseURL(
				AppConstants.BASE_URL);

		getApp().initLoadingViewConfiguration("Loading data...",
				AppConstants.MY_LOADING_TYPE, null, "ff0000", "32cd32");
	}

	@Override
	public CITCoreFragment getFragmentFromLayout(String layoutName) {

		layoutName = isTablet ? getRefineName(layoutName) : layoutName;
		final String screenName = toClassName(layoutName);
		final String customCodeClass = screenName + "CustomCode";
		Class<?> c = null;
		// A custom code class takes precedence over the generated screen class
		try {
			c = Class.forName("com.teldavo.opfusion." + customCodeClass);
		} catch (final ClassNotFoundException ce) {}
		if (c == null) {
			try {
				c = Class.forName("com.teldavo.opfusion." + screenName);
			} catch (final ClassNotFoundException ce) {}
		}
		if (c != null) {
			try {
				return (CITCoreFragment) c.newInstance();
			} catch (final InstantiationException e) {

			} catch (final IllegalAccessException e) {

			} catch (final Exception e) {

			}
		}
		return new CITCoreFragment();
	}

	@Override
	protected Bundle initAppGcm() {
		return getIntent().getExtras();
	}

	/**
	 * Method to initialise database, this method can be used to copy new db, if
	 * required.
	 *
	 * @param mainA activity instance
	 */
	@Override
	protected void initDataBase(final CITCoreActivity mainA) {
		final String strDBFileName = CommonUtils.isDbFileExists(
				getContextCIT(), "");

		if (!TextUtils.isEmpty(strDBFileName)) {
			localWS = LocalWS.newInstance(this);
			dbManager = new DBManager(this, false);
			dbManager.createOrUpdateDb(strDBFileName);
		}
	}

	@Override
	protected void intAppLanguage() {
		currentLanguageCode = SharedPrefrenceUtil.getPrefrence(this,
				"APP_LANGUAGE_NEW", currentLanguageCode);
		try {
			if (!TextUtils.isEmpty(currentLanguageCode)) {
				appLanguageChange = true;
				currentLanguageCode = currentLanguageCode.toLowerCase();
				final Locale locale = new Locale(currentLanguageCode.toLowerCase());
				Locale.setDefault(locale);
				final Resources resources = getResources();
				final Configuration configuration = resources.getConfiguration();
				configuration.locale = locale;
				resources.updateConfiguration(configuration, resources.getDisplayMetrics());
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method will load first screen in the app
	 * @param gcmBundle bundle data to launch specific activity from notification
	 */
	@Override
	protected void initSplashOrDefaultScreen(Bundle gcmBundle) {
		final Bundle currentBundle = gcmBundle != null ? gcmBundle
				: new Bundle();
		String fristScreenLayoutName = "splash";
		isTabletResourceExist(fristScreenLayoutName);
		currentBundle.putBoolean("isSplashScreen", true);
		currentBundle.putLong("SPLASH_DURATION_KEY",
				2000L);
		currentBundle.putString("layout_name",
				fristScreenLayoutName);

		final CITCoreFragment fragment = getFragmentFromLayout(fristScreenLayoutName);
		fragment.setArguments(currentBundle);

		push(fristScreenLayoutName, fragment, currentBundle, null, false,
				false, "push");
	}

	public static String toClassName(String underscoredString) {
		final String[] underscores = underscoredString.split("_");
		String camelCase = "";
		if (underscores != null && underscores.length > 1) {
			for (final String underscore : underscores) {
				camelCase += underscore.substring(0, 1).toUpperCase(Locale.US) + underscore.substring(1);
			}
		} else {
			camelCase = underscoredString;
		}
		camelCase = camelCase.substring(0, 1).toUpperCase(Locale.US) + camelCase.substring(1);
		return camelCase;
	}

	/**
	 * This method will be called when using CITDateTimePicker to open the date
	 * time picker dialog. Call this method after populating the time interval and current date selection in popup
	 * Override this method to return min date, max date, time interval and current selection to CITControl on Date Time Picker completion
	 * @param citControl CITControl on which date time picker is called
	 * @param calCurrentDate current selection of date time picker
	 * @param calMinDate min date that can be set by date time picker
	 * @param calMaxDate max date that can be set by date time picker
	 * @param hourInterval time interval for hour selection
	 * @param minuteInterval time interval for minute selection
	 * @param is24Format true if date time picker is to be set in 24 hour format else false
	 * @param pickerMode DATE, TIME or DATETIME
	 * @param locale Locale of date time picker selected for CITControl
	 * @param citDataTimePickerListener listener to return selected date and time to the caller
	 */
	@Override
	public void showDateTimePickerDialog(CITControl citControl, @Nullable Date calCurrentDate, @Nullable Date calMinDate, @Nullable Date calMaxDate, @Nullable Integer hourInterval, @Nullable Integer minuteInterval, boolean is24Format, @Nullable CITDateTimePickerDialog.PickerMode pickerMode, Locale locale, CITDateTimePickerDialog.CITDataTimePickerListner citDataTimePickerListener) {
		super.showDateTimePickerDialog(citControl, calCurrentDate, calMinDate, calMaxDate, hourInterval, minuteInterval, is24Format, pickerMode, locale, citDataTimePickerListener);
	}

	@Override
	public void initializeSidePanelProperties() {
		getApp().setCenterPanelLayout(getRefineName("home"));
		CITSlidePanelDetails rightSlideDetails = getApp().getSidePanelDetailFromRow(this, false, getRefineName("menu_right"), "280", "slide", true, true);
		getApp().setRightSlidePanelDetails(rightSlideDetails);
		rightSlideDetails.setCitFragment(getFragmentFromLayout("menu_right"));
		pushSlidePanel(rightSlideDetails);
	}
}
