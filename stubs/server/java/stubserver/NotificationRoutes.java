/*
 * Part of the stand-in for the app's own HTTP backend: notification/* (for now the badge count that
 * FeedInteractor reads into presentation/model/NotificationCount).
 */
package stubserver;

import com.google.gson.JsonObject;

final class NotificationRoutes {

    private NotificationRoutes() {
    }

    static void register(Router r) {
        r.add("GET", "notification/me", NotificationRoutes::count);
    }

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
}
