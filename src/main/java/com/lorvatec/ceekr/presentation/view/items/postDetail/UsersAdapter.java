/*
 * Shows mention candidates with their name and avatar, and colors the first part of each name that
 * matches the current search query. Items come from the RecyclerArrayAdapter base through getItem.
 * setCurrentQuery must receive a non-empty query before the first bind, because the highlighter
 * reads currentQuery and it starts out null.
 */
package com.lorvatec.ceekr.presentation.view.items.postDetail;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.model.MentionUser;
import com.lorvatec.ceekr.util.ImageLoader2;

import java.util.Locale;

public class UsersAdapter extends RecyclerArrayAdapter<MentionUser, UsersAdapter.UserViewHolder> {

    /**
     * Stored lowercased with Locale.US. An empty query leaves the previous one in place.
     */
    private String currentQuery;
    private final Context context;
    /**
     * A single span instance in purple, applied to every highlighted name.
     */
    private final ForegroundColorSpan colorSpan;

    public UsersAdapter(Context context) {
        this.context = context;
        int color = ContextCompat.getColor(context, R.color.purple);
        colorSpan = new ForegroundColorSpan(color);
    }

    /**
     * Matches without regard to case by lowercasing the name with the same locale as the query,
     * and colors only the first match. Example: query "An" is stored as "an", which is found in
     * "Joanna" at index 2, so characters 2 and 3 are colored. The cast to Spannable holds because
     * the name is set with BufferType.SPANNABLE.
     */
    private void highlightSearchQueryInUserName(final CharSequence str) {
        if (!currentQuery.isEmpty()) {
            int start = str.toString().toLowerCase(Locale.US).indexOf(currentQuery);
            if (start != -1) {
                ((Spannable) str).setSpan(colorSpan, start, start + currentQuery.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    public void setCurrentQuery(String query) {
        if (!query.isEmpty()) {
            currentQuery = query.toLowerCase(Locale.US);
        }
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        MentionUser user = getItem(position);
        // Rows with a null user or an empty name are cleared.
        if (user != null && !user.getMentionName().isEmpty()) {
            holder.nameText.setText(user.getMentionName(), TextView.BufferType.SPANNABLE);

            highlightSearchQueryInUserName(holder.nameText.getText());

            // The avatar is shown only when its 200-size URL is non-empty, and hidden otherwise.
            if (!user.getAvatar().getAvatar200().isEmpty()) {
                holder.avatarImage.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(context, user.getAvatar().getAvatar200(), holder.avatarImage, R.drawable.default_avatar_inverted);
            } else {
                holder.avatarImage.setVisibility(View.GONE);
            }
        } else {
            // Clearing both views keeps a reused row from showing an earlier user's name or
            // picture.
            holder.nameText.setText("");
            holder.avatarImage.setVisibility(View.GONE);
        }
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_mention, parent, false);
        return new UserViewHolder(view);
    }


    /**
     * Looks up one row's name and picture views once, when the row is created.
     */
    static class UserViewHolder extends RecyclerView.ViewHolder {

        final TextView nameText;
        final ImageView avatarImage;

        UserViewHolder(View v) {
            super(v);
            nameText = (TextView) v.findViewById(R.id.user_full_name);
            avatarImage = (ImageView) v.findViewById(R.id.user_picture);
        }
    }
}
