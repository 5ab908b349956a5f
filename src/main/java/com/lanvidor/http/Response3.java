/*
 * Generic envelope carrying a typed Variables payload, Version and Charset strings, and a nested
 * Message of value and text. Its toString renders everything as fastjson JSON.
 */
package com.lanvidor.http;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class Response3<T> implements Serializable {

    public static class Message {
        public String messageval;
        public String messagestr;
    }

    public Message Message;

    public T Variables;

    public String Version;

    public String Charset;

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
