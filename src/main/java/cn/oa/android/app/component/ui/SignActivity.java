/*
 * Abstract ActivityBase subclass that declares no members of its own.
 */
package cn.oa.android.app.component.ui;

import cn.oa.android.support.app.base.ActivityBase;

public abstract class SignActivity extends ActivityBase {


}
