/*
 * Carries one user's unread counters together with identity fields, all as strings. Because it is
 * Serializable, it can be placed whole into a Bundle or Intent extra. The counts are text, so
 * callers must parse them before comparing or adding; "3" needs Integer.parseInt to become 3.
 */
package com.lorvatec.ceekr.presentation.model;

import java.io.Serializable;

public class NotificationCount implements Serializable {

  private String count_conversation;
  private String count_notification;
  private String user_email;
  private String user_id;
  private String user_name;

  public String getCountConversation() {
    return count_conversation;
  }

  public void setCountConversation(String count_conversation) {
    this.count_conversation = count_conversation;
  }

  public String getCountNotification() {
    return count_notification;
  }

  public void setCountNotification(String count_notification) {
    this.count_notification = count_notification;
  }

  public String getUserEmail() {
    return user_email;
  }

  public void setUserEmail(String user_email) {
    this.user_email = user_email;
  }

  public String getUserId() {
    return user_id;
  }

  public void setUserId(String user_id) {
    this.user_id = user_id;
  }

  public String getUserName() {
    return user_name;
  }

  public void setUserName(String user_name) {
    this.user_name = user_name;
  }
}
