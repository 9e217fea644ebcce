/*
 * Part of the stand-in for the app's own HTTP backend: email confirmation (user/confirm/email
 * mails the caller a fresh confirmation code, user/confirm takes a code and confirms its account,
 * which user/setting/confirm then reports). The mailed link, {baseUrl}/users/confirm?code=CODE,
 * reaches the app as a deep link; State.confirmCodeFor gives the code that was mailed.
 */
package stubserver;

import com.google.gson.JsonObject;

final class ConfirmRoutes {

    private ConfirmRoutes() {
    }

    static void register(Router r) {
        r.add("POST", "user/confirm/email", ConfirmRoutes::sendEmail);
        r.add("POST", "user/confirm", ConfirmRoutes::confirm);
    }

    /** {success, message}: a new code for the caller replaces any earlier one. */
    private static JsonObject sendEmail(Call c) {
        State.User user = c.user();
        if (user.confirmed) {
            throw ApiError.badRequest("Your email is already confirmed");
        }
        c.state.confirmCodes.values().remove(user.id);
        String code = String.valueOf(700001 + c.state.confirmCodesIssued++);
        c.state.confirmCodes.put(code, user.id);
        JsonObject o = Call.ok();
        o.addProperty("message", "We have sent a confirmation link to " + user.email);
        return o;
    }

    /** JSON {code}: confirms the account the code was mailed to; {success, result:{verify_confirm, user_confirmed}}. */
    private static JsonObject confirm(Call c) {
        State.User caller = c.user();
        Integer userId = c.state.confirmCodes.get(c.param("code"));
        if (userId == null || userId != caller.id) {
            throw ApiError.badRequest("The confirmation code is invalid or was already used");
        }
        c.state.confirmCodes.remove(c.param("code"));
        caller.confirmed = true;
        JsonObject o = new JsonObject();
        o.addProperty("verify_confirm", c.state.settings.verifyConfirm);
        o.addProperty("user_confirmed", caller.confirmed);
        return Call.result(o);
    }
}
