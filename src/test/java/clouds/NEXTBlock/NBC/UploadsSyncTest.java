/*
 * Drives the upload pipeline under Robolectric: files written to device storage are queued on the
 * shared upload manager, and its loop copies each into the local cloud folder or marks it failed.
 * The tests read the outcome back through queue states, cloud file contents, UploadsActivity's
 * list, menus and pause control, and AutoSyncManager scans. Scans are stepped by advancing the
 * main looper clock, with Wi-Fi and mobile networks set through the connectivity shadow. The queue
 * is one static list, so the indices returned by queue stay valid for the later reads in the same
 * test.
 */
package clouds.NEXTBlock.NBC;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import clouds.NEXTBlock.NBC.Activities.AutoSyncSettings;
import clouds.NEXTBlock.NBC.Activities.UploadsActivity;
import clouds.NEXTBlock.NBC.Cell.LocalFile;
import clouds.NEXTBlock.NBC.Cell.LocalFolder;
import clouds.NEXTBlock.NBC.Cell.UploadsList;
import clouds.NEXTBlock.NBC.Controllers.AutoSyncManager;
import clouds.NEXTBlock.NBC.Controllers.Folders;
import clouds.NEXTBlock.NBC.Preferences.AccountPreferences;
import clouds.NEXTBlock.NBC.Preferences.FoldersPreferences;
import clouds.NEXTBlock.NBC.Preferences.GenericPreferences;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

public class UploadsSyncTest extends AppCase {

    private static UploadsList list() {
        // The same list that AutoSyncManager's scans add to, so service-queued photos are read
        // here as well.
        return Folders.upload_manager.upload_list;
    }

    /** Queues a device file as AutoSyncManager does; returns its queue position. */
    private int queue(String name, String content, String remote) throws Exception {
        // The source file is written before queuing so its path exists when the upload loop
        // reaches it.
        File local = new File(Environment.getExternalStorageDirectory(), "src/" + name);
        FileUtils.writeStringToFile(local, content, StandardCharsets.UTF_8);
        Folders.upload_manager.addUpload(name, remote, local.getPath(), "", "false",
                main.getSystemService(NotificationManager.class), main.getBaseContext());
        // Takes the new item to be the last one, so with two items already queued this returns 2.
        return list().Count() - 1;
    }

    private static String cloudText(String path) throws Exception {
        // Joins the cloud root with the remote path exactly as it was given to queue.
        return FileUtils.readFileToString(new File(FoldersPreferences.cloudFolder + path), StandardCharsets.UTF_8);
    }

