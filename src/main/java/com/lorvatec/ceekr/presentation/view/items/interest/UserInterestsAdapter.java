/*
 * Shows the user's interests as RecyclerView rows that each display only a name. Binding a row
 * attaches a click listener to the name that builds an interest URL from the app config, adding
 * the interest id and the current user's access token. It then opens PopupWebViewActivity with
 * that URL and the interest name.
 */
package com.lorvatec.ceekr.presentation.view.items.interest;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.model.InterestModel;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.presentation.view.activities.BaseActivity;
import com.lorvatec.ceekr.presentation.view.activities.PopupWebViewActivity;
import com.lorvatec.ceekr.util.AppConfig;
import com.lorvatec.ceekr.util.CeekrGlobals;

import java.util.ArrayList;

import org.json.JSONException;

public class UserInterestsAdapter extends RecyclerView.Adapter<UserInterestsAdapter.UserInterestViewHolder> {

    private final Context context;
    private final ArrayList<InterestModel> interestsList;
    /**
     * Taken from the global config once, when the adapter is built, and reused for every URL.
     */
    private final AppConfig configApp;

    public UserInterestsAdapter(Context context,ArrayList<InterestModel> interests) {
        this.context = context;
        this.interestsList = interests;
        configApp = CeekrGlobals.getInstance().getConfig();
    }

    class UserInterestViewHolder extends RecyclerView.ViewHolder {

        CustomFontTextView nameView;

        UserInterestViewHolder(View view) {
            super(view);
            nameView = (CustomFontTextView) view.findViewById(R.id.interest_name);
        }
    }

    @Override
    public int getItemCount() {
        return interestsList.size();
    }

    @Override
    public void onBindViewHolder(UserInterestViewHolder holder, int position) {

        // A new listener is attached on every bind, replacing the one left from the holder's
        // previous position, so a tap always uses the interest bound last.
        InterestModel interest = interestsList.get(position);
        holder.nameView.setText(interest.getName());
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The id is joined as a string without parsing. The context must be a
                    // BaseActivity for the token lookup cast to succeed. A missing "user_interest"
                    // endpoint only prints the JSONException.
                    String interestsUrl = configApp.baseUrl+ configApp.endpoints.getString("user_interest")
                                            +":"+interest.getId()+"?access_token="+
                                            ((BaseActivity)context).getCurrentUser().getAccess_token();
                    context.startActivity(new Intent(context, PopupWebViewActivity.class).putExtra("url",interestsUrl).putExtra("categoryName",interest.getName()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public UserInterestsAdapter.UserInterestViewHolder onCreateViewHolder(ViewGroup parent,
                                                                   int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.user_interests_item, parent, false);

        return new UserInterestViewHolder(itemView);
    }

}
