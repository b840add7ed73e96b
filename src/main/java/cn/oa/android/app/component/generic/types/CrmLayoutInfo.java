package cn.oa.android.app.component.generic.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * CRM 页面布局: the detail data and the tab bar of a CRM module.
 */
public class CrmLayoutInfo extends BaseInfo {

    /** The detail page's data. */
    public static class DetailData extends BaseInfo {
        /** The related modules. */
        public static class Related extends BaseInfo {
            /** The form data of a related module's list. */
            public static class RelatedFormData extends BaseInfo {
            }
        }
    }

    /** The tabs of a CRM home page. */
    public static class TabBar extends BaseInfo {
    }

}
