/*
 * Part of the stand-in for the app's own HTTP backend: user/setting/* (verification flags read by
 * SettingsSyncTask, per-user notification settings read by PushNotificationInteractor and the
 * settings screen's NotificationSettingsParent list).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class SettingRoutes {

    private SettingRoutes() {
    }

    static void register(Router r) {
        r.add("GET", "user/setting/confirm", SettingRoutes::confirm);
        r.add("GET", "user/setting/notifications", SettingRoutes::notifications);
    }

    private static JsonObject confirm(Call c) {
        State.User user = c.user();
        JsonObject o = new JsonObject();
        o.addProperty("verify_confirm", c.state.settings.verifyConfirm);
        o.addProperty("user_confirmed", user.confirmed);
        return Call.result(o);
    }

    /** {success, result:[{title,desc,value,notification_type}]}; ?notification_type=X gives {success, result:{X:bool}}. */
    private static JsonObject notifications(Call c) {
        State.User user = c.user();
        String type = c.query("notification_type");
        JsonArray list = new JsonArray();
        for (State.NotificationSetting s : c.state.notificationSettings) {
            boolean value = c.state.notificationSetting(user, s);
            if (s.notificationType.equals(type)) {
                JsonObject one = new JsonObject();
                one.addProperty(type, value);
                return Call.result(one);
            }
            JsonObject o = new JsonObject();
            o.addProperty("title", s.title);
            o.addProperty("desc", s.desc);
            o.addProperty("value", value);
            o.addProperty("notification_type", s.notificationType);
            list.add(o);
        }
        if (type != null) {
            throw ApiError.badRequest("Unknown notification type: " + type);
        }
        return Call.result(list);
    }
}
