package cn.oa.android.lib.util;

import java.nio.charset.Charset;

/**
 * 字符集
 */
public class Charsets {

    /** 文本默认字符集 */
    public static final Charset TEXT = Charset.forName("UTF-8");
}
