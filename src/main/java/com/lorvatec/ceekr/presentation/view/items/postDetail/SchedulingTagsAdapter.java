/*
 * Shows a list of text tags, one per row, each in an item_post_scheduling_tag layout whose text
 * view gets the string at that position. The adapter keeps the list it was given, so changes to
 * that list appear once the adapter is notified.
 */
package com.lorvatec.ceekr.presentation.view.items.postDetail;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;

import java.util.ArrayList;

public class SchedulingTagsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    private static final String TAG = SchedulingTagsAdapter.class.getCanonicalName();

    private       Activity                  mContext;
    /**
     * Public and read directly: the row count always equals its size, and each bind shows one of
     * its strings.
     */
    public  final ArrayList<String>         schedulingTags;

    public SchedulingTagsAdapter(Activity context, ArrayList<String> schedulingTags) {
        this.mContext = context;
        this.schedulingTags = schedulingTags;
    }

    @Override
    public int getItemCount() {
        return schedulingTags.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates TagViewHolder.
        TagViewHolder tagHolder = (TagViewHolder) holder;
        String tagText = schedulingTags.get(position);
        tagHolder.tagText.setText(tagText);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View tagView = inflater.inflate(R.layout.item_post_scheduling_tag, parent, false);
        return new TagViewHolder(tagView);
    }

    /**
     * Looks up the tag text view once per row, so binding only sets its text.
     */
    private class TagViewHolder extends RecyclerView.ViewHolder {

        private final CustomFontTextView tagText;

        private TagViewHolder(View v) {
            super(v);

            tagText = (CustomFontTextView) v.findViewById(R.id.tv_schedule_tag);
        }
    }
}
