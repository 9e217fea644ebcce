/*
 * Part of the stand-in for the app's own HTTP backend: a post and what is done to it (read it as
 * presentation/model/ActivityDetail, like it, comment with mentions, like, edit and remove comments,
 * list who liked, mute it, add it to the library, report, remove and share it), the caller's
 * connections as mention candidates (friends), and a video post's player config (what Vimeo's
 * player.vimeo.com/video/{id}/config answers).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class PostRoutes {

    /** A mention as the app writes it: @[...:id:name], of which the last two parts count. */
    private static final Pattern MENTION = Pattern.compile("@\\[([^\\]]*)\\]");

    private PostRoutes() {
    }

    static void register(Router r) {
        r.add("GET", "contentdetail", PostRoutes::detail);
        r.add("POST", "activity/like", PostRoutes::likePost);
        r.add("POST", "core_activity_comment/like", PostRoutes::likeComment);
        r.add("POST", "comment/post", PostRoutes::postComment);
        r.add("PUT", "comment/edit", PostRoutes::editComment);
        r.add("DELETE", "comment/remove", PostRoutes::removeComment);
        r.add("GET", "likes/userlisting", PostRoutes::likers);
        r.add("POST", "notification/stop", PostRoutes::stopNotification);
        r.add("POST", "library/add", PostRoutes::addLibrary);
        r.add("POST", "report/post", PostRoutes::report);
        r.add("DELETE", "post/remove", PostRoutes::removePost);
        r.add("GET", "friends", PostRoutes::friends);
        r.add("POST", "share/post", PostRoutes::share);
        r.add("GET", "video/{id}/config", PostRoutes::playerConfig);
    }

    /**
     * The player config of the post whose Vimeo video has this id: its title, and in
     * request.files.progressive its mobile, sd and hd files on this site.
     */
    private static JsonObject playerConfig(Call c) {
        String id = c.pathParam("id");
        for (State.Post p : c.state.posts.values()) {
            if ("vimeo".equals(p.videoType) && id.equals(p.sourceId)) {
                JsonArray progressive = new JsonArray();
                String[] qualities = {"mobile", "sd", "hd"};
                for (int i = 0; i < qualities.length; i++) {
                    JsonObject file = new JsonObject();
                    file.addProperty("quality", qualities[i]);
                    // Each quality gets a fixed size here: mobile 640x360, sd 960x540 and hd
                    // 1280x720, for i = 0, 1 and 2. Vimeo's own config instead reports the real
                    // width and height of each encoded file.
                    file.addProperty("width", 640 + 320 * i);
                    file.addProperty("height", 360 + 180 * i);
                    file.addProperty("mime", "video/mp4");
                    // The file URLs point at this server's baseUrl under /video/{id}/, not at
                    // Vimeo's video hosts.
                    file.addProperty("url", c.state.baseUrl + "/video/" + id + "/" + qualities[i] + ".mp4");
                    progressive.add(file);
                }
                JsonObject files = new JsonObject();
                files.add("progressive", progressive);
                JsonObject request = new JsonObject();
                request.add("files", files);
                JsonObject video = new JsonObject();
                video.addProperty("id", id);
                video.addProperty("title", p.title);
                JsonObject config = new JsonObject();
                config.add("request", request);
                config.add("video", video);
                return config;
            }
        }
        throw new ApiError(404, "Video not found");
    }

    /** ?id=&type=: {success, result: ActivityDetail}; a type other than the post's is not found. */
    private static JsonObject detail(Call c) {
        State.User me = c.user();
        State.Post p = post(c.state, c.query("id"));
        String type = c.query("type");
        if (type != null && !type.isEmpty() && !type.equals(p.type)) {
            throw ApiError.badRequest("Post not found");
        }
        return Call.result(detailJson(c.state, p, me));
    }

    /** {item_id, thumb 1|0}: {success, like_count, is_liked}. */
    private static JsonObject likePost(Call c) {
        State.User me = c.user();
        State.Post p = post(c.state, c.param("item_id"));
        setLike(p.likes, me, c.param("thumb"));
        JsonObject o = Call.ok();
        o.addProperty("like_count", p.likes.size());
        o.addProperty("is_liked", p.likes.contains(me.id));
        return o;
    }

    /** {item_id (a comment), thumb 1|0}: {success, like_count, is_liked}. */
    private static JsonObject likeComment(Call c) {
        State.User me = c.user();
        State.Comment comment = comment(c.state, c.param("item_id"));
        setLike(comment.likes, me, c.param("thumb"));
        JsonObject o = Call.ok();
        o.addProperty("like_count", String.valueOf(comment.likes.size()));
        o.addProperty("is_liked", comment.likes.contains(me.id));
        return o;
    }

    /** {item_id (the post), message}: {success, result: Comment}. */
    private static JsonObject postComment(Call c) {
        State.User me = c.user();
        State.Post p = post(c.state, c.param("item_id"));
        State.Comment comment = new State.Comment();
        comment.id = c.state.comments.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        comment.postId = p.id;
        comment.userId = me.id;
        comment.comment = commentText(c);
        comment.created = State.now();
        c.state.comments.add(comment);
        return Call.result(commentJson(c.state, comment, p, me));
    }

    /** {id, message}: only the comment's writer may edit it. */
    private static JsonObject editComment(Call c) {
        State.User me = c.user();
        State.Comment comment = comment(c.state, c.param("id"));
        if (comment.userId != me.id) {
            throw ApiError.badRequest("You can only edit your own comments");
        }
        comment.comment = commentText(c);
        return Call.result(commentJson(c.state, comment, c.state.posts.get(comment.postId), me));
    }

    /** ?id=: the comment's writer or the post's owner may remove it. */
    private static JsonObject removeComment(Call c) {
        State.User me = c.user();
        State.Comment comment = comment(c.state, c.query("id"));
        State.Post p = c.state.posts.get(comment.postId);
        if (comment.userId != me.id && p.ownerId != me.id) {
            throw ApiError.badRequest("You can't remove this comment");
        }
        c.state.comments.remove(comment);
        return Call.ok();
    }

    /** ?type=activity|core_activity_comment&id=: {success, result: [UserConnection]} of who liked it. */
    private static JsonObject likers(Call c) {
        c.user();
        List<Integer> likes;
        if ("activity".equals(c.query("type"))) {
            likes = post(c.state, c.query("id")).likes;
        } else if ("core_activity_comment".equals(c.query("type"))) {
            likes = comment(c.state, c.query("id")).likes;
        } else {
            throw ApiError.badRequest("Unknown type");
        }
        JsonArray list = new JsonArray();
        for (int id : likes) {
            State.User u = c.state.users.get(id);
            if (u == null) {
                continue;
            }
            JsonObject o = userJson(c.state, u);
            o.addProperty("url", c.state.baseUrl + "/users/view/" + u.id);
            o.addProperty("type", "User");
            o.addProperty("created", "");
            o.addProperty("count_connection", u.friends.size());
            list.add(o);
        }
        return Call.result(list);
    }

    /** {item_id}: turns the caller's notifications of the post off, or back on: {success, is_stop, message}. */
    private static JsonObject stopNotification(Call c) {
        State.User me = c.user();
        State.Post p = post(c.state, c.param("item_id"));
        boolean stop = !p.muted.contains(me.id);
        if (stop) {
            p.muted.add(me.id);
        } else {
            p.muted.remove(Integer.valueOf(me.id));
        }
        JsonObject o = Call.ok();
        o.addProperty("is_stop", stop);
        o.addProperty("message", stop ? "Notifications of this post are off" : "Notifications of this post are on");
        return o;
    }

    /** {item_id}: {success, message}. */
    private static JsonObject addLibrary(Call c) {
        State.User me = c.user();
        State.Post p = post(c.state, c.param("item_id"));
        if (me.library.contains(p.id)) {
            throw ApiError.badRequest("This post is already in your library");
        }
        me.library.add(p.id);
        JsonObject o = Call.ok();
        o.addProperty("message", "Added to your library");
        return o;
    }

    /** {item_id}: {success, message}; a user reports a post once. */
    private static JsonObject report(Call c) {
        State.User me = c.user();
        State.Post p = post(c.state, c.param("item_id"));
        if (p.reports.contains(me.id)) {
            throw ApiError.badRequest("You already reported this post");
        }
        p.reports.add(me.id);
        JsonObject o = Call.ok();
        o.addProperty("message", "Thank you, the post was reported");
        return o;
    }

    /** ?id=: only the owner removes a post; its comments and library entries go with it. */
    private static JsonObject removePost(Call c) {
        State.User me = c.user();
        State.Post p = post(c.state, c.query("id"));
        if (p.ownerId != me.id) {
            throw ApiError.badRequest("You can only remove your own posts");
        }
        c.state.posts.remove(p.id);
        c.state.comments.removeIf(x -> x.postId == p.id);
        c.state.users.values().forEach(u -> u.library.remove(Integer.valueOf(p.id)));
        JsonObject o = Call.ok();
        o.addProperty("message", "Post removed");
        return o;
    }

    /** {success, result: [MentionUser{id, name, avatar}]} of the caller's connections. */
    private static JsonObject friends(Call c) {
        State.User me = c.user();
        JsonArray list = new JsonArray();
        for (int id : me.friends) {
            State.User u = c.state.users.get(id);
            if (u != null) {
                list.add(userJson(c.state, u));
            }
        }
        return Call.result(list);
    }

    /**
     * {friendSuggestion "2,7", share_type #me|#friend|#msg, object_id, messageText}: a new share of
     * the post object_id (of the original when it is itself a share), or with #msg a conversation
     * about it. With id, the caller's share id gets the new text instead.
     */
    private static JsonObject share(Call c) {
        State.User me = c.user();
        JsonObject o = Call.ok();
        String id = c.param("id");
        if (id != null && !id.isEmpty()) {
            State.Post shared = post(c.state, id);
            if (shared.ownerId != me.id || shared.origPostId == null) {
                throw ApiError.badRequest("You can only edit your own shares");
            }
            shared.sharedText = c.param("messageText");
            o.addProperty("message", "Your share was updated");
            return o;
        }
        State.Post original = post(c.state, c.param("object_id"));
        if (original.origPostId != null) {
            original = post(c.state, String.valueOf(original.origPostId));
        }
        String type = c.param("share_type");
        if (!"#me".equals(type) && !"#friend".equals(type) && !"#msg".equals(type)) {
            throw ApiError.badRequest("Unknown share type");
        }
        List<Integer> with = new ArrayList<>();
        String suggestion = c.param("friendSuggestion");
        if (!"#me".equals(type) && suggestion != null) {
            for (String friend : suggestion.split(",")) {
                if (friend.trim().isEmpty()) {
                    continue;
                }
                Integer friendId = number(friend.trim(), "Connection not found");
                if (!me.friends.contains(friendId)) {
                    throw ApiError.badRequest("You can only share with your connections");
                }
                with.add(friendId);
            }
            if (with.isEmpty()) {
                throw ApiError.badRequest("Select a connection to share with");
            }
        }
        if ("#msg".equals(type)) {
            // Messaging a post starts a conversation with the chosen connections about it.
            String text = c.param("messageText");
            String link = c.state.baseUrl + "/" + original.type + "/" + slug(original.title) + "/" + original.id;
            c.state.startConversation(me.id, with, original.title, text == null || text.trim().isEmpty() ? link : text + "\n" + link);
            o.addProperty("message", "The post was sent");
            return o;
        }
        State.Post share = new State.Post();
        share.id = c.state.posts.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
        share.type = original.type;
        share.portalId = original.portalId;
        share.ownerId = me.id;
        share.interestId = original.interestId;
        share.title = original.title;
        share.content = original.content;
        share.created = State.now();
        share.origPostId = original.id;
        share.sharedText = c.param("messageText");
        share.shareType = type;
        share.sharedWith = with;
        c.state.posts.put(share.id, share);
        o.addProperty("message", "The post was shared");
        return o;
    }

    /** The ActivityDetail of a post as this user sees it; a share shows its original's content. */
    static JsonObject detailJson(State state, State.Post p, State.User me) {
        State.Post shown = p.origPostId != null && state.posts.containsKey(p.origPostId) ? state.posts.get(p.origPostId) : p;
        State.User owner = state.users.get(p.ownerId);
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(p.id));
        o.addProperty("type", p.type);
        o.addProperty("item_id", p.id);
        o.addProperty("item_type", p.type);
        o.addProperty("created_at", p.created);
        o.addProperty("published", p.created);
        o.addProperty("like_count", p.likes.size());
        o.addProperty("comment_count", state.comments(p.id).size());
        o.addProperty("is_liked", p.likes.contains(me.id));
        o.addProperty("is_bookmarked", me.library.contains(p.id));
        o.addProperty("is_stop", p.muted.contains(me.id));
        o.addProperty("is_shared", p.origPostId != null);
        o.addProperty("am_i_blocked_on_portal", false);
        o.addProperty("shared_url", state.baseUrl + "/" + p.type + "/" + slug(shown.title) + "/" + p.id);

        JsonObject actor = userJson(state, owner);
        actor.addProperty("type", "user");
        actor.addProperty("url", state.baseUrl + "/users/view/" + owner.id);
        State.Portal portal = state.portals.get(shown.portalId);
        if (portal != null) {
            JsonObject postedIn = new JsonObject();
            postedIn.addProperty("portal_id", String.valueOf(portal.id));
            postedIn.addProperty("moo_title", portal.name);
            postedIn.addProperty("moo_href", state.baseUrl + "/" + portal.nicename);
            actor.add("posted_in", postedIn);
        }
        o.add("actor", actor);

        JsonObject objects = new JsonObject();
        objects.addProperty("title", shown.title);
        objects.addProperty("content", shown.content);
        objects.addProperty("image", shown.image != null ? state.baseUrl + shown.image : "");
        objects.addProperty("video_type", shown.videoType);
        objects.addProperty("source_id", shown.sourceId);
        JsonArray tags = new JsonArray();
        shown.schedulingTag.forEach(tags::add);
        objects.add("scheduling_tag", tags);
        JsonObject canAccess = new JsonObject();
        canAccess.addProperty("edit", p.ownerId == me.id);
        canAccess.addProperty("delete", p.ownerId == me.id);
        canAccess.addProperty("edit_url", "");
        objects.add("can_access", canAccess);
        o.add("objects", objects);

        State.Interest interest = state.interests.get(shown.interestId);
        if (interest != null) {
            JsonObject i = new JsonObject();
            i.addProperty("id", String.valueOf(interest.id));
            i.addProperty("name", interest.name);
            o.add("interest", i);
        }
        if (p.origPostId != null) {
            JsonObject shared = new JsonObject();
            shared.addProperty("shard_text", p.sharedText);
            JsonArray with = new JsonArray();
            for (int id : p.sharedWith) {
                if (state.users.containsKey(id)) {
                    with.add(userJson(state, state.users.get(id)));
                }
            }
            shared.add("shared_with", with);
            State.User originalOwner = state.users.get(shown.ownerId);
            if (originalOwner != null) {
                shared.add("original_post_owner", userJson(state, originalOwner));
            }
            shared.addProperty("original_object_id", String.valueOf(p.origPostId));
            o.add("shared_contain", shared);
        }
        JsonArray comments = new JsonArray();
        for (State.Comment comment : state.comments(p.id)) {
            comments.add(commentJson(state, comment, p, me));
        }
        o.add("comment", comments);
        return o;
    }

    private static JsonObject commentJson(State state, State.Comment comment, State.Post p, State.User me) {
        State.User writer = state.users.get(comment.userId);
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(comment.id));
        o.addProperty("user_id", String.valueOf(comment.userId));
        o.addProperty("target_id", String.valueOf(comment.postId));
        o.addProperty("comment", comment.comment);
        o.addProperty("like_count", String.valueOf(comment.likes.size()));
        o.addProperty("created_at", comment.created);
        o.addProperty("created", comment.created);
        o.addProperty("is_liked", comment.likes.contains(me.id));
        o.add("user", writer != null ? userJson(state, writer) : null);
        JsonObject canAccess = new JsonObject();
        canAccess.addProperty("edit", comment.userId == me.id);
        canAccess.addProperty("delete", comment.userId == me.id || p.ownerId == me.id);
        o.add("can_access", canAccess);
        return o;
    }

    /** {id, name, avatar}: the MentionUser shape, also the start of the others. */
    private static JsonObject userJson(State state, State.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(u.id));
        o.addProperty("name", u.name);
        o.add("avatar", FriendRoutes.avatarJson(state, u));
        return o;
    }

    /**
     * The message of a comment, not blank. Each mention is kept as @[id:name] with the name the
     * mentioned user has now; one naming no user is left as its plain name.
     */
    private static String commentText(Call c) {
        String message = c.param("message");
        if (message == null || message.trim().isEmpty()) {
            throw ApiError.badRequest("Write a comment first");
        }
        Matcher m = MENTION.matcher(message);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String[] parts = m.group(1).split(":");
            String replacement = m.group();
            if (parts.length >= 2) {
                State.User u = parts[parts.length - 2].matches("\\d+")
                        ? c.state.users.get(Integer.parseInt(parts[parts.length - 2])) : null;
                replacement = u != null ? "@[" + u.id + ":" + u.name + "]" : parts[parts.length - 1];
            }
            m.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static void setLike(List<Integer> likes, State.User me, String thumb) {
        likes.remove(Integer.valueOf(me.id));
        if ("1".equals(thumb)) {
            likes.add(me.id);
        }
    }

    private static State.Post post(State state, String id) {
        State.Post p = state.posts.get(number(id, "Post not found"));
        if (p == null) {
            throw ApiError.badRequest("Post not found");
        }
        return p;
    }

    private static State.Comment comment(State state, String id) {
        int commentId = number(id, "Comment not found");
        for (State.Comment comment : state.comments) {
            if (comment.id == commentId) {
                return comment;
            }
        }
        throw ApiError.badRequest("Comment not found");
    }

    private static int number(String id, String notFound) {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException | NullPointerException e) {
            throw ApiError.badRequest(notFound);
        }
    }

    private static String slug(String title) {
        String slug = title == null ? "" : title.toLowerCase().replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
        return slug.isEmpty() ? "post" : slug;
    }
}
