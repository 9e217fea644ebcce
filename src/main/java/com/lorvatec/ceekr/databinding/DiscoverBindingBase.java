/*
 * Abstract base for the discover screen's binding. It exposes the app bar, collapsing toolbar,
 * explore layout, progress bar, list, search input and toolbar as public final fields, so screen
 * code can reach them without findViewById. Subclasses locate the views and pass them in once
 * through the constructor.
 */
package com.lorvatec.ceekr.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lorvatec.ceekr.presentation.view.CustomFontTextView;

public abstract class DiscoverBindingBase extends ViewDataBinding {
    @NonNull
    public final AppBarLayout appBar;
    @NonNull
    public final CollapsingToolbarLayout collapsingToolbar;
    @NonNull
    public final LinearLayout exploreLayout;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final RecyclerView discoverList;
    @NonNull
    public final CustomFontTextView searchInput;
    @NonNull
    public final Toolbar toolbar;

    /**
     * Parameter order differs from the field order above, and subclasses pass views in this exact
     * order. bindingComponent, root and localFieldCount go straight to ViewDataBinding.
     */
    protected DiscoverBindingBase(Object bindingComponent, View root, int localFieldCount, AppBarLayout appBar, CollapsingToolbarLayout collapsingToolbar, CustomFontTextView searchInput, LinearLayout exploreLayout, ProgressBar progressBar, RecyclerView discoverList, Toolbar toolbar) {
        super(bindingComponent, root, localFieldCount);
        this.appBar = appBar;
        this.collapsingToolbar = collapsingToolbar;
        this.searchInput = searchInput;
        this.exploreLayout = exploreLayout;
        this.progressBar = progressBar;
        this.discoverList = discoverList;
        this.toolbar = toolbar;
    }
}
