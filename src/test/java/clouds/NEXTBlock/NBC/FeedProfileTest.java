/*
 * Drives the feed and profile pages on a signed-in main screen. The feed test registers Photos
 * under MediaStore's authority and adds camera photos through photo(), which writes a real PNG and
 * records its path and date taken. The profile test fills the cloud folder with files from
 * sizedFile and reads the quota that the page shows.
 */
package clouds.NEXTBlock.NBC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import clouds.NEXTBlock.NBC.Activities.AutoSyncSettings;
import clouds.NEXTBlock.NBC.Cell.PIClass;
import clouds.NEXTBlock.NBC.Fragment.FeedFragment;
import clouds.NEXTBlock.NBC.Fragment.ProfileFragment;
import clouds.NEXTBlock.NBC.Preferences.FoldersPreferences;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public class FeedProfileTest extends AppCase {

    /** The device's MediaStore images table, as the test registers it. */
    public static class Photos extends ContentProvider {
        /**
         * An in-memory SQLite database with one images table, made when the provider is created;
         * only query and insert use it.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_display_name TEXT, datetaken INTEGER, mime_type TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return db.query("images", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the given URI with the new row id appended.
            return Uri.withAppendedPath(uri, "" + db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private void photo(String name, long taken) throws Exception {
        // Photos go to the public DCIM/Camera folder; the row stores that path as DATA and the
        // given number as DATE_TAKEN, which orders the feed.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Camera"), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 600 by 300 bitmap, so a fitted copy must keep a 2:1 shape.
            Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.DATE_TAKEN, taken);
        main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static void sizedFile(String path, long bytes) throws Exception {
        // The cloud folder is made here because these files are written before startMain.
        new File(FoldersPreferences.cloudFolder).mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(FoldersPreferences.cloudFolder + path, "rw")) {
            // setLength gives the file its size without writing any content.
            file.setLength(bytes);
        }
    }

    @Test
    public void feedShowsNewestPhotosFirstWithOpenShareAndSyncState() throws Exception {
        // Registered before startMain so the feed's queries reach this table.
        Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
        startMain();
        photo("old.png", 1000);
        photo("new.png", 2000);
        // Dated earliest, so it is the third row; its file is then overwritten with text, so it
        // cannot be decoded.
        photo("broken.bmp", 500);
        FileUtils.writeStringToFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Camera"), "broken.bmp"),
                "not an image", StandardCharsets.UTF_8);
        showPage(R.id.navigation_feed);

        ListView list = FeedFragment.instance.ListView;
        // Newest first: new.png (2000), old.png (1000), broken.bmp (500).
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("new.png", ((PIClass) list.getAdapter().getItem(0)).getName());
        // Fitted to the screen's width, keeping the photo's shape.
        Bitmap fitted = ((PIClass) list.getAdapter().getItem(0)).getPhoto();
        assertTrue(fitted.getWidth() < 600);
        assertEquals(fitted.getWidth() / 2, fitted.getHeight());
        // The undecodable photo gets no bitmap but still has a row.
        assertNull(((PIClass) list.getAdapter().getItem(2)).getPhoto());
        String newest = ((PIClass) list.getAdapter().getItem(0)).getTag();
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Auto sync on", ((TextView) row.findViewById(R.id.pi_send_text)).getText().toString());
        // While sync is on, the backup button has no action.
        assertFalse(row.findViewById(R.id.pi_backup).hasOnClickListeners());

        // The profile page was never shown: the photo opens through the feed's own activity.
        assertNull(ProfileFragment.instance);
        row.findViewById(R.id.pi_imagemask).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(newest), view.getData());
        assertEquals("image/*", view.getType());
        list.getAdapter().getView(2, null, list).findViewById(R.id.pi_imagemask).performClick();
        assertEquals("*/*", shadowOf(main).getNextStartedActivity().getType());

        row.findViewById(R.id.pi_share).performClick();
        // Share goes through a chooser whose EXTRA_INTENT holds the ACTION_SEND intent carrying
        // the photo's path.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse(newest), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/*", share.getType());

        // commit() writes synchronously, and a new row is bound so it reads the changed setting.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("enable_sync", false).commit();
        row = list.getAdapter().getView(0, null, list);
        assertEquals("Enable auto sync", ((TextView) row.findViewById(R.id.pi_send_text)).getText().toString());
        row.findViewById(R.id.pi_backup).performClick();
        assertEquals(AutoSyncSettings.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileShowsUserAndQuotaAndRefreshes() throws Exception {
        // 103 MB sits in the cloud folder before start: 103 MB of 100 GB is about 0.1 percent,
        // which the donut shows as exactly 0.1.
        sizedFile("big.bin", 103L * 1024 * 1024);
        startMain();
        showPage(R.id.navigation_profile);
        ProfileFragment profile = ProfileFragment.instance;
        // The quota arrives after the page loads, so the test waits for a non-zero donut.
        waitFor(() -> profile.StoragePercentage.getProgress() > 0);
        // The name comes from AccountPreferences.userName, set to "tester" by AppCase, and is
        // shown upper-cased.
        assertEquals("TESTER", profile.usernametv.getText().toString());
        assertEquals("103MB of 100.0GB", profile.usedpacetv.getText().toString());
        assertEquals(0.1f, profile.StoragePercentage.getProgress(), 0f);

        // A second 103 MB file doubles the use: 206 MB and 0.2 after a refresh.
        sizedFile("big2.bin", 103L * 1024 * 1024);
        pullToRefresh(profile.mSwipeRefreshLayout);
        waitFor(() -> profile.usedpacetv.getText().toString().equals("206MB of 100.0GB"));
        assertEquals(0.2f, profile.StoragePercentage.getProgress(), 0f);

        // Used above the total: the donut stops at 100 and the text switches to GB.
        profile.SetQuotaValues(3072, 2048);
        assertEquals(100f, profile.StoragePercentage.getProgress(), 0f);
        // 3072 divided by 1024 gives the 3.0GB shown, and 2048 gives 2.0GB.
        assertEquals("3.0GB of 2.0GB", profile.usedpacetv.getText().toString());
    }
}
