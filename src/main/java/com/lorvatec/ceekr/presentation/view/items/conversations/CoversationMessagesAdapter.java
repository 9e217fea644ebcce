/*
 * Binds a list of conversation replies to item_conversation_message rows, showing each sender's
 * name, the time, the text and an avatar. The list is kept by reference, so the list and the
 * adapter's notify calls must stay in step. A tap on the avatar calls openUserProfile with the
 * sender's id on the hosting activity, which therefore has to be a ChatWindowActivity.
 */
package com.lorvatec.ceekr.presentation.view.items.conversations;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.model.conversations.ConversationData;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.presentation.view.activities.ChatWindowActivity;
import com.lorvatec.ceekr.util.ImageLoader2;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Rows of one conversation's replies, oldest first. ChatWindowActivity adds to and trims the
 * public messages list directly and then notifies this adapter.
 */
public class CoversationMessagesAdapter extends RecyclerView.Adapter<CoversationMessagesAdapter.MessageViewHolder> {

    /**
     * Typed as Activity, but an avatar tap casts it to ChatWindowActivity, so hosting this adapter
     * in any other activity throws ClassCastException on that tap.
     */
    private final Activity mContext;
    public ArrayList<ConversationData.ConversationRepliesDatum> messages;

    public CoversationMessagesAdapter(Activity context, ArrayList<ConversationData.ConversationRepliesDatum> messages) {
        mContext = context;
        this.messages = messages;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private final CircleImageView avatarView;
        private final CustomFontTextView nameView, timeView, messageView;

        MessageViewHolder(View view) {
            super(view);
            avatarView = (CircleImageView) view.findViewById(R.id.iv_message_avatar);
            nameView = (CustomFontTextView) view.findViewById(R.id.tv_message_name);
            timeView = (CustomFontTextView) view.findViewById(R.id.tv_message_time);
            messageView = (CustomFontTextView) view.findViewById(R.id.tv_message);
        }
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_conversation_message, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        // Each reply is expected to carry a sender: getConversationFrom() is used without a null
        // check here and in the tap handler.
        final ConversationData.ConversationRepliesDatum message = messages.get(position);
        holder.nameView.setText(message.getConversationFrom().getName());
        holder.timeView.setText(message.getTime());
        holder.messageView.setText(message.getLastConversation());
        // Both branches set the avatar, so a recycled row never keeps the earlier sender's
        // picture; the null branch also cancels a pending load for the view.
        if (message.getConversationFrom().getAvatar() != null) {
            ImageLoader2.loadImage(mContext, message.getConversationFrom().getAvatar().getAvatar100(), holder.avatarView, R.drawable.default_avatar_inverted);
        } else {
            ImageLoader2.loadImage(mContext, null, holder.avatarView, R.drawable.default_avatar_inverted);
        }
        // Captures this bind's message and is replaced on every bind.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ChatWindowActivity) mContext).openUserProfile(message.getConversationFrom().getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
