package cn.oa.android.support.app.formwizard.interfaces;

import cn.oa.android.support.app.formwizard.infos.JsonFormInfo;

/**
 * The screen that holds a form: its fragments and text watchers read and write the form's steps
 * through it.
 */
public interface JsonApi {

	JsonFormInfo getJsonFormInfo();
}
