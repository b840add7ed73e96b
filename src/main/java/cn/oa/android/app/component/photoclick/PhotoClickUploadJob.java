/*
 * Uploads one attachment as a background post job and records where the resulting attachment's
 * file lives. The constructor packs the field name, file details and local id into request
 * parameters under PhotoClickEvent.uploadType, which is how PhotoClickManager recognises this
 * job's PostedDataEvents. When the post runs, onPostingData reads the attid value and stores an
 * id-to-path JSON map in attid_path for the manager. It returns success, or an error if attid is
 * empty.
 */
package cn.oa.android.app.component.photoclick;

import cn.oa.android.api.ApiClient;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.job.PostDataJob;
import cn.oa.android.support.app.job.Priority;
import cn.oa.android.support.app.model.AttachmentModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoClickUploadJob extends PostDataJob {

    private String fieldName;

    public PhotoClickUploadJob(long cid, String fieldName, long objid, long moduleid, AttachmentInfo att, HashMap<String, List<String>> files) {
        // getAjaxParams is static because it must run before super() completes.
        super(cid, objid, moduleid, PhotoClickEvent.uploadType, getAjaxParams(fieldName,objid,att), files, false, "", 0.0, 0.0, Priority.NORMAL);
        this.fieldName = fieldName;
        Logger.getLogger().d("PhotoClickUploadJob:" + fieldName + "," + objid + "," + moduleid + "," + JSONUtils.toJson(att) + "," + JSONUtils.toJson(files));
    }

    private static AjaxParams getAjaxParams(String fieldname, long entid, AttachmentInfo att) {
        AjaxParams ajaxParams = ApiClient.getInstance().getAjaxParams();
        ajaxParams.put("title", att.getFilename());
        ajaxParams.put("fieldname", fieldname);
        ajaxParams.put("filepath", att.getFilepath());
        ajaxParams.put("filesize", att.getFilesize());
        ajaxParams.put("extension", att.getFiletype());
        ajaxParams.put("localid", att.getLocalid());
        // Both start empty. If attid is still empty when onPostingData runs, the job reports an
        // error.
        ajaxParams.put("attid", "");
        ajaxParams.put("attid_path", "");
        // entid is added only for a positive objid. The manager passes the parsed enterprise
        // number, so a value that parses to 0 leaves entid out.
        if (entid > 0) {
            ajaxParams.put("entid", "" + entid);
        }
        return ajaxParams;
    }

    @Override
    public void onCancelPostData(String s) {
    }

    @Override
    public void onPrePostData() {

    }

    @Override
    public ResultInfo onPostingData(long objid, String moduleid, AjaxParams ajaxParams) throws Throwable {
        ResultInfo ret = new ResultInfo();

        //记录附件id与文件路径的对应关系
        String attid = ajaxParams.getValue("attid");
        if (attid == null || StringUtil.isEmpty(attid)) {
            ret.setRet(AppData.RetCode.ERROR.value());
        } else {
            List<AttachmentInfo> lists = AttachmentModel.getInstance().loadListByAtts(attid);
            AttachmentInfo att = null;
            HashMap<String, String> attid_path = new HashMap<>();
            for (int i = 0; i < lists.size(); i++) {
                att = lists.get(i);
                // If an id repeats, its last path wins; the manager later looks up attid in this
                // map.
                attid_path.put(att.getAttachmentid() + "", att.getFilepath());
            }
            ajaxParams.put("attid_path", JSONUtils.toJson(attid_path));
            String listsLog = "onPostingData1:" + JSONUtils.toJson(lists);
            String paramsLog = "onPostingData2:" + ajaxParams.toJsonString();
            if (lists != null && lists.size() > 0) {
                // Keeps the first entry for each attachment id. A later entry is appended only
                // when the scan reaches the last kept entry without a match. Example: ids 5, 7, 5
                // give 5, 7.
                List<AttachmentInfo> uniqueAtts = new ArrayList<>();
                for (int i = 0; i < lists.size(); i++) {
                    if (i == 0) {
                        uniqueAtts.add(lists.get(i));
                    } else {
                        long atid = lists.get(i).getAttachmentid();
                        for (int j = 0; j < uniqueAtts.size(); j++) {
                            if (atid != uniqueAtts.get(j).getAttachmentid()) {
                                if ((j == uniqueAtts.size() - 1)) {
                                    uniqueAtts.add(lists.get(i));
                                }
                            } else {
                                break;
                            }
                        }
                    }
                }
            }
            // Success is reported whenever attid is non-empty, even if no stored attachment
            // matched it.
            ret.setRet(AppData.RetCode.SUCCESS.value());
        }
        return ret;
    }
}
