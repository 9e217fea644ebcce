/*
 * Drives profile editing from the own profile's edit button through to the saved result.
 * openEditProfile signs in, opens the own profile, clicks edit (started for result with request
 * code 12) and builds EditProfileActivity from that intent. The tests then change fields, check
 * username availability, upload an avatar through the picker and crop screens, and save through
 * the toolbar action. Each test checks both the stub server's user record and the Me object
 * returned in the result intent. Native graphics mode lets Bitmap create and compress a real JPEG,
 * and the granted or denied permissions decide whether the picker or the settings dialog follows.
 */
package com.lorvatec.ceekr.profile;

import static com.lorvatec.ceekr.profile.ProfileTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvatec.ceekr.AppTestBase;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.domain.pojo.Me;
import com.lorvatec.ceekr.presentation.view.activities.EditProfileActivity;
import com.lorvatec.ceekr.presentation.view.activities.UserProfileActivity;
import com.lorvatec.ceekr.util.ImageCropHelper;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

import stubserver.State;

/** Editing the profile and uploading a cropped avatar; a taken username; a refused permission. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditProfileTest extends AppTestBase {

    /**
     * The three permissions the image picker needs, which the tests grant or deny together.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Opens the own profile as alice and follows its edit button. */
    private EditProfileActivity openEditProfile() {
        login("alice@ceekr.test", "secret12");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class)
                .putExtra("bundle_user_type", "user");
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
        TextView name = profile.findViewById(R.id.tv_profile_name);
        // The name text is filled only once the profile has loaded, so the wait happens before
        // edit is clicked.
        waitFor(() -> name.getText().length() > 0);
        profile.findViewById(R.id.tv_edit_profile).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(12, edit.requestCode);
        EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class, edit.intent).setup().get();
        waitFor(() -> true);
        return activity;
    }

    private static void save(EditProfileActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The save item uses an action view, so the click goes to that view.
        toolbar.getMenu().findItem(R.id.action_save).getActionView().performClick();
    }

    @Test
    public void editsFieldsAndUploadsCroppedAvatar() throws IOException {
        EditProfileActivity activity = openEditProfile();
        State.User alice = server.state.userByEmail("alice@ceekr.test");
        // Permissions are granted before the avatar tap, so the picker is started directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);

        ((EditText) activity.findViewById(R.id.input_name)).setText("Alice M. Walker");
        ((EditText) activity.findViewById(R.id.input_user_name)).setText("alicew");
        ((EditText) activity.findViewById(R.id.input_bio)).setText("Reads about everything.");
        activity.findViewById(R.id.tv_check_available).performClick();
        TextView usernameMessage = activity.findViewById(R.id.username_error_success_message);
        // The availability answer comes from the server and shows as the message text.
        waitFor(() -> "Username is available".contentEquals(usernameMessage.getText()));

        // The picker's answer is a picture file; the crop screen answers with its cropped copy.
        File picture = new File(activity.getCacheDir(), "picked.jpg");
        // A 300 by 200 red picture, written as a JPEG at quality 90 into the cache directory.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        activity.findViewById(R.id.user_pic_container).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImageCropHelper.REQUEST_CODE_PICK, chooser.requestCode);
        // The picker's answer is fed back as a file URI, after which the screen starts the crop
        // activity for a result.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).create().get();
        // Creating the crop screen is enough for it to have set a result, which is read from its
        // shadow and handed back.
        CropImage.ActivityResult cropped = CropImage.getActivityResult(shadowOf(cropper).getResultIntent());
        // A width of 200 matches the shorter side of the 300 by 200 picture.
        assertEquals(200, cropped.getCropRect().width());
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The upload is done when the server's avatar path carries the prefix for user 1.
        waitFor(() -> alice.avatar != null && alice.avatar.startsWith("/img/users/1-"));
        // Fetching the path from the server's base address shows that the uploaded file is
        // actually served.
        byte[] served = ProfileTestSupport.read(new URL(server.baseUrl() + alice.avatar).openStream());
        assertTrue(served.length > 0);

        save(activity);
        waitFor(activity::isFinishing);
        assertEquals("Alice M. Walker", alice.name);
        assertEquals("alicew", alice.username);
        assertEquals("Reads about everything.", alice.about);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Me returned = shadowOf(activity).getResultIntent().getParcelableExtra("bundle_user_info");
        assertEquals("Alice M. Walker", returned.getName());
        // The returned avatar's 600 size is the full URL, built from the base address plus the
        // stored path.
        assertEquals(server.baseUrl() + alice.avatar, returned.getAvatar().get600());
    }

    @Test
    public void takenUsernameIsReportedAndNotSaved() {
        EditProfileActivity activity = openEditProfile();
        State.User alice = server.state.userByEmail("alice@ceekr.test");
        // Keeps the stored username so it can be compared after the refused save.
        String username = alice.username;
        ((EditText) activity.findViewById(R.id.input_user_name)).setText("bob");
        activity.findViewById(R.id.tv_check_available).performClick();
        TextView usernameMessage = activity.findViewById(R.id.username_error_success_message);
        waitFor(() -> "Username is taken".contentEquals(usernameMessage.getText()));

        save(activity);
        // Saving is still tried, the server's refusal appears as a toast, the screen stays open
        // and the stored username is unchanged.
        waitFor(() -> "Username is taken".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals(username, alice.username);
    }

    @Test
    public void savingWithoutABirthdayLeavesItUnset() {
        State.User alice = server.state.userByEmail("alice@ceekr.test");
        // The birthdate is cleared before the screen opens, so the screen loads without one.
        alice.birthdate = null;
        EditProfileActivity activity = openEditProfile();
        // With no stored birthdate the picker still opens; it is closed without a pick.
        activity.findViewById(R.id.tv_birthday).performClick();
        // The date picker is closed without a pick, so no date is set.
        ShadowDialog.getLatestDialog().dismiss();

        save(activity);
        waitFor(activity::isFinishing);
        assertNull(alice.birthdate);
        Me returned = shadowOf(activity).getResultIntent().getParcelableExtra("bundle_user_info");
        // The returned Me holds an empty string for the birthdate while the server keeps null, and
        // the gender keeps its stored value.
        assertEquals("", returned.getBirthdate());
        assertEquals("Female", returned.getGender());
    }

    @Test
    public void refusedPermissionOffersTheSettingsInsteadOfThePicker() {
        EditProfileActivity activity = openEditProfile();
        // Permissions are denied after opening, so the cover tap asks for them with request code
        // 1.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        activity.findViewById(R.id.rl_edit_cover).performClick();
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);

        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // The permission answer is delivered by hand, with all three permissions denied.
        activity.onRequestPermissionsResult(1, PERMISSIONS, denied);
        // Only the system's permission screen was started for a result, not the picker.
        assertEquals(1, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // A null here shows that nothing else, and in particular not the picker, was started for a
        // result.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // Drains the plainly started activities, so the later check sees only the one started from
        // the dialog.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // Drops the screens started so far.
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the button click before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
