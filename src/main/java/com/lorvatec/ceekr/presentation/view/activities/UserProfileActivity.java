package com.lorvatec.ceekr.presentation.view.activities;

/**
 * Shell: its screen comes with its own issue (see README, "Shells").
 */
public class UserProfileActivity extends SessionAwareActivity {
}
