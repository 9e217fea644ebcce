/*
 * Drives the portal detail header from two PortalDetail.BasicInfo objects and a PortalActivity.
 * One info object supplies the cover image, avatar, verified badge and two text lines; the other
 * supplies the follow state shown on nameText. Each setter stores its value, ORs a bit into
 * mDirtyFlags (0x1 basic, 0x2 overview, 0x10 activity), notifies and requests a rebind, while
 * invalidateAll sets 0x20 instead. executeBindings takes and clears the flags, computes values
 * only for groups whose masks (0x21, 0x22, 0x20) match, then writes them. A click on titleText
 * reaches onItemClick, which reads the activity and basic info at that moment to open a URL.
 */
package com.lorvatec.ceekr.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.model.portal.PortalDetail;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.presentation.view.SquareFrameLayout;
import com.lorvatec.ceekr.presentation.view.activities.PortalActivity;
import com.lorvatec.ceekr.presentation.viewModel.portalDetail.PortalViewModel;
import com.lorvatec.ceekr.ui.listener.PositionClickListener;

public class PortalDetailBindingImpl extends PortalBinding implements PositionClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 0–7 are not listed here; slot 0 is the root CoordinatorLayout and slot 4 the
        // verified badge, both read in the constructor.
        sViewsWithIds.put(R.id.appbar, 8);
        sViewsWithIds.put(R.id.collapsing_toolbar_layout, 9);
        sViewsWithIds.put(R.id.portal_layout, 10);
        sViewsWithIds.put(R.id.user_pic_layout, 11);
        sViewsWithIds.put(R.id.portal_pic_container, 12);
        sViewsWithIds.put(R.id.layout_connect_msg, 13);
        sViewsWithIds.put(R.id.tv_message, 14);
        sViewsWithIds.put(R.id.toolbar, 15);
        sViewsWithIds.put(R.id.tabs_portals, 16);
        sViewsWithIds.put(R.id.viewpager_portal, 17);
        sViewsWithIds.put(R.id.fab_menu, 18);
        sViewsWithIds.put(R.id.fab_add_event, 19);
        sViewsWithIds.put(R.id.fab_ask_question, 20);
        sViewsWithIds.put(R.id.fab_create_post, 21);
    }

    @NonNull
    private final CoordinatorLayout coordinatorLayout;
    private long mDirtyFlags;

    @NonNull
    private final ImageView verifiedBadge;

    @Nullable
    private final android.view.View.OnClickListener clickListener;

    public PortalDetailBindingImpl(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
        // 22 covers slots 0–21, and 21 is the highest slot used.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }

    private PortalDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts are positional against the PortalBinding constructor. Since many arguments share
        // CustomFontTextView or RelativeLayout, a reordering still compiles but puts views into
        // the wrong fields.
        super(bindingComponent, root, 0,
                (android.support.design.widget.AppBarLayout) bindings[8],
                (android.support.design.widget.CollapsingToolbarLayout) bindings[9],
                (com.github.clans.fab.FloatingActionButton) bindings[19],
                (com.github.clans.fab.FloatingActionButton) bindings[20],
                (com.github.clans.fab.FloatingActionButton) bindings[21],
                (com.github.clans.fab.FloatingActionMenu) bindings[18],
                (CustomFontTextView) bindings[7],
                (com.android.volley.toolbox.NetworkImageView) bindings[1],
                (com.lorvatec.ceekr.util.CircleShapeRectView) bindings[2],
                (android.widget.RelativeLayout) bindings[13],
                (android.widget.RelativeLayout) bindings[10],
                (SquareFrameLayout) bindings[12],
                (android.support.design.widget.TabLayout) bindings[16],
                (Toolbar) bindings[15],
                (CustomFontTextView) bindings[6],
                (CustomFontTextView) bindings[14],
                (CustomFontTextView) bindings[5],
                (CustomFontTextView) bindings[3],
                (android.widget.RelativeLayout) bindings[11],
                (android.support.v4.view.ViewPager) bindings[17]);
        // -1 marks everything pending until invalidateAll replaces it with 0x20 at the end of
        // construction.
        this.mDirtyFlags = -1;

        // Clears the tags of the views this class writes to, before setRootTag(root) records the
        // binding on the root.
        this.titleText.setTag(null);
        this.portalImage.setTag(null);
        this.avatarView.setTag(null);
        this.coordinatorLayout = (CoordinatorLayout) bindings[0];
        this.coordinatorLayout.setTag(null);
        this.verifiedBadge = (ImageView) bindings[4];
        this.verifiedBadge.setTag(null);
        this.nameText.setTag(null);
        this.locationText.setTag(null);
        this.ratingText.setTag(null);
        setRootTag(root);
        // Built with this binding as its ClickCallback and the value 1. It is attached to
        // titleText only in the 0x20 branch of executeBindings.
        this.clickListener = new PositionClickListener(this, 1);
        // Sets 0x20, so the first rebind fills every view group and attaches the click listener.
        invalidateAll();
    }

    @Override
    public void setBasicInfo(@Nullable final PortalDetail.BasicInfo basicInfo) {
        // The field is written before the flag, so the rebind that the flag triggers reads the new
        // value. The value 1 passed to notifyPropertyChanged is the id that setVariable maps to
        // this setter.
        this.basicInfo = basicInfo;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setOverviewInfo(@Nullable final PortalDetail.BasicInfo overviewInfo) {
        this.overviewInfo = overviewInfo;
        synchronized (this) {
            // Bit 0x2 selects the follow-state group (mask 0x22) in executeBindings.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    @Override
    public void setPortalActivity(@Nullable final PortalActivity portalActivity) {
        this.portalActivity = portalActivity;
        synchronized (this) {
            // No executeBindings branch matches 0x10 alone, so setting the activity changes no
            // view by itself. The activity is read only when a click reaches onItemClick.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable final PortalViewModel viewModel) {

    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // BR ids as in the BrNames table of DataBinderMapperImpl.
        boolean variableSet = true;
        if (1 == variableId) { // BasicInfo
            setBasicInfo((PortalDetail.BasicInfo) variable);
        } else if (16 == variableId) { // activity
            setPortalActivity((PortalActivity) variable);
        } else if (17 == variableId) { // isFollowed
            setOverviewInfo((PortalDetail.BasicInfo) variable);
        } else {
            // Unknown ids return false, so the caller can tell the variable was not taken.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Every mask in executeBindings includes 0x20, so this one bit refreshes the basic
            // group, the follow group and the click listener.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags in one locked step. A setter that runs while the views are
        // being written sets a fresh bit and triggers another pass rather than being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Local copies keep one pass consistent even if a setter replaces a field midway.
        final PortalDetail.BasicInfo basicInfo = this.basicInfo;
        final PortalDetail.BasicInfo overviewInfo = this.overviewInfo;

        int androidxdatabindingViewDataBindingSafeUnboxOverviewInfoIsFollowedOverviewInfoIsFollowedInt0 = 0;
        java.lang.String followMsg = null;
        java.lang.String basicInfoCategoryName = null;
        int verifiedBadgeAndroidVisibility = 0;
        android.graphics.drawable.Drawable nameTextAndroidBackgroundNameTextAndroidBackgroundFollowedDrawableRoundedCornersLightSelectorDrawableRoundedCornersDarkSelector = null;
        java.lang.String basicInfoPortalname = null;
        int nameTextAndroidTextColorNameTextAndroidTextColorFollowedColorPurpleColorWhite = 0;
        java.lang.String basicInfoImage = null;
        java.lang.Boolean basicInfoIsVerifiedAsJavaLangObject = null;
        java.lang.String basicInfoCoverImage = null;
        boolean followed = false;

        // Example: after only setBasicInfo, dirtyFlags is 0x1, so 0x21 matches while 0x22 and 0x20
        // do not. The follow button and the click listener are then left as they were.
        if ((dirtyFlags & 0x21L) != 0) {
            // With a null basicInfo every value stays null, so both images are loaded with null,
            // both texts are cleared and the badge hides.
            if (basicInfo != null) {
                basicInfoImage = basicInfo.getImage();
                basicInfoIsVerifiedAsJavaLangObject = basicInfo.getIsVerified();
                basicInfoCoverImage = basicInfo.getCoverImage();
                basicInfoPortalname = basicInfo.getPortalname();
                basicInfoCategoryName = basicInfo.getCategoryName();
            }

            if ((dirtyFlags & 0x21L) != 0) {
                if (ViewDataBinding.safeUnbox(basicInfoIsVerifiedAsJavaLangObject)) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
            }
            // safeUnbox turns a null Boolean into false, so the badge is VISIBLE only when
            // getIsVerified returns true and GONE otherwise.
            verifiedBadgeAndroidVisibility = ViewDataBinding.safeUnbox(basicInfoIsVerifiedAsJavaLangObject) ? android.view.View.VISIBLE : android.view.View.GONE;
        }

        if ((dirtyFlags & 0x22L) != 0) {
            if (overviewInfo != null) {
                // A null overviewInfo leaves followed false, which gives the not-followed look.
                followed = overviewInfo.getIsFollowed();
            }
            if ((dirtyFlags & 0x22L) != 0) {
                if (followed) {
                    dirtyFlags |= 0x80L;
                    dirtyFlags |= 0x800L;
                } else {
                    dirtyFlags |= 0x40L;
                    dirtyFlags |= 0x400L;
                }
            }

            // Example: followed true gives 1 here, the R.string.following text, the light selector
            // background, purple text and a TRUE tag. Followed false gives 0, R.string.follow, the
            // dark selector and white text.
            androidxdatabindingViewDataBindingSafeUnboxOverviewInfoIsFollowedOverviewInfoIsFollowedInt0 = followed ? 1 :
                    0;
            followMsg = this.nameText.getResources().getString(
                    followed ? R.string.following :
                            R.string.follow
            );
            nameTextAndroidBackgroundNameTextAndroidBackgroundFollowedDrawableRoundedCornersLightSelectorDrawableRoundedCornersDarkSelector =
                    ViewDataBinding.getDrawableFromResource(this.nameText
                    , followed
                            ? R.drawable.rounded_corners_light_selector : R.drawable.rounded_corners_dark_selector);

            if ((dirtyFlags & 0x22L) != 0) {
                if (followed) {
                    dirtyFlags |= 0x2000L;
                } else {
                    dirtyFlags |= 0x1000L;
                }
            }

            nameTextAndroidTextColorNameTextAndroidTextColorFollowedColorPurpleColorWhite = followed ? ViewDataBinding.getColorFromResource(
                    this.nameText, R.color.purple) :
                    ViewDataBinding.getColorFromResource(this.nameText, R.color.white);
        }

        // Only a full invalidate carries 0x20, so the listener is attached on the first pass and
        // again after each later invalidateAll.
        if ((dirtyFlags & 0x20L) != 0) {
            this.titleText.setOnClickListener(this.clickListener);
        }
        if ((dirtyFlags & 0x21L) != 0) {
            // The cover image goes to portalImage and the image to avatarView, both through
            // PortalActivity.loadImage.
            PortalActivity.loadImage(this.portalImage, basicInfoCoverImage);

            PortalActivity.loadImage(this.avatarView, basicInfoImage);

            this.verifiedBadge.setVisibility(verifiedBadgeAndroidVisibility);
            // locationText shows the category name and ratingText shows the portal name.
            TextViewBindingAdapter.setText(this.locationText, basicInfoCategoryName);
            TextViewBindingAdapter.setText(this.ratingText, basicInfoPortalname);
        }

        if ((dirtyFlags & 0x22L) != 0) {
            ViewBindingAdapter.setBackground(this.nameText, nameTextAndroidBackgroundNameTextAndroidBackgroundFollowedDrawableRoundedCornersLightSelectorDrawableRoundedCornersDarkSelector);
            TextViewBindingAdapter.setText(this.nameText, followMsg);
            this.nameText.setTextColor(nameTextAndroidTextColorNameTextAndroidTextColorFollowedColorPurpleColorWhite);
            // Stores the follow state on nameText as a Boolean tag; nothing in this class reads it
            // back.
            this.nameText.setTag(Boolean.valueOf(androidxdatabindingViewDataBindingSafeUnboxOverviewInfoIsFollowedOverviewInfoIsFollowedInt0 != 0));
        }
    }

    /**
     * Position and view are ignored. The URL comes from basicInfo at click time, and when either
     * the activity or basicInfo is null the click does nothing.
     */
    @Override
    public final void onItemClick(final int position, final android.view.View view) {
        final PortalDetail.BasicInfo basicInfo = this.basicInfo;
        final PortalActivity portalActivity = this.portalActivity;

        final boolean portalActivityNull = portalActivity != null;
        final boolean basicInfoNull = basicInfo != null;

        if (portalActivityNull && basicInfoNull) {
            portalActivity.openUrl(basicInfo.getUrl());
        }
    }

}
