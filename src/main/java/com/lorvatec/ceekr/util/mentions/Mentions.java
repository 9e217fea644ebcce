package com.lorvatec.ceekr.util.mentions;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Mentions in an EditText. The word typed after an "@" up to the cursor is handed to the
 * QueryListener, and the SuggestionsListener is told when suggestions should show. insertMention
 * puts the picked name in place of "@word". Mentions move with the text around them; an edit
 * inside one drops it.
 */
public class Mentions {

    private final EditText editText;
    private final QueryListener queryListener;
    private final SuggestionsListener suggestionsListener;
    private final ArrayList<Mentionable> mentions = new ArrayList<>();

    public Mentions(EditText editText, QueryListener queryListener, SuggestionsListener suggestionsListener) {
        this.editText = editText;
        this.queryListener = queryListener;
        this.suggestionsListener = suggestionsListener;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                moveMentions(start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkForQuery();
            }
        });
    }

    /**
     * Mentions already in the text, e.g. those of a comment being edited.
     */
    public void addMentions(List<Mentionable> existing) {
        if (existing != null) {
            mentions.addAll(existing);
        }
    }

    /**
     * A copy of mention is kept, so one user can be mentioned more than once.
     */
    public void insertMention(Mentionable picked) {
        int cursor = editText.getSelectionStart();
        int at = queryStart(cursor);
        Mentionable mention;
        try {
            mention = picked.clone();
        } catch (CloneNotSupportedException e) {
            return;
        }
        if (at < 0) {
            return;
        }
        String name = mention.getMentionName();
        editText.getText().replace(at, cursor, name + " ");
        editText.setSelection(at + name.length() + 1);
        mention.setMentionOffset(at);
        mention.setMentionLength(name.length());
        mentions.add(mention);
        suggestionsListener.displaySuggestions(false);
    }

    /**
     * The text with each mention written as @[id:name], the form a comment is sent in.
     */
    public String getMarkedText() {
        StringBuilder text = new StringBuilder(editText.getText().toString());
        ArrayList<Mentionable> sorted = new ArrayList<>(mentions);
        Collections.sort(sorted, new Comparator<Mentionable>() {
            @Override
            public int compare(Mentionable a, Mentionable b) {
                return b.getMentionOffset() - a.getMentionOffset();
            }
        });
        for (Mentionable mention : sorted) {
            text.replace(mention.getMentionOffset(), mention.getMentionOffset() + mention.getMentionLength(),
                    "@[" + mention.getMentionId() + ":" + mention.getMentionName() + "]");
        }
        return text.toString();
    }

    private void moveMentions(int start, int before, int count) {
        Iterator<Mentionable> iterator = mentions.iterator();
        while (iterator.hasNext()) {
            Mentionable mention = iterator.next();
            if (start + before <= mention.getMentionOffset()) {
                mention.setMentionOffset(mention.getMentionOffset() + count - before);
            } else if (start < mention.getMentionOffset() + mention.getMentionLength()) {
                iterator.remove();
            }
        }
    }

    private void checkForQuery() {
        int cursor = editText.getSelectionStart();
        int at = queryStart(cursor);
        String query = at < 0 ? null : StringUtils.substring(editText.getText().toString(), at + 1, cursor);
        if (StringUtils.isNotBlank(query)) {
            queryListener.onQueryReceived(query);
            suggestionsListener.displaySuggestions(true);
        } else {
            suggestionsListener.displaySuggestions(false);
        }
    }

    /**
     * Where the "@" of the word being typed sits: the last "@" before the cursor that starts a word
     * and is followed by no space up to the cursor; -1 when there is none.
     */
    private int queryStart(int cursor) {
        if (cursor < 0) {
            return -1;
        }
        String before = editText.getText().toString().substring(0, cursor);
        int at = StringUtils.lastIndexOf(before, "@");
        if (at < 0 || (at > 0 && !Character.isWhitespace(before.charAt(at - 1)))
                || StringUtils.contains(StringUtils.substringAfterLast(before, "@"), " ")) {
            return -1;
        }
        return at;
    }
}