    /** Taps an UploadsActivity row and picks the action of its menu. */
    private static void rowMenu(UploadsActivity uploads, String name, int action) {
        ListView list = uploads.ListView;
        // Rows are looked up by their shown name, so names must be unique within one test.
        int position = names(list).indexOf(name);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the menu listener directly with the chosen item rather than clicking a menu view.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(action));
    }

    private static void wifi(boolean connected) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The connected flag sets both the detailed state and isConnected, so a false value
        // reports Wi-Fi as present but down.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected));
    }

    private static void nextScan() {
        // Moves the looper clock ahead by one AutoSyncDelay, running whatever falls due in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GenericPreferences.AutoSyncDelay));
    }

    /** The next scan, once the threads it starts have queued what they queue. */
    private static void nextScanSettled() throws InterruptedException {
        nextScan();
        // A scan that queues nothing gives no state to wait on, so a fixed pause lets its threads
        // post back and idle() then runs those posts.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void uploadLoopCopiesOrFailsAndUploadsScreenGroupsByState() throws Exception {
        startMain();
        UploadsActivity uploads = Robolectric.buildActivity(UploadsActivity.class).setup().get();
        // Before the fab is pressed, tv1 and backFL are both shown.
        assertEquals(View.VISIBLE, uploads.tv1.getVisibility());
        assertEquals(View.VISIBLE, uploads.backFL.getVisibility());

        // The remote e.txt already exists, so the queued e.txt must end in "error" and the cloud
        // copy must keep "old".
        cloudFile("Documents/e.txt", "old");
        int s = queue("s.txt", "new file", "Documents/s.txt");
        int e = queue("e.txt", "refused", "Documents/e.txt");
        waitFor(() -> list().Get(e).getState().equals("error"));
        // s was queued before e, so by the time e has failed s has already finished.
        assertEquals("success", list().Get(s).getState());
        assertEquals("new file", cloudText("Documents/s.txt"));
        assertEquals("old", cloudText("Documents/e.txt"));

        // States are forced by hand so that every state appears once in the list.
        int u = queue("u.txt", "u", "u.txt");
        list().Get(u).setState("uploading");
        int c = queue("c.txt", "c", "c.txt");
        list().Get(c).setState("cancelled");
        queue("w.txt", "w", "w.txt");
        uploads.findViewById(R.id.fab).performClick();
        assertEquals(View.GONE, uploads.tv1.getVisibility());
        // Rows are grouped by state (uploading, waiting, success, cancelled, error) rather than
        // listed in queue order.
        assertArrayEquals(new String[]{"u.txt", "w.txt", "s.txt", "c.txt", "e.txt"}, names(uploads.ListView).toArray());
        View error = uploads.ListView.getAdapter().getView(4, null, uploads.ListView);
        // The row's tag is its queue index as text; e was queued second, so the tag is "1".
        assertEquals("" + e, error.getTag());
    }

    @Test
    public void pauseHoldsTheQueueAndARequeuedItemIsUploaded() throws Exception {
        startMain();
        int u = queue("u.txt", "u", "u.txt");
        list().Get(u).setState("uploading");
        int c = queue("c.txt", "again", "c.txt");
        list().Get(c).setState("cancelled");
        int w = queue("w.txt", "w", "w.txt");
        UploadsActivity uploads = Robolectric.buildActivity(UploadsActivity.class).setup().get();

        // The pause button sets the shared pause flag and shows the paused label.
        uploads.pauseButton.performClick();
        assertTrue(Folders.upload_manager.pause);
        assertEquals(View.VISIBLE, uploads.pausedTextView.getVisibility());
        // Cancelling through the row menu changes the state at once, without waiting on the loop.
        rowMenu(uploads, "u.txt", R.id.uploadsmenu_cancel);
        assertEquals("cancelled", list().Get(u).getState());
        // Five seconds of looper time pass while paused, and w must still be waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("waiting", list().Get(w).getState());

        uploads.pauseButton.performClick();
        assertEquals(View.GONE, uploads.pausedTextView.getVisibility());
        // The upload action puts a cancelled item back to waiting so the resumed loop picks it up.
        rowMenu(uploads, "c.txt", R.id.uploadsmenu_upload);
        assertEquals("waiting", list().Get(c).getState());
        waitFor(() -> list().Get(c).getState().equals("success") && list().Get(w).getState().equals("success"));
        assertEquals("again", cloudText("c.txt"));
        // A cancelled item that is not requeued stays cancelled after the loop has run.
        assertEquals("cancelled", list().Get(u).getState());
    }

    @Test
    public void autoSyncQueuesNewCameraPhotosOnWifiOnce() throws Exception {
        startMain();
        // The intent that startMain sent is reused, so the service is built just as the app
        // started it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        File camera = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Camera");
        FileUtils.writeStringToFile(new File(camera, "IMG_1.jpg"), "one", StandardCharsets.UTF_8);
        FileUtils.writeStringToFile(new File(camera, "kept.jpg"), "kept", StandardCharsets.UTF_8);
        // kept.jpg already has a cloud copy with the same content, so only IMG_1.jpg may be
        // queued.
        cloudFile("DCIM/Camera/kept.jpg", "kept");
        wifi(true);

        ServiceController<AutoSyncManager> sync = Robolectric.buildService(AutoSyncManager.class, started).create().startCommand(0, 1);
        AutoSyncManager service = sync.get();
        // With camera sync on, two folders are expected, and index 0 must be the camera folder.
        waitFor(() -> AutoSyncManager.server_side_folders.size() == 2);
        nextScan();
        waitFor(() -> list().Count() == 1 && list().Get(0).getState().equals("success"));
        assertEquals("IMG_1.jpg", list().Get(0).getName());
        assertTrue(AccountPreferences.quota_used_bytes > 0);
        NotificationManager nm = main.getSystemService(NotificationManager.class);
        waitFor(() -> shadowOf(nm).getNotification(Folders.upload_manager.notifyID) != null && "Files uploaded successfully".equals(
                shadowOf(nm).getNotification(Folders.upload_manager.notifyID).extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals("one", cloudText("DCIM/Camera/IMG_1.jpg"));
        LocalFolder folder = AutoSyncManager.server_side_folders.get(0);
        assertEquals(camera.getPath(), folder.getPath());
        // The newest photo is last in the folder's file list and carries the uploaded mark.
        LocalFile photo = folder.getFiles().get(folder.getFiles().size() - 1);
        assertEquals("IMG_1.jpg", photo.getName());
        assertTrue(photo.getUploaded());

        // Mobile data with sync_mobile off: nothing is queued; with it on the new photo is.
        wifi(false);
        FileUtils.writeStringToFile(new File(camera, "IMG_2.jpg"), "two", StandardCharsets.UTF_8);
        nextScanSettled();
        assertEquals(1, list().Count());
        // commit() writes synchronously, so the next scan already reads sync_mobile as on.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("sync_mobile", true).commit();
        nextScan();
        waitFor(() -> list().Count() == 2 && list().Get(1).getState().equals("success"));
        assertEquals("IMG_2.jpg", list().Get(1).getName());

        // A scan while the photo still waits in the held queue does not queue it again.
        Folders.upload_manager.pause = true;
        FileUtils.writeStringToFile(new File(camera, "IMG_3.jpg"), "three", StandardCharsets.UTF_8);
        nextScan();
        // The paused upload loop leaves IMG_3 waiting, and the settled scan that follows must not
        // add it a second time.
        waitFor(() -> list().Count() == 3);
        nextScanSettled();
        assertEquals(3, list().Count());

        // Neither Wi-Fi nor a mobile radio: the scan finds no network.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Wi-Fi is already down, so clearing mobile leaves no network at all.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        FileUtils.writeStringToFile(new File(camera, "IMG_4.jpg"), "four", StandardCharsets.UTF_8);
        nextScanSettled();
        assertEquals(3, list().Count());

        // Removing the task asks for the service to be started again.
        service.onTaskRemoved(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AutoSyncManager.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // A destroyed service scans no more.
        sync.destroy();
        wifi(true);
        nextScanSettled();
        assertEquals(3, list().Count());
    }

    @Test
    public void cameraSyncSwitchedOffDropsTheCameraFolder() {
        // Earlier starts are cleared so that the next started service is the one caused by the
        // switch.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        AutoSyncSettings settings = Robolectric.buildActivity(AutoSyncSettings.class).setup().get();
        AutoSyncSettings.SettingsFragment fragment = (AutoSyncSettings.SettingsFragment)
                settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        SwitchPreferenceCompat camera = fragment.findPreference("sync_camera");
        assertTrue(camera.isChecked());
        camera.performClick();
        assertEquals(false, PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("sync_camera", true));

        // Turning the switch off restarts the sync service, and the new instance keeps only
        // Downloads.
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        AutoSyncManager service = Robolectric.buildService(AutoSyncManager.class, restart).create().startCommand(0, 1).get();
        assertArrayEquals(new String[]{Environment.DIRECTORY_DOWNLOADS}, service.syncFolders.toArray());
    }
}
