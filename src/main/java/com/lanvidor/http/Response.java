/*
 * Generic envelope holding string message, state and count beside a typed results payload.
 */
package com.lanvidor.http;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class Response<T> implements Serializable {

    public String message;
    public String state;
    public String count;
    public T results;

    /**
     * Renders the whole envelope as fastjson JSON.
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
