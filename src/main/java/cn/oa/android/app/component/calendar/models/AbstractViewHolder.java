/*
 * Subclasses supply the per-progress update and the final step; no state is kept here.
 */
package cn.oa.android.app.component.calendar.models;

/**
 * 日历视图展开/收起动画中的一个部件:随动画进度更新,动画结束时收尾.
 */
public abstract class AbstractViewHolder {

    protected abstract void onAnimate(float multiple);

    public abstract void onFinish(boolean isPager);
}
