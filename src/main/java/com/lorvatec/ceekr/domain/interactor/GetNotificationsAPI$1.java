package com.lorvatec.ceekr.domain.interactor;

import com.android.volley.Response;
import com.lorvatec.ceekr.domain.pojo.ItemNotification;

import java.util.ArrayList;
import java.util.Arrays;

class GetNotificationsAPI$1 implements Response.Listener<ItemNotification[]>
{
    final NotificationInteractor this$0;

    GetNotificationsAPI$1(final NotificationInteractor outer) {
        super();
        this.this$0 = outer;
    }

    @Override
    public void onResponse(final ItemNotification[] response) {
        // advance to the next page for the following request
        this$0.page++;
        // An empty page replaces the list with a new empty one, so the view is shown no
        // notifications. Otherwise it would keep the previous page.
        if (response.length == 0) {
            this$0.notifications = new ArrayList<ItemNotification>();
        }
        else {
            this$0.notifications = new ArrayList<ItemNotification>(Arrays.asList(response));
        }
        this$0.notificationView.showNotifications(this$0.notifications);
        this$0.requestListener.onRequestFinished(true, NotificationInteractor.TAG);
    }
}
