/*
 * Lists invited friends by name and email and supports searching them through Android's Filterable
 * interface. The adapter keeps the full list and a filtered list; both start as the same
 * reference. The filter builds a matching subset, or returns the full list itself for an empty
 * query, and publishing swaps the filtered list and redraws everything. Item count and binding
 * always read the filtered list, so the rows show the result of the last published filter.
 */
package com.lorvatec.ceekr.presentation.view.items.invitedFriends;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.model.InvitedFriend;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.presentation.view.activities.InvitedFriendsActivity;

import java.util.ArrayList;

public class InvitedFriendsAdapter extends RecyclerView.Adapter<InvitedFriendsAdapter.InvitedFriendViewHolder>
                                            implements Filterable {

    private final InvitedFriendsActivity mContext;
    private final ArrayList<InvitedFriend> invitedFriends;
    /**
     * Replaced on each published filter result; it is never edited in place.
     */
    private ArrayList<InvitedFriend> invitedFriendsFiltered;
    public int clickedPosition ;

    public InvitedFriendsAdapter(InvitedFriendsActivity context, ArrayList<InvitedFriend> friends) {
        mContext = context;
        this.invitedFriends = friends;
        this.invitedFriendsFiltered = friends;
    }

    public class InvitedFriendViewHolder extends RecyclerView.ViewHolder  {
        private final CustomFontTextView nameView;
        private final CustomFontTextView emailView;

        InvitedFriendViewHolder(View view) {
            super(view);
            nameView = (CustomFontTextView) view.findViewById(R.id.tv_usernsame);
            emailView = (CustomFontTextView) view.findViewById(R.id.tv_user_email);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Per the Android Filter contract, this runs on a worker thread, and it reads only
                // the full list.
                String charString = charSequence.toString();
                ArrayList<InvitedFriend> resultList;
                // An empty query gives back the full list reference, so rows return to showing
                // every friend.
                if (charString.isEmpty()) {
                    resultList = invitedFriends;
                } else {
                    ArrayList<InvitedFriend> filteredList = new ArrayList<>();
                    for (InvitedFriend row : invitedFriends) {

                        // name or email match
                        if (row.getName().toLowerCase().contains(charString.toLowerCase()) ||
                                        row.getEmail().contains(charSequence)) {
                            filteredList.add(row);
                        }

                    }

                    resultList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast is unchecked; performFiltering always stores an ArrayList of
                // InvitedFriend in values.
                invitedFriendsFiltered = (ArrayList<InvitedFriend>) filterResults.values;
                // The whole list is redrawn because the filtered list may differ from the previous
                // one anywhere.
                notifyDataSetChanged();
            }
        };
    }


    @Override
    public int getItemCount() {
        return invitedFriendsFiltered.size();
    }

    @Override
    public void onBindViewHolder(InvitedFriendViewHolder holder, int position) {

        InvitedFriend friend = invitedFriendsFiltered.get(position);

        holder.nameView.setText(friend.getName());
        holder.emailView.setText(friend.getEmail());
    }

    @Override
    public InvitedFriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_invited_friend, parent, false);

        return new InvitedFriendViewHolder(itemView);
    }
}
