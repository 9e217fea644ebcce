package com.lorvatec.ceekr.domain.pojo;

/**
 * The error body the server sends with a 400: {"message":"..."}.
 */
public class Error {
    private String message;

    public String getMessage() {
        return message;
    }
}
