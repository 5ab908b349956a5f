/*
 * Profile wrapper whose Space holds mobile, credits and five extcredits values, all as strings.
 */
package com.lanvidor.http.domain;

import java.io.Serializable;

public class Profile implements Serializable {
    public static class Space {
        public String mobile;
        public String credits;
        public String extcredits1;
        public String extcredits2;
        public String extcredits3;
        public String extcredits4;
        public String extcredits5;
    }

    public Space space;
}
