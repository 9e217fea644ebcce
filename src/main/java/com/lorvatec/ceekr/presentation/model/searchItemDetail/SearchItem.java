/*
 * Holds one search result as public mutable fields with matching getters and setters, so callers
 * may read or write either way. Values are filled in after construction. Until set, the strings
 * and the nested Interest are null, the two booleans are false and the two ints are 0. A field
 * added here is carried over by ContentItem.clone but not by the Article and Portal constructors,
 * which copy each field by name through the getters.
 */
package com.lorvatec.ceekr.presentation.model.searchItemDetail;

public class SearchItem {

    public String id;
    public String owner_id;
    public String url;
    public String avatar;
    public String title_1;
    public String title_2;
    public String created;
    public String type;
    public String group_name;
    public boolean isFollowed;
    public String category_name;
    public String portalId;
    /**
     * Interest is an inner class of this type, so an instance must be created through an existing
     * SearchItem.
     */
    public Interest interest;
    public String post_owner;
    public String url_link;
    /**
     * The four date and time values are plain strings with no parsing or checks, so whatever
     * format is set is stored and returned unchanged.
     */
    public String from_date;
    public String from_time;
    public String to_date;
    public String to_time;
    /**
     * These are primitives, so an unset value reads as 0 and cannot be told apart from an explicit
     * 0.
     */
    public int ceekr_status;
    public int request_id;
    public String group_type;
    /**
     * Kept as a String, so any arithmetic on the member count needs parsing by the caller.
     */
    public String group_member_count;

    public String api_post_type;


    public boolean am_i_blocked_on_portal;


    /**
     * These newer accessors keep the underscore field name, while the older ones further down use
     * camel case (getOwnerId for owner_id). Callers must use the exact names shown.
     */
    public String getGroup_member_count() {
        return group_member_count;
    }

    public void setGroup_member_count(String group_member_count) {
        this.group_member_count = group_member_count;
    }

    public String getGroup_type() {
        return group_type;
    }

    public void setGroup_type(String group_type) {
        this.group_type = group_type;
    }

     public boolean isAm_i_blocked_on_portal() {
        return am_i_blocked_on_portal;
    }

    public void setAm_i_blocked_on_portal(boolean am_i_blocked_on_portal) {
        this.am_i_blocked_on_portal = am_i_blocked_on_portal;
    }

    public String getApi_post_type() {
        return api_post_type;
    }

    public void setApi_post_type(String api_post_type) {
        this.api_post_type = api_post_type;
    }


    public String getId() {
        return id;
    }

    public String getOwnerId() {
        return owner_id;
    }

    public String getUrl() {
        return url;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTitle1() {
        return title_1;
    }

    public String getTitle2() {
        return title_2;
    }

    public String getCreated() {
        return created;
    }

    public String getType() {
        return type;
    }

    public String getGroupName() {
        return group_name;
    }

    /**
     * The follow flag is read with a get-prefixed accessor, while the blocked flag above uses an
     * is-prefixed one.
     */
    public boolean getIsFollowed() {
        return isFollowed;
    }

    public String getCategoryName() {
        return category_name;
    }

    public String getPortalId() {
        return portalId;
    }

    public Interest getInterest() {
        return interest;
    }

    public String getPostOwner() {
        return post_owner;
    }

    public String getUrlLink() {
        return url_link;
    }

    public String getFromDate() {
        return from_date;
    }

    public String getFromTime(){
        return from_time;
    }
    public String getToDate() {
        return to_date;
    }

    public String getToTime(){
        return to_time;
    }

    public int getCeekr_status() {
        return ceekr_status;
    }

    public void setCeekr_status(int ceekr_status) {
        this.ceekr_status = ceekr_status;
    }

    public int getRequest_id() {
        return request_id;
    }

    public void setRequest_id(int request_id) {
        this.request_id = request_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOwnerId(String owner_id) {
        this.owner_id = owner_id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setTitle1(String title_1) {
        this.title_1 = title_1;
    }

    public void setTitle2(String title_2) {
        this.title_2 = title_2;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setGroupName(String group_name) {
        this.group_name = group_name;
    }

    public void setIsFollowed(boolean isFollowed) {
        this.isFollowed = isFollowed;
    }

    public void setCategoryName(String category_name) {
        this.category_name = category_name;
    }

    public void setPortalId(String portalId) {
        this.portalId = portalId;
    }

    public void setInterest(Interest interest) {
        this.interest = interest;
    }

    public void setPostOwner(String post_owner) {
        this.post_owner = post_owner;
    }

    public void setUrlLink(String url_link) {
        this.url_link = url_link;
    }

    public void setFromDate(String from_date) {
        this.from_date = from_date;
    }


    public void setFromTime(String from_time) {
        this.from_time = from_time;
    }

    public void setToDate(String to_date) {
        this.to_date = to_date;
    }


    public void setToTime(String to_time) {
        this.to_time = to_time;
    }

    /**
     * Each Interest is tied to an outer SearchItem and must be created as item.new Interest(). Its
     * id and name are stored without checks.
     */
    public class Interest {
        public String id;
        public String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setId(String id) {
            this.id = id;
        }


        public void setName(String name) {
            this.name = name;
        }
    }
}
