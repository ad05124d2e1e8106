/*
 * Shows one account, chosen by the session value Act_CTA, and routes its buttons to related
 * screens and actions. When the main view loads and is visible, handleMainViewLoadevent requests
 * the account details through the local API CUENTA_DETALLE and disables the contact, ticket and
 * asset buttons whose session ids are empty or "0". onDataSourceLoaded receives each API result by
 * name. The detail result stores a map link in session and picks the VIP image. The reload result
 * shows the main view and runs the detail load again. Session values are the shared state between
 * these methods and other screens.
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
import com.hiddenbrains.lib.uicontrols.CITControl;
import com.hiddenbrains.lib.utils.common.ConfigTags.CONTROL_EVENTS;
import com.hiddenbrains.lib.utils.common.ConfigTags.PROPERTY_TYPE;
import com.hiddenbrains.lib.utils.common.ConfigTags.SOURCE_TYPE;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class Cuentas extends  BaseFragment{

    final String TAG = getClass().getName();

    View mainView;

    public Cuentas() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater cLayoutInflater, ViewGroup container, Bundle savedInstanceState) {
	super.onCreateView(cLayoutInflater, container, savedInstanceState);
	mainView = getV();
	// A view already stored through setV is reused instead of being inflated again. It is first
	// detached from container, because Android will not add a view that still has a parent.
	if (mainView == null) {
	    mainView = cLayoutInflater.inflate(R.layout.cuentas, container, false);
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
    public void onLoad(String control_name, int control_id, ArrayList<Object> inputParamsArr) {
	super.onLoad(control_name, control_id, inputParamsArr);
	// Load events run only while the control's view is visible. A hidden control is skipped, and
	// its input params are not stored.
	if (((View) findControlByID(control_name).getControlAsObject()).getVisibility() == View.VISIBLE) {
	    setInputParams(inputParamsArr);
	    switch (control_id) {
	    case R.id.MAIN_VIEW_cuentas:
	      handleMainViewLoadevent();
	      break;
	    }
	}
    }

    public void handleMainViewLoadevent() {
	LinkedHashMap<String,Object> apiParams = new LinkedHashMap<String, Object>();
	addApiParams(apiParams, "CTA_ID", getValueFromType(SOURCE_TYPE.SESSION, "Act_CTA"));
	handleLocalApiCall(R.id.MAIN_VIEW_cuentas,"CUENTA_DETALLE","cuenta_detalle",AppConstants.MY_LOADING_TYPE,"Loading data...",apiParams,getInputParams(),CONTROL_EVENTS.LOAD);
	// A button is disabled when its session id is "0" (in any case) or empty. For example, Act_CTO
	// "0" or "" disables btCtos, while "17" leaves it as it was. No branch here enables a button
	// again.
	if(getStringValueFromType(SOURCE_TYPE.SESSION, "Act_CTO").equalsIgnoreCase("0")||(TextUtils.isEmpty(getStringValueFromType(SOURCE_TYPE.SESSION, "Act_CTO")))){
	changeObjectProperty(R.id.btCtos,PROPERTY_TYPE.DISABLED,"1");
	}
	if(getStringValueFromType(SOURCE_TYPE.SESSION, "Act_TIK").equalsIgnoreCase("0")||(TextUtils.isEmpty(getStringValueFromType(SOURCE_TYPE.SESSION, "Act_TIK")))){
	changeObjectProperty(R.id.btTiks,PROPERTY_TYPE.DISABLED,"1");
	}
	if(getStringValueFromType(SOURCE_TYPE.SESSION, "Act_ASSET").equalsIgnoreCase("0")||(TextUtils.isEmpty(getStringValueFromType(SOURCE_TYPE.SESSION, "Act_ASSET")))){
	changeObjectProperty(R.id.btAssets,PROPERTY_TYPE.DISABLED,"1");
	}
    }

    @Override
    public void onClickEvent(CITControl clsCITControl, int intId, View v, ArrayList<Object> inputParamsArr) {
	setInputParams(inputParamsArr);
	hideSoftKeyboard(v);
	switch (intId) {
	case R.id.Nav_Menu:
	    showAlert(R.id.Nav_Menu, getResources().getString(R.string.cuentas_nav_menu_show_alert_alert_title),getStringValueFromType(SOURCE_TYPE.RESPONSE, "tc_cta_flag_fav"),getResources().getString(R.string.cuentas_nav_menu_show_alert_alert_button_title));	  break;
	case R.id.btMap:
	    // The guard checks the page field Address, but the link opened is the session value
	    // Map_address. That value is stored only when a CUENTA_DETALLE response arrives.
	    if(!TextUtils.isEmpty(getStringValueFromType(SOURCE_TYPE.CURRENTPAGE, "Address"))){
	    String uri = getStringValueFromType(SOURCE_TYPE.SESSION, "Map_address");
	    openURL(uri, "EXTERNAL");
	    }
	    break;
	case R.id.btreload:
	    // DataReload is saved before the params are built, so that Recargar below reads "1". The
	    // answer, CTA_CTO_FILL_FULL, shows the main view and reloads the details.
	    CITCoreActivity.saveSessionValue(getCitCoreActivity(), "DataReload", "1", true);
	    LinkedHashMap<String,Object> apiParams = new LinkedHashMap<String,Object>();
	    addApiParams(apiParams, "Cuenta_ID", getValueFromType(SOURCE_TYPE.SESSION, "Act_CTA"));
	    addApiParams(apiParams, "uid", getValueFromType(SOURCE_TYPE.SESSION, "opf_uid"));
	    addApiParams(apiParams, "key", getValueFromType(SOURCE_TYPE.SESSION, "opf_key"));
	    addApiParams(apiParams, "url", getValueFromType(SOURCE_TYPE.SESSION, "opf_url"));
	    addApiParams(apiParams, "fupdate", getValueFromType(SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE"));
	    addApiParams(apiParams, "fupdate_date", getValueFromType(SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE_AND_TIME"));
	    addApiParams(apiParams, "Recargar", getValueFromType(SOURCE_TYPE.SESSION, "DataReload"));
	    addApiParams(apiParams, "Contacto_ID", getValueFromType(SOURCE_TYPE.SESSION, "Act_CTO"));
	    handleLocalApiCall(R.id.btreload,"CTA_CTO_FILL_FULL","cta_cto_fill_full",AppConstants.MY_LOADING_TYPE,"Loading data...",apiParams,getInputParams(),CONTROL_EVENTS.CLICK);
	    break;
	case R.id.btCtos:
	    // Each navigation button pushes its screen only when the matching session id is non-empty;
	    // otherwise the click does nothing.
	    if( !TextUtils.isEmpty(getStringValueFromType(SOURCE_TYPE.SESSION, "Act_CTO"))){
	    redirect("contactos",getCitCoreActivity().getFragmentFromLayout("contactos"), "push", false,false, false, false);
	    }
	    break;
	case R.id.BUTTON6:
	    // The two checks are complementary, so exactly one redirect happens: activity_detail when
	    // Act_ID is set, home when it is empty.
	    if( !TextUtils.isEmpty(getStringValueFromType(SOURCE_TYPE.SESSION, "Act_ID"))){
	    redirect("activity_detail",getCitCoreActivity().getFragmentFromLayout("activity_detail"), "push", false,false, false, false);
	    }
	    if( TextUtils.isEmpty(getStringValueFromType(SOURCE_TYPE.SESSION, "Act_ID"))){
	    redirect("home",getCitCoreActivity().getFragmentFromLayout("home"), "push", false,false, false, false);
	    }
	    break;
	case R.id.btTiks:
	    if( !TextUtils.isEmpty(getStringValueFromType(SOURCE_TYPE.SESSION, "Act_TIK"))){
	    redirect("ticket",getCitCoreActivity().getFragmentFromLayout("ticket"), "push", false,false, false, false);
	    }
	    break;
	case R.id.btEmail:
	    // Only the recipient is filled, from the page field "emai". The cc, bcc, subject, body and
	    // attachment are passed as empty strings.
	    String recipientList = getStringValueFromType(SOURCE_TYPE.CURRENTPAGE, "emai");
	    String ccList = "";
	    String blindCCList = "";
	    String emailSubject = "";
	    String emailText = "";
	    String filePath = "";
	    sendEmail(R.id.btEmail, recipientList, ccList, blindCCList, emailSubject, emailText, filePath,getInputParams());
	    break;
	case R.id.btPhone:
	    String phoneNo = getStringValueFromType(SOURCE_TYPE.CURRENTPAGE, "Phone");
	    call(phoneNo);
	    break;
	case R.id.btAssets:
	    if( !TextUtils.isEmpty(getStringValueFromType(SOURCE_TYPE.SESSION, "Act_ASSET"))){
	    redirect("asset",getCitCoreActivity().getFragmentFromLayout("asset"), "push", false,false, false, false);
	    }
	    break;
	}
    }

    @Override
    public void onDataSourceLoaded(@Nullable CITControl clsCITControl, @NonNull String apiName, @Nullable ArrayList<Object> responseListFromServer, @Nullable ArrayList<Object> arrEventInputParams) {
	// inputParams is cleared before the event's params are set, so nothing from an earlier event
	// carries into this response.
	inputParams = null;
	setInputParams(arrEventInputParams);
	// The control carries apiName as its data source id while the switch runs, and the id is reset
	// to null at the end.
	if (clsCITControl != null) {
	    clsCITControl.setDataSourceId(apiName);
	}
	switch (apiName) {
	case "CUENTA_DETALLE":
	    // The RESPONSE lookup is given a map search URL whose braced names are the account's
	    // address response fields. The result is kept in session as Map_address, which btMap
	    // opens.
	    CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Map_address", getStringValueFromType(SOURCE_TYPE.RESPONSE, "https://www.google.com/maps/search/{tc_cta_direccion},{tc_cta_ciudad},{tc_cta_state},{tc_cta_zipcode},{tc_cta_pais}"), true);
	    // A flag of "1" shows imgVIP. Any other value, including empty, shows imgVIPoff instead.
	    if((getStringValueFromType(SOURCE_TYPE.RESPONSE, "tc_cta_flag_fav").equalsIgnoreCase("1"))) {
	    changeObjectProperty(R.id.imgVIPoff,PROPERTY_TYPE.HIDDEN,"1");
	    changeObjectProperty(R.id.imgVIP,PROPERTY_TYPE.HIDDEN,"0");
	    }
	    if((!getStringValueFromType(SOURCE_TYPE.RESPONSE, "tc_cta_flag_fav").equalsIgnoreCase("1"))) {
	    changeObjectProperty(R.id.imgVIPoff,PROPERTY_TYPE.HIDDEN,"0");
	    changeObjectProperty(R.id.imgVIP,PROPERTY_TYPE.HIDDEN,"1");
	    }
	    break;
	// A reload result makes MAIN_VIEW_cuentas visible and runs the detail load again, which issues
	// a new CUENTA_DETALLE request.
	case "CTA_CTO_FILL_FULL":
	    ((View) findControlByID("MAIN_VIEW_cuentas").getControlAsObject()).setVisibility(View.VISIBLE);
	    handleMainViewLoadevent();
	    break;
	default:
	    break;
	}
	if (clsCITControl != null) {
	    clsCITControl.setDataSourceId(null);
	}
    }

    @Override
    public boolean isControlLoadEventConfigured(String control_name) {
	// Only MAIN_VIEW_cuentas, compared ignoring case, has a load event here, matching the single
	// case in onLoad.
	return "MAIN_VIEW_cuentas".equalsIgnoreCase(control_name);
    }
}
