/*
 * Drives a five-page feed setup wizard: four follow steps plus a completion page. Each page is
 * shown at the same index in three synchronised sliders (image, text and button) and in a row of
 * four step circles. The page on screen is held as a string key in onboardStep, while
 * completedStep is the progress count read from shared settings under key_onboard_step_completed.
 * onCreate binds the views, fills the sliders, reads progress and the intent extra, lets
 * syncOnboardStep pick the page from progress, and then renders it with updateStepIndicators. The
 * back arrow, forward arrow and hardware back only move onboardStep by one page and re-render. The
 * proceed button opens ProceedOnBoardActivity for the current step, or on the completion page
 * records progress 5 and starts MainActivity.
 */
package com.lorvatec.ceekr.presentation.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.callback.RequestCallback;
import com.lorvatec.ceekr.data.net.ApiManager;
import com.lorvatec.ceekr.presentation.model.OnBoardSliderModel;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.presentation.view.items.onboard.OnBoardButtonSlider;
import com.lorvatec.ceekr.presentation.view.items.onboard.OnBoardImageSlider;
import com.lorvatec.ceekr.presentation.view.items.onboard.OnBoardPageTransformer;
import com.lorvatec.ceekr.presentation.view.items.onboard.OnBoardTextSlider;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.lorvatec.ceekr.util.ToastUtils;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;

public class FollowOnboardActivity extends SessionAwareActivity implements RequestCallback, View.OnClickListener {

    private TextView step1Text;
    private TextView step2Text;
    private TextView step3Text;
    private TextView step4Text;
    private ImageView backButton;
    private ImageView forwardButton;
    private CustomFontTextView proceedButton;
    private SliderLayout slider, textSlider, buttonSlider;
    private LinearLayout stepsLayout;
    private ProgressBar progressBar;
    /**
     * Holds this same instance and is set in onCreate before any view binding, so every method
     * that reads it must run after that assignment.
     */
    private FollowOnboardActivity activity;
    /**
     * Key of the page on screen. It must be one of the five follow_* keys for updateStepIndicators
     * to change the circles and slider pages, and it must be non-null before any switch or equals
     * call on it.
     */
    private String onboardStep;
    private CustomFontTextView feedSetupText;
    /**
     * Progress count from shared settings. Values 0 to 4 select the starting page in
     * syncOnboardStep, a page's forward arrow appears only when this exceeds that page's index,
     * and proceedOnboard stores 5 once the completion page is confirmed.
     */
    private int completedStep;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * on step one always shows the toast.
     */
    private long lastBackPressMillis = 0;
    private CustomFontTextView titleText, subtitleText;

