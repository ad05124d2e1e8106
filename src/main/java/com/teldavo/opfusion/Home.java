/*
 * Drives a screen fragment whose main data comes from the CAL_FILL request, sent on each
 * appearance, after a date is picked in DATEPICKER1 and after a tap on btReset. When CAL_FILL
 * replies, onDataSourceLoaded checks the session value Cal_fecha_selected to choose between
 * loading tblCalendario and loading tblSearchResult. Tapping a row in either list copies the row's
 * response fields into session keys and then sends TICKET_FILL_FULL, ASSET_FILL_FULL and
 * CTA_CTO_FILL_FULL, which read those keys back; the CTA_CTO_FILL_FULL reply pushes
 * activity_detail. Values saved with CITCoreActivity.saveSessionValue are the state the handlers
 * share, so each save must come before the addApiParams call that reads it. onLoad routes load
 * events for the six ids that isControlLoadEventConfigured reports to their own handlers, which
 * set row styling and progress state.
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

/**
 * Each event callback below that reads values or sends requests first stores the event's params
 * with setInputParams, because the requests pass getInputParams() and the RESPONSE and CURRENTPAGE
 * reads depend on them.
 */
public class Home extends BaseFragment {

    /**
     * Holds the runtime class name, so a subclass gets its own name here rather than Home.
     */
    final String TAG = getClass().getName();

