package com.evtania.app.support.appcompat;

import com.evtania.app.support.CustomFields;
import com.evtania.app.support.Params;

/**
 * One document job the agent handled: the parameters it opened with and the form fields.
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
