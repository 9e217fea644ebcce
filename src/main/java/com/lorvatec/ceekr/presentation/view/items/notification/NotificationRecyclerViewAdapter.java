/*
 * RecyclerView adapter for the notifications screen. onBindViewHolder colours each row by its read
 * state and builds its text from the sender's name in bold, followed by the title. Each
 * NotificationViewHolder handles a tap, a long press and an options button. A tap on an unread
 * item sends a mark-read request, then opens a profile, a web popup or a post detail screen
 * depending on the notification's action and post fields. The options dialog either toggles read
 * state or deletes the item. The API calls report back through onResult, which restyles the row or
 * removes the item from the shared list. The hosting Activity must be a NotificationActivity,
 * because holders cast it to reach its current user and its loading progress view.
 */
package com.lorvatec.ceekr.presentation.view.items.notification;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.callback.BooleanResultCallback;
import com.lorvatec.ceekr.domain.interactor.DeleteNotificationAPI;
import com.lorvatec.ceekr.domain.interactor.MarkReadNotificationAPI;
import com.lorvatec.ceekr.domain.pojo.ItemNotification;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.presentation.view.activities.NotificationActivity;
import com.lorvatec.ceekr.presentation.view.activities.PopupWebViewActivity;
import com.lorvatec.ceekr.presentation.view.activities.PostDetailActivity;
import com.lorvatec.ceekr.presentation.view.activities.UserProfileActivity;
import com.lorvatec.ceekr.util.ImageLoader2;
import com.lorvatec.ceekr.util.Logger;
import com.lorvatec.ceekr.util.NetworkUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that provides views for the Notification Recyclerview of the Notification screen.
 */

