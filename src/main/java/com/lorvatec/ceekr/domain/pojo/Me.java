/*
 * Maps the signed-in user's profile from JSON through Gson annotations and lets it travel between
 * Android components as a Parcelable. The nested Avatar and MembersRole objects are themselves
 * Parcelable. writeToParcel writes each field value in a fixed order, nesting their contents. The
 * Parcel constructor reads the values back in that same order, and CREATOR is the entry point the
 * platform calls to rebuild instances. Menu follows the same pattern for a name and value pair.
 * Getters and setters only read and assign; no value is derived or checked.
 */
package com.lorvatec.ceekr.domain.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Me implements Parcelable{



    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("email")
    @Expose
    private String email;
    /**
     * Parsed from a nested JSON object into Me.Avatar; a missing key leaves it null, and the
     * parcel round trip keeps it null.
     */
    @SerializedName("avatar")
    @Expose
    private Avatar avatar;
    @SerializedName("cover")
    @Expose
    private String cover;
    @SerializedName("last_login")
    @Expose
    private String lastLogin;
    /**
     * follow_count, friend_count and the other counts typed String stay as the text sent, while
     * library_count and membership_count are Integer, so code comparing counts has to parse the
     * String ones first.
     */
    @SerializedName("follow_count")
    @Expose
    private String followCount;
    @SerializedName("friend_count")
    @Expose
    private String friendCount;
    /**
     * Gson fills an Integer field from a JSON number, and an absent key leaves it null rather than
     * 0.
     */
    @SerializedName("library_count")
    @Expose
    private Integer libraryCount;
    @SerializedName("notification_count")
    @Expose
    private String notificationCount;
    @SerializedName("friend_request_count")
    @Expose
    private String friendRequestCount;
    @SerializedName("conversation_user_count")
    @Expose
    private String conversationUserCount;
    @SerializedName("membership_count")
    @Expose
    private Integer membershipCount;
    @SerializedName("gender")
    @Expose
    private String gender;
    @SerializedName("birthdate")
    @Expose
    private String birthdate;
    @SerializedName("about")
    @Expose
    private String about;
    @SerializedName("reachme")
    @Expose
    private String reachme;
    @SerializedName("profile_url")
    @Expose
    private String profileUrl;
    @SerializedName("ceekr_status")
    @Expose
    private Integer ceekrStatus;
    /**
     * Boxed so a missing key stays null; unboxing it into a boolean condition would throw, so test
     * for null first.
     */
    @SerializedName("is_blocked")
    @Expose
    private Boolean isBlocked;
    @SerializedName("request_id")
    @Expose
    private Integer requestId;
    @SerializedName("label")
    @Expose
    private String label;
    /**
     * Held as the nested MembersRole object, whose four portal counts come from keys inside the
     * JSON object under members_role.
     */
    @SerializedName("members_role")
    @Expose
    private MembersRole membersRole;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("cover_original")
    @Expose
    private String coverOriginal;
    @SerializedName("image_original")
    @Expose
    private String imageOriginal;

    /**
     * 
     *@return The id
     */
    public String getId() {
        return id;
    }

    /**
     * 
     *@param id The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 
     *@return The name
     */
    public String getName() {
        return name;
    }

    /**
     * 
     *@param name The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 
     *@return The email
     */
    public String getEmail() {
        return email;
    }

    /**
     * 
     *@param email The email
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * 
     *@return The avatar
     */
    public Avatar getAvatar() {
        // Returns the stored Avatar instance itself, so changes made through it show up in this
        // Me.
        return avatar;
    }

    /**
     * 
     *@param avatar The avatar
     */
    public void setAvatar(Avatar avatar) {
        this.avatar = avatar;
    }

    /**
     * 
     *@return The cover
     */
    public String getCover() {
        return cover;
    }

    /**
     * 
     *@param cover The cover
     */
    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * 
     *@return The lastLogin
     */
    public String getLastLogin() {
        return lastLogin;
    }

    /**
     * 
     *@param lastLogin The last_login
     */
    public void setLastLogin(String lastLogin) {
        this.lastLogin = lastLogin;
    }

    /**
     * 
     *@return The followCount
     */
    public String getFollowCount() {
        return followCount;
    }

    /**
     * 
     *@param followCount The follow_count
     */
    public void setFollowCount(String followCount) {
        this.followCount = followCount;
    }

    /**
     * 
     *@return The friendCount
     */
    public String getFriendCount() {
        return friendCount;
    }

    /**
     * 
     *@param friendCount The friend_count
     */
    public void setFriendCount(String friendCount) {
        this.friendCount = friendCount;
    }

    /**
     * 
     *@return The libraryCount
     */
    public Integer getLibraryCount() {
        return libraryCount;
    }

    /**
     * 
     *@param libraryCount The library_count
     */
    public void setLibraryCount(Integer libraryCount) {
        this.libraryCount = libraryCount;
    }

    /**
     * 
     *@return The notificationCount
     */
    public String getNotificationCount() {
        return notificationCount;
    }

    /**
     * 
     *@param notificationCount The notification_count
     */
    public void setNotificationCount(String notificationCount) {
        this.notificationCount = notificationCount;
    }

    /**
     * 
     *@return The friendRequestCount
     */
    public String getFriendRequestCount() {
        return friendRequestCount;
    }

    /**
     * 
     *@param friendRequestCount The friend_request_count
     */
    public void setFriendRequestCount(String friendRequestCount) {
        this.friendRequestCount = friendRequestCount;
    }

    /**
     * 
     *@return The conversationUserCount
     */
    public String getConversationUserCount() {
        return conversationUserCount;
    }

    /**
     * 
     *@param conversationUserCount The conversation_user_count
     */
    public void setConversationUserCount(String conversationUserCount) {
        this.conversationUserCount = conversationUserCount;
    }

    /**
     * 
     *@return The membershipCount
     */
    public Integer getMembershipCount() {
        return membershipCount;
    }

    /**
     * 
     *@param membershipCount The membership_count
     */
    public void setMembershipCount(Integer membershipCount) {
        this.membershipCount = membershipCount;
    }

    /**
     * 
     *@return The gender
     */
    public String getGender() {
        return gender;
    }

    /**
     * 
     *@param gender The gender
     */
    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * 
     *@return The birthdate
     */
    public String getBirthdate() {
        return birthdate;
    }

    /**
     * 
     *@param birthdate The birthdate
     */
    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    /**
     * 
     *@return The about
     */
    public String getAbout() {
        return about;
    }

    /**
     * 
     *@param about The about
     */
    public void setAbout(String about) {
        this.about = about;
    }

    /**
     * 
     *@return The reachme
     */
    public String getReachme() {
        return reachme;
    }

    /**
     * 
     *@param reachme The reachme
     */
    public void setReachme(String reachme) {
        this.reachme = reachme;
    }

    /**
     * 
     *@return The profileUrl
     */
    public String getProfileUrl() {
        return profileUrl;
    }

    /**
     * 
     *@param profileUrl The profile_url
     */
    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    /**
     * 
     *@return The ceekrStatus
     */
    public Integer getCeekrStatus() {
        return ceekrStatus;
    }

    /**
     * 
     *@param ceekrStatus The ceekr_status
     */
    public void setCeekrStatus(Integer ceekrStatus) {
        this.ceekrStatus = ceekrStatus;
    }

    /**
     * 
     *@return The isBlocked
     */
    public Boolean getIsBlocked() {
        return isBlocked;
    }

    /**
     * 
     *@param isBlocked The is_blocked
     */
    public void setIsBlocked(Boolean isBlocked) {
        this.isBlocked = isBlocked;
    }

    /**
     * 
     *@return The requestId
     */
    public Integer getRequestId() {
        return requestId;
    }

    /**
     * 
     *@param requestId The request_id
     */
    public void setRequestId(Integer requestId) {
        this.requestId = requestId;
    }

    /**
     * 
     *@return The label
     */
    public String getLabel() {
        return label;
    }

    /**
     * 
     *@param label The label
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * 
     *@return The membersRole
     */
    public MembersRole getMembersRole() {
        return membersRole;
    }

    /**
     * 
     *@param membersRole The members_role
     */
    public void setMembersRole(MembersRole membersRole) {
        this.membersRole = membersRole;
    }

    /**
     * 
     *@return The username
     */
    public String getUsername() {
        return username;
    }

    /**
     * 
     *@param username The username
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * 
     *@return The coverOriginal
     */
    public String getCoverOriginal() {
        return coverOriginal;
    }

    /**
     * 
     *@param coverOriginal The cover_original
     */
    public void setCoverOriginal(String coverOriginal) {
        this.coverOriginal = coverOriginal;
    }

    /**
     * 
     *@return The imageOriginal
     */
    public String getImageOriginal() {
        return imageOriginal;
    }

    /**
     * 
     *@param imageOriginal The image_original
     */
    public void setImageOriginal(String imageOriginal) {
        this.imageOriginal = imageOriginal;
    }



    /**
     * Returns 0 because neither this object nor its nested Avatar and MembersRole hold file
     * descriptors, the only content the flag bits report.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 26 fields through writeValue, which records a type tag before each value, so a
     * null survives as a null tag and the reader needs no separate presence flags; the flags
     * argument is not consulted.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order of these calls is the wire format, since a Parcel carries no field names. For
        // example, dropping the email write would make the constructor read the avatar value into
        // email, and its String cast would throw ClassCastException.
        parcel.writeValue(this.id);
        parcel.writeValue(this.name);
        parcel.writeValue(this.email);
        // A non-null Avatar is Parcelable, so writeValue stores its class name and then calls its
        // own writeToParcel, nesting its seven strings here.
        parcel.writeValue(this.avatar);
        parcel.writeValue(this.cover);
        parcel.writeValue(this.lastLogin);
        parcel.writeValue(this.followCount);
        parcel.writeValue(this.friendCount);
        parcel.writeValue(this.libraryCount);
        parcel.writeValue(this.notificationCount);
        parcel.writeValue(this.friendRequestCount);
        parcel.writeValue(this.conversationUserCount);
        parcel.writeValue(this.membershipCount);
        parcel.writeValue(this.gender);
        parcel.writeValue(this.birthdate);
        parcel.writeValue(this.about);
        parcel.writeValue(this.reachme);
        parcel.writeValue(this.profileUrl);
        parcel.writeValue(this.ceekrStatus);
        parcel.writeValue(this.isBlocked);
        parcel.writeValue(this.requestId);
        parcel.writeValue(this.label);
        // membersRole nests the same way, writing its four Integer values after its class name.
        parcel.writeValue(this.membersRole);
        parcel.writeValue(this.username);
        parcel.writeValue(this.coverOriginal);
        parcel.writeValue(this.imageOriginal);
    }


    /**
     * Rebuilds a Me by reading values in exactly the order writeToParcel wrote them; each
     * readValue returns the boxed object for its tag, and the cast restores the field type.
     */
    protected Me(Parcel parcel) {
        // For String, Integer and Boolean tags the class loader argument is not used in decoding;
        // only the nested Avatar and MembersRole reads depend on it.
        this.id = (String) parcel.readValue(java.lang.String.class.getClassLoader());
        this.name = (String) parcel.readValue(java.lang.String.class.getClassLoader());
        this.email = (String) parcel.readValue(java.lang.String.class.getClassLoader());
        // Here the loader matters: readValue uses it to find Me.Avatar by the stored class name
        // and call its CREATOR, producing a new Avatar rather than the instance that was written.
        this.avatar = (Me.Avatar) parcel.readValue(Me.Avatar.class.getClassLoader());
        this.cover = (String) parcel.readValue(java.lang.String.class.getClassLoader());
        this.lastLogin = (String) parcel.readValue(java.lang.String.class.getClassLoader());
        this.followCount = (String) parcel.readValue(java.lang.String.class.getClassLoader());
        this.friendCount = (String) parcel.readValue(java.lang.String.class.getClassLoader());
        this.libraryCount = (java.lang.Integer) parcel.readValue(java.lang.Integer.class.getClassLoader());
        this.notificationCount = (String) parcel.readValue(java.lang.String.class.getClassLoader());
        this.friendRequestCount = (String) parcel.readValue(java.lang.String.class.getClassLoader());
        this.conversationUserCount = (String) parcel.readValue(java.lang.String.class.getClassLoader());
        this.membershipCount = (java.lang.Integer) parcel.readValue(java.lang.Integer.class.getClassLoader());
        this.gender = (String) parcel.readValue(java.lang.String.class.getClassLoader());
        // A plain String tag, so Object's loader here gives the same result as String's loader on
        // the neighbouring lines.
        this.birthdate = (String) parcel.readValue((Object.class.getClassLoader()));
        this.about = (String) parcel.readValue(java.lang.String.class.getClassLoader());
        this.reachme = (String) parcel.readValue(java.lang.String.class.getClassLoader());
        this.profileUrl = (String) parcel.readValue(java.lang.String.class.getClassLoader());
        this.ceekrStatus = (java.lang.Integer) parcel.readValue(java.lang.Integer.class.getClassLoader());
        this.isBlocked = (java.lang.Boolean) parcel.readValue(java.lang.Boolean.class.getClassLoader());
        this.requestId = (java.lang.Integer) parcel.readValue(java.lang.Integer.class.getClassLoader());
        this.label = (String) parcel.readValue(java.lang.String.class.getClassLoader());
        // The same mechanism for MembersRole; a null written earlier comes back as null, so the
        // cast succeeds in both cases.
        this.membersRole = (Me.MembersRole) parcel.readValue(Me.MembersRole.class.getClassLoader());
        this.username = (String) parcel.readValue(java.lang.String.class.getClassLoader());
        this.coverOriginal = (String) parcel.readValue(java.lang.String.class.getClassLoader());
        this.imageOriginal = (String) parcel.readValue(java.lang.String.class.getClassLoader());
    }


    /**
     * Leaves every field null; Gson can call it when parsing and then sets the fields directly.
     */
    public Me() {
    }

    /**
     * The platform looks up this static field by name when unparceling a Me, so it must stay
     * public, static and named CREATOR.
     */
    public static final Parcelable.Creator<Me> CREATOR = new Parcelable.Creator<Me>() {
        // Delegates to the protected constructor, which consumes exactly the 26 values this Me
        // wrote and leaves the Parcel positioned after them for whatever follows.
        public Me createFromParcel(Parcel source) {
            return new Me(source);
        }

        // Returns an array of nulls of the requested length, for Parcel when it reads arrays of
        // Me.
        public Me[] newArray(int size) {
            return new Me[size];
        }
    };



    /**
     * Static nested, so it can be created without a Me instance, which the static CREATOR below
     * needs; it keeps avatar strings under two key schemes, bare sizes and avatar_-prefixed ones.
     */
    public static class Avatar implements Parcelable {

        @SerializedName("100")
        @Expose
        private String _100;
        @SerializedName("200")
        @Expose
        private String _200;
        @SerializedName("600")
        @Expose
        private String _600;
        /**
         * The avatar_* keys are separate JSON entries from the bare "100" style keys, so both sets
         * are parsed independently and any of them may be null.
         */
        @SerializedName("avatar_100")
        @Expose
        private String avatar100;
        @SerializedName("avatar_200")
        @Expose
        private String avatar200;
        @SerializedName("avatar_600")
        @Expose
        private String avatar600;
        @SerializedName("avatar_50")
        @Expose
        private String avatar50;

        /**
         * 
         *@return The _100
         */
        public String get100() {
            return _100;
        }

        /**
         * 
         *@param _100 The 100
         */
        public void set100(String _100) {
            this._100 = _100;
        }

        /**
         * 
         *@return The _200
         */
        public String get200() {
            return _200;
        }

        /**
         * 
         *@param _200 The 200
         */
        public void set200(String _200) {
            this._200 = _200;
        }

        /**
         * 
         *@return The _600
         */
        public String get600() {
            return _600;
        }

        /**
         * 
         *@param _600 The 600
         */
        public void set600(String _600) {
            this._600 = _600;
        }

        /**
         * 
         *@return The avatar100
         */
        public String getAvatar100() {
            return avatar100;
        }

        /**
         * 
         *@param avatar100 The avatar_100
         */
        public void setAvatar100(String avatar100) {
            this.avatar100 = avatar100;
        }

        /**
         * 
         *@return The avatar200
         */
        public String getAvatar200() {
            return avatar200;
        }

        /**
         * 
         *@param avatar200 The avatar_200
         */
        public void setAvatar200(String avatar200) {
            this.avatar200 = avatar200;
        }

        /**
         * 
         *@return The avatar600
         */
        public String getAvatar600() {
            return avatar600;
        }

        /**
         * 
         *@param avatar600 The avatar_600
         */
        public void setAvatar600(String avatar600) {
            this.avatar600 = avatar600;
        }

        /**
         * 
         *@return The avatar50
         */
        public String getAvatar50() {
            return avatar50;
        }

        /**
         * 
         *@param avatar50 The avatar_50
         */
        public void setAvatar50(String avatar50) {
            this.avatar50 = avatar50;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the seven strings in declaration order; reordering only one side would swap
         * values between sizes, for example _100 would receive _200's string.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeValue(this._100);
            parcel.writeValue(this._200);
            parcel.writeValue(this._600);
            parcel.writeValue(this.avatar100);
            parcel.writeValue(this.avatar200);
            parcel.writeValue(this.avatar600);
            parcel.writeValue(this.avatar50);
        }


        /**
         * Mirror of writeToParcel; the platform reaches it through CREATOR when Me's constructor
         * reads a nested Avatar.
         */
        protected Avatar(Parcel parcel) {
            this._100 = (String) parcel.readValue(java.lang.String.class.getClassLoader());
            this._200 = (String) parcel.readValue(java.lang.String.class.getClassLoader());
            this._600 = (String) parcel.readValue(java.lang.String.class.getClassLoader());
            this.avatar100 = (String) parcel.readValue(java.lang.String.class.getClassLoader());
            this.avatar200 = (String) parcel.readValue(java.lang.String.class.getClassLoader());
            this.avatar600 = (String) parcel.readValue(java.lang.String.class.getClassLoader());
            this.avatar50 = (String) parcel.readValue(java.lang.String.class.getClassLoader());
        }


        /**
         * Leaves all seven fields null; Gson can use it before setting the parsed values.
         */
        public Avatar() {
        }

        /**
         * Looked up by name through reflection when a nested Avatar is read from a Parcel, so Me's
         * reading of its avatar depends on this field.
         */
        public static final Parcelable.Creator<Avatar> CREATOR = new Parcelable.Creator<Avatar>() {
            public Avatar createFromParcel(Parcel source) {
                return new Avatar(source);
            }

            public Avatar[] newArray(int size) {
                return new Avatar[size];
            }
        };
    }


    /**
     * Holds one name and value pair from JSON and carries it through a Parcel the same way the
     * other nested types do.
     */
    public static class Menu implements Parcelable {

        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("value")
        @Expose
        private String value;

        /**
         * 
         *@return The name
         */
        public String getName() {
            return name;
        }

        /**
         * 
         *@param name The name
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * 
         *@return The value
         */
        public String getValue() {
            return value;
        }

        /**
         * 
         *@param value The value
         */
        public void setValue(String value) {
            this.value = value;
        }

        /** Parcelable Property **/

        @Override
        public int describeContents() {
            // Zero for the same reason as in Me: two strings hold no file descriptors.
            return 0;
        }

        /**
         * Writes name then value; the Parcel constructor must read them in that order, otherwise
         * the two strings trade places.
         */
        @Override
        public void writeToParcel(Parcel parcel, int flag) {
            parcel.writeValue(this.name);
            parcel.writeValue(this.value);
        }


        /**
         * Reads the two strings back in write order; a null written for either comes back as null.
         */
        protected Menu(Parcel parcel) {
            this.name = (String) parcel.readValue(java.lang.String.class.getClassLoader());
            this.value = (String) parcel.readValue(java.lang.String.class.getClassLoader());
        }


        public Menu() {
        }

        /**
         * Entry point used when a Menu is read from a Parcel; newArray serves reads of Menu
         * arrays.
         */
        public static final Parcelable.Creator<Menu> CREATOR = new Parcelable.Creator<Menu>() {
            public Menu createFromParcel(Parcel source) {
                return new Menu(source);
            }

            public Menu[] newArray(int size) {
                return new Menu[size];
            }
        };
    }


    /**
     * Holds four per-role counts from the members_role JSON object, keyed Portal_Count_Manager,
     * _Admin, _Moderator and _Contributor, each boxed so a missing role stays null rather than 0.
     */
    public static class MembersRole implements Parcelable {

        @SerializedName("Portal_Count_Manager")
        @Expose
        private Integer portalCountManager;
        @SerializedName("Portal_Count_Admin")
        @Expose
        private Integer portalCountAdmin;
        @SerializedName("Portal_Count_Moderator")
        @Expose
        private Integer portalCountModerator;
        @SerializedName("Portal_Count_Contributor")
        @Expose
        private Integer portalCountContributor;

        /**
         * 
         *@return The portalCountManager
         */
        public Integer getPortalCountManager() {
            return portalCountManager;
        }

        /**
         * 
         *@param portalCountManager The Portal_Count_Manager
         */
        public void setPortalCountManager(Integer portalCountManager) {
            this.portalCountManager = portalCountManager;
        }

        /**
         * 
         *@return The portalCountAdmin
         */
        public Integer getPortalCountAdmin() {
            return portalCountAdmin;
        }

        /**
         * 
         *@param portalCountAdmin The Portal_Count_Admin
         */
        public void setPortalCountAdmin(Integer portalCountAdmin) {
            this.portalCountAdmin = portalCountAdmin;
        }

        /**
         * 
         *@return The portalCountModerator
         */
        public Integer getPortalCountModerator() {
            return portalCountModerator;
        }

        /**
         * 
         *@param portalCountModerator The Portal_Count_Moderator
         */
        public void setPortalCountModerator(Integer portalCountModerator) {
            this.portalCountModerator = portalCountModerator;
        }

        /**
         * 
         *@return The portalCountContributor
         */
        public Integer getPortalCountContributor() {
            return portalCountContributor;
        }

        /**
         * 
         *@param portalCountContributor The Portal_Count_Contributor
         */
        public void setPortalCountContributor(Integer portalCountContributor) {
            this.portalCountContributor = portalCountContributor;
        }

        @Override
        public int describeContents() {
            return 0;
        }


        /**
         * Writes the four counts in declaration order, Manager, Admin, Moderator, Contributor; a
         * Me carrying this object nests these values inside its own parcel right after label.
         */
        @Override
        public void writeToParcel(Parcel parcel, int flag) {
            parcel.writeValue(this.portalCountManager);
            parcel.writeValue(this.portalCountAdmin);
            parcel.writeValue(this.portalCountModerator);
            parcel.writeValue(this.portalCountContributor);
        }


        /**
         * Reads the counts back in write order: an Integer 3 written for Admin returns as 3 in
         * portalCountAdmin, and a null count stays null.
         */
        protected MembersRole(Parcel parcel) {
            this.portalCountManager = (Integer) parcel.readValue(java.lang.Integer.class.getClassLoader());
            this.portalCountAdmin = (Integer) parcel.readValue(java.lang.Integer.class.getClassLoader());
            this.portalCountModerator = (Integer) parcel.readValue(java.lang.Integer.class.getClassLoader());
            this.portalCountContributor = (Integer) parcel.readValue(java.lang.Integer.class.getClassLoader());
        }


        public MembersRole() {
        }

        /**
         * Read by the platform when Me's constructor unpacks its membersRole value, so removing or
         * renaming it breaks unparceling of every Me that has a role.
         */
        public static final Parcelable.Creator<MembersRole> CREATOR = new Parcelable.Creator<MembersRole>() {
            public MembersRole createFromParcel(Parcel source) {
                return new MembersRole(source);
            }

            public MembersRole[] newArray(int size) {
                return new MembersRole[size];
            }
        };
    }



}
