package com.lorvatec.ceekr.presentation.model;

/**
 * A notification whose page the main screen opens when it next loads.
 */
public class NotificationModel {
    private String url;

    public NotificationModel(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
