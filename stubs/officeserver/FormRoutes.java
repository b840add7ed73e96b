/*
 * Stand-in for the office server that the app talks to (the real one can't be had): the form
 * widgets beside WorkRoutes' forms. What a field of the create form starts with (its settings,
 * options and first value, computed from the store), what the server fills in when a form is saved
 * (auto numbers, calculations, the flow picked in a flow field), and how each field shows in a
 * record's detail.
 */
package officeserver;

import static officeserver.OfficeServer.longOf;
import static officeserver.OfficeServer.strOf;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.objecthunter.exp4j.ExpressionBuilder;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class FormRoutes {

    /** Field types that the detail form shows with a widget of their own; the rest as text. */
    private static final List<String> DETAIL_TYPES = Arrays.asList("input", "textarea", "numeric", "date", "datetime",
            "datesection", "datetimesection", "dateinterval", "category", "dataselection", "dataradio", "selectmember",
            "address", "calculated", "autonum", "vacation", "timeperiod", "roles", "commtext", "uploadui", "divider",
            "line", "abstract", "applicant", "redtitle", "baidueditor", "locaterecord", "detailtable", "calendar_view", "approval");
    /** Fields that the detail leaves out: they only steer the create form. */
    private static final List<String> FORM_ONLY = Arrays.asList("hidden", "expand", "error", "switch");

    // ---- the create form -----------------------------------------------------------------------

    /**
     * Completes a field of the create form (o, as getpageform answers it) from its definition f:
     * whether it shows before "more" is opened, plain-text settings, its options and, on a new
     * record, the value it starts with. False: the field is left out.
     */
    static boolean field(Req r, JsonObject def, JsonObject f, JsonObject o, boolean isNew) {
        String type = strOf(f, "type");
        if (longOf(f, "detailonly") == 1) {
            return false;
        }
        if (f.has("quick") && longOf(f, "quick") == 0) {
            o.addProperty("is_quick", false);
        }
        if (f.has("detail") && f.get("detail").isJsonPrimitive()) {
            o.addProperty("item_detail", strOf(f, "detail"));
        }
        JsonObject me = AccountRoutes.userById(r.session.userid);
        String value = strOf(o, "value");
        switch (type) {
            case "expand":
                o.addProperty("value", strOf(f, "label"));
                break;
            case "category_tile":
                JsonArray options = new JsonArray();
                for (JsonObject p : options(def, strOf(f, "key"))) {
                    JsonObject opt = new JsonObject();
                    opt.addProperty("key", strOf(p, "paramid"));
                    opt.addProperty("value", strOf(p, "name"));
                    options.add(opt);
                }
                o.add("options", options);
                break;
            case "error":
                // the user's open to-dos, when there are any
                int todo = 0;
                for (JsonObject t : OfficeServer.store().where("today", "userid", r.session.userid)) {
                    todo += HomeRoutes.TODAY_TODO.equals(strOf(t, "opstate")) ? 1 : 0;
                }
                if (todo == 0) {
                    return false;
                }
                o.addProperty("item_detail", "您还有" + todo + "项待办未处理");
                break;
            case "select_flows":
                // the workflows to pick from, each with its nodes; the one saved is picked
                JsonArray flows = new JsonArray();
                for (JsonObject w : OfficeServer.store().rows("workflows")) {
                    StringBuilder nodes = new StringBuilder();
                    for (JsonElement n : w.getAsJsonArray("nodes")) {
                        nodes.append(nodes.length() > 0 ? " → " : "").append(strOf(n.getAsJsonObject(), "name"));
                    }
                    JsonObject p = new JsonObject();
                    p.addProperty("wfversionid", longOf(w, "wfversionid"));
                    p.addProperty("name", strOf(w, "name"));
                    p.addProperty("remark", nodes.toString());
                    flows.add(p);
                }
                JsonObject v = new JsonObject();
                v.add("processlist", flows);
                v.addProperty("selectwid", longOf(Req.parseObject(value), "flowID"));
                o.addProperty("value", v.toString());
                break;
            default:
                break;
        }
        if (!isNew || !value.isEmpty()) {
            return true;
        }
        switch (type) {
            case "alarm":
                // the writer is reminded, not yet at any time
                JsonObject time = new JsonObject();
                time.addProperty("timemode", "minute");
                time.addProperty("value", "0");
                JsonArray times = new JsonArray();
                times.add(time);
                JsonObject who = new JsonObject();
                who.addProperty("userid", r.session.userid);
                who.addProperty("name", strOf(me, "username"));
                who.addProperty("mobile_show", strOf(me, "mobile"));
                who.add("alarmtime", times);
                JsonArray alarm = new JsonArray();
                alarm.add(who);
                o.addProperty("value", alarm.toString());
                break;
            case "timeperiod":
                o.addProperty("value", "{}");
                break;
            case "detailtable":
                o.addProperty("value", "[]");
                break;
            case "baidueditor":
                JsonObject text = new JsonObject();
                text.addProperty("isprotection", 0);
                text.addProperty("content", "");
                o.addProperty("value", text.toString());
                break;
            case "hidden":
                o.addProperty("value", strOf(me, "deptid"));
                break;
            case "redtitle":
                o.addProperty("value", strOf(AccountRoutes.enterprise(r.session.entid), "entname") + "☉");
                break;
            default:
                break;
        }
        return true;
    }

    /** The options of a form's field, in order. */
    private static List<JsonObject> options(JsonObject def, String itemname) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : OfficeServer.store().where("params", "itemname", itemname)) {
            if (longOf(p, "formid") == longOf(def, "formid")) {
                out.add(p);
            }
        }
        out.sort((a, b) -> Long.compare(longOf(a, "sort"), longOf(b, "sort")));
        return out;
    }

    // ---- saving --------------------------------------------------------------------------------

    /**
     * What the server fills in before a form's values are kept: an empty auto number gets the next
     * number of the form, a calculated field the result of its rule over the numbers posted, and a
     * flow field's pick becomes the workflow the record starts (wf's wfversionid) when the form has
     * none of its own.
     */
    static void saving(JsonObject def, JsonObject form, JsonObject wf) {
        for (JsonElement e : def.getAsJsonArray("fields")) {
            JsonObject f = e.getAsJsonObject();
            String key = strOf(f, "key");
            JsonObject detail = f.has("detail") && f.get("detail").isJsonObject() ? f.getAsJsonObject("detail") : new JsonObject();
            switch (strOf(f, "type")) {
                case "autonum":
                    if (strOf(form, key).trim().isEmpty()) {
                        int n = 1;
                        for (JsonObject rec : OfficeServer.store().where("records", "formid", longOf(def, "formid"))) {
                            n += rec.has("data") && !strOf(rec.getAsJsonObject("data"), key).isEmpty() ? 1 : 0;
                        }
                        String prefix = strOf(detail.getAsJsonObject("rule"), "prefix");
                        form.addProperty(key, prefix + new SimpleDateFormat("yyyy", Locale.CHINA).format(new Date())
                                + String.format("%04d", n));
                    }
                    break;
                case "calculated":
                    form.addProperty(key, calculate(detail, form));
                    break;
                case "detailtable":
                    form.addProperty(key, tableRows(detail, strOf(form, key)));
                    break;
                case "select_flows":
                    JsonObject pick = Req.parseObject(strOf(form, key));
                    if (strOf(def, "wfversionid").isEmpty() && strOf(wf, "wfversionid").isEmpty() && longOf(pick, "flowID") > 0
                            && OfficeServer.store().find("workflows", "wfversionid", strOf(pick, "flowID")) != null) {
                        wf.addProperty("wfversionid", strOf(pick, "flowID"));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /** A detail table's rows, each category column's picked ids kept as the options' ids and names. */
    private static String tableRows(JsonObject detail, String value) {
        JsonArray rows;
        try {
            rows = new com.google.gson.JsonParser().parse(value).getAsJsonArray();
        } catch (RuntimeException e) {
            return value;
        }
        JsonObject columns = detail.has("component_format") ? detail.getAsJsonObject("component_format") : new JsonObject();
        for (JsonElement row : rows) {
            for (java.util.Map.Entry<String, JsonElement> c : columns.entrySet()) {
                String ids = strOf(row.getAsJsonObject(), c.getKey());
                if (!"category".equals(strOf(c.getValue().getAsJsonObject(), "cmptname")) || ids.isEmpty() || ids.startsWith("[")) {
                    continue;
                }
                JsonArray picked = new JsonArray();
                for (String id : ids.split(",")) {
                    JsonObject p = OfficeServer.store().find("params", "paramid", id.trim());
                    JsonObject o = new JsonObject();
                    o.addProperty("id", id.trim());
                    o.addProperty("name", strOf(p, "name"));
                    picked.add(o);
                }
                row.getAsJsonObject().addProperty(c.getKey(), picked.toString());
            }
        }
        return rows.toString();
    }

    /** The rule's expression over the posted numbers (an empty number counts 0), to its decimal places. */
    private static String calculate(JsonObject detail, JsonObject form) {
        StringBuilder expr = new StringBuilder();
        JsonArray rule = detail.has("rule") ? detail.getAsJsonArray("rule") : new JsonArray();
        for (JsonElement e : rule) {
            JsonObject part = e.getAsJsonObject();
            if ("Numeric".equals(strOf(part, "type"))) {
                String n = strOf(form, strOf(part, "id")).replace(",", "").trim();
                expr.append('(').append(n.isEmpty() ? "0" : n).append(')');
            } else {
                expr.append(strOf(part, "str").replace("×", "*").replace("÷", "/"));
            }
        }
        try {
            double result = new ExpressionBuilder(expr.toString()).build().evaluate();
            return new BigDecimal(result).setScale((int) longOf(detail, "decimalplace"), RoundingMode.HALF_UP).toPlainString();
        } catch (RuntimeException ex) {
            return "";
        }
    }

    // ---- the detail ----------------------------------------------------------------------------

    /**
     * How a field shows in a record's detail: {"type", "value"} for its detail widget, or null to
     * leave it out. Option ids show as the options' names, attachments as their files, switches
     * and the pickers without a detail widget as text.
     */
    static JsonObject shown(JsonObject f, String value) {
        String type = strOf(f, "type");
        if (FORM_ONLY.contains(type)) {
            return null;
        }
        switch (type) {
            case "venue":
            case "category":
            case "titletype":
            case "category_tile":
                // kept as the options' ids; shown by their names
                StringBuilder names = new StringBuilder();
                for (String id : value.split(",")) {
                    JsonObject p = id.trim().isEmpty() ? null : OfficeServer.store().find("params", "paramid", id.trim());
                    names.append(names.length() > 0 ? "," : "").append(p == null ? id : strOf(p, "name"));
                }
                value = names.toString();
                type = "category";
                break;
            case "uploadui":
                value = FileRoutes.attachments(value).toString();
                break;
            case "datacheck":
                type = "dataselection";
                break;
            case "datesection":
                // "start☉end", each to the precision of its setting
                String[] ends = value.split("☉");
                JsonObject detail = f.has("detail") && f.get("detail").isJsonObject() ? f.getAsJsonObject("detail") : new JsonObject();
                int length = strOf(detail.getAsJsonObject("startdate"), "formattype").length();
                StringBuilder range = new StringBuilder();
                for (String end : ends) {
                    String t = length > 0 && end.length() > length ? end.substring(0, length) : end;
                    range.append(range.length() > 0 ? " 至 " : "").append(t);
                }
                value = range.toString();
                break;
            case "approval":
                // no opinions until the record's case has some
                value = OfficeServer.listOf(new JsonArray(), 0).toString();
                break;
            case "radio":
            case "oaswitch":
                value = "1".equals(value) ? "是" : "否";
                break;
            case "select_flows":
                value = strOf(Req.parseObject(value), "flowName");
                break;
            case "alarm":
                value = alarmText(value);
                break;
            case "recipientform":
                value = recipientText(value);
                break;
            case "checkboxsp":
                value = publishText(Req.parseObject(value));
                break;
            default:
                break;
        }
        JsonObject o = new JsonObject();
        o.addProperty("type", DETAIL_TYPES.contains(type) ? type : "commtext");
        o.addProperty("value", value);
        return o;
    }

    /** "张三(15分钟)" for each reminded person. */
    private static String alarmText(String value) {
        StringBuilder text = new StringBuilder();
        try {
            for (JsonElement e : new com.google.gson.JsonParser().parse(value).getAsJsonArray()) {
                JsonObject who = e.getAsJsonObject();
                StringBuilder when = new StringBuilder();
                for (JsonElement t : who.getAsJsonArray("alarmtime")) {
                    String v = strOf(t.getAsJsonObject(), "value");
                    String unit = strOf(t.getAsJsonObject(), "timemode");
                    if (!v.isEmpty() && !"0".equals(v)) {
                        when.append(when.length() > 0 ? "、" : "").append(v)
                                .append("hour".equals(unit) ? "小时" : "day".equals(unit) ? "天" : "分钟");
                    }
                }
                text.append(text.length() > 0 ? "，" : "").append(strOf(who, "name"))
                        .append('(').append(when.length() == 0 ? "不提醒" : "提前" + when).append(')');
            }
        } catch (RuntimeException ex) {
            return value;
        }
        return text.toString();
    }

    /** "主送：李四；抄送：王五" from the recipients' member selections. */
    private static String recipientText(String value) {
        JsonObject v = Req.parseObject(value);
        StringBuilder text = new StringBuilder();
        String[][] parts = {{"recipient", "主送"}, {"carboncopy", "抄送"}, {"blindcarboncopy", "密送"}};
        for (String[] part : parts) {
            JsonObject sel = Req.parseObject(strOf(v, part[0]));
            if (sel == null || !sel.has("user") || sel.getAsJsonArray("user").size() == 0) {
                continue;
            }
            StringBuilder names = new StringBuilder();
            for (String id : strOf(sel.getAsJsonArray("user").get(0).getAsJsonObject(), "u").split(",")) {
                JsonObject u = id.trim().isEmpty() ? null : AccountRoutes.userById(Long.parseLong(id.trim()));
                names.append(u == null ? "" : (names.length() > 0 ? "、" : "") + strOf(u, "username"));
            }
            text.append(text.length() > 0 ? "；" : "").append(part[1]).append('：').append(names);
        }
        return text.toString();
    }

    /** The publishing settings: pinned until, comments, public, issue and archive times. */
    private static String publishText(JsonObject v) {
        List<String> parts = new ArrayList<>();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        if (!strOf(v, "topendtime").isEmpty()) {
            String top = strOf(v, "topendtime");
            parts.add("置顶至" + (top.contains("-") ? top : day.format(new Date(longOf(v, "topendtime") * 1000))));
        }
        if ("1000".equals(strOf(v, "commentattr")) || "1001".equals(strOf(v, "commentattr"))) {
            parts.add("1001".equals(strOf(v, "commentattr")) ? "允许评论和回复" : "允许评论");
        }
        if ("100".equals(strOf(v, "publicattr"))) {
            parts.add("公开");
        }
        if (longOf(v, "issuettime") > 0) {
            parts.add("发布于" + day.format(new Date(longOf(v, "issuettime") * 1000)));
        }
        if (longOf(v, "archivetime") > 0) {
            parts.add("归档于" + day.format(new Date(longOf(v, "archivetime") * 1000)));
        }
        return String.join("，", parts);
    }
}
