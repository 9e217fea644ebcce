/*
 * Part of the stand-in for the app's own HTTP backend: conversations (conversation/list, view with
 * paging by message, send, leave, read), a new conversation (send/message) and the people a user
 * invited with their referral code (user/referrals/listing).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class ConversationRoutes {

    /** Replies per page of conversation/view (the first load and each older page). */
    private static final int PAGE = 10;

    private ConversationRoutes() {
    }

    static void register(Router r) {
        r.add("GET", "conversation/list", ConversationRoutes::list);
        r.add("GET", "conversation/view", ConversationRoutes::view);
        r.add("POST", "conversation/send", ConversationRoutes::send);
        r.add("DELETE", "conversation/leave", ConversationRoutes::leave);
        r.add("POST", "conversation/read", ConversationRoutes::read);
        r.add("POST", "send/message", ConversationRoutes::sendMessage);
        r.add("GET", "user/referrals/listing", ConversationRoutes::referrals);
    }

    /** {success, result: [Conversation]}: the caller's conversations, the latest message first. */
    private static JsonObject list(Call c) {
        State.User me = c.user();
        List<State.Conversation> mine = new ArrayList<>();
        for (State.Conversation conv : c.state.conversations) {
            if (conv.participants.contains(me.id)) {
                mine.add(conv);
            }
        }
        mine.sort((a, b) -> Integer.compare(last(c.state, b).id, last(c.state, a).id));
        JsonArray list = new JsonArray();
        for (State.Conversation conv : mine) {
            State.ConversationMessage m = last(c.state, conv);
            JsonObject o = new JsonObject();
            o.addProperty("conversation_id", String.valueOf(conv.id));
            o.addProperty("subject", conv.subject);
            o.addProperty("last_conversation", m.message);
            o.addProperty("created_at", m.created);
            o.addProperty("time", m.created);
            o.addProperty("time_stamp", m.timeStamp);
            o.addProperty("unread", conv.unread.contains(me.id));
            o.add("conversation_from", person(c.state, m.fromId));
            o.add("participants", participants(c.state, conv));
            list.add(o);
        }
        return Call.result(list);
    }

    /**
     * ?id=: {success, result: ConversationData} with the last PAGE replies; with message_id and
     * timeflag=previous the PAGE replies before that reply, with timeflag=next all replies after it.
     */
    private static JsonObject view(Call c) {
        State.User me = c.user();
        State.Conversation conv = conversation(c, me, c.query("id"));
        List<State.ConversationMessage> all = c.state.conversationMessages(conv.id);
        String anchor = c.query("message_id");
        String flag = c.query("timeflag");
        List<State.ConversationMessage> replies;
        if (anchor != null && flag != null) {
            int id = number(anchor);
            List<State.ConversationMessage> before = new ArrayList<>();
            replies = new ArrayList<>();
            for (State.ConversationMessage m : all) {
                if (m.id < id) {
                    before.add(m);
                } else if (m.id > id) {
                    replies.add(m);
                }
            }
            if (flag.equals("previous")) {
                replies = before.subList(Math.max(0, before.size() - PAGE), before.size());
            } else if (!flag.equals("next")) {
                throw ApiError.badRequest("Unknown timeflag: " + flag);
            }
        } else {
            replies = all.subList(Math.max(0, all.size() - PAGE), all.size());
        }
        JsonArray data = new JsonArray();
        for (State.ConversationMessage m : replies) {
            data.add(reply(c.state, m));
        }
        JsonObject o = new JsonObject();
        o.addProperty("coversation_subject", conv.subject);
        o.add("participants", participants(c.state, conv));
        o.add("conversation_replies_data", data);
        return Call.result(o);
    }

    /** {conversation_id, message}: {success, result: the new reply}; a blank message is refused. */
    private static JsonObject send(Call c) {
        State.User me = c.user();
        State.Conversation conv = conversation(c, me, c.param("conversation_id"));
        requireConfirmed(c, me);
        String message = c.param("message");
        if (message == null || message.trim().isEmpty()) {
            throw ApiError.badRequest("Message is required");
        }
        return Call.result(reply(c.state, c.state.addMessage(conv.id, me.id, message)));
    }

    /** ?conversation_id=: the caller is no longer a participant. */
    private static JsonObject leave(Call c) {
        State.User me = c.user();
        State.Conversation conv = conversation(c, me, c.query("conversation_id"));
        conv.participants.remove(Integer.valueOf(me.id));
        conv.unread.remove(Integer.valueOf(me.id));
        return Call.ok();
    }

    /** {conversation_id}: the conversation no longer counts as unread for the caller. */
    private static JsonObject read(Call c) {
        State.User me = c.user();
        String id = c.param("conversation_id") != null ? c.param("conversation_id") : c.query("conversation_id");
        State.Conversation conv = conversation(c, me, id);
        conv.unread.remove(Integer.valueOf(me.id));
        return Call.ok();
    }

    /**
     * {friends "2,3", subject, message}: a new conversation of the caller with those users, which
     * they then see unread in their list.
     */
    private static JsonObject sendMessage(Call c) {
        State.User me = c.user();
        requireConfirmed(c, me);
        String friends = c.param("friends");
        String subject = c.param("subject");
        String message = c.param("message");
        List<Integer> to = new ArrayList<>();
        if (friends != null) {
            for (String id : friends.split(",")) {
                if (!id.trim().isEmpty()) {
                    State.User u = FriendRoutes.find(c.state, id.trim());
                    if (u != me && !to.contains(u.id)) {
                        to.add(u.id);
                    }
                }
            }
        }
        if (to.isEmpty()) {
            throw ApiError.badRequest("Add a recipient");
        }
        if (subject == null || subject.trim().isEmpty()) {
            throw ApiError.badRequest("Subject is required");
        }
        if (message == null || message.trim().isEmpty()) {
            throw ApiError.badRequest("Message is required");
        }
        c.state.startConversation(me.id, to, subject, message);
        JsonObject o = Call.ok();
        o.addProperty("message", "Your message has been sent");
        return o;
    }

    /** {success, result: [InvitedFriend]}: the users who signed up with the caller's referral code. */
    private static JsonObject referrals(Call c) {
        State.User me = c.user();
        JsonArray list = new JsonArray();
        for (State.User u : c.state.users.values()) {
            if (me.referralCode != null && me.referralCode.equals(u.referredBy)) {
                String url = c.state.baseUrl + "/-" + u.username;
                JsonObject o = new JsonObject();
                o.addProperty("id", String.valueOf(u.id));
                o.addProperty("moo_title", u.name);
                o.addProperty("moo_url", url);
                o.addProperty("moo_type", "user");
                o.addProperty("moo_href", url);
                o.addProperty("moo_thumb", FriendRoutes.avatarJson(c.state, u).get("avatar").getAsString());
                o.addProperty("moo_plugin", "User");
                o.addProperty("name", u.name);
                o.addProperty("email", u.email);
                list.add(o);
            }
        }
        return Call.result(list);
    }

    /** The conversation of this id among the caller's; 400 for any other. */
    private static State.Conversation conversation(Call c, State.User me, String id) {
        State.Conversation conv = id == null ? null : c.state.conversation(number(id));
        if (conv == null || !conv.participants.contains(me.id)) {
            throw ApiError.badRequest("Conversation not found");
        }
        return conv;
    }

    /** Sending needs a confirmed email address while the confirm setting is on. */
    private static void requireConfirmed(Call c, State.User me) {
        if (c.state.settings.verifyConfirm && !me.confirmed) {
            throw ApiError.badRequest("Please confirm your email address first");
        }
    }

    private static int number(String id) {
        try {
            return Integer.parseInt(id.trim());
        } catch (NumberFormatException e) {
            throw ApiError.badRequest("Conversation not found");
        }
    }

    private static State.ConversationMessage last(State state, State.Conversation conv) {
        List<State.ConversationMessage> all = state.conversationMessages(conv.id);
        return all.get(all.size() - 1);
    }

    /** A reply as ConversationData.ConversationRepliesDatum; conversation_id is the message's own id. */
    private static JsonObject reply(State state, State.ConversationMessage m) {
        JsonObject o = new JsonObject();
        o.addProperty("conversation_id", String.valueOf(m.id));
        o.add("conversation_from", person(state, m.fromId));
        o.addProperty("last_conversation", m.message);
        o.addProperty("created_at", m.created);
        o.addProperty("time", m.created);
        o.addProperty("time_stamp", m.timeStamp);
        return o;
    }

    private static JsonArray participants(State state, State.Conversation conv) {
        JsonArray list = new JsonArray();
        for (int id : conv.participants) {
            list.add(person(state, id));
        }
        return list;
    }

    private static JsonObject person(State state, int id) {
        State.User u = state.users.get(id);
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(id));
        o.addProperty("name", u != null ? u.name : "");
        if (u != null) {
            o.add("avatar", FriendRoutes.avatarJson(state, u));
        }
        return o;
    }
}
