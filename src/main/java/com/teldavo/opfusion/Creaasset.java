/*
 * Drives one screen that creates an asset for the current ticket or links an existing serial to
 * it, through framework callbacks rather than its own control flow. The session value "opf_search"
 * acts as a mode flag: picking a found serial sets it to "ASSET", while editing the serial or
 * showing the screen clears it. The send button either calls ASSET_CREA (flag empty) or shows a
 * confirmation alert whose OK sends LINK_TIK (flag set). A product search fills a table inside a
 * dialog, and tapping a row copies that product into page fields. Responses arrive in
 * onDataSourceLoaded, which chains ticket and asset refresh calls and finally pushes the "ticket"
 * screen.
 */
package com.teldavo.opfusion;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.hiddenbrains.lib.uicontrols.HBEditText;
import com.hiddenbrains.lib.utils.common.ConfigTags;
import com.hiddenbrains.lib.utils.common.ConfigTags.PROPERTY_TYPE;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Fragment whose state lives mostly in session values and page controls read by name through
 * BaseFragment helpers, not in Java fields; only the root view and one edit text are held here.
 */
public class Creaasset extends BaseFragment {
	
	final String TAG = getClass().getName();

	/**
	 * Root view cached through getV/setV so later onCreateView calls reuse the same instance
	 * instead of inflating again.
	 */
	View mainView;
		
	//Declaration of Controls and Variables
		
		HBEditText txtNSerial;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		mainView = getV();

		// A null cached view means this is the first creation, so the layout is inflated and
		// stored; otherwise the stored view is returned as is.
		if(mainView == null) {

			// attachToRoot is false because the fragment machinery attaches the returned view to
			// the container itself.
			mainView = inflater.inflate(R.layout.creaasset, container,false);
			setV(mainView);


		}
		else{
		
			// A reused view can still have its old parent, and Android throws
			// IllegalStateException when a view that already has a parent is added again, so it is
			// detached first.
			container.removeView(mainView);
		}
		
