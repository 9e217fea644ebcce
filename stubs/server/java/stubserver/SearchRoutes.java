/*
 * Part of the stand-in for the app's own HTTP backend: search over its own users ("Ceekrs"),
 * portals ("Portals") and posts (typed by their kind): quick results (search), results by
 * category (searchdetail) and the filters those accept (searchfilter).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class SearchRoutes {

    /** Results per type in the quick results, and per type on the "Top" tab. */
    private static final int QUICK_LIMIT = 5;
    private static final int TOP_LIMIT = 3;
    /** Post kind -> search type. */
    private static final Map<String, String> POST_TYPES = new LinkedHashMap<>();

    static {
        POST_TYPES.put("article", "Articles");
        POST_TYPES.put("discussion", "Discussions");
        POST_TYPES.put("event", "Events");
        POST_TYPES.put("course", "Courses");
        POST_TYPES.put("audio", "Audios");
        POST_TYPES.put("video", "Videos");
    }

    private SearchRoutes() {
    }

    static void register(Router r) {
        r.add("POST", "search", SearchRoutes::search);
        r.add("POST", "searchdetail", SearchRoutes::searchDetail);
        r.add("GET", "searchfilter", SearchRoutes::searchFilter);
    }

    /** One match: its type, whether the keyword is in its title, its date, and its JSON. */
    private static final class Hit {
        String type;
        boolean inTitle;
        String created;
        JsonObject json;
    }

    /** form keyword, language: a bare array of ItemSearch, at most QUICK_LIMIT of each type. */
    private static JsonArray search(Call c) {
        State.User me = c.user();
        JsonArray list = new JsonArray();
        for (Hit h : limit(find(c.state, me, c.param("keyword")), QUICK_LIMIT)) {
            list.add(h.json);
        }
        return list;
    }

    /**
     * form keyword, type ("Top" or one search type), language, filters (comma-separated server
     * values from searchfilter): {success, result: [SearchItem]}, grouped by type. "Top" gives at most
     * TOP_LIMIT of each type, a type gives all of it.
     */
    private static JsonObject searchDetail(Call c) {
        State.User me = c.user();
        String type = c.param("type");
        if (type == null || type.isEmpty()) {
            throw ApiError.badRequest("type is required");
        }
        Set<String> values = new LinkedHashSet<>();
        String filters = c.param("filters");
        if (filters != null && !filters.isEmpty()) {
            values.addAll(Arrays.asList(filters.split(",")));
        }
        List<Hit> hits = find(c.state, me, c.param("keyword"));
        Set<String> types = new LinkedHashSet<>(types(c.state));
        types.retainAll(values);
        if (!types.isEmpty() && !values.contains("all")) {
            hits.removeIf(h -> !types.contains(h.type));
        }
        if (!type.equals("Top")) {
            hits.removeIf(h -> !h.type.equals(type));
        }
        // Within each type: title matches first ("relevance"), or the newest first.
        Comparator<Hit> order = values.contains("newest")
                ? Comparator.comparing((Hit h) -> h.created == null ? "" : h.created).reversed()
                : Comparator.comparing((Hit h) -> !h.inTitle);
        List<String> typeOrder = new ArrayList<>(types(c.state));
        hits.sort(Comparator.comparing((Hit h) -> typeOrder.indexOf(h.type)).thenComparing(order));
        JsonArray list = new JsonArray();
        for (Hit h : type.equals("Top") ? limit(hits, TOP_LIMIT) : hits) {
            list.add(h.json);
        }
        return Call.result(list);
    }

    /**
     * {success, result: [SearchFilter]}: "Show" (checkboxes: All and each type the data holds) and
     * "Sort by" (radio: best match or newest first).
     */
    private static JsonObject searchFilter(Call c) {
        c.user();
        JsonArray show = new JsonArray();
        show.add(value("All", "all", true));
        for (String type : types(c.state)) {
            show.add(value(type, type, false));
        }
        JsonArray sort = new JsonArray();
        sort.add(value("Best match", "relevance", true));
        sort.add(value("Newest first", "newest", false));
        JsonArray list = new JsonArray();
        list.add(filter("Show", "checkbox", show));
        list.add(filter("Sort by", "radio", sort));
        return Call.result(list);
    }

    /** The types the data holds, in result order: Ceekrs, Portals, then the post kinds. */
    private static List<String> types(State state) {
        Set<String> types = new LinkedHashSet<>();
        if (!state.users.isEmpty()) {
            types.add("Ceekrs");
        }
        if (!state.portals.isEmpty()) {
            types.add("Portals");
        }
        for (String kind : POST_TYPES.keySet()) {
            for (State.Post p : state.posts.values()) {
                if (p.origPostId == null && kind.equals(p.type)) {
                    types.add(POST_TYPES.get(kind));
                }
            }
        }
        return new ArrayList<>(types);
    }

    /**
     * Everything whose name, title or text holds the keyword (case-insensitive), grouped by type
     * in result order. Guests, users blocked either way and shares are left out; an empty keyword
     * finds nothing.
     */
    private static List<Hit> find(State state, State.User me, String keyword) {
        List<Hit> hits = new ArrayList<>();
        String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        if (k.isEmpty()) {
            return hits;
        }
        for (State.User u : state.users.values()) {
            if (u.guest || me.blocked.contains(u.id) || u.blocked.contains(me.id)) {
                continue;
            }
            boolean inTitle = has(u.name, k);
            if (inTitle || has(u.username, k)) {
                hits.add(hit("Ceekrs", inTitle, null, userJson(state, me, u)));
            }
        }
        for (State.Portal p : state.portals.values()) {
            boolean inTitle = has(p.name, k);
            if (inTitle || has(p.nicename, k) || has(p.categoryName, k)) {
                hits.add(hit("Portals", inTitle, null, portalJson(state, me, p)));
            }
        }
        for (State.Post p : state.posts.values()) {
            boolean inTitle = has(p.title, k);
            if (p.origPostId == null && (inTitle || has(p.content, k))) {
                String type = POST_TYPES.getOrDefault(p.type, "Articles");
                hits.add(hit(type, inTitle, p.created, postJson(state, p, type)));
            }
        }
        List<String> typeOrder = types(state);
        hits.sort(Comparator.comparing((Hit h) -> typeOrder.indexOf(h.type)));
        return hits;
    }

    private static List<Hit> limit(List<Hit> hits, int perType) {
        List<Hit> kept = new ArrayList<>();
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Hit h : hits) {
            int n = counts.merge(h.type, 1, Integer::sum);
            if (n <= perType) {
                kept.add(h);
            }
        }
        return kept;
    }

    private static Hit hit(String type, boolean inTitle, String created, JsonObject json) {
        Hit h = new Hit();
        h.type = type;
        h.inTitle = inTitle;
        h.created = created;
        h.json = json;
        return h;
    }

    private static boolean has(String text, String keyword) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(keyword);
    }

    /** The fields every result has (ItemSearch), plus the SearchItem ones that apply to all. */
    private static JsonObject base(String id, String ownerId, String url, String avatar, String title1,
                                   String title2, String created, String type, String groupName) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("owner_id", ownerId);
        o.addProperty("url", url);
        o.addProperty("avatar", avatar);
        o.addProperty("title_1", title1);
        o.addProperty("title_2", title2);
        o.addProperty("created", created);
        o.addProperty("type", type);
        o.addProperty("group_name", groupName);
        o.addProperty("api_post_type", "");
        return o;
    }

    /** A person, with how the caller stands to them (ceekr_status -1 for the caller). */
    private static JsonObject userJson(State state, State.User me, State.User u) {
        String avatar = state.baseUrl + (u.avatar != null ? u.avatar : "/img/avatar.png");
        JsonObject o = base(String.valueOf(u.id), String.valueOf(u.id), state.baseUrl + "/-" + u.username,
                avatar, u.name, u.friends.size() + " connections", "", "Ceekrs", "");
        FriendRoutes.relation(state, me, u, o);
        if (u == me) {
            o.addProperty("ceekr_status", -1);
        }
        return o;
    }

    private static JsonObject portalJson(State state, State.User me, State.Portal p) {
        JsonObject o = base(String.valueOf(p.id), "", state.baseUrl + "/" + p.nicename, state.baseUrl + p.image,
                p.name, p.followers.size() + " followers", "", "Portals", p.categoryName);
        o.addProperty("portalId", String.valueOf(p.id));
        o.addProperty("category_name", p.categoryName);
        o.addProperty("isFollowed", p.followers.contains(me.id));
        o.addProperty("am_i_blocked_on_portal", p.blocked.contains(me.id));
        return o;
    }

    private static JsonObject postJson(State state, State.Post p, String type) {
        State.User owner = state.users.get(p.ownerId);
        State.Portal portal = state.portals.get(p.portalId);
        String slug = p.title.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
        String url = state.baseUrl + "/" + p.type + "/" + (slug.isEmpty() ? "post" : slug) + "/" + p.id;
        JsonObject o = base(String.valueOf(p.id), String.valueOf(p.ownerId), url,
                p.image != null ? state.baseUrl + p.image : "", p.title, p.content, p.created, type,
                portal != null ? portal.name : "");
        o.addProperty("api_post_type", p.type);
        o.addProperty("post_owner", owner != null ? owner.name : "");
        o.addProperty("url_link", url);
        if (portal != null) {
            o.addProperty("portalId", String.valueOf(portal.id));
        }
        State.Interest interest = state.interests.get(p.interestId);
        JsonObject i = new JsonObject();
        i.addProperty("id", interest != null ? String.valueOf(interest.id) : "");
        i.addProperty("name", interest != null ? interest.name : "");
        o.add("interest", i);
        return o;
    }

    private static JsonObject value(String title, String serverValue, boolean selected) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("server_value", serverValue);
        o.addProperty("is_selected", selected ? "1" : "0");
        return o;
    }

    private static JsonObject filter(String title, String type, JsonArray values) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("type", type);
        o.add("value", values);
        return o;
    }
}
