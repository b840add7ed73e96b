package com.evtania.app.support.appcompat;

import com.evtania.app.support.CustomFields;
import com.evtania.app.support.Params;

/**
 * 代理处理过的一次文档作业：打开时的参数和表单字段。
 */
public interface JobActivity {
    Params getParams();

    CustomFields getFields();

    class Impl implements JobActivity {
        private final Params params;
        private final CustomFields fields;

        public Impl(Params params, CustomFields fields) {
            this.params = params;
            this.fields = fields;
        }

        @Override
        public Params getParams() {
            return params;
        }

        @Override
        public CustomFields getFields() {
            return fields;
        }
    }
}
