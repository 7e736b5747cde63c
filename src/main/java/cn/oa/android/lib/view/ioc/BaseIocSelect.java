/*
 * Runtime-kept field annotation holding a selected text and an optional unselected text that
 * defaults to empty.
 */
package cn.oa.android.lib.view.ioc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Ioc  Select 处理  选中或未选中 文字
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface BaseIocSelect {
	String selected();
	String noSelected() default ""; // 缺省值
}
