/*
 * Runs a web service that is defined in the device's local SQLite tables. It looks the service up
 * by name in sys_ws_master, then walks a chain of sys_ws_flow steps; each step carries a JSON
 * settings blob and ids for a true child and a false child. The steps run queries, test
 * conditions, loop, call remote functions, set variables, schedule local notifications and finally
 * shape the output. One parameter map is passed through every step and collects each step's
 * results under that step's label. Callers run the flow on an AsyncTask, with the answer delivered
 * to a listener on the main thread, or synchronously on the calling thread. Both paths first copy
 * their arguments into instance fields that the steps read, so overlapping calls on one instance
 * share that state.
 */
package com.teldavo.localdbutils;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.teldavo.apicall.model.FileDetail;
import com.teldavo.apicall.utils.WSResponse;
import com.teldavo.cit.R;
import com.teldavo.cloning.DeepCopy;
import com.teldavo.lib.database.DBManager;
import com.teldavo.localnotification.LocalNotification;
import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.utils.CITResourceUtils;
import com.teldavo.utils.HiddenConditionUtils;
import com.teldavo.utils.alert.CITAlert;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.hiddenbrains.lib.config.exception.LOGHB;
import com.hiddenbrains.lib.parsing.HBJSONParser;
import com.hiddenbrains.lib.uicontrols.CITControl;
import com.hiddenbrains.lib.utils.common.CommonUtils;
import com.hiddenbrains.lib.utils.common.ConfigTags;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalWS {
    /**
     * Marker keys written into the parameter map at the start of every step and removed by a
     * FINISH step. This one holds the step's batch looping key, or an empty string when the step
     * has none.
     */
    public static final String KEY_BATCH_OPERATION = "batch_opertaionXXXXXX";

    /**
     * Set to true by a BREAK step whose conditions hold. If it is still true when a loop body
     * returns, addIterations stops the loop and drops that record.
     */
    public static final String KEY_BREAK_POINT = "isBreakPointXXXXXXX";
    /**
     * Set to true by a CONTINUE step whose conditions hold. If it is still true when a loop body
     * returns, addIterations leaves that record out of the results.
     */
    public static final String KEY_CONTINUE_POINT = "isContinuePointXXXXXXX";
    /**
     * The instance that newInstance returns once it has been created.
     */
    private static LocalWS localWS = null;
    /**
     * The fields from here to pd are overwritten by each execute call and by getDataFromDB. The
     * flow steps read db, activity and remoteApibaseUrl from these fields, not from arguments.
     */
    private DBManager db;
    private CITCoreActivity activity;
    /**
     * Holds the master, first-flow and params rows found for the most recent service name.
     */
    private LinkedHashMap<String, Object> mapWsDetails;
    /**
     * Replaced with an empty map at the start of each run. QUERY steps hand it to the query
     * handler, and FINISH fills in fields, setting values and output_alias before it becomes the
     * "settings" entry of the result.
     */
    private LinkedHashMap<String, Object> mapSettings;
    private String datasourceUrl, remoteApibaseUrl;
    private ILocalWsListner localWsListner;
    private Map<String, Object> mapInputParams;
    /**
     * Replaced at the entry of every flow step, so it always belongs to the step entered most
     * recently. Loop code and getCounterValue use it through this field.
     */
    private HBQueryHandler hbQueryHandler;
    private CITControl controlWidget;
    private ConfigTags.CONTROL_EVENTS actionEvents;
    private String datasourceKey;
    private ProgressDialog pd;
    /**
     * Keyed by service URL so that processResult can find a call's params and hide its dialog. A
     * later call with the same URL replaces the entry.
     */
    private LinkedHashMap<String, LocalApiParams> mapApiParams;
    /**
     * getFilteredResponse stores the record count in the first record under this key. When the
     * count is 0, that record is only a holder for settings, and a NUMBER loop starts at index 1
     * to skip it.
     */
    final String TOTAL_COUNT_CHECK_KEY = "@@##listdataCount@@##";
    /**
     * The Handler is bound to the looper of the thread that builds the instance, so flow steps
     * running in the background post alert texts here to show them on that thread. Only what 0
     * with a String payload shows anything. Returning false leaves the message unconsumed.
     */
    Handler alertHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        if (msg.obj != null && msg.obj instanceof String) {

                            // The app-wide validation button text is used when it is set;
                            // otherwise the "ok" string resource.
                            String positiveBtnText = activity.getApp().getValidationButtonText();
                            if (CITActivity.isEmpty(positiveBtnText)) {
                                positiveBtnText = CITResourceUtils.getStringValue(activity.getContextCIT(), "ok");
                            }

                            CITAlert.on(activity).buttonPositive(positiveBtnText).message((String) msg.obj).show();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * The activity supplies alerts, language, remote calls and notifications to the flow steps.
     */
    public LocalWS(CITCoreActivity citCoreActivity) {
        activity = citCoreActivity;
        mapApiParams = new LinkedHashMap<>();
    }


    /**
     * Only the first call creates the instance. A later call hands it its own activity, which then
     * shows the alerts, and every caller shares the same per-call fields.
     */
    public static LocalWS newInstance(CITCoreActivity citCoreActivity) {
        if (localWS == null) {
            localWS = new LocalWS(citCoreActivity);
        } else {
            localWS.activity = citCoreActivity;
        }
        return localWS;
    }


    /**
     * Records the params by URL so processResult can find them, then unpacks them into the long
     * overload, which starts the background run.
     */
    public void executeLocalWs(ILocalWsListner localWsListner, LocalApiParams apiParams) {
        mapApiParams.put(apiParams.wsUrl, apiParams);
        executeLocalWs(apiParams.strDataSourceKey, apiParams.wsUrl, apiParams.mapInputParams, apiParams.dbManager, localWsListner, apiParams.urlBase, apiParams.clsControlWidget, apiParams.actionEvents, apiParams.pd, apiParams);
    }

    /**
     * Runs on the calling thread and returns the response directly. No listener is ever called on
     * this path, and processResult never runs.
     */
    public DBResponse executeSyncLocalWs(LocalApiParams apiParams) {
        mapApiParams.put(apiParams.wsUrl, apiParams);
        datasourceKey = apiParams.strDataSourceKey;
        datasourceUrl = apiParams.wsUrl;
        remoteApibaseUrl = apiParams.urlBase;
        mapInputParams = apiParams.mapInputParams;
        db = apiParams.dbManager;
        controlWidget = apiParams.clsControlWidget;
        actionEvents = apiParams.actionEvents;
        // The dialog is hidden up front because the synchronous path never reaches processResult,
        // which hides it on the async path.
        apiParams.hideDialog();
        // The listener passed here is whatever the field still holds from an earlier call; it is
        // only stored, never invoked on this path.
        return new ExecuteLocalWs(datasourceUrl, mapInputParams, db,  localWsListner, remoteApibaseUrl, apiParams).executeSync();
    }
    /**
     * Every argument is stored in the fields first, because the flow steps and processResult read
     * them from there rather than from parameters.
     */
    public void executeLocalWs(String datasourceKey, String datasourceUrl, Map<String, Object> mapInputParams, DBManager db, ILocalWsListner localWsListner, String remoteApiBaseUrl, CITControl controlWidget, ConfigTags.CONTROL_EVENTS actionEvents, ProgressDialog pd, LocalApiParams apiParams) {
        this.datasourceKey = datasourceKey;
        this.datasourceUrl = datasourceUrl;
        this.remoteApibaseUrl = remoteApiBaseUrl;
        this.mapInputParams = mapInputParams;
        this.localWsListner = localWsListner;
        this.db = db;
        this.controlWidget = controlWidget;
        this.actionEvents = actionEvents;
        this.pd = pd;
        // executeAsync runs getDbResponse on an AsyncTask background thread, then processResult on
        // the main thread.
        new ExecuteLocalWs(datasourceUrl, mapInputParams, db, localWsListner, remoteApiBaseUrl, apiParams).executeAsync();
    }

    /**
     * Returns the final parameter map, or null when the name is empty, when no sys_ws_master row
     * matches, or when an exception is thrown. A null result is what getDbResponse treats as
     * missing configuration.
     */
    public Map<String, Object> getDataFromDB(String datasourceUrl, Map<String, Object> mapInputParams, DBManager db, ILocalWsListner localWsListner, String remoteApiBaseUrl) {
        try {
            if (TextUtils.isEmpty(datasourceUrl))
                throw new Exception("Data source name is null or empty");
            this.datasourceUrl = datasourceUrl;
            this.remoteApibaseUrl = remoteApiBaseUrl;
            this.mapInputParams = mapInputParams;
            this.localWsListner = localWsListner;
            this.db = db;

            // getDetailsFromDb never returns null; the map has a "ws_master" entry only when a
            // master row matched.
            mapWsDetails = getDetailsFromDb(this.datasourceUrl);

            // A fresh settings map means nothing a FINISH step wrote during an earlier run is
            // carried into this one.
            mapSettings = new LinkedHashMap<>();

            if (mapWsDetails != null && mapWsDetails.containsKey("ws_master")) {
                LinkedHashMap<String, Object> mapFlowDetails = (LinkedHashMap<String, Object>) mapWsDetails.get("ws_master");
                String flowId = "";
                if (mapFlowDetails != null && !mapFlowDetails.isEmpty()) {
                    // The master row's iWSFlowId is the first step of the chain.
                    flowId = getWsFlowId(mapFlowDetails);
                }

                CommonUtils.printMap("#Params#getDataFromDB" , mapInputParams);

                // The flow writes into the caller's own map, not a copy; only FINISH may hand back
                // a different map.
                return handleFlowRecursivelyWithFlowId(flowId, mapInputParams);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Runs the flow step with the given id, then continues with the step it points to.
    private Map<String, Object> handleFlowRecursivelyWithFlowId(String flowId, Map<String, Object> inputParams) throws InvocationTargetException {
        try {
            String strNextFlowId = "";
            LinkedHashMap<String, Object> mapWsFlowDetails = getWsTableFlowDetails(flowId);
            // When no row exists for the id, the chain ends and the map is returned unchanged.
            if (mapWsFlowDetails != null && !mapWsFlowDetails.isEmpty() && mapWsFlowDetails.size() > 0) {
                // An eFlowType that matches no FlowType constant throws IllegalArgumentException;
                // the catch at the end then stops the chain and the map is returned as it stood.
                FlowType eFlowType = FlowType.valueOf(String.valueOf(mapWsFlowDetails.get("eFlowType")).toUpperCase(mLocale));

                // Holds null when tSettingsJSON is missing, empty or not valid JSON. Branches that
                // read it without a null check then throw, and the chain ends in the catch below.
                JSONObject jsonQuerySettings = getSettingsDesc(mapWsFlowDetails.containsKey("tSettingsJSON") ? String.valueOf(mapWsFlowDetails.get("tSettingsJSON")) : "");

                String batchOperationKey = getBatchOpertionKey(mapWsFlowDetails);
                // The markers are reset on entry to every step, including ENDLOOP. A true BREAK or
                // CONTINUE marker therefore reaches addIterations only when no further step runs
                // after the step that set it.
                inputParams.put(KEY_BATCH_OPERATION, batchOperationKey);
                inputParams.put(KEY_BREAK_POINT, false);
                inputParams.put(KEY_CONTINUE_POINT, false);
                // A new handler per step, built from the current activity and database.
                hbQueryHandler = new HBQueryHandler(activity, db);
                switch (eFlowType) {
                    case QUERY:
                        ArrayList<Object> arrayResult = null;
                        try {
                            // A failing query is printed and treated as returning no rows.
                            arrayResult = hbQueryHandler.executeQueryBySettings(inputParams, jsonQuerySettings, mapSettings);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (arrayResult != null && arrayResult.size() > 0) {
                            // Rows are kept as a list under the step's label. Each row's columns
                            // are also merged flat into the map, so when there are several rows, a
                            // later row overwrites earlier columns of the same name. A following
                            // step that reads a column directly sees the last row's value.
                            inputParams.put(String.valueOf(mapWsFlowDetails.get("vFlowLabel")), arrayResult);

                            for (Object res : arrayResult) {
                                if (res != null && res instanceof LinkedHashMap) {
                                    inputParams.putAll((LinkedHashMap<String, Object>) res);
                                }
                            }

                        }
                        // A QUERY step always follows its true child, whether rows came back or
                        // not.
                        strNextFlowId = getNextChildId(mapWsFlowDetails, true);
                        break;
                    case CONDITION:
                        // Without both "conditions" and "type", no next id is set and the chain
                        // ends here.
                        if (jsonQuerySettings.has("conditions") && jsonQuerySettings.has("type")) {
                            JSONObject jObjectSatisfyType = jsonQuerySettings.optJSONObject("type");
                            String satisfy = jObjectSatisfyType.optString("satisfy");
                            boolean isValid = false;

                            try {
                                // "satisfy" tells the handler how to combine the conditions. A
                                // thrown error counts as false, so the false branch is taken.
                                isValid = hbQueryHandler.validateAllConditions(jsonQuerySettings.getJSONArray("conditions"), inputParams, satisfy);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            strNextFlowId = getNextChildId(mapWsFlowDetails, isValid);
                        }
                        break;
                    case FINISH:
                        try {
                            // The markers go first, then every String or Integer value. What stays
                            // are lists, maps and other objects. Example: {name:"a", id:3,
                            // rows:[...]} becomes {rows:[...]}.
                            inputParams.remove(KEY_BATCH_OPERATION);
                            inputParams.remove(KEY_BREAK_POINT);
                            inputParams.remove(KEY_CONTINUE_POINT);

                            // The cast throws when the map is not a LinkedHashMap. The catch then
                            // skips the stripping, and the shaping below still runs.
                            LinkedHashMap<String, Object> mapFinishResult = (LinkedHashMap<String, Object>) inputParams;
                            Iterator<String> iteratorInputParams = mapFinishResult.keySet().iterator();
                            // Keys are collected first and removed afterwards, because removing
                            // them while iterating the key set would throw
                            // ConcurrentModificationException.
                            ArrayList<String> strData = new ArrayList<>();
                            while (iteratorInputParams.hasNext()) {
                                String key = iteratorInputParams.next();
                                if (String.class.isInstance(inputParams.get(key)) || Integer.class.isInstance(inputParams.get(key))) {
                                    strData.add(key);
                                }
                            }
                            for (String string : strData) {
                                inputParams.remove(string);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (jsonQuerySettings != null) {
                            // A non-empty output_fields array is stored as the "fields" list,
                            // which is handed on to getFilteredArray.
                            if (jsonQuerySettings.has("output_fields") && !jsonQuerySettings.isNull("output_fields")) {
                                JSONArray jArray = jsonQuerySettings.getJSONArray("output_fields");
                                if (jArray != null && jArray.length() > 0) {
                                    mapSettings.put("fields", JsonHelper.toList(jsonQuerySettings.getJSONArray("output_fields")));
                                }
                            }
                            // Each setting_fields entry is copied into the settings as text.
                            if (jsonQuerySettings.has("setting_fields")) {
                                JSONObject jSettingFields = jsonQuerySettings.getJSONObject("setting_fields");
                                Iterator<String> iterator = jSettingFields.keys();
                                while (iterator.hasNext()) {
                                    String keys = iterator.next();
                                    mapSettings.put(keys, jSettingFields.getString(keys));
                                }
                            }
                            // output_alias is only used when it is a JSON object.
                            // prepareFinalResult renames keys with it and then removes it from the
                            // settings.
                            if (jsonQuerySettings.has("output_alias") && !jsonQuerySettings.isNull("output_alias") && JSONObject.class.isInstance(jsonQuerySettings.get("output_alias"))) {
                                JSONObject jOutputAlias = jsonQuerySettings.getJSONObject("output_alias");
                                if (jOutputAlias != null && jOutputAlias.length() > 0) {
                                    mapSettings.put("output_alias", JsonHelper.toMap(jOutputAlias));
                                }
                            }
                            // FINISH sets no next id, so the chain ends and this shaped map is
                            // what the caller receives.
                            inputParams = prepareFinalResult(jsonQuerySettings, inputParams, mapSettings);
                        }
                        break;
                    case ENDLOOP:
                        // The map goes back without any child being followed. This is how a loop
                        // body handed to addIterations returns its result.
                        return inputParams;
                    case STARTLOOP:
                        // Without loop settings that name a loop, no next id is set and the chain
                        // ends here.
                        JSONObject jLoopSetting = jsonQuerySettings.optJSONObject("loop");
                        if (jLoopSetting != null && jLoopSetting.has("loop_name")) {
                            // Runs the loop body for every selected item and replaces the loop
                            // source entry with the list of results.
                            handleIteration(mapWsFlowDetails, inputParams, jLoopSetting);
                            // Once the loop is done, the flow resumes from the true child of the
                            // ENDLOOP step named by end_id, not from this step's own children. A
                            // missing end_id throws, and the chain ends in the outer catch.
                            String endId = jLoopSetting.getString("end_id");
                            LinkedHashMap<String, Object> mapFlow = getWsTableFlowDetails(endId);
                            if (mapFlow != null && !mapFlow.isEmpty() && mapFlow.size() > 0) {
                                strNextFlowId = getNextChildId(mapFlow, true);
                            }
                        }
                        break;
                    // RAC and FUNCTION share this code: a remote call made through the activity on
                    // the current thread, which is the background thread when the flow runs
                    // asynchronously.
                    case RAC:
                    case FUNCTION:
                        JSONObject jFunctionSettings = jsonQuerySettings.optJSONObject("function");
                        String urlFunctionName = "";
                        if (jFunctionSettings != null && jFunctionSettings.has("function_name")) {
                            urlFunctionName = jFunctionSettings.getString("function_name");
                        }
                        JSONArray jParamsArray = jFunctionSettings.optJSONArray("map_params");
                        // A relative function name gets the remote base URL as a prefix.
                        String apiURLForRAC = getFinalUrl(urlFunctionName);
                        // getInputParameters always builds a LinkedHashMap, so this cast holds.
                        LinkedHashMap<String, Object> racParams = (LinkedHashMap<String, Object>) getInputParameters(inputParams, jParamsArray);
                        WSResponse<String> wsResponse =activity.localRacCall(apiURLForRAC, racParams);
                        if (wsResponse != null) {
                            // Only HTTP 200 continues the chain. The parsed response is merged
                            // flat into the map, and the reshaped list is also stored under the
                            // step's label.
                            if (wsResponse.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                HBJSONParser hbjsonParser = new HBJSONParser();
                                ArrayList<Object> listData = hbjsonParser.parseData(wsResponse.getResponse());
                                CommonUtils commonUtils = new CommonUtils();
                                inputParams.putAll(commonUtils.getFilteredDataResponse(listData));
                                listData = getFilteredResponse(listData);
                                inputParams.put(String.valueOf(mapWsFlowDetails.get("vFlowLabel")), listData);
                                strNextFlowId = getNextChildId(mapWsFlowDetails, true);
                            } else {
                                // For any other code, no next id is set, so the chain ends. The
                                // error text is posted as an alert; code -1000 shows the app's
                                // no-network message, or the string resource when that message is
                                // empty.
                                String message = wsResponse.getErrorMessage();
                                if (-1000 == wsResponse.getResponseCode()) {
                                    message = activity.getApp().getNoNetworkMessage();
                                    if (CITActivity.isEmpty(message)) {
                                        message = activity.getMessageFromString(R.string.str_cit_no_internet_connection);
                                    }
                                }
                                Message message1 = new Message();
                                message1.what = 0;
                                message1.obj = message;
                                alertHandler.sendMessage(message1);

                            }
                        } else {
                            // With no response at all, a generic alert is posted, and the chain
                            // ends because no next id is set. The URL is added to the text only
                            // when logging is enabled.
                            String error = "Can not connect to the server";
                            if (LOGHB.ENABLE_LOG)
                                error += " while connecting to " + apiURLForRAC;

                            Message message1 = new Message();
                            message1.what = 0;
                            message1.obj = error;
                            alertHandler.sendMessage(message1);
                        }
                        break;
                    case BREAK:
                        // When the conditions hold, the break marker is set and the false child is
                        // followed; otherwise the true child. Unlike CONDITION, a failing
                        // validation here is not caught locally, so it ends the whole chain.
                        if (jsonQuerySettings.has("conditions") && jsonQuerySettings.has("type")) {
                            JSONObject jObjectSatisfyType = jsonQuerySettings.optJSONObject("type");
                            String satisfy = jObjectSatisfyType.optString("satisfy");
                            boolean isValid = false;

                            isValid = hbQueryHandler.validateAllConditions(jsonQuerySettings.getJSONArray("conditions"), inputParams, satisfy);
                            inputParams.put(KEY_BREAK_POINT, isValid);
                            strNextFlowId = getNextChildId(mapWsFlowDetails, !isValid);
                        }
                        break;
                    case CONTINUE:
                        // Same pattern as BREAK, but the marker tells addIterations to skip this
                        // record instead of stopping the loop.
                        if (jsonQuerySettings.has("conditions") && jsonQuerySettings.has("type")) {
                            JSONObject jObjectSatisfyType = jsonQuerySettings.optJSONObject("type");
                            String satisfy = jObjectSatisfyType.optString("satisfy");
                            boolean isValid = false;

                            isValid = hbQueryHandler.validateAllConditions(jsonQuerySettings.getJSONArray("conditions"), inputParams, satisfy);
                            inputParams.put(KEY_CONTINUE_POINT, isValid);
                            strNextFlowId = getNextChildId(mapWsFlowDetails, !isValid);
                        }
                        break;
                    // NOTIFY_EMAIL does nothing and sets no next id, so the chain ends at this
                    // step.
                    case NOTIFY_EMAIL:
                        break;
                    case PUSH_NOTIFICATION_1:
                    case PUSHNOTIFY:
                        // ADD and EDIT both go through handleAddLocalNotification. Any other type
                        // leaves the message empty and the flag false, which adds the error text
                        // "Local Notification Not ." to the map.
                        if (jsonQuerySettings != null && jsonQuerySettings.has("push")) {

                            JSONObject jsonPush = jsonQuerySettings.optJSONObject("push");
                            String type = jsonPush.optString("type").toUpperCase(Locale.US);
                            LOGHB.i("LOCAL_NOTIFICATION", "Type:" + type);
                            String message = "";
                            boolean isLocalNotificationAdded = false;
                            switch (type) {
                                case "ADD":
                                    isLocalNotificationAdded = handleAddLocalNotification(jsonPush, inputParams);
                                    message = "Added";
                                    break;
                                case "EDIT":
                                    isLocalNotificationAdded = handleAddLocalNotification(jsonPush, inputParams);
                                    message = "Edited";
                                    break;
                                case "DELETE":
                                    isLocalNotificationAdded = handleDeleteLocalNotification(jsonPush, inputParams);
                                    message = "Deleted";
                                    break;
                            }

                            if (isLocalNotificationAdded)
                                inputParams.putAll(getSuccessArrayWithMessage(String.format("Local Notification %s successfully.", message)));
                            else
                                inputParams.putAll(getErrorArrayWithMessage(String.format("Local Notification Not %s.", message)));
                        }

                        // The true child is followed even when the step had no push settings.
                        strNextFlowId = getNextChildId(mapWsFlowDetails, true);
                        break;
                    case VARIABLE:
                        try {

                            // Each entry assigns one key in the parameter map. Entries run in
                            // order, so a later entry can read a key set by an earlier one.
                            JSONArray variables = jsonQuerySettings.optJSONArray("variables");
                            if (variables != null) {
                                for (int i = 0; i < variables.length(); i++) {
                                    JSONObject var = variables.optJSONObject(i);
                                    if (var != null) {
                                        addVariables(var.optJSONObject("variable"), var.optJSONObject("assignee"), inputParams);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        strNextFlowId = getNextChildId(mapWsFlowDetails, true);
                        break;
                }
                if (!TextUtils.isEmpty(strNextFlowId)) {
                    // Each following step is a nested call, so the Java stack grows by one frame
                    // per step in the chain, and more inside loops.
                    inputParams = handleFlowRecursivelyWithFlowId(strNextFlowId, inputParams);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inputParams;
    }

    /**
     * Builds the request body for a remote call. "lang_id" comes first, taken from the activity's
     * language upper-cased, or "EN" when empty. Each map_params entry names a parameter under
     * "value" and a request key under "code"; parameters not present in the map are skipped.
     * Strings containing cit_local_img become Files. Files and FileDetails are kept as they are,
     * and any other value is turned into JSON text by Gson. Example: an Integer 7 under "user_id",
     * mapped to code "uid", gives {lang_id:"EN", uid:"7"} when the language is empty.
     */
    private Map<String, Object> getInputParameters(Map<String, Object> inputParams, JSONArray jArrayInput) {
        Map<String, Object> mapParams = new LinkedHashMap<>();
        if (activity != null)
            mapParams.put("lang_id", TextUtils.isEmpty(activity.getCurrentLanguageCode()) ? "EN" : activity.getCurrentLanguageCode().trim().toUpperCase(Locale.US));
        try {
            if (jArrayInput != null && jArrayInput.length() > 0) {
                int size = jArrayInput.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonInput = jArrayInput.getJSONObject(i);
                    if (jsonInput.has("value")) {
                        if (inputParams.containsKey(jsonInput.getString("value"))) {
                            Object object = inputParams.get(jsonInput.getString("value"));
                            if (object instanceof String) {
                                String value = String.valueOf(object);
                                if (value != null) {
                                    if (value.contains("cit_local_img")) {
                                        File f = new File(value);
                                        mapParams.put(jsonInput.getString("code"), f);
                                    } else {
                                        mapParams.put(jsonInput.getString("code"), value);

                                    }
                                }
                            } else if (object instanceof File) {
                                File f = (File) object;
                                mapParams.put(jsonInput.getString("code"), f);
                            } else if (FileDetail.class.isInstance(object)) {
                                FileDetail fileDataPost = (FileDetail) object;
                                mapParams.put(jsonInput.getString("code"), fileDataPost);
                            } else {
                                try {
                                    Gson gson = new Gson();
                                    String json = gson.toJson(object);
                                    mapParams.put(jsonInput.getString("code"), json);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    mapParams.put(jsonInput.getString("code"), object);
                                }

                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mapParams;
    }

    /**
     * Reshapes a parsed response whose first element is a map holding "data" into that data list.
     * The "settings" entries are copied into the first record, along with the record count under
     * TOTAL_COUNT_CHECK_KEY. Example: [{settings:{success:1}, data:[{a:1},{a:2}]}] becomes [{a:1,
     * success:1, count:2},{a:2}], with the count stored under the count key. Any other shape is
     * returned unchanged.
     */
    private ArrayList<Object> getFilteredResponse(ArrayList<Object> listDataInput) {
        ArrayList<Object> objects;
        try {
            if (listDataInput != null && !listDataInput.isEmpty()) {
                int size = listDataInput.size();

                if (size > 0 && LinkedHashMap.class.isInstance(listDataInput.get(0))) {
                    LinkedHashMap<String, Object> mapMain = (LinkedHashMap<String, Object>) listDataInput.get(0);
                    if (mapMain != null && !mapMain.isEmpty()) {
                        LinkedHashMap<String, Object> mapSettings = null;
                        if (mapMain.containsKey("settings")) {
                            mapSettings = (LinkedHashMap<String, Object>) mapMain.get("settings");
                        }
                        if (mapMain.containsKey("data")) {
                            ArrayList<Object> listData = new ArrayList<>();
                            Object objData = mapMain.get("data");
                            LinkedHashMap<String, Object> mapFirstObjectData = new LinkedHashMap<>();
                            if (ArrayList.class.isInstance(objData)) {
                                listData = (ArrayList<Object>) objData;
                                if (listData != null && !listData.isEmpty() && listData.size() > 0)
                                    mapFirstObjectData = (LinkedHashMap<String, Object>) listData.get(0);
                            }
                            // A null first record is replaced by an empty map so that the settings
                            // and count still have a place to go.
                            if (mapFirstObjectData == null) {
                                mapFirstObjectData = new LinkedHashMap<>();
                            }
                            if (mapSettings != null) {
                                Iterator<String> iterator = mapSettings.keySet().iterator();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    mapFirstObjectData.put(key, mapSettings.get(key));
                                }
                            }

                            if (listData != null && !listData.isEmpty()) {
                                // store the list size in the first record
                                mapFirstObjectData.put(TOTAL_COUNT_CHECK_KEY, listData.size());
                                listData.set(0, mapFirstObjectData);
                                return listData;
                            } else {
                                // With no data, the result is a single placeholder record with
                                // count 0. A NUMBER loop steps over it because of that count.
                                ArrayList<Object> objectArrayList = new ArrayList<>();
                                mapFirstObjectData.put(TOTAL_COUNT_CHECK_KEY, 0);
                                objectArrayList.add(mapFirstObjectData);
                                return objectArrayList;
                            }

                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return listDataInput;
    }

    /**
     * Example: with base B, the name "get_list" becomes B + "get_list". An empty name, or one that
     * is already an http or https URL, is returned as it is.
     */
    private String getFinalUrl(String functionName) {
        return !TextUtils.isEmpty(functionName) && !URLUtil.isHttpsUrl(functionName) && !URLUtil.isHttpUrl(functionName) ? remoteApibaseUrl + functionName : functionName;
    }

    /**
     * First trims the map to the keys in output_keys, when that list is given, and applies
     * aliases. When exactly one key remains, its value becomes "data", with a single map wrapped
     * in a one-item list. When several remain, the whole map becomes "data", or an empty map when
     * no output_keys list was given. The settings map is always stored under "settings". Example:
     * {rows:[r1]} gives {data:[r1], settings:{...}}.
     */
    private Map<String, Object> prepareFinalResult(JSONObject jsonResult, Map<String, Object> mapInputParams, LinkedHashMap<String, Object> mapSetting) throws InvocationTargetException {

        try {
            boolean emptydata = true;

            LinkedHashMap<String, Object> mapAlias = (LinkedHashMap<String, Object>) mapSetting.get("output_alias");
            ArrayList<Object> listFields = (ArrayList<Object>) mapSetting.get("fields");
            if (mapInputParams != null) {
                if (jsonResult != null && jsonResult.has("output_keys")) {
                    JSONArray outputKeys = jsonResult.optJSONArray("output_keys");
                    if (outputKeys != null) {
                        emptydata = false;
                        ArrayList<String> listKey = new ArrayList<>();
                        List<Object> keyList = JsonHelper.toList(outputKeys);
                        Map<String, Object> mapData = mapInputParams;
                        if (keyList != null) {
                            // Keys are collected before removal so that the key set is not changed
                            // while it is being iterated.
                            for (String string : mapData.keySet()) {
                                if (!keyList.contains(string) && mapInputParams.containsKey(string))
                                    listKey.add(string);
                            }

                            for (String object : listKey) {
                                mapInputParams.remove(object);
                            }
                        }
                    }
                }
                if (mapInputParams.size() == 1) {
                    if (mapSetting.containsKey("output_alias")) {
                        // getFilteredArray returns a renamed copy, so from here on mapInputParams
                        // is no longer the map the caller passed in.
                        mapInputParams = (Map<String, Object>) getFilteredArray(mapInputParams, mapAlias, listFields);
                        mapSetting.remove("output_alias");
                    }
                    if (mapInputParams != null) {
                        Iterator<String> iterator = mapInputParams.keySet().iterator();
                        while (iterator.hasNext()) {
                            String strKeys = iterator.next();
                            Object obj = mapInputParams.get(strKeys);
                            if (Map.class.isInstance(obj)) {
                                ArrayList<Object> list = new ArrayList<>();
                                list.add(obj);
                                obj = list;
                            }
                            mapInputParams.remove(strKeys);
                            // With one key, the value moves from its old key to "data" in the same
                            // map.
                            mapInputParams.put("data", obj);
                            mapInputParams.put("settings", mapSetting);
                        }
                    }
                } else {
                    if (mapSetting.containsKey("output_alias")) {
                        mapInputParams = (Map<String, Object>) getFilteredArray(mapInputParams, mapAlias, listFields);
                        mapSetting.remove("output_alias");
                    }
                    Map<String, Object> mapTemp = new LinkedHashMap<>();
                    if (!emptydata) {
                        // The entries are copied before clear(), which would otherwise empty them
                        // out from under "data".
                        mapTemp.putAll(mapInputParams);
                    }
                    mapInputParams.clear();
                    mapInputParams.put("data", mapTemp);
                    mapSetting.remove("output_alias");
                    mapInputParams.put("settings", mapSetting);
                }
            }
        } catch (Exception e) {
            // An error is logged with an empty tag and message, and the map is returned in
            // whatever state it had reached.
            Log.e("", "");
        }
        return mapInputParams;
    }

    /**
     * Renames keys recursively using the alias map. A map is cloned, and the clone is iterated
     * through a second clone so the working copy can change safely; the clones are shallow, so
     * nested lists are still shared with the input and are renamed in place. An aliased key is
     * stored under its new name, and the old key is removed unless the two differ only in case.
     * Example: aliases {vName:"name"} turn {vName:"x", rows:[{vName:"y"}]} into
     * {rows:[{name:"y"}], name:"x"}.
     */
    private Object getFilteredArray(Object mapInputParams, LinkedHashMap<String, Object> mapAlias, ArrayList<Object> listFields) throws InvocationTargetException {
        try {
            if (Map.class.isInstance(mapInputParams)) {
                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                map = (LinkedHashMap<String, Object>) ((LinkedHashMap<String, Object>) mapInputParams).clone();

                LinkedHashMap<String, Object> maptemp = (LinkedHashMap<String, Object>) ((LinkedHashMap<String, Object>) mapInputParams).clone();
                Iterator<String> iterator = maptemp.keySet().iterator();

                while (iterator.hasNext()) {
                    String strInputParamKey = iterator.next();
                    Object objData = map.get(strInputParamKey);

                    if (mapAlias.containsKey(strInputParamKey)) {
                        String tempName = String.valueOf(mapAlias.get(strInputParamKey));
                        map.put(tempName, objData);
                        if (!strInputParamKey.equalsIgnoreCase(tempName)) {
                            map.remove(strInputParamKey);
                        }

                        strInputParamKey = String.valueOf(mapAlias.get(strInputParamKey));
                    }

                    // Values other than String and Boolean are recursed into; other scalars fall
                    // through and come back unchanged.
                    if (!String.class.isInstance(objData) && !Boolean.class.isInstance(objData)) {
                        map.put(strInputParamKey, getFilteredArray(objData, mapAlias, listFields));
                    }
                }
                return map;
            } else if (ArrayList.class.isInstance(mapInputParams)) {
                ArrayList<Object> listData = (ArrayList<Object>) mapInputParams;
                if (listData != null && !listData.isEmpty()) {
                    int size = listData.size();
                    for (int i = 0; i < size; i++) {
                        Object obj = getFilteredArray(listData.get(i), mapAlias, listFields);
                        listData.set(i, obj);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapInputParams;
    }

    /**
     * Example: with isValid true and iChildTrueFlowId 12, the result is "12". A missing column
     * gives "", which ends the chain.
     */
    private String getNextChildId(LinkedHashMap<String, Object> mapWsFlowDetails, boolean isValid) {

        return isValid ? mapWsFlowDetails.containsKey("iChildTrueFlowId") ? String.valueOf(mapWsFlowDetails.get("iChildTrueFlowId")) : "" : mapWsFlowDetails.containsKey("iChildFalseFlowId") ? String.valueOf(mapWsFlowDetails.get("iChildFalseFlowId")) : "";

    }

    /**
     * Returns null for empty or unparsable text; callers must handle a null settings object.
     */
    private JSONObject getSettingsDesc(String settingsJson) {
        try {
            if (!TextUtils.isEmpty(settingsJson)) {
                return new JSONObject(settingsJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The id goes into the query as is, unquoted, so it is expected to be the numeric text read
     * from the flow id columns. Only the first row is returned, or null when there is none or the
     * query fails.
     */
    private LinkedHashMap<String, Object> getWsTableFlowDetails(String flowId) {
        try {
            ArrayList<Object> listData = db.getAllData("SELECT * FROM sys_ws_flow flow WHERE flow.iWSFlowId = " + flowId).getData();
            if (listData != null && !listData.isEmpty()) {
                return (LinkedHashMap<String, Object>) listData.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the first row of each of three queries, under "ws_master", "ws_flow" and
     * "ws_messages". Entries are missing when their query finds nothing.
     */
    public LinkedHashMap<String, Object> getDetailsFromDb(String wsDataSourceUrl) {

        String wsMasterId = "";
        LinkedHashMap<String, Object> mapMainData = new LinkedHashMap<>();

        try {
            // quotes are doubled so the name stays inside the SQL string literal
            ArrayList<Object> listData = db.getAllData("SELECT * FROM sys_ws_master WHERE vWSFunction  = '" + String.valueOf(wsDataSourceUrl).replace("'", "''") + "'").getData();
            if (listData != null && !listData.isEmpty()) {
                mapMainData.put("ws_master", listData.get(0));
                wsMasterId = getWsMasterId((LinkedHashMap<String, Object>) listData.get(0));
            }
            // When no master row matched, the id is still empty, and this and the next query look
            // for rows whose master id is an empty string.
            listData = db.getAllData("SELECT * FROM sys_ws_flow flow WHERE flow.iWSMasterId ='" + wsMasterId + "'").getData();
            if (listData != null && !listData.isEmpty()) {
                mapMainData.put("ws_flow", listData.get(0));
            }

            listData = db.getAllData("SELECT * FROM sys_ws_params flow WHERE flow.iWSMasterId = '" + wsMasterId + "'").getData();
            if (listData != null && !listData.isEmpty()) {
                // The first sys_ws_params row is stored under the "ws_messages" key.
                mapMainData.put("ws_messages", listData.get(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapMainData;
    }

    private String getWsMasterId(LinkedHashMap<String, Object> mapRowData) {
        return mapRowData != null && mapRowData.containsKey("iWSMasterId") ? String.valueOf(mapRowData.get("iWSMasterId")) : "";
    }

    private String getWsFlowId(LinkedHashMap<String, Object> mapRowData) {
        return mapRowData != null && mapRowData.containsKey("iWSFlowId") ? String.valueOf(mapRowData.get("iWSFlowId")) : "";
    }

    /**
     * Finds the loop source under the last dotted part of loop_name, picks the items according to
     * iterate_type, runs the body for them through addIterations, and stores the list of body
     * results under that same name.
     */
    private void handleIteration(LinkedHashMap<String, Object> mapWsFlowDetails, Map<String, Object> inputParams, JSONObject jLoopSetting) {
        try {
            String strLoopName = jLoopSetting.optString("loop_name");
            if (strLoopName != null) {
                int firstDot = strLoopName.indexOf(".");
                // Example: "get_list.rows" becomes "rows". A name that starts with a dot is used
                // unchanged, because firstDot is then 0.
                if (firstDot > 0) {
                    strLoopName = strLoopName.substring(strLoopName.lastIndexOf(".") + 1);
                }
            }
            List<Object> listObjectData;
            Object o = inputParams.get(strLoopName);
            // When no source value exists, the loop runs once over a list holding the parameter
            // map itself.
            if (o == null) {
                o = new ArrayList<>();
                ((List) o).add(inputParams);
            }
            if (o != null && (o instanceof String || o instanceof JSONArray)) {
                try {
                    // A String (or a JSONArray, through its text) is parsed as a JSON array. If parsing fails, the value is
                    // left unchanged and is not a List, so the loop does nothing.
                    listObjectData = CommonUtils.toList(new JSONArray(String.valueOf(o)));
                    o = listObjectData;
                } catch (JSONException e) {
                    LOGHB.e("#handleIteration#", "Object type not even JSONArrays");
                }
            }
            if(List.class.isInstance(o)) {
                String strIterationType = jLoopSetting.optString("iterate_type");
                if (TextUtils.isEmpty(strIterationType))
                    strIterationType = IterationType.ARRAY.name();

                // An unknown type throws. The catch at the end logs the settings, and the loop
                // source is left unchanged.
                IterationType eIterationType = IterationType.valueOf(String.valueOf(strIterationType).toUpperCase(mLocale));
                LOGHB.i("LocaleWS", "Iteration Type ==" + strIterationType);

                listObjectData = (List<Object>) o;
                ArrayList<Object> responseData = new ArrayList<>();
                ArrayList<Object> queryData = new ArrayList<>();
                if (listObjectData != null && !listObjectData.isEmpty()) {
                    int size = listObjectData.size();

                    int startPos = 0, endPos = 0;

                    // Only a NUMBER loop uses this start index; ARRAY takes every item, the
                    // placeholder included, and CUSTOM computes its own start.
                    if (size > 0 && listObjectData.get(0) instanceof LinkedHashMap) {
                        LinkedHashMap<String, Object> dicFirstSettings = (LinkedHashMap<String, Object>) listObjectData.get(0);
                        if (dicFirstSettings != null && dicFirstSettings.containsKey(TOTAL_COUNT_CHECK_KEY)) {
                            if (Integer.parseInt(String.valueOf(dicFirstSettings.get(TOTAL_COUNT_CHECK_KEY))) == 0) {
                                startPos = 1;
                            }
                        }
                    }

                    switch (eIterationType) {
                        case ARRAY:
                            queryData.addAll(listObjectData);
                            break;
                        // Takes indexes from startPos up to, but not including, end_point; any
                        // index past the end of the list reuses the first item. Example: with two
                        // items and end 4, the items taken are 0, 1, 0 and 0.
                        case NUMBER:
                            try {
                                JSONObject numberJson = new JSONObject(jLoopSetting.optString("number"));
                                JSONObject endPoint = new JSONObject(numberJson.optString("end_point"));
                                endPos = getCounterValue(endPoint, inputParams);
                                for (int i = startPos; i < endPos; i++) {
                                    if (listObjectData.size() > i)
                                        queryData.add(listObjectData.get(i));
                                    else
                                        queryData.add(listObjectData.get(0));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // startPos is compared with endPos using the named operator and advances
                        // by counter on every pass. actualCounter, which also starts at startPos,
                        // picks the items one at a time. Example, assuming an operator that holds
                        // while start is below end: start 0, end 5 and counter 2 give passes at 0,
                        // 2 and 4, which take items 0, 1 and 2.
                        case CUSTOM:
                            try {
                                JSONObject customJson = new JSONObject(jLoopSetting.optString("custom"));
                                // The counter defaults to 1, so startPos moves on each pass.
                                int counter = customJson.optInt("counter", 1);
                                JSONObject startPoint = new JSONObject(customJson.optString("start_point"));
                                JSONObject endPoint = new JSONObject(customJson.optString("end_point"));
                                startPos = getCounterValue(startPoint, inputParams);
                                endPos = getCounterValue(endPoint, inputParams);
                                // Negative bounds are raised to 0.
                                if (endPos < 0)
                                    endPos = 0;
                                if (startPos < 0)
                                    startPos = 0;
                                String operator = customJson.optString("operator");
                                try {
                                    HBQueryHandler.ConditionOperator eConditionOperator = HBQueryHandler.ConditionOperator.valueOf(operator.toUpperCase(mLocale));
                                    int actualCounter = startPos;
                                    while (hbQueryHandler.isValidateCondition(eConditionOperator, String.valueOf(startPos), String.valueOf(endPos))) {
                                        if (listObjectData.size() > actualCounter)
                                            queryData.add(listObjectData.get(actualCounter));
                                        else
                                            queryData.add(listObjectData.get(0));
                                        actualCounter++;
                                        startPos += counter;
                                    }
                                } catch (Exception e) {
                                    // An unknown operator adds no items. addIterations then does
                                    // nothing, and an empty list is stored under the loop name.
                                    LOGHB.e("LocalWS", "Invalid operator :::" + operator);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }

                    addIterations(queryData, mapWsFlowDetails, inputParams, responseData);
                    // The results replace the loop source value, and this happens even when the
                    // list is empty.
                    inputParams.put(strLoopName, responseData);
                }
            }
        } catch (Exception e) {
            LOGHB.e("LocaleWS", "Error jSetting ==" + jLoopSetting);
        }
    }

    /**
     * "static" reads an int directly. "other" substitutes variables and then parses the text. Any
     * other type reads a path into inputParams and parses its text. Text that is not a number
     * leaves 0.
     */
    public int getCounterValue(JSONObject startPoint, Map<String, Object> inputParams) {
        int startPos=0;
        if (startPoint.optString("type").equalsIgnoreCase("static")) {
            startPos = startPoint.optInt("value");
        }
        else if (startPoint.optString("type").equalsIgnoreCase("other")) {
            try {

                // processVariables substitutes variables into the text before it is parsed.
                startPos = Integer.parseInt(hbQueryHandler.processVariables(startPoint.optString("value"), inputParams, null));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        } else {
            try {
                startPos = Integer.parseInt(String.valueOf(CommonUtils.getChildMapData(inputParams, startPoint.optString("value"))));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return startPos;
    }

    /**
     * Without a batch key, each item runs the body on its own deep copy of the parameters with the
     * item's entries laid over them, so changes made by the body do not leak between items or back
     * into the outer map. With a batch key, the body runs once, with the whole item list stored
     * under that key, and gives one result.
     */
    private void addIterations(ArrayList<Object> queryData, LinkedHashMap<String, Object> mapWsFlowDetails, Map<String, Object> inputParams, ArrayList<Object> responseData) {

        try {
            if (queryData != null && queryData.size() != 0) {


                String batchInsertionKey = getBatchOpertionKey(mapWsFlowDetails);
                if (TextUtils.isEmpty(batchInsertionKey)) {
                    for (Object object : queryData) {
                        LinkedHashMap<String, Object> dicInput = new LinkedHashMap<>();
                        dicInput.putAll((Map<? extends String, ?>) DeepCopy.copy(inputParams));
                        // An item that is not a map fails this cast; the catch ends the loop, and
                        // the results gathered so far are kept.
                        dicInput.putAll((Map<? extends String, ?>) DeepCopy.copy(object));
                        // The body starts at the loop step's true child and runs until an ENDLOOP
                        // step returns or the chain ends.
                        Map<String, Object> dicSub = handleFlowRecursivelyWithFlowId(getNextChildId(mapWsFlowDetails, true), dicInput);


                        // A true break marker stops the loop and drops this record's result.
                        if (dicSub.containsKey(KEY_BREAK_POINT) && (boolean) dicSub.get(KEY_BREAK_POINT)) {
                            LOGHB.e("LocalWS", "Break!! From this record : ");
                            break;
                        } else if (dicSub.containsKey(KEY_CONTINUE_POINT) && (boolean) dicSub.get(KEY_CONTINUE_POINT)) {
                            LOGHB.e("LocalWS", "Contiue!! This record not added : ");
                        } else
                            responseData.add(dicSub);
                    }
                } else {
                    LinkedHashMap<String, Object> dicInput = new LinkedHashMap<>();
                    dicInput.putAll((Map<? extends String, ?>) DeepCopy.copy(inputParams));
                    dicInput.put(batchInsertionKey, queryData);
                    Map<String, Object> dicSub = handleFlowRecursivelyWithFlowId(getNextChildId(mapWsFlowDetails, true), dicInput);
                    responseData.add(dicSub);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns batch_looping_key only when batch_insert is "yes". Otherwise, and when the settings
     * are missing (the resulting exception is caught), it returns "".
     */
    private String getBatchOpertionKey(LinkedHashMap<String, Object> mapWsFlowDetails) {
        try {
            JSONObject jsonQuerySettings = getSettingsDesc(mapWsFlowDetails.containsKey("tSettingsJSON") ? String.valueOf(mapWsFlowDetails.get("tSettingsJSON")) : "");
            String isBatchOpertaion = jsonQuerySettings.optString("batch_insert");
            if ("yes".equalsIgnoreCase(isBatchOpertaion)) {
                String batchKey = jsonQuerySettings.optString("batch_looping_key");
                if (TextUtils.isEmpty(batchKey)) {
                    return "";
                }
                return batchKey;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The entries are merged flat into the parameter map by the PUSHNOTIFY step; "count" is always
     * 1.
     */
    public LinkedHashMap<String, Object> getSuccessArrayWithMessage(String message) {
        LinkedHashMap<String, Object> object = new LinkedHashMap<>();
        object.put("success", 1);
        object.put("message", message);
        object.put("count", 1);
        return object;
    }

    /**
     * Same shape as the success entry, with "success" set to 0.
     */
    public LinkedHashMap<String, Object> getErrorArrayWithMessage(String message) {
        LinkedHashMap<String, Object> object = new LinkedHashMap<>();
        object.put("success", 0);
        object.put("message", message);
        object.put("count", 1);
        return object;
    }

    /**
     * Resolves the title, message, fire date, badge and repeat count with getReminderValue,
     * resolves the variables, and schedules the notification through LocalNotification. Returns
     * true unless something throws.
     */
    private boolean handleAddLocalNotification(JSONObject pushSettings, Map<String, Object> mapInputParams) {

        try {
            pushSettings.optString("title");
            pushSettings.optString("cancel_title");
            String code = pushSettings.optString("code");
            String date_format = pushSettings.optString("date_format");
            String sound = pushSettings.optString("sound");

            JSONObject alertTitleJson = pushSettings.optJSONObject("alert_title");
            JSONObject messageJson = pushSettings.optJSONObject("message");
            JSONObject fireDateJson = pushSettings.optJSONObject("fire_date");
            JSONObject repeatIntervalJson = pushSettings.optJSONObject("repeat_interval");
            JSONObject badgeJson = pushSettings.optJSONObject("badge");


            String reminderTitle = getReminderValue(alertTitleJson, mapInputParams, "");
            String reminderMessage = getReminderValue(messageJson, mapInputParams, "");
            String reminderFireDate = getReminderValue(fireDateJson, mapInputParams, "");
            String badge = getReminderValue(badgeJson, mapInputParams, "");
            // "0" is only the default when no repeat_interval object exists. Text that is not a
            // number leaves repeatType at 0.
            String reminderRepeatCount = getReminderValue(repeatIntervalJson, mapInputParams, "0");
            int repeatType = 0;
            try {
                repeatType = Integer.parseInt(reminderRepeatCount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            ArrayList<Object> inputParams = new ArrayList<>();
            inputParams.add(mapInputParams);
            LocalNotification localNotification = new LocalNotification(activity);
            JSONArray variables = pushSettings.optJSONArray("variables");
            JSONObject variableMap = getReminderVariables(variables, mapInputParams);
            localNotification.add(reminderTitle, reminderMessage, badge, code, reminderFireDate, date_format, sound, variableMap, repeatType);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Builds the condition list with each second operand resolved, then lets LocalNotification
     * delete the notifications that match, using the current query handler to test them. Returns
     * true unless something throws.
     */
    private boolean handleDeleteLocalNotification(JSONObject pushSettings, Map<String, Object> mapInputParams) {
        boolean deleted;
        try {
            String satishfy = pushSettings.optString("satisfy");
            JSONArray conditions = pushSettings.optJSONArray("condition");
            JSONArray resultConditions = getReminderCondition(conditions, mapInputParams);
            LocalNotification localNotification = new LocalNotification(activity);
            localNotification.deleteNotificationUsingOther(resultConditions, satishfy, hbQueryHandler);
            deleted = true;
        } catch (Exception e) {
            e.printStackTrace();
            deleted = false;
        }
        return deleted;
    }

    /**
     * A "param" type looks its value up as a key in the map; any other type uses the value
     * literally. Example: {type:"param", value:"t"} with t mapped to "Hi" gives "Hi", and when t
     * is absent it gives "t". A non-String value stored under the key makes the cast throw, and
     * the exception passes to the caller.
     */
    private String getReminderValue(JSONObject paramsJson, Map<String, Object> map, String defaultValue) {

        String result;
        if (paramsJson != null) {
            String type = paramsJson.optString("type");
            result = paramsJson.optString("value");
            if (type != null) {
                type = type.toLowerCase(Locale.US);
                switch (type) {
                    default:
                    case "noraml":
                        break;
                    case "param":
                        if (map.containsKey(result)) {
                            result = (String) map.get(result);
                        }
                        break;
                }
            }
        } else {
            result = defaultValue;
        }
        return result;
    }

    /**
     * Works the same way for conditions: operand_2 "variable" looks up value_2 in the map, and
     * anything else keeps value_2 literally.
     */
    private String getReminderConditionValue(JSONObject paramsJson, Map<String, Object> map) {

        String result;
        if (paramsJson != null) {
            String type = paramsJson.optString("operand_2");
            result = paramsJson.optString("value_2");
            if (type != null) {
                type = type.toLowerCase(Locale.US);
                switch (type) {
                    default:
                    case "static":
                        break;
                    case "variable":
                        if (map.containsKey(result)) {
                            result = (String) map.get(result);
                        }
                        break;
                }
            }
        } else {
            result = "";
        }
        return result;
    }

    /**
     * Returns null when there are no variables. Otherwise each entry's "key" maps to its resolved
     * value.
     */
    private JSONObject getReminderVariables(JSONArray variables, Map<String, Object> map) {
        JSONObject resultJson = null;
        if (variables != null && variables.length() > 0) {
            resultJson = new JSONObject();
            for (int i = 0; i < variables.length(); i++) {
                JSONObject paramsJson = variables.optJSONObject(i);
                try {
                    resultJson.put(paramsJson.optString("key"), getReminderValue(paramsJson, map, ""));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return resultJson;
    }

    /**
     * Copies operand_1 and the operator unchanged and resolves operand_2. Returns null when there
     * are no conditions.
     */
    private JSONArray getReminderCondition(JSONArray conditions, Map<String, Object> map) {
        JSONArray jsonArray = null;
        if (conditions != null && conditions.length() > 0) {
            jsonArray = new JSONArray();
            for (int i = 0; i < conditions.length(); i++) {
                JSONObject paramsJson = conditions.optJSONObject(i);
                try {
                    JSONObject resultJson = new JSONObject();
                    resultJson.put("operand_1", paramsJson.optString("operand_1"));
                    resultJson.put("operator", paramsJson.optString("operator"));
                    resultJson.put("operand_2", getReminderConditionValue(paramsJson, map));

                    jsonArray.put(resultJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonArray;
    }

    /**
     * "static" and "other" assignees store their raw value. Any other type treats the value as a
     * path into the parameter map. Example: {value:"count"} with assignee {type:"static", value:5}
     * sets count to 5.
     */
    public void addVariables(JSONObject variable, JSONObject assignee, Map<String, Object> inputParams) {
        try {
            String key = variable.optString("value");
            if ("static".equalsIgnoreCase(assignee.optString("type")) || "other".equalsIgnoreCase(assignee.optString("type")))
                inputParams.put(key, assignee.opt("value"));
            else
                inputParams.put(key, CommonUtils.getChildMapData(inputParams, assignee.optString("value")));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Matched against eFlowType after upper-casing, so the database may store lower-case names.
     */
    enum FlowType {
        QUERY, NOTIFY_EMAIL, PUSH_NOTIFICATION_1, PUSHNOTIFY, FUNCTION, CONDITION, FINISH, STARTLOOP, ENDLOOP, RAC, BREAK, CONTINUE, VARIABLE
    }

    /**
     * The values iterate_type may take, again matched after upper-casing.
     */
    enum IterationType {
        ARRAY, NUMBER, CUSTOM
    }

    /**
     * Upper-casing uses a fixed US locale so that step names map to the constants whatever the
     * device locale is; in a Turkish locale, for example, "i" would not upper-case to "I".
     */
    private Locale mLocale = Locale.US;

    /**
     * One execution of a service. It keeps its own copies of the arguments, while getDataFromDB
     * writes them into the outer fields again when it runs.
     */
    private class ExecuteLocalWs {

        private String datasourceUrl, remoteApibaseUrl;
        private Map<String, Object> mapInputParams;
        private DBManager db;
        LocalApiParams apiParams;
        /**
         * Set by getDbResponse when getDataFromDB returned null, and read by processResult.
         */
        private boolean isMissingConfiguration;
        /**
         * The listener for this execution alone. processResult reports to it, not to the outer
         * field, which a later call may already have replaced.
         */
        private ILocalWsListner listener;

        /**
         * The listener is also written into the outer field; this execution's own answer goes to its
         * own listener.
         */
        public ExecuteLocalWs(final String datasourceUrl, Map<String, Object> mapInputParams, DBManager db, ILocalWsListner localWsListner, String remoteApiBaseUrl, LocalApiParams apiParams) {

            this.listener = localWsListner;
            this.datasourceUrl = datasourceUrl;
            this.remoteApibaseUrl = remoteApiBaseUrl;
            this.mapInputParams = mapInputParams;
            LocalWS.this.localWsListner = localWsListner;
            this.db = db;
            this.apiParams = apiParams;
        }

        public void executeAsync() {
            new Executor().execute();
        }

        public DBResponse executeSync() {
            return getDbResponse();
        }

        /**
         * doInBackground runs the whole flow off the main thread, and onPostExecute hands the
         * result over on the main thread.
         */
        class Executor extends AsyncTask<Void, Void, DBResponse> {

            @Override
            protected DBResponse doInBackground(Void... params) {

                return getDbResponse();
            }

            @Override
            protected void onPostExecute(DBResponse dbResponse) {
                processResult(dbResponse);
            }
        }

        /**
         * Wraps the result map in a one-item list, which holds null when the configuration is
         * missing, and also keeps the list's JSON text from Gson, logged under the service URL.
         */
        private DBResponse getDbResponse() {
            DBResponse dbResponse = new DBResponse();
            ArrayList<Object> listResponseData = new ArrayList<>();
            // The outer listener field is passed in here; getDataFromDB only stores it.
            Map<String, Object> mapData = getDataFromDB(datasourceUrl, mapInputParams, db, localWsListner, remoteApibaseUrl);
            isMissingConfiguration = mapData == null;
            listResponseData.add(mapData);
            dbResponse.listData = listResponseData;
            try {
                // If Gson fails, the catch leaves response null but listData is still set.
                JsonArray jArray = new Gson().toJsonTree(listResponseData).getAsJsonArray();
                if (jArray != null) {
                    dbResponse.response = jArray.toString();
                    LOGHB.e(datasourceUrl, "" + jArray.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return dbResponse;
        }

        private void processResult(DBResponse dbResponse) {
            // Missing configuration stops here only when the error dialog was actually shown: the
            // call's own dialog is then hidden and the listener is not called. Otherwise the
            // listener receives the result, even a list holding null.
            if (isMissingConfiguration && HiddenConditionUtils.showConfigurationErrorDialog(activity, "SQLite Database Error", "Please check SQLite from backend configuration.SQLite database table configuration not found for the downloaded application.Sync the SQLite database & API from backend")) {

                try {
                    // The params are looked up by URL, so a later call with the same URL may have
                    // replaced this call's entry.
                    LocalApiParams localApiParams = mapApiParams.get(datasourceUrl);
                    localApiParams.hideDialog();
                } catch (Exception e) {
                    LOGHB.e("LocalWS#onPostExecute", e.getMessage());
                }
            } else {
                if (listener != null) {
                    listener.onLocalWsCallback(apiParams.strDataSourceKey, datasourceUrl, dbResponse.listData, dbResponse.response, apiParams.clsControlWidget, apiParams.actionEvents, apiParams);
                }
            }
        }
    }

    /**
     * Receives the result of an asynchronous run on the main thread, together with the key,
     * control, event and params the call was made with.
     */
    public interface ILocalWsListner {
        public void onLocalWsCallback(String strDataSourceKey, String datasourceUrl, ArrayList<Object> listData, String response, CITControl clsControlWidget, ConfigTags.CONTROL_EVENTS eventAction, LocalApiParams apiParams);
    }

    /**
     * listData is a one-item list holding the result map, and response is that list as JSON text.
     */
    public class DBResponse {
        public ArrayList listData;
        public String response;
    }

}
