/*
 * Lists onboarding portals with an avatar, name, category and follow label, and sends follow or
 * unfollow requests for them. onBindViewHolder draws each row from the shared model list. A click
 * on the follow label records the row in clickedPosition and portal, then either asks for
 * confirmation before unfollowing or follows at once. sendFollowRequest posts a JSON body through
 * the ApiManager while the progress bar shows; the row's look changes only when setFollowStatus is
 * later called on that holder, which relies on portal having been set by a click. The host must be
 * a ProceedOnBoardActivity, which is also cast to SessionAwareActivity for headers.
 */
package com.lorvatec.ceekr.presentation.view.items.onboard;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.data.net.ApiManager;
import com.lorvatec.ceekr.presentation.model.OnBoardModel;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.presentation.view.activities.ProceedOnBoardActivity;
import com.lorvatec.ceekr.presentation.view.activities.SessionAwareActivity;
import com.lorvatec.ceekr.util.ImageLoader2;
import com.lorvatec.ceekr.util.NetworkUtils;
import com.lorvatec.ceekr.util.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OnBoardRecyclerviewAdapter extends RecyclerView.Adapter<OnBoardRecyclerviewAdapter.OnBoardViewHolder> {

    /**
     * This is the same list object the caller passed in, not a copy; the adapter reads it by
     * position and writes follow flags back into its models.
     */
    public final ArrayList<OnBoardModel> onBoardArrayList;
    /**
     * Held as an Activity, but cast back to ProceedOnBoardActivity and SessionAwareActivity when a
     * request is sent.
     */
    private Activity mContext;
    /**
     * Made visible just before each request and passed to the ApiManager along with it.
     */
    private final ProgressBar progressBar;
    /**
     * Adapter position of the most recent follow click on any row; it is public and is overwritten
     * on every click.
     */
    public int clickedPosition;
    private final ApiManager apiManager;

    public OnBoardRecyclerviewAdapter(ProceedOnBoardActivity context,ArrayList<OnBoardModel> portals, ApiManager apiManager, ProgressBar progressBar) {
        this.mContext=context;
        this.onBoardArrayList=portals;
        this.progressBar=progressBar;
        this.apiManager=apiManager;
    }

    public class OnBoardViewHolder extends RecyclerView.ViewHolder {

        private final CustomFontTextView followView;
        private final CustomFontTextView categoryView;
        private final CustomFontTextView titleView;
        private final CircleImageView imageView;


        /**
         * Model of the row whose follow label was last clicked on this holder; it stays null until
         * the first such click, and setFollowStatus writes through it.
         */
        public OnBoardModel portal;

        /**
         * Kept in a field so that the button listeners, which run after create(), can dismiss the
         * same dialog.
         */
        public android.support.v7.app.AlertDialog dialog;

        public OnBoardViewHolder(View itemView) {

            super(itemView);
            this.imageView = (CircleImageView) itemView.findViewById(R.id.imageItem);
            this.titleView = itemView.findViewById(R.id.tv_onboard__item_title);
            this.categoryView = itemView.findViewById(R.id.tv_onboard_item_subtitle);
            this.followView = itemView.findViewById(R.id.tv_follow);

            setupListeners();
        }

        /**
         * Builds a non-cancelable confirmation dialog, so it closes only through one of its two
         * buttons: the affirmative one sends status "0" and the negative one only dismisses.
         */
        private void showUnfollowDialog() {

            final String message = mContext.getResources().getString(R.string.msg_unfollow_portal);


            dialog = null;
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    new android.support.v7.view.ContextThemeWrapper(mContext, R.style.AppThemeDialog));

            builder.setMessage(message);
            builder.setCancelable(false);

            builder.setNegativeButton(mContext.getString(R.string.logout_action_negation), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialog.dismiss();
                }
            });

            builder.setPositiveButton(mContext.getString(R.string.logout_action_affirmative), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialog.dismiss();
                    sendFollowRequest("0");
                }
            });

            dialog = builder.create();
            dialog.show();
        }


        private void setupListeners() {

            followView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind, so it
                    // follows rows that have moved since they were bound.
                    clickedPosition = getAdapterPosition();
                    portal = onBoardArrayList.get(clickedPosition);
                    // A followed portal needs confirmation before it is unfollowed, while a follow
                    // is sent at once with status "1".
                    if (portal.getIsFollowed()) {
                        showUnfollowDialog();
                    } else {
                        sendFollowRequest("1");
                    }
                }
            });
        }

        /**
         * Any value other than "1" counts as unfollowed. Requires portal to have been set by an
         * earlier follow click on this holder; until then it is null.
         */
        public void setFollowStatus(String followStatus) {
            boolean isFollowed = followStatus.equals("1");
            portal.setIsFollowed(isFollowed);
            updateItemUI(followView, isFollowed);
        }

        // followStatus is "1" to follow the portal and "0" to unfollow it
        private void sendFollowRequest(String followStatus) {

            // A JSONException from accumulate is only printed, so the request still goes out with
            // whatever fields were added.
            final JSONObject body = new JSONObject();

            try {
                body.accumulate("business_id", portal.getPortalId());
                body.accumulate("followstatus", followStatus);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // With no network nothing is sent and the row is left unchanged; only a short toast
            // appears.
            if (NetworkUtils.isNetworkAvailable(mContext))
            {
                progressBar.setVisibility(View.VISIBLE);

                ((ProceedOnBoardActivity)mContext).rootLayout.setClickable(true);

                // The row's UI is not touched here. The progress bar reference travels with the
                // request, and the headers come from the session-aware activity.
                apiManager.sendJsonRequest(1,
                        ApiEndpoints.followUnfollowUrl, 4,
                        ((SessionAwareActivity) mContext).getCustomHeaders(), body ,progressBar);
            }
            else
            {
                ToastUtils.show(mContext,mContext.getResources().getString(R.string.connect_error),Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Shared by binding and setFollowStatus so both paint the same two states: followed shows the
     * following text on the light selector, and not followed shows the follow text on the dark
     * selector.
     */
    private void updateItemUI(CustomFontTextView binding, boolean isFollowed) {

        if (isFollowed) {
            binding.setTextColor(mContext.getResources().getColor(R.color.interest_topic_dark_theme));
            binding.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_corners_light_selector));
            binding.setText(mContext.getResources().getString(R.string.following));


        } else {
            binding.setTextColor(mContext.getResources().getColor(R.color.interest_topic_light_theme));
            binding.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_corners_dark_selector));
            binding.setText(mContext.getResources().getString(R.string.follow));

        }
    }

    @Override
    public int getItemCount() {
        return onBoardArrayList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull OnBoardViewHolder holder, int position) {

        final OnBoardModel portal = onBoardArrayList.get(position);

        // Loads the portal image into the circular view, passing default_avatar_inverted as the
        // drawable resource argument.
        ImageLoader2.load(mContext,portal.getImage(),holder.imageView,R.drawable.default_avatar_inverted);

        holder.titleView.setText(portal.getPortalname());
        holder.categoryView.setText(portal.getCategoryName());
        // Every bind repaints the follow label from the model, so a recycled holder never keeps
        // another row's state.
        updateItemUI(holder.followView,portal.getIsFollowed());

    }

    @NonNull
    @Override
    public OnBoardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        View view = mInflater.inflate(R.layout.onboard_item, null);
        return new OnBoardViewHolder(view);
    }
}
