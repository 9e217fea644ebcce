/*
 * Maps one notification record from JSON through Gson annotations: each field names its JSON key,
 * and the nested From object describes who triggered it and holds its own Avatar with several
 * image sizes. Gson fills the fields when parsing, and the getters and setters read or replace
 * them afterwards; nothing here computes or checks values. Fields whose key is absent from the
 * JSON stay null, including the Boolean unread flag, so callers must test for null before unboxing
 * it.
 */
package com.lorvatec.ceekr.domain.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ItemNotification {

    @SerializedName("action")
    @Expose
    private String action;
    @SerializedName("api_post_id")
    @Expose
    private String apiPostId;
    @SerializedName("api_post_type")
    @Expose
    private String apiPostType;
    @SerializedName("created_time")
    @Expose
    private String createdTime;
    /**
     * Parsed from a nested JSON object into the inner From class rather than a string; a missing
     * "from" key leaves it null, so getFrom().getName() needs a null check first.
     */
    @SerializedName("from")
    @Expose
    private From from;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("link")
    @Expose
    private String link;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * Boxed rather than primitive so an absent key reads as null instead of false.
     */
    @SerializedName("unread")
    @Expose
    private Boolean unread;
    @SerializedName("url")
    @Expose
    private String url;

    /**
     * 
     * @return
     *     The action
     */
    public String getAction() {
        return action;
    }

    /**
     * 
     * @param action
     *     The action
     */
    public void setAction(String action) {
        this.action = action;
    }

    /**
     * 
     * @return
     *     The apiPostId
     */
    public String getApiPostId() {
        return apiPostId;
    }

    /**
     * 
     * @param apiPostId
     *     The api_post_id
     */
    public void setApiPostId(String apiPostId) {
        this.apiPostId = apiPostId;
    }

    /**
     * 
     * @return
     *     The apiPostType
     */
    public String getApiPostType() {
        return apiPostType;
    }

    /**
     * 
     * @param apiPostType
     *     The api_post_type
     */
    public void setApiPostType(String apiPostType) {
        this.apiPostType = apiPostType;
    }

    /**
     * 
     * @return
     *     The createdTime
     */
    public String getCreatedTime() {
        return createdTime;
    }

    /**
     * 
     * @param createdTime
     *     The created_time
     */
    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    /**
     * 
     * @return
     *     The from
     */
    public From getFrom() {
        return from;
    }

    /**
     * 
     * @param from
     *     The from
     */
    public void setFrom(From from) {
        this.from = from;
    }

    /**
     * 
     * @return
     *     The id
     */
    public String getId() {
        return id;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 
     * @return
     *     The link
     */
    public String getLink() {
        return link;
    }

    /**
     * 
     * @param link
     *     The link
     */
    public void setLink(String link) {
        this.link = link;
    }

    /**
     * 
     * @return
     *     The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * 
     * @param title
     *     The title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 
     * @return
     *     The unread
     */
    public Boolean getUnread() {
        // Returns the boxed value as stored; auto-unboxing it in an if condition throws
        // NullPointerException when the key was missing.
        return unread;
    }

    /**
     * 
     * @param unread
     *     The unread
     */
    public void setUnread(Boolean unread) {
        this.unread = unread;
    }

    /**
     * 
     * @return
     *     The url
     */
    public String getUrl() {
        return url;
    }

    /**
     * 
     * @param url
     *     The url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Holds the sender's avatar strings in several sizes, with one field per JSON key such as
     * avatar_50 or avatar_600; in this file it is used only as the type of From.avatar.
     */
    public class Avatar {

        /**
         * The unsuffixed "avatar" key maps here, separate from the sized variants below, so all
         * five keys can be present at once.
         */
        @SerializedName("avatar")
        @Expose
        private String avatar;
        @SerializedName("avatar_100")
        @Expose
        private String avatar100;
        @SerializedName("avatar_200")
        @Expose
        private String avatar200;
        @SerializedName("avatar_50")
        @Expose
        private String avatar50;
        @SerializedName("avatar_600")
        @Expose
        private String avatar600;

        /**
         * 
         * @return
         *     The avatar
         */
        public String getAvatar() {
            return avatar;
        }

        /**
         * 
         * @param avatar
         *     The avatar
         */
        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        /**
         * 
         * @return
         *     The avatar100
         */
        public String getAvatar100() {
            return avatar100;
        }

        /**
         * 
         * @param avatar100
         *     The avatar_100
         */
        public void setAvatar100(String avatar100) {
            this.avatar100 = avatar100;
        }

        /**
         * 
         * @return
         *     The avatar200
         */
        public String getAvatar200() {
            return avatar200;
        }

        /**
         * 
         * @param avatar200
         *     The avatar_200
         */
        public void setAvatar200(String avatar200) {
            this.avatar200 = avatar200;
        }

        /**
         * 
         * @return
         *     The avatar50
         */
        public String getAvatar50() {
            return avatar50;
        }

        /**
         * 
         * @param avatar50
         *     The avatar_50
         */
        public void setAvatar50(String avatar50) {
            this.avatar50 = avatar50;
        }

        /**
         * 
         * @return
         *     The avatar600
         */
        public String getAvatar600() {
            return avatar600;
        }

        /**
         * 
         * @param avatar600
         *     The avatar_600
         */
        public void setAvatar600(String avatar600) {
            this.avatar600 = avatar600;
        }

    }

    /**
     * Describes the notification's sender: Gson parses its "avatar" key as a nested object into
     * the Avatar class above, and the moo_* keys into plain strings.
     */
    public class From {

        /**
         * A nested object, not a string, so a JSON string under this key makes Gson stop the parse
         * with a JsonSyntaxException.
         */
        @SerializedName("avatar")
        @Expose
        private Avatar avatar;
        @SerializedName("id")
        @Expose
        private String id;
        /**
         * moo_href, moo_title and moo_type are kept as raw strings exactly as the JSON carries
         * them; no parsing or validation happens here.
         */
        @SerializedName("moo_href")
        @Expose
        private String mooHref;
        @SerializedName("moo_title")
        @Expose
        private String mooTitle;
        @SerializedName("moo_type")
        @Expose
        private String mooType;
        @SerializedName("name")
        @Expose
        private String name;

        /**
         * 
         * @return
         *     The avatar
         */
        public Avatar getAvatar() {
            return avatar;
        }

        /**
         * 
         * @param avatar
         *     The avatar
         */
        public void setAvatar(Avatar avatar) {
            // Replaces the whole nested object rather than copying fields into the existing one,
            // so other holders of the old Avatar keep seeing it unchanged.
            this.avatar = avatar;
        }

        /**
         * 
         * @return
         *     The id
         */
        public String getId() {
            return id;
        }

        /**
         * 
         * @param id
         *     The id
         */
        public void setId(String id) {
            this.id = id;
        }

        /**
         * 
         * @return
         *     The mooHref
         */
        public String getMooHref() {
            return mooHref;
        }

        /**
         * 
         * @param mooHref
         *     The moo_href
         */
        public void setMooHref(String mooHref) {
            this.mooHref = mooHref;
        }

        /**
         * 
         * @return
         *     The mooTitle
         */
        public String getMooTitle() {
            return mooTitle;
        }

        /**
         * 
         * @param mooTitle
         *     The moo_title
         */
        public void setMooTitle(String mooTitle) {
            this.mooTitle = mooTitle;
        }

        /**
         * 
         * @return
         *     The mooType
         */
        public String getMooType() {
            return mooType;
        }

        /**
         * 
         * @param mooType
         *     The moo_type
         */
        public void setMooType(String mooType) {
            this.mooType = mooType;
        }

        /**
         * 
         * @return
         *     The name
         */
        public String getName() {
            return name;
        }

        /**
         * 
         * @param name
         *     The name
         */
        public void setName(String name) {
            // Setters here only assign; none checks for null or empty input, so a cleared name is
            // stored as given.
            this.name = name;
        }

    }

}
