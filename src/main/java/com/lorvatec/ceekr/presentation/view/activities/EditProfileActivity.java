/*
 * Lets the user edit a profile that arrives as a parcelable intent extra, then hands it back to
 * the caller when the screen closes. onCreate binds the views and fills them from the profile. It
 * also wires the gender dialog, the birthday picker, the name filter and the image pickers. Saving
 * validates name and email, checks connectivity and sends the form as JSON; a successful reply
 * copies the form into the profile object and the stored token, then closes the screen. Picking an
 * avatar or cover goes through permission checks, cropping and resizing, shows the local file at
 * once and uploads it as multipart. A global image-uploading flag stays set during that upload.
 * Every server reply arrives in onSuccess or onError and is told apart by the request codes
 * declared here.
 */
package com.lorvatec.ceekr.presentation.view.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.callback.RequestCallback;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.data.net.ApiManager;
import com.lorvatec.ceekr.domain.pojo.Me;
import com.lorvatec.ceekr.domain.pojo.Token;
import com.lorvatec.ceekr.presentation.view.CustomFontEditText;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.lorvatec.ceekr.util.ImageCropHelper;
import com.lorvatec.ceekr.util.Logger;
import com.lorvatec.ceekr.util.NetworkUtils;
import com.lorvatec.ceekr.util.PermissionHelper;
import com.lorvatec.ceekr.util.ResizeAndCompressImage;
import com.lorvatec.ceekr.util.ResultCallback2;
import com.lorvatec.ceekr.util.ToastUtils;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.theartofdev.edmodo.cropper.CropImage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the image containers and the username check text, and as the
 * RequestCallback of the ApiManager built with it in onCreate.
 */
@Instrumented
public class EditProfileActivity extends SessionAwareActivity implements View.OnClickListener, RequestCallback{
    /**
     * Holds this instance, assigned first in onCreate, so anonymous listeners and helpers can use
     * it as a Context; it is null before onCreate runs.
     */
    private EditProfileActivity activity;
    /**
     * The profile being edited. It is filled from the "bundle_user_info" extra, changed locally by
     * image picks and a successful save, and put back under the same key in onBackPressed. It
     * stays null when the intent carries no extras.
     */
    private Me user;
    private Toolbar toolbar;
    private ActionBar actionBar;
    private ProgressBar progressBar;

    // Profile image
    private CircleImageView profileImage;
    // Cover image
    private NetworkImageView coverImage;
    /**
     * Position of the cover view within its parent, captured once at the first draw and passed to
     * ImageCropHelper; it is null until that draw happens.
     */
    private Rect coverBounds;
    private RelativeLayout editCoverContainer;

    //basics view
    private View basicsView;
    private CustomFontEditText      nameInput;
    private CustomFontTextView      nameErrorMessage;
    private CustomFontEditText      emailInput;
    private CustomFontTextView      emailErrorMessage;
    private CustomFontTextView      genderText;
    private CustomFontTextView      birthdayText;
    /**
     * Holds the chosen birthday. setupBirthdate always assigns it, and the date picker,
     * buildProfileJson and updateUserFromForm all read it.
     */
    private Calendar calendar;

    // User name and away check view
    private CustomFontEditText usernameInput;
    private CustomFontTextView usernameMessage;
    private CustomFontEditText bioInput;
    private CustomFontEditText reachMeInput;
    private CustomFontTextView checkAvailableText;

    /**
     * Reset to true by validateAndSubmit; validateName and validateEmail can only set it to false,
     * so it ends true only when both checks pass.
     */
    private boolean formValid = false;


    // message constants
    private static final int REQUEST_UPDATE_PROFILE = 25;
    /**
     * Request codes handed to ApiManager and passed back to onSuccess and onError to tell which
     * call finished, so each must stay distinct.
     */
    private static final int REQUEST_USERNAME_CHECK = 50;
    private static final int REQUEST_UPLOAD_AVATAR_IMAGE = 30 ;
    private static final int REQUEST_UPLOAD_COVER_IMAGE = 31 ;

    private ApiManager apiManager;

    // instantiation of helping classes for permissions and image picking
    private PermissionHelper permissionHelper;
    /**
     * Camera and storage permissions; image picking starts only once PermissionHelper reports all
     * three granted.
     */
    String[] requiredPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private ImageCropHelper imagePicker;
    private RelativeLayout userPicContainer;
    /**
     * Set by showImagePicker to "user_profile_pic" or "user_cover_pic". applyImage and
     * uploadCroppedImage treat any value other than "user_profile_pic" as the cover.
     */
    private String uploadType;


