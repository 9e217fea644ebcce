/*
 * Base type that keeps the application instance passed in for subclasses.
 */
package com.lorvatec.ceekr.presentation.model;

import com.lorvatec.ceekr.CeekrApplication;

public class AppModel {

    protected CeekrApplication app;

    public AppModel(CeekrApplication app) {
        this.app = app;
    }
}
