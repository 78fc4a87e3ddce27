package tv.newtv.cboxtv;

import com.renrofen.libs.XBaseActivity;

/**
 * Base screen of the main page; all shared behaviour (landscape, activity stack, outer-launch
 * flag, key interruption, error dialog) comes from XBaseActivity.
 */
public class BaseActivity extends XBaseActivity {
}
