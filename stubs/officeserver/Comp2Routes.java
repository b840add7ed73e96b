/*
 * Stand-in for the office server that the app talks to (the real one can't be had): a record's
 * detail as the app's detail form shows it, and who has read a record.
 */
package officeserver;

import static officeserver.OfficeServer.fail;
import static officeserver.OfficeServer.longOf;
import static officeserver.OfficeServer.ok;
import static officeserver.OfficeServer.strOf;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import officeserver.OfficeServer.Auth;

class Comp2Routes {

    static final String READ = "10005000";
    static final String UNREAD = "10005005";

    static void register() {
        OfficeServer.route("mobile/engine/api/apigetdetail", Auth.COMPANY, Comp2Routes::detail);
        OfficeServer.route("mobile/user/api/apisaveop", Auth.COMPANY, Comp2Routes::saveOp);
    }

    /**
     * A record as items of the detail form: its fields (attachment fields as the attachments bar),
     * then the opinions of its case, its attachments, who has read it, and its comments.
     */
    private static Object detail(Req r) {
        JsonObject rec = OfficeServer.store().find("records", "objid", r.num("objid", 0));
        if (rec == null) {
            return fail(OfficeServer.ERROR, "记录不存在");
        }
        JsonObject def = OfficeServer.store().find("forms", "formid", longOf(rec, "formid"));
        JsonObject values = rec.has("data") ? rec.getAsJsonObject("data") : new JsonObject();
        JsonArray items = new JsonArray();
        Set<String> attids = new LinkedHashSet<>();
        for (JsonObject a : OfficeServer.store().where("attachments", "objids", strOf(rec, "objid"))) {
            attids.add(strOf(a, "attachmentid"));
        }
        JsonObject opinions = null;
        if (def != null) {
            for (JsonElement e : def.getAsJsonArray("fields")) {
                JsonObject f = e.getAsJsonObject();
                JsonObject shown = FormRoutes.shown(f, WorkRoutes.toSeconds(f, strOf(values, strOf(f, "key"))));
                if (shown != null) {
                    JsonObject it = item(rec, strOf(f, "key"), strOf(f, "label"), strOf(shown, "type"), strOf(shown, "value"));
                    it.addProperty("itemdetail_data", f.has("detail") ? strOf(f, "detail") : "");
                    items.add(it);
                    // an opinions field is where the case's opinions show
                    opinions = "approval".equals(strOf(shown, "type")) ? it : opinions;
                }
            }
        }
        long caseid = longOf(rec, "caseid");
        if (caseid > 0) {
            List<JsonObject> steps = OfficeServer.store().where("steps", "caseid", caseid);
            JsonObject approval = item(rec, "approval", "审批意见", "approval",
                    OfficeServer.listOf(OfficeServer.array(steps), steps.size()).toString());
            // the case and its flow, as the opinions widget reads them
            JsonObject detail = new JsonObject();
            JsonObject info = new JsonObject();
            info.addProperty("objid", longOf(rec, "objid"));
            info.addProperty("formid", longOf(rec, "formid"));
            info.addProperty("wf_caseid", caseid);
            info.addProperty("formname", strOf(rec, "title"));
            detail.add("detailinfo", info);
            JsonObject flow = new JsonObject();
            flow.addProperty("actioninfo", WorkRoutes.actionInfo(caseid, r.session.userid).toString());
            detail.add("flowcontent", flow);
            detail.addProperty("objid", caseid);
            approval.addProperty("itemdetail_data", detail.toString());
            if (opinions == null) {
                items.add(approval);
            } else {
                opinions.add("cmptval", approval.get("cmptval"));
                opinions.add("itemdetail_data", approval.get("itemdetail_data"));
            }
        }
        attids.remove("");
        JsonArray atts = FileRoutes.attachments(String.join(",", attids));
        if (atts.size() > 0) {
            items.add(item(rec, "attachment", "附件", "attachment_more_bar_view", atts.toString()));
        }
        items.add(item(rec, "readstates", "阅读情况", "readstates_view", readStates(rec).toString()));
        JsonObject comment = new JsonObject();
        comment.addProperty("objid", strOf(rec, "objid"));
        comment.addProperty("moduleid", strOf(rec, "moduleid"));
        comment.addProperty("canViewUsersID", "0");
        comment.addProperty("isPublic", true);
        items.add(item(rec, "comment", "评论", "comment_list_view", comment.toString()));

        JsonObject d = new JsonObject();
        d.add("list", items);
        d.addProperty("objid", strOf(rec, "objid"));
        d.addProperty("formid", strOf(rec, "formid"));
        d.addProperty("wf_caseid", String.valueOf(caseid));
        d.addProperty("formname", strOf(rec, "title"));
        d.addProperty("commentcount", OfficeServer.store().where("comments", "objid", longOf(rec, "objid")).size());
        d.addProperty("show_comment", 1);
        d.addProperty("opstate", longOf(rec, "state") == 1031 ? 1031 : 1101);
        return ok(d);
    }

