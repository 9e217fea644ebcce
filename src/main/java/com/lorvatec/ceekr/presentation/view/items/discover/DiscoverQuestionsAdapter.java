/*
 * Lists discover questions as title rows. A tap opens the post natively in PostDetailActivity when
 * both the API post id and type are non-empty, and otherwise opens the item's URL link in a web
 * popup. When the adapter is built with isHover true, a long press also shows a dialog card on a
 * transparent background with the poster's avatar and name, the post type, the interest, the
 * title, the source URL and the description. In that card, the avatar and name open the poster's
 * profile, the interest opens its web page, and the content area repeats the row's tap routing;
 * each of these closes the card.
 */
package com.lorvatec.ceekr.presentation.view.items.discover;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;

public class DiscoverQuestionsAdapter extends
        RecyclerView.Adapter<DiscoverQuestionsAdapter.QuestionViewHolder> {
    public final ArrayList<DiscoverData.List> questionList;
    private final DiscoverActivity mContext;
    /**
     * Fixed at construction and read only when a holder is created, so it decides whether rows get
     * a long-press listener.
     */
    private final boolean isHover;

    public DiscoverQuestionsAdapter(DiscoverActivity mContext,
                                    final ArrayList<DiscoverData.List> questionList, final Boolean isHover) {
        this.mContext = mContext;
        this.questionList = questionList;
        // The Boolean argument is unboxed here, so passing null throws NullPointerException;
        // callers must pass true or false.
        this.isHover = isHover;
    }

    /**
     * fit() scales the image to the measured size of the view, and NO_CACHE skips the disk cache,
     * so every time the card opens the avatar is fetched over the network.
     */
    private void loadImageFromServer(final String url, final ImageView imageView) {
        RequestCreator picassoRequest = Picasso.with(mContext).load(url);
        picassoRequest.fit();
        picassoRequest.networkPolicy(NetworkPolicy.NO_CACHE);
        picassoRequest.into(imageView);
    }

    /**
     * The poster id is compared with the activity's current user: a match opens the profile as
     * "user", and any other id opens it as "ceekr". equals is called on userId, so it must not be
     * null.
     */
    private void openNativeProfile(String userId) {
        Intent userprofile = new Intent(mContext, UserProfileActivity.class);
        if (userId.equals(mContext.getCurrentUser().getUser_id())) {
            userprofile.putExtra("bundle_user_type", "user");
        } else {
            userprofile.putExtra("bundle_user_type", "ceekr");
        }
        userprofile.putExtra("bundle_user_id", userId);
        // Started for a result with request code 12, so any result comes back to DiscoverActivity
        // under that code.
        mContext.startActivityForResult(userprofile, 12);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (questionList != null) ? questionList.size() : 0;
    }

    @Override
    public void onBindViewHolder(QuestionViewHolder holder, int position) {
        DiscoverData.List item = questionList.get(position);

        holder.questionText.setText(item.getTitle());
    }

    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_discover_question, parent, false);
        return new QuestionViewHolder(itemView);
    }

    @SuppressWarnings("FieldCanBeLocal")
    public class QuestionViewHolder extends RecyclerView.ViewHolder {
        private final CustomFontTextView questionText;

        QuestionViewHolder(View view) {
            super(view);
            questionText = (CustomFontTextView) view.findViewById(R.id.tv_ques);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DiscoverData.List currentList = questionList.get(getAdapterPosition());
                    // The post id and the post type must both be non-null and non-empty; with id
                    // "17" and an empty type, for example, the row uses its URL link instead.
                    if (currentList.getApi_post_id() != null && !currentList.getApi_post_id().isEmpty()
                            && currentList.getApi_post_type() != null && !currentList.getApi_post_type().isEmpty()) {
                        openPostDetail(currentList.getApi_post_type(), currentList.getApi_post_id());
                    } else {
                        String url = currentList.getUrlLink();
                        // A null URL link shows the error toast and opens nothing.
                        openWebUrl(url);
                    }
                }
            });
            // The long-press listener is attached only at holder creation, so rows without hover
            // never get one.
            if (isHover) {
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        DiscoverData.List currentList = questionList.get(getAdapterPosition());
                        showHoverCard(currentList);
                        // Returning true consumes the long press, so the normal click does not
                        // also fire when the finger is lifted.
                        return true;
                    }
                });
            }
        }

        /**
         * The parameter hides the adapter's questionList field, so inside this method questionList
         * means the single long-pressed item, not the list.
         */
        private void showHoverCard(final DiscoverData.List questionList) {
            final AlertDialog dialog = new AlertDialog.Builder(mContext).create();

            // The root is null because the view is handed to the dialog rather than to a parent
            // view group.
            View dialogView = LayoutInflater.from(mContext).inflate(R.layout.alert_discover_hover, null);
            dialog.setView(dialogView);
            ImageView avatar = (CircleImageView) dialogView.findViewById(R.id.iv_hover);
            TextView userName = (CustomFontTextView) dialogView.findViewById(R.id.tv_hover_username);
            TextView type = (CustomFontTextView) dialogView.findViewById(R.id.tv_hover_type);
            TextView interestName = (CustomFontTextView) dialogView.findViewById(R.id.tv_hover_interest);
            TextView portalName = (CustomFontTextView) dialogView.findViewById(R.id.tv_hover_portal);
            TextView portalUrl = (CustomFontTextView) dialogView.findViewById(R.id.tv_hover_portal_url);
            TextView portalDesc = (CustomFontTextView) dialogView.findViewById(R.id.tv_hover_portal_desc);
            LinearLayout relSec = (LinearLayout) dialogView.findViewById(R.id.layout_content_hover);

            // The card reads getMetaData() and its avatar without null checks, so items shown with
            // hover need both.
            loadImageFromServer(questionList.getMetaData().getAvatar().getAvatar100(), avatar);

            // The poster name is shown in bold in the oil colour, followed by " posted" in
            // aluminum. append is used, but the dialog view is inflated fresh on every long press,
            // so the text never builds up over repeated opens.
            SpannableString str1 = new SpannableString(questionList.getMetaData().getPostedBy());
            str1.setSpan(new StyleSpan(Typeface.BOLD), 0, str1.length(), 0);
            str1.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.oil)), 0, str1.length(), 0);

            SpannableString str2 = new SpannableString(" posted");
            str2.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.aluminum)), 0, str2.length(), 0);

            userName.append(str1);
            userName.append(str2);
            type.setText(questionList.getMetaData().getType());
            SpannableString interestStr = new SpannableString(questionList.getMetaData().getInterestName());
            interestName.setText(interestStr);
            portalName.setText((questionList.getTitle()));

            String url = questionList.getMetaData().getSourceUrl();
            // A null or empty source URL hides the line completely instead of leaving a blank gap.
            if (url == null || url.isEmpty()) {
                portalUrl.setVisibility(View.GONE);
            } else {
                portalUrl.setVisibility(View.VISIBLE);
                portalUrl.setText(url);
            }

            String description = questionList.getDescription();
            // The description line follows the same rule and is hidden when the description is
            // null or empty.
            if (description == null || description.isEmpty()) {
                portalDesc.setVisibility(View.GONE);
            } else {
                portalDesc.setVisibility(View.VISIBLE);
                portalDesc.setText(description);
            }

            dialog.setCancelable(true);
            Window dialogWindow = dialog.getWindow();
            // getWindow is available after create(), and a transparent window background lets the
            // layout's own shape show in place of the default dialog frame.
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();

            // Listeners are attached after show(); this works because the user's taps are handled
            // on the main thread only after this method returns.
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openNativeProfile(questionList.getMetaData().getUser_id());
                    dialog.dismiss();
                }
            });

            userName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openNativeProfile(questionList.getMetaData().getUser_id());
                    dialog.dismiss();
                }
            });

            interestName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppConfig configApp = CeekrGlobals.getInstance().getConfig();
                    try {
                        // Uses the same pattern as the interest tiles: baseUrl, then the
                        // user_interest setting, then ":" and the interest id taken from the
                        // metadata.
                        String url = configApp.baseUrl
                                + configApp.settings.getString("user_interest")
                                + ":"
                                + questionList.getMetaData().getInterest_id();
                        openWebUrl(url);
                        dialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // If the user_interest setting is missing, the card still closes but no
                        // page opens.
                        dialog.dismiss();
                    }
                }
            });


            relSec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same post-or-link routing as a row tap, applied to the item the
                    // card was opened for.
                    if (questionList.getApi_post_id() != null && !questionList.getApi_post_id().isEmpty()
                            && questionList.getApi_post_type() != null && !questionList.getApi_post_type().isEmpty()) {
                        openPostDetail(questionList.getApi_post_type(), questionList.getApi_post_id());
                    } else {
                        String urlLink = questionList.getUrlLink();
                        openWebUrl(urlLink);
                    }
                    dialog.dismiss();
                }
            });

        }

        /**
         * No launch flags are set, so each call puts a new PostDetailActivity on the stack, with
         * the id and type passed as extras.
         */
        private void openPostDetail(String type, String id) {
            Intent intent = new Intent(mContext, PostDetailActivity.class);
            intent.putExtra("bundle_activity_id", id);
            intent.putExtra("bundle_activity_type", type);
            mContext.startActivity(intent);
        }

        private void openWebUrl(String url) {
            if (url != null) {
                Intent i = new Intent(mContext.getBaseContext(), PopupWebViewActivity.class);
                // CLEAR_TOP clears any activities above an existing PopupWebViewActivity in the
                // task instead of stacking a second popup.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("url", url);
                mContext.startActivity(i);
            } else {
                ToastUtils.show(mContext, "Error:url not defined", Toast.LENGTH_SHORT);
            }
        }
    }
}
