/*
 * Fills the profile's about tab from a Me object: newInstance stores it as a Parcelable argument,
 * and onCreateView reads it back and copies four of its text fields into the layout.
 */
package com.lorvatec.ceekr.presentation.view.fragments.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.domain.pojo.Me;

/**
 * The profile's "about" tab: bio, gender, birthday and how to reach the user.
 */
public class AboutFragment extends Fragment {

    private static final String ARG_USER = "bundle_user_info";

    public static AboutFragment newInstance(Me user) {
        AboutFragment fragment = new AboutFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_USER, user);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_about, container, false);
        // getArguments() is null unless the fragment came from newInstance. A null field makes its
        // TextView show empty text.
        Me user = getArguments().getParcelable(ARG_USER);
        ((TextView) view.findViewById(R.id.tv_about_bio)).setText(user.getAbout());
        ((TextView) view.findViewById(R.id.tv_about_gender)).setText(user.getGender());
        ((TextView) view.findViewById(R.id.tv_about_birthday)).setText(user.getBirthdate());
        ((TextView) view.findViewById(R.id.tv_about_reach_me)).setText(user.getReachme());
        return view;
    }
}
