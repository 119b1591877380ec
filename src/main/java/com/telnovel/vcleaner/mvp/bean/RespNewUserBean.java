package com.telnovel.vcleaner.mvp.bean;

/**
 * Answer of client/api/user/getUser: {"data":{"isNewUser":"T"}}; "T" marks a device the server
 * has not seen before.
 */
public class RespNewUserBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String isNewUser;

        public String getIsNewUser() {
            return isNewUser;
        }
    }
}
