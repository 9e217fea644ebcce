/*
 * Holds paging state for notification requests. NotificationsRequest adds the current page and a
 * fixed filter of "all" to its parameters. NotificationsListener turns each reply into a list,
 * advances the page, and notifies the observer and then the listener. Both inner classes are
 * non-static, so they read and change the outer page and notifications fields.
 */
package com.lorvatec.ceekr.domain.interactor;

import com.android.volley.Response;
import com.lorvatec.ceekr.callback.BooleanResultCallback;
import com.lorvatec.ceekr.callback.NotificationsCallback;
import com.lorvatec.ceekr.data.net.GsonRequest;
import com.lorvatec.ceekr.domain.pojo.ErrorHandler;
import com.lorvatec.ceekr.domain.pojo.ItemNotification;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class NotificationInteractor extends ErrorHandler {


    public static final String TAG = "com.lorvatec.ceekr.domain.interactor.c";
    BooleanResultCallback listener;
    ArrayList<ItemNotification> notifications;
    NotificationsCallback observer;

    int unreadCount;
    int page;

    /**
     * The constructor is protected and passes null to ErrorHandler, so instances are made by
     * subclasses or from within this package.
     */
    protected NotificationInteractor() {
        super(null);
    }

    class NotificationsListener implements Response.Listener<ItemNotification[]>
    {
        @Override
        public void onResponse(final ItemNotification[] response) {
            // advance to the next page for the following request
            page++;
            // An empty array still yields a new empty list, so the observer gets a non-null list
            // in both branches.
            if (response.length == 0) {
                notifications = new ArrayList<ItemNotification>();
            }
            else {
                // Copying into an ArrayList gives a resizable list that is independent of the
                // response array.
                notifications = new ArrayList<ItemNotification>(Arrays.asList(response));
            }
            observer.onNotificationsLoaded(notifications);
            // The result is reported with TAG as its identifier, after the observer already has
            // the list.
            listener.onResult(true, NotificationInteractor.TAG);
        }
    }

    class NotificationsRequest extends GsonRequest<ItemNotification[]>
    {
        NotificationsRequest(final int n, final String s, final Class clazz, final Map map, final Response.Listener listener, final Response.ErrorListener errorListener, final Gson gson)
        {
            super(n, s, clazz, map, listener, errorListener, gson);
        }

        @Override
        protected Map<String, String> getParams()
        {
            final Map params = new HashMap();
            // page is read when the parameters are built, so it carries the value at that moment:
            // 0 for the first request, and 1 after one reply has been handled.
            params.put("page", String.valueOf(page));
            params.put("filter", "all");
            return params;
        }
    }

}
