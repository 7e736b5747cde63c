/*
 * Holds one user's profile as eleven strings, among them userid, username, email, phone, cornet,
 * avatar, sign, role, time, reason and extdata. Every field is plain text with no validation, so
 * an unset value reads as null and a malformed email or phone is kept as given.
 */
package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

public class UserInfo extends BaseInfo {

  /**
   * extdata is a single string; any structure inside it is left to callers, since this class
   * neither parses nor builds it.
   */
  private String userid, email, phone, reason, time, role, extdata;
  private String avatar, sign, cornet, username;

  public String getAvatar() {
    return avatar;
  }

  public String getCornet() {
    return cornet;
  }

  public String getEmail() {
    return email;
  }

  public String getExtdata() {
    return extdata;
  }

  public String getPhone() {
    return phone;
  }

  public String getReason() {
    return reason;
  }

  public String getRole() {
    return role;
  }

  public String getSign() {
    return sign;
  }

  public String getTime() {
    return time;
  }

  public String getUserid() {
    return userid;
  }

  public String getUsername() {
    return username;
  }

  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }

  public void setCornet(String cornet) {
    this.cornet = cornet;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public void setExtdata(String extdata) {
    this.extdata = extdata;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public void setReason(String reason) {
    this.reason = reason;
  }

  public void setRole(String role) {
    this.role = role;
  }

  public void setSign(String sign) {
    this.sign = sign;
  }

  public void setTime(String time) {
    this.time = time;
  }

  public void setUserid(String userid) {
    this.userid = userid;
  }

  public void setUsername(String username) {
    this.username = username;
  }

}
