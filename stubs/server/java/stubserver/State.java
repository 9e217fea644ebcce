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
    }

    public static final class NotificationSetting {
        public String title;
        public String desc;
        public String notificationType;
        public boolean value;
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
    }

    public static final class Interest {
        public int id;
        public String name;
        public String summary;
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
        List<User> users = new ArrayList<>();
        List<Interest> interests = new ArrayList<>();
        List<Portal> portals = new ArrayList<>();
        List<Post> posts = new ArrayList<>();
        List<Notification> notifications = new ArrayList<>();
        List<FriendRequest> friendRequests = new ArrayList<>();
    }

    final String baseUrl;
    final Settings settings;
    final List<NotificationSetting> notificationSettings;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Interest> interests = new LinkedHashMap<>();
    final Map<Integer, Portal> portals = new LinkedHashMap<>();
    final Map<Integer, Post> posts = new LinkedHashMap<>();
    final List<Notification> notifications;
    final List<FriendRequest> friendRequests;
    private final Map<String, Session> byAccessToken = new HashMap<>();
    private final Map<String, Session> byRefreshToken = new HashMap<>();

    private State(Seed seed, String baseUrl) {
        this.baseUrl = baseUrl;
        this.settings = seed.settings;
        this.notificationSettings = seed.notificationSettings;
        seed.users.forEach(u -> users.put(u.id, u));
        seed.interests.forEach(i -> interests.put(i.id, i));
        seed.portals.forEach(p -> portals.put(p.id, p));
        seed.posts.forEach(p -> posts.put(p.id, p));
        this.notifications = seed.notifications;
        this.friendRequests = seed.friendRequests;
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

    /** Unread conversations of a user. There are none until a conversation area keeps them here. */
    int unreadConversations(User user) {
        return 0;
    }

    boolean notificationSetting(User user, NotificationSetting setting) {
        Boolean own = user.notificationSettings.get(setting.notificationType);
        return own != null ? own : setting.value;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
