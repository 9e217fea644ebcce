/*
 * Runs social sign-up and sign-in through each provider card against the test server.
 * startProvider builds a screen, taps a card and accepts the GDPR dialog; each test then feeds in
 * the provider's answer its own way. Twitter reads an account preset on TwitterCore, Google gets a
 * result through onActivityResult, and Facebook gets a login result on the presenter and then the
 * shadowed graph request's JSON. assertLoggedInAs checks which screen starts and that the session
 * token belongs to the server's user with that email. An account with an empty email goes to the
 * email screen first.
 */
package com.lorvatec.ceekr.signup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.ShadowGraphRequest;
import com.lorvatec.ceekr.presentation.model.UserSocial;
import com.lorvatec.ceekr.presentation.view.activities.EmailRequiredActivity;
import com.lorvatec.ceekr.presentation.view.activities.FollowOnboardActivity;
import com.lorvatec.ceekr.presentation.view.activities.LoginActivity;
import com.lorvatec.ceekr.presentation.view.activities.SignupActivity;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.models.User;
import com.facebook.login.LoginResult;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.Date;

import stubserver.State;

/** Google, Facebook and Twitter sign-up/in from the sign-up and login screens, and a provider without email. */
@Config(shadows = ShadowGraphRequest.class)
public class SocialSigninTest extends SignupTestBase {

    /**
     * The GDPR dialog opens after the card tap, so it is accepted here before the test supplies
     * the provider's answer.
     */
    private static <T extends Activity> T startProvider(Class<T> screen, int card) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        click(activity, card);
        acceptGdpr();
        return activity;
    }

    /** The provider's sign-in screen the activity opened for a result. */
    private static ShadowActivity.IntentForResult providerScreen(Activity activity) {
        // The plain started-activity entry is drained first, so a later nextStarted looks past the
        // provider screen. The for-result entry then gives its request code and intent.
        shadowOf(activity).getNextStartedActivity();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Signed in as that account, on the screen it opens: the onboarding for a new account, else the login screen's next. */
    private static void assertLoggedInAs(Activity activity, Class<? extends Activity> screen, String email) {
        // nextStarted waits through server replies until a screen is started. The token's user id
        // must then equal the server's record for that email, so a login as another account fails.
        assertStarts(screen, nextStarted(activity));
        State.User user = server.state.userByEmail(email);
        assertEquals(String.valueOf(user.id), CeekrGlobals.getInstance().getToken().getUser_id());
    }

    @Test
    public void twitterSignsUpThenSignsInAgain() {
        // The account preset here is what the Twitter card reads after the tap. This first run
        // creates a user named Tia Tweet and opens onboarding.
        TwitterCore.getInstance().setAccount(new User(501L, "Tia Tweet", "tia@ceekr.test", server.baseUrl() + "/img/users/tia.png"));
        assertLoggedInAs(startProvider(SignupActivity.class, R.id.cv_twitter_sign_in), FollowOnboardActivity.class, "tia@ceekr.test");
        assertEquals("Tia Tweet", server.state.userByEmail("tia@ceekr.test").name);

        // The account is linked now: the account check alone logs in.
        assertLoggedInAs(startProvider(SignupActivity.class, R.id.cv_twitter_sign_in), LoginActivity.class, "tia@ceekr.test");
    }

    /** A new provider account with the email of an existing account is linked to it: a login, no onboarding. */
    @Test
    public void providerAccountOfAnExistingEmailLogsIn() {
        TwitterCore.getInstance().setAccount(new User(503L, "Alice Tweet", "alice@ceekr.test", server.baseUrl() + "/img/users/alice.png"));
        assertLoggedInAs(startProvider(SignupActivity.class, R.id.cv_twitter_sign_in), LoginActivity.class, "alice@ceekr.test");
    }

    @Test
    public void googleSignsUp() throws Exception {
        SignupActivity activity = startProvider(SignupActivity.class, R.id.cv_google_sign_in);
        // The Google screen must be started with request code 14, the same code passed to
        // onActivityResult below.
        assertEquals(14, providerScreen(activity).requestCode);
        // Builds the signed-in account from JSON. Its email and display name are what the server
        // stores, as the assertions after login check.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"g-77\",\"tokenId\":\"g-id-token\","
                + "\"email\":\"gus@ceekr.test\",\"displayName\":\"Gus Google\",\"expirationTime\":\"4102444800\","
                + "\"obfuscatedIdentifier\":\"g-77\",\"grantedScopes\":[]}");
        // Packs the account and a success status as the result data that the Google screen would
        // return.
        Intent data = new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        activity.onActivityResult(14, Activity.RESULT_OK, data);

        assertLoggedInAs(activity, FollowOnboardActivity.class, "gus@ceekr.test");
        assertEquals("Gus Google", server.state.userByEmail("gus@ceekr.test").name);
    }

    @Test
    public void facebookSignsUpFromLoginScreen() throws Exception {
        LoginActivity activity = startProvider(LoginActivity.class, R.id.cv_fb_sign_in);
        // From the login screen, the Facebook card opens FacebookActivity for a result.
        assertStarts(FacebookActivity.class, providerScreen(activity).intent);
        // The token's user id fb-42 matches the id in the graph answer below, and email is the
        // only granted permission.
        AccessToken token = new AccessToken("fb-token", "000000000000000", "fb-42", Collections.singleton("email"),
                null, null, new Date(4102444800000L), null, null);
        // Hands the login result straight to the presenter instead of going through the Facebook
        // screen.
        activity.facebookSigninPresenter.handleLoginResult(new LoginResult(token, Collections.singleton("email"), Collections.emptySet()));

        // ShadowGraphRequest.answer supplies the profile JSON the presenter's graph request gets.
        // Its email is the one assertLoggedInAs looks up afterwards.
        ShadowGraphRequest.answer(new JSONObject("{\"id\":\"fb-42\",\"name\":\"Fay Book\",\"email\":\"fay@ceekr.test\","
                + "\"picture\":{\"data\":{\"url\":\"" + server.baseUrl() + "/img/users/fay.png\"}}}"));

        assertLoggedInAs(activity, FollowOnboardActivity.class, "fay@ceekr.test");
    }

    @Test
    public void accountWithoutEmailAsksForIt() {
        // The empty email makes the flow stop at EmailRequiredActivity instead of creating the
        // account.
        TwitterCore.getInstance().setAccount(new User(502L, "Nia Nomail", "", server.baseUrl() + "/img/users/nia.png"));
        Intent next = nextStarted(startProvider(SignupActivity.class, R.id.cv_twitter_sign_in));
        assertStarts(EmailRequiredActivity.class, next);
        // The social user travels as a parcelable extra, with the Twitter id 502 as its identifier
        // string.
        UserSocial user = next.getParcelableExtra("key_social_sign_in_user");
        assertEquals("502", user.getIdentifier());

        // The email typed on this screen completes the sign-up, and the server keeps the name from
        // the Twitter account.
        EmailRequiredActivity activity = Robolectric.buildActivity(EmailRequiredActivity.class, next).setup().get();
        type(activity, R.id.input_email, "nia@ceekr.test");
        click(activity, R.id.btn_email_required_continue);

        assertLoggedInAs(activity, FollowOnboardActivity.class, "nia@ceekr.test");
        assertEquals("Nia Nomail", server.state.userByEmail("nia@ceekr.test").name);
    }
}
