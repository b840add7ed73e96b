package cn.oa.android.app;

import android.content.Context;

import cn.oa.android.api.AppData;
import cn.oa.android.app.ui.user.User;
import cn.oa.android.support.app.AppContextBase;

/**
 * App settings: the build's settings, read from the manifest's meta-data (getMetaDataValue of AppData),
 * and the switches that the login and the debug dialog set while the app runs.
 */
public class AppSettings extends AppData {

    /** Debug output on or off; the login screen's debug dialog switches it. */
    public static boolean debugMode = false;

    /** IM server, from the imdomain ("host:port") of the login answer. */
    public static String imHost = "";
    public static int imPort = 0;

    /** The address the account login goes to: the personal server. */
    public static String getAppLoginUrl(Context context) {
        return User.getPersonalUrl();
    }

    /**
     * Client version: the product version the build is made for (meta-data MY_APP_VER), e.g. "2006"
     * certificate login, "2016" region portal, "2020" H5 app, "500..." the GAY login.
     */
    public static class ClientVer {
        public static final String META_KEY = "MY_APP_VER";
        public static final String H5_APP_VER = "2020";

        public static String currentClientVer(Context context) {
            return getMetaDataValue(context, META_KEY, "");
        }

        /** H5 builds open the H5 home page instead of the native screens. */
        public static boolean isH5App(Context context) {
            return H5_APP_VER.equals(currentClientVer(context));
        }

        /** The name the login screens show: the application's label. */
        public static String getClientName(Context context) {
            return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        }

        /** The application's icon, for notifications. */
        public static int getAppIcon() {
            int icon = AppContextBase.getInstance().getApplicationInfo().icon;
            return icon != 0 ? icon : android.R.drawable.sym_def_app_icon;
        }

        /** The head image of the login screens: the application's icon. */
        public static int getLoginIcon(Context context) {
            int icon = context.getApplicationInfo().icon;
            return icon != 0 ? icon : android.R.drawable.sym_def_app_icon;
        }
    }
}
