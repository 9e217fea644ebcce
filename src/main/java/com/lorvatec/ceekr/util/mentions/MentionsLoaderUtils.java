/*
 * Filters a user list for mention suggestions by name prefix. searchUsers lowercases the query and
 * each mention name with Locale.US and keeps the users whose name starts with the query, in list
 * order. A blank query, or a null or empty list, yields an empty list. setUserList replaces the
 * list that later searches use.
 */
package com.lorvatec.ceekr.util.mentions;

import android.content.Context;

import com.lorvatec.ceekr.presentation.model.MentionUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MentionsLoaderUtils {

    private final Context context;
    private       List<MentionUser> userList;

    public MentionsLoaderUtils(Context context,ArrayList<MentionUser> userList) {
        this.context = context;
        this.userList=userList;
    }

    public List<MentionUser> searchUsers(String query) {

        List<MentionUser> users;
        users = new ArrayList<>();
        if (StringUtils.isNotBlank(query)) {
            query = query.toLowerCase(Locale.US);
            if (userList!=null && !userList.isEmpty()) {
                for (MentionUser user : userList) {
                    if (user.getMentionName().toLowerCase(Locale.US).startsWith(query)) {
                        users.add(user);
                    }
                }
            }
        }
        return users;
    }

    public   void setUserList(ArrayList<MentionUser> userList){
        this.userList=userList;
    }
}
