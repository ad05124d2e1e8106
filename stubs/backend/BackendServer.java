/*
 * Replacement for the app's backend web service (which can't be had here): a small HTTP server on
 * 127.0.0.1 serving the web-service functions the app calls at <base>/WS/<function>, with its own
 * data from stubs/backend/data.json. It checks logins and session keys and answers from its data
 * and the request, as {"settings":{"success","message"},"data":[...]}.
 * Start: mvn -q exec:java@backend (port 8787, or the first argument).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class BackendServer {
    private final JsonObject data;
    /** Session keys handed out at login, by key: the user's uid. */
    private final Map<String, String> sessions = new LinkedHashMap<>();
    private HttpServer server;

    public BackendServer(JsonObject data) {
        this.data = data;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8787;
        BackendServer backend = new BackendServer(load(new File("stubs/backend/data.json")));
        backend.start(port);
        System.out.println("Backend replacement on http://127.0.0.1:" + port + "/opfusion46799/");
    }

    public static JsonObject load(File file) throws Exception {
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public void start(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Puts the data back as given (tests that change it leave it as they found it). */
    public synchronized void reload(JsonObject fresh) {
        for (String key : new java.util.ArrayList<>(data.keySet())) data.remove(key);
        for (Map.Entry<String, JsonElement> e : fresh.entrySet()) data.add(e.getKey(), e.getValue());
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            String function = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> params = Forms.parse(exchange);
            if ("files".equals(function)) {
                byte[] page = filesPage(params).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
                exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, page.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(page);
                }
                return;
            }
            JsonObject answer;
            synchronized (this) {
                answer = call(function, params);
            }
            byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(answer == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            try {
                exchange.sendResponseHeaders(HttpURLConnection.HTTP_INTERNAL_ERROR, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    /** The answer of one function, or null when there is no such function. */
    public JsonObject call(String function, Map<String, String> p) {
        switch (function) {
            case "login_fill":
                return loginFill(p);
            case "opf_login2":
                return login2(p);
            default:
                break;
        }
        String uid = sessionUser(p);
        if (uid == null) return answer("0", "ERROR_PTAL", new JsonArray());
        switch (function) {
            case "param_full_fill":
                return lists("ok", "params", all("params"), "productos", all("productos"));
            case "cal_fill":
                return calFill(uid, p.get("Date"));
            case "ticket_fill_full":
                return ticketFill(p.get("Ticket_ID"));
            case "asset_fill_full":
                return assetFill(p.get("ASSET_NS"));
            case "cta_cto_fill_full":
                return lists("ok", "cuenta", where("cuentas", "tc_cta_id", p.get("Cuenta_ID")), "contacto", where("contactos", "tc_cto_id", p.get("Contacto_ID")));
            case "tik_search":
                return search("tickets", "tt_tik_nro", p.get("Tik_Look"), "tt_tik_id", "Tik_ID", "tt_tik_nro", "Tik_Nro", "tt_tik_asunto", "Tik_Asunto");
            case "asset_search":
                return search("assets", "ta_as_nserie", p.get("Asset_Look"), "ta_as_nserie", "Asset_NSerie", "ta_as_prod_name", "Asset_Name", "ta_as_status", "Asset_Status");
            case "opf_location":
                return location(uid, p);
            case "cita_fill":
                return citaFill(uid, p);
            case "cita_update_fechas":
                return citaFechas(uid, p, false);
            case "cita_borra_fechas":
                return citaFechas(uid, p, true);
            case "cita_update":
                return citaUpdate(uid, p);
            case "ticket_update":
                return ticketUpdate(p);
            case "asset_update":
                return assetUpdate(p);
            case "protocol_save":
                return protocolSave(uid, p);
            case "protocol_update":
                return protocolUpdate(p);
            case "img_save":
                return imgSave(p);
            case "img_envia":
                return imgEnvia(uid, p);
            case "product_search":
                return search("productos", "tpr_prod_name", p.get("Product_Look"), "tpr_prod_id", "Product_ID", "tpr_prod_name", "Product_Name", "tpr_prod_code", "Product_Code", "tpr_prod_category", "Product_Category");
            case "asset_crea":
                return assetCrea(p);
            case "link_tik":
                return linkTik(p);
            case "comment_add":
                return commentAdd(p);
            case "repuesto_add":
                return repuestoAdd(p);
            case "repuesto_instala":
                return repuestoInstala(p);
            case "add_cita":
                return addCita(uid, p);
            default:
                return null;
        }
    }

    // ---- data ----

    public JsonArray all(String collection) {
        return data.has(collection) ? data.getAsJsonArray(collection) : new JsonArray();
    }

    /** Copies of the records whose field equals the value. */
    JsonArray where(String collection, String field, String value) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : all(collection)) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && value != null && value.equals(v.getAsString())) rows.add(e.getAsJsonObject().deepCopy());
        }
        return rows;
    }

    JsonObject first(String collection, String field, String value) {
        JsonArray rows = where(collection, field, value);
        return rows.size() == 0 ? new JsonObject() : rows.get(0).getAsJsonObject();
    }

    static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    /** An answer whose one record holds the named lists: "ok", "a", rowsA, "b", rowsB... */
    static JsonObject lists(String message, Object... namesAndRows) {
        JsonObject record = new JsonObject();
        for (int i = 0; i < namesAndRows.length; i += 2) record.add((String) namesAndRows[i], (JsonArray) namesAndRows[i + 1]);
        JsonArray rows = new JsonArray();
        rows.add(record);
        return answer("1", message, rows);
    }

    /** Records whose field contains the text (ignoring case), with the given fields renamed. */
    private JsonObject search(String collection, String field, String look, String... renames) {
        JsonArray rows = new JsonArray();
        String needle = look == null ? "" : look.trim().toLowerCase(java.util.Locale.ROOT);
        for (JsonElement e : all(collection)) {
            JsonObject o = e.getAsJsonObject();
            if (needle.isEmpty() || !text(o, field).toLowerCase(java.util.Locale.ROOT).contains(needle)) continue;
            JsonObject row = new JsonObject();
            for (int i = 0; i < renames.length; i += 2) row.addProperty(renames[i + 1], text(o, renames[i]));
            rows.add(row);
        }
        return answer(rows.size() > 0 ? "1" : "0", rows.size() > 0 ? "ok" : "No records found.", rows);
    }

    /** An appointment as the app keeps it: its date from its day offset, names of its account, contact and ticket. */
    private JsonObject cita(JsonObject c) {
        JsonObject row = c.deepCopy();
        String day = java.time.LocalDate.now().plusDays(c.get("day_offset").getAsInt()).toString();
        row.remove("day_offset");
        row.addProperty("tc_date_start", day);
        row.addProperty("tc_date_fin", day);
        row.addProperty("tc_cuenta", text(first("cuentas", "tc_cta_id", text(c, "tc_cuenta_id")), "tc_cta_nombre"));
        JsonObject contact = first("contactos", "tc_cto_id", text(c, "tc_contacto_id"));
        row.addProperty("tc_contacto", text(contact, "tc_cto_nombre"));
        JsonObject ticket = first("tickets", "tt_tik_id", text(c, "tc_tik_rel_id"));
        row.addProperty("tc_tik_rel_no", text(ticket, "tt_tik_nro"));
        row.addProperty("tc_tik_rel_cto_email", text(first("contactos", "tc_cto_id", text(ticket, "tt_tik_cto_id")), "tc_cto_email"));
        row.addProperty("tc_flag_asset_mayora1", assetFlag(text(c, "tc_tik_rel_id")));
        return row;
    }

    /** "0", "1" or "2": no asset, one, or more than one linked to the ticket. */
    private String assetFlag(String ticketId) {
        return String.valueOf(Math.min(2, where("tik_assets", "tta_tik_id", ticketId).size()));
    }

    /** Date "0": the user's appointments of the three weeks around today; a date: that day's ("finish_ok_nada_nuevo" when none). */
    private JsonObject calFill(String uid, String date) {
        JsonArray rows = new JsonArray();
        java.time.LocalDate today = java.time.LocalDate.now();
        for (JsonElement e : where("citas", "tc_uid", uid)) {
            JsonObject row = cita(e.getAsJsonObject());
            java.time.LocalDate day = java.time.LocalDate.parse(text(row, "tc_date_start"));
            boolean wanted = "0".equals(date) || date == null || date.isEmpty()
                    ? !day.isBefore(today.minusDays(7)) && day.isBefore(today.plusDays(14)) : day.toString().equals(date);
            if (wanted) rows.add(row);
        }
        boolean calendar = "0".equals(date) || date == null || date.isEmpty();
        return lists(calendar || rows.size() > 0 ? "OK" : "finish_ok_nada_nuevo", "citas", rows);
    }

    private JsonObject ticketFill(String ticketId) {
        JsonObject ticket = first("tickets", "tt_tik_id", ticketId);
        JsonArray tickets = new JsonArray();
        if (ticket.size() > 0) {
            ticket.addProperty("tt_tik_cta", text(first("cuentas", "tc_cta_id", text(ticket, "tt_tik_cta_id")), "tc_cta_nombre"));
            ticket.addProperty("tt_tik_cto", text(first("contactos", "tc_cto_id", text(ticket, "tt_tik_cto_id")), "tc_cto_nombre"));
            ticket.addProperty("tt_flag_asset_maya1", assetFlag(ticketId));
            tickets.add(ticket);
        }
        JsonArray assets = where("tik_assets", "tta_tik_id", ticketId);
        for (JsonElement e : assets) {
            JsonObject link = e.getAsJsonObject();
            JsonObject asset = first("assets", "ta_as_nserie", text(link, "tta_as_nserie"));
            link.addProperty("tta_as_id", text(asset, "ta_as_id"));
            link.addProperty("tta_as_prod_code", text(asset, "ta_as_prod_code"));
            link.addProperty("tta_as_prod_name", text(asset, "ta_as_prod_name"));
        }
        JsonArray citas = new JsonArray();
        for (JsonElement e : where("citas", "tc_tik_rel_id", ticketId)) {
            citas.add(ticketCitaRow(ticketId, cita(e.getAsJsonObject())));
        }
        return lists(tickets.size() > 0 ? "ok" : "No records found.", "ticket", tickets, "tik_assets", assets, "tik_citas", citas,
                "tik_comments", where("comments", "ttc_tik_id", ticketId), "tik_repuestos", where("repuestos", "ttr_tik_id", ticketId));
    }

    private JsonObject assetFill(String serial) {
        JsonObject asset = first("assets", "ta_as_nserie", serial);
        JsonArray assets = new JsonArray();
        if (asset.size() > 0) {
            asset.addProperty("ta_as_adquiridox", text(first("cuentas", "tc_cta_id", text(asset, "ta_as_adquiridox_id")), "tc_cta_nombre"));
            asset.addProperty("ta_as_contact", text(first("contactos", "tc_cto_id", text(asset, "ta_as_contact_id")), "tc_cto_nombre"));
            assets.add(asset);
        }
        JsonArray tickets = new JsonArray();
        for (JsonElement e : where("tik_assets", "tta_as_nserie", serial)) {
            JsonObject t = first("tickets", "tt_tik_id", text(e.getAsJsonObject(), "tta_tik_id"));
            JsonObject row = new JsonObject();
            row.addProperty("tatr_as_nserie", serial);
            row.addProperty("tatr_as_tik_id", text(t, "tt_tik_id"));
            row.addProperty("tatr_as_tik_nro", text(t, "tt_tik_nro"));
            row.addProperty("tatr_as_tik_asunto", text(t, "tt_tik_asunto"));
            row.addProperty("tatr_as_tik_flag_status", "Cerrado".equals(text(t, "tt_tik_status")) ? "1" : "0");
            row.addProperty("tatr_as_tik_fecha", text(t, "tt_tik_fecha"));
            row.addProperty("tatr_as_tik_asignado", text(t, "tt_tik_asignado"));
            row.addProperty("tatr_as_tik_status", text(t, "tt_tik_status"));
            tickets.add(row);
        }
        return lists(assets.size() > 0 ? "ok" : "No records found.", "asset", assets, "componentes", where("componentes", "tac_as_nserie", serial),
                "mantenimientos", where("mantenimientos", "tam_as_nserie", serial), "repuestos", where("asset_repuestos", "tar_as_nserie", serial), "tickets", tickets);
    }

    /** Keeps the user's position. */
    private JsonObject location(String uid, Map<String, String> p) {
        JsonObject row = new JsonObject();
        row.addProperty("uid", uid);
        row.addProperty("latitud", p.get("latitud"));
        row.addProperty("longitud", p.get("longitud"));
        row.addProperty("fupdate", p.get("fupdate"));
        data.getAsJsonArray("locations").add(row);
        return answer("1", "ok", new JsonArray());
    }

    /**
     * Keeps a photo sent for a ticket (its name and size). Result 0 kept; 1 not an image (by its
     * name) or empty; 2 no such ticket; 3 the ticket already has a file of that name.
     */
    private JsonObject imgEnvia(String uid, Map<String, String> p) {
        String name = String.valueOf(p.get("Foto_filename"));
        String size = String.valueOf(p.get("Foto")).replace("file:", "");
        JsonObject row = new JsonObject();
        if (!name.toLowerCase(java.util.Locale.ROOT).matches(".+\\.(jpe?g|png|gif|bmp|webp)") || !size.matches("[1-9][0-9]*")) {
            row.addProperty("Result", "1");
        } else if (first("tickets", "tt_tik_id", p.get("Ticket_ID")).size() == 0) {
            row.addProperty("Result", "2");
        } else if (ticketFile(p.get("Ticket_ID"), name) != null) {
            row.addProperty("Result", "3");
        } else {
            JsonObject file = new JsonObject();
            file.addProperty("ttf_tik_id", p.get("Ticket_ID"));
            file.addProperty("ttf_nombre", name);
            file.addProperty("ttf_size", size);
            file.addProperty("ttf_fecha", p.get("fupdate"));
            file.addProperty("ttf_cita_id", p.get("Cita_ID"));
            file.addProperty("ttf_asset_ns", p.get("Asset_NS"));
            file.addProperty("ttf_uid", uid);
            data.getAsJsonArray("tik_files").add(file);
            row.addProperty("Result", "0");
        }
        JsonArray rows = new JsonArray();
        rows.add(row);
        return answer("1", "ok", rows);
    }

    private JsonObject ticketFile(String ticketId, String name) {
        for (JsonElement e : where("tik_files", "ttf_tik_id", ticketId)) {
            if (name.equalsIgnoreCase(text(e.getAsJsonObject(), "ttf_nombre"))) return e.getAsJsonObject();
        }
        return null;
    }

    /** The files page of a ticket (?url=<domain>&apn=<uid>_<key>&tid=<ticket>): a list of its files' names, sizes and dates. */
    private synchronized String filesPage(Map<String, String> p) {
        String apn = String.valueOf(p.get("apn"));
        Map<String, String> login = new LinkedHashMap<>();
        login.put("uid", apn.contains("_") ? apn.substring(0, apn.indexOf('_')) : "");
        login.put("key", apn.substring(apn.indexOf('_') + 1));
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
        if (sessionUser(login) == null) return html.append("<p>Sesión no válida</p></body></html>").toString();
        JsonObject ticket = first("tickets", "tt_tik_id", p.get("tid"));
        html.append("<h3>").append(escape(text(ticket, "tt_tik_nro") + " " + text(ticket, "tt_tik_asunto"))).append("</h3><ul>");
        JsonArray files = where("tik_files", "ttf_tik_id", p.get("tid"));
        for (JsonElement e : files) {
            JsonObject f = e.getAsJsonObject();
            html.append("<li>").append(escape(text(f, "ttf_nombre"))).append(" (").append(escape(text(f, "ttf_size"))).append(" bytes, ")
                    .append(escape(text(f, "ttf_fecha"))).append(")</li>");
        }
        if (files.size() == 0) html.append("<li>Sin archivos</li>");
        return html.append("</ul></body></html>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- appointment closing ----

    /** The stored appointment of that id when it is the user's, else null. */
    private JsonObject ownCita(String uid, String id) {
        for (JsonElement e : all("citas")) {
            JsonObject c = e.getAsJsonObject();
            if (text(c, "tc_cita_id").equals(id) && text(c, "tc_uid").equals(uid)) return c;
        }
        return null;
    }

    private static JsonObject one(String message, JsonObject record) {
        JsonArray rows = new JsonArray();
        rows.add(record);
        return answer("1", message, rows);
    }

    /** The user's appointment as the app keeps it (OK), or ok_nohaycita when it is not theirs any more. */
    private JsonObject citaFill(String uid, Map<String, String> p) {
        JsonObject c = ownCita(uid, p.get("Cita_ID"));
        return c == null ? answer("1", "ok_nohaycita", new JsonArray()) : one("OK", cita(c));
    }

    /**
     * Visit steps by Status_Flag: 1 trip start, 2 check-in, 3 work start (in progress), 4 check-out
     * (closed), 5 new times new_Fstart/new_Fend ("yyyy-MM-dd HH:mm", same day, end after start,
     * not overlapping another of the user's appointments; else Result 2), 6 cancelled. Clearing
     * (borra) empties step 1, steps 2-3, steps 3-4, or all (4) and opens the appointment again.
     */
    private JsonObject citaFechas(String uid, Map<String, String> p, boolean clear) {
        JsonObject c = ownCita(uid, p.get("Cita_ID"));
        if (c == null) return answer("1", "ok_nohaycita", new JsonArray());
        String flag = String.valueOf(p.get("Status_Flag"));
        String at = String.valueOf(p.get("fupdate"));
        String result = "1";
        String[] steps = {"tc_fh_ini_viaje", "tc_fh_llegada", "tc_fh_ini_work", "tc_fh_salida"};
        if (clear) {
            int[] range = new int[][]{{0, 0}, {1, 2}, {2, 3}, {0, 3}}[Integer.parseInt(flag) - 1];
            for (int i = range[0]; i <= range[1]; i++) c.addProperty(steps[i], "");
            if ("3".equals(flag) || "4".equals(flag)) setEstado(c, "Abierta", "0");
        } else if ("5".equals(flag)) {
            result = reschedule(uid, c, p.get("new_Fstart"), p.get("new_Fend"));
        } else if ("6".equals(flag)) {
            setEstado(c, "Cancelada", "1");
        } else {
            int step = Integer.parseInt(flag);
            c.addProperty(steps[step - 1], at);
            if (step == 3) setEstado(c, "En curso", "2");
            if (step == 4) setEstado(c, "Cerrada", "1");
        }
        JsonObject row = cita(c);
        row.addProperty("Result", result);
        return one("ok", row);
    }

    private static void setEstado(JsonObject c, String estado, String flag) {
        c.addProperty("tc_estado", estado);
        c.addProperty("tc_estado_flag", flag);
    }

    private String reschedule(String uid, JsonObject c, String start, String end) {
        java.time.format.DateTimeFormatter f = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
        java.time.LocalDateTime from, to;
        try {
            from = java.time.LocalDateTime.parse(String.valueOf(start).trim(), f);
            to = java.time.LocalDateTime.parse(String.valueOf(end).trim(), f);
        } catch (RuntimeException e) {
            return "2";
        }
        if (!to.isAfter(from) || !to.toLocalDate().equals(from.toLocalDate())) return "2";
        for (JsonElement e : where("citas", "tc_uid", uid)) {
            JsonObject other = cita(e.getAsJsonObject());
            if (text(other, "tc_cita_id").equals(text(c, "tc_cita_id")) || "Cancelada".equals(text(other, "tc_estado"))) continue;
            java.time.LocalDateTime otherStart = java.time.LocalDateTime.parse(text(other, "tc_date_start") + " " + text(other, "tc_hra_start"), f);
            java.time.LocalDateTime otherEnd = java.time.LocalDateTime.parse(text(other, "tc_date_fin") + " " + text(other, "tc_hra_fin"), f);
            if (from.isBefore(otherEnd) && otherStart.isBefore(to)) return "2";
        }
        c.addProperty("day_offset", java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(), from.toLocalDate()));
        c.addProperty("tc_hra_start", from.toLocalTime().toString());
        c.addProperty("tc_hra_fin", to.toLocalTime().toString());
        return "1";
    }

    /** The visit's description and costs. */
    private JsonObject citaUpdate(String uid, Map<String, String> p) {
        JsonObject c = ownCita(uid, p.get("CITA_ID"));
        if (c == null) return answer("1", "ok_nohaycita", new JsonArray());
        c.addProperty("tc_descripcion", String.valueOf(p.get("Cita_newDesc")));
        c.addProperty("tc_cita_trip_cost", String.valueOf(p.get("Cita_TripCost")));
        c.addProperty("tc_cita_other_costs", String.valueOf(p.get("Cita_otherCosts")));
        JsonObject row = cita(c);
        row.addProperty("Result", "1");
        return one("ok", row);
    }

    private JsonObject stored(String collection, String field, String value) {
        for (JsonElement e : all(collection)) {
            if (text(e.getAsJsonObject(), field).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Ticket status (when given) and solution; a non-empty comment is added under the user's name. */
    private JsonObject ticketUpdate(Map<String, String> p) {
        JsonObject t = stored("tickets", "tt_tik_id", p.get("Tik_ID"));
        JsonObject row = new JsonObject();
        if (t == null) {
            row.addProperty("Result", "0");
            return one("No records found.", row);
        }
        if (p.get("Tik_newStatus") != null && !p.get("Tik_newStatus").isEmpty()) t.addProperty("tt_tik_status", p.get("Tik_newStatus"));
        t.addProperty("tt_tik_solucion", String.valueOf(p.get("Tik_Solution")));
        String comment = p.get("Tik_Comment");
        if (comment != null && !comment.trim().isEmpty()) {
            JsonObject cm = new JsonObject();
            cm.addProperty("ttc_tik_id", text(t, "tt_tik_id"));
            cm.addProperty("ttc_comm_id", String.valueOf(800 + all("comments").size() + 1));
            cm.addProperty("ttc_comm_texto", comment.trim());
            cm.addProperty("ttc_comm_fecha", p.get("fupdate_date") + " " + p.get("fupdate_hora"));
            cm.addProperty("ttc_comm_autor", String.valueOf(p.get("nombre_user")));
            data.getAsJsonArray("comments").add(cm);
        }
        row.addProperty("Result", "1");
        row.addProperty("tt_tik_status", text(t, "tt_tik_status"));
        row.addProperty("tt_tik_solucion", text(t, "tt_tik_solucion"));
        row.add("tik_comments", where("comments", "ttc_tik_id", text(t, "tt_tik_id")));
        return one("ok", row);
    }

    /** The asset's status, also on its ticket links. */
    private JsonObject assetUpdate(Map<String, String> p) {
        JsonObject a = stored("assets", "ta_as_nserie", p.get("Assed_NS"));
        JsonObject row = new JsonObject();
        row.addProperty("Result", a == null ? "0" : "1");
        if (a == null) return one("No records found.", row);
        a.addProperty("ta_as_status", p.get("Asset_newStatus"));
        for (JsonElement e : all("tik_assets")) {
            if (text(e.getAsJsonObject(), "tta_as_nserie").equals(p.get("Assed_NS"))) e.getAsJsonObject().addProperty("tta_as_status", p.get("Asset_newStatus"));
        }
        row.addProperty("ta_as_nserie", text(a, "ta_as_nserie"));
        row.addProperty("ta_as_status", text(a, "ta_as_status"));
        return one("ok", row);
    }

    /** A new protocol of the appointment and ticket: its field rows (Data, a JSON list); answers its id and name. */
    private JsonObject protocolSave(String uid, Map<String, String> p) {
        int next = 1000;
        for (JsonElement e : all("protocolos")) next = Math.max(next, Integer.parseInt(text(e.getAsJsonObject(), "protocol_id")));
        JsonObject protocol = new JsonObject();
        protocol.addProperty("protocol_id", String.valueOf(next + 1));
        protocol.addProperty("cita_id", String.valueOf(p.get("Cita_ID")));
        protocol.addProperty("tik_id", String.valueOf(p.get("Tik_ID")));
        protocol.addProperty("category", String.valueOf(p.get("Category")));
        protocol.addProperty("name", p.get("Category") + " " + p.get("fupdate"));
        protocol.addProperty("fupdate", String.valueOf(p.get("fupdate")));
        protocol.addProperty("autor", uid);
        protocol.add("campos", JsonParser.parseString(p.get("Data") == null ? "[]" : p.get("Data")));
        data.getAsJsonArray("protocolos").add(protocol);
        JsonObject row = new JsonObject();
        row.addProperty("Result", "1");
        row.addProperty("Protocol_ID", text(protocol, "protocol_id"));
        row.addProperty("Protocol_Name", text(protocol, "name"));
        return one("ok", row);
    }

    /** Update_Flag 0: the protocol's field rows are replaced by Data; 1: the protocol is deleted. */
    private JsonObject protocolUpdate(Map<String, String> p) {
        JsonObject protocol = stored("protocolos", "protocol_id", p.get("Protocol_IDx"));
        JsonObject row = new JsonObject();
        row.addProperty("Result", protocol == null ? "0" : "1");
        if (protocol == null) return one("No records found.", row);
        if ("1".equals(p.get("Update_Flag"))) {
            data.getAsJsonArray("protocolos").remove(protocol);
        } else {
            protocol.add("campos", JsonParser.parseString(p.get("Data") == null ? "[]" : p.get("Data")));
            protocol.addProperty("fupdate", String.valueOf(p.get("fupdate")));
            protocol.addProperty("autor", String.valueOf(p.get("Asignado_a")));
        }
        row.addProperty("Protocol_ID", text(protocol, "protocol_id"));
        return one("ok", row);
    }

    /** The visit report: the signature image (a file part), a PDF template and the addresses to send it to. */
    private JsonObject imgSave(Map<String, String> p) {
        String image = String.valueOf(p.get("ImgFile"));
        if (!image.startsWith("file:") || "file:0".equals(image)) return answer("0", "Falta la firma.", new JsonArray());
        if (where("params", "tp_id_modulo", p.get("Template_ID")).size() == 0) return answer("0", "Plantilla desconocida.", new JsonArray());
        JsonObject report = new JsonObject();
        for (String k : new String[]{"Cita_ID", "Ticket_ID", "Template_ID", "correo", "correo_CC", "fupdate"}) report.addProperty(k, String.valueOf(p.get(k)));
        report.addProperty("firma_bytes", image.substring(5));
        data.getAsJsonArray("informes").add(report);
        JsonObject row = new JsonObject();
        row.addProperty("Result", "1");
        return one("ok", row);
    }

    // ---- ticket: assets, comments, spare parts, activities ----

    /** The next free number for the collection's id field. */
    private String nextId(String collection, String field) {
        int max = 0;
        for (JsonElement e : all(collection)) max = Math.max(max, Integer.parseInt(text(e.getAsJsonObject(), field)));
        return String.valueOf(max + 1);
    }

    private static JsonObject result(String result, JsonObject row) {
        row.addProperty("Result", result);
        JsonArray rows = new JsonArray();
        rows.add(row);
        return answer("1", "ok", rows);
    }

    private void add(String collection, JsonObject row) {
        if (!data.has(collection)) data.add(collection, new JsonArray());
        data.getAsJsonArray(collection).add(row);
    }

    /** Result 0: the asset made from the product and linked to the ticket; 1: the serial exists; 2: no serial, product or ticket. */
    private JsonObject assetCrea(Map<String, String> p) {
        String serial = p.get("NSerie") == null ? "" : p.get("NSerie").trim();
        JsonObject product = first("productos", "tpr_prod_id", p.get("Product_ID"));
        JsonObject ticket = first("tickets", "tt_tik_id", p.get("Ticket_ID"));
        JsonObject row = new JsonObject();
        row.addProperty("NSerie", serial);
        if (first("assets", "ta_as_nserie", serial).size() > 0) return result("1", row);
        if (serial.isEmpty() || product.size() == 0 || ticket.size() == 0) return result("2", row);
        JsonObject account = first("cuentas", "tc_cta_id", text(ticket, "tt_tik_cta_id"));
        JsonObject asset = new JsonObject();
        asset.addProperty("ta_as_id", nextId("assets", "ta_as_id"));
        asset.addProperty("ta_as_nserie", serial);
        asset.addProperty("ta_as_prod_code", text(product, "tpr_prod_code"));
        asset.addProperty("ta_as_prod_name", text(product, "tpr_prod_name"));
        asset.addProperty("ta_as_status", p.get("Estado"));
        asset.addProperty("ta_as_adquiridox_id", text(ticket, "tt_tik_cta_id"));
        asset.addProperty("ta_as_contact_id", text(ticket, "tt_tik_cto_id"));
        asset.addProperty("ta_as_dir", text(account, "tc_cta_direccion"));
        asset.addProperty("ta_as_city", text(account, "tc_cta_ciudad"));
        asset.addProperty("ta_as_region", text(account, "tc_cta_state"));
        asset.addProperty("ta_as_zip", text(account, "tc_cta_zipcode"));
        asset.addProperty("ta_as_flag_con_support", "0");
        asset.addProperty("ta_as_url", "");
        add("assets", asset);
        link(p.get("Ticket_ID"), serial, p.get("Estado"));
        return result("0", row);
    }

    private void link(String ticketId, String serial, String status) {
        JsonObject link = new JsonObject();
        link.addProperty("tta_tik_id", ticketId);
        link.addProperty("tta_as_nserie", serial);
        link.addProperty("tta_as_status", status);
        add("tik_assets", link);
    }

    /** Flag_action 1 unlinks the asset from the ticket, 0 links it; both set its status. Result 1: not linked / already linked; 2: no such asset. */
    private JsonObject linkTik(Map<String, String> p) {
        String ticketId = p.get("Ticket_ID"), serial = p.get("NSerie"), status = p.get("Asset_status");
        JsonObject asset = null;
        for (JsonElement e : all("assets")) if (text(e.getAsJsonObject(), "ta_as_nserie").equals(serial)) asset = e.getAsJsonObject();
        JsonObject row = new JsonObject();
        row.addProperty("NSerie", serial);
        if (asset == null || first("tickets", "tt_tik_id", ticketId).size() == 0) return result("2", row);
        JsonArray links = all("tik_assets");
        int at = -1;
        for (int i = 0; i < links.size(); i++) {
            JsonObject l = links.get(i).getAsJsonObject();
            if (text(l, "tta_tik_id").equals(ticketId) && text(l, "tta_as_nserie").equals(serial)) at = i;
        }
        boolean unlink = "1".equals(p.get("Flag_action"));
        if (unlink == (at < 0)) return result("1", row);
        if (unlink) links.remove(at);
        else link(ticketId, serial, status);
        if (status != null && !status.isEmpty()) asset.addProperty("ta_as_status", status);
        return result("0", row);
    }

    /** The comment kept for the ticket (success 0 for an unknown ticket or an empty text). */
    private JsonObject commentAdd(Map<String, String> p) {
        String text = p.get("Tik_Comment") == null ? "" : p.get("Tik_Comment").trim();
        if (text.isEmpty() || first("tickets", "tt_tik_id", p.get("Tik_ID")).size() == 0) return answer("0", "Comentario no guardado.", new JsonArray());
        JsonObject c = new JsonObject();
        c.addProperty("ttc_tik_id", p.get("Tik_ID"));
        c.addProperty("ttc_comm_id", nextId("comments", "ttc_comm_id"));
        c.addProperty("ttc_comm_texto", text);
        c.addProperty("ttc_comm_fecha", p.get("fupdate"));
        c.addProperty("ttc_comm_autor", p.get("nombre_user"));
        add("comments", c);
        JsonArray rows = new JsonArray();
        rows.add(c.deepCopy());
        return answer("1", "ok", rows);
    }

    /** A spare part requested for the ticket's asset (success 0 with the reason otherwise). */
    private JsonObject repuestoAdd(Map<String, String> p) {
        JsonObject product = first("productos", "tpr_prod_id", p.get("Prod_ID"));
        String message = null;
        int qty;
        try {
            qty = Integer.parseInt(p.get("Cantidad"));
        } catch (Exception e) {
            qty = 0;
        }
        if (first("tickets", "tt_tik_id", p.get("Tik_ID")).size() == 0) message = "Ticket desconocido.";
        else if (product.size() == 0) message = "Producto desconocido.";
        else if (qty < 1) message = "La cantidad debe ser al menos 1.";
        if (message != null) return answer("0", message, new JsonArray());
        JsonObject r = new JsonObject();
        r.addProperty("ttr_tik_id", p.get("Tik_ID"));
        r.addProperty("ttr_rep_id", nextId("repuestos", "ttr_rep_id"));
        r.addProperty("ttr_rep_prod_code", text(product, "tpr_prod_code"));
        r.addProperty("ttr_rep_prod_name", text(product, "tpr_prod_name"));
        r.addProperty("ttr_rep_cantidad", String.valueOf(qty));
        r.addProperty("ttr_rep_tipo", p.get("Tipo"));
        r.addProperty("ttr_rep_instalado_flag", "0");
        r.addProperty("ttr_rep_as_nserie", p.get("Asset_NSerie"));
        r.addProperty("ttr_rep_fecha_solicitado", p.get("fupdate_date"));
        add("repuestos", r);
        JsonArray rows = new JsonArray();
        rows.add(r.deepCopy());
        return answer("1", "ok", rows);
    }

    /** Result 0: the part is marked installed; 1: no such part; 2: it already was. */
    private JsonObject repuestoInstala(Map<String, String> p) {
        JsonObject row = new JsonObject();
        row.addProperty("ttr_rep_id", p.get("Rep_ID"));
        for (JsonElement e : all("repuestos")) {
            JsonObject r = e.getAsJsonObject();
            if (!text(r, "ttr_rep_id").equals(p.get("Rep_ID"))) continue;
            if ("1".equals(text(r, "ttr_rep_instalado_flag"))) return result("2", row);
            r.addProperty("ttr_rep_instalado_flag", p.get("Rep_cstatus"));
            r.addProperty("ttr_rep_fecha_instalado", p.get("fupdate_date"));
            return result("0", row);
        }
        return result("1", row);
    }

    /** A new appointment of the user for the ticket, with the ticket's contact or the one given (found by e-mail or added). Result 1: bad dates; 2: no such ticket. */
    private JsonObject addCita(String uid, Map<String, String> p) {
        JsonObject ticket = first("tickets", "tt_tik_id", p.get("Tik_ID"));
        if (ticket.size() == 0) return result("2", new JsonObject());
        java.time.LocalDate start, end;
        try {
            start = java.time.LocalDate.parse(p.get("new_F_start"));
            end = java.time.LocalDate.parse(p.get("new_F_fin"));
        } catch (Exception e) {
            return result("1", new JsonObject());
        }
        if (end.isBefore(start)) return result("1", new JsonObject());
        String email = p.get("email") == null ? "" : p.get("email");
        JsonObject contact = first("contactos", email.isEmpty() ? "tc_cto_id" : "tc_cto_email", email.isEmpty() ? text(ticket, "tt_tik_cto_id") : email);
        if (contact.size() == 0) {
            contact.addProperty("tc_cto_id", nextId("contactos", "tc_cto_id"));
            contact.addProperty("tc_cto_cta_id", text(ticket, "tt_tik_cta_id"));
            contact.addProperty("tc_cto_nombre", p.get("nombres") + " " + p.get("Apellido"));
            contact.addProperty("tc_cto_telefono", p.get("telefono"));
            contact.addProperty("tc_cto_email", p.get("email"));
            add("contactos", contact);
        }
        JsonObject account = first("cuentas", "tc_cta_id", text(ticket, "tt_tik_cta_id"));
        String place = "2".equals(p.get("FlagDir")) ? text(contact, "tc_cto_direccion") + ", " + text(contact, "tc_cto_ciudad")
                : text(account, "tc_cta_direccion") + ", " + text(account, "tc_cta_ciudad");
        JsonArray assets = where("tik_assets", "tta_tik_id", p.get("Tik_ID"));
        JsonObject c = new JsonObject();
        c.addProperty("tc_cita_id", nextId("citas", "tc_cita_id"));
        c.addProperty("tc_uid", uid);
        c.addProperty("day_offset", java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(), start));
        for (String[] f : new String[][]{{"tc_hra_start", "09:00"}, {"tc_hra_fin", "10:00"}, {"tc_asunto", p.get("cita_Category") + ": " + text(ticket, "tt_tik_asunto")},
                {"tc_tipo", p.get("cita_Category")}, {"tc_estado", "Abierta"}, {"tc_estado_flag", "0"}, {"tc_descripcion", ""}, {"tc_localizacion", place},
                {"tc_map_latitud", ""}, {"tc_map_longitud", ""}, {"tc_asignado", ""}, {"tc_cuenta_id", text(ticket, "tt_tik_cta_id")},
                {"tc_contacto_id", text(contact, "tc_cto_id")}, {"tc_tik_rel_id", p.get("Tik_ID")},
                {"tc_asset_ns", assets.size() > 0 ? text(assets.get(0).getAsJsonObject(), "tta_as_nserie") : ""}}) c.addProperty(f[0], f[1]);
        add("citas", c);
        return result("0", ticketCitaRow(p.get("Tik_ID"), cita(c)));
    }

    /** A ticket's appointment as the app stores it (tl_tik_cita), from the appointment's dated view. */
    private JsonObject ticketCitaRow(String ticketId, JsonObject c) {
        JsonObject row = new JsonObject();
        row.addProperty("ttc_tik_id", ticketId);
        for (String f : new String[]{"cita_id", "asunto", "date_start", "estado", "estado_flag", "hra_start", "hra_fin", "asignado"}) row.addProperty("ttc_" + f, text(c, "tc_" + f));
        return row;
    }

    static JsonObject answer(String success, String message, JsonArray rows) {
        JsonObject settings = new JsonObject();
        settings.addProperty("success", success);
        settings.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.add("settings", settings);
        answer.add("data", rows);
        return answer;
    }

    private JsonObject user(String field, String value) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (value != null && value.equalsIgnoreCase(e.getAsJsonObject().get(field).getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /** The user's domains, with message ok; NOUSER for an unknown login; PTAL for a pending user. */
    private JsonObject loginFill(Map<String, String> p) {
        JsonObject user = user("login", p.get("Login"));
        if (user == null) return answer("0", "NOUSER", new JsonArray());
        if (!"ok".equals(user.get("status").getAsString())) return answer("0", user.get("status").getAsString(), new JsonArray());
        JsonArray rows = new JsonArray();
        JsonArray domains = user.getAsJsonArray("domains");
        for (JsonElement d : domains) {
            JsonObject row = new JsonObject();
            row.addProperty("tl_user_id", user.get("uid").getAsString());
            row.addProperty("tl_url", d.getAsJsonObject().get("url").getAsString());
            row.addProperty("tl_dominio", d.getAsJsonObject().get("dominio").getAsString());
            rows.add(row);
        }
        return answer("1", "ok", rows);
    }

    /** opf_success 0 with a new session key; 1 for a wrong password; 2 for an unknown user or domain. */
    private JsonObject login2(Map<String, String> p) {
        JsonObject user = user("login", p.get("user"));
        JsonObject row = new JsonObject();
        boolean inDomain = false;
        if (user != null) {
            for (JsonElement d : user.getAsJsonArray("domains")) inDomain |= d.getAsJsonObject().get("url").getAsString().equals(p.get("url"));
        }
        if (user == null || !inDomain) {
            row.addProperty("opf_success", "2");
        } else if (!user.get("password").getAsString().equals(p.get("pass"))) {
            row.addProperty("opf_success", "1");
        } else {
            String key = UUID.randomUUID().toString();
            sessions.put(key, user.get("uid").getAsString());
            row.addProperty("opf_success", "0");
            row.addProperty("uid", user.get("uid").getAsString());
            row.addProperty("key", key);
            row.addProperty("Company", user.get("company").getAsString());
            row.addProperty("Nombres", user.get("nombres").getAsString());
            row.addProperty("URL_Files", "http://127.0.0.1:" + server.getAddress().getPort() + "/opfusion46799/WS/files?url=");
        }
        JsonArray rows = new JsonArray();
        rows.add(row);
        return answer("1", "", rows);
    }

    /** The uid of a valid session key, or null. */
    String sessionUser(Map<String, String> p) {
        String uid = sessions.get(p.get("key"));
        return uid != null && uid.equals(p.get("uid")) ? uid : null;
    }

    /** Request parameters from the query, a form body or a multipart body (file parts by name). */
    static class Forms {
        static Map<String, String> parse(HttpExchange exchange) throws Exception {
            Map<String, String> params = new LinkedHashMap<>();
            decode(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(exchange.getRequestBody());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) {
                String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
                String text = new String(body, StandardCharsets.ISO_8859_1);
                for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                    int head = part.indexOf("\r\n\r\n");
                    int nameAt = part.indexOf("name=\"");
                    if (head < 0 || nameAt < 0 || nameAt > head) continue;
                    String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
                    String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                    boolean file = part.substring(0, head).contains("filename=\"");
                    params.put(name, file ? "file:" + value.length() : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                    if (file) params.put(name + "_filename", part.substring(part.indexOf("filename=\"") + 10, part.indexOf('"', part.indexOf("filename=\"") + 10)));
                }
            } else if (type.startsWith("application/json")) {
                JsonObject json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : json.entrySet()) params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            } else {
                decode(new String(body, StandardCharsets.UTF_8), params);
            }
            return params;
        }

        private static void decode(String form, Map<String, String> params) throws Exception {
            if (form == null || form.isEmpty()) return;
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        private static byte[] readAll(InputStream in) throws Exception {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}
