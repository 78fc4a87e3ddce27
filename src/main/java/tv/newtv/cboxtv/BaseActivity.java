package tv.newtv.cboxtv;

import android.view.KeyEvent;

import com.renrofen.libs.XBaseActivity;

/**
 * Base screen of the main page; all shared behaviour (landscape, activity stack, outer-launch
 * flag, error dialog) comes from XBaseActivity.
 */
public class BaseActivity extends XBaseActivity {

    /**
     * The main page rules BACK itself, for an outer launch too (its flavour rules, then the default
     * tab, then ExitActivity), so only full screen interrupts its keys.
     */
    @Override
    protected boolean interruptKeyEvent(KeyEvent event) {
        return isFullScreen();
    }
}
