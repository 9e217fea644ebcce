/*
 * Binds a mixed list of search-result items into a RecyclerView, choosing an article, portal or
 * footer row from each item's runtime subclass. Article rows show text, formatted dates and an
 * optional image; taps open a post detail screen or route a URL either to the in-app portal screen
 * or to a popup web view. Portal rows show a person, group or other portal with a follow/connect
 * button; taps send follow requests, ask to confirm an unfollow, or open a connect dialog. Each
 * portal tap records clickedPosition and the holder's portal, so code holding that holder can
 * later apply the server result through updateFollowState or updateConnectStatus. Footer rows move
 * the host activity's pager to the tab whose name matches the item, and several handlers cast the
 * context to SearchResultsDetailActivity or SessionAwareActivity.
 */
package com.lorvatec.ceekr.presentation.view.items.search;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.data.net.ApiManager;
import com.lorvatec.ceekr.presentation.model.searchItemDetail.ContentItem;
import com.lorvatec.ceekr.presentation.model.searchItemDetail.SearchItem;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.presentation.view.fragments.SearchResultsFragment;
import com.lorvatec.ceekr.presentation.view.activities.PopupWebViewActivity;
import com.lorvatec.ceekr.presentation.view.activities.PortalActivity;
import com.lorvatec.ceekr.presentation.view.activities.PostDetailActivity;
import com.lorvatec.ceekr.presentation.view.activities.SearchResultsDetailActivity;
import com.lorvatec.ceekr.presentation.view.activities.UserProfileActivity;
import com.lorvatec.ceekr.presentation.view.activities.SessionAwareActivity;
import com.lorvatec.ceekr.presentation.view.items.ConnectRequestDialog;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.lorvatec.ceekr.util.ToastUtils;
import com.lorvatec.ceekr.util.Logger;
import com.lorvatec.ceekr.util.NetworkUtils;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultsDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and mapped back to layouts in
     * onCreateViewHolder; any item that is neither an Article nor a Portal gets TYPE_FOOTER.
     */
    private static final int TYPE_ARTICLE = 1;
    private static final int TYPE_PORTAL = 2;
    private static final int TYPE_FOOTER = 3;

    /**
     * Used for resources, for starting activities and, by cast, for the host activity's pager,
     * categories, current user and request headers.
     */
    private final FragmentActivity mContext;
    /**
     * Shown when a follow request is sent, and handed to ApiManager and to each
     * ConnectRequestDialog.
     */
    private final ProgressBar progressBar;
    private final ApiManager apiManager;
    private final SearchResultsFragment fragment;
    /**
     * Read by position both when binding and when a click fires, so any change to it must be
     * followed by a notify call to keep positions in step.
     */
    public ArrayList<ContentItem> list;
    /**
     * The dialog opened by the latest tap on a Ceekrs row; updateConnectStatus hides its progress
     * bar and dismisses it.
     */
    public ConnectRequestDialog ceekrConnectionAlert;
    /**
     * Position of the last tapped portal row, written by both portal click listeners before they
     * act.
     */
    public int clickedPosition;

    public SearchResultsDetailAdapter(FragmentActivity context, ArrayList<ContentItem> items,
                                      ProgressBar progressBar, ApiManager apiManager,
                                      SearchResultsFragment fragment) {
        mContext = context;
        list = items;
        this.progressBar = progressBar;
        this.apiManager = apiManager;
        this.fragment = fragment;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" and reformats to "MMM dd,yyyy" with the default locale's month
     * names; a string that fails to parse is logged and yields null.
     */
    private String getConvertedDate(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat targetFormat = new SimpleDateFormat("MMM dd,yyyy");
        try {
            Date createdDate = simpleDateFormat.parse(date);
            String newDateStr = targetFormat.format(createdDate);
            return newDateStr;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True only when the path splits into exactly two pieces whose second doesn't start with "-":
     * "/name" and "/name/" both give ["", "name"] because split drops trailing empty strings,
     * while "/name/posts" gives three pieces and "/-name" is rejected. A malformed URL returns
     * false.
     */
    private boolean isPortalUrl(String url) {
        boolean isPortalUrl = false;
        URI uri;
        try {
            uri = new URI(url);
            String path = uri.getPath();
            String[] segments = path.split("/");
            if (segments.length == 2 && !segments[1].startsWith("-")) {
                isPortalUrl = true;
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return isPortalUrl;
    }

    /**
     * The same drawable serves as placeholder while loading and as the fallback on error; NO_CACHE
     * makes Picasso skip its disk cache and fetch from the network.
     */
    private void loadImageFromServer(String src, ImageView imageView, int avatar) {
        RequestCreator requestCreator = Picasso.with(mContext)
                .load(src);
        requestCreator.networkPolicy(NetworkPolicy.NO_CACHE);

        requestCreator.placeholder(avatar);
        requestCreator.error(avatar);

        requestCreator.into(imageView);
    }

    /**
     * A URL goes to the portal screen only when it contains the configured web base URL and also
     * has a single-segment path; every other URL opens in the web view, and a null URL only shows
     * a toast.
     */
    private void openUrlLink(String url) {
        if (url != null) {
            if (!url.contains(CeekrGlobals.getInstance().getConfig().webBaseUrl) || !isPortalUrl(url)) {
                openWebview(url);
            } else {
                openPortalActivity(mContext, getPortalName(url));
            }
        } else {
            ToastUtils.show(mContext, "Error:url not defined", Toast.LENGTH_SHORT);
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing PopupWebViewActivity in the task by clearing the
     * activities above it instead of stacking a new copy.
     */
    private void openWebview(String url) {
        Intent intent = new Intent(mContext.getBaseContext(), PopupWebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("url", url);
        mContext.startActivity(intent);
    }

    /**
     * Maps a connection status to the button: 0 shows the dark "connect" style, 1 "sent", 2
     * "received" and 3 "connected" in the light style; -1 and any other value hide the button.
     */
    private void updateCeekrStatus(CustomFontTextView followButton, int state) {
        switch (state) {
            case -1:
                followButton.setVisibility(View.GONE);
                break;
            case 0:
                followButton.setTextColor(mContext.getResources().getColor(R.color.interest_topic_light_theme));
                followButton.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_corners_dark_selector));
                followButton.setText(mContext.getString(R.string.connect));
                followButton.setVisibility(View.VISIBLE);
                break;
            case 1:
                followButton.setTextColor(mContext.getResources().getColor(R.color.interest_topic_dark_theme));
                followButton.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_corners_light_selector));
                followButton.setText(mContext.getString(R.string.sent));
                followButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                followButton.setTextColor(mContext.getResources().getColor(R.color.interest_topic_dark_theme));
                followButton.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_corners_light_selector));
                followButton.setText(mContext.getString(R.string.received));
                followButton.setVisibility(View.VISIBLE);
                break;
            case 3:
                followButton.setTextColor(mContext.getResources().getColor(R.color.interest_topic_dark_theme));
                followButton.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_corners_light_selector));
                followButton.setText(mContext.getString(R.string.connected));
                followButton.setVisibility(View.VISIBLE);
                break;
            default:
                followButton.setVisibility(View.GONE);
        }
    }

    /**
     * Followed portals get the light "following" style, others the dark "follow" style; visibility
     * is left to the caller.
     */
    private void updatePortalFollwedUI(CustomFontTextView followButton, boolean isFollowed)
    {
        if(isFollowed==true)
        {
            followButton.setTextColor(mContext.getResources().getColor(R.color.interest_topic_dark_theme));
            followButton.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_corners_light_selector));
            followButton.setText(mContext.getResources().getString(R.string.following));
        }
        else
        {
            followButton.setTextColor(mContext.getResources().getColor(R.color.interest_topic_light_theme));
            followButton.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_corners_dark_selector));
            followButton.setText(mContext.getResources().getString(R.string.follow));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type is decided by the item's class, so the list may mix articles, portals and
        // footers in any order.
        if (list.get(position) instanceof ContentItem.Article)
            return TYPE_ARTICLE;
        else if (list.get(position) instanceof ContentItem.Portal)
            return TYPE_PORTAL;
        else return TYPE_FOOTER;
    }

    /**
     * Returns the first path segment, e.g. "/name/posts" gives "name"; a URL that can't be parsed
     * returns null, which openPortalActivity turns into a toast.
     */
    public String getPortalName(String url) {
        URI uri;
        String portalName = null;
        try {
            uri = new URI(url);
            String path = uri.getPath();
            portalName = path.split("/")[1];
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return portalName;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Holders are reused across rows, so each branch sets the visibility of its optional
            // views again instead of relying on the state left by an earlier row.
            if (holder instanceof ArticleViewHolder) {
                ContentItem.Article item = (ContentItem.Article)list.get(position);

            ((ArticleViewHolder) holder).descriptionView.setText(item.getTitle1());

            // The interest name is underlined over its whole length.
            SpannableString name = new SpannableString(item.getInterest().getName());
            UnderlineSpan underlineSpan = new UnderlineSpan();
            name.setSpan(underlineSpan, 0, name.length(), 0);
            ((ArticleViewHolder) holder).titleView.setText(name);
            ((ArticleViewHolder) holder).postedByView.setText(item.getPostOwner());
            ((ArticleViewHolder) holder).dateView.setText(getConvertedDate(item.getCreated()));
            // Only Events and Courses show a timeline, built as "from - to"; with only an end date
            // the text begins with " - ", and with neither it is empty.
            if (item.getType().equals("Events") || item.getType().equals("Courses")) {
                ((ArticleViewHolder) holder).timelineView.setVisibility(View.VISIBLE);
                StringBuffer date = new StringBuffer();
                if (item.getFromDate() != null) {
                    date.append(getConvertedDate(item.getFromDate()));
                }
                if (item.getToDate() != null) {
                    date.append(" - ");
                    date.append(getConvertedDate(item.getToDate()));
                }
                ((ArticleViewHolder) holder).timelineView.setText(date);
            } else ((ArticleViewHolder) holder).timelineView.setVisibility(View.GONE);
            ((ArticleViewHolder) holder).websiteView.setText(item.getUrlLink());
            ((ArticleViewHolder) holder).detailView.setText(item.getTitle2());
            // A null or empty avatar hides the image view instead of showing the placeholder.
            String avatarSrc = item.getAvatar();
            if (avatarSrc != null && !avatarSrc.equals(""))
            {
                ((ArticleViewHolder) holder).imageView.setVisibility(View.VISIBLE);
                loadImageFromServer(avatarSrc, ((ArticleViewHolder) holder).imageView, R.drawable.ic_article_placeholder);
            }
            else ((ArticleViewHolder) holder).imageView.setVisibility(View.GONE);
        } else if (holder instanceof PortalViewHolder) {
            ContentItem.Portal item = (ContentItem.Portal)list.get(position);
            String avatarSrc = item.getAvatar();
            if (avatarSrc != null && !avatarSrc.equals(""))
                loadImageFromServer(avatarSrc, ((PortalViewHolder) holder).avatarView, R.drawable.default_avatar_inverted);
            else {
                // Cancels any load still pending on this view for an earlier row, so it can't
                // later replace the default avatar set next.
                Picasso.with(mContext).cancelRequest(((PortalViewHolder) holder).avatarView);
                ((PortalViewHolder) holder).avatarView.setImageResource(R.drawable.default_avatar_inverted);
            }
            ((PortalViewHolder) holder).titleView.setText(item.getTitle1());
            Logger.logError("Position : ",position+"");

            if (item.getType().equals("Ceekrs")) {
                // Part before the first 'c' is shown dark, the rest light
                String splitStr = item.getTitle2();
                // E.g. a title2 of "12 connections" gives "12 " in the dark colour and
                // "connections" in the light colour.
                int index = splitStr.indexOf('c');
                SpannableString date = new SpannableString(splitStr.substring(0, index));
                date.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.oil)), 0, date.length(), 0);
                SpannableString name = new SpannableString(item.getTitle2().substring(index,splitStr.length()));
                name.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.aluminum)), 0, name.length(), 0);
                ((PortalViewHolder) holder).connectionsView.setText(null);
                ((PortalViewHolder) holder).connectionsView.append(date);
                ((PortalViewHolder) holder).connectionsView.append(name);
                ((PortalViewHolder) holder).connectionsView.setVisibility(View.VISIBLE);
                ((PortalViewHolder) holder).subtitleView.setText("Ceekrs");
                // The button's look and visibility come from the item's connection status; see
                // updateCeekrStatus.
                updateCeekrStatus(((PortalViewHolder) holder).followButton, item.getCeekr_status());
            } else if (item.getType().equals("Groups")) {
                // The member count arrives as a string and is parsed only to choose the suffix:
                // "5" gives "5 members", while "1" and "0" both give " member".
                SpannableString date = new SpannableString(item.getGroup_member_count());
                date.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.oil)), 0, date.length(), 0);
                SpannableString name;
                if (Integer.parseInt(item.getGroup_member_count()) > 1) {
                    name = new SpannableString(" members");
                } else {
                    name = new SpannableString(" member");
                }
                name.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.aluminum)), 0, name.length(), 0);
                ((PortalViewHolder) holder).connectionsView.setText(null);
                ((PortalViewHolder) holder).connectionsView.append(date);
                ((PortalViewHolder) holder).connectionsView.append(name);
                ((PortalViewHolder) holder).connectionsView.setVisibility(View.VISIBLE);
                ((PortalViewHolder) holder).subtitleView.setText(item.getGroup_type());
                ((PortalViewHolder) holder).subtitleView.setVisibility(View.VISIBLE);
                ((PortalViewHolder) holder).followButton.setVisibility(View.GONE);
            } else {
                ((PortalViewHolder) holder).connectionsView.setVisibility(View.GONE);
                ((PortalViewHolder) holder).subtitleView.setText(item.getCategoryName());
                ((PortalViewHolder) holder).subtitleView.setVisibility(View.VISIBLE);

                // Remaining portal types show their category and a follow button that reflects the
                // item's followed flag.
                boolean isFollowed=item.getIsFollowed();
                updatePortalFollwedUI(((PortalViewHolder) holder).followButton,isFollowed);
                ((PortalViewHolder) holder).followButton.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof FooterViewHolder) {
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type inflates its own layout; any value other than TYPE_ARTICLE or TYPE_PORTAL
        // falls through to the footer layout.
        if (viewType == TYPE_ARTICLE) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_detail_article, parent, false);
            return new ArticleViewHolder(convertView);
        }
        if (viewType == TYPE_PORTAL) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.portal_item, parent, false);
            return new PortalViewHolder(convertView);
        } else {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_detail_footer, parent, false);
            return new FooterViewHolder(convertView);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Marks the holder recyclable again as it is recycled, whatever setIsRecyclable(false)
        // calls were made on it before.
        holder.setIsRecyclable(true);
    }

    /**
     * Looks up its views once when created; onBindViewHolder fills them for each row.
     */
    class ArticleViewHolder extends RecyclerView.ViewHolder {

        private final CustomFontTextView titleView;
        private final CustomFontTextView descriptionView;
        private final CustomFontTextView postedByView;
        private final CustomFontTextView dateView;
        private final CustomFontTextView websiteView;
        private final CustomFontTextView timelineView;
        private final CustomFontTextView detailView;
        private final ImageView imageView;

        public ArticleViewHolder(View view) {
            super(view);

            titleView = (CustomFontTextView) view.findViewById(R.id.tv_article_title);
            descriptionView = (CustomFontTextView) view.findViewById(R.id.tv_article_desc);
            postedByView = (CustomFontTextView) view.findViewById(R.id.tv_article_posted_by);
            dateView = (CustomFontTextView) view.findViewById(R.id.tv_article_date);
            websiteView = (CustomFontTextView) view.findViewById(R.id.tv_article_website);
            timelineView = (CustomFontTextView) view.findViewById(R.id.tv_article_timeline);
            detailView = (CustomFontTextView) view.findViewById(R.id.tv_article_detail);
            imageView = (ImageView) view.findViewById(R.id.iv_search_detail_article);

            // The item is looked up from the adapter position at click time, because the holder
            // may have been rebound to another row since it was created.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // NO_POSITION means the row is being removed or a layout is pending, so the
                    // tap is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Items with a non-empty API post type open the post detail screen with their
                    // id and type; the rest follow their URL through openUrlLink.
                    SearchItem item=list.get(getAdapterPosition());

                    if(item.getApi_post_type()!=null && !item.getApi_post_type().isEmpty())
                    {
                        Intent intent=new Intent(mContext, PostDetailActivity.class);
                        intent.putExtra("bundle_activity_id",item.getId());
                        intent.putExtra("bundle_activity_type",item.getApi_post_type());
                        mContext.startActivity(intent);
                    }
                    else openUrlLink(item.getUrl());
                }
            });

            // A tap on the title always follows the URL, even for items that a tap on the row
            // would open in the post detail screen.
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    openUrlLink(list.get(getAdapterPosition()).getUrl());
                }
            });

        }
    }

    /**
     * Holds the state of the last tapped portal and exposes followButton, portal and the update
     * methods, so code that holds this holder can show the result of a follow or connect request.
     */
    @Instrumented
    public class PortalViewHolder extends RecyclerView.ViewHolder {
        private final CircleImageView avatarView;
        private final CustomFontTextView titleView;
        private final CustomFontTextView subtitleView;
        public final CustomFontTextView followButton;
        private final CustomFontTextView connectionsView;
        /**
         * Set only when this holder's row is tapped; updateFollowState, updateConnectStatus and
         * sendFollowRequest all read it, so they need such a tap first.
         */
        public ContentItem.Portal portal;

        /**
         * Kept in a field so the negative button's listener can dismiss the dialog it belongs to.
         */
        private android.support.v7.app.AlertDialog alertDialog;

        public PortalViewHolder(View view) {
            super(view);

            avatarView = (CircleImageView) view.findViewById(R.id.imageItem);
            titleView = (CustomFontTextView) view.findViewById(R.id.tv_onboard__item_title);
            subtitleView = (CustomFontTextView) view.findViewById(R.id.tv_onboard_item_subtitle);
            followButton = (CustomFontTextView) view.findViewById(R.id.tv_follow);
            connectionsView = (CustomFontTextView) view.findViewById(R.id.tv_connections);
            setupClickListeners();
        }

        /**
         * Shows the plain unfollow message unless the "portal_roles" setting, a JSON array of
         * strings, contains this portal id, in which case the message for assigned roles is used
         * instead. Invalid JSON is logged and the plain message kept.
         */
        private void showUnfollowDialog(final String portalId) {
            String msg1 = mContext.getResources().getString(R.string.msg_unfollow_portal);

            String postJson = CeekrGlobals.getInstance().getSharedSettings().getString("portal_roles",null);

            if (postJson != null && !postJson.isEmpty())
            {
                try
                {
                    JSONArray jsonArray=new JSONArray(postJson);
                    Gson gson = new Gson();
                    String[] roles= GsonInstrumentation.fromJson( gson , JSONArrayInstrumentation.toString(jsonArray), String[].class);
                    List<String> portalRoles= new ArrayList<String>(Arrays.asList(roles));
                    if(portalRoles.size()>0)
                    {
                        for(int i=0;i<portalRoles.size();i++)
                        {
                            if (portalRoles.get(i).equals(portalId))
                            {
                                msg1 = mContext.getResources().getString(R.string.msg_unfollow_portal_assigned_roles);
                            }
                        }
                    }
                }
                catch (JSONException ex)
                {
                    Logger.logError("Portal UnFollowAlert", ex.toString());
                }
            }

            // The negative listener reads this field when clicked, by which point create below has
            // assigned it.
            alertDialog = null;
            android.support.v7.app.AlertDialog.Builder builder;
            // The ContextThemeWrapper gives the dialog the AppThemeDialog style.
            builder = new android.support.v7.app.AlertDialog.Builder(new android.support.v7.view.ContextThemeWrapper(
                    mContext, R.style.AppThemeDialog));

            builder.setMessage(msg1);
            // The dialog can't be cancelled with back or an outside tap; only its two buttons
            // close it, and the affirmative one sends an unfollow.
            builder.setCancelable(false);
            builder.setNegativeButton(mContext.getString(R.string.logout_action_negation),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    alertDialog.dismiss();
                                }
                            }
                    );
            builder.setPositiveButton(mContext.getString(R.string.logout_action_affirmative), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            sendFollowRequest("0");
                        }
                    });

            alertDialog = builder.create();
            alertDialog.show();
        }

        /**
         * Called once from the constructor, so each listener stays with the holder through every
         * rebind.
         */
        private void setupClickListeners() {

            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Position and portal are recorded before branching, so a later status update
                    // targets this row's item.
                    clickedPosition = getAdapterPosition();
                    portal = (ContentItem.Portal) list.get(clickedPosition);
                    // Ceekrs rows open the connect dialog; for other portals a followed one asks
                    // to confirm unfollowing, a blocked one only shows a toast, and otherwise a
                    // follow is sent. The blocked check is reached only for portals not yet
                    // followed.
                    if (portal.getType().equals("Ceekrs")) {
                        ceekrConnectionAlert = new ConnectRequestDialog(mContext, apiManager, progressBar);
                        ceekrConnectionAlert.showConnectDialog(null, portal);
                    } else if (portal.getIsFollowed()) {
                        showUnfollowDialog(portal.getPortalId());
                    } else if (portal.isAm_i_blocked_on_portal()) {
                        ToastUtils.show(mContext, mContext.getString(R.string.not_authorised), Toast.LENGTH_SHORT);
                    } else {
                        sendFollowRequest("1");
                    }

                }
            });

            // Tapping a Ceekrs row opens that user's profile; other portal rows route their URL
            // through openUrlLink.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    clickedPosition = getAdapterPosition();
                    portal = (ContentItem.Portal) list.get(clickedPosition);
                    if (portal.getType().equals("Ceekrs"))
                    {
                        Intent intent = new Intent(mContext, UserProfileActivity.class);

                        // The profile is opened as "user" when the row is the signed-in user and
                        // as "ceekr" for anyone else.
                        if(portal.getId().equals(((SearchResultsDetailActivity)mContext).getCurrentUser().getUser_id()))
                        {
                            intent.putExtra("bundle_user_type","user");
                        }
                        else intent.putExtra("bundle_user_type","ceekr");
                        intent.putExtra("bundle_user_id", portal.getId());
                        // Started through the fragment, so the result comes back to the fragment's
                        // onActivityResult with request code 12.
                        fragment.startActivityForResult(intent,12);
                    }
                    else openUrlLink(list.get(getAdapterPosition()).getUrl());
                }
            });
        }

        /**
         * Sends the follow change for the holder's portal: the callers pass "1" to follow and "0"
         * to unfollow. Without a network connection only a toast is shown and nothing is sent or
         * changed.
         */
        private void sendFollowRequest(String followstatus)
        {
            JSONObject postdata = new JSONObject();
            try {
                // On a fresh JSONObject accumulate stores each key like put, giving a body with
                // business_id and followstatus.
                postdata.accumulate("business_id", portal.getPortalId());
                postdata.accumulate("followstatus", followstatus);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Map<String, String> params = new HashMap<>();
            params.put("business_id", portal.getPortalId());
            params.put("followstatus", followstatus);

            // The progress bar and overlay are set before the request, and the bar is also handed
            // to ApiManager with it.
            if (NetworkUtils.isNetworkAvailable(mContext)) {
                progressBar.setVisibility(View.VISIBLE);
                fragment.progressOverlay.setClickable(true);
                apiManager.sendJsonRequest(1, ApiEndpoints.followUnfollowUrl,
                                            4, ((SessionAwareActivity)mContext).getCustomHeaders(),postdata, progressBar);
            } else {
                ToastUtils.show(mContext, mContext.getResources().getString(R.string.connect_error),Toast.LENGTH_SHORT);
            }
        }

        /**
         * Any value other than "1" counts as not followed; the item and the button are updated
         * together, but the button's visibility is left as it is.
         */
        public void updateFollowState(String followstatus) {
            boolean isFollowed = followstatus.equals("1");
            portal.setIsFollowed(isFollowed);

            updatePortalFollwedUI(followButton,isFollowed);
        }

        /**
         * Stores the new status on the item and restyles the button, then hides the connect
         * dialog's progress bar and dismisses the dialog if they exist.
         */
        public void updateConnectStatus(int status) {
            portal.setCeekr_status(status);

            updateCeekrStatus(followButton, status);
            if (ceekrConnectionAlert != null)
                if (ceekrConnectionAlert.progressBar != null)
                    ceekrConnectionAlert.progressBar.setVisibility(View.GONE);

            if (ceekrConnectionAlert != null)
                if (ceekrConnectionAlert.dialog != null)
                    ceekrConnectionAlert.dialog.dismiss();
        }


    }

    /**
     * Footer row whose show-more card switches the host activity's pager to the matching category
     * tab.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {

        private final CardView showMoreCard;

        public FooterViewHolder(View view) {
            super(view);
            showMoreCard = (CardView) view.findViewById(R.id.cv_show_more);

            showMoreCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Matches the footer item's name as a case-insensitive substring of each
                    // category key, e.g. "event" matches "Events". The first match wins, and its
                    // index in the LinkedHashMap's insertion order is used as the pager page. With
                    // no match the tap does nothing.
                    String clickedCategory = list.get(getAdapterPosition()).getName();
                    LinkedHashMap<String, String> categories = ((SearchResultsDetailActivity) mContext).categories;
                    for (int i = 0; i < categories.size(); i++) {
                        String c = (String) categories.keySet().toArray()[i];
                        if (c.toLowerCase().contains(clickedCategory.toLowerCase())) {
                            ((SearchResultsDetailActivity) mContext).viewPager.setCurrentItem(i);
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Opens the portal screen for a portal name; a null name, which getPortalName returns for a
     * URL it can't parse, shows a "portal not found" toast instead.
     */
    public void openPortalActivity(Context context,String portalId)
    {
        if(portalId!=null)
        {
            Intent intent = new Intent(context, PortalActivity.class);
            intent.putExtra("bundle_portalId",portalId);
            context.startActivity(intent);
        }
        else ToastUtils.show(context,context.getResources().getString(R.string.portal_not_found),Toast.LENGTH_SHORT);
    }
}
