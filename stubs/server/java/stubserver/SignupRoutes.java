/*
 * Part of the stand-in for the app's own HTTP backend: account creation and recovery (email
 * sign-up in its JSON and old form flavours, social sign-in/up, forgot and reset password), each
 * key-based call first GETting a key that its POST hands back once.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.UUID;

final class SignupRoutes {

    private SignupRoutes() {
    }

    static void register(Router r) {
        r.add("GET", "user/register", SignupRoutes::registerConfig);
        r.add("POST", "user/register", SignupRoutes::register);
        r.add("POST", "user/checksocial", SignupRoutes::checkSocial);
        r.add("GET", "user/social", SignupRoutes::key);
        r.add("POST", "user/social", SignupRoutes::social);
        r.add("GET", "user/forgot", SignupRoutes::key);
        r.add("POST", "user/forgot", SignupRoutes::forgot);
        r.add("POST", "user/resetpassword", SignupRoutes::resetPassword);
    }

    /** {"key"}: a fresh key for the POST that follows. */
    private static JsonObject key(Call c) {
        String key = UUID.randomUUID().toString().replace("-", "");
        c.state.issuedKeys.add(key);
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        return o;
    }

    /** The key plus which optional fields the config-driven form shows and requires. */
    private static JsonObject registerConfig(Call c) {
        JsonObject o = key(c);
        o.addProperty("show_birthday_signup", c.state.settings.showBirthdaySignup);
        o.addProperty("birthday_require", c.state.settings.birthdayRequire);
        o.addProperty("show_gender_signup", c.state.settings.showGenderSignup);
        o.addProperty("require_gender", c.state.settings.requireGender);
        return o;
    }

    private static void useKey(Call c) {
        if (!c.state.issuedKeys.remove(c.param("key"))) {
            throw ApiError.badRequest("Invalid or expired key");
        }
    }

    /** JSON (sign-up screen) or form (config-driven form): a new account, answered with its Token. */
    private static JsonObject register(Call c) {
        useKey(c);
        String name = c.param("name");
        String email = c.param("email");
        String password = c.param("password");
        if (name == null || name.trim().isEmpty()) {
            throw ApiError.badRequest("Name is required");
        }
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw ApiError.badRequest("A valid email is required");
        }
        if (password == null || password.isEmpty()) {
            throw ApiError.badRequest("Password is required");
        }
        if (c.param("password2") != null && !password.equals(c.param("password2"))) {
            throw ApiError.badRequest("Passwords do not match");
        }
        if (c.state.userByEmail(email) != null) {
            throw ApiError.badRequest("This email is already registered");
        }
        State.User user = newUser(c.state, name.trim(), email.trim());
        user.password = password;
        user.gender = c.param("gender");
        user.birthdate = c.param("birthday");
        JsonObject token = AuthRoutes.tokenJson(c.state, c.state.openSession(user), user);
        token.addProperty("is_signup", true);
        return token;
    }

    /** Token JSON when this provider account is already linked, else {"success":false}. */
    private static JsonObject checkSocial(Call c) {
        Integer userId = c.state.socialLinks.get(c.param("provider") + ":" + c.param("identifier"));
        if (userId == null) {
            JsonObject o = new JsonObject();
            o.addProperty("success", false);
            return o;
        }
        State.User user = c.state.users.get(userId);
        return AuthRoutes.tokenJson(c.state, c.state.openSession(user), user);
    }

    /** Links the provider account to the account of its email (made if there is none); answers its Token. */
    private static JsonObject social(Call c) {
        useKey(c);
        String provider = c.param("provider");
        String identifier = c.param("identifier");
        String email = c.param("email");
        if (provider == null || identifier == null) {
            throw ApiError.badRequest("Provider and identifier are required");
        }
        String link = provider + ":" + identifier;
        State.User user = c.state.socialLinks.containsKey(link) ? c.state.users.get(c.state.socialLinks.get(link)) : null;
        boolean signup = false;
        if (user == null) {
            if (email == null || email.trim().isEmpty()) {
                throw ApiError.badRequest("Email is required");
            }
            user = c.state.userByEmail(email);
            if (user == null) {
                String name = c.param("name");
                user = newUser(c.state, name == null || name.isEmpty() ? email.trim() : name, email.trim());
                String photo = c.param("photo_url");
                // Avatars are kept as paths on this site; the answers put its address before them.
                user.avatar = photo == null ? null : photo.replace(c.state.baseUrl, "");
                signup = true;
            }
            c.state.socialLinks.put(link, user.id);
        }
        JsonObject token = AuthRoutes.tokenJson(c.state, c.state.openSession(user), user);
        token.addProperty("is_signup", signup);
        return token;
    }

    /** Form: key, security_token, email. Issues a new reset code (the "mail") for the account of that email. */
    private static JsonObject forgot(Call c) {
        useKey(c);
        State.User user = c.state.userByEmail(c.param("email"));
        if (user == null || user.guest) {
            throw ApiError.badRequest("No account uses this email");
        }
        String code = String.valueOf(100001 + c.state.resetCodesIssued++);
        c.state.resetCodes.put(code, user.id);
        JsonObject o = Call.ok();
        o.addProperty("message", "We have sent a reset code to " + user.email);
        return o;
    }

    /** {code, password, password2}: sets the password once per code, answering success plus a Token. */
    private static JsonObject resetPassword(Call c) {
        String password = c.param("password");
        Integer userId = c.state.resetCodes.get(c.param("code"));
        String problem = null;
        if (userId == null) {
            problem = "The reset code is invalid or was already used";
        } else if (password == null || password.isEmpty()) {
            problem = "New password cannot be empty";
        } else if (!password.equals(c.param("password2"))) {
            problem = "New password and confirm password do not match";
        }
        if (problem != null) {
            JsonObject o = Call.message(problem);
            o.addProperty("success", false);
            return o;
        }
        c.state.resetCodes.remove(c.param("code"));
        State.User user = c.state.users.get(userId);
        user.password = password;
        JsonObject token = AuthRoutes.tokenJson(c.state, c.state.openSession(user), user);
        token.addProperty("success", true);
        return token;
    }

    private static State.User newUser(State state, String name, String email) {
        State.User u = new State.User();
        u.id = state.users.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
        u.name = name;
        u.email = email;
        String base = email.substring(0, email.indexOf('@')).replaceAll("[^A-Za-z0-9]", "").toLowerCase();
        u.username = base;
        for (int i = 2; usernameTaken(state, u.username); i++) {
            u.username = base + i;
        }
        u.referralCode = UUID.randomUUID().toString().replace("-", "").substring(0, 8).toUpperCase();
        state.users.put(u.id, u);
        return u;
    }

    private static boolean usernameTaken(State state, String username) {
        for (State.User u : state.users.values()) {
            if (username.equalsIgnoreCase(u.username)) {
                return true;
            }
        }
        return false;
    }
}
