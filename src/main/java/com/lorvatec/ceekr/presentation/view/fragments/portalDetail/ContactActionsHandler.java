package com.lorvatec.ceekr.presentation.view.fragments.portalDetail;

/**
 * Receives the clicks on the contact overview's phone, email and web rows.
 */
public interface ContactActionsHandler {

    void onEmailClick(String email);

    void onPhoneClick(String phone);

    void onWebClick(String web);
}