		return mainView;
	}

   @Override
   public void onScreenLoad() {
   // The base call runs first; the lookup below must come before setFont, which dereferences
   // txtNSerial and would throw if it were still null.
   super.onScreenLoad();
   
   
   		//Initializing and Linking the Controls of Screen
		
		txtNSerial=(HBEditText)mainView.findViewById(R.id.txtNSerial);

	
	
    //Custom Font Assignment to Controls	
   	
	setFont();
}	

 private void setFont() {
	
	// The font is read from the app's assets on every screen load and applied only to the serial
	// field.
	Typeface tf= Typeface.createFromAsset(getCitCoreActivity().getAssets(), "Montserrat-Regular.ttf");

	txtNSerial.setTypeface(tf);
}
	
	@Override
	public void onViewWillAppear(){
		super.onViewWillAppear();
		// Clearing the flag each time the screen appears means the send button starts on the
		// create path until a serial is picked again.
		CITCoreActivity.saveSessionValue(getCitCoreActivity(), "opf_search", "", true);
	}
	@Override
	public void onViewDidAppear(){
		super.onViewDidAppear();
	
	}
	@Override
	public void onViewWillDisAppear(){
		super.onViewWillDisAppear();
	}
	@Override
	public void onLoad(String id,int resId,ArrayList<Object> inputParams) {
		super.onLoad(id,resId,inputParams);
		
		// Load events are dispatched only for controls that are currently visible; a hidden
		// control's load is silently skipped.
		CITControl citControl = findControlByID(id);
		
        if(((View)citControl.getControlAsObject()).getVisibility() == View.VISIBLE) {
            // Input params are stored before any handler runs so the getInputParams calls inside
            // the handlers see this event's values.
            setInputParams(inputParams);
            // Only these two ids are handled, the same two that isControlLoadEventConfigured
            // reports as configured.
            switch (resId) {

                                case  R.id.MAIN_VIEW_creaasset: {
                                    handleMainViewLoadevent();
                                } break;

                                case  R.id.tblProdSelectAsset: {
                                    handleTblprodselectassetLoadevent();
                                } break;

                default:
                    break;

            }
        }
	}
	
	/**
	 * Runs the product search only when the searchProd text passes the "required" check; otherwise
	 * a validation alert is shown and no request is made. The request pairs the session
	 * credentials with the search text, and its result is routed to tblProdSelectAsset, which
	 * shouldHandleDataToListControl lets the framework fill as a list.
	 */
	public void handleTblprodselectassetLoadevent() {
		if (validateProductsearchValidations()) {
			LinkedHashMap<String, Object> apiParams = new LinkedHashMap<>();
			addApiParams(apiParams,"uid",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"opf_uid"));
			addApiParams(apiParams,"key",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"opf_key"));
			addApiParams(apiParams,"url",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"opf_url"));
			addApiParams(apiParams,"Product_Look",getCurrentPageData("searchProd",true));
		
			handleApiCall(R.id.tblProdSelectAsset, "PRODUCT_SEARCH",AppConstants.URL_PRODUCT_SEARCH,1,AppConstants.MY_LOADING_TYPE,"Loading data...",apiParams, getInputParams(), ConfigTags.CONTROL_EVENTS.LOAD);
		
		}
	
	}
	/**
	 * Acts only when the session value Act_ASSET_FLma1 equals "1", ignoring case. It then resets
	 * the search flag, closes the product dialog and copies TikNro from the previous page into
	 * lbTik.
	 */
	public void handleMainViewLoadevent() {
		if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"Act_ASSET_FLma1").equalsIgnoreCase("1")) {
			
		
			CITCoreActivity.saveSessionValue(getCitCoreActivity(), "opf_search", "", true);
			dismissGeneratorCustomDialog("modProdSelectAsset");
			changeObjectProperty(R.id.lbTik,PROPERTY_TYPE.VALUE,getValueFromType(ConfigTags.SOURCE_TYPE.PREVIOUSPAGE,"TikNro"));
		}
	
	
	}

	@Override
	public void onEditing(CITControl clsCITControl, ArrayList<Object> inputParams){
		// Any edit to the serial clears the flag, so a typed serial goes back to the create path
		// even if a search result was picked before.
		setInputParams(inputParams);
		switch(clsCITControl.getIntId()){
			case R.id.txtNSerial: {
				
				
				CITCoreActivity.saveSessionValue(getCitCoreActivity(), "opf_search", "", true);

			} break;
		default:
		    break;
		}
	}
	@Override
	public void onPickerDone (@Nullable CITControl clsCITControl, int clickedButtonPosition, String btnTitleText, ArrayList<Object> inputParams ){
		// Only button position 1 is acted on; any other position leaves the flag untouched.
		if(clickedButtonPosition==1) {
			setInputParams(inputParams);
			switch(clsCITControl.getIntId()){
				case R.id.pkSearchBI: {
					
					// These two checks are complementary, so exactly one runs: a non-empty picked
					// value sets the flag to "ASSET", and an empty one clears it. For example,
					// picking a found serial sets "ASSET", and btEnviaRS then asks for
					// confirmation instead of creating.
					if (!TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "pkSearchBI"))) {
	
						CITCoreActivity.saveSessionValue(getCitCoreActivity(), "opf_search", "ASSET", true);
					}
					if (TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "pkSearchBI"))) {
	
						CITCoreActivity.saveSessionValue(getCitCoreActivity(), "opf_search", "", true);
					}
	
				} break;
				default:
					break;
			}
		}
	}
	@Override
    public void onClickEvent(CITControl citControl, int controlResId, View v, ArrayList< Object > inputParams) {

            setInputParams(inputParams);
		// The keyboard is hidden before every click is handled, whichever control was pressed.
		hideSoftKeyboard(v);
            switch (controlResId) {

                                case  R.id.Nav_Back: {
					
					onBack("ticket",false,true);
				} break;

                                case  R.id.btCancel: {
					
					// The search text is cleared before the dialog is dismissed, so the next
					// search starts empty.
					changeObjectProperty(R.id.searchProd,PROPERTY_TYPE.VALUE,"");
					dismissGeneratorCustomDialog("modProdSelectAsset");
				} break;

                                case  R.id.btEnviaRS: {
					
					// The flag decides the path. When it is empty, a product id and a status must
					// be present before ASSET_CREA is sent with the product, the ticket from
					// session Act_TIK, the typed serial and the status. The serial itself is not
					// checked on this path.
					if (TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"opf_search"))) {
						
					
						if (validateAssetcreaValidations()) {
							LinkedHashMap<String, Object> apiParams = new LinkedHashMap<>();
							addApiParams(apiParams,"uid",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"opf_uid"));
							addApiParams(apiParams,"key",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"opf_key"));
							addApiParams(apiParams,"url",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"opf_url"));
							addApiParams(apiParams,"Product_ID",getCurrentPageData("Prod_ID",true));
							addApiParams(apiParams,"Ticket_ID",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"Act_TIK"));
							addApiParams(apiParams,"NSerie",getCurrentPageData("txtNSerial",true));
							addApiParams(apiParams,"Estado",getCurrentPageData("pikAssetStatus",true));
						
							handleApiCall(R.id.btEnviaRS, "ASSET_CREA",AppConstants.URL_ASSET_CREA,1,AppConstants.MY_LOADING_TYPE,"Loading data...",apiParams, getInputParams(), ConfigTags.CONTROL_EVENTS.CLICK);
						
						}
					
					
					}
					// Tests the same flag with the opposite condition, so at most one branch runs
					// per click. A picked serial gets a confirmation alert here, and the
					// "btEnviaRS" case of alertButtonClicked handles the reply.
					if (!TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"opf_search"))) {
						
					
						showAlert(R.id.btEnviaRS,getResources().getString(R.string.creaasset_btenviars_show_alert_alert_title),getResources().getString(R.string.creaasset_btenviars_show_alert_alert_message),getResources().getString(R.string.creaasset_btenviars_show_alert_alert_button_title));
					}
					
				} break;

                                case  R.id.pkSearchBI: {
					
					// Searching by serial requires a non-empty txtNSerial. The result feeds the
					// pkSearchBI picker, whose done event is handled in onPickerDone.
					if (validateAssetsearchValidations()) {
						LinkedHashMap<String, Object> apiParams = new LinkedHashMap<>();
						addApiParams(apiParams,"uid",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"opf_uid"));
						addApiParams(apiParams,"key",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"opf_key"));
						addApiParams(apiParams,"url",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"opf_url"));
						addApiParams(apiParams,"Asset_Look",getCurrentPageData("txtNSerial",true));
					
						handleApiCall(R.id.pkSearchBI, "ASSET_SEARCH",AppConstants.URL_ASSET_SEARCH,1,AppConstants.MY_LOADING_TYPE,"Loading data...",apiParams, getInputParams(), ConfigTags.CONTROL_EVENTS.CLICK);
					
					}
					
				} break;

                                case R.id.pikAssetStatus: {
                               
						// "ASSET" is written to opf_param and then read back from session as the
						// Modulo argument, so the local PARAM_LIST call lists values for that
						// module.
						CITCoreActivity.saveSessionValue(getCitCoreActivity(), "opf_param","ASSET", true);
						LinkedHashMap<String, Object> apiParams = new LinkedHashMap<>();
						
						
						addApiParams(apiParams,"Modulo",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"opf_param"));
						
			

						handleLocalApiCall(R.id.pikAssetStatus,"PARAM_LIST","param_list",AppConstants.MY_LOADING_TYPE,"Loading data...",apiParams, getInputParams(), ConfigTags.CONTROL_EVENTS.CLICK);
						

                        
				} break;


                default:
                    break;
            }
	}
	@Override
	public void alertButtonClicked(@Nullable CITControl clsCITControl, @NonNull String requestId, String clickedButton, int buttonId, ArrayList<Object> inputParams){
		setInputParams(inputParams);
		// The switch is keyed by request id. Each handled case continues only when the pressed
		// button's title is "OK" (case-insensitive) and a status has been chosen.
		switch(requestId){
			

									case "btEnviaRS": {
										if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE,"selectedButtonTitle").equalsIgnoreCase("OK")) {
											
										
											if (validateLinktikValidations()) {
												LinkedHashMap<String, Object> apiParams = new LinkedHashMap<>();
												addApiParams(apiParams,"uid",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"opf_uid"));
												addApiParams(apiParams,"key",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"opf_key"));
												addApiParams(apiParams,"url",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"opf_url"));
												addApiParams(apiParams,"Ticket_ID",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"Act_TIK"));
												addApiParams(apiParams,"NSerie",getCurrentPageData("txtNSerial",true));
												// Flag_action is sent as the fixed string "0" on
												// both link paths.
												addApiParams(apiParams,"Flag_action","0");
												addApiParams(apiParams,"Asset_status",getCurrentPageData("pikAssetStatus",true));
											
												handleApiCall(R.id.btEnviaRS, "LINK_TIK",AppConstants.URL_LINK_TIK,1,AppConstants.MY_LOADING_TYPE,"Loading data...",apiParams, getInputParams(), ConfigTags.CONTROL_EVENTS.ALERT_BUTTON_CLICKED);
											
											}
										
										}
									} break;
									// Requests with id "ASSET_CREA" get the same LINK_TIK request
									// as the confirmation above; only the control id tagged on the
									// call differs.
									case "ASSET_CREA": {
										if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE,"selectedButtonTitle").equalsIgnoreCase("OK")) {
											
										
											if (validateLinktikValidations()) {
												LinkedHashMap<String, Object> apiParams = new LinkedHashMap<>();
												addApiParams(apiParams,"uid",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"opf_uid"));
												addApiParams(apiParams,"key",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"opf_key"));
												addApiParams(apiParams,"url",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"opf_url"));
												addApiParams(apiParams,"Ticket_ID",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"Act_TIK"));
												addApiParams(apiParams,"NSerie",getCurrentPageData("txtNSerial",true));
												addApiParams(apiParams,"Flag_action","0");
												addApiParams(apiParams,"Asset_status",getCurrentPageData("pikAssetStatus",true));
											
												handleApiCall(clsCITControl.getIntId(), "LINK_TIK",AppConstants.URL_LINK_TIK,1,AppConstants.MY_LOADING_TYPE,"Loading data...",apiParams, getInputParams(), ConfigTags.CONTROL_EVENTS.ALERT_BUTTON_CLICKED);
											
											}
										
										}
									} break;
		default:
		break;
		}
	}
	
	@Override
	public void onEndEditing(CITControl clsCITControl, ArrayList<Object> inputParams) throws HBException{
		// A finished, non-empty product search clears SEARCH_BAR1, starts the product load and
		// then opens the dialog. An empty search does nothing.
		setInputParams(inputParams);
		switch(clsCITControl.getIntId()){

				
							case R.id.searchProd: {
				
				if (!TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "searchProd"))) {
					changeObjectProperty(R.id.SEARCH_BAR1,PROPERTY_TYPE.VALUE,"");
					handleTblprodselectassetLoadevent();
					showCustomDialog(R.id.searchProd, "modProdSelectAsset", false, true, getInputParams());
				}
			} break;
					default:
				    break;
				}
	}
	
	@Override
	public void onSearchCancelled(CITControl clsCITControl, ArrayList<Object> inputParams) throws HBException{
		setInputParams(inputParams);
		switch(clsCITControl.getIntId()){
							case R.id.searchProd: {
				
				// Clears all four selection fields so that no stale product id stays on the page.
				// With Prod_ID empty, validateAssetcreaValidations then blocks ASSET_CREA until a
				// new product is chosen.
				changeObjectProperty(R.id.pselected,PROPERTY_TYPE.VALUE,"");
				changeObjectProperty(R.id.Prod_ID,PROPERTY_TYPE.VALUE,"");
				changeObjectProperty(R.id.prod_cod,PROPERTY_TYPE.VALUE,"");
				changeObjectProperty(R.id.psCategory,PROPERTY_TYPE.VALUE,"");
			} break;
		default:
		    break;
		}
	}
	@Override
	public void onCitSearchClicked(CITControl clsCITControl, ArrayList<Object> inputParams) throws HBException{
	setInputParams(inputParams);
		switch(clsCITControl.getIntId()){
							case R.id.searchProd: {
				
				if (!TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "searchProd"))) {
					changeObjectProperty(R.id.SEARCH_BAR1,PROPERTY_TYPE.VALUE,"");
					((View)findControlByID("tblProdSelectAsset").getControlAsObject()).setVisibility(View.VISIBLE);
					handleTblprodselectassetLoadevent();
					showCustomDialog(R.id.searchProd, "modProdSelectAsset", false, true, getInputParams());
				}
			} break;
		default:
		    break;
		}
	}
				
	
	@Override
	public void onTextClear(CITControl clsCITControl, ArrayList<Object> inputParams) {
		setInputParams(inputParams);
		switch(clsCITControl.getIntId()){
	            case  R.id.searchProd: {
				
							// Same reset as onSearchCancelled: clearing the search text also drops
							// the chosen product's name, id, code and category.
							changeObjectProperty(R.id.pselected,PROPERTY_TYPE.VALUE,"");
				
							changeObjectProperty(R.id.Prod_ID,PROPERTY_TYPE.VALUE,"");
				
							changeObjectProperty(R.id.prod_cod,PROPERTY_TYPE.VALUE,"");
				
							changeObjectProperty(R.id.psCategory,PROPERTY_TYPE.VALUE,"");
				} break;
		default:
		    break;
		}
	}
	@Override
	public void onDataSourceLoaded(@Nullable CITControl clsCITControl, @NonNull String requestId,@Nullable ArrayList<Object> listApiResponse, @Nullable ArrayList<Object> eventInputParams){
		// The inherited input params are reset before this event's params are set, so nothing from
		// an earlier event leaks into the calls below.
		inputParams = null;
		setInputParams(eventInputParams);
        // The data source id is set for the duration of this handling and cleared again at the end
        // of the method.
        if(null!=clsCITControl) clsCITControl.setDataSourceId(requestId);
		switch(requestId){

			

			// After a successful link, the ticket is reloaded locally with Recargar "1" and the
			// device's current date and time; that reply arrives as TICKET_FILL_FULL.
			case "LINK_TIK": {
						LinkedHashMap<String, Object> apiParams = new LinkedHashMap<>();
						addApiParams(apiParams,"Ticket_ID",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"Act_TIK"));
						addApiParams(apiParams,"uid",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"opf_uid"));
						addApiParams(apiParams,"key",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"opf_key"));
						addApiParams(apiParams,"url",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"opf_url"));
						addApiParams(apiParams,"fupdate",getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE,"DEVICE_CURRENT_DATE_AND_TIME"));
						addApiParams(apiParams,"fupdate_date",getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE,"DEVICE_CURRENT_DATE"));
						addApiParams(apiParams,"Recargar","1");
			
						handleLocalApiCall(clsCITControl.getIntId(), "TICKET_FILL_FULL","ticket_fill_full",AppConstants.MY_LOADING_TYPE,"Loading data...",apiParams, getInputParams(), ConfigTags.CONTROL_EVENTS.DATASOURCE_LOADED);
		} break;
		case "ASSET_CREA": {
			// The result code picks the outcome: "2" and "1" each show their own alert, "0" is
			// success, and any other value, including an empty one, does nothing.
			if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE,"Result").equalsIgnoreCase("2")) {
				
			
				showAlert(clsCITControl.getIntId(),getResources().getString(R.string.creaasset_321110_show_alert_alert_title),getResources().getString(R.string.creaasset_321110_show_alert_alert_message),getResources().getString(R.string.creaasset_321110_show_alert_alert_button_title));
			}
			if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE,"Result").equalsIgnoreCase("1")) {
				
			
				showAlert(clsCITControl.getIntId(),getResources().getString(R.string.creaasset_321110_show_alert_alert_title_85431238),getResources().getString(R.string.creaasset_321110_show_alert_alert_message_85431239),getResources().getString(R.string.creaasset_321110_show_alert_alert_button_title_85431240));
			}
			if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE,"Result").equalsIgnoreCase("0")) {
				
			
				// The returned serial is saved in session as Act_ASSET and shown in the field. The
				// asset reload below then reads Act_ASSET back, so this save must happen first.
				CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Act_ASSET", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE,"NSerie"),true);
				changeObjectProperty(R.id.txtNSerial,PROPERTY_TYPE.VALUE,getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE,"NSerie"));
				LinkedHashMap<String, Object> apiParams = new LinkedHashMap<>();
				addApiParams(apiParams,"Ticket_ID",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"Act_TIK"));
				addApiParams(apiParams,"uid",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"opf_uid"));
				addApiParams(apiParams,"key",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"opf_key"));
				addApiParams(apiParams,"url",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"opf_url"));
				addApiParams(apiParams,"fupdate",getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE,"DEVICE_CURRENT_DATE_AND_TIME"));
				addApiParams(apiParams,"fupdate_date",getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE,"DEVICE_CURRENT_DATE"));
				addApiParams(apiParams,"Recargar","1");
			
				// Two local refreshes follow: the ticket with Recargar "1" and the new asset with
				// Recargar "0". Only the ticket reply leads to navigation.
				handleLocalApiCall(clsCITControl.getIntId(), "TICKET_FILL_FULL","ticket_fill_full",AppConstants.MY_LOADING_TYPE,"Loading data...",apiParams, getInputParams(), ConfigTags.CONTROL_EVENTS.DATASOURCE_LOADED);
			
				LinkedHashMap<String, Object> apiParams2 = new LinkedHashMap<>();
				addApiParams(apiParams2,"ASSET_NS",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"Act_ASSET"));
				addApiParams(apiParams2,"uid",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"opf_uid"));
				addApiParams(apiParams2,"key",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"opf_key"));
				addApiParams(apiParams2,"url",getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"opf_url"));
				addApiParams(apiParams2,"fupdate",getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE,"DEVICE_CURRENT_DATE_AND_TIME"));
				addApiParams(apiParams2,"fupdate_date",getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE,"DEVICE_CURRENT_DATE"));
				addApiParams(apiParams2,"Recargar","0");
			
				handleLocalApiCall(clsCITControl.getIntId(), "ASSET_FILL_FULL","asset_fill_full",AppConstants.MY_LOADING_TYPE,"Loading data...",apiParams2, getInputParams(), ConfigTags.CONTROL_EVENTS.DATASOURCE_LOADED);
			
			}
		} break;
		case "TICKET_FILL_FULL": {
			// Any TICKET_FILL_FULL reply pushes the ticket screen, so both the link path and a
			// successful create end on that screen.
			redirect("ticket",  getCitCoreActivity().getFragmentFromLayout("ticket"), "push", true, false, false, false);
		} break;
		default:
			break;
		}
        if(clsCITControl!=null) clsCITControl.setDataSourceId(null);
	}
	
	@Override
	public boolean shouldHandleDataToListControl(String citControlId){
		// Only the product table takes list data from responses; the check ignores case.
		return "tblProdSelectAsset".equalsIgnoreCase(citControlId);
	}
	
