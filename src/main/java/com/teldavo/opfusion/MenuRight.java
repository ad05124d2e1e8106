/*
 * Drives a side menu screen that shows the signed-in user's name, company and session date, and
 * lets the user pick a display language, look up a ticket or an asset serial, reload parameters,
 * clear the local database and log out. Clicks start remote searches or local queries, and picker
 * choices write the selection into session values and start a chain of local fill queries. Their
 * results arrive in onDataSourceLoaded under the same request id string passed to each call. The
 * session value opf_search is set to Tik or Asset by the picker handler and emptied on each
 * appearance; it selects which chain onDataSourceLoaded follows and which screen it finally opens.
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
import com.teldavo.gesture.CITGesture;
import com.teldavo.screennavigation.CITCoreActivity;
import com.hiddenbrains.lib.config.exception.HBException;
import com.hiddenbrains.lib.config.validationhandler.ValidationHelper;
import com.hiddenbrains.lib.uicontrols.CITControl;
import com.hiddenbrains.lib.utils.common.ConfigTags;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Most handlers store the event's inputParams with setInputParams before issuing requests, and
 * each request passes getInputParams() along with its own parameter map.
 */
public class MenuRight extends BaseFragment {

    /**
     * Holds the runtime class name from getClass(), so a subclass instance reports its own name
     * rather than MenuRight.
     */
    final String TAG = getClass().getName();
    /**
     * Root view inflated once and kept through getV/setV, so later onCreateView calls return the
     * same hierarchy instead of inflating the layout again.
     */
    View mainView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A null result from getV is treated as first creation, and only then is the layout
        // inflated and stored with setV.
        mainView = getV();
        if (mainView == null) {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            mainView = inflater.inflate(R.layout.menu_right, container, false);
            setV(mainView);
        } else
            // reuse the cached view, detaching it from the container first
            container.removeView(mainView);

