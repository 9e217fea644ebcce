/*
 * Builds the absolute URL of every server call the app makes and publishes each one as a static
 * string that request classes such as DeleteNotificationAPI and FCMTokenAPI read directly. The
 * two-argument constructor joins the base address, the fixed segment "/api/", the version and a
 * trailing slash, then appends each endpoint path to that prefix. The fields are static but
 * written by a constructor, so one construction sets the URLs for the whole process and each later
 * one overwrites all of them. Reading a field before any such construction yields null. The
 * CeekrApplication constructor, which DefaultApiEndpoints uses, assigns nothing.
 */
package com.lorvatec.ceekr.data.net;

import com.lorvatec.ceekr.CeekrApplication;

public class ApiEndpoints {
    /**
     * Shared prefix ending in "/", so every path below is appended without a leading slash. A
     * baseUrl passed with its own trailing slash produces a double slash before "api".
     */
    private static String baseUrl;

    /**
     * Holds the version exactly as passed in; the same value is also embedded in every URL below.
     */
    public static String apiVersion;
    /**
     * Each public URL below is null until the two-argument constructor runs, and is replaced on
     * every later run. None is final, so any class can also reassign them.
     */
    public static String authTokenUrl;
    public static String currentUserUrl;
    public static String searchUrl;
    public static String searchDetailUrl;
    public static String notificationsShowUrl;
    public static String notificationsUrl;
    public static String notificationUrl;
    public static String deleteNotificationUrl;
    public static String clearNotificationsUrl;
    public static String fcmTokenUrl;
    public static String registerUrl;
    public static String forgotPasswordUrl;
    public static String interestsUrl;
    public static String allInterestsUrl;
    public static String topicUrl;
    public static String subscribeUrl;
    public static String lastLoginUrl;
    public static String updateFirstLoginUrl;
    public static String portalOnboardingUrl;
    public static String followUnfollowUrl;
    public static String markAllReadUrl;
    public static String registerUserUrl;
    public static String socialUrl;
    public static String checkSocialUrl;
    public static String receivedFriendRequestUrl;
    public static String sentFriendRequestUrl;
    public static String searchFilterUrl;
    public static String addFriendUrl;
    public static String acceptFriendUrl;
    public static String rejectFriendUrl;
    public static String cancelFriendUrl;
    public static String deleteFriendUrl;
    public static String portalRolesUrl;
    public static String forceUpdateUrl;
    public static String discoverListingUrl;
    public static String connectionsListUrl;
    public static String followingPortalsUrl;
    public static String updateProfileUrl;
    public static String updatePasswordUrl;
    public static String blockUserUrl;
    public static String unblockUserUrl;
    public static String avatarUrl;
    public static String coverUpdateUrl;
    public static String blockListingUrl;
    public static String sendMessageUrl;
    public static String contentDetailUrl;
    public static String activityLikeUrl;
    public static String commentLikeUrl;
    public static String editCommentUrl;
    public static String removeCommentUrl;
    public static String postCommentUrl;
    public static String stopNotificationUrl;
    public static String addLibraryUrl;
    public static String reportPostUrl;
    public static String removePostUrl;
    public static String likesUserListingUrl;
    public static String friendsUrl;
    public static String sharePostUrl;
    public static String checkUsernameUrl;
    public static String conversationListUrl;
    public static String conversationViewUrl;
    public static String conversationSendUrl;
    public static String conversationLeaveUrl;
    public static String conversationReadUrl;
    public static String referralsListingUrl;
    public static String notificationSettingsUrl;
    public static String deleteFcmTokenUrl;
    public static String portalViewUrl;
    public static String assignPortalRoleUrl;
    public static String portalMessageSendUrl;
    public static String portalFollowersListUrl;
    public static String portalBlockUserUrl;
    public static String portalBlockedUsersUrl;
    public static String resetPasswordUrl;
    public static String settingConfirmUrl;
    public static String confirmEmailUrl;
    public static String confirmUserUrl;