public class NotificationRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = NotificationRecyclerViewAdapter.class.getCanonicalName();

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 0;
    /**
     * Holds the same list object passed to the constructor, so removals in onResult change the
     * caller's list in place.
     */
    public ArrayList<ItemNotification> notificationsList;
    private Activity mContext;
    /**
     * Written when a dialog option is picked, and overwritten in the delete path before it is
     * used.
     */
    private int longClickedPos;

    /**
     * The context is kept as an Activity because holders call startActivityForResult on it and
     * cast it to NotificationActivity.
     */
    public NotificationRecyclerViewAdapter(Activity context, ArrayList<ItemNotification> itemList, RecyclerView mRecyclerView) {
        mContext = context;
        notificationsList = itemList;
    }

    /**
     * Every position reports TYPE_ITEM, so onCreateViewHolder ignores viewType and always builds a
     * NotificationViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_item, parent, false);
        RecyclerView.ViewHolder holder = new NotificationViewHolder(view);
        return holder;

    }


    @Override
    public int getItemCount() {
        return notificationsList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final NotificationViewHolder viewHolder = (NotificationViewHolder) holder;
        final ItemNotification item = notificationsList.get(position);

        // Both branches set the background and the dot visibility. Holders are recycled, so a row
        // left half-set would keep a previous item's look.
        if (item.getUnread()) {
            viewHolder.itemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            viewHolder.unreadIndicator.setVisibility(View.VISIBLE);
        } else {
            viewHolder.itemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.notif_read_background));
            viewHolder.unreadIndicator.setVisibility(View.GONE);
        }

        // Clears the text left by a previously bound item; otherwise the appends below would add
        // to it.
        viewHolder.contentText.setText(null);
        viewHolder.timeText.setText(item.getCreatedTime());

        String boldString = item.getFrom().getName();

        // The bold style and colour span the whole name, from 0 to its length.
        SpannableString boldSpannableString = new SpannableString(boldString);
        boldSpannableString.setSpan(
                new StyleSpan(Typeface.BOLD), 0, boldSpannableString.length(), 0);
        boldSpannableString.setSpan(
                new ForegroundColorSpan(mContext.getResources().getColor(R.color.oil)), 0, boldSpannableString.length(), 0);
        viewHolder.contentText.append(boldSpannableString);
        viewHolder.contentText.append(" ");

        // The title follows the name and a space in a separate colour, so the row reads as "Name
        // title".
        String regularString = item.getTitle();
        SpannableString regularSpannableString = new SpannableString(regularString);
        regularSpannableString.setSpan(
                new ForegroundColorSpan(mContext.getResources().getColor(R.color.brownish_grey)), 0, regularSpannableString.length(), 0);
        viewHolder.contentText.append(regularSpannableString);

        // Loads the sender's avatar into the circle view, with default_avatar_inverted as the
        // fallback drawable.
        String url = item.getFrom().getAvatar().getAvatar200();
        ImageLoader2.loadImage(mContext, url, viewHolder.avatarImage, R.drawable.default_avatar_inverted);

    }

    /**
     * One holder per row, serving as the click listener, the long-click listener and the API
     * result callback. It keeps the item it last acted on, and onResult works on that item.
     */
    public class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, BooleanResultCallback, View.OnClickListener {
        private final CustomFontTextView contentText;
        private final CircleImageView avatarImage;
        private final CustomFontTextView timeText;
        private final RelativeLayout itemLayout;
        private final CircleImageView unreadIndicator;
        private final ImageView optionsButton;
        /**
         * Set from the list when the row is tapped or the dialog opens. onResult updates this
         * object, so it must be set before any request starts.
         */
        private ItemNotification notificationItem;

        public NotificationViewHolder(View view) {
            super(view);
            itemLayout = (RelativeLayout) view.findViewById(R.id.item);
            timeText = (CustomFontTextView) view.findViewById(R.id.item_time);
            contentText = (CustomFontTextView) view.findViewById(R.id.item_text);
            avatarImage = (CircleImageView) view.findViewById(R.id.imageItem);
            unreadIndicator = (CircleImageView) view.findViewById(R.id.circle_unread_notification);
            optionsButton = (ImageView) view.findViewById(R.id.iv_notif_options);
            registerListeners();
        }

        @Override
        public void onClick(final View view) {
            Intent intent;

            // NO_POSITION means the holder has no current adapter position, as during a removal.
            // Returning here avoids looking up index -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            notificationItem = notificationsList.get(getAdapterPosition());
            if (notificationItem.getUnread() && NetworkUtils.isNetworkAvailable(mContext)) {
                // Sets unread to true so the API receives true and onResult, seeing unread,
                // switches the row to read. The request runs only for an unread item when a
                // network is available.
                notificationItem.setUnread(true);
                new MarkReadNotificationAPI(mContext, notificationItem.getId(), notificationItem.getUnread(), this).execute();
            }
            // Friend-request actions open the sender's profile.
            if (notificationItem.getAction().equals("friend_accept") || notificationItem.getAction().equals("friend_add")) {
                String userId = notificationItem.getFrom().getId();
                intent = new Intent(mContext, UserProfileActivity.class);
                // If the sender is the signed-in user, the profile opens as "user", otherwise as
                // "ceekr".
                if (userId.equals(((NotificationActivity) mContext).getCurrentUser().getUser_id()))
                    intent.putExtra("bundle_user_type", "user");
                else
                    intent.putExtra("bundle_user_type", "ceekr");
                intent.putExtra("bundle_user_id", userId);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivityForResult(intent, 12);
                // Returns so the startActivity call at the end does not launch a second screen.
                return;
            } else if (notificationItem.getApiPostId() == null || notificationItem.getApiPostId().isEmpty()
                    || notificationItem.getApiPostType() == null || notificationItem.getApiPostType().isEmpty()) {
                // Without both a post id and a post type, the notification's link is shown in a
                // web popup instead.
                intent = new Intent(mContext.getBaseContext(), PopupWebViewActivity.class);
                intent.putExtra("url", notificationItem.getLink());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                // Open the corresponding postdetail page
                String postId = notificationItem.getApiPostId();
                String postType = notificationItem.getApiPostType();
                intent = new Intent(mContext, PostDetailActivity.class);
                intent.putExtra("bundle_activity_id", postId);
                intent.putExtra("bundle_activity_type", postType);
            }
            // One launch point for both the web-popup and post-detail branches.
            mContext.startActivity(intent);
        }

        @Override
        public boolean onLongClick(View view) {
            showOptionsDialog();
            // Returning true consumes the long press, so the row's onClick does not also fire.
            return true;
        }

        private void showOptionsDialog() {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            notificationItem = notificationsList.get(getAdapterPosition());
            List<String> dialogItems = new ArrayList<>();
            // The first entry is "mark as read" or "mark as unread" to match the current state,
            // and delete is always second. The selection handler relies on this order.
            if (notificationItem.getUnread())
                dialogItems.add(mContext.getResources().getString(R.string.action_mark_as_read));
            else
                dialogItems.add(mContext.getResources().getString(R.string.action_mark_as_unread));
            dialogItems.add(mContext.getResources().getString(R.string.action_delete_notif));
            CharSequence[] cs = dialogItems.toArray(new CharSequence[dialogItems.size()]);
            MaterialDialog.Builder m = new MaterialDialog.Builder(new ContextThemeWrapper(mContext, R.style.AppThemeMaterialDialog));
            m.items(cs);
            m.itemsCallback(new MaterialDialog.ListCallback() {
                @Override
                public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                    // This is a single adapter-wide field, so the delete in onResult looks up
                    // the item's current position again before removing it.
                    longClickedPos = getAdapterPosition(); //Save the current long clicked position
                    // Index 0 is the read-state toggle; any other index is delete.
                    if (i == 0) {
                        // Sends the current unread flag. If the item is unread (true), a
                        // successful call makes onResult set it to false and restyle the row as
                        // read.
                        MarkReadNotificationAPI api = new MarkReadNotificationAPI(mContext, notificationItem.getId(), notificationItem.getUnread(), NotificationViewHolder.this);
                        ((NotificationActivity) mContext).loadingProgress.setVisibility(View.VISIBLE);
                        api.execute();
                    } else {
                        DeleteNotificationAPI api = new DeleteNotificationAPI(mContext, notificationItem.getId(), NotificationViewHolder.this);
                        ((NotificationActivity) mContext).loadingProgress.setVisibility(View.VISIBLE);
                        api.execute();
                    }
                }
            });
            m.show();
        }

        /**
         * A tap on the row goes to onClick, while a long press and the options button both open
         * the same dialog.
         */
        private void registerListeners() {
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            optionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showOptionsDialog();
                }
            });

        }

        @Override
        public void onResult(Boolean status, String apiString) {
            // A failed call leaves the item and the row unchanged; in either case the progress
            // view is hidden afterwards.
            if (status) {
                // The caller is identified by the tag string that each API passes back.
                if (apiString.equals(MarkReadNotificationAPI.TAG)) {
                    Logger.logDebug(TAG, "Marked notification as read");
                    // Flips the read state. The tap path sends unread set to true first, so a
                    // successful tap always ends with the row shown as read.
                    if (notificationItem.getUnread()) {
                        notificationItem.setUnread(false);
                        itemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.notif_read_background));
                        unreadIndicator.setVisibility(View.GONE);
                    } else {
                        notificationItem.setUnread(true);
                        itemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                        unreadIndicator.setVisibility(View.VISIBLE);
                    }
                } else if (apiString.equals(DeleteNotificationAPI.TAG)) {
                    // indexOf finds the item by the reference kept in this holder.
                    longClickedPos = notificationsList.indexOf(notificationItem);
                    notificationsList.remove(longClickedPos);
                    notifyItemRemoved(longClickedPos);
                    // notifyItemRemoved animates the removal, and the range change rebinds the
                    // rows from the removed position onward so their positions refresh.
                    notifyItemRangeChanged(longClickedPos, notificationsList.size());
                }
            }
            ((NotificationActivity) mContext).loadingProgress.setVisibility(View.GONE);

        }
    }
}
