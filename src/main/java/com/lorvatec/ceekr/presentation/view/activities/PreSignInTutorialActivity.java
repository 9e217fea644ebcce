/*
 * Runs a four-page onboarding tutorial before sign-in using two sliders: one shows images, the
 * other shows a title and subtitle. Each button or arrow click moves both sliders to the same
 * page, so they stay in step. onCreate binds the views, fills both sliders from one shared list of
 * four models, and then attaches the click listeners. The tutorial ends by Skip, or by Next on the
 * last page. Either way, the first-launch flag in shared settings is set to false and
 * LoginActivity opens, carrying any deep-link string from the launching intent.
 */
package com.lorvatec.ceekr.presentation.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.model.OnBoardSliderModel;
import com.lorvatec.ceekr.presentation.view.CustomFontButton;
import com.lorvatec.ceekr.presentation.view.items.onboard.OnBoardImageSlider;
import com.lorvatec.ceekr.presentation.view.items.onboard.OnBoardPageTransformer;
import com.lorvatec.ceekr.presentation.view.items.slider.SliderTextView;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Transformers.DefaultTransformer;

import java.util.ArrayList;

public class PreSignInTutorialActivity extends BaseActivity implements View.OnClickListener
{
	private SliderLayout textSlider;
	private SliderLayout imageSlider;
	private CustomFontButton nextButton;
	private CustomFontButton skipButton;
	private ImageView backArrow;
	private ImageView rightArrow;
	/**
	 * Always points to this activity. It is assigned in onCreate before any click can happen and
	 * serves as the context for the login intent and string lookups.
	 */
	private PreSignInTutorialActivity tutorialActivity;

	private void bindViews()
	{
		textSlider = (SliderLayout) findViewById(R.id.slider_text);
		imageSlider = (SliderLayout) findViewById(R.id.image_slider);
		nextButton = (CustomFontButton) findViewById(R.id.bt_next_tut);
		skipButton = (CustomFontButton) findViewById(R.id.bt_skip_tut);
		rightArrow = (ImageView) findViewById(R.id.iv_onboard_right);
		backArrow = (ImageView) findViewById(R.id.iv_onboard_back);
	}

	private void completeTutorial()
	{
		// The flag is written with commit before the login screen is started.
		CeekrGlobals.getInstance().getSharedSettings().edit().putBoolean("first_launch_app", false).commit();
		Intent intent = new Intent(tutorialActivity, LoginActivity.class);
		Bundle bundle = getIntent().getExtras();
		// Extras are null when the activity is started without any, and then nothing is forwarded.
		// If extras exist but lack the key, getString yields null, which is still put on the
		// intent.
		if (bundle != null)
		{
			intent.putExtra("bundle_deep_link", bundle.getString("bundle_deep_link"));
		}
		startActivity(intent);
		tutorialActivity.finish();
	}

	private void setListeners()
	{
		nextButton.setOnClickListener(this);
		skipButton.setOnClickListener(this);
		rightArrow.setOnClickListener(this);
		backArrow.setOnClickListener(this);
	}