@Override
	public boolean isControlLoadEventConfigured(String citControlId){
		return "tblProdSelectAsset".equalsIgnoreCase(citControlId) || "MAIN_VIEW_creaasset".equalsIgnoreCase(citControlId);
	}
		
	
	
	@Override
	public void showCustomDialog(int controlId,String modelViewName,boolean isAutoCancelable,boolean isFullScreen,ArrayList<Object> inputParams) {
		
        // The dialog layout name is the fragment layout name, "_" and the dialog name, all
        // lowercased. For example, "creaasset" plus "modProdSelectAsset" gives
        // "creaasset_modprodselectasset".
        String modelViewLayoutName =  (getFragmentLayoutName()+"_"+modelViewName).toLowerCase();
        ModelViewDetails modelViewDetails = getActionHandler().getGeneratorCustomDialog(controlId,modelViewName, CITResourceUtils.getlayoutIdFromName(getCitCoreActivity(),modelViewLayoutName),isAutoCancelable,isFullScreen,inputParams);
        if(null!=modelViewDetails) {
            Dialog dialog = modelViewDetails.getDialog();
            View dialogView = modelViewDetails.getModelView();
            // The dialog is shown only when the helper returned details with both a dialog and a
            // view; otherwise nothing appears and no error is raised.
            if(null!=dialog && null!=dialogView){
                if(modelViewDetails.isShouldInitControl() && modelViewLayoutName.equalsIgnoreCase("creaasset_modprodselectasset")) {
                }
                 dialog.show();
            }
        }
    }
     
     @Override
	public void onTableSelectRow(final CITControl clsCITControl, int controlResId, final View listingViewObject, final int position, View childView, ArrayList<Object> inputParams){
		setInputParams(inputParams);
		// Controls are generated on the tapped row's child view before the values below are copied
		// from it.
		getGeneratorHelper().generateCITControl(null,(ViewGroup) childView,false,clsCITControl.getStrIdText());
		
        switch (clsCITControl.getIntId()) {
					case R.id.tblProdSelectAsset: {
					
							// The row's code, name and category are highlighted, and the product's
							// name, id, code and category are copied into page fields. Prod_ID is
							// the value that ASSET_CREA later sends and requires.
							changeObjectProperty(R.id.pcode, PROPERTY_TYPE.HIGHLIGHTED, "1");
					
							changeObjectProperty(R.id.pname, PROPERTY_TYPE.HIGHLIGHTED, "1");
					
							changeObjectProperty(R.id.pselected, PROPERTY_TYPE.VALUE, getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE,"Product_Name"));
					
							changeObjectProperty(R.id.Prod_ID, PROPERTY_TYPE.VALUE, getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE,"Product_ID"));
					
							changeObjectProperty(R.id.prod_cod, PROPERTY_TYPE.VALUE, getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE,"Product_Code"));
					
							changeObjectProperty(R.id.pCategory, PROPERTY_TYPE.HIGHLIGHTED, "1");
					
							changeObjectProperty(R.id.psCategory, PROPERTY_TYPE.VALUE, getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE,"Product_Category"));
					
							// Closing the dialog ends the selection; the chosen product stays in
							// the page fields until the search is cleared or cancelled.
							dismissGeneratorCustomDialog("modProdSelectAsset");
			} break;

				default:
					break;
				}
	
	}

	/**
	 * Each validator returns false at the first rule that fails and shows an alert on that field,
	 * so at most one message appears per call.
	 */
	public boolean validateAssetsearchValidations(){
		
				ValidationHelper validationHelper = new ValidationHelper(this);
               if(! validationHelper.checkValidation(getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "txtNSerial"),"required")){
					showValidationAlert("txtNSerial","",getResources().getString(R.string.creaasset_asset_look_required_msg));
					return false;
				}
		return true;
	}
	/**
	 * Requires a status; both link paths in alertButtonClicked depend on this check.
	 */
	public boolean validateLinktikValidations(){
		
				ValidationHelper validationHelper = new ValidationHelper(this);
               if(! validationHelper.checkValidation(getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "pikAssetStatus"),"required")){
					showValidationAlert("pikAssetStatus","",getResources().getString(R.string.creaasset_asset_status_required_msg));
					return false;
				}
		return true;
	}
	public boolean validateAssetcreaValidations(){
		
				ValidationHelper validationHelper = new ValidationHelper(this);
               // Product id is checked before status, so if both are empty only the product
               // message is shown and the status check is never reached.
               if(! validationHelper.checkValidation(getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "Prod_ID"),"required")){
					showValidationAlert("Prod_ID","",getResources().getString(R.string.creaasset_product_id_required_msg));
					return false;
				}
               if(! validationHelper.checkValidation(getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "pikAssetStatus"),"required")){
					showValidationAlert("pikAssetStatus","",getResources().getString(R.string.creaasset_estado_required_msg));
					return false;
				}
		return true;
	}
	public boolean validateProductsearchValidations(){
		
				ValidationHelper validationHelper = new ValidationHelper(this);
               // Guards the product search: an empty search text shows the product-required
               // message and stops the load.
               if(! validationHelper.checkValidation(getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "searchProd"),"required")){
					showValidationAlert("searchProd","",getResources().getString(R.string.creaasset_product_look_required_msg));
					return false;
				}
		return true;
	}
	
}