    /**
     * Assigns no field, so objects built this way leave the static URLs as they were: null, or the
     * values from an earlier two-argument construction.
     */
    public ApiEndpoints(CeekrApplication ceekrApplication) {

    }

    /**
     * Worked example: baseUrl "B" and apiVersion "v2" give the prefix "B/api/v2/", so authTokenUrl
     * becomes "B/api/v2/auth/token" and notificationUrl becomes "B/api/v2/notification/".
     */
    public ApiEndpoints(String baseUrl, String apiVersion) {
        // Assigned before any endpoint because every following line reads this static prefix. The
        // parameter of the same name shadows the field, hence the class qualifier.
        ApiEndpoints.baseUrl = baseUrl + "/api/" + apiVersion + "/";
        ApiEndpoints.apiVersion = apiVersion;

        authTokenUrl = ApiEndpoints.baseUrl + "auth/token";
        currentUserUrl = ApiEndpoints.baseUrl + "user/me";
        searchUrl = ApiEndpoints.baseUrl + "search";
        searchDetailUrl = ApiEndpoints.baseUrl + "searchdetail";
        notificationsShowUrl = ApiEndpoints.baseUrl + "notification/me/show";
        notificationsUrl = ApiEndpoints.baseUrl + "notification/me";
        // Unlike its neighbours this path ends in "/", so a segment appended by a caller needs no
        // separator.
        notificationUrl = ApiEndpoints.baseUrl + "notification/";
        deleteNotificationUrl = ApiEndpoints.baseUrl + "notification/me/delete";
        clearNotificationsUrl = ApiEndpoints.baseUrl + "notification/me/clear";
        String gcmTokenUrl = ApiEndpoints.baseUrl + "user/me/gcm/token";
        // FCMTokenAPI posts to this URL and to deleteFcmTokenUrl, uploading the current token here
        // and retiring a replaced one there.
        fcmTokenUrl = ApiEndpoints.baseUrl + "user/me/fcm/token";
        registerUrl = ApiEndpoints.baseUrl + "user/register";
        forgotPasswordUrl = ApiEndpoints.baseUrl + "user/forgot";
        interestsUrl = ApiEndpoints.baseUrl + "user/interests";
        allInterestsUrl = ApiEndpoints.baseUrl + "services/interests/all";
        topicUrl = ApiEndpoints.baseUrl + "services/topic";
        subscribeUrl = ApiEndpoints.baseUrl + "services/subscribe";
        lastLoginUrl = ApiEndpoints.baseUrl + "user/lastlogin";
        updateFirstLoginUrl = ApiEndpoints.baseUrl + "user/update/firstlogin";
        portalOnboardingUrl = ApiEndpoints.baseUrl + "businesses/portalOnBoarding";
        followUnfollowUrl = ApiEndpoints.baseUrl + "businesses_follow/followUnfollow";
        markAllReadUrl = ApiEndpoints.baseUrl + "notification/mark_all_read";
        // Same path as registerUrl, so after construction both fields hold equal strings.
        registerUserUrl = ApiEndpoints.baseUrl + "user/register";
        socialUrl = ApiEndpoints.baseUrl + "user/social";
        checkSocialUrl = ApiEndpoints.baseUrl + "user/checksocial";
        receivedFriendRequestUrl = ApiEndpoints.baseUrl + "friendrequest/received";
        sentFriendRequestUrl = ApiEndpoints.baseUrl + "friendrequest/sent";
        searchFilterUrl = ApiEndpoints.baseUrl + "searchfilter";
        addFriendUrl = ApiEndpoints.baseUrl + "friend/add";
        acceptFriendUrl = ApiEndpoints.baseUrl + "friend/accept";
        rejectFriendUrl = ApiEndpoints.baseUrl + "friend/reject";
        cancelFriendUrl = ApiEndpoints.baseUrl + "friend/cancel";
        deleteFriendUrl = ApiEndpoints.baseUrl + "friend/delete";
        portalRolesUrl = ApiEndpoints.baseUrl + "user/portalroles";
        forceUpdateUrl = ApiEndpoints.baseUrl + "user/forceupdate";
        discoverListingUrl = ApiEndpoints.baseUrl + "discover/listing";
        connectionsListUrl = ApiEndpoints.baseUrl + "connections/list";
        followingPortalsUrl = ApiEndpoints.baseUrl + "following/portals";
        updateProfileUrl = ApiEndpoints.baseUrl + "user/update/profile";
        updatePasswordUrl = ApiEndpoints.baseUrl + "user/update/password";
        blockUserUrl = ApiEndpoints.baseUrl + "user/block";
        unblockUserUrl = ApiEndpoints.baseUrl + "user/unblock";
        avatarUrl = ApiEndpoints.baseUrl + "user/me/avatar";
        coverUpdateUrl = ApiEndpoints.baseUrl + "user/update/cover";
        blockListingUrl = ApiEndpoints.baseUrl + "user/block/listing";
        sendMessageUrl = ApiEndpoints.baseUrl + "send/message";
        String updateNotificationEmailUrl = ApiEndpoints.baseUrl + "update/notification/email";
        contentDetailUrl = ApiEndpoints.baseUrl + "contentdetail";
        activityLikeUrl = ApiEndpoints.baseUrl + "activity/like";
        commentLikeUrl = ApiEndpoints.baseUrl + "core_activity_comment/like";
        editCommentUrl = ApiEndpoints.baseUrl + "comment/edit";
        removeCommentUrl = ApiEndpoints.baseUrl + "comment/remove";
        postCommentUrl = ApiEndpoints.baseUrl + "comment/post";
        stopNotificationUrl = ApiEndpoints.baseUrl + "notification/stop";
        addLibraryUrl = ApiEndpoints.baseUrl + "library/add";
        reportPostUrl = ApiEndpoints.baseUrl + "report/post";
        removePostUrl = ApiEndpoints.baseUrl + "post/remove";
        likesUserListingUrl = ApiEndpoints.baseUrl + "likes/userlisting";
        friendsUrl = ApiEndpoints.baseUrl + "friends";
        sharePostUrl = ApiEndpoints.baseUrl + "share/post";
        checkUsernameUrl = ApiEndpoints.baseUrl + "user/check/username";
        conversationListUrl = ApiEndpoints.baseUrl + "conversation/list";
        conversationViewUrl = ApiEndpoints.baseUrl + "conversation/view";
        conversationSendUrl = ApiEndpoints.baseUrl + "conversation/send";
        conversationLeaveUrl = ApiEndpoints.baseUrl + "conversation/leave";
        conversationReadUrl = ApiEndpoints.baseUrl + "conversation/read";
        referralsListingUrl = ApiEndpoints.baseUrl + "user/referrals/listing";
        notificationSettingsUrl = ApiEndpoints.baseUrl + "user/setting/notifications";
        deleteFcmTokenUrl = ApiEndpoints.baseUrl + "user/me/fcm/token/delete";
        portalViewUrl = ApiEndpoints.baseUrl + "portal/view";
        assignPortalRoleUrl = ApiEndpoints.baseUrl + "portal/assign/role";
        portalMessageSendUrl = ApiEndpoints.baseUrl + "portal/message/send";
        portalFollowersListUrl = ApiEndpoints.baseUrl + "portal/followers/list";
        portalBlockUserUrl = ApiEndpoints.baseUrl + "portal/doblockuser";
        portalBlockedUsersUrl = ApiEndpoints.baseUrl + "portal/users/blocked";
        resetPasswordUrl = ApiEndpoints.baseUrl + "user/resetpassword";
        settingConfirmUrl = ApiEndpoints.baseUrl + "user/setting/confirm";
        confirmEmailUrl = ApiEndpoints.baseUrl + "user/confirm/email";
        confirmUserUrl = ApiEndpoints.baseUrl + "user/confirm";
    }
}
