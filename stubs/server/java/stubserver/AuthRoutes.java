/*
 * Part of the stand-in for the app's own HTTP backend: auth/token (password login, refresh, guest),
 * answering with the Token JSON that domain/pojo/TokenDeserializer reads (every key present).
 */
package stubserver;

import com.google.gson.JsonObject;

final class AuthRoutes {

    private AuthRoutes() {
    }

    static void register(Router r) {
        r.add("POST", "auth/token", AuthRoutes::token);
    }

    /** JSON or form: grant_type password (username/email + password), refresh_token, client_credentials. */
    private static JsonObject token(Call c) {
        String grant = c.param("grant_type");
        if (grant == null && c.param("password") != null) {
            grant = "password";
        }
        if ("password".equals(grant)) {
            String login = c.param("username") != null ? c.param("username") : c.param("email");
            State.User user = c.state.findLogin(login, c.param("password"));
            if (user == null) {
                throw ApiError.badRequest("Invalid email or password");
            }
            return tokenJson(c.state, c.state.openSession(user), user);
        }
        if ("refresh_token".equals(grant)) {
            State.Session s = c.state.refresh(c.param("refresh_token"));
            return tokenJson(c.state, s, c.state.users.get(s.userId));
        }
        if ("client_credentials".equals(grant)) {
            State.User guest = c.state.createGuest();
            return tokenJson(c.state, c.state.openSession(guest), guest);
        }
        throw ApiError.badRequest("Unsupported grant_type");
    }

    static JsonObject tokenJson(State state, State.Session s, State.User user) {
        JsonObject t = new JsonObject();
        t.addProperty("access_token", s.accessToken);
        t.addProperty("token_type", "bearer");
        t.addProperty("expires_in", String.valueOf(state.settings.accessTokenTtl));
        t.addProperty("refresh_token", s.refreshToken);
        t.addProperty("scope", user.guest ? "guest" : "user");
        t.addProperty("user_id", String.valueOf(user.id));
        t.addProperty("user_name", user.name);
        t.addProperty("user_email", user.email);
        t.addProperty("firstlogin", user.firstlogin);
        t.addProperty("is_signup", false);
        t.addProperty("referral_code", user.referralCode);
        t.addProperty("unique_username", user.username);
        return t;
    }
}
