/*
 * Base for the JSON parsers that map a response onto an entity class. The class is read from the
 * concrete subclass's generic superclass, for example ResultInfo for ResultParser. fromJson
 * handles the response envelope: without a ret key the whole object is the entity and is marked
 * successful. Otherwise ResultParser reads the envelope, and the data string is parsed only on
 * success. JSONArray input is rejected unless a subclass overrides it.
 */
package cn.oa.android.lib.api.parsers.json;

import cn.oa.android.lib.api.types.ApiDataType;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.global.AppData;
import cn.oa.android.lib.util.AES;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;

import java.lang.reflect.ParameterizedType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractParser<T extends ApiDataType> implements
        IParser<T> {


    /**
     * 解析数据
     */
    public T parseData(String jsonStr) throws JSONException {
        // The subclass must extend AbstractParser directly with a plain class argument; a raw or
        // type-variable argument fails the cast.
        Class<?> entityClass = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return (T) JSONUtils.fromJson(jsonStr, entityClass);
    }


    @SuppressWarnings("unchecked")
    public T fromJson(JSONObject json) throws JSONException {
        Logger.getLogger().d("fromJson#", json.toString());
        Class<?> entityClass = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        BaseInfo baseData = null;
        try {
            // Needs an accessible no-arg constructor; on failure a plain BaseInfo stands in, which
            // then fails the cast to T at the caller.
            baseData = (BaseInfo) entityClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
            baseData  = new BaseInfo();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            baseData  = new BaseInfo();
        }
        if (!json.has(AppData.RET.RET)) {
            baseData = (BaseInfo) parseData(json.toString());
            ResultInfo resultInfo=new ResultInfo();
            resultInfo.setRet(AppData.RET.SUCCESS);
            resultInfo.setSuccess(true);
            baseData.setResultInfo(resultInfo);
        } else {
            // On failure the fresh instance from above is returned, carrying only the ResultInfo.
            ResultInfo resultInfo=parseResult(json);
            if(resultInfo.isSuccess()){
                baseData = (BaseInfo) parseData(resultInfo.getResData());
            }

            baseData.setResultInfo(resultInfo);
        }
        return (T) baseData;
    }

    public ResultInfo parseResult(JSONObject json) throws JSONException {
        return new ResultParser().parse(json);

    }
    public boolean needDecrypt(){
        return true;
    }
    public String getDecryptKey(){
        return AES.getDecryptKey();
    }

    @Override
    public Group<T> parse(JSONArray json) throws JSONException {
        // Subclasses that accept arrays, such as GroupParser, override this.
        throw new JSONException("Unexpected JSONArray parse type encountered.");
    }
}
