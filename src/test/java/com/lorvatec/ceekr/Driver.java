package com.lorvatec.ceekr;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.facebook.AccessToken;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.firebase.messaging.RemoteMessage;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.data.service.CeekrFirebaseMessagingService;
import com.lorvatec.ceekr.presentation.view.activities.LoginActivity;
import com.lorvatec.ceekr.presentation.view.activities.SplashActivity;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.models.User;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Starts the app from its launcher activity against the stub backend and drives it from a steps
 * file (-Dsteps=FILE), one step a line:
 * type VIEW-ID TEXT | click VIEW-ID-OR-TEXT | hold VIEW-ID-OR-TEXT | select VIEW-ID POSITION | back |
 * wait [MS] | screen [NAME] | background | drawer | page PATH | menu TITLE | pick FILE |
 * push KEY=VALUE ... | home | tap TEXT | as EMAIL PASSWORD METHOD PATH [JSON] |
 * twitter/google/facebook ID EMAIL NAME | revoke | link PATH.
 * It follows each started activity and loads each web view's page; screen prints the visible
 * texts (not those an opaque view covers; with a web view's page, a video's file, an open
 * dropdown, a showing toast and an open chooser) and saves target/screens/NN-NAME.png.
 * Run: mvn -q test -Dtest=Driver -Dsteps=steps/login.steps (-Dmin_app_version=V: the backend
 * asks older app versions to update).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowGraphRequest.class, ShadowDynamicLinksService.class})
public class Driver extends AppTestBase {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private int screens;
    private Intent pending;
    private int toasts;
    private long toastUntil;
    private final Map<WebView, String> loaded = new WeakHashMap<>();

