/*
 * Abstract binding for the portal detail screen. It holds twenty views as public final fields plus
 * three @Bindable protected variables, overviewInfo, basicInfo and portalActivity, and declares
 * four abstract setters that subclasses implement to store values and refresh the bound views.
 * Screen code reads the views directly from the fields and supplies data through the setters.
 */
package com.lorvatec.ceekr.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.lorvatec.ceekr.presentation.model.portal.PortalDetail;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.presentation.view.SquareFrameLayout;
import com.lorvatec.ceekr.presentation.view.activities.PortalActivity;
import com.lorvatec.ceekr.presentation.viewModel.portalDetail.PortalViewModel;
import com.lorvatec.ceekr.util.CircleShapeRectView;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

public abstract class PortalBinding extends ViewDataBinding {
    @Bindable
    protected PortalDetail.BasicInfo overviewInfo;
    @Bindable
    protected PortalDetail.BasicInfo basicInfo;
    @Bindable
    protected PortalActivity portalActivity;
    @NonNull
    public final AppBarLayout appBar;
    @NonNull
    public final CollapsingToolbarLayout collapsingToolbar;
    @NonNull
    public final FloatingActionButton fabOne;
    @NonNull
    public final FloatingActionButton fabTwo;
    @NonNull
    public final FloatingActionButton fabThree;
    @NonNull
    public final FloatingActionMenu actionMenu;
    @NonNull
    public final NetworkImageView portalImage;
    @NonNull
    public final SquareFrameLayout contentFrame;
    @NonNull
    public final TabLayout tabs;
    @NonNull
    public final CustomFontTextView titleText;
    @NonNull
    public final CustomFontTextView nameText;
    @NonNull
    public final CustomFontTextView categoryText;
    @NonNull
    public final CustomFontTextView locationText;
    @NonNull
    public final CustomFontTextView ratingText;
    @NonNull
    public final RelativeLayout footerLayout;
    @NonNull
    public final RelativeLayout headerLayout;
    @NonNull
    public final RelativeLayout bodyLayout;
    @NonNull
    public final CircleShapeRectView avatarView;
    @NonNull
    public final ViewPager pager;
    @NonNull
    public final Toolbar toolbar;

    /**
     * Parameter order does not follow the field declaration order: titleText comes before
     * portalImage, and the header and body layouts sit between avatarView and contentFrame. A
     * subclass must pass views in this exact order. The first three arguments go straight to
     * ViewDataBinding.
     */
    protected PortalBinding(Object bindingComponent, View root, int localFieldCount, AppBarLayout appBar, CollapsingToolbarLayout collapsingToolbar, FloatingActionButton fabOne, FloatingActionButton fabTwo, FloatingActionButton fabThree, FloatingActionMenu actionMenu, CustomFontTextView titleText, NetworkImageView portalImage, CircleShapeRectView avatarView, RelativeLayout headerLayout, RelativeLayout bodyLayout, SquareFrameLayout contentFrame, TabLayout tabs, Toolbar toolbar, CustomFontTextView nameText, CustomFontTextView categoryText, CustomFontTextView locationText, CustomFontTextView ratingText, RelativeLayout footerLayout, ViewPager pager) {
        super(bindingComponent, root, localFieldCount);
        this.appBar = appBar;
        this.collapsingToolbar = collapsingToolbar;
        this.fabOne = fabOne;
        this.fabTwo = fabTwo;
        this.fabThree = fabThree;
        this.actionMenu = actionMenu;
        this.titleText = titleText;
        this.portalImage = portalImage;
        this.avatarView = avatarView;
        this.headerLayout = headerLayout;
        this.bodyLayout = bodyLayout;
        this.contentFrame = contentFrame;
        this.tabs = tabs;
        this.toolbar = toolbar;
        this.nameText = nameText;
        this.categoryText = categoryText;
        this.locationText = locationText;
        this.ratingText = ratingText;
        this.footerLayout = footerLayout;
        this.pager = pager;
    }

    /**
     * Its parameter is a BasicInfo, like setBasicInfo's, but it is stored separately from
     * basicInfo.
     */
    public abstract void setOverviewInfo(@Nullable PortalDetail.BasicInfo basicInfo);

    public abstract void setPortalActivity(@Nullable PortalActivity portalActivity);

    /**
     * Unlike the other three setters, no protected field in this class backs the view model.
     */
    public abstract void setViewModel(@Nullable PortalViewModel viewModel);

    public abstract void setBasicInfo(@Nullable PortalDetail.BasicInfo basicInfo);
}
