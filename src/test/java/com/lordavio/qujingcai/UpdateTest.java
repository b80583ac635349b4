/*
 * Robolectric tests for the update dialog. UpdateDialog is built from the UpdateInfo that the test
 * server returns for checkVersionUpdate and is shown over a bare Activity. A forced update hands
 * the download URL to a browser chooser and keeps the dialog on screen, and an empty URL is
 * refused with a toast. A normal update binds DownloadService, shows its progress, and installs
 * the APK from the dialog or from the notification. Tests change server.store.settings before
 * calling latest(), so each dialog reflects the settings in force at that moment.
 */
package com.lordavio.qujingcai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lordavio.qujingcai.bean.UpdateInfo;
import com.lordavio.qujingcai.dialog.UpdateDialog;
import com.lordavio.qujingcai.net.JDDApiService;
import com.lordavio.qujingcai.net.retrofit.factory.ServiceFactory;
import com.lordavio.qujingcai.service.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class UpdateTest extends AppTestBase {
    private static final String APK = "application/vnd.android.package-archive";
    /**
     * A plain Activity is enough to host the dialog and to record the activities it starts.
     */
    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();

    /** The server's current update, shown in an UpdateDialog. */
    private UpdateDialog show(UpdateInfo info) {
        UpdateDialog d = new UpdateDialog(act, info);
        d.showDialog();
        return d;
    }

    private static UpdateInfo latest() {
        // The call blocks until the first emission of the Rx version check and keeps only its
        // data.
        return ServiceFactory.getInstance().createService(JDDApiService.class).checkVersionUpdate().toBlocking().first().getData();
    }

    @Test
    public void forcedUpdateOpensABrowserChooserAndBadUrlIsRefused() {
        // The server store is shared with other tests, so the URL is saved here and restored in
        // finally.
        String seedUrl = server.store.settings.downloadUrl;
        server.store.settings.force = 1;
        try {
            UpdateInfo info = latest();
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new ActivityInfo();
            browser.activityInfo.packageName = "org.example.browser";
            browser.activityInfo.name = "org.example.browser.Browser";
            // A fake browser is registered for the VIEW intent of the update URL, so that intent
            // resolves to an app.
            shadowOf(act.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl())), browser);
            UpdateDialog d = show(info);
            // A forced update hides the close button and makes the dialog impossible to cancel.
            assertEquals(View.GONE, d.dialog.findViewById(R.id.close).getVisibility());
            assertFalse(shadowOf(d.dialog).isCancelable());
            d.dialog.findViewById(R.id.btn_download).performClick();
            Intent chooser = shadowOf(act).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser carries the VIEW intent for the download URL in EXTRA_INTENT.
            Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(info.getUrl(), view.getDataString());
            // In the forced case, the dialog stays shown after the download tap.
            assertTrue(d.dialogIsShow());

            // The next dialog gets an empty URL and is not forced.
            server.store.settings.downloadUrl = "";
            server.store.settings.force = 0;
            show(latest()).dialog.findViewById(R.id.btn_download).performClick();
            assertEquals("下载地址不正确", ShadowToast.getTextOfLatestToast());
            // With the refused URL, no browser is opened and no download service is started.
            assertNull(shadowOf(act).getNextStartedActivity());
            assertNull(shadowOf(JDDApplication.mApp).getNextStartedService());
        } finally {
            server.store.settings.downloadUrl = seedUrl;
        }
    }

    @Test
    public void backgroundDownloadShowsProgressThenInstallsFromDialogAndNotification() throws Exception {
        server.store.settings.force = 0;
        // With a 200 KB APK, the downloaded file checked below must be larger than 200 * 1024
        // bytes.
        server.store.settings.apkSizeKb = 200;
        System.setProperty("robolectric.bindRealServices", "true");
        UpdateInfo info = latest();
        UpdateDialog d = show(info);
        TextView button = d.dialog.findViewById(R.id.btn_download);
        TextView progress = d.dialog.findViewById(R.id.tv_progress);
        ProgressBar bar = d.dialog.findViewById(R.id.progressbar);
        View box = (View) button.getParent();
        // Heights are only meaningful after the dialog has been laid out.
        idleUntil("the dialog laid out", () -> box.getHeight() > 0);
        assertEquals(box.getHeight(), d.dialog.findViewById(R.id.prize_info_rl).getHeight()); // no space under the box
        button.performClick();
        // The download tap must start DownloadService with the update URL in the "url" extra, and
        // swap the button for the progress bar.
        Intent bound = shadowOf(JDDApplication.mApp).getNextStartedService();
        assertEquals(DownloadService.class.getName(), bound.getComponent().getClassName());
        assertEquals(info.getUrl(), bound.getStringExtra("url"));
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(View.VISIBLE, bar.getVisibility());

        // When the download completes, the button reappears with the install text.
        idleUntil("the download", () -> "安装".contentEquals(button.getText()));
        assertEquals("下载中..100/100", progress.getText().toString());
        assertEquals(100, bar.getProgress());
        button.performClick();
        Intent install = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(APK, install.getType());
        // The install intent points at the downloaded file, whose size shows that the whole APK
        // was written.
        assertTrue(new File(install.getData().getPath()).length() > 200 * 1024);

        NotificationManager nm = (NotificationManager) JDDApplication.mApp.getSystemService(NotificationManager.class);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // Firing the notification's content intent must open the same APK with the same type as
        // the dialog's install button.
        n.contentIntent.send();
        Intent fromNotice = nextStarted(act);
        assertEquals(APK, fromNotice.getType());
        assertEquals(install.getData(), fromNotice.getData());
    }
}