	private void populateSlides()
	{
		ArrayList<OnBoardSliderModel> sliderModels = new ArrayList<>();
		sliderModels.add(new OnBoardSliderModel("", R.drawable.ic_welcome_to_ceekr, getResources().getString(R.string.welcome_to_ceekr), getResources().getString(R.string.master_your_mind), null));
		sliderModels.add(new OnBoardSliderModel("", R.drawable.explore_discover, getResources().getString(R.string.take_yogimeter_test), getResources().getString(R.string.learn_where_your_choice), null));
		sliderModels.add(new OnBoardSliderModel("", R.drawable.ic_mastery, getResources().getString(R.string.discover_mind_mastery), getResources().getString(R.string.learn_from_great_leaders), null));
		sliderModels.add(new OnBoardSliderModel("", R.drawable.ic_connect_communicate, getResources().getString(R.string.engage_with_seekers), getResources().getString(R.string.connect_share_and_discuss), null));

		// Every model adds one image slide and one text slide at the same index, so position i in
		// both sliders shows the same model.
		for (int i = 0; i < sliderModels.size(); i++)
		{

			OnBoardSliderModel currentItem = sliderModels.get(i);
			OnBoardImageSlider imageItem = new OnBoardImageSlider(this);
			imageItem.image(currentItem.getImage());
			imageItem.setScaleType(BaseSliderView.ScaleType.FitCenterCrop);
			imageSlider.addSlider(imageItem);
			SliderTextView textItem = new SliderTextView(this);
			textItem.setTitle(currentItem.getTitle());
			textItem.setSubtitle(currentItem.getSubTitle());
			textSlider.addSlider(textItem);
		}

		OnBoardPageTransformer pagerTransformer = new OnBoardPageTransformer();
		imageSlider.setPagerTransformer(false, pagerTransformer);

		// Only the text slider displays a page indicator. The image slider's indicator is hidden
		// so just one set of dots appears.
		imageSlider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
		textSlider.setPagerTransformer(true, new DefaultTransformer());

		textSlider.setCustomIndicator((PagerIndicator) findViewById(R.id.custom_indicator));
		// Starts on the first page, matching the initial arrow and button state.
		textSlider.setCurrentPosition(0);
	}

	@Override
	public void onClick(View view)
	{
		int currentPosition;
		switch (view.getId())
		{
			case R.id.bt_skip_tut:
				completeTutorial();
				return;
			case R.id.bt_next_tut:
				// The bound 3 is the last index of the four slides, so it must change if the slide
				// count does. Example: from page 2, Next goes to 3, hides the right arrow and
				// Skip, and relabels Next. From page 3, Next computes 4, which fails the check and
				// completes the tutorial.
				currentPosition = textSlider.getCurrentPosition() + 1;
				if (currentPosition <= 3)
				{
					textSlider.setCurrentPosition(currentPosition);
					imageSlider.setCurrentPosition(currentPosition);
					backArrow.setVisibility(View.VISIBLE);
					if (currentPosition == 3)
					{
						rightArrow.setVisibility(View.GONE);
						nextButton.setText(tutorialActivity.getResources().getString(R.string.let_jorney_begin));
						skipButton.setVisibility(View.GONE);
					}
				}
				else
				{
					//call login.
					completeTutorial();
				}
				return;
			case R.id.iv_onboard_back:
				// Going back restores the right arrow, Skip and the Next label that the last page
				// changed. Example: from page 1 back goes to 0 and hides the back arrow. From page
				// 0 back computes -1 and nothing happens.
				currentPosition = textSlider.getCurrentPosition() - 1;
				if (currentPosition >= 0)
				{
					textSlider.setCurrentPosition(currentPosition);
					imageSlider.setCurrentPosition(currentPosition);
					rightArrow.setVisibility(View.VISIBLE);
					skipButton.setVisibility(View.VISIBLE);
					nextButton.setText(tutorialActivity.getResources().getString(R.string.next));
					if (currentPosition == 0)
					{
						backArrow.setVisibility(View.GONE);
					}
				}
				return;
			case R.id.iv_onboard_right:
				// Same paging as Next, but past the last page it does nothing instead of
				// completing.
				currentPosition = textSlider.getCurrentPosition() + 1;
				if (currentPosition <= 3)
				{
					textSlider.setCurrentPosition(currentPosition);
					imageSlider.setCurrentPosition(currentPosition);
					backArrow.setVisibility(View.VISIBLE);
					if (currentPosition == 3)
					{
						rightArrow.setVisibility(View.GONE);
						nextButton.setText(tutorialActivity.getResources().getString(R.string.let_jorney_begin));
						skipButton.setVisibility(View.GONE);
					}
				}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before any click handler, since those handlers read this field.
		tutorialActivity = this;
		setContentView(R.layout.activity_pre_sign_in_tutorial);
		// Views are bound first, because populateSlides and setListeners both use the fields set
		// here.
		bindViews();
		populateSlides();
		setListeners();
	}
}
