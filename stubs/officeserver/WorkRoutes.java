/*
 * Stand-in for the office server that the app talks to (the real one can't be had): forms and the
 * workflow. Records saved from forms, cases that pass through a workflow's nodes with their
 * undertakers and opinions, data sources over saved records, categories, preset opinions and leave.
 */
package officeserver;

import static officeserver.OfficeServer.array;
import static officeserver.OfficeServer.fail;
import static officeserver.OfficeServer.longOf;
import static officeserver.OfficeServer.ok;
import static officeserver.OfficeServer.strOf;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import officeserver.OfficeServer.Auth;

class WorkRoutes {

    static final int CASE_DOING = 20021000;
    static final int CASE_FINISHED = 20021004;
    /** The answer that the data-source screens take as success. */
    static final int LISTDATA_SUCCESS = 1000;

    static void register() {
        OfficeServer.route("mobile/engine/api/save", Auth.COMPANY, r -> submit(r, false));
        OfficeServer.route("mobile/workflow/api/apisubmitcasedata", Auth.COMPANY, r -> submit(r, true));
        OfficeServer.route("mobile/engine/api/getpageform", Auth.COMPANY, WorkRoutes::pageForm);
        OfficeServer.route("mobile/engine/api/apigetlist", Auth.COMPANY, WorkRoutes::recordList);
        OfficeServer.route("mobile/engine/api/apigetformlist", Auth.COMPANY, WorkRoutes::formList);
        OfficeServer.route("mobile/workflow/api/getcaseparam", Auth.COMPANY, WorkRoutes::caseParams);
        OfficeServer.route("mobile/workflow/api/apigetsituation", Auth.COMPANY, WorkRoutes::situation);
        OfficeServer.route("mobile/workflow/api/invitecase", Auth.COMPANY, WorkRoutes::invite);
        OfficeServer.route("html/workflow/page/pagegetwfsteps", Auth.NONE, WorkRoutes::stepsPage);
        OfficeServer.route("web/m97198739222954041/mobile/api/apigetdatalist", Auth.COMPANY, WorkRoutes::opinions);
        OfficeServer.route("mobile/listdata/api/apigetformlist", Auth.COMPANY, WorkRoutes::dataSourceForms);
        OfficeServer.route("mobile/listdata/api/apigetreportlist", Auth.COMPANY, WorkRoutes::dataSourceReports);
        OfficeServer.route("mobile/listdata/api/apigetdatalist", Auth.COMPANY, WorkRoutes::dataSourceRows);
        OfficeServer.route("mobile/listdata/api/apigetdatashow", Auth.COMPANY, WorkRoutes::dataShow);
        OfficeServer.route("mobile/engine/api/apiadddatasource", Auth.COMPANY, WorkRoutes::addCategory);
        OfficeServer.route("moblie/m97187077497552900/api/apigetvacationtype", Auth.COMPANY, r -> {
            JsonObject d = new JsonObject();
            d.add("items", array(OfficeServer.store().rows("vacationtypes")));
            return ok(d);
        });
        OfficeServer.route("moblie/m97187077497552900/api/apicounttimehttp", Auth.COMPANY, WorkRoutes::leave);
    }

    // ---- records and cases ---------------------------------------------------------------------

    /**
     * Saves a form (formdata, wfdata). A new record (no objid) gets an id; with the workflow (or a
     * wfversionid) a new case starts at the workflow's first node after the applicant, and a
     * handled case (caseid) takes the user's opinion and moves to the next node or finishes.
     */
    private static Object submit(Req r, boolean workflow) {
        JsonObject form = r.json("formdata");
        JsonObject wf = r.json("wfdata");
        long formid = num(form, "formid", r.num("formid", 0));
        JsonObject def = OfficeServer.store().find("forms", "formid", formid);
        long caseid = num(form, "caseid", num(wf, "caseid", 0));
        if (caseid > 0) {
            return handleCase(r, caseid, form, wf);
        }
        if (def == null) {
            return fail(OfficeServer.ERROR, "表单不存在");
        }
        for (JsonElement f : def.getAsJsonArray("fields")) {
            JsonObject field = f.getAsJsonObject();
            if (longOf(field, "required") == 1 && strOf(form, strOf(field, "key")).trim().isEmpty()) {
                return fail(OfficeServer.ERROR, strOf(field, "label") + "不能为空");
            }
        }
        FormRoutes.saving(def, form, wf);
        long objid = num(form, "objid", 0);
        JsonObject rec = objid > 0 ? OfficeServer.store().find("records", "objid", objid) : null;
        if (rec != null && longOf(rec, "userid") != r.session.userid) {
            return fail(OfficeServer.ERROR, "无权修改该记录");
        }
        if (rec == null) {
            rec = new JsonObject();
            rec.addProperty("formid", formid);
            rec.addProperty("moduleid", longOf(def, "moduleid"));
            rec.addProperty("userid", r.session.userid);
            rec.addProperty("entid", r.session.entid);
            rec.addProperty("crtime", OfficeServer.now());
            OfficeServer.store().insert("records", "objid", rec);
        }
        JsonObject data = new JsonObject();
        for (Map.Entry<String, JsonElement> e : form.entrySet()) {
            if (!"objid".equals(e.getKey()) && !"savetype".equals(e.getKey())) {
                data.add(e.getKey(), e.getValue());
            }
        }
        rec.add("data", data);
        rec.addProperty("title", title(def, form, r.session.userid));
        rec.addProperty("uptime", OfficeServer.now());
        boolean draft = "1031".equals(r.str("savetype")) || "1031".equals(strOf(form, "savetype"));
        rec.addProperty("state", draft ? 1031 : 1);
        String wfversion = strOf(wf, "wfversionid").isEmpty() ? strOf(def, "wfversionid") : strOf(wf, "wfversionid");
        JsonObject answer = new JsonObject();
        if (!draft && (workflow || !strOf(wf, "wfversionid").isEmpty()) && !wfversion.isEmpty()) {
            JsonObject flow = OfficeServer.store().find("workflows", "wfversionid", wfversion);
            if (flow == null) {
                return fail(OfficeServer.ERROR, "流程不存在");
            }
            JsonObject c = new JsonObject();
            c.addProperty("objid", longOf(rec, "objid"));
            c.addProperty("formid", formid);
            c.addProperty("moduleid", longOf(rec, "moduleid"));
            c.addProperty("wfversionid", wfversion);
            c.addProperty("userid", r.session.userid);
            c.addProperty("title", strOf(rec, "title"));
            c.addProperty("crtime", OfficeServer.now());
            c.addProperty("state", CASE_DOING);
            OfficeServer.store().insert("cases", "caseid", c);
            rec.addProperty("caseid", longOf(c, "caseid"));
            step(c, 0, r.session.userid, "提交", strOf(wf, "remark").isEmpty() ? strOf(form, "remark") : strOf(wf, "remark"), "");
            moveTo(c, nextNode(c, 0), picks(wf));
            answer.addProperty("caseid", longOf(c, "caseid"));
        }
        answer.addProperty("objid", longOf(rec, "objid"));
        answer.addProperty("title", strOf(rec, "title"));
        return ok(answer);
    }

