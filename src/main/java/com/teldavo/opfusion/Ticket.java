/*
 * Runs the detail screen for the ticket whose id is stored in the session under "Act_TIK". Load
 * handlers put that id into an ordered parameter map and pass it to handleLocalApiCall. Each
 * result comes back to onDataSourceLoaded under the request id string, and that method shows or
 * hides tables and empty-state labels, writes session values and starts follow-up requests, for
 * example CITA_FILL, then CALENDARIO_DETALLE, then CTA_CTO_FILL_FULL, or LINK_TIK, then
 * TICKET_FILL_FULL, then the section lists. Clicks, alert answers and row taps start the same
 * requests or push other screens through redirect. Session keys such as Act_ASSET, Act_CTA,
 * Act_CTO, Act_ID and opf_search are written by one handler and read by a later one, so each value
 * must be saved before the request or redirect that reads it.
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
import com.hiddenbrains.lib.utils.common.ConfigTags;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Fragment for the ticket screen. Apart from mainView, the state it uses lives in the base class
 * and in the session, so these handlers talk to each other only through session keys and request
 * ids.
 */
@SuppressWarnings("unchecked")
public class Ticket extends BaseFragment {
    final String TAG=this.getClass().getName();
	/**
	 * Root view built by onCreateView and also stored on the base class through setV, so that a
	 * later onCreateView can reuse it instead of inflating again.
	 */
	View mainView=null;
	   
    @Override
    public void onScreenLoad() {
        super.onScreenLoad();
    }
    
    /**
     * Runs each time the screen is about to show. It forces four list controls visible and then
     * calls their load handlers directly. Because this bypasses onLoad, the visibility check there
     * does not apply. tblProtocols and the main view are not reloaded on this path; they load
     * through onLoad or the TICKET_FILL_FULL result.
     */
    @Override
    public void onViewWillAppear() {
        super.onViewWillAppear();

        ((View) findControlByID("TABLEVIEW2").getControlAsObject()).setVisibility(View.VISIBLE);
                handleTableview2Loadevent();
        ((View) findControlByID("TABLEVIEW3").getControlAsObject()).setVisibility(View.VISIBLE);
                handleTableview3Loadevent();
        ((View) findControlByID("tblActRel").getControlAsObject()).setVisibility(View.VISIBLE);
                handleTblactrelLoadevent();
        ((View) findControlByID("tblAsset_Rel").getControlAsObject()).setVisibility(View.VISIBLE);
                handleTblassetRelLoadevent();

    }
    
    /**
     * Returns the cached root when the base class already holds one, so controls keep their state
     * across view recreation, and inflates R.layout.ticket only the first time.
     */
    @Nullable
    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        super.onCreateView(inflater,container, savedInstanceState);
         // getV gives back whatever an earlier call stored through setV, and null on first
         // creation, which selects the inflate branch.
         mainView = this.getV();
         if (mainView == null) {
                // attachToRoot is false because the fragment framework attaches the returned view
                // itself; attaching here as well would give it a parent twice.
                mainView = inflater.inflate(R.layout.ticket, container, false);
                this.setV(mainView);
        } else {
            // A reused view can still be inside a container from an earlier creation, and Android
            // throws if a view that already has a parent is added again. Removing it from
            // container first avoids that; removeView on a view that is not a child of container
            // does nothing.
            container.removeView(mainView);
        }
return mainView;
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
      * Sends a control's load event to its handle*Loadevent method, chosen by resource id. The
      * visibility check uses the string controlId while the switch uses resourceId, so both must
      * name the same control. A resourceId with no case does nothing after the base call, and the
      * nine cases match the nine names that isControlLoadEventConfigured accepts.
      */
     @Override
    public void onLoad(String controlId,int resourceId,ArrayList<Object> inputParams) {
       super.onLoad(controlId,resourceId,inputParams);
       // load events only run for controls that are currently visible
       if (((View) findControlByID(controlId).getControlAsObject()).getVisibility() == View.VISIBLE){
        // Stored before the switch because every handler passes getInputParams() on to its
        // request, and that must carry this event's parameters.
        setInputParams(inputParams);
        switch (resourceId) {
            
            case R.id.VIEW1:
                    handleView1Loadevent();
                    break;
            case R.id.TABLEVIEW2:
                    handleTableview2Loadevent();
                    break;
            case R.id.TABLEVIEW3:
                    handleTableview3Loadevent();
                    break;
            case R.id.vwProgreso:
                    handleVwprogresoLoadevent();
                    break;
            case R.id.VIEW6:
                    handleView6Loadevent();
                    break;
            case R.id.MAIN_VIEW_ticket:
                    handleMainViewLoadevent();
                    break;
            case R.id.tblAsset_Rel:
                    handleTblassetRelLoadevent();
                    break;
            case R.id.tblProtocols:
                    handleTblprotocolsLoadevent();
                    break;
            case R.id.tblActRel:
                    handleTblactrelLoadevent();
                    break;

        }
      }
    }


