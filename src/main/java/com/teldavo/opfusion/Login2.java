/*
 * Runs the phone login screen, where the user enters a password for an account whose login and
 * server URL are already in the session. Three triggers send the same remote request, tagged
 * "OPF_LOGIN2": leaving the password field, pressing Done on the keyboard, and tapping the sign-in
 * button. Each trigger first passes the required-password check in validateOpflogin2Validations.
 * The reply comes back through onDataSourceLoaded, which reads the response field opf_success. On
 * "0" it stores the returned identity values in the session, starts a local "PARAM_FULL_FILL" call
 * with them and pushes the home screen; on "1" or "2" it shows one of two alerts.
 */
package com.teldavo.opfusion;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldavo.citapp.BaseFragment;
import com.teldavo.screennavigation.CITCoreActivity;
import com.hiddenbrains.lib.config.exception.HBException;
import com.hiddenbrains.lib.config.validationhandler.ValidationHelper;
import com.hiddenbrains.lib.uicontrols.CITControl;
import com.hiddenbrains.lib.utils.common.ConfigTags;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class Login2 extends BaseFragment {

	final String TAG = getClass().getName();
	/**
	 * Root view of the screen, kept by the base fragment through getV/setV so that returning to
	 * this screen reuses the inflated layout.
	 */
	View mainView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// If the base fragment already holds a view, it is detached from the container, because an
		// Android view can have only one parent; otherwise the layout is inflated once and handed
		// to setV.
		mainView = getV();
		if (mainView == null) {
			mainView = inflater.inflate(R.layout.login2, container, false);
			setV(mainView);
		} else {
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
		// Clears the password field each time the screen is about to appear, so a returning user
		// must type it again.
		changeObjectProperty(R.id.txtPswd, ConfigTags.PROPERTY_TYPE.VALUE, "");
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
	public void onLoad(String controlId, int resourceId, ArrayList<Object> inputParams) {
		super.onLoad(controlId, resourceId, inputParams);

		// Input params are stored only for controls that are currently visible; hidden controls
		// leave the stored params unchanged.
		if (((View) findControlByID(controlId).getControlAsObject()).getVisibility() == View.VISIBLE) {
			setInputParams(inputParams);
		}
	}

	@Override
	public void onEndEditing(CITControl clsCITControl, ArrayList<Object> inputParams) throws HBException {
		// Stored first, so that getInputParams() passed to handleApiCall below returns this
		// event's params.
		setInputParams(inputParams);

		switch (clsCITControl.getIntId()) {
		case R.id.txtPswd:
			// The emptiness check comes before validation, so leaving an empty password field
			// sends nothing and shows no required-field alert; only typed text goes on to
			// validation and the request.
			if (!TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "txtPswd"))) {
				if (validateOpflogin2Validations()) {
					// LinkedHashMap keeps the parameters in the order they are added: user, pass,
					// url, latitud, longitud, fupdate.
					LinkedHashMap<String, Object> mapInputParams0 = new LinkedHashMap<String, Object>();
					addApiParams(mapInputParams0, "user", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_login"));
					addApiParams(mapInputParams0, "pass", getCurrentPageData("txtPswd", true));
					addApiParams(mapInputParams0, "url", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url"));
					addApiParams(mapInputParams0, "latitud", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "current_location_latitude"));
					addApiParams(mapInputParams0, "longitud", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "current_location_longitude"));
					addApiParams(mapInputParams0, "fupdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE_AND_TIME"));
					// The request id "OPF_LOGIN2" is the case that onDataSourceLoaded handles; the
					// event type records that this call came from end-of-editing.
					handleApiCall(R.id.txtPswd, "OPF_LOGIN2", AppConstants.URL_OPF_LOGIN2, 1, AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams0, getInputParams(), ConfigTags.CONTROL_EVENTS.END_EDITING);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void OnDoneClicked(CITControl clsCITControl, View viewControl, ArrayList<Object> inputParams) throws HBException {
		setInputParams(inputParams);
		// Hides the keyboard before any alert or loading indicator appears over the field.
		hideSoftKeyboard(viewControl);

		switch (clsCITControl.getIntId()) {
		case R.id.txtPswd:
			if (!TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "txtPswd"))) {
				if (validateOpflogin2Validations()) {
					LinkedHashMap<String, Object> mapInputParams1 = new LinkedHashMap<String, Object>();
					addApiParams(mapInputParams1, "user", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_login"));
					addApiParams(mapInputParams1, "pass", getCurrentPageData("txtPswd", true));
					addApiParams(mapInputParams1, "url", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url"));
					addApiParams(mapInputParams1, "latitud", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "current_location_latitude"));
					addApiParams(mapInputParams1, "longitud", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "current_location_longitude"));
					addApiParams(mapInputParams1, "fupdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE_AND_TIME"));
					// Same request as the end-of-editing path, but tagged with the DONE_CLICKED
					// event.
					handleApiCall(R.id.txtPswd, "OPF_LOGIN2", AppConstants.URL_OPF_LOGIN2, 1, AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams1, getInputParams(), ConfigTags.CONTROL_EVENTS.DONE_CLICKED);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClickEvent(CITControl citControl, int controlResId, View v, ArrayList<Object> inputParams) {
		setInputParams(inputParams);
		hideSoftKeyboard(v);

		switch (controlResId) {
		case R.id.btnSignin:
			// Unlike the keyboard paths there is no separate emptiness check, so tapping sign-in
			// with an empty password shows the required-field alert.
			if (validateOpflogin2Validations()) {
				LinkedHashMap<String, Object> mapInputParams2 = new LinkedHashMap<String, Object>();
				addApiParams(mapInputParams2, "user", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_login"));
				addApiParams(mapInputParams2, "pass", getCurrentPageData("txtPswd", true));
				addApiParams(mapInputParams2, "url", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url"));
				addApiParams(mapInputParams2, "latitud", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "current_location_latitude"));
				addApiParams(mapInputParams2, "longitud", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "current_location_longitude"));
				addApiParams(mapInputParams2, "fupdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE_AND_TIME"));
				handleApiCall(R.id.btnSignin, "OPF_LOGIN2", AppConstants.URL_OPF_LOGIN2, 1, AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams2, getInputParams(), ConfigTags.CONTROL_EVENTS.CLICK);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDataSourceLoaded(@Nullable CITControl clsCITControl, @NonNull String requestId, @Nullable ArrayList<Object> listApiResponse, @Nullable ArrayList<Object> eventInputParams) {
		// Drops any params left from an earlier event before storing the ones that came with this
		// response.
		inputParams = null;
		setInputParams(eventInputParams);

		if (clsCITControl != null) {
			// Tags the control with the request id while the response is handled; it is cleared
			// again after the switch.
			clsCITControl.setDataSourceId(requestId);
		}
		switch (requestId)

		{

		case "OPF_LOGIN2":

			// The three opf_success checks are independent ifs compared without regard to case, so
			// a value other than "0", "1" or "2" does nothing and the user stays on this screen.
			if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "opf_success").equalsIgnoreCase("0")) {

				// Copies the login reply into the session; MenuRightTablet later reads opf_uid,
				// opf_key and opf_url from the session for its own requests.
				CITCoreActivity.saveSessionValue(getCitCoreActivity(), "opf_URL_Files", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "URL_Files"), false);

				CITCoreActivity.saveSessionValue(getCitCoreActivity(), "opf_uid", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "uid"), false);

				CITCoreActivity.saveSessionValue(getCitCoreActivity(), "opf_session_date", getStringValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE_AND_TIME"), false);

				CITCoreActivity.saveSessionValue(getCitCoreActivity(), "opf_usr_company", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "Company"), false);

				CITCoreActivity.saveSessionValue(getCitCoreActivity(), "opf_usr", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "Nombres"), false);

				CITCoreActivity.saveSessionValue(getCitCoreActivity(), "opf_key", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "key"), false);

				// ::::::::::::::::::::::::::FILL PARAM_FULL:::::::::::::::::::::::::::::::::
				LinkedHashMap<String, Object> mapInputParams3 = new LinkedHashMap<String, Object>();
				// Reads opf_uid and opf_key back from the session, so the saves above must run
				// before these lines.
				addApiParams(mapInputParams3, "uid", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_uid"));
				addApiParams(mapInputParams3, "key", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_key"));
				addApiParams(mapInputParams3, "url", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url"));
				addApiParams(mapInputParams3, "fupdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE_AND_TIME"));
				addApiParams(mapInputParams3, "fupdate_date", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE"));
				// Starts the local fill request with the current control's id, then pushes the
				// home screen.
				handleLocalApiCall(clsCITControl.getIntId(), "PARAM_FULL_FILL", "param_full_fill", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams3, getInputParams(),
						ConfigTags.CONTROL_EVENTS.DATASOURCE_LOADED);
				redirect("home", getCitCoreActivity().getFragmentFromLayout("home"), "push", false, false, false, false);
			}
			if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "opf_success").equalsIgnoreCase("1")) {

				// opf_success "1" shows the first failure message.
				showAlert(clsCITControl.getIntId(), getResources().getString(R.string.login2_315877_show_alert_alert_title), getResources().getString(R.string.login2_315877_show_alert_alert_message),
						getResources().getString(R.string.login2_315877_show_alert_alert_button_title));

			}
			if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "opf_success").equalsIgnoreCase("2")) {

				// opf_success "2" uses the same title and button but a different message.
				showAlert(clsCITControl.getIntId(), getResources().getString(R.string.login2_315877_show_alert_alert_title), getResources().getString(R.string.login2_315877_show_alert_alert_message_85438665),
						getResources().getString(R.string.login2_315877_show_alert_alert_button_title));

			}
			break;
		default:
			break;
		}

		if (clsCITControl != null) {
			clsCITControl.setDataSourceId(null);
		}

	}

	/**
	 * Returns true only when the password field passes the "required(true)" rule. For example,
	 * with an empty field the check fails, a validation alert is shown against txtPswd, and the
	 * method returns false, so callers send no request.
	 */
	public boolean validateOpflogin2Validations() {
		boolean isValid = true;
		ValidationHelper validationHelper = new ValidationHelper(this);
		if (!validationHelper.checkValidation(getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "txtPswd"), "required(true)")) {
			showValidationAlert("txtPswd", "", getResources().getString(R.string.login2_pass_required_msg));
			isValid = false;
		}
		return isValid;
	}
}
