/*
 * Describes one discover section: a label, a url_key, a numeric type, a hover flag and a list of
 * items. Each item carries portal, post and category fields, plus an optional date pair and
 * metadata block. Data nests downward: DiscoverData owns an ArrayList of List items, each List may
 * point to a From and a MetaData, and MetaData points to an Avatar. The four nested types are
 * non-static inner classes with no logic. JSON keys follow the raw field names, so renaming a
 * field changes which key fills it.
 */
package com.lorvatec.ceekr.presentation.model;

import java.util.ArrayList;

public class DiscoverData {

  /**
   * Boxed Boolean, so it is null when the key is missing, and unboxing it, as in if
   * (getIsHover()), then throws NullPointerException.
   */
  private Boolean                is_hover;
  private String                   label;
  /**
   * List here means the inner class DiscoverData.List declared below, not java.util.List, which is
   * never imported. The field starts null, so getList returns null until a setter or parser fills
   * it.
   */
  private ArrayList<List>        list = null;
  private String                   url_key;
  /**
   * Boxed Integer, so a missing value stays null instead of 0. Compare it with equals or intValue,
   * because == compares references once values leave Integer's small cached range.
   */
  private Integer                  type;

  public Boolean getIsHover() {
    return is_hover;
  }

  public void setIsHover(Boolean isHover) {
    this.is_hover = isHover;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public ArrayList<List> getList() {
    return list;
  }

  public void setList(ArrayList<List> list) {
    this.list = list;
  }

  public String getUrl_key() {
    return url_key;
  }

  public void setUrl_key(String url_key) {
    this.url_key = url_key;
  }

  public Integer getType() {
    return type;
  }

  public void setType(Integer type) {
    this.type = type;
  }

  /**
   * Four avatar URL strings keyed by suffix. Within this class they are reached only through
   * MetaData.getAvatar.
   */
  public class Avatar {
    private String avatar_100;
    private String avatar_200;
    private String avatar_50;
    private String avatar_600;

    public String getAvatar100() {
      return avatar_100;
    }

    public void setAvatar100(String avatar100) {
      this.avatar_100 = avatar100;
    }

    public String getAvatar200() {
      return avatar_200;
    }

    public void setAvatar200(String avatar200) {
      this.avatar_200 = avatar200;
    }

    public String getAvatar50() {
      return avatar_50;
    }

    public void setAvatar50(String avatar50) {
      this.avatar_50 = avatar50;
    }

    public String getAvatar600() {
      return avatar_600;
    }

    public void setAvatar600(String avatar600) {
      this.avatar_600 = avatar600;
    }
  }


  /**
   * Date and month are kept as separate strings that nothing here parses, so their format is
   * whatever the source sends.
   */
  public class From {

    private String date;
    private String month;

    public String getDate() {
      return date;
    }

    public void setDate(String date) {
      this.date = date;
    }

    public String getMonth() {
      return month;
    }

    public void setMonth(String month) {
      this.month = month;
    }

  }
  /**
   * One discover item. Its name shadows java.util.List throughout DiscoverData, so code here that
   * needs the collection interface must write java.util.List in full.
   */
  public class List {

    private String category_name;
    private String name;
    private String description;
    /**
     * A String, so callers must parse it before doing arithmetic; "12" needs Integer.parseInt to
     * become 12.
     */
    private String followCount;
    private String id;
    /**
     * Separate from MetaData.portalId, and neither value is copied into the other.
     */
    private String portalId;
    private String nicename;
    private String img;
    private String portal_cover;
    private String portal_profile;
    private String portal_name;
    private String portal_url;
    private String post_id;
    private String post_type;
    private String lableTag;
    private String title;
    private String url_link;
    private From from;
    private MetaData metaData;

    /**
     * getApi_post_id and getApi_post_type read the post_id and post_type fields. The api prefix
     * appears only in the accessor names, not in the field names that map to JSON keys.
     */
    public String getApi_post_id() {
      return post_id;
    }

    public void setApi_post_id(String post_id) {
      this.post_id = post_id;
    }

    public String getApi_post_type() {
      return post_type;
    }

    public void setApi_post_type(String post_type) {
      this.post_type = post_type;
    }

    public String getCategoryName() {
      return category_name;
    }

    public void setCategoryName(String category_name) {
      this.category_name = category_name;
    }

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    public String getPortal_url() {
      return portal_url;
    }

    public void setPortal_url(String portal_url) {
      this.portal_url = portal_url;
    }

    public String getDescription() {
      return description;
    }

    public void setDescription(String description) {
      this.description = description;
    }

    public String getFollowCount() {
      return followCount;
    }

    public void setFollowCount(String followCount) {
      this.followCount = followCount;
    }

    public String getId() {
      return id;
    }

    public void setId(String id) {
      this.id = id;
    }

    public String getPortalId() {
      return portalId;
    }

    public void setPortalId(String portalId) {
      this.portalId = portalId;
    }

    public String getNicename() {
      return nicename;
    }

    public void setNicename(String nicename) {
      this.nicename = nicename;
    }

    public String getImg() {
      return img;
    }

    public void setImg(String img) {
      this.img = img;
    }

    public String getPortalProfile() {
      return portal_profile;
    }

    public void setPortalProfile(String portalProfile) {
      this.portal_profile = portalProfile;
    }

    public String getPortalCover() {
      return portal_cover;
    }

    public void setPortalCover(String portalCover) {
      this.portal_cover = portalCover;
    }

    public String getPortalname() {
      return portal_name;
    }

    public void setPortalname(String portalname) {
      this.portal_name = portalname;
    }

    public String getLableTag() {
      return lableTag;
    }

    public void setLableTag(String lableTag) {
      this.lableTag = lableTag;
    }

    public String getTitle() {
      return title;
    }

    public void setTitle(String title) {
      this.title = title;
    }

    public String getUrlLink() {
      return url_link;
    }

    public void setUrlLink(String urlLink) {
      this.url_link = urlLink;
    }

    public From getFrom() {
      return from;
    }

    public void setFrom(From from) {
      this.from = from;
    }

    public MetaData getMetaData() {
      return metaData;
    }

    public void setMetaData(MetaData metaData) {
      this.metaData = metaData;
    }
  }
  /**
   * Extra details attached to one item: the poster, a type, a source link, interest and user ids,
   * and an avatar set. Each field is independent and may be null.
   */
  public class MetaData {

    private Avatar avatar;
    private String posted_by;
    private String type;
    private String portalId;
    private String source_url;
    private String interest_name;
    private String interest_id;
    private String user_id;


    public Avatar getAvatar() {
      return avatar;
    }

    public void setAvatar(Avatar avatar) {
      this.avatar = avatar;
    }

    public String getPostedBy() {
      return posted_by;
    }

    public void setPostedBy(String postedBy) {
      this.posted_by = postedBy;
    }

    public String getType() {
      return type;
    }

    public void setType(String type) {
      this.type = type;
    }

    public String getPortalId() {
      return portalId;
    }

    public void setPortalId(String portalId) {
      this.portalId = portalId;
    }

    public String getSourceUrl() {
      return source_url;
    }

    public void setSourceUrl(String sourceUrl) {
      this.source_url = sourceUrl;
    }

    public String getInterestName() {
      return interest_name;
    }

    public void setInterestName(String interestName) {
      this.interest_name = interestName;
    }

    /**
     * These two accessors keep snake_case names while the others in this class use camelCase, so
     * search for both styles when tracing callers.
     */
    public String getInterest_id() {
      return interest_id;
    }

    public void setInterest_id(String interest_id) {
      this.interest_id = interest_id;
    }

    public String getUser_id() {
      return user_id;
    }

    public void setUser_id(String user_id) {
      this.user_id = user_id;
    }
  }

}
