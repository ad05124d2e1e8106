/*
 * Base fragment that links a screen to its host CITCoreActivity and feeds it location and
 * connectivity updates. On attach it hands itself to the activity's action and event handlers. On
 * create it takes the current, left or right navigation slot and builds its handlers, reusing the
 * activity's where present. From onStart to onStop it turns the package's location broadcast into
 * session values and onLocationChanged or onLocationError calls. From onResume to onPause it
 * reports connectivity changes and resumes tracked WebViews. It casts itself to CITCoreFragment
 * throughout, so an instance that is not one throws ClassCastException.
 */
package com.teldavo.screennavigation;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.teldavo.geocoderutils.AddressReceiver;
import com.teldavo.geocoderutils.GeoCoderUtility;
import com.teldavo.navigation.CITActivity;
import com.teldavo.navigation.CITFragment;
import com.teldavo.navigation.INavigationCIT;
import com.hiddenbrains.lib.baseapp.BaseApplication;
import com.hiddenbrains.lib.config.actionhandler.ActionHandler;
import com.hiddenbrains.lib.config.conditionhandler.ConditionHandler;
import com.hiddenbrains.lib.config.controldatahandler.ControlDataHandler;
import com.hiddenbrains.lib.config.eventhandler.EventHandler;
import com.hiddenbrains.lib.config.exception.LOGHB;
import com.hiddenbrains.lib.config.parameterhandler.ParametersHandler;
import com.hiddenbrains.lib.uicontrols.CITControl;
import com.hiddenbrains.lib.utils.common.CommonUtils;
import com.hiddenbrains.lib.utils.common.DeviceInfo;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class CITGeneratorFragment extends CITFragment {
    public static final String TAG = "CITGeneratorFragment";
    /**
     * Starts false and is not changed in this class; isCITInternalSysScreen returns it.
     */
    protected boolean imageDetailViewScreen = false;
    protected String mainViewID = "";
    protected BaseApplication baseApplication;
    protected ActionHandler actionHandler;
    protected ControlDataHandler controlDataHandler;
    protected ConditionHandler conditionHandler;
    protected Map<String, CITControl> mapAllControlDetails;
    protected Map<Integer, CITControl> mapAllControlDetailsID;
    protected EventHandler eventHandler;
    protected ParametersHandler parametersHandler;
    protected CITCoreActivity citCoreActivity;
    /**
     * Reset on resume and pause and set true after each delivery, so the first CONNECTIVITY_ACTION
     * broadcast after registration, sent straight away because it is sticky, is not reported.
     */
    protected boolean isNetworkReceiverInitialize = false;
    /**
     * Starts as an empty map, so getPreviousPageData returns null only if null is passed to
     * setMapPreviousPageData.
     */
    protected Map<String, Object> mapPreviousPageData = new LinkedHashMap<String, Object>();
    protected LinkedHashMap<String, Object> dictionaryResponse;
    /**
     * May be null; onResume iterates it only when it is non-null and non-empty.
     */
    protected LinkedHashMap<String, WebView> webViewContainer;

    /**
     * Mechanism to capture the current location
     */
    protected BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            try {
                // The action includes the package name, e.g. com.example.cit.locationupdate,
                // matching the filter registered in onStart.
                String packageWiseAction = String.format("%s.cit.locationupdate", getCitCoreActivity().getPackageName());
                if (packageWiseAction.equalsIgnoreCase(action)) {
                    Bundle extra = intent.getExtras();
                    if (extra != null) {
                        // Missing coordinates default to "0", which the failure branch below
                        // treats as no location.
                        String latitude = "0";
                        String longitude = "0";
                        if (extra.containsKey("current_location_latitude")) {
                            latitude = extra.getString("current_location_latitude");
                        }
                        if (extra.containsKey("current_location_longitude")) {
                            longitude = extra.getString("current_location_longitude");
                        }
                        String locationType = "0";
                        if (extra.containsKey("locationType")) {
                            locationType = extra.getString("locationType");
                        }
                        String requestId = "";
                        if (extra.containsKey("cit_requestId_control_id")) {
                            requestId = extra.getString("cit_requestId_control_id");
                        }
                        // Coordinates are stored before geocoding, so they are available even if
                        // the address never arrives.
                        CITCoreActivity.saveSessionValue(citCoreActivity, "current_location_latitude", latitude, false);
                        CITCoreActivity.saveSessionValue(citCoreActivity, "current_location_longitude", longitude, false);
                        // Final copies let the geocoder callback read these values after onReceive
                        // returns.
                        final String locationLatitude = latitude;
                        final String locationLongitude = longitude;
                        final String startLocationRequestId = requestId;
                        final String locationTypeValue = locationType;
                        GeoCoderUtility geoCoderUtility = new GeoCoderUtility(getCitCoreActivity(), new AddressReceiver.IResultCallback() {
                            @Override
                            public void onReceiveResult(int resultCode, Bundle resultData) {

                                // The callback writes the coordinates again after the address
                                // lookup completes.
                                CITCoreActivity.saveSessionValue(citCoreActivity, "current_location_latitude", "" + locationLatitude, false); // Update Current Latitude again after receiving address key
                                CITCoreActivity.saveSessionValue(citCoreActivity, "current_location_longitude", "" + locationLongitude, false); // Update Current Longitude again after receiving address key

                                // Result code 1 means an address was found; its parts are stored
                                // as session values before the location is reported.
                                if (resultCode == 1) {
                                    String searchAddress = resultData.getString("search_address");
                                    String searchCountry = resultData.getString("search_location_country");
                                    String searchState = resultData.getString("search_location_state");
                                    String searchCity = resultData.getString("search_location_city");
                                    String searchPostalCode = resultData.getString("search_postal_code");
                                    CITCoreActivity.saveSessionValue(citCoreActivity, "current_location_address", searchAddress, false);
                                    CITCoreActivity.saveSessionValue(citCoreActivity, "current_location_country", searchCountry , false);
                                    CITCoreActivity.saveSessionValue(citCoreActivity, "current_location_state", searchState , false);
                                    CITCoreActivity.saveSessionValue(citCoreActivity, "current_location_city", searchCity , false);
                                    CITCoreActivity.saveSessionValue(citCoreActivity, "current_location_postal_code", searchPostalCode , false);
                                    getCoreFragment().onLocationChanged(startLocationRequestId, locationLatitude, locationLongitude, locationTypeValue, intent);

                                } else {
                                    LOGHB.e("Geocode Error", "Address not found from geocode");
                                    // && binds tighter than ||, so one usable coordinate is
                                    // enough: latitude "0" with longitude "12.5" reports a
                                    // location, while both "0" reports an error.
                                    if (!TextUtils.isEmpty(locationLatitude) && !"0".equalsIgnoreCase(locationLatitude)
                                            || (!TextUtils.isEmpty(locationLongitude) && !"0".equalsIgnoreCase(locationLongitude))) {
                                        getCoreFragment().onLocationChanged(startLocationRequestId, locationLatitude, locationLongitude, locationTypeValue, intent);
                                    } else {
                                        getCoreFragment().onLocationError(startLocationRequestId);
                                    }
                                }
                            }
                        });
                        geoCoderUtility.getAddress(latitude, longitude);
                    }
                }
            } catch (Exception e) {
                // Any failure while reading the extras or starting the lookup is logged and not
                // rethrown.
                LOGHB.e("CITGeneratorFragment#locationReceiver#onReceive", e.getMessage());
            }
        }

    };
    /**
     * Notifies the fragment about network connectivity changes.
     */
    private BroadcastReceiver networkCheckReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(action)) {
                /*** To check user is online or not ***/
                if (isNetworkReceiverInitialize) {
                    boolean isNetworkConnected = CommonUtils.isUserOnline(getCitCoreActivity());
                    String netWorkType = DeviceInfo.getNetworkType(getCitCoreActivity());
                    getCoreFragment().onNetworkConnectivityChanged(isNetworkConnected, netWorkType);
                }
            }
            // Runs for every action, so it is true after the first broadcast following
            // registration.
            isNetworkReceiverInitialize = true;
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a CITCoreActivity; its shared action and event handlers, when present,
        // are pointed at this fragment.
        ActionHandler actionHandler = ((CITCoreActivity) activity).getActionHandler();
        if (actionHandler != null)
            actionHandler.setCITCoreFragment((CITCoreFragment) this);
        EventHandler eventHandler = ((CITCoreActivity) activity).getEventHandler();
        if (eventHandler != null) {
            eventHandler.setCITCoreFragment((CITCoreFragment) this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This sets citCoreActivity, which initHandlers reads, so it must run first.
        assignFragmentInActivity();
        initHandlers(getCoreFragment());
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;
        try {
            CITCoreActivity activity = ((CITCoreActivity) getActivity());
            // appLangChangeMap records layout names already switched to the new language, so each
            // layout applies the locale only once.
            if (activity.appLanguageChange && !CITCoreActivity.appLangChangeMap.containsKey(getFragmentLayoutName())) {
                Locale locale = new Locale(activity.getCurrentLanguageCode().toLowerCase());
                Locale.setDefault(locale);
                Resources resources = getActivity().getResources();
                Configuration configuration = resources.getConfiguration();
                configuration.locale = locale;
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                CITCoreActivity.appLangChangeMap.put(getFragmentLayoutName(), null);
                // After the configuration update the layout id is looked up by name again; an
                // empty name gives 0.
                setLayoutID(!CITActivity.isEmpty(getFragmentLayoutName()) ? getResources().getIdentifier(getFragmentLayoutName(), "layout", getActivity().getPackageName()) : 0);
            }
        } catch (Exception e) {
            LOGHB.e("CITGeneratorFragment", "" + e.getMessage());
        }

        return v;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs again once the view exists, so the navigation slot points to this fragment.
        assignFragmentInActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before registering so the sticky broadcast delivered at registration is ignored.
        isNetworkReceiverInitialize = false;
        IntentFilter intentNetwork = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onPause, so connectivity changes are reported only
        // while the fragment is resumed.
        getCitCoreActivity().registerReceiver(networkCheckReceiver, intentNetwork);
        if (webViewContainer != null && webViewContainer.size() > 0) {
            for (Map.Entry<String, WebView> entry : webViewContainer.entrySet()) {
                try {
                    // Each WebView is resumed in its own try, so one failure does not skip the
                    // rest.
                    entry.getValue().onResume();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isNetworkReceiverInitialize = false;
        getCitCoreActivity().unregisterReceiver(networkCheckReceiver);
    }

    /**
     * It also caches the host activity for getCitCoreActivity and initHandlers. The screen type
     * picks the slot, and any other value, including null, makes this the current fragment.
     */
    public void assignFragmentInActivity() {
        citCoreActivity = (CITCoreActivity) getActivity();
        if ("left-slide-content".equalsIgnoreCase(getFragmentScreenType())) {
            getNavigationDetails().setLeftSideFragment(this);
        } else if ("right-slide-content".equalsIgnoreCase(getFragmentScreenType())) {
            getNavigationDetails().setRightSideFragment(this);
        } else {
            getNavigationDetails().setCurrentFragment(this);
        }
    }

    public boolean isCITInternalSysScreen() {
        return imageDetailViewScreen;
    }

    @Override
    public int getFragmentLayoutResourceId() {
        return getLayoutID();
    }

    @Override
    public INavigationCIT getNavigationDetails() {
        // The host activity must implement INavigationCIT.
        return (INavigationCIT) getActivity();
    }

    @Override
    public View getFragmentViewCIT() {
        return getV();
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    public Map<String, Object> getPreviousPageData() {
        return mapPreviousPageData;
    }
    public ControlDataHandler getControlDataHandler() {
        return controlDataHandler;
    }

    /**
     * Returns the field set in assignFragmentInActivity; before that call it is null.
     */
    @NonNull
    public CITCoreActivity getCitCoreActivity() {
        return this.citCoreActivity;
    }

    private CITCoreFragment getCoreFragment() {
        return (CITCoreFragment) this;
    }

    public String getMainViewID() {
        return mainViewID;
    }

    /**
     * A null handler makes initHandlers run again; it can still be null afterwards, because
     * initHandlers swallows its exceptions.
     */
    @Nullable
    public ConditionHandler getConditionHandler() {
        if (this.conditionHandler == null) {
            initHandlers(getCoreFragment());
        }
        return conditionHandler;
    }

    @Nullable
    public ParametersHandler getParametersHandler() {
        // Same lazy retry as getConditionHandler.
        if (this.parametersHandler == null) {
            initHandlers(getCoreFragment());
        }
        return parametersHandler;
    }

    @Nullable
    public ActionHandler getActionHandler() {
        // Same lazy retry; a handler from the activity is preferred over a new one.
        if (this.actionHandler == null) {
            initHandlers(getCoreFragment());
        }
        return actionHandler;
    }
    @Nullable
    public EventHandler getEventHandler() {
        // Same lazy retry; a handler from the activity is preferred over a new one.
        if (this.eventHandler == null) {
            initHandlers(getCoreFragment());
        }
        return eventHandler;
    }
    /**
     * Method is responsible for track screen for Google Analytics API.
     */
    public void onViewWillAppear() {
        // Reports the layout name as the screen name, with an empty second argument.
        getCoreFragment().onGoogleAnalyticsScreenTrackUpdate(getFragmentLayoutName(), "");
    }

    /**
     * Empty hook in this class.
     */
    public void onViewDidAppear() {

    }

    /**
     * Empty hook; onStop calls it when shouldCallLifeCycle returns true.
     */
    public void onViewWillDisAppear() {

    }

    @Override
    public void onStart() {
        super.onStart();
        if (getCitCoreActivity() != null) {
            // Registered only if the host is known; onStop unregisters it.
            IntentFilter intentFilterLocationChanged = new IntentFilter(String.format("%s.cit.locationupdate", getCitCoreActivity().getPackageName()));
            getCitCoreActivity().registerReceiver(locationReceiver, intentFilterLocationChanged);
        }
    }

    @Override
    public void onStop() {
        // The whole stop is wrapped, so a failed unregister, which throws if the receiver was not
        // registered, is logged instead of crashing.
        try {
            super.onStop();
            if (shouldCallLifeCycle()) onViewWillDisAppear();
            if (getCitCoreActivity() != null) {
                getCitCoreActivity().unregisterReceiver(locationReceiver);
            }
        } catch (Exception e) {
            LOGHB.e("CITGeneratorFragment#onStop", e.getMessage());
        }
    }

    /**
     * initialization of handler classes.
     */
    private void initHandlers(CITCoreFragment citCoreFragment) {
        try {
            this.eventHandler = citCoreActivity.getEventHandler();
            if (this.eventHandler == null) {
                this.eventHandler = new EventHandler(citCoreFragment, getCitCoreActivity());
            }
            this.actionHandler = citCoreActivity.getActionHandler();
            if (this.actionHandler == null) {
                this.actionHandler = new ActionHandler(getCitCoreActivity(), citCoreFragment);
            }

            if (this.conditionHandler == null) {
                this.conditionHandler = new ConditionHandler(getCitCoreActivity(), citCoreFragment);
            }

            if (controlDataHandler == null) {
                controlDataHandler = new ControlDataHandler(getCitCoreActivity(), citCoreFragment);
            }
            if (this.parametersHandler == null) {
                this.parametersHandler = new ParametersHandler(getCitCoreActivity(), citCoreFragment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setMapPreviousPageData(Map<String, Object> mapPreviousPageData) {
        // Stores the caller's map itself, so later changes to it show through getPreviousPageData.
        this.mapPreviousPageData = mapPreviousPageData;
    }
}
