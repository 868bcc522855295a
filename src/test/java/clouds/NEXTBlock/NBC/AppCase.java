package clouds.NEXTBlock.NBC;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import clouds.NEXTBlock.NBC.Activities.UploadsActivity;
import clouds.NEXTBlock.NBC.Cell.FileClass;
import clouds.NEXTBlock.NBC.Controllers.AutoSyncManager;
import clouds.NEXTBlock.NBC.Controllers.FolderManager;
import clouds.NEXTBlock.NBC.Controllers.Folders;
import clouds.NEXTBlock.NBC.Controllers.UploadManager;
import clouds.NEXTBlock.NBC.Fragment.FeedFragment;
import clouds.NEXTBlock.NBC.Fragment.HomeFragment;
import clouds.NEXTBlock.NBC.Fragment.ProfileFragment;
import clouds.NEXTBlock.NBC.Preferences.AccountPreferences;
import clouds.NEXTBlock.NBC.Preferences.FoldersPreferences;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Signed in as the splash screen leaves it, with the app's static state as a fresh start has it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity main;

    @Before
    public void freshApp() {
        Folders.upload_manager = new UploadManager();
        Folders.folder_manager = new FolderManager();
        AutoSyncManager.server_side_folders = new ArrayList<>();
        AccountPreferences.userName = "tester";
        AccountPreferences.quota_used_bytes = 0;
        AccountPreferences.quota_available_bytes = 0;
        HomeFragment.instance = null;
        FeedFragment.instance = null;
        ProfileFragment.instance = null;
        UploadsActivity.instance = null;
        // Created first, as the app does: the cloud folder is found through MainActivity.instance.
        controller = Robolectric.buildActivity(MainActivity.class).create();
    }

    @After
    public void clearCloud() throws IOException {
        FileUtils.deleteDirectory(new File(FoldersPreferences.cloudFolder));
        FileUtils.deleteDirectory(new File(FoldersPreferences.LOCAL_TEMP_FOLDER));
        FileUtils.deleteDirectory(new File(FoldersPreferences.LOCAL_DOWNLOAD_FOLDER));
    }

    /** MainActivity on screen as the splash screen opens it, once the root listing is shown. */
    protected MainActivity startMain() {
        main = controller.start().postCreate(null).resume().visible().get();
        waitFor(() -> !HomeFragment.instance.isLoading);
        return main;
    }

    /** Picks a page in the bottom navigation. */
    protected void showPage(int item) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (its clock moving 100 ms a turn) until done, while background work runs. */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Writes a file in the cloud folder; path is relative to it. */
    protected static File cloudFile(String path, String content) throws IOException {
        File file = new File(FoldersPreferences.cloudFolder + path);
        FileUtils.writeStringToFile(file, content, StandardCharsets.UTF_8);
        return file;
    }

    protected static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((FileClass) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    protected static View row(ListView list, String name) {
        return list.getAdapter().getView(names(list).indexOf(name), null, list);
    }

    /** Pulls a page down, as the user refreshes it. */
    protected static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Taps a file list row, as the user opens an item. */
    protected static void tap(String name) {
        row(HomeFragment.instance.ListView, name).findViewById(R.id.filelistxml_clickablearea).performClick();
    }

    /** Opens a row's "more" menu and picks an action. */
    protected static PopupMenu itemMenu(View row, int action) {
        row.findViewById(R.id.filelistxml_more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        if (action != 0) {
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(action));
        }
        return popup;
    }
}
