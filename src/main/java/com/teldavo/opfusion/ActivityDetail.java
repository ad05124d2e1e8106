/*
 * Shows the detail of one calendar appointment and drives its visit steps: start trip, check-in
 * and start work, plus rescheduling, cancelling and resetting those steps. Each time the screen
 * appears it requests CALENDARIO_DETALLE for the session value Act_ID, and the response fills the
 * page controls and the session flag Act_Finished_Flag. Click and alert handlers write a step code
 * into the session key Act_sts_flag, update labels locally, then send CITA_UPDATE_FECHAS or
 * CITA_BORRA_FECHAS. onDataSourceLoaded reads that same session flag back to choose the follow-up,
 * which is usually another CALENDARIO_DETALLE reload. The page values iniViaje, Checkin and
 * iniWork record which steps are done, and they choose the segment text, the visible panel and the
 * button captions in the load, value-change and dialog handlers.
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
import com.hiddenbrains.lib.uicontrols.CITControl;
import com.hiddenbrains.lib.utils.common.ConfigTags;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * All behaviour sits in framework callbacks. The base class calls onCreateView, the view lifecycle
 * hooks and the event methods below, passing the control that fired and its input parameters. Most
 * handlers start with setInputParams, so that later getInputParams calls in the same handler hand
 * this event's parameters on to API calls, dialogs and alerts.
 */
public class ActivityDetail extends BaseFragment {
   
