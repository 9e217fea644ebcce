/*
 * Part of the stand-in for the app's own HTTP backend: notification/* (the badge count that
 * FeedInteractor reads into presentation/model/NotificationCount, and the notifications list of
 * NotificationActivity: pages of 12, one by id, mark read/unread, mark all read, delete, clear).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class NotificationRoutes {

    private NotificationRoutes() {
    }

    static void register(Router r) {
        r.add("GET", "notification/me", NotificationRoutes::count);
        r.add("GET", "notification/me/show", NotificationRoutes::show);
        r.add("GET", "notification/mark_all_read", NotificationRoutes::markAllRead);
        r.add("GET", "notification/me/clear", NotificationRoutes::clear);
        r.add("POST", "notification/me/delete", NotificationRoutes::delete);
        r.add("POST", "notification/{id}", NotificationRoutes::markRead);
    }

    private static final int PAGE_SIZE = 12;

    private static JsonObject count(Call c) {
        State.User user = c.user();
        JsonObject o = new JsonObject();
        o.addProperty("count_notification", String.valueOf(c.state.unreadNotifications(user)));
        o.addProperty("count_conversation", String.valueOf(c.state.unreadConversations(user)));
        o.addProperty("user_email", user.email);
        o.addProperty("user_id", String.valueOf(user.id));
        o.addProperty("user_name", user.name);
        return o;
    }

    /**
     * ?page=N&filter=all: a bare array of the caller's notifications, newest first, 12 a page
     * (page 1 first; past the end []). ?notification_id=ID: {success, result: that notification}.
     */
    private static JsonElement show(Call c) {
        State.User user = c.user();
        String id = c.query("notification_id");
        if (id != null) {
            return Call.result(json(c.state, find(c.state, user, id)));
        }
        int page;
        try {
            page = Integer.parseInt(c.query("page") == null ? "1" : c.query("page"));
        } catch (NumberFormatException e) {
            throw ApiError.badRequest("Invalid page");
        }
        JsonArray list = new JsonArray();
        int index = 0;
        for (State.Notification n : c.state.notifications) {
            if (n.userId == user.id) {
                if (index >= (page - 1) * PAGE_SIZE && index < page * PAGE_SIZE) {
                    list.add(json(c.state, n));
                }
                index++;
            }
        }
        return list;
    }

    private static JsonObject markAllRead(Call c) {
        State.User user = c.user();
        for (State.Notification n : c.state.notifications) {
            if (n.userId == user.id) {
                n.unread = false;
            }
        }
        return Call.ok();
    }

    private static JsonObject clear(Call c) {
        State.User user = c.user();
        c.state.notifications.removeIf(n -> n.userId == user.id);
        return Call.message("Done");
    }

    /** Form id=<notification id>. */
    private static JsonObject delete(Call c) {
        State.Notification n = find(c.state, c.user(), c.param("id"));
        c.state.notifications.remove(n);
        return Call.ok();
    }

    /** Form read=1 marks the notification read, read=0 unread (MarkReadNotificationAPI). */
    private static JsonObject markRead(Call c) {
        State.Notification n = find(c.state, c.user(), c.pathParam("id"));
        String read = c.param("read");
        if (read == null) {
            throw ApiError.badRequest("read is required");
        }
        n.unread = !read.equals("1");
        return Call.ok();
    }

    private static State.Notification find(State state, State.User user, String id) {
        for (State.Notification n : state.notifications) {
            if (n.userId == user.id && String.valueOf(n.id).equals(id)) {
                return n;
            }
        }
        throw ApiError.badRequest("Notification not found");
    }

    /** The ItemNotification shape (domain/pojo/ItemNotification.java); from is the sending user. */
    private static JsonObject json(State state, State.Notification n) {
        State.User from = state.users.get(n.fromId);
        JsonObject avatar = new JsonObject();
        String avatarUrl = state.baseUrl + (from != null && from.avatar != null ? from.avatar : "/img/avatar.png");
        avatar.addProperty("avatar", avatarUrl);
        for (String size : new String[]{"50", "100", "200", "600"}) {
            avatar.addProperty("avatar_" + size, avatarUrl);
        }
        JsonObject f = new JsonObject();
        f.addProperty("id", String.valueOf(n.fromId));
        f.addProperty("name", from != null ? from.name : "");
        f.addProperty("moo_href", from != null ? state.baseUrl + "/-" + from.username : "");
        f.addProperty("moo_title", from != null ? from.name : "");
        f.addProperty("moo_type", "User");
        f.add("avatar", avatar);
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(n.id));
        o.addProperty("action", n.action);
        o.addProperty("title", n.title);
        o.addProperty("created_time", n.createdTime);
        o.addProperty("unread", n.unread);
        o.addProperty("link", n.link != null ? state.baseUrl + n.link : null);
        o.addProperty("url", n.link != null ? state.baseUrl + n.link : null);
        o.addProperty("api_post_id", n.apiPostId);
        o.addProperty("api_post_type", n.apiPostType);
        o.add("from", f);
        return o;
    }
}
