package cn.oa.android.lib.view.ioc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注入视图：BaseFragmentActivity.setMainContentView 之后，标注的字段被赋为布局中 id 对应的视图
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface BaseIocView {
	// 视图的 id
	int id();
}
