/*
 * One module entry, holding only a key string.
 */
package com.iCancerHelp.ichframework.model;

public class Modules {
    private String key;

    public String getKey() {
        return key;
    }
}
