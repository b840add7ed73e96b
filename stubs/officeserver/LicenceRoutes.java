/*
 * Stand-in for the documents SDK's licence server (the real one can't be had): the routes that its
 * licence check posts serial numbers to, V2 (oa/v2/verify) and V3 (verify). It makes no key and
 * signs nothing: every verification is refused with an error status, which the check reports as a
 * failed one, and logged.
 */
package officeserver;

import static officeserver.OfficeServer.fail;

import officeserver.OfficeServer.Auth;

class LicenceRoutes {

    static void register() {
        OfficeServer.route("oa/v2/verify", Auth.NONE, LicenceRoutes::refuse);
        OfficeServer.route("verify", Auth.NONE, LicenceRoutes::refuse);
    }

    private static Object refuse(Req r) {
        System.out.println("officeserver: licence verification refused: " + r.method + " /" + r.path
                + " serialNumber=" + r.str("serialNumber"));
        r.status = 403;
        return fail(OfficeServer.ERROR, "licence refused");
    }
}