    /**
     * Renders the page named by onboardStep. The current circle gets the selected drawable and
     * earlier circles get the success drawable. A later circle shows success only when
     * completedStep has passed it; otherwise it shows its number in the aluminum colour on the
     * unselected drawable. All three sliders move to the same index so image, text and button stay
     * aligned, animated only when isSwiped is true. A String switch on a null onboardStep throws
     * NullPointerException, and an unknown key only makes the step row and feed text visible.
     */
    private void updateStepIndicators(boolean isSwiped) {
        stepsLayout.setVisibility(View.VISIBLE);
        feedSetupText.setVisibility(View.VISIBLE);
        switch (onboardStep) {
            case "follow_interest_onboard":
                step1Text.setText("1");
                step1Text.setBackground(activity.getResources().getDrawable(R.drawable.circle_onboard_step_selected));
                // Example: with completedStep 2 on this first page, step 2 gets the success
                // drawable while steps 3 and 4 keep their numbers.
                if (completedStep > 1) {
                    step2Text.setText(null);
                    step2Text.setBackground(activity.getResources().getDrawable(R.drawable.circle_onboard_success));
                } else {
                    step2Text.setText("2");
                    step2Text.setTextColor(activity.getResources().getColor(R.color.aluminum));
                    step2Text.setBackground(activity.getResources().getDrawable(R.drawable.circle_onboard_unselected));
                }
                if (completedStep > 2) {
                    step3Text.setText(null);
                    step3Text.setBackground(activity.getResources().getDrawable(R.drawable.circle_onboard_success));
                } else {
                    step3Text.setText("3");
                    step3Text.setTextColor(activity.getResources().getColor(R.color.aluminum));
                    step3Text.setBackground(activity.getResources().getDrawable(R.drawable.circle_onboard_unselected));
                }

                if (completedStep > 3) {
                    step4Text.setText(null);
                    step4Text.setBackground(activity.getResources().getDrawable(R.drawable.circle_onboard_success));
                } else {
                    step4Text.setText("4");
                    step4Text.setTextColor(activity.getResources().getColor(R.color.aluminum));
                    step4Text.setBackground(activity.getResources().getDrawable(R.drawable.circle_onboard_unselected));
                }
                // Index 0 in all three sliders is the first slide added in setupSliders.
                slider.setCurrentPosition(0, isSwiped);
                textSlider.setCurrentPosition(0, isSwiped);
                buttonSlider.setCurrentPosition(0, isSwiped);
                // Back is hidden on the first page in both branches; forward appears once at least
                // one step is done, so the user can move on to pages already unlocked.
                if (completedStep <= 0) {
                    backButton.setVisibility(View.GONE);
                    forwardButton.setVisibility(View.GONE);
                } else {
                    backButton.setVisibility(View.GONE);
                    forwardButton.setVisibility(View.VISIBLE);
                }

                feedSetupText.setText(R.string.feed_setup_scrolling);

                break;
            case "follow_principles_onboard":
                // Clears the scrolling hint that only the first page shows.
                feedSetupText.setText(" ");
                step1Text.setText(null);
                step1Text.setBackground(activity.getResources().getDrawable(R.drawable.circle_onboard_success));
                step2Text.setText("2");
                step2Text.setTextColor(activity.getResources().getColor(R.color.white));
                step2Text.setBackground(activity.getResources().getDrawable(R.drawable.circle_onboard_step_selected));

                if (completedStep > 2) {
                    step3Text.setText(null);
                    step3Text.setBackground(activity.getResources().getDrawable(R.drawable.circle_onboard_success));
                } else {
                    step3Text.setText("3");
                    step3Text.setTextColor(activity.getResources().getColor(R.color.aluminum));
                    step3Text.setBackground(activity.getResources().getDrawable(R.drawable.circle_onboard_unselected));
                }
                if (completedStep > 3) {
                    step4Text.setText(null);
                    step4Text.setBackground(activity.getResources().getDrawable(R.drawable.circle_onboard_success));
                } else {
                    step4Text.setText("4");
                    step4Text.setTextColor(activity.getResources().getColor(R.color.aluminum));
                    step4Text.setBackground(activity.getResources().getDrawable(R.drawable.circle_onboard_unselected));
                }

                slider.setCurrentPosition(1, isSwiped);
                textSlider.setCurrentPosition(1, isSwiped);
                buttonSlider.setCurrentPosition(1, isSwiped);
                // Forward is shown only when progress passes this page's index 1: completedStep 1
                // hides it, completedStep 2 shows it.
                if (completedStep <= 1) {
                    backButton.setVisibility(View.VISIBLE);
                    forwardButton.setVisibility(View.GONE);
                } else {
                    backButton.setVisibility(View.VISIBLE);
                    forwardButton.setVisibility(View.VISIBLE);
                }
                break;
            case "follow_leaders_onboard":
                feedSetupText.setText(" ");
                step1Text.setText(null);
                step1Text.setBackground(activity.getResources().getDrawable(R.drawable.circle_onboard_success));
                step2Text.setText(null);
                step2Text.setBackground(activity.getResources().getDrawable(R.drawable.circle_onboard_success));

                step3Text.setText("3");
                step3Text.setTextColor(activity.getResources().getColor(R.color.white));
                step3Text.setBackground(activity.getResources().getDrawable(R.drawable.circle_onboard_step_selected));

                if (completedStep > 3) {
                    step4Text.setText(null);
                    step4Text.setBackground(activity.getResources().getDrawable(R.drawable.circle_onboard_success));
                } else {
                    step4Text.setText("4");
                    step4Text.setTextColor(activity.getResources().getColor(R.color.aluminum));
                    step4Text.setBackground(activity.getResources().getDrawable(R.drawable.circle_onboard_unselected));
                }

                slider.setCurrentPosition(2, isSwiped);
                textSlider.setCurrentPosition(2, isSwiped);
                buttonSlider.setCurrentPosition(2, isSwiped);
                // Example: completedStep 2 hides forward here, while completedStep 3 shows it.
                if (completedStep <= 2) {
                    backButton.setVisibility(View.VISIBLE);
                    forwardButton.setVisibility(View.GONE);
                } else {
                    backButton.setVisibility(View.VISIBLE);
                    forwardButton.setVisibility(View.VISIBLE);
                }
                break;
            case "follow_organisations_onboard":
                feedSetupText.setText(" ");
                step1Text.setText(null);
                step1Text.setBackground(activity.getResources().getDrawable(R.drawable.circle_onboard_success));
                step2Text.setText(null);
                step2Text.setBackground(activity.getResources().getDrawable(R.drawable.circle_onboard_success));

                step3Text.setText(null);
                step3Text.setBackground(activity.getResources().getDrawable(R.drawable.circle_onboard_success));

                step4Text.setText("4");
                step4Text.setTextColor(activity.getResources().getColor(R.color.white));
                step4Text.setBackground(activity.getResources().getDrawable(R.drawable.circle_onboard_step_selected));

                slider.setCurrentPosition(3, isSwiped);
                textSlider.setCurrentPosition(3, isSwiped);
                buttonSlider.setCurrentPosition(3, isSwiped);
                // Forward needs completedStep of at least 4, which leads to the completion page.
                if (completedStep <= 3) {
                    backButton.setVisibility(View.VISIBLE);
                    forwardButton.setVisibility(View.GONE);
                } else {
                    backButton.setVisibility(View.VISIBLE);
                    forwardButton.setVisibility(View.VISIBLE);
                }
                break;
            // The completion page hides the step row and hint with INVISIBLE rather than GONE, so
            // they keep their layout space; forward is always hidden because no page follows.
            case "follow_complete_onboard":
                stepsLayout.setVisibility(View.INVISIBLE);
                feedSetupText.setVisibility(View.INVISIBLE);
                slider.setCurrentPosition(4, isSwiped);
                textSlider.setCurrentPosition(4, isSwiped);
                buttonSlider.setCurrentPosition(4, isSwiped);
                backButton.setVisibility(View.VISIBLE);
                forwardButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Loads completedStep from shared settings, defaulting to 0, and onboardStep from the
     * launching intent's key_follow_onboard extra when extras exist. onCreate calls
     * syncOnboardStep right after, which replaces the intent value whenever completedStep is 0 to
     * 4.
     */
    private void checkForceUpdateOnResume() {
        completedStep = CeekrGlobals.getInstance().getSharedSettings().getInt("key_onboard_step_completed", 0);
        Bundle data = getIntent().getExtras();
        if (data != null) {
            onboardStep = data.getString("key_follow_onboard");
        }
    }

    /**
     * Looks up the wizard's views in the activity layout. It must run after setContentView and
     * before setupSliders and updateStepIndicators, which use these fields.
     */
    private void bindViews() {
        step1Text = (TextView) activity.findViewById(R.id.tv_step_1);
        step2Text = (TextView) activity.findViewById(R.id.tv_step_2);
        step3Text = (TextView) activity.findViewById(R.id.tv_step_3);
        step4Text = (TextView) activity.findViewById(R.id.tv_step_4);
        backButton = (ImageView) activity.findViewById(R.id.iv_onboard_back);
        forwardButton = (ImageView) activity.findViewById(R.id.iv_onboard_right);
        proceedButton = (CustomFontTextView) activity.findViewById(R.id.bt_proceed);

        stepsLayout = (LinearLayout) activity.findViewById(R.id.ll_onboard_steps);
        feedSetupText = (CustomFontTextView) activity.findViewById(R.id.tv_feed_set_up);
        progressBar = (ProgressBar) activity.findViewById(R.id.progress_onboard);

        slider = (SliderLayout) findViewById(R.id.slider);
        textSlider = (SliderLayout) findViewById(R.id.slider_text);
        buttonSlider = (SliderLayout) findViewById(R.id.bt_slider);

        RelativeLayout view = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_custom_text_slider, null);
        titleText = (CustomFontTextView) view.findViewById(R.id.tv_title_post_onboard);
        subtitleText = (CustomFontTextView) view.findViewById(R.id.tv_subtitle_post_onboard);
    }

    /**
     * Moves onboardStep one page back and re-renders with animation. On the first page it does
     * nothing, and an unrecognised key is re-rendered unchanged.
     */
    private void goToPreviousStep() {
        switch (onboardStep) {
            case "follow_interest_onboard":

                break;
            case "follow_principles_onboard":
                onboardStep = "follow_interest_onboard";
                updateStepIndicators(true);
                break;
            case "follow_leaders_onboard":
                onboardStep = "follow_principles_onboard";
                updateStepIndicators(true);
                break;
            case "follow_organisations_onboard":
                onboardStep = "follow_leaders_onboard";
                updateStepIndicators(true);
                break;
            case "follow_complete_onboard":
                onboardStep = "follow_organisations_onboard";
                updateStepIndicators(true);
                break;
            default:
                updateStepIndicators(true);
                break;
        }


    }

    /**
     * Moves one page forward and re-renders with animation. It does not check completedStep; only
     * the forward arrow's visibility, set in updateStepIndicators, limits how far it goes. The
     * completion page is the last one, so nothing happens there.
     */
    private void goToNextStep() {
        switch (onboardStep) {
            case "follow_interest_onboard":
                onboardStep = "follow_principles_onboard";
                updateStepIndicators(true);
                break;
            case "follow_principles_onboard":
                onboardStep = "follow_leaders_onboard";
                updateStepIndicators(true);
                break;
            case "follow_leaders_onboard":
                onboardStep = "follow_organisations_onboard";
                updateStepIndicators(true);
                break;
            case "follow_organisations_onboard":
                onboardStep = "follow_complete_onboard";
                updateStepIndicators(true);
                break;
            case "follow_complete_onboard":
                break;
            default:
                updateStepIndicators(true);
                break;
        }
    }

    /**
     * Maps the current follow_* key to the matching proceed_* value under key_procced_onboard and
     * opens ProceedOnBoardActivity with a right-to-left slide, leaving this activity on the back
     * stack.
     */
    private void proceedOnboard() {
        Intent proceedIntent = new Intent(activity, ProceedOnBoardActivity.class);
        switch (onboardStep) {
            case "follow_interest_onboard":
                proceedIntent.putExtra("key_procced_onboard", "proceed_interest_onboard");
                startActivity(proceedIntent);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            case "follow_principles_onboard":
                proceedIntent.putExtra("key_procced_onboard", "proceed_principles_onboard");
                startActivity(proceedIntent);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            case "follow_leaders_onboard":
                proceedIntent.putExtra("key_procced_onboard", "proceed_leaders_onboard");
                startActivity(proceedIntent);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            case "follow_organisations_onboard":
                proceedIntent.putExtra("key_procced_onboard", "proceed_organisations_onboard");
                startActivity(proceedIntent);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            case "follow_complete_onboard":
                // Marks onboarding as fully done by storing 5, a value that syncOnboardStep does
                // not map to any page.
                CeekrGlobals.getInstance().getSharedSettings().edit().putInt("key_onboard_step_completed", 5).apply();
                Intent intent = new Intent(activity, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("key_show_tooltip", true);
                // Passes any deep link this wizard was launched with on to MainActivity; with no
                // extras, none is added.
                Bundle data = getIntent().getExtras();
                if (data != null) {
                    intent.putExtra("bundle_deep_link", data.getString("bundle_deep_link"));
                }
                startActivity(intent);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                // Finishing removes the wizard from the back stack once the main screen has
                // started.
                finish();
                break;
            // An unknown key opens ProceedOnBoardActivity with no key_procced_onboard extra.
            default:
                startActivity(proceedIntent);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
        }
    }

    /**
     * All three buttons route through onClick below, which dispatches on the view id.
     */
    private void setClickListeners() {
        proceedButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
    }

    /**
     * Builds five slide models in page order and adds one image, one text and one button slide for
     * each. Page i of every slider therefore belongs to the same step and matches the indices used
     * in updateStepIndicators. The arrow suffix goes on the first four button labels only; the
     * completion button has none.
     */
    private void setupSliders() {
        ArrayList<OnBoardSliderModel> onBoardSlides = new ArrayList<>();
        onBoardSlides.add(new OnBoardSliderModel(activity.getResources().getString(R.string.feed_setup_scrolling),
                R.drawable.ic_interests,
                activity.getResources().getString(R.string.what_are_you_ceeking),
                activity.getResources().getString(R.string.populate_your_ceekr),
                getResources().getString(R.string.choose_your_interests) + " \u2192"));

        onBoardSlides.add(new OnBoardSliderModel(" ",
                R.drawable.ic_first_principles,
                activity.getResources().getString(R.string.first_principles),
                activity.getResources().getString(R.string.discover_the_seed),
                getResources().getString(R.string.follow_first_principles) + " \u2192"));
        onBoardSlides.add(new OnBoardSliderModel(" ",
                R.drawable.ic_leaders,
                activity.getResources().getString(R.string.path_leaders),
                activity.getResources().getString(R.string.follow_discover_masters),
                getResources().getString(R.string.follow_path_leaders) + " \u2192"));
        onBoardSlides.add(new OnBoardSliderModel("",
                R.drawable.ic_organizations,
                activity.getResources().getString(R.string.institutions),
                activity.getResources().getString(R.string.foundation_organisations_centers),
                getResources().getString(R.string.follow_institutions) + " \u2192"));
        onBoardSlides.add(new OnBoardSliderModel("",
                R.drawable.ic_complete_onboard,
                activity.getResources().getString(R.string.finished),
                activity.getResources().getString(R.string.feed_is_setup),
                getResources().getString(R.string.start_ceeking)));
        // Each pass also overwrites feedSetupText, so after the loop it holds the last slide's
        // empty top title until updateStepIndicators sets it.
        for (int i = 0; i < onBoardSlides.size(); i++) {
            OnBoardSliderModel sliderData = onBoardSlides.get(i);
            feedSetupText.setText(sliderData.getTopTitile());
            BaseSliderView imageSlider = new OnBoardImageSlider(this);
            imageSlider.image(sliderData.getImage());
            imageSlider.setScaleType(BaseSliderView.ScaleType.FitCenterCrop);
            slider.addSlider(imageSlider);

            OnBoardTextSlider textSliderView = new OnBoardTextSlider(this);
            textSliderView.setTitle(sliderData.getTitle());
            textSliderView.setSubtitle(sliderData.getSubTitle());
            textSlider.addSlider(textSliderView);

            BaseSliderView buttonSliderView = new OnBoardButtonSlider(this);
            buttonSliderView.description(sliderData.getBtText());
            buttonSlider.addSlider(buttonSliderView);
        }
        // Page indicators are hidden on all three sliders; the four step circles show the position
        // instead.
        slider.setPagerTransformer(true, new OnBoardPageTransformer());
        slider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);

        textSlider.setPagerTransformer(true, new com.daimajia.slider.library.Transformers.DefaultTransformer());
        textSlider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);

        buttonSlider.setPagerTransformer(true, new com.daimajia.slider.library.Transformers.DefaultTransformer());
        buttonSlider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
    }

