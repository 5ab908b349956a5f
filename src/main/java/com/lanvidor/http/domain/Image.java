/*
 * Serializable image record with id, description, URL and an integer position.
 */
package com.lanvidor.http.domain;

import java.io.Serializable;

public class Image implements Serializable {
    public String id;
    public String description;
    public String imageUrl;
    public int position;
}
