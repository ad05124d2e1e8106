/*
 * Builds SQLite statements from JSON query settings and a map of input values, runs them through
 * the DBManager, and returns the results as a list of row maps. It also evaluates conditions in
 * memory against those inputs. executeQueryBySettings reads the "query", "query_tables" and
 * "query_fields" objects. It then takes either a custom statement or a SELECT, UPDATE, DELETE or
 * INSERT and hands it to a builder that appends clauses in SQL order. Except for insert values,
 * which are resolved inline into ContentValues, placeholders {%REQUEST.key%} and %REQUEST.key%
 * become ? markers. Their values are pushed onto queryArgs in the same left-to-right order they
 * appear in the text. queryArgs, the three JSON objects and mapSetting are instance state reset by
 * each executeQueryBySettings call, so an instance serves one query at a time;
 * validateAllConditions, processingConditions and isValidateCondition form a separate path that
 * compares operand strings without touching the database.
 */
package com.teldavo.localdbutils;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.torririo.livepreviw.FileUtils;
import com.teldavo.apicall.model.FileDetail;
import com.teldavo.lib.database.DBManager;
import com.teldavo.lib.database.DataResponseModel;
import com.teldavo.mediapicker.FileDataPost;
import com.teldavo.navigation.CITActivity;
import com.teldavo.phoneutils.FileUtility;
import com.hiddenbrains.lib.config.exception.LOGHB;
import com.hiddenbrains.lib.parsing.HBJSONParser;
import com.hiddenbrains.lib.utils.common.CommonUtils;
import com.hiddenbrains.lib.utils.common.ConfigTags;
import com.hiddenbrains.lib.utils.common.DeviceInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HBQueryHandler {
     /**
      * Log tag for the statements this class prints; QUERY_RESULT_TAG is this text followed by
      * "_OUTPUT".
      */
     final String QUERY_TAG = "QueryHandler";
     final String QUERY_RESULT_TAG = QUERY_TAG + "_OUTPUT";
     /**
      * Opening of the braced placeholder form {%REQUEST.key%}; processVariables checks for it to
      * choose getQuery over getQueryWithoutBraces.
      */
     static final String REQUEST_KEY = "{%REQUEST";
     /**
      * Zero-width lookbehind and lookahead, so String.split on it cuts around each of - + * ^ /
      * and keeps the operator as its own piece: "a+b" splits into a, +, b.
      */
     private final String OPERATOR_REGEX = "(?<=[-+*^/])|(?=[-+*^/])";
    /**
     * Used for the external cache directory and for DeviceInfo lookups in getOperands.
     */
    Context mContext;
    private DBManager db;
    /**
     * Fixed to Locale.US so upper-casing query_type, operand types and operator names gives the
     * enum constant names on any device; a Turkish default locale would turn "insert" into text
     * with a dotted capital I, and valueOf would fail.
     */
    private Locale mLocale;

    /**
     * Settings objects of the current executeQueryBySettings call; each call overwrites them, and
     * optJSONObject leaves a field null when its key is absent.
     */
    private JSONObject jsonQuery, jsonQueryTables, jsonQueryFields;
    /**
     * Caller-owned map that getLimitString writes paging results into: count, curr_page, prev_page
     * and next_page.
     */
    private LinkedHashMap<String, Object> mapSetting;
    /**
     * Directory path ending in a separator, where getParameterValue writes copies of FileDetail
     * inputs.
     */
    private String cachedirPath;
    /** The values bound to the ?s of the statement being built, in order; the select fields' come first. */
    private ArrayList<String> queryArgs;
    /**
     * How many entries of queryArgs came from placeholders in the select list; getLimitString
     * skips that many because its COUNT query replaces the select list.
     */
    private int selectFieldArgCount;

    /**
     * Keeps the context and database manager and resolves the external cache path once, so the
     * context must be usable at construction time.
     */
    public HBQueryHandler(Context context, DBManager db) {
        super();
        this.db = db;
        this.mLocale = Locale.US;
        this.mContext = context;
        cachedirPath = mContext.getExternalCacheDir() + File.separator;
    }

    /**
     * Shared across all instances; getOperatorMap fills it and hands out this same map.
     */
    private static HashMap<String, String> mapOperator = new HashMap<String, String>();

    /**
     * Fills the static map on every call, then returns it. Short codes such as eq, gt or li and
     * the SQL symbols themselves both act as keys, so "ge" and ">=" look up the same ">=".
     * Existing keys are overwritten with the same values, so each call restores these entries even
     * if a caller changed them.
     */
    public static HashMap getOperatorMap() {
        if (mapOperator == null)
            mapOperator = new HashMap<String, String>();
        mapOperator.put("eq", "=");
        mapOperator.put("=", "=");

        mapOperator.put("gt", ">");
        mapOperator.put(">", ">");
        mapOperator.put("ge", ">=");
        mapOperator.put(">=", ">=");

        mapOperator.put("lt", "<");
        mapOperator.put("<", "<");
        mapOperator.put("le", "<=");
        mapOperator.put("<=", "<=");

        mapOperator.put("ne", "!=");
        mapOperator.put("!=", "!=");

        mapOperator.put("li", "like");
        mapOperator.put("like", "like");

        mapOperator.put("lis", "LIKE %s%");
        mapOperator.put("LIKE %s%", "LIKE %s%");
        mapOperator.put("bw", "LIKE %s%");
        mapOperator.put("LIKE %s%", "LIKE %s%");

        mapOperator.put("LIE", "LIKE %%s");
        mapOperator.put("LIKE %%s", "LIKE %%s");
        mapOperator.put("ew", "LIKE %%s");
        mapOperator.put("LIKE_BOTH", "LIKE %%s");

        return mapOperator;
    }

    /**
     * Entry point: runs one query described by jsonQuerySettings. SELECT and custom queries return
     * their rows as maps; UPDATE and DELETE return a one-map list carrying success, message and
     * count, and INSERT returns a map with the new row id. Any exception, an unknown query_type,
     * settings without a query object, or a write without table_name ends in a null return.
     * mapSetting receives paging values when the SELECT is paged.
     */
    public ArrayList<Object> executeQueryBySettings(Map<String, Object> mapInputParams, JSONObject jsonQuerySettings, LinkedHashMap<String, Object> mapSetting) {
        try {
            this.mapSetting = mapSetting;
            // A fresh argument list per call: every builder below appends to this field, and the
            // array passed to the database must hold exactly the values for this statement's ?
            // markers, in order.
            this.queryArgs = new ArrayList<String>();
            if (jsonQuerySettings != null) {
                jsonQuery = jsonQuerySettings.optJSONObject("query");
                jsonQueryTables = jsonQuerySettings.optJSONObject("query_tables");
                jsonQueryFields = jsonQuerySettings.optJSONObject("query_fields");
                // A Custom main_type takes precedence over query_type; its custom_query text is
                // used whole, with only its placeholders resolved.
                if (jsonQuery != null && "Custom".equalsIgnoreCase(jsonQuery.optString("main_type"))) {
                    try {
                        String[] strSelectSplit = getCustomQuery(jsonQuery, mapInputParams);
                        LOGHB.i(QUERY_TAG, "Custom Query >>"
                                + strSelectSplit[0]);
                        if (strSelectSplit[0] != null) {
                            // rawQuery receives the bound values collected while custom_query was
                            // resolved; a null response makes the method return null.
                            DataResponseModel clsDataResponseModel = db.rawQuery(strSelectSplit[0], queryArgs.toArray(new String[0]));
                            if (clsDataResponseModel == null)
                                return null;
                            ArrayList<Object> arrayResult = clsDataResponseModel.getData();
                            // Row printing is only for logging and happens only for text
                            // containing "select"; a row that is not a LinkedHashMap is skipped by
                            // the empty catch.
                            if (LOGHB.ENABLE_LOG) {
                                if (strSelectSplit[0].toLowerCase(Locale.US).contains("select")) {
                                    if (arrayResult != null && !arrayResult.isEmpty()) {
                                        for (Object map : arrayResult) {
                                            try {
                                                LinkedHashMap<String, Object> mapS = (LinkedHashMap<String, Object>) map;
                                                CommonUtils.printMap("QUERY_OUTPUT", mapS);
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                }
                            }
                            // With max_rec "1", the first row gets success "1" merged in; an empty
                            // result instead gets a single map holding only success "0". The
                            // custom text is not given a LIMIT, so two matching rows still come
                            // back as two maps, and only the first carries the flag.
                            if ("1".equalsIgnoreCase(jsonQuery.optString("max_rec"))) {
                                if (arrayResult != null) {
                                    int size = arrayResult.size();
                                    LinkedHashMap<String, Object> mapResultFirst = new LinkedHashMap<String, Object>();
                                    if (size > 0) {
                                        mapResultFirst = getSettingsMap(true, "Record found!", (LinkedHashMap<String, Object>) arrayResult.get(0));
                                        arrayResult.set(0, mapResultFirst);
                                        return arrayResult;
                                    } else {
                                        // Empty result: the list returned holds just this flag
                                        // map, so callers can test success on element 0 in both
                                        // cases.
                                        mapResultFirst = getSettingsMap(false, "Record not found!", mapResultFirst);
                                        arrayResult.add(mapResultFirst);
                                    }
                                }
                            }
                            return arrayResult;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (jsonQuery != null && jsonQuery.has("query_type")) {
                    // query_type is upper-cased into a QueryType constant; a value outside SELECT,
                    // UPDATE, DELETE and INSERT makes valueOf throw IllegalArgumentException,
                    // which the outer catch turns into null.
                    QueryType eQueryType = QueryType.valueOf(String.valueOf(jsonQuery.optString("query_type")).toUpperCase(mLocale));
                    //for select
                    switch (eQueryType) {
                        case SELECT: {
                            // Three parts: "SELECT ", the select list, and everything from FROM
                            // on. They are kept apart so getLimitString can swap the middle part
                            // for COUNT(*).
                            String[] queryParts = getSelectQueryFromSettings(mapInputParams, jsonQuery, jsonQueryTables, jsonQueryFields);

                            String query = queryParts[0] + queryParts[1] + queryParts[2];

                            LOGHB.i(QUERY_TAG, "Select >>" + query);

                            // Paging runs only when both paging and rec_limit hold non-empty text;
                            // the LIMIT text it returns holds plain numbers and no ? marker, so
                            // queryArgs stays in step.
                            if (jsonQuery.has("paging") && jsonQuery.has("rec_limit") && !TextUtils.isEmpty(jsonQuery.optString("paging")) && !TextUtils.isEmpty(jsonQuery.optString("rec_limit"))) {
                                String limitQueryPart = getLimitString(queryParts, mapInputParams, jsonQuery);
                                if (!TextUtils.isEmpty(limitQueryPart))
                                    query = query + " " + limitQueryPart;
                            }
                            // All collected arguments, select-list ones first, go with the final
                            // statement; the limit text comes after every placeholder and needs
                            // none.
                            ArrayList<Object> arrayResult = db.getAllData(query, queryArgs.toArray(new String[0])).getData();
                            if (LOGHB.ENABLE_LOG) {
                                if (arrayResult != null && !arrayResult.isEmpty()) {
                                    for (Object map : arrayResult) {
                                        try {
                                            LinkedHashMap<String, Object> mapS = (LinkedHashMap<String, Object>) map;
                                            CommonUtils.printMap("QUERY_OUTPUT", mapS);
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            }

                            // Same max_rec "1" handling as the custom branch: success "1" merged
                            // into the first row, or a lone success "0" map when nothing matched.
                            if ("1".equalsIgnoreCase(jsonQuery.optString("max_rec"))) {
                                if (arrayResult != null) {
                                    int size = arrayResult.size();
                                    LinkedHashMap<String, Object> mapResultFirst = new LinkedHashMap<String, Object>();
                                    if (size > 0) {
                                        mapResultFirst = getSettingsMap(true, "Record found!", (LinkedHashMap<String, Object>) arrayResult.get(0));
                                        arrayResult.set(0, mapResultFirst);
                                    } else {
                                        mapResultFirst = getSettingsMap(false, "Record not found!", mapResultFirst);
                                        arrayResult.add(mapResultFirst);
                                    }
                                    return arrayResult;
                                }
                            }
                            return arrayResult;
                        }

                        //Update
                        case UPDATE:
                            // Writes need a non-null table_name; without one the switch breaks out
                            // and the method returns null.
                            if (jsonQueryTables != null && jsonQueryTables.has("table_name") && !jsonQueryTables.isNull("table_name")) {
                                String updateQuery = getUpdateQueryFromSettings(mapInputParams, jsonQuery, jsonQueryTables, jsonQueryFields);
                                LOGHB.i(QUERY_TAG,"Update >>" + updateQuery);
                                // updateRecord gets the SET values, then the where values, then
                                // the extra_condition values, in text order; a response whose
                                // success is "1" counts as done.
                                DataResponseModel clsDataResponseModel = db.updateRecord(updateQuery, queryArgs.toArray(new String[0]));
                                if (clsDataResponseModel != null && "1".equalsIgnoreCase(clsDataResponseModel.getSuccess())) {
                                    return getSuccessOrErrorArrayWithMessage(true, "Records inserted successfully.");
                                } else {
                                    // The failure message comes from the database response when it
                                    // has one, otherwise from a fixed text.
                                    return getSuccessOrErrorArrayWithMessage(false, clsDataResponseModel == null || TextUtils.isEmpty(clsDataResponseModel.getMessage()) ? "Error on updating record" : clsDataResponseModel.getMessage());
                                }
                            }
                            break;

                        case DELETE:
                            if (jsonQueryTables != null && jsonQueryTables.has("table_name") && !jsonQueryTables.isNull("table_name")) {
                                String deleteQuery = getDeleteQueryFromSettings(mapInputParams, jsonQuery, jsonQueryTables, jsonQueryFields);
                                LOGHB.i(QUERY_TAG,"Delete >>" + deleteQuery);
                                // DELETE goes through rawQuery with the arguments bound by the
                                // relation, where and extra_condition parts; the same success "1"
                                // test decides the answer.
                                DataResponseModel clsDataResponseModel = db.rawQuery(deleteQuery, queryArgs.toArray(new String[0]));
                                if (clsDataResponseModel != null && "1".equalsIgnoreCase(clsDataResponseModel.getSuccess())) {
                                    return getSuccessOrErrorArrayWithMessage(true, "Records deleted successfully.");
                                } else {
                                    return getSuccessOrErrorArrayWithMessage(false, clsDataResponseModel == null || TextUtils.isEmpty(clsDataResponseModel.getMessage()) ? "No records deleted." : clsDataResponseModel.getMessage());
                                }
                            }
                            break;
                        case INSERT:
                            if (jsonQueryTables != null && jsonQueryTables.has("table_name") && !jsonQueryTables.isNull("table_name")) {
                                // A non-empty batch_looping_key names where in the inputs the list
                                // of rows to insert lives; an empty key means one row built from
                                // mapInputParams alone.
                                String batchOpertaionKey = null;
                                DataResponseModel clsDataResponseModel = null;
                                try {
                                    batchOpertaionKey = jsonQuery.optString("batch_looping_key");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (!TextUtils.isEmpty(batchOpertaionKey)) {
                                    try {
                                        ArrayList<Object> inputs = new ArrayList<Object>();
                                        CommonUtils cUtils = new CommonUtils();
                                        Class cls = LinkedHashMap.class;
                                        // The value getChildMapData finds for the key is handled
                                        // in one of three ways. A single map becomes a one-row
                                        // batch, a list is used as is, and text is handed to
                                        // HBJSONParser.parseData, whose result becomes the rows.
                                        // Any other value leaves inputs empty.
                                        Object mapObj = cUtils.getChildMapData(mapInputParams, batchOpertaionKey);
                                        if (cls.isInstance(mapObj)) {
                                            inputs.add(mapObj);
                                        } else if (ArrayList.class.isInstance(mapObj)) {
                                            inputs = (ArrayList<Object>) mapObj;
                                        } else if (String.class.isInstance(mapObj)) {
                                            try {
                                                String data = String.valueOf(mapObj);
                                                HBJSONParser hbjsonParser = new HBJSONParser();
                                                // A parse failure is swallowed and leaves inputs as
                                                // the empty list.
                                                inputs = hbjsonParser.parseData(data);
                                            } catch (Exception e) {
                                            }
                                        }
                                        // The column list and the ? markers in stmQuery both
                                        // follow insert_field order, and both are handed to
                                        // insertBatchData together.
                                        ArrayList<String> columns = getColumnsFromSettings(jsonQueryFields);
                                        String stmQuery = getInsertBatchQueryFromSettings(columns, jsonQueryTables.optString("table_name"));

                                        SQLiteStatement statement = db.getStatement(stmQuery);
                                        List<ContentValues> contentvalues = new ArrayList<ContentValues>();
                                        LinkedHashMap<String, Object> dicInput = null;
                                        // Each row starts from a copy of mapInputParams and is
                                        // then overlaid with the row's own keys, so a row value
                                        // wins over a shared input of the same name. For example,
                                        // inputs {user_id=7} and row {user_id=9, qty=2} resolve
                                        // with user_id 9.
                                        for (Object object : inputs) {
                                            dicInput = new LinkedHashMap<String, Object>();
                                            dicInput.putAll(mapInputParams);
                                            dicInput.putAll((LinkedHashMap<String, Object>) object);
                                            ContentValues values = getInsertQueryFromSettings(dicInput, jsonQuery, jsonQueryTables, jsonQueryFields);
                                            contentvalues.add(values);
                                        }
                                        // All rows are sent in one call; any exception before this
                                        // point leaves clsDataResponseModel null, and the insert
                                        // is reported as failed.
                                        clsDataResponseModel = db.insertBatchData(jsonQueryTables.getString("table_name"), columns, statement, contentvalues);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    String tableName = jsonQueryTables.getString("table_name");
                                    LOGHB.i(QUERY_TAG,"Insert >>" + tableName);
                                    // Single insert: values are resolved straight from
                                    // mapInputParams into ContentValues, so no ? arguments are
                                    // collected for it.
                                    clsDataResponseModel = db.insertData(tableName, getInsertQueryFromSettings(mapInputParams, jsonQuery, jsonQueryTables, jsonQueryFields));
                                }

                                // On success the answer is a fresh map with success, message and,
                                // under result_field_param, the id SQLite reports for the most
                                // recent insert. getString throws when result_field_param is
                                // absent, and the outer catch turns that into null.
                                if (clsDataResponseModel != null && clsDataResponseModel.getSuccess().equalsIgnoreCase("1")) {
                                    LinkedHashMap<String, Object> mapInserHashMap = getLastInsertedRecordID(jsonQuery.getString("result_field_param"), "Records inserted successfully.");
                                    ArrayList<Object> arrayResult = new ArrayList<Object>();
                                    arrayResult.add(mapInserHashMap);
                                    return arrayResult;
                                } else {
                                    // Any insert failure, including a failed batch, gives this one
                                    // fixed message.
                                    ArrayList<Object> listErrorResult = getSuccessOrErrorArrayWithMessage(false, "No Records Found.");
                                    return listErrorResult;
                                }

                            }
                            break;
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after a caught exception or a branch with nothing to return.
        return null;
    }

    /**
     * Puts only a "success" entry, "1" or "0", into the given map (creating the map when null) and
     * returns that same map, so the first result row is changed in place.
     */
    private LinkedHashMap<String, Object> getSettingsMap(boolean success, String message, LinkedHashMap<String, Object> mapFirstData) {
        if (mapFirstData == null)
            mapFirstData = new LinkedHashMap<String, Object>();
        mapFirstData.put("success", success ? "1" : "0");
        return mapFirstData;
    }

    /**
     * Builds DELETE FROM table, followed by the relation text, the where conditions resolved on
     * field_name, and extra_condition. Each placeholder is bound into queryArgs in that order.
     * Exceptions are printed and the text built so far is returned.
     */
    private String getDeleteQueryFromSettings(Map<String, Object> mapInputParams, JSONObject jsonQuery, JSONObject jsonQueryTables, JSONObject jsonQueryFields) {
        StringBuilder sb = new StringBuilder();
        try {
            sb.append("DELETE FROM ");
            sb.append(jsonQueryTables.getString("table_name"));
             /*relation tables */

            if (jsonQueryTables.has("relation_tables") && !jsonQueryTables.isNull("relation_tables")) {
                Object objRelationTable = jsonQueryTables.get("relation_tables");
                if (objRelationTable != null) {
                    if (JSONArray.class.isInstance(objRelationTable)) {
                        // Relation text is appended straight after the table name; for a NORMAL
                        // join it starts with a space because the join type is empty.
                        String extraParam = addRelations((JSONArray) objRelationTable, mapInputParams);
                        if (!TextUtils.isEmpty(extraParam))
                            sb.append(extraParam);
                    }
                }
            }
            String whereAndOrCondition = jsonQuery.optString("where_operator");
            // isUpdate true makes each where entry use field_name rather than display_in_query as
            // its column.
            String strWhere = addWhereConditions(jsonQueryFields != null && jsonQueryFields.has("where_field") ? jsonQueryFields.getJSONArray("where_field") : null, mapInputParams, true, whereAndOrCondition);
            if (!TextUtils.isEmpty(strWhere)) {
                sb.append(strWhere);
            }

            if (jsonQuery != null && !TextUtils.isEmpty(jsonQuery.optString("extra_condition"))) {
                // extra_condition is joined with AND to existing where text, or opens the WHERE
                // clause when there is none.
                sb.append(TextUtils.isEmpty(strWhere) ? " WHERE " : " AND ");
                sb.append(getQuery(jsonQuery.getString("extra_condition"), mapInputParams, queryArgs));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Builds UPDATE table SET col = value, ... followed by the where conditions and
     * extra_condition. Each value template is first resolved inline to decide quoting, then
     * resolved again with queryArgs so its placeholders become ? markers. An empty update_field
     * array returns an empty string; a JSON error returns the text built so far.
     */
    private String getUpdateQueryFromSettings(Map<String, Object> mapInputParams, JSONObject jsonQuery, JSONObject jsonQueryTables, JSONObject jsonQueryFields) {
        StringBuilder sb = new StringBuilder();
        sb.append("UPDATE ");
        try {
            sb.append(jsonQueryTables.getString("table_name"));
            sb.append(" SET ");
            JSONArray listSelectFields = jsonQueryFields.getJSONArray("update_field");
            if (listSelectFields != null && listSelectFields.length() > 0) {
                int length = listSelectFields.length();
                JSONObject jsonSelect = null;
                for (int i = 0; i < length; i++) {
                    sb.append(" ");
                    jsonSelect = listSelectFields.getJSONObject(i);
                    // field_code names the value looked up for this field, and an empty field_code
                    // falls back to display_in_query. getString throws when field_code is missing,
                    // which ends the build.
                    String field_code = "";
                    if (!TextUtils.isEmpty(jsonSelect.getString("field_code")))
                        field_code = jsonSelect.getString("field_code");
                    else
                        field_code = jsonSelect.getString("display_in_query");

                    String valueTemplate = jsonSelect.optString("value");
                    // Inline resolution, with no arguments added, used only for the tests below.
                    String value = processVariables(valueTemplate, mapInputParams, field_code);
                    boolean needQuote = true;
                    // isDefaultFunctions true means the resolved value is a SQL function call or
                    // already quoted, so it goes in without added quotes.
                    if (!isDefaultFunctions(valueTemplate, value)) {
                        needQuote = true;
                    } else {
                        needQuote = false;
                    }
                    // An sql_entry flag forces the raw template into the statement without quotes.
                    boolean sqlEntry = CommonUtils.getBooleanValue(jsonSelect.optString("sql_entry", ""));
                    if (sqlEntry)
                        needQuote = false;

                    sb.append(jsonSelect.getString("field_name"));
                    sb.append(" = ");
                    String separator = "";
                    if (i < ((length - 1))) {
                        separator = ",";
                    }
                    // Arithmetic on the column itself stays unquoted. For example, field_code qty
                    // with template "qty + {%REQUEST.add%}" resolves to "qty + 5", which contains
                    // both qty and +, so it is written as "qty + ?" with 5 bound.
                    if (value.contains(field_code) && (value.contains("+") || value.contains("-") || value.contains("/") || value.contains("^"))) {
                        sb.append(processVariables(valueTemplate, mapInputParams, field_code, queryArgs));
                    } else if (needQuote) {
                        // Quoted branch: getQueryValue wraps "{%REQUEST.name%}" as
                        // "'{%REQUEST.name%}'", and replacePlaceholder turns that whole literal
                        // into a bare ?, so the value is bound rather than pasted.
                        sb.append(processVariables(getQueryValue(valueTemplate), mapInputParams, field_code, queryArgs));
                    } else {
                        sb.append(processVariables(valueTemplate, mapInputParams, field_code, queryArgs));
                    }
                    sb.append(separator);
                }
                // Drops the final character when the trimmed text ends with a comma, so no comma
                // sits before the WHERE clause.
                if (!CITActivity.isEmpty(sb) && sb.toString().trim().endsWith(",")) {
                    sb = new StringBuilder(sb.substring(0, sb.toString().length() - 1));
                }

                JSONArray jsonWhere = jsonQueryFields.optJSONArray("where_field");
                String whereAndOrCondition = jsonQuery.optString("where_operator");
                // Where conditions come after every SET value, matching the order in which their
                // arguments were added.
                String where = addWhereConditions(jsonWhere, mapInputParams, true, whereAndOrCondition);
                if (!TextUtils.isEmpty(where)) {
                    sb.append(" ");
                    sb.append(where);
                }

                // extra_condition is bound after the where arguments and is either joined with AND
                // or opens the WHERE clause.
                if (jsonQuery != null && jsonQuery.has("extra_condition") && !jsonQuery.isNull("extra_condition") && !TextUtils.isEmpty(jsonQuery.getString("extra_condition"))) {
                    String extraCondition = getQuery(jsonQuery.getString("extra_condition"), mapInputParams, queryArgs);
                    sb.append(TextUtils.isEmpty(where) ? new StringBuilder().append(" WHERE ").append(extraCondition).toString() : new StringBuilder().append(" AND ").append(extraCondition).toString());
                }
            } else {
                // With no fields to set, no statement text is built.
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Wraps text in single quotes unless it already starts with a single or double quote: abc
     * gives 'abc', 'abc' stays as is, and empty or null text gives two double-quote characters.
     */
    public String getQueryValue(String value) {
        if (!TextUtils.isEmpty(value)) {
            if (!value.startsWith("'") && !value.startsWith("\"")) {
                value = "'" + value + "'";
            }
        } else {
            value = "\"\"";
        }
        return value;
    }

    /**
     * Builds the success answer for an insert: success "1", the message, and, when a key is given,
     * the rowid read back with SELECT last_insert_rowid(). SQLite reports that rowid for the
     * latest insert on the same connection.
     */
    private LinkedHashMap<String, Object> getLastInsertedRecordID(String strResultParameterKey, String message) {
        LinkedHashMap<String, Object> mapResult = new LinkedHashMap<String, Object>();
        try {
            // The expression itself names the result column, which is why the row map is read
            // under "last_insert_rowid()".
            DataResponseModel response = db.getAllData(" SELECT last_insert_rowid() ");
            ArrayList<Object> arrayResult = response.getData();
            mapResult.put("success", "1");
            mapResult.put("message", message);
            if (!TextUtils.isEmpty(strResultParameterKey)) {
                // A row holding last_insert_rowid() fills the key with the id, while no row at all
                // fills it with empty text; a row without that column leaves the key out.
                if (arrayResult != null && !arrayResult.isEmpty() && arrayResult.size() > 0) {
                    LinkedHashMap<String, Object> mapSettings = (LinkedHashMap<String, Object>) arrayResult.get(0);
                    if (mapSettings != null && mapSettings.containsKey("last_insert_rowid()")) {
                        mapResult.put(strResultParameterKey, String.valueOf(mapSettings.get("last_insert_rowid()")));
                    }
                } else
                    mapResult.put(strResultParameterKey, "");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapResult;
    }

    /**
     * Builds a one-map list with message, success "1" or "0", and a count fixed at "1": the shape
     * callers get for UPDATE, DELETE and failed INSERT.
     */
    private ArrayList<Object> getSuccessOrErrorArrayWithMessage(boolean success, String message) {
        LinkedHashMap<String, Object> mapError = new LinkedHashMap<String, Object>();
        mapError.put("message", message);
        mapError.put("success", success ? "1" : "0");
        mapError.put("count", "1");
        ArrayList<Object> listErrorResult = new ArrayList<Object>();
        listErrorResult.add(mapError);
        return listErrorResult;
    }

    /**
     * Turns each insert_field entry into a column value: the column is display_in_query, and the
     * value is the value template resolved inline against mapInputParams. ContentValues binds
     * these itself, so no quoting or ? markers are needed here. A JSON error stops the loop and
     * returns the values put so far.
     */
    private ContentValues getInsertQueryFromSettings(Map<String, Object> mapInputParams, JSONObject jsonQuery, JSONObject jsonQueryTables, JSONObject jsonQueryFields) {
        ContentValues insertContentValues  = new ContentValues();
        try {
            JSONArray listSelectFields = jsonQueryFields.getJSONArray("insert_field");
            if (listSelectFields != null && listSelectFields.length() > 0) {
                int length = listSelectFields.length();
                JSONObject jsonInsertFields = null;
                for (int i = 0; i < length; i++) {
                    jsonInsertFields = listSelectFields.getJSONObject(i);
                    String fieldCode = !TextUtils.isEmpty(jsonInsertFields.optString("field_code")) ? jsonInsertFields.optString("field_code") : jsonInsertFields.optString("display_in_query");
                    // A braced placeholder with no input key resolves to empty text, while an
                    // unbraced %REQUEST.key% with no key stays as literal text.
                    String strVal = processVariables(jsonInsertFields.getString("value"), mapInputParams, fieldCode);

                    String column = jsonInsertFields.getString("display_in_query");
                    if (TextUtils.isEmpty(strVal))
                        strVal = "";
                    // A later entry with the same column replaces the earlier value.
                    insertContentValues.put(column, strVal);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return insertContentValues;
    }

    /**
     * Collects display_in_query of each insert_field entry in array order, the same order
     * getInsertQueryFromSettings walks; an error returns the columns read so far.
     */
    private ArrayList<String> getColumnsFromSettings(JSONObject jsonQueryFields) {
        ArrayList<String> columns = new ArrayList<String>();
        try {
            JSONArray listSelectFields = jsonQueryFields.getJSONArray("insert_field");
            if (listSelectFields != null && listSelectFields.length() > 0) {
                int length = listSelectFields.length();
                JSONObject jsonInsertFields = null;
                String column;
                for (int i = 0; i < length; i++) {
                    jsonInsertFields = listSelectFields.getJSONObject(i);

                    column = jsonInsertFields.optString("display_in_query");
                    columns.add(column);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return columns;
    }

    /**
     * Builds a positional insert: columns [name, qty] and table items give "INSERT INTO
     * items(name,qty) VALUES (?,?)". With no columns, the text stops after the opening
     * parenthesis.
     */
    private String getInsertBatchQueryFromSettings(ArrayList<String> columns, String tableName) {
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO " + tableName);
        String col;
        sb.append("(");
        StringBuilder queryString = new StringBuilder();
        if (columns != null && columns.size() > 0) {
            try {
                int length = columns.size();
                for (int i = 0; i < length; i++) {
                    col = columns.get(i);
                    if (i == 0) {
                        sb.append(col);
                        queryString.append("?");
                    } else {
                        sb.append("," + col);
                        queryString.append(",?");
                    }
                }
                sb.append(")");
                sb.append(" VALUES (" + queryString.toString() + ")");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }


    /**
     * For a Custom main_type, returns the resolved custom_query as part 0 with two empty parts and
     * binds its placeholders into queryArgs; otherwise returns null.
     */
    private String[] getCustomQuery(JSONObject jsonQuery, Map<String, Object> mapInputParams) {
        if ("Custom".equalsIgnoreCase(jsonQuery.optString("main_type"))) {
            return new String[]{processVariables(jsonQuery.optString("custom_query"), mapInputParams, "", queryArgs), "", ""};
        }
        return null;
    }

    /**
     * Builds the three SELECT parts. Placeholders in the select list are bound first, then those
     * in FROM and later clauses, so queryArgs follows the order of the text. An exception leaves
     * the unfilled parts null.
     */
    private String[] getSelectQueryFromSettings(Map<String, Object> mapInputParams, JSONObject jsonQuery, JSONObject jsonQueryTables, JSONObject jsonQueryFields) {
        String[] strSelectSplit = new String[3];
        StringBuilder sb = new StringBuilder();
        StringBuilder sbFieldSelector = new StringBuilder();
        strSelectSplit[0] = "SELECT ";
        try {
            // Custom settings bypass the field list entirely.
            String[] strTemp = getCustomQuery(jsonQuery, mapInputParams);
            if (strTemp != null)
                return strTemp;
            JSONArray listSelectFields = jsonQueryFields.optJSONArray("select_field");
            if (listSelectFields != null && listSelectFields.length() > 0) {
                int length = listSelectFields.length();
                JSONObject jsonSelect;
                // Each entry adds " expr AS alias , ", where the alias is field_code or, if that
                // is empty, display_in_query. Entries u.name/name and COUNT(*)/total give " u.name
                // AS name ,  COUNT(*) AS total , ".
                for (int i = 0; i < length; i++) {
                    jsonSelect = listSelectFields.optJSONObject(i);
                    String fieldCode = "";
                    if (!TextUtils.isEmpty(jsonSelect.optString("field_code")))
                        fieldCode = jsonSelect.optString("field_code");
                    else
                        fieldCode = jsonSelect.optString("display_in_query");
                    sbFieldSelector.append(" ");
                    sbFieldSelector.append(jsonSelect.optString("display_in_query"));
                    sbFieldSelector.append(" AS ");
                    sbFieldSelector.append(fieldCode);
                    sbFieldSelector.append(" , ");
                }
                // Cuts the last two characters of the final " , ", which leaves one trailing
                // space: "... AS total ".
                sbFieldSelector = new StringBuilder(sbFieldSelector.substring(0, sbFieldSelector.length() - 2));
            } else {
                // No select_field entries selects every column.
                sbFieldSelector.append(" * ");
            }
            // Only braced placeholders are resolved in the select list, and they are bound in
            // order.
            strSelectSplit[1] = getQuery(sbFieldSelector.toString(), mapInputParams, queryArgs);
            // Recorded before any FROM or WHERE argument is added, so it marks where the
            // select-list arguments end.
            selectFieldArgCount = queryArgs.size();
            // Appends FROM, joins, where, grouping, ordering and any max_rec LIMIT, binding their
            // placeholders after the select list's.
            sb.append(addExtraParametersFromSettings(mapInputParams, jsonQuery, jsonQueryTables, jsonQueryFields));
            strSelectSplit[2] = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strSelectSplit;
    }

    /**
     * Runs a COUNT query over the same FROM part to size the result, then stores the total and
     * page numbers in mapSetting. It returns " LIMIT offset , count" text for the requested
     * page_index. It returns empty text when the count query gives no rows or anything throws,
     * such as a non-numeric rec_limit.
     */
    private String getLimitString(String[] strQueryList, Map<String, Object> mapInputParams, JSONObject jQueryObject) {
        String strQuery = "";
        try {
            if (strQueryList != null) {
               // The select list is replaced by COUNT(*), so its bound values are dropped with
               // subList from selectFieldArgCount; the remaining values match the markers in part
               // 2.
               DataResponseModel response = db.getAllData(strQueryList[0] + " COUNT(*) AS RECORD_COUNT " + strQueryList[2], queryArgs.subList(selectFieldArgCount, queryArgs.size()).toArray(new String[0]));
               ArrayList<Object> listData = response.getData();
                if (listData != null && !listData.isEmpty()) {
                    // Starts from the number of rows returned, then takes RECORD_COUNT from the
                    // first row instead when that column has text.
                    int totalRecordCount = listData.size(), recordLimit, currentPage, totalPages;
                    if (totalRecordCount > 0) {
                        LinkedHashMap<String, Object> mapCount = (LinkedHashMap<String, Object>) listData.get(0);
                        if (mapCount.containsKey("RECORD_COUNT") && !TextUtils.isEmpty(String.valueOf(mapCount.get("RECORD_COUNT")))) {
                            totalRecordCount = Integer.parseInt(String.valueOf(mapCount.get("RECORD_COUNT")));
                            mapSetting.put("count", String.valueOf(mapCount.get("RECORD_COUNT")));
                        }
                    }
                    recordLimit = Integer.parseInt(jQueryObject.getString("rec_limit"));
                    currentPage = 1;
                    // page_index defaults to 1; a negative value is read as 0, which is then
                    // treated like page 1.
                    if (mapInputParams.containsKey("page_index") && !TextUtils.isEmpty(String.valueOf(mapInputParams.get("page_index")))) {
                        if (Integer.parseInt(String.valueOf(mapInputParams.get("page_index"))) < 0)
                            currentPage = 0;
                        else
                            currentPage = Integer.parseInt(String.valueOf(mapInputParams.get("page_index")));
                    }

                    totalPages = getTotalPages(totalRecordCount, recordLimit);
                    // Offset for a 1-based page: page 3 with rec_limit 20 starts at 40.
                    int startIndex = (currentPage - 1) * recordLimit;
                    if (currentPage == 0 || currentPage == 1) {
                        startIndex = 0;
                        currentPage = 1;
                    }
                    // A page past the end still gets its LIMIT text, which selects no rows, but
                    // the paging keys are not written.
                    if (startIndex >= totalRecordCount) {
                        strQuery = " LIMIT " + startIndex + " , " + recordLimit;
                    } else {
                        // Example: 45 records at rec_limit 20 on page 3 give 3 total pages,
                        // curr_page 3, prev_page 2, next_page 0 and " LIMIT 40 , 20". Page 2 would
                        // give next_page 1.
                        mapSetting.put("curr_page", currentPage);
                        mapSetting.put("prev_page", (currentPage < 1) ? 0 : currentPage - 1);
                        int i = (currentPage >= totalPages) ? 0 : 1;
                        mapSetting.put("next_page", i);
                        strQuery = " LIMIT " + startIndex + " , " + recordLimit;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strQuery;
    }

    /**
     * Ceiling division with a floor of 1. For 45 records at 20 per page, 45/20 = 2, and since 40 <
     * 45 the result becomes 3. Zero records gives 1. A recordLimit of 0 throws
     * ArithmeticException.
     */
    public int getTotalPages(int totalRecords, int recordLimit) {
        int totalPage = totalRecords / recordLimit;
        if (recordLimit * totalPage < totalRecords)
            totalPage++;

        if (totalPage == 0) {
            totalPage = 1;
        }

        return totalPage;
    }

    /**
     * This method is used to add the extra parameters from the settings.
     */
    private String addExtraParametersFromSettings(Map<String, Object> mapInputParams, JSONObject jsonQuery, JSONObject jsonQueryTables, JSONObject jsonQueryFields) {
        // Clauses are appended in SQL order, and placeholders are bound as each one is appended,
        // which keeps the ? markers and queryArgs aligned. The order is: FROM with alias, joins,
        // where, extra_condition, group_field, having_field, order_field, the extra GROUP BY,
        // HAVING and ORDER BY texts, then a LIMIT from max_rec. A JSONException ends the build
        // with the text built so far.
        StringBuilder sbExtraParams = new StringBuilder();
        if (jsonQueryTables != null) {
            try {
                // table_alias must be present: getString throws without it, and the whole result
                // is then empty, since nothing has been appended yet.
                sbExtraParams.append(" FROM " + jsonQueryTables.getString("table_name") + " " + jsonQueryTables.getString("table_alias"));
                /*relation tables */
                if (jsonQueryTables.has("relation_tables") && !jsonQueryTables.isNull("relation_tables")) {
                    Object objRelationTable = jsonQueryTables.opt("relation_tables");

                    if (objRelationTable != null) {
                        if (JSONArray.class.isInstance(objRelationTable)) {
                            String extraParam = addRelations((JSONArray) objRelationTable, mapInputParams);
                            if (!TextUtils.isEmpty(extraParam)) {
                                sbExtraParams.append(" ");
                                sbExtraParams.append(extraParam);
                            }
                        }
                    }
                }

                String whereAndOrCondition = jsonQuery.optString("where_operator");

                // Select conditions use display_in_query as the column.
                String strWhere = addWhereConditions(jsonQueryFields.has("where_field") ? jsonQueryFields.getJSONArray("where_field") : null, mapInputParams, false, whereAndOrCondition);
                if (!TextUtils.isEmpty(strWhere)) {
                    sbExtraParams.append(strWhere);
                }

                if (jsonQuery != null && jsonQuery.has("extra_condition") && !TextUtils.isEmpty(jsonQuery.getString("extra_condition"))) {
                    String extraCondition = jsonQuery.getString("extra_condition");
                    extraCondition = getQuery(extraCondition, mapInputParams, queryArgs);
                    // Here extra_condition is joined with the where_operator text, such as AND or
                    // OR, rather than a fixed AND.
                    sbExtraParams.append(TextUtils.isEmpty(strWhere) ? new StringBuilder().append(" WHERE ").append(extraCondition).toString() : new StringBuilder().append(" ").append(whereAndOrCondition).append(" ").append(extraCondition).toString());
                }

                // Only a JSON array under group_field is used; any other value is ignored.
                if (jsonQueryFields.has("group_field")) {
                    Object obj = jsonQueryFields.get("group_field");
                    if (obj != null) {
                        if (JSONArray.class.isInstance(obj)) {
                            String groupBy = addGroupByClause((JSONArray) obj, mapInputParams);
                            if (!TextUtils.isEmpty(groupBy)) {
                                sbExtraParams.append(" ");
                                sbExtraParams.append(groupBy);
                            }
                        }
                    }
                }

                // having_operator joins the having entries the way where_operator joins the where
                // entries.
                String havingAndOR = jsonQuery.optString("having_operator");
                if (jsonQueryFields.has("having_field")) {
                    Object obj = jsonQueryFields.get("having_field");
                    if (obj != null) {
                        if (JSONArray.class.isInstance(obj)) {
                            String having_field = addHavingConditions((JSONArray) obj, mapInputParams, havingAndOR);
                            if (!TextUtils.isEmpty(having_field)) {
                                sbExtraParams.append(" ");
                                sbExtraParams.append(having_field);
                            }
                        }
                    }
                }

                if (jsonQueryFields.has("order_field")) {
                    Object obj = jsonQueryFields.get("order_field");
                    if (obj != null) {
                        if (JSONArray.class.isInstance(obj)) {
                            String order_field = addOrderByConditions((JSONArray) obj, mapInputParams);
                            if (!TextUtils.isEmpty(order_field)) {
                                sbExtraParams.append(" ");
                                sbExtraParams.append(order_field);
                            }
                        }
                    }
                }

                // The extra_* texts are used as written, apart from placeholder binding, and each
                // one opens its own clause keyword.
                if (jsonQuery != null) {
                    if (jsonQuery.has("extra_group_by_condition")) {
                        String extraCondition = jsonQuery.getString("extra_group_by_condition");
                        if (!TextUtils.isEmpty(extraCondition)) {
                            sbExtraParams.append(" GROUP BY ");
                            extraCondition = getQuery(extraCondition, mapInputParams, queryArgs);
                            sbExtraParams.append(extraCondition);
                        }
                    }

                    if (jsonQuery.has("extra_having_condition")) {
                        String extraCondition = jsonQuery.getString("extra_having_condition");
                        if (!TextUtils.isEmpty(extraCondition)) {
                            sbExtraParams.append(" HAVING ");
                            extraCondition = getQuery(extraCondition, mapInputParams, queryArgs);
                            sbExtraParams.append(extraCondition);
                        }
                    }

                    if (jsonQuery.has("extra_order_by_condition")) {
                        String extraCondition = jsonQuery.getString("extra_order_by_condition");
                        if (!TextUtils.isEmpty(extraCondition)) {
                            sbExtraParams.append(" ORDER BY ");
                            extraCondition = getQuery(extraCondition, mapInputParams, queryArgs);
                            sbExtraParams.append(extraCondition);
                        }
                    }

                    if (jsonQuery.has("max_rec")) {
                        // A LIMIT from max_rec is added only if the text built so far does not
                        // already contain "LIMIT", for example from extra_order_by_condition; a
                        // non-numeric max_rec is ignored.
                        if (!sbExtraParams.toString().contains("LIMIT")) {
                            String maxRec = jsonQuery.getString("max_rec");
                            if (!TextUtils.isEmpty(maxRec)) {
                                try {
                                    int limit = Integer.parseInt(maxRec);
                                    sbExtraParams.append(new StringBuilder().append(" LIMIT ").append(limit).toString());
                                } catch (NumberFormatException e) {
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return sbExtraParams.toString();
    }

    /**
     * Wraps the having entries as " HAVING  " followed by conditions built the same way as select
     * where conditions, joined by andOR.
     */
    private String addHavingConditions(JSONArray jArrayOrderByCondition, Map<String, Object> mapInputParams, String andOR) {
        StringBuilder sb = new StringBuilder();
        if (jArrayOrderByCondition != null && jArrayOrderByCondition.length() > 0) {
            sb.append(" HAVING ");
            sb.append(" ");
            sb.append(addConditions(jArrayOrderByCondition, mapInputParams, false, andOR));
        }
        return sb.toString();
    }

    /**
     * Joins display_in_query of each entry, skipping entries without one. For example, u.city and
     * u.state give " GROUP BY  u.city , u.state" once the last two characters " ," are cut.
     */
    private String addGroupByClause(JSONArray jArrayOrderByCondition, Map<String, Object> mapInputParams) {
        StringBuilder sb = new StringBuilder();
        try {
            if (jArrayOrderByCondition != null && jArrayOrderByCondition.length() > 0) {
                sb.append(" GROUP BY ");
                JSONObject jGroupObject = null;
                int size = jArrayOrderByCondition.length();
                for (int s = 0; s < size; s++) {
                    jGroupObject = jArrayOrderByCondition.getJSONObject(s);
                    if (jGroupObject != null && jGroupObject.has("display_in_query") && !TextUtils.isEmpty(jGroupObject.getString("display_in_query"))) {
                        sb.append(" ");
                        sb.append(jGroupObject.getString("display_in_query"));
                        sb.append(" ,");
                    }
                }
            }
            if (!TextUtils.isEmpty(sb.toString())) {
                sb = new StringBuilder(sb.substring(0, sb.toString().length() - 2));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Each entry is display_in_query plus its value as the direction, or ASC when the value is
     * empty. For example, u.name/DESC and u.id give " ORDER BY   u.name  DESC ,  u.id ASC" once
     * the trailing " ," is cut.
     */
    private String addOrderByConditions(JSONArray jArrayOrderByCondition, Map<String, Object> mapInputParams) {
        StringBuilder sb = new StringBuilder();
        if (jArrayOrderByCondition != null && jArrayOrderByCondition.length() > 0) {
            try {
                sb.append(" ORDER BY ");
                JSONObject jOrderbyCondition = null;

                int size = jArrayOrderByCondition.length();
                for (int s = 0; s < size; s++) {
                    jOrderbyCondition = jArrayOrderByCondition.getJSONObject(s);
                    if (jOrderbyCondition != null && jOrderbyCondition.has("display_in_query") && !TextUtils.isEmpty(jOrderbyCondition.getString("display_in_query"))) {
                        sb.append("  ");
                        sb.append(jOrderbyCondition.getString("display_in_query"));
                        if (jOrderbyCondition.has("value") && !TextUtils.isEmpty(jOrderbyCondition.getString("value"))) {
                            sb.append("  ");
                            sb.append(jOrderbyCondition.getString("value"));
                            sb.append(" ,");
                        } else {
                            sb.append(" ASC ,");
                        }
                    }
                }
                if (!TextUtils.isEmpty(sb.toString())) {
                    sb = new StringBuilder(sb.substring(0, sb.toString().length() - 2));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Prefixes " WHERE " when the array has entries; the conditions come from addConditions,
     * joined by whereAndOR.
     */
    private String addWhereConditions(JSONArray jsonTableWhereConditions, Map<String, Object> mapInputParams, boolean isUpdate, String whereAndOR) {
        StringBuilder sb = new StringBuilder();
        if (jsonTableWhereConditions != null && jsonTableWhereConditions.length() > 0) {
            sb.append(" WHERE ");
            sb.append(addConditions(jsonTableWhereConditions, mapInputParams, isUpdate, whereAndOR));
        }
        return sb.toString();
    }

    /**
     * Resolves braced placeholders by pasting values in, with no arguments collected.
     */
    public String getQuery(String strInput, Map<String, Object> keyValues) {
        return getQuery(strInput, keyValues, null);
    }

    /**
     * With args, each placeholder becomes a ? and its value is added to args; without, the value is
     * pasted in.
     */
    public String getQuery(String strInput, Map<String, Object> keyValues, ArrayList<String> args) {
        // Each match is replaced and the matcher rebuilt on the changed text, so the next find
        // starts from the beginning. Placeholders are therefore handled left to right, which keeps
        // the arguments in text order.
        StringBuilder strInputBuilder = new StringBuilder(strInput);
        String output = "";
        // The dot matches any character and the key is word characters only, so
        // {%REQUEST.user_id%} matches while a key containing a hyphen does not.
        String regEx = "\\{%REQUEST.\\w*%\\}";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(strInputBuilder);

        LOGHB.d("Input query", ":" + strInput);

        while (matcher.find()) {
            int startIndex = matcher.start();
            int endIndex = matcher.end();

            // Skips the 10 characters of "{%REQUEST." and the closing "%}": {%REQUEST.user_id%}
            // gives user_id.
            String key = strInputBuilder.substring(startIndex + 10, endIndex - 2);
            if (keyValues.containsKey(key)) {
                String value = getParameterValue(keyValues, key);
                // An empty or null value becomes empty text; a key mapped to null gives the text
                // "null", since getParameterValue returns String.valueOf of it.
                replacePlaceholder(strInputBuilder, startIndex, endIndex, (TextUtils.isEmpty(value) ? "" : ("" + value)), args);
                matcher = pattern.matcher(strInputBuilder);
            } else {
                LOGHB.i("QUERY", "Value not added " + key);
                // A key not in the inputs still removes the placeholder, leaving empty text or
                // binding an empty string.
                replacePlaceholder(strInputBuilder, startIndex, endIndex, "", args);
                matcher = pattern.matcher(strInputBuilder);
            }
        }
        output = strInputBuilder.toString();
        LOGHB.d("Output query", ":" + output);

        return output;
    }

    /**
     * Resolves unbraced %REQUEST.key% placeholders by pasting values in.
     */
    public String getQueryWithoutBraces(String strInput, Map<String, Object> keyValues) {
        return getQueryWithoutBraces(strInput, keyValues, null);
    }

    public String getQueryWithoutBraces(String strInput, Map<String, Object> keyValues, ArrayList<String> args) {
        StringBuilder strInputBuilder = new StringBuilder(strInput);
        String regEx = "(%REQUEST.\\w*%)";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(strInputBuilder);

        LOGHB.d("Input query", ":" + strInput);

        while (matcher.find()) {
            int startIndex = matcher.start();
            int endIndex = matcher.end();
            // Skips the 9 characters of "%REQUEST." and the closing %: %REQUEST.qty% gives qty.
            String key = strInputBuilder.substring(startIndex + 9, endIndex - 1);
            // Unlike getQuery, this leaves a placeholder whose key is missing in the text; the
            // matcher is not rebuilt, so the search continues past it.
            if (keyValues.containsKey(key)) {
                String value = getParameterValue(keyValues, key);
                replacePlaceholder(strInputBuilder, startIndex, endIndex, (TextUtils.isEmpty(value) ? "" : ("" + value)), args);
                matcher = pattern.matcher(strInputBuilder);
            }
        }
        LOGHB.d("Output query", ":" + strInputBuilder.toString());
        return strInputBuilder.toString();
    }

    /**
     * Puts the value in place of the placeholder at start..end, or with args a ? bound to it. A
     * placeholder that is a whole quoted literal ('{%REQUEST.x%}') becomes a bare ?; one inside a
     * longer literal ('%{%REQUEST.x%}%') is joined to its text with ||.
     */
    private void replacePlaceholder(StringBuilder sb, int start, int end, String value, ArrayList<String> args) {
        // Without an argument list, the value is pasted in as is.
        if (args == null) {
            sb.replace(start, end, value);
            return;
        }
        // The value is added before the text changes, in the order the placeholders are met.
        args.add(value);
        // Counts the single quotes before the placeholder to tell whether it sits inside a string
        // literal; an odd count means inside.
        int quotes = 0;
        for (int i = 0; i < start; i++) {
            if (sb.charAt(i) == '\'') quotes++;
        }
        // Outside any literal, the placeholder becomes a plain ?: qty + {%REQUEST.add%} gives qty
        // + ?.
        if (quotes % 2 == 0) {
            sb.replace(start, end, "?");
        } else if (sb.charAt(start - 1) == '\'' && (start < 2 || sb.charAt(start - 2) != '\'') && end < sb.length() && sb.charAt(end) == '\'' && (end + 1 == sb.length() || sb.charAt(end + 1) != '\'')) {
            sb.replace(start - 1, end + 1, "?");
        } else {
            // Inside a longer literal, the text is split and joined to the bound value: name LIKE
            // '{%REQUEST.q%}%%' becomes name LIKE '' || ? || '%%'.
            sb.replace(start, end, "' || ? || '");
        }
    }

    /**
     * This method is use to get the final where conditions from the passed input conditions list using the passed map.
     */
    private String addConditions(JSONArray jsonTableWhereConditions, Map<String, Object> mapInputParams, boolean isUpdate, String AndOR) {
        // Builds the condition list for WHERE or HAVING. Each entry's value template is first
        // resolved inline to decide whether the condition is kept and quoted. The chosen condition
        // text is then resolved again, so its placeholders become bound ? markers. A JSONException
        // stops the loop and returns the conditions built so far.
        StringBuilder sbConditions = new StringBuilder();
        if (jsonTableWhereConditions != null) {

            try {
                if (jsonTableWhereConditions.length() > 0) {
                    JSONObject json = null;
                    int count = jsonTableWhereConditions.length();
                    for (int c = 0; c < count; c++) {
                        json = jsonTableWhereConditions.getJSONObject(c);
                        // sql_entry "yes" keeps the entry even without a value and writes its
                        // template unquoted.
                        boolean sqlEntry = json.optString("sql_entry").equalsIgnoreCase("yes");
                        String displayName, fieldCode;
                        // UPDATE and DELETE conditions name the column by field_name; SELECT and
                        // HAVING conditions use display_in_query.
                        if (isUpdate) {
                            displayName = json.getString("field_name");
                        } else {
                            displayName = json.getString("display_in_query");
                        }
                        // getString throws when field_code is absent, which ends the loop.
                        if (!TextUtils.isEmpty(json.getString("field_code")))
                            fieldCode = json.getString("field_code");
                        else
                            fieldCode = json.getString("display_in_query");
                        // Operator names are matched to ConditionOperator after upper-casing. For
                        // example, eq with template {%REQUEST.status%} and status active gives
                        // u.status = '{%REQUEST.status%}' from getCondition, then u.status = ?
                        // with active bound.
                        String operator = json.optString("operator");
                        String operand2 = null, keyParam = null;
                        boolean shouldCheckEmpty = true, needQuotes = false;
                        // An entry with no value key and no sql_entry adds nothing.
                        if (json.has("value")) {
                            keyParam = json.getString("value");
                            // An empty template turns off the empty-or-NULL rewrite below.
                            if (TextUtils.isEmpty(keyParam)) {
                                shouldCheckEmpty = false;
                            }
                            operand2 = processVariables(keyParam, mapInputParams, fieldCode);
                            if (!isDefaultFunctions(keyParam, operand2)) {
                                needQuotes = true;
                            } else {
                                needQuotes = false;
                            }
                        }

                        if (sqlEntry)
                            needQuotes = false;

                        // The condition is kept when sql_entry is set or the resolved value is not
                        // the text "null"; an input mapped to null resolves to "null" and so drops
                        // its condition.
                        if (sqlEntry || (operand2 != null && !"null".equalsIgnoreCase(operand2))) {
                            // Conditions after the first are joined by the AndOR text; an empty
                            // AndOR leaves only spaces between them.
                            if (sbConditions.length() > 0) {
                                sbConditions.append(" ");
                                if (!TextUtils.isEmpty(AndOR))
                                    sbConditions.append(AndOR);
                                sbConditions.append(" ");
                            }
                            // A non-empty template that resolves to empty text under an equality
                            // operator, or no operator, matches empty or NULL columns. For
                            // example, u.phone with a missing input gives "(u.phone='' OR u.phone
                            // IS NULL ) " and binds nothing.
                            if (shouldCheckEmpty && TextUtils.isEmpty(operand2) && isEqualOrNullOperator(operator)) {
                                sbConditions.append("(").append(displayName).append("=''").append(" OR ").append(displayName).append(" IS NULL ").append(") ");
                            } else {
                                // the condition is built on the value's template, whose placeholders become bound ?s
                                sbConditions.append(processVariables(getCondition(displayName, operator, keyParam, needQuotes), mapInputParams, fieldCode, queryArgs));
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return sbConditions.toString();
    }

    /**
     * Returns true when the value needs no added quotes. A template naming DATETIME or strftime
     * counts as a SQL function call unless it resolved to the bare word now. Any other template
     * counts only if its resolved value already starts with a quote. An empty template returns
     * false.
     */
    public boolean isDefaultFunctions(String strTemplet, String value) {
        if (!TextUtils.isEmpty(strTemplet)) {
            if (strTemplet.contains("DATETIME") || strTemplet.contains("strftime")) {
                if (value.equalsIgnoreCase("now")) return false;
                return true;
            } else {
                if (value.startsWith("'") || value.startsWith("\"")) return true;
            }
        }
        return false;
    }

    /**
     * Resolves without collecting arguments, pasting values into the text.
     */
    public String processVariables(String strTemplet, Map<String, Object> mapInputParams, String fieldCode) {
        return processVariables(strTemplet, mapInputParams, fieldCode, null);
    }

    /**
     * Chooses the placeholder form by the template: text containing "{%REQUEST" and a dot goes
     * through getQuery, and anything else through getQueryWithoutBraces. An empty or null template
     * gives empty text.
     */
    public String processVariables(String strTemplet, Map<String, Object> mapInputParams, String fieldCode, ArrayList<String> args) {
        if (!TextUtils.isEmpty(strTemplet)) {
            if (strTemplet.contains(REQUEST_KEY) && strTemplet.contains(".")) {
                return getQuery(strTemplet, mapInputParams, args);
            } else {
                return getQueryWithoutBraces(strTemplet, mapInputParams, args);
            }
        }
        return "";
    }

    /**
     * Returns the input as text, or null when the key is missing or anything throws.
     */
    private String getParameterValue(Map<String, Object> mapInputParams, String key) {
        try {
            if (mapInputParams.containsKey(key)) {
                Class cls = FileDetail.class;
                Object obj = mapInputParams.get(key);
                // A FileDetail input is copied into the cache directory under a new name. The name
                // is "cit_local_img_", then the old name with the extension string removed, then
                // "_", the current time in milliseconds, and the extension. The value is the
                // copy's absolute path. Each resolution makes another copy, so templates resolved
                // twice, as in where and SET values, are copied twice.
                if (cls.isInstance(obj)) {
                    FileDetail fileDataPost = (FileDetail) obj;
                    File oldFile = fileDataPost.getFile();
                    String ext = FileUtility.getFileExtension(oldFile.getAbsolutePath());
                    String newname = "cit_local_img_" + oldFile.getName().replace(ext, "") + "_" + System.currentTimeMillis() + ext;
                    File newFile = new File(cachedirPath, newname);
                    FileUtils.copyDirOneToAnotherLocation(oldFile, newFile);
                    return newFile.getAbsolutePath();
                } else {
                    // Other values are converted with String.valueOf; a null value gives "null".
                    return String.valueOf(mapInputParams.get(key));
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Evaluates each condition in order. With satisfy "all", the first false returns false; with
     * "any" or "Any One", the first true returns true. Otherwise, or if no early return happens,
     * the last condition's result is returned, and a null or empty array gives true. For example,
     * "any" over results false, false returns false.
     */
    protected boolean validateAllConditions(JSONArray jConditionsArray, Map<String, Object> mapInputParams, String satisfy) {
        JSONObject jConditionObject = null;
        boolean validation = true;
        try {
            if (jConditionsArray != null) {

                int size = jConditionsArray.length();
                for (int i = 0; i < size; i++) {
                    jConditionObject = jConditionsArray.getJSONObject(i);
                    validation = processingConditions(jConditionObject, mapInputParams);
                    if (("all").equalsIgnoreCase(satisfy) && !validation){
                        return false;
                    }else if(("any").equalsIgnoreCase(satisfy)&& validation||
                            ("Any One").equalsIgnoreCase(satisfy)&& validation) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return validation;
    }

    /**
     * Compares the resolved left and right operands with the operator. An empty operator, or one
     * that is not a ConditionOperator name after upper-casing, passes as true.
     */
    public boolean processingConditions(JSONObject jConditinObject, Map<String, Object> mapInputParams) {
        boolean validate = false;
        try {
            String strOperandLeft = getOperands(jConditinObject, mapInputParams, true);
            String strOperandRight = getOperands(jConditinObject, mapInputParams, false);
            String operator = "";
            operator = jConditinObject.optString("operator").toUpperCase(mLocale);
            // Set only after both operands resolve; getOperands catches its own errors.
            validate = true;
            if (!TextUtils.isEmpty(operator) && ConditionOperator.isContains(operator.trim().toUpperCase(Locale.US))) {
                ConditionOperator eConditionOperator = ConditionOperator.valueOf(operator.trim().toUpperCase(mLocale));
                // Only GT, GE, LT, LE, NE, EQ, NN, NU and CN can give true in isValidateCondition;
                // the other names evaluate false.
                validate = isValidateCondition(eConditionOperator, strOperandLeft, strOperandRight);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return validate;
    }

    /**
     * Reads operand_1 and value_1 for the left side, or operand_2 and value_2 for the right. The
     * operand type picks how the value is turned into text. A missing or empty type means STATIC;
     * an unknown type makes valueOf throw, which returns empty text.
     */
    private String getOperands(JSONObject jConditionObject, Map<String, Object> mapInputParams, boolean isLeft) {
        String strOperand = "";
        try {
            String valueString;
            OperandType eOperandType = null;
            if (jConditionObject != null) {
                if (isLeft) {
                    valueString = "value_1";
                    if (jConditionObject.has("operand_1")) {
                        if (jConditionObject.has("operand_1") && !TextUtils.isEmpty(jConditionObject.getString("operand_1")))
                            eOperandType = OperandType.valueOf(jConditionObject.getString("operand_1").toUpperCase(mLocale));
                        else
                            eOperandType = null;
                    }
                } else {
                    valueString = "value_2";
                    if (jConditionObject.has("operand_2")) {
                        if (jConditionObject.has("operand_2") && !TextUtils.isEmpty(jConditionObject.getString("operand_2")))
                            eOperandType = OperandType.valueOf(jConditionObject.getString("operand_2").toUpperCase(mLocale));
                        else
                            eOperandType = null;
                    }

                }
                switch (eOperandType == null ? OperandType.STATIC : eOperandType) {
                    case DEVICEINFO:
                        try {
                            // The value names a ConfigTags.Device constant; an unknown name is
                            // printed and the operand stays empty.
                            ConfigTags.Device deviceValueType = ConfigTags.Device.valueOf(jConditionObject.optString(valueString));
                            strOperand = DeviceInfo.getDeviceInfo(mContext, deviceValueType);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case STATIC:
                        strOperand = jConditionObject.optString(valueString);
                        break;

                    // The value names an input that holds an earlier result list. Two or more rows
                    // give "1"; one row gives "0" or "1" from its success entry, or "1" if it has
                    // none; an empty or null list gives "0". If the key is absent, the key text
                    // itself is the operand.
                    case FLOW:
                        strOperand = jConditionObject.getString(valueString);
                        if (mapInputParams.containsKey(strOperand)) {
                            ArrayList<Object> resArray = (ArrayList<Object>) mapInputParams.get(strOperand);
                            if (resArray != null && !resArray.isEmpty()) {
                                if (resArray.size() >= 2) {
                                    strOperand = "1";
                                } else if (resArray.size() == 1) {
                                    LinkedHashMap<String, Object> map = (LinkedHashMap<String, Object>) resArray.get(0);
                                    if (map != null && map.containsKey("success")) {
                                        if ("0".equalsIgnoreCase(String.valueOf(map.get("success")))) {
                                            strOperand = "0";
                                        } else {
                                            strOperand = "1";
                                        }
                                    } else
                                        strOperand = "1";
                                }
                            } else {
                                strOperand = "0";
                            }
                        }
                        break;

                    // A FileDataPost input gives its file path; other inputs are converted with
                    // String.valueOf, and a missing key gives empty text.
                    case VARIABLE:
                        String key = jConditionObject.optString(valueString);
                        if (mapInputParams.containsKey(key)) {
                            Class cls = FileDataPost.class;
                            Object obj = mapInputParams.get(key);
                            if (cls.isInstance(obj)) {
                                FileDataPost fileDataPost = (FileDataPost) obj;
                                strOperand = fileDataPost.filePath;
                            } else {
                                strOperand = String.valueOf(mapInputParams.get(key));
                            }
                        } else {
                            strOperand = "";
                        }
                        break;
                    default:
                        strOperand = jConditionObject.optString(valueString);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strOperand;
    }

    /**
     * This function is use to add the relation with other table to main query.
     *
     * @param jsonTableRelationList input list of the relations.
     * @return return the string of the joins in query.
     */
    private String addRelations(JSONArray jsonTableRelationList, Map<String, Object> mapInputParams) {
        // For each relation, writes the join type, JOIN, table, alias, ON and join_condition. It
        // adds AND and the extra_join_condition when present, binding that condition's
        // placeholders into queryArgs. A relation missing join_type, table_name, table_alias or
        // join_condition throws, and the whole join text comes back empty.
        try {
            if (jsonTableRelationList != null && jsonTableRelationList.length() > 0) {
                JSONObject jsonTableRelation = null;
                int length = jsonTableRelationList.length();
                StringBuilder sb = new StringBuilder();

                for (int j = 0; j < length; j++) {
                    jsonTableRelation = jsonTableRelationList.getJSONObject(j);
                    String joinType = jsonTableRelation.getString("join_type");
                    // NORMAL becomes a plain JOIN. LEFT with orders o on o.uid = u.id gives "LEFT
                    // JOIN orders o  ON o.uid = u.id ".
                    if ("NORMAL".equalsIgnoreCase(joinType))
                        joinType = "";
                    sb.append(joinType + " JOIN ");
                    sb.append(jsonTableRelation.getString("table_name") + " ");
                    sb.append(jsonTableRelation.getString("table_alias") + " ");
                    sb.append(" ON ");
                    sb.append(jsonTableRelation.getString("join_condition") + " ");
                    if (jsonTableRelation.has("extra_join_condition") && !jsonTableRelation.isNull("extra_join_condition")) {
                        String extraJoin = jsonTableRelation.getString("extra_join_condition");

                        if (!TextUtils.isEmpty(extraJoin)) {
                            extraJoin = getQuery(extraJoin, mapInputParams, queryArgs);
                            sb.append(" AND ");
                            sb.append(extraJoin + " ");
                        }
                    }
                }
                return sb.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * This method is use to get the converted format of the input value to the required format.
     *
     * @param value  input date
     * @param from   input date format
     * @param format format which is required
     * @return input value in final format
     */
    @SuppressLint("SimpleDateFormat")
    private String getTransformedValue(String value, String from, String format) {
        // Reformats value from the pattern in from to the pattern in format, using
        // SimpleDateFormat with the default locale, for example from "dd/MM/yyyy" to "yyyy-MM-dd".
        // If any input is empty or parsing fails, value is returned unchanged.
        if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(from) && !TextUtils.isEmpty(format)) {
            try {

                SimpleDateFormat inputformat = new SimpleDateFormat(from);
                SimpleDateFormat outputFormat = new SimpleDateFormat(format);
                value = outputFormat.format(inputformat.parse(value));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     *
     * @param eConditionOperator operator
     * @param strOperandLeft Left operand
     * @param strOperandRight Right operand
     */
    public boolean isValidateCondition(ConditionOperator eConditionOperator, String strOperandLeft, String strOperandRight) {
        // Ordering operators parse both sides as floats, so "10" > "9.5" is true. Text that is not
        // a number throws, is caught, and gives false, as does a null operand. Operators without a
        // case here, such as EQUAL or LIKE, give false.
        boolean validate = false;
        try {
            switch (eConditionOperator) {
                case GT:
                    validate = Float.parseFloat(strOperandLeft) > Float.parseFloat(strOperandRight);
                    break;

                case GE:
                    validate = Float.parseFloat(strOperandLeft) >= Float.parseFloat(strOperandRight);
                    break;

                case LT:
                    validate = Float.parseFloat(strOperandLeft) < Float.parseFloat(strOperandRight);
                    break;

                case LE:
                    validate = Float.parseFloat(strOperandLeft) <= Float.parseFloat(strOperandRight);
                    break;

                case NE:
                    // Equality tests ignore case, so "Yes" equals "yes".
                    validate = !strOperandLeft.equalsIgnoreCase(strOperandRight);
                    break;

                case EQ:
                    validate = strOperandLeft.equalsIgnoreCase(strOperandRight);
                    break;
                // NN and NU look only at the left operand.
                case NN:
                    validate = !TextUtils.isEmpty(strOperandLeft);
                    break;
                case NU:
                    validate = TextUtils.isEmpty(strOperandLeft);
                    break;

                // CN is a case-sensitive test of whether the left operand contains the right; an
                // empty left operand gives false.
                case CN:
                    if (!TextUtils.isEmpty(strOperandLeft)) {
                        validate = strOperandLeft.contains(strOperandRight);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return validate;
    }

    /**
     * True for EQ, EQUAL, or an empty operator. Any other text that is not a ConditionOperator
     * name after upper-casing, such as "=", makes valueOf throw IllegalArgumentException.
     */
    private boolean isEqualOrNullOperator(String operator) {
        boolean equalOrIsNull = true;
        if (!TextUtils.isEmpty(operator)) {
            ConditionOperator conditionOperator = ConditionOperator.valueOf(operator.trim().toUpperCase(Locale.US));
            if (conditionOperator != ConditionOperator.EQ && conditionOperator != ConditionOperator.EQUAL) {
                equalOrIsNull = false;
            }
        }
        return equalOrIsNull;
    }

    /**
     *
     * @param operand1 left operand
     * @param operator condition operator
     * @param operand2 right operand
     * @return return where condition query string
     */
    private String getCondition(String operand1, String operator, String operand2, boolean needQoutes) {
        // Writes operand1, then the SQL for the operator, then operand2. operand2 here is the
        // value template, so placeholders survive into the text and are bound later by
        // addConditions. Pattern, list and null or empty tests return early with their own
        // quoting; the comparison cases fall through to the quoting at the end.
        StringBuilder strCondition = new StringBuilder();
        strCondition.append(operand1);
        // Only exact constant names are recognized after upper-casing; an empty or unknown
        // operator writes nothing between operand1 and operand2.
        if (!TextUtils.isEmpty(operator) && ConditionOperator.isContains(operator.trim().toUpperCase(Locale.US))) {
            ConditionOperator conditionOperator = ConditionOperator.valueOf(operator.trim().toUpperCase(Locale.US));
            switch (conditionOperator) {
                case GT:
                case GREATER_THAN:
                    strCondition.append(" > ");
                    break;
                case GE:
                case GREATER_THAN_EQUAL:
                    strCondition.append(" >= ");
                    break;
                case LT:
                case LESS_THEN:
                    strCondition.append(" < ");
                    break;
                case LE:
                case LESS_THEN_EQUAL:
                    strCondition.append(" <= ");
                    break;
                case NE:
                case NOT_EQUAL:
                    strCondition.append(" != ");
                    break;

                case EQ:
                case EQUAL:
                    strCondition.append(" = ");
                    break;

                case NN:
                case IS_NOT_NULL:
                    strCondition.append(" IS NOT NULL");
                    return strCondition.toString();

                case NU:
                case IS_NULL:
                    strCondition.append(" IS NULL");
                    return strCondition.toString();

                case LI:
                case LIKE:
                    strCondition.append(" LIKE ");
                    break;
                case NL:
                case NOT_LIKE:
                    strCondition.append(" NOT LIKE ");
                    break;

                // Begins-with: template {%REQUEST.q%} gives " LIKE '{%REQUEST.q%}%%'", which
                // binding later turns into LIKE '' || ? || '%%'. In LIKE, %% is two wildcards and
                // matches the same as one.
                case BW:
                case BEGINS_WITH:
                case LIS:
                case LIKE_START:
                    strCondition.append(" LIKE '" + operand2 + "%%'");
                    return strCondition.toString();

                case EW:
                case ENDS_WITH:
                case LIE:
                case LIKE_END:
                    strCondition.append(" LIKE '%%" + operand2 + "'");
                    return strCondition.toString();

                case DOES_NOT_ENDS_WITH:
                case NLE:
                case NOT_LIKE_END:
                    strCondition.append(" NOT LIKE '%%" + operand2 + "'");
                    return strCondition.toString();

                case DOES_NOT_BEGINS_WITH:
                case NLS:
                case NOT_LIKE_START:
                    strCondition.append(" NOT LIKE '" + operand2 + "%%'");
                    return strCondition.toString();

                case CN:
                case CONTAINS_:
                case LIB:
                case LIKE_BOTH:
                    strCondition.append(" LIKE '%%" + operand2 + "%%'");
                    return strCondition.toString();

                case NC:
                case DOES_NOT_CONTAINS_:
                case NLB:
                case NOT_LIKE_BOTH:
                    strCondition.append(" NOT LIKE '%%" + operand2 + "%%'");
                    return strCondition.toString();

                // IN and NOT IN put operand2 unquoted inside parentheses.
                case IN:
                    strCondition.append(" IN (" + operand2 + ")");
                    return strCondition.toString();

                case NI:
                case NOT_IN:
                    strCondition.append(" NOT IN (" + operand2 + ")");
                    return strCondition.toString();

                // The empty-text tests append = '' or <> '' with no space after the column.
                case EM:
                case IS_EMPTY_:
                    strCondition.append("= ''");
                    return strCondition.toString();

                case NEM:
                case IS_NOT_EMPTY:
                    strCondition.append("<> ''");
                    return strCondition.toString();
                default:
                    break;
            }
        }

        // needQoutes wraps operand2 in single quotes, and replacePlaceholder later recognizes them
        // as a whole literal.
        if (needQoutes) {
            strCondition.append("'" + operand2 + "'");
        } else {
            strCondition.append("" + operand2);
        }
        return strCondition.toString();
    }


    /**
     * Kinds of condition operand, named so that the upper-cased operand_1 or operand_2 text
     * matches a constant; the lower-case string is kept alongside.
     */
    enum OperandType {
        FLOW("flow"), VARIABLE("variable"), STATIC("static"), DEVICEINFO("deviceinfo");
        private final String operandType;

        OperandType(String operandType) {
            this.operandType = operandType;
        }


        public String getOperandType() {
            return operandType;
        }
    }

    /**
     * Values of query_type, matched after upper-casing.
     */
    enum QueryType {
        SELECT, UPDATE, DELETE, INSERT
    }

    /**
     * Plain holder of a where clause, its argument strings and column values, with no logic.
     */
    public class QueryDetails {
        public String whereCondition;
        public String[] stringWhereClaues;
        public ContentValues contentValues;
    }


    /**
     * Operator names accepted in conditions. getCondition and isValidateCondition switch on the
     * constant, and isContains checks a name first. Short and long names with the same meaning
     * share one switch case.
     */
    public enum ConditionOperator {
        EQ("="), GT(">"), GE(">="), LT("<"), LE("<="), NE("!="), LI("LIKE"), LIS("LIKE %s% "), LIE("LIKE %%s"), LIB("%%s%"), NL("NOT LIKE"), NLS("NOT LIKE"),
        NLE("NOT LIKE %%%s"), NLB("%%%S%%"), IN("IN %s"), NI("NOT IN %s"), NU("IS NULL"), NN("IS NOT NULL"),EM("= ''"),NEM("<> ''"), CN("CONTAINS"),

        // New operators
        EQUAL("301"), GREATER_THAN("302"), GREATER_THAN_EQUAL("303"), LESS_THEN("304"), LESS_THEN_EQUAL("305"), NOT_EQUAL("306"), LIKE("307"), LIKE_START("308"), LIKE_END("309"), LIKE_BOTH("310"),
        NOT_LIKE("311"), NOT_LIKE_START("312"), NOT_LIKE_END("313"), NOT_LIKE_BOTH("314"), NOT_IN("316"), IS_NULL("317"), IS_NOT_NULL("318"),IS_EMPTY_("319"),IS_NOT_EMPTY("320"),

        /**
         * These aliases reuse the codes of the long names; for example, BW and BEGINS_WITH carry
         * 308, like LIKE_START.
         */
        BW("308"), BEGINS_WITH("308"), DOES_NOT_BEGINS_WITH("313"), EW("309"), ENDS_WITH("309"), DOES_NOT_ENDS_WITH("312"),
        CONTAINS_("310"), DOES_NOT_CONTAINS_("314"), NC("314");

        private final String operatorValue;

        private ConditionOperator(String operatorValue) {
            this.operatorValue = operatorValue;
        }

        /**
         * Exact, case-sensitive match on the constant name, so callers upper-case first: "eq"
         * gives false, "EQ" gives true.
         */
        public static boolean isContains(String values) {
            for (ConditionOperator operator : ConditionOperator.values()) {
                if (operator.name().equals(values)) {
                    return true;
                }
            }
            return false;
        }

        public String getOperatorValue() {
            return operatorValue;
        }
    }
}
