package com.teldavo.opfusion;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldavo.citapp.BaseFragment;
import com.teldavo.gesture.CITGesture;
import com.teldavo.screennavigation.CITCoreActivity;
import com.hiddenbrains.lib.uicontrols.CITControl;
import com.hiddenbrains.lib.utils.common.ConfigTags;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Contact detail screen for session Act_CTO, with call, email, map, reload and navigation to
 * linked account, ticket and asset.
 */
public class Contactos extends BaseFragment {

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
		/***DynamicVariableStart_Name=Contactos_DynamicVariableStart***/
		/***DynamicVariableEnd_Name=Contactos_DynamicVariableEnd***/

        /*** Do not remove/modify above comments @Comments***/
		super.onCreateView(inflater, container, savedInstanceState);
        mainView = getV();
        if (mainView == null) {
            mainView = inflater.inflate(R.layout.contactos, container, false);
            setV(mainView);
        } else {
            // A reused view is detached from its previous container first, since a View can have
            // only one parent.
            container.removeView(mainView);
        }
    	/*** Do not remove/modify below comments @Comments***/
		/***BindControlStart_Name=Contactos_BindControl***/
		/***BindControlEnd_Name=Contactos_BindControl***/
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
		/***ScreenLoadStart_Name=Contactos_ScreenLoad***/
		/***ScreenLoadEnd_Name=Contactos_ScreenLoad***/
    	/*** Do not remove/modify above comments @Comments***/
		super.onScreenLoad();
		((View) findControlByID("SCROLLDetalles").getControlAsObject()).setOnTouchListener(new CITGesture(getCitCoreActivity()) {
            @Override
            public void singleFingerSwipeDown(View v) {
                // swipe down on the details scroll does nothing
            }
        });

	}

    /**
     * <p>This event is called each time, this screen becomes current screen on the stack</p>
     *
     */
	@Override
	public void onViewWillAppear() {
    	/*** Do not remove/modify below comments @Comments***/
		/***ViewWillAppearStart_Name=Contactos_ViewWillAppear***/
		/***ViewWillAppearEnd_Name=Contactos_ViewWillAppear***/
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
		/***ViewDidAppearStart_Name=Contactos_ViewDidAppear***/
		/***ViewDidAppearEnd_Name=Contactos_ViewDidAppear***/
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
		/***ViewWillDisAppearStart_Name=Contactos_ViewWillDisAppear***/
		/***ViewWillDisAppearEnd_Name=Contactos_ViewWillDisAppear***/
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
		/***LoadStart_Name=Contactos_Load***/
		/***LoadEnd_Name=Contactos_Load***/
    	/*** Do not remove/modify above comments @Comments***/
	    super.onLoad(controlId, citControlId, input);
	    // A hidden control's load event stops after the base class call. findControlByID must
	    // return a control for this id.
	    if (((View) findControlByID(controlId).getControlAsObject()).getVisibility() == View.VISIBLE) {
	    	setInputParams(input);
	        switch (citControlId) {
	    	    	/*** Do not remove/modify below comments @Comments***/
	    			/***LoadEventCaseStart_Name=Contactos_LoadCases***/
	            	case R.id.MAIN_VIEW_contactos:
			       		    handleMainViewLoadevent();
			       		    break;
	    			/***LoadEventCaseEnd_Name=Contactos_LoadCases***/
	            	/*** Do not remove/modify above comments @Comments***/
	        }//switch
	    }//visible
    }//onload





    /**
     * Handles the load event of the MAIN_VIEW_contactos control.
     */
    public void handleMainViewLoadevent() {
    	/*** Do not remove/modify below comments @Comments***/
		/***Handle_MAIN_VIEW_contactos_LoadEventStart_Name=Handle_Contactos_MAIN_VIEW_contactos_LoadEvent***/

        // params preparation for api request
        {
            LinkedHashMap<String, Object> mapInputParams = new LinkedHashMap<String, Object>();
            // The contact id comes from session Act_CTO; the response is handled under
            // CONTACTO_DETALLE.
            addApiParams(mapInputParams, "CTO_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_CTO"));
            handleLocalApiCall(R.id.MAIN_VIEW_contactos, "CONTACTO_DETALLE", "contacto_detalle", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams, getInputParams(), ConfigTags.CONTROL_EVENTS.LOAD);
        }

        // "0" and empty both count as no linked account. equalsIgnoreCase is called on the value
        // first, so this line needs a non-null string; the isEmpty test only catches "".
        if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_CTA").equalsIgnoreCase("0") || TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_CTA"))) {
            // Nothing in this screen sets DISABLED back, so a button disabled on an earlier load
            // stays disabled after a reload fills the id.
            changeObjectProperty(R.id.btCta, ConfigTags.PROPERTY_TYPE.DISABLED, "1");
        }

        if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_TIK").equalsIgnoreCase("0") || TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_TIK"))) {
            changeObjectProperty(R.id.btTick, ConfigTags.PROPERTY_TYPE.DISABLED, "1");
        }

        if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ASSET").equalsIgnoreCase("0") || TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ASSET"))) {
            changeObjectProperty(R.id.btAssett, ConfigTags.PROPERTY_TYPE.DISABLED, "1");
        }

		/***Handle_MAIN_VIEW_contactos_LoadEventEnd_Name=Handle_Contactos_MAIN_VIEW_contactos_LoadEvent***/
    	/*** Do not remove/modify above comments @Comments***/

    }



    /**
     * <p>This event is called only when a control is clicked.</p>
     *
     */
    @Override
    public void onClickEvent(CITControl objControl, int citControlId, View v, ArrayList<Object> input) {
    	/*** Do not remove/modify below comments @Comments***/
		/***ClickEventStart_Name=Contactos_ClickEvent***/
        /***ClickEventEnd_Name=Contactos_ClickEvent***/
    	/*** Do not remove/modify above comments @Comments***/
        setInputParams(input);
        hideSoftKeyboard(v);
		/***ClickEventCaseStart_Name=Contactos_ClickEventCases***/
		switch (citControlId){
				case R.id.btMap:
					//handler for controlclick start
				      		{
				            // The map opens only when the Address field shows text. The URL itself
				            // comes from session Map_address, which is saved when CONTACTO_DETALLE
				            // returns.
				            if (!TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "Address"))) {
				                String strURL = getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Map_address");
				                openURL(strURL, "EXTERNAL");
				            }
				          }
				      //handler for controlclick end start
		    break;
				// DataReload is saved as "1" before the params are built because Recargar reads it
				// back from the session.
				case R.id.btreload:
					//handler for controlclick start
				      CITCoreActivity.saveSessionValue(getCitCoreActivity(), "DataReload", "1", true);
				      // params preparation for api request
				      		{
				      		 LinkedHashMap<String, Object> mapInputParams = new LinkedHashMap<String, Object>();
				      		  addApiParams(mapInputParams,"Cuenta_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_CTA"));
				      		  addApiParams(mapInputParams,"uid", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_uid"));
				      		  addApiParams(mapInputParams,"key", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_key"));
				      		  addApiParams(mapInputParams,"url", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url"));
				      		  addApiParams(mapInputParams,"fupdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE_AND_TIME"));
				      		  addApiParams(mapInputParams,"fupdate_date", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE"));
				      		  addApiParams(mapInputParams,"Recargar", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "DataReload"));
				      		  addApiParams(mapInputParams,"Contacto_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_CTO"));
				      		// On response, the main view is made visible and the load handler
				      		// reruns, so the contact detail is fetched again.
				      		handleLocalApiCall(R.id.btreload, "CTA_CTO_FILL_FULL", "cta_cto_fill_full", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams, getInputParams(), ConfigTags.CONTROL_EVENTS.CLICK);
				      		}
				      //handler for controlclick end start
		    break;
				// The two blocks test opposite conditions on Act_ID, so exactly one redirect runs:
				// activity_detail when it is set, home when it is empty or null.
				case R.id.BUTTON6:
					//handler for controlclick start
				      		{
				            if(!TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ID"))){
				            redirect("activity_detail", getCitCoreActivity().getFragmentFromLayout("activity_detail"), "push", false, false, false, false);
				            }
				          }
				      		//handler for controlclick start
				      		{
				            if(TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ID"))){
				            redirect("home", getCitCoreActivity().getFragmentFromLayout("home"), "push", false, false, false, false);
				            }
				          }
				      //handler for controlclick end start
		    break;
				// Whatever the Phone field holds is passed to call() as is, including an empty
				// value.
				case R.id.btPhone1:
					//handler for controlclick start
				      String phoneNumber = getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "Phone");
				      call(phoneNumber);
				      //handler for controlclick end start
		    break;
				case R.id.btPhone2:
					//handler for controlclick start
				      String phoneNumber2 = getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "Phone2");
				      call(phoneNumber2);
				      //handler for controlclick end start
		    break;
				// Only the recipient is filled, read from the field named emai; cc, subject, body
				// and attachments are sent empty.
				case R.id.btEmail:
					//handler for controlclick start
				      String to = getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "emai");
				      String cc = "";
				      String bcc = "";
				      String subject = "";
				      String body = "";
				      String attachmentPaths = "";
				      sendEmail(R.id.btEmail, to, cc, bcc, subject, body, attachmentPaths, getInputParams());
				      //handler for controlclick end start
		    break;
				// Only an empty Act_CTA blocks navigation here; a value of "0" would still
				// navigate, but load has already disabled the button for it.
				case R.id.btCta:
					//handler for controlclick start
				      		{
				            if(!TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_CTA"))){
				            redirect("cuentas", getCitCoreActivity().getFragmentFromLayout("cuentas"), "push", false, false, false, false);
				            }
				          }
				      //handler for controlclick end start
		    break;
				// As with btCta, only an empty Act_TIK blocks navigation; a "0" is already
				// disabled at load.
				case R.id.btTick:
					//handler for controlclick start
				      		{
				            if(!TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_TIK"))){
				            redirect("ticket", getCitCoreActivity().getFragmentFromLayout("ticket"), "push", false, false, false, false);
				            }
				          }
				      //handler for controlclick end start
		    break;
				case R.id.btAssett:
					//handler for controlclick start
				      		{
				            if(!TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ASSET"))){
				            redirect("asset", getCitCoreActivity().getFragmentFromLayout("asset"), "push", false, false, false, false);
				            }
				          }
				      //handler for controlclick end start
		    break;
		}
		/***ClickEventCaseEnd_Name=Contactos_ClickEventCases***/
    }




    /**
     * <p>This event is called after the server or local api response is received.</p>
     *
     */
    @Override
    public void onDataSourceLoaded(@Nullable CITControl clsCITControl, @NonNull String srcId, @Nullable ArrayList<Object> arylstApiResponse, @Nullable ArrayList<Object> eventInputParams) {
    	/*** Do not remove/modify below comments @Comments***/
		/***DataSourceLoadedStart_Name=Contactos_DataSourceLoaded***/
        /***DataSourceLoadedEnd_Name=Contactos_DataSourceLoaded***/
    	/*** Do not remove/modify above comments @Comments***/
        
        
        inputParams = null;
        
        // The response cases see the input of the request that produced them, not that of a later
        // click.
        setInputParams(eventInputParams);
        
        // setting api id inside control
        if (clsCITControl != null) {
            clsCITControl.setDataSourceId(srcId);
        }

        switch (srcId) {
        /*** Do not remove/modify below comments @Comments***/
		/***DataSourceLoadedCaseStart_Name=Contactos_DataSourceLoaded SrcId CASE***/
		case "CONTACTO_DETALLE":		
			// logic to save session value for control
			CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Map_address", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "https://www.google.com/maps/search/{tc_cto_direccion},{tc_cto_ciudad},{tc_cto_state},{tc_cto_zipcode},{tc_cto_pais}"), true);		
			//logic to show/hide control
			if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE,"tc_cto_flag_fav").equalsIgnoreCase("1"))
			{
				// A tc_cto_flag_fav value of "1" takes this block; the next block handles every
				// other value, so exactly one of the two runs.
				changeObjectProperty(R.id.imgVIP, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
			    changeObjectProperty(R.id.imgVIPoff, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
			}
			//logic to show/hide control
			if (!getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE,"tc_cto_flag_fav").equalsIgnoreCase("1"))
			{
				changeObjectProperty(R.id.imgVIP, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
			    changeObjectProperty(R.id.imgVIPoff, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
			}
		break;

		case "CTA_CTO_FILL_FULL":		
			//logic to show/hide control
			((View) findControlByID("MAIN_VIEW_contactos").getControlAsObject()).setVisibility(View.VISIBLE);
			// Called directly, so onLoad's visibility check does not apply here. This reissues
			// CONTACTO_DETALLE and reapplies the button rules using the reloaded session values.
			handleMainViewLoadevent();
		break;
		/***DataSourceLoadedCaseEnd_Name=Contactos_DataSourceLoaded SrcId CASE***/
        /*** Do not remove/modify above comments @Comments***/

		}

        // The data source id is reset so later events on this control do not carry this response's
        // id.
        if (clsCITControl != null) {
            clsCITControl.setDataSourceId(null);
        }

    }

    /***CustomMethodStart_Name=Contactos_CustomMethod***/
    /***CustomMethodEnd_Name=Contactos_CustomMethod***/
    
    @Override
 	public boolean isControlLoadEventConfigured(String controlName){
		/*** Do not remove/modify below comments @Comments***/
		/***LoadCaseStart_Name=Contactos_LoadCauses***/
		return "MAIN_VIEW_contactos".equalsIgnoreCase(controlName);
		/***LoadCaseEnd_Name=Contactos_LoadCauses***/
    	/*** Do not remove/modify above comments @Comments***/
  	}

    /***CustomCodeStart_Name=Contactos_CustomCode***/
    /***CustomCodeEnd_Name=Contactos_CustomCode***/

}
