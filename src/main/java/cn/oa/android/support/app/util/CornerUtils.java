package cn.oa.android.support.app.util;

/**
 * 资源与圆角工具的基类
 */
public class CornerUtils {
}
