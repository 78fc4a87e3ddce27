package com.renrofen.plugin.usercenter;

import com.renrofen.libs.XBaseActivity;

/**
 * Base screen of the user centre's pages; all shared behaviour (landscape, activity stack,
 * key interruption, error dialog, onCreateComplete) comes from XBaseActivity.
 */
public class BaseActivity extends XBaseActivity {
}
