/*
 * Loads one protocol's fields from the local data source PROTOCOL_LISTA_LOCAL, keyed by the
 * session value Protocol_created_ID, and shows each VIEW2 field as either a checkbox or a text
 * entry according to the response value tp_campo_tipo. Load events arrive through onLoad, which
 * passes them to a handler only when the triggering control is visible. The update button and a
 * confirmed delete alert build the same parameter map and send it to the local source
 * PROTOCOL_UPDATE_LOCAL; they differ only in the DataReload session flag saved first ("0" or "1")
 * and in the control and event type attached to the call. When that source reports back,
 * onDataSourceLoaded pushes the eventclosing screen.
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
import com.hiddenbrains.lib.utils.common.ConfigTags;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ProtocolRead extends BaseFragment {
    final String TAG=getClass().getName();
    /**
     * Root view cached through getV/setV, so the layout is inflated only on the first onCreateView
     * and reused after that.
     */
    View mainView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mainView=this.getV();
        // First creation inflates with attachToRoot false, because the framework attaches the
        // returned view to container itself.
        if (mainView == null) {
            mainView = inflater.inflate(R.layout.protocol_read, container, false);
            this.setV(mainView);
        }else{
            // On later creations the cached view is first removed from container, so that the
            // returned view can be attached again.
            container.removeView(mainView);
        }
        return mainView;
    }

    /**
     * These lifecycle hooks only forward to BaseFragment; this screen's own work starts in onLoad.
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

    @Override
    public void onLoad(String controlId, int viewId, ArrayList<Object> eventInputParams) {
        super.onLoad(controlId,viewId,eventInputParams);
        CITControl citControl=this.findControlByID(controlId);
        // Load events from controls that are not VISIBLE (INVISIBLE or GONE) are dropped before
        // the input params are touched, so a hidden view runs no handler.
        if(((View)citControl.getControlAsObject()).getVisibility()== View.VISIBLE){
            // Stored before dispatch because the handlers read these params back through
            // getInputParams when they start a data call.
            this.setInputParams(eventInputParams);
            // Only the two ids listed in isControlLoadEventConfigured have cases; any other viewId
            // does nothing.
            switch(viewId){

                case R.id.MAIN_VIEW_protocol_read:this.handleMainViewLoadevent();break;
                case R.id.VIEW2:this.handleView2Loadevent();break;
            }
        }
    }

    /**
     * Requests the protocol data as a LOAD event of the main view, passing Protocol_ID from
     * session key Protocol_created_ID. Right after issuing the request, it fills the subtitle with
     * the session category and FH_Creado with session value Temporizador1, neither of which
     * depends on the response.
     */
    public void handleMainViewLoadevent()
    {
        LinkedHashMap<String,Object> mapInputParams=new LinkedHashMap<String, Object>();
        this.addApiParams(mapInputParams, "Protocol_ID", this.getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"Protocol_created_ID"));
        this.handleLocalApiCall(R.id.MAIN_VIEW_protocol_read,"PROTOCOL_LISTA_LOCAL","protocol_lista_local",AppConstants.MY_LOADING_TYPE,"Loading data...",mapInputParams, this.getInputParams(), ConfigTags.CONTROL_EVENTS.LOAD);

        this.changeObjectProperty(R.id.Nav_subTitle, ConfigTags.PROPERTY_TYPE.VALUE, this.getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"Protocolo_Category_var"));
        this.changeObjectProperty(R.id.FH_Creado, ConfigTags.PROPERTY_TYPE.VALUE, this.getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"Temporizador1"));

    }

    /**
     * Picks the input widget for one field from the response value tp_campo_tipo. "1" clears
     * HIDDEN on btCheckBox and sets it on Campo_TXT, and "2" does the reverse. Any other value,
     * including an empty one, leaves both controls as they were.
     */
    public void handleView2Loadevent()
    {
        if(this.getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE,"tp_campo_tipo").equalsIgnoreCase("1"))
        {
            this.changeObjectProperty(R.id.btCheckBox, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
            this.changeObjectProperty(R.id.Campo_TXT, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
        }
        if(this.getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE,"tp_campo_tipo").equalsIgnoreCase("2"))
        {
            this.changeObjectProperty(R.id.btCheckBox, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
            this.changeObjectProperty(R.id.Campo_TXT, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
        }

    }

    /**
     * Tells the base class which controls have a load handler here, matching names
     * case-insensitively; the two names listed correspond to the two cases in onLoad.
     */
    @Override
    public boolean isControlLoadEventConfigured(String controlName){
        return ("MAIN_VIEW_protocol_read".equalsIgnoreCase(controlName)||
                "VIEW2".equalsIgnoreCase(controlName)

        );
    }


    @Override
    public void onClickEvent(CITControl clsCITControl, int resourceId, View view, ArrayList<Object> eventInputParams) {
        this.setInputParams(eventInputParams);
        // The keyboard is hidden for every click, before the branch is chosen.
        this.hideSoftKeyboard(view);
        LinkedHashMap<String,Object> mapInputParams=null;
        switch (resourceId) {

            case R.id.Nav_Back:
                this.onBack("eventclosing", false, true);
                break;

            // Update path: saves DataReload first, then builds the full parameter map.
            case R.id.btUpdate:
                // Must come before the map is built, because Update_Flag below reads DataReload
                // back from the session. The delete path saves "1" here instead, and that is the
                // only value that differs between the two requests.
                CITCoreActivity.saveSessionValue(this.getCitCoreActivity(),"DataReload" ,"0", true);
                mapInputParams=new LinkedHashMap<String, Object>();
                // Credentials, appointment, ticket, category and protocol id all come from session
                // values set on earlier screens.
                this.addApiParams(mapInputParams, "uid", this.getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"opf_uid"));
                this.addApiParams(mapInputParams, "key", this.getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"opf_key"));
                this.addApiParams(mapInputParams, "url", this.getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"opf_url"));
                this.addApiParams(mapInputParams, "Cita_ID", this.getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"Act_ID"));
                this.addApiParams(mapInputParams, "Tik_ID", this.getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"Act_TIK"));
                this.addApiParams(mapInputParams, "Category", this.getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"Protocolo_Category_var"));
                this.addApiParams(mapInputParams, "Protocol_IDx", this.getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"Protocol_created_ID"));
                // Two timestamps read from the device at click time: full date and time, and date
                // only.
                this.addApiParams(mapInputParams, "fupdate", this.getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE,"DEVICE_CURRENT_DATE_AND_TIME"));
                this.addApiParams(mapInputParams, "fupdate_date", this.getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE,"DEVICE_CURRENT_DATE"));
                // Values collected from the page's table and its per-field controls, each read
                // with the flag true.
                this.addApiParams(mapInputParams, "Data", this.getCurrentPageData("tblProtocolo",true));
                this.addApiParams(mapInputParams, "tp_campo_id", this.getCurrentPageData("Campo_ID",true));
                this.addApiParams(mapInputParams, "tp_campo_lbl", this.getCurrentPageData("Campo_Nombre",true));
                this.addApiParams(mapInputParams, "tp_campo_tipo", this.getCurrentPageData("Campo_Tipo",true));
                this.addApiParams(mapInputParams, "tp_valor_check", this.getCurrentPageData("btCheckBox",true));
                this.addApiParams(mapInputParams, "tp_valor_string", this.getCurrentPageData("Campo_TXT",true));
                this.addApiParams(mapInputParams, "Update_Flag", this.getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"DataReload"));
                this.addApiParams(mapInputParams, "Protocol_Namex", this.getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"Protocol_selected"));
                this.addApiParams(mapInputParams, "Asignado_a", this.getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"opf_usr"));

                // Sent as a CLICK on btUpdate; completion comes back through onDataSourceLoaded
                // under the id PROTOCOL_UPDATE_LOCAL.
                this.handleLocalApiCall(R.id.btUpdate,"PROTOCOL_UPDATE_LOCAL","protocol_update_local",AppConstants.MY_LOADING_TYPE,"Loading data...",mapInputParams, this.getInputParams(), ConfigTags.CONTROL_EVENTS.CLICK);
                break;


            case R.id.btDeleteProt:
                // Only opens a confirmation alert; the answer comes back through
                // alertButtonClicked with sender "btDeleteProt".
                this.showAlert(R.id.btDeleteProt, getResources().getString(R.string.protocol_read_btdeleteprot_show_alert_alert_title), getResources().getString(R.string.protocol_read_btdeleteprot_show_alert_alert_message), getResources().getString(R.string.protocol_read_btdeleteprot_show_alert_alert_button_title));
                break;


        }
    }
    @Override
    public void alertButtonClicked(@Nullable CITControl citControl, @NonNull String sender, String buttonTitle, int buttonIndex, ArrayList<Object> eventInputParams) {
        this.setInputParams(eventInputParams);
        switch(sender){
            case "btDeleteProt":
                // Proceeds only when the response value seletedButtonIndex is "0"; any other
                // button index ends the callback without a request.
                if(this.getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE,"seletedButtonIndex").equalsIgnoreCase("0"))
                {
                    LinkedHashMap<String,Object> mapInputParams=null;
                    // Flag "1" goes into Update_Flag below, which marks this request apart from
                    // the one sent by btUpdate, since every other parameter is built the same way.
                    CITCoreActivity.saveSessionValue(this.getCitCoreActivity(),"DataReload" ,"1", true);
                    mapInputParams=new LinkedHashMap<String, Object>();
                    this.addApiParams(mapInputParams, "uid", this.getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"opf_uid"));
                    this.addApiParams(mapInputParams, "key", this.getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"opf_key"));
                    this.addApiParams(mapInputParams, "url", this.getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"opf_url"));
                    this.addApiParams(mapInputParams, "Cita_ID", this.getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"Act_ID"));
                    this.addApiParams(mapInputParams, "Tik_ID", this.getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"Act_TIK"));
                    this.addApiParams(mapInputParams, "Category", this.getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"Protocolo_Category_var"));
                    this.addApiParams(mapInputParams, "Protocol_IDx", this.getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"Protocol_created_ID"));
                    this.addApiParams(mapInputParams, "fupdate", this.getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE,"DEVICE_CURRENT_DATE_AND_TIME"));
                    this.addApiParams(mapInputParams, "fupdate_date", this.getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE,"DEVICE_CURRENT_DATE"));
                    this.addApiParams(mapInputParams, "Data", this.getCurrentPageData("tblProtocolo",true));
                    this.addApiParams(mapInputParams, "tp_campo_id", this.getCurrentPageData("Campo_ID",true));
                    this.addApiParams(mapInputParams, "tp_campo_lbl", this.getCurrentPageData("Campo_Nombre",true));
                    this.addApiParams(mapInputParams, "tp_campo_tipo", this.getCurrentPageData("Campo_Tipo",true));
                    this.addApiParams(mapInputParams, "tp_valor_check", this.getCurrentPageData("btCheckBox",true));
                    this.addApiParams(mapInputParams, "tp_valor_string", this.getCurrentPageData("Campo_TXT",true));
                    this.addApiParams(mapInputParams, "Update_Flag", this.getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"DataReload"));
                    this.addApiParams(mapInputParams, "Protocol_Namex", this.getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"Protocol_selected"));
                    this.addApiParams(mapInputParams, "Asignado_a", this.getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"opf_usr"));

                    // Same data source as the update button, but tagged with the btDeleteProt
                    // control and the ALERT_BUTTON_CLICKED event type.
                    this.handleLocalApiCall(R.id.btDeleteProt,"PROTOCOL_UPDATE_LOCAL","protocol_update_local",AppConstants.MY_LOADING_TYPE,"Loading data...",mapInputParams, this.getInputParams(), ConfigTags.CONTROL_EVENTS.ALERT_BUTTON_CLICKED);

                }
                break;

        }
    }

    @Override
    public void onDataSourceLoaded(@Nullable CITControl clsCITControl, @NonNull String id, @Nullable ArrayList<Object> responseData, @Nullable ArrayList<Object> eventInputParams) {
        // Clears the stored params before setting this callback's own params.
        this.inputParams=null;
        this.setInputParams(eventInputParams);
        // The data source id is set on the control only while the switch below runs and is reset
        // to null after it; a null control is skipped both times.
        if(clsCITControl!=null){
            clsCITControl.setDataSourceId(id);
        }
        switch (id) {
            // Both update and delete finish here by pushing the eventclosing fragment.
            // PROTOCOL_LISTA_LOCAL has no case, so loading the list does not navigate.
            case "PROTOCOL_UPDATE_LOCAL":this.redirect("eventclosing",this.getCitCoreActivity().getFragmentFromLayout("eventclosing"),"push",false,false,false,false);break;

        }

        if(clsCITControl!=null){
            clsCITControl.setDataSourceId(null);
        }
    }
}
