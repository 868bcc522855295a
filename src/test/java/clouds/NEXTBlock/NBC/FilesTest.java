/*
 * Exercises the file list against real files in the cloud folder: listing, sorting, creating,
 * moving, copying, renaming, the row menu's actions, the details panel and the image and video
 * viewers. Each test writes files, starts the main screen and drives it through AppCase's helpers,
 * running the looper until the background listing finishes before it reads rows. listed, open and
 * answerDialog wrap the steps most tests repeat: reading row names, opening a folder and
 * confirming the latest dialog.
 */
package clouds.NEXTBlock.NBC;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import clouds.NEXTBlock.NBC.Activities.ImageViewer;
import clouds.NEXTBlock.NBC.Activities.VideoViewer;
import clouds.NEXTBlock.NBC.Fragment.HomeFragment;
import clouds.NEXTBlock.NBC.Preferences.AccountPreferences;
import clouds.NEXTBlock.NBC.Preferences.FoldersPreferences;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class FilesTest extends AppCase {

    /**
     * Row names of the current list, in order, as an array for assertArrayEquals.
     */
    private static String[] listed() {
        return names(HomeFragment.instance.ListView).toArray(new String[0]);
    }

    private static void open(String folder) {
        tap(folder);
        // Tapping a folder starts a new listing; rows are read only after it finishes.
        waitFor(() -> !HomeFragment.instance.isLoading);
    }

    private static void answerDialog(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null leaves the dialog as it is, for dialogs without a text field such as the sort
        // dialog.
        if (text != null) {
            ((EditText) shadowOf(dialog).getView()).setText(text);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void rootGetsDefaultFoldersUnderHomeTitleAndRefreshes() throws Exception {
        startMain();
        // An empty cloud folder gets three default folders, created on disk as well as listed.
        assertArrayEquals(new String[]{"Documents", "Images", "Videos"}, listed());
        assertEquals("My Cloud", main.getSupportActionBar().getTitle());
        assertTrue(new File(FoldersPreferences.cloudFolder + "Images").isDirectory());

        cloudFile("new.txt", "n");
        // The refresh relists the folder: four rows, with the new file after the folders.
        pullToRefresh(HomeFragment.instance.mSwipeRefreshLayout);
        waitFor(() -> listed().length == 4);
        assertEquals("new.txt", listed()[3]);
    }

    @Test
    public void rootIsListedWithoutASignedInName() {
        AccountPreferences.userName = "";
        startMain();
        // An empty signed-in name still gets the root listing.
        assertArrayEquals(new String[]{"Documents", "Images", "Videos"}, listed());
    }

    @Test
    public void plusButtonCreatesFolderListedFoldersFirst() throws Exception {
        cloudFile("a.txt", "a");
        cloudFile("Videos/v.mp4", "v");
        // The cloud folder already holds a.txt and Videos, so only those two are listed at start;
        // the default folders do not appear.
        startMain();
        main.fab.performClick();
        answerDialog("Music");
        waitFor(() -> listed().length == 3);
        // Folders come first, each group alphabetical, so the new Music lands before Videos.
        assertArrayEquals(new String[]{"Music", "Videos", "a.txt"}, listed());
    }

    @Test
    public void sortReverseAlphabetReversesTheList() throws Exception {
        cloudFile("a.txt", "a");
        cloudFile("Videos/v.mp4", "v");
        cloudFile("Documents/d.txt", "d");
        startMain();
        shadowOf(main).clickMenuItem(R.id.action_sort);
        // Item 1 of the sort choices reverses the list, files included, from Documents, Videos,
        // a.txt to a.txt, Videos, Documents.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Confirms the choice; the dialog has no text to fill.
        answerDialog(null);
        waitFor(() -> !HomeFragment.instance.isLoading);
        assertArrayEquals(new String[]{"a.txt", "Videos", "Documents"}, listed());
    }

    @Test
    public void moveThenCopyPasteWithThePlusButton() throws Exception {
        File b = cloudFile("b.txt", "bee");
        new File(FoldersPreferences.cloudFolder + "Images/sub").mkdirs();
        new File(FoldersPreferences.cloudFolder + "Documents").mkdirs();
        startMain();

        // A pick goes with its file list: after Feed then Files, plus makes a folder.
        itemMenu(row(HomeFragment.instance.ListView, "b.txt"), R.id.itemaction_copy);
        showPage(R.id.navigation_feed);
        showPage(R.id.navigation_home);
        waitFor(() -> !HomeFragment.instance.isLoading);
        main.fab.performClick();
        // The title shows the plus button opened the folder dialog rather than pasting.
        assertEquals("New folder", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // Dismissed unanswered, so no folder is created.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        itemMenu(row(HomeFragment.instance.ListView, "b.txt"), R.id.itemaction_move);
        // A move pick turns the plus button into paste.
        assertTrue(main.ShowMoveButton);
        open("Images");
        open("sub");
        // Pastes into Images/sub: the target is CurrentPath plus the picked name.
        main.fab.performClick();
        waitFor(() -> Arrays.asList(listed()).contains("b.txt"));
        // A move removes the source.
        assertFalse(b.exists());
        assertFalse(main.ShowMoveButton);

        // Back goes up a folder at a time, the copy picked staying pending, and leaves at the root.
        itemMenu(row(HomeFragment.instance.ListView, "b.txt"), R.id.itemaction_copy);
        // CurrentPath "Images/sub" goes to "Images", whose one subfolder is listed.
        main.onBackPressed();
        waitFor(() -> !HomeFragment.instance.isLoading);
        assertEquals("Images", HomeFragment.instance.CurrentPath);
        assertArrayEquals(new String[]{"sub"}, listed());
        main.onBackPressed();
        waitFor(() -> !HomeFragment.instance.isLoading);
        assertEquals("", HomeFragment.instance.CurrentPath);
        // The root now lists Documents, then Images; b.txt has moved away.
        assertEquals("Images", listed()[1]);
        open("Documents");
        main.fab.performClick();
        waitFor(() -> Arrays.asList(listed()).contains("b.txt"));
        // The copy holds the source's content, while the moved file in Images/sub stays.
        assertEquals("bee", FileUtils.readFileToString(new File(FoldersPreferences.cloudFolder + "Documents/b.txt"), StandardCharsets.UTF_8));
        assertTrue(new File(FoldersPreferences.cloudFolder + "Images/sub/b.txt").exists());
        itemMenu(row(HomeFragment.instance.ListView, "b.txt"), R.id.itemaction_copy);
        // Pasting b.txt into the folder that already holds it ends in an "Error" toast.
        main.fab.performClick();
        waitFor(() -> "Error".equals(ShadowToast.getTextOfLatestToast()));
        main.onBackPressed();
        waitFor(() -> !HomeFragment.instance.isLoading);
        // One back goes from Documents to the root without leaving; the next, at the root,
        // finishes the activity.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void renameThroughDialog() throws Exception {
        cloudFile("a.txt", "a");
        cloudFile("b.txt", "b");
        startMain();
        itemMenu(row(HomeFragment.instance.ListView, "a.txt"), R.id.itemaction_rename);
        // Renaming onto an existing name fails with an "Error" toast and leaves a.txt in place.
        answerDialog("b.txt");
        waitFor(() -> "Error".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(FoldersPreferences.cloudFolder + "a.txt").exists());

        itemMenu(row(HomeFragment.instance.ListView, "a.txt"), R.id.itemaction_rename);
        // The rename dialog opens prefilled with the row's current name.
        assertEquals("a.txt", ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());
        answerDialog("c.txt");
        waitFor(() -> Arrays.asList(listed()).contains("c.txt"));
        assertFalse(Arrays.asList(listed()).contains("a.txt"));
        assertTrue(new File(FoldersPreferences.cloudFolder + "c.txt").exists());
    }

    @Test
    public void fileMenuDownloadShareOpenExternalDelete() throws Exception {
        File a = cloudFile("a.txt", "hello");
        cloudFile("Documents/d.txt", "d");
        startMain();
        // A folder's menu has 2 actions and a file's has 9; passing 0 only opens the menu.
        assertEquals(2, itemMenu(row(HomeFragment.instance.ListView, "Documents"), 0).getMenu().size());
        assertEquals(9, itemMenu(row(HomeFragment.instance.ListView, "a.txt"), 0).getMenu().size());

        itemMenu(row(HomeFragment.instance.ListView, "a.txt"), R.id.itemaction_download);
        NotificationManager nm = main.getSystemService(NotificationManager.class);
        File downloaded = new File(FoldersPreferences.LOCAL_DOWNLOAD_FOLDER + "a.txt");
        // The download reports through notification 1, whose text ends as "Download completed".
        waitFor(() -> shadowOf(nm).getNotification(1) != null
                && "Download completed".equals(shadowOf(nm).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The downloaded file lands in the download folder with the same content.
        assertEquals("hello", FileUtils.readFileToString(downloaded, StandardCharsets.UTF_8));

        itemMenu(row(HomeFragment.instance.ListView, "a.txt"), R.id.itemaction_share);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("document/*", share.getType());
        // Sharing first copies the file into the temp folder and shares that copy's path; the
        // progress dialog ends at 100 of 100.
        assertEquals(Uri.parse(FoldersPreferences.LOCAL_TEMP_FOLDER + "a.txt"), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(new File(FoldersPreferences.LOCAL_TEMP_FOLDER + "a.txt").exists());
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(100, progress.getMax());
        assertEquals(100, progress.getProgress());

        itemMenu(row(HomeFragment.instance.ListView, "a.txt"), R.id.itemaction_openexternal);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent external = shadowOf(main).getNextStartedActivity();
        // Open external sends ACTION_SEND directly, without a chooser.
        assertEquals(Intent.ACTION_SEND, external.getAction());
        assertEquals("document/*", external.getType());

        itemMenu(row(HomeFragment.instance.ListView, "a.txt"), R.id.itemaction_delete);
        // Delete relists the folder; the row and the file are both gone.
        waitFor(() -> !HomeFragment.instance.isLoading && !Arrays.asList(listed()).contains("a.txt"));
        assertFalse(a.exists());
    }

    @Test
    public void downloadAndShareThatFailOpenNothingAndSaySo() throws Exception {
        File a = cloudFile("a.txt", "hello");
        cloudFile("b.txt", "bee");
        // Directories named b.txt at both targets make downloading and sharing b.txt fail.
        new File(FoldersPreferences.LOCAL_DOWNLOAD_FOLDER + "b.txt").mkdirs();
        new File(FoldersPreferences.LOCAL_TEMP_FOLDER + "b.txt").mkdirs();
        startMain();
        // Gone from the cloud since it was listed.
        a.delete();
        NotificationManager nm = main.getSystemService(NotificationManager.class);
        String[] names = {"b.txt", "a.txt"};
        for (int i = 0; i < names.length; i++) {
            // Each download gets the next notification id: 1 for b.txt and 2 for a.txt.
            int id = i + 1;
            itemMenu(row(HomeFragment.instance.ListView, names[i]), R.id.itemaction_download);
            waitFor(() -> shadowOf(nm).getNotification(id) != null
                    && "Download failed".equals(shadowOf(nm).getNotification(id).extras.getCharSequence(Notification.EXTRA_TEXT)));
            itemMenu(row(HomeFragment.instance.ListView, names[i]), R.id.itemaction_share);
            waitFor(() -> !HomeFragment.instance.isLoading);
            // A failed share starts no activity.
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    public void propertiesShowsDetailsAndATapClosesThem() throws Exception {
        cloudFile("a.txt", "hello");
        cloudFile("Documents/d.txt", "d");
        startMain();
        HomeFragment home = HomeFragment.instance;
        itemMenu(row(home.ListView, "a.txt"), R.id.itemaction_properties);
        // Properties shows a web panel with the details page and a close button.
        assertEquals(View.VISIBLE, home.detailsWeb.getVisibility());
        assertEquals(View.VISIBLE, home.closeDetailsButton.getVisibility());
        String page = shadowOf(home.detailsWeb).getLastLoadData().data;
        // "hello" is 5 bytes, and a .txt file's type is document.
        assertTrue(page, page.contains("a.txt") && page.contains("5 bytes") && page.contains("document"));

        // With the panel open, a tap on Documents only closes it; the folder is not opened.
        tap("Documents");
        assertEquals(View.GONE, home.detailsWeb.getVisibility());
        assertFalse(home.detaislIsOpen);
        assertEquals("", home.CurrentPath);
    }

    @Test
    public void tapImageShowsItInImageViewer() throws Exception {
        File png = new File(FoldersPreferences.cloudFolder + "Images/p.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A real 30 by 20 PNG, so the size of the viewer's bitmap can be checked.
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        startMain();
        open("Images");
        tap("p.png");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageViewer.class.getName(), intent.getComponent().getClassName());
        // The uri extra is the path relative to the cloud folder.
        assertEquals("Images/p.png", intent.getStringExtra("uri"));

        // The viewer is built from the intent MainActivity started, since Robolectric records
        // started activities without launching them.
        ImageViewer viewer = Robolectric.buildActivity(ImageViewer.class, intent).setup().get();
        waitFor(() -> !viewer.isLoading);
        Bitmap shown = ((BitmapDrawable) viewer.myImage.getDrawable()).getBitmap();
        assertEquals(30, shown.getWidth());
        assertEquals(20, shown.getHeight());

        ImageViewer missing = Robolectric.buildActivity(ImageViewer.class, new Intent().putExtra("uri", "Images/none.png")).setup().get();
        waitFor(() -> !missing.isLoading);
        // A missing file still clears isLoading, leaving a drawable with no bitmap.
        assertNull(((BitmapDrawable) missing.myImage.getDrawable()).getBitmap());
    }

    @Test
    public void tapVideoPlaysTempCopyAndBackDeletesIt() throws Exception {
        cloudFile("Videos/v.mp4", "not really a video");
        startMain();
        open("Videos");
        tap("v.mp4");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoViewer.class.getName(), intent.getComponent().getClassName());

        VideoViewer viewer = Robolectric.buildActivity(VideoViewer.class, intent).setup().get();
        waitFor(() -> !viewer.isLoading);
        File copy = new File(FoldersPreferences.LOCAL_TEMP_FOLDER + "v.mp4");
        assertEquals("not really a video", FileUtils.readFileToString(copy, StandardCharsets.UTF_8));
        // The player gets the temp copy's absolute path, not a cloud path.
        assertEquals(copy.getAbsolutePath(), shadowOf(viewer.myVideo).getVideoURIString());
        viewer.onBackPressed();
        // Back deletes the temp copy.
        assertFalse(copy.exists());

        VideoViewer missing = Robolectric.buildActivity(VideoViewer.class, new Intent().putExtra("uri", "Videos/none.mp4")).setup().get();
        // A missing video still ends the loading state.
        waitFor(() -> !missing.isLoading);

        // Back before the copy has started: it stops and leaves no file.
        PausedExecutorService background = new PausedExecutorService();
        // AsyncTask work now queues on this executor until runAll, so back comes before the copy
        // starts.
        ShadowPausedAsyncTask.overrideExecutor(background);
        VideoViewer early = Robolectric.buildActivity(VideoViewer.class, intent).setup().get();
        early.onBackPressed();
        background.runAll();
        assertFalse(copy.exists());
    }
}
