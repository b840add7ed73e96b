package cn.oa.android.app.component.photoclick;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Base64;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.util.ImageUtils;
import cn.oa.android.app.component.util.Tools;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.component.updown.InnerUploadedEvent;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.job.event.PostedDataEvent;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.AttachmentUtil;
import cn.oa.android.support.app.util.FileUtil;
import cn.oa.android.support.app.util.Log;
import cn.oa.android.support.app.util.StringUtil;
import cn.oa.android.support.app.util.UIHelper;
import cn.oa.android.support.app.view.listener.OnPhotoClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the image and file attachments for a form field and turns upload job events into
 * PhotoClickEvents. It registers on the event bus when built; its owner unregisters it when done
 * with it (the web page's screen, when it is destroyed).
 * activity, fieldName and tag are overwritten by every present*, delete*, upload and open call.
 * Events are therefore labelled with whichever field was used last.
 */
public class PhotoClickManager {
    /**
     * addAttachment and its path-list overload pass this to AttachmentUtil and to the toast, so a
     * setter call (init, present*, openActionSheet or delete*) must come first.
     */
    private Activity activity;
    private String fieldName;
    private String tag;
    /**
     * upload parses moduleId and enterpriseNo as longs. moduleId is set by init, openActionSheet
     * and every present* method; enterpriseNo only by init, openActionSheet and presentVideo.
     */
    private String moduleId;
    private String enterpriseNo;
    /**
     * Entries are looked up, deleted and uploaded by local id; attachmentid <= 0 means not yet
     * uploaded.
     */
    private List<AttachmentInfo> imageList = new ArrayList<AttachmentInfo>();
    private List<AttachmentInfo> fileList = new ArrayList<AttachmentInfo>();

    /**
     * 默认
     */
    public PhotoClickManager() {
        // Registering here lets both onEventMainThread handlers receive bus events from
        // construction onward.
        AppContextBase.getInstance().getEventBus().register(this);
    }


    /**
     * Dispatches on the request codes used by the present* methods. For gallery and file picks it
     * returns true even when every pick was filtered out as a duplicate.
     */
    public boolean addAttachment(Intent data, int requestCode) {
        // The camera result is read through AttachmentUtil.takePhotoResult rather than from data,
        // so this branch runs before the null check.
        if (requestCode == 2001) {//照相
            List<AttachmentInfo> selectPhoto = AttachmentUtil.takePhotoResult(activity);
            if (selectPhoto.size() == 0) {
                return false;
            }
            Log.d("addAttachment->" + JSONUtils.toJson(selectPhoto));
            // Works on a copy so that zero-size entries can be removed while iterating
            // selectPhoto. Example: of three photos, one is empty; its file is deleted, two
            // entries are added and the method returns true. If all are empty it returns false.
            List<AttachmentInfo> list = new ArrayList<>();
            list.addAll(selectPhoto);
            int count = 0;
            for (AttachmentInfo attInfo : selectPhoto) {
                if (attInfo.getFilesize() == 0) {
                    FileUtil.deleteDir(attInfo.getFilepath());
                    list.remove(attInfo);
                } else {
                    attInfo.setLocalid(StringUtil.getLongUUID());
                    count++;
                }
            }
            imageList.addAll(list);
            return count <= 0 ? false : true;
        }
        if (data != null) {
            if (requestCode == 2000) {//相册
                List<AttachmentInfo> selectPhotoResult = AttachmentUtil.selectPhoto(activity, data.getStringArrayListExtra("default_list"));
                for (AttachmentInfo att : selectPhotoResult) {
                    // Entries with a missing or zero local id get a fresh one; entries that
                    // already have one keep it.
                    if (StringUtil.getLong(att.getLocalid(), 0) == 0) {
                        att.setLocalid(StringUtil.getLongUUID());
                    }
                }
                // repeatAttFilter drops picks whose path matches an entry already held and not yet
                // uploaded.
                imageList.addAll(repeatAttFilter(selectPhotoResult, getImageList()));
                Log.d("PhotoClickManager->addAttachment:imageList:" + JSONUtils.toJson(imageList));
                return true;
            }
            if (requestCode == 2002) {//选择文件
                String folderPath = data.getStringExtra("path");
                // A "path" extra means a folder was chosen. Without it, the "filelist" paths go
                // through the overload below, which sorts images from other files.
                if (folderPath != null) {
                    List<AttachmentInfo> selectPhotoResult = AttachmentUtil.selectFile(activity, folderPath);
                    for (AttachmentInfo att : selectPhotoResult) {
                        if (StringUtil.getLong(att.getLocalid(), 0) == 0) {
                            att.setLocalid(StringUtil.getLongUUID());
                        }
                    }
                    fileList.addAll(repeatAttFilter(selectPhotoResult, getFileList()));
                } else {
                    ArrayList<String> pathList = (ArrayList<String>) data.getSerializableExtra("filelist");
                    addAttachment(pathList);
                }
                Log.d("PhotoClickManager->addAttachment:fileList:" + JSONUtils.toJson(fileList));
                return true;
            }
            if (requestCode == 2003) {//视频
                String filepath = data.getStringExtra("video_path");
                File file = new File(filepath);
                // The video must exist and be non-empty; otherwise control falls through to return
                // false.
                if (file.exists() && FileUtil.getFileSizes(file) > 0) {
                    AttachmentInfo att = new AttachmentInfo();
                    att.setFilepath(filepath);
                    att.setFilename(file.getName());
                    att.setFilesize(FileUtil.getFileSizes(file));
                    att.setIsimage(false);
                    // The thumbnail path is stored in small_pic_path, which getLocalImgData
                    // prefers for file entries.
                    att.setSmall_pic_path(Tools.getVideoThumbPath(filepath, file.getName(), 300, 400));
                    att.setLocalid(StringUtil.getLongUUID());
                    fileList.add(att);
                    Log.d("PhotoClickManager->addAttachment:fileList:" + JSONUtils.toJson(fileList));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Empties both lists but deletes no files.
     */
    public void clearAll() {
        getImageList().clear();
        getFileList().clear();
    }

    /**
     * Keeps uploaded entries and drops the rest. It then deletes the app's temp folder and ignores
     * any failure of that delete.
     */
    public void clearAllUnUpload() {
        Iterator<AttachmentInfo> itr = getImageList().iterator();
        while (itr.hasNext()) {
            AttachmentInfo att = itr.next();
            if (att.getAttachmentid() <= 0) {
                itr.remove();
            }
        }
        Iterator<AttachmentInfo> fileItr = getFileList().iterator();
        while (fileItr.hasNext()) {
            AttachmentInfo att = fileItr.next();
            if (att.getAttachmentid() <= 0) {
                fileItr.remove();
            }
        }
        try {
            FileUtil.deleteDir(AppData.PATH_ROOT + File.separator + AppData.PATH_TEMP);
        } catch (Exception e) {

        }
    }

    /**
     * Matches by file name in fileList only and removes just the first match. Returns false when
     * nothing matched.
     */
    public boolean deleteFile(Activity activity, String fieldname, String filename, String tag) {
        this.activity = activity;
        this.fieldName = fieldname;
        this.tag = tag;
        Boolean issucc = false;
        //根据filename移除
        Iterator<AttachmentInfo> itr = getFileList().iterator();
        while (itr.hasNext()) {
            AttachmentInfo att = itr.next();
            if (filename.equals(att.getFilename())) {
                itr.remove();
                issucc = true;
                break;
            }
        }
        return issucc;
    }

    /**
     * Searches imageList only. An unparseable localid becomes 0 and so matches only an entry whose
     * local id is 0.
     */
    public boolean deletePhoto(Activity activity, String fieldname, String localid, String tag) {
        this.activity = activity;
        this.fieldName = fieldname;
        this.tag = tag;
        Boolean issucc = false;
        //根据localid移除
        Iterator<AttachmentInfo> itr = getImageList().iterator();
        while (itr.hasNext()) {
            AttachmentInfo att = itr.next();
            if (att.getLocalid() == StringUtil.getLong(localid, 0)) {
                itr.remove();
                issucc = true;
                break;
            }
        }
        return issucc;
    }

    /**
     * Pairs with the registration made in the constructor.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        AppContextBase.getInstance().getEventBus().unregister(this);
    }

    /**
     * 获所有附件列表
     *
     * @return
     */
    public List<AttachmentInfo> getAttList() {
        // Returns a new list with images first, then files. Changing this list leaves the stored
        // lists unchanged, but the entries themselves are shared.
        List<AttachmentInfo> attList = new ArrayList<>();
        attList.addAll(getImageList());
        attList.addAll(getFileList());
        return attList;
    }

    public List<AttachmentInfo> getFileList() {
        if (fileList == null) {
            fileList = new ArrayList<AttachmentInfo>();
        }
        return fileList;
    }

    public List<AttachmentInfo> getImageList() {
        if (imageList == null) {
            imageList = new ArrayList<AttachmentInfo>();
        }
        return imageList;
    }

    /**
     * Searches images first, then files, by local id. Returns "" when no entry matches or the path
     * is empty. Also used by the code-2 event handler to test whether a local id belongs to this
     * manager.
     */
    public String getLocalFilePathData(String localid) {
        String filePath = "";
        Iterator<AttachmentInfo> itrImg = getImageList().iterator();
        AttachmentInfo att = null;
        while (itrImg.hasNext()) {
            AttachmentInfo attImg = itrImg.next();
            if (attImg.getLocalid() == StringUtil.getLong(localid, 0)) {
                filePath = attImg.getFilepath();
                att = attImg;
                break;
            }
        }
        if (att == null) {//附件列表
            Iterator<AttachmentInfo> itr = getFileList().iterator();
            while (itr.hasNext()) {
                AttachmentInfo attFile = itr.next();
                if (attFile.getLocalid() == StringUtil.getLong(localid, 0)) {
                    filePath = attFile.getFilepath();
                    att = attFile;
                    break;
                }
            }
        }
        if (att == null) return "";

        if (cn.oa.android.lib.util.StringUtil.isEmpty(filePath)) {
            return "";
        } else {
            if (!filePath.startsWith("file://")) {
                filePath = "file://" + filePath;
            }
            Log.d("PhotoClickManager->addAttachment:localId:" + localid + ",filePath:" + filePath);
            return filePath;
        }
    }

    /**
     * Returns the entry as a downscaled image in Base64 without line breaks. File entries use
     * their thumbnail when one is set, and any non-image path gives "".
     */
    public String getLocalImgData(String localid, int pixel) {
        String filePath = "";
        Iterator<AttachmentInfo> itrImg = getImageList().iterator();
        AttachmentInfo att = null;
        while (itrImg.hasNext()) {
            AttachmentInfo attImg = itrImg.next();
            if (attImg.getLocalid() == StringUtil.getLong(localid, 0)) {
                filePath = attImg.getFilepath();
                att = attImg;
                break;
            }
        }
        if (att == null) {//附件列表，优先取缩略图
            Iterator<AttachmentInfo> itr = getFileList().iterator();
            while (itr.hasNext()) {
                AttachmentInfo attFile = itr.next();
                if (attFile.getLocalid() == StringUtil.getLong(localid, 0)) {
                    filePath = attFile.getFilepath();
                    if (!cn.oa.android.lib.util.StringUtil.isEmpty(attFile.getSmall_pic_path())) {
                        filePath = attFile.getSmall_pic_path();
                    }
                    att = attFile;
                    break;
                }
            }
        }
        if (att == null) return "";
        if (cn.oa.android.lib.util.StringUtil.isEmpty(filePath)) {
            return "";
        } else {
            if (!FileUtil.isImage(filePath)) {
                return "";
            }
            Bitmap bitSmall = BitmapFactory.decodeFile(ImageUtils.getSmallBitmap(filePath, pixel));
            byte[] bytesImg = cn.oa.android.lib.util.FileUtil.getByteArrayFromSD(bitSmall);
            return Base64.encodeToString(bytesImg, Base64.NO_WRAP);
        }
    }

    /**
     * The path-list addAttachment overload uses this to skip paths it already holds.
     */
    public ArrayList<String> getPathList() {
        ArrayList<String> pathList = new ArrayList<String>();
        List<AttachmentInfo> attList = getAttList();
        for (AttachmentInfo att : attList) {
            if (!cn.oa.android.lib.util.StringUtil.isEmpty(att.getFilepath())) {
                pathList.add(att.getFilepath());
            }
        }
        return pathList;
    }

    /**
     * A blank enterpriseNo falls back to the app's own enterprise number.
     */
    public void init(Activity activity, String fieldName, String moduleId, String enterpriseNo, String tag) {
        this.activity = activity;
        this.fieldName = fieldName;
        this.tag = tag;
        this.moduleId = moduleId;
        this.enterpriseNo = enterpriseNo;
        if (cn.oa.android.lib.util.StringUtil.isEmpty(this.enterpriseNo)) {
            this.enterpriseNo = "" + AppContextBase.getInstance().getEnterpriseNo();
        }
    }

    /**
     * True only when every entry has an attachment id above zero. With both lists empty, 0 == 0,
     * so it also returns true.
     */
    public boolean isUploadedAll() {
        int count = 0;
        List<AttachmentInfo> attList = getAttList();
        for (AttachmentInfo att : attList) {
            if (att.getAttachmentid() > 0) {
                count++;
            }
        }
        if (count == getAttList().size()) {
            return true;
        }
        return false;
    }

    /**
     * Maps job results with codes 1, 2 and 3 to PhotoClickEvents of the same code. It acts only on
     * this component's upload type and on the field currently held; a finished upload is also
     * taken when its local id is held here.
     */
    public void onEventMainThread(PostedDataEvent event) {
        Log.d("PhotoClickManager->PostedDataEvent:what:" + event.what + ",title:" + event.title + ",ajaxParams:" + event.ajaxParams.toJsonString());
        Log.d("PhotoClickManager->PostedDataEvent:cid:" + event.cid + ",objid:" + event.objid + ",moduleid:" + event.moduleid);
        switch (event.what) {
            case 1:
                String fieldname = event.ajaxParams.getValue("fieldname");
                if (PhotoClickEvent.uploadType.equals(event.title) && fieldname.equals(fieldName)) {
                    PhotoClickEvent photoClickEvent = new PhotoClickEvent(1, fieldName, "", tag, event.ajaxParams.getValue("localid"));
                    AppContextBase.getInstance().getEventBus().post(photoClickEvent);
                }
                break;
            case 2:
                // Accepted when the job's field matches the current one, or when the local id is
                // held here. A finish for a field used earlier therefore still marks its entry
                // uploaded.
                String s_fieldname = event.ajaxParams.getValue("fieldname");
                if (PhotoClickEvent.uploadType.equals(event.title) && (fieldName.equals(s_fieldname)
                        || !"".equals(getLocalFilePathData(event.ajaxParams.getValue("localid"))))) {
                    HashMap<String, String> attid_path = new HashMap<>();
                    try {
                        // If the attid_path JSON cannot be parsed, the map stays empty and
                        // attid_filepath stays "".
                        attid_path.putAll((HashMap) JSONUtils.fromJson(event.ajaxParams.getValue("attid_path"), HashMap.class));
                        Log.d("PhotoClickManager->PostedDataEvent:finish1:" + event.ajaxParams.getValue("attid_path"));
                    } catch (Exception e) {
                    }
                    Log.d("PhotoClickManager->PostedDataEvent:finish2:" + JSONUtils.toJson(attid_path));
                    String attid_filepath = "";
                    if (attid_path.containsKey(event.ajaxParams.getValue("attid"))) {
                        attid_filepath = attid_path.get(event.ajaxParams.getValue("attid"));
                    }
                    // The entry is marked uploaded before the event is posted, so listeners that
                    // check isUploadedAll already see it.
                    updateAttId(event.ajaxParams.getValue("filepath"), event.ajaxParams.getValue("localid"), event.ajaxParams.getValue("attid"));

                    // This event is labelled with the job's field name, not the one currently
                    // held.
                    PhotoClickEvent uploadImageEvent = new PhotoClickEvent(2, s_fieldname, event.ajaxParams.getValue("attid"), attid_filepath, tag, event.ajaxParams.getValue("localid"));
                    AppContextBase.getInstance().getEventBus().post(uploadImageEvent);
                }
                break;
            case 3:
                String f_fieldname = event.ajaxParams.getValue("fieldname");
                if (PhotoClickEvent.uploadType.equals(event.title) && f_fieldname.equals(fieldName)) {
                    PhotoClickEvent photoClickEvent = new PhotoClickEvent(3, fieldName, "", tag, event.ajaxParams.getValue("localid"));
                    AppContextBase.getInstance().getEventBus().post(photoClickEvent);
                }
                break;
        }
    }

    /**
     * Maps chooseItem to a chooser layout; any other value, including null, gives
     * CameraGalleryFile. Example: "2,4" is not listed, so it gets CameraGalleryFile. Unlike init,
     * a blank enterpriseNo is stored as given.
     */
    public void openActionSheet(Activity activity, String chooseItem, String fieldName, String moduleId, String enterpriseNo, String maxNum, String tag) {
        this.activity = activity;
        this.fieldName = fieldName;
        this.tag = tag;
        this.moduleId = moduleId;
        this.enterpriseNo = enterpriseNo;
        OnPhotoClickListener.ChooseItems titles = OnPhotoClickListener.ChooseItems.None;
        if ("1".equals(chooseItem)) {
            titles = OnPhotoClickListener.ChooseItems.CameraOnly;
        } else if ("2".equals(chooseItem)) {
            titles = OnPhotoClickListener.ChooseItems.GalleryOnly;
        } else if ("3".equals(chooseItem)) {
            titles = OnPhotoClickListener.ChooseItems.FileOnly;
        } else if ("4".equals(chooseItem)) {
            titles = OnPhotoClickListener.ChooseItems.SmallVedio;
        } else if ("1,2".equals(chooseItem) || "2,1".equals(chooseItem)) {
            titles = OnPhotoClickListener.ChooseItems.CameraGallery;
        } else if ("1,4".equals(chooseItem) || "4,1".equals(chooseItem)) {
            titles = OnPhotoClickListener.ChooseItems.CameraSmallVedio;
        } else if ("1,2,4".equals(chooseItem) || "2,1,4".equals(chooseItem)) {
            titles = OnPhotoClickListener.ChooseItems.CameraGallerySmallVedio;
        } else {
            titles = OnPhotoClickListener.ChooseItems.CameraGalleryFile;
        }

        // Drops earlier unsent picks before a new chooser opens.
        clearAllUnUpload();
        ArrayList<AttachmentInfo> list = new ArrayList<AttachmentInfo>();

        // An unparseable maxNum gives 9, and values outside 0 to 9 become 9. Example: "12" becomes
        // 9, while "0" stays 0.
        int max = StringUtil.getInt(maxNum, 9);
        max = (max < 0 || max > 9) ? 9 : max;
        // The forced take-photo path flag is set only on API level R.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.R) {
            LoginConfig.setTakePhotoForcedPath(this.activity, true);
        }
        // onClick(null) opens the chooser directly, starting from an empty selection.
        new OnPhotoClickListener(this.activity, titles, list, max, tag).onClick(null);
    }

    public void presentCamera(Activity activity, String fieldname, String moduleId, String tag) {
        this.activity = activity;
        this.fieldName = fieldname;
        this.tag = tag;
        this.moduleId = moduleId;
        // Request code 2001 matches the camera branch of addAttachment.
        UIHelper.popCameraActivity(activity, tag, 2001);
    }

    public void presentFile(Activity activity, String fieldname, String moduleId, String maxNum, String tag) {
        this.activity = activity;
        this.fieldName = fieldname;
        this.tag = tag;
        this.moduleId = moduleId;
        ArrayList<String> dirPathList = new ArrayList<String>();
        int max = StringUtil.getInt(maxNum, 9);
        max = (max < 0 || max > 9) ? 9 : max;
        // Request code 2002 routes the picker result to the file branch of addAttachment.
        UIHelper.goFileExplorerActivity(this.activity, false, dirPathList, max, tag, 2002);
    }

    public void presentPhoto(Activity activity, String fieldname, String moduleId, String maxNum, String tag) {
        this.activity = activity;
        this.fieldName = fieldname;
        this.tag = tag;
        this.moduleId = moduleId;
        ArrayList<String> list = new ArrayList<String>();
        int max = StringUtil.getInt(maxNum, 9);
        max = (max < 0 || max > 9) ? 9 : max;
        // Request code 2000 routes the picker result to the gallery branch of addAttachment.
        UIHelper.popGalleryActivity(activity, "", list, max, this.tag, 2000);
    }

    public void presentVideo(Activity activity, String fieldname, String moduleId, String enterpriseNo, String tag) {
        this.activity = activity;
        this.fieldName = fieldname;
        this.moduleId = moduleId;
        this.enterpriseNo = enterpriseNo;
        this.tag = tag;
        // Request code 2003 matches the video branch; no count limit is passed.
        UIHelper.pushVideoActivity(activity, 2003);
    }

    /**
     * Returns attSource minus entries whose path equals a cached entry that is not yet uploaded.
     * Example: with a.jpg cached and unsent, source a.jpg and b.jpg yields only b.jpg. If the
     * cached a.jpg is already uploaded, both are kept.
     */
    public List<AttachmentInfo> repeatAttFilter(List<AttachmentInfo> attSource, List<AttachmentInfo> attCached) {
        List<AttachmentInfo> list = new ArrayList<AttachmentInfo>();
        list.addAll(attSource);
        for (AttachmentInfo att : attCached) {
            for (AttachmentInfo sourceAtt : attSource) {
                if (sourceAtt.getFilepath().equals(att.getFilepath()) && att.getAttachmentid() <= 0) {
                    list.remove(sourceAtt);
                }
            }
        }
        return list;
    }

    /**
     * Images match by local id only; files match by path or local id. Only entries without an
     * attachment id are updated, and only the first match. An unparseable attachmentid stores 0,
     * so the entry still counts as not uploaded.
     */
    public void updateAttId(String filepath, String localid, String attachmentid) {
        boolean ishave = false;
        //选择图片列表更新
        for (AttachmentInfo att : getImageList()) {
            if ((StringUtil.getLong(localid, 0) == att.getLocalid()) && att.getAttachmentid() <= 0) {
                att.setAttachmentid(StringUtil.getLong(attachmentid, 0));
                ishave = true;
                break;
            }
        }
        if (ishave) return;
        //选择附件列表更新
        for (AttachmentInfo attFile : getFileList()) {
            if ((filepath.equals(attFile.getFilepath()) || (StringUtil.getLong(localid, 0) == attFile.getLocalid()))
                    && attFile.getAttachmentid() <= 0) {
                attFile.setAttachmentid(StringUtil.getLong(attachmentid, 0));
                ishave = true;
                break;
            }
        }
    }

    /**
     * Queues one job for each entry with this local id that has no attachment id. If none
     * qualifies, because the id is unknown or already uploaded, code 3 is posted at once.
     * fieldName is not changed here, so jobs carry the field set most recently.
     */
    public void upload(Activity activity, String localid, String tag, boolean isphoto) {
        this.activity = activity;
        this.tag = tag;
        HashMap<String, List<String>> hashMap = new HashMap<>();
        List<String> atts = new ArrayList<>();
        int count = 0;
        List<AttachmentInfo> attList = getAttList();
        for (int i = 0; i < attList.size(); i++) {
            if (attList.get(i).getLocalid() == StringUtil.getLong(localid, 0)) {
                if (attList.get(i).getAttachmentid() <= 0) {
                    attList.get(i).setModules(moduleId);
                    atts.clear();
                    atts.add(attList.get(i).getFilepath());
                    hashMap.clear();
                    // The job receives the entry's file path under the key "attid".
                    hashMap.put("attid", atts);
                    // The job's cid is the local id, which the progress handler below reposts as
                    // the local id. objid is the parsed enterprise number.
                    PhotoClickUploadJob photoClickUploadJob = new PhotoClickUploadJob(attList.get(i).getLocalid(), fieldName, StringUtil.getLong(enterpriseNo, 0), StringUtil.getLong(moduleId, 0), attList.get(i), hashMap);
                    AppContextBase.getInstance().getJobManager().addJobInBackground(photoClickUploadJob);
                    count++;
                }
            }
        }
        if (count == 0) {
            PhotoClickEvent photoClickEvent = new PhotoClickEvent(3, fieldName, "", this.tag, localid);
            AppContextBase.getInstance().getEventBus().post(photoClickEvent);
        }
    }

    public void uploadPhoto(Activity activity, String localid, String tag) {
        upload(activity, localid, tag, false);
    }

    /**
     * Not filtered by type or field: every InnerUploadedEvent is reposted with the current field
     * and tag, with its cid used as the local id.
     */
    public void onEventMainThread(InnerUploadedEvent event) {
        Log.d("PhotoClickManager->InnerUploadedEvent:filename:" + event.filename + ",filepath:" + event.filepath + ",progress:" + event.progress);
        PhotoClickEvent progressEvent = new PhotoClickEvent(4, fieldName, "", tag, "" + event.cid);
        progressEvent.setProgress("" + event.progress);
        AppContextBase.getInstance().getEventBus().post(progressEvent);
    }

    /**
     * Skips paths already held and sorts the rest by FileUtil.isImage. Paths that no longer exist
     * are still passed to selectFile, and a single toast is shown after the loop if any were
     * missing.
     */
    public void addAttachment(ArrayList<String> pathList) {
        if (pathList == null || pathList.size() == 0) return;
        boolean isexist = false;
        for (String path : pathList) {
            if (getPathList().contains(path)) {
                continue;
            } else if (!new File(path).exists()) {
                if (!isexist) {
                    isexist = true;
                }
            }
            List<AttachmentInfo> attList = AttachmentUtil.selectFile(activity, path);
            for (AttachmentInfo att : attList) {
                if (att.getLocalid() == 0) {
                    att.setLocalid(StringUtil.getLongUUID());
                }
            }
            if (FileUtil.isImage(path)) {
                imageList.addAll(attList);
            } else {
                fileList.addAll(attList);
            }

        }
        if (isexist) {
            UIHelper.showToast(activity, R.string.attachment_not_exist);
        }
    }
}
