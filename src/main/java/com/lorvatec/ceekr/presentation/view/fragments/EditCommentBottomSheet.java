/*
 * Shows a bottom sheet with the commenter's avatar and name above an edit field prefilled with the
 * comment, and attaches a Mentions helper to that field with this fragment as both its query and
 * suggestions listener. When the helper reports a query, onQueryReceived refills the suggestion
 * list from MentionsLoaderUtils, and displaySuggestions shows or hides that list. Tapping a
 * suggested user goes back to the same helper. Posting passes the sheet itself, the comment id and
 * the marked text to the host, which must be a PostDetailActivity for the cast to succeed.
 */
package com.lorvatec.ceekr.presentation.view.fragments;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.model.ActivityDetail;
import com.lorvatec.ceekr.presentation.model.MentionUser;
import com.lorvatec.ceekr.presentation.view.CustomFontEditText;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.presentation.view.activities.PostDetailActivity;
import com.lorvatec.ceekr.presentation.view.items.postDetail.RecyclerArrayAdapter;
import com.lorvatec.ceekr.presentation.view.items.postDetail.UsersAdapter;
import com.lorvatec.ceekr.util.ImageLoader2;
import com.lorvatec.ceekr.util.RecyclerLayoutUtils;
import com.lorvatec.ceekr.util.mentions.Mentions;
import com.lorvatec.ceekr.util.mentions.MentionsLoaderUtils;
import com.lorvatec.ceekr.util.mentions.QueryListener;
import com.lorvatec.ceekr.util.mentions.SuggestionsListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Edits one of the user's comments on a PostDetailActivity. Arguments: "bundle_comment" (the
 * comment as shown, with its mentions) and "bundle_friends" (the connections that can be
 * mentioned, possibly null). The text goes back with its mentions as @[id:name].
 */
public class EditCommentBottomSheet extends BottomSheetDialogFragment implements QueryListener, SuggestionsListener, View.OnClickListener {

    /**
     * Made visible when an edit is sent; this class never hides it again, and it is public so code
     * holding the sheet can reach it.
     */
    public ProgressBar progressBar;
    /**
     * Read from the arguments in onCreateView; it supplies the avatar, name, starting text,
     * existing mentions and the id sent on post.
     */
    private ActivityDetail.Comment comment;
    private CustomFontEditText commentEditText;
    private RecyclerView mentionsList;
    private UsersAdapter usersAdapter;
    private MentionsLoaderUtils mentionsLoader;
    private Mentions mentions;

    public EditCommentBottomSheet() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alert_edit_comment, container, false);
        // "bundle_comment" must be present because comment is dereferenced just below, while
        // "bundle_friends" may be null and is only passed on to the loader.
        comment = getArguments().getParcelable("bundle_comment");
        ArrayList<MentionUser> friends = getArguments().getParcelableArrayList("bundle_friends");

        progressBar = (ProgressBar) view.findViewById(R.id.progress_alert);
        commentEditText = (CustomFontEditText) view.findViewById(R.id.et_edit_comment);
        mentionsList = (RecyclerView) view.findViewById(R.id.rv_edit_mentions);
        ImageLoader2.loadImage(getActivity(), comment.getUser().getAvatar().getAvatar200(),
                (CircleImageView) view.findViewById(R.id.iv_user_comment), R.drawable.default_avatar_inverted);
        ((CustomFontTextView) view.findViewById(R.id.tv_username)).setText(comment.getUser().getName());
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_post).setOnClickListener(this);

        // The text is set before mentions are tracked, so the comment's own mentions stay in place.
        commentEditText.setText(comment.getComment());
        mentions = new Mentions(commentEditText, this, this);
        // Registers the comment's existing mentions with the helper so they are part of the marked
        // text built when posting.
        mentions.addMentions(comment.getMentions());
        // The loader searches only the friends list given in the arguments, and onQueryReceived
        // queries it.
        mentionsLoader = new MentionsLoaderUtils(getActivity(), friends);
        usersAdapter = new UsersAdapter(getActivity());
        // A tapped suggestion is handed to the same Mentions helper that tracks the edit field.
        usersAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener<MentionUser>() {
            @Override
            public void onItemClick(MentionUser user) {
                mentions.insertMention(user);
            }
        });
        RecyclerLayoutUtils.createLinearLayoutManager(mentionsList);
        mentionsList.setAdapter(usersAdapter);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_post:
                // Text that trims to empty, such as "   ", sends nothing and leaves the sheet
                // open.
                if (!commentEditText.getText().toString().trim().isEmpty()) {
                    progressBar.setVisibility(View.VISIBLE);
                    ((PostDetailActivity) getActivity()).editComment(this, comment.getId(), mentions.getMarkedText());
                }
                break;
        }
    }

    @Override
    public void onQueryReceived(String query) {
        // Clearing first means each query shows only its own matches rather than adding to the
        // previous ones.
        usersAdapter.clear();
        usersAdapter.setCurrentQuery(query);
        usersAdapter.addAll(mentionsLoader.searchUsers(query));
    }

    @Override
    public void displaySuggestions(boolean display) {
        // GONE rather than INVISIBLE, so the hidden list takes no space in the sheet.
        mentionsList.setVisibility(display ? View.VISIBLE : View.GONE);
    }
}
