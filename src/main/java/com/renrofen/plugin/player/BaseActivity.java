package com.renrofen.plugin.player;

import com.renrofen.plugin.XBaseActivity;

/**
 * Base of the player's activities (full-window play, video ad, AI-TV): the plug-in base activity.
 */
public class BaseActivity extends XBaseActivity {
}
