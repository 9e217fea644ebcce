package com.lorvatec.ceekr.domain.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * The GET user/register answer of the config-driven signup form: the key for the POST and which
 * of the optional fields the form shows and requires.
 */
public class SignupConfig extends CeekrKey {

    @SerializedName("show_birthday_signup")
    private boolean showBirthdaySignup;

    @SerializedName("birthday_require")
    private boolean birthdayRequire;

    @SerializedName("show_gender_signup")
    private boolean showGenderSignup;

    @SerializedName("require_gender")
    private boolean requireGender;

    public boolean getShowBirthdaySignup() {
        return showBirthdaySignup;
    }

    public boolean getBirthdayRequire() {
        return birthdayRequire;
    }

    public boolean getShowGenderSignup() {
        return showGenderSignup;
    }

    public boolean getRequireGender() {
        return requireGender;
    }
}