        return mainView;
    }


    @Override
    public void onScreenLoad() {
        super.onScreenLoad();

        // The control is looked up by its string id and its underlying Android View receives the
        // touch listener; the result is used without a null check, so the layout must contain
        // SCROLLDetalles.
        CITControl SCROLLDetallesControl = findControlByID("SCROLLDetalles");
        View SCROLLDetallesView = (View) SCROLLDetallesControl.getControlAsObject();
        // Only singleFingerSwipeDown is overridden, with an empty body, so a downward swipe on the
        // scroll view triggers nothing from this screen.
        SCROLLDetallesView.setOnTouchListener(new CITGesture(getCitCoreActivity()) {
            @Override
            public void singleFingerSwipeDown(View view) {
            }

        });


    }

    @Override
    public void onViewWillAppear() {
        super.onViewWillAppear();
        // opf_search is reset to empty on every appearance, so neither the Tik nor the Asset
        // branch in onDataSourceLoaded continues until a new picker selection sets it again.
        CITCoreActivity.saveSessionValue(getCitCoreActivity(), "opf_search", "", true);
        // Only a non-empty stored language is pushed into the picker; when none is stored the
        // picker keeps whatever value it already shows.
        if (!TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_usr_Language"))) {


            changeObjectProperty(R.id.pickLanguage, ConfigTags.PROPERTY_TYPE.VALUE, getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_usr_Language"));
        }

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
    public void onLoad(String citControlId, int controlResId, ArrayList<Object> inputParams) {
        super.onLoad(citControlId, controlResId, inputParams);


        CITControl citControl = findControlByID(citControlId);
        View view = (View) citControl.getControlAsObject();
        // The control's view must be visible for the load event to be processed; when it is
        // hidden, setInputParams and the field fill are both skipped.
        if (view.getVisibility() == View.VISIBLE) {
            setInputParams(inputParams);
            // The main view is the only id handled here, the same id isControlLoadEventConfigured
            // reports as configured.
            switch (controlResId) {
                case R.id.MAIN_VIEW_menu_right:
                    handleMainViewLoadevent();
                    break;
            }
        }

    }

    /**
     * Fills the header from session: user, company and session date are copied as they are, and
     * both search inputs are emptied, so a previous ticket or serial does not remain when the menu
     * loads again.
     */
    public void handleMainViewLoadevent() {


        changeObjectProperty(R.id.Name, ConfigTags.PROPERTY_TYPE.VALUE, getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_usr"));
        changeObjectProperty(R.id.Company, ConfigTags.PROPERTY_TYPE.VALUE, getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_usr_company"));
        changeObjectProperty(R.id.session, ConfigTags.PROPERTY_TYPE.VALUE, getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_session_date"));
        changeObjectProperty(R.id.ticketIDin, ConfigTags.PROPERTY_TYPE.VALUE, "");
        changeObjectProperty(R.id.AssetNSin, ConfigTags.PROPERTY_TYPE.VALUE, "");
        // Same conditional language sync as onViewWillAppear, so the picker shows the stored
        // language whether the screen is loading or reappearing.
        if (!TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_usr_Language"))) {


            changeObjectProperty(R.id.pickLanguage, ConfigTags.PROPERTY_TYPE.VALUE, getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_usr_Language"));
        }


    }


    @Override
    public void onPickerDone(@Nullable CITControl clsCITControl, int clickedButtonPosition, String btnTitleText, ArrayList<Object> inputParams) {

        // Button position 1 is treated as confirmation; any other position leaves session values
        // and inputs untouched.
        if (clickedButtonPosition == 1) {
            setInputParams(inputParams);
            switch (clsCITControl.getIntId()) {
                case R.id.pickLanguage:
                    // The stored language comes from the picker's current page value, while the
                    // locale switch below reads tp_nombre from the response, so the two values
                    // come from different sources.
                    CITCoreActivity.saveSessionValue(getCitCoreActivity(), "opf_usr_Language", getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "pickLanguage"), false);
                    // The four tests are independent ifs that match a name case-insensitively to a
                    // two-letter code; for example tp_nombre "spanish" passes only the second test
                    // and calls changeLanguage("ES"), and a name outside the four leaves the
                    // language as it is.
                    if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tp_nombre").equalsIgnoreCase("English")) {
                        getCitCoreActivity().changeLanguage("EN");
                    }
                    if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tp_nombre").equalsIgnoreCase("Spanish")) {
                        getCitCoreActivity().changeLanguage("ES");
                    }
                    if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tp_nombre").equalsIgnoreCase("French")) {
                        getCitCoreActivity().changeLanguage("FR");
                    }
                    if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tp_nombre").equalsIgnoreCase("Portuguese")) {
                        getCitCoreActivity().changeLanguage("PT");
                    }

                    break;
                case R.id.PICKTik:
                    // An empty picker value means nothing was chosen, so the whole ticket chain is
                    // skipped.
                    if (!TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "PICKTik"))) {

                        // Session is prepared before the fill call: Act_ID is cleared, opf_search
                        // marks a ticket search for the Tik branches in onDataSourceLoaded, and
                        // Act_TIK takes the Tik_ID field from the response.
                        CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Act_ID", "", true);
                        CITCoreActivity.saveSessionValue(getCitCoreActivity(), "opf_search", "Tik", true);
                        CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Act_TIK", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "Tik_ID"), true);
                        // The chosen value moves into ticketIDin, the picker label is reset to its
                        // resource text, and the progress view is shown by setting HIDDEN to "0".
                        changeObjectProperty(R.id.ticketIDin, ConfigTags.PROPERTY_TYPE.VALUE, getValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "PICKTik"));
                        changeObjectProperty(R.id.PICKTik, ConfigTags.PROPERTY_TYPE.VALUE, getResources().getString(R.string.menu_right_picktik_change_object_properties_picktik_value));
                        changeObjectProperty(R.id.vwProgreso, ConfigTags.PROPERTY_TYPE.VALUE, getResources().getString(R.string.menu_right_picktik_change_object_properties_vwprogreso_value));
                        changeObjectProperty(R.id.vwProgreso, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");

                        // Ticket_ID is read back from Act_TIK, which was saved just above, so the
                        // saves must come first; Recargar is "0" in every fill call in this class.
                        LinkedHashMap<String, Object> mapInputParams1 = new LinkedHashMap<>();
                        addApiParams(mapInputParams1, "Ticket_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_TIK"));
                        addApiParams(mapInputParams1, "uid", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_uid"));
                        addApiParams(mapInputParams1, "key", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_key"));
                        addApiParams(mapInputParams1, "url", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url"));
                        addApiParams(mapInputParams1, "fupdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE_AND_TIME"));
                        addApiParams(mapInputParams1, "fupdate_date", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE"));
                        addApiParams(mapInputParams1, "Recargar", "0");
                        // The result comes back as TICKET_FILL_FULL, which starts TIK_ASSET_LISTA
                        // and TICKET_LISTA.
                        handleLocalApiCall(R.id.PICKTik, "TICKET_FILL_FULL", "ticket_fill_full", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams1, getInputParams(), ConfigTags.CONTROL_EVENTS.PICKER_DONE);

                    }
                    break;
                case R.id.PICKSerial:
                    if (!TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "PICKSerial"))) {


                        // The asset search clears the flag and the ticket and activity ids, stores
                        // the chosen serial as Act_ASSET and marks opf_search as Asset, so later
                        // steps take the asset branches.
                        CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Act_ASSET_FLma1", "", true);
                        CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Act_ASSET", getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "PICKSerial"), true);
                        CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Act_TIK", "", true);
                        CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Act_ID", "", true);
                        CITCoreActivity.saveSessionValue(getCitCoreActivity(), "opf_search", "Asset", true);
                        changeObjectProperty(R.id.AssetNSin, ConfigTags.PROPERTY_TYPE.VALUE, getValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "PICKSerial"));
                        changeObjectProperty(R.id.PICKSerial, ConfigTags.PROPERTY_TYPE.VALUE, getResources().getString(R.string.menu_right_pickserial_change_object_properties_pickserial_value));


                        // ASSET_NS is read from Act_ASSET, saved just above, and the fupdate pair
                        // carries the device date-time and date; the result arrives as
                        // ASSET_FILL_FULL, which continues with ASSET_DETAIL while opf_search is
                        // Asset.
                        LinkedHashMap<String, Object> mapInputParams3 = new LinkedHashMap<>();
                        addApiParams(mapInputParams3, "ASSET_NS", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ASSET"));
                        addApiParams(mapInputParams3, "uid", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_uid"));
                        addApiParams(mapInputParams3, "key", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_key"));
                        addApiParams(mapInputParams3, "url", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url"));
                        addApiParams(mapInputParams3, "fupdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE_AND_TIME"));
                        addApiParams(mapInputParams3, "fupdate_date", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE"));
                        addApiParams(mapInputParams3, "Recargar", "0");
                        handleLocalApiCall(R.id.PICKSerial, "ASSET_FILL_FULL", "asset_fill_full", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams3, getInputParams(), ConfigTags.CONTROL_EVENTS.PICKER_DONE);

                    }
                    break;


            }
        }

    }


    @Override
    public void onClickEvent(CITControl citControl, int controlResId, View v, ArrayList<Object> inputParams) {
        // Parameters are stored and the soft keyboard is hidden before the switch, so every click
        // below starts with the keyboard closed.
        setInputParams(inputParams);

        hideSoftKeyboard(v);
        switch (controlResId) {
            case R.id.Nav_Menu:

                redirect("home", getCitCoreActivity().getFragmentFromLayout("home"), "push", false, false, false, false);
                break;

            case R.id.pickLanguage:
                // opf_param is set to LANG and then read back as Modulo, so the PARAM_LIST query
                // receives LANG through the session.
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "opf_param", "LANG", true);

                LinkedHashMap<String, Object> mapInputParams0 = new LinkedHashMap<>();
                addApiParams(mapInputParams0, "Modulo", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_param"));
                handleLocalApiCall(R.id.pickLanguage, "PARAM_LIST", "param_list", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams0, getInputParams(), ConfigTags.CONTROL_EVENTS.CLICK);


                break;
            case R.id.PICKTik:
                // The remote ticket search runs only when ticketIDin has text and passes the
                // required check; because && short-circuits, the validator and its alert are
                // reached only for non-empty input.
                if (!TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "ticketIDin")) && validateTiksearchValidations()) {

                    LinkedHashMap<String, Object> mapInputParams2 = new LinkedHashMap<>();
                    addApiParams(mapInputParams2, "uid", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_uid"));
                    addApiParams(mapInputParams2, "key", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_key"));
                    addApiParams(mapInputParams2, "url", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url"));
                    // getCurrentPageData supplies the typed ticket text as Tik_Look;
                    // onDataSourceLoaded has no TIK_SEARCH case, so this result starts nothing
                    // further there.
                    addApiParams(mapInputParams2, "Tik_Look", getCurrentPageData("ticketIDin", true));
                    handleApiCall(R.id.PICKTik, "TIK_SEARCH", AppConstants.URL_TIK_SEARCH, 1, AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams2, getInputParams(), ConfigTags.CONTROL_EVENTS.CLICK);


                }
                break;
            case R.id.PICKSerial:
                // Same guard and remote search as the ticket branch, using AssetNSin as
                // Asset_Look; onDataSourceLoaded has no ASSET_SEARCH case either.
                if (!TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "AssetNSin")) && validateAssetsearchValidations()) {

                    LinkedHashMap<String, Object> mapInputParams4 = new LinkedHashMap<>();
                    addApiParams(mapInputParams4, "uid", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_uid"));
                    addApiParams(mapInputParams4, "key", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_key"));
                    addApiParams(mapInputParams4, "url", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url"));
                    addApiParams(mapInputParams4, "Asset_Look", getCurrentPageData("AssetNSin", true));
                    handleApiCall(R.id.PICKSerial, "ASSET_SEARCH", AppConstants.URL_ASSET_SEARCH, 1, AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams4, getInputParams(), ConfigTags.CONTROL_EVENTS.CLICK);


                }
                break;
            case R.id.btReload:
                // Reload shows the progress view and a status text first; the PARAM_FULL_FILL case
                // in onDataSourceLoaded sets the final text and hides the view again with HIDDEN
                // "1".
                changeObjectProperty(R.id.vwProgreso, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                changeObjectProperty(R.id.pbInfo, ConfigTags.PROPERTY_TYPE.VALUE, getResources().getString(R.string.menu_right_btreload_change_object_properties_pbinfo_value));

                LinkedHashMap<String, Object> mapInputParams6 = new LinkedHashMap<>();
                addApiParams(mapInputParams6, "uid", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_uid"));
                addApiParams(mapInputParams6, "key", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_key"));
                addApiParams(mapInputParams6, "url", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url"));
                addApiParams(mapInputParams6, "fupdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE_AND_TIME"));
                addApiParams(mapInputParams6, "fupdate_date", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE"));
                handleLocalApiCall(R.id.btReload, "PARAM_FULL_FILL", "param_full_fill", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams6, getInputParams(), ConfigTags.CONTROL_EVENTS.CLICK);


                break;
            case R.id.btClearDB:
                // The database clean sends an empty parameter map, and onDataSourceLoaded has no
                // CLEAN_DATABASE case, so the screen does not change after it.
                handleLocalApiCall(R.id.btClearDB, "CLEAN_DATABASE", "clean_data_base", AppConstants.MY_LOADING_TYPE, "Loading data...", new LinkedHashMap<String, Object>(), getInputParams(), ConfigTags.CONTROL_EVENTS.CLICK);

                break;
            case R.id.btLogout:
                String alertTitle = getResources().getString(R.string.menu_right_btlogout_show_alert_alert_title);
                String alertMessage = getResources().getString(R.string.menu_right_btlogout_show_alert_alert_message);

                // Logout only asks for confirmation here; the sign-out itself runs in
                // alertButtonClicked's btLogout case.
                showAlert(R.id.btLogout, alertTitle,
                        alertMessage, getResources().getString(R.string.menu_right_btlogout_show_alert_alert_button_title)
                );

                break;
        }
    }


    @Override
    public void OnDoneClicked(CITControl clsCITControl, View viewControl, ArrayList<Object> inputParams) throws HBException {
        setInputParams(inputParams);
        hideSoftKeyboard(viewControl);
        switch (clsCITControl.getIntId()) {
            case R.id.ticketIDin:

                // Pressing done on the ticket input only recolours its text to opaque green; no
                // search starts from this action, and done on other controls does nothing here.
                changeObjectProperty(R.id.ticketIDin, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(0,255,0,1)");
                break;

        }

    }


    @Override
    public void alertButtonClicked(@Nullable CITControl clsCITControl, @NonNull String requestId, String clickedButton, int buttonId, ArrayList<Object> inputParams) {
        setInputParams(inputParams);

        switch (requestId) {

            case "btLogout":
                // Button index 0, read as a string from the response, is the confirming choice;
                // any other index leaves the session intact and stays on this screen.
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "seletedButtonIndex").equalsIgnoreCase("0")) {


                    // uid, key, url and the coordinates are read into the map before the
                    // removeSession calls below, so the OPF_LOCATION report still carries them;
                    // with the order reversed the values would be read after removal.
                    LinkedHashMap<String, Object> mapInputParams7 = new LinkedHashMap<>();
                    addApiParams(mapInputParams7, "uid", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_uid"));
                    addApiParams(mapInputParams7, "key", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_key"));
                    addApiParams(mapInputParams7, "url", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url"));
                    addApiParams(mapInputParams7, "latitud", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "current_location_latitude"));
                    addApiParams(mapInputParams7, "longitud", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "current_location_longitude"));
                    addApiParams(mapInputParams7, "fupdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE_AND_TIME"));
                    handleApiCall(R.id.btLogout, "OPF_LOCATION", AppConstants.URL_OPF_LOCATION, 1, AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams7, getInputParams(), ConfigTags.CONTROL_EVENTS.ALERT_BUTTON_CLICKED);


                    // Clears the session's date, file urls, address, search mode, language, login,
                    // company, the active account, contact, ticket, asset and activity, and the
                    // user and credential keys.
                    removeSession("cita_Fecha_Hora");
                    removeSession("opf_files_url");
                    removeSession("opf_URL_Files");
                    removeSession("Map_address");
                    removeSession("opf_search");
                    removeSession("opf_usr_Language");
                    removeSession("opf_login");
                    removeSession("opf_usr_company");
                    removeSession("opf_session_date");
                    removeSession("Act_CTA");
                    removeSession("Act_CTO");
                    removeSession("Act_TIK");
                    removeSession("Act_ASSET");
                    removeSession("Act_ID");
                    removeSession("opf_url");
                    removeSession("opf_key");
                    removeSession("opf_usr");

                    removeSession("opf_uid");

                    // Location updates are stopped before the login1 screen is pushed.
                    stopLocation(R.id.btLogout);

                    redirect("login1", getCitCoreActivity().getFragmentFromLayout("login1"), "push", true, false, false, false);

                }
                break;


        }
    }


    @Override
    public void onDataSourceLoaded(@Nullable CITControl clsCITControl, @NonNull String requestId, @Nullable ArrayList<Object> listApiResponse, @Nullable ArrayList<Object> eventInputParams) {
        // The inherited inputParams field is cleared before setInputParams installs this event's
        // own list.
        inputParams = null;
        setInputParams(eventInputParams);
        // The control carries requestId only while this result is processed and is reset to null
        // after the switch; the cases use clsCITControl.getIntId() to tie each follow-up request
        // to the same control.
        if (clsCITControl != null)
            clsCITControl.setDataSourceId(requestId);


        switch (requestId) {


            // Asset chain step: account and contact ids from the detail response are saved as
            // Act_CTA and Act_CTO, then read back as Cuenta_ID and Contacto_ID for
            // CTA_CTO_FILL_FULL.
            case "ASSET_DETAIL":

                changeObjectProperty(R.id.pbInfo, ConfigTags.PROPERTY_TYPE.VALUE, getResources().getString(R.string.menu_right_318628_change_object_properties_pbinfo_value));
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Act_CTA", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "ta_as_adquiridox_id"), true);
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Act_CTO", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "ta_as_contact_id"), true);
                LinkedHashMap<String, Object> mapInputParams8 = new LinkedHashMap<>();
                addApiParams(mapInputParams8, "Cuenta_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_CTA"));
                addApiParams(mapInputParams8, "uid", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_uid"));
                addApiParams(mapInputParams8, "key", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_key"));
                addApiParams(mapInputParams8, "url", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url"));
                addApiParams(mapInputParams8, "fupdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE_AND_TIME"));
                addApiParams(mapInputParams8, "fupdate_date", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE"));
                addApiParams(mapInputParams8, "Recargar", "0");
                addApiParams(mapInputParams8, "Contacto_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_CTO"));
                handleLocalApiCall(clsCITControl.getIntId(), "CTA_CTO_FILL_FULL", "cta_cto_fill_full", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams8, getInputParams(), ConfigTags.CONTROL_EVENTS.DATASOURCE_LOADED);


                break;

            // Both chains pass through here: Asset requests ASSET_DETAIL, while Tik pushes the
            // ticket screen; an empty opf_search does neither, and the comparison ignores case.
            case "ASSET_FILL_FULL":

                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_search").equalsIgnoreCase("Asset")) {

                    LinkedHashMap<String, Object> mapInputParams9 = new LinkedHashMap<>();
                    addApiParams(mapInputParams9, "ASSET_NS", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ASSET"));
                    handleLocalApiCall(clsCITControl.getIntId(), "ASSET_DETAIL", "asset_detail", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams9, getInputParams(), ConfigTags.CONTROL_EVENTS.DATASOURCE_LOADED);
                }
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_search").equalsIgnoreCase("Tik")) {

                    redirect("ticket", getCitCoreActivity().getFragmentFromLayout("ticket"), "push", true, false, false, false);
                }
                break;
            // Stores the serial linked to the ticket as Act_ASSET; the Tik branch of
            // CTA_CTO_FILL_FULL later sends it as ASSET_NS.
            case "TIK_ASSET_LISTA":
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Act_ASSET", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tta_as_nserie"), true);

                break;
            // Ticket chain step: the ticket row supplies the asset flag and the account and
            // contact ids, which feed CTA_CTO_FILL_FULL as ASSET_DETAIL does for assets.
            case "TICKET_LISTA":
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Act_ASSET_FLma1", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tt_flag_asset_maya1"), true);
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Act_CTA", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tt_tik_cta_id"), true);
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Act_CTO", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tt_tik_cto_id"), true);
                changeObjectProperty(R.id.pbInfo, ConfigTags.PROPERTY_TYPE.VALUE, getResources().getString(R.string.menu_right_319426_change_object_properties_pbinfo_value));

                LinkedHashMap<String, Object> mapInputParams11 = new LinkedHashMap<>();
                addApiParams(mapInputParams11, "Cuenta_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_CTA"));
                addApiParams(mapInputParams11, "uid", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_uid"));
                addApiParams(mapInputParams11, "key", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_key"));
                addApiParams(mapInputParams11, "url", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url"));
                addApiParams(mapInputParams11, "fupdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE_AND_TIME"));
                addApiParams(mapInputParams11, "fupdate_date", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE"));
                addApiParams(mapInputParams11, "Recargar", "0");
                addApiParams(mapInputParams11, "Contacto_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_CTO"));
                handleLocalApiCall(clsCITControl.getIntId(), "CTA_CTO_FILL_FULL", "cta_cto_fill_full", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams11, getInputParams(), ConfigTags.CONTROL_EVENTS.DATASOURCE_LOADED);


                break;
            // Point where the chains meet. Ticket trace: TICKET_FILL_FULL, then TIK_ASSET_LISTA
            // and TICKET_LISTA, TICKET_LISTA leads here, the Tik branch requests ASSET_FILL_FULL,
            // and its Tik branch pushes ticket. Asset trace: ASSET_FILL_FULL, ASSET_DETAIL, here,
            // then the Asset branch pushes asset.
            case "CTA_CTO_FILL_FULL":


                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_search").equalsIgnoreCase("Tik")) {

                    LinkedHashMap<String, Object> mapInputParams10 = new LinkedHashMap<>();
                    addApiParams(mapInputParams10, "ASSET_NS", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ASSET"));
                    addApiParams(mapInputParams10, "uid", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_uid"));
                    addApiParams(mapInputParams10, "key", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_key"));
                    addApiParams(mapInputParams10, "url", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url"));
                    addApiParams(mapInputParams10, "fupdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE_AND_TIME"));
                    addApiParams(mapInputParams10, "fupdate_date", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE"));
                    addApiParams(mapInputParams10, "Recargar", "0");
                    handleLocalApiCall(clsCITControl.getIntId(), "ASSET_FILL_FULL", "asset_fill_full", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams10, getInputParams(), ConfigTags.CONTROL_EVENTS.DATASOURCE_LOADED);

                    changeObjectProperty(R.id.pbInfo, ConfigTags.PROPERTY_TYPE.VALUE, getResources().getString(R.string.menu_right_319425_change_object_properties_pbinfo_value));
                }

                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_search").equalsIgnoreCase("Asset")) {

                    changeObjectProperty(R.id.pbInfo, ConfigTags.PROPERTY_TYPE.VALUE, getResources().getString(R.string.menu_right_319425_change_object_properties_pbinfo_value_85396768));
                    redirect("asset", getCitCoreActivity().getFragmentFromLayout("asset"), "push", true, false, false, false);
                }
                break;


            case "PARAM_FULL_FILL":


                changeObjectProperty(R.id.pbInfo, ConfigTags.PROPERTY_TYPE.VALUE, getResources().getString(R.string.menu_right_319769_change_object_properties_pbinfo_value));
                changeObjectProperty(R.id.vwProgreso, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");

                break;

            // Two follow-up queries are started back to back with the same TIK_ID from Act_TIK;
            // the asset list request is issued first, and TICKET_LISTA's result is the one that
            // continues the chain.
            case "TICKET_FILL_FULL":

                LinkedHashMap<String, Object> mapInputParams12 = new LinkedHashMap<>();
                addApiParams(mapInputParams12, "TIK_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_TIK"));
                handleLocalApiCall(clsCITControl.getIntId(), "TIK_ASSET_LISTA", "tik_asset_lista", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams12, getInputParams(), ConfigTags.CONTROL_EVENTS.DATASOURCE_LOADED);

                LinkedHashMap<String, Object> mapInputParams13 = new LinkedHashMap<>();
                addApiParams(mapInputParams13, "TIK_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_TIK"));
                handleLocalApiCall(clsCITControl.getIntId(), "TICKET_LISTA", "ticket_lista", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams13, getInputParams(), ConfigTags.CONTROL_EVENTS.DATASOURCE_LOADED);
                changeObjectProperty(R.id.pbInfo, ConfigTags.PROPERTY_TYPE.VALUE, getResources().getString(R.string.menu_right_319424_change_object_properties_pbinfo_value));
                break;
        }

        if (clsCITControl != null)
            clsCITControl.setDataSourceId(null);

    }


    @Override
    public boolean isControlLoadEventConfigured(String citControlId) {
        // Returns true only for MAIN_VIEW_menu_right, compared without case, which is the one id
        // onLoad's switch handles.
        return ("MAIN_VIEW_menu_right".equalsIgnoreCase(citControlId));
    }


    /**
     * Returns false and shows the required-field message for ticketIDin when ValidationHelper
     * rejects its text under the required rule; status starts true and both branches set it, so
     * the result is exactly the check's outcome.
     */
    public boolean validateTiksearchValidations() {
        boolean status = true;
        ValidationHelper validationHelper = new ValidationHelper(this);
        if (!validationHelper.checkValidation(getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "ticketIDin"), "required")) {
            status = false;
            showValidationAlert("ticketIDin", "", getResources().getString(R.string.menu_right_tik_look_required_msg));

        } else {
            status = true;
        }
        return status;
    }


    /**
     * Same as the ticket validator, but checks AssetNSin and shows its own message; PICKSerial's
     * click handler calls it only after its own emptiness test.
     */
    public boolean validateAssetsearchValidations() {
        boolean status = true;
        ValidationHelper validationHelper = new ValidationHelper(this);
        if (!validationHelper.checkValidation(getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "AssetNSin"), "required")) {
            status = false;
            showValidationAlert("AssetNSin", "", getResources().getString(R.string.menu_right_asset_look_required_msg));

        } else {
            status = true;
        }
        return status;
    }


}
