/*
 * Lists blocked users in a RecyclerView, each row with an Unblock button that opens a confirmation
 * dialog. onBindViewHolder fills the avatar, name, two-colour connection count, label and button.
 * A button click stores clickedPosition and blockedUser on the adapter, then builds and shows a
 * non-cancelable dialog from those fields. Confirming sends either a portal request or an unblock
 * request through apiManager, with a JSON body built from blockedUser. The holder keeps its dialog
 * and the dialog's progress bar so that removeItemAt can dismiss them, drop the entry and notify
 * the adapter. The Activity passed in is cast to BlockedUsersActivity and SessionAwareActivity to
 * get request headers.
 */
package com.lorvatec.ceekr.presentation.view.items.userProfile;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.data.net.ApiManager;
import com.lorvatec.ceekr.presentation.model.BlockedUser;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.presentation.view.activities.BlockedUsersActivity;
import com.lorvatec.ceekr.presentation.view.activities.SessionAwareActivity;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockedUsersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = BlockedUsersAdapter.class.getName();
    /**
     * The list shown and the one removeItemAt removes entries from; it is stored as passed in.
     */
    public final ArrayList<BlockedUser> blockedUsers;
    /**
     * Set together with clickedPosition on every Unblock click, and read by the dialog and the
     * request builders, so a later click overwrites both. The local in onBindViewHolder has the
     * same name and shadows this field there.
     */
    public BlockedUser blockedUser;
    public int clickedPosition;
    /**
     * Used only in the portal request body.
     */
    private final String portalId;
    private final ApiManager apiManager;
    /**
     * Must be an Activity that can be cast to both BlockedUsersActivity and SessionAwareActivity,
     * because each request path casts it to read headers.
     */
    private Activity mContext;

    public BlockedUsersAdapter(Activity context, ArrayList<BlockedUser> blockedUsers,
                               ApiManager apiManager, ProgressBar progressBar, String portalId) {

        this.mContext = context;
        this.blockedUsers = blockedUsers;
        this.apiManager = apiManager;
        this.portalId = portalId;
    }

    /**
     * NetworkPolicy.NO_CACHE makes Picasso skip the disk cache and fetch from the network. The
     * same resource serves as the placeholder while loading and as the image on error.
     */
    private void loadImageFromServer(String avatarUrl, CircleImageView imageView, int defaultresId) {
        RequestCreator requestCreator = Picasso.with(mContext).load(avatarUrl);
        requestCreator.placeholder(defaultresId);
        requestCreator.networkPolicy(NetworkPolicy.NO_CACHE);
        requestCreator.error(defaultresId);
        requestCreator.into(imageView);
    }

    @Override
    public int getItemCount() {
        return blockedUsers.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BlockedUserViewHolder userViewHolder = (BlockedUserViewHolder) holder;
        BlockedUser blockedUser = blockedUsers.get(position);
        String avatarUrl100;


        // getAvatar() must not be null. No request is made for a null or empty URL, which shows
        // the placeholder.
        avatarUrl100 = blockedUser.getAvatar().getAvatar100();
        if (avatarUrl100 != null && !avatarUrl100.equals("")) {
            loadImageFromServer(avatarUrl100, userViewHolder.avatarView, R.drawable.ic_portals_placeholder);
        } else {
            // For a missing URL, any pending Picasso request on this recycled view is cancelled
            // first, so an avatar requested for an earlier row cannot arrive later and overwrite
            // the placeholder.
            Picasso.with(mContext).cancelRequest(userViewHolder.avatarView);
            userViewHolder.avatarView.setImageResource(R.drawable.ic_portals_placeholder);
        }
        userViewHolder.nameView.setText(blockedUser.getName());
        int countConnection = blockedUser.getCountConnection();
        // The count is drawn in oil and the word in aluminum, singular only for exactly 1. For
        // example, 0 gives "0 connections" and 1 gives "1 connection".
        SpannableString countText = new SpannableString(countConnection + " ");
        ForegroundColorSpan fcsBlack = new ForegroundColorSpan(mContext.getResources().getColor(R.color.oil));
        countText.setSpan(fcsBlack, 0, countText.length(), 0);
        SpannableString connectionText;
        if (countConnection != 1)
            connectionText = new SpannableString("connections");
        else
            connectionText = new SpannableString("connection");
        fcsBlack = new ForegroundColorSpan(mContext.getResources().getColor(R.color.aluminum));
        connectionText.setSpan(fcsBlack, 0, connectionText.length(), 0);
        // Clearing before appending matters because append on a recycled view would otherwise add
        // to the previous row's text.
        userViewHolder.connectionsView.setText(null);
        userViewHolder.connectionsView.append(countText);
        userViewHolder.connectionsView.append(connectionText);
        userViewHolder.connectionsView.setVisibility(View.VISIBLE);
        // Falls back to the user's type when there is no label.
        if (blockedUser.getLabel() != null)
            userViewHolder.labelView.setText(blockedUser.getLabel());
        else
            userViewHolder.labelView.setText(blockedUser.getType());
        // The button's colour, background and text are set on every bind, so no state carries over
        // from a recycled row.
        userViewHolder.followButton.setTextColor(mContext.getResources().getColor(R.color.interest_topic_dark_theme));
        userViewHolder.followButton.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_corners_light_selector));
        userViewHolder.followButton.setText(mContext.getString(R.string.unblock));
        userViewHolder.followButton.setVisibility(View.VISIBLE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.portal_item, parent, false);
        return new BlockedUserViewHolder(view);
    }

    /**
     * Holds one row's views plus the state of the dialog opened from that row.
     */
    public class BlockedUserViewHolder extends RecyclerView.ViewHolder {
        private final CircleImageView avatarView;
        private final CustomFontTextView nameView;
        private final CustomFontTextView labelView;
        private final CustomFontTextView followButton;
        private final CustomFontTextView connectionsView;
        public BlockedUser boundUser;
        public ProgressBar progressBar;

        /**
         * unblockDialog and progressBar are set only when this holder shows its dialog, and are
         * read by the dialog buttons and by removeItemAt. They stay null until the first click on
         * this row.
         */
        public AlertDialog unblockDialog;

        public BlockedUserViewHolder(View itemView) {
            super(itemView);
            avatarView = (CircleImageView) itemView.findViewById(R.id.imageItem);
            nameView = (CustomFontTextView) itemView.findViewById(R.id.tv_onboard__item_title);
            labelView = (CustomFontTextView) itemView.findViewById(R.id.tv_onboard_item_subtitle);
            followButton = (CustomFontTextView) itemView.findViewById(R.id.tv_follow);
            connectionsView = (CustomFontTextView) itemView.findViewById(R.id.tv_connections);
            // Listeners are attached once per holder at creation and find their item through
            // getAdapterPosition at click time, not through a bound position.
            setupListeners();
        }

        private void setupListeners() {
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores clicks while the row has no adapter position, for example during
                    // removal.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    clickedPosition = getAdapterPosition();
                    blockedUser = blockedUsers.get(clickedPosition);
                    // The dialog reads the user from the adapter's blockedUser field set just
                    // above, not from this argument.
                    showUnblockDialog(boundUser);
                }

                private void showUnblockDialog(BlockedUser blockedUser) {
                    // A new dialog is built on every click and replaces the one stored in the
                    // holder.
                    unblockDialog = new AlertDialog.Builder(mContext).create();
                    View editCeekrNameView = LayoutInflater.from(mContext).inflate(R.layout.alert_ceekr_connection, null);
                    unblockDialog.setView(editCeekrNameView);
                    CircleImageView ceekrImageView = (CircleImageView) editCeekrNameView.findViewById(R.id.iv_ceekr_alert);
                    TextView confirmationMsg = (CustomFontTextView) editCeekrNameView.findViewById(R.id.tv_ceekr);
                    progressBar = (ProgressBar) editCeekrNameView.findViewById(R.id.progress_alert);
                    // The layout's name input is hidden further down because this dialog only asks
                    // for confirmation.
                    LinearLayout fullNameWrapper = (TextInputLayout) editCeekrNameView.findViewById(R.id.layout_full_name);
                    CustomFontTextView negativeBtn = (CustomFontTextView) editCeekrNameView.findViewById(R.id.tv_cancel);
                    CustomFontTextView positiveBtn = (CustomFontTextView) editCeekrNameView.findViewById(R.id.tv_send);
                    String dialogAvatarUrl = BlockedUsersAdapter.this.blockedUser.getAvatar().getAvatar100();
                    // With no avatar URL, no request is made and the image view keeps whatever the
                    // layout gives it.
                    if (dialogAvatarUrl != null && !dialogAvatarUrl.equals("")) {
                        loadImageFromServer(dialogAvatarUrl, ceekrImageView, R.drawable.ic_portals_placeholder);
                    }
                    // Cancel only dismisses; confirm starts the request and leaves the dialog
                    // open.
                    bindDialogButtons(negativeBtn, positiveBtn);
                    negativeBtn.setText(mContext.getString(R.string.logout_action_negation));
                    positiveBtn.setText(mContext.getString(R.string.logout_action_affirmative));
                    fullNameWrapper.setVisibility(View.GONE);
                    // The question and the name get separate colour spans, so their order below
                    // decides how the sentence reads.
                    SpannableString why = new SpannableString(mContext.getString(R.string.do_you_want_to_unblock));
                    ForegroundColorSpan fcsWhy = new ForegroundColorSpan(mContext.getResources().getColor(R.color.aluminum));
                    why.setSpan(fcsWhy, 0, why.length(), 0);
                    SpannableString who = new SpannableString(BlockedUsersAdapter.this.blockedUser.getName());
                    ForegroundColorSpan fcsWho = new ForegroundColorSpan(mContext.getResources().getColor(R.color.oil));
                    who.setSpan(fcsWho, 0, who.length(), 0);
                    confirmationMsg.setText(null);
                    // Matches any locale whose language is "hi", with or without a region. In Hindi
                    // the name sits between a fixed prefix and the resource
                    // text; otherwise the question comes first, then the name.
                    if (Locale.getDefault().getLanguage().equals("hi")) {
                        SpannableString hindi = new SpannableString("क्या आप ");
                        hindi.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.aluminum)), 0, hindi.length(), 0);
                        confirmationMsg.append(hindi);
                        confirmationMsg.append(who);
                        confirmationMsg.append(why);
                    } else {
                        confirmationMsg.append(why);
                        confirmationMsg.append(who);
                    }
                    // Back presses and outside taps do not close it; it closes through Cancel or
                    // through removeItemAt.
                    unblockDialog.setCancelable(false);
                    // A transparent window background leaves only the inflated layout's own
                    // background visible.
                    unblockDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    unblockDialog.show();
                }

                private void bindDialogButtons(CustomFontTextView negativeButton, CustomFontTextView positiveButton) {
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            unblockDialog.dismiss();
                        }
                    });
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The progress bar is shown here and is hidden only in removeItemAt.
                            // The user's isAmIBlockedOnPortal flag decides which request is sent.
                            progressBar.setVisibility(View.VISIBLE);
                            if(blockedUser.isAmIBlockedOnPortal()) {
                                sendPortalBlockRequest();
                            } else {
                                sendUnblockRequest();
                            }

                        }

                        // Posts a body holding user_id to unblockUserUrl, with headers from the
                        // Activity cast to BlockedUsersActivity. The dialog's progress bar is
                        // handed to apiManager.
                        private void sendUnblockRequest() {
                            apiManager.sendJsonRequest(1, ApiEndpoints.unblockUserUrl,
                                    29, ((BlockedUsersActivity) mContext).getCustomHeaders(), buildUserIdJson(), progressBar);
                        }

                        // On a JSONException the stack trace is printed and whatever object was
                        // built so far is returned.
                        private JSONObject buildUserIdJson() {
                            JSONObject jsonRequest = null;
                            try {
                                jsonRequest = new JSONObject();
                                jsonRequest.accumulate("user_id", blockedUser.getId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return jsonRequest;
                        }


                        // Same call shape as the unblock request, but with portalBlockUserUrl, a
                        // body that also carries business_id, and headers read through
                        // SessionAwareActivity.
                        private void sendPortalBlockRequest() {
                            apiManager.sendJsonRequest(1, ApiEndpoints.portalBlockUserUrl,
                                    63, ((SessionAwareActivity) mContext).getCustomHeaders(), buildPortalBlockJson(blockedUser), progressBar);
                        }

                        private JSONObject buildPortalBlockJson(BlockedUser blockedUser) {
                            JSONObject jsonRequest = null;
                            try {
                                jsonRequest = new JSONObject();
                                jsonRequest.accumulate("business_id", portalId);
                                jsonRequest.accumulate("user_id", blockedUser.getId());
                                // Sends the opposite of the current flag, for example true becomes
                                // false, so the request asks for the state to be reversed.
                                jsonRequest.accumulate("am_i_blocked_on_portal", !blockedUser.isAmIBlockedOnPortal());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return jsonRequest;
                        }
                    });
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks on the row itself do nothing.
                }
            });
        }

        /**
         * Dismisses the dialog and hides the progress bar of this holder, so it must run on the
         * holder whose dialog was shown. The entry is removed from the list before notifying,
         * because RecyclerView reads the new size. The range change then rebinds rows from the
         * removed position on, so shifted rows show their new positions.
         */
        public void removeItemAt(int adapterPosition) {
            unblockDialog.dismiss();
            progressBar.setVisibility(View.GONE);
            blockedUsers.remove(adapterPosition);
            notifyItemRemoved(adapterPosition);
            notifyItemRangeChanged(adapterPosition, blockedUsers.size());
        }
    }
}
