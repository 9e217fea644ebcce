/*
 * A dialog containing only one image that spins while shown, for use as a loading indicator. The
 * constructor builds a 120 by 120 pixel image inside a vertical layout, with the window centered
 * horizontally, and lets the back key close it. Each call to show starts a new endless rotation on
 * that image.
 */
package com.lorvatec.ceekr.presentation.view.items;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvatec.ceekr.R;

public class LoadingDialog extends Dialog {

    private ImageView spinner;

    public LoadingDialog(Context context, int imageResId) {
        super(context, R.style.CustomProgressDialog);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER_HORIZONTAL;

        getWindow().setAttributes(lp);
        setTitle(null);
        setCancelable(true);
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        // Sizes are in pixels; the same params are reused for the content view, so the whole
        // content is 120 by 120.
        LinearLayout.LayoutParams spinnerParams =
                new LinearLayout.LayoutParams(120, 120);

        spinner = new ImageView(context);
        spinner.setImageResource(imageResId);
        mainLayout.addView(spinner, spinnerParams);
        addContentView(mainLayout, spinnerParams);

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        // Spin the image endlessly around its centre
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        // A repeat count of -1 repeats forever, at 2200 ms per turn and constant speed; each show
        // call builds a fresh animation that replaces the previous one.
        rotate.setRepeatCount(-1);
        rotate.setDuration(2200);
        spinner.setAnimation(rotate);
        spinner.startAnimation(rotate);

    }
}
