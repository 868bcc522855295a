/*
 * Runs the main screen around one shared file-list page. The static instance, set first in
 * onCreate, is what getInstance hands out, and HomeFragment.instance carries the current folder,
 * the picked copy or move source and the old name for renames, which the plus button, the back key
 * and the dialogs read and write. ShowMoveButton switches the plus button between pasting and
 * making a folder.
 */
package clouds.NEXTBlock.NBC;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import clouds.NEXTBlock.NBC.Activities.VideoViewer;
import clouds.NEXTBlock.NBC.Controllers.AutoSyncManager;
import clouds.NEXTBlock.NBC.Fragment.FeedFragment;
import clouds.NEXTBlock.NBC.Fragment.HomeFragment;
import clouds.NEXTBlock.NBC.Fragment.ProfileFragment;
import clouds.NEXTBlock.NBC.Functions.GetFileMimeType;
import clouds.NEXTBlock.NBC.Functions.GlobalFunctions;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationBarView;

/**
 * Main screen: the toolbar, the file list, feed and profile pages behind the bottom navigation, and
 * the plus button, which pastes a file picked to copy or move, or else creates a folder.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Set at the start of onCreate and never cleared here; getInstance returns null until the
     * first onCreate.
     */
    public static MainActivity instance;

    public Toolbar toolbar;
    public FloatingActionButton fab;
    /**
     * Title shown for the file list; ShowFragment and SetToolbarTittle reapply it whenever that
     * page comes back. Starts empty.
     */
    public String HFToolbarTittle = "";
    /**
     * True while a copy or move picked from a row waits to be pasted; PasteSelectedFile and
     * selecting the file list page reset it.
     */
    public boolean ShowMoveButton = false;

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // First: FoldersPreferences.cloudFolder reads instance when that class loads.
        instance = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ShowMoveButton) {
                    PasteSelectedFile();
                } else {
                    ShowCreateFolderDialog();
                }
            }
        });

        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                if (item.getItemId() == R.id.navigation_feed) {
                    ShowFragment(new FeedFragment(), item.getTitle().toString());
                } else if (item.getItemId() == R.id.navigation_profile) {
                    ShowFragment(new ProfileFragment(), item.getTitle().toString());
                } else {
                    // A pick goes with the file list that holds it.
                    ShowMoveButton = false;
                    ShowFragment(new HomeFragment(), HFToolbarTittle);
                }
                return true;
            }
        });
        HomeFragment home = new HomeFragment();
        ShowFragment(home, HFToolbarTittle);

        GlobalFunctions.adsManager.Init();
        home.fireUploadManagerInit();
        // The auto-sync service is started at every creation of this screen; AutoSyncSettings
        // restarts it on each preference change.
        startService(new Intent(this, AutoSyncManager.class));
    }

    /**
     * The plus button and the sort entry act on the file list only.
     */
    public void ShowFragment(Fragment fragment, String title) {
        // replace() drops whichever page was in the container, and callers pass a new fragment, so
        // each page is rebuilt every time it is chosen.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        if (fragment instanceof HomeFragment) {
            fab.show();
        } else {
            fab.hide();
        }
        getSupportActionBar().setTitle(title);
    }

    /**
     * On the file list, back goes up a folder, a pending copy or move staying pending; at its
     * root, and on the other pages, back leaves.
     */
    @Override
    public void onBackPressed() {
        HomeFragment home = HomeFragment.instance;
        // isAdded() tells whether the file list is the page on screen; an empty CurrentPath means
        // its root, where back falls through to leaving.
        if (home.isAdded() && !TextUtils.isEmpty(home.CurrentPath)) {
            // The parent is everything before the last slash: "Images/sub" gives "Images", and
            // "Images", with no slash, gives index -1, raised to 0 by max, so "" (the root).
            String parent = home.CurrentPath.substring(0, Math.max(home.CurrentPath.lastIndexOf("/"), 0));
            home.fireDirectoryList(parent, "");
            home.CurrentPath = parent;
        } else {
            super.onBackPressed();
        }
    }

    public void SetToolbarTittle() {
        getSupportActionBar().setTitle(HFToolbarTittle);
    }

    /**
     * Called before every listing. A copy or move picked earlier stays pending.
     */
    public void ResetVariables() {
        HomeFragment.SelectedItemName = "";
    }

    public void PasteSelectedFile() {
        HomeFragment home = HomeFragment.instance;
        // Cleared before the file operation starts, so the plus button creates folders again
        // whether or not the paste succeeds.
        ShowMoveButton = false;
        // A non-empty move source wins; the copy source is pasted only when no move is pending.
        boolean move = !TextUtils.isEmpty(home.move_selected_file);
        String from = move ? home.move_selected_file : home.copy_selected_file;
        // The picked name is kept: the part of the source from its last slash on is appended to
        // CurrentPath, so a source ending in "/b.txt" pasted into "Images/sub" goes to
        // "Images/sub/b.txt".
        String to = home.CurrentPath + from.substring(from.lastIndexOf("/"));
        if (move) {
            home.fireMoveFile(from, to);
        } else {
            home.fireCopyFile(from, to);
        }
    }

    public void ShowCreateFolderDialog() {
        final EditText input = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle("New folder")
                .setView(input)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // At the root CurrentPath is empty, so a folder named Music is requested
                        // as "/Music".
                        HomeFragment.instance.fireCreateDirectory(HomeFragment.instance.CurrentPath + "/" + input.getText());
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    public void ShowRenameDialog() {
        final EditText input = new EditText(this);
        input.setText(HomeFragment.instance.oldName);
        new AlertDialog.Builder(this)
                .setTitle("Rename")
                .setView(input)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HomeFragment home = HomeFragment.instance;
                        // Renaming is a move inside the current folder: at the root, "a.txt"
                        // renamed to "c.txt" becomes a move of "/a.txt" to "/c.txt".
                        home.fireMoveFile(home.CurrentPath + "/" + home.oldName, home.CurrentPath + "/" + input.getText());
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    public void OpenVideo(String uri) {
        Intent move = new Intent(this, VideoViewer.class);
        move.putExtra("uri", uri);
        startActivity(move);
    }

    public void ShareFile(String path) {
        String ext = path.substring(path.lastIndexOf(".") + 1);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        share.setType(new GetFileMimeType(ext).accept(ext) + "/*");
        startActivity(Intent.createChooser(share, "Share"));
    }

    public void ShowSyncSettings() {
        GlobalFunctions.ShowSyncSettings(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sort applies only while the file list is on screen; on other pages the item falls
        // through to the default handling.
        if (item.getItemId() == R.id.action_sort && HomeFragment.instance.isAdded()) {
            HomeFragment.instance.ShowSortByDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
