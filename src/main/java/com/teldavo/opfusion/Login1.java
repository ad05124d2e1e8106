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
import com.hiddenbrains.lib.uicontrols.CITControl;
import com.hiddenbrains.lib.utils.common.ConfigTags;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Login screen. LOGIN_FILL checks the entered login, then LOGIN_READ_FLAG_LOCAL either shows the
 * domain list or pushes login2 directly.
 */
public class Login1 extends BaseFragment {

	View mainView;
    final String TAG = getClass().getName();

@Nullable
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		mainView = getV();
		if (mainView == null) {
		mainView =inflater.inflate(R.layout.login1, container, false);
		setV(mainView);
		}
		else{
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
	// Runs on every appearance, so coming back to this screen always starts with the language, the
	// login session and the input field empty.
	super.onViewWillAppear();

	//Clear session opf_usr_Language.
	 CITCoreActivity.saveSessionValue(getCitCoreActivity(), "opf_usr_Language", "", false);

	//Clear session opf_login.
	 CITCoreActivity.saveSessionValue(getCitCoreActivity(), "opf_login", "", false);

	//Reset input Value.
changeObjectProperty(R.id.Login, ConfigTags.PROPERTY_TYPE.VALUE ,  "");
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
public void onLoad(String controlId, int viewId, ArrayList<Object> inputParams) {
	super.onLoad(controlId, viewId, inputParams);

	// controlId must name a control on this screen. Load events for a control whose view is
	// not visible are ignored.
	boolean isVisible = ((View) findControlByID(controlId).getControlAsObject()).getVisibility() == View.VISIBLE;

	if (isVisible) {
	    setInputParams(inputParams);
		switch (viewId) {
		case R.id.TABLEVIEW1:
			handleTableview1Loadevent();
			break;
		case R.id.MAIN_VIEW_login1:
			handleMainViewLoadevent();
			break;
		default:
			break;
		}
	}
}

// control OnLoad Handler Start

			public void handleTableview1Loadevent(){
			//EventCode Start
				handleLocalApiCall(R.id.TABLEVIEW1, "LOGIN_READ_LOCAL", "login_read_local" ,AppConstants.MY_LOADING_TYPE, "Loading data..." , new LinkedHashMap<String, Object>(), getInputParams(), ConfigTags.CONTROL_EVENTS.LOAD);

				//EventCode End 
				}

			/**
			 * Starts location for the main view and drops opf_url and opf_usr left from an earlier
			 * login.
			 */
			public void handleMainViewLoadevent(){
			//EventCode Start
				//Start location.
				startLocation(R.id.MAIN_VIEW_login1);

				//Remove Session
				removeSession("opf_url");

				//Remove Session
				removeSession("opf_usr");
				//EventCode End 
				}


// control OnLoad Handler End

// OnEndEditing Handler Starts
@Override
public void onEndEditing(CITControl clsCITControl, ArrayList<Object> inputParams) throws HBException {

	setInputParams(inputParams);
	switch (clsCITControl.getIntId()) {
		case R.id.Login:
			//API Call using Column Type source mapping.
			if (!TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "Login"))) {
				LinkedHashMap<String, Object> mapInputParams = new LinkedHashMap<String, Object>();
				addApiParams(mapInputParams, "Login", getCurrentPageData("Login", true));
				addApiParams(mapInputParams, "fupdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE_AND_TIME"));
				addApiParams(mapInputParams, "key_Global", "YOUR_GLOBAL_KEY");
			    handleLocalApiCall(R.id.Login, "LOGIN_FILL", "login_fill" ,AppConstants.MY_LOADING_TYPE, "Loading data..." ,mapInputParams, getInputParams(), ConfigTags.CONTROL_EVENTS.END_EDITING);
			}
			break;
		default:
			break;
	}
}
// OnEndEditing Handler Ends

