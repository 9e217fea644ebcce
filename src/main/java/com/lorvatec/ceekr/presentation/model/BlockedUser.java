/*
 * Holds one account record as plain fields plus a nested avatar set with four variants, filled
 * from JSON by Gson and read back through getters. Most fields carry no annotation, so under
 * Gson's default naming their JSON keys are the snake_case field names as written. The camelCase
 * accessors only rename them for Java callers. Only the blocked-on-portal flag is mapped to its
 * key explicitly, and nothing is validated.
 */
package com.lorvatec.ceekr.presentation.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BlockedUser {

  private Avatar            avatar;
  /**
   * Primitive int, so a missing key reads back as 0 rather than null, and callers cannot tell an
   * absent count from a real zero.
   */
  private int               count_connection;
  private String            cover;
  private String            id;
  private String            label;
  private String            name;
  private String            profile_url;
  public String             type;

  public Avatar getAvatar() {
    return avatar;
  }

  public void setAvatar(Avatar avatar) {
    this.avatar = avatar;
  }

  public int getCountConnection() {
    return count_connection;
  }

  public void setCountConnection(int countConnection) {
    this.count_connection = countConnection;
  }

  public String getCover() {
    return cover;
  }

  public void setCover(String cover) {
    this.cover = cover;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  @Expose
  @SerializedName("am_i_blocked_on_portal")
  private boolean amIBlockedOnPortal;

  public boolean isAmIBlockedOnPortal() {
    return amIBlockedOnPortal;
  }

  public void setAmIBlockedOnPortal(boolean amIBlockedOnPortal) {
    this.amIBlockedOnPortal = amIBlockedOnPortal;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getProfileUrl() {
    return profile_url;
  }

  public void setProfileUrl(String profileUrl) {
    this.profile_url = profileUrl;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  /**
   * Non-static inner class, so code outside BlockedUser can create one only through an existing
   * instance, as outer.new Avatar(). Each of the four suffixed URL fields is null when its key is
   * absent.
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
}
