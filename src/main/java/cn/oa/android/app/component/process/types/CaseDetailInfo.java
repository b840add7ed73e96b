/*
 * Mutable bean for a case's detail screen. Every field has a plain getter and setter with no
 * checks, so callers can fill or patch it after loading. Unset fields keep the defaults below, so
 * an unfilled object shows comments but not history or content.
 */
package cn.oa.android.app.component.process.types;

import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.support.app.dao.DetailItemInfo;

import java.util.List;

/**
 * 一个流程件的详情: 表单项、对象/表单/流程号、表单名、评论数、各区块是否显示和办理状态。
 */
public class CaseDetailInfo extends BaseInfo {
    /**
     * Form items in the order they were set. The list is null until set, and the getter returns it
     * as is, so callers must handle null.
     */
    private List<DetailItemInfo> list;
    private long objid;
    private long formid;
    private long wf_caseid;
    private String formname;
    private String issue_url;
    /**
     * Holds only the count; the comments themselves are not kept here.
     */
    private int commentcount;
    /**
     * Defaults to 1, unlike show_history and show_content, which stay 0 unless set.
     */
    private int show_comment = 1;
    private int show_history;
    private int show_content;
    /**
     * Starts at 1101 rather than 0 when no state is set.
     */
    private long opstate = 1101L;

    public List<DetailItemInfo> getList() {
        return list;
    }

    public void setList(List<DetailItemInfo> list) {
        this.list = list;
    }

    public long getObjid() {
        return objid;
    }

    public void setObjid(long objid) {
        this.objid = objid;
    }

    public long getFormid() {
        return formid;
    }

    public void setFormid(long formid) {
        this.formid = formid;
    }

    public long getWf_caseid() {
        return wf_caseid;
    }

    public void setWf_caseid(long wf_caseid) {
        this.wf_caseid = wf_caseid;
    }

    public String getFormname() {
        return formname;
    }

    public void setFormname(String formname) {
        this.formname = formname;
    }

    public String getIssue_url() {
        return issue_url;
    }

    public void setIssue_url(String issue_url) {
        this.issue_url = issue_url;
    }

    public int getCommentcount() {
        return commentcount;
    }

    public void setCommentcount(int commentcount) {
        this.commentcount = commentcount;
    }

    public int getShow_comment() {
        return show_comment;
    }

    public void setShow_comment(int show_comment) {
        this.show_comment = show_comment;
    }

    public int getShow_history() {
        return show_history;
    }

    public void setShow_history(int show_history) {
        this.show_history = show_history;
    }

    public int getShow_content() {
        return show_content;
    }

    public void setShow_content(int show_content) {
        this.show_content = show_content;
    }

    public long getOpstate() {
        return opstate;
    }

    public void setOpstate(long opstate) {
        this.opstate = opstate;
    }
}
