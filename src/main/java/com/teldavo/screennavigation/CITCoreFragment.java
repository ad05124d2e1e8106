/*
 * Base of every screen: once its view exists it wires listeners on each control, on the first
 * resume it fires the screen's and controls' load callbacks, and afterwards turns user events,
 * data source answers, picker and alert results into the overridable callbacks. dictionaryResponse
 * holds the current answer and setResponse replaces it on each row, pick, alert, segment change or
 * answer. currentRow makes id lookups look in one table row first while a row event is handled.
 * Custom dialogs are inflated on demand, and their controls count as the screen's for lookups and
 * page snapshots.
 */
package com.teldavo.screennavigation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hiddenbrains.lib.config.exception.HBException;
import com.hiddenbrains.lib.config.exception.LOGHB;
import com.hiddenbrains.lib.uicontrols.CITControl;
import com.hiddenbrains.lib.uicontrols.HBDateTimePicker;
import com.hiddenbrains.lib.uicontrols.HBMapView;
import com.hiddenbrains.lib.pickerview.CITDateTimePickerDialog;
import com.hiddenbrains.lib.uicontrols.HBAnimatedView;
import com.hiddenbrains.lib.uicontrols.HBDatePicker;
import com.hiddenbrains.lib.uicontrols.HBImagePicker;
import com.hiddenbrains.lib.uicontrols.HBListPicker;
import com.hiddenbrains.lib.uicontrols.HBSearchBar;
import com.hiddenbrains.lib.uicontrols.HBSegmentedControl;
import com.hiddenbrains.lib.uicontrols.HBStepper;
import com.hiddenbrains.lib.uicontrols.HBTableView;
import com.hiddenbrains.lib.utils.common.ConfigTags;
import com.hiddenbrains.lib.utils.common.DeviceInfo;
import com.hiddenbrains.lib.parsing.HBJSONParser;
import com.teldavo.analytics.CITGoogleAnalytics;
import com.teldavo.apicall.request.HttpUrlApiRequest;
import com.teldavo.apicall.request.IWsCallBack;
import com.teldavo.apicall.utils.IApiConstants;
import com.teldavo.apicall.utils.WSResponse;
import com.teldavo.dialog.ModelViewDetails;
import com.teldavo.phoneutils.EmailUtility;
import com.teldavo.phoneutils.MIMEType;
import com.teldavo.utils.CITResourceUtils;
import com.teldavo.localdbutils.LocalApiParams;
import com.teldavo.localdbutils.LocalWS;
import com.teldavo.mediapicker.SelectedMediaDetails;
import com.teldavo.utils.StartActivityConstants;
import com.teldavo.navigation.CITNavigationConstants;
import com.teldavo.utils.ExpressionHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A screen of the app. Every view with an id in its layout is a control, known by its id's entry
 * name; their events reach the callbacks below, values are read by source (session, this page,
 * the page below, device, current answer), and data sources answer in onDataSourceLoaded.
 */
public class CITCoreFragment extends CITGeneratorFragment {
    /**
     * Handed to every callback; null until setInputParams is called.
     */
    protected ArrayList<Object> inputParams;
    /**
     * Makes onScreenLoad and the load events run once per fragment instance, although onResume
     * runs on each return to the screen.
     */
    private boolean screenLoaded;
    /** While the screen sets a text itself, which is no user editing. */
    private boolean settingValue;
    /** The row being loaded or tapped: its views are found first. */
    private View currentRow;
    private final GeneratorHelper generatorHelper = new GeneratorHelper();
    /** This screen's custom dialogs by name; their controls belong to the screen. */
    private final Map<String, ModelViewDetails> customDialogs = new LinkedHashMap<>();
    /** The image picker control whose picker activity is open. */
    private int imagePickerId;

    /**
     * Empty maps from the start let lookups made before any answer find nothing instead of
     * failing.
     */
    public CITCoreFragment() {
        mapAllControlDetails = new LinkedHashMap<>();
        dictionaryResponse = new LinkedHashMap<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflates only when super made no view and a layout id is known; with neither, the screen
        // has no view.
        if (getV() == null && getLayoutID() != 0) {
            setV(inflater.inflate(getLayoutID(), container, false));
        }
        return getV();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        baseApplication = getCitCoreActivity().getApp();
        // For layout "login" this gives "MAIN_VIEW_login".
        mainViewID = "MAIN_VIEW_" + getFragmentLayoutName();
        // Only the root view is used: every control in the tree gets its listeners here, before
        // any load event fires.
        generatorHelper.generateCITControl(null, (ViewGroup) view, false, mainViewID);
    }

    @Override
    public void onResume() {
        if (!screenLoaded) {
            screenLoaded = true;
            // The screen's own load hook runs before any control's onLoad.
            onScreenLoad();
            fireLoadEvents(getV());
            // The slide panels belong to the center screen: set up afresh as it shows (after each login).
            if (getFragmentLayoutName().equals(getCitCoreActivity().getApp().getCenterPanelLayout())) {
                getCitCoreActivity().initializeSidePanelProperties();
            }
        }
        // The appear callbacks run on every resume, after the platform's resume.
        super.onResume();
        onViewWillAppear();
        onViewDidAppear();
    }

    private void fireLoadEvents(View view) {
        fireLoadEvents(view, false);
    }

