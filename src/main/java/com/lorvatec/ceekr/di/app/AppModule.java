/*
 * Application-level module that passes the application straight to BaseAppModule.
 */
package com.lorvatec.ceekr.di.app;

import com.lorvatec.ceekr.CeekrApplication;

public class AppModule extends BaseAppModule {
    public AppModule(CeekrApplication application) {
        super(application);
    }
}
