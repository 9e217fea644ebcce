/*
 * True when text has any character, spaces included; text must not be null.
 */
package com.lorvatec.ceekr.util;

public class StringUtils {


    public static boolean isNotEmpty(String text){

        return !text.isEmpty();

    }

}
