/*
 * Adapts a list of SpinnerItem entries to an Android Spinner by showing each entry's label in a
 * plain TextView. Each call to getView or getDropDownView inflates a fresh view and never reuses
 * convertView. The entry at position 0 is drawn in the no-select text color. The adapter reports
 * one view type, an id of 0 for every entry and no stable ids.
 */
package com.lorvatec.ceekr.presentation.view.items.spinner;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.lorvatec.ceekr.R;

import java.util.ArrayList;

public class SpinnerItemAdapter implements SpinnerAdapter{

    Context context;
    /**
     * Used by reference; positions passed in by the Spinner index straight into this list.
     */
    ArrayList<SpinnerItem> items;

    public SpinnerItemAdapter(Context context, ArrayList<SpinnerItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SpinnerItem getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int position) {
        // Every entry reports id 0; hasStableIds returning false tells the Spinner not to rely on
        // these ids.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)  {

        LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new view is inflated on every call, with a null parent so no layout params from the
        // parent are applied.
        TextView text = (TextView) infalInflater.inflate(android.R.layout.simple_spinner_item, null);
        
        // sets no select option color
        if(position == 0){
         text.setTextColor(context.getResources().getColor(R.color.spin_text_no_select_color));
        }
        
        text.setText(items.get(position).getLabel());
        return  text;
    }

    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        // Returns false whatever the size of items.
        return false;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TextView text = (TextView) infalInflater.inflate(android.R.layout.simple_spinner_item, null);
        text.setText(items.get(position).getLabel());
        
        if(position == 0){
            text.setTextColor(context.getResources().getColor(R.color.spin_text_no_select_color));
        }
        
        // Adds a 10-pixel left inset to drop-down rows only; the closed spinner view from getView
        // has no such padding.
        text.setPadding(10,0,0,0);
        return  text;
    }
}
