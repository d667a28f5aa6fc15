/*
 * Holds the access and refresh tokens and the user info from a login, exposing the snake_case
 * fields through camelCase getters.
 */
package com.pelrolio.smart_bed.bean;

public class LoginBean {
    private String refresh_token;
    private String access_token;
    private UserInfo user_info;

    public String getAccessToken() {
        return access_token;
    }

    public String getRefreshToken() {
        return refresh_token;
    }

    public UserInfo getUserInfo() {
        return user_info;
    }
}
