/*
 * Holds one key string that subclasses or classes in this package assign directly.
 */
package com.lorvatec.ceekr.domain.pojo;

public class CeekrKey {


    protected String key;

    public String getKey() {
        return key;
    }
}
