/*
 * Shows each chosen MentionUser as a chip inside a TokenCompleteTextView. getViewForObject builds
 * the chip view for one user and puts the user's mention name into its TokenTextView.
 * defaultObject builds no user from typed text.
 */
package com.lorvatec.ceekr.presentation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.model.MentionUser;
import com.tokenautocomplete.TokenCompleteTextView;

public class ConnectionsCompletionView extends TokenCompleteTextView<MentionUser> {
    private Context context;
    public ConnectionsCompletionView(Context context) {
        super(context);
        this.context=context;
    }

    @Override
    protected View getViewForObject(MentionUser mentionUser) {
        LayoutInflater l = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing the parent with attachToRoot false gives the chip the parent's layout params
        // without adding it to that parent.
        View view = l.inflate(R.layout.item_connection_token, (ViewGroup) getParent(), false);
        TokenTextView user_full_name = (TokenTextView) view.findViewById(R.id.user_full_name);
        user_full_name.setText(mentionUser.getMentionName());
        return view;
    }

    @Override
    protected MentionUser defaultObject(String completionText) {

        // No MentionUser is built from free text: null comes back whatever completionText holds.
        return null;
    }
    public ConnectionsCompletionView (Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }
    public ConnectionsCompletionView(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
        this.context=context;
    }
}
