/*
 * Callback told whether suggestions should be shown (true) or hidden (false).
 */
package com.lorvatec.ceekr.util.mentions;

public interface SuggestionsListener {

    public void   displaySuggestions(boolean display);

}
