/*
 * Three quality levels with lowercase constant names, so name() yields sd, hd or mobile.
 */
package com.lorvatec.ceekr.util.vimeo;

public enum VimeoQuality {

    sd,
    hd,
    mobile,

}
