/*
 * Subscribes the device to, or unsubscribes it from, the "CeekrProd" Firebase Cloud Messaging
 * topic. Both methods return at once, and when the task finishes a listener logs success or
 * failure through Logger.logError.
 */
package com.lorvatec.ceekr.util;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

public class FCMUtils {
    private static final String TAG="FCMUtils";

    public static void subscribeToProdTopic(){
        FirebaseMessaging.getInstance().subscribeToTopic("CeekrProd")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        String msg = "CeekrProd Subscribed";
                        // On failure the pieces are joined without a space, so the log reads
                        // "CeekrProdSubscription failed".
                        if (!task.isSuccessful()) {
                            msg = "CeekrProd" + "Subscription failed";
                        }
                        Logger.logError(TAG, msg);
                    }
                });
    }

    public static void unsubscribeFromProdTopic(){
        // Mirrors subscribeToProdTopic: the result is only logged and is never returned to the
        // caller.
        FirebaseMessaging.getInstance().unsubscribeFromTopic("CeekrProd")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        String msg = "CeekrProd" + " Unsubscribed";
                        // The failure text likewise has no space, giving "CeekrProdUnsubscription
                        // failed".
                        if (!task.isSuccessful()) {
                            msg = "CeekrProd" + "Unsubscription failed";
                        }
                        Logger.logError(TAG, msg);
                    }
                });
    }
}
