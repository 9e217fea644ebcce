/*
 * Detects the soft keyboard opening and closing by watching layout passes of an activity's content
 * view. On each pass it compares the visible window frame with the root view's height. A static
 * map keeps one detector per listener: register replaces any earlier detector, and unregister
 * detaches it. Static helpers also show or hide the keyboard through InputMethodManager.
 */
package com.lorvatec.ceekr.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import java.util.HashMap;

public class KeyboardVisibilityDetector implements ViewTreeObserver.OnGlobalLayoutListener
{
    /**
     * Keyed by listener, so each listener has at most one detector and unregister can find it.
     */
    private static HashMap<KeyboardListener, KeyboardVisibilityDetector> listenersByCallback = new HashMap<>();
    private KeyboardListener listener;
    private View contentView;
    private float density = 0;
    /**
     * Null until the first layout pass, so the first measurement always calls back; after that,
     * only changes call back.
     */
    private Boolean keyboardOpen = null;

    private KeyboardVisibilityDetector(Activity activity, KeyboardListener listener)
    {
        this.listener = listener;
        // The activity's content view must already be set, because this takes the first child of
        // android.R.id.content.
        contentView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        this.density = activity.getResources().getDisplayMetrics().density;
    }

    public static void register(Activity activity, KeyboardListener listener)
    {
        // Registering the same listener twice therefore never leaves two layout listeners firing.
        unregister(listener);
        listenersByCallback.put(listener, new KeyboardVisibilityDetector(activity, listener));
    }

    @Override
    public void onGlobalLayout()
    {
        // Measure height of visible window
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);

        // The pixels hidden below the visible frame are converted to dp, and more than 200 dp
        // counts as open. For example, with density 3.0, a 2340 px root and a 1500 px frame: 840 /
        // 3 = 280 dp, so the keyboard is open.
        int heightDiff = contentView.getRootView().getHeight() - (r.bottom - r.top);
        float consideredKeyboardHeight = heightDiff / this.density;
        boolean isOpen = consideredKeyboardHeight > 200;

        // Send keyboard open/close callbacks
        if (listener != null && (keyboardOpen == null || isOpen != keyboardOpen))
        {
            keyboardOpen = isOpen;
            listener.onKeyboardVisibilityChanged(isOpen);
        }
    }

    public static void unregister(KeyboardListener listener)
    {
        if (listenersByCallback.containsKey(listener))
        {
            listenersByCallback.get(listener).detach();
            listenersByCallback.remove(listener);
        }
    }

    private void detach()
    {
        // Clearing the listener means a layout pass that still arrives triggers no callback.
        listener = null;
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }


    public interface KeyboardListener
    {
        void onKeyboardVisibilityChanged(boolean visible);
    }

    public static void showKeyboard(Context context){

        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null){
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    public static void hideKeyboard(Activity activity){
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();

        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }

        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

    }
}
