/*
 * Holds one portal entry: name, category, image, nicename, id, follower count and a followed flag.
 * The constructor fills only the name, category and followed flag, and the other four fields stay
 * null until their setters run. It has no behaviour beyond getters and setters.
 */
package com.lorvatec.ceekr.presentation.model;

public class OnBoardModel {

  private String  image;
  private String  category_name;
  private String  nicename;
  private String  portalname;
  private String  portalId;
  /**
   * Kept as text, so parse it before doing arithmetic.
   */
  private String  follow_count;
  private boolean isFollowed;

  public OnBoardModel(
      String portalname,
      String categoryName,
      boolean isFollowed) {
    this.portalname = portalname;
    this.category_name = categoryName;
    this.isFollowed = isFollowed;
  }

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
}
