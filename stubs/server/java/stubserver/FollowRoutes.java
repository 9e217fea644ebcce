/*
 * Part of the stand-in for the app's own HTTP backend: following portals
 * (businesses_follow/followUnfollow), used by onboarding, portal detail, profiles and search.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class FollowRoutes {

    private FollowRoutes() {
    }

    static void register(Router r) {
        r.add("POST", "businesses_follow/followUnfollow", FollowRoutes::followUnfollow);
    }

    /**
     * {business_id, followstatus: "1"/"0" or true/false}: the caller follows or stops following the
     * portal; stopping also drops the caller's role there. {success, result: {can_post: "1" while
     * following, follow_count, my_portals: [ids the caller follows]}}.
     */
    private static JsonObject followUnfollow(Call c) {
        State.User me = c.user();
        State.Portal portal = portal(c.state, c.param("business_id"));
        String status = c.param("followstatus");
        boolean follow = "1".equals(status) || "true".equalsIgnoreCase(status);
        if (!follow && !"0".equals(status) && !"false".equalsIgnoreCase(status)) {
            throw ApiError.badRequest("followstatus must be 1 or 0");
        }
        if (follow && portal.blocked.contains(me.id)) {
            throw ApiError.badRequest("You are not authorised to do this.");
        }
        if (follow && !portal.followers.contains(me.id)) {
            portal.followers.add(me.id);
        } else if (!follow) {
            portal.followers.remove(Integer.valueOf(me.id));
            portal.roles.remove(String.valueOf(me.id));
        }
        JsonArray mine = new JsonArray();
        for (State.Portal p : c.state.portals.values()) {
            if (p.followers.contains(me.id)) {
                mine.add(String.valueOf(p.id));
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("can_post", follow ? "1" : "0");
        result.addProperty("follow_count", String.valueOf(portal.followers.size()));
        result.add("my_portals", mine);
        return Call.result(result);
    }

    /** A portal by id or nicename; 400 when there is none. */
    static State.Portal portal(State state, String idOrNicename) {
        if (idOrNicename != null) {
            for (State.Portal p : state.portals.values()) {
                if (String.valueOf(p.id).equals(idOrNicename) || idOrNicename.equalsIgnoreCase(p.nicename)) {
                    return p;
                }
            }
        }
        throw ApiError.badRequest("Portal not found");
    }
}
