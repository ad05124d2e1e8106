/*
 * Runs the screen for closing an event. It loads the ticket, the appointment detail, the ticket's
 * assets and, when a session flag asks for it, one asset's detail. The user can then edit
 * appointment costs, the ticket comment, solution and status, and an asset's status, and send each
 * group back through local API calls. onCreateView builds or reuses the root view, onScreenLoad
 * binds the edit fields, and onViewWillAppear and onLoad start the loads. Each response is handled
 * in onDataSourceLoaded, matched by the same request code passed to handleLocalApiCall, and
 * written into the controls. Session values such as Act_ID, Act_TIK, Act_ASSET, Asset_to_update,
 * opf_param and Protocolo_Category_var are the state shared between these handlers and the screens
 * this one pushes.
 */
package com.teldavo.opfusion;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldavo.citapp.BaseFragment;
import com.teldavo.screennavigation.CITCoreActivity;
import com.hiddenbrains.lib.config.validationhandler.ValidationHelper;
import com.hiddenbrains.lib.uicontrols.CITControl;
import com.hiddenbrains.lib.uicontrols.HBEditText;
import com.hiddenbrains.lib.utils.common.ConfigTags;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class Eventclosing extends BaseFragment {

    final String TAG = getClass().getName();

    /**
     * Root view, cached through setV and getV so that later onCreateView calls return the same
     * view instead of inflating a new one.
     */
    View mainView;

    /**
     * Bound in onScreenLoad and null before it, so setFont and anything else touching these fields
     * must run after onScreenLoad.
     */
    HBEditText txtActDesc,txtTravelCost,txtOtherCost,txtTikComm,txtSolucionTik;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A view stored by an earlier onCreateView is reused, so fields typed into earlier keep
        // their state.
        mainView=getV();
        if(mainView==null) {
            // Inflated with attachToRoot false and stored with setV, so the next call takes the
            // reuse branch below.
            mainView = inflater.inflate(R.layout.eventclosing, container, false);
            setV(mainView);
        }
        else{
            // The reused view is removed from the container before being returned again.
            container.removeView(mainView);
        }

        return mainView;
    }

    @Override
    public void onScreenLoad() {
        super.onScreenLoad();
        // Relies on mainView having been set in onCreateView; each id is cast to HBEditText.
        txtActDesc=(HBEditText)mainView.findViewById(R.id.txtActDesc);
        txtTravelCost=(HBEditText)mainView.findViewById(R.id.txtTravelCost);
        txtOtherCost=(HBEditText)mainView.findViewById(R.id.txtOtherCost);
        txtTikComm=(HBEditText)mainView.findViewById(R.id.txtTikComm);
        txtSolucionTik=(HBEditText)mainView.findViewById(R.id.txtSolucionTik);
        setFont();
    }

    private void setFont()
    {
        // Builds one Typeface from the asset font on every screen load and shares it across all
        // five edit fields.
        Typeface tf = Typeface.createFromAsset(getCitCoreActivity().getAssets(), "Montserrat-Regular.ttf");
        txtActDesc.setTypeface(tf);
        txtTravelCost.setTypeface(tf);
        txtOtherCost.setTypeface(tf);
        txtTikComm.setTypeface(tf);
        txtSolucionTik.setTypeface(tf);
    }

    @Override
    public void onViewWillAppear() {
        super.onViewWillAppear();
        ((View)findControlByID("TABLEVIEW1").getControlAsObject()).setVisibility(View.VISIBLE);
        handleTableview1Loadevent();
        // Resets the pikADD picker text to its resource default each time the screen appears,
        // clearing any earlier pick.
        changeObjectProperty(R.id.pikADD,ConfigTags.PROPERTY_TYPE.VALUE,getResources().getString(R.string.eventclosing_main_view_change_object_properties_pikadd_value));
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
    public void onLoad(String controlId, int resourceId, ArrayList<Object> eventInputParams) {
        super.onLoad(controlId, resourceId, eventInputParams);
        // Load events for controls that are not visible are dropped. For example, after an empty
        // protocol list hides TABLEVIEW1, its load event does nothing until onViewWillAppear shows
        // it again.
        View view=(View) findControlByID(controlId).getControlAsObject();
        if(view.getVisibility()==View.VISIBLE)
        {
            // Set before dispatch because both load handlers pass getInputParams() into their API
            // calls.
            setInputParams(eventInputParams);
            switch (resourceId){
                case R.id.TABLEVIEW1:
                    handleTableview1Loadevent();
                    break;
                case R.id.MAIN_VIEW_eventclosing:
                    handleMainViewLoadevent();
                    break;

            }
        }

    }

    

	/**
	 * Asks for the protocols linked to the session's Act_ID with Tik_o_Cita_Flag "0". The
	 * PROTOCOL_RELATED_LOCAL branch of onDataSourceLoaded shows or hides the table from the
	 * result.
	 */
	public void handleTableview1Loadevent()
    {
		LinkedHashMap < String, Object > mapInputParams4 = new LinkedHashMap< String, Object>();
		 addApiParams(mapInputParams4,"Input_ID",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ID")); 
		 addApiParams(mapInputParams4,"Tik_o_Cita_Flag","0"); 
		 handleLocalApiCall( R.id.TABLEVIEW1,"PROTOCOL_RELATED_LOCAL","protocol_related_local", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams4,getInputParams(),ConfigTags.CONTROL_EVENTS.LOAD);
	}
	


	public void handleMainViewLoadevent()
    {
		// Clears the protocol category first, so a category picked earlier through pikADD does not
		// carry over.
		CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Protocolo_Category_var", "", true);
		LinkedHashMap < String, Object > mapInputParams8 = new LinkedHashMap< String, Object>();
		 addApiParams(mapInputParams8,"TIK_ID",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_TIK")); 
		 // Three lookups follow: ticket by Act_TIK, appointment detail by Act_ID, and ticket
		 // assets by Act_TIK. Each is answered under its own request code in onDataSourceLoaded.
		 handleLocalApiCall( R.id.MAIN_VIEW_eventclosing,"TICKET_LISTA","ticket_lista", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams8,getInputParams(),ConfigTags.CONTROL_EVENTS.LOAD);
		LinkedHashMap < String, Object > mapInputParams9 = new LinkedHashMap< String, Object>();
		 addApiParams(mapInputParams9,"Cita_ID",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ID")); 
		 handleLocalApiCall( R.id.MAIN_VIEW_eventclosing,"CALENDARIO_DETALLE","calendario_detalle", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams9,getInputParams(),ConfigTags.CONTROL_EVENTS.LOAD);
		LinkedHashMap < String, Object > mapInputParams10 = new LinkedHashMap< String, Object>();
		 addApiParams(mapInputParams10,"TIK_ID",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_TIK")); 
		 handleLocalApiCall( R.id.MAIN_VIEW_eventclosing,"TIK_ASSET_LISTA","tik_asset_lista", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams10,getInputParams(),ConfigTags.CONTROL_EVENTS.LOAD);

		// A flag of "1" loads the session asset's detail and preselects it. "2" resets the asset
		// picker and clears Asset_to_update. Any other value changes neither the picker nor
		// Asset_to_update.
		if(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ASSET_FLma1").equalsIgnoreCase("1"))
		{
		LinkedHashMap < String, Object > mapInputParams11 = new LinkedHashMap< String, Object>();
		 addApiParams(mapInputParams11,"ASSET_NS",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ASSET")); 
		 handleLocalApiCall( R.id.MAIN_VIEW_eventclosing,"ASSET_DETAIL","asset_detail", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams11,getInputParams(),ConfigTags.CONTROL_EVENTS.LOAD);
		// Set now and set again to the same session value when the ASSET_DETAIL response arrives.
		changeObjectProperty(R.id.pikAsset,ConfigTags.PROPERTY_TYPE.VALUE,getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ASSET"));
		CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Asset_to_update", getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ASSET"), true);
		}

		if(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ASSET_FLma1").equalsIgnoreCase("2"))
		{
		changeObjectProperty(R.id.pikAsset,ConfigTags.PROPERTY_TYPE.VALUE,getResources().getString(R.string.eventclosing_main_view_change_object_properties_pikasset_value));
		CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Asset_to_update", "", true);
		}

	}

	



    @Override
    public void onPickerDone(@Nullable CITControl clsCITControl, int selectedButtonIndex, String selectedButtonText, ArrayList<Object> eventInputParams) {
        // Only button index 1 is acted on; any other button leaves the pickers and session
        // untouched.
        if(selectedButtonIndex==1)
		{
            setInputParams(eventInputParams);
            switch (clsCITControl.getIntId())
			{
    					case R.id.pikADD:
    						
    							// A non-empty pikADD pick is saved as the protocol category and
    							// pushes event_task. An empty pick puts the picker back to its
    							// resource text. The two conditions exclude each other.
    							if(!TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "pikADD")))
    							{
    							    CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Protocolo_Category_var", getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "pikADD"), true);
    							    redirect("event_task", getCitCoreActivity().getFragmentFromLayout("event_task"), "push", true, false, false, false);
    							}
    								if(TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "pikADD")))
    								{
    									changeObjectProperty(R.id.pikADD,ConfigTags.PROPERTY_TYPE.VALUE,getResources().getString(R.string.eventclosing_pikadd_change_object_properties_pikadd_value));
    								}

    									

    						break;
					case R.id.pikAsset:
    						
    							// Copies the response's tta_as_status into the status picker and
    							// records the chosen asset as Asset_to_update, which btUpdASSET
    							// validates and sends as Assed_NS.
    							changeObjectProperty(R.id.pikAssetStatus,ConfigTags.PROPERTY_TYPE.VALUE,getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tta_as_status"));
    							CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Asset_to_update", getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "pikAsset"), true);

    						break;

			}
		}
    }

	



    @Override
    public void onClickEvent(CITControl citControl, int controlResId, View v, ArrayList<Object> eventInputParams) {
        setInputParams(eventInputParams);
        // Hides the keyboard before any click is handled, whatever the control.
        hideSoftKeyboard(v);
        switch (controlResId){
            case R.id.Nav_Back: 
            {
                onBack("activity_detail", false, false);
            }
            break;
            case R.id.btEnviaRS: 
            {
                redirect("checkout", getCitCoreActivity().getFragmentFromLayout("checkout"), "push", true, false, false, false);
            }
            break;
            case R.id.pikAssetStatus: 
            {
                // opf_param is saved first and read straight back as Modulo, so this order
                // matters. "ASSET" here and "TIK" for pikStatusTik select which parameter list
                // PARAM_LIST returns.
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "opf_param", "ASSET", true);
				LinkedHashMap < String, Object > mapInputParams3 = new LinkedHashMap< String, Object>();
				 addApiParams(mapInputParams3,"Modulo",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_param")); 
				 handleLocalApiCall( R.id.pikAssetStatus,"PARAM_LIST","param_list", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams3,getInputParams(),ConfigTags.CONTROL_EVENTS.CLICK);
            }
            break;
            case R.id.pikADD: 
            {
				// PROTOCOLOS_CAT_LISTA is called with no parameters.
				LinkedHashMap < String, Object > mapInputParams = new LinkedHashMap< String, Object>();
				 handleLocalApiCall( R.id.pikADD,"PROTOCOLOS_CAT_LISTA","protocolos_cat_lista", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams,getInputParams(),ConfigTags.CONTROL_EVENTS.CLICK);
            }
            break;
            case R.id.btSaveCita: 
            {
				// Sends the session credentials, the device date and time, the appointment Act_ID,
				// and the three edited appointment fields read from the current page.
				LinkedHashMap < String, Object > mapInputParams5 = new LinkedHashMap< String, Object>();
				 addApiParams(mapInputParams5,"uid",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_uid")); 
				 addApiParams(mapInputParams5,"key",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_key")); 
				 addApiParams(mapInputParams5,"url",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url")); 
				 addApiParams(mapInputParams5,"fupdate",getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE_AND_TIME")); 
				 addApiParams(mapInputParams5,"CITA_ID",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ID")); 
				 addApiParams(mapInputParams5,"Cita_newDesc",getCurrentPageData("txtActDesc",true)); 
				 addApiParams(mapInputParams5,"Cita_TripCost",getCurrentPageData("txtTravelCost",true)); 
				 addApiParams(mapInputParams5,"Cita_otherCosts",getCurrentPageData("txtOtherCost",true)); 
				 handleLocalApiCall( R.id.btSaveCita,"CITA_UPDATE","cita_update", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams5,getInputParams(),ConfigTags.CONTROL_EVENTS.CLICK);
            }
            break;
            case R.id.pikStatusTik: 
            {
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "opf_param", "TIK", true);
				LinkedHashMap < String, Object > mapInputParams1 = new LinkedHashMap< String, Object>();
				 addApiParams(mapInputParams1,"Modulo",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_param")); 
				 handleLocalApiCall( R.id.pikStatusTik,"PARAM_LIST","param_list", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams1,getInputParams(),ConfigTags.CONTROL_EVENTS.CLICK);
            }
            break;
            case R.id.btSaveTik: 
            {
            		// Only send the update when at least one ticket field has a value
            		if(!TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "txtTikComm")) || 
            			!TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "txtSolucionTik")) || 
            			!TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "pikStatusTik")))
            		{

            				// Adds separate device date and time fields and the session user name
            				// beyond what CITA_UPDATE sends. The TICKET_UPDATE response then
            				// clears only the comment field.
            				LinkedHashMap < String, Object > mapInputParams6 = new LinkedHashMap< String, Object>();
				 			addApiParams(mapInputParams6,"uid",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_uid")); 
				 			addApiParams(mapInputParams6,"key",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_key")); 
				 			addApiParams(mapInputParams6,"url",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url")); 
				 			addApiParams(mapInputParams6,"fupdate",getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE_AND_TIME")); 
				 			addApiParams(mapInputParams6,"Tik_ID",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_TIK")); 
				 			addApiParams(mapInputParams6,"Tik_Comment",getCurrentPageData("txtTikComm",true)); 
				 			addApiParams(mapInputParams6,"Tik_Solution",getCurrentPageData("txtSolucionTik",true)); 
				 			addApiParams(mapInputParams6,"Tik_newStatus",getCurrentPageData("pikStatusTik",true)); 
				 			addApiParams(mapInputParams6,"fupdate_date",getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE")); 
				 			addApiParams(mapInputParams6,"fupdate_hora",getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_TIME")); 
				 			addApiParams(mapInputParams6,"nombre_user",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_usr")); 
				 			handleLocalApiCall( R.id.btSaveTik,"TICKET_UPDATE","ticket_update", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams6,getInputParams(),ConfigTags.CONTROL_EVENTS.CLICK);

            		}
            }
            break;
            case R.id.pikAsset: 
            {
				LinkedHashMap < String, Object > mapInputParams2 = new LinkedHashMap< String, Object>();
				 addApiParams(mapInputParams2,"TIK_ID",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_TIK")); 
				 handleLocalApiCall( R.id.pikAsset,"TIK_ASSET_LISTA","tik_asset_lista", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams2,getInputParams(),ConfigTags.CONTROL_EVENTS.CLICK);
            }
            break;
            case R.id.btUpdASSET: 
            {
            	// Sends nothing unless both the asset and its new status are present; the
            	// validator raises the alert itself.
            	if(validateAssetupdatelocalValidations())
				{
            	LinkedHashMap < String, Object > mapInputParams7 = new LinkedHashMap< String, Object>();
				 addApiParams(mapInputParams7,"uid",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_uid")); 
				 addApiParams(mapInputParams7,"key",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_key")); 
				 addApiParams(mapInputParams7,"url",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url")); 
				 addApiParams(mapInputParams7,"fupdate",getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE_AND_TIME")); 
				 // The asset id comes from the session's Asset_to_update, set by the asset picker
				 // or by the load flag, not from the pikAsset control.
				 addApiParams(mapInputParams7,"Assed_NS",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Asset_to_update")); 
				 addApiParams(mapInputParams7,"Asset_newStatus",getCurrentPageData("pikAssetStatus",true)); 
				 addApiParams(mapInputParams7,"fupdate_date",getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE")); 
				 handleLocalApiCall( R.id.btUpdASSET,"ASSET_UPDATE_LOCAL","asset_update_local", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams7,getInputParams(),ConfigTags.CONTROL_EVENTS.CLICK);
				}
            }
            break;

        }

    }

	



    @Override
    public void onTableSelectRow(CITControl clsCITControl, int controlResId, View parentView, int selectedIndex, View view, ArrayList<Object> eventInputParams) {
        setInputParams(eventInputParams);
        // Builds the controls for the tapped row's view before the switch reads response fields.
        getGeneratorHelper().generateCITControl(null, (ViewGroup) view, false, clsCITControl.getStrIdText());
        switch (clsCITControl.getIntId()){
            case R.id.TABLEVIEW1:
            {
				// Saves the protocol's category, name, tp_fupdate value and id to the session,
				// then pushes protocol_read.
				CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Protocolo_Category_var", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tp_protocol_category"), true);
				CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Protocol_selected", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tp_protocol_name"), true);
				CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Temporizador1", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tp_fupdate"), true);
				CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Protocol_created_ID", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tp_protocol_id"), true);
				redirect("protocol_read", getCitCoreActivity().getFragmentFromLayout("protocol_read"), "push", true, false, false, false);
            }
            break;
        }
    }



    @Override
    public void onDataSourceLoaded(@Nullable CITControl clsCITControl, @NonNull String requestCode, @Nullable ArrayList<Object> listApiResponse, @Nullable ArrayList<Object> eventInputParams) {
        // Drops the previous input params before taking this event's params, so none survive from
        // an earlier call.
        this.inputParams = null;
        setInputParams(eventInputParams);
        if (null!=clsCITControl){
            // The request code is set as the control's data source while the switch below reads
            // RESPONSE values, and it is reset to null afterward.
            clsCITControl.setDataSourceId(requestCode);
        }
        switch (requestCode){
			case "TIK_ASSET_LISTA":
			{
				// Only flag "1" copies tta_as_status into the asset status picker; any other flag
				// leaves the picker as it is.
				if(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ASSET_FLma1").equalsIgnoreCase("1"))
				{
				changeObjectProperty(R.id.pikAssetStatus,ConfigTags.PROPERTY_TYPE.VALUE,getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tta_as_status"));
				}
			}
			break;
			case "TICKET_UPDATE":
			{

 // After a ticket update only the comment is cleared; the solution and status keep their values.
 changeObjectProperty(R.id.txtTikComm,ConfigTags.PROPERTY_TYPE.VALUE,"");
			}
			break;
			case "CALENDARIO_DETALLE":
			{
// Fills the three editable appointment fields and the three timestamp controls from the
// CALENDARIO_DETALLE response.
changeObjectProperty(R.id.txtActDesc,ConfigTags.PROPERTY_TYPE.VALUE,getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tc_descripcion"));
changeObjectProperty(R.id.txtTravelCost,ConfigTags.PROPERTY_TYPE.VALUE,getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tc_cita_trip_cost"));
changeObjectProperty(R.id.txtOtherCost,ConfigTags.PROPERTY_TYPE.VALUE,getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tc_cita_other_costs"));
changeObjectProperty(R.id.TS_viaje,ConfigTags.PROPERTY_TYPE.VALUE,getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tc_fh_ini_viaje"));
changeObjectProperty(R.id.TS_checkin,ConfigTags.PROPERTY_TYPE.VALUE,getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tc_fh_llegada"));
changeObjectProperty(R.id.TS_iniWork,ConfigTags.PROPERTY_TYPE.VALUE,getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tc_fh_ini_work"));
			}
			break;
			case "TICKET_LISTA":
			{
// Fills the solution field, ticket number and status picker from the ticket response.
changeObjectProperty(R.id.txtSolucionTik,ConfigTags.PROPERTY_TYPE.VALUE,getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tt_tik_solucion"));
changeObjectProperty(R.id.TickNumber,ConfigTags.PROPERTY_TYPE.VALUE,getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tt_tik_nro"));
changeObjectProperty(R.id.pikStatusTik,ConfigTags.PROPERTY_TYPE.VALUE,getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tt_tik_status"));
			}
			break;
			case "ASSET_DETAIL":
			{
// Writes Act_ASSET into Asset_to_update and pikAsset again, and takes the status from
// ta_as_status, which differs from the tta_as_status key used in the asset list branches.
CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Asset_to_update", getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ASSET"), true);
changeObjectProperty(R.id.pikAsset,ConfigTags.PROPERTY_TYPE.VALUE,getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ASSET"));
changeObjectProperty(R.id.pikAssetStatus,ConfigTags.PROPERTY_TYPE.VALUE,getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "ta_as_status"));
			}
			break;
			case "PROTOCOL_RELATED_LOCAL":
			{
				// An empty tp_protocol_id hides the table with "1"; any non-empty id shows it with
				// "0".
				if(TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tp_protocol_id")))
				{
	changeObjectProperty(R.id.TABLEVIEW1,ConfigTags.PROPERTY_TYPE.HIDDEN,"1");
				}

				if(!TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tp_protocol_id")))
				{
	changeObjectProperty(R.id.TABLEVIEW1,ConfigTags.PROPERTY_TYPE.HIDDEN,"0");
				}

			}
			break;

		}
		if (null!=clsCITControl){
            clsCITControl.setDataSourceId(null);
        }
    }

	


    @Override
    public boolean isControlLoadEventConfigured(String controlName) {
        // The names match without regard to case; any other control name returns false.
        if("TABLEVIEW1".equalsIgnoreCase(controlName)||"MAIN_VIEW_eventclosing".equalsIgnoreCase(controlName))
        {
            return true;
        }
        return false;
    }

	
	
	/**
	 * Checks Asset_to_update from the session first, then the pikAssetStatus picker, and stops at
	 * the first failure. For example, if Asset_to_update is empty, only the asset number alert is
	 * shown and the status is not checked.
	 */
	public boolean validateAssetupdatelocalValidations(){
boolean isValidAssetupdatelocal = false;
				ValidationHelper clsValidationHelper = new ValidationHelper(this);
				boolean isAssedNumberAvailable;
				boolean isAssetNewStatusAvailable;
				
				// Reads the session value, not the picker, so a pick made through onPickerDone
				// counts here.
				isAssedNumberAvailable = clsValidationHelper.checkValidation(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Asset_to_update") , "required");
				if (isAssedNumberAvailable) { 

				isAssetNewStatusAvailable = clsValidationHelper.checkValidation(getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "pikAssetStatus") , "required");
				if (isAssetNewStatusAvailable) { 

				isValidAssetupdatelocal = true;
				}
				else {
				showValidationAlert("pikAssetStatus", "", getResources().getString(R.string.eventclosing_asset_newstatus_required_msg));
				}
				}
				else {
				showValidationAlert("Asset_to_update", "", getResources().getString(R.string.eventclosing_assed_ns_required_msg));
				}
// The result stays false unless both checks passed.
return isValidAssetupdatelocal;
}
	
}
