/*
 * Single-method callback with an untyped result; receivers must cast it.
 */
package com.lorvatec.ceekr.util;

public interface ResultCallback2 {

    void onResult(Object o);

}