// OnDoneClickedHandler Starts
@Override
public void OnDoneClicked(CITControl clsCITControl, View view, ArrayList<Object> inputParams) throws HBException {

	setInputParams(inputParams);

	 hideSoftKeyboard(view);
	switch (clsCITControl.getIntId()) {
		case R.id.Login:
			//API Call using Column Type source mapping.
			if (!TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "Login"))) {
				LinkedHashMap<String, Object> mapInputParams = new LinkedHashMap<String, Object>();
				addApiParams(mapInputParams, "Login", getCurrentPageData("Login", true));
				addApiParams(mapInputParams, "fupdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE_AND_TIME"));
				addApiParams(mapInputParams, "key_Global", "YOUR_GLOBAL_KEY");
			    handleLocalApiCall(R.id.Login, "LOGIN_FILL", "login_fill" ,AppConstants.MY_LOADING_TYPE, "Loading data..." ,mapInputParams, getInputParams(), ConfigTags.CONTROL_EVENTS.DONE_CLICKED);
			}
			break;
		default:
			break;
	}
}
// OnDoneClickedHandler Ends

// OnTableSelectRow Handler Starts

 @Override
public void onTableSelectRow(CITControl clsCITControl, int controlResId, View listingViewObject, int position, View childView, ArrayList<Object> inputParams) {
	setInputParams(inputParams);

	// Generating all the controls for the tableview
	getGeneratorHelper().generateCITControl(null, (ViewGroup) childView, false,  clsCITControl.getStrIdText());

	switch (clsCITControl.getIntId()) {
		case R.id.TABLEVIEW1:
		//	Code of Event - onSelectRow Column Start

			//setSession(opf_uid, the Current Result ID[]);
			 CITCoreActivity.saveSessionValue(getCitCoreActivity(), "opf_uid", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tl_user_id"), false);

			//setSession(opf_login, login);
			 CITCoreActivity.saveSessionValue(getCitCoreActivity(), "opf_login", getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "Login"), false);

			//setSession(opf_url, the Current Result Url[]);
			 CITCoreActivity.saveSessionValue(getCitCoreActivity(), "opf_url", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tl_url"), false);

			//vwDominios - Hidden the vwDominios.
			changeObjectProperty(R.id.vwDominios , ConfigTags.PROPERTY_TYPE.HIDDEN , "1") ;

			//Reset input Value.
			changeObjectProperty(R.id.Login, ConfigTags.PROPERTY_TYPE.VALUE ,  "");

			//Start New Activity as per defined Target Screen configured.

				 redirect("login2", getCitCoreActivity().getFragmentFromLayout("login2"), "push", false, false, false, false);
		//	Code of Event - onSelectRow Column Ends

			break;
		default:
			break;
	}
}
// OnTableSelectRow Handler Ends

// OnButtonClick Handler Starts
@Override
public void onClickEvent(final CITControl citControl, final int viewId, View currentView, ArrayList<Object> inputParams) {

	setInputParams(inputParams);

	 hideSoftKeyboard(currentView);
	switch (viewId) {
		// Cancel clears the field and hides the domain list again.
		case R.id.btCancel:
			//Reset input Value.
			changeObjectProperty(R.id.Login, ConfigTags.PROPERTY_TYPE.VALUE ,  "");

			//vwDominios - Hidden the vwDominios.
			changeObjectProperty(R.id.vwDominios , ConfigTags.PROPERTY_TYPE.HIDDEN , "1") ;
			break;
		case R.id.btnSignin:
			//API Call using Column Type source mapping.
			if (!TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "Login"))) {
				LinkedHashMap<String, Object> mapInputParams = new LinkedHashMap<String, Object>();
				addApiParams(mapInputParams, "Login", getCurrentPageData("Login", true));
				addApiParams(mapInputParams, "fupdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE_AND_TIME"));
				addApiParams(mapInputParams, "key_Global", "YOUR_GLOBAL_KEY");
			    handleLocalApiCall(R.id.btnSignin, "LOGIN_FILL", "login_fill" ,AppConstants.MY_LOADING_TYPE, "Loading data..." ,mapInputParams, getInputParams(), ConfigTags.CONTROL_EVENTS.CLICK);
			}
			break;
		default:
			break;
	}
}
// OnButtonClick Handler Ends

