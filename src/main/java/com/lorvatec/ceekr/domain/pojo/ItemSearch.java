/*
 * Exposes Item's raw fields through getters, turns the HTML in the two title fields into plain
 * text, and adds a separate type value.
 */
package com.lorvatec.ceekr.domain.pojo;

import android.text.Html;

import com.lorvatec.ceekr.util.HashUtil;

public class ItemSearch extends Item {

    private String type;

    public String getApiPostType() {
        return api_post_type;
    }

    public void setApiPostType(String api_post_type) {
        this.api_post_type = api_post_type;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCreated() {
        return created;
    }

    public String getDescription() {
        // A null title_2 yields an empty string rather than null; otherwise the HTML is rendered
        // to plain text before HashUtil.truncate receives it with 100 and "".
        if (this.title_2 != null) {
            return HashUtil.truncate(Html.fromHtml(title_2).toString(), 100, "");
        } else
            return "";
    }

    public String getGroupName() {
        return group_name;
    }

    public String getId() {
        return id;
    }

    public String getOwnerId() {
        return owner_id;
    }

    public String getTitle() {
        return Html.fromHtml(title_1).toString();
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setType(String type) {
        this.type = type;
    }
}
