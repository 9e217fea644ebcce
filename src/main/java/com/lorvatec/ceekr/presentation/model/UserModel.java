package com.lorvatec.ceekr.presentation.model;

import com.lorvatec.ceekr.CeekrApplication;

/**
 * The signed-in user's model, on the application instance.
 */
public class UserModel extends AppModel {

    public UserModel(CeekrApplication app) {
        super(app);
    }
}