    private static JsonObject item(JsonObject rec, String key, String name, String type, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("moduleid", longOf(rec, "moduleid"));
        o.addProperty("objid", longOf(rec, "objid"));
        o.addProperty("userid", longOf(rec, "userid"));
        o.addProperty("name", name);
        o.addProperty("itemname", key);
        o.addProperty("cmptname", type);
        o.addProperty("cmptval", value);
        o.addProperty("issystem", "0");
        o.addProperty("itemdetail_data", "");
        return o;
    }

    /**
     * {"main_to":{all_users, read_users, unread_users}}: the record is addressed to its writer, the
     * undertakers of its case and the users it is a to-do of; read are those who opened it.
     */
    private static JsonObject readStates(JsonObject rec) {
        Set<String> all = new LinkedHashSet<>();
        all.add(strOf(rec, "userid"));
        for (JsonObject s : OfficeServer.store().where("steps", "caseid", longOf(rec, "caseid"))) {
            all.add(strOf(s, "userid"));
        }
        JsonObject c = OfficeServer.store().find("cases", "caseid", longOf(rec, "caseid"));
        if (c != null) {
            all.addAll(Arrays.asList(strOf(c, "undertakers").split(",")));
        }
        for (JsonObject t : OfficeServer.store().where("today", "objid", strOf(rec, "objid"))) {
            all.add(strOf(t, "userid"));
        }
        all.remove("");
        Set<String> read = new LinkedHashSet<>();
        Set<String> unread = new LinkedHashSet<>();
        for (String u : all) {
            (readBy(rec, u) ? read : unread).add(u);
        }
        JsonObject mainTo = new JsonObject();
        mainTo.addProperty("all_users", String.join(",", all));
        mainTo.addProperty("read_users", String.join(",", read));
        mainTo.addProperty("unread_users", String.join(",", unread));
        mainTo.addProperty("all_mode", false);
        JsonObject o = new JsonObject();
        o.add("main_to", mainTo);
        return o;
    }

    private static boolean readBy(JsonObject rec, String userid) {
        for (JsonObject row : OfficeServer.store().where("reads", "objid", longOf(rec, "objid"))) {
            if (userid.equals(strOf(row, "userid"))) {
                return true;
            }
        }
        return false;
    }

    /** optype 10005000 marks the record read by the user, 10005005 unread. */
    private static Object saveOp(Req r) {
        JsonObject rec = OfficeServer.store().find("records", "objid", r.num("objid", 0));
        if (rec == null) {
            return fail(OfficeServer.ERROR, "记录不存在");
        }
        String user = String.valueOf(r.session.userid);
        boolean read = readBy(rec, user);
        if (READ.equals(r.str("optype")) && !read) {
            JsonObject row = new JsonObject();
            row.addProperty("objid", longOf(rec, "objid"));
            row.addProperty("moduleid", longOf(rec, "moduleid"));
            row.addProperty("userid", r.session.userid);
            row.addProperty("crtime", OfficeServer.now());
            OfficeServer.store().insert("reads", "readid", row);
        } else if (UNREAD.equals(r.str("optype")) && read) {
            for (JsonObject row : OfficeServer.store().where("reads", "objid", longOf(rec, "objid"))) {
                if (user.equals(strOf(row, "userid"))) {
                    OfficeServer.store().remove("reads", "readid", longOf(row, "readid"));
                }
            }
        } else if (!READ.equals(r.str("optype")) && !UNREAD.equals(r.str("optype"))) {
            return fail(OfficeServer.ERROR, "未知操作");
        }
        return ok();
    }
}
