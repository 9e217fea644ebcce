/*
 * Single-method callback through which a query string is handed to a listener.
 */
package com.lorvatec.ceekr.util.mentions;

public interface QueryListener {

    void onQueryReceived(String query);
}
