package cn.oa.android.lib.view.ioc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标在字段上：界面建好后把 id 对应的视图注入这个字段（由 ActivityBase/FragmentBase 完成）。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BaseIocView {

	/** 视图的 id */
	int id();
}
