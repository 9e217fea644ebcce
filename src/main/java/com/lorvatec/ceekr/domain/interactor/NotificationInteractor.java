package com.lorvatec.ceekr.domain.interactor;

import com.lorvatec.ceekr.callback.BooleanResultCallback;
import com.lorvatec.ceekr.callback.NotificationsCallback;
import com.lorvatec.ceekr.domain.pojo.ErrorHandler;
import com.lorvatec.ceekr.domain.pojo.ItemNotification;

import java.util.ArrayList;

public class NotificationInteractor extends ErrorHandler {


    public static final String TAG = "com.lorvatec.ceekr.domain.interactor.c";
    BooleanResultCallback listener;
    ArrayList<ItemNotification> notifications;
    NotificationsCallback observer;

    int unreadCount;

    /**
     * Only subclasses or same-package code can construct this class. It always passes null to
     * ErrorHandler.
     */
    protected NotificationInteractor() {
        super(null);
    }

}