    /**
     * A form as the app's form wizard reads it: {"step1":{"title","moduleid","formid","fields":[..]}}
     * beside the form's ids; with objid the record's values fill the fields.
     */
    private static Object pageForm(Req r) {
        JsonObject def = OfficeServer.store().find("forms", "formid", r.num("formid", 0));
        if (def == null) {
            return fail(OfficeServer.ERROR, "表单不存在");
        }
        JsonObject rec = r.num("objid", 0) > 0 ? OfficeServer.store().find("records", "objid", r.num("objid", 0)) : null;
        JsonObject values = rec != null && rec.has("data") ? rec.getAsJsonObject("data") : new JsonObject();
        JsonArray fields = new JsonArray();
        for (JsonElement e : def.getAsJsonArray("fields")) {
            JsonObject f = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("key", strOf(f, "key"));
            o.addProperty("type", strOf(f, "type"));
            o.addProperty("label", strOf(f, "label"));
            o.addProperty("hint", "请输入" + strOf(f, "label"));
            String value = toSeconds(f, strOf(values, strOf(f, "key")));
            List<JsonObject> types = OfficeServer.store().rows("vacationtypes");
            if (value.isEmpty() && "vacation".equals(strOf(f, "type")) && !types.isEmpty()) {
                // a new leave starts with the first leave type and its start and end not picked
                JsonObject leave = new JsonObject();
                leave.add("type", types.get(0));
                JsonArray dates = new JsonArray();
                for (int i = 0; i < 2; i++) {
                    JsonObject d = new JsonObject();
                    d.addProperty("value", "");
                    d.addProperty("section", "");
                    dates.add(d);
                }
                leave.add("date", dates);
                leave.addProperty("leave", "");
                leave.addProperty("vacationmsg", "");
                value = leave.toString();
            }
            o.addProperty("value", value);
            o.addProperty("is_edit", rec == null || longOf(rec, "userid") == r.session.userid);
            JsonObject detail = new JsonObject();
            detail.addProperty("moduleid", longOf(def, "moduleid"));
            detail.addProperty("formid", longOf(def, "formid"));
            detail.addProperty("itemname", strOf(f, "key"));
            if (f.has("detail") && f.get("detail").isJsonObject()) {
                // the field's own settings, such as what a member field picks
                for (Map.Entry<String, JsonElement> d : f.getAsJsonObject("detail").entrySet()) {
                    detail.add(d.getKey(), d.getValue());
                }
            }
            o.addProperty("item_detail", detail.toString());
            if (!FormRoutes.field(r, def, f, o, rec == null)) {
                continue;
            }
            if (longOf(f, "required") == 1) {
                JsonObject v = new JsonObject();
                v.addProperty("value", "true");
                v.addProperty("err", strOf(f, "label") + "不能为空");
                o.add("v_required", v);
            }
            fields.add(o);
        }
        JsonObject step = new JsonObject();
        step.addProperty("title", rec == null ? strOf(def, "name") : strOf(rec, "title"));
        step.addProperty("moduleid", longOf(def, "moduleid"));
        step.addProperty("formid", longOf(def, "formid"));
        step.add("fields", fields);
        JsonObject d = new JsonObject();
        d.addProperty("formid", longOf(def, "formid"));
        d.addProperty("moduleid", longOf(def, "moduleid"));
        d.addProperty("wfversionid", strOf(def, "wfversionid"));
        d.addProperty("objid", rec == null ? 0 : longOf(rec, "objid"));
        d.addProperty("caseid", rec == null ? 0 : longOf(rec, "caseid"));
        d.add("step1", step);
        return ok(d);
    }

