/*
 * Endpoint set built through the application-taking constructor, which assigns no URL field.
 */
package com.lorvatec.ceekr.data.net;

import com.lorvatec.ceekr.CeekrApplication;

public class DefaultApiEndpoints extends ApiEndpoints {
    public DefaultApiEndpoints(CeekrApplication ceekrApplication) {
        super(ceekrApplication);
    }
}