    /**
     * Requests the ticket's comment list, TIK_COMMENTS_LISTA, keyed by the session ticket id. The
     * result shows or hides SCROLLComments in onDataSourceLoaded, depending on whether ttc_comm_id
     * came back empty.
     */
    public void handleTableview2Loadevent() {
        {
            // LinkedHashMap keeps the parameters in the order they are added.
            LinkedHashMap<String, Object> mapInputParams0 = new LinkedHashMap<String, Object>();
             
			addApiParams(mapInputParams0, "TIK_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_TIK"));
			
			// The second argument is the string that onDataSourceLoaded switches on when the
			// result arrives. The first argument is the control id that comes back as
			// clsCITControl, and the last argument records which kind of event started the
			// request.
			handleLocalApiCall(R.id.TABLEVIEW2, "TIK_COMMENTS_LISTA", "tik_comments_lista", AppConstants.MY_LOADING_TYPE,
			                "Loading data...", mapInputParams0, getInputParams(),
			                ConfigTags.CONTROL_EVENTS.LOAD);


         }
    }


    /**
     * Requests the ticket's linked assets, TIK_ASSET_LISTA. That result writes Act_ASSET and
     * toggles tblAsset_Rel, lbNoAssets and btAssets, and Act_ASSET in turn gates btAssets and the
     * empty-state check in handleMainViewLoadevent.
     */
    public void handleTblassetRelLoadevent() {
        {
            LinkedHashMap<String, Object> mapInputParams2 = new LinkedHashMap<String, Object>();
             
			addApiParams(mapInputParams2, "TIK_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_TIK"));
			
			handleLocalApiCall(R.id.tblAsset_Rel, "TIK_ASSET_LISTA", "tik_asset_lista", AppConstants.MY_LOADING_TYPE,
			                "Loading data...", mapInputParams2, getInputParams(),
			                ConfigTags.CONTROL_EVENTS.LOAD);


         }
    }


    /**
     * Requests the related protocol list. Unlike the other list loads, the ticket id goes under
     * the key "Input_ID" and a fixed Tik_o_Cita_Flag of "1" is added. The PROTOCOL_RELATED_LOCAL
     * result toggles tblProtocols and lbNoProtocols.
     */
    public void handleTblprotocolsLoadevent() {
        {
            LinkedHashMap<String, Object> mapInputParams5 = new LinkedHashMap<String, Object>();
             
			addApiParams(mapInputParams5, "Input_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_TIK"));
			
			addApiParams(mapInputParams5, "Tik_o_Cita_Flag", "1");
			
			handleLocalApiCall(R.id.tblProtocols, "PROTOCOL_RELATED_LOCAL", "protocol_related_local", AppConstants.MY_LOADING_TYPE,
			                "Loading data...", mapInputParams5, getInputParams(),
			                ConfigTags.CONTROL_EVENTS.LOAD);


         }
    }


    /**
     * Requests the spare-parts list, TIK_REPUESTOS_LISTA. Its result hides TABLEVIEW3 when
     * ttr_rep_id is empty. The same handler is called again after a successful REPUESTO_INSTALA,
     * so an installed part shows its new state.
     */
    public void handleTableview3Loadevent() {
        {
            LinkedHashMap<String, Object> mapInputParams6 = new LinkedHashMap<String, Object>();
             
			addApiParams(mapInputParams6, "TIK_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_TIK"));
			
			handleLocalApiCall(R.id.TABLEVIEW3, "TIK_REPUESTOS_LISTA", "tik_repuestos_lista", AppConstants.MY_LOADING_TYPE,
			                "Loading data...", mapInputParams6, getInputParams(),
			                ConfigTags.CONTROL_EVENTS.LOAD);


         }
    }


    /**
     * Requests TIK_CITAS_LISTA for the ticket. The result swaps tblActRel with lbSinCitas
     * according to whether ttc_cita_id is empty.
     */
    public void handleTblactrelLoadevent() {
        {
            LinkedHashMap<String, Object> mapInputParams7 = new LinkedHashMap<String, Object>();
             
			addApiParams(mapInputParams7, "TIK_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_TIK"));
			
			handleLocalApiCall(R.id.tblActRel, "TIK_CITAS_LISTA", "tik_citas_lista", AppConstants.MY_LOADING_TYPE,
			                "Loading data...", mapInputParams7, getInputParams(),
			                ConfigTags.CONTROL_EVENTS.LOAD);


         }
    }


    /**
     * Makes no request and only sets the progress control's value from a string resource.
     * pvProgress is also set at each step of the row-tap chain that starts from tblActRel.
     */
    public void handleVwprogresoLoadevent() {
        changeObjectProperty(R.id.pvProgress, ConfigTags.PROPERTY_TYPE.VALUE,
                getResources().getString(R.string.ticket_vwprogreso_change_object_properties_pvprogress_value));

    }


    /**
     * Loads TICKET_LISTA, whose result only saves Act_ASSET_FLma1, and then resets the screen to
     * the first tab. It shows SCROLLDetalles, hides the other panels and vwProgreso, and sets the
     * segment's value. Last, it disables buttons whose session ids are empty or "0".
     */
    public void handleMainViewLoadevent() {
        {
            LinkedHashMap<String, Object> mapInputParams12 = new LinkedHashMap<String, Object>();
             
			addApiParams(mapInputParams12, "TIK_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_TIK"));
			
			handleLocalApiCall(R.id.MAIN_VIEW_ticket, "TICKET_LISTA", "ticket_lista", AppConstants.MY_LOADING_TYPE,
			                "Loading data...", mapInputParams12, getInputParams(),
			                ConfigTags.CONTROL_EVENTS.LOAD);


        }
        // Same visibility pattern as tab "0" in onValueChanged. HIDDEN "0" shows a control and
        // HIDDEN "1" hides it.
        changeObjectProperty(R.id.SCROLLDetalles, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");

        changeObjectProperty(R.id.ActRelated, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");

        changeObjectProperty(R.id.segment_ticket, ConfigTags.PROPERTY_TYPE.VALUE,
                getResources().getString(R.string.ticket_main_view_change_object_properties_segment_ticket_value));

        changeObjectProperty(R.id.vwSpareParts, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");

        changeObjectProperty(R.id.vwComm, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");

        changeObjectProperty(R.id.vwProgreso, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");

        changeObjectProperty(R.id.pvProgress, ConfigTags.PROPERTY_TYPE.VALUE,
                getResources().getString(R.string.ticket_main_view_change_object_properties_pvprogress_value));
        // TextUtils.isEmpty treats null as empty and the || short-circuits, so a missing Act_ASSET
        // never reaches equalsIgnoreCase. Example: Act_ASSET "" or "0" hides the asset table,
        // shows lbNoAssets and disables btAssets, while "A12" leaves all three as they were.
        if((android.text.TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ASSET")))
                ||
                (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ASSET")).equalsIgnoreCase("0")){
            changeObjectProperty(R.id.tblAsset_Rel, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
            changeObjectProperty(R.id.lbNoAssets, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
            // DISABLED "1" disables the button. Nothing in this method re-enables it; the
            // TIK_ASSET_LISTA result sets DISABLED "0" when an asset id comes back.
            changeObjectProperty(R.id.btAssets, ConfigTags.PROPERTY_TYPE.DISABLED, "1");

        }

        // Disables btContactos when no contact id is in the session. onClickEvent also checks
        // Act_CTO for emptiness, but not for "0", before pushing the contacts screen.
        if((android.text.TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_CTO")))
                ||
                (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_CTO")).equalsIgnoreCase("0")){
            changeObjectProperty(R.id.btContactos, ConfigTags.PROPERTY_TYPE.DISABLED, "1");

        }

        // Same rule for the account button, based on Act_CTA, which CALENDARIO_DETALLE and
        // btAccount write.
        if((android.text.TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_CTA")))
                ||
                (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_CTA")).equalsIgnoreCase("0")){
            changeObjectProperty(R.id.btCtas, ConfigTags.PROPERTY_TYPE.DISABLED, "1");

        }

    }


    /**
     * Styles one spare-part row by ttr_rep_instalado_flag: "1" (installed) or "0" (not installed).
     * Any other value leaves the row as it was.
     */
    public void handleView6Loadevent() {
        // The flag is read from RESPONSE data, not from the session. Each branch writes the same
        // thirteen properties, so whichever branch runs replaces everything the other branch would
        // have set on this row.
        if ((getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "ttr_rep_instalado_flag")).equalsIgnoreCase("1")){
            changeObjectProperty(R.id.RepEstado, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");

            changeObjectProperty(R.id.imgInstalled, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");

            changeObjectProperty(R.id.lbFinstal, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");

            changeObjectProperty(R.id.FInstalled, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");

            // An installed row shows the requested date in green and greys out the other texts,
            // which marks the row as finished.
            changeObjectProperty(R.id.FSolicitado, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(34,139,34,1)");

            changeObjectProperty(R.id.lbFSolicitado, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(34,139,34,1)");

            changeObjectProperty(R.id.repQT, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(128,128,128,1)");

            changeObjectProperty(R.id.RepProd, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(128,128,128,1)");

            changeObjectProperty(R.id.RepNro, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(128,128,128,1)");

            changeObjectProperty(R.id.lbStatusRep, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");

            changeObjectProperty(R.id.RepTipo, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(128,128,128,1)");

            changeObjectProperty(R.id.DestinoRep, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(128,128,128,1)");

            // Hiding btInstall on installed rows means the install confirmation, and with it
            // REPUESTO_INSTALA, can only start from a row whose flag is "0".
            changeObjectProperty(R.id.btInstall, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");

        }

        if ((getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "ttr_rep_instalado_flag")).equalsIgnoreCase("0")){
            // The not-installed branch shows the status fields and the install button again and
            // uses bright text colours, the reverse of the branch above.
            changeObjectProperty(R.id.RepEstado, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");

            changeObjectProperty(R.id.imgInstalled, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");

            changeObjectProperty(R.id.lbFinstal, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");

            changeObjectProperty(R.id.FInstalled, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");

            changeObjectProperty(R.id.FSolicitado, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(255,255,255,1)");

            changeObjectProperty(R.id.lbFSolicitado, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(128,128,128,1)");

            changeObjectProperty(R.id.repQT, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(0,255,0,1)");

            changeObjectProperty(R.id.RepProd, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(255,255,255,1)");

            changeObjectProperty(R.id.RepNro, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(255,255,255,1)");

            changeObjectProperty(R.id.lbStatusRep, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");

            changeObjectProperty(R.id.RepTipo, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(255,255,255,1)");

            changeObjectProperty(R.id.DestinoRep, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(255,255,0,1)");

            // The button shown here opens the btInstall alert in onClickEvent. Answering "Ok" in
            // that alert sends REPUESTO_INSTALA.
            changeObjectProperty(R.id.btInstall, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");

        }

    }


    /**
     * Styles one related-activity row by ttc_estado_flag: "1", "0" or "2". Other values change
     * nothing.
     */
    public void handleView1Loadevent() {
        // Flag "1" shows the done image, hides both status labels and colours the time fields
        // green.
        if ((getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "ttc_estado_flag")).equalsIgnoreCase("1")){
            changeObjectProperty(R.id.lbEv_status, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");

            changeObjectProperty(R.id.imgCita_done, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");

            changeObjectProperty(R.id.hrFin, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(34,139,34,1)");

            changeObjectProperty(R.id.lbSeparaTimes, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(34,139,34,1)");

            changeObjectProperty(R.id.hraStart, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(34,139,34,1)");

            changeObjectProperty(R.id.actFinicio, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(34,139,34,1)");

            changeObjectProperty(R.id.ActTitle, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(128,128,128,1)");

            changeObjectProperty(R.id.actAssigned, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(128,128,128,1)");

            changeObjectProperty(R.id.ev_status, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");

        }

        // Flag "0" reverses the "1" branch: the status label and ev_status become visible, the
        // done image is hidden and bright colours are used.
        if ((getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "ttc_estado_flag")).equalsIgnoreCase("0")){
            changeObjectProperty(R.id.lbEv_status, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");

            changeObjectProperty(R.id.imgCita_done, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");

            changeObjectProperty(R.id.hrFin, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(255,255,255,1)");

            changeObjectProperty(R.id.lbSeparaTimes, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(128,128,128,1)");

            changeObjectProperty(R.id.hraStart, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(0,255,0,1)");

            changeObjectProperty(R.id.actFinicio, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(0,255,0,1)");

            changeObjectProperty(R.id.ActTitle, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(255,255,255,1)");

            changeObjectProperty(R.id.actAssigned, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(255,255,255,1)");

            changeObjectProperty(R.id.ev_status, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");

        }

        // Flag "2" uses the same greens and greys as "1", but keeps lbEv_status and ev_status
        // visible like "0".
        if ((getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "ttc_estado_flag")).equalsIgnoreCase("2")){
            changeObjectProperty(R.id.lbEv_status, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");

            changeObjectProperty(R.id.imgCita_done, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");

            changeObjectProperty(R.id.hrFin, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(34,139,34,1)");

            changeObjectProperty(R.id.lbSeparaTimes, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(34,139,34,1)");

            changeObjectProperty(R.id.hraStart, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(34,139,34,1)");

            changeObjectProperty(R.id.actFinicio, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(34,139,34,1)");

            changeObjectProperty(R.id.ActTitle, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(128,128,128,1)");

            changeObjectProperty(R.id.actAssigned, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(128,128,128,1)");

            changeObjectProperty(R.id.ev_status, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");

            // Only this branch sets ev_status's colour, so rows with flag "0" or "1" keep whatever
            // colour ev_status already had.
            changeObjectProperty(R.id.ev_status, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(34,139,34,1)");

        }

    }
    
    /**
     * Receives the answer to an alert. requestId names the control whose alert was answered, and
     * the pressed button's title is read from RESPONSE as selectedButtonTitle. Any title other
     * than OK, compared without regard to case, sends nothing.
     */
    @Override
    public void alertButtonClicked(@Nullable CITControl clsCITControl,@NonNull String requestId,String clickedButton,int buttonId,ArrayList<Object> inputParams) {
        setInputParams(inputParams);
        // Unknown request ids fall through the switch with no effect.
        switch (requestId) {
        
                case "tblAsset_Rel":
                        // The compare ignores case, so "OK" here and "Ok" in the btInstall case
                        // accept the same titles.
                        if((getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "selectedButtonTitle")).equalsIgnoreCase("OK")) { {
                            LinkedHashMap<String, Object> mapInputParams1 = new LinkedHashMap<String, Object>();
                             
			// uid, key and url come from the session, and this request cannot be built until they
			// have been stored there.
			addApiParams(mapInputParams1, "uid", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_uid"));
			
			addApiParams(mapInputParams1, "key", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_key"));
			
			addApiParams(mapInputParams1, "url", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url"));
			
			addApiParams(mapInputParams1, "Ticket_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_TIK"));
			
			// The serial number and status come from RESPONSE rather than the session, so they
			// reflect the data in context when the alert was answered.
			addApiParams(mapInputParams1, "NSerie", getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tta_as_nserie"));
			
			// The same three cases above and below send identical LINK_TIK requests and differ only
			// in the control id passed along.
			addApiParams(mapInputParams1, "Flag_action", "1");
			
			addApiParams(mapInputParams1, "Asset_status", getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tta_as_status"));
			
		    		// Unlike the local calls, handleApiCall also takes AppConstants.URL_LINK_TIK.
		    		// Its result reaches onDataSourceLoaded as "LINK_TIK": Result "0" reloads the
		    		// whole ticket, and any other value shows an alert.
		    		handleApiCall(R.id.tblAsset_Rel, "LINK_TIK", AppConstants.URL_LINK_TIK,1, AppConstants.MY_LOADING_TYPE,

			                "Loading data...", mapInputParams1, getInputParams(),
			                ConfigTags.CONTROL_EVENTS.ALERT_BUTTON_CLICKED);


         } }
                        break;
                // Sends the same LINK_TIK request as the asset case, with tblProtocols as the
                // control.
                case "tblProtocols":
                        if((getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "selectedButtonTitle")).equalsIgnoreCase("OK")) { {
                            LinkedHashMap<String, Object> mapInputParams4 = new LinkedHashMap<String, Object>();
                             
			addApiParams(mapInputParams4, "uid", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_uid"));
			
			addApiParams(mapInputParams4, "key", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_key"));
			
			addApiParams(mapInputParams4, "url", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url"));
			
			addApiParams(mapInputParams4, "Ticket_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_TIK"));
			
			addApiParams(mapInputParams4, "NSerie", getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tta_as_nserie"));
			
			addApiParams(mapInputParams4, "Flag_action", "1");
			
			addApiParams(mapInputParams4, "Asset_status", getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tta_as_status"));
			
		    		handleApiCall(R.id.tblProtocols, "LINK_TIK", AppConstants.URL_LINK_TIK,1, AppConstants.MY_LOADING_TYPE,

			                "Loading data...", mapInputParams4, getInputParams(),
			                ConfigTags.CONTROL_EVENTS.ALERT_BUTTON_CLICKED);


         } }
                        break;
                // Reached after the alert that btUnlink opens in onClickEvent.
                case "btUnlink":
                        if((getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "selectedButtonTitle")).equalsIgnoreCase("OK")) { {
                            LinkedHashMap<String, Object> mapInputParams19 = new LinkedHashMap<String, Object>();
                             
			addApiParams(mapInputParams19, "uid", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_uid"));
			
			addApiParams(mapInputParams19, "key", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_key"));
			
			addApiParams(mapInputParams19, "url", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url"));
			
			addApiParams(mapInputParams19, "Ticket_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_TIK"));
			
			addApiParams(mapInputParams19, "NSerie", getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tta_as_nserie"));
			
			addApiParams(mapInputParams19, "Flag_action", "1");
			
			addApiParams(mapInputParams19, "Asset_status", getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tta_as_status"));
			
		    		handleApiCall(R.id.btUnlink, "LINK_TIK", AppConstants.URL_LINK_TIK,1, AppConstants.MY_LOADING_TYPE,

			                "Loading data...", mapInputParams19, getInputParams(),
			                ConfigTags.CONTROL_EVENTS.ALERT_BUTTON_CLICKED);


         } }
                        break;
                // Reached after the confirmation that btInstall opens. The part id and product
                // code come from RESPONSE, and the timestamps come from the device clock at the
                // moment of the answer.
                case "btInstall":
                        if((getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "selectedButtonTitle")).equalsIgnoreCase("Ok")) { {
                            LinkedHashMap<String, Object> mapInputParams20 = new LinkedHashMap<String, Object>();
                             
			addApiParams(mapInputParams20, "uid", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_uid"));
			
			addApiParams(mapInputParams20, "key", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_key"));
			
			addApiParams(mapInputParams20, "url", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url"));
			
			// DEVICE_CURRENT_DATE_AND_TIME and DEVICE_CURRENT_DATE are read separately, so both
			// fields describe the same moment only to within the few calls between them.
			addApiParams(mapInputParams20, "fupdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE_AND_TIME"));
			
			addApiParams(mapInputParams20, "Rep_ID", getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "ttr_rep_id"));
			
			// "1" records the part as installed. The result arrives as
			// "REPUESTO_INSTALA".
			addApiParams(mapInputParams20, "Rep_cstatus", "1");
			
			addApiParams(mapInputParams20, "fupdate_date", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE"));
			
			addApiParams(mapInputParams20, "Rep_ProdCode", getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "ttr_rep_prod_code"));
			
			// In onDataSourceLoaded, Result "0" reloads the spare-parts list, "1" and "2" show
			// alerts that differ only in message, and any other Result shows nothing.
			handleLocalApiCall(R.id.btInstall, "REPUESTO_INSTALA", "repuesto_instala", AppConstants.MY_LOADING_TYPE,
			                "Loading data...", mapInputParams20, getInputParams(),
			                ConfigTags.CONTROL_EVENTS.ALERT_BUTTON_CLICKED);

                        } }
                        break;

        }
        
    }
    
    /**
     * Handles a tap on a row of one of three tables. Taps on other tables only get the control
     * generation step.
     */
    @Override
    public void onTableSelectRow(CITControl clsCITControl,int controlResId,View listingViewObject,int position,View childView,ArrayList<Object> inputParams) {
        setInputParams(inputParams);
        // Called on the tapped row's view before the switch, so it runs before any RESPONSE value
        // below is read.
        getGeneratorHelper().generateCITControl(null,(android.view.ViewGroup)childView,false,clsCITControl.getStrIdText());
        
            switch(clsCITControl.getIntId()) {
                    case R.id.tblAsset_Rel:
                            // Act_ASSET must be saved before ASSET_NS is filled, because ASSET_NS
                            // reads it back from the session. The ASSET_FILL_FULL result then
                            // pushes the asset screen.
                            CITCoreActivity.saveSessionValue(getCitCoreActivity(),"Act_ASSET", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tta_as_nserie"),true);
                            { LinkedHashMap<String, Object> mapApiParams3 = new LinkedHashMap<String, Object>();
			addApiParams(mapApiParams3, "ASSET_NS", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ASSET"));
			
			addApiParams(mapApiParams3, "uid", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_uid"));
			
			addApiParams(mapApiParams3, "key", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_key"));
			
			addApiParams(mapApiParams3, "url", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url"));
			
			addApiParams(mapApiParams3, "fupdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE_AND_TIME"));
			
			addApiParams(mapApiParams3, "fupdate_date", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE"));
			
			// "0" is sent here as a fixed value, whereas the ticket reloads send the session's
			// DataReload value.
			addApiParams(mapApiParams3, "Recargar", "0");
			
			handleLocalApiCall(R.id.tblAsset_Rel, "ASSET_FILL_FULL", "asset_fill_full", AppConstants.MY_LOADING_TYPE,
			                "Loading data...", mapApiParams3, getInputParams(),
			                ConfigTags.CONTROL_EVENTS.TABLE_SELECT_ROW);
					 }
                            break;
                    case R.id.tblProtocols:
                            // No request is made on this path. The four session values are saved
                            // first so that the protocol_soloread screen pushed below can read
                            // them.
                            CITCoreActivity.saveSessionValue(getCitCoreActivity(),"Protocol_created_ID", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tpr_protocol_id"),true);
					
			CITCoreActivity.saveSessionValue(getCitCoreActivity(),"Protocolo_Category_var", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tpr_protocol_category"),true);
					
			CITCoreActivity.saveSessionValue(getCitCoreActivity(),"Protocol_selected", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tpr_protocol_name"),true);
					
			CITCoreActivity.saveSessionValue(getCitCoreActivity(),"Temporizador1", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tpr_fupdate"),true);
					
			redirect("protocol_soloread", getCitCoreActivity().getFragmentFromLayout("protocol_soloread"), "push", false, false, false,false);
                            break;
                    case R.id.tblActRel:
                            // opf_search "CAL" makes the later CTA_CTO_FILL_FULL result push
                            // activity_detail. Without it, that result would follow whatever
                            // search mode was stored last.
                            CITCoreActivity.saveSessionValue(getCitCoreActivity(),"opf_search", "CAL",true);
					
			// The progress view is shown for the three-request chain that follows: CITA_FILL, then
			// CALENDARIO_DETALLE, then CTA_CTO_FILL_FULL. pvProgress is set at each of these
			// steps.
			changeObjectProperty(R.id.vwProgreso, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
					
			changeObjectProperty(R.id.pvProgress, ConfigTags.PROPERTY_TYPE.VALUE, getResources().getString(R.string.ticket_tblactrel_change_object_properties_pvprogress_value));
					
			// Act_ID is saved before Cita_ID reads it. CITA_FILL's result reads it again for
			// CALENDARIO_DETALLE, and btCalendar uses it to pick its destination.
			CITCoreActivity.saveSessionValue(getCitCoreActivity(),"Act_ID", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "ttc_cita_id"),true);
					
			{ LinkedHashMap<String, Object> mapApiParams8 = new LinkedHashMap<String, Object>();			
			addApiParams(mapApiParams8, "uid", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_uid"));
			
			addApiParams(mapApiParams8, "key", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_key"));
			
			addApiParams(mapApiParams8, "url", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url"));
			
			addApiParams(mapApiParams8, "Cita_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ID"));
			
			addApiParams(mapApiParams8, "fUpdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE_AND_TIME"));
			
			addApiParams(mapApiParams8, "fUpdate_date", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE"));
			
			handleLocalApiCall(R.id.tblActRel, "CITA_FILL", "cita_fill", AppConstants.MY_LOADING_TYPE,
			                "Loading data...", mapApiParams8, getInputParams(),
			                ConfigTags.CONTROL_EVENTS.TABLE_SELECT_ROW);
					 }
                            break;


        }
        
    }
    
    /**
     * Switches the visible panel by tab. selectedSegmentIndex arrives as text and is compared to
     * "0", "1", "2" and "3". An index outside 0–3 hides only the progress view.
     */
    @Override
    public void onValueChanged(CITControl citControl,ArrayList<Object> inputParams) {
        // The parameters are stored before the flag is read, so RESPONSE lookups in the branches
        // below see this event's data.
        setInputParams(inputParams);
        
        // Only segment_ticket is handled; a value change on any other control does nothing.
        switch(citControl.getIntId()){
                    case R.id.segment_ticket:
                        // The four ifs are separate rather than else-if, but the values differ, so
                        // at most one branch runs. Each branch that runs shows exactly one of
                        // SCROLLDetalles, ActRelated, vwSpareParts and vwComm.
                        if(getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "selectedSegmentIndex").equalsIgnoreCase("0")) { 
			 				changeObjectProperty(R.id.SCROLLDetalles, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");

			 				changeObjectProperty(R.id.ActRelated, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");

			 				changeObjectProperty(R.id.vwSpareParts, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");

			 				changeObjectProperty(R.id.vwComm, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");

							}
			if(getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "selectedSegmentIndex").equalsIgnoreCase("1")) { 
			 				changeObjectProperty(R.id.SCROLLDetalles, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");

			 				changeObjectProperty(R.id.ActRelated, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");

			 				changeObjectProperty(R.id.vwSpareParts, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");

			 				changeObjectProperty(R.id.vwComm, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");

							}
			if(getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "selectedSegmentIndex").equalsIgnoreCase("2")) { 
			 				changeObjectProperty(R.id.SCROLLDetalles, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");

			 				changeObjectProperty(R.id.ActRelated, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");

			 				changeObjectProperty(R.id.vwSpareParts, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");

			 				changeObjectProperty(R.id.vwComm, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");

							}
			if(getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "selectedSegmentIndex").equalsIgnoreCase("3")) { 
			 				changeObjectProperty(R.id.SCROLLDetalles, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");

			 				changeObjectProperty(R.id.ActRelated, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");

			 				changeObjectProperty(R.id.vwSpareParts, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");

                ((View) findControlByID("TABLEVIEW2").getControlAsObject()).setVisibility(View.VISIBLE); //makevisible
        // Tab "3" makes TABLEVIEW2 visible and fetches the comments again, so that list is
        // requested fresh each time this tab is chosen.
        handleTableview2Loadevent();

			 				changeObjectProperty(R.id.vwComm, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");

							}
 				// Outside the ifs, so it runs for every segment value, including values outside 0
 				// to 3.
 				changeObjectProperty(R.id.vwProgreso, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");

 				break;


        }
        
    }
    
    /**
     * Handles the result of every request started in this class. requestId is the string given to
     * handleLocalApiCall or handleApiCall. The result's fields are read through RESPONSE inside
     * each case.
     */
    @Override
    public void onDataSourceLoaded(@Nullable CITControl clsCITControl,@NonNull String requestId, @Nullable ArrayList<Object> listApiResponse, @Nullable ArrayList<Object> eventInputParams) {
        inputParams = null;
        setInputParams(eventInputParams);

        // The control is tagged with the request id while the case runs and cleared at the end.
        // clsCITControl may be null, hence this check.
        if (clsCITControl != null) {
            clsCITControl.setDataSourceId(requestId);
        }
        
        switch (requestId) {
        
                case "ASSET_FILL_FULL":
                        // Result of the asset row tap: by now Act_ASSET holds the tapped serial,
                        // and the asset screen is pushed.
                        redirect("asset", getCitCoreActivity().getFragmentFromLayout("asset"), "push", true, false, false,false);
                        break;
                case "TIK_CITAS_LISTA":
                        // An empty ttc_cita_id is taken to mean no rows, so the table is swapped
                        // for lbSinCitas. The next if is its exact complement, so exactly one of
                        // the two pairs is applied.
                        if ((android.text.TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "ttc_cita_id")))) {
							changeObjectProperty(R.id.tblActRel, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
							
							changeObjectProperty(R.id.lbSinCitas, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
							
                        }
											
			if (!(android.text.TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "ttc_cita_id")))) {
							changeObjectProperty(R.id.tblActRel, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
							
							changeObjectProperty(R.id.lbSinCitas, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
							
                        }

                        break;
                case "CTA_CTO_FILL_FULL":
                        // opf_search decides where to go. "CAL" comes from a tblActRel row tap and
                        // goes to activity_detail, "CTO" comes from btCTO and goes to contactos,
                        // and "CTA" comes from btAccount and goes to cuentas. Any other value
                        // navigates nowhere.
                        if ((getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_search")).equalsIgnoreCase("CAL")) {
							changeObjectProperty(R.id.pvProgress, ConfigTags.PROPERTY_TYPE.VALUE, getResources().getString(R.string.ticket_320070_change_object_properties_pvprogress_value));
							
							redirect("activity_detail", getCitCoreActivity().getFragmentFromLayout("activity_detail"), "push", true, false, false,false);
							
                        }
											
			if ((getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_search")).equalsIgnoreCase("CTO")) {
							redirect("contactos", getCitCoreActivity().getFragmentFromLayout("contactos"), "push", true, false, false,false);
							
                        }
											
			if ((getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_search")).equalsIgnoreCase("CTA")) {
							redirect("cuentas", getCitCoreActivity().getFragmentFromLayout("cuentas"), "push", true, false, false,false);
							
                        }

                        break;
                case "TIK_ASSET_LISTA":
                        if ((android.text.TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tta_as_id")))) {
							// Clearing Act_ASSET here makes btAssets' emptiness check and
							// handleMainViewLoadevent treat the ticket as having no asset.
							CITCoreActivity.saveSessionValue(getCitCoreActivity(),"Act_ASSET", "",true);
							
							changeObjectProperty(R.id.tblAsset_Rel, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
							
							changeObjectProperty(R.id.lbNoAssets, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
							
							changeObjectProperty(R.id.btAssets, ConfigTags.PROPERTY_TYPE.DISABLED, "1");
							
                        }
											
			if (!(android.text.TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tta_as_id")))) {
							// The serial stored here is what a later btAssets tap relies on.
							// btAssets is re-enabled in the same step.
							CITCoreActivity.saveSessionValue(getCitCoreActivity(),"Act_ASSET", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tta_as_nserie"),true);
							
							changeObjectProperty(R.id.tblAsset_Rel, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
							
							changeObjectProperty(R.id.lbNoAssets, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
							
							changeObjectProperty(R.id.btAssets, ConfigTags.PROPERTY_TYPE.DISABLED, "0");
							
                        }

                        break;
                case "TIK_COMMENTS_LISTA":
                        // An empty ttc_comm_id hides the whole comments scroll area; any value
                        // shows it.
                        if ((android.text.TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "ttc_comm_id")))) {
							changeObjectProperty(R.id.SCROLLComments, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
							
                        }
											
			if (!(android.text.TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "ttc_comm_id")))) {
							changeObjectProperty(R.id.SCROLLComments, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
							
                        }

                        break;
                case "TICKET_LISTA":
                        // Only a flag is saved to the session here; this result changes nothing on
                        // screen.
                        CITCoreActivity.saveSessionValue(getCitCoreActivity(),"Act_ASSET_FLma1", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tt_flag_asset_maya1"),true);
			
                        break;
                case "TIK_REPUESTOS_LISTA":
                        // When ttr_rep_id is empty the parts table is hidden, and no separate
                        // empty label is shown for it.
                        if ((android.text.TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "ttr_rep_id")))) {
							changeObjectProperty(R.id.TABLEVIEW3, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
							
                        }
											
			if (!(android.text.TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "ttr_rep_id")))) {
							changeObjectProperty(R.id.TABLEVIEW3, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
							
                        }

                        break;
                // Result of a full ticket reload, started by btreload or by a successful LINK_TIK.
                // Three list requests go out, and then every section is made visible and reloaded
                // through its own handler.
                case "TICKET_FILL_FULL":
                        { LinkedHashMap<String, Object> mapApiParams13 = new LinkedHashMap<String, Object>();			
			addApiParams(mapApiParams13, "TIK_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_TIK"));
			
			// The control that started TICKET_FILL_FULL is reused as the owner of these follow-up
			// requests.
			handleLocalApiCall(clsCITControl.getIntId(), "TIK_COMMENTS_LISTA", "tik_comments_lista", AppConstants.MY_LOADING_TYPE,
			                "Loading data...", mapApiParams13, getInputParams(),
			                ConfigTags.CONTROL_EVENTS.DATASOURCE_LOADED);


					 }
					 { LinkedHashMap<String, Object> mapApiParams14 = new LinkedHashMap<String, Object>();			
			addApiParams(mapApiParams14, "TIK_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_TIK"));
			
			handleLocalApiCall(clsCITControl.getIntId(), "TIK_CITAS_LISTA", "tik_citas_lista", AppConstants.MY_LOADING_TYPE,
			                "Loading data...", mapApiParams14, getInputParams(),
			                ConfigTags.CONTROL_EVENTS.DATASOURCE_LOADED);


					 }
					 { LinkedHashMap<String, Object> mapApiParams15 = new LinkedHashMap<String, Object>();			
			addApiParams(mapApiParams15, "TIK_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_TIK"));
			
			handleLocalApiCall(clsCITControl.getIntId(), "TIK_REPUESTOS_LISTA", "tik_repuestos_lista", AppConstants.MY_LOADING_TYPE,
			                "Loading data...", mapApiParams15, getInputParams(),
			                ConfigTags.CONTROL_EVENTS.DATASOURCE_LOADED);


					 }
                
        
        ((View) findControlByID("tblAsset_Rel").getControlAsObject()).setVisibility(View.VISIBLE); //makevisible
        // Visibility is set before each handler is called, so a later onLoad for these controls
        // also passes its visibility check.
        handleTblassetRelLoadevent();

        ((View) findControlByID("TABLEVIEW3").getControlAsObject()).setVisibility(View.VISIBLE); //makevisible
        handleTableview3Loadevent();

        ((View) findControlByID("BarraRel").getControlAsObject()).setVisibility(View.VISIBLE); //makevisible

        
        ((View) findControlByID("tblActRel").getControlAsObject()).setVisibility(View.VISIBLE); //makevisible
        handleTblactrelLoadevent();

        
        ((View) findControlByID("TABLEVIEW2").getControlAsObject()).setVisibility(View.VISIBLE); //makevisible
        handleTableview2Loadevent();

        
        ((View) findControlByID("tblProtocols").getControlAsObject()).setVisibility(View.VISIBLE); //makevisible
        handleTblprotocolsLoadevent();

        
        ((View) findControlByID("MAIN_VIEW_ticket").getControlAsObject()).setVisibility(View.VISIBLE); //makevisible
        // Runs last, so the screen returns to the details tab with panels reset, and buttons are
        // disabled according to the session values present at this point.
        handleMainViewLoadevent();

                        break;
                case "REPUESTO_INSTALA":
                        // Result "0" refreshes the parts list, so the installed row gets its new
                        // flag and style from handleView6Loadevent.
                        if ((getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "Result")).equalsIgnoreCase("0")) {
                
        
        ((View) findControlByID("TABLEVIEW3").getControlAsObject()).setVisibility(View.VISIBLE); //makevisible
        handleTableview3Loadevent();

                        }
		
                if ((getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "Result")).equalsIgnoreCase("2")) {
                			
// Result "2" and Result "1" share the alert's title and button text but use different message
// strings.
showAlert(clsCITControl.getIntId(), getResources().getString(R.string.ticket_317888_show_alert_alert_title),
                        getResources().getString( R.string.ticket_317888_show_alert_alert_message),
                        getResources().getString(R.string.ticket_317888_show_alert_alert_button_title));

		}
		
                if ((getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "Result")).equalsIgnoreCase("1")) {
                			
showAlert(clsCITControl.getIntId(), getResources().getString(R.string.ticket_317888_show_alert_alert_title),
                        getResources().getString( R.string.ticket_317888_show_alert_alert_message_85409948),
                        getResources().getString(R.string.ticket_317888_show_alert_alert_button_title));

		}

                        break;
                case "CALENDARIO_DETALLE":
                        // Second step of the activity chain. It saves the account and contact ids
                        // before building CTA_CTO_FILL_FULL, because that request reads both back
                        // from the session. The same values later decide whether btCtas and
                        // btContactos work.
                        changeObjectProperty(R.id.pvProgress, ConfigTags.PROPERTY_TYPE.VALUE, getResources().getString(R.string.ticket_320069_change_object_properties_pvprogress_value));
			
			CITCoreActivity.saveSessionValue(getCitCoreActivity(),"Act_CTA", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tc_cuenta_id"),true);
					
			CITCoreActivity.saveSessionValue(getCitCoreActivity(),"Act_CTO", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tc_contacto_id"),true);
					
			{ LinkedHashMap<String, Object> mapApiParams16 = new LinkedHashMap<String, Object>();			
			addApiParams(mapApiParams16, "Cuenta_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_CTA"));
			
			addApiParams(mapApiParams16, "uid", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_uid"));
			
			addApiParams(mapApiParams16, "key", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_key"));
			
			addApiParams(mapApiParams16, "url", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url"));
			
			addApiParams(mapApiParams16, "fupdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE_AND_TIME"));
			
			addApiParams(mapApiParams16, "fupdate_date", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE"));
			
			addApiParams(mapApiParams16, "Recargar", "0");
			
			addApiParams(mapApiParams16, "Contacto_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_CTO"));
			
			handleLocalApiCall(clsCITControl.getIntId(), "CTA_CTO_FILL_FULL", "cta_cto_fill_full", AppConstants.MY_LOADING_TYPE,
                            "Loading data...", mapApiParams16, getInputParams(),
                            ConfigTags.CONTROL_EVENTS.DATASOURCE_LOADED);

					 }

                        break;
                case "PROTOCOL_RELATED_LOCAL":
                        // Same empty-or-not swap as the other lists, using tpr_protocol_id and
                        // lbNoProtocols.
                        if ((android.text.TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tpr_protocol_id")))) {
							changeObjectProperty(R.id.tblProtocols, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
							
							changeObjectProperty(R.id.lbNoProtocols, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
							
                        }
											
			if (!(android.text.TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tpr_protocol_id")))) {
							changeObjectProperty(R.id.tblProtocols, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
							
							changeObjectProperty(R.id.lbNoProtocols, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
							
                        }

                        break;
                case "CITA_FILL":
                        // First result of the activity chain. It moves the progress value on and
                        // asks for CALENDARIO_DETALLE using the Act_ID saved at the row tap.
                        changeObjectProperty(R.id.pvProgress, ConfigTags.PROPERTY_TYPE.VALUE, getResources().getString(R.string.ticket_320068_change_object_properties_pvprogress_value));
			
			{ LinkedHashMap<String, Object> mapApiParams17 = new LinkedHashMap<String, Object>();			
			addApiParams(mapApiParams17, "Cita_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ID"));
			
			handleLocalApiCall(clsCITControl.getIntId(), "CALENDARIO_DETALLE", "calendario_detalle", AppConstants.MY_LOADING_TYPE,
                            "Loading data...", mapApiParams17, getInputParams(),
                            ConfigTags.CONTROL_EVENTS.DATASOURCE_LOADED);


					 }

                        break;
                case "LINK_TIK":
                        // Only Result "0" counts as success and leads to TICKET_FILL_FULL.
                        if ((getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "Result")).equalsIgnoreCase("0")) {
                			// Stored first so that Recargar, read from the session below, is "1"
                			// for this refresh.
                			CITCoreActivity.saveSessionValue(getCitCoreActivity(),"DataReload", "1",true);
			{ LinkedHashMap<String, Object> mapApiParams18 = new LinkedHashMap<String, Object>();			
			addApiParams(mapApiParams18, "Ticket_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_TIK"));
			
			addApiParams(mapApiParams18, "uid", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_uid"));
			
			addApiParams(mapApiParams18, "key", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_key"));
			
			addApiParams(mapApiParams18, "url", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url"));
			
			addApiParams(mapApiParams18, "fupdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE_AND_TIME"));
			
			addApiParams(mapApiParams18, "fupdate_date", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE"));
			
			addApiParams(mapApiParams18, "Recargar", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "DataReload"));
			
			handleLocalApiCall(clsCITControl.getIntId(), "TICKET_FILL_FULL", "ticket_fill_full", AppConstants.MY_LOADING_TYPE,
                            "Loading data...", mapApiParams18, getInputParams(),
                            ConfigTags.CONTROL_EVENTS.DATASOURCE_LOADED);

					 }

		}
		
                // Exact complement of the check above, so any other Result, including an empty
                // one, shows the alert instead of reloading.
                if (!(getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "Result")).equalsIgnoreCase("0")) {
                			
showAlert(clsCITControl.getIntId(), getResources().getString(R.string.ticket_321113_show_alert_alert_title),
                        getResources().getString( R.string.ticket_321113_show_alert_alert_message),
                        getResources().getString(R.string.ticket_321113_show_alert_alert_button_title));

		}

                        break;


        }
// Clears the id set at the start, so later events on this control do not carry this request id.
if(clsCITControl != null) {
            clsCITControl.setDataSourceId(null);
        }
        
    }
    
    /**
     * Handles taps on buttons. The soft keyboard is hidden before any case runs, and ids not
     * listed do nothing.
     */
    @Override
    public void onClickEvent(CITControl citControl,int controlResId,View v,ArrayList<Object> inputParams) {
        setInputParams(inputParams);
         hideSoftKeyboard(v);
        switch (controlResId) {
        

                case R.id.Nav_Menu:
                        redirect("verfiles", getCitCoreActivity().getFragmentFromLayout("verfiles"), "push", false, false, false,false);
                        break;
                // ctoID comes from the current page. When it is empty, the early break leaves the
                // session and screen untouched. Otherwise opf_search "CTO" is stored so that the
                // CTA_CTO_FILL_FULL result pushes contactos.
                case R.id.btCTO: {
                        if ((android.text.TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "ctoID")))) {
                            break;
                        }
                        CITCoreActivity.saveSessionValue(getCitCoreActivity(),"opf_search", "CTO",true);
					
			CITCoreActivity.saveSessionValue(getCitCoreActivity(),"Act_CTO", getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "ctoID"),true);
					
			{ LinkedHashMap<String, Object> mapApiParams10 = new LinkedHashMap<String, Object>();			
			// Cuenta_ID uses the Act_CTA already in the session, while Contacto_ID uses the value
			// just saved from the page.
			addApiParams(mapApiParams10, "Cuenta_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_CTA"));
			
			addApiParams(mapApiParams10, "uid", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_uid"));
			
			addApiParams(mapApiParams10, "key", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_key"));
			
			addApiParams(mapApiParams10, "url", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url"));
			
			addApiParams(mapApiParams10, "fupdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE_AND_TIME"));
			
			addApiParams(mapApiParams10, "fupdate_date", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE"));
			
			addApiParams(mapApiParams10, "Recargar", "0");
			
			addApiParams(mapApiParams10, "Contacto_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_CTO"));
			
			handleLocalApiCall(R.id.btCTO, "CTA_CTO_FILL_FULL", "cta_cto_fill_full", AppConstants.MY_LOADING_TYPE,
			                "Loading data...", mapApiParams10, getInputParams(),
			                ConfigTags.CONTROL_EVENTS.CLICK);

					 }
                        break; }
                // Reloads the whole ticket. The TICKET_FILL_FULL result then reloads every list
                // and resets the tabs.
                case R.id.btreload: {
                        // Manual reload: "1" is saved so that Recargar below reads "1" from the
                        // session.
                        CITCoreActivity.saveSessionValue(getCitCoreActivity(),"DataReload", "1",true);
					
			{ LinkedHashMap<String, Object> mapApiParams11 = new LinkedHashMap<String, Object>();			
			addApiParams(mapApiParams11, "Ticket_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_TIK"));
			
			addApiParams(mapApiParams11, "uid", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_uid"));
			
			addApiParams(mapApiParams11, "key", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_key"));
			
			addApiParams(mapApiParams11, "url", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url"));
			
			addApiParams(mapApiParams11, "fupdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE_AND_TIME"));
			
			addApiParams(mapApiParams11, "fupdate_date", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE"));
			
			addApiParams(mapApiParams11, "Recargar", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "DataReload"));
			
			handleLocalApiCall(R.id.btreload, "TICKET_FILL_FULL", "ticket_fill_full", AppConstants.MY_LOADING_TYPE,
			                "Loading data...", mapApiParams11, getInputParams(),
			                ConfigTags.CONTROL_EVENTS.CLICK);


					 }
                        break; }
                // Mirror of btCTO: it saves "CTA" and the page's ctaID, and the CTA_CTO_FILL_FULL
                // result pushes cuentas. An empty ctaID does nothing.
                case R.id.btAccount: {
                        if ((android.text.TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "ctaID")))) {
                            break;
                        }
                        CITCoreActivity.saveSessionValue(getCitCoreActivity(),"opf_search", "CTA",true);
					
			CITCoreActivity.saveSessionValue(getCitCoreActivity(),"Act_CTA", getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "ctaID"),true);
					
			{ LinkedHashMap<String, Object> mapApiParams9 = new LinkedHashMap<String, Object>();			
			addApiParams(mapApiParams9, "Cuenta_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_CTA"));
			
			addApiParams(mapApiParams9, "uid", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_uid"));
			
			addApiParams(mapApiParams9, "key", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_key"));
			
			addApiParams(mapApiParams9, "url", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url"));
			
			addApiParams(mapApiParams9, "fupdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE_AND_TIME"));
			
			addApiParams(mapApiParams9, "fupdate_date", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE"));
			
			addApiParams(mapApiParams9, "Recargar", "0");
			
			addApiParams(mapApiParams9, "Contacto_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_CTO"));
			
			handleLocalApiCall(R.id.btAccount, "CTA_CTO_FILL_FULL", "cta_cto_fill_full", AppConstants.MY_LOADING_TYPE,
			                "Loading data...", mapApiParams9, getInputParams(),
			                ConfigTags.CONTROL_EVENTS.CLICK);

					 }
                        break; }
                // Checks only for an empty Act_CTA. A value of "0" passes this check even though
                // handleMainViewLoadevent disables the button for it.
                case R.id.btCtas: {
                        if ((android.text.TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_CTA")))) {
                            break;
                        }
                        redirect("cuentas", getCitCoreActivity().getFragmentFromLayout("cuentas"), "push", false, false, false,false);
                        break; }
                // Pushes the asset screen only when Act_ASSET holds a serial. TIK_ASSET_LISTA and
                // the asset row tap set it, and an empty asset list clears it.
                case R.id.btAssets: {
                        if ((android.text.TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ASSET")))) {
                            break;
                        }
                        redirect("asset", getCitCoreActivity().getFragmentFromLayout("asset"), "push", false, false, false,false);
                        break; }
                case R.id.btAddComment:
                        redirect("addcommentario", getCitCoreActivity().getFragmentFromLayout("addcommentario"), "push", true, false, false,false);
                        break;
                case R.id.btAddAsset:
                        redirect("creaasset", getCitCoreActivity().getFragmentFromLayout("creaasset"), "push", true, false, false,false);
                        break;
                case R.id.btGoWeb:
                        // The link is read from the current page at tap time and handed to openURL
                        // with "EXTERNAL".
                        String strURL0=getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "URL_Link");
			openURL(strURL0,"EXTERNAL");
			
                        break;
                case R.id.btAddRepuesto:
                        redirect("solicitarepuesto", getCitCoreActivity().getFragmentFromLayout("solicitarepuesto"), "push", false, false, false,false);
                        break;
                // Gated on Act_CTO, which CALENDARIO_DETALLE and btCTO write.
                case R.id.btContactos: {
                        if ((android.text.TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_CTO")))) {
                            break;
                        }
                        redirect("contactos", getCitCoreActivity().getFragmentFromLayout("contactos"), "push", false, false, false,false);
                        break; }
                // The two conditions are complementary, so exactly one redirect happens:
                // activity_detail when Act_ID holds an id, otherwise home.
                case R.id.btCalendar: {
                        if (!(android.text.TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ID")))) {
                            redirect("activity_detail", getCitCoreActivity().getFragmentFromLayout("activity_detail"), "push", false, false, false,false);
                        }
                        
                    if ((android.text.TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ID")))) {
                        redirect("home", getCitCoreActivity().getFragmentFromLayout("home"), "push", false, false, false,false);
                    }
                    
                        break; }
                case R.id.btAddCita:
                        redirect("creaactividad", getCitCoreActivity().getFragmentFromLayout("creaactividad"), "push", true, false, false,false);
                        break;
                // Opens a confirmation only. Its answer returns to alertButtonClicked as
                // "btUnlink", and OK there sends LINK_TIK.
                case R.id.btUnlink:
                        showAlert(R.id.btUnlink, getResources().getString(R.string.ticket_btunlink_show_alert_alert_title),
                        getResources().getString( R.string.ticket_btunlink_show_alert_alert_message),
                        getResources().getString(R.string.ticket_btunlink_show_alert_alert_button_title));
                        break;
                // Opens a confirmation only. Its answer returns as "btInstall", and "Ok" there
                // sends REPUESTO_INSTALA.
                case R.id.btInstall:
                        showAlert(R.id.btInstall, getResources().getString(R.string.ticket_btinstall_show_alert_alert_title),
                        getResources().getString( R.string.ticket_btinstall_show_alert_alert_message),
                        getResources().getString(R.string.ticket_btinstall_show_alert_alert_button_title));
                        break;

        }
        
    }
    
    /**
     * Case-insensitive match against the same nine controls that onLoad dispatches. Any other id
     * returns false, and so does null, because String.equalsIgnoreCase(null) is false.
     */
    @Override
    public boolean isControlLoadEventConfigured(String citControlId){
    	return ("TABLEVIEW2").equalsIgnoreCase(citControlId)
				||("tblAsset_Rel").equalsIgnoreCase(citControlId)
				||("tblProtocols").equalsIgnoreCase(citControlId)
				||("TABLEVIEW3").equalsIgnoreCase(citControlId)
				||("tblActRel").equalsIgnoreCase(citControlId)
				||("vwProgreso").equalsIgnoreCase(citControlId)
				||("MAIN_VIEW_ticket").equalsIgnoreCase(citControlId)
				||("VIEW6").equalsIgnoreCase(citControlId)
				||("VIEW1").equalsIgnoreCase(citControlId);
    }
    
}
