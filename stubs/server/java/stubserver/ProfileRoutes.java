/*
 * Part of the stand-in for the app's own HTTP backend: the profile screens' calls (editing the
 * profile, the username check, avatar and cover uploads kept and served back, followed portals and
 * portal roles, blocking users and blocking users on a portal).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ProfileRoutes {

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern DISPOSITION_NAME = Pattern.compile("name=\"([^\"]*)\"");

    private ProfileRoutes() {
    }

    static void register(Router r) {
        r.add("PUT", "user/update/profile", ProfileRoutes::updateProfile);
        r.add("POST", "user/check/username", ProfileRoutes::checkUsername);
        r.add("POST", "user/me/avatar", c -> upload(c, true));
        r.add("POST", "user/update/cover", c -> upload(c, false));
        r.add("GET", "following/portals", ProfileRoutes::followingPortals);
        r.add("GET", "user/portalroles", ProfileRoutes::portalRoles);
        r.add("POST", "user/block", ProfileRoutes::block);
        r.add("POST", "user/unblock", ProfileRoutes::unblock);
        r.add("GET", "user/block/listing", ProfileRoutes::blockListing);
        r.add("POST", "portal/doblockuser", ProfileRoutes::portalBlock);
        r.add("GET", "portal/users/blocked", ProfileRoutes::portalBlocked);
    }

    /**
     * JSON {name, email, gender, birthday{day, month, year}, username, about, reachme}; the name and
     * a valid email are required, and the email and username must not belong to another user.
     */
    private static JsonObject updateProfile(Call c) {
        State.User me = c.user();
        String name = c.param("name") == null ? "" : c.param("name").trim();
        String email = c.param("email") == null ? "" : c.param("email").trim();
        String username = c.param("username") == null ? "" : c.param("username").trim();
        if (name.isEmpty()) {
            throw ApiError.badRequest("Full name is required");
        }
        if (!EMAIL.matcher(email).matches()) {
            throw ApiError.badRequest("Please enter a valid email");
        }
        for (State.User u : c.state.users.values()) {
            if (u != me && email.equalsIgnoreCase(u.email)) {
                throw ApiError.badRequest("This email is already in use");
            }
        }
        if (!username.isEmpty() && taken(c.state, me, username)) {
            throw ApiError.badRequest("Username is taken");
        }
        me.name = name;
        me.email = email;
        if (!username.isEmpty()) {
            me.username = username;
        }
        if (c.param("gender") != null) {
            me.gender = c.param("gender");
        }
        JsonElement birthday = c.body().get("birthday");
        if (birthday != null && birthday.isJsonObject()) {
            JsonObject b = birthday.getAsJsonObject();
            try {
                me.birthdate = String.format("%04d-%02d-%02d", Integer.parseInt(b.get("year").getAsString()),
                        Integer.parseInt(b.get("month").getAsString()), Integer.parseInt(b.get("day").getAsString()));
            } catch (RuntimeException e) {
                throw ApiError.badRequest("Invalid birthday");
            }
        }
        me.about = c.param("about");
        me.reachme = c.param("reachme");
        JsonObject o = Call.ok();
        o.addProperty("message", "Profile updated");
        return o;
    }

    /** {username} -> {"success": 1 free (or the caller's own), 0 taken, "message"}. */
    private static JsonObject checkUsername(Call c) {
        State.User me = c.user();
        String username = c.param("username") == null ? "" : c.param("username").trim();
        boolean free = !username.isEmpty() && !taken(c.state, me, username);
        JsonObject o = new JsonObject();
        o.addProperty("success", free ? 1 : 0);
        o.addProperty("message", free ? "Username is available" : "Username is taken");
        return o;
    }

    /**
     * Multipart: x, y, w, h and the image in part qqfile. The bytes are kept under a new site path,
     * which becomes the user's avatar or cover: {success, result: {avatar_600 | cover: url}}.
     */
    private static JsonObject upload(Call c, boolean avatar) {
        State.User me = c.user();
        byte[] image = multipartFiles(c).get("qqfile");
        if (image == null || image.length == 0) {
            throw ApiError.badRequest("No image uploaded");
        }
        String path = (avatar ? "/img/users/" : "/img/covers/") + me.id + "-" + (c.state.files.size() + 1) + ".jpg";
        c.state.files.put(path, image);
        JsonObject result = new JsonObject();
        if (avatar) {
            me.avatar = path;
            result.addProperty("avatar_600", c.state.baseUrl + path);
        } else {
            me.cover = path;
            result.addProperty("cover", c.state.baseUrl + path);
        }
        return Call.result(result);
    }

    /** ?user_id= (default the caller): {success, result: [Portal]} followed by that user, as the caller sees them. */
    private static JsonObject followingPortals(Call c) {
        State.User me = c.user();
        String id = c.query("user_id");
        State.User user = id == null ? me : FriendRoutes.find(c.state, id);
        JsonArray list = new JsonArray();
        for (State.Portal p : c.state.portals.values()) {
            if (p.followers.contains(user.id)) {
                JsonObject o = new JsonObject();
                o.addProperty("portalId", String.valueOf(p.id));
                o.addProperty("portalname", p.name);
                o.addProperty("nicename", p.nicename);
                o.addProperty("url", c.state.baseUrl + "/" + p.nicename);
                o.addProperty("image", c.state.baseUrl + p.image);
                o.addProperty("category_name", p.categoryName);
                o.addProperty("follow_count", String.valueOf(p.followers.size()));
                o.addProperty("isFollowed", p.followers.contains(me.id));
                o.addProperty("am_i_blocked_on_portal", p.blocked.contains(me.id));
                o.addProperty("any_role", p.roles.containsKey(String.valueOf(me.id)));
                list.add(o);
            }
        }
        return Call.result(list);
    }

    /** {success, result: [portal ids]} of the portals where the caller has a role. */
    private static JsonObject portalRoles(Call c) {
        State.User me = c.user();
        JsonArray ids = new JsonArray();
        for (State.Portal p : c.state.portals.values()) {
            if (p.roles.containsKey(String.valueOf(me.id))) {
                ids.add(String.valueOf(p.id));
            }
        }
        return Call.result(ids);
    }

    /** {user_id}: blocking also ends any connection or pending request between the two. */
    private static JsonObject block(Call c) {
        State.User me = c.user();
        State.User other = FriendRoutes.find(c.state, c.param("user_id"));
        if (other == me) {
            throw ApiError.badRequest("You can't block yourself");
        }
        if (!me.blocked.contains(other.id)) {
            me.blocked.add(other.id);
        }
        FriendRoutes.disconnect(c.state, me, other);
        JsonObject o = Call.ok();
        o.addProperty("message", other.name + " is blocked");
        return o;
    }

    private static JsonObject unblock(Call c) {
        State.User me = c.user();
        State.User other = FriendRoutes.find(c.state, c.param("user_id"));
        if (!me.blocked.remove(Integer.valueOf(other.id))) {
            throw ApiError.badRequest("This user is not blocked");
        }
        JsonObject o = Call.ok();
        o.addProperty("message", other.name + " is unblocked");
        return o;
    }

    /** {success, result: [BlockedUser]} blocked by the caller. */
    private static JsonObject blockListing(Call c) {
        State.User me = c.user();
        JsonArray list = new JsonArray();
        for (int id : me.blocked) {
            list.add(blockedJson(c.state, c.state.users.get(id), false));
        }
        return Call.result(list);
    }

    /** {business_id, user_id, am_i_blocked_on_portal}: true blocks the user on the portal, false unblocks. */
    private static JsonObject portalBlock(Call c) {
        State.Portal portal = moderatedPortal(c, c.param("business_id"));
        State.User other = FriendRoutes.find(c.state, c.param("user_id"));
        boolean blocked = Boolean.parseBoolean(c.param("am_i_blocked_on_portal"));
        portal.blocked.remove(Integer.valueOf(other.id));
        if (blocked) {
            portal.blocked.add(other.id);
        }
        JsonObject o = Call.ok();
        o.addProperty("message", other.name + (blocked ? " is blocked on " : " is unblocked on ") + portal.name);
        return o;
    }

    /** ?business_id=: {success, result: [BlockedUser]} blocked on that portal. */
    private static JsonObject portalBlocked(Call c) {
        State.Portal portal = moderatedPortal(c, c.query("business_id"));
        JsonArray list = new JsonArray();
        for (int id : portal.blocked) {
            list.add(blockedJson(c.state, c.state.users.get(id), true));
        }
        return Call.result(list);
    }

    /** A portal on which the caller may block users (Manager, Admin or Moderator); else 400. */
    private static State.Portal moderatedPortal(Call c, String id) {
        State.User me = c.user();
        State.Portal portal = id == null ? null : c.state.portals.get(parseId(id));
        if (portal == null) {
            throw ApiError.badRequest("Portal not found");
        }
        String role = portal.roles.get(String.valueOf(me.id));
        if (role == null || role.equals("Contributor")) {
            throw ApiError.badRequest("You are not authorised to block users on this portal");
        }
        return portal;
    }

    /** The BlockedUser shape (presentation/model/BlockedUser.java). */
    private static JsonObject blockedJson(State state, State.User u, boolean onPortal) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(u.id));
        o.addProperty("name", u.name);
        o.addProperty("type", "User");
        o.addProperty("cover", state.baseUrl + (u.cover != null ? u.cover : "/img/cover.png"));
        o.addProperty("profile_url", state.baseUrl + "/-" + u.username);
        o.addProperty("count_connection", u.friends.size());
        o.add("avatar", FriendRoutes.avatarJson(state, u));
        o.addProperty("am_i_blocked_on_portal", onPortal);
        return o;
    }

    private static boolean taken(State state, State.User me, String username) {
        for (State.User u : state.users.values()) {
            if (u != me && username.equalsIgnoreCase(u.username)) {
                return true;
            }
        }
        return false;
    }

    private static int parseId(String id) {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The file parts of a multipart/form-data body, by field name. */
    private static Map<String, byte[]> multipartFiles(Call c) {
        String type = c.header("Content-Type");
        Matcher m = type == null ? null : BOUNDARY.matcher(type);
        if (m == null || !type.toLowerCase().startsWith("multipart/form-data") || !m.find()) {
            throw ApiError.badRequest("Expected a multipart/form-data body");
        }
        // ISO-8859-1 maps every byte to one char and back, so the file bytes survive the split.
        String body = new String(c.rawBody(), StandardCharsets.ISO_8859_1);
        Map<String, byte[]> files = new HashMap<>();
        for (String part : body.split("--" + Pattern.quote(m.group(1)))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            Matcher name = DISPOSITION_NAME.matcher(headers);
            if (!headers.contains("filename=") || !name.find()) {
                continue;
            }
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            files.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return files;
    }
}
