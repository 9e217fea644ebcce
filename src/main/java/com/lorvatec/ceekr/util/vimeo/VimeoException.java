/*
 * Checked exception built from a message and a VimeoExceptionEnumType.
 */
package com.lorvatec.ceekr.util.vimeo;

public class VimeoException extends Exception {

    public VimeoException(String message,VimeoExceptionEnumType exceptionEnumType){
        super(message);
    }
}
