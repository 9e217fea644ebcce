/*
 * Lists onboarding portals as cards with a cover image, a round avatar, the portal name and its
 * category. Binding loads both images with Picasso and bypasses the network cache; the avatar
 * falls back to a default drawable while loading and on error, and the cover has no fallback. A
 * tap builds baseUrl + "/" + nicename and checks whether the path of that URL has a single segment
 * that does not start with "-". If it does, the portal opens natively in PortalActivity with that
 * segment as its id; otherwise the URL opens in a web popup.
 */
package com.lorvatec.ceekr.presentation.view.items.discover;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.model.DiscoverData;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.presentation.view.activities.DiscoverActivity;
import com.lorvatec.ceekr.presentation.view.activities.PopupWebViewActivity;
import com.lorvatec.ceekr.presentation.view.activities.PortalActivity;
import com.lorvatec.ceekr.util.AppConfig;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.lorvatec.ceekr.util.ToastUtils;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

public class DiscoverOnBoardAdapter extends
        RecyclerView.Adapter<DiscoverOnBoardAdapter.OnBoardViewHolder> {
    /**
     * Public, so callers can reach the list directly; after any change to it the adapter must be
     * notified, because RecyclerView caches the item count.
     */
    public final ArrayList<DiscoverData.List> onBoardList;
    private final DiscoverActivity mContext;

    public DiscoverOnBoardAdapter(DiscoverActivity mContext,
                                  final ArrayList<DiscoverData.List> onBoardList) {
        this.mContext = mContext;
        this.onBoardList = onBoardList;
    }

    /**
     * A defaultResource of 0 means no fallback, so the image is loaded at its own size with no
     * fit, placeholder or error image. Any other value is used both as placeholder and as error
     * image, and fit() scales the image to the measured size of the view. NO_CACHE skips the disk
     * cache, so every bind fetches the image over the network.
     */
    private void loadImageFromServer(final String url, final ImageView imageView, int defaultResource) {
        if (defaultResource == 0) {
            RequestCreator imageRequest = Picasso.with(mContext).load(url);
            imageRequest.networkPolicy(NetworkPolicy.NO_CACHE);
            imageRequest.into(imageView);
        } else {
            RequestCreator imageRequest = Picasso.with(mContext).load(url);
            imageRequest.fit();
            imageRequest.placeholder(defaultResource);
            imageRequest.networkPolicy(NetworkPolicy.NO_CACHE);
            imageRequest.error(defaultResource);
            imageRequest.into(imageView);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (onBoardList != null) ? onBoardList.size() : 0;
    }

    @Override
    public void onBindViewHolder(OnBoardViewHolder holder, int position) {
        DiscoverData.List item = onBoardList.get(position);

        // The cover is passed 0 and so gets no placeholder; a recycled card can show the previous
        // cover until the new one loads.
        loadImageFromServer(item.getPortalCover(), holder.cover, 0);
        loadImageFromServer(item.getPortalProfile(), holder.avatar, R.drawable.default_avatar_inverted);

        holder.titleText.setText(item.getPortalname());
        holder.descText.setText(item.getCategoryName());
    }

    @SuppressWarnings("FieldCanBeLocal")
    public class OnBoardViewHolder extends RecyclerView.ViewHolder {
        private final CustomFontTextView titleText;
        private final CustomFontTextView descText;
        private final ImageView cover;
        private final CircleImageView avatar;

        OnBoardViewHolder(View view) {
            super(view);
            cover = (ImageView) view.findViewById(R.id.iv_discover_cover);
            avatar = (CircleImageView) view.findViewById(R.id.iv_discover_avatar);
            titleText = (CustomFontTextView) view.findViewById(R.id.tv_discover_onboard_title);
            descText = (CustomFontTextView) view.findViewById(R.id.tv_discover_onboard_desc);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DiscoverData.List currentList = onBoardList.get(getAdapterPosition());
                    AppConfig configApp = CeekrGlobals.getInstance().getConfig();
                    // The slash is added here, so a nicename of "abc" gives baseUrl + "/abc".
                    final String url = configApp.baseUrl + "/" + currentList.getNicename();
                    // The portal id is worked out again from the same URL that passed the check,
                    // so both calls parse the same path.
                    if (isPortalUrl(url)) {
                        openPortal(mContext, getPortalId(url));
                    } else {
                        openWebUrl(url);
                    }

                }
            });
        }

        private boolean isPortalUrl(String url) {
            try {
                URI uri = new URI(url);
                String path = uri.getPath();
                String[] segments = path.split("/");
                // "/abc".split("/") gives ["", "abc"] with length 2 and passes; "/abc/def" gives
                // length 3 and "/-abc" fails the dash test. A trailing slash is dropped by split,
                // so "/abc/" still passes. If baseUrl carries a path of its own, such as "/app",
                // every URL gets an extra segment and goes to the web popup.
                if ((segments.length == 2) && !segments[1].startsWith("-")) {
                    return true;
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            return false;
        }

        private void openWebUrl(String url) {
            if (url != null) {
                Intent i = new Intent(mContext.getBaseContext(), PopupWebViewActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("url", url);
                mContext.startActivity(i);
            } else {
                ToastUtils.show(mContext, "Error:url not defined", Toast.LENGTH_SHORT);
            }
        }

        private void openPortal(final Context context, final String portalId) {
            if (portalId != null) {
                Intent i = new Intent(context, PortalActivity.class);
                // The extra key is bundle_portalId and no launch flags are set, so each tap starts
                // a new PortalActivity on top of the current one.
                i.putExtra("bundle_portalId", portalId);
                context.startActivity(i);
            } else {
                // The portal_not_found toast is shown when no id could be parsed from the URL.
                ToastUtils.show(context, context.getResources().getString(R.string.portal_not_found), Toast.LENGTH_SHORT);
            }
        }

        /**
         * Called only after isPortalUrl has passed, which means the split path has exactly two
         * entries and index 1 exists; for the path "/abc" this returns "abc".
         */
        private String getPortalId(String url) {
            String portalId = null;

            try {
                URI uri = new URI(url);
                String path = uri.getPath();
                String[] segments = path.split("/");
                portalId = segments[1];
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            return portalId;
        }
    }

    @Override
    public DiscoverOnBoardAdapter.OnBoardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the card itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_discover_onboards, parent, false);
        return new DiscoverOnBoardAdapter.OnBoardViewHolder(itemView);
    }

}
