/*
 * Part of the stand-in for the app's own HTTP backend: connections between users (friend/add,
 * accept, reject, cancel, delete; friendrequest/received and sent; connections/list) and how one
 * user stands to another (ceekr_status 0 none, 1 request sent, 2 request received, 3 connected).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class FriendRoutes {

    private FriendRoutes() {
    }

    static void register(Router r) {
        r.add("POST", "friend/add", FriendRoutes::add);
        r.add("POST", "friend/accept", FriendRoutes::accept);
        r.add("POST", "friend/reject", FriendRoutes::reject);
        r.add("POST", "friend/cancel", FriendRoutes::cancel);
        r.add("POST", "friend/delete", FriendRoutes::delete);
        r.add("GET", "friendrequest/received", FriendRoutes::received);
        r.add("GET", "friendrequest/sent", FriendRoutes::sent);
        r.add("GET", "connections/list", FriendRoutes::connections);
    }

    /**
     * {user_id, message}: a request to that user, who gets a friend_add notification unless their
     * push_friend_request setting is off.
     */
    private static JsonObject add(Call c) {
        State.User me = c.user();
        State.User other = find(c.state, c.param("user_id"));
        if (other == me) {
            throw ApiError.badRequest("You can't connect with yourself");
        }
        if (me.blocked.contains(other.id) || other.blocked.contains(me.id)) {
            throw ApiError.badRequest("You can't connect with this user");
        }
        if (status(c.state, me, other) != 0) {
            throw ApiError.badRequest(me.friends.contains(other.id) ? "You are already connected"
                    : "A connection request is already pending");
        }
        State.FriendRequest r = new State.FriendRequest();
        r.id = c.state.friendRequests.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        r.fromId = me.id;
        r.toId = other.id;
        r.message = c.param("message");
        c.state.friendRequests.add(r);
        if (wantsNotification(c.state, other)) {
            c.state.addNotification(other.id, me.id, "friend_add", me.name + " wants to connect with you",
                    "/users/view/" + me.id, null, null);
        }
        JsonObject o = Call.ok();
        o.addProperty("message", "Connection request sent");
        return o;
    }

    /** {id: request id} of a request to the caller: both become connected; the sender is notified. */
    private static JsonObject accept(Call c) {
        State.User me = c.user();
        State.FriendRequest r = receivedRequest(c);
        c.state.friendRequests.remove(r);
        State.User other = c.state.users.get(r.fromId);
        me.friends.add(other.id);
        other.friends.add(me.id);
        if (wantsNotification(c.state, other)) {
            c.state.addNotification(other.id, me.id, "friend_accept", me.name + " accepted your request",
                    "/users/view/" + me.id, null, null);
        }
        JsonObject o = Call.ok();
        o.addProperty("message", "You are now connected");
        return o;
    }

    /** {id: request id} of a request to the caller. */
    private static JsonObject reject(Call c) {
        c.state.friendRequests.remove(receivedRequest(c));
        JsonObject o = Call.ok();
        o.addProperty("message", "Connection request declined");
        return o;
    }

    /** {user_id}: the caller's pending request to that user. */
    private static JsonObject cancel(Call c) {
        State.User me = c.user();
        State.User other = find(c.state, c.param("user_id"));
        State.FriendRequest r = request(c.state, me, other);
        if (r == null) {
            throw ApiError.badRequest("Connection request not found");
        }
        c.state.friendRequests.remove(r);
        JsonObject o = Call.ok();
        o.addProperty("message", "Connection request cancelled");
        return o;
    }

    /** {user_id}: ends the connection with that user. */
    private static JsonObject delete(Call c) {
        State.User me = c.user();
        State.User other = find(c.state, c.param("user_id"));
        if (!me.friends.contains(other.id)) {
            throw ApiError.badRequest("You are not connected with this user");
        }
        disconnect(c.state, me, other);
        JsonObject o = Call.ok();
        o.addProperty("message", "Disconnected");
        return o;
    }

    /** {success, result: [ConnectionRequest]} of the requests to the caller, each naming its sender. */
    private static JsonObject received(Call c) {
        State.User me = c.user();
        JsonArray list = new JsonArray();
        for (State.FriendRequest r : c.state.friendRequests) {
            if (r.toId == me.id) {
                list.add(requestJson(c.state, r, c.state.users.get(r.fromId)));
            }
        }
        return Call.result(list);
    }

    /** {success, result: [ConnectionRequest]} of the caller's requests, each naming its receiver. */
    private static JsonObject sent(Call c) {
        State.User me = c.user();
        JsonArray list = new JsonArray();
        for (State.FriendRequest r : c.state.friendRequests) {
            if (r.fromId == me.id) {
                list.add(requestJson(c.state, r, c.state.users.get(r.toId)));
            }
        }
        return Call.result(list);
    }

    /** ?user_id= (default the caller): {success, result: [UserConnection]} of that user's connections. */
    private static JsonObject connections(Call c) {
        State.User me = c.user();
        String id = c.query("user_id");
        State.User user = id == null ? me : find(c.state, id);
        JsonArray list = new JsonArray();
        for (int friendId : user.friends) {
            State.User f = c.state.users.get(friendId);
            if (f == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(f.id));
            o.addProperty("name", f.name);
            o.addProperty("url", c.state.baseUrl + "/-" + f.username);
            o.addProperty("type", "User");
            o.addProperty("created", "");
            o.addProperty("count_connection", f.friends.size());
            o.addProperty("ceekr_status", f == me ? 0 : status(c.state, me, f));
            State.FriendRequest r = request(c.state, f, me);
            o.addProperty("request_id", r != null ? r.id : 0);
            o.addProperty("is_blocked", me.blocked.contains(f.id));
            o.addProperty("am_i_blocked_on_portal", false);
            o.addProperty("can_block_portal_users", false);
            o.add("avatar", avatarJson(c.state, f));
            list.add(o);
        }
        return Call.result(list);
    }

    /** Sets ceekr_status, request_id and is_blocked of another user's Me as the caller sees them. */
    static void relation(State state, State.User me, State.User other, JsonObject json) {
        json.addProperty("ceekr_status", status(state, me, other));
        State.FriendRequest r = request(state, other, me);
        json.addProperty("request_id", r != null ? r.id : 0);
        json.addProperty("is_blocked", me.blocked.contains(other.id));
    }

    static int status(State state, State.User me, State.User other) {
        if (me.friends.contains(other.id)) {
            return 3;
        }
        if (request(state, me, other) != null) {
            return 1;
        }
        return request(state, other, me) != null ? 2 : 0;
    }

    /** Ends a connection and any pending request between two users. */
    static void disconnect(State state, State.User a, State.User b) {
        a.friends.remove(Integer.valueOf(b.id));
        b.friends.remove(Integer.valueOf(a.id));
        state.friendRequests.removeIf(r -> r.fromId == a.id && r.toId == b.id || r.fromId == b.id && r.toId == a.id);
    }

    /** A user by id or username; 400 when there is none. */
    static State.User find(State state, String idOrUsername) {
        if (idOrUsername != null) {
            for (State.User u : state.users.values()) {
                if (String.valueOf(u.id).equals(idOrUsername) || idOrUsername.equalsIgnoreCase(u.username)) {
                    return u;
                }
            }
        }
        throw ApiError.badRequest("User not found");
    }

    /** The avatar object: avatar and avatar_50/100/200/600, all the user's one image. */
    static JsonObject avatarJson(State state, State.User u) {
        String url = state.baseUrl + (u.avatar != null ? u.avatar : "/img/avatar.png");
        JsonObject avatar = new JsonObject();
        avatar.addProperty("avatar", url);
        for (String size : new String[]{"50", "100", "200", "600"}) {
            avatar.addProperty("avatar_" + size, url);
        }
        return avatar;
    }

    private static State.FriendRequest request(State state, State.User from, State.User to) {
        for (State.FriendRequest r : state.friendRequests) {
            if (r.fromId == from.id && r.toId == to.id) {
                return r;
            }
        }
        return null;
    }

    private static State.FriendRequest receivedRequest(Call c) {
        State.User me = c.user();
        String id = c.param("id");
        for (State.FriendRequest r : c.state.friendRequests) {
            if (r.toId == me.id && String.valueOf(r.id).equals(id)) {
                return r;
            }
        }
        throw ApiError.badRequest("Connection request not found");
    }

    private static boolean wantsNotification(State state, State.User user) {
        for (State.NotificationSetting s : state.notificationSettings) {
            if ("push_friend_request".equals(s.notificationType)) {
                return state.notificationSetting(user, s);
            }
        }
        return true;
    }

    /** The ConnectionRequest shape (presentation/model/ConnectionRequest.java); id is the other user. */
    private static JsonObject requestJson(State state, State.FriendRequest r, State.User other) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(other.id));
        o.addProperty("name", other.name);
        o.addProperty("type", "User");
        o.addProperty("url", state.baseUrl + "/-" + other.username);
        o.addProperty("message", r.message);
        o.addProperty("request_id", String.valueOf(r.id));
        o.addProperty("count_connection", other.friends.size());
        o.add("avatar", avatarJson(state, other));
        return o;
    }
}
