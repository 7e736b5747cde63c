package com.evtania.app.support.appcompat;

import com.evtania.app.support.Params;

import java.util.List;
import java.util.Map;

public interface DocumentDataProvider {

    /**
     * Headers map each name to one value. Params map each name to a list, so a parameter may
     * repeat.
     */
    boolean dispatchRequest(String url, Map<String, String> headers, Map<String, List<String>> params, Params.DataType dataType, CallbackType callbackType);

    enum CallbackType {DOWNLOAD, UPLOAD}

    /**
     * 加密数据
     * @param rawInput 加密前的 bytes
     * @return 加密后的 bytes[]
     */
    byte[] encode(byte[] rawInput) throws Exception;

    /**
     * 解密数据
     * @param rawInput 解密前的bytes
     * @return 解密后的bytes[]
     */
    byte[] decode(byte[] rawInput) throws Exception;
}
