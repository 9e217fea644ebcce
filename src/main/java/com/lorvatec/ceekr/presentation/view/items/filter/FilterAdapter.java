/*
 * Lists FilterModel rows in a RecyclerView, each with a title and an icon looked up by drawable
 * name, and turns a row tap into a page load. A tap first dismisses the caller's bottom sheet.
 * Then, when the adapter's context is a PopupWebViewActivity or PortalActivity, the url loads into
 * the caller's WebView in place; otherwise a new PopupWebViewActivity is started. The context,
 * bottom sheet and WebView are supplied once and shared by every row.
 */
package com.lorvatec.ceekr.presentation.view.items.filter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.model.FilterModel;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.presentation.view.activities.PopupWebViewActivity;
import com.lorvatec.ceekr.presentation.view.activities.PortalActivity;
import com.lorvatec.ceekr.util.Logger;

import java.util.ArrayList;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    private final Context context;
    private final ArrayList<FilterModel> filterList;
    private final android.support.design.widget.BottomSheetDialog bottomSheetDialog;
    /**
     * Dereferenced only when context is PopupWebViewActivity or PortalActivity; other contexts
     * never touch it.
     */
    private final WebView webView;

    public FilterAdapter(Context context, ArrayList<FilterModel> filterList, android.support.design.widget.BottomSheetDialog bottomSheetDialog, WebView webView) {
        this.context = context;
        this.filterList = filterList;
        this.bottomSheetDialog = bottomSheetDialog;
        this.webView = webView;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false);
        return new FilterViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        final FilterModel model = filterList.get(position);
        holder.titleView.setText(model.getTitle());
        // The icon string is a drawable name; for example "news" resolves to the id of
        // R.drawable.news, and getIdentifier returns 0 when no drawable of that name exists in
        // this package.
        holder.iconView.setImageResource(context.getResources().getIdentifier(model.getIcon(),"drawable", context.getPackageName()));

        // A new listener is set on every bind and captures this position's model, so a recycled
        // row acts on the item it currently shows.
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = model.getUrl();
                Logger.logVerbose("applog", "url:: "+url);
                // Dismissing before either branch closes the sheet whether the page loads in place
                // or in a new activity.
                bottomSheetDialog.dismiss();
                // In these two activities the tap reloads the page already on screen instead of
                // stacking another activity.
                if (context instanceof PopupWebViewActivity || context instanceof PortalActivity) {
                    webView.loadUrl(url);
                }else{
                    // The match ignores case, so "ALL" or "all" also get the "All Feeds" custom
                    // title; getTitle must not return null here.
                    if (model.getTitle().equalsIgnoreCase("All")){
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when context is not an
                        // Activity, such as an application context.
                        Intent intent = new Intent(context, PopupWebViewActivity.class).
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("url", url).putExtra("categoryName", "").putExtra("customTitle","All Feeds");
                        context.startActivity(intent);
                    }else {
                        // Every other row sends the same url and empty categoryName, without
                        // customTitle.
                        Intent intent = new Intent(context, PopupWebViewActivity.class).
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("url", url).putExtra("categoryName", "");
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return filterList.size();
    }

    class FilterViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout row;
        CustomFontTextView titleView;
        ImageView iconView;

        FilterViewHolder(View itemView) {
            super(itemView);
            row = (RelativeLayout) itemView.findViewById(R.id.filter_item_row);
            titleView = (CustomFontTextView) itemView.findViewById(R.id.filter_title);
            iconView = (ImageView) itemView.findViewById(R.id.filter_icon);
        }
    }
}
