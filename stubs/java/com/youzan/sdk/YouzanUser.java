/*
 * Plain stand-in for the Youzan shop SDK (a shop with its user sign-in, not served here): the
 * user that the app registers with the shop.
 */
package com.youzan.sdk;

public class YouzanUser {

    private String userId;
    private int gender;
    private String userName;
    private String nickName;
    private String telephone;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
