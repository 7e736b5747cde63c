/*
 * Plain data holder for one ACCOUNT_INFO row, with one field per table column and getters and
 * setters that store and return values unchanged. AccountInfoDao builds instances through the
 * all-fields constructor when reading rows and fills existing ones through the setters. It reads
 * the getters when binding an insert or update, then writes the generated row id back through
 * setLocalid.
 */
package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;

public class AccountInfo extends BaseInfo {

    /**
     * The three String fields start as empty strings because AccountInfoDao binds them with
     * bindString, which rejects null, and the table declares them NOT NULL; each must stay
     * non-null to be stored.
     */
    private String account = "";
    private String password = "";
    private int remember_pwd;
    private int autologin;
    private int remember_enp;
    private long expiredtime;
    private long lastactivetime;
    private String entkey = "";
    /**
     * A boxed Long, so null can mean not yet stored: the DAO leaves a null key unbound so SQLite
     * assigns one, and then stores the new row id here.
     */
    private Long localid;
    /**
     * Mapped to a UNIQUE column, so two stored accounts cannot share a cid.
     */
    private long cid;
    private int state;
    private long crtime;
    private long uptime;
    private long entid;
    private long userid;

    public AccountInfo() {
    }

    public String getAccount() {
        return account;
    }

    public int getAutologin() {
        return autologin;
    }

    public long getCid() {
        return cid;
    }

    public long getCrtime() {
        return crtime;
    }

    public long getEntid() {
        return entid;
    }

    public String getEntkey() {
        return entkey;
    }

    public long getExpiredtime() {
        return expiredtime;
    }

    public long getLastactivetime() {
        return lastactivetime;
    }

    public Long getLocalid() {
        return localid;
    }

    public String getPassword() {
        return password;
    }

    public int getRemember_enp() {
        return remember_enp;
    }

    public int getRemember_pwd() {
        return remember_pwd;
    }

    public int getState() {
        return state;
    }

    public long getUptime() {
        return uptime;
    }

    public long getUserid() {
        return userid;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAutologin(int autologin) {
        this.autologin = autologin;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public void setCrtime(long crtime) {
        this.crtime = crtime;
    }

    public void setEntid(long entid) {
        this.entid = entid;
    }

    public void setEntkey(String entkey) {
        this.entkey = entkey;
    }

    public void setExpiredtime(long expiredtime) {
        this.expiredtime = expiredtime;
    }

    public void setLastactivetime(long lastactivetime) {
        this.lastactivetime = lastactivetime;
    }

    public void setLocalid(Long localid) {
        this.localid = localid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRemember_enp(int remember_enp) {
        this.remember_enp = remember_enp;
    }

    public void setRemember_pwd(int remember_pwd) {
        this.remember_pwd = remember_pwd;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUptime(long uptime) {
        this.uptime = uptime;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    /**
     * Creates an instance carrying only the key; the other fields keep their defaults, zero for
     * numbers and empty strings for text.
     */
    public AccountInfo(Long localid) {
        this.localid = localid;
    }

    /**
     * Parameter order matches the positional call in AccountInfoDao.readEntity, and many
     * neighbouring parameters share a type, so reordering here without changing that call would
     * swap values with no compile error.
     */
    public AccountInfo(String account, String password, int remember_pwd, int autologin, int remember_enp, long expiredtime, long lastactivetime, String entkey, Long localid, long cid, int state, long crtime, long uptime, long entid, long userid) {
        this.account = account;
        this.password = password;
        this.remember_pwd = remember_pwd;
        this.autologin = autologin;
        this.remember_enp = remember_enp;
        this.expiredtime = expiredtime;
        this.lastactivetime = lastactivetime;
        this.entkey = entkey;
        this.localid = localid;
        this.cid = cid;
        this.state = state;
        this.crtime = crtime;
        this.uptime = uptime;
        this.entid = entid;
        this.userid = userid;
    }


}
