/*
 * Draws a count badge: a red disc inside a slightly larger ring near the top-right of its bounds,
 * with the count centred in white. setBadgeText stores the text, hides the badge when the text is
 * "0" and asks for a redraw. draw then picks the disc size from the text length and shows "999+"
 * for text longer than three characters.
 */
package com.lorvatec.ceekr.presentation.view.activities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.lorvatec.ceekr.R;

class BadgeDrawable extends Drawable {

    /**
     * Starts false, so nothing is drawn until setBadgeText is called with text other than "0".
     */
    private boolean visible;

    private Paint circlePaint;
    private Paint ringPaint;
    private Paint textPaint;

    private Rect textBounds = new Rect();
    private String badgeText = "";

    public BadgeDrawable(Context context) {
        float textSize = context.getResources().getDimension(R.dimen.badge_text_size);

        circlePaint = new Paint();
        circlePaint.setColor(Color.RED);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);

        ringPaint = new Paint();
        ringPaint.setColor(ContextCompat.getColor(context.getApplicationContext(), R.color.white));
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.FILL);


        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setBadgeText(String text) {
        this.badgeText = text;
        // Only "0" hides the badge; any other text, including an empty string, shows it. A null
        // argument throws NullPointerException at this call.
        this.visible = !text.equalsIgnoreCase("0");
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!visible) return;

        Rect bounds = getBounds();
        float width = bounds.right - bounds.left;
        float height = bounds.bottom - bounds.top;

        // Position the badge in the top-right quadrant of the icon.
        float radius = Math.max(width, height) / 2 / 2;
        // The radius is a quarter of the larger side. For 48x48 bounds: radius 12, circleY 12-5 =
        // 7, circleX 48-12-1+5 = 40.
        float circleY = radius - 5;
        float circleX = (width - radius - 1) + 5;

        // The ring is drawn first and is 1 px wider than the fill, so the fill leaves a white
        // outline. With radius 12 the int casts give ring/fill sizes of 23/22 for three or more
        // characters, 20/19 for two, and 19/18 otherwise.
        if (badgeText.length() >= 3) {
            // Draw badge ring.
            canvas.drawCircle(circleX, circleY, (int) (radius + 11.5), ringPaint);
            // Draw badge circle.
            canvas.drawCircle(circleX, circleY, (int) (radius + 10.5), circlePaint);
        } else if (badgeText.length() == 2) {
            // Draw badge ring.
            canvas.drawCircle(circleX, circleY, (int) (radius + 8.5), ringPaint);
            // Draw badge circle.
            canvas.drawCircle(circleX, circleY, (int) (radius + 7.5), circlePaint);
        } else {
            //draw ring
            canvas.drawCircle(circleX, circleY, (int) (radius + 7.5), ringPaint);
            //draw circle
            canvas.drawCircle(circleX, circleY, (int) (radius + 6.5), circlePaint);
        }


        // Draw badge count text inside the circle.
        textPaint.getTextBounds(badgeText, 0, badgeText.length(), textBounds);
        // textBounds is measured for the current text, so the baseline sits half the glyph height
        // below the disc centre, which centres the text vertically.
        float textHeight = textBounds.bottom - textBounds.top;
        float textY = circleY + (textHeight / 2f);

        // Exactly three characters are drawn as given; four or more are replaced by "999+".
        if (badgeText.length() > 3) {
            canvas.drawText("999+", circleX, textY, textPaint);
        } else {
            canvas.drawText(badgeText, circleX, textY, textPaint);
        }

    }

    /**
     * Alpha and colour filters are ignored; the paints keep the colours set in the constructor.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
