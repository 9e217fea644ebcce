/*
 * Keeps one instance for the whole process, built when the class loads, that holds the current
 * User until replaced.
 */
package com.lorvatec.ceekr.domain.pojo;

public class Auth {


    private static Auth ourInstance = new Auth();
    private User cUser;

    private Auth() {
    }

    public static Auth getInstance() {
        return ourInstance;
    }


    public User getcUser() {
        return cUser;
    }

    public void setcUser(User cUser) {
        this.cUser = cUser;
    }
}
