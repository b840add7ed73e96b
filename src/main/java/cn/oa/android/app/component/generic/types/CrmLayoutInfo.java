package cn.oa.android.app.component.generic.types;

import cn.oa.android.lib.api.types.BaseInfo;

import java.util.List;

/**
 * CRM page layout: the detail data and the tab bar of a CRM module.
 */
public class CrmLayoutInfo extends BaseInfo {

    /** The detail page's data: its head (base) and its related modules. */
    public static class DetailData extends BaseInfo {
        private Base base;
        private Related related;

        public Base getBase() {
            return base;
        }

        public Related getRelated() {
            return related;
        }

        /** The head of a record: its template and the texts shown (title, subtitle, third title). */
        public static class Base extends BaseInfo {
            private long templateid;
            private FormData formdata;

            public long getTemplateid() {
                return templateid;
            }

            public FormData getFormdata() {
                return formdata;
            }

            public static class FormData extends BaseInfo {
                private Text formtitle;
                private Text subtitle;
                private Text thirdtitle;

                public Text getFormtitle() {
                    return formtitle;
                }

                public Text getSubtitle() {
                    return subtitle;
                }

                public Text getThirdtitle() {
                    return thirdtitle;
                }
            }

            /** One shown text. */
            public static class Text extends BaseInfo {
                private String val;

                public String getVal() {
                    return val;
                }
            }
        }

        /** The related modules of a template. */
        public static class Related extends BaseInfo {
            private long templateid;
            private List<RelatedFormData> formdata;

            public long getTemplateid() {
                return templateid;
            }

            public List<RelatedFormData> getFormdata() {
                return formdata;
            }

            /** The form data of a related module's list. */
            public static class RelatedFormData extends BaseInfo {
                private String name;

                public String getName() {
                    return name;
                }
            }
        }
    }

    /** The tabs of a CRM home page. */
    public static class TabBar extends BaseInfo {
    }

}
