package cn.oa.android.app.component.detailform.ui;

import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;

/**
 * Base of the detail form's widget factories. A detail form only shows values, so its widgets
 * have no view that tells a field can be edited.
 */
public abstract class FormDetailWidgetFactoryBase implements FormWidgetFactory {

    @Override
    public int getEditableTipsViewResId() {
        return 0;
    }
}