    /**
     * Characters rejected by nameFilter; the escaped backslash leaves a single backslash at the
     * end of the string.
     */
    private String forbiddenChars = "/()[]^{}*+?$:\\";
    /**
     * Must run after setContentView and before any method that touches these fields.
     */
    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        profileImage = (CircleImageView) findViewById(R.id.iv_profile_image);
        coverImage = (NetworkImageView) findViewById(R.id.iv_cover_pic);

        //basics view items
        basicsView = findViewById(R.id.view_edit_profile_basics);
        genderText = (CustomFontTextView) findViewById(R.id.tv_gender);
        birthdayText = (CustomFontTextView) findViewById(R.id.tv_birthday);
        userPicContainer = (RelativeLayout) findViewById(R.id.user_pic_container);
        editCoverContainer = (RelativeLayout) findViewById(R.id.rl_edit_cover);
        nameInput = (CustomFontEditText) findViewById(R.id.input_name);
        emailInput = (CustomFontEditText) findViewById(R.id.input_email);
        nameErrorMessage = (CustomFontTextView) findViewById(R.id.name_error_message);
        emailErrorMessage = (CustomFontTextView) findViewById(R.id.email_error_message);
        progressBar = (ProgressBar) findViewById(R.id.progress_edit_profile);

        // user name and away views
        bioInput = (CustomFontEditText) findViewById(R.id.input_bio);
        reachMeInput = (CustomFontEditText) findViewById(R.id.input_reach_me);
        checkAvailableText = (CustomFontTextView) findViewById(R.id.tv_check_available);
        usernameInput = (CustomFontEditText) findViewById(R.id.input_user_name);
        usernameMessage = (CustomFontTextView) findViewById(R.id.username_error_success_message);
    }

    /**
     * Needs bindViews first. getSupportActionBar returns the toolbar's bar only after
     * setSupportActionBar, and applyToolbarFont later finds the title text set here.
     */
    private void setupToolbar() {
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back_android);
         actionBar.setTitle(activity.getString(R.string.edit_profile));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
    }

    /**
     * Both steps read user, so readUserFromIntent must have run before this.
     */
    private void loadProfileData() {

        loadImages();
        populateFields();
    }

    /**
     * Each path is either a network URL or a local file path; a local path appears after
     * applyImage stores a just-cropped file. A remote avatar loads through Picasso with NO_CACHE
     * network policy, so a newly uploaded image replaces the old one. A remote cover goes through
     * Volley's NetworkImageView with the shared image loader.
     */
    private void loadImages() {

        String avatarPath;
        String coverPath;

        avatarPath = user.getAvatar().getAvatar100();

        coverPath = user.getCover();

        // An empty avatar path leaves whatever image the layout gives the view.
        if (user != null && !avatarPath.isEmpty()) {
            if (URLUtil.isNetworkUrl(avatarPath)) {
                RequestCreator loader = Picasso.with(activity).load(avatarPath);
                loader.placeholder(R.drawable.default_avatar_inverted);
                loader.networkPolicy(NetworkPolicy.NO_CACHE);
                loader.error(R.drawable.default_avatar_inverted);
                loader.into(profileImage);
            } else {
                // A local file waits for the first global layout, so the view has its size before
                // Picasso loads into it. The listener removes itself at once so it fires only one
                // time.
                profileImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        profileImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        RequestCreator loader = Picasso.with(activity).load(new File(avatarPath));
                        loader.placeholder(R.drawable.default_avatar_inverted);
                        // MemoryPolicy NO_CACHE skips Picasso's memory cache, so a file replaced
                        // at the same path is read again.
                        loader.memoryPolicy(MemoryPolicy.NO_CACHE);
                        loader.into(profileImage);
                    }
                });
            }
        }

        if (user != null && !coverPath.isEmpty()) {

            if (URLUtil.isNetworkUrl(coverPath)) {

                coverImage.setImageUrl(user.getCover(), CeekrGlobals.getInstance().getmImageLoader());
            } else {
                final String finalCoverPath = coverPath;
                coverImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        coverImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        RequestCreator loader = Picasso.with(activity).load(new File(finalCoverPath));
                        loader.placeholder(R.drawable.default_avatar_inverted);
                        loader.memoryPolicy(MemoryPolicy.NO_CACHE);
                        loader.into(coverImage);
                    }
                });
            }
        }
    }

    /**
     * Each field mirrors one profile property; gender appears as a localized label, and
     * setupBirthdate formats the birthday.
     */
    private void populateFields() {

        nameInput.setText(user.getName());
        emailInput.setText(user.getEmail());
        genderText.setText(genderToLabel(user.getGender()));
        setupBirthdate();
        usernameInput.setText(user.getUsername());
        bioInput.setText(user.getAbout());
        reachMeInput.setText(user.getReachme());
    }

    /**
     * Leaves user untouched when the intent has no extras.
     */
    private void readUserFromIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            user = bundle.getParcelable("bundle_user_info");
        }
    }

    /**
     * Sends the current profile back with RESULT_OK. It is called for the back key, the toolbar
     * home arrow and after a successful save, so local image changes also travel back.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent();
        intent.putExtra("bundle_user_info", this.user);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The server date is "yyyy-MM-dd", for example "1990-03-07", shown as "March 07,1990". If
     * parsing fails, the picker opens on today's date and the text is unchanged.
     */
    private void setupBirthdate() {

        if (user.getBirthdate() != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date;
            try {
                date = sdf.parse(user.getBirthdate());
                calendar = Calendar.getInstance();
                calendar.setTime(date);
                // This shown format uses the default locale, while the picker's
                // updateBirthdateText uses Locale.US, so month names can differ between the two
                // paths.
                SimpleDateFormat shownFormat = new SimpleDateFormat("MMMM dd,yyyy");
                birthdayText.setText(shownFormat.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
                calendar = Calendar.getInstance();
            }
        } else {
            calendar = Calendar.getInstance();
            // No birthday leaves the text empty, which buildProfileJson and updateUserFromForm
            // read as no birthday.
            birthdayText.setText(null);
        }
    }

    /**
     * Labels are ordered male, female, unspecified. setupBirthdayPicker is also called here, so
     * this single call in onCreate wires both pickers.
     */
    private void setupGenderPicker() {

        String[] genders = new String[3];
        genders[0] = activity.getString(R.string.male);
        genders[1] = activity.getString(R.string.female);
        genders[2] = activity.getString(R.string.unspecified);
        showGenderDialog(genderText, genders);
        setupBirthdayPicker();
    }

    private void setupBirthdayPicker() {
        // onDateSet writes into the shared calendar, then reformats the text. Calendar MONTH is
        // zero-based, matching what the picker passes, so March arrives as 2.
        final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            private void updateBirthdateText() {
                SimpleDateFormat format = new SimpleDateFormat("MMMM dd,yyyy", Locale.US);
                birthdayText.setText(format.format(calendar.getTime()));
            }

            @Override
            public void onDateSet(DatePicker datePicker, int years, int month, int day) {
                calendar.set(Calendar.YEAR, years);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                updateBirthdateText();
            }
        };

        birthdayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens on the calendar's current date: the last chosen or loaded birthday,
                // otherwise today.
                DatePickerDialog datePickerDialog = new DatePickerDialog(activity, R.style.DatePickerTheme, dateSetListener,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // Caps the selectable range at the current moment, so a future birthday cannot be
                // chosen.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });
    }

    /**
     * Maps the server value to a localized label; any value other than the three listed, including
     * a different letter case, gives an empty label.
     */
    private String genderToLabel(String param) {

        String gender = "";
        switch (param) {
            case "Male":
                gender = activity.getString(R.string.male);
                break;
            case "Female":
                gender = activity.getString(R.string.female);
                break;
            case "Unspecified":
                gender = activity.getString(R.string.unspecified);
                break;
        }

        return gender;
    }

    /**
     * Reverses genderToLabel by comparing with the localized strings; any other label, including
     * an empty one, becomes "Unspecified".
     */
    private String labelToGender(String label) {
        String gender = "";

        if (label.equals(activity.getString(R.string.male))) {
            gender = "Male";
        }
        else if (label.equals(activity.getString(R.string.female))) {
            gender = "Female";
        }
        else {
            gender = "Unspecified";
        }

        return gender;
    }

    /**
     * Reads the live form state plus calendar, which setupBirthdate has already set. For a
     * birthday of "1990-03-07", dob becomes day "7", month "3", year "1990", with no zero padding.
     */
    private JSONObject buildProfileJson() {

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.accumulate("name", nameInput.getText());
            jsonObject.accumulate("email", emailInput.getText());
            jsonObject.accumulate("gender", labelToGender(genderText.getText().toString()));

            // The birthday object is added only when a date is shown, so an unset birthday is left
            // out of the request.
            if (birthdayText.getText() != null && !birthdayText.getText().toString().isEmpty()) {

                JSONObject dob  = new JSONObject();
                dob.accumulate("day", String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
                // Adding 1 turns the zero-based Calendar MONTH into a calendar month number.
                dob.accumulate("month", String.valueOf(calendar.get(Calendar.MONTH) + 1));
                dob.accumulate("year", String.valueOf(calendar.get(Calendar.YEAR)));
                jsonObject.accumulate("birthday", dob);
            }

            jsonObject.accumulate("username", usernameInput.getText());
            jsonObject.accumulate("about", bioInput.getText());
            jsonObject.accumulate("reachme", reachMeInput.getText());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If accumulate throws, the partly filled object is still returned.
        return jsonObject;
    }

    /**
     * Body for the availability check, of the form {"username": text}.
     */
    private JSONObject buildUsernameJson(String username) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.accumulate("username", username);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Request code 1 is the value onRequestPermissionsResult matches on.
     */
    private void initPermissions() {
        permissionHelper = new PermissionHelper(activity);
        permissionHelper.setPermissions(requiredPermissions);
        permissionHelper.setRequestCode(1);
    }

    /**
     * Shows the cropped local file at once, resized to the target view's current pixel size. It
     * stores the path in user, so loadImages and the returned profile use the file until the
     * upload reply supplies a URL. The uploading flag set at the end is cleared by onSuccess,
     * onError or a failed resize start.
     */
    private void applyImage(String imagePath) {

        if (uploadType.equals("user_profile_pic")) {
            RequestCreator loader = Picasso.with(activity).load(new File(imagePath));
            loader.placeholder(R.drawable.default_avatar_inverted);
            loader.memoryPolicy(MemoryPolicy.NO_CACHE);
            loader.resize(profileImage.getWidth(), profileImage.getHeight());

            loader.into(profileImage);
            Logger.logError("Edit Profile Activity set600", imagePath);
            user.getAvatar().setAvatar100(imagePath);
        }
        else {
            RequestCreator loader = Picasso.with(activity).load(new File(imagePath));
            loader.placeholder(R.drawable.default_avatar_inverted);
            loader.memoryPolicy(MemoryPolicy.NO_CACHE);
            loader.resize(coverImage.getWidth(), coverImage.getHeight());
            loader.into(coverImage);
            user.setCover(imagePath);
        }

        CeekrGlobals.getInstance().setImageUploading(true);
    }

    /**
     * The email is trimmed first. An empty value gives the required message; otherwise Android's
     * EMAIL_ADDRESS pattern must match the whole string.
     */
    private void validateEmail() {
        String email = emailInput.getText().toString().trim();

        if (email.isEmpty()) {
            emailErrorMessage.setText(activity.getResources().getString(R.string.email_is_required));
            emailErrorMessage.setVisibility(View.VISIBLE);
            formValid = false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailErrorMessage.setText(activity.getResources().getString(R.string.login_error_email));
            emailErrorMessage.setVisibility(View.VISIBLE);
            formValid = false;
        } else {
            emailErrorMessage.setVisibility(View.GONE);
        }
    }

    /**
     * The name is not trimmed, so only a truly empty field fails; a name of spaces passes.
     */
    private void validateName() {
        String name = nameInput.getText().toString();

        if (name.isEmpty()) {
            nameErrorMessage.setText(activity.getResources().getString(R.string.full_name_is_invalid));
            nameErrorMessage.setVisibility(View.VISIBLE);
            formValid = false;
        } else {
            nameErrorMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Sends whatever the field holds, including an empty string; the answer is shown under the
     * field by onSuccess.
     */
    private void checkUsernameAvailability() {
        String username = usernameInput.getText().toString();
        requestUsernameCheck(username);
    }

    private void requestUsernameCheck(String username) {
        // The reply comes back under REQUEST_USERNAME_CHECK; onError has no case for this code.
        apiManager.sendJsonRequest(1, ApiEndpoints.checkUsernameUrl, REQUEST_USERNAME_CHECK, getCustomHeaders(), buildUsernameJson(username), progressBar);
    }

    /**
     * Submits the profile when connected. Otherwise it shows a non-cancelable dialog whose
     * Reconnect button calls this method again, repeating the check until a network is found or
     * Cancel is tapped.
     */
    public void checkForceUpdateOnResume() {

        boolean networkAvailable = NetworkUtils.isNetworkAvailable(activity);
        if (networkAvailable) {
           submitProfile();
        } else {

            AlertDialog.Builder networkErrorAlertBuilder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AppThemeDialog));
            networkErrorAlertBuilder.setMessage(getResources().getString(R.string.connect_error)).setCancelable(false).setNegativeButton(getResources().getString(R.string.text_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int newConfig) {
                    dialog.dismiss();
                }
            }).setPositiveButton(getResources().getString(R.string.text_reconnect), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int id) {
                    checkForceUpdateOnResume();

                }
            });
            AlertDialog reconnectAlert = networkErrorAlertBuilder.create();
            reconnectAlert.show();

        }

    }

    /**
     * The progress bar shown here is hidden by onSuccess or onError for REQUEST_UPDATE_PROFILE.
     */
    private void submitProfile() {

        progressBar.setVisibility(View.VISIBLE);
        apiManager.sendJsonRequest(2, ApiEndpoints.updateProfileUrl, REQUEST_UPDATE_PROFILE, activity.getCustomHeaders(), buildProfileJson(), progressBar);
    }

    /**
     * Called only from the update success path, so the local profile and token take the form's
     * values only after the server accepted the request.
     */
    private void updateUserFromForm() {
        user.setName(nameInput.getText().toString());
        user.setEmail(emailInput.getText().toString());
        // Stores the value labelToGender sends to the server, not the displayed localized label.
        user.setGender(labelToGender(genderText.getText().toString()));
        user.setAbout(bioInput.getText().toString());
        user.setReachme(reachMeInput.getText().toString());
        user.setUsername(usernameInput.getText().toString());

        // Stored back in the "yyyy-MM-dd" form that setupBirthdate parses; a calendar on 7 March
        // 1990 gives "1990-03-07".
        if (!birthdayText.getText().toString().isEmpty()) {
            Date date = calendar.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            user.setBirthdate(sdf.format(date));
        }

        // Keeps the stored session token's username, name and email in step with the edited
        // profile.
        saveTokenLocally(user);
    }

    /**
     * Both validators always run, so both error messages can show together.
     */
    public void validateAndSubmit() {
        formValid = true;
        validateName();
        validateEmail();

        if (formValid) {
            checkForceUpdateOnResume();
        }
    }
    /**
     * setFilters replaces any filters the name field had with nameFilter alone; the three click
     * targets are handled by this activity's onClick.
     */
    private void setupListeners() {

        nameInput.setFilters(new InputFilter[]{nameFilter});
        userPicContainer.setOnClickListener(this);
        editCoverContainer.setOnClickListener(this);
        checkAvailableText.setOnClickListener(this);
    }

    /**
     * Dispatches on the request code passed back by ApiManager; the raw response is logged first.
     */
    @Override
    public void onSuccess(String response, int requestCode) {
        Logger.logError("String", response);

        switch (requestCode) {
            case REQUEST_UPDATE_PROFILE:
                // The form is copied before the reply is parsed, so an unreadable reply body still
                // updates the profile and token.
                updateUserFromForm();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.optString("message");
                    ToastUtils.show(activity, message, Toast.LENGTH_SHORT);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                progressBar.setVisibility(View.GONE);
                // Closes through onBackPressed so the caller receives the updated profile.
                this.onBackPressed();

                break;

            case REQUEST_USERNAME_CHECK:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt returns 0 when "success" is missing or not numeric, which shows as
                    // taken; any non-zero value shows as available.
                    int success = jsonObject.optInt("success");
                    String message = jsonObject.optString("message");

                    if (success == 0) {
                        usernameMessage.setVisibility(View.VISIBLE);
                        usernameMessage.setTextColor(activity.getResources().getColor(R.color.error_message));
                        usernameMessage.setText(activity.getResources().getString(R.string.username_is_taken));
                    } else {
                        usernameMessage.setVisibility(View.VISIBLE);
                        usernameMessage.setTextColor(activity.getResources().getColor(R.color.green));
                        usernameMessage.setText(activity.getResources().getString(R.string.username_is_available));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case REQUEST_UPLOAD_AVATAR_IMAGE:

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optBoolean returns false when "success" is missing, so such a reply is
                    // treated as a failed upload.
                    boolean success = jsonObject.optBoolean("success");
                    if (success) {
                        JSONObject resultsJsonObject = jsonObject.optJSONObject("result");
                        String url = resultsJsonObject.optString("avatar_600");
                        // Stores the returned URL through set600 on the avatar, then redraws both
                        // images.
                        user.getAvatar().set600(url);
                        loadImages();
                        ToastUtils.show(activity, "Avatar image uploaded successfully", Toast.LENGTH_SHORT);
                    } else {
                        ToastUtils.show(activity, "Error while uploading avatar image , try again !", Toast.LENGTH_SHORT);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The flag is cleared whether the upload succeeded, failed or its reply could not
                // be parsed.
                CeekrGlobals.getInstance().setImageUploading(false);
                break;
            case REQUEST_UPLOAD_COVER_IMAGE:

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.optBoolean("success");
                    if (success) {
                        JSONObject resultsJsonObject = jsonObject.optJSONObject("result");
                        String url = resultsJsonObject.optString("cover");
                        user.setCover(url);
                        loadImages();
                        ToastUtils.show(activity, "Cover image uploaded successfully", Toast.LENGTH_SHORT);

                    } else {
                        ToastUtils.show(activity, "Error while uploading cover image , try again !", Toast.LENGTH_SHORT);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CeekrGlobals.getInstance().setImageUploading(false);
                break;
        }

    }

    @Override
    public void onError(VolleyError error, int requestCode) {

        switch (requestCode) {
            case REQUEST_UPDATE_PROFILE:
                progressBar.setVisibility(View.GONE);
                break;
            case REQUEST_UPLOAD_AVATAR_IMAGE:
                CeekrGlobals.getInstance().setImageUploading(false);
                break;
            case REQUEST_UPLOAD_COVER_IMAGE:
                CeekrGlobals.getInstance().setImageUploading(false);
                break;
        }

    }

    /**
     * getToken comes from the parent activity. The token is serialized with the shared Gson under
     * the settings key, and apply writes it in the background.
     */
    private void saveTokenLocally(Me user) {
        Token currentToken = getToken();
        currentToken.setUniqueUsername(user.getUsername());
        currentToken.setUserName(user.getName());
        currentToken.setUserEmail(user.getEmail());

        SharedPreferences.Editor editor = CeekrGlobals.getInstance().getSharedSettings().edit();
        Gson gson = CeekrGlobals.getInstance().getGson();
        editor.putString("Moo.App.Token", gson.toJson(currentToken));
        editor.apply();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        // Assigned first because the setup methods below use it as their Context.
        activity = this;
        apiManager = new ApiManager(this, this);

        // Must precede loadProfileData, which reads user.
        readUserFromIntent();
        bindViews();
        // Only registers a listener; the bounds are filled at the first draw.
        captureCoverBounds();
        setupToolbar();
        loadProfileData();

        applyToolbarFont(activity, toolbar);
        // Runs after loadProfileData, so the gender label and calendar are already set before the
        // dialogs are wired.
        setupGenderPicker();

        setupListeners();
        initPermissions();

    }

    /**
     * The pre-draw listener removes itself, so the bounds are read once, and returns true to let
     * that draw proceed. getLeft and the others are relative to the view's parent.
     */
    private void captureCoverBounds() {
        coverImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                coverImage.getViewTreeObserver().removeOnPreDrawListener(this);
                coverBounds = new Rect();
                coverBounds.left = coverImage.getLeft();
                coverBounds.top = coverImage.getTop();
                coverBounds.bottom = coverImage.getBottom();
                coverBounds.right = coverImage.getRight();

                return true;
            }
        });
    }

    /**
     * The save item uses a TextView action view, so the click set on it, not
     * onOptionsItemSelected, triggers validateAndSubmit.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_edit_profile, menu);
        MenuItem item = menu.findItem(R.id.action_save);
        SpannableString s = new SpannableString(activity.getString(R.string.save));


        Typeface externalFont = Typeface.createFromAsset(activity.getAssets(),"fonts/opensans_semibold.ttf");
        s.setSpan (externalFont,  0, s.length(), 0);

        item.setTitle(s);
        TextView menuItemView = (TextView) item.getActionView();

        menuItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                validateAndSubmit();
            }
        });
        menuItemView.setTextColor(activity.getResources().getColor(R.color.purple));
        menuItemView.setText(activity.getString(R.string.save));
        menuItemView.setTypeface(externalFont);
        menuItemView.setClickable(true);
        menuItemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Turns 16dp of right padding into pixels with the system density; at density 2.0 this
        // gives 32 px.
        menuItemView.setPadding(0,0, (int)(16 * Resources.getSystem().getDisplayMetrics().density),0);
        return true;
    }

    /**
     * Only the home arrow is handled here; save clicks go through the action view.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Flow is pick, then crop, then preview and resize, then upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            if (requestCode == ImageCropHelper.REQUEST_CODE_PICK) {
                // A pick result without data is treated as a camera capture, so the capture Uri is
                // cropped instead.
                if (intent == null || intent.getData() == null) {
                    imagePicker.cropImage(imagePicker.getCaptureUri());
                } else {
                    imagePicker.handlePickResult(intent, imagePicker);
                }
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(intent);
                if (resultCode == RESULT_OK) {
                    Uri resultUri = result.getUri();

                    // The preview uses the crop output path, while startImageResize reads
                    // ImageCropHelper.selectedImagePath for the upload.
                    applyImage(resultUri.getPath());
                    startImageResize(result);

                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                    if (error != null) {
                        Logger.logError("CropError : ", error.toString());
                    }
                }
            }
        }

    }

    /**
     * Android passes the inserted text as source; returning "" drops it and null keeps it.
     * contains checks whether the whole inserted text appears as a run inside forbiddenChars. So a
     * single typed "$" is blocked, and a multi-character insert is blocked only when it matches
     * such a run, like "()".
     */
    private InputFilter nameFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Empty insertions, as in deletions, skip the check and keep the edit.
            if (source != null) {
                if (source.toString().isEmpty()) {
                } else {

                    if (forbiddenChars.contains(source)) {
                        ToastUtils.show(activity, "Following characters $, *, :, ?, +, {, }, (, ), [, \\, ] are not allowed", Toast.LENGTH_LONG);
                        return "";
                    }
                }
            }
            return null;
        }
    };

    /**
     * Clicks come from the three views registered in setupListeners; the image containers record
     * which image is being replaced.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_pic_container:
                showImagePicker("user_profile_pic");
                break;
            case R.id.rl_edit_cover:
                showImagePicker("user_cover_pic");
                break;
            case R.id.tv_check_available:
                checkUsernameAvailability();
        }
    }

    /**
     * Code 1 is the one set in initPermissions. On a denial it looks for a permission whose
     * rationale Android no longer wants shown, as after a permanent denial, and then offers the
     * settings dialog. On a grant it creates the picker with the uploadType saved earlier, just as
     * showImagePicker does.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            boolean granted = permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);

            if (!granted) {

                boolean shouldShowRequestPermissionRationale = true;

                for (String permission : permissions) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                        break;
                    }
                }
                if (!shouldShowRequestPermissionRationale) {
                    permissionHelper.showSettingsDialog();
                }

            } else {
                imagePicker = new ImageCropHelper(activity, uploadType, coverBounds);

            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * uploadType is saved before any permission request, so the grant callback can reuse it.
     */
    private void showImagePicker(String type) {
        uploadType = type;
        if (permissionHelper.hasAllPermissions()) {
            imagePicker = new ImageCropHelper(activity, uploadType, coverBounds);
        }
        else {
            permissionHelper.requestMissingPermissions();
        }
    }

    /**
     * Walks the toolbar's children; the first TextView whose text equals the toolbar title gets
     * the asset font at 16sp, and the loop stops there.
     */
    private void applyToolbarFont(EditProfileActivity activity, Toolbar toolbar) {


        for (int i = 0; i < toolbar.getChildCount(); i++) {
            final View v = toolbar.getChildAt(i);
            if (v instanceof TextView) {
                TextView textView = (TextView) v;
                Typeface externalFont = Typeface.createFromAsset(activity.getAssets(),"fonts/opensans_semibold.ttf");
                if(textView.getText().equals(toolbar.getTitle())) {
                    textView.setTypeface(externalFont);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    break;
                }
            }
        }
    }

    /**
     * State shared by startImageResize's callback and uploadCroppedImage, overwritten on each
     * pick.
     */
    private String imagePath;
    private Bitmap imageBitmap;
    private String imageName;
    private File imageFile;
    /**
     * Starts from ImageCropHelper.selectedImagePath and runs ResizeAndCompressImage as an
     * AsyncTask with the path and file name. Its callback switches to the output path, decodes
     * that file into a bitmap and uploads it with this crop result.
     */
    private void startImageResize(final CropImage.ActivityResult result) {
        try {
            imagePath = ImageCropHelper.selectedImagePath;
            imageFile = new File(imagePath);
            imageName = imageFile.getName();
            ResizeAndCompressImage resizeAndCompressImage = new ResizeAndCompressImage(activity, 1048576, new ResultCallback2() {
                @Override
                public void onResult(Object object) {
                    imagePath = (String) object;
                    imageFile = new File(imagePath);
                    imageName = imageFile.getName();
                    imageBitmap = BitmapFactoryInstrumentation.decodeFile(imagePath);
                    if (imagePath != null) {
                        uploadCroppedImage(result);
                    }
                }
            });
            AsyncTaskInstrumentation.execute(resizeAndCompressImage, imagePath, imageName);
        } catch (Exception e) {
            e.printStackTrace();
            // Clears the flag applyImage set when the resize could not be started.
            CeekrGlobals.getInstance().setImageUploading(false);
        }
    }

    /**
     * uploadType picks the endpoint and the request code. The crop rectangle map is sent along
     * with the bitmap, file name and MIME type.
     */
    private void uploadCroppedImage(CropImage.ActivityResult result) {

        CeekrGlobals.getInstance().setImageUploading(true);
        if (uploadType.equals("user_profile_pic")) {
            apiManager.sendMultipartRequest(1, ApiEndpoints.avatarUrl, REQUEST_UPLOAD_AVATAR_IMAGE, getCustomHeaders(), buildCropRect(result), imageBitmap, imageName, getMimeType(imagePath), null);
        }
        else {

            apiManager.sendMultipartRequest(1, ApiEndpoints.coverUpdateUrl, REQUEST_UPLOAD_COVER_IMAGE, getCustomHeaders(), buildCropRect(result), imageBitmap, imageName, getMimeType(imagePath), null);
        }
    }

    /**
     * Takes the text after the last dot and looks it up in MimeTypeMap; "/x/photo.jpg" gives "jpg"
     * and then "image/jpeg". No dot or an unknown extension gives null.
     */
    public String getMimeType(String path) {
        String extension;
        String type = null;

        if (path.lastIndexOf(".") != -1) {
            extension = path.substring(path.lastIndexOf(".") + 1);
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }

        return type;

    }

    /**
     * Builds the dialog once. One listener serves genderText, to open the dialog, and the options,
     * which copy their own text into genderText; labelToGender later matches that text against the
     * same string resources.
     */
    private void showGenderDialog(CustomFontTextView genderText, String[] label) {
        final android.support.v7.app.AlertDialog genderDialog = new android.support.v7.app.AlertDialog.Builder(activity).create();
        View view = LayoutInflater.from(activity).inflate(R.layout.alert_gender, null);
        genderDialog.setView(view);
        CustomFontTextView male = (CustomFontTextView) view.findViewById(R.id.tv_male);
        CustomFontTextView female = (CustomFontTextView) view.findViewById(R.id.tv_female);
        CustomFontTextView unspe = (CustomFontTextView) view.findViewById(R.id.tv_unspes);
        CustomFontTextView cancel = (CustomFontTextView) view.findViewById(R.id.tv_gender_cancel);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.tv_gender_cancel:
                        genderDialog.dismiss();
                        break;
                    case R.id.tv_gender:
                        genderDialog.show();
                        break;
                    case R.id.tv_male:
                        genderText.setText(((CustomFontTextView) view).getText().toString());
                        genderDialog.dismiss();
                        break;
                    case R.id.tv_female:
                        genderText.setText(((CustomFontTextView) view).getText().toString());
                        genderDialog.dismiss();
                        break;
                    case R.id.tv_unspes:
                        genderText.setText(((CustomFontTextView) view).getText().toString());
                        genderDialog.dismiss();
                        break;
                }
            }
        };

        // Not cancelable, so only Cancel or a choice closes it.
        genderDialog.setCancelable(false);

        // A transparent window background leaves only the inflated layout visible.
        genderDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        genderText.setOnClickListener(onClickListener);
        male.setOnClickListener(onClickListener);
        female.setOnClickListener(onClickListener);
        male.setOnClickListener(onClickListener);
        unspe.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);


    }

    /**
     * Building a HashMap for the cropped x, y, height and width
     *
     * @param result Crop image activity result
     */
    private Map<String, String> buildCropRect(CropImage.ActivityResult result) {
        result.getOriginalUri();
        Rect res = result.getCropRect();

        // A crop rect of left 10, top 20, right 110 and bottom 70 gives x "10", y "20", w "100", h
        // "50"; abs keeps h positive even though top is less than bottom.
        Map<String, String> map = new HashMap<>();
        map.put("x", String.valueOf(Math.abs(res.left)));
        map.put("y", String.valueOf(Math.abs(res.top)));
        map.put("w", String.valueOf(Math.abs(res.right - res.left)));
        map.put("h", String.valueOf(Math.abs(res.top - res.bottom)));

        return map;
    }
}
