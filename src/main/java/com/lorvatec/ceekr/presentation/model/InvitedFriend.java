/*
 * Describes one invited contact. It is either built locally from a name and an email, or filled by
 * Gson from JSON whose moo_-prefixed keys map to camelCase fields through @SerializedName. Every
 * field carries both @SerializedName and @Expose, so the mapping holds whether or not the Gson
 * instance requires @Expose. No logic runs beyond storing values.
 */
package com.lorvatec.ceekr.presentation.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InvitedFriend {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("moo_title")
    @Expose
    private String mooTitle;
    @SerializedName("moo_url")
    @Expose
    private String mooUrl;
    @SerializedName("moo_type")
    @Expose
    private String mooType;
    @SerializedName("moo_href")
    @Expose
    private String mooHref;
    @SerializedName("moo_thumb")
    @Expose
    private String mooThumb;

    /**
     * Typed Object, so Gson fills it with whatever shape the JSON holds: a map for an object, a
     * list for an array, a Double for a number, or a String, a Boolean or null.
     */
    @SerializedName("moo_plugin")
    @Expose
    private Object mooPlugin;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("email")
    @Expose
    private String email;

    /**
     * The only constructor sets just the name and email, so the id and every moo field stay null
     * until setters or a parser fill them.
     */
    public InvitedFriend(String name, String email) {
        this.name = name;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMooTitle() {
        return mooTitle;
    }

    public void setMooTitle(String mooTitle) {
        this.mooTitle = mooTitle;
    }

    public String getMooUrl() {
        return mooUrl;
    }

    public void setMooUrl(String mooUrl) {
        this.mooUrl = mooUrl;
    }

    public String getMooType() {
        return mooType;
    }

    public void setMooType(String mooType) {
        this.mooType = mooType;
    }

    public String getMooHref() {
        return mooHref;
    }

    public void setMooHref(String mooHref) {
        this.mooHref = mooHref;
    }


    public String getMooThumb() {
        return mooThumb;
    }

    public void setMooThumb(String mooThumb) {
        this.mooThumb = mooThumb;
    }

    public Object getMooPlugin() {
        return mooPlugin;
    }

    public void setMooPlugin(Object mooPlugin) {
        this.mooPlugin = mooPlugin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

}
