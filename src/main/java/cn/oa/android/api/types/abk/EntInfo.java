package cn.oa.android.api.types.abk;

import cn.oa.android.lib.api.types.BaseInfo;

public class EntInfo extends BaseInfo {

    private Long entId;
    private String entName;
    private String logo;
    private Long puserId;

    public Long getEntId() {
        return entId;
    }

    public String getEntName() {
        return entName;
    }

    public String getLogo() {
        return logo;
    }

    public Long getPuserId() {
        return puserId;
    }

    public void setEntId(Long entId) {
        this.entId = entId;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setPuserId(Long puserId) {
        this.puserId = puserId;
    }

}