    /**
     * Chooses the starting page from saved progress: 0 to 4 map to the five pages in order, so
     * completedStep 2 opens follow_leaders_onboard, the third step. Any other value, such as the 5
     * stored after completion, leaves onboardStep as read from the intent, which is null if no
     * key_follow_onboard extra was found.
     */
    private void syncOnboardStep() {
        switch (completedStep) {
            case 0:
                onboardStep = "follow_interest_onboard";
                break;
            case 1:
                onboardStep = "follow_principles_onboard";
                break;
            case 2:
                onboardStep = "follow_leaders_onboard";
                break;
            case 3:
                onboardStep = "follow_organisations_onboard";
                break;
            case 4:
                onboardStep = "follow_complete_onboard";
                break;
        }
    }

    /**
     * Hardware back moves one page backwards everywhere except the first page. Like the switches,
     * this needs onboardStep to be non-null.
     */
    @Override
    public void onBackPressed() {
        if (onboardStep.equals("follow_interest_onboard")) {
            // On the first step a second back press within four seconds leaves the screen
            if (lastBackPressMillis < java.lang.System.currentTimeMillis() - 4000) {
                ToastUtils.show(activity, "Press back again to close this app", Toast.LENGTH_SHORT);
                lastBackPressMillis = java.lang.System.currentTimeMillis();
            } else {
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        } else {
            // On later pages, including the completion page, back goes to the previous page
            // instead of leaving.
            goToPreviousStep();
        }
    }

    /**
     * Both request callbacks do nothing, so any response or error is ignored.
     */
    @Override
    public void onSuccess(String response, int requestToken) {

    }

    @Override
    public void onError(VolleyError error, int requestToken) {

    }

    /**
     * Order matters here. Views must be bound before setupSliders fills them, and
     * checkForceUpdateOnResume must read progress before syncOnboardStep uses it. The first render
     * is not animated.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_onboard);
        activity = this;
        new ApiManager(activity, this);
        bindViews();
        setupSliders();
        checkForceUpdateOnResume();
        syncOnboardStep();
        updateStepIndicators(false);
        setClickListeners();
    }

    /**
     * When a new intent reaches this running instance, the step key comes straight from the extra
     * without syncOnboardStep, and the current page is kept when the key is absent. Progress is
     * re-read from shared settings so the arrows and circles reflect any change since onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle data = intent.getExtras();
        if (data != null) {
            onboardStep = data.getString("key_follow_onboard", onboardStep);
        }
        completedStep = CeekrGlobals.getInstance().getSharedSettings().getInt("key_onboard_step_completed", 0);
        updateStepIndicators(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Dispatches the three buttons registered in setClickListeners by view id; other ids are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.bt_proceed:
                proceedOnboard();
                break;

            case R.id.iv_onboard_right:
                goToNextStep();
                break;
            case R.id.iv_onboard_back:
                goToPreviousStep();
                break;
        }
    }
}
