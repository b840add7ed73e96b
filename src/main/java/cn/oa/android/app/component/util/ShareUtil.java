/*
 * Configures the Umeng social SDK for WeChat and QQ and shares links, text or files. initShare
 * registers platform keys taken from AppData.getMetaDataValue, and onActivityResult hands activity
 * results to UMShareAPI so platform callbacks can finish. The first showWithMedia opens a share
 * board limited to the requested platforms, builds a web card once a platform is picked, and
 * passes start, result, error and cancel on to the caller's HttpCallBack. The overload with
 * showShareBoard either delegates to it or, with no board, routes by content type to a ShareTo
 * builder or to an attachment download followed by the attachment detail screen.
 */
package cn.oa.android.app.component.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.oa.android.api.AppData;
import cn.oa.android.app.component.share.ShareTo;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.util.FileUtil;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.model.AttachmentModel;
import cn.oa.android.support.app.util.Log;
import cn.oa.android.support.app.util.UIHelper;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareUtil {

    /**
     * Registers WeChat and QQ keys and secrets with an empty-string default, plus a FileProvider
     * authority built as package name + ".fileprovider", so package "a.b" gives
     * "a.b.fileprovider". The same authority is used for both platforms, and no Sina keys are set
     * here even though the board can list Sina.
     */
    public static void initShare(Context pContext) {

        //微信分享
        PlatformConfig.setWeixin(AppData.getMetaDataValue(pContext, "SHARE_WEIXIN_APPKEY", ""), AppData.getMetaDataValue(pContext, "SHARE_WEIXIN_SECRET", ""));
        PlatformConfig.setWXFileProvider(UIHelper.getPackageName() + ".fileprovider");
        //qq分享
        PlatformConfig.setQQZone(AppData.getMetaDataValue(pContext, "SHARE_QQ_APPKEY", ""), AppData.getMetaDataValue(pContext, "SHARE_QQ_SECRET", ""));
        PlatformConfig.setQQFileProvider(UIHelper.getPackageName() + ".fileprovider");


    }

    public static void onActivityResult(Context pContext, int requestCode, int resultCode, Intent data) {
        // Any exception the SDK throws while handling the result is printed and swallowed, so the
        // host activity's own onActivityResult logic keeps running.
        try {
            UMShareAPI.get(pContext).onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹出分享面板，选择平台后分享网页链接
     *
     * @param pActivity
     * @param platforms 选择平台，逗号分割
     * @param pShareLink
     * @param pShareTitle
     * @param pShareContent
     * @param param
     * @param callback
     */
    public static void showWithMedia(Activity pActivity, String platforms,
                                     String contentType,
                                     String pShareLink,
                                     String pShareTitle,
                                     String pShareContent,
                                     String param,
                                     final HttpCallBack callback) {
        Log.d("showWithQQWeiXin:" + platforms);

        // Each comma-separated token is lowercased and matched exactly, so "QQ,Weixin" gives [QQ,
        // WEIXIN]. Tokens are not trimmed, so " weixin" is skipped, and unknown tokens add
        // nothing. A repeated token is added twice. An empty string yields an empty list, and a
        // null platforms string throws NullPointerException.
        List<SHARE_MEDIA> displays = new ArrayList<SHARE_MEDIA>();
        String[] pfs = platforms.split(",");
        for (String pf : pfs) {
            if ("qq".equals(pf.toLowerCase()))
                displays.add(SHARE_MEDIA.QQ);
            if ("weixin".equals(pf.toLowerCase()))
                displays.add(SHARE_MEDIA.WEIXIN);
            if ("sina".equals(pf.toLowerCase()))
                displays.add(SHARE_MEDIA.SINA);
        }

        // This outer ShareAction only shows the board; nothing is shared until onclick builds a
        // second ShareAction for the platform the user picked.
        new ShareAction(pActivity).setDisplayList(displays.toArray(new SHARE_MEDIA[displays.size()]))
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

                        // The web card is built only after a pick, from the captured link, title
                        // and description. The thumbnail is set only when param is non-empty and
                        // is passed to UMImage as a string.
                        UMWeb web = new UMWeb(pShareLink);
                        web.setTitle(pShareTitle);//标题
                        web.setDescription(pShareContent);//描述
                        if (!StringUtil.isEmpty(param)) {
                            web.setThumb(new UMImage(pActivity, param));  //缩略图
                        }

                        new ShareAction(pActivity).withMedia(web)
                                .setPlatform(share_media)
                                .setCallback(new UMShareListener() {
                                    @Override
                                    public void onStart(SHARE_MEDIA share_media) {
                                        Log.d("showWithQQWeiXin:onStart");
                                        if (callback != null)
                                            callback.onStart();
                                    }

                                    @Override
                                    public void onResult(SHARE_MEDIA share_media) {
                                        Log.d("showWithQQWeiXin:onResult");
                                        // The caller's onSuccess receives the SHARE_MEDIA value
                                        // itself, not response data.
                                        if (callback != null)
                                            callback.onSuccess(share_media);

                                        // A success toast appears unless the platform is one of
                                        // the listed ones. For example, WEIXIN shows "WEIXIN
                                        // 分享成功啦", while EMAIL shows nothing.
                                        if (share_media != SHARE_MEDIA.MORE &&
                                                share_media != SHARE_MEDIA.SMS &&
                                                share_media != SHARE_MEDIA.EMAIL &&
                                                share_media != SHARE_MEDIA.FLICKR &&
                                                share_media != SHARE_MEDIA.FOURSQUARE &&
                                                share_media != SHARE_MEDIA.TUMBLR &&
                                                share_media != SHARE_MEDIA.POCKET &&
                                                share_media != SHARE_MEDIA.PINTEREST &&
                                                share_media != SHARE_MEDIA.INSTAGRAM &&
                                                share_media != SHARE_MEDIA.GOOGLEPLUS &&
                                                share_media != SHARE_MEDIA.YNOTE &&
                                                share_media != SHARE_MEDIA.EVERNOTE) {
                                            UIHelper.showToast(pActivity, share_media + " 分享成功啦");
                                        }
                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                                        // getMessage may be null, in which case the log line ends
                                        // in "null"; the caller still gets the original throwable.
                                        Log.e("showWithQQWeiXin:onError:" + throwable.getMessage());
                                        throwable.printStackTrace();

                                        if (callback != null)
                                            callback.onFailure(throwable);

                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA share_media) {
                                        Log.w("showWithQQWeiXin:onCancel");
                                        if (callback != null)
                                            callback.oncancle();
                                    }
                                }).share();

                    }
                }).open();
    }

    public static void showWithMedia(Activity pActivity, String platforms,
                                     String contentType,
                                     String pShareLink,
                                     String pShareTitle,
                                     String pShareContent,
                                     String param,
                                     boolean showShareBoard,
                                     HttpCallBack callback) {
        if (showShareBoard) {

            showWithMedia(pActivity, platforms, contentType, pShareLink, pShareTitle, pShareContent, param, callback);
        } else {
            // Without a board, contentType is lowercased and trimmed, so " URL " matches "url",
            // and a null contentType throws. "url" shares the link as plain text and "text" shares
            // pShareContent; in both cases the title serves as subject and chooser title.
            switch (contentType.toLowerCase().trim()) {
                case "url":
                    new ShareTo.Builder(pActivity)
                            .setContentType("text/*")
                            .setTextContent(pShareLink)
                            .setSubject(pShareTitle)
                            .setTitle(pShareTitle)
                            .setListener(callback)
                            .build().open();
                    break;
                case "text":
                    new ShareTo.Builder(pActivity)
                            .setContentType("text/*")
                            .setTextContent(pShareContent)
                            .setSubject(pShareTitle)
                            .setTitle(pShareTitle)
                            .setListener(callback)
                            .build().open();
                    break;
                // "file" and every unrecognised type fall through to this branch, which treats
                // param as the file's URL or path.
                case "file":
                default:
                    //下载文件并打开附件详情
                    long attachmentid = cn.oa.android.support.app.util.StringUtil.getLongUUID();
                    AttachmentInfo info = new AttachmentInfo();
                    info.setAttachmentid(attachmentid);
                    info.setFilename(FileUtil.getFileNameFromUrl(param));
                    info.setFilesize(0L);
                    info.setFilepath(param);
                    Log.d("download attachmentid:" + info.getAttachmentid() + ",filename:" + info.getFilename() + ",filepath:" + info.getFilepath() + ",fileize:" + info.getFilesize());
                    // The download job is queued first, and the detail screen then opens with the
                    // same AttachmentInfo, so both refer to the same generated attachment id.
                    AttachmentModel.getInstance().downloadJob(0L, 0L, info.getAttachmentid(), info.getFilename(), cn.oa.android.support.app.util.StringUtil.getLong(info.getFilesize(), 0L), info.getFilepath(), null, false, true, false);
                    cn.oa.android.app.component.UIHelper.goAttDetailActivity(pActivity, info, 0L, -1L, true, true, -1);
                    break;
            }
        }
    }
}
