/*
 * Lists upload jobs kept by the folder controller's upload manager and lets the user pause the
 * whole queue or cancel and re-queue single jobs. Refresh is the single entry point for redrawing:
 * it empties the row list and hands the manager's jobs to setList, which groups them by state,
 * orders the groups, optionally reverses them, turns each into a row item and installs a fresh
 * adapter. The item click handler and both toolbar controls change the shared upload manager state
 * directly and then call Refresh, so every change is redrawn from that state rather than patched
 * into the rows.
 */
package clouds.NEXTBlock.NBC.Activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import clouds.NEXTBlock.NBC.Cell.FileClass;
import clouds.NEXTBlock.NBC.Cell.UploadInfo;
import clouds.NEXTBlock.NBC.Controllers.Folders;
import clouds.NEXTBlock.NBC.Functions.ListAdapter;
import clouds.NEXTBlock.NBC.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class UploadsActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate so other code can reach the live screen; it keeps pointing at the last
     * created instance.
     */
    public static UploadsActivity instance;
    public ListView ListView;
    public PopupMenu popup;
    public TextView tv1, tv2;
    public ImageView backFL;
    /**
     * Upload id of the row last tapped; the popup menu handler reads it later, so it must stay set
     * between the tap and the menu choice.
     */
    public static int SelectedItemID;
    public Button pauseButton;
    public TextView pausedTextView;


    /**
     * Rows shown in the list; setList only appends, so Refresh clears it first.
     */
    public List<FileClass> uploads = new ArrayList<>();
    public FileClass upload;
    /**
     * "1" reverses the grouped order in setList; "0" or any other value leaves it as built.
     */
    public String SortingID = "0";
    public String new_SortingID = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploads);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.TIITLE_ACTIVITY_UPLOADS);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        instance = this;


        ListView = findViewById(R.id.lista);


        backFL = findViewById(R.id.imageView2);
        tv1 = findViewById(R.id.textView7);
        tv2 = findViewById(R.id.textView8);
        tv1.setVisibility(View.GONE);
        tv2.setVisibility(View.GONE);
        backFL.setVisibility(View.GONE);

        pausedTextView = findViewById(R.id.pausedTextView);

        pauseButton = findViewById(R.id.toolbar_pauseplaybutton);

        // Drawn from the manager's current pause flag so the button and banner match the queue
        // when the screen opens, not only after a tap.
        if (Folders.upload_manager.pause) {
            pauseButton.setBackgroundResource(R.drawable.play);
            pausedTextView.setVisibility(View.VISIBLE);
        } else {
            pauseButton.setBackgroundResource(R.drawable.pause);
            pausedTextView.setVisibility(View.GONE);
        }

        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flips the shared pause flag in place; the icon shows the action the next tap
                // performs, so a paused queue shows play.
                Folders.upload_manager.pause = !Folders.upload_manager.pause;
                if (Folders.upload_manager.pause) {
                    pauseButton.setBackgroundResource(R.drawable.play);
                    pausedTextView.setVisibility(View.VISIBLE);

                } else {
                    pauseButton.setBackgroundResource(R.drawable.pause);
                    pausedTextView.setVisibility(View.GONE);
                }
            }
        });

        ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View v,
                                    int position, long id) {

                // Expects each row view to carry as its tag a numeric upload id that
                // upload_list.Get accepts; a missing or non-numeric tag throws here.
                SelectedItemID = Integer.parseInt(v.getTag().toString());
                popup = new PopupMenu(UploadsActivity.this, v);
                MenuInflater inflater = popup.getMenuInflater();

                // "cancelled" and "error" jobs get the menu that offers re-upload, "uploading" and
                // "waiting" jobs the one that offers cancel; any other state, such as "success",
                // inflates nothing and the popup opens with no items.
                if (Folders.upload_manager.upload_list.Get(SelectedItemID).getState().equals("cancelled")) {
                    inflater.inflate(R.menu.uploads_canceledmenu, popup.getMenu());
                } else if (Folders.upload_manager.upload_list.Get(SelectedItemID).getState().equals("error")) {
                    inflater.inflate(R.menu.uploads_canceledmenu, popup.getMenu());
                } else if (Folders.upload_manager.upload_list.Get(SelectedItemID).getState().equals("uploading")) {
                    inflater.inflate(R.menu.uploads_menu, popup.getMenu());
                } else if (Folders.upload_manager.upload_list.Get(SelectedItemID).getState().equals("waiting")) {
                    inflater.inflate(R.menu.uploads_menu, popup.getMenu());
                }


                // Showing before the listener is attached is fine because choices can only arrive
                // after this handler returns.
                popup.show();

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            case R.id.uploadsmenu_cancel:

                                // Only marks the job as cancelled in the shared list, then redraws
                                // so the row moves into the cancelled group.
                                Folders.upload_manager.upload_list.Get(SelectedItemID).setState("cancelled");
                                Refresh();
                                return false;
                            case R.id.uploadsmenu_upload:

                                // Setting "waiting" puts a cancelled or failed job back in the
                                // queue; after Refresh it is listed with the active jobs.
                                Folders.upload_manager.upload_list.Get(SelectedItemID).setState("waiting");
                                Refresh();
                                return false;


                        }
                        return false;
                    }
                });

            }


        });

        // Builds the list once at start; after that it is redrawn only by the floating button or a
        // menu action.
        Refresh();
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Refresh();
            }
        });
    }

    /* *******************************************************************************************
     Schedules a runnable that re-posts itself every 500 ms
     ********************************************************************************************/
    public void fireSetList() {

        final Handler handler = new Handler();
        Runnable runnableCode = new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(this, 500);
            }
        };

        handler.postDelayed(runnableCode, 500);
    }

    /**
     * Clearing first is required, because setList appends to uploads and the rows would otherwise
     * double on each call.
     */
    public void Refresh() {

        uploads.clear();

        setList(Folders.upload_manager.upload_list.getAll());
    }

    public void setList(List<UploadInfo> list) {

        // One bucket per group; their addAll order below fixes the order of the groups on screen.
        List<UploadInfo> pendingFile = new LinkedList<>();
        List<UploadInfo> uploadingFile = new LinkedList<>();
        List<UploadInfo> completedFile = new LinkedList<>();
        List<UploadInfo> failedFile = new LinkedList<>();
        List<UploadInfo> cancelledFile = new LinkedList<>();
        List<UploadInfo> TemplistFile = new LinkedList<>();


        // An empty job list shows the placeholder text and image instead; the buckets then stay
        // empty and the list is set to no rows.
        if (list.size() > 0) {
            tv1.setVisibility(View.GONE);
            tv2.setVisibility(View.GONE);
            backFL.setVisibility(View.GONE);
            for (int i = 0; i < list.size(); i++) {


                // Each job is copied rather than reused; "uploading" and "error" states are
                // upper-cased in the copy, so their rows read "UPLOADING" or "ERROR" while the
                // other states stay lower case.
                if (list.get(i).getState().equals("uploading")) {
                    uploadingFile.add(new UploadInfo(
                            list.get(i).getName(),
                            list.get(i).getLocal_path(),
                            list.get(i).getRemote_path(),
                            list.get(i).getState().toUpperCase(),
                            list.get(i).getProgress(),
                            list.get(i).getId(),
                            list.get(i).getOverwrite(), ""
                    ));
                } else if (list.get(i).getState().equals("waiting")) {

                    // Waiting jobs share the uploading bucket, so they stay mixed with active
                    // uploads in their original order instead of forming a group of their own.
                    uploadingFile.add(new UploadInfo(
                            list.get(i).getName(),
                            list.get(i).getLocal_path(),
                            list.get(i).getRemote_path(),
                            list.get(i).getState(),
                            list.get(i).getProgress(),
                            list.get(i).getId(),
                            list.get(i).getOverwrite(), ""
                    ));

                } else if (list.get(i).getState().equals("success")) {

                    completedFile.add(new UploadInfo(
                            list.get(i).getName(),
                            list.get(i).getLocal_path(),
                            list.get(i).getRemote_path(),
                            list.get(i).getState(),
                            list.get(i).getProgress(),
                            list.get(i).getId(),
                            list.get(i).getOverwrite(), ""
                    ));
                } else if (list.get(i).getState().equals("error")) {

                    failedFile.add(new UploadInfo(
                            list.get(i).getName(),
                            list.get(i).getLocal_path(),
                            list.get(i).getRemote_path(),
                            list.get(i).getState().toUpperCase(),
                            list.get(i).getProgress(),
                            list.get(i).getId(),
                            list.get(i).getOverwrite(), ""
                    ));
                } else if (list.get(i).getState().equals("cancelled")) {

                    // Jobs whose state matches none of the five strings are left out of the list
                    // entirely.
                    cancelledFile.add(new UploadInfo(
                            list.get(i).getName(),
                            list.get(i).getLocal_path(),
                            list.get(i).getRemote_path(),
                            list.get(i).getState(),
                            list.get(i).getProgress(),
                            list.get(i).getId(),
                            list.get(i).getOverwrite(), ""
                    ));
                }
            }
        } else {

            tv1.setVisibility(View.VISIBLE);
            tv2.setVisibility(View.VISIBLE);
            backFL.setVisibility(View.VISIBLE);
        }

        // Resulting order is active and waiting, then completed, then cancelled, then failed; a
        // reverse puts failed first.
        TemplistFile.addAll(pendingFile);
        TemplistFile.addAll(uploadingFile);
        TemplistFile.addAll(completedFile);
        TemplistFile.addAll(cancelledFile);
        TemplistFile.addAll(failedFile);

        // Reversal flips the whole merged list, so the group order and the order inside each group
        // both turn around.
        if (!SortingID.equals("0")) {
            if (SortingID.equals("1")) {
                Collections.reverse(TemplistFile);
            }
        }

        for (int i = 0; i < TemplistFile.size(); i++) {


            // The extension is the text after the last dot, e.g. "clip.mp4" in state "UPLOADING"
            // gives "MP4 File, Currently UPLOADING" and "mp4"; with no dot lastIndexOf gives -1,
            // so the whole name is used, e.g. "notes" gives "NOTES File, Currently waiting". The
            // last argument is the job id as a string.
            upload = new FileClass(TemplistFile.get(i).getName(),
                    TemplistFile.get(i).getName().substring(TemplistFile.get(i).getName().lastIndexOf(".") + 1).toUpperCase() + " File, Currently " + TemplistFile.get(i).getState(), "5",
                    TemplistFile.get(i).getName().substring(TemplistFile.get(i).getName().lastIndexOf(".") + 1, TemplistFile.get(i).getName().length()), TemplistFile.get(i).getId() + "");

            uploads.add(upload);
        }
        // A new adapter is built on every redraw instead of updating the old one, so list state
        // held in the previous adapter is dropped.
        ConstrucListView(uploads);
    }

    /*******************************************************************************************
        Sets an adapter over the given items on the list view.
     *******************************************************************************************/
    public void ConstrucListView(List<FileClass> item){

        ListAdapter adp = new ListAdapter(item, this);
        ListView.setAdapter(adp);

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routes the toolbar up arrow through back handling so both take the same path; returning
        // true marks the navigation as handled.
        onBackPressed();
        return true;
    }
}
