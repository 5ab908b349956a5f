/*
 * Serializable record for one advertisement; every field, including type and link values, stays
 * raw text.
 */
package com.lanvidor.http.domain;

import java.io.Serializable;

public class Advertise implements Serializable {
    public String adId;
    public String adTitle;
    public String adType;
    public String adContent;
    public String LinkType;
    public String adtp;
    public String adLink;
    public String adLmid;
}
