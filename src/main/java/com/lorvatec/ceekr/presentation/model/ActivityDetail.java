/*
 * Holds one activity record as Gson maps it from JSON, with nested types for the author, the post
 * body, its comments, sharing details and access rights. Only Objects and Comment are static and
 * Parcelable, so those two can travel through an Android Parcel on their own. Each of them writes
 * its fields in a fixed order that its Parcel constructor must read back in exactly the same
 * order. A Boolean wrapper field stays null when its key is missing from the JSON, while the
 * primitive int and boolean fields fall back to 0 and false. Comment also has a copy constructor
 * that clones each mention and a shallow clone().
 */
package com.lorvatec.ceekr.presentation.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvatec.ceekr.util.mentions.Mentionable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The getters return the stored objects and lists themselves, not copies, so a caller that changes
 * a returned list or nested object changes this model as well.
 */
public class ActivityDetail {
    @SerializedName("actor")
    @Expose
    private Actor actor;
    @SerializedName("comment_count")
    @Expose
    private int commentCount;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * Filled from the is_stop key. Like the other Boolean flags here it is null, not false, when
     * the key is absent, so unboxing it straight into a boolean throws NullPointerException.
     */
    @SerializedName("is_stop")
    @Expose
    private Boolean isNotificationStop;
    @SerializedName("is_bookmarked")
    @Expose
    private Boolean isBookmarked;
    @SerializedName("is_liked")
    @Expose
    private Boolean isLiked;
    /**
     * An Integer wrapper, so it stays null when item_id is missing; an int field would read 0
     * instead.
     */
    @SerializedName("item_id")
    @Expose
    private Integer itemId;
    @SerializedName("item_type")
    @Expose
    private String itemType;
    /**
     * A primitive, so a missing like_count reads as 0 and cannot be told apart from a real count
     * of zero.
     */
    @SerializedName("like_count")
    @Expose
    private int likeCount;
    @SerializedName("objects")
    @Expose
    private Objects objects;
    @SerializedName("published")
    @Expose
    private String published;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("shared_url")
    @Expose
    private String sharedUrl;
    @SerializedName("shared_contain")
    @Expose
    private SharedContain sharedContain;
    /**
     * A primitive boolean, so a missing key reads as false rather than null.
     */
    @SerializedName("am_i_blocked_on_portal")
    @Expose
    private boolean amIBlockedOnPortal;
    @SerializedName("interest")
    @Expose
    private Interest interest;
    /**
     * Filled from the is_shared key and may be null.
     */
    @SerializedName("is_shared")
    @Expose
    private Boolean rePosted;
    /**
     * Stays null, not empty, when the JSON has no comment key, so callers must check for null
     * before iterating.
     */
    @SerializedName("comment")
    @Expose
    private ArrayList<Comment> comment = null;

    public Actor getActor() {
        return actor;
    }

    public boolean getAmIBlockedOnPortal() {
        return amIBlockedOnPortal;
    }

    public int getCommentCount() {
        return commentCount;
    }

