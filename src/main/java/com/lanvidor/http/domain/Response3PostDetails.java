/*
 * Non-generic envelope like Response3, with Variables fixed to PostDetails, plus Charset, Version
 * and a Response3.Message.
 */
package com.lanvidor.http.domain;

import com.lanvidor.http.Response3;

import java.io.Serializable;

public class Response3PostDetails implements Serializable {
    public static class Message {
        public String messageval;
        public String messagestr;
    }

    public PostDetails Variables;
    public String Charset;
    public Response3.Message Message;
    public String Version;
}
