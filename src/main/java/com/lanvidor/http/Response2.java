/*
 * Generic envelope pairing a numeric code and message with a typed content payload; toString emits
 * fastjson JSON.
 */
package com.lanvidor.http;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class Response2<T> implements Serializable {

    public String message;
    public int code;
    public T content;

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
