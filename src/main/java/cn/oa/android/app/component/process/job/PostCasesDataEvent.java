/*
 * Bus event reporting a case upload's stage. caseId names the case, and message carries any
 * failure reason.
 */
package cn.oa.android.app.component.process.job;

import cn.oa.android.support.app.job.event.EventBase;

public class PostCasesDataEvent extends EventBase {

    public static final int TYPE_POSTING = 5;

    public long caseId;
    public String message = "";

    public PostCasesDataEvent(int what) {
        super(what);
    }

}
