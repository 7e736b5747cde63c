/*
 * Holds a password-change reply in three public fields: return code, verify code and timestamp.
 */
package cn.oa.android.api.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * 修改密码的结果
 */
public class ChangePasswordInfo extends BaseInfo {

    private static final long serialVersionUID = 1L;

    public int returnCode;
    public String verifyCode;
    public String timestamp;
}
