/*
 * Base module whose constructor accepts the application but keeps nothing.
 */
package com.lorvatec.ceekr.di.app;

import com.lorvatec.ceekr.CeekrApplication;

public class BaseAppModule {
    public BaseAppModule(CeekrApplication application) {
    }
}
