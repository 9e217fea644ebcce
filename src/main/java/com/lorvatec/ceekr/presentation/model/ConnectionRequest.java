/*
 * Holds one incoming request record: the sender's id, name, url, connection count and avatar set,
 * the request's message and its own request_id, plus a type string. It is a field bag with getters
 * and setters and no logic. The field names are the snake_case keys that default JSON mapping
 * matches, and the camelCase accessors only rename them. Any missing key stays null, or 0 for the
 * count.
 */
package com.lorvatec.ceekr.presentation.model;

public class ConnectionRequest {

  private Avatar avatar;
  private int    count_connection;
  private String id;
  private String message;
  private String name;
  /**
   * Independent of id: getRequestId returns this field and getId the other, and nothing derives
   * one from the other.
   */
  private String request_id;
  private String type;
  private String url;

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

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getRequestId() {
    return request_id;
  }

  public void setRequestId(String requestId) {
    this.request_id = requestId;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  /**
   * Unlike BlockedUser.Avatar, this class has a plain avatar field next to the four suffixed ones.
   * Being a non-static inner class, it is created outside ConnectionRequest only through an
   * existing instance.
   */
  public class Avatar {

    private String avatar;
    private String avatar_100;
    private String avatar_200;
    private String avatar_50;
    private String avatar_600;

    public String getAvatar() {
      return avatar;
    }

    public void setAvatar(String avatar) {
      this.avatar = avatar;
    }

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
