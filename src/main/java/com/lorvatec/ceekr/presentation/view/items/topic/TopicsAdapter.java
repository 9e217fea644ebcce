/*
 * Shows topics as toggleable chips in a RecyclerView. Each bind sets the name and styles the chip
 * from the model's select value. A click flips that value between 0 and 1 and restyles the clicked
 * view directly, without notifying the adapter. Selection state lives in the TopicModel objects of
 * the list passed in, so the holder of that list can read the choices afterwards.
 */
package com.lorvatec.ceekr.presentation.view.items.topic;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.model.TopicModel;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;

import java.util.ArrayList;

public class TopicsAdapter extends RecyclerView.Adapter<TopicsAdapter.TopicViewHolder> {

    private final ArrayList<TopicModel> topicList;
    private final Context context;

    public TopicsAdapter(Context context, ArrayList<TopicModel> topicList) {
        this.context = context;
        this.topicList = topicList;
    }

    /**
     * Only 1 counts as selected, giving the dark background with light text. Every other value
     * gets the light background with dark text.
     */
    private void updateItemUI(CustomFontTextView view, int select) {
        if (select == 1) {
            view.setTextColor(context.getResources().getColor(R.color.interest_topic_light_theme));
            view.setBackground(context.getResources().getDrawable(R.drawable.rounded_corners_dark_normal));
        } else {
            view.setTextColor(context.getResources().getColor(R.color.interest_topic_dark_theme));
            view.setBackground(context.getResources().getDrawable(R.drawable.rounded_corners_light_normal));
        }
    }

    @Override
    public int getItemCount() {
        return topicList.size();
    }

    @Override
    public void onBindViewHolder(final TopicViewHolder holder, int position) {
        final TopicModel topic = topicList.get(position);
        holder.titleView.setText(topic.getName());
        updateItemUI(holder.titleView, topic.getSelect());
        // The listener is replaced on each bind. It reads the position from the holder at click
        // time rather than capturing the bind-time position, because rows can shift after binding.
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int adapterPosition = holder.getAdapterPosition();
                // NO_POSITION means the row is no longer tied to an item, so the click is ignored.
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                TopicModel current = topicList.get(adapterPosition);
                // 0 becomes 1 and any other value becomes 0; for example, 1 becomes 0.
                int newSelect = (current.getSelect() == 0) ? 1 : 0;
                current.setSelect(newSelect);
                // Restyles in place instead of calling notifyItemChanged, so no rebind happens.
                // Model and view stay in step because both take newSelect.
                updateItemUI((CustomFontTextView) view, newSelect);
            }
        });
    }

    @Override
    public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.interest_wise_topic_item, parent, false);
        return new TopicViewHolder(view);
    }

    class TopicViewHolder extends RecyclerView.ViewHolder {
        CustomFontTextView titleView;

        TopicViewHolder(View itemView) {
            super(itemView);
            titleView = (CustomFontTextView) itemView.findViewById(R.id.topic_name);
        }
    }
}
