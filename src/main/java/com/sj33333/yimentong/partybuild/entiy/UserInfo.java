/*
 * Holds a user's token, auth status, mobile and name; AppUtils persists it as Gson JSON, and only
 * token and auth_status have accessors.
 */
package com.sj33333.yimentong.partybuild.entiy;

public class UserInfo {

    private String token;
    private String auth_status;
    private String mobile;
    private String name;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAuth_status() {
        return auth_status;
    }

    public void setAuth_status(String auth_status) {
        this.auth_status = auth_status;
    }
}
