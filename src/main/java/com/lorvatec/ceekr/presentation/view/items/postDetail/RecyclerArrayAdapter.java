/*
 * Base adapter that owns its own item list and adds a row-tap callback for subclasses. Items
 * change only through clear and addAll, and each call is followed by a full notifyDataSetChanged.
 * Subclasses bind through the usual two-argument onBindViewHolder. The payload overload here
 * attaches the click listener, then hands off to RecyclerView's default, which calls that
 * two-argument method.
 */
package com.lorvatec.ceekr.presentation.view.items.postDetail;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items. A tap on a row goes to the OnItemClickListener with
 * that row's item.
 */
public abstract class RecyclerArrayAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener<T> {
        void onItemClick(T item);
    }

    /**
     * Private and final, so the list is filled or emptied only through the methods below.
     */
    private final ArrayList<T> items = new ArrayList<>();
    private OnItemClickListener<T> onItemClickListener;

    public RecyclerArrayAdapter() {
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(final VH holder, int position, List<Object> payloads) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time because the row may have moved since it was
                // bound. NO_POSITION, when the row was removed or a layout is pending, drops the
                // tap.
                if (onItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(getItem(holder.getAdapterPosition()));
                }
            }
        });
        super.onBindViewHolder(holder, position, payloads);
    }
}
