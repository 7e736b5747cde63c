/*
 * Logs the login response to the logger and to a text file, then maps it to a ComLoginInfo. It
 * sets iminst to true when the response data is empty or lacks an iminst key; when the key is
 * present, the value from fromJson is kept.
 */
package cn.oa.android.support.app.api.parsers.json;

import android.text.TextUtils;

import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.api.types.ComLoginInfo;
import cn.oa.android.support.app.util.LogWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ComLoginInfo json解析
 * 
 */
public class ComLoginParser extends AbstractParser<ComLoginInfo> {
	@Override
	public ComLoginInfo parse(JSONObject jsonValue) throws JSONException {
		Logger.getLogger().d("ComLoginParser#", jsonValue.toString());
		LogWriter.writeTxtToFile("ComLoginParser "+"\n"+"\n"+jsonValue.toString());
		ResultInfo resultinfo=parseResult(jsonValue);
		ComLoginInfo info=fromJson(jsonValue);
		
		if(TextUtils.isEmpty(resultinfo.getResData())){
			info.setIminst(true);
		}else{
			// The response data must be a JSON object string; otherwise this constructor throws
			// JSONException out of parse.
			JSONObject objData=new JSONObject(resultinfo.getResData());
			if(!objData.has("iminst")){
				info.setIminst(true);
			}
		}
		
		return info;
	}

}
