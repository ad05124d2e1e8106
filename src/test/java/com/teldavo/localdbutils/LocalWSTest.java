/*
 * Drives LocalWS, the engine that runs flows stored in the app's own SQLite database, through each
 * step kind the tests declare: QUERY, FINISH, STARTLOOP and ENDLOOP, CONTINUE, BREAK, CONDITION,
 * VARIABLE and RAC. Before each test setUp starts a fresh CITScreen, whose LocalWS is new, and
 * adds three sample tables to its database. Each test writes a master row naming a flow and its
 * first step, then step rows linked by their true and false child ids, and runs the flow by name.
 * Synchronous runs return a DBResponse whose first listData entry maps step labels and variable
 * names to their results; asynchronous runs answer through a listener.
 */
package com.teldavo.localdbutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.os.Looper;

import com.hiddenbrains.lib.utils.common.ConfigTags;
import com.sun.net.httpserver.HttpServer;
import com.teldavo.citapp.AppDriver;
import com.teldavo.citapp.CITScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Flows of every step kind, declared a step a line (` stands for " in settings), run as the app runs them. */
@RunWith(RobolectricTestRunner.class)
public class LocalWSTest {
    /**
     * Two %s slots take max_rec and the SQL; custom passes the SQL as a format argument, so
     * percent signs inside it, as in the LIKE at step 1025, are copied untouched rather than read
     * as format codes.
     */
    private static final String CUSTOM = "{`query`:{`main_type`:`Custom`,`max_rec`:`%s`,`custom_query`:`%s`},`query_fields`:{}}";
    private CITScreen activity;

    @Before
    public void setUp() throws Exception {
        activity = com.teldavo.citapp.AppDriver.startApp();
        // The six t_item rows get ids 1 to 6 in this order: ana A 5, beto B 3, caro A 7, dani B 1,
        // eli C 2, fede B 4; the traces below start from these. t_grp labels only A and B, so a
        // left join leaves group C unlabelled, and t_copy starts empty.
        for (String sql : new String[]{"CREATE TABLE t_item(id INTEGER PRIMARY KEY, name TEXT, grp TEXT, qty INTEGER)",
                "CREATE TABLE t_grp(code TEXT, label TEXT)", "CREATE TABLE t_copy(id INTEGER PRIMARY KEY, name TEXT, qty INTEGER)",
                "INSERT INTO t_item(name, grp, qty) VALUES ('ana','A',5),('beto','B',3),('caro','A',7),('dani','B',1),('eli','C',2),('fede','B',4)",
                "INSERT INTO t_grp VALUES ('A','Alfa'),('B','Beta')"}) {
            activity.getDbManager().getDatabase().execSQL(sql);
        }
    }

    /** One step of a flow: its type, label, settings and the next step on true and on false ("" ends). */
    private void step(int id, String type, String label, String settings, Object onTrue, Object onFalse) {
        // Every step row carries master id 1000, whichever flow it belongs to; steps find each
        // other only through their child ids.
        ContentValues flow = new ContentValues();
        flow.put("iWSFlowId", id);
        flow.put("iWSMasterId", 1000);
        flow.put("eFlowType", type);
        flow.put("vFlowLabel", label);
        flow.put("tSettingsJSON", settings.replace('`', '"'));
        // String.valueOf turns a step id such as 1011 into "1011" and keeps "" as the empty string
        // that ends the flow, so both kinds of child fit the same text column.
        flow.put("iChildTrueFlowId", String.valueOf(onTrue));
        flow.put("iChildFalseFlowId", String.valueOf(onFalse));
        activity.getDbManager().insertData("sys_ws_flow", flow);
    }

    /** A flow named name starting at step first. */
    private void master(int first, String name) {
        // The master's own id equals its first step's id, e.g. master(1010, "t_page") starts
        // t_page at step 1010.
        ContentValues master = new ContentValues();
        master.put("iWSMasterId", first);
        master.put("vWSFunction", name);
        master.put("iWSFlowId", first);
        activity.getDbManager().insertData("sys_ws_master", master);
    }

    private static String custom(String maxRec, String sql) {
        return String.format(CUSTOM, maxRec, sql);
    }

    private static String cond(String satisfy, String... c) {
        StringBuilder sb = new StringBuilder();
        // Conditions come in groups of five strings: kind and value of the left operand, operator,
        // kind and value of the right one; cond("all", "variable", "name", "EQ", "static", "beto")
        // gives one condition. A count that is not a multiple of five ends in an
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < c.length; i += 5) {
            sb.append(i == 0 ? "" : ",").append(String.format("{`operand_1`:`%s`,`value_1`:`%s`,`operator`:`%s`,`operand_2`:`%s`,`value_2`:`%s`}", c[i], c[i + 1], c[i + 2], c[i + 3], c[i + 4]));
        }
        return "{`conditions`:[" + sb + "],`type`:{`satisfy`:`" + satisfy + "`}}";
    }

    private static String var(String name, String type, String value) {
        // value is pasted in raw, so callers pass JSON: "`done`" for a string, "2" for a number, a
        // whole array for a static list.
        return "{`variables`:[{`variable`:{`value`:`" + name + "`},`assignee`:{`type`:`" + type + "`,`value`:" + value + "}}]}";
    }

    private LocalApiParams params(String flow, String... keyValues) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Keys and values alternate; a value may be null, which the first test uses to drop a
        // where condition.
        for (int i = 0; i < keyValues.length; i += 2) map.put(keyValues[i], keyValues[i + 1]);
        LocalApiParams apiParams = new LocalApiParams();
        apiParams.wsUrl = flow;
        // The data source key is the flow name upper-cased in the US locale, so "t_async" answers
        // under "T_ASYNC" in the async test.
        apiParams.strDataSourceKey = flow.toUpperCase(Locale.US);
        apiParams.urlBase = activity.getApp().getWebServiceBaseURL();
        apiParams.mapInputParams = map;
        apiParams.dbManager = activity.getDbManager();
        apiParams.actionEvents = ConfigTags.CONTROL_EVENTS.LOAD;
        return apiParams;
    }

    private LocalWS.DBResponse runFull(String flow, String... keyValues) {
        return activity.getLocalWS().executeSyncLocalWs(params(flow, keyValues));
    }

    private Map<String, Object> run(String flow, String... keyValues) {
        // A synchronous run's result map is the first listData entry; for a flow with no master
        // row that entry is null, as the async test shows.
        return (Map<String, Object>) runFull(flow, keyValues).listData.get(0);
    }

    private static List<Map<String, Object>> rows(Map<String, Object> result, String label) {
        return (List<Map<String, Object>>) result.get(label);
    }

    private static List<Object> column(List<Map<String, Object>> rows, String key) {
        List<Object> values = new ArrayList<>();
        for (Map<String, Object> row : rows) values.add(row.get(key));
        return values;
    }

    @Test
    public void selectJoinsFiltersGroupsAndPagesWithCountThenFinishShapesTheAnswer() {
        master(1000, "t_groups");
        step(1000, "QUERY", "groups", "{`query`:{`query_type`:`SELECT`,`where_operator`:`AND`,`having_operator`:`AND`,`extra_condition`:`i.id <> 6`},"
                + "`query_tables`:{`table_name`:`t_item`,`table_alias`:`i`,`relation_tables`:[{`join_type`:`LEFT`,`table_name`:`t_grp`,`table_alias`:`g`,`join_condition`:`g.code = i.grp`}]},"
                + "`query_fields`:{`select_field`:[{`display_in_query`:`g.label`,`field_code`:`label`},{`display_in_query`:`SUM(i.qty)`,`field_code`:`total`}],"
                + "`where_field`:[{`display_in_query`:`i.qty`,`field_code`:`qty`,`operator`:`GE`,`value`:`{%REQUEST.min%}`,`sql_entry`:`no`},"
                + "{`display_in_query`:`i.name`,`field_code`:``,`operator`:`NE`,`value`:`{%REQUEST.skip%}`,`sql_entry`:`no`}],"
                + "`group_field`:[{`display_in_query`:`g.label`}],`having_field`:[{`display_in_query`:`SUM(i.qty)`,`field_code`:``,`operator`:`GT`,`value`:`2`,`sql_entry`:`yes`}],"
                + "`order_field`:[{`display_in_query`:`total`,`value`:`DESC`}]}}", "", "");
        // Trace for min 2 and skip caro: i.id <> 6 drops fede, qty >= 2 drops dani, name <> caro
        // drops caro, leaving ana A 5, beto B 3 and eli C 2; grouped by label that is Alfa 5, Beta
        // 3 and an unlabelled 2, and having SUM > 2 with total descending gives Alfa then Beta.
        Map<String, Object> groups = run("t_groups", "min", "2", "skip", "caro");
        assertEquals(Arrays.asList("Alfa", "Beta"), column(rows(groups, "groups"), "label"));
        // Totals come back as strings; with min null dani returns, which lifts Beta to 3 + 1 = 4.
        assertEquals(Arrays.asList("5", "3"), column(rows(groups, "groups"), "total"));
        // a first condition whose value is null is left out, the next one still applies
        assertEquals(Arrays.asList("5", "4"), column(rows(run("t_groups", "min", null, "skip", "caro"), "groups"), "total"));

        master(1010, "t_page");
        // Paging with rec_limit 2 splits the five rows of groups A and B, ordered by id as ana,
        // beto, caro, dani, fede, into pages of two; page_index 2 selects the third and fourth,
        // caro and dani.
        step(1010, "QUERY", "page", "{`query`:{`query_type`:`SELECT`,`paging`:`y`,`rec_limit`:`2`,`extra_order_by_condition`:`i.id`},`query_tables`:{`table_name`:`t_item`,`table_alias`:`i`},"
                + "`query_fields`:{`select_field`:[{`display_in_query`:`i.name`,`field_code`:`name`}],`where_field`:[{`display_in_query`:`i.grp`,`field_code`:``,`operator`:`IN`,`value`:`'A','B'`,`sql_entry`:`no`}]}}", 1011, "");
        // FINISH keeps only the page step's result and its name field, renamed nombre in the rows,
        // while settings gains the count of all matching rows, "5", and the page numbers.
        step(1011, "FINISH", "finish", "{`output_keys`:[`page`],`output_fields`:[`name`],`setting_fields`:{`success`:`1`,`message`:`Listed`},`output_alias`:{`name`:`nombre`}}", "", "");
        assertEquals("[{\"data\":[{\"nombre\":\"caro\"},{\"nombre\":\"dani\"}],\"settings\":{\"count\":\"5\",\"curr_page\":2,\"prev_page\":1,\"next_page\":1,"
                + "\"fields\":[\"name\"],\"success\":\"1\",\"message\":\"Listed\"}}]", runFull("t_page", "page_index", "2").response);
        // Page 9 lies past the last of the three pages, and its data prints as an empty object.
        assertEquals("{}", String.valueOf(run("t_page", "page_index", "9").get("data")));
    }

    @Test
    public void insertUpdateDeleteAndCustomQueriesChainOnTheInsertedId() {
        master(1020, "t_write");
        // result_field_param new_id puts the inserted row's id into the request, where later steps
        // read it as {%REQUEST.new_id%}; after six seed rows the new id is 7.
        step(1020, "QUERY", "added", "{`query`:{`query_type`:`INSERT`,`result_field_param`:`new_id`},`query_tables`:{`table_name`:`t_item`},`query_fields`:{`insert_field`:["
                + "{`display_in_query`:`name`,`field_code`:``,`value`:`{%REQUEST.name%}`},{`display_in_query`:`grp`,`field_code`:``,`value`:`D`},{`display_in_query`:`qty`,`field_code`:``,`value`:`{%REQUEST.qty%}`}]}}", 1021, "");
        // Trace: id = 7 narrows the update to the new row, qty becomes 3 + 4 = 7 and name becomes
        // o'gus II; its where field grp <> B holds because the new row is in group D.
        step(1021, "QUERY", "changed", "{`query`:{`query_type`:`UPDATE`,`extra_condition`:`id = {%REQUEST.new_id%}`},`query_tables`:{`table_name`:`t_item`},`query_fields`:{`update_field`:["
                + "{`field_name`:`qty`,`field_code`:`qty`,`value`:`qty+{%REQUEST.add%}`},{`field_name`:`name`,`field_code`:`name`,`value`:`{%REQUEST.name%} II`}],"
                + "`where_field`:[{`field_name`:`grp`,`display_in_query`:`grp`,`field_code`:``,`operator`:`NE`,`value`:`{%REQUEST.drop%}`,`sql_entry`:`no`}]}}", 1022, "");
        // grp = B and qty > 1 removes beto (3) and fede (4); dani has qty 1 and stays.
        step(1022, "QUERY", "removed", "{`query`:{`query_type`:`DELETE`,`where_operator`:`AND`},`query_tables`:{`table_name`:`t_item`},`query_fields`:{`where_field`:["
                + "{`field_name`:`grp`,`display_in_query`:`grp`,`field_code`:``,`operator`:`EQ`,`value`:`{%REQUEST.drop%}`,`sql_entry`:`no`},{`field_name`:`qty`,`display_in_query`:`qty`,`field_code`:``,`operator`:`GT`,`value`:`1`}]}}", 1023, "");
        // After the writes t_item holds ana 5, caro 7, dani 1, eli 2 and o'gus II 7: five rows
        // whose qty sums to 22. This step's placeholder has no braces and still resolves to 7.
        step(1023, "QUERY", "check", custom("1", "SELECT name, qty, (SELECT COUNT(*) FROM t_item) AS left_rows, (SELECT SUM(qty) FROM t_item) AS all_qty FROM t_item WHERE id = %REQUEST.new_id%"), 1024, "");
        // No B row with qty over 1 is left, so this step answers a single row holding only success
        // 0.
        step(1024, "QUERY", "none", custom("1", "SELECT id FROM t_item WHERE grp = '{%REQUEST.drop%}' AND qty > 1"), 1025, "");
        // The pattern matches only o'gus II, so found is 1; it is read straight from the result
        // map, so the row's columns also land there.
        step(1025, "QUERY", "like", custom("1", "SELECT COUNT(*) AS found FROM t_item WHERE name LIKE '%{%REQUEST.name%}%'"), "", "");

        // a name with a quote is bound as a value, in the update, its where clause and the custom query
        Map<String, Object> result = run("t_write", "name", "o'gus", "qty", "3", "add", "4", "drop", "B");
        assertEquals("7", rows(result, "added").get(0).get("new_id"));
        assertEquals("1", rows(result, "changed").get(0).get("success"));
        assertEquals("Records deleted successfully.", rows(result, "removed").get(0).get("message"));
        Map<String, Object> check = rows(result, "check").get(0);
        // the update's extra condition keeps it to the new row; the delete's second condition (no sql_entry) spares dani
        assertEquals(Arrays.asList("o'gus II", "7", "5", "22", "1"), Arrays.asList(check.get("name"), check.get("qty"), check.get("left_rows"), check.get("all_qty"), check.get("success")));
        assertEquals("[{success=0}]", String.valueOf(result.get("none")));
        assertEquals("1", result.get("found"));
    }

    @Test
    public void batchLoopInsertsEveryRowInOneStatementAndReturnsTheLastId() {
        master(1030, "t_batch");
        // Selects the B rows in id order: beto 3, dani 1, fede 4.
        step(1030, "QUERY", "src", custom("", "SELECT name, qty FROM t_item WHERE grp = 'B' ORDER BY id"), 1031, "");
        // The loop runs over src's rows with batch_insert yes, and the insert step inside names
        // the same batch_looping_key rows.
        step(1031, "STARTLOOP", "batch", "{`loop`:{`loop_name`:`src`,`end_id`:`1033`,`iterate_type`:`array`},`batch_insert`:`yes`,`batch_looping_key`:`rows`}", 1032, "");
        // t_copy starts empty, so the three copies get ids 1 to 3 and last_id ends as 3, found
        // afterwards in the single row left under src.
        step(1032, "QUERY", "copied", "{`query`:{`query_type`:`INSERT`,`batch_looping_key`:`rows`,`result_field_param`:`last_id`},`query_tables`:{`table_name`:`t_copy`},`query_fields`:{`insert_field`:["
                + "{`display_in_query`:`name`,`field_code`:``,`value`:`{%REQUEST.name%}`},{`display_in_query`:`qty`,`field_code`:``,`value`:`{%REQUEST.qty%}`}]}}", 1033, "");
        step(1033, "ENDLOOP", "end", "{}", 1034, "");
        // group_concat joins name:qty for each copied row, giving beto:3,dani:1,fede:4 only when
        // all three rows went in.
        step(1034, "QUERY", "copies", custom("1", "SELECT group_concat(name || ':' || qty) AS names FROM t_copy"), "", "");

        Map<String, Object> result = run("t_batch");
        assertEquals("beto:3,dani:1,fede:4", result.get("names"));
        assertEquals(1, rows(result, "src").size());
        assertEquals("3", rows(result, "src").get(0).get("last_id"));
    }

    @Test
    public void loopsRunOverArraysNumbersAndCountersAndHonourContinueAndBreak() {
        master(1040, "t_loop");
        step(1040, "VARIABLE", "items", var("items", "static", "[{`id`:1,`name`:`ana`},{`id`:2,`name`:`beto`},{`id`:3,`name`:`caro`},{`id`:4,`name`:`dani`},{`id`:5,`name`:`eli`}]"), 1041, "");
        // loop_name q.items points the loop at the list held by the items variable.
        step(1041, "STARTLOOP", "loop", "{`loop`:{`loop_name`:`q.items`,`end_id`:`1044`,`iterate_type`:`array`}}", 1042, "");
        step(1042, "CONTINUE", "skip", cond("all", "variable", "name", "EQ", "static", "beto"), 1043, "");
        step(1043, "BREAK", "stop", cond("all", "variable", "id", "EQ", "static", "4"), 1044, "");
        step(1044, "ENDLOOP", "end", "{}", 1045, "");
        step(1045, "VARIABLE", "after", var("after", "static", "`done`"), "", "");
        // Trace: ana passes both checks, beto meets CONTINUE and is skipped, caro passes, and dani
        // has id 4, so BREAK ends the loop before eli; items then holds only ana and caro, and the
        // step after ENDLOOP still runs.
        Map<String, Object> looped = run("t_loop");
        assertEquals(Arrays.asList("ana", "caro"), column(rows(looped, "items"), "name"));
        assertEquals("done", looped.get("after"));

        master(1050, "t_count");
        step(1050, "QUERY", "items", custom("", "SELECT name FROM t_item ORDER BY id"), 1051, "");
        step(1051, "QUERY", "more", custom("", "SELECT name FROM t_item ORDER BY id"), 1052, "");
        // A number loop with end point n = 2 visits the first two of items' six rows; the VARIABLE
        // step with type path copies each row's name into its copy field.
        step(1052, "STARTLOOP", "first", "{`loop`:{`loop_name`:`items`,`end_id`:`1054`,`iterate_type`:`number`,`number`:{`end_point`:{`type`:`other`,`value`:`{%REQUEST.n%}`}}}}", 1053, "");
        step(1053, "VARIABLE", "copy", var("copy", "path", "`name`"), 1054, "");
        step(1054, "ENDLOOP", "end", "{}", 1055, "");
        // Counter 2 from 0 while below limit 5 gives passes at 0, 2 and 4, and 6 stops it: three
        // passes, after which more holds ana, beto and caro.
        step(1055, "STARTLOOP", "every", "{`loop`:{`loop_name`:`more`,`end_id`:`1056`,`iterate_type`:`custom`,`custom`:{`counter`:2,`operator`:`LT`,"
                + "`start_point`:{`type`:`static`,`value`:0},`end_point`:{`type`:`param`,`value`:`limit`}}}}", 1056, "");
        step(1056, "ENDLOOP", "end", "{}", 1057, "");
        // a counter loop without a step moves by 1, up to a whole number held in a variable
        step(1057, "VARIABLE", "two", var("two", "static", "2"), 1058, "");
        step(1058, "STARTLOOP", "each", "{`loop`:{`loop_name`:`items`,`end_id`:`1060`,`iterate_type`:`custom`,`custom`:{`operator`:`LT`,"
                + "`start_point`:{`type`:`static`,`value`:0},`end_point`:{`type`:`param`,`value`:`two`}}}}", 1059, "");
        // The counter takes 0 and 1 below two = 2, so two rows of items gain seen y.
        step(1059, "VARIABLE", "seen", var("seen", "static", "`y`"), 1060, "");
        step(1060, "ENDLOOP", "end", "{}", "", "");
        Map<String, Object> counted = run("t_count", "n", "2", "limit", "5");
        // items kept only the two rows of the first loop, and the third loop wrote to the same
        // two.
        assertEquals(Arrays.asList("ana", "beto"), column(rows(counted, "items"), "copy"));
        assertEquals(Arrays.asList("y", "y"), column(rows(counted, "items"), "seen"));
        assertEquals(Arrays.asList("ana", "beto", "caro"), column(rows(counted, "more"), "name"));
    }

    @Test
    public void conditionsCompareEachOperandKindAndPickTheirBranch() {
        master(1070, "t_cond");
        // grp A matches ana and caro, and with max_rec 1 the result holds ana's id 1; grp Z
        // matches no row.
        step(1070, "QUERY", "hits", custom("1", "SELECT id FROM t_item WHERE grp = '{%REQUEST.grp%}'"), 1071, "");
        // All three must hold: the hits result equals 1, kind equals ok, and the device's current
        // date equals the today param.
        step(1071, "CONDITION", "all", cond("all", "flow", "hits", "EQ", "static", "1", "variable", "kind", "EQ", "static", "ok",
                "deviceinfo", "DEVICE_CURRENT_DATE", "EQ", "variable", "today"), 1072, 1073);
        // Three assignments in one step: a static string, a field read from an earlier step's rows
        // with flow hits.id, and a number given with type other, which stays the Integer 3 in the
        // result.
        step(1072, "VARIABLE", "yes", "{`variables`:[{`variable`:{`value`:`verdict`},`assignee`:{`type`:`static`,`value`:`all`}},"
                + "{`variable`:{`value`:`first`},`assignee`:{`type`:`flow`,`value`:`hits.id`}},{`variable`:{`value`:`n`},`assignee`:{`type`:`other`,`value`:3}}]}", "", "");
        // One true condition suffices; the second compares the static values x and y and is always
        // false.
        step(1073, "CONDITION", "any", cond("any", "variable", "kind", "EQ", "static", "ok", "static", "x", "EQ", "static", "y"), 1074, 1075);
        step(1074, "VARIABLE", "some", var("verdict", "static", "`any`"), "", "");
        step(1075, "VARIABLE", "none", var("verdict", "static", "`none`"), "", "");

        // Formatted as yyyy-MM-dd, the form the DEVICE_CURRENT_DATE operand is compared in.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        Map<String, Object> all = run("t_cond", "grp", "A", "kind", "ok", "today", today);
        assertEquals(Arrays.asList("all", "1", 3), Arrays.asList(all.get("verdict"), all.get("first"), all.get("n")));
        // grp Z fails the all step on hits, then the any step holds on kind ok.
        assertEquals("any", run("t_cond", "grp", "Z", "kind", "ok", "today", today).get("verdict"));
        // kind no fails the all step; in the any step kind fails and x EQ y is false, so the false
        // branch sets none.
        assertEquals("none", run("t_cond", "grp", "A", "kind", "no", "today", "2000-01-01").get("verdict"));
    }

    @Test
    public void racStepMergesTheRemoteAnswerOrAlertsAndEndsTheFlow() throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            // A request body containing fail gets status 500 with a plain text body; any other
            // gets JSON whose first row echoes the request path and body.
            boolean fail = body.contains("fail");
            byte[] answer = (fail ? "Servicio caido" : "{\"settings\":{\"success\":\"1\",\"message\":\"ok\"},\"data\":[{\"name\":\"x\",\"path\":\""
                    + path + "\",\"sent\":" + org.json.JSONObject.quote(body) + "},{\"name\":\"y\"}]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(fail ? 500 : 200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            // Relative function names are joined to this base URL, which is how ws/items reaches
            // the server as /ws/items.
            activity.getApp().setWebServiceBaseURL("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            master(1080, "t_rac");
            // map_params sends the user param's value under code Login; the echoed body shows ana
            // together with a lang_id field the engine adds.
            step(1080, "RAC", "remote", "{`function`:{`function_name`:`ws/items`,`map_params`:[{`code`:`Login`,`value`:`user`}]}}", 1081, "");
            step(1081, "VARIABLE", "after", var("after", "static", "`ran`"), "", "");

            Map<String, Object> result = run("t_rac", "user", "ana");
            // The answer's settings message and first row's name are merged into the result map
            // beside the remote rows, and the next step still runs.
            assertEquals(Arrays.asList("ok", "x", "ran"), Arrays.asList(result.get("message"), result.get("name"), result.get("after")));
            List<Map<String, Object>> remote = rows(result, "remote");
            assertEquals(Arrays.asList("x", "y"), column(remote, "name"));
            assertEquals("/ws/items", remote.get(0).get("path"));
            String sent = String.valueOf(remote.get(0).get("sent"));
            assertTrue(sent, sent.contains("ana") && sent.contains("lang_id"));

            // a function given as a whole URL is called as it is
            master(1082, "t_rac_url");
            step(1082, "RAC", "remote", "{`function`:{`function_name`:`http://127.0.0.1:" + server.getAddress().getPort() + "/ws/full`,`map_params`:[]}}", "", "");
            assertEquals("/ws/full", rows(run("t_rac_url"), "remote").get(0).get("path"));

            // user fail puts fail into the request body, so the server answers 500; the flow stops
            // before after, and idling the main looper shows the answer text in an alert.
            Map<String, Object> failed = run("t_rac", "user", "fail");
            assertFalse(failed.containsKey("remote") || failed.containsKey("after"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Servicio caido", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void asyncRunCallsBackOnTheMainThreadOrShowsTheConfigurationError() {
        master(1090, "t_async");
        step(1090, "QUERY", "count", custom("1", "SELECT COUNT(*) AS total FROM t_item"), 1091, "");
        step(1091, "FINISH", "finish", "{`output_keys`:[`count`],`setting_fields`:{`success`:`1`}}", "", "");
        final List<Object[]> calls = new ArrayList<>();
        // The listener records its arguments plus the looper it runs on, which the assert requires
        // to be the main one.
        LocalWS.ILocalWsListner listener = (key, url, listData, response, control, event, apiParams) -> calls.add(new Object[]{key, url, response, event, apiParams, Looper.myLooper()});
        LocalApiParams apiParams = params("t_async");
        activity.getLocalWS().executeLocalWs(listener, apiParams);
        // The run finishes in the background; waitUntil idles the main looper so the callback can
        // arrive.
        AppDriver.waitUntil(() -> calls.size() == 1);
        // COUNT(*) over the six seed rows gives total "6", and FINISH adds success 1 to both the
        // row and settings.
        assertEquals(Arrays.asList("T_ASYNC", "t_async", "[{\"data\":[{\"total\":\"6\",\"success\":\"1\"}],\"settings\":{\"success\":\"1\"}}]",
                ConfigTags.CONTROL_EVENTS.LOAD, apiParams, Looper.getMainLooper()), Arrays.asList(calls.get(0)));

        // two flows started together each answer their own caller
        final List<Object> answers = new ArrayList<>();
        activity.getLocalWS().executeLocalWs((key, url, listData, response, control, event, p) -> answers.add("first " + url), params("t_async"));
        activity.getLocalWS().executeLocalWs((key, url, listData, response, control, event, p) -> answers.add("second " + url), params("t_async"));
        AppDriver.waitUntil(() -> answers.size() == 2);
        // The order in the list also shows the first flow started answered first.
        assertEquals(Arrays.asList("first t_async", "second t_async"), answers);

        // t_missing has no master row, so the run ends in the SQLite configuration alert without
        // calling the listener, which the count of 1 confirms.
        activity.getLocalWS().executeLocalWs(listener, params("t_missing"));
        AppDriver.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("SQLite Database Error\nPlease check SQLite"));
        assertEquals(1, calls.size());
        assertNull(runFull("t_missing").listData.get(0));

        // a screen opened after the first one has closed shows the error itself
        final AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        activity.finish();
        Robolectric.buildActivity(CITScreen.class).setup().get().getLocalWS().executeLocalWs(listener, params("t_missing"));
        // shown holds the alert already up, so the wait ends on a callback or a newly shown alert;
        // the assert then rules out the callback.
        AppDriver.waitUntil(() -> calls.size() > 1 || ShadowAlertDialog.getLatestAlertDialog() != shown);
        assertEquals(1, calls.size());
    }
}
