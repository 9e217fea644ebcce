/*
 * Builds the Discover screen as one vertical list of mixed sections. getItemViewType maps each
 * DiscoverFeature subclass in discoverList to a numeric row type, onCreateViewHolder inflates a
 * matching holder, and onBindViewHolder fills it. A DefaultItem row shows one featured post with
 * an image, an avatar and a clickable "name posted in portal" line. The other rows each hold a
 * title, a "view all" link and a nested RecyclerView driven by its own child adapter. Clicks leave
 * the screen through three helpers that open post detail, a user profile, or a web view built from
 * the configured baseUrl plus a path.
 */
package com.lorvatec.ceekr.presentation.view.items.discover;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.discover.DiscoverFeature;
import com.lorvatec.ceekr.presentation.model.DiscoverData;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.presentation.view.activities.AllInterestsActivity;
import com.lorvatec.ceekr.presentation.view.activities.DiscoverActivity;
import com.lorvatec.ceekr.presentation.view.activities.PopupWebViewActivity;
import com.lorvatec.ceekr.presentation.view.activities.PostDetailActivity;
import com.lorvatec.ceekr.presentation.view.activities.UserProfileActivity;
import com.lorvatec.ceekr.util.AppConfig;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.lorvatec.ceekr.util.Logger;
import com.lorvatec.ceekr.util.ToastUtils;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;