    /**
     * A module's records as its list shows them (newest first, a page at a time): the user's own,
     * and the others' that are not drafts; a case the user must handle is "to do", one the user
     * has handled "done".
     */
    private static Object recordList(Req r) {
        long me = r.session.userid;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject rec : OfficeServer.store().where("records", "moduleid", r.num("moduleid", 0))) {
            boolean mine = longOf(rec, "userid") == me;
            if (longOf(rec, "entid") != r.session.entid || (!mine && longOf(rec, "state") == 1031)) {
                continue;
            }
            JsonObject c = longOf(rec, "caseid") > 0 ? OfficeServer.store().find("cases", "caseid", longOf(rec, "caseid")) : null;
            boolean handled = false;
            for (JsonObject s : c == null ? new ArrayList<JsonObject>() : OfficeServer.store().where("steps", "caseid", longOf(c, "caseid"))) {
                handled |= longOf(s, "userid") == me && longOf(s, "approvaltype") == 1 && longOf(s, "step") > 0;
            }
            JsonObject def = OfficeServer.store().find("forms", "formid", longOf(rec, "formid"));
            JsonObject o = new JsonObject();
            o.addProperty("objid", longOf(rec, "objid"));
            o.addProperty("formid", longOf(rec, "formid"));
            o.addProperty("formname", strOf(def, "name"));
            o.addProperty("title", strOf(def, "name"));
            o.addProperty("remark", strOf(rec, "title"));
            o.addProperty("userid", longOf(rec, "userid"));
            o.addProperty("username", strOf(AccountRoutes.userById(longOf(rec, "userid")), "username"));
            o.addProperty("crtime", longOf(rec, "crtime"));
            o.addProperty("wf_caseid", longOf(rec, "caseid"));
            if (longOf(rec, "state") == 1031) {
                o.addProperty("opstate", 1031);
            } else if (c != null) {
                boolean doing = longOf(c, "state") == CASE_DOING;
                o.addProperty("opstate", doing ? CASE_DOING : 20021001);
                o.addProperty("process_state", doing && undertakers(c).contains(me) ? 20021003 : handled ? CASE_FINISHED : 0);
            }
            boolean read = mine;
            for (JsonObject row : OfficeServer.store().where("reads", "objid", longOf(rec, "objid"))) {
                read |= longOf(row, "userid") == me;
            }
            o.addProperty("isread", read ? 1 : 0);
            o.addProperty("commentcount", OfficeServer.store().where("comments", "objid", longOf(rec, "objid")).size());
            rows.add(o);
        }
        Collections.reverse(rows);
        return ok(OfficeServer.page(rows, r));
    }

    /** A datetime field's value picked to the minute, answered to the second as the app reads it. */
    static String toSeconds(JsonObject field, String value) {
        boolean minutes = value.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}");
        return "datetime".equals(strOf(field, "type")) && minutes ? value + ":00" : value;
    }

    /** The forms a module's records are made with. */
    private static Object formList(Req r) {
        JsonArray forms = new JsonArray();
        for (JsonObject f : OfficeServer.store().where("forms", "moduleid", r.num("moduleid", 0))) {
            JsonObject o = new JsonObject();
            o.addProperty("formid", longOf(f, "formid"));
            o.addProperty("moduleid", longOf(f, "moduleid"));
            o.addProperty("name", strOf(f, "name"));
            o.addProperty("canworkflow", strOf(f, "wfversionid").isEmpty() ? 0 : 1);
            forms.add(o);
        }
        return ok(OfficeServer.listOf(forms, forms.size()));
    }

    private static Object handleCase(Req r, long caseid, JsonObject form, JsonObject wf) {
        JsonObject c = OfficeServer.store().find("cases", "caseid", caseid);
        if (c == null) {
            return fail(OfficeServer.ERROR, "案件不存在");
        }
        if (longOf(c, "state") != CASE_DOING || !undertakers(c).contains(r.session.userid)) {
            return fail(OfficeServer.ERROR, "您不是当前步骤的承办人");
        }
        String remark = strOf(wf, "remark").isEmpty() ? strOf(form, "remark") : strOf(wf, "remark");
        String attitude = strOf(wf, "attitude").isEmpty() ? "1" : strOf(wf, "attitude");
        int node = (int) longOf(c, "step");
        dropPending(c);
        step(c, node, r.session.userid, "0".equals(attitude) ? "不同意" : "同意", remark,
                strOf(wf, "signpath").isEmpty() ? strOf(form, "signpath") : strOf(wf, "signpath"));
        for (JsonObject t : OfficeServer.store().where("today", "objid", strOf(c, "objid"))) {
            if (longOf(t, "userid") == r.session.userid) {
                t.addProperty("opstate", HomeRoutes.TODAY_DONE);
            }
        }
        if ("0".equals(attitude)) {
            finish(c, "未通过");
            return ok(caseAnswer(c));
        }
        keepChoices(c, wf);
        JsonObject free = Req.parseObject(strOf(wf, "free_node"));
        if (!c.has("free") && free != null && !strOf(free, "free_name").trim().isEmpty()) {
            insertStep(c, free, picks(wf));
        } else {
            JsonObject held = c.has("picks") && picks(wf).size() == 0 ? c.getAsJsonObject("picks") : picks(wf);
            c.remove("free");
            c.remove("picks");
            moveTo(c, nextNode(c, node), held);
        }
        return ok(caseAnswer(c));
    }

    private static JsonObject caseAnswer(JsonObject c) {
        JsonObject answer = new JsonObject();
        answer.addProperty("caseid", longOf(c, "caseid"));
        answer.addProperty("objid", longOf(c, "objid"));
        return answer;
    }

    private static long num(JsonObject o, String key, long def) {
        return o.has(key) && longOf(o, key) != 0 ? longOf(o, key) : def;
    }

    /** The form's title field, else the form name with the applicant's name. */
    private static String title(JsonObject def, JsonObject form, long userid) {
        String t = strOf(form, strOf(def, "titlefield"));
        return t.isEmpty() ? strOf(AccountRoutes.userById(userid), "username") + "的" + strOf(def, "name") : t;
    }

    private static JsonArray nodes(JsonObject c) {
        JsonObject flow = OfficeServer.store().find("workflows", "wfversionid", strOf(c, "wfversionid"));
        return flow == null ? new JsonArray() : flow.getAsJsonArray("nodes");
    }

    /** The users of the current node. */
    private static List<Long> undertakers(JsonObject c) {
        List<Long> out = new ArrayList<>();
        for (String s : strOf(c, "undertakers").split(",")) {
            if (!s.trim().isEmpty()) {
                out.add(Long.parseLong(s.trim()));
            }
        }
        return out;
    }

    /** The undertakers the user picked for each next step (next_select_turn: nodeid, turn, u). */
    private static JsonObject picks(JsonObject wf) {
        JsonObject out = new JsonObject();
        for (JsonObject t : list(wf, "next_select_turn")) {
            if (!strOf(t, "u").isEmpty()) {
                out.addProperty(strOf(t, "nodeid"), strOf(t, "u"));
            }
        }
        return out;
    }

    /** The JSON list posted under that key (none when it is empty or not a list). */
    private static List<JsonObject> list(JsonObject wf, String key) {
        List<JsonObject> out = new ArrayList<>();
        String v = strOf(wf, key);
        if (v.startsWith("[")) {
            for (JsonElement e : new com.google.gson.JsonParser().parse(v).getAsJsonArray()) {
                if (e.isJsonObject()) {
                    out.add(e.getAsJsonObject());
                }
            }
        }
        return out;
    }

    /**
     * Keeps on the case what the handler chose for the steps to come: a step not to be handled
     * (turn 3, or a node switched off in the node control) is skipped, turn 2 skips it and all
     * after it; a limited-time step keeps its deadline (all of the listed ones where the flow
     * limits all).
     */
    private static void keepChoices(JsonObject c, JsonObject wf) {
        JsonArray nodes = nodes(c);
        JsonArray skip = c.has("skip") ? c.getAsJsonArray("skip") : new JsonArray();
        for (JsonObject t : list(wf, "next_select_turn")) {
            boolean after = false;
            for (JsonElement n : nodes) {
                boolean same = strOf(n.getAsJsonObject(), "nodeid").equals(strOf(t, "nodeid"));
                after |= same;
                if (same && longOf(t, "turn") == 3 || after && longOf(t, "turn") == 2) {
                    skip.add(longOf(n.getAsJsonObject(), "nodeid"));
                }
            }
        }
        for (JsonObject group : list(wf, "switchlist")) {
            for (JsonElement n : group.getAsJsonArray("nodelist")) {
                if (longOf(n.getAsJsonObject(), "select") == 0) {
                    skip.add(longOf(n.getAsJsonObject(), "nodeid"));
                }
            }
        }
        c.add("skip", skip);
        JsonObject flow = OfficeServer.store().find("workflows", "wfversionid", strOf(c, "wfversionid"));
        JsonObject limits = c.has("limits") ? c.getAsJsonObject("limits") : new JsonObject();
        for (JsonObject item : list(wf, "node_limit_turn")) {
            if (longOf(flow, "limitall") == 1 || !flow.has("limitall") || longOf(item, "select") == 1) {
                limits.addProperty(strOf(item, "name"), strOf(item, "deadlinelimit"));
            }
        }
        c.add("limits", limits);
    }

    /** The node after that one that is not skipped (past the last node: the nodes' count). */
    private static int nextNode(JsonObject c, int node) {
        JsonArray nodes = nodes(c);
        int next = node + 1;
        while (next < nodes.size() && c.has("skip")
                && c.getAsJsonArray("skip").contains(nodes.get(next).getAsJsonObject().get("nodeid"))) {
            next++;
        }
        return next;
    }

    /**
     * A step the handler inserted (free_node: its name and undertakers) after the current node:
     * the case waits there, and goes on to the flow's next node once it is handled.
     */
    private static void insertStep(JsonObject c, JsonObject free, JsonObject held) {
        JsonObject n = new JsonObject();
        n.addProperty("nodeid", 0);
        n.addProperty("name", strOf(free, "free_name").trim());
        // the undertakers as the member picker gives them: {"user":[{"u":"30002,30003",..}]}
        JsonObject picked = Req.parseObject(strOf(free, "mobi_free_undertaker"));
        JsonArray users = picked != null && picked.has("user") ? picked.getAsJsonArray("user") : new JsonArray();
        n.addProperty("userids", users.size() > 0 ? strOf(users.get(0).getAsJsonObject(), "u") : "");
        c.add("free", n);
        c.add("picks", held);
        enter(c, n, (int) longOf(c, "step"), new JsonObject());
    }

    /** Moves the case to that node (its own users, or those picked for it), giving them a to-do; past the last node it finishes. */
    private static void moveTo(JsonObject c, int node, JsonObject picks) {
        JsonArray nodes = nodes(c);
        if (node >= nodes.size()) {
            finish(c, "已办结");
            return;
        }
        enter(c, nodes.get(node).getAsJsonObject(), node, picks);
    }

    private static void enter(JsonObject c, JsonObject n, int node, JsonObject picks) {
        String picked = strOf(picks, strOf(n, "nodeid"));
        String users = picked.isEmpty() ? strOf(n, "userids") : picked;
        c.addProperty("step", node);
        c.addProperty("nodeid", longOf(n, "nodeid"));
        c.addProperty("nodename", strOf(n, "name"));
        c.addProperty("casenodeid", OfficeServer.store().newId());
        c.addProperty("undertakers", users);
        c.addProperty("state", CASE_DOING);
        JsonObject rec = OfficeServer.store().find("records", "objid", longOf(c, "objid"));
        if (rec != null) {
            rec.addProperty("casestate", CASE_DOING);
            rec.addProperty("nodename", strOf(n, "name"));
        }
        String plan = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        StringBuilder names = new StringBuilder();
        for (Long u : undertakers(c)) {
            HomeRoutes.addToday(u, strOf(c, "moduleid"), strOf(c, "objid"),
                    "[" + strOf(n, "name") + "]" + strOf(c, "title"), plan, HomeRoutes.TODAY_TODO);
            names.append(names.length() > 0 ? "、" : "").append(strOf(AccountRoutes.userById(u), "username"));
        }
        // the step waiting for its undertakers (approvaltype 0: to be handled), with its deadline if limited
        String deadline = c.has("limits") ? strOf(c.getAsJsonObject("limits"), strOf(n, "name")) : "";
        JsonObject s = new JsonObject();
        s.addProperty("caseid", longOf(c, "caseid"));
        s.addProperty("casenodeid", longOf(c, "casenodeid"));
        s.addProperty("nodeid", longOf(n, "nodeid"));
        s.addProperty("nodename", strOf(n, "name"));
        s.addProperty("undertakername", names.toString());
        s.addProperty("attitudetxt", "[" + strOf(n, "name") + "]待办理" + (deadline.isEmpty() ? "" : "，" + deadline + "前办结"));
        s.addProperty("approvaltype", 0);
        OfficeServer.store().insert("steps", "stepid", s);
    }

    /** Drops the case's step that waits to be handled. */
    private static void dropPending(JsonObject c) {
        for (JsonObject s : OfficeServer.store().where("steps", "caseid", longOf(c, "caseid"))) {
            if (longOf(s, "approvaltype") == 0) {
                OfficeServer.store().remove("steps", "stepid", longOf(s, "stepid"));
            }
        }
    }

    private static void finish(JsonObject c, String result) {
        c.addProperty("state", CASE_FINISHED);
        c.addProperty("undertakers", "");
        c.addProperty("nodename", result);
        JsonObject rec = OfficeServer.store().find("records", "objid", longOf(c, "objid"));
        if (rec != null) {
            rec.addProperty("casestate", CASE_FINISHED);
            rec.addProperty("nodename", result);
        }
    }

    private static void step(JsonObject c, int node, long userid, String attitude, String remark, String sign) {
        JsonArray nodes = nodes(c);
        JsonObject n = c.has("free") ? c.getAsJsonObject("free") : node < nodes.size() ? nodes.get(node).getAsJsonObject() : new JsonObject();
        JsonObject s = new JsonObject();
        s.addProperty("caseid", longOf(c, "caseid"));
        s.addProperty("casenodeid", node == 0 ? OfficeServer.store().newId() : longOf(c, "casenodeid"));
        s.addProperty("nodeid", longOf(n, "nodeid"));
        s.addProperty("nodename", strOf(n, "name"));
        s.addProperty("userid", userid);
        s.addProperty("undertakername", strOf(AccountRoutes.userById(userid), "username"));
        s.addProperty("attitudetxt", attitude);
        s.addProperty("remark", remark);
        s.addProperty("signimg", sign);
        s.addProperty("att", "");
        s.addProperty("approvaltype", 1);
        s.addProperty("step", node);
        // in seconds, as the opinions widget reads it (DateUtils.getDateStrFromTimeMillis)
        s.addProperty("uptime", OfficeServer.now());
        OfficeServer.store().insert("steps", "stepid", s);
    }

    /**
     * What the handler of the current node (or the applicant of a new case) may choose, from the
     * flow's definition: the next node with its undertakers (select_tag 1: the user picks them;
     * change_tag 1: the user may change its turn), the limited-time nodes still to come with their
     * deadline and reminder (limithours, remindhours), the node control groups of the nodes to come,
     * whether a step may be inserted after the current node (canaddfree) with the flow's step
     * actions and pass rules, and the applicant's positions.
     */
    private static Object caseParams(Req r) {
        JsonObject c = OfficeServer.store().find("cases", "caseid", r.num("caseid", 0));
        JsonObject flow;
        int node;
        if (c != null) {
            flow = OfficeServer.store().find("workflows", "wfversionid", strOf(c, "wfversionid"));
            node = (int) longOf(c, "step");
        } else {
            JsonObject def = OfficeServer.store().find("forms", "formid", r.num("formid", 0));
            flow = OfficeServer.store().find("workflows", "wfversionid", r.str("wfversionid", strOf(def, "wfversionid")));
            node = 0;
        }
        if (flow == null) {
            return fail(OfficeServer.ERROR, "该表单没有流程");
        }
        JsonArray nodes = flow.getAsJsonArray("nodes");
        int next = c != null ? nextNode(c, node) : node + 1;
        JsonArray edit = new JsonArray();
        if (next < nodes.size()) {
            JsonObject n = nodes.get(next).getAsJsonObject();
            JsonArray takers = new JsonArray();
            for (String u : strOf(n, "userids").split(",")) {
                JsonObject user = AccountRoutes.userById(Long.parseLong(u.trim()));
                JsonObject m = HomeRoutes.member(user, longOf(user, "posnid"), r.session.userid);
                JsonObject t = new JsonObject();
                t.addProperty("u", longOf(user, "userid"));
                t.addProperty("uname", strOf(user, "username"));
                t.addProperty("udp", strOf(m, "udp"));
                t.addProperty("dname", strOf(m, "deptname"));
                t.addProperty("pname", strOf(m, "posnname"));
                t.addProperty("select", strOf(n, "userids").contains(",") ? 0 : 1);
                takers.add(t);
            }
            JsonObject e = new JsonObject();
            e.addProperty("nodeid", strOf(n, "nodeid"));
            e.addProperty("name", strOf(n, "name"));
            e.addProperty("turn", strOf(n, "turn").isEmpty() ? "0" : strOf(n, "turn"));
            e.addProperty("change_tag", longOf(n, "change_tag"));
            e.addProperty("select_tag", n.has("select_tag") ? longOf(n, "select_tag") : 1);
            e.addProperty("choicenum", longOf(n, "choicenum") == 0 ? 1 : longOf(n, "choicenum"));
            e.addProperty("undertakers", takers.toString());
            edit.add(e);
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        JsonArray limited = new JsonArray();
        JsonArray groups = new JsonArray();
        List<String> toCome = new ArrayList<>();
        for (int i = node + 1; i < nodes.size(); i++) {
            JsonObject n = nodes.get(i).getAsJsonObject();
            toCome.add(strOf(n, "nodeid"));
            if (longOf(n, "limithours") > 0) {
                long deadline = System.currentTimeMillis() + longOf(n, "limithours") * 3600000L;
                JsonObject item = new JsonObject();
                item.addProperty("name", strOf(n, "name"));
                item.addProperty("select", 1);
                item.addProperty("deadlinelimit", f.format(new Date(deadline)));
                item.addProperty("remindtimelimit", f.format(new Date(deadline - longOf(n, "remindhours") * 3600000L)));
                limited.add(item);
            }
        }
        for (JsonElement g : flow.has("switchlist") ? flow.getAsJsonArray("switchlist") : new JsonArray()) {
            JsonArray list = new JsonArray();
            for (JsonElement id : g.getAsJsonObject().getAsJsonArray("nodeids")) {
                for (JsonElement n : nodes) {
                    if (toCome.contains(id.getAsString()) && id.getAsString().equals(strOf(n.getAsJsonObject(), "nodeid"))) {
                        JsonObject item = new JsonObject();
                        item.addProperty("nodeid", id.getAsString());
                        item.addProperty("name", strOf(n.getAsJsonObject(), "name"));
                        item.addProperty("select", 1);
                        list.add(item);
                    }
                }
            }
            if (list.size() > 0) {
                JsonObject group = new JsonObject();
                group.addProperty("name", strOf(g.getAsJsonObject(), "name"));
                group.add("nodelist", list);
                groups.add(group);
            }
        }
        JsonObject limitturn = new JsonObject();
        limitturn.addProperty("ifall", flow.has("limitall") ? longOf(flow, "limitall") : 1);
        limitturn.add("list", limited);
        JsonObject me = AccountRoutes.userById(r.session.userid);
        JsonArray people = new JsonArray();
        for (String posnid : (strOf(me, "posnids").isEmpty() ? strOf(me, "posnid") : strOf(me, "posnids")).split(",")) {
            JsonObject p = new JsonObject();
            p.addProperty("userId", r.session.userid);
            p.addProperty("posnid", posnid);
            p.addProperty("userName", strOf(OfficeServer.store().find("positions", "posnid", Long.parseLong(posnid)), "posnname"));
            people.add(p);
        }
        JsonObject d = new JsonObject();
        d.addProperty("canEditList", edit.toString());
        d.add("limitturn", limitturn);
        d.add("switchlist", groups);
        d.addProperty("canaddfree", c != null && c.has("free") ? 0 : longOf(nodes.get(node).getAsJsonObject(), "canaddfree"));
        d.addProperty("stepaction", strOf(flow, "stepaction"));
        d.addProperty("pass", strOf(flow, "pass"));
        d.add("people", people);
        d.addProperty("caseid", c == null ? 0 : longOf(c, "caseid"));
        return ok(d);
    }

    /**
     * What the user may do on the case (the detail's actioninfo): handle its waiting step when an
     * undertaker of it, on the step's node (whose preset opinions the handler can pick).
     */
    static JsonArray actionInfo(long caseid, long userid) {
        JsonArray out = new JsonArray();
        JsonObject c = OfficeServer.store().find("cases", "caseid", caseid);
        if (c != null && longOf(c, "state") == CASE_DOING && undertakers(c).contains(userid)) {
            JsonObject a = new JsonObject();
            a.addProperty("casenodeid", strOf(c, "casenodeid"));
            a.addProperty("caseuserid", String.valueOf(userid));
            a.addProperty("nodeid", strOf(c, "nodeid"));
            a.addProperty("recordinfo", "");
            out.add(a);
        }
        return out;
    }

    /** The case's handled steps, a page at a time. */
    private static Object situation(Req r) {
        List<JsonObject> steps = OfficeServer.store().where("steps", "caseid", r.num("caseid", 0));
        return ok(OfficeServer.page(steps, r));
    }

    /**
     * Invites users (inviteer, a member JSON or ids) into the case's current step as extra
     * undertakers (op "invite"; the user's earlier invitation of the step is replaced), or takes the
     * user's invitation back (op "cancel"). The invitation is kept for invitecheck.
     */
    private static Object invite(Req r) {
        JsonObject c = OfficeServer.store().find("cases", "caseid", r.num("caseid", 0));
        if (c == null || longOf(c, "state") != CASE_DOING) {
            return fail(OfficeServer.ERROR, "案件不存在或已办结");
        }
        JsonObject made = invitation(c, r.session.userid);
        if ("cancel".equals(r.str("op"))) {
            if (made == null) {
                return fail(OfficeServer.ERROR, "没有可撤销的邀请");
            }
            uninvite(c, made);
            step(c, (int) longOf(c, "step"), r.session.userid, "撤销邀请", "", "");
            return done("已撤销邀请");
        }
        String ids = r.str("inviteer");
        JsonObject sel = Req.parseObject(ids);
        if (sel != null && sel.has("user")) {
            ids = strOf(sel.getAsJsonArray("user").get(0).getAsJsonObject(), "u");
        }
        if (ids.replace(",", "").trim().isEmpty()) {
            return fail(OfficeServer.ERROR, "请选择邀请人员");
        }
        if (made != null) {
            uninvite(c, made);
        }
        List<Long> users = undertakers(c);
        StringBuilder all = new StringBuilder(strOf(c, "undertakers"));
        StringBuilder added = new StringBuilder();
        String plan = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        for (String s : ids.split(",")) {
            if (!s.trim().isEmpty() && !users.contains(Long.parseLong(s.trim()))) {
                all.append(all.length() > 0 ? "," : "").append(s.trim());
                added.append(added.length() > 0 ? "," : "").append(s.trim());
                HomeRoutes.addToday(Long.parseLong(s.trim()), strOf(c, "moduleid"), strOf(c, "objid"),
                        "[邀请审批]" + strOf(c, "title"), plan, HomeRoutes.TODAY_TODO);
            }
        }
        c.addProperty("undertakers", all.toString());
        JsonObject inv = AccountRoutes.row("caseid", strOf(c, "caseid"), "casenodeid", strOf(c, "casenodeid"),
                "inviteer", r.str("inviteer"));
        inv.addProperty("userid", r.session.userid);
        inv.addProperty("added", added.toString());
        inv.addProperty("remark", r.str("remark"));
        inv.addProperty("invitetype", r.num("invitetype", 1));
        inv.addProperty("openviews", r.num("openviews", 0));
        OfficeServer.store().insert("invites", "inviteid", inv);
        step(c, (int) longOf(c, "step"), r.session.userid, "邀请", r.str("remark"), "");
        return done("邀请成功");
    }

    /** The user's invitation into the case's current step, or null. */
    static JsonObject invitation(JsonObject c, long userid) {
        for (JsonObject inv : OfficeServer.store().where("invites", "casenodeid", strOf(c, "casenodeid"))) {
            if (longOf(inv, "userid") == userid) {
                return inv;
            }
        }
        return null;
    }

    /** Takes the invitation back: the users it added are no longer undertakers of the step. */
    private static void uninvite(JsonObject c, JsonObject inv) {
        List<String> added = java.util.Arrays.asList(strOf(inv, "added").split(","));
        StringBuilder left = new StringBuilder();
        for (Long u : undertakers(c)) {
            if (!added.contains(String.valueOf(u))) {
                left.append(left.length() > 0 ? "," : "").append(u);
            }
        }
        c.addProperty("undertakers", left.toString());
        OfficeServer.store().remove("invites", "inviteid", longOf(inv, "inviteid"));
    }

    /** Success with a message that the app shows. */
    private static JsonObject done(String text) {
        JsonObject o = ok();
        o.addProperty("msg", text);
        return o;
    }

    /** The case's steps as a page (the app opens it in a web view). */
    private static Object stepsPage(Req r) {
        long caseid = r.num("caseid", 0);
        if (caseid == 0) {
            JsonObject rec = OfficeServer.store().find("records", "objid", r.num("wid", 0));
            caseid = longOf(rec, "caseid");
        }
        JsonObject c = OfficeServer.store().find("cases", "caseid", caseid);
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>流程步骤</title></head><body>");
        JsonObject flow = c == null ? OfficeServer.store().find("workflows", "wfversionid", r.str("wid")) : null;
        if (flow != null) {
            // a workflow's own steps (a flow picked in a form): its nodes and who handles each
            html.append("<h3>").append(strOf(flow, "name")).append("</h3><ol>");
            for (JsonElement n : flow.getAsJsonArray("nodes")) {
                html.append("<li>").append(strOf(n.getAsJsonObject(), "name"));
                for (String u : strOf(n.getAsJsonObject(), "userids").split(",")) {
                    html.append(u.isEmpty() ? "" : " " + strOf(AccountRoutes.userById(Long.parseLong(u)), "username"));
                }
                html.append("</li>");
            }
            html.append("</ol>");
        } else if (c == null) {
            html.append("<p>没有流程步骤</p>");
        } else {
            html.append("<h3>").append(strOf(c, "title")).append("</h3><ol>");
            for (JsonObject s : OfficeServer.store().where("steps", "caseid", caseid)) {
                html.append("<li>").append(strOf(s, "nodename")).append(" ").append(strOf(s, "undertakername"))
                        .append(" ").append(strOf(s, "attitudetxt")).append(" ").append(strOf(s, "remark"))
                        .append(" ").append(s.has("uptime") ? new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                                .format(new Date(longOf(s, "uptime") * 1000)) : "").append("</li>");
            }
            html.append("</ol><p>当前：").append(strOf(c, "nodename")).append("</p>");
        }
        return html.append("</body></html>").toString();
    }

    /** Preset opinions of the node (and those for every node), as a list of texts. */
    private static Object opinions(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : OfficeServer.store().rows("opinions")) {
            if (strOf(o, "nodeid").isEmpty() || strOf(o, "nodeid").equals(r.str("nodeid"))) {
                rows.add(o);
            }
        }
        JsonObject page = OfficeServer.page(rows, r);
        JsonArray texts = new JsonArray();
        for (JsonElement e : page.getAsJsonArray("list")) {
            texts.add(strOf(e.getAsJsonObject(), "content"));
        }
        page.add("list", texts);
        return ok(page);
    }

    // ---- data sources --------------------------------------------------------------------------

    private static JsonObject listData(JsonObject data) {
        JsonObject o = ok(data);
        o.addProperty("ret", LISTDATA_SUCCESS);
        return o;
    }

    /** Modules with their forms that have reports: module, form type, form. */
    private static Object dataSourceForms(Req r) {
        JsonArray modules = new JsonArray();
        for (JsonObject m : OfficeServer.store().where("modules", "entid", r.session.entid)) {
            JsonArray forms = new JsonArray();
            for (JsonObject f : OfficeServer.store().where("forms", "moduleid", longOf(m, "moduleid"))) {
                if (!OfficeServer.store().where("reports", "formid", longOf(f, "formid")).isEmpty()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("formid", longOf(f, "formid"));
                    o.addProperty("name", strOf(f, "name"));
                    forms.add(o);
                }
            }
            if (forms.size() > 0) {
                JsonObject type = new JsonObject();
                type.addProperty("name", strOf(m, "mname"));
                type.add("formlist", forms);
                JsonArray types = new JsonArray();
                types.add(type);
                JsonObject mod = new JsonObject();
                mod.addProperty("moduleid", longOf(m, "moduleid"));
                mod.addProperty("name", strOf(m, "mname"));
                mod.add("formtypelist", types);
                modules.add(mod);
            }
        }
        JsonObject d = new JsonObject();
        d.add("modulelist", modules);
        return listData(d);
    }

    private static Object dataSourceReports(Req r) {
        List<JsonObject> reports = OfficeServer.store().where("reports", "formid", r.num("formid", 0));
        return listData(OfficeServer.listOf(array(reports), reports.size()));
    }

    /** The records of the report's form, matching the keyword, ten a page (page counts from 1). */
    private static Object dataSourceRows(Req r) {
        JsonObject report = OfficeServer.store().find("reports", "reportid", r.num("reportid", 0));
        if (report == null) {
            return fail(OfficeServer.ERROR, "报表不存在");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject rec : OfficeServer.store().where("records", "formid", longOf(report, "formid"))) {
            if (longOf(rec, "state") == 1031 || !strOf(rec, "title").contains(r.str("keyword"))) {
                continue;
            }
            JsonObject o = rec.has("data") ? rec.getAsJsonObject("data").deepCopy() : new JsonObject();
            o.addProperty("id", longOf(rec, "objid"));
            o.addProperty("formtitle", strOf(rec, "title"));
            o.addProperty("formid", longOf(rec, "formid"));
            o.addProperty("moduleid", longOf(rec, "moduleid"));
            rows.add(o);
        }
        Collections.reverse(rows);
        return ok(OfficeServer.page(rows, r));
    }

    /** A record's field (itemname) of the form, such as the address with lat and lng. */
    private static Object dataShow(Req r) {
        JsonObject rec = OfficeServer.store().find("records", "objid", r.num("id", 0));
        if (rec == null || !rec.has("data")) {
            return fail(OfficeServer.ERROR, "数据不存在");
        }
        JsonObject d = new JsonObject();
        String key = r.str("itemname");
        d.addProperty("address", strOf(rec.getAsJsonObject("data"), key));
        d.addProperty(key, strOf(rec.getAsJsonObject("data"), key));
        return ok(d);
    }

    /** Adds a category (paramname) under parentid to the option list of a form's field (itemname). */
    private static Object addCategory(Req r) {
        String name = r.str("paramname").trim();
        if (name.isEmpty()) {
            return fail(OfficeServer.ERROR, "请输入类别名称");
        }
        for (JsonObject p : OfficeServer.store().where("params", "itemname", r.str("itemname"))) {
            if (name.equals(strOf(p, "name")) && r.str("parentid").equals(strOf(p, "parentid"))
                    && longOf(p, "formid") == r.num("formid", 0)) {
                return fail(OfficeServer.ERROR, "该类别已存在");
            }
        }
        JsonObject p = AccountRoutes.row("itemname", r.str("itemname"), "name", name, "parentid", r.str("parentid"));
        p.addProperty("formid", r.num("formid", 0));
        p.addProperty("entid", r.session.entid);
        OfficeServer.store().insert("params", "paramid", p);
        JsonObject o = ok(p);
        o.addProperty("msg", "添加成功");
        return o;
    }

    // ---- leave ---------------------------------------------------------------------------------

    /** The leave length of the picked days (half days by section) and what is left of the user's balance. */
    private static Object leave(Req r) {
        JsonObject type = r.json("vtype");
        JsonArray dates;
        try {
            dates = new com.google.gson.JsonParser().parse(r.str("date", "[]")).getAsJsonArray();
        } catch (RuntimeException e) {
            return fail(OfficeServer.ERROR, "请选择请假日期");
        }
        if (dates.size() < 2) {
            return fail(OfficeServer.ERROR, "请选择开始和结束日期");
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        double days;
        try {
            JsonObject a = dates.get(0).getAsJsonObject(), b = dates.get(dates.size() - 1).getAsJsonObject();
            if (strOf(b, "value").isEmpty()) { // no end day: a leave of the start day (half of it with a section)
                b = a;
            }
            long from = f.parse(strOf(a, "value")).getTime(), to = f.parse(strOf(b, "value")).getTime();
            days = (to - from) / 86400000.0 + 1;
            if (strOf(a, "section").contains("下午")) {
                days -= 0.5;
            }
            if (strOf(b, "section").contains("上午")) {
                days -= 0.5;
            }
        } catch (ParseException | RuntimeException e) {
            return fail(OfficeServer.ERROR, "日期格式错误");
        }
        if (days <= 0) {
            return fail(OfficeServer.ERROR, "结束日期不能早于开始日期");
        }
        JsonObject vt = OfficeServer.store().find("vacationtypes", "paramid", strOf(type, "paramid"));
        double balance = vt == null ? 0 : vt.get("days").getAsDouble();
        for (JsonObject rec : OfficeServer.store().where("records", "userid", r.session.userid)) {
            JsonObject used = rec.has("data") ? Req.parseObject(strOf(rec.getAsJsonObject("data"), "vacation")) : null;
            if (used != null && strOf(type, "paramid").equals(strOf(used.getAsJsonObject("type"), "paramid"))) {
                balance -= parseDays(strOf(used, "leave"));
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("leave", trim(days) + "天");
        d.addProperty("vacationinfo", strOf(vt, "paramname") + "剩余" + trim(balance) + "天"
                + (days > balance ? "，余额不足" : ""));
        return ok(d);
    }

    private static double parseDays(String s) {
        try {
            return Double.parseDouble(s.replace("天", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String trim(double d) {
        return d == Math.floor(d) ? String.valueOf((long) d) : String.valueOf(d);
    }
}
