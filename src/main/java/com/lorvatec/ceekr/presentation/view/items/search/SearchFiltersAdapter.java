/*
 * Lists search filter categories, one row each, showing a title and that category's options. The
 * options are built as views at bind time: radio buttons inside radioGroup when the category type
 * is "radio", otherwise inflated checkbox items inside checkBoxGroup. Each toggle writes 1 or 0
 * back into the matching SearchFilter.Value of the list passed in, so that list holds the user's
 * choices. A toggled view is matched to its value by display title. For checkboxes, an option
 * whose server value is "all" excludes the others, and the row is rebound. onViewRecycled removes
 * the added option views.
 */
package com.lorvatec.ceekr.presentation.view.items.search;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.model.SearchFilter;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.presentation.view.activities.SearchFiltersActivity;

import java.util.ArrayList;

/**
 * Adapter for displaying list of filters
 */

public class SearchFiltersAdapter extends RecyclerView.Adapter<SearchFiltersAdapter.SearchFilterViewHolder> {
    private final ArrayList<SearchFilter> searchFiltersList;
    /**
     * The hosting activity; it supplies resources, the font asset, the inflater and the Context
     * for new radio buttons.
     */
    private SearchFiltersActivity mContext;

    public SearchFiltersAdapter(SearchFiltersActivity context, ArrayList<SearchFilter> searchFiltersList) {
        this.mContext = context;
        this.searchFiltersList = searchFiltersList;
    }

    /**
     * Get pixels in terms of screen density. For ui design
     *
     * @param dp dp value
     * @return pixel value
     */
    private int dpAsPixels(int dp) {
        // Multiplies by the display density and truncates. At density 2.0, 56dp gives 112 px; at
        // density 1.5, 16dp gives 24 px.
        return (int) (dp * mContext.getResources().getDisplayMetrics().density);
    }

    /**
     * Set attributes to given radiobutton for displaying in filters
     *
     * @param rb radio button
     */
    private void setRadioButtonAttributes(RadioButton rb) {
        // Only the left side is padded, by 16dp, to separate the text from the radio button
        // drawable.
        rb.setPadding(dpAsPixels(16), dpAsPixels(0), dpAsPixels(0), 0);
        rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rb.setTextColor(mContext.getResources().getColor(R.color.all_interest_topic_count));
        rb.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/opensans_regular.ttf"));

        // Each radio option spans the full width at a fixed 56dp height, with its text centred
        // vertically.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpAsPixels(56));
        params.weight = 1.0f;
        params.gravity = Gravity.CENTER_VERTICAL;
        rb.setGravity(Gravity.CENTER_VERTICAL);
        rb.setLayoutParams(params);
        rb.setButtonDrawable(R.drawable.radio_button_selector);
    }


