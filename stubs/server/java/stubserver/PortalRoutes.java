/*
 * Part of the stand-in for the app's own HTTP backend: the portal page (portal/view in the
 * PortalDetail shape of presentation/model/portal/PortalDetail.java), its followers, asking for a
 * role, and contact messages sent to a portal. Following is FollowRoutes, blocking on a portal
 * ProfileRoutes.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class PortalRoutes {

    private PortalRoutes() {
    }

    static void register(Router r) {
        r.add("GET", "portal/view", PortalRoutes::view);
        r.add("GET", "portal/followers/list", PortalRoutes::followers);
        r.add("POST", "portal/assign/role", PortalRoutes::assignRole);
        r.add("POST", "portal/message/send", PortalRoutes::sendMessage);
    }

    /** ?id= (id or nicename): {success, result: PortalDetail} as the caller sees the portal. */
    private static JsonObject view(Call c) {
        State.User me = c.user();
        State.Portal p = FollowRoutes.portal(c.state, c.query("id"));
        String role = p.roles.get(String.valueOf(me.id));
        String base = c.state.baseUrl;

        JsonObject basic = new JsonObject();
        basic.addProperty("portalId", String.valueOf(p.id));
        basic.addProperty("portalname", p.name);
        basic.addProperty("nicename", p.nicename);
        basic.addProperty("category_name", p.categoryName);
        basic.addProperty("cover_image", base + p.coverImage);
        basic.addProperty("image", base + p.image);
        basic.addProperty("email", p.email);
        basic.addProperty("url", base + "/" + p.nicename);
        basic.addProperty("follow_count", String.valueOf(p.followers.size()));
        basic.addProperty("member_count", String.valueOf(p.roles.size()));
        basic.addProperty("can_post", p.followers.contains(me.id));
        basic.addProperty("can_manage_portal", "Admin".equals(role) || "Manager".equals(role));
        basic.addProperty("can_block_portal_users", role != null && !"Contributor".equals(role));
        basic.addProperty("is_super_admin", false);
        basic.addProperty("can_add_member", "Admin".equals(role) || "Manager".equals(role));
        basic.addProperty("isFollowed", p.followers.contains(me.id));
        basic.addProperty("is_verified", p.verified);
        basic.addProperty("any_role", role != null);
        basic.addProperty("am_i_blocked_on_portal", p.blocked.contains(me.id));
        basic.addProperty("is_contributor", "Contributor".equals(role));

        JsonObject about = new JsonObject();
        about.add("about", section(p.about, "About", "about"));
        about.add("mission", section(p.mission, "Mission", "mission"));
        about.add("philosophy", section(p.philosophy, "Philosophy", "philosophy"));

        JsonObject serviceOverview = null;
        if (p.servicesDesc != null || !p.servicesOffered.isEmpty()) {
            serviceOverview = new JsonObject();
            serviceOverview.add("service_overview_desc", section(p.servicesDesc, "Services", "desc"));
            JsonObject offered = null;
            if (!p.servicesOffered.isEmpty()) {
                offered = new JsonObject();
                offered.addProperty("title", "Services offered");
                offered.addProperty("type", "offered");
                JsonArray values = new JsonArray();
                for (Map<String, String> o : p.servicesOffered) {
                    values.add(section(o.get("desc"), o.get("title"), "offered"));
                }
                offered.add("value", values);
            }
            serviceOverview.add("service_overview_offered", offered);
        }

        JsonObject contact = new JsonObject();
        contact.addProperty("web", p.web);
        contact.addProperty("phone", p.phone);
        contact.addProperty("email", p.email);

        JsonObject services = new JsonObject();
        JsonArray requestRoles = new JsonArray();
        requestRoles.add(requestRole("Request a role", "RequestRole", base + "/portals/roles/" + p.id));
        // The second request role is the contributor entry, which the app rewrites in place.
        requestRoles.add(requestRole(null, "Contributor".equals(role) ? "AlreadyContributor" : "BecomeContributor", null));
        services.add("request_role", requestRoles);
        JsonObject offerings = null;
        if (p.highPriority != null || !p.lowPriority.isEmpty()) {
            offerings = new JsonObject();
            offerings.add("high_priority", p.highPriority == null ? null : offering(base, p.highPriority, "1"));
            JsonArray low = new JsonArray();
            for (Map<String, String> o : p.lowPriority) {
                low.add(offering(base, o, "2"));
            }
            offerings.add("low_priority", low);
        }
        services.add("services", offerings);
        JsonArray social = new JsonArray();
        for (Map<String, String> s : p.social) {
            JsonObject o = new JsonObject();
            o.addProperty("type", s.get("type"));
            o.addProperty("links", s.get("links"));
            social.add(o);
        }
        services.add("social", social.size() == 0 ? null : social);

        JsonArray similar = new JsonArray();
        for (int id : p.similar) {
            State.Portal s = c.state.portals.get(id);
            JsonObject o = new JsonObject();
            o.addProperty("portalId", String.valueOf(s.id));
            o.addProperty("portalname", s.name);
            o.addProperty("category_name", s.categoryName);
            o.addProperty("image", base + s.image);
            o.addProperty("url", base + "/" + s.nicename);
            similar.add(o);
        }

        JsonObject result = new JsonObject();
        result.add("basic_info", basic);
        result.add("about_overview", about);
        result.add("service_overview", serviceOverview);
        result.add("contact_overview", contact);
        result.add("portal_services", services);
        result.add("similar_portals", similar.size() == 0 ? null : similar);
        return Call.result(result);
    }

    /** ?id=: {success, result: [UserConnection]} the portal's followers. */
    private static JsonObject followers(Call c) {
        State.User me = c.user();
        State.Portal p = FollowRoutes.portal(c.state, c.query("id"));
        String role = p.roles.get(String.valueOf(me.id));
        JsonArray list = new JsonArray();
        for (int id : p.followers) {
            State.User u = c.state.users.get(id);
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(u.id));
            o.addProperty("name", u.name);
            o.addProperty("url", c.state.baseUrl + "/-" + u.username);
            o.addProperty("type", "User");
            o.addProperty("count_connection", u.friends.size());
            o.addProperty("is_blocked", me.blocked.contains(u.id));
            o.addProperty("am_i_blocked_on_portal", p.blocked.contains(u.id));
            o.addProperty("can_block_portal_users", role != null && !"Contributor".equals(role));
            o.add("avatar", FriendRoutes.avatarJson(c.state, u));
            list.add(o);
        }
        return Call.result(list);
    }

    /**
     * {business_id, role}: the caller asks for the Contributor role; refused when blocked on the
     * portal, and a role already held is kept.
     */
    private static JsonObject assignRole(Call c) {
        State.User me = c.user();
        State.Portal p = FollowRoutes.portal(c.state, c.param("business_id"));
        if (!"Contributor".equals(c.param("role")) || p.blocked.contains(me.id)) {
            throw ApiError.badRequest("You are not authorised to do this.");
        }
        p.roles.putIfAbsent(String.valueOf(me.id), "Contributor");
        JsonObject o = Call.ok();
        o.addProperty("message", "You are a contributor of " + p.name);
        return o;
    }

    /** {business_id, message}: the message is kept for the portal. */
    private static JsonObject sendMessage(Call c) {
        State.User me = c.user();
        State.Portal p = FollowRoutes.portal(c.state, c.param("business_id"));
        String text = c.param("message") == null ? "" : c.param("message").trim();
        if (text.isEmpty()) {
            throw ApiError.badRequest("Message is required");
        }
        if (p.blocked.contains(me.id)) {
            throw ApiError.badRequest("You are not authorised to do this.");
        }
        State.PortalMessage m = new State.PortalMessage();
        m.fromId = me.id;
        m.message = text;
        m.created = State.now();
        p.messages.add(m);
        JsonObject o = Call.ok();
        o.addProperty("message", "Your message has been sent to " + p.name);
        return o;
    }

    /** {desc, title, type}, or null without a text. */
    private static JsonElement section(String desc, String title, String type) {
        if (desc == null) {
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("desc", desc);
        o.addProperty("title", title);
        o.addProperty("type", type);
        return o;
    }

    private static JsonObject requestRole(String title, String type, String links) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("type", type);
        o.addProperty("links", links);
        return o;
    }

    private static JsonObject offering(String base, Map<String, String> o, String priority) {
        JsonObject json = new JsonObject();
        json.addProperty("offering_name", o.get("offering_name"));
        json.addProperty("priority", priority);
        json.addProperty("service_url", base + o.get("service_url"));
        json.addProperty("type", o.get("type"));
        return json;
    }
}