    /**
     * Holds the runtime class name. Nothing in this class reads it.
     */
    final String TAG = getClass().getName();
    /**
     * Holds the inflated root view, which is shared with the base class through getV and setV so
     * that a later onCreateView reuses it instead of inflating again.
     */
    View mainView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class runs first, and getV on the next line returns whatever view it or an
        // earlier call has stored.
        super.onCreateView(inflater, container, savedInstanceState);
        mainView = getV();
        // On first creation the layout is inflated with attachToRoot false, because the framework
        // attaches the returned view itself. It is then registered with setV so that later calls
        // take the reuse branch.
        if (mainView == null) {
            mainView = inflater.inflate(R.layout.activity_detail, container, false);
            setV(mainView);
        } else {
            // On the reuse path the cached view may still be a child of container from an earlier
            // display. Android throws when a view that already has a parent is added again, so the
            // view is detached here before it is returned. If the view's parent is some other
            // group, this call leaves it where it is.
            container.removeView(mainView);
        }
        return mainView;
    }

    @Override
    public void onScreenLoad() {
        // Only the base behaviour runs here. The first data request is made in onViewWillAppear
        // instead, so it repeats every time the screen is shown.
        super.onScreenLoad();

    }

    @Override
    public void onViewWillAppear() {
        super.onViewWillAppear();

        // The parameter map is built fresh on each appearance, so returning from another screen
        // always re-reads the appointment. Only Cita_ID is sent, and it comes from the session key
        // Act_ID, which must already be set when this screen opens.
        LinkedHashMap<String, Object> mapInputParams4 = new LinkedHashMap<>();

        addApiParams(mapInputParams4, "Cita_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ID"));
        // The response comes back through onDataSourceLoaded under the id CALENDARIO_DETALLE. That
        // handler fills the labels, the map pin, Act_Finished_Flag and the step fields iniViaje,
        // Checkin, iniWork and CheckOut.
        handleLocalApiCall(R.id.MAIN_VIEW_activity_detail, "CALENDARIO_DETALLE", "calendario_detalle", 
                AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams4, getInputParams(), 
                ConfigTags.CONTROL_EVENTS.VIEW_WILL_APPEAR);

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
     * Routes taps by resource id. Each branch either navigates, opens or closes a dialog, or
     * stores a session flag and then sends one local API call whose result arrives in
     * onDataSourceLoaded.
     */
    @Override
    public void onClickEvent(CITControl citControl, int controlResId, View v, ArrayList<Object> inputParams) {
        // This is stored first so that every getInputParams call in the chosen branch forwards
        // this click's parameters.
        setInputParams(inputParams);

        // The keyboard is closed on every tap before the switch, including taps on ids that fall
        // through to default.
        hideSoftKeyboard(v);

        switch (controlResId) {
            case R.id.Nav_Back:
                // Back always opens home. The fourth argument is true here but false for go2Cal,
                // and its meaning lies in the base redirect method.
                redirect("home", getCitCoreActivity().getFragmentFromLayout("home"), 
        "push", true, false, false, false);
                break;
            // End of Nav_Back on Click Event

            case R.id.Nav_Menu:
                // Act_Finished_Flag comes from tc_estado_flag in the last CALENDARIO_DETALLE
                // response. "0" opens the step dialog pop_Actions, while "1" and "2" show alerts
                // whose answer is handled under "Nav_Menu" in alertButtonClicked. Any other value,
                // including an empty one before the first load, does nothing. The three checks
                // read the flag separately, but they test distinct values, so at most one of them
                // fires.
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_Finished_Flag").equalsIgnoreCase("0")) {
                    showCustomDialog(R.id.Nav_Menu, "pop_Actions", false, false, getInputParams());
                }
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_Finished_Flag").equalsIgnoreCase("1")) {
                    showAlert(R.id.Nav_Menu, getResources().getString(R.string.activity_detail_nav_menu_show_alert_alert_title), 
            getResources().getString(R.string.activity_detail_nav_menu_show_alert_alert_message), 
            getResources().getString(R.string.activity_detail_nav_menu_show_alert_alert_button_title));

                }
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_Finished_Flag").equalsIgnoreCase("2")) {
                    // This alert uses the same title resource as the "1" alert but has its own
                    // message and button text, so the Nav_Menu alert handler gets a different
                    // button title to compare.
                    showAlert(
                            R.id.Nav_Menu,
                            getResources().getString(R.string.activity_detail_nav_menu_show_alert_alert_title),
                            getResources().getString(R.string.activity_detail_nav_menu_show_alert_alert_message_85439204),
                            getResources().getString(
                                    R.string.activity_detail_nav_menu_show_alert_alert_button_title_85439205));
                }
                    
                break;
            // End of Nav_Menu on Click Event

            case R.id.btCTA:
                // ctaID is a page control that CALENDARIO_DETALLE fills from tc_cuenta_id. While
                // it is empty the tap does nothing.
                if (!TextUtils.isEmpty(getStringValueFromType(
                        ConfigTags.SOURCE_TYPE.CURRENTPAGE, "ctaID"))) {
                    // opf_search records which lookup started the request. The CTA_CTO_FILL_FULL
                    // handler reads it back to choose between the cuentas and contactos screens,
                    // so it must be written before the call is made.
                    CITCoreActivity.saveSessionValue(getCitCoreActivity(), "opf_search", "CTA", true);
                    // The account id is copied into the session before the map is built, so the
                    // Cuenta_ID entry below reads the new id rather than an older one. Contacto_ID
                    // still takes whatever Act_CTO already held.
                    CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Act_CTA",
                            getStringValueFromType(
                                    ConfigTags.SOURCE_TYPE.CURRENTPAGE, "ctaID"), true);
                    LinkedHashMap<String, Object> mapInputParams1 = new LinkedHashMap<>();

                    addApiParams(mapInputParams1, "Cuenta_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, 
                            "Act_CTA"));
                    addApiParams(mapInputParams1, "uid", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_uid"));
                    addApiParams(mapInputParams1, "key", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_key"));
                    addApiParams(mapInputParams1, "url", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url"));
                    addApiParams(mapInputParams1, "fupdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, 
                            "DEVICE_CURRENT_DATE_AND_TIME"));
                    addApiParams(mapInputParams1, "fupdate_date", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, 
                            "DEVICE_CURRENT_DATE"));
                    // Recargar is always sent as the fixed string "0", in both the account and the
                    // contact lookup.
                    addApiParams(mapInputParams1, "Recargar", "0");
                    addApiParams(mapInputParams1, "Contacto_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, 
                            "Act_CTO"));

                    // btCTA and btCTO send the same request id with the same set of parameters.
                    // They differ only in the opf_search value and in which session id was
                    // refreshed first.
                    handleLocalApiCall(R.id.btCTA, "CTA_CTO_FILL_FULL", "cta_cto_fill_full", 
                            AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams1, getInputParams(), 
                            ConfigTags.CONTROL_EVENTS.CLICK);

                }
                break;
            // End of btCTA on Click Event

            case R.id.btCTO:
                // This mirrors btCTA for the contact. It requires ctoID on the page, marks
                // opf_search as CTO and refreshes Act_CTO, while Cuenta_ID reuses the current
                // Act_CTA, which may be empty.
                if (!TextUtils.isEmpty(getStringValueFromType(
                        ConfigTags.SOURCE_TYPE.CURRENTPAGE, "ctoID"))) {
                    CITCoreActivity.saveSessionValue(getCitCoreActivity(), "opf_search", "CTO", true);
                    // The contact id is written before the map is built, so Contacto_ID carries
                    // the new contact id.
                    CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Act_CTO",
                            getStringValueFromType(
                                    ConfigTags.SOURCE_TYPE.CURRENTPAGE, "ctoID"), true);
                    LinkedHashMap<String, Object> mapInputParams2 = new LinkedHashMap<>();

                    addApiParams(mapInputParams2, "Cuenta_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, 
                            "Act_CTA"));
                    addApiParams(mapInputParams2, "uid", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_uid"));
                    addApiParams(mapInputParams2, "key", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_key"));
                    addApiParams(mapInputParams2, "url", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url"));
                    addApiParams(mapInputParams2, "fupdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, 
                            "DEVICE_CURRENT_DATE_AND_TIME"));
                    addApiParams(mapInputParams2, "fupdate_date", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, 
                            "DEVICE_CURRENT_DATE"));
                    addApiParams(mapInputParams2, "Recargar", "0");
                    addApiParams(mapInputParams2, "Contacto_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, 
                            "Act_CTO"));

                    handleLocalApiCall(R.id.btCTO, "CTA_CTO_FILL_FULL", "cta_cto_fill_full", 
                            AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams2, getInputParams(), 
                            ConfigTags.CONTROL_EVENTS.CLICK);

                }
                break;
            // End of btCTO on Click Event

            case R.id.btMap:
                // The gate tests the Location page value, but the URL that opens is the session
                // value Map_address. The CALENDARIO_DETALLE handler stores that value in the same
                // pass that fills Location, so both reflect the last load.
                if (!TextUtils.isEmpty(getStringValueFromType(
                        ConfigTags.SOURCE_TYPE.CURRENTPAGE, "Location"))) {
                    String strURL0 = getStringValueFromType(
                            ConfigTags.SOURCE_TYPE.SESSION, "Map_address");
                    // The URL is handed to openURL with the EXTERNAL mode.
                    openURL(strURL0, "EXTERNAL");
                }

                break;
            // End of btMap on Click Event

            case R.id.btreload:
                // Reload fetches the appointment again with CITA_FILL. Its response handler checks
                // the message field and follows with CALENDARIO_DETALLE on "OK" or "ok_nohaycita".
                // The timestamp keys in this map are spelled fUpdate and fUpdate_date, and since
                // map keys are case-sensitive they are sent exactly as written.
                LinkedHashMap<String, Object> mapInputParams3 = new LinkedHashMap<>();

                addApiParams(mapInputParams3, "uid", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_uid"));
                addApiParams(mapInputParams3, "key", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_key"));
                addApiParams(mapInputParams3, "url", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url"));
                addApiParams(mapInputParams3, "Cita_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ID"));
                addApiParams(mapInputParams3, "fUpdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, 
                        "DEVICE_CURRENT_DATE_AND_TIME"));
                addApiParams(mapInputParams3, "fUpdate_date", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, 
                        "DEVICE_CURRENT_DATE"));

                handleLocalApiCall(R.id.btreload, "CITA_FILL", "cita_fill", 
                        AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams3, getInputParams(), 
                        ConfigTags.CONTROL_EVENTS.CLICK);

                break;
            // End of btreload on Click Event

            case R.id.btReprogramar:
                // Rescheduling is refused only when the finished flag equals "1", ignoring case.
                // "0", "2", an empty value or any other value opens pop_reschedule. The two tests
                // are complements, so exactly one branch runs on each tap.
                if (!getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_Finished_Flag")
                        .equalsIgnoreCase("1")) {

                    showCustomDialog(R.id.btReprogramar, "pop_reschedule", false, false, getInputParams());

                }
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_Finished_Flag")
                        .equalsIgnoreCase("1")) {
                	showAlert(R.id.btReprogramar, getResources().getString(R.string.activity_detail_btreprogramar_show_alert_alert_title), 
                			getResources().getString(R.string.activity_detail_btreprogramar_show_alert_alert_message), 
                			getResources().getString(R.string.activity_detail_btreprogramar_show_alert_alert_button_title));

                }
                break;
            // End of btReprogramar on Click Event

            case R.id.go2Account:
                // Each go2 target opens only when its session id is non-empty.
                // handleMainViewLoadevent also disables these buttons when the id is "0" or empty,
                // but this check alone lets a "0" id through.
                if (!TextUtils.isEmpty(getStringValueFromType(
                        ConfigTags.SOURCE_TYPE.SESSION, "Act_CTA"))) {
                    redirect("cuentas", getCitCoreActivity().getFragmentFromLayout("cuentas"), 
            "push", false, false, false, false);
                }
                break;
            // End of go2Account on Click Event

            case R.id.go2Contact:
                if (!TextUtils.isEmpty(getStringValueFromType(
                        ConfigTags.SOURCE_TYPE.SESSION, "Act_CTO"))) {
                    redirect("contactos", getCitCoreActivity().getFragmentFromLayout("contactos"), 
            "push", false, false, false, false);
                }
                break;
            // End of go2Contact on Click Event

            case R.id.go2Cal:
                // The calendar button has no session check and always opens home.
                redirect("home", getCitCoreActivity().getFragmentFromLayout("home"), 
        "push", false, false, false, false);
                break;
            // End of go2Cal on Click Event

            case R.id.go2Ticket:
                if (!TextUtils.isEmpty(getStringValueFromType(
                        ConfigTags.SOURCE_TYPE.SESSION, "Act_TIK"))) {
                    redirect("ticket", getCitCoreActivity().getFragmentFromLayout("ticket"), 
            "push", false, false, false, false);
                }
                break;
            // End of go2Ticket on Click Event

            case R.id.go2Asset:
                if (!TextUtils.isEmpty(getStringValueFromType(
                        ConfigTags.SOURCE_TYPE.SESSION, "Act_ASSET"))) {
                    redirect("asset", getCitCoreActivity().getFragmentFromLayout("asset"), 
            "push", false, false, false, false);
                }
                break;
            // End of go2Asset on Click Event

            case R.id.btStartTrip:
                // The flag is written before either branch, so Status_Flag in both requests below
                // sends "1". The CITA_UPDATE_FECHAS handler reacts to "1" by setting the segment
                // text and reloading. CITA_BORRA_FECHAS ignores the flag and always reloads.
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Act_sts_flag", "1", true);

                // The button's own current page value chooses between starting and undoing.
                // handleVwtravelLoadevent sets that value from one of two resource strings,
                // depending on whether iniViaje is filled. A value of "0", ignoring case, selects
                // undo, and any other value starts the trip.
                if (!getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE,
                        "btStartTrip").equalsIgnoreCase("0")) {
                    // The device time is stamped into TS_start first, because the iniViaje line
                    // reads TS_start back from the page. Reversing the two would copy the old
                    // label text into iniViaje.
                    changeObjectProperty(R.id.TS_start, ConfigTags.PROPERTY_TYPE.VALUE,
                            getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE_AND_TIME"));
                    // Green marks a recorded trip start, and handleVwtravelLoadevent uses the same
                    // colour when iniViaje is already filled at load.
                    changeObjectProperty(R.id.TS_start, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(0,255,0,1)");
                    changeObjectProperty(R.id.iniViaje, ConfigTags.PROPERTY_TYPE.VALUE,
                            getValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "TS_start"));
                    LinkedHashMap<String, Object> mapInputParams11 = new LinkedHashMap<>();

                    addApiParams(mapInputParams11, "Cita_ID", 
                            getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ID"));
                    addApiParams(mapInputParams11, "fupdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, 
                            "DEVICE_CURRENT_DATE_AND_TIME"));
                    addApiParams(mapInputParams11, "uid", 
                            getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_uid"));
                    addApiParams(mapInputParams11, "key", 
                            getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_key"));
                    addApiParams(mapInputParams11, "url", 
                            getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url"));
                    addApiParams(mapInputParams11, "Latitud", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, 
                            "current_location_latitude"));
                    addApiParams(mapInputParams11, "Longitud", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, 
                            "current_location_longitude"));
                    addApiParams(mapInputParams11, "Status_Flag", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, 
                            "Act_sts_flag"));
                    addApiParams(mapInputParams11, "fupdate_date", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, 
                            "DEVICE_CURRENT_DATE"));
                    // new_Fstart and new_Fend send the reschedule fields NewStartDate and
                    // newEndTime as they currently stand, even though this step is not a
                    // reschedule. The undo request below leaves both out.
                    addApiParams(mapInputParams11, "new_Fstart", getCurrentPageData("NewStartDate", true));
                    addApiParams(mapInputParams11, "new_Fend", getCurrentPageData("newEndTime", true));

                    handleLocalApiCall(R.id.btStartTrip, "CITA_UPDATE_FECHAS", "cita_update_fechas", 
                            AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams11, getInputParams(), 
                            ConfigTags.CONTROL_EVENTS.CLICK);

                }
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE,
                        "btStartTrip").equalsIgnoreCase("0")) {
                    // On the undo path the label goes back to its resource text in white and
                    // iniViaje is cleared, so the segment, panel and dialog logic treat the trip
                    // as not started.
                    changeObjectProperty(R.id.TS_start, ConfigTags.PROPERTY_TYPE.VALUE,
                            getResources().getString(R.string.activity_detail_btstarttrip_change_object_properties_ts_start_value));
                    changeObjectProperty(R.id.TS_start, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(255,255,255,1)");
                    changeObjectProperty(R.id.iniViaje, ConfigTags.PROPERTY_TYPE.VALUE, "");
                    LinkedHashMap<String, Object> mapInputParams12 = new LinkedHashMap<>();

                    addApiParams(mapInputParams12, "Cita_ID", 
                            getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ID"));
                    addApiParams(mapInputParams12, "fupdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, 
                            "DEVICE_CURRENT_DATE_AND_TIME"));
                    addApiParams(mapInputParams12, "uid", 
                            getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_uid"));
                    addApiParams(mapInputParams12, "key", 
                            getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_key"));
                    addApiParams(mapInputParams12, "url", 
                            getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url"));
                    addApiParams(mapInputParams12, "Latitud", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, 
                            "current_location_latitude"));
                    addApiParams(mapInputParams12, "Longitud", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, 
                            "current_location_longitude"));
                    addApiParams(mapInputParams12, "Status_Flag", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, 
                            "Act_sts_flag"));
                    addApiParams(mapInputParams12, "fupdate_date", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, 
                            "DEVICE_CURRENT_DATE"));

                    // This asks the server to clear the dates. The CITA_BORRA_FECHAS handler then
                    // reloads with CALENDARIO_DETALLE, and that response overwrites iniViaje and
                    // the other step fields.
                    handleLocalApiCall(R.id.btStartTrip, "CITA_BORRA_FECHAS", "cita_borra_fechas", 
                            AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams12, getInputParams(), 
                            ConfigTags.CONTROL_EVENTS.CLICK);

                }
                break;
            // End of btStartTrip on Click Event

            case R.id.btCloseStartTrip:
                // Closing the trip panel reloads the details so the page shows what the server
                // recorded, then dismisses pop_Actions. The request is issued before the dismiss.
                LinkedHashMap<String, Object> mapInputParams13 = new LinkedHashMap<>();

                addApiParams(mapInputParams13, "Cita_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ID"));

                handleLocalApiCall(R.id.btCloseStartTrip, "CALENDARIO_DETALLE", "calendario_detalle", 
                        AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams13, getInputParams(), 
                        ConfigTags.CONTROL_EVENTS.CLICK);

                dismissGeneratorCustomDialog("pop_Actions");

                break;
            // End of btCloseStartTrip on Click Event

            case R.id.btCheckin:
                // Check-in uses step code "2". The CITA_UPDATE_FECHAS handler picks a different
                // segment text for "2" than for "1" and then reloads.
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Act_sts_flag", "2", true);

                if (!getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE,
                        "btCheckin").equalsIgnoreCase("0")) {
                    changeObjectProperty(R.id.TS_checkin, ConfigTags.PROPERTY_TYPE.VALUE,
                            getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE_AND_TIME"));
                    changeObjectProperty(R.id.TS_checkin, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(30,144,255,1)");
                    // After check-in the trip button is disabled, so the trip step can't be tapped
                    // while check-in is recorded. The undo path below enables it again.
                    changeObjectProperty(R.id.btStartTrip, ConfigTags.PROPERTY_TYPE.DISABLED, "1");
                    // Checkin copies TS_checkin after the label has been stamped. The segment and
                    // dialog logic treat a non-empty Checkin as a completed check-in.
                    changeObjectProperty(R.id.Checkin, ConfigTags.PROPERTY_TYPE.VALUE,
                            getValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "TS_checkin"));
                    LinkedHashMap<String, Object> mapInputParams14 = new LinkedHashMap<>();

                    addApiParams(mapInputParams14, "Cita_ID", 
                            getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ID"));
                    addApiParams(mapInputParams14, "fupdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, 
                            "DEVICE_CURRENT_DATE_AND_TIME"));
                    addApiParams(mapInputParams14, "uid", 
                            getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_uid"));
                    addApiParams(mapInputParams14, "key", 
                            getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_key"));
                    addApiParams(mapInputParams14, "url", 
                            getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url"));
                    addApiParams(mapInputParams14, "Latitud", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, 
                            "current_location_latitude"));
                    addApiParams(mapInputParams14, "Longitud", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, 
                            "current_location_longitude"));
                    addApiParams(mapInputParams14, "Status_Flag", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, 
                            "Act_sts_flag"));
                    addApiParams(mapInputParams14, "fupdate_date", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, 
                            "DEVICE_CURRENT_DATE"));
                    addApiParams(mapInputParams14, "new_Fstart", getCurrentPageData("NewStartDate", true));
                    addApiParams(mapInputParams14, "new_Fend", getCurrentPageData("newEndTime", true));

                    handleLocalApiCall(R.id.btCheckin, "CITA_UPDATE_FECHAS", "cita_update_fechas", 
                            AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams14, getInputParams(), 
                            ConfigTags.CONTROL_EVENTS.CLICK);

                }

                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE,
                        "btCheckin").equalsIgnoreCase("0")) {
                    // Undoing check-in also resets the start-work label and clears iniWork, not
                    // just the check-in fields, so the start-work state is cleared along with it.
                    changeObjectProperty(R.id.TS_startwork, ConfigTags.PROPERTY_TYPE.VALUE,
                            getResources().getString(R.string.activity_detail_btcheckin_change_object_properties_ts_startwork_value));
                    changeObjectProperty(R.id.TS_startwork, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(255,255,255,1)");
                    changeObjectProperty(R.id.iniWork, ConfigTags.PROPERTY_TYPE.VALUE, "");
                    changeObjectProperty(R.id.TS_checkin, ConfigTags.PROPERTY_TYPE.VALUE,
                            getResources().getString(R.string.activity_detail_btcheckin_change_object_properties_ts_checkin_value));
                    changeObjectProperty(R.id.TS_checkin, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(255,255,255,1)");
                    changeObjectProperty(R.id.btStartTrip, ConfigTags.PROPERTY_TYPE.DISABLED, "0");
                    changeObjectProperty(R.id.Checkin, ConfigTags.PROPERTY_TYPE.VALUE, "");
                    LinkedHashMap<String, Object> mapInputParams15 = new LinkedHashMap<>();

                    addApiParams(mapInputParams15, "Cita_ID", 
                            getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ID"));
                    addApiParams(mapInputParams15, "fupdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, 
                            "DEVICE_CURRENT_DATE_AND_TIME"));
                    addApiParams(mapInputParams15, "uid", 
                            getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_uid"));
                    addApiParams(mapInputParams15, "key", 
                            getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_key"));
                    addApiParams(mapInputParams15, "url", 
                            getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url"));
                    addApiParams(mapInputParams15, "Latitud", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, 
                            "current_location_latitude"));
                    addApiParams(mapInputParams15, "Longitud", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, 
                            "current_location_longitude"));
                    addApiParams(mapInputParams15, "Status_Flag", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, 
                            "Act_sts_flag"));
                    addApiParams(mapInputParams15, "fupdate_date", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, 
                            "DEVICE_CURRENT_DATE"));

                    handleLocalApiCall(R.id.btCheckin, "CITA_BORRA_FECHAS", "cita_borra_fechas", 
                            AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams15, getInputParams(), 
                            ConfigTags.CONTROL_EVENTS.CLICK);

                }
                break;
            // End of btCheckin on Click Event

            case R.id.btCloseCheckin:
                LinkedHashMap<String, Object> mapInputParams16 = new LinkedHashMap<>();

                addApiParams(mapInputParams16, "Cita_ID", 
                        getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ID"));

                handleLocalApiCall(R.id.btCloseCheckin, "CALENDARIO_DETALLE", "calendario_detalle", 
                        AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams16, getInputParams(), 
                        ConfigTags.CONTROL_EVENTS.CLICK);

                dismissGeneratorCustomDialog("pop_Actions");
                break;
            // End of btCloseCheckin on Click Event

            case R.id.btStartWork:
                // Code "3" has no branch in the CITA_UPDATE_FECHAS response handler, so that
                // handler makes no follow-up reload for this update.
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Act_sts_flag", "3", true);

                if (!getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE,
                        "btStartWork").equalsIgnoreCase("0")) {
                    changeObjectProperty(R.id.TS_startwork, ConfigTags.PROPERTY_TYPE.VALUE,
                            getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE_AND_TIME"));
                    changeObjectProperty(R.id.TS_startwork, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(255,255,0,1)");
                    // Starting work disables the check-in button, and the undo branch below
                    // enables it again.
                    changeObjectProperty(R.id.btCheckin, ConfigTags.PROPERTY_TYPE.DISABLED, "1");
                    changeObjectProperty(R.id.iniWork, ConfigTags.PROPERTY_TYPE.VALUE,
                            getValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "TS_startwork"));
                    LinkedHashMap<String, Object> mapInputParams17 = new LinkedHashMap<>();

                    addApiParams(mapInputParams17, "Cita_ID", 
                            getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ID"));
                    addApiParams(mapInputParams17, "fupdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, 
                            "DEVICE_CURRENT_DATE_AND_TIME"));
                    addApiParams(mapInputParams17, "uid", 
                            getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_uid"));
                    addApiParams(mapInputParams17, "key", 
                            getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_key"));
                    addApiParams(mapInputParams17, "url", 
                            getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url"));
                    addApiParams(mapInputParams17, "Latitud", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, 
                            "current_location_latitude"));
                    addApiParams(mapInputParams17, "Longitud", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, 
                            "current_location_longitude"));
                    addApiParams(mapInputParams17, "Status_Flag", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, 
                            "Act_sts_flag"));
                    addApiParams(mapInputParams17, "fupdate_date", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, 
                            "DEVICE_CURRENT_DATE"));
                    addApiParams(mapInputParams17, "new_Fstart", getCurrentPageData("NewStartDate", true));
                    addApiParams(mapInputParams17, "new_Fend", getCurrentPageData("newEndTime", true));

                    handleLocalApiCall(R.id.btStartWork, "CITA_UPDATE_FECHAS", "cita_update_fechas", 
                            AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams17, getInputParams(), 
                            ConfigTags.CONTROL_EVENTS.CLICK);

                    // The redirect is issued right after handleLocalApiCall rather than from the
                    // CITA_UPDATE_FECHAS handler, which has no branch for flag "3".
                    redirect("eventclosing", getCitCoreActivity().getFragmentFromLayout("eventclosing"), 
            "push", true, false, false, false);
                }

                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE,
                        "btStartWork").equalsIgnoreCase("0")) {
                    changeObjectProperty(R.id.TS_startwork, ConfigTags.PROPERTY_TYPE.VALUE,
                            getResources().getString(R.string.activity_detail_btstartwork_change_object_properties_ts_startwork_value));
                    changeObjectProperty(R.id.TS_startwork, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(255,255,255,1)");
                    changeObjectProperty(R.id.btCheckin, ConfigTags.PROPERTY_TYPE.DISABLED, "0");
                    changeObjectProperty(R.id.iniWork, ConfigTags.PROPERTY_TYPE.VALUE, "");
                    // Undoing start work also clears CheckOut, which CALENDARIO_DETALLE otherwise
                    // fills from tc_fh_salida.
                    changeObjectProperty(R.id.CheckOut, ConfigTags.PROPERTY_TYPE.VALUE, "");
                    LinkedHashMap<String, Object> mapInputParams18 = new LinkedHashMap<>();

                    addApiParams(mapInputParams18, "Cita_ID", 
                            getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ID"));
                    addApiParams(mapInputParams18, "fupdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, 
                            "DEVICE_CURRENT_DATE_AND_TIME"));
                    addApiParams(mapInputParams18, "uid", 
                            getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_uid"));
                    addApiParams(mapInputParams18, "key", 
                            getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_key"));
                    addApiParams(mapInputParams18, "url", 
                            getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url"));
                    addApiParams(mapInputParams18, "Latitud", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, 
                            "current_location_latitude"));
                    addApiParams(mapInputParams18, "Longitud", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, 
                            "current_location_longitude"));
                    addApiParams(mapInputParams18, "Status_Flag", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, 
                            "Act_sts_flag"));
                    addApiParams(mapInputParams18, "fupdate_date", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, 
                            "DEVICE_CURRENT_DATE"));

                    handleLocalApiCall(R.id.btStartWork, "CITA_BORRA_FECHAS", "cita_borra_fechas", 
                            AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams18, getInputParams(), 
                            ConfigTags.CONTROL_EVENTS.CLICK);

                }
                break;
            // End of btStartWork on Click Event

            case R.id.btClosePop:
                // This button leaves pop_Actions and opens eventclosing only when the start-work
                // button's value is not "0". When it is "0", the tap does nothing and the dialog
                // stays open.
                if (!getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE,
                        "btStartWork").equalsIgnoreCase("0")) {
                    dismissGeneratorCustomDialog("pop_Actions");
                    redirect("eventclosing", getCitCoreActivity().getFragmentFromLayout("eventclosing"), 
            "push", true, false, false, false);
                }
                break;
            // End of btClosePop on Click Event

            case R.id.BUTTON1:
                // This is a plain close of pop_Actions with no reload, unlike btCloseStartTrip and
                // btCloseCheckin, which reload first.
                dismissGeneratorCustomDialog("pop_Actions");
                break;
            // End of BUTTON1 on Click Event

            case R.id.btCancel:
                // This only asks for confirmation. The cancel request is sent from
                // alertButtonClicked under "btCancel" when the answer is OK.
                showAlert(R.id.btCancel, getResources().getString(R.string.activity_detail_btcancel_show_alert_alert_title), 
            getResources().getString(R.string.activity_detail_btcancel_show_alert_alert_message), 
            getResources().getString(R.string.activity_detail_btcancel_show_alert_alert_button_title));

                break;
            // End of btCancel on Click Event

            case R.id.btChange:

                // Flag "5" is stored and the request sent only when the new start is not after
                // the new end. Otherwise the tap does nothing and no message is shown.
                if (getConditionHandler().checkCondition(
                        ConfigTags.CONDITION_OPERATORS.IS_LESS_OR_EQUALS,
                        getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE,
                                "NewStartDate"),
                        getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE,
                                "newEndTime"))) {
                    // The flag is stored before the map is built, so Status_Flag sends "5". The
                    // CITA_UPDATE_FECHAS handler uses that value to choose the reschedule outcome.
                    CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Act_sts_flag", "5", true);
                    LinkedHashMap<String, Object> mapInputParams20 = new LinkedHashMap<>();

                    addApiParams(mapInputParams20, "Cita_ID", 
                            getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ID"));
                    addApiParams(mapInputParams20, "fupdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, 
                            "DEVICE_CURRENT_DATE_AND_TIME"));
                    addApiParams(mapInputParams20, "uid", 
                            getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_uid"));
                    addApiParams(mapInputParams20, "key", 
                            getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_key"));
                    addApiParams(mapInputParams20, "url", 
                            getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url"));
                    addApiParams(mapInputParams20, "Latitud", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, 
                            "current_location_latitude"));
                    addApiParams(mapInputParams20, "Longitud", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, 
                            "current_location_longitude"));
                    addApiParams(mapInputParams20, "Status_Flag", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, 
                            "Act_sts_flag"));
                    addApiParams(mapInputParams20, "fupdate_date", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, 
                            "DEVICE_CURRENT_DATE"));
                    addApiParams(mapInputParams20, "new_Fstart", getCurrentPageData("NewStartDate", true));
                    addApiParams(mapInputParams20, "new_Fend", getCurrentPageData("newEndTime", true));

                    // When the response arrives, a Result of "2" shows an alert and leaves
                    // pop_reschedule open. Any other Result reloads the details and closes the
                    // dialog.
                    handleLocalApiCall(R.id.btChange, "CITA_UPDATE_FECHAS", "cita_update_fechas", 
                            AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams20, getInputParams(), 
                            ConfigTags.CONTROL_EVENTS.CLICK);

                }
                break;
            // End of btChange on Click Event

            case R.id.btClose:
                // Closes the reschedule dialog without sending anything. NewStartDate and
                // newEndTime are refilled from the appointment each time the dialog opens, in
                // onCustomDialogDisplayed.
                dismissGeneratorCustomDialog("pop_reschedule");
                break;
            // End of btClose on Click Event

            default:
                break;

        }
    }

    /**
     * Receives the answer to an alert. Only the Nav_Menu and btCancel alerts act on the answer;
     * the others, such as the reschedule and CITA_FILL alerts, fall to default.
     */
    @Override
    public void alertButtonClicked(@Nullable CITControl clsCITControl, @NonNull String requestId, 
            String clickedButton, int buttonId, ArrayList<Object> inputParams) {
        // Stored so that the getInputParams calls below forward this alert event's parameters.
        setInputParams(inputParams);

        // Switches on the request id as a string. The cases match the names of the controls passed
        // to the showAlert calls in onClickEvent.
        switch (requestId) {
            case "Nav_Menu":

                // The button title is compared with "Ok", ignoring case. This branch clears every
                // step field and label, enables the three step buttons again, stores flag "4",
                // clears the dates on the server and reopens pop_Actions so the steps can be done
                // from the start.
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE,
                        "selectedButtonTitle").equalsIgnoreCase("Ok")) {
                    changeObjectProperty(R.id.TS_start, ConfigTags.PROPERTY_TYPE.VALUE, "");
                    changeObjectProperty(R.id.TS_checkin, ConfigTags.PROPERTY_TYPE.VALUE, "");
                    changeObjectProperty(R.id.TS_startwork, ConfigTags.PROPERTY_TYPE.VALUE, "");
                    changeObjectProperty(R.id.iniViaje, ConfigTags.PROPERTY_TYPE.VALUE, "");
                    changeObjectProperty(R.id.Checkin, ConfigTags.PROPERTY_TYPE.VALUE, "");
                    changeObjectProperty(R.id.iniWork, ConfigTags.PROPERTY_TYPE.VALUE, "");
                    changeObjectProperty(R.id.CheckOut, ConfigTags.PROPERTY_TYPE.VALUE, "");
                    changeObjectProperty(R.id.segAcciones, ConfigTags.PROPERTY_TYPE.VALUE,
                    		getResources().getString(R.string.activity_detail_nav_menu_change_object_properties_segacciones_value));
                    changeObjectProperty(R.id.btStartTrip, ConfigTags.PROPERTY_TYPE.DISABLED, "0");
                    changeObjectProperty(R.id.btCheckin, ConfigTags.PROPERTY_TYPE.DISABLED, "0");
                    changeObjectProperty(R.id.btStartWork, ConfigTags.PROPERTY_TYPE.DISABLED, "0");
                    // Flag "4" is sent as Status_Flag. No CITA_UPDATE_FECHAS branch tests "4", but
                    // this request goes through CITA_BORRA_FECHAS, whose handler reloads whatever
                    // the flag is.
                    CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Act_sts_flag", "4", true);
                    LinkedHashMap<String, Object> mapInputParams0 = new LinkedHashMap<>();

                    addApiParams(mapInputParams0, "Cita_ID", 
                            getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ID"));
                    addApiParams(mapInputParams0, "fupdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, 
                            "DEVICE_CURRENT_DATE_AND_TIME"));
                    addApiParams(mapInputParams0, "uid", 
                            getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_uid"));
                    addApiParams(mapInputParams0, "key", 
                            getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_key"));
                    addApiParams(mapInputParams0, "url", 
                            getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url"));
                    addApiParams(mapInputParams0, "Latitud", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, 
                            "current_location_latitude"));
                    addApiParams(mapInputParams0, "Longitud", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, 
                            "current_location_longitude"));
                    addApiParams(mapInputParams0, "Status_Flag", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, 
                            "Act_sts_flag"));
                    addApiParams(mapInputParams0, "fupdate_date", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, 
                            "DEVICE_CURRENT_DATE"));

                    handleLocalApiCall(R.id.Nav_Menu, "CITA_BORRA_FECHAS", "cita_borra_fechas", 
                            AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams0, getInputParams(), 
                            ConfigTags.CONTROL_EVENTS.ALERT_BUTTON_CLICKED);

                    // The fields are cleared before the dialog is shown, so a display handler that
                    // reads them at this point finds iniViaje, Checkin and iniWork all empty and
                    // picks the first-step texts.
                    showCustomDialog(R.id.Nav_Menu, "pop_Actions", false, false, getInputParams());

                }

                // "No" opens eventclosing instead. Any other button title does nothing.
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE,
                        "selectedButtonTitle").equalsIgnoreCase("No")) {
                    redirect("eventclosing", getCitCoreActivity().getFragmentFromLayout("eventclosing"), 
            "push", true, false, false, false);
                }
                break;
            // End of Nav_Menu on alertButtonClicked()

            case "btCancel":

                // A confirmed cancel stores flag "6" and sends CITA_UPDATE_FECHAS. On "6", that
                // handler closes pop_reschedule and returns to home. The comparison ignores case,
                // so "Ok" also matches.
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE,
                        "selectedButtonTitle").equalsIgnoreCase("OK")) {
                    CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Act_sts_flag", "6", true);
                    LinkedHashMap<String, Object> mapInputParams19 = new LinkedHashMap<>();

                    addApiParams(mapInputParams19, "Cita_ID", 
                            getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ID"));
                    addApiParams(mapInputParams19, "fupdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, 
                            "DEVICE_CURRENT_DATE_AND_TIME"));
                    addApiParams(mapInputParams19, "uid", 
                            getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_uid"));
                    addApiParams(mapInputParams19, "key", 
                            getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_key"));
                    addApiParams(mapInputParams19, "url", 
                            getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url"));
                    addApiParams(mapInputParams19, "Latitud", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, 
                            "current_location_latitude"));
                    addApiParams(mapInputParams19, "Longitud", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, 
                            "current_location_longitude"));
                    addApiParams(mapInputParams19, "Status_Flag", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, 
                            "Act_sts_flag"));
                    addApiParams(mapInputParams19, "fupdate_date", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, 
                            "DEVICE_CURRENT_DATE"));
                    addApiParams(mapInputParams19, "new_Fstart", getCurrentPageData("NewStartDate", true));
                    addApiParams(mapInputParams19, "new_Fend", getCurrentPageData("newEndTime", true));

                    handleLocalApiCall(R.id.btCancel, "CITA_UPDATE_FECHAS", "cita_update_fechas", 
                            AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams19, getInputParams(), 
                            ConfigTags.CONTROL_EVENTS.ALERT_BUTTON_CLICKED);

                }
                break;
            // End of btCancel on alertButtonClicked()

            default:
                break;

        }
    }

    /**
     * Builds and shows a generated dialog whose layout is resolved by name at runtime rather than
     * through a compiled resource id.
     */
    @Override
    public void showCustomDialog(int controlId, String modelViewName, 
            boolean isAutoCancelable, boolean isFullScreen, ArrayList<Object> inputParams) {

        // The layout name is the fragment layout name, an underscore and the dialog name, all
        // lower-cased. For example, a fragment layout name of activity_detail with "pop_Actions"
        // gives activity_detail_pop_actions, which is then resolved to a layout id by name.
        String modelViewLayoutName = (getFragmentLayoutName() + "_" + modelViewName).toLowerCase();

        ModelViewDetails modelViewDetails = getActionHandler().getGeneratorCustomDialog(controlId, 
                modelViewName, CITResourceUtils.getlayoutIdFromName(getCitCoreActivity(), 
                        modelViewLayoutName), isAutoCancelable, isFullScreen, inputParams);

        // If the action handler returns no details, or either the dialog or its view is null,
        // nothing is shown and no error is raised.
        if (modelViewDetails != null) {
            Dialog dialog = modelViewDetails.getDialog();
            View dialogView = modelViewDetails.getModelView();
            if (dialog != null && dialogView != null) {

                if (modelViewDetails.isShouldInitControl()
                        && !"activity_detail_pop_actions".equalsIgnoreCase(modelViewLayoutName)
                        && "activity_detail_pop_reschedule".equalsIgnoreCase(modelViewLayoutName)) {

                }

                // The dialog is shown only after both null checks pass.
                dialog.show();
            }
        }
    }

    /**
     * Runs the load logic for the five controls named in isControlLoadEventConfigured.
     */
    @Override
    public void onLoad(String controlId, int resourceId, ArrayList<Object> inputParams) {
        // Base handling runs before the visibility check, so it still happens for hidden controls.
        super.onLoad(controlId, resourceId, inputParams);

        // Controls that are not VISIBLE, whether INVISIBLE or GONE, skip their load logic, so a
        // hidden panel such as vwCheckin does not reset its labels while another panel is showing.
        // setInputParams is skipped in that case too.
        if (((View) findControlByID(controlId).getControlAsObject()).getVisibility() != View.VISIBLE) {
            return;
        }

        setInputParams(inputParams);

        // The cases match, by resource id, the same five names that isControlLoadEventConfigured
        // accepts as strings.
        switch (resourceId) {

            case R.id.MAIN_VIEW_activity_detail:

                handleMainViewLoadevent();
                break;
            // End of MAIN_VIEW_activity_detail on onLoad event

            case R.id.pop_Actions:

                handlePopActionsLoadevent();
                break;
            // End of pop_Actions on onLoad event

            case R.id.vwTravel:

                handleVwtravelLoadevent();
                break;
            // End of vwTravel on onLoad event

            case R.id.vwCheckin:

                handleVwcheckinLoadevent();
                break;
            // End of vwCheckin on onLoad event

            case R.id.vwStartWork:

                handleVwstartworkLoadevent();
                break;
            // End of vwStartWork on onLoad event

            default:
                break;

        }
    }

    /**
     * Reacts to value changes. Only the segAcciones segment is handled, and it decides which one
     * of the three step panels is shown.
     */
    @Override
    public void onValueChanged(CITControl citControl, ArrayList<Object> inputParams) {
        setInputParams(inputParams);

        switch (citControl.getIntId()) {
            case R.id.segAcciones:

                // The selected index is read from the event response as text. The six branches
                // test disjoint combinations of index and step fields, so at most one runs for
                // each change. Combinations that are not covered, such as index 0 with Checkin
                // filled, or index 2 with Checkin filled but iniViaje empty, change nothing.
                // HIDDEN "1" hides a panel and "0" unhides it.
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "selectedSegmentIndex").equalsIgnoreCase(
                        "0")
                        && TextUtils.isEmpty(getStringValueFromType(
                                ConfigTags.SOURCE_TYPE.CURRENTPAGE, "Checkin"))) {
                    changeObjectProperty(R.id.vwTravel, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                    changeObjectProperty(R.id.vwCheckin, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                    changeObjectProperty(R.id.vwStartWork, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                }
                // Choosing index 1 before the trip has started falls back to the travel panel,
                // forces the segment text and disables the segment. A later branch that enables
                // it, or a reset from the Nav_Menu alert, is needed to move it again.
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "selectedSegmentIndex").equalsIgnoreCase(
                        "1")
                        && TextUtils.isEmpty(getStringValueFromType(
                                ConfigTags.SOURCE_TYPE.CURRENTPAGE, "iniViaje"))) {
                    changeObjectProperty(R.id.vwTravel, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                    changeObjectProperty(R.id.vwCheckin, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                    changeObjectProperty(R.id.vwStartWork, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                    changeObjectProperty(R.id.segAcciones, ConfigTags.PROPERTY_TYPE.VALUE,
                    		getResources().getString(R.string.activity_detail_segacciones_change_object_properties_segacciones_value));
                    changeObjectProperty(R.id.segAcciones, ConfigTags.PROPERTY_TYPE.DISABLED, "1");
                }
                // With the trip started and work not yet started, index 1 shows the check-in panel
                // and enables the segment again.
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "selectedSegmentIndex").equalsIgnoreCase(
                        "1")
                        && !TextUtils.isEmpty(getStringValueFromType(
                                ConfigTags.SOURCE_TYPE.CURRENTPAGE, "iniViaje"))
                        && TextUtils.isEmpty(getStringValueFromType(
                                ConfigTags.SOURCE_TYPE.CURRENTPAGE, "iniWork"))) {
                    changeObjectProperty(R.id.vwTravel, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                    changeObjectProperty(R.id.vwCheckin, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                    changeObjectProperty(R.id.vwStartWork, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                    changeObjectProperty(R.id.segAcciones, ConfigTags.PROPERTY_TYPE.DISABLED, "0");
                }
                // Index 2 with neither trip nor check-in recorded goes back to the travel panel
                // and uses the same segment text as the index 1 fallback.
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "selectedSegmentIndex").equalsIgnoreCase(
                        "2")
                        && TextUtils.isEmpty(getStringValueFromType(
                                ConfigTags.SOURCE_TYPE.CURRENTPAGE, "iniViaje"))
                        && TextUtils.isEmpty(getStringValueFromType(
                                ConfigTags.SOURCE_TYPE.CURRENTPAGE, "Checkin"))) {
                    changeObjectProperty(R.id.vwTravel, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                    changeObjectProperty(R.id.vwCheckin, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                    changeObjectProperty(R.id.vwStartWork, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                    changeObjectProperty(R.id.segAcciones, ConfigTags.PROPERTY_TYPE.VALUE,
                    		getResources().getString(R.string.activity_detail_segacciones_change_object_properties_segacciones_value));
                }
                // Index 2 with the trip recorded but no check-in shows the check-in panel with its
                // own segment text.
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "selectedSegmentIndex").equalsIgnoreCase(
                        "2")
                        && !TextUtils.isEmpty(getStringValueFromType(
                                ConfigTags.SOURCE_TYPE.CURRENTPAGE, "iniViaje"))
                        && TextUtils.isEmpty(getStringValueFromType(
                                ConfigTags.SOURCE_TYPE.CURRENTPAGE, "Checkin"))) {
                    changeObjectProperty(R.id.vwTravel, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                    changeObjectProperty(R.id.vwCheckin, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                    changeObjectProperty(R.id.vwStartWork, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                    changeObjectProperty(R.id.segAcciones, ConfigTags.PROPERTY_TYPE.VALUE,
                    		getResources().getString(R.string.activity_detail_segacciones_change_object_properties_segacciones_value_85443361));
                }
                // Index 2 with both the trip and check-in recorded shows the start-work panel and
                // enables the segment.
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "selectedSegmentIndex").equalsIgnoreCase(
                        "2")
                        && !TextUtils.isEmpty(getStringValueFromType(
                                ConfigTags.SOURCE_TYPE.CURRENTPAGE, "iniViaje"))
                        && !TextUtils.isEmpty(getStringValueFromType(
                                ConfigTags.SOURCE_TYPE.CURRENTPAGE, "Checkin"))) {
                    changeObjectProperty(R.id.vwTravel, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                    changeObjectProperty(R.id.vwCheckin, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                    changeObjectProperty(R.id.vwStartWork, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                    changeObjectProperty(R.id.segAcciones, ConfigTags.PROPERTY_TYPE.DISABLED, "0");
                }
                break;
            // End of segAcciones on onValueChanged()

            default:
                break;

        }
    }

    /**
     * Handles the done button of the start and end pickers in the reschedule dialog by recolouring
     * the edited field.
     */
    @Override
    public void onPickerDone(@Nullable CITControl clsCITControl, int clickedButtonPosition, 
            String btnTitleText, ArrayList<Object> inputParams) {
        // The button position is compared as a string. Only "1" reacts, and any other position
        // leaves both field colours unchanged.
        String positionText = String.valueOf(clickedButtonPosition);

        switch (positionText) {
        
            case "1":
                setInputParams(inputParams);

                switch (clsCITControl.getIntId()) {
                    case R.id.pikDateStart:

                        // Yellow marks the start as picked. onCustomDialogDisplayed sets it back
                        // to white when pop_reschedule next opens.
                        changeObjectProperty(R.id.NewStartDate, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(255,255,0,1)");
                        break;
                    // End of pikDateStart on onPickerDone()

                    case R.id.pikTimeEnd:

                        changeObjectProperty(R.id.newEndTime, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(255,255,0,1)");
                        break;
                    // End of pikTimeEnd on onPickerDone()

                    default:
                        break;

                }
                break;

            default:
                break;

        }
    }

    /**
     * Prepares a dialog's fields each time it is displayed. The two cases share no state except
     * session keys and page values.
     */
    @Override
    public void onCustomDialogDisplayed(
            CITControl clsCITControl, String modelViewId, ModelViewDetails modelViewDetails, ArrayList<Object> inputParams) {
        setInputParams(inputParams);

        switch (clsCITControl.getIntId()) {
            case R.id.pop_Actions:
                // When pop_Actions opens, four disjoint step states set the segment text: none
                // done, trip only, trip and check-in, and all three. Labels for steps not yet done
                // are reset to their resource texts. Any other combination, such as Checkin filled
                // with iniViaje empty, leaves everything as it was.
                if (TextUtils.isEmpty(getStringValueFromType(
                        ConfigTags.SOURCE_TYPE.CURRENTPAGE, "iniViaje"))
                        && TextUtils.isEmpty(getStringValueFromType(
                                ConfigTags.SOURCE_TYPE.CURRENTPAGE, "Checkin"))
                        && TextUtils.isEmpty(getStringValueFromType(
                                ConfigTags.SOURCE_TYPE.CURRENTPAGE, "iniWork"))) {
                    changeObjectProperty(R.id.segAcciones, ConfigTags.PROPERTY_TYPE.VALUE,
                    		getResources().getString(R.string.activity_detail_pop_actions_change_object_properties_segacciones_value));
                    changeObjectProperty(R.id.TS_start, ConfigTags.PROPERTY_TYPE.VALUE,
                    		getResources().getString(R.string.activity_detail_pop_actions_change_object_properties_ts_start_value));
                    changeObjectProperty(R.id.TS_checkin, ConfigTags.PROPERTY_TYPE.VALUE,
                    		getResources().getString(R.string.activity_detail_pop_actions_change_object_properties_ts_checkin_value));
                    changeObjectProperty(R.id.TS_startwork, ConfigTags.PROPERTY_TYPE.VALUE,
                    		getResources().getString(R.string.activity_detail_pop_actions_change_object_properties_ts_startwork_value));
                }
                if (!TextUtils.isEmpty(getStringValueFromType(
                        ConfigTags.SOURCE_TYPE.CURRENTPAGE, "iniViaje"))
                        && TextUtils.isEmpty(getStringValueFromType(
                                ConfigTags.SOURCE_TYPE.CURRENTPAGE, "Checkin"))
                        && TextUtils.isEmpty(getStringValueFromType(
                                ConfigTags.SOURCE_TYPE.CURRENTPAGE, "iniWork"))) {
                    changeObjectProperty(R.id.segAcciones, ConfigTags.PROPERTY_TYPE.VALUE,
                    		getResources().getString(R.string.activity_detail_pop_actions_change_object_properties_segacciones_value_85443392));
                    changeObjectProperty(R.id.TS_checkin, ConfigTags.PROPERTY_TYPE.VALUE,
                    		getResources().getString(R.string.activity_detail_pop_actions_change_object_properties_ts_checkin_value));
                    changeObjectProperty(R.id.TS_startwork, ConfigTags.PROPERTY_TYPE.VALUE,
                    		getResources().getString(R.string.activity_detail_pop_actions_change_object_properties_ts_startwork_value));
                }
                if (!TextUtils.isEmpty(getStringValueFromType(
                        ConfigTags.SOURCE_TYPE.CURRENTPAGE, "iniViaje"))
                        && !TextUtils.isEmpty(getStringValueFromType(
                                ConfigTags.SOURCE_TYPE.CURRENTPAGE, "Checkin"))
                        && TextUtils.isEmpty(getStringValueFromType(
                                ConfigTags.SOURCE_TYPE.CURRENTPAGE, "iniWork"))) {
                    changeObjectProperty(R.id.segAcciones, ConfigTags.PROPERTY_TYPE.VALUE,
                    		getResources().getString(R.string.activity_detail_pop_actions_change_object_properties_segacciones_value_85443395));
                    changeObjectProperty(R.id.TS_startwork, ConfigTags.PROPERTY_TYPE.VALUE,
                    		getResources().getString(R.string.activity_detail_pop_actions_change_object_properties_ts_startwork_value));
                }
                if (!TextUtils.isEmpty(getStringValueFromType(
                        ConfigTags.SOURCE_TYPE.CURRENTPAGE, "iniViaje"))
                        && !TextUtils.isEmpty(getStringValueFromType(
                                ConfigTags.SOURCE_TYPE.CURRENTPAGE, "Checkin"))
                        && !TextUtils.isEmpty(getStringValueFromType(
                                ConfigTags.SOURCE_TYPE.CURRENTPAGE, "iniWork"))) {
                    changeObjectProperty(R.id.segAcciones, ConfigTags.PROPERTY_TYPE.VALUE,
                    		getResources().getString(R.string.activity_detail_pop_actions_change_object_properties_segacciones_value_85443397));
                }
                break;
            // End of CustomDialogDisplayed on pop_Actions

            case R.id.pop_reschedule:
                // This builds the start date and time. The date and hour are stored under the
                // scratch keys cita_Fecha_ori and cita_Hora_ori, then cita_Fecha_Hora is read with
                // a key that names both in braces, separated by a space, and the result goes into
                // NewStartDate.
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "cita_Fecha_ori",
                        getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "DateStart"), true);
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "cita_Hora_ori",
                        getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "HraStart"), true);
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "cita_Fecha_Hora",
                        getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "{cita_Fecha_ori} {cita_Hora_ori}"), 
                        true);
                // NewStartDate must be set from cita_Fecha_Hora here, before the scratch keys are
                // overwritten with the end values below. Moving this line down would give the
                // start field the end date and time.
                changeObjectProperty(R.id.NewStartDate, ConfigTags.PROPERTY_TYPE.VALUE,
                        getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "cita_Fecha_Hora"));
                // White clears any yellow left by onPickerDone from an earlier opening.
                changeObjectProperty(R.id.NewStartDate, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(255,255,255,1)");
                // The same steps build the end from datefin and HraFin. DateStart, HraStart,
                // datefin and HraFin are filled by CALENDARIO_DETALLE, so both fields start from
                // the last loaded appointment.
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "cita_Fecha_ori",
                        getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "datefin"), true);
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "cita_Hora_ori",
                        getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "HraFin"), true);
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "cita_Fecha_Hora",
                        getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "{cita_Fecha_ori} {cita_Hora_ori}"), 
                        true);
                changeObjectProperty(R.id.newEndTime, ConfigTags.PROPERTY_TYPE.VALUE,
                        getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "cita_Fecha_Hora"));
                changeObjectProperty(R.id.newEndTime, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(255,255,255,1)");
                break;
            // End of CustomDialogDisplayed on pop_reschedule

            default:
                break;

        }
    }

    /**
     * Handles every API response, keyed by request id. Here the step flag stored by the click
     * handlers decides what happens next.
     */
    @Override
    public void onDataSourceLoaded(@Nullable CITControl clsCITControl, @NonNull String requestId, 
            @Nullable ArrayList<Object> listApiResponse, @Nullable ArrayList<Object> eventInputParams) {
        // The inherited field is cleared directly, then setInputParams stores this event's
        // parameters.
        inputParams = null;

        setInputParams(eventInputParams);

        // The control is tagged with requestId only while this method runs and is untagged at the
        // end. With a null control, neither step happens.
        if (clsCITControl != null) {
            clsCITControl.setDataSourceId(requestId);
        }

        // Request ids not listed fall through, and only the untagging runs.
        switch (requestId) {
            case "CITA_BORRA_FECHAS":

                // Every date clear ends in a full reload of the appointment, whichever button or
                // flag triggered it.
                LinkedHashMap<String, Object> mapInputParams5 = new LinkedHashMap<>();

                addApiParams(mapInputParams5, "Cita_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ID"));

                handleLocalApiCall(clsCITControl.getIntId(), "CALENDARIO_DETALLE", "calendario_detalle", 
                        AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams5, getInputParams(), 
                        ConfigTags.CONTROL_EVENTS.DATASOURCE_LOADED);

                break;
            // End of CITA_BORRA_FECHAS 

            case "CITA_FILL":

                // CITA_FILL messages are compared ignoring case. "OK" reloads silently,
                // "ok_nohaycita" reloads and shows an alert, and "ERROR_PTAL" shows a different
                // alert without reloading. Any other message does nothing.
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "message").equalsIgnoreCase(
                        "OK")) {
                    LinkedHashMap<String, Object> mapInputParams6 = new LinkedHashMap<>();

                    addApiParams(mapInputParams6, "Cita_ID", 
                            getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ID"));

                    handleLocalApiCall(clsCITControl.getIntId(), "CALENDARIO_DETALLE", "calendario_detalle", 
                            AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams6, getInputParams(), 
                            ConfigTags.CONTROL_EVENTS.DATASOURCE_LOADED);

                }
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "message").equalsIgnoreCase(
                		"ok_nohaycita")) {
                    LinkedHashMap<String, Object> mapInputParams7 = new LinkedHashMap<>();

                    addApiParams(mapInputParams7, "Cita_ID", 
                            getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ID"));

                    handleLocalApiCall(clsCITControl.getIntId(), "CALENDARIO_DETALLE", "calendario_detalle", 
                            AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams7, getInputParams(), 
                            ConfigTags.CONTROL_EVENTS.DATASOURCE_LOADED);

                    showAlert(clsCITControl.getIntId(), getResources().getString(R.string.activity_detail_319518_show_alert_alert_title), 
                    		getResources().getString(R.string.activity_detail_319518_show_alert_alert_message), 
                    		getResources().getString(R.string.activity_detail_319518_show_alert_alert_button_title));

                }
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "message").equalsIgnoreCase(
                		"ERROR_PTAL")) {
                    showAlert(clsCITControl.getIntId(), getResources().getString(R.string.activity_detail_319518_show_alert_alert_title_85398440), 
                    		getResources().getString(R.string.activity_detail_319518_show_alert_alert_message_85398441), 
                    		getResources().getString(R.string.activity_detail_319518_show_alert_alert_button_title));

                }
                break;
            // End of CITA_FILL 

            case "CALENDARIO_DETALLE":
                // This is saved first. Nav_Menu and btReprogramar read it on their next tap.
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Act_Finished_Flag",
                        getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tc_estado_flag"), true);
                // The map pin gets an empty address, image and identifier, the title from
                // tc_cuenta and a fixed non-draggable setting. The latitude and longitude are
                // passed as the response strings, unparsed.
                String location_addr1 = "";

                String location_title1 = getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, 
                        "tc_cuenta");
                boolean is_pin_draggable1 = false;
                String loc_latitude1 = getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, 
                        "tc_map_latitud");
                String loc_pin_image1 = "";

                String pin_identifier1 = "";
                String loc_longitude1 = getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, 
                        "tc_map_longitud");

                addPinOnMapView(clsCITControl.getIntId(), R.id.Map_vw_activity, 
                        location_addr1, location_title1, is_pin_draggable1, loc_latitude1, 
                        loc_longitude1, loc_pin_image1, pin_identifier1, getInputParams());
                changeObjectProperty(R.id.lbCategory, ConfigTags.PROPERTY_TYPE.VALUE,
                        getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tc_tipo"));
                changeObjectProperty(R.id.Subject, ConfigTags.PROPERTY_TYPE.VALUE,
                        getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tc_asunto"));
                changeObjectProperty(R.id.DateStart, ConfigTags.PROPERTY_TYPE.VALUE,
                        getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tc_date_start"));
                changeObjectProperty(R.id.HraStart, ConfigTags.PROPERTY_TYPE.VALUE,
                        getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tc_hra_start"));
                changeObjectProperty(R.id.datefin, ConfigTags.PROPERTY_TYPE.VALUE,
                        getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tc_date_fin"));
                changeObjectProperty(R.id.HraFin, ConfigTags.PROPERTY_TYPE.VALUE,
                        getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tc_hra_fin"));
                changeObjectProperty(R.id.Status, ConfigTags.PROPERTY_TYPE.VALUE,
                        getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tc_estado"));
                changeObjectProperty(R.id.Assigned2, ConfigTags.PROPERTY_TYPE.VALUE,
                        getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tc_asignado"));
                changeObjectProperty(R.id.Description, ConfigTags.PROPERTY_TYPE.VALUE,
                        getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tc_descripcion"));
                changeObjectProperty(R.id.Cuenta, ConfigTags.PROPERTY_TYPE.VALUE,
                        getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tc_cuenta"));
                changeObjectProperty(R.id.Contacto, ConfigTags.PROPERTY_TYPE.VALUE,
                        getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tc_contacto"));
                changeObjectProperty(R.id.TikRelated, ConfigTags.PROPERTY_TYPE.VALUE,
                        getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tc_tik_rel_no"));
                changeObjectProperty(R.id.Location, ConfigTags.PROPERTY_TYPE.VALUE,
                        getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tc_localizacion"));
                // These four step fields drive the segment text, the visible panel and the button
                // captions elsewhere. Loading them from the response overwrites whatever the taps
                // set locally, so after each reload the page follows the server.
                changeObjectProperty(R.id.iniViaje, ConfigTags.PROPERTY_TYPE.VALUE,
                        getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tc_fh_ini_viaje"));
                changeObjectProperty(R.id.Checkin, ConfigTags.PROPERTY_TYPE.VALUE,
                        getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tc_fh_llegada"));
                changeObjectProperty(R.id.iniWork, ConfigTags.PROPERTY_TYPE.VALUE,
                        getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tc_fh_ini_work"));
                changeObjectProperty(R.id.CheckOut, ConfigTags.PROPERTY_TYPE.VALUE,
                        getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tc_fh_salida"));
                // ctaID and ctoID are the page values that btCTA and btCTO require before they
                // run.
                changeObjectProperty(R.id.ctaID, ConfigTags.PROPERTY_TYPE.VALUE,
                        getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tc_cuenta_id"));
                changeObjectProperty(R.id.ctoID, ConfigTags.PROPERTY_TYPE.VALUE,
                        getValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tc_contacto_id"));
                // Map_address is read from the response with a template key containing
                // {tc_localizacion}, which is a response field. btMap opens the stored value.
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Map_address",
                        getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, 
                                "https://www.google.com/maps/search/{tc_localizacion}"), true);

                break;
            // End of CALENDARIO_DETALLE 

            case "CITA_UPDATE_FECHAS":

                // This acts on the flag set before the update. "1" and "2" pick a segment text and
                // reload. "5" reloads and closes pop_reschedule unless Result is "2", in which
                // case an alert is shown instead. "6" closes pop_reschedule and goes home. Other
                // values, such as "3" or "x", do nothing here.
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_sts_flag").equalsIgnoreCase(
                        "1")) {
                    changeObjectProperty(R.id.segAcciones, ConfigTags.PROPERTY_TYPE.VALUE,
                    		getResources().getString(R.string.activity_detail_318203_change_object_properties_segacciones_value));
                    LinkedHashMap<String, Object> mapInputParams8 = new LinkedHashMap<>();

                    addApiParams(mapInputParams8, "Cita_ID", 
                            getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ID"));

                    handleLocalApiCall(clsCITControl.getIntId(), "CALENDARIO_DETALLE", "calendario_detalle", 
                            AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams8, getInputParams(), 
                            ConfigTags.CONTROL_EVENTS.DATASOURCE_LOADED);

                }
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_sts_flag").equalsIgnoreCase(
                        "2")) {
                    changeObjectProperty(R.id.segAcciones, ConfigTags.PROPERTY_TYPE.VALUE,
                    		getResources().getString(R.string.activity_detail_318203_change_object_properties_segacciones_value_85443369));
                    LinkedHashMap<String, Object> mapInputParams9 = new LinkedHashMap<>();

                    addApiParams(mapInputParams9, "Cita_ID", 
                            getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ID"));

                    handleLocalApiCall(clsCITControl.getIntId(), "CALENDARIO_DETALLE", "calendario_detalle", 
                            AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams9, getInputParams(), 
                            ConfigTags.CONTROL_EVENTS.DATASOURCE_LOADED);

                }
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_sts_flag").equalsIgnoreCase(
                        "5") && !getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, 
                        "Result").equalsIgnoreCase("2")) {
                    LinkedHashMap<String, Object> mapInputParams10 = new LinkedHashMap<>();

                    addApiParams(mapInputParams10, "Cita_ID", 
                            getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ID"));

                    handleLocalApiCall(clsCITControl.getIntId(), "CALENDARIO_DETALLE", "calendario_detalle", 
                            AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams10, getInputParams(), 
                            ConfigTags.CONTROL_EVENTS.DATASOURCE_LOADED);

                    dismissGeneratorCustomDialog("pop_reschedule");
                }
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_sts_flag").equalsIgnoreCase(
                        "5") && getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "Result").equalsIgnoreCase(
                        "2")) {
                    showAlert(clsCITControl.getIntId(), getResources().getString(R.string.activity_detail_318203_show_alert_alert_title), 
                    		getResources().getString(R.string.activity_detail_318203_show_alert_alert_message), 
                    		getResources().getString(R.string.activity_detail_318203_show_alert_alert_button_title));

                }
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_sts_flag").equalsIgnoreCase(
                        "6")) {
                    dismissGeneratorCustomDialog("pop_reschedule");
                    redirect("home", getCitCoreActivity().getFragmentFromLayout("home"), 
            "push", false, false, false, false);
                }
                break;
            // End of CITA_UPDATE_FECHAS 

            case "CTA_CTO_FILL_FULL":
                // opf_search, written by btCTA or btCTO, picks the screen to open. Any other
                // value, including an empty one, opens nothing.
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_search").equalsIgnoreCase(
                        "CTA")) {
                    redirect("cuentas", getCitCoreActivity().getFragmentFromLayout("cuentas"), 
            "push", true, false, false, false);
                }
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_search").equalsIgnoreCase(
                        "CTO")) {
                    redirect("contactos", getCitCoreActivity().getFragmentFromLayout("contactos"), 
            "push", true, false, false, false);
                }
                break;
            // End of CTA_CTO_FILL_FULL 

            default:
                break;

        }
        // Untagging here means the id set at the start of this method does not stay on the control
        // after it returns.
        if (clsCITControl != null) {
            clsCITControl.setDataSourceId(null);
        }

    }

    @Override
    public boolean isControlLoadEventConfigured(String citControlId) {
        // Names the controls whose load event onLoad handles. The comparison ignores case.
        return (
                "pop_Actions".equalsIgnoreCase(citControlId) || 
                "vwTravel".equalsIgnoreCase(citControlId)
                        || "vwCheckin".equalsIgnoreCase(citControlId)
                        || "vwStartWork".equalsIgnoreCase(citControlId)
                        || "MAIN_VIEW_activity_detail".equalsIgnoreCase(citControlId));
    }

    /**
     * Runs on the load event of the main view, and only while it is visible.
     */
    public void handleMainViewLoadevent() {
        // Resets the step flag to "x" on each main view load. No branch in this class tests for
        // "x".
        CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Act_sts_flag", "x", true);
        // Each related-record button is disabled when its session id is "0" or empty. This method
        // only ever sets DISABLED to "1", and nothing in this class sets these four back to "0".
        if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_CTA")
                .equalsIgnoreCase("0")
                || TextUtils.isEmpty(getStringValueFromType(
                        ConfigTags.SOURCE_TYPE.SESSION, "Act_CTA"))) {
            changeObjectProperty(R.id.go2Account, ConfigTags.PROPERTY_TYPE.DISABLED, "1");
        }
        if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_CTO")
                .equalsIgnoreCase("0")
                || TextUtils.isEmpty(getStringValueFromType(
                        ConfigTags.SOURCE_TYPE.SESSION, "Act_CTO"))) {
            changeObjectProperty(R.id.go2Contact, ConfigTags.PROPERTY_TYPE.DISABLED, "1");
        }
        if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_TIK")
                .equalsIgnoreCase("0")
                || TextUtils.isEmpty(getStringValueFromType(
                        ConfigTags.SOURCE_TYPE.SESSION, "Act_TIK"))) {
            changeObjectProperty(R.id.go2Ticket, ConfigTags.PROPERTY_TYPE.DISABLED, "1");
        }
        if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ASSET")
                .equalsIgnoreCase("0")
                || TextUtils.isEmpty(getStringValueFromType(
                        ConfigTags.SOURCE_TYPE.SESSION, "Act_ASSET"))) {
            changeObjectProperty(R.id.go2Asset, ConfigTags.PROPERTY_TYPE.DISABLED, "1");
        }
    }

    public void handlePopActionsLoadevent() {
        // Uses the same four step states as the pop_Actions display handler but only chooses the
        // segment text. The resource names differ from that handler's, so the two paths can pick
        // different strings.
        if (TextUtils.isEmpty(getStringValueFromType(
                ConfigTags.SOURCE_TYPE.CURRENTPAGE, "iniViaje"))
                && TextUtils.isEmpty(getStringValueFromType(
                        ConfigTags.SOURCE_TYPE.CURRENTPAGE, "Checkin"))
                && TextUtils.isEmpty(getStringValueFromType(
                        ConfigTags.SOURCE_TYPE.CURRENTPAGE, "iniWork"))) {
            changeObjectProperty(R.id.segAcciones, ConfigTags.PROPERTY_TYPE.VALUE,
            		getResources().getString(R.string.activity_detail_pop_actions_change_object_properties_segacciones_value));
        }
        if (!TextUtils.isEmpty(getStringValueFromType(
                ConfigTags.SOURCE_TYPE.CURRENTPAGE, "iniViaje"))
                && TextUtils.isEmpty(getStringValueFromType(
                        ConfigTags.SOURCE_TYPE.CURRENTPAGE, "Checkin"))
                && TextUtils.isEmpty(getStringValueFromType(
                        ConfigTags.SOURCE_TYPE.CURRENTPAGE, "iniWork"))) {
            changeObjectProperty(R.id.segAcciones, ConfigTags.PROPERTY_TYPE.VALUE,
            		getResources().getString(R.string.activity_detail_pop_actions_change_object_properties_segacciones_value_85436084));
        }
        if (!TextUtils.isEmpty(getStringValueFromType(
                ConfigTags.SOURCE_TYPE.CURRENTPAGE, "iniViaje"))
                && !TextUtils.isEmpty(getStringValueFromType(
                        ConfigTags.SOURCE_TYPE.CURRENTPAGE, "Checkin"))
                && TextUtils.isEmpty(getStringValueFromType(
                        ConfigTags.SOURCE_TYPE.CURRENTPAGE, "iniWork"))) {
            changeObjectProperty(R.id.segAcciones, ConfigTags.PROPERTY_TYPE.VALUE,
            		getResources().getString(R.string.activity_detail_pop_actions_change_object_properties_segacciones_value_85436085));
        }
        if (!TextUtils.isEmpty(getStringValueFromType(
                ConfigTags.SOURCE_TYPE.CURRENTPAGE, "iniViaje"))
                && !TextUtils.isEmpty(getStringValueFromType(
                        ConfigTags.SOURCE_TYPE.CURRENTPAGE, "Checkin"))
                && !TextUtils.isEmpty(getStringValueFromType(
                        ConfigTags.SOURCE_TYPE.CURRENTPAGE, "iniWork"))) {
            changeObjectProperty(R.id.segAcciones, ConfigTags.PROPERTY_TYPE.VALUE,
            		getResources().getString(R.string.activity_detail_pop_actions_change_object_properties_segacciones_value_85436086));
        }
    }

    public void handleVwtravelLoadevent() {
        // With no trip recorded, the button caption, the label and a white colour are set to their
        // defaults. Otherwise the other caption, green and the recorded iniViaje time are used.
        // The value set on btStartTrip here is what onClickEvent compares with "0".
        if (TextUtils.isEmpty(
                getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "iniViaje"))) {
            changeObjectProperty(R.id.btStartTrip, ConfigTags.PROPERTY_TYPE.VALUE,
            		getResources().getString(R.string.activity_detail_vwtravel_change_object_properties_btstarttrip_value));
            changeObjectProperty(R.id.TS_start, ConfigTags.PROPERTY_TYPE.VALUE,
            		getResources().getString(R.string.activity_detail_vwtravel_change_object_properties_ts_start_value));
            changeObjectProperty(R.id.TS_start, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(255,255,255,1)");
        }
        if (!TextUtils.isEmpty(
                getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "iniViaje"))) {
            changeObjectProperty(R.id.btStartTrip, ConfigTags.PROPERTY_TYPE.VALUE,
            		getResources().getString(R.string.activity_detail_vwtravel_change_object_properties_btstarttrip_value_85408601));
            changeObjectProperty(R.id.TS_start, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(0,255,0,1)");
            changeObjectProperty(R.id.TS_start, ConfigTags.PROPERTY_TYPE.VALUE,
                    getValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "iniViaje"));
        }
    }

    public void handleVwcheckinLoadevent() {
        // Same pattern for check-in, keyed on Checkin. A recorded check-in shows its time in blue,
        // the same colour btCheckin uses when it stamps the time.
        if (TextUtils.isEmpty(
                getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "Checkin"))) {
            changeObjectProperty(R.id.btCheckin, ConfigTags.PROPERTY_TYPE.VALUE,
            		getResources().getString(R.string.activity_detail_vwcheckin_change_object_properties_btcheckin_value));
            changeObjectProperty(R.id.TS_checkin, ConfigTags.PROPERTY_TYPE.VALUE,
            		getResources().getString(R.string.activity_detail_vwcheckin_change_object_properties_ts_checkin_value));
            changeObjectProperty(R.id.TS_checkin, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(255,255,255,1)");
        }
        if (!TextUtils.isEmpty(
                getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "Checkin"))) {
            changeObjectProperty(R.id.btCheckin, ConfigTags.PROPERTY_TYPE.VALUE,
            		getResources().getString(R.string.activity_detail_vwcheckin_change_object_properties_btcheckin_value_85408607));
            changeObjectProperty(R.id.TS_checkin, ConfigTags.PROPERTY_TYPE.VALUE,
                    getValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "Checkin"));
            changeObjectProperty(R.id.TS_checkin, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(30,144,255,1)");
        }
    }

    public void handleVwstartworkLoadevent() {
        // Same pattern for start work, keyed on iniWork. A recorded start shows in yellow, the
        // same colour btStartWork uses, and the btStartWork value set here is what its click
        // handler and btClosePop compare with "0".
        if (TextUtils.isEmpty(
                getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "iniWork"))) {
            changeObjectProperty(R.id.btStartWork, ConfigTags.PROPERTY_TYPE.VALUE,
            		getResources().getString(R.string.activity_detail_vwstartwork_change_object_properties_btstartwork_value));
            changeObjectProperty(R.id.TS_startwork, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(255,255,255,1)");
            changeObjectProperty(R.id.TS_startwork, ConfigTags.PROPERTY_TYPE.VALUE,
            		getResources().getString(R.string.activity_detail_vwstartwork_change_object_properties_ts_startwork_value));
        }
        if (!TextUtils.isEmpty(
                getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "iniWork"))) {
            changeObjectProperty(R.id.btStartWork, ConfigTags.PROPERTY_TYPE.VALUE,
            		getResources().getString(R.string.activity_detail_vwstartwork_change_object_properties_btstartwork_value_85408613));
            changeObjectProperty(R.id.TS_startwork, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(255,255,0,1)");
            changeObjectProperty(R.id.TS_startwork, ConfigTags.PROPERTY_TYPE.VALUE,
                    getValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "iniWork"));
        }
    }
}
