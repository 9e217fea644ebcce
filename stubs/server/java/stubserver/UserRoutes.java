/*
 * Part of the stand-in for the app's own HTTP backend: the user/* calls of app start (last login,
 * the Me profile, FCM tokens, force update, followed interests, first-login flag).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class UserRoutes {

    private UserRoutes() {
    }

    static void register(Router r) {
        r.add("POST", "user/lastlogin", UserRoutes::lastLogin);
        r.add("GET", "user/me", UserRoutes::me);
        r.add("POST", "user/me/fcm/token", UserRoutes::addFcmToken);
        r.add("POST", "user/me/fcm/token/delete", UserRoutes::deleteFcmToken);
        r.add("POST", "user/forceupdate", UserRoutes::forceUpdate);
        r.add("GET", "user/interests", UserRoutes::interests);
        r.add("POST", "user/update/firstlogin", UserRoutes::firstLogin);
    }

    private static JsonObject lastLogin(Call c) {
        c.user().lastLogin = State.now();
        return Call.ok();
    }

    /**
     * {success, result: Me}; ?id= (a user id or username) gives that user's profile as the caller
     * sees it; with ?field=name the result holds only that field.
     */
    private static JsonObject me(Call c) {
        State.User caller = c.user();
        State.User user = c.query("id") == null ? caller : FriendRoutes.find(c.state, c.query("id"));
        JsonObject me = meJson(c.state, user);
        if (user != caller) {
            FriendRoutes.relation(c.state, caller, user, me);
        }
        String field = c.query("field");
        if (field == null) {
            return Call.result(me);
        }
        if (!me.has(field)) {
            throw ApiError.badRequest("Unknown field: " + field);
        }
        JsonObject one = new JsonObject();
        one.add(field, me.get(field));
        return Call.result(one);
    }

    /** A device's FCM token belongs to the one user who registered it last. */
    private static JsonObject addFcmToken(Call c) {
        State.User user = c.user();
        String token = c.param("token");
        if (token == null || token.isEmpty()) {
            throw ApiError.badRequest("Token is required");
        }
        c.state.users.values().forEach(u -> u.fcmTokens.remove(token));
        user.fcmTokens.add(token);
        return Call.ok();
    }

    /** Needs no session: logout sends it with whatever token it still holds. */
    private static JsonObject deleteFcmToken(Call c) {
        String token = c.param("token");
        c.state.users.values().forEach(u -> u.fcmTokens.remove(token));
        return Call.ok();
    }

    /** {"update": appVersion below settings.min_app_version, "url_android": ...}; needs no session. */
    private static JsonObject forceUpdate(Call c) {
        String version = c.param("appVersion");
        JsonObject o = new JsonObject();
        o.addProperty("update", version != null && compareVersions(version, c.state.settings.minAppVersion) < 0);
        o.addProperty("url_android", c.state.baseUrl + c.state.settings.updatePath);
        return o;
    }

    /** Bare array of the interests the caller follows. */
    private static JsonArray interests(Call c) {
        State.User user = c.user();
        JsonArray list = new JsonArray();
        for (int id : user.interests) {
            State.Interest i = c.state.interests.get(id);
            if (i != null) {
                JsonObject o = new JsonObject();
                o.addProperty("id", String.valueOf(i.id));
                o.addProperty("name", i.name);
                o.addProperty("summary", i.summary);
                o.addProperty("following", "1");
                list.add(o);
            }
        }
        return list;
    }

    private static JsonObject firstLogin(Call c) {
        c.user().firstlogin = true;
        return Call.ok();
    }

    /** The Me object (domain/pojo/Me.java) of a user, counted from the state. */
    static JsonObject meJson(State state, State.User u) {
        int follows = 0;
        int memberships = 0;
        JsonObject roles = new JsonObject();
        for (String role : new String[]{"Manager", "Admin", "Moderator", "Contributor"}) {
            roles.addProperty("Portal_Count_" + role, 0);
        }
        for (State.Portal p : state.portals.values()) {
            if (p.followers.contains(u.id)) {
                follows++;
            }
            String role = p.roles.get(String.valueOf(u.id));
            if (role != null) {
                memberships++;
                String key = "Portal_Count_" + role;
                if (roles.has(key)) {
                    roles.addProperty(key, roles.get(key).getAsInt() + 1);
                }
            }
        }
        int friendRequests = 0;
        for (State.FriendRequest r : state.friendRequests) {
            if (r.toId == u.id) {
                friendRequests++;
            }
        }
        String avatarUrl = state.baseUrl + (u.avatar != null ? u.avatar : "/img/avatar.png");
        String coverUrl = state.baseUrl + (u.cover != null ? u.cover : "/img/cover.png");
        JsonObject avatar = new JsonObject();
        for (String size : new String[]{"50", "100", "200", "600"}) {
            avatar.addProperty("avatar_" + size, avatarUrl);
            if (!size.equals("50")) {
                avatar.addProperty(size, avatarUrl);
            }
        }
        JsonObject me = new JsonObject();
        me.addProperty("id", String.valueOf(u.id));
        me.addProperty("name", u.name);
        me.addProperty("email", u.email);
        me.addProperty("username", u.username);
        me.add("avatar", avatar);
        me.addProperty("cover", coverUrl);
        me.addProperty("cover_original", coverUrl);
        me.addProperty("image_original", avatarUrl);
        me.addProperty("last_login", u.lastLogin != null ? u.lastLogin : "");
        me.addProperty("follow_count", String.valueOf(follows));
        me.addProperty("friend_count", String.valueOf(u.friends.size()));
        me.addProperty("library_count", u.library.size());
        me.addProperty("notification_count", String.valueOf(state.unreadNotifications(u)));
        me.addProperty("friend_request_count", String.valueOf(friendRequests));
        me.addProperty("conversation_user_count", String.valueOf(state.unreadConversations(u)));
        me.addProperty("membership_count", memberships);
        me.addProperty("gender", u.gender != null ? u.gender : "Unspecified");
        me.addProperty("birthdate", u.birthdate != null ? u.birthdate : "");
        me.addProperty("about", u.about != null ? u.about : "");
        me.addProperty("reachme", u.reachme != null ? u.reachme : "");
        me.addProperty("profile_url", state.baseUrl + "/-" + u.username);
        me.addProperty("ceekr_status", 0);
        me.addProperty("is_blocked", false);
        me.addProperty("request_id", 0);
        me.addProperty("label", "");
        me.add("members_role", roles);
        me.addProperty("referral_code", u.referralCode);
        return me;
    }

    /** Compares dotted versions number by number ("2.10" > "2.9"); a missing part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\D+");
        String[] y = b.trim().split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int cmp = Long.compare(part(x, i), part(y, i));
            if (cmp != 0) {
                return cmp;
            }
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        return i < parts.length && !parts[i].isEmpty() ? Long.parseLong(parts[i]) : 0;
    }
}