    @Override
    public int getItemCount() {
        return searchFiltersList.size();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(SearchFilterViewHolder holder, final int position) {
        final SearchFilter searchFilterObj = searchFiltersList.get(position);
        holder.titleView.setText(searchFilterObj.getTitle());
        ArrayList<SearchFilter.Value> subFiltersList = searchFilterObj.getValue();
        // One view is made per value, in list order, and appended to the holder's group;
        // onViewRecycled removes them again when the holder is recycled.
        for (int j = 0; j < subFiltersList.size(); j++) {
            final SearchFilter.Value searchFilterValueObj = subFiltersList.get(j);
            // The category type decides the widget kind; any type other than "radio" falls through
            // to checkboxes.
            if (searchFilterObj.getType().equals("radio")) {
                RadioButton rb = new RadioButton(mContext);
                LayoutInflater.from(mContext);
                // The button joins the RadioGroup before its checked state is set, so the group's
                // single-choice handling covers that state.
                holder.radioGroup.addView(rb);
                setRadioButtonAttributes(rb);
                // isSelected is read as a string: "0" means unchecked and any other value means
                // checked.
                if (searchFilterValueObj.getIsSelected().equals("0")) {
                    rb.setChecked(false);
                } else {
                    rb.setChecked(true);
                }
                rb.setText(searchFilterValueObj.getTitle());
                // The listener is attached after the initial setChecked, so restoring the stored
                // state does not write back to the model.
                rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // The position captured at bind picks the category, and the first value
                        // whose title equals the button text gets 1 or 0. When a new radio is
                        // checked, the group unchecks the old one, whose own listener then stores
                        // 0.
                        ArrayList<SearchFilter.Value> searchFIltersValues = searchFiltersList.get(position).getValue();
                        int checked = compoundButton.isChecked() ? 1 : 0;
                        for (int k = 0; k < searchFIltersValues.size(); k++) {
                            SearchFilter.Value value = searchFIltersValues.get(k);
                            if (value.getTitle().equals(compoundButton.getText())) {
                                value.setIsSelected(checked);
                                break;
                            }
                        }
                    }
                });
            } else {
                final View checkboxItem = LayoutInflater.from(mContext).inflate(R.layout.item_filter_checkbox, null, false);
                final CheckBox checkBox = (CheckBox) checkboxItem.findViewById(R.id.cb_filter);
                holder.checkBoxGroup.addView(checkboxItem);

                if (searchFilterValueObj.getIsSelected().equals("0")) {
                    checkBox.setChecked(false);
                } else {
                    checkBox.setChecked(true);
                }
                checkBox.setText(searchFilterValueObj.getTitle());
                checkBox.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/opensans_regular.ttf"));

                // Tapping anywhere on the item row flips the checkbox, which fires the
                // checked-change listener below just as a direct tap does.
                checkboxItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        } else {
                            checkBox.setChecked(true);
                        }
                    }
                });

                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // Same lookup as for radios: the category comes from the bound position
                        // and the value is found by title.
                        ArrayList<SearchFilter.Value> subFilters = searchFiltersList.get(position).getValue();
                        int checked = compoundButton.isChecked() ? 1 : 0;
                        for (int k = 0; k < subFilters.size(); k++) {
                            SearchFilter.Value value = subFilters.get(k);
                            if (value.getTitle().equals(compoundButton.getText())) {
                                value.setIsSelected(checked);
                                // "all" clears the other options; any other option clears "all" (first entry)
                                if (!value.getServerValue().equals("all")) {
                                    // This runs on uncheck too. Unchecking "Red" still sets entry
                                    // 0 to 0. Checking "all" at entry 0 sets entries 1 to n-1 to
                                    // 0.
                                    subFilters.get(0).setIsSelected(0);
                                } else {
                                    for (int l = 1; l < subFilters.size(); l++) {
                                        subFilters.get(l).setIsSelected(0);
                                    }
                                }
                                break;
                            }
                        }
                        // Rebinds this category row so its checkboxes show the values just cleared
                        // in the model.
                        notifyItemChanged(position);
                    }
                });
            }
        }
    }

    @Override
    public SearchFilterViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        // Each holder gets an empty category layout; its option views are added later in
        // onBindViewHolder.
        return new SearchFilterViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_filter_category, viewGroup, false));
    }

    @Override
    public void onViewRecycled(@NonNull SearchFilterViewHolder holder) {
        super.onViewRecycled(holder);
        // A category fills only one of the two groups, so whichever one has children is the one
        // cleared.
        if (holder.checkBoxGroup.getChildCount() > 0) {
            holder.checkBoxGroup.removeAllViews();
        } else if (holder.radioGroup.getChildCount() > 0) {
            holder.radioGroup.removeAllViews();
        }
    }

    class SearchFilterViewHolder extends RecyclerView.ViewHolder {
        CustomFontTextView titleView;
        /**
         * Parent for radio options, used only when the category type is "radio".
         */
        private final RadioGroup radioGroup;
        /**
         * Parent for inflated checkbox items, used for every other category type.
         */
        private final LinearLayout checkBoxGroup;


        SearchFilterViewHolder(View itemView) {
            super(itemView);
            titleView = (CustomFontTextView) itemView.findViewById(R.id.tv_filter_category);
            radioGroup = (RadioGroup) itemView.findViewById(R.id.rg_filters);
            checkBoxGroup = (LinearLayout) itemView.findViewById(R.id.cb_group_filters);
        }
    }
}
