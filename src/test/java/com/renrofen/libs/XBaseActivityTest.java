/*
 * Checks that XBaseActivity.showDialogTip with forced set to true shows an error dialog containing
 * the code and the device MAC, and that pressing its button both closes the dialog and finishes
 * the activity.
 */
package com.renrofen.libs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.renrofen.host.libary.ActivityStacks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Fatal/auth error dialog: code, version and MAC shown; its button closes it and, when forced, the app. */
@RunWith(RobolectricTestRunner.class)
public class XBaseActivityTest {

    @Test
    public void forcedErrorDialogExitsTheApp() {
        Libs.init(RuntimeEnvironment.getApplication(), "key", "ch", "dancer", false, "client");
        // Empties the activity stack first, so the forced exit acts only on the activity built in
        // this test.
        ActivityStacks.get().finishAllActivity();
        XBaseActivity activity = Robolectric.buildActivity(XBaseActivity.class).setup().get();

        // The true argument makes the dialog forced, which is what makes the button finish the
        // activity as well as dismiss the dialog.
        activity.showDialogTip("80024", true, tv.newtv.plugin.mainpage.R.style.hint_dialog);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView code = dialog.findViewById(tv.newtv.plugin.mainpage.R.id.id_dialog_error_code);
        assertTrue(code.getText().toString().contains("80024"));
        TextView msg = dialog.findViewById(tv.newtv.plugin.mainpage.R.id.id_dialog_msg);
        assertTrue(msg.getText().toString().contains("MAC"));

        // A single click is expected both to dismiss the dialog and to finish the activity.
        dialog.findViewById(tv.newtv.plugin.mainpage.R.id.id_dialog_btn).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }
}
