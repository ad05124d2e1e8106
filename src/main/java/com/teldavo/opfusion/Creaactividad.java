/*
 * Drives the screen for creating a new activity on a ticket, as a fragment whose events come from
 * the base class. On load it clears the session keys opf_param and pdf_template_id and copies
 * three previous-page values into labels. The address and type pickers store a module code in
 * opf_param and request PARAM_LIST with it; picking an address also stores a template id in
 * session. The contact modal fills CTO, and the send button validates the form and issues
 * ADD_CITA. The response to ADD_CITA either shows an alert or returns to the ticket screen.
 */
package com.teldavo.opfusion;

import android.app.Dialog;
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
import com.hiddenbrains.lib.config.validationhandler.ValidationHelper;
import com.hiddenbrains.lib.uicontrols.CITControl;
import com.hiddenbrains.lib.utils.common.ConfigTags;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Screen fragment whose state lives in the shared session and in page controls, read through
 * getStringValueFromType and getValueFromType rather than through fields of its own.
 */
public class Creaactividad
extends BaseFragment {

	/**
	 * Root view kept between onCreateView calls, so the layout is inflated once and the same view
	 * tree is handed back after that.
	 */
	View mainView;
	final String TAG = getClass().getName();

	
	/**
	 * Reuses the view stored in the base class when there is one. Before that view is returned it
	 * is removed from the container, because Android will not attach a view that still has a
	 * parent. Otherwise it inflates R.layout.creaactividad and stores the result with setV.
	 */
	@Nullable
	@Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		mainView = getV();
		if (mainView == null) {
			mainView =	inflater.inflate(R.layout.creaactividad, container, false);
			setV(mainView);
		} else { 
			container.removeView(mainView);
		}

		return mainView;
	}

    /**
     * onScreenLoad and the three appear and disappear hooks below only call the base class and do
     * no screen-specific work.
     */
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
	
	
    /**
     * Load events from controls that are not VISIBLE are dropped before inputParams is stored.
     * Only MAIN_VIEW_creaactividad is handled, the same id that isControlLoadEventConfigured
     * reports.
     */
    @Override
    public void onLoad(String citControlId, int citResId, ArrayList<Object> inputParams) {

        super.onLoad(citControlId, citResId, inputParams);
		if (((View) findControlByID(citControlId).getControlAsObject()).getVisibility() != View.VISIBLE)
			return;
		setInputParams(inputParams);
        switch (citResId) {			
			case R.id.MAIN_VIEW_creaactividad:
				handleMainViewLoadevent();
				break;
        }
    }
    /**
     * Blanking pdf_template_id here means a template chosen on an earlier visit cannot pass the
     * required check in validateAddcitaValidations; an address must be picked again. The three
     * values come from the page that opened this one.
     */
    public void handleMainViewLoadevent() {
        CITCoreActivity.saveSessionValue( getCitCoreActivity(), "opf_param", "", true );
        CITCoreActivity.saveSessionValue( getCitCoreActivity(), "pdf_template_id", "", true );
        changeObjectProperty(R.id.Nav_subTitle, ConfigTags.PROPERTY_TYPE.VALUE, getValueFromType( ConfigTags.SOURCE_TYPE.PREVIOUSPAGE, "TikNro" ));
        changeObjectProperty(R.id.CTA, ConfigTags.PROPERTY_TYPE.VALUE, getValueFromType( ConfigTags.SOURCE_TYPE.PREVIOUSPAGE, "Account" ));
        changeObjectProperty(R.id.CTO, ConfigTags.PROPERTY_TYPE.VALUE, getValueFromType( ConfigTags.SOURCE_TYPE.PREVIOUSPAGE, "CTO" ));
    }

	
	
	/**
	 * Only clickedButtonPosition 1 is acted on. For example, position 0 returns at once without
	 * storing inputParams or changing any control.
	 */
	@Override
	public void onPickerDone(@Nullable CITControl clsCITControl, int clickedButtonPosition, String btnTitleText, ArrayList<Object> inputParams) {

		if (clickedButtonPosition != 1)
			return;
		setInputParams(inputParams);
		switch (clsCITControl.getIntId()){			
			// After a start or end date is picked, its text colour becomes rgba(255,255,0,1) to
			// mark the field as set.
			case R.id.pikFStart:
				changeObjectProperty(R.id.FStart, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(255,255,0,1)");
				break;

			case R.id.pikFEnd:
				changeObjectProperty(R.id.FEnd, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(255,255,0,1)");
				break;

			case R.id.pikAddress:
				// When the picked address is not empty, the response field tp_id_modulo goes into
				// session as pdf_template_id. That value later becomes the FlagDir API parameter
				// and the last rule checked by validateAddcitaValidations.
				if ( !TextUtils.isEmpty( getStringValueFromType( ConfigTags.SOURCE_TYPE.CURRENTPAGE, "pikAddress" ) ) ) {
                    CITCoreActivity.saveSessionValue( getCitCoreActivity(), "pdf_template_id", getStringValueFromType( ConfigTags.SOURCE_TYPE.RESPONSE, "tp_id_modulo" ), true );
                }

				break;
        }
	}

	
	/**
	 * Stores inputParams and hides the soft keyboard before dispatching, so every branch below
	 * sees the current parameters through getInputParams.
	 */
	@Override
	public void onClickEvent(CITControl ctrl,int resourceID,View v,ArrayList<Object> inputParams) {

        setInputParams(inputParams);
		hideSoftKeyboard(v);
		switch (resourceID) {			

			case R.id.Nav_Back:
				//redirect (Target: ticket, source: Push)
				redirect( "ticket", getCitCoreActivity().getFragmentFromLayout( "ticket" ), "push", true, false, false, false );
				break;
				
			// Closes the contact modal and leaves CTO as it was.
			case R.id.btCancel:
				dismissGeneratorCustomDialog("modContact");
				break;
				
			case R.id.btEnviaRS:
				// The && short-circuits, so validation and its alerts run only when CTO has a
				// value. Three outcomes follow: CTO set and valid sends ADD_CITA, CTO set but
				// invalid shows the first failing validation alert, and CTO empty skips this block
				// and triggers the alert below.
				if ( !TextUtils.isEmpty( getStringValueFromType( ConfigTags.SOURCE_TYPE.CURRENTPAGE, "CTO" ) ) && validateAddcitaValidations()) {
                    // The LinkedHashMap keeps insertion order, so parameters are added in the
                    // order written. Sources are the session (credentials, Act_TIK,
                    // pdf_template_id), page controls, and the device clock.
                    LinkedHashMap<String, Object> mapInputParams5 = new LinkedHashMap<>();
                    addApiParams( mapInputParams5, "uid", getValueFromType( ConfigTags.SOURCE_TYPE.SESSION, "opf_uid" ) );
                    addApiParams( mapInputParams5, "key", getValueFromType( ConfigTags.SOURCE_TYPE.SESSION, "opf_key" ) );
                    addApiParams( mapInputParams5, "url", getValueFromType( ConfigTags.SOURCE_TYPE.SESSION, "opf_url" ) );
                    addApiParams( mapInputParams5, "Tik_ID", getValueFromType( ConfigTags.SOURCE_TYPE.SESSION, "Act_TIK" ) );
                    addApiParams( mapInputParams5, "cita_Category", getCurrentPageData( "pikTypeCal", true ) );
                    addApiParams( mapInputParams5, "new_F_start", getCurrentPageData( "FStart", true ) );
                    addApiParams( mapInputParams5, "new_F_fin", getCurrentPageData( "FEnd", true ) );
                    addApiParams( mapInputParams5, "email", getCurrentPageData( "txtEmail", true ) );
                    addApiParams( mapInputParams5, "telefono", getCurrentPageData( "txtPhone", true ) );
                    addApiParams( mapInputParams5, "nombres", getCurrentPageData( "txtNames", true ) );
                    addApiParams( mapInputParams5, "fupdate", getValueFromType( ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE_AND_TIME" ) );
                    addApiParams( mapInputParams5, "fupdate_date", getValueFromType( ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE" ) );
                    addApiParams( mapInputParams5, "Apellido", getCurrentPageData( "txtApellidos", true ) );
                    addApiParams( mapInputParams5, "FlagDir", getValueFromType( ConfigTags.SOURCE_TYPE.SESSION, "pdf_template_id" ) );
                    // The reply comes back through onDataSourceLoaded under the data source id
                    // ADD_CITA.
                    handleLocalApiCall(R.id.btEnviaRS, "ADD_CITA", "add_cita", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams5, getInputParams(), ConfigTags.CONTROL_EVENTS.CLICK);
                }
                // The same CTO test, negated, so this alert appears only when the block above was
                // skipped because CTO was empty.
                if ( TextUtils.isEmpty( getStringValueFromType( ConfigTags.SOURCE_TYPE.CURRENTPAGE, "CTO" ) ) ) {
                    showAlert(R.id.btEnviaRS,  getResources().getString(R.string.creaactividad_btenviars_show_alert_alert_title), getResources().getString(R.string.creaactividad_btenviars_show_alert_alert_message), getResources().getString(R.string.creaactividad_btenviars_show_alert_alert_button_title));
                }

				break;
				
			// Opens the modal named modContact; showCustomDialog maps that name to a layout.
			case R.id.btAddContact:
				showCustomDialog(R.id.btAddContact, "modContact", false, false, getInputParams());
				break;
				
			// Picks the module code from the session language. The tested values (Spanish, French,
			// Portuguese, English, "0", empty) differ even ignoring case, so at most one branch
			// runs. For example, "french" saves DIR_FR and sends PARAM_LIST with Modulo DIR_FR,
			// while a language not in the list sends nothing.
			case R.id.pikAddress:
				if ( getStringValueFromType( ConfigTags.SOURCE_TYPE.SESSION, "opf_usr_Language" ).equalsIgnoreCase( "Spanish" ) ) {
					CITCoreActivity.saveSessionValue( getCitCoreActivity(), "opf_param", "DIR_SP", true );
                    LinkedHashMap<String, Object> mapInputParams0 = new LinkedHashMap<>();
                    // Modulo is read back from the session right after being saved, so it equals
                    // the code just stored.
                    addApiParams( mapInputParams0, "Modulo", getValueFromType( ConfigTags.SOURCE_TYPE.SESSION, "opf_param" ) );
                    handleLocalApiCall(R.id.pikAddress, "PARAM_LIST", "param_list", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams0, getInputParams(), ConfigTags.CONTROL_EVENTS.CLICK);
                }

				if ( getStringValueFromType( ConfigTags.SOURCE_TYPE.SESSION, "opf_usr_Language" ).equalsIgnoreCase( "French" ) ) {
					CITCoreActivity.saveSessionValue( getCitCoreActivity(), "opf_param", "DIR_FR", true );
                    LinkedHashMap<String, Object> mapInputParams1 = new LinkedHashMap<>();
                    addApiParams( mapInputParams1, "Modulo", getValueFromType( ConfigTags.SOURCE_TYPE.SESSION, "opf_param" ) );
                    handleLocalApiCall(R.id.pikAddress, "PARAM_LIST", "param_list", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams1, getInputParams(), ConfigTags.CONTROL_EVENTS.CLICK);
                }

				if ( getStringValueFromType( ConfigTags.SOURCE_TYPE.SESSION, "opf_usr_Language" ).equalsIgnoreCase( "Portuguese" ) ) {
					CITCoreActivity.saveSessionValue( getCitCoreActivity(), "opf_param", "DIR_PR", true );
                    LinkedHashMap<String, Object> mapInputParams2 = new LinkedHashMap<>();
                    addApiParams( mapInputParams2, "Modulo", getValueFromType( ConfigTags.SOURCE_TYPE.SESSION, "opf_param" ) );
                    handleLocalApiCall(R.id.pikAddress, "PARAM_LIST", "param_list", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams2, getInputParams(), ConfigTags.CONTROL_EVENTS.CLICK);
                }

				// English, the value "0" and an empty language all fall back to DIR_EN.
				if ( getStringValueFromType( ConfigTags.SOURCE_TYPE.SESSION, "opf_usr_Language" ).equalsIgnoreCase( "English" ) || getStringValueFromType( ConfigTags.SOURCE_TYPE.SESSION, "opf_usr_Language" ).equalsIgnoreCase( "0" ) || TextUtils.isEmpty( getStringValueFromType( ConfigTags.SOURCE_TYPE.SESSION, "opf_usr_Language" ) ) ) {
					CITCoreActivity.saveSessionValue( getCitCoreActivity(), "opf_param", "DIR_EN", true );
                    LinkedHashMap<String, Object> mapInputParams3 = new LinkedHashMap<>();
                    addApiParams( mapInputParams3, "Modulo", getValueFromType( ConfigTags.SOURCE_TYPE.SESSION, "opf_param" ) );
                    handleLocalApiCall(R.id.pikAddress, "PARAM_LIST", "param_list", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams3, getInputParams(), ConfigTags.CONTROL_EVENTS.CLICK);
                }

				break;
				
			case R.id.pikTypeCal:
				// The type picker always requests module CAL, whatever the language.
				CITCoreActivity.saveSessionValue( getCitCoreActivity(), "opf_param", "CAL", true );
                LinkedHashMap<String, Object> mapInputParams4 = new LinkedHashMap<>();
                addApiParams( mapInputParams4, "Modulo", getValueFromType( ConfigTags.SOURCE_TYPE.SESSION, "opf_param" ) );
                handleLocalApiCall(R.id.pikTypeCal, "PARAM_LIST", "param_list", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams4, getInputParams(), ConfigTags.CONTROL_EVENTS.CLICK);
                break;
				
			case R.id.btGo:
				// clickBtgoCase1 and clickBtgoCase2 are exact opposites, so each tap either shows
				// the missing-data alert or copies the email, never both.
				if (clickBtgoCase1()) {
                    showAlert(R.id.btGo,  getResources().getString(R.string.creaactividad_btgo_show_alert_alert_title), getResources().getString(R.string.creaactividad_btgo_show_alert_alert_message), getResources().getString(R.string.creaactividad_btgo_show_alert_alert_button_title));
                }

				if (clickBtgoCase2()) {
                    // Putting txtEmail into CTO and closing the modal makes CTO non-empty, which
                    // lets btEnviaRS go on to validation.
                    changeObjectProperty(R.id.CTO, ConfigTags.PROPERTY_TYPE.VALUE, getValueFromType( ConfigTags.SOURCE_TYPE.CURRENTPAGE, "txtEmail" ));
                    dismissGeneratorCustomDialog("modContact");
                }

				break;
        }

    }

    /**
     * The modal layout name is the fragment layout name, an underscore and the modal name, in
     * lower case. If the fragment layout is creaactividad, modContact gives
     * creaactividad_modcontact. The dialog is shown only when the details, the dialog and the
     * model view are all non-null.
     */
    @Override
    public void showCustomDialog(int resourceID, String modalName, boolean autoCancelable,boolean fullScreen, ArrayList<Object> inputParams) {


        String modelViewLayoutName = (getFragmentLayoutName() + "_" + modalName).toLowerCase();
        ModelViewDetails mModelViewDetails =  getActionHandler().getGeneratorCustomDialog(
                resourceID, modalName, CITResourceUtils.getlayoutIdFromName(getCitCoreActivity(), modelViewLayoutName),
                autoCancelable, fullScreen,inputParams);

        if (mModelViewDetails!=null) {

            Dialog mDialog = mModelViewDetails.getDialog();
            View mModelView= mModelViewDetails.getModelView();
            if(mDialog!=null && mModelView!=null) {

                if (mModelViewDetails.isShouldInitControl()) {
                    if ("creaactividad_modcontact".equalsIgnoreCase(modelViewLayoutName)) {
                    }
                }

                mDialog.show();
            }
        }
    }

    /**
     * Replaces inputParams with the event's parameters. The control is tagged with the data source
     * id while the response is handled and untagged afterwards.
     */
    @Override
    public void onDataSourceLoaded(@Nullable CITControl tempControl, @NonNull String dataSourceId, @Nullable ArrayList<Object> servicesDataList, @Nullable  ArrayList<Object> eventInputParams) {

        inputParams = null;
		setInputParams(eventInputParams);

		if (tempControl != null) {
			tempControl.setDataSourceId(dataSourceId);
		}
		switch (dataSourceId) {			
			case "ADD_CITA" :
				// Result "1" and "2" both show an alert with the same title and button but
				// different messages. Result "0" goes back to the ticket screen, and any other
				// value does nothing.
				if ( getStringValueFromType( ConfigTags.SOURCE_TYPE.RESPONSE, "Result" ).equalsIgnoreCase( "1" ) ) {
                    showAlert(tempControl.getIntId(),  getResources().getString(R.string.creaactividad_321082_show_alert_alert_title), getResources().getString(R.string.creaactividad_321082_show_alert_alert_message), getResources().getString(R.string.creaactividad_321082_show_alert_alert_button_title));
                }

				if ( getStringValueFromType( ConfigTags.SOURCE_TYPE.RESPONSE, "Result" ).equalsIgnoreCase( "2" ) ) {
                    showAlert(tempControl.getIntId(),  getResources().getString(R.string.creaactividad_321082_show_alert_alert_title), getResources().getString(R.string.creaactividad_321082_show_alert_alert_message_85429915), getResources().getString(R.string.creaactividad_321082_show_alert_alert_button_title));
                }

				if ( getStringValueFromType( ConfigTags.SOURCE_TYPE.RESPONSE, "Result" ).equalsIgnoreCase( "0" ) ) {
					//redirect (Target: ticket, source: Push)
					redirect( "ticket", getCitCoreActivity().getFragmentFromLayout( "ticket" ), "push", true, false, false, false );
				}

				break;
		}
		
		// Resetting the id keeps the control from carrying this data source id into later events.
		if (tempControl != null) {
			tempControl.setDataSourceId(null);
		}
	}

	
	/**
	 * The comparison ignores case, so "main_view_creaactividad" also matches. No other control has
	 * a load event.
	 */
	@Override
	public boolean isControlLoadEventConfigured(String controlId) {

		return "MAIN_VIEW_creaactividad".equalsIgnoreCase(controlId);

	}
	
	/**
	 * True when any of the four contact fields (names, email, phone, surnames) is empty.
	 */
	private boolean clickBtgoCase1() {

		return ((TextUtils.isEmpty( getStringValueFromType( ConfigTags.SOURCE_TYPE.CURRENTPAGE, "txtNames" ) )) || (TextUtils.isEmpty( getStringValueFromType( ConfigTags.SOURCE_TYPE.CURRENTPAGE, "txtEmail" ) )) || (TextUtils.isEmpty( getStringValueFromType( ConfigTags.SOURCE_TYPE.CURRENTPAGE, "txtPhone" ) )) || (TextUtils.isEmpty( getStringValueFromType( ConfigTags.SOURCE_TYPE.CURRENTPAGE, "txtApellidos" ) )) );

	}
	
	/**
	 * True only when all four contact fields have text, which by De Morgan's law is the exact
	 * negation of clickBtgoCase1.
	 */
	private boolean clickBtgoCase2() {

		return ((!TextUtils.isEmpty( getStringValueFromType( ConfigTags.SOURCE_TYPE.CURRENTPAGE, "txtNames" ) )) && (!TextUtils.isEmpty( getStringValueFromType( ConfigTags.SOURCE_TYPE.CURRENTPAGE, "txtEmail" ) )) && (!TextUtils.isEmpty( getStringValueFromType( ConfigTags.SOURCE_TYPE.CURRENTPAGE, "txtPhone" ) )) && (!TextUtils.isEmpty( getStringValueFromType( ConfigTags.SOURCE_TYPE.CURRENTPAGE, "txtApellidos" ) )) );

	}
	
	
	/**
	 * The do/while(false) lets each failed rule break to the single return, so only the first
	 * failure shows an alert. Rules run in this order: category, start date, end date, email
	 * format, then pdf_template_id. For example, an empty FStart together with a bad email shows
	 * only the FStart alert and returns false.
	 */
	public boolean validateAddcitaValidations() {

		boolean bReturnResult = false;
		ValidationHelper clsValidationHelper = new ValidationHelper(this);
		do {
			if (!clsValidationHelper.checkValidation(getStringValueFromType( ConfigTags.SOURCE_TYPE.CURRENTPAGE, "pikTypeCal" ), "required")) {
				showValidationAlert("pikTypeCal", "", getResources().getString(R.string.creaactividad_cita_category_required_msg));
				break;
			}
			if (!clsValidationHelper.checkValidation(getStringValueFromType( ConfigTags.SOURCE_TYPE.CURRENTPAGE, "FStart" ), "required")) {
				showValidationAlert("FStart", "", getResources().getString(R.string.creaactividad_new_f_start_required_msg));
				break;
			}
			if (!clsValidationHelper.checkValidation(getStringValueFromType( ConfigTags.SOURCE_TYPE.CURRENTPAGE, "FEnd" ), "required")) {
				showValidationAlert("FEnd", "", getResources().getString(R.string.creaactividad_new_f_fin_required_msg));
				break;
			}
			if (!clsValidationHelper.checkValidation(getStringValueFromType( ConfigTags.SOURCE_TYPE.CURRENTPAGE, "txtEmail" ), "email")) {
				showValidationAlert("txtEmail", "", getResources().getString(R.string.creaactividad_email_email_msg));
				break;
			}
			// This rule reads the session rather than the page. It passes only after an address
			// pick in this visit has stored tp_id_modulo, because the load handler blanks the
			// value.
			if (!clsValidationHelper.checkValidation(getStringValueFromType( ConfigTags.SOURCE_TYPE.SESSION, "pdf_template_id" ), "required")) {
				showValidationAlert("pdf_template_id", "", getResources().getString(R.string.creaactividad_flagdir_required_msg));
				break;
			}
			bReturnResult = true;
		} while (false);

		return bReturnResult;
	}

}
