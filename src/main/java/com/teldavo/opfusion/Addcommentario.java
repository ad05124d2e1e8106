/*
 * Runs a screen where the user types a comment on the current ticket and sends it. When the main
 * view loads, the comment field is cleared. Pressing send checks that the field is not empty, then
 * builds a request from session credentials, the device clock and the typed text, and calls the
 * COMMENT_ADD local API. The result comes back through onDataSourceLoaded: on success the screen
 * goes back to the ticket screen, otherwise an alert is shown. The view is kept and reused across
 * onCreateView calls, as in the other screens.
 */
package com.teldavo.opfusion;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldavo.citapp.BaseFragment;
import com.hiddenbrains.lib.config.validationhandler.ValidationHelper;
import com.hiddenbrains.lib.uicontrols.CITControl;
import com.hiddenbrains.lib.utils.common.ConfigTags;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class Addcommentario extends BaseFragment {
    final String TAG = getClass().getName();
    View mainView;

    public Addcommentario() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflates only when no view has been stored yet; otherwise the stored view is removed
        // from the container and returned again.
        mainView = getV();
        if (mainView == null) {
            mainView = inflater.inflate(R.layout.addcommentario, container, false);
            setV(mainView);
        } else {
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
    public void onLoad(String citControlId, int controlResId, ArrayList<Object> inputs) {
        super.onLoad(citControlId, controlResId, inputs);
        CITControl citControl = findControlByID(citControlId);
        // Load events are handled only for a visible control; the switch below acts on the main
        // view alone.
        if (((View) citControl.getControlAsObject()).getVisibility() == View.VISIBLE) {
            setInputParams(inputs);
            switch (controlResId) {
                case R.id.MAIN_VIEW_addcommentario:
                    handleMainViewLoadevent();
                    break;
            }
        }
    }

    /**
     * @purpose Handle Load Event.
     */
    public void handleMainViewLoadevent() {
        // Empties TEXTFIELD1 each time the main view loads, so a comment left from an earlier
        // visit is not shown again.
        changeObjectProperty(R.id.TEXTFIELD1, ConfigTags.PROPERTY_TYPE.VALUE, "");
    }

    @Override
    public void onClickEvent(CITControl citControl, final int controlResId, View view, final ArrayList<Object> inputs) {
        setInputParams(inputs);
        // The keyboard is hidden before any branch runs, so both back and send leave it closed.
        hideSoftKeyboard(view);
        switch (controlResId) {
            case R.id.Nav_Back:
                // Returns to the ticket screen; the two flags are passed to the base class
                // unchanged.
                onBack("ticket", false, true);
                break;
            case R.id.btEnviaRS:
                // Nothing is sent when validation fails; the validator has already shown its
                // alert.
                if (validateCommentaddValidations()) {
                    // The map keeps insertion order, so parameters are added in the order written
                    // below; each key is a name from AppConstants.
                    LinkedHashMap<String, Object> apiParams = new LinkedHashMap<>();
                    addApiParams(apiParams, AppConstants.DS_KEY_UID, getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, AppConstants.SES_OPF_UID));
                    addApiParams(apiParams, AppConstants.DS_KEY_KEY, getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, AppConstants.SES_OPF_KEY));
                    addApiParams(apiParams, AppConstants.DS_KEY_URL, getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, AppConstants.SES_OPF_URL));
                    // fupdate gets the combined device date and time, while fupdate_date and
                    // fupdate_hora below get the date and time as separate fields.
                    addApiParams(apiParams, AppConstants.DS_KEY_FUPDATE, getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE_AND_TIME"));
                    addApiParams(apiParams, AppConstants.DS_KEY_TIK_ID, getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, AppConstants.SES_ACT_TIK));
                    // The comment text is read from TEXTFIELD1 on the current page.
                    addApiParams(apiParams, AppConstants.DS_KEY_TIK_COMMENT, getCurrentPageData("TEXTFIELD1", true));
                    addApiParams(apiParams, AppConstants.DS_KEY_FUPDATE_DATE, getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE"));
                    addApiParams(apiParams, AppConstants.DS_KEY_FUPDATE_HORA, getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_TIME"));
                    addApiParams(apiParams, AppConstants.DS_KEY_NOMBRE_USER, getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, AppConstants.SES_OPF_USR));
                    // The data source id COMMENT_ADD passed here is the case that
                    // onDataSourceLoaded matches when the response arrives.
                    handleLocalApiCall(R.id.btEnviaRS, "COMMENT_ADD", "comment_add", AppConstants.MY_LOADING_TYPE,"Loading data...", apiParams, getInputParams(), ConfigTags.CONTROL_EVENTS.CLICK);
                }
                break;
        }
    }

    @Override
    public void onDataSourceLoaded(@Nullable CITControl citControl, @NonNull String dataSourceId, @Nullable ArrayList<Object> response, @Nullable ArrayList<Object> inputs) {
        // Stored inputs are cleared first so that the inputs from this callback replace those left
        // by an earlier event.
        inputParams = null;
        setInputParams(inputs);
        // The control holds the data source id only while this response is handled; it is reset to
        // null at the end.
        if (citControl != null) {
            citControl.setDataSourceId(dataSourceId);
        }
        switch (dataSourceId) {
            case "TICKET_UPDATE":
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "success").equalsIgnoreCase("1")) {
                    onBack("ticket", false, true);
                }
                // Any non-empty success value shows this alert, so a success of "1" both goes back
                // and shows the alert.
                if (!getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "success").equalsIgnoreCase("")) {
                    showAlert(citControl.getIntId(), getResources().getString(R.string.addcommentario_317285_show_alert_alert_title), getResources().getString(R.string.addcommentario_317285_show_alert_alert_message), getResources().getString(R.string.addcommentario_317285_show_alert_alert_button_title));
                }
                break;
            case "COMMENT_ADD":
                // Only the exact string "1", compared ignoring case, counts as success.
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "success").equalsIgnoreCase("1")) {
                    onBack("ticket", false, true);
                }
                // This is the opposite of the check above, so each response either goes back or
                // shows the failure alert, never both.
                if (!getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "success").equalsIgnoreCase("1")) {
                    showAlert(citControl.getIntId(), getResources().getString(R.string.addcommentario_317828_show_alert_alert_title), getResources().getString(R.string.addcommentario_317828_show_alert_alert_message), getResources().getString(R.string.addcommentario_317828_show_alert_alert_button_title));
                }
                break;
            default:
                break;
        }
        if (citControl != null) {
            citControl.setDataSourceId(null);
        }
    }

    @Override
    public boolean isControlLoadEventConfigured(String str_controlId) {
        // The only control reported to have a load event is the main view; the id is compared
        // ignoring case.
        return "MAIN_VIEW_addcommentario".equalsIgnoreCase(str_controlId);
    }

    /**
     * @return boolean
     * @purpose Check Validation.
     */
    public boolean validateCommentaddValidations() {
        boolean returnval = true;
        ValidationHelper validationHelper = new ValidationHelper(this);
        // The required rule is checked against the current TEXTFIELD1 value; on failure the alert
        // is attached to that field.
        if (!validationHelper.checkValidation(getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, "TEXTFIELD1"), "required")) {
            showValidationAlert("TEXTFIELD1", "", getResources().getString(R.string.addcommentario_tik_comment_required_msg));
            returnval = false;
        }
        return returnval;
    }
}
