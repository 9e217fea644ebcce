/*
 * Feeds an ExpandableListView with search results grouped by type. Each SearchGroup's getType() is
 * the key into childrenByType, so getChild, getChildrenCount and getChildView all resolve a
 * group's children through that map. Every group's type therefore needs a list in the map. Child
 * rows show a title, a description only for Portal results, a type icon and then an avatar load,
 * and a divider only under the last child of a group. Group rows show a bold title and a "view
 * all" link that is hidden only for the groups section.
 */
package com.lorvatec.ceekr.presentation.view.items.search;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.domain.pojo.ItemSearch;
import com.lorvatec.ceekr.presentation.model.SearchGroup;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.lorvatec.ceekr.util.ImageLoader2;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.List;

public class SearchResultsExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Stored as given, not copied, and shared with whoever passed it in.
     */
    public List<SearchGroup> groups;
    /**
     * Keyed by SearchGroup.getType(); each list holds the children shown under every group of that
     * type.
     */
    private HashMap<String, List<ItemSearch>> childrenByType;
    private Context context;

    public SearchResultsExpandableAdapter(Context context, List<SearchGroup> groups,
                                          HashMap<String, List<ItemSearch>> childrenByType) {

        this.context = context;
        this.groups = groups;
        this.childrenByType = childrenByType;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Two lookups: the group's type selects the list, then childPosititon indexes into it.
        // Both the key and the index must exist.
        return this.childrenByType.get(groups.get(groupPosition).getType()).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // IDs are plain positions, which is consistent with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final ItemSearch child = (ItemSearch) getChild(groupPosition, childPosition);

        // Rows are recycled, and the view is inflated only when none is supplied. Every branch
        // below must therefore reset each view it touches, which is why visibility and corner
        // radius are set in every case.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.search_list_item, null);
        }

        CustomFontTextView txtListChild = (CustomFontTextView) convertView.findViewById(R.id.item_title);
        View v = convertView.findViewById(R.id.view_divider);
        // The divider shows only under the last child. For example, with 3 children it is visible
        // at childPosition 2 and gone at 0 and 1.
        if((getChildrenCount(groupPosition)-1) == childPosition)
            v.setVisibility(View.VISIBLE);
        else
            v.setVisibility(View.GONE);


        txtListChild.setText(child.getTitle());
        RoundedImageView roundedImageView = (RoundedImageView) convertView.findViewById(R.id.imageItem);
        TextView tv_description = (CustomFontTextView) convertView.findViewById(R.id.item_description);

        // Type matching is case-sensitive. "Ceekr" and "Portal" get a corner radius of 100, and
        // any other type gets 10 on each corner. Only "Portal" shows the description, filled with
        // the group name.
        if(child.getType().equals("Ceekr")) {
            tv_description.setVisibility(View.GONE);
            roundedImageView.setCornerRadius(100);
        }else if(child.getType().equals("Portal")) {
            tv_description.setVisibility(View.VISIBLE);
            tv_description.setText(child.getGroupName());
            roundedImageView.setCornerRadius(100);
        } else {
            tv_description.setVisibility(View.GONE);
            roundedImageView.setCornerRadius(10,10,10,10);
        }


        // The drawable name comes from the lowercased type mapped through CeekrGlobals.
        // getIdentifier returns 0 when no drawable has that name.
        String accurateTypeName = "ic_search_result_"+ CeekrGlobals.getInstance().getChangedSearchType(child.getType().toLowerCase());
        int resId = context.getResources().getIdentifier(accurateTypeName, "drawable", context.getPackageName());
        roundedImageView.setImageResource(resId);

        // The avatar load is started after the type icon is set on the same view, and
        // default_avatar_inverted is the loader's fallback image.
        String img = child.getAvatar();
        ImageLoader2.loadImage(context, img, roundedImageView,
                R.drawable.default_avatar_inverted);

        return convertView;
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        // Same map lookup as getChild, so a group whose type has no list cannot be counted.
        return this.childrenByType.get(groups.get(groupPosition).getType()).size();
    }

    @Override
    public SearchGroup getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        String headerTitle = getGroup(groupPosition).getTitle();
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.search_group, null);
        }

        CustomFontTextView textHeader = (CustomFontTextView) convertView.findViewById(R.id.lblListHeader);
        CustomFontTextView textHeaderViewAll = (CustomFontTextView) convertView.findViewById(R.id.lblListLinkHeader);
        // Bold is set on every bind, so the header's weight does not depend on the recycled view.
        textHeader.setTypeface(null, Typeface.BOLD);

        textHeader.setText(headerTitle);
        // Compares the shown title with the localized type_groups string. INVISIBLE, unlike GONE,
        // keeps the link's space so that header layouts line up.
        if(getGroup(groupPosition).getTitle().equals(context.getString(R.string.type_groups)))
            textHeaderViewAll.setVisibility(View.INVISIBLE);
        else
            textHeaderViewAll.setVisibility(View.VISIBLE);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // false because IDs are positions, which shift whenever groups or children change.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
