/*
 * Shows a protocol form for the category in the session value Protocolo_Category_var and saves it.
 * When the main view loads, it sets the subtitle and requests the category's fields through
 * PROTOCOLO_CAMPOS_LOCAL. Each VIEW2 load shows either a checkbox or a text box, depending on the
 * response field tpd_tipo. btDone collects the page data and sends PROTOCOL_SAVE_LOCAL. When that
 * result arrives, onDataSourceLoaded stores the returned protocol id, requests a ticket refresh
 * and pushes the eventclosing screen.
 */
package com.teldavo.opfusion;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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

public class EventTask extends  BaseFragment{

    final String TAG = getClass().getName();

    View mainView;

    public EventTask() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater cLayoutInflater, ViewGroup container, Bundle savedInstanceState) {
	super.onCreateView(cLayoutInflater, container, savedInstanceState);
	// A stored view is reused rather than inflated again. It is first detached from container, so
	// it has no parent when returned.
	mainView = getV();
	if (mainView == null) {
	    mainView = cLayoutInflater.inflate(R.layout.event_task, container, false);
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
	// Only visible controls are handled. VIEW2 and the main view each have their own load method.
	if (((View) findControlByID(control_name).getControlAsObject()).getVisibility() == View.VISIBLE) {
	    setInputParams(inputParamsArr);
	    switch (control_id) {
	    case R.id.VIEW2:
	      handleView2Loadevent();
	      break;
	    case R.id.MAIN_VIEW_event_task:
	      handleMainViewLoadevent();
	      break;
	    }
	}
    }

    public void handleMainViewLoadevent() {
	changeObjectProperty(R.id.Nav_subTitle,PROPERTY_TYPE.VALUE,getValueFromType(SOURCE_TYPE.SESSION, "Protocolo_Category_var"));
	LinkedHashMap<String,Object> apiParams = new LinkedHashMap<String, Object>();
	addApiParams(apiParams, "Category", getValueFromType(SOURCE_TYPE.SESSION, "Protocolo_Category_var"));
	handleLocalApiCall(R.id.MAIN_VIEW_event_task,"PROTOCOLO_CAMPOS_LOCAL","protocolo_campos_local",AppConstants.MY_LOADING_TYPE,"Loading data...",apiParams,getInputParams(),CONTROL_EVENTS.LOAD);
    }

    public void handleView2Loadevent() {
	// A tpd_tipo of "1" shows btCheckBox and hides Campo_TXT, and "2" does the reverse. Any other
	// value, such as "3" or empty, changes neither control.
	if(getStringValueFromType(SOURCE_TYPE.RESPONSE, "tpd_tipo").equalsIgnoreCase("1")) {
	changeObjectProperty(R.id.btCheckBox,PROPERTY_TYPE.HIDDEN,"0");
	changeObjectProperty(R.id.Campo_TXT,PROPERTY_TYPE.HIDDEN,"1");
	}
	if(getStringValueFromType(SOURCE_TYPE.RESPONSE, "tpd_tipo").equalsIgnoreCase("2")) {
	changeObjectProperty(R.id.btCheckBox,PROPERTY_TYPE.HIDDEN,"1");
	changeObjectProperty(R.id.Campo_TXT,PROPERTY_TYPE.HIDDEN,"0");
	}
    }

    @Override
    public void onClickEvent(CITControl clsCITControl, int intId, View v, ArrayList<Object> inputParamsArr) {
	setInputParams(inputParamsArr);
	hideSoftKeyboard(v);
	switch (intId) {
	case R.id.Nav_Back:
	    onBack("eventclosing", false, true);
	    break;
	case R.id.btDone:
	    // The current date and time is saved as Protocol_created_ID before the params are built,
	    // so Protocol_ID_tmp below sends that timestamp as a temporary id.
	    CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Protocol_created_ID", getStringValueFromType(SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE_AND_TIME"), true);
	    LinkedHashMap<String,Object> apiParams = new LinkedHashMap<String,Object>();
	    addApiParams(apiParams, "uid", getValueFromType(SOURCE_TYPE.SESSION, "opf_uid"));
	    addApiParams(apiParams, "key", getValueFromType(SOURCE_TYPE.SESSION, "opf_key"));
	    addApiParams(apiParams, "url", getValueFromType(SOURCE_TYPE.SESSION, "opf_url"));
	    addApiParams(apiParams, "Cita_ID", getValueFromType(SOURCE_TYPE.SESSION, "Act_ID"));
	    addApiParams(apiParams, "Tik_ID", getValueFromType(SOURCE_TYPE.SESSION, "Act_TIK"));
	    addApiParams(apiParams, "Category", getValueFromType(SOURCE_TYPE.SESSION, "Protocolo_Category_var"));
	    addApiParams(apiParams, "Protocol_ID_tmp", getValueFromType(SOURCE_TYPE.SESSION, "Protocol_created_ID"));
	    addApiParams(apiParams, "fupdate", getValueFromType(SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE_AND_TIME"));
	    addApiParams(apiParams, "fupdate_date", getValueFromType(SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE"));
	    // These page reads send the form table together with the field id, label, type, checkbox
	    // and text values, each under its own parameter name.
	    addApiParams(apiParams, "Data", getCurrentPageData("tblProtocolo",true));
	    addApiParams(apiParams, "tpd_campo_id", getCurrentPageData("Campo_ID",true));
	    addApiParams(apiParams, "tpd_campo_lbl", getCurrentPageData("Campo_Nombre",true));
	    addApiParams(apiParams, "tpd_tipo", getCurrentPageData("Campo_Tipo",true));
	    addApiParams(apiParams, "tpd_campo_check", getCurrentPageData("btCheckBox",true));
	    addApiParams(apiParams, "tpd_campo_txt", getCurrentPageData("Campo_TXT",true));
	    handleLocalApiCall(R.id.btDone,"PROTOCOL_SAVE_LOCAL","protocol_save_local",AppConstants.MY_LOADING_TYPE,"Loading data...",apiParams,getInputParams(),CONTROL_EVENTS.CLICK);
	    break;
	}
    }

    @Override
    public void onDataSourceLoaded(@Nullable CITControl clsCITControl, @NonNull String apiName, @Nullable ArrayList<Object> responseListFromServer, @Nullable ArrayList<Object> arrEventInputParams) {
	// Params from any earlier event are dropped before this response's params are set.
	inputParams = null;
	setInputParams(arrEventInputParams);
	if (clsCITControl != null) {
	    clsCITControl.setDataSourceId(apiName);
	}
	switch (apiName) {
	case "PROTOCOL_SAVE_LOCAL":
	    // Temporizador1 gets the current date and time. Protocol_created_ID is overwritten with
	    // the Protocol_ID from the save response, replacing the timestamp set by btDone.
	    CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Temporizador1", getStringValueFromType(SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE_AND_TIME"), true);
	    CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Protocol_created_ID", getStringValueFromType(SOURCE_TYPE.RESPONSE, "Protocol_ID"), true);
	    LinkedHashMap<String,Object> apiParams = new LinkedHashMap<String,Object>();
	    addApiParams(apiParams, "Ticket_ID", getValueFromType(SOURCE_TYPE.SESSION, "Act_TIK"));
	    addApiParams(apiParams, "uid", getValueFromType(SOURCE_TYPE.SESSION, "opf_uid"));
	    addApiParams(apiParams, "key", getValueFromType(SOURCE_TYPE.SESSION, "opf_key"));
	    addApiParams(apiParams, "url", getValueFromType(SOURCE_TYPE.SESSION, "opf_url"));
	    addApiParams(apiParams, "fupdate", getValueFromType(SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE_AND_TIME"));
	    addApiParams(apiParams, "fupdate_date", getValueFromType(SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE"));
	    // Recargar is the literal "1" here rather than a session value. The ticket request is
	    // issued under the same control's id and tagged DATASOURCE_LOADED.
	    addApiParams(apiParams, "Recargar", "1");
	    handleLocalApiCall(clsCITControl.getIntId(),"TICKET_FILL_FULL","ticket_fill_full",AppConstants.MY_LOADING_TYPE,"Loading data...",apiParams,getInputParams(),CONTROL_EVENTS.DATASOURCE_LOADED);
	    // The eventclosing screen is pushed after the ticket request call has been made.
	    redirect("eventclosing",getCitCoreActivity().getFragmentFromLayout("eventclosing"), "push", false,false, false, false);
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
	// Both VIEW2 and MAIN_VIEW_event_task, compared ignoring case, have load events, matching the
	// two cases in onLoad.
	return "MAIN_VIEW_event_task".equalsIgnoreCase(control_name) || "VIEW2".equalsIgnoreCase(control_name);
    }
}
