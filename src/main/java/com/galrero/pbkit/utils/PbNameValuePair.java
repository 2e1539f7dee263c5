/*
 * Holds a name and a value string, set once by the constructor and read through the two getters.
 */
package com.galrero.pbkit.utils;

public class PbNameValuePair {
    private String name;

    private String value;

    public PbNameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * @return value
     */
    public String getValue() {
        return value;
    }
}