@Override
public void onDataSourceLoaded(@Nullable final CITControl clsCITControl, @NonNull String dataSourceId, @Nullable final ArrayList<Object> listApiResponse, @Nullable final ArrayList<Object> eventInputParams) {

	// Drops input params left from the previous callback before taking this list.
	inputParams = null;
	setInputParams(eventInputParams);
	if (clsCITControl != null) {
	    // The id is set only while this callback runs and is cleared at the end. A return added in
	    // between would leave it set.
	    clsCITControl.setDataSourceId(dataSourceId);
	}
	switch (dataSourceId) {
	// A "1" flag shows TABLEVIEW1, loads it and unhides vwDominios. A "0" flag saves uid, url and
	// login and pushes login2. Any other value does nothing. The response value must be non-null.
	case "LOGIN_READ_FLAG_LOCAL":
		//setSession(opf_login, login);
		if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tl_flag_dominios").equalsIgnoreCase("1")) {			 CITCoreActivity.saveSessionValue(getCitCoreActivity(), "opf_login", getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "Login"), false);
}
		//TABLEVIEW1 - Make a View visible as per condition.
		if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tl_flag_dominios").equalsIgnoreCase("1")){
			((View)findControlByID("TABLEVIEW1").getControlAsObject()).setVisibility(View.VISIBLE);
		}

		//Call Control OnLoad Event
		if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tl_flag_dominios").equalsIgnoreCase("1")){
			// Fills the table from LOGIN_READ_LOCAL. Selecting a row then saves the sessions and
			// pushes login2.
			handleTableview1Loadevent();
		}

		//vwDominios - UnHidden the vwDominios.
		if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tl_flag_dominios").equalsIgnoreCase("1")){
			changeObjectProperty(R.id.vwDominios , ConfigTags.PROPERTY_TYPE.HIDDEN , "0") ;
		}

		//setSession(opf_uid, the Current Result ID[]);
		if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tl_flag_dominios").equalsIgnoreCase("0")){			 CITCoreActivity.saveSessionValue(getCitCoreActivity(), "opf_uid", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tl_user_id"), false);
}
		//setSession(opf_url, the Current Result Url[]);
		if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tl_flag_dominios").equalsIgnoreCase("0")){			 CITCoreActivity.saveSessionValue(getCitCoreActivity(), "opf_url", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tl_url"), false);
}
		//setSession(opf_login, login);
		if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tl_flag_dominios").equalsIgnoreCase("0")){			 CITCoreActivity.saveSessionValue(getCitCoreActivity(), "opf_login", getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "Login"), false);
}
		//Start New Activity as per Xml defined Target Screen.
		if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tl_flag_dominios").equalsIgnoreCase("0")){
			redirect( "login2", getCitCoreActivity().getFragmentFromLayout("login2"), "push", false, false, false, false);
}
		break;

		// "ok" chains the flag read, while "PTAL" and "NOUSER" show alerts with the same title and
		// button but different messages. Every call that triggers LOGIN_FILL passes a control,
		// which this branch needs.
		case "LOGIN_FILL":
		//message - Call API as per condition.
		if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "message").equalsIgnoreCase("ok")) {
			// The result returns to this method under LOGIN_READ_FLAG_LOCAL.
			handleLocalApiCall(clsCITControl.getIntId(),"LOGIN_READ_FLAG_LOCAL", "login_read_flag_local", AppConstants.MY_LOADING_TYPE, "Loading data..." ,new LinkedHashMap<>(), getInputParams(), ConfigTags.CONTROL_EVENTS.DATASOURCE_LOADED);
		}

		//message - Show Alert as per condition.
		if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "message").equalsIgnoreCase("PTAL")) {
			showAlert(clsCITControl.getIntId(), getResources().getString(R.string.login1_318606_show_alert_alert_title) , getResources().getString(R.string.login1_318606_show_alert_alert_message) , getResources().getString(R.string.login1_318606_show_alert_alert_button_title));
		}

		//message - Show Alert as per condition.
		if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "message").equalsIgnoreCase("NOUSER")) {
			showAlert(clsCITControl.getIntId(), getResources().getString(R.string.login1_318606_show_alert_alert_title) , getResources().getString(R.string.login1_318606_show_alert_alert_message_85382095) , getResources().getString(R.string.login1_318606_show_alert_alert_button_title));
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
Returns whether eventType for a particular control is configured to local event or not
*/

@Override
public boolean isControlLoadEventConfigured(String citControlId) {
	// Must name every control handled in onLoad's switch. The comparison ignores case.
	return "TABLEVIEW1".equalsIgnoreCase(citControlId) || "MAIN_VIEW_login1".equalsIgnoreCase(citControlId);
}

}
