/*
 * Checks the upgrade prompt that an XBaseActivity subclass shows from onVerComplete, and the
 * download that its update button starts. Clicking update_now puts a DownloadManager request in
 * the queue and stores its id in SPrefUtils under "updata_key". The click also saves the version's
 * md5 and version code in their own shared preferences. A second check in the same day must not
 * show a second dialog. When the download fails, DownloadReceiver passes an intent to
 * InstallIntentService, and handling that intent must queue a new request with a new id. Each test
 * first resets Libs, SPrefUtils and the activity stack.
 */
package com.renrofen.plugin.details.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.renrofen.cms.bean.UpVersion;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.host.utils.Host;
import com.renrofen.libs.Libs;
import com.renrofen.libs.XBaseActivity;
import com.renrofen.libs.util.SPrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import tv.newtv.plugin.mainpage.R;

/** The daily upgrade prompt from the base screen's version check, and its download. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    /**
     * A minimal concrete screen whose isMainOrDetail answers true, so the tests drive
     * XBaseActivity's own onVerComplete handling directly.
     */
    public static class MainScreen extends XBaseActivity {
        @Override
        protected Boolean isMainOrDetail() {
            return true;
        }
    }

    /**
     * The tests read back three of these values: "200" is saved as newVersion, "abc123" as
     * versionmd5, and the URL becomes the download request's URI. The title shown is expected to
     * contain "2.0".
     */
    private final UpVersion version = new UpVersion("200", "2.0", "http://localhost/app.apk", "abc123", "0", "fixes");

    /**
     * Libs and SPrefUtils are set up before any activity is built. Every activity still held by
     * ActivityStacks is then finished, so screens from an earlier test cannot affect this one.
     */
    @Before
    public void setUp() {
        Libs.init(RuntimeEnvironment.getApplication(), "key", "ch", "dancer", false, "client");
        SPrefUtils.init(RuntimeEnvironment.getApplication());
        ActivityStacks.get().finishAllActivity();
    }

    @Test
    public void promptShownAtMostOnceADay() {
        // setup() runs the activity through create, start and resume before the version check is
        // delivered.
        MainScreen screen = Robolectric.buildActivity(MainScreen.class).setup().get();

        // With false the prompt is not forced; the forced case, with true, is checked in the next
        // test.
        screen.onVerComplete(version, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.update_title)).getText().toString().contains("2.0"));

        // getShownDialogs counts every dialog shown so far, so a size of 1 proves the second check
        // showed nothing new.
        screen.onVerComplete(version, false);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void upgradeEnqueuesDownloadForTheInstaller() {
        MainScreen screen = Robolectric.buildActivity(MainScreen.class).setup().get();
        screen.onVerComplete(version, true);
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.update_now).performClick();
        // Work posted by the click runs only when the main looper idles, so this must come before
        // the stores and the queue are read.
        shadowOf(Looper.getMainLooper()).idle();

        Context context = RuntimeEnvironment.getApplication();
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The default of -1 is read back only if nothing was stored; a real id lets getRequest
        // find the request that was queued.
        long id = (long) SPrefUtils.getValue("updata_key", -1L);
        assertEquals("http://localhost/app.apk", shadowOf(shadowOf(manager).getRequest(id)).getUri().toString());
        assertEquals("abc123", context.getSharedPreferences("VersionMd5", Context.MODE_PRIVATE).getString("versionmd5", null));
        assertEquals("200", context.getSharedPreferences("NewVersion", Context.MODE_PRIVATE).getString("newVersion", null));
        assertTrue("a forced update stays on screen", dialog.isShowing());
    }

    @Test
    public void failedDownloadStartsAgain() {
        // Host is initialised as HostApplication does at startup, because this test goes on to run
        // DownloadReceiver and its service.
        Host.init(RuntimeEnvironment.getApplication()); // as HostApplication does first
        MainScreen screen = Robolectric.buildActivity(MainScreen.class).setup().get();
        screen.onVerComplete(version, true);
        ShadowDialog.getLatestDialog().findViewById(R.id.update_now).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Context context = RuntimeEnvironment.getApplication();
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = (long) SPrefUtils.getValue("updata_key", -1L);
        // Marks the queued request as failed, so the completion broadcast below reports a failed
        // download.
        shadowOf(shadowOf(manager).getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
        // The completion broadcast is delivered by calling onReceive directly, carrying the id of
        // the failed request.
        new DownloadReceiver().onReceive(context, new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // The receiver's started service is only recorded, so its intent is taken here and passed
        // to onHandleIntent on a service built by hand.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(DownloadReceiver.InstallIntentService.class).create().get().onHandleIntent(install);
        shadowOf(Looper.getMainLooper()).idle();

        // A different id under "updata_key" shows that a second request was queued, not the first
        // one reused.
        long again = (long) SPrefUtils.getValue("updata_key", -1L);
        assertTrue("the download is enqueued again", again != id);
        assertEquals("http://localhost/app.apk", shadowOf(shadowOf(manager).getRequest(again)).getUri().toString());
    }
}
