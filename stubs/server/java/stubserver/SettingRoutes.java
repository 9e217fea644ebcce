/*
 * Part of the stand-in for the app's own HTTP backend: user/setting/* (verification flags read by
 * SettingsSyncTask, per-user notification settings read by PushNotificationInteractor and the
 * settings screen's NotificationSettingsParent list, with its "lang" rows, and changed by its
 * toggles).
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
        r.add("PUT", "user/setting/notifications", SettingRoutes::updateNotification);
    }

    private static JsonObject confirm(Call c) {
        State.User user = c.user();
        JsonObject o = new JsonObject();
        o.addProperty("verify_confirm", c.state.settings.verifyConfirm);
        o.addProperty("user_confirmed", user.confirmed);
        return Call.result(o);
    }

    /**
     * {success, result:[{title,desc,value,notification_type}]}, then one row of type "lang" per
     * language (title = its code, desc = its name, value = whether it is the caller's api-language);
     * ?notification_type=X gives {success, result:{X:bool}}.
     */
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
        for (State.Language l : c.state.languages) {
            JsonObject o = new JsonObject();
            o.addProperty("title", l.code);
            o.addProperty("desc", l.name);
            o.addProperty("value", l.code.equals(c.header("api-language")));
            o.addProperty("notification_type", "lang");
            list.add(o);
        }
        return Call.result(list);
    }

    /** JSON {value:bool, notification_type} sets the caller's own value; {success, result:{type:value}}. */
    private static JsonObject updateNotification(Call c) {
        State.User user = c.user();
        String type = c.param("notification_type");
        String value = c.param("value");
        if (value == null) {
            throw ApiError.badRequest("value is required");
        }
        for (State.NotificationSetting s : c.state.notificationSettings) {
            if (s.notificationType.equals(type)) {
                user.notificationSettings.put(type, Boolean.parseBoolean(value));
                JsonObject one = new JsonObject();
                one.addProperty(type, c.state.notificationSetting(user, s));
                return Call.result(one);
            }
        }
        throw ApiError.badRequest("Unknown notification type: " + type);
    }
}
