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

/** Rules the start chain rests on: each start is parsed afresh, and OPEN_NAVIGATION keeps its params. */
@RunWith(RobolectricTestRunner.class)
public class ExternalJumperRelaunchTest {

    @After
    public void tearDown() {
        ExternalJumper.clear();
    }

    @Test
    public void plainLaunchAfterDeepLinkIsNotExternal() {
        ExternalJumper.parse(new Intent(Intent.ACTION_VIEW,
                Uri.parse("newtv://cboxtv/jump?action=OPEN_DETAILS&type=PS&id=1")), "dancer");
        assertTrue(ExternalJumper.isFromOuter());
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
