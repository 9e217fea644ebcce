/*
 * Feeds suggestion rows of mention users to a token-autocomplete field. The base
 * FilteredArrayAdapter calls keepObject with the typed text for each user to decide which users
 * stay. getView then draws each kept user as a name plus a 200-size avatar loaded through
 * ImageLoader2.
 */
package com.lorvatec.ceekr.presentation.view.items.postShare;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.model.MentionUser;
import com.lorvatec.ceekr.util.ImageLoader2;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tokenautocomplete.FilteredArrayAdapter;

import java.util.List;

public class ConnectionsFilterAdapter extends FilteredArrayAdapter<MentionUser> {
    /**
     * Kept so avatar loads run against the Context given at construction.
     */
    private final Context context;

    public ConnectionsFilterAdapter(Context context, int layoutResource, List<MentionUser> user) {
        super(context, layoutResource, user);
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        // A row is inflated from item_mention only when no recycled view is supplied; otherwise
        // the old row is refilled.
        if (convertView == null) {
            LayoutInflater l = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = l.inflate(R.layout.item_mention, parent, false);
        }
        // If the item is null, the name text is set to null and no avatar load starts.
        MentionUser p = getItem(position);
        ((TextView) convertView.findViewById(R.id.user_full_name)).setText(p != null ? p.getMentionName() : null);
        RoundedImageView userImage = (RoundedImageView) convertView.findViewById(R.id.user_picture);
        if (p != null)
            ImageLoader2.loadImage(context, p.getAvatar().getAvatar200(), userImage, R.drawable.default_avatar_inverted);
        return convertView;
    }

    @Override
    protected boolean keepObject(MentionUser obj, String mask) {
        // Case-insensitive prefix match on the whole mention name. With mask "Jo", "John Smith" is
        // kept because "john smith" starts with "jo". "Mary Jones" is dropped because only the
        // start of the full name is checked.
        mask = mask.toLowerCase();
        return obj.getMentionName().toLowerCase().startsWith(mask);
    }
}
