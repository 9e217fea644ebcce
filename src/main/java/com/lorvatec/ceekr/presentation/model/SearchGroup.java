/*
 * Holds one search result category: a raw type key, a URL and a display title that the constructor
 * resolves from the type through the activity's string resources. The activity is kept only so
 * that title lookup can reach those resources. After construction the values are read through
 * getters; title and url stay publicly writable, while type is fixed.
 */
package com.lorvatec.ceekr.presentation.model;

import android.app.Activity;

import com.lorvatec.ceekr.R;

public class SearchGroup {

	public String title;
	private final String type;
	public String url;

	private final Activity aActivity;

	/**
	 * Assigns aActivity before calling getTitleFromType, which reads aActivity; swapping those two
	 * lines would dereference a still-null field. A null type throws a NullPointerException from
	 * the string switch.
	 */
	public SearchGroup(String type, String url, Activity aActivity) {
		super();
		this.aActivity = aActivity;
		this.title = getTitleFromType(type);
		this.type = type;
		this.url = url;
	}

	/**
	 * Maps an exact, case-sensitive type key to a localized string; for example "Videos" yields
	 * the type_videos resource, while "videos" or any key not listed falls through to an empty
	 * title.
	 */
	private String getTitleFromType(String type){
		switch (type) {
            case "Portals":
                return aActivity.getResources().getString(R.string.type_portals);
            case "Articles":
                return aActivity.getResources().getString(R.string.type_articles);
            case "Audios":
                return aActivity.getResources().getString(R.string.type_audios);
            case "Videos":
                return aActivity.getResources().getString(R.string.type_videos);
            case "Discussions":
                return aActivity.getResources().getString(R.string.type_discussions);
            case "Events":
                return aActivity.getResources().getString(R.string.type_events);
            case "Courses":
                return aActivity.getResources().getString(R.string.type_courses);
            case "Books & Periodicals":
                return aActivity.getResources().getString(R.string.type_books_periodic);
            case "Ceekrs":
                return aActivity.getResources().getString(R.string.type_ceekrs);
            case "Path Leaders":
                return aActivity.getResources().getString(R.string.type_path_leaders);
				case "First Principles" : return aActivity.getResources().getString(R.string.first_principles);
				case "Institutions" : return aActivity.getResources().getString(R.string.institutions);
            case "Solutions & Services":
                return aActivity.getResources().getString(R.string.type_solutions_services);
            case "Groups":
                return aActivity.getResources().getString(R.string.type_groups);
			
		}
		return "";
	}

	
	//Getters
	 public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}
	 
}
