/*
 * Binds a list of Conversation objects to item_conversation rows in a RecyclerView. The adapter
 * keeps the list it is given by reference, not a copy, so edits to that list show only after a
 * notify call. Each bind first resets the sender text and avatar to blank and placeholder, then
 * fills them from the conversation's sender when there is one, and wires the row tap to
 * ConversationsActivity.openConversation.
 */
package com.lorvatec.ceekr.presentation.view.items.conversations;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.model.conversations.Conversation;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.presentation.view.activities.ConversationsActivity;
import com.lorvatec.ceekr.util.ImageLoader2;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Rows of the user's conversations: sender, subject, last message and time; unread ones in bold.
 * A tap opens the conversation through ConversationsActivity.
 */
public class ConversationsAdapter extends RecyclerView.Adapter<ConversationsAdapter.ConversationViewHolder> {

    /**
     * Typed as ConversationsActivity rather than a plain Context so a tap can call
     * openConversation; it also serves as the Context for image loading.
     */
    private final ConversationsActivity mContext;
    public ArrayList<Conversation> conversations;

    public ConversationsAdapter(ConversationsActivity context, ArrayList<Conversation> conversations) {
        mContext = context;
        this.conversations = conversations;
    }

    class ConversationViewHolder extends RecyclerView.ViewHolder {
        private final CircleImageView avatarView;
        private final CustomFontTextView subjectView, fromView, lastMessageView, timeView;

        ConversationViewHolder(View view) {
            super(view);
            avatarView = (CircleImageView) view.findViewById(R.id.iv_conversation_avatar);
            subjectView = (CustomFontTextView) view.findViewById(R.id.tv_conversation_subject);
            fromView = (CustomFontTextView) view.findViewById(R.id.tv_conversation_from);
            lastMessageView = (CustomFontTextView) view.findViewById(R.id.tv_conversation_last);
            timeView = (CustomFontTextView) view.findViewById(R.id.tv_conversation_time);
        }
    }

    @Override
    public ConversationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_conversation, parent, false);
        return new ConversationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ConversationViewHolder holder, int position) {
        // Final so the click listener below can capture this row's conversation.
        final Conversation conversation = conversations.get(position);
        holder.subjectView.setText(conversation.getSubject());
        // getUnread returns an object that may be null; the null check comes first so unboxing
        // can't throw, and null counts as read.
        holder.subjectView.setTypeface(holder.subjectView.getTypeface(),
                conversation.getUnread() != null && conversation.getUnread() ? Typeface.BOLD : Typeface.NORMAL);
        holder.lastMessageView.setText(conversation.getLastConversation());
        holder.timeView.setText(conversation.getTime());
        // Rows are recycled, so the sender text and avatar are reset before the optional fill
        // below; otherwise a conversation without a sender would keep the previous row's name and
        // picture. With a null URL, loadImage also cancels any load still pending for this view.
        holder.fromView.setText("");
        ImageLoader2.loadImage(mContext, null, holder.avatarView, R.drawable.default_avatar_inverted);
        if (conversation.getConversationFrom() != null) {
            holder.fromView.setText(conversation.getConversationFrom().getName());
            if (conversation.getConversationFrom().getAvatar() != null) {
                ImageLoader2.loadImage(mContext, conversation.getConversationFrom().getAvatar().getAvatar100(), holder.avatarView, R.drawable.default_avatar_inverted);
            }
        }
        // A new listener replaces the recycled one on every bind, so a tap opens the conversation
        // bound last to this row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.openConversation(conversation);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes from the shared list, which must not be null.
        return conversations.size();
    }
}