    /**
     * The root view for this fragment, stored with setV so that a later onCreateView reuses it and
     * does not inflate R.layout.home again.
     */
    View mainView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);


        // A non-null result means the layout was already built by an earlier call to onCreateView.
        mainView = getV();

        if (mainView == null) {
            // attachToRoot is false because the fragment framework adds the returned view to
            // container itself.
            mainView = inflater.inflate(R.layout.home, container, false);
            setV(mainView);
        } else {
            // A reused view may still be attached to a parent. It is removed from container here
            // so that it can be returned and attached again without a parent conflict.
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
        // Each appearance starts from the same state: opf_param is cleared, and DataReload and
        // Cal_fecha_selected go back to "0". The CAL_FILL below therefore sends Date "0", and an
        // "OK" reply takes the tblCalendario branch of onDataSourceLoaded.
        CITCoreActivity.saveSessionValue(getCitCoreActivity(), "opf_param", "", true);
        // vwBuscaDate, tblCalendario and vwProgreso get HIDDEN "1" here. tblCalendario gets "0"
        // again only when the CALENDARIO_LISTA_3SEM reply arrives.
        changeObjectProperty(R.id.vwBuscaDate, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
        // sgSemana gets its resource value here. onDataSourceLoaded sets it again from a different
        // resource when CAL_FILL returns "OK" with no date selected.
        changeObjectProperty(R.id.sgSemana, ConfigTags.PROPERTY_TYPE.VALUE, getResources().getString(R.string.home_main_view_change_object_properties_sgsemana_value));
        changeObjectProperty(R.id.tblCalendario, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
        changeObjectProperty(R.id.vwProgreso, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
        changeObjectProperty(R.id.pbInfo, ConfigTags.PROPERTY_TYPE.VALUE, getResources().getString(R.string.home_main_view_change_object_properties_pbinfo_value));
        CITCoreActivity.saveSessionValue(getCitCoreActivity(), "DataReload", "0", true);
        CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Cal_fecha_selected", "0", true);

        {
            //region  CAL_FILL
            LinkedHashMap<String, Object> mapInputParams10 = new LinkedHashMap<>();
            // Params are read from session at this point, so opf_uid, opf_key and opf_url must
            // already be stored. Date reads the "0" saved above. reload reads whatever ReloadCal
            // holds; this method never writes ReloadCal, but loading the root view and btReset
            // both set it to "1".
            addApiParams(mapInputParams10, "uid", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_uid"));
            addApiParams(mapInputParams10, "key", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_key"));
            addApiParams(mapInputParams10, "url", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url"));
            addApiParams(mapInputParams10, "Date", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Cal_fecha_selected"));
            // fUpdate and fUpdate_date are read from the device clock on each call, not from
            // session, so every request carries the current time and date.
            addApiParams(mapInputParams10, "fUpdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE_AND_TIME"));
            addApiParams(mapInputParams10, "reload", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "ReloadCal"));
            addApiParams(mapInputParams10, "fUpdate_date", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE"));
            // The request id CAL_FILL is the case that onDataSourceLoaded matches when the reply
            // arrives, so a rename must happen in both places.
            handleLocalApiCall(R.id.MAIN_VIEW_home, "CAL_FILL", "cal_fill", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams10, getInputParams(), ConfigTags.CONTROL_EVENTS.VIEW_WILL_APPEAR);
            //endregion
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
    public void onLoad(String controlId, int resourceId, ArrayList<Object> inputParams) {
        super.onLoad(controlId, resourceId, inputParams);
        // Load events are handled only while the control's view is View.VISIBLE.
        // onDataSourceLoaded sets tblCalendario and tblSearchResult to VISIBLE directly before it
        // loads them.
        if (((View) findControlByID(controlId).getControlAsObject()).getVisibility() == View.VISIBLE) {
            // Stored before dispatch, so the handlers' RESPONSE reads and getInputParams() calls
            // see this event's params.
            setInputParams(inputParams);
            // These six cases match, one to one, the ids for which isControlLoadEventConfigured
            // returns true. Any other id falls to default and does nothing.
            switch (resourceId) {

                case R.id.VIEW2:
                    handleView2Loadevent();
                    break;

                case R.id.VIEW3:
                    handleView3Loadevent();
                    break;

                case R.id.MAIN_VIEW_home:
                    handleMainViewLoadevent();
                    break;

                case R.id.tblCalendario:
                    handleTblcalendarioLoadevent();
                    break;

                case R.id.vwBuscaDate:
                    handleVwbuscadateLoadevent();
                    break;

                case R.id.tblSearchResult:
                    handleTblsearchresultLoadevent();
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Loads tblCalendario with an empty request map, so the request carries only getInputParams().
     * The searchSemana text is set right after the request call.
     */
    public void handleTblcalendarioLoadevent() {

        {
            //region  CALENDARIO_LISTA_3SEM
            LinkedHashMap<String, Object> mapInputParams11 = new LinkedHashMap<>();
            // The owning control is tblCalendario and the event is LOAD. The reply is handled in
            // the CALENDARIO_LISTA_3SEM case of onDataSourceLoaded, which gives tblCalendario
            // HIDDEN "0".
            handleLocalApiCall(R.id.tblCalendario, "CALENDARIO_LISTA_3SEM", "calendario_lista_3sem", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams11, getInputParams(), ConfigTags.CONTROL_EVENTS.LOAD);
            //endregion
        }

        changeObjectProperty(R.id.searchSemana, ConfigTags.PROPERTY_TYPE.VALUE, getResources().getString(R.string.home_tblcalendario_change_object_properties_searchsemana_value));
    }


    /**
     * Counterpart for tblSearchResult: it sends CALENDARIO_LISTA_SEARCH with no extra params.
     * onDataSourceLoaded has no case for this request id, so its reply changes no property in this
     * file.
     */
    public void handleTblsearchresultLoadevent() {
        {
            //region  CALENDARIO_LISTA_SEARCH
            LinkedHashMap<String, Object> mapInputParams12 = new LinkedHashMap<>();
            handleLocalApiCall(R.id.tblSearchResult, "CALENDARIO_LISTA_SEARCH", "calendario_lista_search", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams12, getInputParams(), ConfigTags.CONTROL_EVENTS.LOAD);
            //endregion
        }
    }


    /**
     * Every load of vwBuscaDate gives vwProgreso HIDDEN "1".
     */
    public void handleVwbuscadateLoadevent() {
        changeObjectProperty(R.id.vwProgreso, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
    }

    /**
     * Loading the root view sets ReloadCal to "1" and resets DataReload and Cal_fecha_selected to
     * "0". ReloadCal "1" is then sent as reload by the next CAL_FILL, including the one in
     * onViewWillAppear.
     */
    public void handleMainViewLoadevent() {
        CITCoreActivity.saveSessionValue(getCitCoreActivity(), "ReloadCal", "1", true);
        CITCoreActivity.saveSessionValue(getCitCoreActivity(), "DataReload", "0", true);
        CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Cal_fecha_selected", "0", true);
    }

    /**
     * Styles VIEW2 from the tc_estado_flag response value, using three independent ifs that
     * compare exact values ignoring case. For "1": imgCitaStatus_done gets HIDDEN "0", StatusCita
     * gets HIDDEN "1", and lbTitle and TStart get grey text. "0" flips both HIDDEN values and uses
     * white text. Any other value, such as "3", matches no branch and leaves the earlier
     * properties in place.
     */
    public void handleView2Loadevent() {

        {
            if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tc_estado_flag").equalsIgnoreCase("1")) {
                {
                    changeObjectProperty(R.id.imgCitaStatus_done, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                }
                {
                    changeObjectProperty(R.id.StatusCita, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                }
                {
                    changeObjectProperty(R.id.lbTitle, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(128,128,128,1)");
                }
                {
                    changeObjectProperty(R.id.TStart, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(128,128,128,1)");
                }
            }
        }

        {
            if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tc_estado_flag").equalsIgnoreCase("0")) {
                {
                    changeObjectProperty(R.id.imgCitaStatus_done, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                }
                {
                    changeObjectProperty(R.id.StatusCita, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                }
                {
                    changeObjectProperty(R.id.lbTitle, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(255,255,255,1)");
                }
                {
                    changeObjectProperty(R.id.TStart, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(255,255,255,1)");
                }
            }
        }

        {
            // For "2" the result mixes the other two branches: StatusCita stays shown with HIDDEN
            // "0", as for "0", but the text is grey, as for "1".
            if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tc_estado_flag").equalsIgnoreCase("2")) {
                {
                    changeObjectProperty(R.id.imgCitaStatus_done, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                }
                {
                    changeObjectProperty(R.id.StatusCita, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                }
                {
                    changeObjectProperty(R.id.lbTitle, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(128,128,128,1)");
                }
                {
                    changeObjectProperty(R.id.TStart, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(128,128,128,1)");
                }
            }
        }
    }


    /**
     * Same pattern for VIEW3, keyed on tcx_estado_flag and applied to imgDoneSearch,
     * StatusCitaSearch, TimeStartSrch and TitleSearch.
     */
    public void handleView3Loadevent() {

        {
            // Unlike the "1" and "2" branches, "0" sets no HIDDEN value on StatusCitaSearch, so
            // that control keeps whatever state an earlier event gave it.
            if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tcx_estado_flag").equalsIgnoreCase("0")) {
                {
                    changeObjectProperty(R.id.imgDoneSearch, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                }
                {
                    changeObjectProperty(R.id.TimeStartSrch, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(255,255,255,1)");
                }
                {
                    changeObjectProperty(R.id.TitleSearch, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(255,255,255,1)");
                }
            }
        }

        {
            if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tcx_estado_flag").equalsIgnoreCase("1")) {
                {
                    changeObjectProperty(R.id.imgDoneSearch, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                }
                {
                    changeObjectProperty(R.id.StatusCitaSearch, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                }
                {
                    changeObjectProperty(R.id.TimeStartSrch, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(128,128,128,1)");
                }
                {
                    changeObjectProperty(R.id.TitleSearch, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(128,128,128,1)");
                }
            }
        }

        {
            // As in handleView2Loadevent, "2" shows StatusCitaSearch but uses the same grey text
            // as "1".
            if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tcx_estado_flag").equalsIgnoreCase("2")) {
                {
                    changeObjectProperty(R.id.imgDoneSearch, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                }
                {
                    changeObjectProperty(R.id.StatusCitaSearch, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                }
                {
                    changeObjectProperty(R.id.TimeStartSrch, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(128,128,128,1)");
                }
                {
                    changeObjectProperty(R.id.TitleSearch, ConfigTags.PROPERTY_TYPE.TEXT_COLOR, "rgba(128,128,128,1)");
                }
            }
        }
    }


    /**
     * Reports, ignoring case, which control ids have a handler in onLoad. For example,
     * "vwbuscadate" gives true and "DATEPICKER1" gives false.
     */
    @Override
    public boolean isControlLoadEventConfigured(String citControlId) {

        boolean status = false;
        if ("tblCalendario".equalsIgnoreCase(citControlId)
                || "tblSearchResult".equalsIgnoreCase(citControlId)
                || "vwBuscaDate".equalsIgnoreCase(citControlId)
                || "MAIN_VIEW_home".equalsIgnoreCase(citControlId)
                || "VIEW2".equalsIgnoreCase(citControlId)
                || "VIEW3".equalsIgnoreCase(citControlId)) {
            status = true;
        }
        return status;
    }

    @Override
    public void onTableSelectRow(CITControl clsCITControl, int controlResId, View listingViewObject, int position, View childView, ArrayList<Object> inputParams) {
        // setInputParams and the generateCITControl call on the tapped childView both run before
        // any RESPONSE read in the cases below.
        setInputParams(inputParams);
        getGeneratorHelper().generateCITControl(null, (ViewGroup) childView, false, clsCITControl.getStrIdText());
        // Only the two lists are handled. A row tap on any other table does nothing after the
        // generate call.
        switch (clsCITControl.getIntId()) {

            case R.id.tblCalendario:
                // Seven row fields with tc_ names are copied into session keys. The three requests
                // below read Act_TIK, Act_ASSET, Act_CTA and Act_CTO back from session, so these
                // saves must come first.
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Tik_CTO_email", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tc_tik_rel_cto_email"), true);
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Act_ASSET", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tc_asset_ns"), true);
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Act_ASSET_FLma1", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tc_flag_asset_mayora1"), true);
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Act_TIK", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tc_tik_rel_id"), true);
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Act_CTO", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tc_contacto_id"), true);
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Act_CTA", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tc_cuenta_id"), true);
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Act_ID", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tc_cita_id"), true);
                // vwProgreso gets HIDDEN "0" here. In this file it goes back to "1" only through
                // onAnimationComplete and through the CAL_FILL and CALENDARIO_LISTA_3SEM replies,
                // not through the replies to the three requests below.
                changeObjectProperty(R.id.vwProgreso, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");

                {
                    //region  TICKET_FILL_FULL
                    LinkedHashMap<String, Object> mapInputParams1 = new LinkedHashMap<>();
                    // Recargar sends DataReload. Every place in this file that writes DataReload
                    // sets it to "0".
                    addApiParams(mapInputParams1, "Ticket_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_TIK"));
                    addApiParams(mapInputParams1, "uid", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_uid"));
                    addApiParams(mapInputParams1, "key", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_key"));
                    addApiParams(mapInputParams1, "url", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url"));
                    addApiParams(mapInputParams1, "fupdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE_AND_TIME"));
                    addApiParams(mapInputParams1, "fupdate_date", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE"));
                    addApiParams(mapInputParams1, "Recargar", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "DataReload"));
                    // All three requests name tblCalendario as their control and TABLE_SELECT_ROW
                    // as their event. onDataSourceLoaded updates only pbInfo for the first two and
                    // redirects on CTA_CTO_FILL_FULL.
                    handleLocalApiCall(R.id.tblCalendario, "TICKET_FILL_FULL", "ticket_fill_full", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams1, getInputParams(), ConfigTags.CONTROL_EVENTS.TABLE_SELECT_ROW);
                    //endregion
                }
                {
                    //region  ASSET_FILL_FULL
                    LinkedHashMap<String, Object> mapInputParams2 = new LinkedHashMap<>();
                    addApiParams(mapInputParams2, "ASSET_NS", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ASSET"));
                    addApiParams(mapInputParams2, "uid", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_uid"));
                    addApiParams(mapInputParams2, "key", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_key"));
                    addApiParams(mapInputParams2, "url", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url"));
                    addApiParams(mapInputParams2, "fupdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE_AND_TIME"));
                    addApiParams(mapInputParams2, "fupdate_date", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE"));
                    addApiParams(mapInputParams2, "Recargar", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "DataReload"));
                    handleLocalApiCall(R.id.tblCalendario, "ASSET_FILL_FULL", "asset_fill_full", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams2, getInputParams(), ConfigTags.CONTROL_EVENTS.TABLE_SELECT_ROW);
                    //endregion
                }
                {
                    //region  CTA_CTO_FILL_FULL
                    LinkedHashMap<String, Object> mapInputParams3 = new LinkedHashMap<>();
                    addApiParams(mapInputParams3, "Cuenta_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_CTA"));
                    addApiParams(mapInputParams3, "uid", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_uid"));
                    addApiParams(mapInputParams3, "key", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_key"));
                    addApiParams(mapInputParams3, "url", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url"));
                    addApiParams(mapInputParams3, "fupdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE_AND_TIME"));
                    addApiParams(mapInputParams3, "fupdate_date", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE"));
                    addApiParams(mapInputParams3, "Recargar", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "DataReload"));
                    // Only CTA_CTO_FILL_FULL also carries Contacto_ID, added after the params it
                    // shares with the other two requests.
                    addApiParams(mapInputParams3, "Contacto_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_CTO"));
                    handleLocalApiCall(R.id.tblCalendario, "CTA_CTO_FILL_FULL", "cta_cto_fill_full", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams3, getInputParams(), ConfigTags.CONTROL_EVENTS.TABLE_SELECT_ROW);
                    //endregion
                }
                break;

            // Same sequence as tblCalendario, but the row fields use tcx_ names and the requests
            // name tblSearchResult. The session keys written are the same, so both lists fill the
            // same Act_ keys and lead to the same three requests.
            case R.id.tblSearchResult:

                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Tik_CTO_email", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tcx_tik_rel_cto_email"), true);
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Act_ASSET", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tcx_asset_ns"), true);
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Act_ASSET_FLma1", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tcx_flag_asset_mayora1"), true);
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Act_TIK", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tcx_tik_rel_id"), true);
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Act_CTO", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tcx_contacto_id"), true);
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Act_CTA", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tcx_cuenta_id"), true);
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Act_ID", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "tcx_cita_id"), true);
                // As in the tblCalendario case, the progress view is shown before the three
                // requests are sent.
                changeObjectProperty(R.id.vwProgreso, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");

                {
                    //region  TICKET_FILL_FULL
                    LinkedHashMap<String, Object> mapInputParams5 = new LinkedHashMap<>();
                    addApiParams(mapInputParams5, "Ticket_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_TIK"));
                    addApiParams(mapInputParams5, "uid", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_uid"));
                    addApiParams(mapInputParams5, "key", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_key"));
                    addApiParams(mapInputParams5, "url", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url"));
                    addApiParams(mapInputParams5, "fupdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE_AND_TIME"));
                    addApiParams(mapInputParams5, "fupdate_date", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE"));
                    addApiParams(mapInputParams5, "Recargar", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "DataReload"));
                    // The request ids match the tblCalendario case, so the same onDataSourceLoaded
                    // cases handle the replies whichever list was tapped.
                    handleLocalApiCall(R.id.tblSearchResult, "TICKET_FILL_FULL", "ticket_fill_full", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams5, getInputParams(), ConfigTags.CONTROL_EVENTS.TABLE_SELECT_ROW);
                    //endregion
                }
                {
                    //region  ASSET_FILL_FULL
                    LinkedHashMap<String, Object> mapInputParams6 = new LinkedHashMap<>();
                    addApiParams(mapInputParams6, "ASSET_NS", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ASSET"));
                    addApiParams(mapInputParams6, "uid", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_uid"));
                    addApiParams(mapInputParams6, "key", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_key"));
                    addApiParams(mapInputParams6, "url", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url"));
                    addApiParams(mapInputParams6, "fupdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE_AND_TIME"));
                    addApiParams(mapInputParams6, "fupdate_date", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE"));
                    addApiParams(mapInputParams6, "Recargar", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "DataReload"));
                    handleLocalApiCall(R.id.tblSearchResult, "ASSET_FILL_FULL", "asset_fill_full", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams6, getInputParams(), ConfigTags.CONTROL_EVENTS.TABLE_SELECT_ROW);
                    //endregion
                }
                {
                    //region  CTA_CTO_FILL_FULL
                    LinkedHashMap<String, Object> mapInputParams7 = new LinkedHashMap<>();
                    addApiParams(mapInputParams7, "Cuenta_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_CTA"));
                    addApiParams(mapInputParams7, "uid", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_uid"));
                    addApiParams(mapInputParams7, "key", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_key"));
                    addApiParams(mapInputParams7, "url", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url"));
                    addApiParams(mapInputParams7, "fupdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE_AND_TIME"));
                    addApiParams(mapInputParams7, "fupdate_date", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE"));
                    addApiParams(mapInputParams7, "Recargar", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "DataReload"));
                    addApiParams(mapInputParams7, "Contacto_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_CTO"));
                    handleLocalApiCall(R.id.tblSearchResult, "CTA_CTO_FILL_FULL", "cta_cto_fill_full", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams7, getInputParams(), ConfigTags.CONTROL_EVENTS.TABLE_SELECT_ROW);
                    //endregion
                }
                break;
        }
    }


    @Override
    public void onPickerDone(@Nullable CITControl clsCITControl, int clickedButtonPosition, String btnTitleText, ArrayList<Object> inputParams) {

        {
            //region  onPickerDone
            if (clickedButtonPosition == 1) {

                setInputParams(inputParams);

                switch (clsCITControl.getIntId()) {
                    case R.id.DATEPICKER1:
                        {
                            //region  DATEPICKER1
                            changeObjectProperty(R.id.lbNoHaySearch, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                            // lbNoHaySearch has just been given HIDDEN "1", which clears an
                            // earlier no-result state. ReloadCal "1" and the picked date are then
                            // saved before CAL_FILL reads them. Example: a date is picked,
                            // Cal_fecha_selected becomes that non-"0" value, CAL_FILL replies
                            // "OK", and tblSearchResult is shown and loaded.
                            CITCoreActivity.saveSessionValue(getCitCoreActivity(), "ReloadCal", "1", true);
                            CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Cal_fecha_selected", getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "DATEPICKER1"), true);
                            {
                                //region  CAL_FILL
                                LinkedHashMap<String, Object> mapInputParams8 = new LinkedHashMap<>();
                                addApiParams(mapInputParams8, "uid", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_uid"));
                                addApiParams(mapInputParams8, "key", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_key"));
                                addApiParams(mapInputParams8, "url", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url"));
                                addApiParams(mapInputParams8, "Date", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Cal_fecha_selected"));
                                addApiParams(mapInputParams8, "fUpdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE_AND_TIME"));
                                addApiParams(mapInputParams8, "reload", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "ReloadCal"));
                                addApiParams(mapInputParams8, "fUpdate_date", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE"));
                                // The picker itself is passed as the owning control, with
                                // PICKER_DONE as the event. onViewWillAppear passes MAIN_VIEW_home
                                // and btReset passes itself.
                                handleLocalApiCall(R.id.DATEPICKER1, "CAL_FILL", "cal_fill", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams8, getInputParams(), ConfigTags.CONTROL_EVENTS.PICKER_DONE);
                                //endregion
                            }
                            //endregion
                        }
                        break;
                }
            }
            //endregion
        }
    }

    @Override
    public void onClickEvent(CITControl citControl, int controlResId, View v, ArrayList<Object> inputParams) {

        setInputParams(inputParams);
        // The soft keyboard is hidden for every click, before the control id is checked.
        hideSoftKeyboard(v);
        switch (controlResId) {

            case R.id.Nav_Menu:

                // Nav_Menu pushes the menu_right screen. Click ids other than Nav_Menu and btReset
                // do nothing beyond hiding the keyboard.
                redirect("menu_right", getCitCoreActivity().getFragmentFromLayout("menu_right"), "push", true, false, false, false);

                break;
            case R.id.btReset:
                // btReset restores the same session values as a root-view load and clears
                // DATEPICKER1. It then sends CAL_FILL with Date "0", so an "OK" reply rebuilds
                // tblCalendario, not the search list.
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "ReloadCal", "1", true);
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "DataReload", "0", true);
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "Cal_fecha_selected", "0", true);
                changeObjectProperty(R.id.DATEPICKER1, ConfigTags.PROPERTY_TYPE.VALUE, "");
                // vwBuscaDate gets HIDDEN "0" on reset, whereas onViewWillAppear gives it "1".
                changeObjectProperty(R.id.vwBuscaDate, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                changeObjectProperty(R.id.sgSemana, ConfigTags.PROPERTY_TYPE.VALUE, getResources().getString(R.string.home_btreset_change_object_properties_sgsemana_value));

                {
//region  CAL_FILL
                    LinkedHashMap<String, Object> mapInputParams9 = new LinkedHashMap<>();
                    addApiParams(mapInputParams9, "uid", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_uid"));
                    addApiParams(mapInputParams9, "key", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_key"));
                    addApiParams(mapInputParams9, "url", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url"));
                    addApiParams(mapInputParams9, "Date", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Cal_fecha_selected"));
                    addApiParams(mapInputParams9, "fUpdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE_AND_TIME"));
                    addApiParams(mapInputParams9, "reload", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "ReloadCal"));
                    addApiParams(mapInputParams9, "fUpdate_date", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE"));
                    // btReset is passed as the owning control with the CLICK event. The reply goes
                    // through the same CAL_FILL case as the other two senders.
                    handleLocalApiCall(R.id.btReset, "CAL_FILL", "cal_fill", AppConstants.MY_LOADING_TYPE, "Loading data...", mapInputParams9, getInputParams(), ConfigTags.CONTROL_EVENTS.CLICK);


//endregion
                }
                break;
        }
    }


    @Override
    public void onValueChanged(CITControl citControl, ArrayList<Object> inputParams) {
        setInputParams(inputParams);
        switch (citControl.getIntId()) {
            case R.id.sgSemana:

                {
                    // Each sgSemana index sets its own searchSemana text. Indexes "0" to "2" give
                    // vwBuscaDate HIDDEN "1"; only "3" gives it "0". A value outside "0" to "3"
                    // matches no branch and changes nothing.
                    if (getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "sgSemana").equalsIgnoreCase("0")) {
                        changeObjectProperty(R.id.searchSemana, ConfigTags.PROPERTY_TYPE.VALUE, getResources().getString(R.string.home_sgsemana_change_object_properties_searchsemana_value));
                        changeObjectProperty(R.id.vwBuscaDate, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                    }
                    if (getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "sgSemana").equalsIgnoreCase("1")) {
                        changeObjectProperty(R.id.searchSemana, ConfigTags.PROPERTY_TYPE.VALUE, getResources().getString(R.string.home_sgsemana_change_object_properties_searchsemana_value_85410834));
                        changeObjectProperty(R.id.vwBuscaDate, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                    }
                    if (getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "sgSemana").equalsIgnoreCase("2")) {
                        changeObjectProperty(R.id.searchSemana, ConfigTags.PROPERTY_TYPE.VALUE, getResources().getString(R.string.home_sgsemana_change_object_properties_searchsemana_value_85410836));
                        changeObjectProperty(R.id.vwBuscaDate, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                    }
                    if (getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "sgSemana").equalsIgnoreCase("3")) {
                        changeObjectProperty(R.id.searchSemana, ConfigTags.PROPERTY_TYPE.VALUE, getResources().getString(R.string.home_sgsemana_change_object_properties_searchsemana_value_85410838));
                        changeObjectProperty(R.id.vwBuscaDate, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                    }
                }
                break;
        }
    }

    @Override
    public void onAnimationComplete(CITControl clsCITControl, ArrayList<Object> inputParams) {
        setInputParams(inputParams);
        switch (clsCITControl.getIntId()) {
            // When the vwProgreso animation finishes, vwProgreso gets HIDDEN "1", so it does not
            // stay shown after running.
            case R.id.vwProgreso:
                {
//region  vwProgreso
                    changeObjectProperty(R.id.vwProgreso, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
//endregion
                }
                break;
        }
    }

    @Override
    public void onDataSourceLoaded(@Nullable CITControl clsCITControl, @NonNull String requestId, @Nullable ArrayList<Object> listApiResponse, @Nullable ArrayList<Object> eventInputParams) {
        // The inherited inputParams field is cleared before setInputParams stores this event's
        // params.
        inputParams = null;
        setInputParams(eventInputParams);
        // The request id is attached to the control for the length of this callback and detached
        // again at the end.
        if (clsCITControl != null)
            clsCITControl.setDataSourceId(requestId);

        // The switch matches the request id passed to handleLocalApiCall. CALENDARIO_LISTA_SEARCH
        // has no case here and has no effect.
        switch (requestId) {
            case "ASSET_FILL_FULL":
                changeObjectProperty(R.id.pbInfo, ConfigTags.PROPERTY_TYPE.VALUE, getResources().getString(R.string.home_317671_change_object_properties_pbinfo_value));
                break;
            case "CAL_FILL":
                // CAL_FILL has three outcomes, chosen by message and Cal_fecha_selected. "OK" with
                // "0" shows and loads tblCalendario. "OK" with a selected date shows and loads
                // tblSearchResult. "finish_ok_nada_nuevo" with a selected date hides the search
                // list and shows lbNoHaySearch. Any other combination, such as
                // "finish_ok_nada_nuevo" with "0", changes nothing.
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "message").equalsIgnoreCase("OK") && getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Cal_fecha_selected").equalsIgnoreCase("0")) {
                    ((View) findControlByID("tblCalendario").getControlAsObject()).setVisibility(View.VISIBLE); // show control
                    // tblCalendario was set VISIBLE on the line above, so later onLoad events for
                    // it pass the visibility check. This call sends CALENDARIO_LISTA_3SEM directly
                    // rather than through onLoad.
                    handleTblcalendarioLoadevent();
                    changeObjectProperty(R.id.sgSemana, ConfigTags.PROPERTY_TYPE.VALUE, getResources().getString(R.string.home_317709_change_object_properties_sgsemana_value));
                    changeObjectProperty(R.id.searchSemana, ConfigTags.PROPERTY_TYPE.VALUE, getResources().getString(R.string.home_317709_change_object_properties_searchsemana_value));
                    changeObjectProperty(R.id.vwProgreso, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                    changeObjectProperty(R.id.pbInfo, ConfigTags.PROPERTY_TYPE.VALUE, getResources().getString(R.string.home_317709_change_object_properties_pbinfo_value));
                }
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "message").equalsIgnoreCase("OK") && !getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Cal_fecha_selected").equalsIgnoreCase("0")) {
                    ((View) findControlByID("tblSearchResult").getControlAsObject()).setVisibility(View.VISIBLE); // show control
                    // tblSearchResult is made VISIBLE on the line above for the same reason,
                    // before CALENDARIO_LISTA_SEARCH is sent.
                    handleTblsearchresultLoadevent();
                    // Both the view's visibility and its HIDDEN property are set for
                    // tblSearchResult; the property is set after the load request.
                    changeObjectProperty(R.id.tblSearchResult, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                    changeObjectProperty(R.id.vwBuscaDate, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                    changeObjectProperty(R.id.vwProgreso, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                    changeObjectProperty(R.id.pbInfo, ConfigTags.PROPERTY_TYPE.VALUE, getResources().getString(R.string.home_317709_change_object_properties_pbinfo_value));
                    changeObjectProperty(R.id.searchSemana, ConfigTags.PROPERTY_TYPE.VALUE, getResources().getString(R.string.home_317709_change_object_properties_searchsemana_value_85412648));
                }
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "message").equalsIgnoreCase("finish_ok_nada_nuevo") && !getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Cal_fecha_selected").equalsIgnoreCase("0")) {
                    changeObjectProperty(R.id.vwBuscaDate, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                    changeObjectProperty(R.id.vwProgreso, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                    changeObjectProperty(R.id.pbInfo, ConfigTags.PROPERTY_TYPE.VALUE, getResources().getString(R.string.home_317709_change_object_properties_pbinfo_value));
                    changeObjectProperty(R.id.searchSemana, ConfigTags.PROPERTY_TYPE.VALUE, getResources().getString(R.string.home_317709_change_object_properties_searchsemana_value_85412652));
                    // The search list gets HIDDEN "1" and lbNoHaySearch gets HIDDEN "0".
                    // onPickerDone sets lbNoHaySearch back to "1" on the next pick.
                    changeObjectProperty(R.id.tblSearchResult, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                    changeObjectProperty(R.id.lbNoHaySearch, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                }
                break;
            case "TICKET_FILL_FULL":
                changeObjectProperty(R.id.pbInfo, ConfigTags.PROPERTY_TYPE.VALUE, getResources().getString(R.string.home_317670_change_object_properties_pbinfo_value));
                break;
            case "CALENDARIO_LISTA_3SEM":
                // pbInfo is given two values in a row in this case, and the second one is the
                // value left when the case ends.
                changeObjectProperty(R.id.pbInfo, ConfigTags.PROPERTY_TYPE.VALUE, getResources().getString(R.string.home_316897_change_object_properties_pbinfo_value));
                // This is the only place in this file where tblCalendario gets HIDDEN "0" after
                // onViewWillAppear sets it to "1".
                changeObjectProperty(R.id.tblCalendario, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                changeObjectProperty(R.id.vwProgreso, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                changeObjectProperty(R.id.pbInfo, ConfigTags.PROPERTY_TYPE.VALUE, getResources().getString(R.string.home_316897_change_object_properties_pbinfo_value_85412485));
                break;
            case "CTA_CTO_FILL_FULL":
                changeObjectProperty(R.id.pbInfo, ConfigTags.PROPERTY_TYPE.VALUE, getResources().getString(R.string.home_317698_change_object_properties_pbinfo_value));
                // CTA_CTO_FILL_FULL is the only request that moves to another screen. This case
                // does not check whether the TICKET_FILL_FULL and ASSET_FILL_FULL replies have
                // arrived.
                redirect("activity_detail", getCitCoreActivity().getFragmentFromLayout("activity_detail"), "push", false, false, false, false);
                break;
        }

        // Clears the id set at the start, so the control holds a data source id only while this
        // callback runs.
        if (clsCITControl != null)
            clsCITControl.setDataSourceId(null);
    }

}