    /**
     * Returns the same list object the model holds, or null.
     */
    public ArrayList<Comment> getComments() {
        return comment;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getId() {
        return id;
    }

    public Interest getInterest() {
        return interest;
    }

    public Boolean getIsBookmarked() {
        return isBookmarked;
    }

    public Boolean getIsLiked() {
        return isLiked;
    }

    /**
     * May return null; see the field for the unboxing rule.
     */
    public Boolean getIsNotificationStop() {
        return isNotificationStop;
    }

    public Integer getItemId() {
        return itemId;
    }

    public String getItemType() {
        return itemType;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public Objects getObjects() {
        return objects;
    }

    public String getPublished() {
        return published;
    }

    /**
     * Reflects is_shared; may be null.
     */
    public Boolean getRePosted() {
        return rePosted;
    }

    public SharedContain getSharedContain() {
        return sharedContain;
    }

    public String getSharedUrl() {
        return sharedUrl;
    }

    public String getType() {
        return type;
    }


    public void setActor(Actor actor) {
        this.actor = actor;
    }

    public void setAmIBlockedOnPortal(boolean amIBlockedOnPortal) {
        this.amIBlockedOnPortal = amIBlockedOnPortal;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setComments(ArrayList<Comment> comment) {
        this.comment = comment;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInterest(Interest interest) {
        this.interest = interest;
    }

    public void setIsBookmarked(Boolean isBookmarked) {
        this.isBookmarked = isBookmarked;
    }

    public void setIsLiked(Boolean isLiked) {
        this.isLiked = isLiked;
    }

    public void setIsNotificationStop(Boolean isNotificationStop) {
        this.isNotificationStop = isNotificationStop;
    }

    public void setItemId(Integer itemId) {
        this.itemId = itemId;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setObjects(Objects objects) {
        this.objects = objects;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public void setRePosted(Boolean rePosted) {
        this.rePosted = rePosted;
    }

    public void setSharedContain(SharedContain sharedContain) {
        this.sharedContain = sharedContain;
    }

    public void setSharedUrl(String sharedUrl) {
        this.sharedUrl = sharedUrl;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * A non-static inner class, so each instance made with new needs an enclosing ActivityDetail.
     * Date and month are kept as the strings received, with no parsing.
     */
    public class To {

        @SerializedName("date")
        @Expose
        private String date;
        @SerializedName("month")
        @Expose
        private String month;

        public String getDate() {
            return date;
        }

        public String getMonth() {
            return month;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setMonth(String month) {
            this.month = month;
        }

    }

    /**
     * The interest linked to the activity, mapped from the interest key.
     */
    public class Interest {

        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("name")
        @Expose
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

    }

    /**
     * The post body of an activity. It is static and Parcelable, so it can be passed on its own
     * without an enclosing ActivityDetail. Its only constructor reads a Parcel, so outside code
     * gets instances from JSON mapping or from CREATOR.
     */
    public static class Objects implements Parcelable {

        @SerializedName("title")
        @Expose
        private String title;
        @SerializedName("content")
        @Expose
        private String content;
        @SerializedName("video_type")
        @Expose
        private String videoType;
        @SerializedName("source_id")
        @Expose
        private String sourceId;
        @SerializedName("image")
        @Expose
        private String image;
        @SerializedName("continue_read")
        @Expose
        private String continueRead;
        @SerializedName("source_url")
        @Expose
        private String sourceUrl;
        @SerializedName("scheduling")
        @Expose
        private String scheduling;
        @SerializedName("from_date")
        @Expose
        private String fromDate;
        @SerializedName("from_time")
        @Expose
        private String fromTime;
        @SerializedName("to_date")
        @Expose
        private String toDate;
        @SerializedName("to_time")
        @Expose
        private String toTime;
        @SerializedName("address")
        @Expose
        private String address;
        @SerializedName("phone_number")
        @Expose
        private String phoneNumber;
        @SerializedName("email")
        @Expose
        private String email;

        /**
         * Null when scheduling_tag is absent; after a parcel round trip a null list comes back as
         * null and a list comes back as a new ArrayList.
         */
        @SerializedName("scheduling_tag")
        @Expose
        private ArrayList<String> schedulingTag = null;

        private String postId;
        private String sharedText;
        private String origObjectId;
        private Boolean isReposted;
        private String postedBy;
        private String sharedUrl;

        /**
         * The to, from and canAccess fields are not written by writeToParcel, so they are null on
         * any Objects rebuilt from a Parcel.
         */
        @SerializedName("to")
        @Expose
        private To to;
        @SerializedName("from")
        @Expose
        private From from;
        @SerializedName("can_access")
        @Expose
        private CanAccess canAccess;

        /**
         * Reads values in exactly the order writeToParcel writes them: fifteen strings, then the
         * string list, then postedBy, postId, sharedUrl, sharedText, origObjectId, and finally one
         * byte. Swapping any two reads would shift every later value into the wrong field.
         */
        protected Objects(Parcel in) {
            title = in.readString();
            content = in.readString();
            videoType = in.readString();
            sourceId = in.readString();
            image = in.readString();
            continueRead = in.readString();
            sourceUrl = in.readString();
            scheduling = in.readString();
            fromDate = in.readString();
            fromTime = in.readString();
            toDate = in.readString();
            toTime = in.readString();
            address = in.readString();
            phoneNumber = in.readString();
            email = in.readString();
            // Pairs with writeStringList in writeToParcel.
            schedulingTag = in.createStringArrayList();
            postedBy = in.readString();
            postId = in.readString();
            sharedUrl = in.readString();
            sharedText = in.readString();
            origObjectId = in.readString();
            // Decodes the tri-state byte: 0 gives null, 1 gives true, and any other value gives
            // false. For example, a written byte of 2 fails the test against 1, so it yields
            // false.
            byte tmpIsReposted = in.readByte();
            isReposted = tmpIsReposted == 0 ? null : tmpIsReposted == 1;
        }

        public String getAddress() {
            return address;
        }

        public CanAccess getCanAccess() {
            return canAccess;
        }

        public String getContent() {
            return content;
        }

        public String getContinueRead() {
            return continueRead;
        }

        public String getEmail() {
            return email;
        }

        public From getFrom() {
            return from;
        }

        public String getFromDate() {
            return fromDate;
        }

        public String getFromTime() {
            return fromTime;
        }

        public String getImage() {
            return image;
        }

        public Boolean getIsReposted() {
            return isReposted;
        }

        public String getOrigObjectId() {
            return origObjectId;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getPostId() {
            return postId;
        }

        public String getPostedBy() {
            return postedBy;
        }

        public String getScheduling() {
            return scheduling;
        }

        public ArrayList<String> getSchedulingTag() {
            return schedulingTag;
        }

        public String getSharedText() {
            return sharedText;
        }

        public String getSharedUrl() {
            return sharedUrl;
        }

        public String getSourceId() {
            return sourceId;
        }

        public String getSourceUrl() {
            return sourceUrl;
        }

        public String getTitle() {
            return title;
        }

        public To getTo() {
            return to;
        }

        public String getToDate() {
            return toDate;
        }

        public String getToTime() {
            return toTime;
        }

        public String getVideoType() {
            return videoType;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setCanAccess(CanAccess canAccess) {
            this.canAccess = canAccess;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setContinueRead(String continueRead) {
            this.continueRead = continueRead;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setFrom(From from) {
            this.from = from;
        }

        public void setFromDate(String fromDate) {
            this.fromDate = fromDate;
        }

        public void setFromTime(String fromTime) {
            this.fromTime = fromTime;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setIsReposted(Boolean isReposted) {
            this.isReposted = isReposted;
        }

        public void setOrigObjectId(String origObjectId) {
            this.origObjectId = origObjectId;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public void setPostId(String postId) {
            this.postId = postId;
        }

        public void setPostedBy(String postedBy) {
            this.postedBy = postedBy;
        }

        public void setScheduling(String scheduling) {
            this.scheduling = scheduling;
        }

        public void setSchedulingTag(ArrayList<String> schedulingTag) {
            this.schedulingTag = schedulingTag;
        }

        public void setSharedText(String sharedText) {
            this.sharedText = sharedText;
        }

        public void setSharedUrl(String sharedUrl) {
            this.sharedUrl = sharedUrl;
        }

        public void setSourceId(String sourceId) {
            this.sourceId = sourceId;
        }

        public void setSourceUrl(String sourceUrl) {
            this.sourceUrl = sourceUrl;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTo(To to) {
            this.to = to;
        }

        public void setToDate(String toDate) {
            this.toDate = toDate;
        }

        public void setToTime(String toTime) {
            this.toTime = toTime;
        }

        public void setVideoType(String videoType) {
            this.videoType = videoType;
        }

        /**
         * Required by Parcelable. Android calls createFromParcel to rebuild an Objects, and
         * newArray to allocate a typed array of the requested size.
         */
        public static final Creator<Objects> CREATOR = new Creator<Objects>() {
            @Override
            public Objects createFromParcel(Parcel in) {
                return new Objects(in);
            }

            @Override
            public Objects[] newArray(int size) {
                return new Objects[size];
            }
        };

        /**
         * No file descriptors are written, so the flags are 0.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order here is the contract the Parcel constructor relies on, so any added
         * field must be appended in the same position on both sides.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(content);
            dest.writeString(videoType);
            dest.writeString(sourceId);
            dest.writeString(image);
            dest.writeString(continueRead);
            dest.writeString(sourceUrl);
            dest.writeString(scheduling);
            dest.writeString(fromDate);
            dest.writeString(fromTime);
            dest.writeString(toDate);
            dest.writeString(toTime);
            dest.writeString(address);
            dest.writeString(phoneNumber);
            dest.writeString(email);
            // Writes a marker for a null list, so null survives the round trip as null.
            dest.writeStringList(schedulingTag);
            dest.writeString(postedBy);
            dest.writeString(postId);
            dest.writeString(sharedUrl);
            dest.writeString(sharedText);
            dest.writeString(origObjectId);
            // Nullable Boolean as a byte: 0 = null, 1 = true, 2 = false
            dest.writeByte((byte) (isReposted == null ? 0 : isReposted ? 1 : 2));
        }

    }

    /**
     * Same shape as To: a date and a month kept as raw strings, mapped from the from key.
     */
    public class From {

        @SerializedName("date")
        @Expose
        private String date;
        @SerializedName("month")
        @Expose
        private String month;

        public String getDate() {
            return date;
        }

        public String getMonth() {
            return month;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setMonth(String month) {
            this.month = month;
        }

    }

    /**
     * Permissions attached to a post or comment. Both flags are Boolean wrappers and are null when
     * the server omits them.
     */
    public class CanAccess {

        @SerializedName("delete")
        @Expose
        private Boolean delete;
        @SerializedName("edit")
        @Expose
        private Boolean edit;
        @SerializedName("edit_url")
        @Expose
        private String editUrl;

        public Boolean getDelete() {
            return delete;
        }

        public Boolean getEdit() {
            return edit;
        }

        public String getEditUrl() {
            return editUrl;
        }

        public void setDelete(Boolean delete) {
            this.delete = delete;
        }

        public void setEdit(Boolean edit) {
            this.edit = edit;
        }

        public void setEditUrl(String editUrl) {
            this.editUrl = editUrl;
        }

    }

    /**
     * The author of a comment, with a name, an id and an Avatar.
     */
    public class User {

        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("avatar")
        @Expose
        private Avatar avatar;

        public Avatar getAvatar() {
            return avatar;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setAvatar(Avatar avatar) {
            this.avatar = avatar;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

    }

    public class Avatar {

        @SerializedName("100")
        @Expose
        private String _100;
        @SerializedName("200")
        @Expose
        private String _200;
        @SerializedName("600")
        @Expose
        private String _600;
        @SerializedName("avatar_100")
        @Expose
        private String avatar100;
        @SerializedName("avatar_200")
        @Expose
        private String avatar200;
        @SerializedName("avatar_50")
        @Expose
        private String avatar50;
        @SerializedName("avatar_600")
        @Expose
        private String avatar600;

        public String get100() {
            return _100;
        }

        public String get200() {
            return _200;
        }

        public String get600() {
            return _600;
        }

        public String getAvatar100() {
            return avatar100;
        }

        public String getAvatar200() {
            return avatar200;
        }

        public String getAvatar50() {
            return avatar50;
        }

        public String getAvatar600() {
            return avatar600;
        }

        public void set100(String _100) {
            this._100 = _100;
        }

        public void set200(String _200) {
            this._200 = _200;
        }

        public void set600(String _600) {
            this._600 = _600;
        }

        public void setAvatar100(String avatar100) {
            this.avatar100 = avatar100;
        }

        public void setAvatar200(String avatar200) {
            this.avatar200 = avatar200;
        }

        public void setAvatar50(String avatar50) {
            this.avatar50 = avatar50;
        }

        public void setAvatar600(String avatar600) {
            this.avatar600 = avatar600;
        }

    }

    /**
     * A single comment on an activity, parcelable on its own. It can be duplicated either with the
     * copy constructor or with clone(), and the two differ in how they treat mentions.
     */
    public static class Comment implements Parcelable, Cloneable {

        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("user_id")
        @Expose
        private String userId;
        @SerializedName("target_id")
        @Expose
        private String targetId;
        @SerializedName("comment")
        @Expose
        private String comment;
        /**
         * Held as a String exactly as received, so any arithmetic on it needs a parse first.
         */
        @SerializedName("like_count")
        @Expose
        private String likeCount;
        @SerializedName("created_at")
        @Expose
        private String createdAt;
        @SerializedName("created")
        @Expose
        private String created;
        @SerializedName("is_liked")
        @Expose
        private Boolean isLiked;
        @SerializedName("posted_time")
        @Expose
        private String postedTime;
        @SerializedName("user")
        @Expose
        private User user;
        @SerializedName("can_access")
        @Expose
        private CanAccess canAccess;

        /**
         * Has no JSON annotation and is not parceled, so it holds values only after setMentions or
         * a copy.
         */
        private ArrayList<Mentionable> mentions = null;

        public CanAccess getCanAccess() {
            return canAccess;
        }

        public String getComment() {
            return comment;
        }

        public String getCreated() {
            return created;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getId() {
            return id;
        }

        public String getLikeCount() {
            return likeCount;
        }

        public Boolean getLiked() {
            return isLiked;
        }

        public ArrayList<Mentionable> getMentions() {
            return mentions;
        }

        public String getPostedTime() {
            return postedTime;
        }

        public String getTargetId() {
            return targetId;
        }

        public User getUser() {
            return user;
        }

        public String getUserId() {
            return userId;
        }

        public void setCanAccess(CanAccess canAccess) {
            this.canAccess = canAccess;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLikeCount(String likeCount) {
            this.likeCount = likeCount;
        }

        public void setLiked(Boolean liked) {
            isLiked = liked;
        }

        public void setMentions(ArrayList<Mentionable> mentions) {
            this.mentions = mentions;
        }

        public void setPostedTime(String postedTime) {
            this.postedTime = postedTime;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public void setUser(User user) {
            this.user = user;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        /**
         * Copies every field from the source comment. It declares CloneNotSupportedException, so
         * callers must catch it or pass it on.
         */
        public Comment(Comment comment) throws CloneNotSupportedException {
            this.id = comment.getId();
            this.userId = comment.getUserId();
            this.targetId = comment.getTargetId();
            this.comment = comment.getComment();
            this.likeCount = comment.likeCount;

            // user and canAccess are copied by reference, so the copy and the source share those
            // objects.
            this.user = comment.user;
            this.canAccess = comment.canAccess;
            this.created = comment.created;
            this.isLiked = comment.isLiked;
            this.createdAt = comment.createdAt;
            this.postedTime = comment.postedTime;

            // A non-empty mention list is rebuilt with a clone of each element. For example, a
            // source with two mentions gets a new list holding two new Mentionable objects, so
            // editing one copy's mentions leaves the source unchanged.
            if (comment.mentions != null && comment.mentions.size() > 0) {
                this.mentions = new ArrayList<>(comment.mentions.size());
                for (Mentionable mentionable : comment.mentions) {
                    this.mentions.add(mentionable.clone());
                }
            } else {
                // A null list stays null. An empty list is the same list object the source holds,
                // so adding to it later adds to the source as well.
                this.mentions = comment.mentions;
            }
        }

        /**
         * Reads in the order writeToParcel writes. user, canAccess and mentions are not parceled,
         * so they are null after a round trip.
         */
        protected Comment(Parcel in) {
            id = in.readString();
            userId = in.readString();
            targetId = in.readString();
            comment = in.readString();
            likeCount = in.readString();
            createdAt = in.readString();
            created = in.readString();
            byte tmpIsLiked = in.readByte();
            // Same tri-state decoding as Objects: 0 gives null, 1 gives true, and any other byte
            // gives false.
            isLiked = tmpIsLiked == 0 ? null : tmpIsLiked == 1;
            postedTime = in.readString();
        }

        public static final Creator<Comment> CREATOR = new Creator<Comment>() {
            @Override
            public Comment createFromParcel(Parcel in) {
                return new Comment(in);
            }

            @Override
            public Comment[] newArray(int size) {
                return new Comment[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order must match the Parcel constructor, with isLiked packed as a byte: 0 for null,
         * 1 for true, 2 for false.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(userId);
            dest.writeString(targetId);
            dest.writeString(comment);
            dest.writeString(likeCount);
            dest.writeString(createdAt);
            dest.writeString(created);
            dest.writeByte((byte) (isLiked == null ? 0 : isLiked ? 1 : 2));
            dest.writeString(postedTime);
        }

        /**
         * A field-by-field shallow copy through Object.clone, which works because Comment
         * implements Cloneable. Unlike the copy constructor, the mentions list itself is shared
         * with the original.
         */
        @Override
        public Comment clone() throws CloneNotSupportedException {
            return (Comment) super.clone();
        }
    }

    /**
     * Whoever posted the activity, with its avatar and where it was posted.
     */
    public class Actor {

        @SerializedName("posted_in")
        @Expose
        private PostedIn postedIn;
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("type")
        @Expose
        private String type;
        @SerializedName("avatar")
        @Expose
        private Avatar avatar;
        @SerializedName("url")
        @Expose
        private String url;

        public Avatar getAvatar() {
            return avatar;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public PostedIn getPostedIn() {
            return postedIn;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public void setAvatar(Avatar avatar) {
            this.avatar = avatar;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPostedIn(PostedIn postedIn) {
            this.postedIn = postedIn;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Nested one level deeper, so an instance needs an enclosing Actor.
         */
        public class PostedIn {
            @SerializedName("portal_id")
            @Expose
            private String portalId;
            @SerializedName("moo_title")
            @Expose
            private String mooTitle;
            @SerializedName("moo_href")
            @Expose
            private String mooHref;

            public String getMooHref() {
                return mooHref;
            }

            public String getMooTitle() {
                return mooTitle;
            }

            public String getPortalId() {
                return portalId;
            }

            public void setMooHref(String mooHref) {
                this.mooHref = mooHref;
            }

            public void setMooTitle(String mooTitle) {
                this.mooTitle = mooTitle;
            }

            public void setPortalId(String portalId) {
                this.portalId = portalId;
            }

        }

    }

    /**
     * Details present when the activity is a share of another post: the shared text, recipients,
     * original owner and original object id.
     */
    public class SharedContain {

        /**
         * The JSON key is shard_text, and the field name matches it.
         */
        @SerializedName("shard_text")
        @Expose
        private String shardText;
        /**
         * Null when shared_with is absent.
         */
        @SerializedName("shared_with")
        @Expose
        private ArrayList<SharedWith> sharedWith = null;
        @SerializedName("original_post_owner")
        @Expose
        private OriginalPostOwner originalPostOwner;
        @SerializedName("original_object_id")
        @Expose
        private String originalObjectId;

        public String getOriginalObjectId() {
            return originalObjectId;
        }

        public OriginalPostOwner getOriginalPostOwner() {
            return originalPostOwner;
        }

        public String getShardText() {
            return shardText;
        }

        public ArrayList<SharedWith> getSharedWith() {
            return sharedWith;
        }

        public void setOriginalObjectId(String originalObjectId) {
            this.originalObjectId = originalObjectId;
        }

        public void setOriginalPostOwner(OriginalPostOwner originalPostOwner) {
            this.originalPostOwner = originalPostOwner;
        }

        public void setShardText(String shardText) {
            this.shardText = shardText;
        }

        public void setSharedWith(ArrayList<SharedWith> sharedWith) {
            this.sharedWith = sharedWith;
        }

        /**
         * One recipient of the share, with the same name, id and avatar shape as User.
         */
        public class SharedWith {

            @SerializedName("name")
            @Expose
            private String name;
            @SerializedName("id")
            @Expose
            private String id;
            @SerializedName("avatar")
            @Expose
            private Avatar avatar;

            public Avatar getAvatar() {
                return avatar;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public void setAvatar(Avatar avatar) {
                this.avatar = avatar;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

        }

        /**
         * The owner of the post that was shared, with the same name, id and avatar shape as User.
         */
        public class OriginalPostOwner {

            @SerializedName("name")
            @Expose
            private String name;
            @SerializedName("id")
            @Expose
            private String id;
            @SerializedName("avatar")
            @Expose
            private Avatar avatar;

            public Avatar getAvatar() {
                return avatar;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public void setAvatar(Avatar avatar) {
                this.avatar = avatar;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

        }

    }
}
