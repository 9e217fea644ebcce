/*
 * Represents a mentionable user. Gson fills its name, id and avatar from the JSON keys name, id
 * and avatar, and getMentionId and getMentionName answer the Mentionable contract. As a Parcelable
 * it can travel between Android components: it writes the name, then the id, then the nested
 * Avatar, and the Parcel constructor reads them back in that same order. The nested Avatar parcels
 * its five strings the same way. A field added to one side but not the other shifts the read order
 * and puts values into the wrong fields.
 */
package com.lorvatec.ceekr.presentation.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvatec.ceekr.util.mentions.Mentionable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MentionUser extends Mentionable implements Parcelable {

    @SerializedName("name")
    @Expose
    private String mentionName;
    @SerializedName("id")
    @Expose
    private String mentionId;
    @SerializedName("avatar")
    @Expose
    private Avatar avatar;

    /**
     * Reads exactly in write order: name, id, avatar. readParcelable uses Avatar's class loader to
     * locate Avatar.CREATOR, and it returns null when a null avatar was written.
     */
    protected MentionUser(Parcel in) {
        mentionName = in.readString();
        mentionId = in.readString();
        avatar = in.readParcelable(Avatar.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mentionName);
        dest.writeString(mentionId);
        dest.writeParcelable(avatar, flags);
    }

    @Override
    public int describeContents() {
        // Zero because none of the written fields holds a file descriptor.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances, so unparcelling
     * fails at runtime without it.
     */
    public static final Creator<MentionUser> CREATOR = new Creator<MentionUser>() {
        @Override
        public MentionUser createFromParcel(Parcel in) {
            return new MentionUser(in);
        }

        @Override
        public MentionUser[] newArray(int size) {
            return new MentionUser[size];
        }
    };

    public Avatar getAvatar() {
        return avatar;
    }

    /**
     * Leaves all three fields null, so getMentionName, getMentionId and getAvatar return null
     * until setters run.
     */
    public MentionUser() {
    }

    public MentionUser(String name, String id, Avatar avatar) {
        // Mentionable's no-arg constructor runs first, and the fields are assigned after it
        // returns.
        super();
        this.mentionName = name;
        this.mentionId = id;
        this.avatar = avatar;
    }

    public void setAvatar(Avatar avatar) {
        this.avatar = avatar;
    }

    /**
     * Returns the raw stored id as Mentionable requires, or null if it was never set.
     */
    @Override
    public String getMentionId() {
        return mentionId;
    }

    public void setMentionId(String id) {
        this.mentionId = id;
    }

    @Override
    public String getMentionName() {
        return mentionName;
    }

    public void setMentionName(String name) {
        this.mentionName = name;
    }

    public static class Avatar implements Parcelable {
        @Expose
        @SerializedName("avatar")
        private String avatar;
        @Expose
        @SerializedName("avatar_100")
        private String avatar100;
        @Expose
        @SerializedName("avatar_200")
        private String avatar200;
        @Expose
        @SerializedName("avatar_600")
        private String avatar600;
        @Expose
        @SerializedName("avatar_50")
        private String avatar50;

        public Avatar() {
        }

        protected Avatar(Parcel in) {
            // readValue reads the type tag that writeValue wrote, so a null string round-trips as
            // null. The reads follow the write order avatar, 100, 200, 600, 50, which differs from
            // the getter order.
            avatar = (String) in.readValue(String.class.getClassLoader());
            avatar100 = (String) in.readValue(String.class.getClassLoader());
            avatar200 = (String) in.readValue(String.class.getClassLoader());
            avatar600 = (String) in.readValue(String.class.getClassLoader());
            avatar50 = (String) in.readValue(String.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order must match the Parcel constructor exactly, with 600 before 50 on both
            // sides.
            dest.writeValue(avatar);
            dest.writeValue(avatar100);
            dest.writeValue(avatar200);
            dest.writeValue(avatar600);
            dest.writeValue(avatar50);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Avatar> CREATOR = new Creator<Avatar>() {
            @Override
            public Avatar createFromParcel(Parcel in) {
                return new Avatar(in);
            }

            @Override
            public Avatar[] newArray(int size) {
                return new Avatar[size];
            }
        };

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getAvatar100() {
            return avatar100;
        }

        public void setAvatar100(String avatar100) {
            this.avatar100 = avatar100;
        }

        public String getAvatar200() {
            return avatar200;
        }

        public void setAvatar200(String avatar200) {
            this.avatar200 = avatar200;
        }

        public String getAvatar50() {
            return avatar50;
        }

        public void setAvatar50(String avatar50) {
            this.avatar50 = avatar50;
        }

        public String getAvatar600() {
            return avatar600;
        }

        public void setAvatar600(String avatar600) {
            this.avatar600 = avatar600;
        }

    }
}
