package cn.oa.android.app.component.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.dao.ParamInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Component tools: helpers that the app's tools (cn.oa.android.app.util.Tools, CertificateTools) build on.
 */
public class Tools {

    /**
     * The page that a clicked notification opens: its "url", else the "url" inside its objid_data.
     */
    public static String getWebUrl(String notifyContent) {
        String url = JSONUtils.getString(notifyContent, "url", "");
        if (StringUtil.isEmpty(url)) {
            url = JSONUtils.getString(JSONUtils.getString(notifyContent, "objid_data", ""), "url", "");
        }
        return url;
    }

    /**
     * Invitation mode: what an invited colleague may do in an approval: give an opinion ("1"), sign
     * together with the inviter ("2"), or take over the inviter's step ("3").
     */
    public static ArrayList<ParamInfo> getInviteOptions() {
        String[][] options = {{"1", "提供参考意见"}, {"2", "与本人共同会签"}, {"3", "转移本人操作权限给受邀人"}};
        ArrayList<ParamInfo> list = new ArrayList<ParamInfo>();
        for (int i = 0; i < options.length; i++) {
            ParamInfo info = new ParamInfo();
            info.setParamid(options[i][0]);
            info.setName(options[i][1]);
            info.setItemname("invitetype");
            info.setSort(i + 1);
            list.add(info);
        }
        return list;
    }

    /** Whether the app of this package is installed. */
    public static boolean checkPackage(Context context, String packageName) {
        if (context == null || StringUtil.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A picture of the video's first frames, width by height, saved as fileName.jpg in the temp
     * folder; its path, or "" when the video gives no picture.
     */
    public static String getVideoThumbPath(String videoPath, String fileName, int width, int height) {
        Bitmap frame = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (frame == null) {
            return "";
        }
        Bitmap thumb = ThumbnailUtils.extractThumbnail(frame, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        File dir = new File(AppData.PATH_TEMP);
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        File out = new File(dir, fileName + ".jpg");
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(out);
            thumb.compress(Bitmap.CompressFormat.JPEG, 80, os);
            return out.getAbsolutePath();
        } catch (IOException e) {
            return "";
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
