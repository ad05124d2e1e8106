/*
 * Screen fragment that shows a files address in the vwWEBFile control and uploads images the user
 * picks. When MAIN_VIEW_verfiles loads while visible, handleMainViewLoadevent fills a session
 * template into opf_files_url and sets that as vwWEBFile's value. Picking an image on pikIMG sends
 * session identifiers, the image, device time and asset to IMG_ENVIA. The reply comes back through
 * onDataSourceLoaded, where Result "0" shows the main view and rebuilds the address, and "1" to
 * "3" each show an alert. Nav_Back pushes the "ticket" screen.
 */
package com.teldavo.opfusion;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldavo.citapp.BaseFragment;
import com.teldavo.mediapicker.SelectedMediaDetails;
import com.teldavo.screennavigation.CITCoreActivity;
import com.hiddenbrains.lib.uicontrols.CITControl;
import com.hiddenbrains.lib.utils.common.ConfigTags;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class Verfiles extends BaseFragment {
    final String TAG = getClass().getName();

    /**
     * Root view kept through getV/setV, so a later onCreateView returns the same view instead of
     * inflating a new one.
     */
    View mainView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mainView = getV();
        // A view cached by setV is reused; before it is returned it is removed from the given
        // container.
        if (mainView == null) {
            // attachToRoot is false because a fragment's returned view is attached by the
            // framework itself.
            mainView = inflater.inflate(R.layout.verfiles, container, false);
            setV(mainView);
        } else {
            container.removeView(mainView);
        }

        return mainView;

    }

    @Override
    public void onScreenLoad() {
        super.onScreenLoad();
        // Called on screen load.
    }


    @Override
    public void onViewWillAppear() {
        /** Called when the Fragment is visible to the user.  */
        super.onViewWillAppear();
    }


    @Override
    public void onViewDidAppear() {
        /**  Called when a fragment is first fully visible to user */
        super.onViewDidAppear();
    }


    @Override
    public void onViewWillDisAppear() {
        /**  Called when the Fragment is about to be hidden from the user */
        super.onViewWillDisAppear();
    }

    /*
     * Handles the load event of a control, only while the control is visible.
     * */
    @Override
    public void onLoad(String controlName, int controlId, ArrayList<Object> inputParams) {
        super.onLoad(controlName, controlId, inputParams);
        CITControl oControl = findControlByID(controlName);
        // Load handling runs only while the control's view is VISIBLE; a hidden control's load
        // event is ignored.
        if (((View) oControl.getControlAsObject()).getVisibility() == View.VISIBLE) {
            // The params are stored before dispatch so the handler reads this event's values.
            setInputParams(inputParams);

            switch (controlId) {


                case R.id.MAIN_VIEW_verfiles:
                    handleMainViewLoadevent();
                    break;

            }


        }

    }

    /**
     * handle load event of Block
     */

    public void handleMainViewLoadevent() {
        // Each brace placeholder is filled from a session value. The result is saved as
        // opf_files_url before the next line reads it back, so the order of the two lines matters.
        CITCoreActivity.saveSessionValue(getCitCoreActivity(), "opf_files_url", getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "{opf_URL_Files}{opf_url}&apn={opf_uid}_{opf_key}&tid={Act_TIK}"), true);
        changeObjectProperty(R.id.vwWEBFile, ConfigTags.PROPERTY_TYPE.VALUE, getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_files_url"));
    }

    @Override
    public void onClickEvent(CITControl citControl, int controlId, View v, ArrayList<Object> inputParams) {
        // Called on click of any view.
        setInputParams(inputParams);
        // The keyboard is hidden before any navigation starts from this click.
        hideSoftKeyboard(v);


        switch (controlId) {

            case R.id.Nav_Back:
                redirect("ticket", getCitCoreActivity().getFragmentFromLayout("ticket"),
                        "push", false, false, false, false
                );
                break;
        }
    }


    @Override
    public void onImagePicked(CITControl clsCITControl, String imagePickRequestId, SelectedMediaDetails selectedMediaDetails, ArrayList<Object> inputParams) {
        // Called when user picks an image.
        setInputParams(inputParams);
        switch (clsCITControl.getIntId()) {

            case R.id.pikIMG:

                // A LinkedHashMap keeps insertion order, so the parameters go out in the order
                // they are added below.
                LinkedHashMap<String, Object> mapInputParams = new LinkedHashMap<>();

                addApiParams(mapInputParams, "uid", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_uid"));
                addApiParams(mapInputParams, "key", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_key"));
                addApiParams(mapInputParams, "url", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "opf_url"));
                addApiParams(mapInputParams, "Cita_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ID"));
                addApiParams(mapInputParams, "Ticket_ID", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_TIK"));
                // Foto is the picked image, read from the current page data of pikIMG.
                addApiParams(mapInputParams, "Foto", getCurrentPageData("pikIMG", true));
                addApiParams(mapInputParams, "fupdate", getValueFromType(ConfigTags.SOURCE_TYPE.DEVICE, "DEVICE_CURRENT_DATE_AND_TIME"));
                addApiParams(mapInputParams, "Asset_NS", getValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "Act_ASSET"));
                // The response comes back in onDataSourceLoaded under the id "IMG_ENVIA", with
                // pikIMG as its control.
                handleApiCall(R.id.pikIMG, "IMG_ENVIA",
                        AppConstants.URL_IMG_ENVIA
                        , 1, AppConstants.MY_LOADING_TYPE,
                        "Loading data..."
                        , mapInputParams, getInputParams(), ConfigTags.CONTROL_EVENTS.IMAGE_PICKED);


                // Once the request has been issued, pikIMG's value is set to a fixed string
                // resource.
                changeObjectProperty(R.id.pikIMG, ConfigTags.PROPERTY_TYPE.VALUE, getResources().getString(R.string.verfiles_pikimg_change_object_properties_pikimg_value));

                break;

        }
    }


    @Override
    public void onDataSourceLoaded(@Nullable CITControl clsCITControl, @NonNull String dataSourceId, @Nullable ArrayList<Object> response, @Nullable ArrayList<Object> eventInputParams) {
        // Called when api response receives
        inputParams = null;
        // This event's params are stored for the handlers below, and the data source id is set on
        // the control only while the response is handled. It is cleared again at the end of the
        // method.
        setInputParams(eventInputParams);
        if (clsCITControl != null)
            clsCITControl.setDataSourceId(dataSourceId);

        switch (dataSourceId) {

            case "IMG_ENVIA":


                // Result is compared as a string, ignoring case. Only "0" through "3" have an
                // effect, and any other value changes nothing. "0" makes the main view visible and
                // rebuilds the files address.
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "Result").equalsIgnoreCase("0")) {
                    ((View) findControlByID("MAIN_VIEW_verfiles").getControlAsObject()).setVisibility(View.VISIBLE);
                    handleMainViewLoadevent();

                }


                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "Result").equalsIgnoreCase("1")) {

                    // Results "1", "2" and "3" each show their own title and message, all with the
                    // same button text.
                    showAlert(clsCITControl.getIntId(), getResources().getString(R.string.verfiles_321469_show_alert_alert_title),getResources().getString(R.string.verfiles_321469_show_alert_alert_message),getResources().getString(R.string.verfiles_321469_show_alert_alert_button_title));
                }


                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "Result").equalsIgnoreCase("2")) {

                    showAlert(clsCITControl.getIntId(), getResources().getString(R.string.verfiles_321469_show_alert_alert_title_85443271),getResources().getString(R.string.verfiles_321469_show_alert_alert_message_85443272),getResources().getString(R.string.verfiles_321469_show_alert_alert_button_title));
                }


                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "Result").equalsIgnoreCase("3")) {

                    showAlert(clsCITControl.getIntId(), getResources().getString(R.string.verfiles_321469_show_alert_alert_title_85443279),getResources().getString(R.string.verfiles_321469_show_alert_alert_message_85443280),getResources().getString(R.string.verfiles_321469_show_alert_alert_button_title));
                }

                break;

        }

        // Clearing the id here stops it from staying on the control after this response.
        if (clsCITControl != null)
            clsCITControl.setDataSourceId(null);

    }


    @Override
    public boolean isControlLoadEventConfigured(String controlName) {
        // Only MAIN_VIEW_verfiles is reported as having a load event, which matches the single
        // case handled in onLoad.
        return "MAIN_VIEW_verfiles".equalsIgnoreCase(controlName);
    }


}
