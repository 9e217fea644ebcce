/*
 * Wraps a single search-category title in a Parcelable so it can be passed between Android
 * components. writeToParcel writes the title, and the protected Parcel constructor, reached
 * through CREATOR, reads it back.
 */
package com.lorvatec.ceekr.presentation.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchCategory implements Parcelable{

  private String searchCategoryTitle;

  public SearchCategory(String searchCategoryTitle) {
    this.searchCategoryTitle = searchCategoryTitle;
  }

  public String getSearchCategoryTitle() {
    return searchCategoryTitle;
  }

  public void setSearchCategoryTitle(String searchCategoryTitle) {
    this.searchCategoryTitle = searchCategoryTitle;
  }

  public static final Creator<SearchCategory> CREATOR = new Creator<SearchCategory>() {
    @Override
    public SearchCategory createFromParcel(Parcel in) {
      return new SearchCategory(in);
    }

    @Override
    public SearchCategory[] newArray(int size) {
      return new SearchCategory[size];
    }
  };

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // writeString accepts null, so a null title round-trips as null.
    dest.writeString(searchCategoryTitle);

  }

  protected SearchCategory(Parcel in) {
    searchCategoryTitle = in.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
