/*
 * Builds the detail-form widget for a report entry. It inflates a layout holding a title, a time
 * line, an optional vertical line and a web view, and fills them from the key/value map parsed out
 * of the field's value. The report body comes from the map's "content" entry. It may be a JSON
 * object with its own "content" key or plain text, and is rendered into the web view as HTML. The
 * time entry is reformatted into a month/day plus weekday label, either as a single time or as a
 * start/end pair.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.editor.utils.Tools;
import cn.oa.android.app.component.util.DateUtils;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.view.OaWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ReportWebViewFactory extends FormDetailWidgetFactoryBase {
    @Override
    public List<View> getViewsFromJson(String value,Context context,FieldInfo fi, CommonListener cl) throws Exception {
        List<View> views=new ArrayList<View>(1);
        View reportView= LayoutInflater.from(context).inflate(R.layout.report_webview, null);
        if(!StringUtil.isEmpty(fi.getValue())){
            // Every later lookup reads this map, so the keys "content", "isShow", "title", "bg"
            // and "time" are all expected in it.
            HashMap<String, Object> map = cn.oa.android.support.app.util.StringUtil.parserArg(fi.getValue());
            View lay_report = reportView.findViewById(R.id.layReport);
            String contentjson =map.get("content").toString();
            if(StringUtil.isEmpty(contentjson)) {
                // Only the inner report area is hidden here, while the outer view is still
                // returned and added to the form.
                lay_report.setVisibility(View.GONE);
            }else{
                // 解析失败时按原文显示
                String content = contentjson;
                try {
                    JSONObject jsonObject = new JSONObject(contentjson);
                    // A JSON object that lacks a "content" key is shown as its whole raw JSON text
                    // rather than an empty body.
                    if(jsonObject.has("content")) {
                        content=JSONUtils.getString(contentjson, "content", "");
                    }else{
                        content=contentjson;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    // This runs in finally, so it happens whether or not the JSON parse succeeded.
                    // Newlines become <br/> so line breaks survive HTML rendering.
                    content=content.replaceAll("\n", "<br/>");
                    TextView lineView=(reportView).findViewById(R.id.tvLine);
                    TextView tvTitle=(TextView)reportView.findViewById(R.id.tvTitle);
                    TextView tvStartTime=(TextView)reportView.findViewById(R.id.tvStartTime);
                    TextView tvEndTime=(TextView)reportView.findViewById(R.id.tvEndTime);
                    WebView oaWebView=(OaWebView)reportView.findViewById(R.id.oaWebview);
                    // Only the exact string "1" shows the line; a missing key or any other value
                    // hides it.
                    if("1".equals(map.get("isShow"))){//显示竖线
                        lineView.setVisibility(View.VISIBLE);
                    }else{
                        lineView.setVisibility(View.GONE);
                    }
                    tvTitle.setText(map.get("title").toString());
                    // The "bg" entry must already hold an Integer resource id, because the cast
                    // fails on any other type.
                    tvTitle.setBackgroundResource((Integer)map.get("bg"));
                    //处理时间
                    String times=map.get("time").toString();
                    // A value containing "☉" is treated as "start☉end" and formatted with the
                    // two-date string resource; one without it is treated as a single time and
                    // uses the one-date resource.
                    if(times.contains("☉")) {
                        String [] timelist=times.split("☉");
                        if(timelist!=null){
                            String time1weak="";
                            String startTime="0000-00-00";
                            // An all-zero timestamp is kept as the "0000-00-00" placeholder with
                            // an empty weekday instead of being parsed.
                            if (!"0000-00-00 00:00:00".equals(timelist[0])) {
                                time1weak=DateUtil.getWeekNumber(timelist[0].trim(),
                                        DateUtil.d);
                                startTime = DateUtils.getStringByFormat(
                                        timelist[0].trim(), "MM月dd日");
                            }

                            String time2weak="";
                            String endTime="0000-00-00";
                            if (!"0000-00-00 00:00:00".equals(timelist[1])) {
                                endTime = DateUtils.getStringByFormat(
                                        timelist[1].trim(), "MM月dd日");
                                time2weak = DateUtil.getWeekNumber(
                                        timelist[1].trim(), DateUtil.d);
                            }
                            times=String.format(context.getResources().getString(R.string.title_time), startTime,time1weak,endTime,time2weak);
                        }
                    }else{
                        String time1weak=DateUtil.getWeekNumber(times,
                                DateUtil.d);

                        String startTime = DateUtils.getStringByFormat(
                                times, "MM月dd日");
                        times=String.format(context.getResources().getString(R.string.title_time1), startTime,time1weak);
                    }
                    tvStartTime.setText(times);
                    if(!StringUtil.isEmpty(content)){
                        String html=content;
                        // When escaped angle brackets appear after the first character,
                        // Html.fromHtml turns them back into real characters, so "a&lt;b&gt;"
                        // becomes "a<b>" and is rendered as markup.
                        if(html.indexOf("&gt;") >0 || html.indexOf("&lt;") >0){
                            html = Html.fromHtml(content).toString();
                        }
                        oaWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//禁止使用缓存
                        String waterMarkUrl="";
                        // The protection flag is read from the raw content JSON, not from the map.
                        // Only the value 1 adds the watermark URL; otherwise an empty string is
                        // passed.
                        int isprotection=JSONUtils.getInt(contentjson, "isprotection",0);
                        if(isprotection==1){
                            waterMarkUrl= Tools.getWaterMarkUrl();
                        }
                        cn.oa.android.support.app.util.StringUtil.getContentToHtml(html, oaWebView,waterMarkUrl);
                    }else{
                        // Unlike the empty-content case above, this hides the entire report view,
                        // title and times included.
                        reportView.setVisibility(View.GONE);
                    }

                }

            }

        }
        views.add(reportView);
        return views;
    }
}
