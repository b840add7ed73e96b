package cn.oa.android.app.component.selectdatasource.json;

/**
 * Fourth level: a report of a form, whose entries (the fifth level) are fetched by reportid.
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
