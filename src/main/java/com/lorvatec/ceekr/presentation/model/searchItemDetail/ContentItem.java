/*
 * Extends the search result record with a name and a shallow clone, and defines inner subclasses
 * that build themselves by copying fields from an existing SearchItem. Article and Portal copy the
 * shared fields one by one in their constructors. Portal also copies the status, request, block,
 * group type and member count fields, which Article leaves at their defaults. All four subclasses
 * are inner (non-static) classes, so creating one needs an enclosing ContentItem instance, for
 * example outer.new Portal(item).
 */
package com.lorvatec.ceekr.presentation.model.searchItemDetail;

public class ContentItem extends SearchItem implements Cloneable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Object.clone copies each field reference, so the copy shares the same Interest object as the
     * original. It succeeds because ContentItem implements Cloneable, and the cast holds for
     * subclasses because clone keeps the runtime class.
     */
    @Override
    public ContentItem clone() throws CloneNotSupportedException {
        return (ContentItem) super.clone();
    }

    /**
     * Header and Footer add nothing, so they only give a distinct runtime type with every
     * inherited field at its default.
     */
    public class Header extends ContentItem {

    }

    public class Footer extends ContentItem {

    }

    public class Article extends ContentItem {

        /**
         * name is not copied. ceekr_status and request_id stay 0, am_i_blocked_on_portal stays
         * false, and group_type and group_member_count stay null, because only Portal copies those
         * five.
         */
        public Article(SearchItem searchItem) {

            this.id = searchItem.getId();
            this.url = searchItem.getUrl();
            this.avatar = searchItem.getAvatar();
            this.owner_id = searchItem.getOwnerId();
            this.title_1 = searchItem.getTitle1();
            this.title_2 = searchItem.getTitle2();
            this.created = searchItem.getCreated();
            this.type = searchItem.getType();
            this.group_name = searchItem.getGroupName();
            this.isFollowed = searchItem.getIsFollowed();
            this.category_name = searchItem.getCategoryName();
            this.portalId = searchItem.getPortalId();
            this.interest = searchItem.getInterest();
            this.post_owner = searchItem.getPostOwner();
            this.url_link = searchItem.getUrlLink();
            this.from_date = searchItem.getFromDate();
            this.from_time = searchItem.getFromTime();
            this.to_date = searchItem.getToDate();
            this.to_time = searchItem.getToTime();
            this.api_post_type=searchItem.getApi_post_type();

        }
    }

    public class Portal extends ContentItem {
        /**
         * Copies the same fields as Article plus the five portal fields; name is still not copied.
         */
        public Portal(SearchItem searchItem) {
            this.id = searchItem.getId();
            this.url = searchItem.getUrl();
            this.avatar = searchItem.getAvatar();
            this.owner_id = searchItem.getOwnerId();
            this.title_1 = searchItem.getTitle1();
            this.title_2 = searchItem.getTitle2();
            this.created = searchItem.getCreated();
            this.type = searchItem.getType();
            this.group_name = searchItem.getGroupName();
            this.isFollowed = searchItem.getIsFollowed();
            this.category_name = searchItem.getCategoryName();
            this.portalId = searchItem.getPortalId();
            this.interest = searchItem.getInterest();
            this.post_owner = searchItem.getPostOwner();
            this.url_link = searchItem.getUrlLink();
            this.from_date = searchItem.getFromDate();
            this.from_time = searchItem.getFromTime();
            this.to_date = searchItem.getToDate();
            this.to_time = searchItem.getToTime();
            this.ceekr_status= searchItem.getCeekr_status();
            this.request_id = searchItem.getRequest_id();
            this.api_post_type=searchItem.getApi_post_type();
            this.am_i_blocked_on_portal = searchItem.isAm_i_blocked_on_portal();
            this.group_type=searchItem.getGroup_type();
            this.group_member_count=searchItem.getGroup_member_count();
        }
    }
}
