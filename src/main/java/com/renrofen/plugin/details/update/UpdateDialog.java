/*
 * Builds and shows the update prompt on the activity at the top of ActivityStacks, wiring its two
 * buttons to the caller's listener and to an Updater. Only one dialog is kept: show first closes
 * the previous one and releases its Updater, and closeDialog does the same from outside.
 */
package com.renrofen.plugin.details.update;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renrofen.cms.bean.UpVersion;
import com.renrofen.host.libary.ActivityStacks;

import tv.newtv.plugin.mainpage.R;

/**
 * The new-version prompt, shown over the current activity. "Upgrade" starts the download
 * (Updater); "later" closes it. A forced update can't be cancelled: the dialog stays and shows
 * the download progress.
 */
public class UpdateDialog {
    private static final String TAG = "UpdateDialog";

    public interface UpdateListener {
        void onClick(boolean isUpgrade);
    }

    private Dialog mDialog;
    private Updater mUpdater;

    public void show(UpVersion version, boolean force, final UpdateListener listener) {
        Activity activity = ActivityStacks.get().getCurrentActivity();
        // Nothing is shown without a version or a live activity, and the listener is then never
        // called.
        if (version == null || activity == null || activity.isFinishing()) {
            Log.e(TAG, "no version or no activity to show on");
            return;
        }
        closeDialog();
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.details_update_dialog);
        // A forced update can't be dismissed with back, and the later button is hidden too, so
        // upgrade is the only way out.
        dialog.setCancelable(!force);
        ((TextView) dialog.findViewById(R.id.update_title)).setText(
                activity.getString(R.string.details_update_title,
                        TextUtils.isEmpty(version.getVersionName()) ? "" : version.getVersionName()));
        ((TextView) dialog.findViewById(R.id.update_description)).setText(version.getDescription());
        final Button upgrade = dialog.findViewById(R.id.update_now);
        Button later = dialog.findViewById(R.id.update_later);
        later.setVisibility(force ? View.GONE : View.VISIBLE);

        upgrade.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(true);
            }
            Updater.showToast(activity, activity.getString(R.string.details_update_download_start));
            mUpdater = new Updater(activity);
            // Forced: the dialog stays, upgrade is disabled so the download isn't enqueued twice,
            // and its label shows the percent, e.g. 37.8 becomes 37.
            if (force) {
                upgrade.setEnabled(false);
                mUpdater.download(version, (done, size, progress) -> upgrade.setText(
                        activity.getString(R.string.details_update_downloading, (int) progress)));
            } else {
                // Not forced: no progress listener, and the dialog closes at once while the
                // download goes on.
                mUpdater.download(version, null);
                dialog.dismiss();
            }
        });
        later.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(false);
            }
            dialog.dismiss();
        });
        mDialog = dialog;
        dialog.show();
        // Focus goes to upgrade so the remote's OK key acts on it.
        upgrade.requestFocus();
    }

    public void closeDialog() {
        if (mUpdater != null) {
            mUpdater.release();
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
