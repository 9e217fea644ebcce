/*
 * Part of the stand-in for the app's own HTTP backend: all of its in-memory data (users, sessions,
 * interests, portals, posts, notifications, settings), loaded from seed.json. Every access holds
 * the lock of this object; the server runs each handler inside synchronized (state).
 */
package stubserver;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class State {

    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Gson SEED_GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static final class Settings {
        public String minAppVersion;
        public String updatePath;
        public boolean verifyConfirm;
        public long accessTokenTtl = 3600;
        /** Which optional fields the config-driven signup form shows and requires. */
        public boolean showBirthdaySignup;
        public boolean birthdayRequire;
        public boolean showGenderSignup;
        public boolean requireGender;
    }

    public static final class NotificationSetting {
        public String title;
        public String desc;
        public String notificationType;
        public boolean value;
    }

    /** A language the app can be switched to; code is what the app sends as api-language. */
    public static final class Language {
        public String code;
        public String name;
    }

    public static final class User {
        public int id;
        public String name;
        public String email;
        public String username;
        public String password;
        public boolean guest;
        public boolean confirmed;
        public boolean firstlogin;
        public String referralCode;
        /** The referral code this user signed up with (ConversationRoutes lists them for its owner). */
        public String referredBy;
        public String gender;
        public String birthdate;
        public String about;
        public String reachme;
        public String avatar;
        public String cover;
        public String lastLogin;
        public List<Integer> interests = new ArrayList<>();
        public List<Integer> friends = new ArrayList<>();
        public List<Integer> library = new ArrayList<>();
        public Map<String, Boolean> notificationSettings = new HashMap<>();
        public Set<String> fcmTokens = new LinkedHashSet<>();
        /** Ids of the users this user blocked. */
        public List<Integer> blocked = new ArrayList<>();
        /** interest id -> ids of the topics of that interest this user chose. */
        public Map<Integer, List<Integer>> interestTopics = new HashMap<>();
    }

    public static final class Interest {
        public int id;
        public String name;
        public String summary;
        /** The interest's topics (services/topic). */
        public List<Topic> topics = new ArrayList<>();
    }

    public static final class Topic {
        public int id;
        public String name;
    }

    public static final class Portal {
        public int id;
        public String name;
        public String nicename;
        public String categoryName;
        public String image;
        public String coverImage;
        public String email;
        public List<Integer> followers = new ArrayList<>();
        /** user id -> role (Manager, Admin, Moderator, Contributor). */
        public Map<String, String> roles = new HashMap<>();
        /** Ids of the users blocked on this portal. */
        public List<Integer> blocked = new ArrayList<>();
        // The portal page's overview (PortalRoutes): about, services, contact, social links, similar portals.
        public boolean verified;
        public String about;
        public String mission;
        public String philosophy;
        public String servicesDesc;
        /** {title, desc} each. */
        public List<Map<String, String>> servicesOffered = new ArrayList<>();
        /** {offering_name, type, service_url}; null when the portal has no services. */
        public Map<String, String> highPriority;
        public List<Map<String, String>> lowPriority = new ArrayList<>();
        /** {type, links} each. */
        public List<Map<String, String>> social = new ArrayList<>();
        public String phone;
        public String web;
        public List<Integer> similar = new ArrayList<>();
        /** The contact messages sent to this portal. */
        public List<PortalMessage> messages = new ArrayList<>();
    }

    public static final class PortalMessage {
        public int fromId;
        public String message;
        public String created;
    }

    public static final class Post {
        public int id;
        public String type;
        public int portalId;
        public int ownerId;
        public int interestId;
        public String title;
        public String content;
        public String created;
        public List<Integer> likes = new ArrayList<>();
        // Read and changed by PostRoutes.
        public String image;
        public String videoType;
        public String sourceId;
        public List<String> schedulingTag = new ArrayList<>();
        /** A share: the post it shares, the sharer's text, "#me" or "#friend" and the chosen connections. */
        public Integer origPostId;
        public String sharedText;
        public String shareType;
        public List<Integer> sharedWith = new ArrayList<>();
        /** Ids of the users who muted this post's notifications, and of those who reported it. */
        public List<Integer> muted = new ArrayList<>();
        public List<Integer> reports = new ArrayList<>();
    }

    public static final class Comment {
        public int id;
        public int postId;
        public int userId;
        /** Mentions are kept as @[userId:name]. */
        public String comment;
        public String created;
        public List<Integer> likes = new ArrayList<>();
    }

    public static final class Notification {
        public int id;
        public int userId;
        public int fromId;
        public String action;
        public String title;
        public String createdTime;
        public boolean unread;
        public String link;
        public String apiPostId;
        public String apiPostType;
    }

    public static final class FriendRequest {
        public int id;
        public int fromId;
        public int toId;
        public String message;
    }

    /** A conversation (ConversationRoutes): its current participants and who has not read it since its last message. */
    public static final class Conversation {
        public int id;
        public String subject;
        public String created;
        public List<Integer> participants = new ArrayList<>();
        public List<Integer> unread = new ArrayList<>();
    }

    public static final class ConversationMessage {
        public int id;
        public int conversationId;
        public int fromId;
        public String message;
        public String created;
        public long timeStamp;
    }

    public static final class Session {
        public final int userId;
        public final String refreshToken;
        public String accessToken;
        public long expiresAt;

        Session(int userId, String refreshToken) {
            this.userId = userId;
            this.refreshToken = refreshToken;
        }
    }

    /** The shape of seed.json. */
    private static final class Seed {
        Settings settings = new Settings();
        List<NotificationSetting> notificationSettings = new ArrayList<>();
        List<Language> languages = new ArrayList<>();
        List<User> users = new ArrayList<>();
        List<Interest> interests = new ArrayList<>();
        List<Portal> portals = new ArrayList<>();
        List<Post> posts = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
        List<Notification> notifications = new ArrayList<>();
        List<FriendRequest> friendRequests = new ArrayList<>();
        List<Conversation> conversations = new ArrayList<>();
        List<ConversationMessage> conversationMessages = new ArrayList<>();
    }

    final String baseUrl;
    final Settings settings;
    final List<NotificationSetting> notificationSettings;
    final List<Language> languages;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Interest> interests = new LinkedHashMap<>();
    final Map<Integer, Portal> portals = new LinkedHashMap<>();
    final Map<Integer, Post> posts = new LinkedHashMap<>();
    final List<Comment> comments;
    final List<Notification> notifications;
    final List<FriendRequest> friendRequests;
    final List<Conversation> conversations;
    /** All conversations' messages, oldest (lowest id) first. */
    final List<ConversationMessage> conversationMessages;
    /** Uploaded files (avatars, covers) by site path, served back by StubServer. */
    final Map<String, byte[]> files = new HashMap<>();
    /** Keys handed out by the GET of the key handshakes (register, social, forgot); each works once. */
    final Set<String> issuedKeys = new HashSet<>();
    /** "provider:identifier" of a social sign-in -> user id. */
    final Map<String, Integer> socialLinks = new HashMap<>();
    /** Password reset code -> user id; a code works once. Codes are issued in turn from 100001. */
    final Map<String, Integer> resetCodes = new LinkedHashMap<>();
    int resetCodesIssued;
    /** Email confirmation code -> user id; one live code per user, issued in turn from 700001. */
    final Map<String, Integer> confirmCodes = new LinkedHashMap<>();
    int confirmCodesIssued;
    private final Map<String, Session> byAccessToken = new HashMap<>();
    private final Map<String, Session> byRefreshToken = new HashMap<>();

    private State(Seed seed, String baseUrl) {
        this.baseUrl = baseUrl;
        this.settings = seed.settings;
        this.notificationSettings = seed.notificationSettings;
        this.languages = seed.languages;
        seed.users.forEach(u -> users.put(u.id, u));
        seed.interests.forEach(i -> interests.put(i.id, i));
        seed.portals.forEach(p -> portals.put(p.id, p));
        seed.posts.forEach(p -> posts.put(p.id, p));
        this.comments = seed.comments;
        this.notifications = seed.notifications;
        this.friendRequests = seed.friendRequests;
        this.conversations = seed.conversations;
        this.conversationMessages = seed.conversationMessages;
    }

    static State load(Path seedFile, String baseUrl) {
        try (Reader in = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            return new State(SEED_GSON.fromJson(in, Seed.class), baseUrl);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read seed " + seedFile.toAbsolutePath(), e);
        }
    }

    // ---- test hooks ----

    /** Makes the next call with this access token answer 402 (it can still be refreshed). */
    public synchronized void expireAccessToken(String accessToken) {
        session(accessToken).expiresAt = 0;
    }

    /** Ends the session of this access token: the next call with it (or its refresh token) answers 401. */
    public synchronized void revokeAccessToken(String accessToken) {
        Session s = session(accessToken);
        byAccessToken.remove(s.accessToken);
        byRefreshToken.remove(s.refreshToken);
    }

    /** The post with this id, or null. */
    public synchronized Post post(int id) {
        return posts.get(id);
    }

    /** The portal with this id, or null. */
    public synchronized Portal portal(int id) {
        return portals.get(id);
    }

    /** The comments of a post, oldest first. */
    public synchronized List<Comment> comments(int postId) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments) {
            if (c.postId == postId) {
                list.add(c);
            }
        }
        return list;
    }

    /** The latest password reset code issued to the account of this email, or null. */
    public synchronized String resetCodeFor(String email) {
        User user = userByEmail(email);
        String code = null;
        for (Map.Entry<String, Integer> e : resetCodes.entrySet()) {
            if (user != null && e.getValue() == user.id) {
                code = e.getKey();
            }
        }
        return code;
    }

    /** The confirmation code last mailed to the account of this email, or null. */
    public synchronized String confirmCodeFor(String email) {
        User user = userByEmail(email);
        for (Map.Entry<String, Integer> e : confirmCodes.entrySet()) {
            if (user != null && e.getValue() == user.id) {
                return e.getKey();
            }
        }
        return null;
    }

    /** Test hook: app versions below this one get a forced update. */
    public synchronized void setMinAppVersion(String version) {
        settings.minAppVersion = version;
    }

    public synchronized User userByEmail(String email) {
        for (User u : users.values()) {
            if (email != null && email.trim().equalsIgnoreCase(u.email)) {
                return u;
            }
        }
        return null;
    }

    // ---- sessions ----

    private Session session(String accessToken) {
        Session s = byAccessToken.get(accessToken);
        if (s == null) {
            throw new IllegalArgumentException("No session with access token " + accessToken);
        }
        return s;
    }

    synchronized Session openSession(User user) {
        Session s = new Session(user.id, newToken());
        byRefreshToken.put(s.refreshToken, s);
        issueAccessToken(s);
        return s;
    }

    /** A new access token for the session of this refresh token; the old access token stops working. */
    synchronized Session refresh(String refreshToken) {
        Session s = refreshToken == null ? null : byRefreshToken.get(refreshToken);
        if (s == null) {
            throw new ApiError(401, "Invalid refresh token");
        }
        byAccessToken.remove(s.accessToken);
        issueAccessToken(s);
        return s;
    }

    private void issueAccessToken(Session s) {
        s.accessToken = newToken();
        s.expiresAt = System.currentTimeMillis() + settings.accessTokenTtl * 1000;
        byAccessToken.put(s.accessToken, s);
    }

    /** The user of a valid, unexpired access token, or null. */
    synchronized User sessionUser(String accessToken) {
        Session s = accessToken == null ? null : byAccessToken.get(accessToken);
        return s == null || s.expiresAt <= System.currentTimeMillis() ? null : users.get(s.userId);
    }

    synchronized User requireUser(String accessToken) {
        Session s = accessToken == null ? null : byAccessToken.get(accessToken);
        if (s == null || !users.containsKey(s.userId)) {
            throw new ApiError(401, "Invalid session");
        }
        if (s.expiresAt <= System.currentTimeMillis()) {
            throw new ApiError(402, "Access token expired");
        }
        return users.get(s.userId);
    }

    // ---- users ----

    synchronized User findLogin(String login, String password) {
        if (login == null || password == null) {
            return null;
        }
        String name = login.trim();
        for (User u : users.values()) {
            boolean matches = name.equalsIgnoreCase(u.email) || name.equalsIgnoreCase(u.username);
            if (!u.guest && matches && password.equals(u.password)) {
                return u;
            }
        }
        return null;
    }

    synchronized User createGuest() {
        User u = new User();
        u.id = users.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
        u.guest = true;
        u.name = "Guest";
        u.email = "";
        u.username = "guest" + u.id;
        u.referralCode = newToken().substring(0, 8).toUpperCase();
        users.put(u.id, u);
        return u;
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    int unreadNotifications(User user) {
        int count = 0;
        for (Notification n : notifications) {
            if (n.userId == user.id && n.unread) {
                count++;
            }
        }
        return count;
    }

    /** The notifications of userId as they are listed, newest first. */
    public synchronized List<Notification> notificationsOf(int userId) {
        List<Notification> list = new ArrayList<>();
        for (Notification n : notifications) {
            if (n.userId == userId) {
                list.add(n);
            }
        }
        return list;
    }

    /**
     * A new unread notification for userId from fromId, listed first; link is a site path or null.
     * The list shows the sender's name, then the title.
     */
    public synchronized Notification addNotification(int userId, int fromId, String action, String title,
                                                     String link, String apiPostId, String apiPostType) {
        Notification n = new Notification();
        n.id = notifications.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        n.userId = userId;
        n.fromId = fromId;
        n.action = action;
        n.title = title;
        n.createdTime = now();
        n.unread = true;
        n.link = link;
        n.apiPostId = apiPostId;
        n.apiPostType = apiPostType;
        notifications.add(0, n);
        return n;
    }

    /** Conversations of a user with a message the user has not read yet. */
    int unreadConversations(User user) {
        int count = 0;
        for (Conversation c : conversations) {
            if (c.participants.contains(user.id) && c.unread.contains(user.id)) {
                count++;
            }
        }
        return count;
    }

    /** A new conversation of fromId with the users toIds, opened by its first message (test hook too). */
    public synchronized Conversation startConversation(int fromId, List<Integer> toIds, String subject, String message) {
        Conversation c = new Conversation();
        c.id = conversations.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        c.subject = subject;
        c.created = now();
        c.participants.add(fromId);
        for (int id : toIds) {
            if (!c.participants.contains(id)) {
                c.participants.add(id);
            }
        }
        conversations.add(c);
        addMessage(c.id, fromId, message);
        return c;
    }

    /** A new message from fromId in a conversation; it is unread for the other participants (test hook too). */
    public synchronized ConversationMessage addMessage(int conversationId, int fromId, String message) {
        ConversationMessage m = new ConversationMessage();
        m.id = conversationMessages.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        m.conversationId = conversationId;
        m.fromId = fromId;
        m.message = message;
        m.created = now();
        m.timeStamp = System.currentTimeMillis() / 1000;
        conversationMessages.add(m);
        for (Conversation c : conversations) {
            if (c.id == conversationId) {
                c.unread.clear();
                for (int id : c.participants) {
                    if (id != fromId) {
                        c.unread.add(id);
                    }
                }
            }
        }
        return m;
    }

    /** The conversation with this id, or null. */
    public synchronized Conversation conversation(int id) {
        for (Conversation c : conversations) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    /** The messages of a conversation, oldest first. */
    public synchronized List<ConversationMessage> conversationMessages(int conversationId) {
        List<ConversationMessage> list = new ArrayList<>();
        for (ConversationMessage m : conversationMessages) {
            if (m.conversationId == conversationId) {
                list.add(m);
            }
        }
        return list;
    }

    boolean notificationSetting(User user, NotificationSetting setting) {
        Boolean own = user.notificationSettings.get(setting.notificationType);
        return own != null ? own : setting.value;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
