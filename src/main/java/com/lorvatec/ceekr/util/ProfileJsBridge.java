/*
 * Exposes methods to JavaScript in a WebView, so page scripts can request a token refresh and push
 * the user's avatar, cover image and display name into the navigation drawer header. WebView calls
 * these methods on a background thread, so each one moves its work to the UI thread with
 * runOnUiThread before touching views.
 */
package com.lorvatec.ceekr.util;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.view.activities.MainActivity;

public class ProfileJsBridge {
    Activity activity;

    public ProfileJsBridge(Activity activity){
        this.activity = activity;
    }

    @JavascriptInterface
    public void refeshToken(){

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((MainActivity)activity).getTokenManager().refreshToken();
            }
        });
    }

    @JavascriptInterface
    public void setAvatar(final String avatarUrl){
        Logger.logVerbose("aaaa", avatarUrl);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the avatar view is missing, the update is skipped, just like the name view
                // below.
                ImageView img = (ImageView) activity.findViewById(R.id.navigation_drawer_user_account_picture_profile);
                if (img != null) {
                    ImageLoader2.loadImage(activity, avatarUrl, img, R.drawable.default_avatar_inverted);
                }
            }
        });
    }

    @JavascriptInterface
    public void setCover(final String coverUrl){
         activity.runOnUiThread(new Runnable() {
             @Override
             public void run() {
                 // This view is looked up without a null check, so the activity must contain the
                 // cover view; the image is loaded through the shared image loader from
                 // CeekrGlobals.
                 NetworkImageView img = (NetworkImageView) activity.findViewById(R.id.navigation_drawer_user_account_picture_cover);
                 img.setImageUrl(coverUrl, CeekrGlobals.getInstance().getmImageLoader());
             }
         });
    }

    @JavascriptInterface
    public void setNameMenu(final String name){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The pop-up registers this bridge too, and has no drawer header.
                TextView tw = (TextView) activity.findViewById(R.id.navigation_drawer_account_information_display_name) ;
                if (tw != null) {
                    tw.setText(name);
                }
            }
        });
    }

}
