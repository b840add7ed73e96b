// Stand-in for the Umeng share SDK (not served by any registry): the share board and the hand-off of one share to the platform's app.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.FileProvider;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;

/**
 * open() shows the board with the display list; share() sends the media as a text share (title,
 * description, link) to the platform's app and reports through the listener: onStart at once,
 * onError when the app is missing or no key is set, later onResult or onCancel by way of
 * UMShareAPI.onActivityResult.
 */
public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private ShareBoardlistener boardListener;
    private UMWeb web;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.displayList = platforms != null ? platforms : new SHARE_MEDIA[0];
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /** A pick goes to the board listener; without one, this action is shared to the pick. */
    public void open() {
        final SHARE_MEDIA[] platforms = displayList.clone();
        String[] labels = new String[platforms.length];
        for (int i = 0; i < platforms.length; i++) {
            labels[i] = platforms[i].getLabel();
        }
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SHARE_MEDIA picked = platforms[which];
                        if (boardListener != null) {
                            boardListener.onclick(new SnsPlatform(picked), picked);
                        } else {
                            setPlatform(picked).share();
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public void share() {
        if (listener != null) {
            listener.onStart(platform);
        }
        if (platform == null || web == null) {
            fail(new IllegalStateException("no platform or no media to share"));
            return;
        }
        if (!PlatformConfig.isConfigured(platform)) {
            fail(new IllegalStateException(platform.getLabel() + " 没有配置 AppKey"));
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (web.getTitle() != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
        }
        send.putExtra(Intent.EXTRA_TEXT, text());
        attachThumb(send);
        Intent intent;
        if (platform.getPackageName() != null) {
            send.setPackage(platform.getPackageName());
            intent = send;
        } else {
            intent = Intent.createChooser(send, platform.getLabel());
        }
        PackageManager pm = activity.getPackageManager();
        if (platform.getPackageName() != null && send.resolveActivity(pm) == null) {
            fail(new IllegalStateException("没有安装" + platform.getLabel() + "客户端"));
            return;
        }
        UMShareAPI.get(activity).start(activity, intent, platform, listener);
    }

    private String text() {
        StringBuilder sb = new StringBuilder();
        if (web.getTitle() != null) {
            sb.append(web.getTitle()).append('\n');
        }
        if (web.getDescription() != null) {
            sb.append(web.getDescription()).append('\n');
        }
        sb.append(web.getUrl());
        return sb.toString();
    }

    /** A thumbnail that is a file on this device goes along through the platform's file provider. */
    private void attachThumb(Intent send) {
        String authority = PlatformConfig.fileProvider(platform);
        String source = web.getThumb() != null ? web.getThumb().getSource() : null;
        if (authority == null || source == null || !new File(source).isFile()) {
            return;
        }
        try {
            send.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, authority, new File(source)));
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (IllegalArgumentException e) {
            // no such provider declared: the link goes without its thumbnail
        }
    }

    private void fail(Throwable error) {
        if (listener != null) {
            listener.onError(platform, error);
        }
    }
}
