/*
 * Shows one protocol's fields from the local data source PROTOCOL_LISTA_LOCAL, keyed by the
 * session value Protocol_created_ID, and fills the header from session values. For each VIEW2 it
 * shows either btCheck or CampoTexto according to the response value tp_campo_tipo. Its buttons
 * send no request: update saves DataReload "0", and a delete confirmed in an alert saves
 * DataReload "1". Back navigation returns to the ticket screen.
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

public class ProtocolSoloread extends BaseFragment {
    final String TAG=getClass().getName();
    /**
     * Root view cached through getV/setV, so the layout is inflated only once and reused after
     * that.
     */
    View mainView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mainView=this.getV();
        if (mainView == null) {
            mainView = inflater.inflate(R.layout.protocol_soloread, container, false);
            this.setV(mainView);
        }else{
            // A reused view is removed from container before it is returned, so it can be attached
            // again.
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
    public void onLoad(String controlId, int viewId, ArrayList<Object> eventInputParams) {
        super.onLoad(controlId,viewId,eventInputParams);
        CITControl citControl=this.findControlByID(controlId);
        // Load events from controls that are not VISIBLE are ignored, so hidden views run no
        // handler.
        if(((View)citControl.getControlAsObject()).getVisibility()== View.VISIBLE){
            // Stored before dispatch because the main-view handler passes getInputParams to its
            // data call.
            this.setInputParams(eventInputParams);
            switch(viewId){

                case R.id.MAIN_VIEW_protocol_soloread:this.handleMainViewLoadevent();break;
                case R.id.VIEW2:this.handleView2Loadevent();break;
            }
        }
    }

    /**
     * Issues the LOAD request with Protocol_ID, then fills the subtitle and FH_Creado from session
     * values rather than from the response.
     */
    public void handleMainViewLoadevent()
    {
        LinkedHashMap<String,Object> mapInputParams=new LinkedHashMap<String, Object>();
        this.addApiParams(mapInputParams, "Protocol_ID", this.getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"Protocol_created_ID"));
        this.handleLocalApiCall(R.id.MAIN_VIEW_protocol_soloread,"PROTOCOL_LISTA_LOCAL","protocol_lista_local",AppConstants.MY_LOADING_TYPE,"Loading data...",mapInputParams, this.getInputParams(), ConfigTags.CONTROL_EVENTS.LOAD);

        this.changeObjectProperty(R.id.Nav_subTitle, ConfigTags.PROPERTY_TYPE.VALUE, this.getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"Protocolo_Category_var"));
        this.changeObjectProperty(R.id.FH_Creado, ConfigTags.PROPERTY_TYPE.VALUE, this.getValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"Temporizador1"));

    }

    /**
     * tp_campo_tipo "1" clears HIDDEN on btCheck and sets it on CampoTexto, and "2" does the
     * reverse. Any other value changes nothing. Within each branch the calls run in order, so a
     * later call on the same control overrides an earlier one.
     */
    public void handleView2Loadevent()
    {
        if(this.getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE,"tp_campo_tipo").equalsIgnoreCase("1"))
        {
            this.changeObjectProperty(R.id.NO_CONTROL, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
            this.changeObjectProperty(R.id.NO_CONTROL, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
            this.changeObjectProperty(R.id.btCheck, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
            this.changeObjectProperty(R.id.CampoTexto, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
        }
        if(this.getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE,"tp_campo_tipo").equalsIgnoreCase("2"))
        {
            this.changeObjectProperty(R.id.NO_CONTROL, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
            this.changeObjectProperty(R.id.NO_CONTROL, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
            this.changeObjectProperty(R.id.btCheck, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
            this.changeObjectProperty(R.id.CampoTexto, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
        }

    }

    /**
     * The two names listed, compared case-insensitively, correspond to the two cases in onLoad.
     */
    @Override
    public boolean isControlLoadEventConfigured(String controlName){
        return ("MAIN_VIEW_protocol_soloread".equalsIgnoreCase(controlName)||
                "VIEW2".equalsIgnoreCase(controlName)

        );
    }


    @Override
    public void onClickEvent(CITControl clsCITControl, int resourceId, View view, ArrayList<Object> eventInputParams) {
        this.setInputParams(eventInputParams);
        this.hideSoftKeyboard(view);
        switch (resourceId) {

            case R.id.Nav_Back:
                // Goes back to the ticket screen; the boolean arguments are passed to BaseFragment
                // as they stand.
                this.onBack("ticket", false, false);
                break;

            case R.id.btUpdate:
                // Only writes DataReload "0" to the session; nothing else is built or sent, and
                // the screen does not change.
                CITCoreActivity.saveSessionValue(this.getCitCoreActivity(),"DataReload" ,"0", true);
                break;


            case R.id.btDeleteProt:
                // Opens a confirmation alert whose answer comes back through alertButtonClicked
                // with sender "btDeleteProt".
                this.showAlert(R.id.btDeleteProt, getResources().getString(R.string.protocol_soloread_btdeleteprot_show_alert_alert_title), getResources().getString(R.string.protocol_soloread_btdeleteprot_show_alert_alert_message), getResources().getString(R.string.protocol_soloread_btdeleteprot_show_alert_alert_button_title));
                break;


        }
    }
    @Override
    public void alertButtonClicked(@Nullable CITControl citControl, @NonNull String sender, String buttonTitle, int buttonIndex, ArrayList<Object> eventInputParams) {
        this.setInputParams(eventInputParams);
        switch(sender){
            case "btDeleteProt":
                // Only button index "0", read from the response value seletedButtonIndex, has an
                // effect.
                if(this.getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE,"seletedButtonIndex").equalsIgnoreCase("0"))
                {
                    // The only effect of a confirmed delete: DataReload becomes "1" in the
                    // session, with no data call and no navigation from this screen.
                    CITCoreActivity.saveSessionValue(this.getCitCoreActivity(),"DataReload" ,"1", true);

                }
                break;

        }
    }

}
