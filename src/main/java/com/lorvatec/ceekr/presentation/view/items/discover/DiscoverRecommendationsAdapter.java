/*
 * Binds a list of discover recommendation items into cards and handles taps on them. Each card
 * shows either a cover image with a short title or a long title with a description. A single type,
 * fixed at construction, adds a play icon or an event date row to every card. A tap opens the
 * in-app post detail screen when the item has both a post id and a post type, and otherwise opens
 * its URL in a popup web view. A long press, when the hover flag is set, shows a dialog whose
 * avatar, name, interest and content area open a profile, an interest page or the content, then
 * dismiss the dialog.
 */
package com.lorvatec.ceekr.presentation.view.items.discover;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.model.DiscoverData;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.presentation.view.activities.DiscoverActivity;
import com.lorvatec.ceekr.presentation.view.activities.PopupWebViewActivity;
import com.lorvatec.ceekr.presentation.view.activities.PostDetailActivity;
import com.lorvatec.ceekr.presentation.view.activities.UserProfileActivity;
import com.lorvatec.ceekr.util.AppConfig;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.lorvatec.ceekr.util.ToastUtils;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;

public class DiscoverRecommendationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only these four values change the card's extra views; for any other type, the play icon and
     * date row keep whatever visibility the layout or a previous bind gave them.
     */
    private static final int TYPE_VIDEO = 10;
    private static final int TYPE_AUDIO = 11;
    private static final int TYPE_EVENT = 13;
    private static final int TYPE_COURSE = 14;
    /**
     * The type applies to the whole list, not to each item; getItemViewType is not overridden, so
     * every card comes from the same layout.
     */
    private final int type;
    /**
     * Gates the long-press dialog only; a long press is consumed whether or not this is set.
     */
    private final boolean hover;
    /**
     * Kept as passed in, so changes the caller makes to this list show up here only after the
     * adapter is notified.
     */
    private ArrayList<DiscoverData.List> discoverRecommendations;
    /**
     * The hosting activity supplies the current user, resources and image loading, and starts
     * every screen opened from the cards.
     */
    private DiscoverActivity mContext;

    public DiscoverRecommendationsAdapter(DiscoverActivity mContext, ArrayList<DiscoverData.List> discoverRecommendations, int type, boolean hover) {
        this.discoverRecommendations = discoverRecommendations;
        this.mContext = mContext;
        this.type = type;
        this.hover = hover;
    }

    /**
     * NO_CACHE makes Picasso skip its HTTP disk cache for this request, so a cover or avatar is
     * fetched over the network each time it is bound.
     */
    private void loadImageFromServer(String url, ImageView mImageviewLoadImage) {
        Picasso mPicasso = Picasso.with(mContext);
        mPicasso.load(url)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .into(mImageviewLoadImage);
    }

    /**
     * The profile screen gets "user" when the id matches the signed-in user and "ceekr" for anyone
     * else; userId must be non-null, because equals is called on it.
     */
    private void openNativeProfile(String userId) {
        Intent intent_user = new Intent(mContext, UserProfileActivity.class);
        if (userId.equals(mContext.getCurrentUser().getUser_id())) {
            intent_user.putExtra("bundle_user_type", "user");
        } else {
            intent_user.putExtra("bundle_user_type", "ceekr");
        }
        intent_user.putExtra("bundle_user_id", userId);
        // Started for a result with request code 12, so the activity can tell this return apart
        // from its other results.
        mContext.startActivityForResult(intent_user, 12);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so RecyclerView never asks to bind a row.
        if (discoverRecommendations != null)
            return discoverRecommendations.size();
        else
            return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates RecommendationViewHolder.
        RecommendationViewHolder holderView = (RecommendationViewHolder) holder;

        // List object
        DiscoverData.List list = discoverRecommendations.get(position);
        if (type == TYPE_VIDEO || type == TYPE_AUDIO) {
            holderView.playIcon.setVisibility(View.VISIBLE);
        } else if (type == TYPE_EVENT || type == TYPE_COURSE) {
            // Event and course cards hide the date row when there is no start date, because a
            // recycled holder may still show the date of an earlier item.
            if (list.getFrom() != null) {
                holderView.eventDateLayout.setVisibility(View.VISIBLE);
                holderView.eventMonth.setText(list.getFrom().getMonth());
                holderView.eventDay.setText(list.getFrom().getDate());
            } else {
                holderView.eventDateLayout.setVisibility(View.GONE);
            }
        }

        String img = list.getImg();
        // A non-empty image URL selects the image layout with the short title; null or "" selects
        // the text layout with title and description. Both branches set both layouts, so a
        // recycled holder never shows both or neither.
        if (img != null && !img.isEmpty()) {
            holderView.titleImageLayout.setVisibility(View.VISIBLE);
            holderView.descLayout.setVisibility(View.GONE);
            loadImageFromServer(img, holderView.coverImage);
            holderView.title.setText(list.getTitle());
        } else {
            holderView.titleImageLayout.setVisibility(View.GONE);
            holderView.descLayout.setVisibility(View.VISIBLE);
            holderView.longTitle.setText(list.getTitle());
            holderView.longDesc.setText(list.getDescription());
        }
    }

    @Override
    public RecommendationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the root gets its layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_discover_recommendations, parent, false);
        return new RecommendationViewHolder(view);
    }

    /**
     * Not static, so its listeners can read the adapter's list, hover flag and activity.
     */
    public class RecommendationViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout titleImageLayout;
        private final ImageView coverImage;
        private final ImageView playIcon;
        private final LinearLayout eventDateLayout;
        private final CustomFontTextView eventMonth;
        private final CustomFontTextView eventDay;
        private final CustomFontTextView title;
        private final LinearLayout descLayout;
        private final CustomFontTextView longTitle;
        private final CustomFontTextView longDesc;

        public RecommendationViewHolder(View itemView) {
            super(itemView);
            titleImageLayout = itemView.findViewById(R.id.layout_discover_rec_title_img);
            coverImage = itemView.findViewById(R.id.iv_discover_rec_cover);
            playIcon = itemView.findViewById(R.id.iv_play_vid);
            eventDateLayout = itemView.findViewById(R.id.layout_event_date);
            eventMonth = itemView.findViewById(R.id.tv_event_month);
            eventDay = itemView.findViewById(R.id.tv_event_day);
            title = itemView.findViewById(R.id.tv_discover_rec_title);
            descLayout = itemView.findViewById(R.id.layout_discover_rec_title_desc);
            longTitle = itemView.findViewById(R.id.tv_discover_rec_long_title);
            longDesc = itemView.findViewById(R.id.tv_discover_rec_long_desc);
            // Listeners are set once per holder and look the item up by getAdapterPosition at
            // click time, so they follow whatever item the holder is currently bound to.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DiscoverData.List discover = discoverRecommendations.get(getAdapterPosition());
                    // Both the post id and the post type must be non-null and non-empty; for
                    // example, id "42" with an empty type falls through to the URL.
                    if (discover.getApi_post_id() != null && !discover.getApi_post_id().isEmpty()
                            && discover.getApi_post_type() != null && !discover.getApi_post_type().isEmpty()) {
                        openPostDetail(discover.getApi_post_type(), discover.getApi_post_id());
                    } else {
                        openUrl(discover.getUrlLink());
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    DiscoverData.List discover = discoverRecommendations.get(getAdapterPosition());
                    if (hover) {
                        showHoverDialog(discover);
                    }
                    // Returning true consumes the long press, so no normal click follows it, even
                    // when hover is off.
                    return true;
                }
            });
        }

        private void openPostDetail(String postType, String postId) {
            Intent intent = new Intent(mContext, PostDetailActivity.class);
            intent.putExtra("bundle_activity_id", postId);
            intent.putExtra("bundle_activity_type", postType);
            mContext.startActivity(intent);
        }

        private void showHoverDialog(DiscoverData.List item) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            // The dialog is built empty and then given the inflated custom view, which holds all
            // the fields filled in below.
            final AlertDialog dialog = builder.create();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View dialogView = inflater.inflate(R.layout.alert_discover_hover, null);
            dialog.setView(dialogView);

            // Init views
            CircleImageView userImage = dialogView.findViewById(R.id.iv_hover);
            TextView postedInfo = dialogView.findViewById(R.id.tv_hover_username);
            TextView activityType = dialogView.findViewById(R.id.tv_hover_type);
            TextView interest = dialogView.findViewById(R.id.tv_hover_interest);
            TextView portal = dialogView.findViewById(R.id.tv_hover_portal);
            TextView portalUrl = dialogView.findViewById(R.id.tv_hover_portal_url);
            TextView portalDesc = dialogView.findViewById(R.id.tv_hover_portal_desc);
            LinearLayout contentLayout = dialogView.findViewById(R.id.layout_content_hover);

            // Assign values
            loadImageFromServer(item.getMetaData().getAvatar().getAvatar100(), userImage);
            // The poster's name is bold in one color and " posted" is in another. Both are
            // appended to the TextView, which keeps each span's styling; append adds to any text
            // the layout already has.
            SpannableString userName = new SpannableString(item.getMetaData().getPostedBy());
            userName.setSpan(new StyleSpan(Typeface.BOLD), 0, userName.length(), 0);
            userName.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.oil)), 0, userName.length(), 0);
            SpannableString posted = new SpannableString(" posted");
            posted.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.aluminum)), 0, posted.length(), 0);
            postedInfo.append(userName);
            postedInfo.append(posted);
            activityType.setText(item.getMetaData().getType());
            SpannableString interestName = new SpannableString(item.getMetaData().getInterestName());
            interest.setText(interestName);
            portal.setText(item.getTitle());
            // The source URL row and the description row below are each hidden when their text is
            // null or empty.
            String url = item.getMetaData().getSourceUrl();
            if (url != null && !url.isEmpty()) {
                portalUrl.setVisibility(View.VISIBLE);
                portalUrl.setText(url);
            } else {
                portalUrl.setVisibility(View.GONE);
            }
            String description = item.getDescription();
            if (description != null && !description.isEmpty()) {
                portalDesc.setVisibility(View.VISIBLE);
                portalDesc.setText(description);
            } else {
                portalDesc.setVisibility(View.GONE);
            }

            dialog.setCancelable(true);
            // The transparent window background lets the custom layout's own background decide the
            // dialog's visible shape.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.show();

            // Open user
            userImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The avatar and the name line both open the poster's profile and then dismiss
                    // the dialog.
                    openNativeProfile(item.getMetaData().getUser_id());
                    dialog.dismiss();
                }
            });

            postedInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openNativeProfile(item.getMetaData().getUser_id());
                    dialog.dismiss();
                }
            });

            // Open interest
            interest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final AppConfig mConfig = CeekrGlobals.getInstance().getConfig();
                    String url;
                    try {
                        // The interest URL is the configured base URL, then the "user_interest"
                        // path from the config JSON, then ":" and the interest id; with base B,
                        // path P and id 7 this gives "BP:7". A missing key throws JSONException,
                        // and the dialog is dismissed anyway.
                        url = mConfig.baseUrl + mConfig.urlPaths.getString("user_interest") + ":" + item.getMetaData().getInterest_id();
                        openUrl(url);
                        dialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialog.dismiss();
                    }
                }
            });

            // Open content
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same choice as a card tap: post detail when id and type are both present,
                    // the item URL otherwise; the dialog is dismissed in either case.
                    if (item.getApi_post_id() != null && !item.getApi_post_id().isEmpty()
                            && item.getApi_post_type() != null && !item.getApi_post_type().isEmpty()) {
                        openPostDetail(item.getApi_post_type(), item.getApi_post_id());
                    } else {
                        String contentUrl = item.getUrlLink();
                        openUrl(contentUrl);
                    }
                    dialog.dismiss();
                }
            });
        }

        private void openUrl(String url) {
            if (url != null) {
                Intent intent = new Intent(mContext.getBaseContext(),
                        PopupWebViewActivity.class);
                // CLEAR_TOP means that if a PopupWebViewActivity is already in the task, the
                // activities above it are cleared rather than stacking another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("url", url);
                // categoryName is always sent empty from these cards.
                intent.putExtra("categoryName", "");
                mContext.startActivity(intent);
            } else {
                // A null URL shows a short error toast and opens nothing.
                ToastUtils.show(mContext, "Error:url not defined", Toast.LENGTH_SHORT);
            }
        }
    }
}
