/*
 * Error categories given when creating a VimeoException; the config loader uses only
 * VIMEO_CONNECTION_ERROR.
 */
package com.lorvatec.ceekr.util.vimeo;

public enum  VimeoExceptionEnumType {

    VIMEO_FILE_NOT_FOUND,
    VIMEO_CONNECTION_ERROR,
    VIME_NOT_PLAYABLE,

}
