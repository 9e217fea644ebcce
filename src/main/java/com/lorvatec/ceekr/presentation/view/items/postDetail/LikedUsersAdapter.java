/*
 * Fills a dialog's list with the users who liked a post. Each row shows an avatar, a name, a fixed
 * subtitle and a coloured connection count. Tapping a row records its position and asks the
 * hosting PostDetailActivity to open that user's profile, then dismisses the dialog given to the
 * constructor. Rows reuse the portal item layout, with its follow button hidden. The context must
 * be a PostDetailActivity, or the click cast fails with ClassCastException.
 */
package com.lorvatec.ceekr.presentation.view.items.postDetail;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.model.UserConnection;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.presentation.view.activities.PostDetailActivity;
import com.lorvatec.ceekr.util.ImageLoader2;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class LikedUsersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private static final String TAG = LikedUsersAdapter.class.getCanonicalName();
    public final ArrayList<UserConnection> likedUsers;
    /**
     * The dialog that hosts this list; a row click closes it.
     */
    private final android.support.v7.app.AlertDialog alert;
    private Activity mContext;

    /**
     * Set by each row click to that row's adapter position, for code holding the adapter to read
     * afterwards.
     */
    public int clickedPosition;

    public LikedUsersAdapter(Activity context, ArrayList<UserConnection> likedUsers, android.support.v7.app.AlertDialog alert) {
        this.mContext = context;
        this.likedUsers = likedUsers;
        this.alert = alert;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Inflated against the RecyclerView with attach false, so layout params come from the list
        // without adding the view twice.
        return new LikedUserViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.portal_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return likedUsers.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final LikedUserViewHolder likedUserViewHolder = (LikedUserViewHolder) holder;
        UserConnection item = likedUsers.get(position);
        final String avatarUrl = item.getAvatar().getAvatar200();
        // With a null or empty URL no load starts, so the avatar view is given the placeholder.
        ImageLoader2.load(mContext, avatarUrl, likedUserViewHolder.avatarView, R.drawable.ic_portals_placeholder);
        likedUserViewHolder.nameView.setText(item.getName());
        // Every row gets the same literal subtitle, whatever the user.
        likedUserViewHolder.subtitleView.setText("Orbitly");


        // The count is cast to int before it is shown, so any fractional or larger-than-int value
        // is cut down.
        int numConnections = (int) item.getCountConnection();
        // The trailing space separates the number from the word. For example, 1 gives "1
        // connection", and 0 or 5 give "0 connections" and "5 connections".
        SpannableString spnConn = new SpannableString(String.valueOf(numConnections) + " ");
        spnConn.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.oil)), 0, spnConn.length(), 0);
        SpannableString spnText;
        if (numConnections != 1)
            spnText = new SpannableString("connections");
        else
            spnText = new SpannableString("connection");

        spnText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.aluminum)), 0, spnText.length(), 0);
        // Clearing first stops a recycled row from piling the new count onto the old text, since
        // append adds to what is there.
        likedUserViewHolder.connectionsView.setText(null);
        likedUserViewHolder.connectionsView.append(spnConn);
        likedUserViewHolder.connectionsView.append(spnText);
        // Always made visible, so a recycled row never shows a hidden count.
        likedUserViewHolder.connectionsView.setVisibility(View.VISIBLE);
    }


    public class LikedUserViewHolder extends RecyclerView.ViewHolder {


        private final CircleImageView avatarView;
        private final CustomFontTextView nameView;
        private final CustomFontTextView subtitleView;
        private final CustomFontTextView connectionsView;
        /**
         * Holds the last user clicked in this row; it is read only to get the id passed to the
         * activity.
         */
        private UserConnection selectedUser;

        private LikedUserViewHolder(final View view) {
            super(view);
            avatarView = (CircleImageView) view.findViewById(R.id.imageItem);
            nameView = (CustomFontTextView) view.findViewById(R.id.tv_onboard__item_title);
            subtitleView = (CustomFontTextView) view.findViewById(R.id.tv_onboard_item_subtitle);
            // Hidden once per holder because this list offers no follow action.
            view.findViewById(R.id.tv_follow).setVisibility(View.GONE);
            connectionsView = (CustomFontTextView) view.findViewById(R.id.tv_connections);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickedPosition = getAdapterPosition();
                    selectedUser = likedUsers.get(getAdapterPosition());
                    ((PostDetailActivity) mContext).openUserProfile(selectedUser.getId());
                    // Dismissed after the profile request, so the dialog closes as the profile
                    // opens.
                    alert.dismiss();

                }
            });

        }
    }


}
