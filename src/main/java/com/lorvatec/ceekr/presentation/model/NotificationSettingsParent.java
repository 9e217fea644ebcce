/*
 * Groups notification toggles under one title. The list comes from the JSON key result, while
 * settingsTitle has no annotation and is matched by its own field name. Each NotificationSetting
 * holds a title, a description, an on/off value and a type string for one toggle.
 */
package com.lorvatec.ceekr.presentation.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NotificationSettingsParent {

  private String settingsTitle;
  @SerializedName("result")
  @Expose
  private ArrayList<NotificationSetting> notificationSettings = null;

  public String getSettingsTitle() {
    return settingsTitle;
  }

  public void setSettingsTitle(String settingsTitle) {
    this.settingsTitle = settingsTitle;
  }

  public ArrayList<NotificationSetting> getNotificationSettings() {
    return notificationSettings;
  }

  public void setNotificationSettings(ArrayList<NotificationSetting> notificationSettings) {
    this.notificationSettings = notificationSettings;
  }

  public class NotificationSetting {
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("desc")
    @Expose
    private String desc;
    /**
     * Primitive, so a missing value parses as false.
     */
    @SerializedName("value")
    @Expose
    private boolean     value;
    @SerializedName("notification_type")
    @Expose
    private String notificationType;

    public String getTitle() {
      return title;
    }

    public void setTitle(String title) {
      this.title = title;
    }

    public String getDesc() {
      return desc;
    }

    public void setDesc(String desc) {
      this.desc = desc;
    }

    /**
     * Autoboxes the primitive, so it never returns null.
     */
    public Boolean getValue() {
      return value;
    }

    /**
     * Unboxes its argument, so passing null throws NullPointerException.
     */
    public void setValue(Boolean value) {
      this.value = value;
    }

    public String getNotificationType() {
      return notificationType;
    }

    public void setNotificationType(String notificationType) {
      this.notificationType = notificationType;
    }

  }
}
