/*
 * Part of the stand-in for the app's own HTTP backend: interests and their topics (all interests,
 * topics of an interest, subscribe), the onboarding's portal pages and the discover sections.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class DiscoverRoutes {

    /** Onboarding groupId -> the portal category it pages through. */
    private static final Map<String, String> GROUPS = Map.of(
            "13", "First Principles", "4", "Path Leaders", "10", "Institutions");
    private static final int PAGE_SIZE = 10;

    private DiscoverRoutes() {
    }

    static void register(Router r) {
        r.add("GET", "services/interests/all", DiscoverRoutes::allInterests);
        r.add("GET", "services/topic/{id}/y", DiscoverRoutes::topics);
        r.add("POST", "services/subscribe", DiscoverRoutes::subscribe);
        r.add("POST", "businesses/portalOnBoarding", DiscoverRoutes::portalOnBoarding);
        r.add("GET", "discover/listing", DiscoverRoutes::listing);
    }

    /** Bare array of every interest, with following "1"/"0" for the caller. */
    private static JsonArray allInterests(Call c) {
        State.User me = c.user();
        JsonArray list = new JsonArray();
        for (State.Interest i : c.state.interests.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(i.id));
            o.addProperty("name", i.name);
            o.addProperty("summary", i.summary);
            o.addProperty("following", me.interests.contains(i.id) ? "1" : "0");
            list.add(o);
        }
        return list;
    }

    /** Bare array of the interest's topics, select 1 for those the caller chose. */
    private static JsonArray topics(Call c) {
        State.User me = c.user();
        State.Interest interest = interest(c.state, c.pathParam("id"));
        List<Integer> chosen = me.interestTopics.getOrDefault(interest.id, new ArrayList<>());
        JsonArray list = new JsonArray();
        for (State.Topic t : interest.topics) {
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(t.id));
            o.addProperty("name", t.name);
            o.addProperty("select", chosen.contains(t.id) ? 1 : 0);
            list.add(o);
        }
        return list;
    }

    /**
     * Two forms. {interest, isFollowing "1"/"0"}: follows or unfollows the interest, answering
     * {success, result: {status, interest_counts, interests_name}, message}. {interest, topics: [ids]}:
     * keeps those topics as the caller's choice for the interest (a non-empty choice also follows it),
     * answering {success}.
     */
    private static JsonObject subscribe(Call c) {
        State.User me = c.user();
        State.Interest interest = interest(c.state, c.param("interest"));
        JsonElement topics = c.body().get("topics");
        if (topics != null && topics.isJsonArray()) {
            List<Integer> chosen = new ArrayList<>();
            for (JsonElement id : topics.getAsJsonArray()) {
                int topicId = id.getAsInt();
                if (interest.topics.stream().noneMatch(t -> t.id == topicId)) {
                    throw ApiError.badRequest("Topic not found");
                }
                chosen.add(topicId);
            }
            me.interestTopics.put(interest.id, chosen);
            if (!chosen.isEmpty() && !me.interests.contains(interest.id)) {
                me.interests.add(interest.id);
            }
            return Call.ok();
        }
        String following = c.param("isFollowing");
        if ("1".equals(following)) {
            if (!me.interests.contains(interest.id)) {
                me.interests.add(interest.id);
            }
        } else if ("0".equals(following)) {
            me.interests.remove(Integer.valueOf(interest.id));
            me.interestTopics.remove(interest.id);
        } else {
            throw ApiError.badRequest("isFollowing must be 1 or 0");
        }
        JsonArray names = new JsonArray();
        for (int id : me.interests) {
            names.add(c.state.interests.get(id).name);
        }
        JsonObject result = new JsonObject();
        result.addProperty("status", following);
        result.addProperty("interest_counts", String.valueOf(me.interests.size()));
        result.add("interests_name", names);
        JsonObject out = Call.result(result);
        out.addProperty("message", "1".equals(following) ? "Interest followed" : "Interest unfollowed");
        return out;
    }

    /** Form {groupId, page}: bare array of that group's portals, PAGE_SIZE a page; [] past the end. */
    private static JsonArray portalOnBoarding(Call c) {
        State.User me = c.user();
        String category = GROUPS.get(c.param("groupId"));
        if (category == null) {
            throw ApiError.badRequest("Unknown groupId");
        }
        int page;
        try {
            page = Integer.parseInt(c.param("page"));
        } catch (NumberFormatException | NullPointerException e) {
            throw ApiError.badRequest("page must be a number");
        }
        List<State.Portal> group = new ArrayList<>();
        for (State.Portal p : c.state.portals.values()) {
            if (category.equals(p.categoryName)) {
                group.add(p);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = Math.max(page - 1, 0) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, group.size()); i++) {
            State.Portal p = group.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("portalId", String.valueOf(p.id));
            o.addProperty("portalname", p.name);
            o.addProperty("nicename", p.nicename);
            o.addProperty("image", c.state.baseUrl + p.image);
            o.addProperty("category_name", p.categoryName);
            o.addProperty("follow_count", String.valueOf(p.followers.size()));
            o.addProperty("isFollowed", p.followers.contains(me.id));
            list.add(o);
        }
        return list;
    }

    /**
     * The discover sections, each a DiscoverData {label, url_key, type, is_hover, list}: featured
     * (the newest post), recent ([all posts]), trending (the discussions), portals and interests.
     * A section with nothing in it is left out.
     */
    private static JsonObject listing(Call c) {
        c.user();
        State state = c.state;
        List<State.Post> posts = new ArrayList<>(state.posts.values());
        posts.sort(Comparator.comparing((State.Post p) -> p.created).reversed());
        JsonObject out = new JsonObject();
        if (!posts.isEmpty()) {
            out.add("featured", section("Featured", null, false, List.of(postItem(state, posts.get(0)))));
            List<JsonObject> recent = new ArrayList<>();
            List<JsonObject> questions = new ArrayList<>();
            for (State.Post p : posts) {
                recent.add(postItem(state, p));
                if ("discussion".equals(p.type)) {
                    questions.add(postItem(state, p));
                }
            }
            JsonArray recentSections = new JsonArray();
            recentSections.add(section("Recent", "/feed/everyone", true, recent));
            out.add("recent", recentSections);
            if (!questions.isEmpty()) {
                out.add("trending", section("Questions", "/questions", true, questions));
            }
        }
        List<JsonObject> portals = new ArrayList<>();
        for (State.Portal p : state.portals.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("portalId", String.valueOf(p.id));
            o.addProperty("portal_name", p.name);
            o.addProperty("nicename", p.nicename);
            o.addProperty("category_name", p.categoryName);
            o.addProperty("portal_profile", state.baseUrl + p.image);
            o.addProperty("portal_cover", state.baseUrl + p.coverImage);
            o.addProperty("followCount", String.valueOf(p.followers.size()));
            portals.add(o);
        }
        if (!portals.isEmpty()) {
            out.add("portals", section("Portals", "/portals", false, portals));
        }
        List<JsonObject> interests = new ArrayList<>();
        for (State.Interest i : state.interests.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(i.id));
            o.addProperty("name", i.name);
            o.addProperty("description", i.summary);
            interests.add(o);
        }
        if (!interests.isEmpty()) {
            out.add("interests", section("Interests", null, false, interests));
        }
        return out;
    }

    private static JsonObject section(String label, String urlKey, boolean hover, List<JsonObject> items) {
        JsonObject o = new JsonObject();
        o.addProperty("label", label);
        o.addProperty("url_key", urlKey);
        o.addProperty("type", 0);
        o.addProperty("is_hover", hover);
        JsonArray list = new JsonArray();
        items.forEach(list::add);
        o.add("list", list);
        return o;
    }

    /** A post as a discover list entry, with its author, portal and interest. */
    private static JsonObject postItem(State state, State.Post p) {
        State.User owner = state.users.get(p.ownerId);
        State.Portal portal = state.portals.get(p.portalId);
        State.Interest interest = state.interests.get(p.interestId);
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(p.id));
        o.addProperty("title", p.title);
        o.addProperty("description", p.content);
        o.addProperty("img", p.image == null ? null : state.baseUrl + p.image);
        o.addProperty("post_id", String.valueOf(p.id));
        o.addProperty("post_type", p.type);
        o.addProperty("url_link", state.baseUrl + "/" + p.type + "/" + p.id);
        if (portal != null) {
            o.addProperty("portalId", String.valueOf(portal.id));
            o.addProperty("portal_name", portal.name);
            o.addProperty("portal_url", "/" + portal.nicename);
        }
        JsonObject avatar = new JsonObject();
        String avatarUrl = owner == null || owner.avatar == null ? null : state.baseUrl + owner.avatar;
        for (String size : new String[]{"50", "100", "200", "600"}) {
            avatar.addProperty("avatar_" + size, avatarUrl);
        }
        JsonObject meta = new JsonObject();
        meta.add("avatar", avatar);
        meta.addProperty("posted_by", owner == null ? "" : owner.name);
        meta.addProperty("type", p.type);
        meta.addProperty("portalId", portal == null ? null : String.valueOf(portal.id));
        meta.addProperty("interest_name", interest == null ? "" : interest.name);
        meta.addProperty("interest_id", interest == null ? null : String.valueOf(interest.id));
        meta.addProperty("user_id", String.valueOf(p.ownerId));
        o.add("metaData", meta);
        return o;
    }

    /** An interest by id; 400 when there is none. */
    private static State.Interest interest(State state, String id) {
        try {
            State.Interest interest = id == null ? null : state.interests.get(Integer.parseInt(id));
            if (interest != null) {
                return interest;
            }
        } catch (NumberFormatException e) {
            // falls through to the 400
        }
        throw ApiError.badRequest("Interest not found");
    }
}
