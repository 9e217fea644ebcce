/*
 * Creates a LinearLayoutManager (vertical by default) from the RecyclerView's context, attaches it
 * to the view and returns it.
 */
package com.lorvatec.ceekr.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class RecyclerLayoutUtils {

  public static LinearLayoutManager createLinearLayoutManager(RecyclerView recyclerView) {
    LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
    recyclerView.setLayoutManager(layoutManager);
    return layoutManager;
  }

}
