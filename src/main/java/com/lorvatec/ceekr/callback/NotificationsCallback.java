/*
 * Callback that receives the list of loaded notification items.
 */
package com.lorvatec.ceekr.callback;

import com.lorvatec.ceekr.domain.pojo.ItemNotification;

import java.util.ArrayList;

public interface NotificationsCallback {
    void onNotificationsLoaded(ArrayList<ItemNotification> itemNotifications);
}
