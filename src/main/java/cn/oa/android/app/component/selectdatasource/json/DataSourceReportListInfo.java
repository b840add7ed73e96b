package cn.oa.android.app.component.selectdatasource.json;

/**
 * 第四层: 表单的一张报表, 按 reportid 取它的数据 (第五层)。
 */
public class DataSourceReportListInfo extends DataSourceBaseInfo {
    private long reportid;
    private String reportname;

    public long getReportid() {
        return reportid;
    }

    public String getReportname() {
        return reportname;
    }
}
