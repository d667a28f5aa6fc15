/*
 * Checks the Mine tab's version entry against the backend's version check. An app at the backend's
 * version gets no offer, while an older one gets the dialog, a DownloadManager download and an
 * install intent.
 */
package com.pelrolio.smart_bed.ui.ota;

import static com.pelrolio.smart_bed.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.ui.mine.LoggedIn;
import com.pelrolio.smart_bed.ui.mine.MinePage;
import com.pelrolio.smart_bed.view.ComplexItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    @Test
    public void anUpToDateAppSaysSoAndOffersNothing() throws Exception {
        LoggedIn.start("13900000107");
        MinePage mine = LoggedIn.showTab(MinePage.class);
        ComplexItemView version = mine.findViewById(R.id.civ_mine_version);
        // The installed version name is expected to be 1.0.0, shown followed by the last_version
        // text.
        assertEquals("1.0.0 " + mine.getLayoutView().getContext().getString(R.string.last_version),
                version.statusView.getText().toString());
        version.performClick();
        // The backend's answer names no upgrade for 1.0.0: no dialog, and no error toast.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertFalse(UpgradeDialog.getInstance().isShow());
        // Null means that no toast was shown at all during the test.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOlderAppIsOfferedTheUpgradeDownloadsAndInstallsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Changed before start so the app reports 0.9.0. The backend offers app_ota whenever the
        // version sent differs from its own.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9.0";
        LoggedIn.start("13900000108");
        MinePage mine = LoggedIn.showTab(MinePage.class);
        mine.findViewById(R.id.civ_mine_version).performClick();
        waitFor(() -> UpgradeDialog.getInstance().isShow());
        View decor = PageRender.getInstance().activity.getWindow().getDecorView();
        assertEquals("First release", ((TextView) decor.findViewById(R.id.tv_dialog_content)).getText().toString());

        decor.findViewById(R.id.tv_dialog_confirm).performClick();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        long id;
        // Reads the id of the download queued by the confirm tap, taken as the first row of an
        // unfiltered query.
        try (Cursor cursor = downloads.query(new DownloadManager.Query())) {
            cursor.moveToFirst();
            id = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
        }
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        assertEquals("https://admin.vendor.example/apk/smartbed-1.0.0.apk", shadowOf(request).getUri().toString());

        // The download finishes: DownloadManager tells the app, whose receiver starts the install.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Addressed to the app's own package and carrying the id of that download, as
        // DownloadManager sends it.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .setPackage(app.getPackageName()).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Runs the receiver before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
