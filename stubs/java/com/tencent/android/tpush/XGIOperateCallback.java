// Stand-in for the Tencent XG push SDK's operation callback (com.tencent.android.tpush): the answer of a registration.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    /** data: the device token of a registration */
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
