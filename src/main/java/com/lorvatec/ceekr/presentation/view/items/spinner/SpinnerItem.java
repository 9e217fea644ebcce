/*
 * Holds a value and the display label that SpinnerItemAdapter shows for it; both are fixed at
 * construction.
 */
package com.lorvatec.ceekr.presentation.view.items.spinner;

public class SpinnerItem {

    private String value;
    private String label;

    public SpinnerItem(String value, String label) {
        this.value = value;
        this.label = label;
    }

    public String getLabel() {
        return  label;
    }

    public String getValue() {
        return value;
    }
}
