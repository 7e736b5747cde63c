/*
 * Carries the company-login response: the user's id, the raw module list, the collaboration module
 * codes, the contact-upload flag with its upload address, and the company logo. Each value is
 * stored and returned as is, with no parsing or checks.
 */
package cn.oa.android.support.app.api.types;

import cn.oa.android.lib.api.types.BaseInfo;

public class ComLoginInfo extends BaseInfo {
    private long userid;
    private String modulelist;/* 模块列表，格式为模块1|模块2|模块3 顺序依此是7Tab、顺序图标、需要登陆、模块ID、名称、地址 */
    private String oano;/* 逗号隔开，协同可用的模块的apono ，排除不支持的模块 */
    private boolean iminst;/* 服务器通知上传公司手机联系人 */
    private String uploadurl;/* iminst=1的时候才有 */
    private String comlogo;/* 公司logo，规格最大150X50 */

    public String getComlogo() {
        return comlogo;
    }
    /**
     * Returns the delimited string unsplit, so callers must break it into modules themselves.
     */
    public String getModulelist() {
        return modulelist;
    }
    public String getOano() {
        return oano;
    }
    public String getUploadurl() {
        return uploadurl;
    }
    public long getUserid() {
        return userid;
    }
    public boolean isIminst() {
        return iminst;
    }
    public void setComlogo(String comlogo) {
        this.comlogo = comlogo;
    }
    public void setIminst(boolean iminst) {
        this.iminst = iminst;
    }
    public void setModulelist(String modulelist) {
        this.modulelist = modulelist;
    }
    public void setOano(String oano) {
        this.oano = oano;
    }
    public void setUploadurl(String uploadurl) {
        this.uploadurl = uploadurl;
    }
    public void setUserid(long userid) {
        this.userid = userid;
    }

    
}
