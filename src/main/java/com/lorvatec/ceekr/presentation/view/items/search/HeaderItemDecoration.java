/*
 * Draws section headers over a RecyclerView's rows and reserves room above the first row of each
 * section. getItemOffsets asks the SectionCallback whether an adapter position starts a section
 * and, if so, gives that row a top inset of headerOffset. onDrawOver builds one header view on its
 * first call, then walks the visible children from top to bottom, sets that child's title on the
 * shared view and draws it above the child when the title changed or a section starts. With
 * stickToTop the header's top is clamped at zero, so the topmost header stays pinned instead of
 * scrolling off.
 */
package com.lorvatec.ceekr.presentation.view.items.search;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;

public class HeaderItemDecoration extends RecyclerView.ItemDecoration {

    private final boolean stickToTop;
    private final int headerOffset;
    public final SectionCallback sectionCallback;
    /**
     * Inflated once and reused for every header drawn. Because the null check guards the whole
     * setup, it is measured only against the parent's size at the first draw, and later size
     * changes do not re-measure it.
     */
    private View headerView;
    private CustomFontTextView headerTextView;

    /**
     * @param headerOffset top offset given to the first item of each section
     * @param stickToTop   Whether the Header should be persisted at the top
     *                     while scrolling, or move along the list
     * @param callback     Section Callback
     */
    public HeaderItemDecoration(int headerOffset, boolean stickToTop, @NonNull SectionCallback callback) {
        this.stickToTop = stickToTop;
        this.headerOffset = headerOffset;
        sectionCallback = callback;
    }


    /**
     * Translates the canvas so the header's bottom edge meets the child's top. For example, a
     * child top of 200 and a header height of 60 draw the header at y=140; with stickToTop, a
     * child top of 30 gives max(0, -30) = 0, so the header stays at the top. save and restore keep
     * the translation from shifting later drawing.
     */
    private void drawHeader(Canvas c, View child, View headerView) {
        c.save();
        if (stickToTop) {
            c.translate(0, Math.max(0, child.getTop() - headerView.getHeight()));
        } else {
            c.translate(0, child.getTop() - headerView.getHeight());
        }
        headerView.draw(c);
        c.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The position goes to the callback unchanged, including RecyclerView.NO_POSITION for a
        // view that no longer maps to an adapter item.
        int pos = parent.getChildAdapterPosition(view);
        if (sectionCallback.isSectionStart(pos)) {
            outRect.top = headerOffset;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        // Built on the first draw, when the parent has already been laid out and has a real width.
        // The text view is looked up once here and rebound for each child below.
        if (headerView == null) {
            headerView = createHeaderView(parent);
            headerTextView = (CustomFontTextView) headerView.findViewById(R.id.tv_header);
            measureAndLayoutHeader(headerView, parent);
        }


        // Starts empty, so the topmost visible child gets a header whenever its title is
        // non-empty. This produces the pinned header even when that child is mid-section.
        CharSequence previousHeader = "";
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);

            CharSequence title = sectionCallback.getSectionTitle(pos);
            // A null title is mapped to empty so that equals never receives null.
            if (title == null) title = "";

            // The shared view takes the title before the check, so the text drawn always matches
            // the child being considered.
            headerTextView.setText(title);
            // Example: titles A, A, B on three visible rows, with row 2 starting a section. Row 0
            // draws A because it differs from "", row 1 is skipped, and row 2 draws B.
            if (!previousHeader.equals(title) || sectionCallback.isSectionStart(pos)) {
                drawHeader(c, child, headerView);
                previousHeader = title;
            }
        }

    }

    private View createHeaderView(RecyclerView parent) {
        return LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_search_detail_header, parent, false);
    }

    /**
     * Width is the parent's width minus its horizontal padding, resolved against the layout's own
     * width parameter. Height is unconstrained, so the header takes its natural height. It is laid
     * out at the origin because drawHeader places it by translating the canvas.
     */
    private void measureAndLayoutHeader(View layout, ViewGroup parent) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        int childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(),
                layout.getLayoutParams().width);
        int childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(),
                layout.getLayoutParams().height);

        layout.measure(childWidth, childHeight);
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
    }

    /**
     * Gives section boundaries and titles by adapter position; both methods are called for every
     * visible child on every draw.
     */
    public interface SectionCallback {
        boolean isSectionStart(int position);

        CharSequence getSectionTitle(int position);
    }
}
