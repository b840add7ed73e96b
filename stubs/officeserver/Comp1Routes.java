/*
 * Stand-in for the office server that the app talks to (the real one can't be had): the workflow
 * routes of the case handling screens that the other route files leave out.
 */
package officeserver;

import static officeserver.OfficeServer.fail;
import static officeserver.OfficeServer.longOf;
import static officeserver.OfficeServer.ok;
import static officeserver.OfficeServer.strOf;

import com.google.gson.JsonObject;

import officeserver.OfficeServer.Auth;

class Comp1Routes {

    static void register() {
        OfficeServer.route("mobile/workflow/api/invitecheck", Auth.COMPANY, Comp1Routes::inviteCheck);
    }

    /**
     * Whether the user may invite others into the approval of the case's current node: only an
     * undertaker of that node of a case still being handled may. The answer is the user's
     * invitation of the node, which its maker may revoke (cancancel), or a blank one to start from.
     */
    private static Object inviteCheck(Req r) {
        JsonObject c = OfficeServer.store().find("cases", "caseid", r.num("caseid", 0));
        if (c == null || longOf(c, "state") != WorkRoutes.CASE_DOING) {
            return fail(OfficeServer.ERROR, "案件不存在或已办结");
        }
        boolean undertaker = false;
        for (String u : strOf(c, "undertakers").split(",")) {
            if (u.trim().equals(String.valueOf(r.session.userid))) {
                undertaker = true;
            }
        }
        if (!undertaker) {
            return fail(OfficeServer.ERROR, "您不是当前步骤的承办人");
        }
        JsonObject made = WorkRoutes.invitation(c, r.session.userid);
        JsonObject d = new JsonObject();
        d.addProperty("inviteer", strOf(made, "inviteer"));
        d.addProperty("remark", strOf(made, "remark"));
        d.addProperty("invitetype", made == null ? 1 : longOf(made, "invitetype"));
        d.addProperty("openviews", longOf(made, "openviews"));
        d.addProperty("cancancel", made == null ? 0 : 1);
        d.addProperty("canedit", 1);
        return ok(d);
    }
}
