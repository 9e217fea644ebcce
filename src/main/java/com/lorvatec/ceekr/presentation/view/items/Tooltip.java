/*
 * Shows a coloured bubble inside a full-size overlay added to a container. build() creates the
 * Tooltip, and its constructor moves the content view out of any old parent, gives it a rounded
 * background and adds the overlay. Once the anchor is laid out, it places the bubble. Placement
 * turns the window positions of the anchor and the container into margins inside the overlay.
 * dismiss removes the overlay, optionally after a fade; isAttached stops a late layout from
 * placing the bubble and stops a second removal.
 */
package com.lorvatec.ceekr.presentation.view.items;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.lorvatec.ceekr.util.TooltipAnimation;

/**
 * A bubble shown over a container next to an anchor view: below it (gravity 3) or above it
 * (gravity 1). Touches outside the bubble reach the screen below it.
 */
public class Tooltip {
    public static final int GRAVITY_TOP = 1;
    /**
     * Any gravity other than GRAVITY_TOP places the bubble below the anchor.
     */
    public static final int GRAVITY_BOTTOM = 3;

    /**
     * True from construction until the first dismiss call.
     */
    public boolean isAttached;
    private final FrameLayout overlay;
    private final ViewGroup container;
    private final TooltipAnimation animation;

    private Tooltip(TooltipBuilder builder) {
        container = builder.container;
        animation = builder.animation;
        overlay = new FrameLayout(builder.activity);
        // A view can have only one parent, and adding one that already has a parent throws, so the
        // same content view can be shown again only after this removal.
        ViewGroup oldParent = (ViewGroup) builder.contentView.getParent();
        if (oldParent != null) {
            oldParent.removeView(builder.contentView);
        }
        GradientDrawable background = new GradientDrawable();
        background.setColor(builder.style.color);
        background.setCornerRadius(builder.style.radius);
        builder.contentView.setBackground(background);
        // The overlay covers the whole container; the bubble is positioned inside it by margins.
        container.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (animation != null) {
            // The fade starts from fully transparent; the animator starts on its own.
            overlay.setAlpha(0f);
            overlay.animate().alpha(1f).setDuration(animation.duration);
        }
        isAttached = true;
        // anchor, contentView, style and container must all be set on the builder, or construction
        // throws a NullPointerException.
        placeOnceLaidOut(builder.anchor, builder.gravity, builder.contentView, builder.style.width);
    }

    /**
     * An anchor that is not laid out yet has no place on screen, so the bubble waits for its
     * layout. The builder may be given the next step's anchor meanwhile, so its values are kept.
     */
    private void placeOnceLaidOut(final View anchor, final int gravity, final View contentView, final int width) {
        if (ViewCompat.isLaidOut(anchor)) {
            place(anchor, gravity, contentView, width);
            return;
        }
        anchor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Global layout can fire before the anchor is laid out; the listener stays
                // registered until it is.
                if (ViewCompat.isLaidOut(anchor)) {
                    anchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // A tooltip dismissed while waiting is never placed.
                    if (isAttached) {
                        place(anchor, gravity, contentView, width);
                    }
                }
            }
        });
    }

    private void place(View anchor, int gravity, View contentView, int width) {
        int[] anchorAt = new int[2];
        int[] containerAt = new int[2];
        anchor.getLocationInWindow(anchorAt);
        container.getLocationInWindow(containerAt);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Keeps the bubble inside the container. For example, with the anchor at x 500, the
        // container at x 0 and 720 wide and the bubble 300 wide, min(500, 420) gives 420; a bubble
        // wider than the container gets 0.
        params.leftMargin = Math.max(0, Math.min(anchorAt[0] - containerAt[0], container.getWidth() - width));
        if (gravity == GRAVITY_TOP) {
            params.gravity = android.view.Gravity.BOTTOM;
            // The bubble's bottom lines up with the anchor's top. For example, an anchor at y 400
            // in a container 1200 high gives a bottomMargin of 800.
            params.bottomMargin = container.getHeight() - (anchorAt[1] - containerAt[1]);
        } else {
            // For example, an anchor at y 400 that is 50 high puts the bubble's top at 450.
            params.topMargin = anchorAt[1] - containerAt[1] + anchor.getHeight();
        }
        overlay.addView(contentView, params);
    }

    public void dismiss() {
        dismiss(false);
    }

    /** Removes the bubble; animated fades it out first. */
    public void dismiss(boolean animated) {
        // A second call does nothing.
        if (!isAttached) {
            return;
        }
        // Cleared before the fade, so a pending layout listener or another dismiss sees the bubble
        // as gone at once.
        isAttached = false;
        if (animated && animation != null) {
            overlay.animate().alpha(0f).setDuration(animation.duration).withEndAction(new Runnable() {
                @Override
                public void run() {
                    // The overlay leaves the container only when the fade ends.
                    container.removeView(overlay);
                }
            });
        } else {
            container.removeView(overlay);
        }
    }

    public static class TooltipBuilder {
        private final Activity activity;
        private View anchor;
        private int gravity;
        private TooltipAnimation animation;
        private View contentView;
        private TooltipStyle style;
        private ViewGroup container;

        public TooltipBuilder(Activity activity) {
            this.activity = activity;
        }

        public TooltipBuilder setAnchor(View anchor, int gravity) {
            this.anchor = anchor;
            this.gravity = gravity;
            return this;
        }

        public TooltipBuilder setAnimation(TooltipAnimation animation) {
            this.animation = animation;
            return this;
        }

        /** Touches outside the bubble always reach the screen below, which handles them. */
        public TooltipBuilder setOutsideTouchable(boolean outsideTouchable) {
            return this;
        }

        public TooltipBuilder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        /** The bubble is drawn without an arrow. */
        public TooltipBuilder setArrowVisible(boolean arrowVisible) {
            return this;
        }

        public TooltipBuilder setStyle(TooltipStyle style) {
            this.style = style;
            return this;
        }

        public TooltipBuilder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        /** Touches outside the bubble are left to the screen below, which handles them. */
        public TooltipBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            return this;
        }

        /** Shows the bubble and returns it. */
        public Tooltip build() {
            return new Tooltip(this);
        }
    }

    /**
     * width is in pixels and sets both the bubble width and the right-edge limit in place; color
     * and radius style its background.
     */
    public static class TooltipStyle {
        private final int width;
        private final int textSize;
        private final int color;
        private final int radius;

        public TooltipStyle(int width, int textSize, int color, int radius) {
            this.width = width;
            this.textSize = textSize;
            this.color = color;
            this.radius = radius;
        }
    }
}
