/*
 * Keeps nine String fields, one per module such as meeting, news, report and pms, each with a
 * plain getter and setter and no validation.
 */
package cn.oa.android.api.types;

import android.os.Parcel;
import android.os.Parcelable;

import cn.oa.android.lib.api.types.ApiDataType;

/**
 * 工作模块消息数量
 * 
 *
 */
public class MessageNumInfo implements ApiDataType, Parcelable{

/**
 * Counts are kept as text and never parsed here; a field never set stays null, so callers
 * converting to numbers must handle null and non-numeric values.
 */
private String   	acitvity 	;
private String   	meeting  	;
private String   	news 		;
private String   	sys 		;
private String   	task_unaccept ;
private String   	task_unstart ;
private String   	report ;
private String    	plan ;
private String		pms;

public String getAcitvity() {
	return acitvity;
}
public String getMeeting() {
	return meeting;
}
public String getNews() {
	return news;
}
public String getPlan() {
	return plan;
}
public String getPms() {
	return pms;
}
public String getReport() {
	return report;
}
public String getSys() {
	return sys;
}
public String getTask_unaccept() {
	return task_unaccept;
}
public String getTask_unstart() {
	return task_unstart;
}
public void setAcitvity(String acitvity) {
	this.acitvity = acitvity;
}
public void setMeeting(String meeting) {
	this.meeting = meeting;
}
public void setNews(String news) {
	this.news = news;
}
public void setPlan(String plan) {
	this.plan = plan;
}
public void setPms(String pms) {
	this.pms = pms;
}
public void setReport(String report) {
	this.report = report;
}
public void setSys(String sys) {
	this.sys = sys;
}
public void setTask_unaccept(String task_unaccept) {
	this.task_unaccept = task_unaccept;
}
public void setTask_unstart(String task_unstart) {
	this.task_unstart = task_unstart;
}

	/**
	 * Returns 0 because no field is a file descriptor, so no special Parcelable content flags
	 * apply.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
	
}
