/*
 * Base for detail-form widget factories: it answers getEditableTipsViewResId with 0 and leaves the
 * other FormWidgetFactory methods to subclasses.
 */
package cn.oa.android.app.component.detailform.ui;

import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;

/**
 * 具体表单类型定向到特定的控件的工厂基类
 * 
 */
public abstract class FormDetailWidgetFactoryBase implements
		FormWidgetFactory {

	@Override
	public int getEditableTipsViewResId() {
		// 不需要渲染编辑项
		return 0;
	}

}
