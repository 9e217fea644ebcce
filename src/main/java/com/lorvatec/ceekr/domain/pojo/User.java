package com.lorvatec.ceekr.domain.pojo;

/**
 * The signed-in user held by Auth.
 */
public class User {
}