    /** rootLast: a dialog's controls load before its root, whose handler may then hide some of them. */
    private void fireLoadEvents(View view, boolean rootLast) {
        // Tables are skipped because their rows get onLoad as each row is made, in rowListener.
        if (view == null) return;
        String name = entryName(view);
        boolean configured = name != null && isControlLoadEventConfigured(name);
        // Only the view given with rootLast true waits for its children; nested groups under it
        // still fire before their own children.
        if (configured && !rootLast) onLoad(name, view.getId(), inputParams);
        if (!(view instanceof HBTableView) && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) fireLoadEvents(((ViewGroup) view).getChildAt(i));
        }
        if (configured && rootLast) onLoad(name, view.getId(), inputParams);
    }

    private String entryName(View view) {
        // Only app resource ids (package byte 0x7f) have entry names here; View.NO_ID (-1) masks
        // to 0xff000000 and gets null, as do platform ids.
        if ((view.getId() & 0xff000000) != 0x7f000000) return null;
        try {
            return getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return null;
        }
    }

    // ---- Callbacks the screens override ----

    public void onScreenLoad() {
    }

    public void onLoad(String controlId, int resourceId, ArrayList<Object> inputParams) {
    }

    /**
     * With false, no control gets onLoad until a screen overrides this and names its controls.
     */
    public boolean isControlLoadEventConfigured(String citControlId) {
        return false;
    }

    /**
     * deliverAnswer asks this: true sends answers for that control into fillListControl for any
     * event.
     */
    public boolean shouldHandleDataToListControl(String citControlId) {
        return false;
    }

    public void onClickEvent(CITControl citControl, int controlResId, View v, ArrayList<Object> inputParams) {
    }

    /**
     * An HBException thrown here is caught and logged by the wiring, not passed on.
     */
    public void onEndEditing(CITControl citControl, ArrayList<Object> inputParams) throws HBException {
    }

    public void OnDoneClicked(CITControl citControl, View view, ArrayList<Object> inputParams) throws HBException {
    }

    public void onEditing(CITControl citControl, ArrayList<Object> inputParams) {
    }

    public void onTextClear(CITControl citControl, ArrayList<Object> inputParams) {
    }

    public void onCitSearchClicked(CITControl citControl, ArrayList<Object> inputParams) throws HBException {
    }

    public void onSearchCancelled(CITControl citControl, ArrayList<Object> inputParams) throws HBException {
    }

    public void onValueChanged(CITControl citControl, ArrayList<Object> inputParams) {
    }

    public void onPickerDone(@Nullable CITControl citControl, int clickedButtonPosition, String btnTitleText, ArrayList<Object> inputParams) {
    }

    public void onTableSelectRow(CITControl citControl, int controlResId, View rowSelectReference, int position, View rowView, ArrayList<Object> inputParams) {
    }

    /**
     * requestId is the entry name of the control that opened the alert; RESPONSE then holds
     * selectedButtonTitle and seletedButtonIndex.
     */
    public void alertButtonClicked(@Nullable CITControl citControl, @NonNull String requestId, String clickedButton, int buttonId, ArrayList<Object> inputParams) {
    }

    public void onAnimationComplete(CITControl citControl, ArrayList<Object> inputParams) {
    }

    public void onTimeCompleted(Message msg) {
    }

    /**
     * Called with RESPONSE already set to the first record, or to the settings when there is none.
     */
    public void onDataSourceLoaded(@Nullable CITControl clsCITControl, @NonNull String requestId, @Nullable ArrayList<Object> listApiResponse, @Nullable ArrayList<Object> eventInputParams) {
    }

    public void onLocationChanged(String requestId, String latitude, String longitude, String locationType, Intent intent) {
    }

    public void onLocationError(String requestId) {
    }

    public void onNetworkConnectivityChanged(boolean isNetworkConnected, String networkType) {
    }

    /**
     * Only the screen name is sent; extra plays no part.
     */
    public void onGoogleAnalyticsScreenTrackUpdate(String screenName, String extra) {
        CITGoogleAnalytics.getInstance().sendScreen(screenName);
    }

    public void onCustomDialogDisplayed(CITControl citControl, String modelViewName, ModelViewDetails modelViewDetails, ArrayList<Object> inputParams) {
    }

    public void onImagePicked(CITControl citControl, String requestId, SelectedMediaDetails selectedMediaDetails, ArrayList<Object> inputParams) {
    }

    /** The image picker's answer: the picked file goes to onImagePicked, named by the control's id. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled picks end here without a callback.
        if (requestCode != StartActivityConstants.IMAGE_PICKER_INTENT_ID || resultCode != android.app.Activity.RESULT_OK) return;
        // imagePickerId was saved when the picker opened, so only one picker can wait at a time.
        View view = findViewByIntId(imagePickerId);
        SelectedMediaDetails picked = view instanceof HBImagePicker ? ((HBImagePicker) view).onPickerResult(data) : null;
        // A picker that returns no details triggers no callback; requestId is the control's entry
        // name.
        if (picked != null) onImagePicked(controlOf(view), entryName(view), picked, inputParams);
    }

    // ---- Input params ----

    public void setInputParams(ArrayList<Object> inputParams) {
        this.inputParams = inputParams;
    }

    public ArrayList<Object> getInputParams() {
        return inputParams;
    }

    public void addApiParams(LinkedHashMap<String, Object> mapAPIParams, String parameterKey, Object objParamValue) {
        // An existing key keeps its place in the map but takes the new value.
        mapAPIParams.put(parameterKey, objParamValue);
    }

    // ---- Controls ----

    /** The view of that id: in the current row first, then in the screen. */
    private View findViewByIntId(int id) {
        // Lookup order is the current row, then the screen, then dialogs in the order made; the
        // first match wins, so an id in both a row and the screen resolves to the row.
        View view = currentRow != null ? currentRow.findViewById(id) : null;
        if (view == null && getV() != null) view = getV().findViewById(id);
        for (ModelViewDetails dialog : customDialogs.values()) {
            // Later dialogs are searched only while nothing has been found.
            if (view == null) view = dialog.getModelView().findViewById(id);
        }
        return view;
    }

    public View findViewByID(String controlId) {
        // An unknown name gives id 0 and so null without any search.
        int id = getResources().getIdentifier(controlId, "id", getCitCoreActivity().getPackageName());
        return id == 0 ? null : findViewByIntId(id);
    }

    /** The control of that name, or null when this screen has no such view. */
    public CITControl findControlByID(String controlId) {
        View view = findViewByID(controlId);
        // A control in a dialog not made yet is still found, by inflating that dialog's layout.
        if (view == null) view = findInUnshownDialogs(controlId);
        if (view == null) return null;
        // A cached control is reused only while it wraps this very view; a row or a new view of
        // the same name replaces the entry.
        CITControl control = mapAllControlDetails.get(controlId);
        if (control == null || control.getControlAsObject() != view) {
            control = new CITControl(controlId, view);
            mapAllControlDetails.put(controlId, control);
        }
        return control;
    }

    /** Views of this screen's dialogs ("<layout>_<name>") not made yet, by layout id: made when one of their controls is looked up. */
    private final Map<Integer, View> unshownDialogViews = new LinkedHashMap<>();
    /**
     * Layouts already made into dialogs; findInUnshownDialogs skips them because their views are
     * in customDialogs.
     */
    private final java.util.Set<Integer> dialogLayouts = new java.util.HashSet<>();

    private View findInUnshownDialogs(String controlId) {
        int id = getResources().getIdentifier(controlId, "id", getCitCoreActivity().getPackageName());
        if (id == 0) return null;
        try {
            for (java.lang.reflect.Field field : Class.forName(getCitCoreActivity().getPackageName() + ".R$layout").getFields()) {
                String name = field.getName();
                // For screen "login", layout "login_filter" is searched, while "login_item_row"
                // and "login_tablet" are not.
                if (!name.startsWith(getFragmentLayoutName() + "_") || name.endsWith("_row") || name.endsWith("_tablet")) continue;
                int layoutId = field.getInt(null);
                if (dialogLayouts.contains(layoutId)) continue;
                View view = unshownDialogViews.get(layoutId);
                if (view == null) {
                    // Each layout is inflated once and cached; getCustomDialog later takes this
                    // view over, so controls found now stay the ones shown.
                    view = LayoutInflater.from(getCitCoreActivity()).inflate(layoutId, null);
                    unshownDialogViews.put(layoutId, view);
                }
                if (view.findViewById(id) != null) return view.findViewById(id);
            }
        } catch (Exception e) {
            // Any failure, such as the R class not being found, is logged and the control counts
            // as missing.
            LOGHB.e("CITCoreFragment#findInUnshownDialogs", e.getMessage());
        }
        return null;
    }

    private CITControl controlOf(View view) {
        String name = entryName(view);
        // Unnamed views get a control named ""; named ones go through findControlByID so the
        // cached control is reused.
        return name == null ? new CITControl("", view) : findControlByID(name) != null ? findControlByID(name) : new CITControl(name, view);
    }

    /** Wires the events of the controls in a view tree. */
    public class GeneratorHelper {
        /**
         * Only the root is used; every control under it gets listeners.
         */
        public void generateCITControl(Object config, ViewGroup root, boolean isDialog, String parentControlId) {
            wire(root);
        }

        private void wire(View view) {
            // Table rows are wired as rowListener makes them.
            if (view instanceof HBTableView) return;
            if (view instanceof HBImagePicker) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saved so onActivityResult can find which picker asked.
                        imagePickerId = v.getId();
                        startActivityForResult(((HBImagePicker) v).getPickerIntent(), StartActivityConstants.IMAGE_PICKER_INTENT_ID);
                    }
                });
                return;
            }
            if (view instanceof WebView) {
                ((WebView) view).setWebViewClient(new WebViewClient());
                if (webViewContainer == null) webViewContainer = new LinkedHashMap<>();
                // Views are kept by entry name; an unnamed web view is kept under a null key.
                webViewContainer.put(entryName(view), (WebView) view);
                return;
            }
            if (view instanceof HBAnimatedView) {
                ((HBAnimatedView) view).setAnimationListener(new HBAnimatedView.AnimationListener() {
                    @Override
                    public void onAnimationComplete(HBAnimatedView animated) {
                        // The animated view falls through to the checks below, so it can also get
                        // a click listener and have its children wired.
                        CITCoreFragment.this.onAnimationComplete(controlOf(animated), inputParams);
                    }
                });
            }
            if (view instanceof HBSegmentedControl) {
                ((HBSegmentedControl) view).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        LinkedHashMap<String, Object> answer = new LinkedHashMap<>();
                        answer.put("selectedSegmentIndex", ((HBSegmentedControl) group).getControlValue());
                        // RESPONSE becomes {selectedSegmentIndex: value} before onValueChanged, so
                        // the handler can read the new index from it.
                        setResponse(answer);
                        onValueChanged(controlOf(group), inputParams);
                    }
                });
                return;
            }
            if (view instanceof HBSearchBar) {
                ((HBSearchBar) view).setSearchListener(new HBSearchBar.SearchListener() {
                    @Override
                    public void onSearch(HBSearchBar bar) {
                        try {
                            onCitSearchClicked(controlOf(bar), inputParams);
                        } catch (HBException e) {
                            LOGHB.e("CITCoreFragment#onCitSearchClicked", e.getMessage());
                        }
                    }

                    @Override
                    public void onEndEditing(HBSearchBar bar) {
                        try {
                            CITCoreFragment.this.onEndEditing(controlOf(bar), inputParams);
                        } catch (HBException e) {
                            LOGHB.e("CITCoreFragment#onEndEditing", e.getMessage());
                        }
                    }

                    @Override
                    public void onClear(HBSearchBar bar) {
                        onTextClear(controlOf(bar), inputParams);
                    }

                    @Override
                    public void onCancel(HBSearchBar bar) {
                        try {
                            onSearchCancelled(controlOf(bar), inputParams);
                        } catch (HBException e) {
                            LOGHB.e("CITCoreFragment#onSearchCancelled", e.getMessage());
                        }
                    }
                });
                return;
            }
            if (view instanceof HBStepper) {
                ((HBStepper) view).setStepListener(new HBStepper.StepListener() {
                    @Override
                    public void onStep(HBStepper stepper) {
                        onClickEvent(controlOf(stepper), stepper.getId(), stepper, inputParams);
                    }
                });
                return;
            }
            if (view instanceof HBDatePicker) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final HBDatePicker picker = (HBDatePicker) v;
                        // The picker's date starts the dialog (null means now); the 24-hour flag
                        // plays no part in DATE mode.
                        getCitCoreActivity().showDateTimePickerDialog(controlOf(picker), picker.getDate(), null, null, null, null, true,
                                CITDateTimePickerDialog.PickerMode.DATE, Locale.getDefault(), new CITDateTimePickerDialog.CITDataTimePickerListner() {
                                    @Override
                                    public void onDateTimeSelected(CITControl citControl, Date selectedDate) {
                                        picker.setDate(selectedDate);
                                        // Position 1 and the OK label match what a list picker
                                        // reports for OK.
                                        onPickerDone(citControl, 1, getString(android.R.string.ok), inputParams);
                                    }
                                });
                    }
                });
                return;
            }
            if (view instanceof HBDateTimePicker) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final HBDateTimePicker picker = (HBDateTimePicker) v;
                        // The start value is the target control's value on this page, parsed; the
                        // pick is written to both the picker and that target.
                        getCitCoreActivity().showDateTimePickerDialog(controlOf(picker), HBDateTimePicker.parse(getStringValueFromType(ConfigTags.SOURCE_TYPE.CURRENTPAGE, picker.getTarget())),
                                null, null, null, null, true, CITDateTimePickerDialog.PickerMode.DATETIME, Locale.getDefault(), new CITDateTimePickerDialog.CITDataTimePickerListner() {
                                    @Override
                                    public void onDateTimeSelected(CITControl citControl, Date selectedDate) {
                                        picker.setControlValue(HBDateTimePicker.format(selectedDate));
                                        View target = findViewByID(picker.getTarget());
                                        if (target != null) changeObjectProperty(target.getId(), ConfigTags.PROPERTY_TYPE.VALUE, picker.getControlValue());
                                        onPickerDone(citControl, 1, getString(android.R.string.ok), inputParams);
                                    }
                                });
                    }
                });
                return;
            }
            // CompoundButton is checked before the click branch because it is clickable too; it
            // reports changes, not clicks.
            if (view instanceof EditText) {
                wireEditText((EditText) view);
            } else if (view instanceof CompoundButton) {
                ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                        onValueChanged(controlOf(button), inputParams);
                    }
                });
            } else if (view.isClickable() && view.getId() > 0) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the view sits in a table row, currentRow and RESPONSE now point at
                        // that row, and stay so after the callback.
                        enterRowOf(v);
                        onClickEvent(controlOf(v), v.getId(), v, inputParams);
                    }
                });
            }
            if (view instanceof ViewGroup) {
                // Groups of every kind not returned above are searched, including animated views.
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) wire(((ViewGroup) view).getChildAt(i));
            }
        }

        private void wireEditText(final EditText editText) {
            editText.addTextChangedListener(new android.text.TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence text, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence text, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(android.text.Editable text) {
                    // Texts set by changeObjectProperty raise settingValue, so they do not count
                    // as user editing.
                    if (!settingValue) onEditing(controlOf(editText), inputParams);
                }
            });
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Done, Go, Search and Next all count as done; returning true stops the
                    // default action, so Next does not move focus by itself.
                    if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO
                            || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_NEXT) {
                        try {
                            OnDoneClicked(controlOf(v), v, inputParams);
                        } catch (HBException e) {
                            LOGHB.e("CITCoreFragment#OnDoneClicked", e.getMessage());
                        }
                        return true;
                    }
                    return false;
                }
            });
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Losing focus ends editing; gaining it fires nothing.
                    if (!hasFocus) {
                        try {
                            onEndEditing(controlOf(v), inputParams);
                        } catch (HBException e) {
                            LOGHB.e("CITCoreFragment#onEndEditing", e.getMessage());
                        }
                    }
                }
            });
        }
    }

    public GeneratorHelper getGeneratorHelper() {
        return generatorHelper;
    }

    private final HBTableView.RowListener rowListener = new HBTableView.RowListener() {
        @Override
        public void onRowCreated(HBTableView table, View row, int position, Map<String, Object> record) {
            // While a row is built, RESPONSE is its record and lookups look in its views first.
            setResponse(record);
            currentRow = row;
            if (row instanceof ViewGroup) {
                // Only the row's children are wired; a tap on the row itself reaches onRowSelected
                // instead.
                for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) generatorHelper.wire(((ViewGroup) row).getChildAt(i));
            }
            try {
                String rowName = entryName(row);
                if (rowName != null && isControlLoadEventConfigured(rowName)) {
                    onLoad(rowName, row.getId(), inputParams);
                }
            } finally {
                // Cleared even if onLoad throws, so later lookups are not held to this row.
                currentRow = null;
            }
        }

        @Override
        public void onRowSelected(HBTableView table, View row, int position, Map<String, Object> record) {
            setResponse(record);
            currentRow = row;
            // currentRow stays on the selected row after the callback; the row is passed both as
            // the reference and as the row view.
            onTableSelectRow(controlOf(table), table.getId(), row, position, row, inputParams);
        }
    };

    /** A control in a table row acts on that row: its views first, its record as RESPONSE. */
    private void enterRowOf(View view) {
        // Walks up until a view whose parent is a table; outside any table nothing changes.
        for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
            if (child.getParent() instanceof HBTableView) {
                HBTableView table = (HBTableView) child.getParent();
                currentRow = child;
                // Relies on the table's child at index i showing record i.
                setResponse((Map<String, Object>) table.getRecords().get(table.indexOfChild(child)));
                return;
            }
        }
    }

    /** Shows the answer's records in a table, or offers them in a list picker. */
    protected void fillListControl(View view, ArrayList<Object> records) {
        // Other view types ignore the records.
        if (view instanceof HBTableView) {
            ((HBTableView) view).setData(records, rowListener);
        } else if (view instanceof HBListPicker) {
            ((HBListPicker) view).showList(records, new HBListPicker.PickListener() {
                @Override
                public void onPicked(HBListPicker picker, int buttonPosition, Map<String, Object> record) {
                    // A null record, as for a cancel, keeps RESPONSE as it was; button 1 gets the
                    // OK label, any other Cancel.
                    if (record != null) setResponse(record);
                    onPickerDone(controlOf(picker), buttonPosition, getString(buttonPosition == 1 ? android.R.string.ok : android.R.string.cancel), inputParams);
                }
            });
        }
    }

    public Object getDataFromControlObject(String controlId, boolean fetchValueForApiInputParams) {
        View view = findViewByID(controlId);
        // Order matters: CompoundButton comes before TextView because it is one; a missing or
        // other view gives "".
        if (view instanceof HBTableView) return tableValues((HBTableView) view);
        if (view instanceof CITControl.ValueView) return ((CITControl.ValueView) view).getControlValue();
        if (view instanceof CompoundButton) return ((CompoundButton) view).isChecked() ? "1" : "0";
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        return "";
    }

    /** A table's rows as it shows them: per row, the value of each named control in it. */
    private ArrayList<Object> tableValues(HBTableView table) {
        ArrayList<Object> rows = new ArrayList<>();
        View saved = currentRow;
        try {
            for (int i = 0; i < table.getChildCount(); i++) {
                // Each row in turn becomes currentRow, so names resolve inside it; two rows
                // holding "qty" give [{qty: "1"}, {qty: "3"}].
                currentRow = table.getChildAt(i);
                Map<String, Object> values = new LinkedHashMap<>();
                collectValues(currentRow, values);
                rows.add(values);
            }
        } finally {
            // Restored even on failure, so the row being handled before stays current.
            currentRow = saved;
        }
        return rows;
    }

    public void changeObjectProperty(int controlId, ConfigTags.PROPERTY_TYPE propertyType, Object value) {
        View view = findViewByIntId(controlId);
        if (view == null) return;
        String text = value == null ? "" : String.valueOf(value);
        // "1" or "true" in any case is on; "yes", null or "" is off.
        boolean on = "1".equals(text) || "true".equalsIgnoreCase(text);
        // For a web view, VALUE is the address to load.
        if (view instanceof WebView && propertyType == ConfigTags.PROPERTY_TYPE.VALUE) {
            ((WebView) view).loadUrl(text);
            return;
        }
        switch (propertyType) {
            case VALUE:
                if (view instanceof CITControl.ValueView) ((CITControl.ValueView) view).setControlValue(value);
                else if (view instanceof CompoundButton) ((CompoundButton) view).setChecked(on);
                else if (view instanceof TextView) {
                    // Raised around setText so the text watcher does not report onEditing.
                    settingValue = true;
                    ((TextView) view).setText(text);
                    settingValue = false;
                }
                break;
            case HIDDEN:
                // On hides the view without keeping its space; off shows it.
                view.setVisibility(on ? View.GONE : View.VISIBLE);
                break;
            case DISABLED:
                // On disables, so the value is the inverse of enabled.
                view.setEnabled(!on);
                break;
            case SELECTED:
                view.setSelected(on);
                break;
            case HIGHLIGHTED:
                // HIGHLIGHTED is shown through the activated state.
                view.setActivated(on);
                break;
            case TEXT_COLOR:
                if (view instanceof TextView) ((TextView) view).setTextColor(parseColor(text));
                break;
            default:
                // Any other property clears a value control; other views are untouched.
                if (view instanceof CITControl.ValueView) ((CITControl.ValueView) view).setControlValue(null);
                break;
        }
    }

    /** "rgba(r,g,b,a)" with a from 0 to 1, or a "#rrggbb" colour. */
    static int parseColor(String color) {
        String c = color.trim();
        if (c.startsWith("rgba(") || c.startsWith("rgb(")) {
            // "rgba(255, 0, 0, 0.5)" gives alpha round(127.5) = 128, so 0x80FF0000; "rgb(0,128,0)"
            // gets alpha 255.
            String[] parts = c.substring(c.indexOf('(') + 1, c.indexOf(')')).split(",");
            int alpha = parts.length > 3 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
            return Color.argb(alpha, Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
        }
        // "ff0000" gets a "#" first; an unknown colour makes Color.parseColor throw.
        return Color.parseColor(c.startsWith("#") ? c : "#" + c);
    }

    // ---- Values ----

    private void setResponse(Map<String, Object> record) {
        // A new map each time, so maps taken earlier, like an alert's copy, keep their values;
        // null gives an empty RESPONSE.
        dictionaryResponse = new LinkedHashMap<>();
        if (record != null) dictionaryResponse.putAll(record);
    }

    public Object getValueFromType(final ConfigTags.SOURCE_TYPE sourceType, String key) {
        return ExpressionHandler.getExpressionValue(getCitCoreActivity(), key, new ExpressionHandler.IExpressionValue() {
            @Override
            public Object getValueForKey(String name) {
                // Each name the expression needs is read from the chosen source.
                return getPlainValue(sourceType, name);
            }
        });
    }

    private Object getPlainValue(ConfigTags.SOURCE_TYPE sourceType, String key) {
        switch (sourceType) {
            case SESSION:
                // A missing session key gives "".
                return CITCoreActivity.getSessionValue(getCitCoreActivity(), key);
            case CURRENTPAGE:
                // Read from the control of that name; a missing control gives "".
                return getDataFromControlObject(key, false);
            case PREVIOUSPAGE:
                // Values this page's opener passed through redirect.
                return mapPreviousPageData.get(key);
            case DEVICE:
                // A key that is not a ConfigTags.Device name makes valueOf throw
                // IllegalArgumentException.
                return DeviceInfo.getDeviceInfo(getCitCoreActivity(), ConfigTags.Device.valueOf(key));
            default:
                // Every other source reads the current answer, giving null for a missing key.
                return dictionaryResponse == null ? null : dictionaryResponse.get(key);
        }
    }

    public String getStringValueFromType(ConfigTags.SOURCE_TYPE sourceType, String key) {
        Object value = getValueFromType(sourceType, key);
        // Null becomes "", any other value its string form.
        return value == null ? "" : String.valueOf(value);
    }

    public void removeSession(String key) {
        CITCoreActivity.removeSessionValue(getCitCoreActivity(), key);
    }

    // ---- Data sources ----

    public void handleLocalApiCall(final int controlId, final String dataSourceKey, String wsName, IApiConstants.ProgressBarType progressBarType, String progressText, LinkedHashMap<String, Object> mapInputParams, final ArrayList<Object> eventInputParams, ConfigTags.CONTROL_EVENTS event) {
        CITCoreActivity activity = getCitCoreActivity();
        LocalWS localWS = activity.getLocalWS();
        final LocalApiParams apiParams = new LocalApiParams();
        apiParams.wsUrl = wsName;
        apiParams.strDataSourceKey = dataSourceKey;
        apiParams.urlBase = activity.getApp().getWebServiceBaseURL();
        apiParams.mapInputParams = mapInputParams;
        apiParams.dbManager = activity.getDbManager();
        // The control is looked up now, before the local call runs.
        apiParams.clsControlWidget = findControlByIntId(controlId);
        apiParams.actionEvents = event;
        // The dialog shows at once and is hidden in the callback before the answer is delivered.
        apiParams.pd = ProgressDialog.show(activity, null, progressText);
        localWS.executeLocalWs(new LocalWS.ILocalWsListner() {
            @Override
            public void onLocalWsCallback(String strDataSourceKey, String datasourceUrl, ArrayList<Object> listData, String response, CITControl control, ConfigTags.CONTROL_EVENTS eventAction, LocalApiParams params) {
                params.hideDialog();
                deliverAnswer(control, strDataSourceKey, listData, eventAction, eventInputParams);
            }
        }, apiParams);
    }

    /** A remote web service; its answer (or its error as success "0") reaches onDataSourceLoaded. */
    public void handleApiCall(final int controlId, final String requestId, String url, int requestMethod, IApiConstants.ProgressBarType progressBarType, String progressText, LinkedHashMap<String, Object> mapInputParams, final ArrayList<Object> eventInputParams, final ConfigTags.CONTROL_EVENTS event) {
        new HttpUrlApiRequest.ApiRequestBuilder(getCitCoreActivity()).url(url).requestMethod(requestMethod).requestCode(requestId)
                .params(mapInputParams).progressBarType(progressBarType).progressMessage(progressText)
                .callback(new IWsCallBack<String>() {
                    @Override
                    public void onApiSuccessCallback(WSResponse<String> response) {
                        ArrayList<Object> listData;
                        try {
                            // A body the parser rejects becomes an error answer, so the screen
                            // always gets onDataSourceLoaded.
                            listData = new HBJSONParser().parseData(response.getResponse());
                        } catch (Exception e) {
                            listData = errorAnswer(e.getMessage());
                        }
                        // The control is looked up when the answer comes; if its view is gone it
                        // is null.
                        deliverAnswer(findControlByIntId(controlId), requestId, listData, event, eventInputParams);
                    }

                    @Override
                    public void onApiErrorCallback(WSResponse<String> response) {
                        deliverAnswer(findControlByIntId(controlId), requestId, errorAnswer(response.getErrorMessage()), event, eventInputParams);
                    }
                }).build().executeAsyncRequest();
    }

    private static ArrayList<Object> errorAnswer(String message) {
        LinkedHashMap<String, Object> settings = new LinkedHashMap<>();
        // Gives [{settings: {success: "0", message}, data: []}], so an error for "timeout" leaves
        // no records and RESPONSE holds those two settings.
        settings.put("success", "0");
        settings.put("message", message);
        LinkedHashMap<String, Object> answer = new LinkedHashMap<>();
        answer.put("settings", settings);
        answer.put("data", new ArrayList<>());
        ArrayList<Object> list = new ArrayList<>();
        list.add(answer);
        return list;
    }

    private CITControl findControlByIntId(int controlId) {
        View view = findViewByIntId(controlId);
        // Null when no view of that id is found.
        return view == null ? null : controlOf(view);
    }

    /**
     * Hands an answer [{data, settings}] to the screen: its records, the first one (with the
     * settings) as RESPONSE, and into the control when it lists them.
     */
    protected void deliverAnswer(CITControl control, String dataSourceKey, ArrayList<Object> listData, ConfigTags.CONTROL_EVENTS event, ArrayList<Object> eventInputParams) {
        // Answers that come after the fragment has left its activity are dropped.
        if (!isAdded()) return;
        Map<String, Object> settings = new LinkedHashMap<>();
        ArrayList<Object> records = toRecords(listData, settings);
        // RESPONSE becomes the first record, with settings merged, or the settings alone when no
        // record is a map.
        Map<String, Object> first = records.isEmpty() || !(records.get(0) instanceof Map) ? settings : (Map<String, Object>) records.get(0);
        // List pickers take answers only for click, end editing and done events.
        boolean pickerAsked = control != null && control.getControlAsObject() instanceof HBListPicker
                && (event == ConfigTags.CONTROL_EVENTS.CLICK || event == ConfigTags.CONTROL_EVENTS.END_EDITING || event == ConfigTags.CONTROL_EVENTS.DONE_CLICKED);
        // LOAD answers also fill every table in the screen whose data source is this key.
        if (event == ConfigTags.CONTROL_EVENTS.LOAD) fillBoundTables(getV(), dataSourceKey, records);
        if (control != null && (event == ConfigTags.CONTROL_EVENTS.LOAD || pickerAsked || shouldHandleDataToListControl(control.getStrIdText()))) {
            fillListControl((View) control.getControlAsObject(), records);
        }
        if (control != null && event == ConfigTags.CONTROL_EVENTS.LOAD && !records.isEmpty() && records.get(0) instanceof Map
                && !(control.getControlAsObject() instanceof HBTableView)) {
            // On LOAD, a control other than a table gets the first record bound into its view.
            HBTableView.bind((View) control.getControlAsObject(), (Map<String, Object>) records.get(0));
        }
        // Set before the callback so the handler can read the answer's values.
        setResponse(first);
        onDataSourceLoaded(control, dataSourceKey, records, eventInputParams);
    }

    /** Tables that name this data source (their dataSource attribute) list its answer wherever it is delivered. */
    private void fillBoundTables(View view, String dataSourceKey, ArrayList<Object> records) {
        // A table naming another source is searched like any group; dialogs are not searched.
        if (view instanceof HBTableView && dataSourceKey.equals(((HBTableView) view).getDataSource())) {
            fillListControl(view, records);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) fillBoundTables(((ViewGroup) view).getChildAt(i), dataSourceKey, records);
        }
    }

    /** The answer's records, the first one with the settings merged in; the settings go to the map given. */
    private static ArrayList<Object> toRecords(ArrayList<Object> listData, Map<String, Object> settings) {
        ArrayList<Object> records = new ArrayList<>();
        // No records for a null, empty or non-map answer; settings stay empty.
        if (listData == null || listData.isEmpty() || !(listData.get(0) instanceof Map)) return records;
        Map<String, Object> main = (Map<String, Object>) listData.get(0);
        // An answer without a "data" key is taken as the data itself: {id: 1} gives one record
        // {id: 1}.
        Object data = main.containsKey("data") ? main.get("data") : main;
        if (data instanceof List) {
            // Map records are copied, so merging settings does not change the parsed answer; other
            // records are kept as they are.
            for (Object record : (List) data) records.add(record instanceof Map ? new LinkedHashMap<>((Map<String, Object>) record) : record);
        } else if (data instanceof Map && !((Map) data).isEmpty()) {
            records.add(new LinkedHashMap<>((Map<String, Object>) data));
        }
        if (main.get("settings") instanceof Map) {
            settings.putAll((Map<String, Object>) main.get("settings"));
            // {data: [{id: 1}, {id: 2}], settings: {success: "1"}} gives [{id: 1, success: "1"},
            // {id: 2}]; settings keys overwrite same-named keys of the first record.
            if (!records.isEmpty() && records.get(0) instanceof Map) ((Map<String, Object>) records.get(0)).putAll(settings);
        }
        return records;
    }

    // ---- Navigation ----

    /**
     * Opens a screen by layout name (its tablet variant on a tablet), handing it this page's
     * values as its PREVIOUSPAGE.
     */
    public void redirect(String layoutName, CITCoreFragment fragment, String animationType, boolean addToStack, boolean reloadFromStack, boolean isTab, boolean isRoot) {
        CITCoreActivity activity = getCitCoreActivity();
        String refined = activity.getRefineName(layoutName);
        // The screen is made from the plain name; the tablet variant is only the name it is pushed
        // under.
        if (fragment == null) fragment = activity.getFragmentFromLayout(layoutName);
        // The target reads these as its PREVIOUSPAGE values.
        fragment.setMapPreviousPageData(snapshotValues());
        // The splash is not kept for back: the screen it opens takes its place.
        if (getArguments() != null && getArguments().getBoolean("isSplashScreen")) addToStack = false;
        // A screen opened from a slide panel shows with the panel closed.
        if (activity.getSlidingMenu() != null) activity.getSlidingMenu().showContent();
        Bundle bundle = new Bundle();
        bundle.putString(CITNavigationConstants.LAYOUT_NAME_KEY, refined);
        if (reloadFromStack) {
            activity.pushButPopIfLoaded(refined, fragment, bundle, getFragmentLayoutName(), true, addToStack, true, animationType);
        } else {
            activity.push(refined, fragment, bundle, getFragmentLayoutName(), addToStack, true, animationType);
        }
    }

    /** The values of this page's controls, by name. */
    private Map<String, Object> snapshotValues() {
        // Dialog controls are included alongside the screen's.
        final Map<String, Object> values = new LinkedHashMap<>();
        collectValues(getV(), values);
        return values;
    }

    private void collectValues(View view, Map<String, Object> values) {
        if (view == getV()) {
            // Dialogs are read first, so a screen control of the same name overwrites a dialog's
            // value.
            for (ModelViewDetails dialog : customDialogs.values()) collectValues(dialog.getModelView(), values);
        }
        if (view == null) return;
        String name = entryName(view);
        // Values are read by name, so the lookup order of findViewByIntId decides which view of
        // that name is read; Buttons are TextViews and add their labels.
        if (name != null && (view instanceof TextView || view instanceof CITControl.ValueView)) {
            values.put(name, getDataFromControlObject(name, false));
        }
        // Tables are not descended; their rows are read only through tableValues.
        if (view instanceof ViewGroup && !(view instanceof HBTableView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectValues(((ViewGroup) view).getChildAt(i), values);
        }
    }

    /** Back to the screen of that layout: popped to where it is on the stack, else opened. */
    public void onBack(String layoutName, boolean animate, boolean reload) {
        CITCoreActivity activity = getCitCoreActivity();
        String refined = activity.getRefineName(layoutName);
        FragmentManager manager = activity.getSupportFragmentManager();
        // Searches the back stack from the top for an entry named by the refined layout.
        for (int i = manager.getBackStackEntryCount() - 1; i >= 0; i--) {
            if (refined.equals(manager.getBackStackEntryAt(i).getName())) {
                activity.pop(refined);
                return;
            }
        }
        // Not found: opened with PUSH and not added to the back stack.
        redirect(layoutName, activity.getFragmentFromLayout(layoutName), CITNavigationConstants.PUSH, false, false, false, false);
    }

    // ---- Custom dialogs ----

    /** Shows the screen's dialog of that name, from layout "<screen layout>_<name in lower case>". */
    public void showCustomDialog(int controlId, String modelViewName, boolean isAutoCancelable, boolean isFullScreen, ArrayList<Object> inputParams) {
        // Screen "home" and dialog "Filter" give layout "home_filter"; a null result shows
        // nothing.
        String layoutName = (getFragmentLayoutName() + "_" + modelViewName).toLowerCase(Locale.US);
        ModelViewDetails details = getActionHandler().getGeneratorCustomDialog(controlId, modelViewName,
                CITResourceUtils.getlayoutIdFromName(getCitCoreActivity(), layoutName), isAutoCancelable, isFullScreen, inputParams);
        if (details != null) details.getDialog().show();
    }

    /** The dialog of that name: made and wired on first use, then reused. */
    public ModelViewDetails getCustomDialog(final int controlId, final String modelViewName, int layoutId, boolean isAutoCancelable, boolean isFullScreen, final ArrayList<Object> inputParams) {
        ModelViewDetails existing = customDialogs.get(modelViewName);
        // An existing dialog comes back wrapped anew with the same dialog and view, flagged false
        // instead of true.
        if (existing != null) return new ModelViewDetails(existing.getDialog(), existing.getModelView(), false);
        // Id 0 means no such layout, so no dialog.
        if (layoutId == 0) return null;
        // Marked first so findInUnshownDialogs no longer inflates this layout.
        dialogLayouts.add(layoutId);
        final View view = unshownDialogViews.containsKey(layoutId) ? unshownDialogViews.remove(layoutId) : LayoutInflater.from(getCitCoreActivity()).inflate(layoutId, null);
        Dialog dialog = isFullScreen ? new Dialog(getCitCoreActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen) : new Dialog(getCitCoreActivity());
        dialog.setCancelable(isAutoCancelable);
        dialog.setContentView(view);
        final ModelViewDetails details = new ModelViewDetails(dialog, view, true);
        customDialogs.put(modelViewName, details);
        // The whole dialog view is wired, its root included.
        generatorHelper.wire(view);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // Each show fires the load events again, root last, before
                // onCustomDialogDisplayed.
                fireLoadEvents(view, true);
                onCustomDialogDisplayed(controlOf(view), modelViewName, details, inputParams);
            }
        });
        return details;
    }

    /** A screen that leaves takes its dialogs with it. */
    @Override
    public void onDestroyView() {
        // Dialogs are dismissed but stay in customDialogs.
        for (ModelViewDetails dialog : customDialogs.values()) dialog.getDialog().dismiss();
        super.onDestroyView();
    }

    public void dismissGeneratorCustomDialog(String modelViewName) {
        ModelViewDetails details = customDialogs.get(modelViewName);
        if (details != null) details.getDialog().dismiss();
    }

    // ---- Map ----

    /** Puts a pin (title at latitude, longitude) on the map control of that id. */
    public void addPinOnMapView(int controlId, int mapViewId, String address, String title, boolean isDraggable, String latitude, String longitude, String pinImage, String pinIdentifier, ArrayList<Object> inputParams) {
        View map = findViewByIntId(mapViewId);
        // Nothing happens when that view is not a map control.
        if (map instanceof HBMapView) ((HBMapView) map).addPin(title, latitude, longitude);
    }

    // ---- Outside the app ----

    /** Opens a web address in the browser. */
    public void openURL(String url, String openType) {
        // startActivity throws ActivityNotFoundException when no app takes the intent.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Opens the phone dialer with the number. */
    public void call(String phoneNumber) {
        // The dialer only shows the number, so no call permission is needed.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
    }

    /** Opens the mail app; addresses and attachment paths are comma separated. */
    public void sendEmail(int controlId, String to, String cc, String bcc, String subject, String body, String attachmentPaths, ArrayList<Object> inputParams) {
        EmailUtility email = new EmailUtility(getCitCoreActivity());
        try {
            if (TextUtils.isEmpty(attachmentPaths)) {
                // Parts keep spaces around commas; a null to, cc or bcc throws here and is caught
                // and logged below.
                email.sendEmail(to.split(","), subject, body, MIMEType.EMAIL, cc.split(","), bcc.split(","));
            } else {
                email.sendEmailWithAttachMents(to.split(","), subject, body, MIMEType.EMAIL, cc.split(","), bcc.split(","), attachmentPaths.split(","));
            }
        } catch (Exception e) {
            LOGHB.e("CITCoreFragment#sendEmail", e.getMessage());
        }
    }

    // ---- Alerts and keyboard ----

    /** An alert with one button per comma-separated title; the answer goes to alertButtonClicked. */
    public void showAlert(final int controlId, String title, String message, String buttonTitles) {
        // An id with no resource throws here, before any dialog is built.
        final String requestId = getResources().getResourceEntryName(controlId);
        final String[] buttons = TextUtils.isEmpty(buttonTitles) ? new String[]{getString(android.R.string.ok)} : buttonTitles.split(",");
        // RESPONSE as it is now, so a button handler sees it plus selectedButtonTitle and the
        // index as a string.
        final Map<String, Object> shownFor = new LinkedHashMap<>(dictionaryResponse);
        AlertDialog.Builder builder = new AlertDialog.Builder(getCitCoreActivity()).setTitle(title).setMessage(message).setCancelable(false);
        // At most three buttons: the first positive, the second negative, the third neutral; "Yes,
        // No" gives "Yes" at 0 and "No" at 1.
        for (int i = 0; i < buttons.length && i < 3; i++) {
            final int index = i;
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LinkedHashMap<String, Object> answer = new LinkedHashMap<>(shownFor);
                    answer.put("selectedButtonTitle", buttons[index].trim());
                    answer.put("seletedButtonIndex", String.valueOf(index));
                    setResponse(answer);
                    alertButtonClicked(findControlByIntId(controlId), requestId, buttons[index].trim(), index, inputParams);
                }
            };
            if (i == 0) builder.setPositiveButton(buttons[i].trim(), listener);
            else if (i == 1) builder.setNegativeButton(buttons[i].trim(), listener);
            else builder.setNeutralButton(buttons[i].trim(), listener);
        }
        builder.show();
    }

    public void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getCitCoreActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing happens with no view or no input manager.
        if (imm != null && view != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showSoftKeyboard(int defaultControlId, int controlId) {
        View view = findViewByIntId(controlId);
        // The default control is used only when controlId finds no view.
        if (view == null) view = findViewByIntId(defaultControlId);
        InputMethodManager imm = (InputMethodManager) getCitCoreActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    // ---- Location ----

    /** Location updates for the activity (one listener), broadcast as <package>.cit.locationupdate. */
    public void startLocation(final int controlId) {
        final CITCoreActivity activity = getCitCoreActivity();
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Any running listener is removed first, so a new start from any screen replaces it.
        stopLocation(controlId);
        activity.locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                Intent intent = new Intent(activity.getPackageName() + ".cit.locationupdate");
                // The broadcast reaches only this app's package; all extras are strings.
                intent.setPackage(activity.getPackageName());
                intent.putExtra("current_location_latitude", String.valueOf(location.getLatitude()));
                intent.putExtra("current_location_longitude", String.valueOf(location.getLongitude()));
                intent.putExtra("locationType", location.getProvider());
                intent.putExtra("cit_requestId_control_id", activity.getResources().getResourceEntryName(controlId));
                activity.sendBroadcast(intent);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            for (String provider : manager.getProviders(true)) {
                // Every enabled provider reports at most each 10 s or 10 m of movement.
                manager.requestLocationUpdates(provider, 10000L, 10f, activity.locationListener);
            }
        } catch (SecurityException e) {
            // Missing permission ends here; providers registered before the failure stay
            // registered.
            onLocationError(activity.getResources().getResourceEntryName(controlId));
        }
    }

    public void stopLocation(int controlId) {
        CITCoreActivity activity = getCitCoreActivity();
        // The activity's one listener is removed, whichever control started it.
        if (activity.locationListener != null) {
            ((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(activity.locationListener);
            activity.locationListener = null;
        }
    }
}
