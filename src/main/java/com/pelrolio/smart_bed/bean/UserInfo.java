package com.pelrolio.smart_bed.bean;

/**
 * The "user_info" object of the login answer (LoginBean). Any getter may return null.
 */
public class UserInfo {
    private long id;
    private String phone;
    private String nickname;
    private String avatar;

    public long getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void updateNickName(String nickname) {
        this.nickname = nickname;
    }

    public void updateAvatar(String avatar) {
        this.avatar = avatar;
    }
}
