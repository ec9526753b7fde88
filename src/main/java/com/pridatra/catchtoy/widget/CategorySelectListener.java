/*
 * Callback for a category tap; it receives the adapter position of the chosen in-stock category.
 */
package com.pridatra.catchtoy.widget;

public interface CategorySelectListener {
    void onSelect(int position);
}
