/*
 * Checks how ExternalJumper.parse turns a launch Intent into static state, isFromOuter, isNavJump,
 * the external action and the external params, for a newtv deep link and for OPEN_APP extras under
 * the "dancer" flavour. Because the state is static, each parse replaces the previous one, and
 * tearDown clears it so that no test sees the result of another.
 */
package com.renrofen.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The external jump: a deep link or OPEN_APP extras parsed into the action and params the router
 * gets; each start is parsed afresh.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalJumperTest {

    @After
    public void tearDown() {
        // The parsed jump is static, so without clearing it a deep link from one test would still
        // read as external in the next.
        ExternalJumper.clear();
    }

    @Test
    public void deepLinkGivesActionAndParams() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("newtv://cboxtv/jump?action=OPEN_DETAILS&type=PS&id=123"));
        ExternalJumper.parse(intent, "dancer");
        assertTrue(ExternalJumper.isFromOuter());
        // The action and type query values are joined as "OPEN_DETAILS|PS", and the remaining
        // query pair id=123 becomes the params.
        assertEquals("OPEN_DETAILS|PS", ExternalJumper.getExternalAction());
        assertEquals("id=123", ExternalJumper.getExternalParams());
    }

    @Test
    public void openAppExtrasWithPanelIsANavJump() {
        Intent intent = new Intent("com.renrofen.cboxtv.dancer.action.OPEN_APP");
        // With OPEN_APP extras, the action "panel" is expected to count as a navigation jump, and
        // the params extra passes through unchanged.
        intent.putExtra("action", "panel");
        intent.putExtra("params", "nav=12");
        ExternalJumper.parse(intent, "dancer");
        assertTrue(ExternalJumper.isNavJump());
        assertEquals("nav=12", ExternalJumper.getExternalParams());
    }

    @Test
    public void otherSchemeIsNotAnExternalJump() {
        // Only the newtv scheme counts: the same path and query under http leaves the launch
        // marked as not external.
        ExternalJumper.parse(new Intent(Intent.ACTION_VIEW, Uri.parse("http://cboxtv/jump?action=x")), "dancer");
        assertFalse(ExternalJumper.isFromOuter());
    }

    @Test
    public void plainLaunchAfterDeepLinkIsNotExternal() {
        ExternalJumper.parse(new Intent(Intent.ACTION_VIEW,
                Uri.parse("newtv://cboxtv/jump?action=OPEN_DETAILS&type=PS&id=1")), "dancer");
        assertTrue(ExternalJumper.isFromOuter());
        // A plain ACTION_MAIN parse replaces the earlier deep link, so the external flag does not
        // stick from one start to the next.
        ExternalJumper.parse(new Intent(Intent.ACTION_MAIN), "dancer");
        assertFalse(ExternalJumper.isFromOuter());
    }

    @Test
    public void openNavigationExtrasKeepParams() {
        Intent intent = new Intent("com.renrofen.cboxtv.dancer.action.OPEN_APP");
        intent.putExtra("action", "OPEN_NAVIGATION");
        intent.putExtra("params", "id=nav3");
        ExternalJumper.parse(intent, "dancer");
        assertTrue(ExternalJumper.isNavJump());
        assertEquals("id=nav3", ExternalJumper.getExternalParams());
    }
}
