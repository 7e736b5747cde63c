/*
 * Turns a server JSON reply into the entity type given as the subclass's type argument, with a
 * ResultInfo attached. A reply without a code key is treated as bare data and marked successful.
 * Otherwise ResultInfoParser reads the envelope, and the data part is parsed only on success.
 * Decryption is turned off for every subclass.
 */
package cn.oa.android.api.parsers.abk;

import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.lib.api.types.ApiDataType;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.global.AppData;
import cn.oa.android.lib.util.Logger;

import java.lang.reflect.ParameterizedType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将JSONObject 解析成 本地实体
 */
public abstract class BaseParser<T extends ApiDataType> extends AbstractParser<T>
{
    @Override
    public T fromJson(JSONObject json) throws JSONException
    {
        Logger.getLogger().d("fromJson#", json.toString());
        // Reads T from the direct generic superclass, so a subclass must extend BaseParser with a
        // concrete type argument. Otherwise this cast fails at runtime.
        Class cls = (Class)((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments()[0];

        BaseInfo bean = null;
        try
        {
            // If T cannot be built, a plain BaseInfo is used instead, so on failure the caller may
            // receive a BaseInfo rather than a T.
            bean = (BaseInfo)cls.newInstance();
        }
        catch (InstantiationException e)
        {
            e.printStackTrace();
            bean = new BaseInfo();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
            bean = new BaseInfo();
        }


        if (!json.has(AppData.RET.CODE)) {
            bean = (BaseInfo) parseData(json.toString());
            ResultInfo resultInfo = new ResultInfo();
            resultInfo.setRet(AppData.RET.SUCCESS);
            resultInfo.setSuccess(true);
            bean.setResultInfo(resultInfo);
            return (T) bean;
        }

        ResultInfo resultInfo = parseResult(json);
        // On a failed result the data is not parsed; the caller gets the empty instance carrying
        // only the ResultInfo.
        if (resultInfo.isSuccess()) {
            bean = (BaseInfo)parseData(resultInfo.getResData());
        }
        bean.setResultInfo(resultInfo);
        return (T) bean;
    }

    @Override
    public ResultInfo parseResult(JSONObject jsonContent) throws JSONException {
        return new ResultInfoParser().parse(jsonContent);
    }

    @Override
    public boolean needDecrypt() {
        return false;
    }
}
