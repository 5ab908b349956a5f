/*
 * Login reply envelope: Variables holds the User, Message a value and text pair, plus Charset and
 * Version; toString renders it as fastjson JSON.
 */
package com.lanvidor.http.domain;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class LoginResult implements Serializable {
    public Message Message;
    public User Variables;
    public String Charset;
    public String Version;

    public static class Message {
        public String messagestr;
        public String messageval;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
