/*
 * Collects an asset, a type, a product picked from a searchable list and a quantity for the active
 * ticket, then posts them all as one REPUESTO_ADD local API call. Main-view load may preset the
 * asset from session, and confirming the asset picker stores its value in session key
 * "Asset_to_update", which both validation and the request read. Finishing an edit of searchProd
 * reloads TABLEVIEW1 with that text and opens the "modProdSelect" dialog. Tapping a row fills the
 * product fields and closes the dialog. The REPUESTO_ADD response either returns to "ticket" or
 * shows the server's message.
 */
package com.teldavo.opfusion;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldavo.citapp.BaseFragment;
import com.teldavo.dialog.ModelViewDetails;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.utils.CITResourceUtils;
import com.hiddenbrains.lib.config.exception.HBException;
import com.hiddenbrains.lib.config.validationhandler.ValidationHelper;
import com.hiddenbrains.lib.uicontrols.CITControl;
import com.hiddenbrains.lib.utils.common.ConfigTags;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class Solicitarepuesto extends BaseFragment{

	final String TAG = this.getClass().getName();
	
	View mainView;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated only on the first call and cached with setV. Later calls return
		// the cached view after removing it from container, so that a view whose parent is
		// container is not added to it a second time.
		super.onCreateView(inflater, container, savedInstanceState);
        mainView = getV();
		if (mainView == null) {
			mainView = inflater.inflate(R.layout.solicitarepuesto, container, false);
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
	public void onLoad(String control_name, int control_id, ArrayList<Object> inputParams) {
		super.onLoad(control_name, control_id, inputParams);
		// Only visible controls are handled; for a hidden control neither the input params nor the
		// load handlers run. findControlByID must find a control for control_name.
		if(((View)findControlByID(control_name).getControlAsObject()).getVisibility() == View.VISIBLE){
			setInputParams(inputParams);
			switch(control_id){
			case R.id.TABLEVIEW1:
					handleTableview1Loadevent();
					break;
			case R.id.MAIN_VIEW_solicitarepuesto:
					handleMainViewLoadevent();
					break;
			}
		}
	}

	/**
	 * Sends the current searchProd text as "Busca" to PRODUCTOS_REPUESTOS_LISTA, bound to
	 * TABLEVIEW1. onEndEditing also calls it, so each finished search edit refreshes the list.
	 */
	public void handleTableview1Loadevent(){
		LinkedHashMap<String,Object> mapInputParams3 = new LinkedHashMap<String,Object>();
		addApiParams(mapInputParams3,"Busca",getCurrentPageData("searchProd", true));
		handleLocalApiCall(R.id.TABLEVIEW1, "PRODUCTOS_REPUESTOS_LISTA", "productos_repuestos_lista", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams3, getInputParams(),ConfigTags.CONTROL_EVENTS.LOAD);
	}
	public void handleMainViewLoadevent(){
	// The preset runs only when session "Act_ASSET_FLma1" equals "1", ignoring case. Otherwise
	// "Asset_to_update" is left as it was, and the user must pick an asset before validation can
	// pass.
	if(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"Act_ASSET_FLma1").equalsIgnoreCase("1")){
		CITCoreActivity.saveSessionValue(getCitCoreActivity(),"Asset_to_update",getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"Act_ASSET"),true);
		changeObjectProperty(R.id.pikAssetSelected,ConfigTags.PROPERTY_TYPE.VALUE,getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"Act_ASSET"));
		changeObjectProperty(R.id.AssetProd,ConfigTags.PROPERTY_TYPE.VALUE,getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"Act_ASSET"));	
		changeObjectProperty(R.id.assetID,ConfigTags.PROPERTY_TYPE.VALUE,getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"Act_ASSET"));	
	}
	}

	@Override
	public void onPickerDone(@Nullable CITControl clsCITControl,int clickedButtonPosition,String btnTitleText,ArrayList<Object> inputParams) {
		// Only clickedButtonPosition 1 is handled; any other value leaves every field unchanged.
		if(clickedButtonPosition == 1){
			setInputParams(inputParams);
			// Confirming pikAssetSelected saves the current-page value to session
			// "Asset_to_update", which btEnviaRS later sends as Asset_NSerie. It then copies the
			// tta_as_* product name, code, status and serial from the RESPONSE source into the
			// display fields.
			switch(clsCITControl.getIntId()){
			case R.id.pikAssetSelected:
				CITCoreActivity.saveSessionValue( getCitCoreActivity(),  "Asset_to_update", getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE,"pikAssetSelected"), true);
				
				changeObjectProperty(R.id.AssetProd,ConfigTags.PROPERTY_TYPE.VALUE,getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE,"tta_as_prod_name"));
				changeObjectProperty(R.id.assetPCode,ConfigTags.PROPERTY_TYPE.VALUE,getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE,"tta_as_prod_code"));			
				changeObjectProperty(R.id.assetstatus,ConfigTags.PROPERTY_TYPE.VALUE,getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE,"tta_as_status"));	
				changeObjectProperty(R.id.assetID,ConfigTags.PROPERTY_TYPE.VALUE,getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE,"tta_as_nserie"));			
				break;
			}
		}
	}

	@Override
	public void onClickEvent(CITControl citControl, int control_id, View v, ArrayList<Object> inputParams) {
		// Every click first stores its input params and hides the soft keyboard, before
		// dispatching on control_id.
		setInputParams(inputParams);
		hideSoftKeyboard(v);
		switch(control_id){
		case R.id.Nav_Back:
				onBack("ticket",false, true);
			break;
		case R.id.btCancel:
				// Clearing searchProd before closing the dialog means the next search starts from
				// an empty filter.
				changeObjectProperty(R.id.searchProd,ConfigTags.PROPERTY_TYPE.VALUE,"");
				dismissGeneratorCustomDialog("modProdSelect");
			break;
		case R.id.btEnviaRS:
				// The request is built only when asset, type and product pass validation. On
				// failure, validateRepuestoaddValidations has already shown an alert.
				if(validateRepuestoaddValidations()){
					// The values come from mixed sources: credentials and ticket id from session,
					// timestamps from the device, and the picked values from current-page fields.
					// LinkedHashMap keeps the parameters in the order they are added here.
					LinkedHashMap<String,Object> mapInputParams2 = new LinkedHashMap<String,Object>();
					addApiParams(mapInputParams2,"uid",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"opf_uid"));
					addApiParams(mapInputParams2,"key",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"opf_key"));
					addApiParams(mapInputParams2,"url",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"opf_url"));
					addApiParams(mapInputParams2,"fupdate",getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE,"DEVICE_CURRENT_DATE_AND_TIME"));
					addApiParams(mapInputParams2,"Tik_ID",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"Act_TIK"));
					addApiParams(mapInputParams2,"Asset_NSerie",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"Asset_to_update"));
					addApiParams(mapInputParams2,"fupdate_date",getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE,"DEVICE_CURRENT_DATE"));
					addApiParams(mapInputParams2,"Prod_ID",getCurrentPageData("Rep_Solicitado_ID", true));
					addApiParams(mapInputParams2,"Cantidad",getCurrentPageData("txtQty", true));
					addApiParams(mapInputParams2,"Tipo",getCurrentPageData("PickType", true));
					addApiParams(mapInputParams2,"Rep_ProdCode",getCurrentPageData("prod_cod", true));
					addApiParams(mapInputParams2,"Rep_ProdName",getCurrentPageData("pselected", true));
					// Tik_Num is read from the previous page, not from session, so it depends on
					// the screen that opened this one.
					addApiParams(mapInputParams2,"Tik_Num",getValueFromType(ConfigTags.SOURCE_TYPE.PREVIOUSPAGE,"TikNro"));
					handleLocalApiCall(R.id.btEnviaRS, "REPUESTO_ADD", "repuesto_add", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams2, getInputParams(), ConfigTags.CONTROL_EVENTS.CLICK);
				}
			break;
		case R.id.pikAssetSelected:
				LinkedHashMap<String,Object> mapInputParams0 = new LinkedHashMap<String,Object>();
				addApiParams(mapInputParams0,"TIK_ID",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"Act_TIK"));
				// Loads the ticket's assets for the picker. Its confirmation is handled in
				// onPickerDone.
				handleLocalApiCall(R.id.pikAssetSelected, "TIK_ASSET_LISTA", "tik_asset_lista", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams0, getInputParams(), ConfigTags.CONTROL_EVENTS.CLICK);
			break;
		case R.id.PickType:
				// "REP" is written to session first, because the next lines read opf_param back as
				// the Modulo parameter of PARAM_LIST.
				CITCoreActivity.saveSessionValue( getCitCoreActivity(),  "opf_param", "REP", true);
				LinkedHashMap<String,Object> mapInputParams1 = new LinkedHashMap<String,Object>();
				addApiParams(mapInputParams1,"Modulo",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"opf_param"));
				handleLocalApiCall(R.id.PickType, "PARAM_LIST", "param_list", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams1, getInputParams(), ConfigTags.CONTROL_EVENTS.CLICK);
			break;
		case R.id.STEPPER2:
				// Copies the stepper value into txtQty, which btEnviaRS sends as Cantidad.
				changeObjectProperty(R.id.txtQty,ConfigTags.PROPERTY_TYPE.VALUE,getValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE,"STEPPER2"));
			break;
		}
	}

	@Override
	public void onEndEditing(CITControl clsCITControl, ArrayList<Object> inputParams) throws HBException {
		setInputParams(inputParams);
		switch (clsCITControl.getIntId()) {
			case R.id.searchProd:
					// SEARCH_BAR1 is cleared, the list is reloaded with the searchProd text, and
					// the dialog then opens as not auto-cancelable and fullscreen.
					changeObjectProperty(R.id.SEARCH_BAR1,ConfigTags.PROPERTY_TYPE.VALUE,"");
					handleTableview1Loadevent();
					showCustomDialog(R.id.searchProd, "modProdSelect", false, true, getInputParams());
					break;
		}
	}

	//Show any custom Dialog
	@Override
	public void showCustomDialog(int control_id,String popupName,boolean isAutoCancelable,boolean isFullscreen,ArrayList<Object> inputParams){
	    // The dialog layout name is the fragment layout name, "_" and the popup name, lowercased.
	    // For example "solicitarepuesto" and "modProdSelect" give
	    // "solicitarepuesto_modprodselect", which is the case matched below.
	    String modelViewLayoutName = (getFragmentLayoutName()+ "_"+ popupName).toLowerCase();
		ModelViewDetails details = getActionHandler().getGeneratorCustomDialog(control_id,popupName,CITResourceUtils.getlayoutIdFromName(getCitCoreActivity(), modelViewLayoutName),isAutoCancelable,isFullscreen,inputParams);
		if(details != null) {
			Dialog customDialog = details.getDialog();
			View customDialogView = details.getModelView();
			// Nothing is shown unless details, its dialog and its view are all non-null.
			if(customDialog != null && customDialogView != null) {
				if (details.isShouldInitControl()) {
					// The only case has no init steps, so every path reaches show() whatever
					// isShouldInitControl returns.
					switch (modelViewLayoutName){
						case "solicitarepuesto_modprodselect":
							break;
					}
				}
				customDialog.show();
			}
		}
	}

	@Override
	public void onTableSelectRow(CITControl clsCITControl,int control_id,View listingViewObject,int position,View childView,ArrayList<Object> inputParams) {
		setInputParams(inputParams);
		// Controls are generated for the tapped row before the RESPONSE values below are read from
		// it.
		getGeneratorHelper().generateCITControl(null, ((ViewGroup)childView), false, clsCITControl.getStrIdText());
		switch(clsCITControl.getIntId()){
		case R.id.TABLEVIEW1:
			
			changeObjectProperty(R.id.pcode,ConfigTags.PROPERTY_TYPE.HIGHLIGHTED,"1");
			changeObjectProperty(R.id.pname,ConfigTags.PROPERTY_TYPE.HIGHLIGHTED,"1");
			// pselected, Rep_Solicitado_ID and prod_cod are later sent as Rep_ProdName, Prod_ID
			// and Rep_ProdCode, and pselected is also checked by validation.
			changeObjectProperty(R.id.pselected,ConfigTags.PROPERTY_TYPE.VALUE,getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE,"tpr_prod_name"));
			changeObjectProperty(R.id.Rep_Solicitado_ID,ConfigTags.PROPERTY_TYPE.VALUE,getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE,"tpr_prod_id"));
			changeObjectProperty(R.id.prod_cod,ConfigTags.PROPERTY_TYPE.VALUE,getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE,"tpr_prod_code"));
			
			
			dismissGeneratorCustomDialog("modProdSelect");
			break;
		}
	}

	@Override
	public void onDataSourceLoaded(@Nullable CITControl clsCITControl, @NonNull String dataSourceId,@Nullable ArrayList<Object> listApiResponse, @Nullable ArrayList<Object> eventInputParams) {
		// Previous input params are dropped before this event's params are stored.
		inputParams = null;
		 setInputParams(eventInputParams);
         if(clsCITControl != null) {
			// The control carries dataSourceId only while the switch runs and is reset to null
			// afterwards.
			clsCITControl.setDataSourceId(dataSourceId);
         }
		 switch (dataSourceId) {
			case "REPUESTO_ADD":
				// A success of "1" returns to "ticket" and "0" shows the server message. Any other
				// value does nothing.
				if(getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE,"success").equalsIgnoreCase("1")){
					onBack("ticket",false,false);
				}
				if(getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE,"success").equalsIgnoreCase("0")){
					showAlert(clsCITControl.getIntId(), getResources().getString(R.string.solicitarepuesto_317869_show_alert_alert_title), getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE,"message"), getResources().getString(R.string.solicitarepuesto_317869_show_alert_alert_button_title));
				}
				break;
			}
			if(clsCITControl != null){
				clsCITControl.setDataSourceId(null);
			}
	}

	@Override
	public boolean isControlLoadEventConfigured(String control_name) {
		boolean isLoadFunctionality = false;
		// Returns true for exactly the two control names handled in onLoad's switch, compared
		// ignoring case.
		if("TABLEVIEW1".equalsIgnoreCase(control_name) || "MAIN_VIEW_solicitarepuesto".equalsIgnoreCase(control_name)){
			isLoadFunctionality = true;
		}
		return isLoadFunctionality;
	}

	public boolean validateRepuestoaddValidations(){
		boolean isValidationSucceed = false;
		ValidationHelper validationHelper = new ValidationHelper(this);
		// The checks run in order: asset, then type, then product. Only the first empty one is
		// alerted, and true is returned only when all three pass "required".
		if(!validationHelper.checkValidation(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"Asset_to_update"), "required")){
			showValidationAlert("Asset_to_update","",  getResources().getString(R.string.solicitarepuesto_asset_nserie_required_msg));
		} else if(!validationHelper.checkValidation(getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE,"PickType"), "required")){
			showValidationAlert("PickType","",  getResources().getString(R.string.solicitarepuesto_tipo_required_msg));
		} else if(!validationHelper.checkValidation(getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE,"pselected"), "required")){
			showValidationAlert("pselected","",  getResources().getString(R.string.solicitarepuesto_rep_prodname_required_msg));
		}else{
			isValidationSucceed = true;
		}
		return isValidationSucceed;
	}
}
