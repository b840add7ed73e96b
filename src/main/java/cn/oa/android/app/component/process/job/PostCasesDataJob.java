/*
 * Uploads one case's data and reports each stage on the app event bus as a PostCasesDataEvent
 * tagged with the case id. It posts 1 before sending and 5 while sending, then 2 on success or 3
 * on failure or cancellation. A successful upload also deletes the current user's signature
 * picture directory.
 */
package cn.oa.android.app.component.process.job;

import cn.oa.android.api.ApiClient;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.job.PostDataJob;
import cn.oa.android.support.app.util.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class PostCasesDataJob extends PostDataJob {

    /**
     * Separate from the job id passed to the parent. Subscribers identify the case by this value.
     */
    private long caseId = 0;

    public PostCasesDataJob(long caseId, long id, String type, AjaxParams ajaxParams, HashMap<String, List<String>> paths) {
        super(id, type, ajaxParams, paths);
        this.caseId = caseId;
    }

    @Override
    public void onPrePostData() {
        PostCasesDataEvent postEvent = new PostCasesDataEvent(1);
        postEvent.caseId = caseId;
        AppContextBase.getInstance().getEventBus().post(postEvent);
    }

    @Override
    public ResultInfo onPostingData(long jobId, String requestType, AjaxParams ajaxParams) throws Throwable {
        PostCasesDataEvent postingEvent = new PostCasesDataEvent(PostCasesDataEvent.TYPE_POSTING);
        postingEvent.caseId = caseId;
        AppContextBase.getInstance().getEventBus().post(postingEvent);

        // The call is synchronous. If it throws, the exception leaves the method and no completion
        // event is posted.
        ResultInfo result = (ResultInfo)ApiClient.getInstance().postCaseInDataSync(ajaxParams);

        PostCasesDataEvent postEvent = new PostCasesDataEvent(2);
        postEvent.caseId = caseId;

        // 发送成功，删除签名图片
        if ((result != null) && (result.getRet() == AppData.RetCode.SUCCESS.value())) {
            FileUtil.deleteDir(AppData.PATH_SIGN_PIC + File.separator + AppContextBase.getInstance().getUserNo());
        } else {
            // A null result or any code other than success turns the event into a failure. Its
            // message is then the server's text, or empty when there is no result.
            postEvent.what = 3;
            postEvent.message = result != null ? result.getMessage() : "";
        }

        AppContextBase.getInstance().getEventBus().post(postEvent);

        return result;
    }

    @Override
    public void onCancelPostData(String cause) {
        PostCasesDataEvent postEvent = new PostCasesDataEvent(3);
        postEvent.caseId = caseId;
        postEvent.message = cause;
        // Cancellation is reported with the same code as a failed upload, carrying the cause as
        // the message.
        AppContextBase.getInstance().getEventBus().post(postEvent);
    }

}
