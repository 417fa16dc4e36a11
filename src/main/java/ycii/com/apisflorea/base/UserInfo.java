/*
 * Holds the current user's profile fields and login flag, plus the chosen city. The city screen
 * writes the city through setCityName and setCityId. Every method only reads or writes a single
 * field, and nothing else is added to BaseResponseData.
 */
package ycii.com.apisflorea.base;

import ycii.com.apisflorea.beans.BaseResponseData;

/**
 * The logged-in user (fields named as the server's JSON keys) and the chosen city. One instance
 * lives in ClientApplication.
 */
public class UserInfo extends BaseResponseData {
    /**
     * The accessors for this field are spelled getuId and setuId.
     */
    private String uId;
    private String accountId;
    private String name;
    private int age;
    private int sex;
    private String phone;
    /**
     * 3 is a person; any other type is a company.
     */
    private int userType;
    /**
     * A new instance starts with false, which means logged out, until setLogin(true) is called.
     */
    private boolean login;
    /**
     * cityId and cityName start null and are written together by the city screen.
     */
    private String cityId;
    private String cityName;

    public String getuId() {
        return uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
