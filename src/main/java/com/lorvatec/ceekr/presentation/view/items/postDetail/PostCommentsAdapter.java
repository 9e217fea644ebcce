/*
 * Binds post comments to rows, turns inline mention tokens in each comment into clickable names,
 * and routes row taps to profile opening, like toggling, liked-user lists and an edit/delete menu.
 * Every tap handler first records the row in clickedPosition and clickedComment.
 * setCurrentCommentCount and removeComment later act on that recorded row, so they must follow a
 * tap and come before any list change that shifts positions. The context is cast to
 * PostDetailActivity for headers, profile and liked-user screens and the fragment manager, so the
 * adapter works only inside that activity. Network calls go through the shared ApiManager and use
 * the ProgressBar passed in.
 */
package com.lorvatec.ceekr.presentation.view.items.postDetail;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.data.net.ApiManager;
import com.lorvatec.ceekr.presentation.model.ActivityDetail;
import com.lorvatec.ceekr.presentation.model.MentionUser;
import com.lorvatec.ceekr.presentation.view.CustomFontEditText;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.presentation.view.fragments.EditCommentBottomSheet;
import com.lorvatec.ceekr.presentation.view.activities.PostDetailActivity;
import com.lorvatec.ceekr.util.DateFormatter;
import com.lorvatec.ceekr.util.ImageLoader2;
import com.lorvatec.ceekr.util.Logger;
import com.lorvatec.ceekr.util.NetworkUtils;
import com.lorvatec.ceekr.util.ToastUtils;
import com.lorvatec.ceekr.util.mentions.Mentionable;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PostCommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = PostCommentsAdapter.class.getCanonicalName();

    private       Activity                  mContext;
    private final ProgressBar               progressBar;
    public        ProgressBar               progressAlert;
    /**
     * This is the list object the caller passed in. Binds read from it and removeComment deletes
     * from it, so the caller sees those removals.
     */
    public  final ArrayList<ActivityDetail.Comment> comments;
    /**
     * Stays null until setMentionsFriends is called, and is then put as is into the edit sheet's
     * arguments.
     */
    private       ArrayList<MentionUser>            userFriends;
    /**
     * Scratch list for each bind: it is reset to null at the start of onBindViewHolder and filled
     * only when the comment text still holds mention tokens.
     */
    private       ArrayList<Mentionable>            mentions;
    private final ApiManager apiManager;
    /**
     * Adapter position of the last row the user tapped or long-pressed. The view holder sets it
     * before any dialog or request, and setCurrentCommentCount and removeComment read it.
     */
    public        int        clickedPosition;
    public        AlertDialog alertDialog;
    /**
     * Comment at clickedPosition at tap time. It is null until the first tap, so the methods that
     * use it must not run before one.
     */
    private       ActivityDetail.Comment clickedComment;

    public PostCommentsAdapter(Activity context, final ArrayList<ActivityDetail.Comment> comments, ApiManager apiManager, ProgressBar progressBar) {
        this.mContext = context;
        this.comments = comments;
        this.apiManager = apiManager;
        this.progressBar = progressBar;
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @SuppressWarnings("TryWithIdenticalCatches")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates CommentViewHolder.
        final CommentViewHolder commentHolder = (CommentViewHolder) holder;
        final ActivityDetail.Comment comment = comments.get(position);
        mentions = null;

        commentHolder.usernameText.setText(comment.getUser().getName());
        String msg = comment.getComment();
        // Replace each @[id:name] token with the name and record it as a mention
        int searchFrom = 0;
        int startIndex;
        // Scans left to right, and a null message skips the loop. Example: in "Hi @[12:Ann] there"
        // it finds startIndex 3 and endIndex 11, splits "12:Ann" into id 12 and name Ann, rewrites
        // the text to "Hi Ann there" and records offset 3 and length 3.
        while (msg != null && (startIndex = msg.indexOf("@[", searchFrom)) != -1) {
            int endIndex = msg.indexOf("]", startIndex);
            // An @[ with no later ] ends the scan and leaves that text and everything after it as
            // is.
            if (endIndex == -1)
                break;
            String[] strReplace = msg.substring(startIndex + 2, endIndex).split(":");
            // A token without a colon is kept verbatim, and scanning resumes just past its @[.
            if (strReplace.length < 2) {
                searchFrom = startIndex + 2;
                continue;
            }

            if (mentions == null)
                mentions = new ArrayList<>();

            MentionUser ac = new MentionUser();

            // With more than one colon only the last two parts count, so "a:12:Ann" gives id 12
            // and name Ann.
            String id = strReplace[strReplace.length - 2];
            String name = strReplace[strReplace.length - 1];

            ac.setMentionId(id);
            ac.setMentionName(name);
            StringBuffer msgBuff = new StringBuffer(msg).replace(startIndex, endIndex + 1, name);
            ac.setMentionOffset(startIndex);
            ac.setMentionLength(name.length());
            mentions.add(ac);
            msg = String.valueOf(msgBuff);
            // Writes the rewritten text back into the model. A later bind of the same item then
            // finds no tokens and takes the branch that reuses the stored mentions.
            comment.setComment(msg);
            // Resumes after the inserted name (searchFrom becomes 6 in the example), so the name
            // is never rescanned. Offsets already recorded stay valid because every later
            // replacement lies after them.
            searchFrom = startIndex + name.length();
        }
        if (mentions != null && mentions.size() > 0) {
            comment.setMentions(mentions);
            commentHolder.commentText.setText(comment.getComment());
            highlightMentions(commentHolder.commentText, comment.getMentions());
        } else if (comment.getMentions() != null && comment.getMentions().size() > 0) {
            commentHolder.commentText.setText(comment.getComment());
            highlightMentions(commentHolder.commentText, comment.getMentions());
        } else {
            msg = comment.getComment();
            // Text with at most one non-blank character is trimmed, so "  " shows as empty and " a
            // " as "a". Longer texts keep their whitespace.
            if (msg != null && msg.trim().length() <= 1) {
                msg = msg.trim();
                commentHolder.commentText.setText(msg.trim());
            } else
                commentHolder.commentText.setText(msg);
        }

        commentHolder.commentTime.setText(DateFormatter.formatDate(comment.getCreatedAt()));
        commentHolder.likeCheckBox.setChecked(comment.getLiked());
        // The like count is held as a String and shown unchanged.
        commentHolder.likeCountText.setText(comment.getLikeCount());

        final String imgPath = comment.getUser().getAvatar().getAvatar200();
        ImageLoader2.loadImage(mContext, imgPath, commentHolder.avatarView, R.drawable.default_avatar_inverted);

        // The more button shows when either permission flag is present, whatever its value. The
        // options menu itself lists only the flags that are true.
        if (comment.getCanAccess() != null && (comment.getCanAccess().getEdit() != null || comment.getCanAccess().getDelete() != null))
            commentHolder.moreButton.setVisibility(View.VISIBLE);
        else
            commentHolder.moreButton.setVisibility(View.GONE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View commentView = inflater.inflate(R.layout.item_comment, parent, false);
        return new CommentViewHolder(commentView);
    }

    /**
     * Stores a new like count string on clickedComment and rebinds clickedPosition. It needs a
     * prior tap to have set clickedComment.
     */
    public void setCurrentCommentCount(final String comentCount) {
        clickedComment.setLikeCount(comentCount);
        notifyItemChanged(clickedPosition);
    }

    private int getDiffrenceBetweenTwoTimes(String fromDateStr) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        int diffMinutes = 0;
        try {
            Date date = format.parse(fromDateStr);
            Date currentDate = new Date();

            long diff = currentDate.getTime() - date.getTime();

            int diffDays = (int) (diff / (24 * 60 * 60 * 1000));
            int diffrenceDays = diffDays * 24 * 60 * 60 * 1000;
            int diffHours = (int) ((diff - diffrenceDays) / (60 * 60 * 1000));
            int diffHoursLongTime = diffHours * 60 * 60 * 1000;
            int diffMinutesTemp = (int) ((diff - diffrenceDays - diffHoursLongTime) / (60 * 1000));
            int diffMinutesTime = diffMinutesTemp * 60 * 1000;
            int diffSeconds = (int) ((diff - diffrenceDays - diffHoursLongTime - diffMinutesTime) / (1000));
            if (diffHours < 0)
                diffHours = -diffHours;

            Log.i("======= Hours", " :: " + diffHours);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return diffMinutes;
    }

    /**
     * Removes the row recorded by the last tap and animates its removal. clickedPosition must
     * still index that comment.
     */
    public void removeComment() {
        comments.remove(clickedPosition);
        notifyItemRemoved(clickedPosition);
    }

    /**
     * Builds a menu holding only the permitted actions, edit before delete, for a new Comment
     * built from the row's item, and shows it with the dialog theme.
     */
    private void openCommentOptionsMenu(final int position) throws CloneNotSupportedException {
        final  ActivityDetail.Comment comment = new ActivityDetail.Comment(comments.get(position));

        List<CharSequence> list = new ArrayList<>();

        if (comment.getCanAccess() != null) {
            ActivityDetail.CanAccess canAccess = comment.getCanAccess();
            if (canAccess.getEdit() != null && canAccess.getEdit())
                list.add(mContext.getResources().getString(R.string.edit_comment));
            if (canAccess.getDelete() != null && canAccess.getDelete())
                list.add(mContext.getString(R.string.delete_comment));
        }

        final CharSequence[] cs = list.toArray(new CharSequence[list.size()]);

        MaterialDialog.Builder materialDialog = new MaterialDialog.Builder(new ContextThemeWrapper(mContext, R.style.AppThemeMaterialDialog));
        materialDialog.items(cs);
        // Position 0 means edit only when edit is permitted, because edit is then the first entry;
        // every other choice deletes. With only delete allowed, delete sits at position 0 and
        // still maps to delete. The delete uses the id of clickedComment, which the tap that
        // opened the menu set to this row.
        materialDialog.itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                if (position == 0 && (comment.getCanAccess().getEdit() != null && comment.getCanAccess().getEdit()))
                    openEditCommentBottomSheet(comment);
                else
                    deleteComment(clickedComment.getId());
            }
        });
        materialDialog.show();
    }

    /**
     * Passes the comment and the friends list to EditCommentBottomSheet as arguments under the
     * keys bundle_comment and bundle_friends, and shows the sheet through the activity's support
     * fragment manager.
     */
    private void openEditCommentBottomSheet(ActivityDetail.Comment comment) {
        EditCommentBottomSheet editCommentBottomSheet = new EditCommentBottomSheet();
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundle_comment", comment);
        bundle.putParcelableArrayList("bundle_friends", userFriends);
        editCommentBottomSheet.setArguments(bundle);
        editCommentBottomSheet.show(((PostDetailActivity) mContext).getSupportFragmentManager(), editCommentBottomSheet.getTag());

    }

    @SuppressWarnings("deprecation")
    private void openEditPostAlert(ActivityDetail.Comment comment) {
        alertDialog = new AlertDialog.Builder(mContext).create();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        final View view = inflater.inflate(R.layout.alert_edit_comment, null);

        CircleImageView iv_user_comment_edit = (CircleImageView) view.findViewById(R.id.iv_user_comment);
        CustomFontTextView tv_username = (CustomFontTextView) view.findViewById(R.id.tv_username);
        final CustomFontEditText et_edit_comment = (CustomFontEditText) view.findViewById(R.id.et_edit_comment);
        CustomFontTextView tv_cancel_alert = (CustomFontTextView) view.findViewById(R.id.tv_cancel);
        final CustomFontTextView tv_post_alert = (CustomFontTextView) view.findViewById(R.id.tv_post);
        progressAlert = (ProgressBar) view.findViewById(R.id.progress_alert);

        final String avatarUrl = comment.getUser().getAvatar().getAvatar200();
        ImageLoader2.loadImage(mContext, avatarUrl, iv_user_comment_edit, R.drawable.default_avatar_inverted);

        tv_username.setText(comment.getUser().getName());

        if (comment.getMentions().size() > 0)
            et_edit_comment.setText(comment.getComment());
        else
            et_edit_comment.setText(comment.getComment());

        et_edit_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!et_edit_comment.getText().toString().trim().isEmpty())
                    tv_post_alert.setEnabled(true);
                else
                    tv_post_alert.setEnabled(false);
            }
        });

        tv_cancel_alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        tv_post_alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    progressAlert.setVisibility(View.VISIBLE);
                    apiManager.sendJsonRequest(2, ApiEndpoints.editCommentUrl, 40, ((PostDetailActivity) mContext).getHeaders(), getEditCommentParams(clickedComment.getId(), et_edit_comment.getText().toString()), progressBar);
                } else
                    ToastUtils.show(mContext, mContext.getResources().getString(R.string.connect_error), Toast.LENGTH_SHORT);
            }
        });

        alertDialog.setView(view);
        alertDialog.setCancelable(false);
        alertDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.white);
    }

    /**
     * Sets the list passed to the edit sheet. Call it before the options menu is used, or the
     * sheet receives null.
     */
    public void setMentionsFriends(ArrayList<MentionUser> userFriends) {
        this.userFriends = userFriends;
    }

    /**
     * Sends the comment id in the query string with no body. The progress bar is shown here and
     * handed to ApiManager with the request. Without a network it only shows the connection error
     * toast.
     */
    private void deleteComment(String commentId) {
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            progressBar.setVisibility(View.VISIBLE);
            String url = ApiEndpoints.removeCommentUrl + "?id=" + commentId;
            apiManager.sendJsonRequest(3, url, 42, ((PostDetailActivity) mContext).getHeaders(), null, progressBar);
        } else
            ToastUtils.show(mContext, mContext.getResources().getString(R.string.connect_error), Toast.LENGTH_SHORT);
    }

    /**
     * Wraps the view's current text in a Spannable and attaches one ClickableSpan per mention,
     * starting at its offset and running for its length (offset 3 and length 3 cover characters 3
     * to 5). It must run after the text is set, because the offsets refer to that text.
     */
    public void highlightMentions(CustomFontTextView commentText, final ArrayList<Mentionable> mentions) {

        if (commentText != null && (mentions != null && !mentions.isEmpty())) {
            Spannable spannable = new SpannableString(commentText.getText());
            for (final Mentionable mention : mentions) {
                // Null entries are skipped.
                if (mention == null) {
                    continue;
                }
                final int mentionStart = mention.getMentionOffset();
                final int mentionEnd = mentionStart + mention.getMentionLength();
                final ClickableSpan clickableSpan = new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {
                        Logger.logError("clickableSpan", "s1 clicked");
                        // A tap on the span opens the profile for the mention's id through the
                        // host activity.
                        String userId = mention.getMentionId();
                        ((PostDetailActivity) mContext).openUserProfile(userId);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Draws each mention in purple without an underline.
                        ds.setUnderlineText(false);
                        ds.setColor(mContext.getResources().getColor(R.color.purple));
                    }
                };
                // A mention that would end past the text is logged and left plain, so setSpan
                // never receives an out-of-range end.
                if (commentText.length() >= mentionEnd) {
                    spannable.setSpan(clickableSpan, mentionStart, mentionEnd,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The spanned text is re-applied after each mention. The LinkMovementMethod is
                    // what lets taps on the text reach the spans.
                    commentText.setText(spannable, TextView.BufferType.SPANNABLE);
                    commentText.setMovementMethod(LinkMovementMethod
                            .getInstance());
                } else
                    Log.w("Mentions Sample", "MentionUser lost. [" + mention + "]");
            }
        }
    }

    /**
     * Holds one row's views and acts as the click listener for its more button, like box, like
     * count, avatar and name.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final CircleImageView  avatarView;
        private final CustomFontTextView commentText;
        private final CustomFontTextView usernameText;
        private final CustomFontTextView commentTime;
        private final CustomFontTextView likeCountText;
        private final CheckBox         likeCheckBox;
        private final ImageView        moreButton;

        public CommentViewHolder(View v) {
            super(v);

            avatarView = (CircleImageView) v.findViewById(R.id.iv_user_comment);
            commentText = (CustomFontTextView) v.findViewById(R.id.tv_user_comment);
            usernameText = (CustomFontTextView) v.findViewById(R.id.tv_username);
            commentTime = (CustomFontTextView) v.findViewById(R.id.tv_comment_time);
            likeCountText = (CustomFontTextView) v.findViewById(R.id.tv_comment_like_count);
            likeCheckBox = (CheckBox) v.findViewById(R.id.cb_like_comment);
            moreButton = (ImageView) v.findViewById(R.id.iv_more_comment);

            setClickListeners();
        }

        @Override
        public void onClick(View v) {
            // A tap on a row that has no adapter position, such as one being removed, is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            switch(v.getId()) {
                case R.id.iv_user_comment:
                case R.id.tv_username:
                    clickedPosition = getAdapterPosition();
                    clickedComment = comments.get(clickedPosition);
                    ((PostDetailActivity) mContext).openUserProfile(clickedComment.getUserId());
                    break;
                case R.id.tv_comment_like_count:
                    if (NetworkUtils.isNetworkAvailable(mContext)) {
                        clickedPosition = getAdapterPosition();
                        clickedComment = comments.get(clickedPosition);

                        // The like count must parse as an integer. The liked-users list opens only
                        // when the count is above zero, and it receives that count, a fixed type
                        // string and the comment id.
                        if (Integer.parseInt(clickedComment.getLikeCount()) > 0)
                            ((PostDetailActivity) mContext).showLikedUsers(Integer.parseInt(clickedComment.getLikeCount()), "core_activity_comment", clickedComment.getId());
                    } else
                        ToastUtils.show(mContext, mContext.getResources().getString(R.string.connect_error), Toast.LENGTH_SHORT);
                    break;
                case R.id.cb_like_comment:
                    if (NetworkUtils.isNetworkAvailable(mContext)) {
                        clickedPosition = getAdapterPosition();
                        clickedComment = comments.get(clickedPosition);

                        // A CheckBox has already toggled when its click listener runs, so
                        // isChecked gives the new state: 1 to like, 0 to unlike. The model's liked
                        // flag is updated at once, while the like count is left unchanged here.
                        int thumb = likeCheckBox.isChecked()? 1 : 0;
                        clickedComment.setLiked(thumb == 1);
                        String itemId = clickedComment.getId();
                        apiManager.sendJsonRequest(1, ApiEndpoints.commentLikeUrl, 39, ((PostDetailActivity) mContext).getHeaders(), buildLikeParams(itemId, thumb), progressBar);
                    } else
                        ToastUtils.show(mContext, mContext.getResources().getString(R.string.connect_error), Toast.LENGTH_SHORT);
                    break;
                case R.id.iv_more_comment:
                    clickedPosition = getAdapterPosition();
                    clickedComment = comments.get(clickedPosition);
                    // Without permission data no menu opens.
                    if (clickedComment.getCanAccess() != null) {
                        try {
                            // Within this call getAdapterPosition returns the same value just
                            // stored in clickedPosition.
                            openCommentOptionsMenu(getAdapterPosition());
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }

        private void setClickListeners() {
            // Long-pressing anywhere on the row opens the same options menu as the more button.
            // Returning true consumes the press, so no click follows it.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return false;
                    }
                    clickedPosition = getAdapterPosition();
                    clickedComment = comments.get(clickedPosition);
                    if (clickedComment.getCanAccess() != null) {
                        try {
                            openCommentOptionsMenu(clickedPosition);
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }
            });
            moreButton.setOnClickListener(this);
            likeCheckBox.setOnClickListener(this);
            likeCountText.setOnClickListener(this);
            avatarView.setOnClickListener(this);
            usernameText.setOnClickListener(this);
        }

        /**
         * Builds the like body from item_id and thumb; on a fresh object accumulate behaves like
         * put. It returns null only if a JSONException is thrown.
         */
        private JSONObject buildLikeParams(String itemId, int thumb) {
            JSONObject params = null;
            try {
                params = new JSONObject();
                params.accumulate("item_id", itemId);
                params.accumulate("thumb", thumb);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return params;
        }
    }

    private JSONObject getDeleteCommentParams(String id) {
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.accumulate("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Builds a body holding the comment id and the new message text, and returns null only if a
     * JSONException is thrown.
     */
    private JSONObject getEditCommentParams(String id, String message) {
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.accumulate("id", id);
            params.accumulate("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
