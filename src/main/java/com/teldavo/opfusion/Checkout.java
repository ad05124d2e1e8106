package com.teldavo.opfusion;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldavo.citapp.BaseFragment;
import com.teldavo.screennavigation.CITCoreActivity;
import com.hiddenbrains.lib.config.validationhandler.ValidationHelper;
import com.hiddenbrains.lib.uicontrols.CITControl;
import com.hiddenbrains.lib.utils.common.ConfigTags;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class Checkout extends BaseFragment {

    final String TAG = getClass().getName();
	View mainView;


	/**
     * provided a view that is displayed for this particular screen
     * <p>This view is created once from xml layout and kept in class variable throughout the screen life</p>
     * BEST PRACTICE : try to use mainview while accessing views/controls on screen
     * DO NOT ACCESS ANY NON STATIC VARIABLE DIRECTLY FROM HERE. You can use static variable for temporary purpose
     * All views will be laid down on mainview. (Use lbi / base fragment apis to find views down the tree)
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		/*** Do not remove/modify below comments @Comments***/
		/***DynamicVariableStart_Name=Checkout_DynamicVariableStart***/
		/***DynamicVariableEnd_Name=Checkout_DynamicVariableEnd***/

        /*** Do not remove/modify above comments @Comments***/
		super.onCreateView(inflater, container, savedInstanceState);
        // The base fragment keeps the view across recreations; reusing it instead of inflating
        // again keeps the same control instances.
        mainView = getV();
        if (mainView == null) {
            mainView = inflater.inflate(R.layout.checkout, container, false);
            setV(mainView);
        } else {
            // A reused view may still be attached to its previous container. A View can have only
            // one parent, so it is detached before being returned.
            container.removeView(mainView);
        }
    	/*** Do not remove/modify below comments @Comments***/
		/***BindControlStart_Name=Checkout_BindControl***/
		/***BindControlEnd_Name=Checkout_BindControl***/
    	/*** Do not remove/modify above comments @Comments***/
        return mainView;
    }


    /**
     * <p>This event is called after the screen is loaded into the memory along with its binddata</p>
     *
     */
	@Override
	public void onScreenLoad() {
    	/*** Do not remove/modify below comments @Comments***/
		/***ScreenLoadStart_Name=Checkout_ScreenLoad***/
		/***ScreenLoadEnd_Name=Checkout_ScreenLoad***/
    	/*** Do not remove/modify above comments @Comments***/
		super.onScreenLoad();
	}

    /**
     * <p>This event is called each time, this screen becomes current screen on the stack</p>
     *
     */
	@Override
	public void onViewWillAppear() {
    	/*** Do not remove/modify below comments @Comments***/
		/***ViewWillAppearStart_Name=Checkout_ViewWillAppear***/
		/***ViewWillAppearEnd_Name=Checkout_ViewWillAppear***/
    	/*** Do not remove/modify above comments @Comments***/
		super.onViewWillAppear();
	}

    /**
     * <p>This event is called each time, this screen becomes current screen on the stack</p>
     *
     */
	@Override
	public void onViewDidAppear() {
    	/*** Do not remove/modify below comments @Comments***/
		/***ViewDidAppearStart_Name=Checkout_ViewDidAppear***/
		/***ViewDidAppearEnd_Name=Checkout_ViewDidAppear***/
    	/*** Do not remove/modify above comments @Comments***/
		super.onViewDidAppear();
	}

    /**
     * <p>This event is called each time, this screen is gone from the app. It can also be called when this screen is pushed back in LIFO, because of some other screen on top of it</p>
     *
     */
	@Override
	public void onViewWillDisAppear() {
    	/*** Do not remove/modify below comments @Comments***/
		/***ViewWillDisAppearStart_Name=Checkout_ViewWillDisAppear***/
		/***ViewWillDisAppearEnd_Name=Checkout_ViewWillDisAppear***/
    	/*** Do not remove/modify above comments @Comments***/
		super.onViewWillDisAppear();
	}

    /**
     * <p>This event is called each time, when any event Load is occured.</p>
     *
     */
    @Override
    public void onLoad(String controlId, int citControlId, ArrayList<Object> input) {
    	/*** Do not remove/modify below comments @Comments***/
		/***LoadStart_Name=Checkout_Load***/
		/***LoadEnd_Name=Checkout_Load***/
    	/*** Do not remove/modify above comments @Comments***/
	    super.onLoad(controlId, citControlId, input);
	    // Load handling runs only while the control is visible; a hidden control's event stops
	    // after the base class call. findControlByID must return a control here because its result
	    // is used directly.
	    if (((View) findControlByID(controlId).getControlAsObject()).getVisibility() == View.VISIBLE) {
	    	setInputParams(input);
	        switch (citControlId) {
	    	    	/*** Do not remove/modify below comments @Comments***/
	    			/***LoadEventCaseStart_Name=Checkout_LoadCases***/
	            	case R.id.MAIN_VIEW_checkout:
			       		    handleMainViewLoadevent();
			       		    break;
	    			/***LoadEventCaseEnd_Name=Checkout_LoadCases***/
	            	/*** Do not remove/modify above comments @Comments***/
	        }//switch
	    }//visible
    }//onload





    /**
     * Handles the load event of the MAIN_VIEW_checkout control.
     */
    public void handleMainViewLoadevent() {
    	/*** Do not remove/modify below comments @Comments***/
		/***Handle_MAIN_VIEW_checkout_LoadEventStart_Name=Handle_Checkout_MAIN_VIEW_checkout_LoadEvent***/

        CITCoreActivity.saveSessionValue(getCitCoreActivity(), "pdf_template_id", "", true);

        // The template id was just reset to empty, so each load starts with no template chosen.
        // Sending is then blocked by validation until the picker stores a new one. The email field
        // is prefilled from session key Tik_CTO_email.
        changeObjectProperty(R.id.email1, ConfigTags.PROPERTY_TYPE.VALUE, getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Tik_CTO_email"));

		/***Handle_MAIN_VIEW_checkout_LoadEventEnd_Name=Handle_Checkout_MAIN_VIEW_checkout_LoadEvent***/
    	/*** Do not remove/modify above comments @Comments***/

    }



    /**
     * <p>This event is called only when a button click is performed on picker view. </p>
     * <p>Event is called then PLACE_HOLDER & LIFE_TIME text is same for any textview. </p>
     * */
    @Override
    public void onPickerDone(@Nullable CITControl clsCITControl, int clickedButtonPosition, String btnTitleText, ArrayList<Object> input) {
    	/*** Do not remove/modify below comments @Comments***/
		/***PickerDoneStart_Name=Checkout_PickerDone***/
		/***PickerDoneEnd_Name=Checkout_PickerDone***/
    	/*** Do not remove/modify above comments @Comments***/

        if (clickedButtonPosition == 1) {
            // Only the picker button at position 1 acts; any other button leaves the session value
            // unchanged.
            setInputParams(input);
            // Picking a template stores the response field tp_id_modulo as pdf_template_id. btSend
            // later sends it as Template_ID, and validation requires it to be non-empty.
            switch (clsCITControl.getIntId()) {
            /*** Do not remove/modify below comments @Comments***/
            /***PickerDoneCaseStart_Name=Checkout_cases***/
				 case R.id.pikTemplates:		
				     // logic to save session value for control
				     CITCoreActivity.saveSessionValue(getCitCoreActivity(), "pdf_template_id", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tp_id_modulo"), true);		
				 break;
            /***PickerDoneCaseEnd_Name=Checkout_cases***/
            /*** Do not remove/modify above comments @Comments***/
            }//end of switch
        }//end of if
    }//end of onpickerdone



    /**
     * <p>This event is called only when a control is clicked.</p>
     *
     */
    @Override
    public void onClickEvent(CITControl objControl, int citControlId, View v, ArrayList<Object> input) {
    	/*** Do not remove/modify below comments @Comments***/
		/***ClickEventStart_Name=Checkout_ClickEvent***/
        /***ClickEventEnd_Name=Checkout_ClickEvent***/
    	/*** Do not remove/modify above comments @Comments***/
        setInputParams(input);
        // The keyboard is hidden on every click, including ones no case below handles.
        hideSoftKeyboard(v);
		/***ClickEventCaseStart_Name=Checkout_ClickEventCases***/
		switch (citControlId){
				case R.id.Nav_Back:
          		    onBack("activity_detail", false, true);
		    break;
				case R.id.pikTemplates:
					//handler for controlclick start
				      CITCoreActivity.saveSessionValue(getCitCoreActivity(), "opf_param", "PDF", true);
				      // params preparation for api request
				      		{
				      		 LinkedHashMap<String, Object> mapInputParams = new LinkedHashMap<String, Object>();
				      		  // opf_param is saved to the session just above, and this line reads
				      		  // it back as Modulo. Swapping the two steps would send the previous
				      		  // or an empty value.
				      		  addApiParams(mapInputParams,"Modulo", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_param"));
				      		// The PARAM_LIST response reaches onDataSourceLoaded, which has no
				      		// case for it; only the control's data source id is set and reset
				      		// there.
				      		handleLocalApiCall(R.id.pikTemplates, "PARAM_LIST", "param_list", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams, getInputParams(), ConfigTags.CONTROL_EVENTS.CLICK);
				      		}
				      //handler for controlclick end start
		    break;
				// Clearing the canvas does not reset IMAGE_VIEW1; that image changes only when
				// btSend copies the signature over it.
				case R.id.btClear:
					//handler for controlclick start
				      changeObjectProperty(R.id.SIGNATURE_VIEW1, ConfigTags.PROPERTY_TYPE.CLEAR_CANVAS, "");
				      //handler for controlclick end start
		    break;
				// The signature is copied into IMAGE_VIEW1 before validating, because both the
				// required-image check and the ImgFile param read IMAGE_VIEW1, not the signature
				// view itself.
				case R.id.btSend:
					//handler for controlclick start
				      changeObjectProperty(R.id.IMAGE_VIEW1, ConfigTags.PROPERTY_TYPE.VALUE, getValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "SIGNATURE_VIEW1"));
				// No request is built unless every check passes; the validation method shows its
				// own alert on failure.
				if (validateImgsavelocalValidations()) 
				{
				      // params preparation for api request
				      		{
				      		 LinkedHashMap<String, Object> mapInputParams = new LinkedHashMap<String, Object>();
				      		  addApiParams(mapInputParams,"Cita_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ID"));
				      		  addApiParams(mapInputParams,"ImgFile", getCurrentPageData("IMAGE_VIEW1", true));
				      		  addApiParams(mapInputParams,"Ticket_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_TIK"));
				      		  addApiParams(mapInputParams,"uid", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_uid"));
				      		  addApiParams(mapInputParams,"key", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_key"));
				      		  addApiParams(mapInputParams,"url", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url"));
				      		  // Template_ID comes from the session value set by the template
				      		  // picker, which is reset to empty on every load of this screen.
				      		  addApiParams(mapInputParams,"Template_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "pdf_template_id"));
				      		  addApiParams(mapInputParams,"correo", getCurrentPageData("email1", true));
				      		  addApiParams(mapInputParams,"correo_CC", getCurrentPageData("ccopy", true));
				      		  addApiParams(mapInputParams,"Latitud", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "current_location_latitude"));
				      		  addApiParams(mapInputParams,"Longitud", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "current_location_longitude"));
				      		  addApiParams(mapInputParams,"fupdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE_AND_TIME"));
				      		// When the response arrives, onDataSourceLoaded navigates back to
				      		// activity_detail.
				      		handleLocalApiCall(R.id.btSend, "IMGSAVELOCAL", "img_save_local", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams, getInputParams(), ConfigTags.CONTROL_EVENTS.CLICK);
				      		}
				      //handler for controlclick end start
				}
		    break;
				// Unlike btSend, this request carries no image, template or email and runs no
				// validation first.
				case R.id.closewos:
					//handler for controlclick start
				      // params preparation for api request
				      		{
				      		 LinkedHashMap<String, Object> mapInputParams = new LinkedHashMap<String, Object>();
				      		  addApiParams(mapInputParams,"Cita_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ID"));
				      		  addApiParams(mapInputParams,"fupdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE_AND_TIME"));
				      		  addApiParams(mapInputParams,"uid", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_uid"));
				      		  addApiParams(mapInputParams,"key", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_key"));
				      		  addApiParams(mapInputParams,"url", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url"));
				      		  addApiParams(mapInputParams,"Latitud", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "current_location_latitude"));
				      		  addApiParams(mapInputParams,"Longitud", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "current_location_longitude"));
				      		  addApiParams(mapInputParams,"Status_Flag", "4");
				      		  addApiParams(mapInputParams,"fupdate_date", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE"));
				      		handleLocalApiCall(R.id.closewos, "CITA_UPDATE_FECHAS", "cita_update_fechas", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams, getInputParams(), ConfigTags.CONTROL_EVENTS.CLICK);
				      		}
				      //handler for controlclick end start
		    break;
		}
		/***ClickEventCaseEnd_Name=Checkout_ClickEventCases***/
    }




    /**
     * <p>This event is called after the server or local api response is received.</p>
     *
     */
    @Override
    public void onDataSourceLoaded(@Nullable CITControl clsCITControl, @NonNull String srcId, @Nullable ArrayList<Object> arylstApiResponse, @Nullable ArrayList<Object> eventInputParams) {
    	/*** Do not remove/modify below comments @Comments***/
		/***DataSourceLoadedStart_Name=Checkout_DataSourceLoaded***/
        /***DataSourceLoadedEnd_Name=Checkout_DataSourceLoaded***/
    	/*** Do not remove/modify above comments @Comments***/
        
        
        inputParams = null;
        
        // inputParams is cleared, then replaced by this event's own params. The response cases
        // then see the input of the request that produced them rather than that of a later click.
        setInputParams(eventInputParams);
        
        // setting api id inside control
        if (clsCITControl != null) {
            // The control carries srcId only while the cases below run; it is set back to null at
            // the end.
            clsCITControl.setDataSourceId(srcId);
        }

        switch (srcId) {
        /*** Do not remove/modify below comments @Comments***/
		/***DataSourceLoadedCaseStart_Name=Checkout_DataSourceLoaded SrcId CASE***/
		case "IMGSAVELOCAL":		
			// Both successful responses leave the screen the same way as the Nav_Back button.
			onBack("activity_detail", false, true);		
		break;

		case "CITA_UPDATE_FECHAS":		
			onBack("activity_detail", false, true);		
		break;
		/***DataSourceLoadedCaseEnd_Name=Checkout_DataSourceLoaded SrcId CASE***/
        /*** Do not remove/modify above comments @Comments***/

		}

        if (clsCITControl != null) {
            clsCITControl.setDataSourceId(null);
        }

    }

    /***CustomMethodStart_Name=Checkout_CustomMethod***/
    /***CustomMethodEnd_Name=Checkout_CustomMethod***/
    
    @Override
 	public boolean isControlLoadEventConfigured(String controlName){
		/*** Do not remove/modify below comments @Comments***/
		/***LoadCaseStart_Name=Checkout_LoadCauses***/
		return "MAIN_VIEW_checkout".equalsIgnoreCase(controlName);
		/***LoadCaseEnd_Name=Checkout_LoadCauses***/
    	/*** Do not remove/modify above comments @Comments***/
  	}

    /***CustomCodeStart_Name=Checkout_CustomCode***/
    /**
     * Validations on screen control 
     *
     */
    public boolean validateImgsavelocalValidations()
    {
    	// Checks run in a fixed order and stop at the first failure, so each attempt shows at most
    	// one alert. The email format rule on email1 runs before its required rule, so an empty
    	// email1 reaches the required message only if the email rule accepts an empty value.
    	boolean result=false;
    	ValidationHelper validationHelper=new ValidationHelper(this);
		 if(!validationHelper.checkValidation(getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "IMAGE_VIEW1"),"required"))
		 {
			 showValidationAlert("IMAGE_VIEW1", "",getResources().getString(R.string.checkout_imgfile_required_msg));
			 
		 }
		 else if(!validationHelper.checkValidation(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "pdf_template_id"),"required"))
		 {
			 // Empty here means no template has been picked since this screen last loaded.
			 showValidationAlert("pdf_template_id", "",getResources().getString(R.string.checkout_template_id_required_msg));
			 
		 }
		 else if(!validationHelper.checkValidation(getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "email1"),"email"))
		 {
			 showValidationAlert("email1", "",getResources().getString(R.string.checkout_correo_email_msg));
			 
		 }
		 else if(!validationHelper.checkValidation(getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "email1"),"required"))
		 {
			 showValidationAlert("email1", "",getResources().getString(R.string.checkout_correo_required_msg));
			 
		 }
		 else if(!validationHelper.checkValidation(getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "ccopy"),"email"))
		 {
			 // ccopy gets only a format check, so the CC address may be left blank only if the
			 // email rule accepts an empty value.
			 showValidationAlert("ccopy", "",getResources().getString(R.string.checkout_correo_cc_email_msg));
			 
		 }
		 else
		 {
			 // Reached only when all five checks pass.
			 result=true;
		 }
    	return result;
    }
    /***CustomCodeEnd_Name=Checkout_CustomCode***/

}
