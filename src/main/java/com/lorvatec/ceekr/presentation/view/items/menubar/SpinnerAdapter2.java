/*
 * Adapter that fills a Spinner from a list of MenuBarItem. The closed spinner view shows primary
 * text only the first time getView runs and secondary text on every later call, while every
 * dropdown row shows secondary text. Closed and dropdown rows come from different layouts, and
 * each view is tagged with the method that built it. A recycled view from the other layout is
 * inflated again rather than reused. The firstBinding flag is shared by all calls, so it tracks
 * the first call to this adapter, not the first call per position.
 */
package com.lorvatec.ceekr.presentation.view.items.menubar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;

import java.util.List;

public class SpinnerAdapter2 extends BaseAdapter {

    private Context context;
    private List<MenuBarItem> items;
    /**
     * Starts true and is cleared by the first getView call, so only that one call shows primary
     * text, whatever its position.
     */
    private Boolean firstBinding;

    public SpinnerAdapter2(Context context, List<MenuBarItem> items) {
        this.firstBinding = true;
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0, so the spinner's selected item id never tells items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = convertView;

        // Reuses a view only if its tag shows it was built here. Dropdown views carry the
        // "DROPDOWN" tag, so they fail this check and a fresh closed-view layout is inflated.
        if (result == null || !convertView.getTag().toString().equals("NON_DROPDOWN")) {
            result = LayoutInflater.from(this.context).inflate(R.layout.custom_spinner_toolbar, parent, false);
            result.setTag("NON_DROPDOWN");
        }
        TextView txtItem = (CustomFontTextView) result.findViewById(R.id.spinner_item_text);
        if (this.firstBinding) {
            txtItem.setText(getPrimaryText(position));
            this.firstBinding = false;
        } else {
            txtItem.setText(getSecondaryText(position));
        }
        return result;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View result = convertView;

        // Mirror of the check in getView: only views tagged "DROPDOWN" are reused for dropdown
        // rows.
        if (result == null || !convertView.getTag().toString().equals("DROPDOWN")) {
            result = LayoutInflater.from(this.context).inflate(R.layout.custom_spinner_dropdown_item, parent, false);
            result.setTag("DROPDOWN");
        }

        // refer to existing view item for readability
        CheckedTextView itemTitle = (CheckedTextView) result.findViewById(R.id.spinner_item_text);

        // populate the item view
        itemTitle.setText(getSecondaryText(position));
        return result;
    }

    /**
     * Returns the item's primary text, or "" for a position outside 0..size-1. For example, -1,
     * the AdapterView invalid position, yields "" instead of an index error.
     */
    private String getPrimaryText(int position) {
        String primaryText = "";

        if (position >= 0 && position < this.items.size()) {
            MenuBarItem item = (MenuBarItem) this.items.get(position);
            primaryText = item.getPrimaryText();
        }
        return primaryText;
    }

    /**
     * Same bounds guard as getPrimaryText, but reads the secondary text.
     */
    private String getSecondaryText(int position) {
        String secondaryText = "";

        if (position >= 0 && position < this.items.size()) {
            MenuBarItem item = (MenuBarItem) this.items.get(position);
            secondaryText = item.getSecondaryText();
        }
        return secondaryText;
    }
}
