package cn.oa.android.app.component.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.share.ShareTo;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.util.FileUtil;
import cn.oa.android.support.app.util.MimeUtils;

import java.io.File;

public class IntentBuilder {
    /**
     * The extension is everything after the last dot in the whole path, lower-cased before lookup;
     * for example "/sdcard/A.PDF" gives "pdf" for MimeUtils.
     */
    private static String getMimeType(String path) {
        int dotPos = path.lastIndexOf('.');
        if (dotPos == -1) {
            return "*/*";
        } else {
            String mime = "";
            String ext = path.substring(dotPos + 1, path.length()).toLowerCase();
            mime = MimeUtils.guessMimeTypeFromExtension(ext);
            // "mtz" gets a fixed type whatever the lookup returned.
            if (ext.equals("mtz")) {
                mime = "application/miui-mtz";
            }
            mime = (mime == null) ? "*/*" : mime;
            return mime;
        }
    }

    private static boolean isAudio(String name) {
        // This is a substring test anywhere in the string, and it is case-sensitive, so "song.mp3"
        // matches but "SONG.MP3" does not.
        if (name.indexOf(".mp3") >= 0 || name.indexOf(".wma") >= 0
                || name.indexOf(".wav") >= 0 || name.indexOf(".cd") >= 0
                || name.indexOf(".md") >= 0 || name.indexOf(".amr") >= 0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isVideo(String name) {
        // Same substring rule as isAudio; for example "clip.mp4" matches through ".mp4".
        if (name.indexOf(".avi") >= 0 || name.indexOf(".mpg") >= 0
                || name.indexOf(".div") >= 0 || name.indexOf(".mp4") >= 0
                || name.indexOf(".wmv") >= 0 || name.indexOf(".mpeg") >= 0
                || name.indexOf(".rm") >= 0 || name.indexOf(".3gp") >= 0
                || name.indexOf(".rmvb") >= 0) {
            return true;
        } else {
            return false;
        }
    }

    public static void viewFile(Activity activity, String filePath, boolean share){
        // When sharing, the MIME type is resolved here, so shareFile does not take its empty-type
        // fallback.
        if(share){
            shareFile(activity, getMimeType(filePath), filePath);
        } else {
            viewFile(activity, filePath);
        }
    }

    /**
     * Request code handed to ShareTo through setOnActivityResult on every share.
     */
    public static final int shareRequestCode = 1001;

    public static void shareFile(Activity activity, String type, String filePath){
        String myType = type;
        // An empty type falls back to the extension lookup; the three family checks below can
        // still override it.
        if(StringUtil.isEmpty(type)){
            myType = getMimeType(filePath);
        }

        if (FileUtil.isImage(filePath)) {
            myType = "image/*";
        }
        if (isAudio(filePath)) {
            myType = "audio/*";
        }
        if (isVideo(filePath)) {
            myType = "video/*";
        }
        new ShareTo.Builder(activity).setContentType(myType).
                setShareFileUri(Uri.fromFile(new File(filePath))).
                setOnActivityResult(shareRequestCode).build().open();
    }

    public static void viewFile(Context activity, String filePath) {
        final String type = getMimeType(filePath);
        if (TextUtils.isEmpty(type) || TextUtils.equals(type, "*/*")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.dialog_select_type);
            // The order of these options must match the switch cases 0 to 3 in the click handler.
            CharSequence[] options = new CharSequence[4];
            options[0] = activity.getString(R.string.dialog_type_text);
            options[1] = activity.getString(R.string.dialog_type_audio);
            options[2] = activity.getString(R.string.dialog_type_video);
            options[3] = activity.getString(R.string.dialog_type_image);
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String type = "*/*";
                    switch (which) {
                        case 0: {
                            type = "text/plain";
                            break;
                        }
                        case 1: {
                            type = "audio/*";
                            break;
                        }
                        case 2: {
                            type = "video/*";
                            break;
                        }
                        case 3: {
                            type = "image/*";
                            break;
                        }
                    }
                    Intent it = new Intent();
                    // FLAG_ACTIVITY_NEW_TASK is required because the caller may pass a
                    // non-Activity Context, and starting an activity from such a context needs
                    // this flag.
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    it.setAction(android.content.Intent.ACTION_VIEW);
                    File file = new File(filePath);
                    Uri uri = Uri.fromFile(file);
                    it.setDataAndType(uri, type);
                    activity.startActivity(it);
                }
            });
            builder.show();
        } else {
            Intent it = new Intent();
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.setAction(Intent.ACTION_VIEW);
            File file = new File(filePath);
            Uri uri = Uri.fromFile(file);
            it.setDataAndType(uri, type);
            activity.startActivity(it);
        }
    }
}
