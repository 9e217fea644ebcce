/*
 * Holds one portal's data: name, category, image, nicename, url, id, follower count, and flags for
 * followed, blocked and any_role. There is no constructor, so every string starts null and every
 * boolean starts false until set or parsed. JSON keys match the raw field names, so the blocked
 * and role flags read their snake_case keys.
 */
package com.lorvatec.ceekr.presentation.model;

public class Portal {

  private String image;
  private String category_name;
  private String nicename;
  private String url;
  private String portalname;
  private String portalId;
  /**
   * Stored as text, so parse it before doing arithmetic.
   */
  private String follow_count;
  private boolean isFollowed;
  /**
   * Public as well as exposed through its getter and setter, so code can change it directly.
   */
  public boolean am_i_blocked_on_portal;
  private boolean any_role;

  public String getImage() {
    return image;
  }

  public void setImage(String image) {
    this.image = image;
  }

  public String getPortalname() {
    return portalname;
  }

  public void setPortalname(String portalname) {
    this.portalname = portalname;
  }

  public boolean getIsFollowed() {
    return isFollowed;
  }

  public void setIsFollowed(boolean isFollowed) {
    this.isFollowed = isFollowed;
  }

  public String getCategoryName() {
    return category_name;
  }

  public void setCategoryName(String categoryName) {
    this.category_name = categoryName;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getPortalId() {
    return portalId;
  }

  public void setPortalId(String PortalId) {
    this.portalId = PortalId;
  }

  public String getNicename() {
    return nicename;
  }

  public void setNicename(String nicename) {
    this.nicename = nicename;
  }


  public String getFollowCount() {
    return follow_count;
  }

  public void setFollowCount(String follow_count) {
    this.follow_count = follow_count;
  }

  public boolean getAm_i_blocked_on_portal() {
    return am_i_blocked_on_portal;
  }

  public void setAm_i_blocked_on_portal(boolean am_i_blocked_on_portal) {
    this.am_i_blocked_on_portal = am_i_blocked_on_portal;
  }

  public boolean getAnyRole() {
    return any_role;
  }

  public void setAnyRole(boolean any_role) {
    this.any_role = any_role;
  }
}
