/*
 * Adapts a list of share options for a spinner. The closed spinner shows only the chosen option's
 * icon and label. Each dropdown row shows the same pair plus a check mark, drawn only on the row
 * whose index equals selectedPosition. That index starts at 0 and changes only through
 * setSelectedPosition, so the caller keeps it in step with the spinner's real selection.
 */
package com.lorvatec.ceekr.presentation.view.items.postDetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.model.SharePostOption;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;

import java.util.ArrayList;

public class ShareOptionSpinnerAdapter extends BaseAdapter {
    LayoutInflater inflater;
    private final ArrayList<SharePostOption> shareOptions;
    /**
     * Index of the dropdown row that gets the check mark; it is compared directly with each row's
     * position and is not bounds-checked.
     */
    private int selectedPosition;

    public ShareOptionSpinnerAdapter(Context context, ArrayList<SharePostOption> shareOptions) {
        this.shareOptions = shareOptions;
        this.selectedPosition = 0;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Only dropdown rows built after this call pick up the new index, since the adapter does not
     * refresh views on its own.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        // The list size bounds the positions passed to both getView and getDropDownView, from 0 to
        // size-1.
        return shareOptions.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getDropDownView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call rather than reusing convertView, so each row's check
        // visibility is set from scratch.
        convertView = inflater.inflate(R.layout.spinner_item_share_post, null);
        ImageView iconImageView = (ImageView) convertView.findViewById(R.id.iv_repost_spinner);
        TextView tvName = (CustomFontTextView) convertView.findViewById(R.id.tv_repost_spinner);
        ImageView iv_check = (ImageView) convertView.findViewById(R.id.iv_repost_check);

        SharePostOption shareOption = shareOptions.get(position);

        iconImageView.setImageResource(shareOption.getImage());
        tvName.setText(shareOption.getShareOption());
        // With selectedPosition 2 only row 2 shows the check; GONE on the other rows also removes
        // the space the icon would take.
        if (selectedPosition == position) {
            iv_check.setVisibility(View.VISIBLE);
        } else {
            iv_check.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The closed spinner uses its own layout without a check view, so only the icon and label
        // are filled in here.
        convertView = inflater.inflate(R.layout.spinner_item_selected_share_post, null);
        ImageView iconImageView = (ImageView) convertView.findViewById(R.id.iv_repost_spinner);
        TextView tvName = (CustomFontTextView) convertView.findViewById(R.id.tv_repost_spinner);
        SharePostOption shareOption = shareOptions.get(position);
        iconImageView.setImageResource(shareOption.getImage());
        tvName.setText(shareOption.getShareOption());
        return convertView;
    }
}
