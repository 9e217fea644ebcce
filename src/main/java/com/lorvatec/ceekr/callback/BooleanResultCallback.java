/*
 * Callback that reports a Boolean result together with an error string.
 */
package com.lorvatec.ceekr.callback;

public interface BooleanResultCallback {
    void onResult(Boolean aBoolean, String error);
}