public class DiscoverRecyclerviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Typed as the concrete activity because openNativeProfile needs startActivityForResult, which
     * a plain Context lacks; it also serves as the Context for Picasso and the child adapters.
     */
    private final DiscoverActivity mContext;
    private final ProgressBar progressBar;
    /**
     * Held by reference, so the caller and this adapter see the same list. Binding, view-type
     * lookup and every click listener index it by position, so each element's runtime class must
     * match the holder created for that position.
     */
    public ArrayList<DiscoverFeature> discoverList;
    public int clickedPosition;


    /**
     * Stores the references as given; nothing is copied or validated here.
     */
    public DiscoverRecyclerviewAdapter(DiscoverActivity context, ArrayList<DiscoverFeature> discoverList, ProgressBar progressBar) {
        mContext = context;
        this.discoverList = discoverList;
        this.progressBar = progressBar;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discover_feature, parent, false);
            holder = new FeatureViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_discover, parent, false);
            holder = new RecommendationsViewHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_discover, parent, false);
            holder = new QuestionsViewHolder(view);
        } else if (viewType == 5) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_discover, parent, false);
            holder = new OnBoardViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_discover, parent, false);
            holder = new InterestViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FeatureViewHolder) {
            // Only the first entry of the inner list is shown; an empty inner list makes get(0)
            // throw IndexOutOfBoundsException.
            final DiscoverData.List item = ((DiscoverFeature.DefaultItem) discoverList.get(position))
                    .getData().getList().get(0);

            final FeatureViewHolder featuredHolder = (FeatureViewHolder) holder;

            featuredHolder.titleView.setText(item.getMetaData().getInterestName());
            // ORs the underline flag into the existing paint flags, so other flags such as
            // antialiasing are kept.
            featuredHolder.titleView.setPaintFlags(featuredHolder.titleView.getPaintFlags()
                    | Paint.UNDERLINE_TEXT_FLAG);
            featuredHolder.descriptionView.setText(item.getTitle());
            // Cleared first because the text below is built with append; without this, a recycled
            // holder would keep the previous row's credit line and add to it.
            featuredHolder.postedByTextView.setText(null);

            SpannableString s1 = new SpannableString(item.getMetaData().getPostedBy());

            // Makes the poster's name open their profile. updateDrawState replaces the default
            // link look (underline, link color) with plain white text.
            ClickableSpan clickableSpan1 = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    Logger.logError("clickableSpan", "s1 clicked");
                    String userId = item.getMetaData().getUser_id();
                    openNativeProfile(userId);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(Color.WHITE);
                }

            };

            // The span covers the whole name, and EXCLUSIVE_EXCLUSIVE keeps it from stretching
            // over the text appended right after it.
            s1.setSpan(clickableSpan1, 0, s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s1.setSpan(new StyleSpan(Typeface.BOLD), 0, s1.length(), 0);


            String portalName = item.getPortalname();
            // With a portal, the line reads "Poster posted in Portal X" with both names bold and
            // clickable; with a null or empty portal name, it is just "Poster posted" and only the
            // name is clickable.
            if (portalName != null && !portalName.isEmpty()) {
                SpannableString s2 = new SpannableString(" posted in ");
                String s2_3 = portalName;
                SpannableString s3 = new SpannableString(s2_3);
                s3.setSpan(new StyleSpan(Typeface.BOLD), 0, s3.length(), 0);


                ClickableSpan clickableSpan3 = new ClickableSpan() {
                    @Override
                    public void onClick(View textView) {
                        Logger.logError("clickableSpan", "s3 clicked");
                        // The link is baseUrl followed directly by the portal path; no separator
                        // is inserted between them.
                        String url = CeekrGlobals.getInstance().getConfig().baseUrl
                                + item.getPortal_url();
                        openUrlLink(url, null);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(Color.WHITE);
                    }

                };

                s3.setSpan(clickableSpan3, 0, s3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                featuredHolder.postedByTextView.append(s1);
                featuredHolder.postedByTextView.append(s2);
                featuredHolder.postedByTextView.append(s3);

            } else {
                SpannableString s2 = new SpannableString(" posted");
                featuredHolder.postedByTextView.append(s1);
                featuredHolder.postedByTextView.append(s2);
            }


            // Without LinkMovementMethod, touches on the TextView never reach the ClickableSpans,
            // so neither name would respond.
            featuredHolder.postedByTextView.setMovementMethod(LinkMovementMethod.getInstance());


            String imgUrl = item.getImg();
            loadImageFromServer(imgUrl, featuredHolder.imageView, R.drawable.ic_rectangle_backround);
            // Uses the 600 variant of the avatar; a null metadata or avatar object here would
            // throw before loading starts.
            String avatarURL = item.getMetaData().getAvatar().getAvatar600();
            loadImageFromServer(avatarURL, featuredHolder.postedByAvatarView, R.drawable.default_avatar_inverted);


        } else if (holder instanceof RecommendationsViewHolder) {
            // A RecentItem becomes a horizontal strip. A new child adapter is built on every bind,
            // replacing whatever the recycled nested list showed before, and it receives the
            // data's type and hover flag.
            final DiscoverFeature.RecentItem item = (DiscoverFeature.RecentItem) discoverList.get(position);

            final RecommendationsViewHolder recommendationsHolder = (RecommendationsViewHolder) holder;

            recommendationsHolder.titleView.setText(item.getTitle());
            ArrayList<DiscoverData.List> recentList = item.getData().getList();

            DiscoverRecommendationsAdapter recommendationsAdapter = new DiscoverRecommendationsAdapter(
                    mContext, recentList, item.getData().getType(), item.getData().getIsHover());
            recommendationsHolder.recyclerView.setHasFixedSize(true);
            recommendationsHolder.recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            recommendationsHolder.recyclerView.setAdapter(recommendationsAdapter);
            final String urlKey = item.getUrl_key();

            // The link is shown only for a non-null, non-empty key. It is set to GONE otherwise so
            // a recycled holder does not keep the previous row's link.
            if (urlKey != null && !urlKey.isEmpty()) {
                recommendationsHolder.viewAllView.setVisibility(View.VISIBLE);
                recommendationsHolder.viewAllView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = CeekrGlobals.getInstance().getConfig().baseUrl
                                + urlKey;
                        openUrlLink(url, null);


                    }
                });
            } else {
                recommendationsHolder.viewAllView.setVisibility(View.GONE);
            }


        } else if (holder instanceof QuestionsViewHolder) {
            final DiscoverFeature.TrendingItem item = (DiscoverFeature.TrendingItem) discoverList.get(position);
            final QuestionsViewHolder questionsHolder = (QuestionsViewHolder) holder;

            questionsHolder.titleView.setText(item.getTitle());
            // Set visible on every trending row, since the shared layout also serves rows that do
            // not use this block.
            questionsHolder.askQuestionLayout.setVisibility(View.VISIBLE);

            ArrayList<DiscoverData.List> questionsList = item.getData().getList();
            DiscoverQuestionsAdapter featuredAdapter = new DiscoverQuestionsAdapter(mContext, questionsList, item.getData().getIsHover());
            questionsHolder.recyclerView.setHasFixedSize(true);
            questionsHolder.recyclerView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            // With a horizontal GridLayoutManager the span count is the number of rows, and items
            // fill column by column. For example, seven questions lay out as columns of 3, 3 and
            // 1.
            int spanCount = 3;
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, spanCount, GridLayoutManager.HORIZONTAL, false);
            questionsHolder.recyclerView.setLayoutManager(gridLayoutManager);
            questionsHolder.recyclerView.setAdapter(featuredAdapter);
            final String urlKey = item.getUrl_key();

            // Only null hides the link here. An empty key still shows it, and a click then opens
            // baseUrl alone.
            if (urlKey != null) {
                questionsHolder.viewAllView.setVisibility(View.VISIBLE);
                questionsHolder.viewAllView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = CeekrGlobals.getInstance().getConfig().baseUrl
                                + urlKey;
                        openUrlLink(url, null);
                    }
                });
            } else {
                questionsHolder.viewAllView.setVisibility(View.GONE);
            }

        } else if (holder instanceof OnBoardViewHolder) {
            // A FeaturedItem becomes a horizontal strip backed by DiscoverOnBoardAdapter, with the
            // same view-all rule as the trending row.
            final DiscoverFeature.FeaturedItem item = (DiscoverFeature.FeaturedItem) discoverList.get(position);
            final OnBoardViewHolder mostViewedHolder = (OnBoardViewHolder) holder;

            mostViewedHolder.titleView.setText(item.getTitle());
            ArrayList<DiscoverData.List> mostViewed = item.getData().getList();
            DiscoverOnBoardAdapter mostViewedAdapter = new DiscoverOnBoardAdapter(mContext, mostViewed);
            mostViewedHolder.recyclerView.setHasFixedSize(true);
            mostViewedHolder.recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            mostViewedHolder.recyclerView.setAdapter(mostViewedAdapter);
            final String urlKey = item.getUrl_key();

            if (urlKey != null) {
                mostViewedHolder.viewAllView.setVisibility(View.VISIBLE);
                mostViewedHolder.viewAllView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = CeekrGlobals.getInstance().getConfig().baseUrl
                                + urlKey;
                        openUrlLink(url, null);
                    }
                });
            } else {
                mostViewedHolder.viewAllView.setVisibility(View.GONE);
            }

        } else if (holder instanceof InterestViewHolder) {
            // Every element that is not one of the four earlier subclasses reaches this cast, so a
            // fifth subclass that is not a BannerItem would throw here.
            final DiscoverFeature.BannerItem item = (DiscoverFeature.BannerItem) discoverList.get(position);
            final InterestViewHolder categoriesHolder = (InterestViewHolder) holder;

            categoriesHolder.titleView.setText(item.getTitle());
            ArrayList<DiscoverData.List> categoriesList = item.getData().getList();
            DiscoverInterestAdapter featuredAdapter = new DiscoverInterestAdapter(mContext, categoriesList);
            categoriesHolder.recyclerView.setHasFixedSize(true);
            // This inner list is vertical, unlike the other sections, so the categories stack
            // inside the outer vertical list.
            categoriesHolder.recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            // Disabled so vertical drags on the inner list are handed to the outer list instead of
            // being consumed by the nested one.
            categoriesHolder.recyclerView.setNestedScrollingEnabled(false);
            categoriesHolder.recyclerView.setAdapter(featuredAdapter);

            // This link is never hidden and does not use the item's url key; it always opens
            // AllInterestsActivity.
            categoriesHolder.viewAllView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(mContext, AllInterestsActivity.class);
                    mContext.startActivity(i);
                }
            });
        }

    }

    /**
     * fit() resizes the image to the ImageView's measured bounds, deferring the request until
     * layout. NO_CACHE skips the disk cache lookup, so every bind fetches the image from the
     * network again.
     */
    private void loadImageFromServer(String imgUrl, ImageView imageView, int placeholderImage) {
        RequestCreator imgRequest = Picasso.with(mContext).load(imgUrl);
        imgRequest.fit();
        imgRequest.networkPolicy(NetworkPolicy.NO_CACHE);
        //TODO online mode: add placeholder image and error image
        imgRequest.into(imageView);
    }

    /**
     * Passes the post's id and type as extras under the bundle_activity_id and
     * bundle_activity_type keys.
     */
    private void openNativeDetailPage(String apiPostType, String apiPostId) {
        Intent i = new Intent(mContext, PostDetailActivity.class);
        i.putExtra("bundle_activity_id", apiPostId);
        i.putExtra("bundle_activity_type", apiPostType);
        mContext.startActivity(i);

    }

    /**
     * Marks the profile as "user" when the id matches the logged-in token's user id, and as
     * "ceekr" otherwise. Request code 12 routes the result back to DiscoverActivity's
     * onActivityResult. A null userId throws NullPointerException at equals.
     */
    private void openNativeProfile(String userId) {
        Intent profileIntent = new Intent(mContext, UserProfileActivity.class);
        if (userId.equals(CeekrGlobals.getInstance().getToken().getUser_id()))
            profileIntent.putExtra("bundle_user_type", "user");
        else
            profileIntent.putExtra("bundle_user_type", "ceekr");
        profileIntent.putExtra("bundle_user_id", userId);
        mContext.startActivityForResult(profileIntent, 12);

    }

    /**
     * A null url shows an error toast instead of opening anything. CLEAR_TOP clears activities
     * above an existing PopupWebViewActivity instance. categoryName is added only when non-null,
     * and within this adapter only the ask-question button passes one.
     */
    private void openUrlLink(String url, String categoryName) {
        if (url != null) {
            Intent webIntent = new Intent(mContext.getBaseContext(), PopupWebViewActivity.class);
            webIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            webIntent.putExtra("url", url);
            if (categoryName != null) {
                webIntent.putExtra("categoryName", categoryName);
            }
            mContext.startActivity(webIntent);
        } else {
            ToastUtils.show(mContext, "Error:url not defined", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Codes 1, 2, 3 and 5 mark the four known subclasses, and everything else gets 8.
     * onCreateViewHolder must stay in step with these numbers.
     */
    @Override
    public int getItemViewType(int position) {
        if (discoverList.get(position) instanceof DiscoverFeature.DefaultItem) {
            return 1;
        } else if (discoverList.get(position) instanceof DiscoverFeature.RecentItem) {
            return 2;
        } else if (discoverList.get(position) instanceof DiscoverFeature.TrendingItem) {
            return 3;
        } else if (discoverList.get(position) instanceof DiscoverFeature.FeaturedItem) {
            return 5;
        } else
            return 8;
    }

    @Override
    public int getItemCount() {
        return discoverList.size();
    }


    /**
     * Holds the featured post card. Its listeners are attached once, here, rather than on each
     * bind, which is why each one looks its item up by adapter position.
     */
    private class FeatureViewHolder extends RecyclerView.ViewHolder {
        private final CustomFontTextView titleView;
        private final CustomFontTextView descriptionView;
        private final ImageView imageView;
        private final CustomFontTextView postedByTextView;
        private final CircleImageView postedByAvatarView;


        private FeatureViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_discover_feature_title);
            descriptionView = itemView.findViewById(R.id.tv_discover_feature_desc);
            imageView = itemView.findViewById(R.id.iv_discover_feature);
            postedByTextView = itemView.findViewById(R.id.tv_discover_feature_posted);
            postedByAvatarView = itemView.findViewById(R.id.iv_posted_by);

                    // Opens the native detail page only when both the post id and type are
                    // non-null and non-empty. Otherwise it falls back to the item's web link,
                    // which shows the error toast if that link is null.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read at click time, not captured at bind time,
                            // because the holder is reused for other rows. While the adapter data
                            // is changing, getAdapterPosition() returns NO_POSITION (-1), and
                            // get(-1) throws, so such a click is ignored.
                            int position = getAdapterPosition();
                            if (position == RecyclerView.NO_POSITION) {
                                return;
                            }
                            DiscoverData.List item = ((DiscoverFeature.DefaultItem) discoverList.get(position))
                                    .getData().getList().get(0);

                            if (item.getApi_post_id()!=null && !item.getApi_post_id().isEmpty() &&
                                    item.getApi_post_type()!=null && !item.getApi_post_type().isEmpty()) {
                                openNativeDetailPage(item.getApi_post_type(), item.getApi_post_id());
                            } else {
                                openUrlLink(item.getUrlLink(), null);
                            }
                        }
                    });

            // The title links to the interest page, built as baseUrl + the "user_interest" path +
            // ":" + interest id; for a path P and id 42 that is baseUrl followed by "P:42".
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    DiscoverData.List item = ((DiscoverFeature.DefaultItem) discoverList.get(position))
                            .getData().getList().get(0);

                    AppConfig appConfig = CeekrGlobals.getInstance().getConfig();

                    try {
                        String url = appConfig.baseUrl
                                + appConfig.urlPaths.getString("user_interest")
                                + ":" + item.getMetaData().getInterest_id();
                        openUrlLink(url, null);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });


            // Gives the avatar the same destination as the clickable poster name in the credit
            // line.
            postedByAvatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    DiscoverData.List item = ((DiscoverFeature.DefaultItem) discoverList.get(position))
                            .getData().getList().get(0);

                    String userId = item.getMetaData().getUser_id();
                    openNativeProfile(userId);
                }
            });


        }
    }

    /**
     * Holder for recommendation strips. It shares its view ids with the other list-layout holders
     * but is a separate class so binding can tell the sections apart.
     */
    private class RecommendationsViewHolder extends RecyclerView.ViewHolder {
        private final CustomFontTextView titleView;
        private final CustomFontTextView viewAllView;
        private final RecyclerView recyclerView;

        private RecommendationsViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_discover_item_title);
            viewAllView = itemView.findViewById(R.id.tv_view_all);
            recyclerView = itemView.findViewById(R.id.rv_discover_list_item);
        }
    }


    /**
     * Holder for the trending-questions grid. The ask-question button is wired once here and does
     * not depend on the row's item.
     */
    private class QuestionsViewHolder extends RecyclerView.ViewHolder {
        private final CustomFontTextView titleView;
        private final CustomFontTextView viewAllView;
        private final RecyclerView recyclerView;
        private final LinearLayout askQuestionLayout;

        private QuestionsViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_discover_item_title);
            viewAllView = itemView.findViewById(R.id.tv_view_all);
            recyclerView = itemView.findViewById(R.id.rv_discover_list_item);
            askQuestionLayout = itemView.findViewById(R.id.layout_ask_ques);
            askQuestionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppConfig appConfig = CeekrGlobals.getInstance().getConfig();
                    try {
                        // Uses actionUrlPaths rather than urlPaths. A missing "ask_question" key
                        // is caught below, so the click then does nothing beyond printing the
                        // trace.
                        String url = appConfig.baseUrl + appConfig.actionUrlPaths.getString("ask_question");
                        openUrlLink(url, "Ask question");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Holder for featured strips bound with DiscoverOnBoardAdapter; it reuses the same list layout
     * and view ids as the other section holders.
     */
    private class OnBoardViewHolder extends RecyclerView.ViewHolder {
        private final CustomFontTextView titleView;
        private final CustomFontTextView viewAllView;
        private final RecyclerView recyclerView;
        private final LinearLayout askQuestionLayout;

        private OnBoardViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_discover_item_title);
            viewAllView = itemView.findViewById(R.id.tv_view_all);
            recyclerView = itemView.findViewById(R.id.rv_discover_list_item);
            askQuestionLayout = itemView.findViewById(R.id.layout_ask_ques);


        }
    }

    /**
     * Fallback holder for view type 8, bound from BannerItem data into a vertical, non-scrolling
     * list.
     */
    private class InterestViewHolder extends RecyclerView.ViewHolder {
        private final CustomFontTextView titleView;
        private final CustomFontTextView viewAllView;
        private final RecyclerView recyclerView;

        private InterestViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_discover_item_title);
            viewAllView = itemView.findViewById(R.id.tv_view_all);
            recyclerView = itemView.findViewById(R.id.rv_discover_list_item);
        }
    }

}
