package com.lorvatec.ceekr.presentation.model;

import java.util.ArrayList;

/**
 * One filter of the searchfilter response. Under Gson's default naming each field name is its JSON
 * key. type "radio" is a single choice, anything else a set of checkboxes whose first value is
 * "all".
 */
public class SearchFilter {

    private String title;
    private String type;
    private ArrayList<Value> value;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public ArrayList<Value> getValue() {
        return value;
    }

    /**
     * One choice of a filter. server_value is what the search sends; is_selected is "1" or "0".
     */
    public static class Value {

        private String title;
        private String server_value;
        private String is_selected;

        public String getTitle() {
            return title;
        }

        public String getServerValue() {
            return server_value;
        }

        public String getIsSelected() {
            return is_selected;
        }

        public void setIsSelected(int isSelected) {
            this.is_selected = String.valueOf(isSelected);
        }
    }
}
