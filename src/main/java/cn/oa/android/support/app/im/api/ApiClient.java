/*
 * Sends a client error report to a fixed collection endpoint. The report combines the current user
 * and enterprise ids from the app context, phone data, three device entries from the caller's map,
 * the error text and a timestamp. The single instance is created on the first getInstance call and
 * reused after that.
 */
package cn.oa.android.support.app.im.api;

import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.parsers.json.ResultParser;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.support.app.AppClient;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.util.PhoneTools;

import java.util.HashMap;

public class ApiClient extends AppClient{
	
	private static ApiClient instance; 
	
	public static final String SUBMIT_POST_URL = "http://collect.company.example/mobile/collect/api/apisubmitpost";
	
	public static ApiClient getInstance(){
		if (instance==null) {
			instance = new ApiClient();
		}
		return instance;
	}
	
	
	public void submitPostLog(HashMap<String, String> hashMap,String errormessage){
	
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("puserid", String.valueOf(AppContextBase.getInstance().getPuserid()));
		ajaxParams.put("userid", String.valueOf(AppContextBase.getInstance().getUserNo()));
		ajaxParams.put("entid", String.valueOf(AppContextBase.getInstance().getEnterpriseNo()));
		ajaxParams.put("romno", PhoneTools.getPhoneData());
		// hashMap.get returns null for a missing key, and the map itself must not be null.
		ajaxParams.put("mieino", hashMap.get("mieino"));
		ajaxParams.put("mobilemodel", hashMap.get("mobilemodel"));
		ajaxParams.put("oaversion", hashMap.get("oaversion"));
		ajaxParams.put("errorcontent", errormessage);
		ajaxParams.put("createtime", DateUtil.getCurrentDate(DateUtil.DATE_TIME_PATTERN));
		// Any Throwable from the post is printed and swallowed, so callers get no sign that the
		// report failed.
		try {
			fh.post(SUBMIT_POST_URL, ajaxParams, new ResultParser(), null);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