    @Test
    public void run() throws Exception {
        List<String> steps = Files.readAllLines(Paths.get(System.getProperty("steps")));
        // A device whose user allowed the camera and storage, as the profile photo picker asks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (System.getProperty("min_app_version") != null) {
            server.state.setMinAppVersion(System.getProperty("min_app_version"));
        }
        stack.push(Robolectric.buildActivity(SplashActivity.class).setup());
        settle(1500);
        for (String line : steps) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] parts = line.split(" ", 3);
            switch (parts[0]) {
                case "type":
                    EditText field = (EditText) find(parts[1]);
                    // Typing puts the keyboard on the field, as the activity then reports; the
                    // keyboard writes into the focused field of a focused window, over its text
                    // (after the picks of a field of several picks).
                    shadowOf(current()).setCurrentFocus(field);
                    if (!field.hasWindowFocus()) {
                        stack.peek().windowFocusChanged(true);
                    }
                    field.requestFocus();
                    if (field instanceof MultiAutoCompleteTextView) {
                        field.setSelection(field.length());
                    } else {
                        field.selectAll();
                    }
                    field.onCreateInputConnection(new EditorInfo()).commitText(parts.length > 2 ? parts[2] : "", 1);
                    break;
                case "click":
                    click(find(line.substring(6).trim()));
                    break;
                case "hold":
                    find(line.substring(5).trim()).performLongClick();
                    break;
                case "select":
                    ((AdapterView<?>) find(parts[1])).setSelection(Integer.parseInt(parts[2]));
                    break;
                case "twitter":
                case "google":
                case "facebook":
                    signIn(line.split(" ", 4));
                    break;
                case "back":
                    if (chooser() != null) {
                        pending = null;
                    } else {
                        current().onBackPressed();
                    }
                    break;
                case "wait":
                    settle(parts.length > 1 ? Integer.parseInt(parts[1]) : 1000);
                    break;
                case "screen":
                    screen(parts.length > 1 ? parts[1] : current().getClass().getSimpleName());
                    break;
                case "background":
                    stack.peek().windowFocusChanged(false).pause().stop();
                    settle(500);
                    stack.peek().restart().resume().windowFocusChanged(true);
                    break;
                case "drawer":
                    DrawerLayout drawer = first(current().getWindow().getDecorView(), DrawerLayout.class);
                    drawer.openDrawer(GravityCompat.START, false);
                    drawer.requestLayout();
                    break;
                case "page":
                    // A tap on the page's link to PATH: the app's client may take it, else the web view loads it.
                    WebView web = first(current().getWindow().getDecorView(), WebView.class);
                    if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.baseUrl() + parts[1])) {
                        web.loadUrl(server.baseUrl() + parts[1]);
                    }
                    break;
                case "menu":
                    menu(line.substring(5).trim());
                    break;
                case "pick":
                    pick(parts[1]);
                    break;
                case "revoke":
                    // The backend ends the app's session, as when the account signs out elsewhere.
                    server.state.revokeAccessToken(CeekrGlobals.getInstance().getToken().getAccess_token());
                    break;
                case "link":
                    // The system starts the app's activity whose filter takes a VIEW of the link.
                    Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(server.baseUrl() + parts[1]))
                            .addCategory(Intent.CATEGORY_BROWSABLE).setPackage(current().getPackageName());
                    ActivityInfo target = current().getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
                    current().startActivity(link.setClassName(target.packageName, target.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    break;
                case "push":
                    push(line.substring(5).trim());
                    break;
                case "home":
                    // Home: the screen stops and no process of the app stays in the foreground.
                    stack.peek().pause().stop();
                    shadowOf(activityManager()).setProcesses(Collections.emptyList());
                    break;
                case "tap":
                    tap(line.substring(4).trim());
                    break;
                case "as":
                    elsewhere(line.split(" ", 6));
                    break;
                default:
                    throw new IllegalArgumentException("unknown step: " + line);
            }
            settle(800);
        }
    }

    /** Hands the app's messaging service a push (as Firebase would) whose data are the KEY=VALUE pairs. */
    private static void push(String data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("ceekr@fcm.googleapis.com");
        for (String pair : data.split("\\s+(?=\\w+=)")) {
            message.addData(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        Robolectric.setupService(CeekrFirebaseMessagingService.class).onMessageReceived(message.build());
    }

    private static ActivityManager activityManager() {
        return (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
    }

    /** Taps the status-bar notification showing this text: the app is in the foreground again. */
    private static void tap(String text) throws PendingIntent.CanceledException {
        ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), 0, new String[]{RuntimeEnvironment.getApplication().getPackageName()});
        app.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(activityManager()).setProcesses(Collections.singletonList(app));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification shown : shadowOf(notifications).getAllNotifications()) {
            if (text.contentEquals(shadowOf(shown).getContentText())) {
                shown.contentIntent.send();
                return;
            }
        }
        throw new IllegalArgumentException("no notification " + text);
    }

    /**
     * as EMAIL PASSWORD METHOD PATH [JSON]: another user's device signs in to the backend and
     * makes this call (path under the API root); prints the answer.
     */
    private static void elsewhere(String[] call) throws Exception {
        String token = new JSONObject(backend("POST", "auth/token", null, new JSONObject()
                .put("grant_type", "password").put("email", call[1]).put("password", call[2]).toString())).getString("access_token");
        System.out.println("   " + backend(call[3], call[4], token, call.length > 5 ? call[5] : null));
    }

    private static String backend(String method, String path, String token, String json) throws IOException {
        HttpURLConnection connection = send(method, ApiEndpoints.authTokenUrl.replace("auth/token", path), token, json);
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * PROVIDER ID EMAIL NAME: Twitter's stand-in signs in with this account from now on; Google's
     * open sign-in screen, or Facebook's login callback and then its Graph profile call, answer
     * with it as the SDK would.
     */
    private void signIn(String[] account) throws Exception {
        String id = account[1], email = account[2], name = account[3], picture = server.baseUrl() + "/img/users/" + id + ".png";
        if (account[0].equals("twitter")) {
            TwitterCore.getInstance().setAccount(new User(Long.parseLong(id), name, email, picture));
        } else if (account[0].equals("google")) {
            GoogleSignInAccount signedIn = GoogleSignInAccount.zaa(new JSONObject().put("id", id).put("tokenId", "g-id-" + id)
                    .put("email", email).put("displayName", name).put("expirationTime", "4102444800")
                    .put("obfuscatedIdentifier", id).put("grantedScopes", new JSONArray()).toString());
            shadowOf(current()).receiveResult(pending, Activity.RESULT_OK, new Intent()
                    .putExtra("googleSignInAccount", signedIn).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        } else {
            AccessToken token = new AccessToken("fb-token-" + id, current().getString(R.string.facebook_app_id), id,
                    Collections.singleton("email"), null, null, new Date(4102444800000L), null, null);
            ((LoginActivity) current()).facebookSigninPresenter.handleLoginResult(
                    new LoginResult(token, Collections.singleton("email"), Collections.<String>emptySet()));
            ShadowGraphRequest.answer(new JSONObject().put("id", id).put("name", name).put("email", email)
                    .put("picture", new JSONObject().put("data", new JSONObject().put("url", picture))));
        }
        pending = null;
    }

    /** The first view of that type in the tree (the screen's drawer, its web view). */
    private static <T> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Picks the visible item with that title from the screen's options menu (its toolbar's). */
    private void menu(String title) {
        Menu menu = ((Toolbar) current().findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible() && title.equalsIgnoreCase(menu.getItem(i).getTitle().toString())) {
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                return;
            }
        }
        throw new IllegalArgumentException("no menu item " + title + " on " + current().getClass().getSimpleName());
    }

    /** The system's chooser the app opened over the screen (share, image picker), or null. */
    private Intent chooser() {
        return pending != null && Intent.ACTION_CHOOSER.equals(pending.getAction()) ? pending : null;
    }

    /** The list of the open autocomplete dropdown, or null. */
    private static View dropDown() {
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        return popup != null && popup.isShowing() ? popup.getListView() : null;
    }

    /** Answers the open image picker with a copy of the picture file, as a gallery app would. */
    private void pick(String path) throws IOException {
        File copy = new File(current().getCacheDir(), new File(path).getName());
        Files.copy(Paths.get(path), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(current()).receiveResult(pending, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(copy)));
        pending = null;
    }

    private Activity current() {
        return stack.peek().get();
    }

    /** Runs the main looper and the app's clock for ms, then follows started and finished activities. */
    private void settle(int ms) throws InterruptedException {
        for (int t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            follow();
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                toastUntil = SystemClock.uptimeMillis() + (ShadowToast.getLatestToast().getDuration() == Toast.LENGTH_LONG ? 3500 : 2000);
            }
            load(current().getWindow().getDecorView());
        }
    }

    /**
     * Loads the page a web view was last asked for, as the device's WebView would: its client is
     * asked for the request, then told the page started, reached 100% and finished.
     */
    private void load(View view) {
        if (view instanceof WebView) {
            WebView web = (WebView) view;
            String url = shadowOf(web).getLastLoadedUrl();
            WebViewClient client = shadowOf(web).getWebViewClient();
            if (url != null && client != null && !url.equals(loaded.put(web, url))) {
                client.shouldInterceptRequest(web, url);
                client.onPageStarted(web, url, null);
                if (shadowOf(web).getWebChromeClient() != null) {
                    shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
                }
                client.onPageFinished(web, url);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                load(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void follow() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            String screen = next.getComponent() == null ? "" : next.getComponent().getClassName();
            if (screen.isEmpty() || screen.startsWith("com.google.android.gms.") || screen.startsWith("com.facebook.")) {
                // A chooser (the image picker) or a sign-in provider's screen is no screen of the
                // app; the pick, google and facebook steps answer them.
                pending = screen.isEmpty() && !Intent.ACTION_CHOOSER.equals(next.getAction()) ? pending : next;
                continue;
            }
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                stack.push(Robolectric.buildActivity(type, next).setup());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        while (stack.size() > 1 && current().isFinishing()) {
            ActivityController<? extends Activity> done = stack.pop();
            Activity below = current();
            shadowOf(below).receiveResult(done.getIntent(), shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
            done.pause().stop().destroy();
            stack.peek().resume();
        }
    }

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return current().getWindow().getDecorView();
    }

    /** A view by its id name, else the first visible view showing that text: in a dialog, else on the screen. */
    private View find(String key) {
        int at = key.indexOf('@');
        int rowViewId = at > 0 ? current().getResources().getIdentifier(key.substring(0, at), "id", current().getPackageName()) : 0;
        if (rowViewId != 0) {
            // VIEW-ID@TEXT: the view of that id in the row (nearest enclosing view) that shows TEXT.
            View row = find(key.substring(at + 1));
            while (row.findViewById(rowViewId) == null) {
                row = (View) row.getParent();
            }
            return row.findViewById(rowViewId);
        }
        int id = current().getResources().getIdentifier(key, "id", current().getPackageName());
        View view = null;
        for (View root : new View[]{dropDown(), root(), current().getWindow().getDecorView()}) {
            if (root == null) {
                continue;
            }
            view = id != 0 ? root.findViewById(id) : null;
            if (view == null) {
                view = byText(root, key);
            }
            if (view != null) {
                break;
            }
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + key + " on " + current().getClass().getSimpleName());
        }
        return view;
    }

    /** Clicks the view, or, for a row of a list, the list's item at that row. */
    private static void click(View view) {
        if (!view.isClickable() && view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
    }

    private static View byText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString())) {
            View clickable = view;
            while (!clickable.isClickable() && clickable.getParent() instanceof View
                    && !(clickable.getParent() instanceof AdapterView)) {
                clickable = (View) clickable.getParent();
            }
            return clickable.isClickable() || clickable.getParent() instanceof AdapterView ? clickable : view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void screen(String name) throws Exception {
        View root = root();
        System.out.println("== screen " + current().getClass().getSimpleName());
        printTexts(root);
        if (dropDown() != null) {
            System.out.println("== dropdown");
            printTexts(dropDown());
        }
        if (SystemClock.uptimeMillis() < toastUntil) {
            System.out.println("== toast " + ShadowToast.getTextOfLatestToast());
        }
        if (chooser() != null) {
            Intent shared = chooser().getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("== chooser " + chooser().getCharSequenceExtra(Intent.EXTRA_TITLE));
            System.out.println("   " + shared.getStringExtra(Intent.EXTRA_TEXT));
        }
        int width = Math.max(1, root.getWidth()), height = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++screens, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file);
    }

    private static void printTexts(View view) {
        // A web view draws nothing here (and may have no size): its page's address stands for it.
        if (view instanceof WebView && view.isShown() && shadowOf((WebView) view).getLastLoadedUrl() != null) {
            System.out.println("   [page " + shadowOf((WebView) view).getLastLoadedUrl() + "]");
        }
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() > 0) {
                System.out.println("   " + text);
            } else if (hint != null && hint.length() > 0) {
                System.out.println("   [" + hint + "]");
            }
        }
        if (view instanceof VideoView && shadowOf((VideoView) view).getVideoURIString() != null) {
            System.out.println("   [video " + shadowOf((VideoView) view).getVideoURIString() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (!covered((ViewGroup) view, i)) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }

    /** Whether a later child of the group, shown with an opaque background, hides the whole child at index. */
    private static boolean covered(ViewGroup group, int index) {
        View child = group.getChildAt(index);
        for (int i = index + 1; i < group.getChildCount(); i++) {
            View above = group.getChildAt(i);
            if (above.getVisibility() == View.VISIBLE && above.getBackground() != null
                    && above.getBackground().getOpacity() == PixelFormat.OPAQUE
                    && above.getLeft() <= child.getLeft() && above.getTop() <= child.getTop()
                    && above.getRight() >= child.getRight() && above.getBottom() >= child.getBottom()) {
                return true;
            }
        }
        return false;
    }
}
