/*
 * Holds one account record as mutable fields, each with a getter and setter and no checks, so any
 * field may be null until it is set. ChangePasswordActivity reads the username from the current
 * user and, after a successful change, writes the Md5Utils.md5 result of the new password into
 * password before saving the record.
 */
package com.zaldavan.ylql.color.loginAndVip.model;

public class User {

    private String appid;
    private String username;
    /**
     * Holds whatever string is set; the password-change flow stores the Md5Utils.md5 result here,
     * not the text the user typed.
     */
    private String password;
    private String nickName;
    private String loginType;
    private String mobilePhoneNumber;
    private String fromType;
    /**
     * The verification flags, isOldUser and state are Strings rather than booleans, so callers
     * must compare their text.
     */
    private String emailVerified;
    private String email;
    private String mobilePhoneNumberVerified;
    private String remark;
    private String isOldUser;
    private String state;
    private String vipType;
    /**
     * The VIP deadline, the VIP day count and both dates are plain Strings with no parsing here,
     * so any date or number arithmetic must parse them first and handle null.
     */
    private String vipDeadline;
    /**
     * Unlike the other status fields, isVip is an int, and it reads as 0 if it is never set.
     */
    private int isVip;
    /**
     * Reads as false if it is never set.
     */
    private boolean openVipFaild;
    private String orderNo;
    private String vipDay;
    private String createDate;
    private String updateDate;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    /**
     * No hashing happens here; the caller decides whether the value is plain or hashed.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public String getEmailVerified() {
        return emailVerified;
    }

    public void setEmailVerified(String emailVerified) {
        this.emailVerified = emailVerified;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobilePhoneNumberVerified() {
        return mobilePhoneNumberVerified;
    }

    public void setMobilePhoneNumberVerified(String mobilePhoneNumberVerified) {
        this.mobilePhoneNumberVerified = mobilePhoneNumberVerified;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getIsOldUser() {
        return isOldUser;
    }

    public void setIsOldUser(String isOldUser) {
        this.isOldUser = isOldUser;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public String getVipDeadline() {
        return vipDeadline;
    }

    public void setVipDeadline(String vipDeadline) {
        this.vipDeadline = vipDeadline;
    }

    public int getIsVip() {
        return isVip;
    }

    /**
     * Stores any int unchecked; this class defines no allowed values for it.
     */
    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getVipDay() {
        return vipDay;
    }

    public void setVipDay(String vipDay) {
        this.vipDay = vipDay;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    /**
     * The boolean getter uses the is-prefix rather than get, following the bean convention for
     * boolean fields.
     */
    public boolean isOpenVipFaild() {
        return openVipFaild;
    }

    public void setOpenVipFaild(boolean openVipFaild) {
        this.openVipFaild = openVipFaild;
    }
}
