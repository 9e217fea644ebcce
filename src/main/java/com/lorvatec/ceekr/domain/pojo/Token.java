/*
 * Holds a login session's access and refresh tokens together with user details, and stamps
 * creation and expiry times in epoch milliseconds. The constructor delegates to set, which reads
 * the clock and converts expires_in from seconds, so a Token's times always reflect when it was
 * built or last re-set. The single-field setters change only their own field and never recompute
 * the times.
 */
package com.lorvatec.ceekr.domain.pojo;

import com.lorvatec.ceekr.util.Logger;

public class Token {
    /**
     * Both times are epoch milliseconds, assigned in set or through their setters.
     */
    private long time_created;
    private long time_expired;
    private String token_type;
    /**
     * Kept as text; set parses it with Long.parseLong, so a null or non-numeric value throws
     * NumberFormatException and no Token is built.
     */
    private String expires_in;
    private String access_token;
    private String refresh_token;
    private String scope;
    private String user_id;
    private String gcm_token;
    private String referral_code;
    private String user_email,user_name;
    private boolean firstlogin;
    private boolean is_signup;
    private String unique_username;

    public Token(String access_token, String token_type, String expires_in, String refresh_token, String scope,
                 String gcm_token, String user_id, String user_name, String user_email, boolean firstlogin,
                 boolean is_signup, String referral_code, String unique_username) {
        // Runs set, so the time fields are stamped at the moment of construction.
        this.set(access_token, token_type, expires_in, refresh_token, scope, gcm_token, user_id, user_name, user_email,
                firstlogin, is_signup, referral_code, unique_username);
    }

    public String getExpires_in() {
        return expires_in;
    }

    public String getAccess_token() {
        return access_token;
    }
    public String getRefresh_token() {
        return refresh_token;
    }
    public String getToken_type() {
        return token_type;
    }
    public String getScope() {
        return scope;
    }
    public long getTime_created() {
        return time_created;
    }
    public long getTime_expired(){
        return time_expired;
    }
    /**
     * Both this and getGcm_token return the same field.
     */
    public String getGcmToken() {
        return gcm_token;
    }
    public String getGcm_token() {
        return gcm_token;
    }
    public String getUser_id() {
        return user_id;
    }
    public String getUserName() {
        return user_name;
    }
    public String getUserEmail() {
        return user_email;
    }
    public boolean isFirstlogin() {
        return firstlogin;
    }
    public boolean isIs_signup() {
        return is_signup;
    }
    public String getReferralCode() {
        return referral_code;
    }
    public String getUniqueUsername() {
        return unique_username;
    }
    public void setUniqueUsername(String unique_username) {
        this.unique_username = unique_username;
    }
    public void setIs_signup(boolean is_signup) {
        this.is_signup = is_signup;
    }
    public void setReferralCode(String referral_code) {
        this.referral_code = referral_code;
    }
    /**
     * Both this and setGcm_token write the same field.
     */
    public void setGcmToken(String gcm_token){
        this.gcm_token=gcm_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    /**
     * Changes only the string; time_expired keeps the value set computed unless setTime_expired is
     * also called.
     */
    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    public void setScope(String scope) {
        this.scope= scope;
    }

    public void setTime_created(long time_created) {
        this.time_created= time_created;
    }

    public void setTime_expired(long time_expired) {
        this.time_expired= time_expired;
    }

    public void setGcm_token(String gcm_token) {
        this.gcm_token = gcm_token;
    }

    public void setFirstlogin(boolean firstlogin) {
        this.firstlogin = firstlogin;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUserName(String user_name) {
        this.user_name = user_name;
    }

    public void setUserEmail(String user_email) {
        this.user_email = user_email;
    }

    public void set(String access_token, String token_type, String expires_in, String refresh_token, String scope,
                    String gcm_token, String user_id, String user_name, String user_email, boolean firstlogin,
                    boolean is_signup, String referral_code, String unique_username) {
        this.access_token = access_token;
        this.token_type=token_type;
        this.expires_in=expires_in;
        this.refresh_token=refresh_token;
        this.scope=scope;
        // The clock is read twice, so time_expired can be a few milliseconds later than
        // time_created plus the lifetime. For example, with expires_in "3600" at clock 1,000,000,
        // time_expired is about 1,000,000 + 3,600,000 = 4,600,000.
        this.time_created=System.currentTimeMillis();
        // expires_in is given in seconds
        this.time_expired=System.currentTimeMillis()+Long.parseLong(expires_in)*1000;
        this.gcm_token=gcm_token;
        this.user_id=user_id;
        this.user_name = user_name;
        this.user_email = user_email;
        this.firstlogin = firstlogin;
        this.is_signup = is_signup;
        this.referral_code = referral_code;
        this.unique_username = unique_username;
        // Logs the creation time at verbose level each time set runs, including once per
        // constructor call.
        Logger.logVerbose("Ceekrdebug","Token Deserializer"+this.time_created);
    }

    @Override
    public String toString() {
        // Builds a one-line dump of every field, including both tokens and the user's email.
        return "{" +
                "access_token=\'" + access_token + '\'' +
                ", token_type=\'" + token_type + '\'' +
                ", expires_in=\'" + expires_in + '\'' +
                ", refresh_token=\'" + refresh_token + '\'' +
                ", scope=\'" + scope + '\'' +
                ", time_created=" + time_created +
                ", time_expired=" + time_expired +
                ", gcm_token=\'" + gcm_token + '\'' +
                ", firstlogin=" + firstlogin +
                ", user_id=\'" + user_id + '\'' +
                ", user_name=\'" + user_name + '\'' +
                ", user_email=\'" + user_email + '\'' +
                ", is_signup=" + is_signup + '\'' +
                ", referral_code=" + referral_code + '\'' +
                ", unique_username=" + unique_username +
                '}';
    }
}
