/*
 * Fragment that browses a remote folder tree as a list, keeping the open folder as a "/"-joined
 * path in CurrentPath. It starts background tasks to list, create, delete, move, copy and execute
 * entries, and rebuilds the rows from the names a listing returns. A name containing a dot is
 * handled as a file and opened by its type category; any other name is handled as a folder and
 * navigated into. The static instance and SelectedItemName fields are shared with MainActivity,
 * the popup handlers and the uploads screen. Each list-changing fire method first calls
 * SetLoading, which blanks the list and shows the progress bar.
 */
package clouds.NEXTBlock.NBC.Fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import clouds.NEXTBlock.NBC.Activities.ImageViewer;
import clouds.NEXTBlock.NBC.Activities.UploadsActivity;
import clouds.NEXTBlock.NBC.Cell.FileClass;
import clouds.NEXTBlock.NBC.Controllers.DownloadManager;
import clouds.NEXTBlock.NBC.Controllers.Folders;
import clouds.NEXTBlock.NBC.Functions.GetFileMimeType;
import clouds.NEXTBlock.NBC.Functions.GlobalFunctions;
import clouds.NEXTBlock.NBC.Functions.ListAdapter;
import clouds.NEXTBlock.NBC.MainActivity;
import clouds.NEXTBlock.NBC.Preferences.AccountPreferences;
import clouds.NEXTBlock.NBC.Preferences.FoldersPreferences;
import clouds.NEXTBlock.NBC.R;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class HomeFragment extends Fragment {
    public static HomeFragment instance;


    public List<FileClass> files = new ArrayList<>();
    public FileClass File;
    public ListView ListView;

    /**
     * Static, so the name chosen for a popup outlives this fragment; onCreateView resets it to
     * empty.
     */
    public static String SelectedItemName = "";
    public static String SelectedItemID = "";

    public SwipeRefreshLayout mSwipeRefreshLayout;

    public String CurrentDirName = "";
    /**
     * Empty means the root. OpenItem special-cases the root, but the menu actions always add "/"
     * first, so at the root they build paths such as "/a.txt".
     */
    public String CurrentPath = "";

    public PopupMenu popup;
    /**
     * A copy choice sets move_selected_file to "" and a move choice clears copy_selected_file, so
     * at most one holds a path after a menu choice.
     */
    public String copy_selected_file;
    public String move_selected_file;

    /**
     * Text sort code: "0" is alphabetical and "1" is reversed. setList compares it as text, and
     * ShowSortByDialog parses it as the dialog's checked index.
     */
    public String SortingID = "0";
    public String new_SortingID = "0";

    public String oldName = "";
    /**
     * Incremented before each download, so the first download gets id 1 and each later one a new
     * id.
     */
    public int CurrentNotifyID = 0;

    public  ProgressBar progressBar;
    /**
     * Boxed and unset until onCreateView sets it. It is set true here and by SetLoading, and
     * OpenItemMoreOptions does nothing while it is true.
     */
    public Boolean isLoading;

    public WebView detailsWeb;
    public Button closeDetailsButton;
    public String current_download_name = "";
    public String current_download_path = "";
    public boolean RemovedDBD = false;//Removed Details By Download


    /**
     * While true, a tap on a row closes the details view instead of opening the item.
     */
    public boolean detaislIsOpen = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        instance = this;


        progressBar = rootView.findViewById(R.id.loading);
        // The fragment starts in the loading state because the root listing is fired at the end of
        // this method.
        progressBar.setVisibility(View.VISIBLE);
        isLoading = true;

        closeDetailsButton = rootView.findViewById(R.id.buttonclosedetails);
        closeDetailsButton.setVisibility(View.GONE);
        closeDetailsButton.setBackgroundColor(Color.TRANSPARENT);
        closeDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloseDetails();
            }
        });


        detailsWeb = rootView.findViewById(R.id.detailswebview);
        detailsWeb.setVisibility(View.GONE);
        detailsWeb.getSettings().setJavaScriptEnabled(true);

        SelectedItemName = "";
        SortingID = "0";
        new_SortingID = "0";


        mSwipeRefreshLayout = rootView.findViewById(R.id.pf_pulltorefresh);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Relists the current folder with mode "refresh". The spinner is stopped right
                // away, and the progress bar shown by SetLoading marks the pending load.
                instance.fireDirectoryList(instance.CurrentPath,"refresh");
                if(mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        ListView = rootView.findViewById(R.id.lista);
        // Row handlers are attached only when a user name is stored, so without one, tapping rows
        // does nothing.
        if (!AccountPreferences.userName.equals("")) {
            ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    OpenItem(view);
                }
            });

            ListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View arg1, int pos, long id) {
                    // Returning true consumes the long press, so it never also fires the click
                    // handler.
                    return true;
                }
            });
        }



        // An empty path with an empty mode lists the root.
        fireDirectoryList("","");

        return rootView;
    }

    /**
     * The row's tag holds the entry name. At the root the name is the whole path; otherwise it is
     * appended to CurrentPath, so "docs" and "a.pdf" give "docs/a.pdf". While details are open,
     * the tap only closes them.
     */
    public void OpenItem(View v){
        if(!detaislIsOpen) {
            String currentpath = "";
            if (CurrentPath.equals("")) {
                currentpath = v.getTag().toString();
            } else {
                currentpath = CurrentPath + "/" + v.getTag().toString();
            }

            if (v.getTag().toString().contains(".")) {
                OpenFileOverCloud(currentpath);
            } else {
                fireDirectoryList(currentpath, "");
                // CurrentPath changes as soon as the task is started, not when its result arrives.
                CurrentPath = currentpath;
            }
        }else{
            CloseDetails();
        }
    }

    /**
     * menu_option 0 picks the file or folder menu by the dot rule, 1 the uploads menu and 2 the
     * cancelled-uploads menu. Any other value shows an empty popup. position is read only by the
     * upload actions, where it must parse as a decimal int index into the upload list.
     */
    public void OpenItemMoreOptions(View v,View anchor,int menu_option,String position){
        if(!isLoading) {
            if(v != null) {
                // The handler below reads this static field when an item is picked, so a newer
                // popup overwrites the name for an older one.
                SelectedItemName = v.getTag().toString();
                popup = new PopupMenu(instance.getContext(), anchor);
                MenuInflater inflater = popup.getMenuInflater();

                if (menu_option == 0) {
                    if (SelectedItemName.contains(".")) {
                        inflater.inflate(R.menu.lv_menu, popup.getMenu());
                    } else {
                        inflater.inflate(R.menu.lv_folder_menu, popup.getMenu());
                    }
                }else if (menu_option == 1) { //for upload manager menu
                    inflater.inflate(R.menu.uploads_menu, popup.getMenu());
                }else if(menu_option == 2) {//cancelled uploads menu
                    inflater.inflate(R.menu.uploads_canceledmenu, popup.getMenu());
                }
                popup.show();

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.itemaction_open:
                                String currentpath = "";
                                if (CurrentPath.equals("")) {
                                    currentpath = SelectedItemName;
                                } else {
                                    currentpath = CurrentPath + "/" + SelectedItemName;
                                }

                                if (SelectedItemName.contains(".")) {
                                    OpenFileOverCloud(currentpath);
                                } else {
                                    fireDirectoryList(currentpath, "");
                                    CurrentPath = currentpath;
                                }
                                return true;
                            case R.id.itemaction_delete:
                                // Unlike open, these actions always join with "/", even when
                                // CurrentPath is empty.
                                String file = CurrentPath + "/" + SelectedItemName;
                                fireDeleteDirectory(file);
                                return true;
                            case R.id.itemaction_share:
                                String path = CurrentPath + "/" + SelectedItemName;
                                fireExecuteFile(path, SelectedItemName, "share");
                                return true;
                            case R.id.itemaction_properties:
                                String path2 = CurrentPath + "/" + SelectedItemName;
                                OpenFileDetails(path2);
                                return true;
                            case R.id.itemaction_copy:
                                copy_selected_file = CurrentPath + "/" + SelectedItemName;
                                move_selected_file = "";
                                // Nothing is copied yet: this only stores the source path and sets
                                // MainActivity's ShowMoveButton flag.
                                Snackbar.make(MainActivity.instance.fab, "File selected to copy, Go to the new place, And click on the plus here --->", Snackbar.LENGTH_LONG)
                                        .setAction("Action", null).show();
                                MainActivity.instance.ShowMoveButton = true;
                                return true;
                            case R.id.itemaction_move:
                                move_selected_file = CurrentPath + "/" + SelectedItemName;
                                copy_selected_file = "";
                                Snackbar.make(MainActivity.instance.fab, "File selected to move, Go to the new place, And click on the plus here --->", Snackbar.LENGTH_LONG)
                                        .setAction("Action", null).show();
                                MainActivity.instance.ShowMoveButton = true;
                                return true;
                            case R.id.itemaction_rename:
                                // Keeps the current name in oldName before MainActivity's rename
                                // dialog is shown.
                                oldName = SelectedItemName;
                                MainActivity.instance.ShowRenameDialog();
                                return true;
                            case R.id.itemaction_download:
                                String download_src = CurrentPath + "/" + SelectedItemName;

                                fireDownloadFile(download_src, SelectedItemName, "");
                                return true;
                            case R.id.itemaction_openexternal:
                                String c_download_path = CurrentPath + "/" + SelectedItemName;
                                fireExecuteFile(c_download_path, SelectedItemName, "external");
                                return true;
                            case R.id.uploadsmenu_upload:
                                // Only the entry's state changes, to "waiting" here and
                                // "cancelled" below, before the uploads screen is refreshed.
                                Folders.upload_manager.upload_list.Get(Integer.parseInt(position)).setState("waiting");
                                UploadsActivity.instance.Refresh();
                                return true;
                            case R.id.uploadsmenu_cancel:
                                Folders.upload_manager.upload_list.Get(Integer.parseInt(position)).setState("cancelled");
                                UploadsActivity.instance.Refresh();
                                return true;
                            default:
                                // Unhandled ids are still reported as consumed.
                                return true;
                        }
                    }
                });
            }
        }
    }



    /**
     * Passes the remote path to ImageViewer under the "uri" extra.
     */
    public void OpenImage(String uri){
        Intent move = new Intent(MainActivity.instance, ImageViewer.class);
        move.putExtra("uri", uri);
        startActivity(move);
    }

    /**
     * The extension is the text after the last dot: "docs/a.PDF" gives "PDF".
     * GetFileMimeType.accept maps it to a category. Images go to ImageViewer and videos to
     * MainActivity.OpenVideo. "document" and "null" go to the execute task with the bare file
     * name, and any other category does nothing.
     */
    public void OpenFileOverCloud(String uri){
        String ext = uri.substring(uri.lastIndexOf(".") + 1);
        GetFileMimeType getFileMimeType = new GetFileMimeType(ext);
        String accepted = getFileMimeType.accept(ext);


        if (accepted.equals("image")) {
            OpenImage(uri);
        } else if (accepted.equals("video")) {
            MainActivity.instance.OpenVideo(uri);
        } else if (accepted.equals("document")) {
            fireExecuteFile(uri,uri.substring(uri.lastIndexOf("/") + 1),"");
        }else if(accepted.equals("null")){// Try open this file
            fireExecuteFile(uri,uri.substring(uri.lastIndexOf("/") + 1),"");
        }
    }

    public void OpenFileOverIntent(String path){
        String ext = path.substring(path.lastIndexOf(".") + 1);
        GetFileMimeType getFileMimeType = new GetFileMimeType(ext);
        String accepted = getFileMimeType.accept(ext);


        Intent share = new Intent(Intent.ACTION_SEND);
        Uri fileUri = Uri.parse(path);
        share.putExtra(Intent.EXTRA_STREAM, fileUri);
        share.setType(accepted + "/*");
        try {
            startActivity(share);
        }
        catch(ActivityNotFoundException e) {
            Toast.makeText(HomeFragment.instance.getContext(),"No handler for this type of file." , Toast.LENGTH_LONG).show();
        }
    }

    public void ShowSortByDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(instance.getContext());
        String types[] = { "Alphabet [A,z]", "Reverse alphabet [Z,a]"};
        builder.setTitle("Select sorting form");

        // SortingID must be "0" or "1", the index into types. A choice is held in new_SortingID,
        // which starts at the current sorting, until OK, so Cancel leaves SortingID as it was.
        int checked = Integer.parseInt(instance.SortingID);
        instance.new_SortingID = instance.SortingID;

        builder.setSingleChoiceItems(types, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                instance.new_SortingID = "" + which;
            }
        });

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                instance.SortingID = instance.new_SortingID;
                // OK lists the current folder again, and setList applies the new order.
                fireDirectoryList(CurrentPath,"");
            }
        });

        builder.setNegativeButton("Cancel", null);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The first entry is the folder's own name, and "webdav" means the root; it sets the toolbar
     * title and CurrentDirName. The other entries are split by the dot rule and each group is
     * sorted case-insensitively, folders first. SortingID "1" reverses the whole list, which puts
     * files before folders. Example: [webdav, b, a.txt, A] gives A, b, a.txt, and reversed gives
     * a.txt, b, A.
     */
    public void setList(List<String> itens){
        List<String> firstSorting = new LinkedList<>();
        List<String> folders = new LinkedList<>();
        List<String> file_names = new LinkedList<>();


        for(int a=0; a < itens.size();a++){
            String entry = itens.get(a);

            if(a == 0){
                if(entry.equals("webdav")) {
                    MainActivity.instance.HFToolbarTittle = getResources().getString(R.string.MA_HOME_TITTLE);
                    MainActivity.instance.SetToolbarTittle();
                    CurrentDirName = "";
                }else{
                    MainActivity.instance.HFToolbarTittle = entry;
                    MainActivity.instance.SetToolbarTittle();
                    CurrentDirName = entry;
                }
            }else {
                if (entry.contains(".")) {
                    file_names.add(entry);
                } else {
                    folders.add(entry);
                }
            }
        }
        //sort folders and files by name, folders first
        Collections.sort(folders,String.CASE_INSENSITIVE_ORDER);
        Collections.sort(file_names,String.CASE_INSENSITIVE_ORDER);

        firstSorting.addAll(folders);
        firstSorting.addAll(file_names);


        // Any SortingID other than "1" keeps the alphabetical order.
        if(SortingID.equals("0")){
            //keep alphabetical order
        }else{
            if(SortingID.equals("1")){
                Collections.reverse(firstSorting);
            }
        }


        for (int g = 0; g < firstSorting.size(); g++){
            String path = firstSorting.get(g);

            // A file's description is its upper-cased extension plus " File" and its type is the
            // raw extension, so "a.txt" gives "TXT File" and "txt". Every file gets "5" as its
            // third value, and folders get "directory" as their type.
            if(path.contains(".")){
                File = new FileClass(path,
                        path.substring(path.lastIndexOf(".") + 1).toUpperCase() + " File",
                        "5",
                        path.substring(path.lastIndexOf(".") + 1,path.length()),
                        path);
                // Rows are appended to files, which the fire methods clear before starting their
                // tasks.
                files.add(File);
            }else{
                File = new FileClass(path,
                        "Folder",
                        "",
                        "directory",
                        path);
                files.add(File);
            }
        }
        ConstrucListView(files);
    }

    public void ConstrucListView(List<FileClass> fs){
        ListAdapter tbListAdapter = new ListAdapter(fs, getActivity());
        ListView.setAdapter(tbListAdapter);
    }

    /**
     * The list is blanked and files cleared before the task starts, so old rows disappear at once.
     */
    public void fireDirectoryList(String path,String mode) {
        SetLoading();
        files.clear();

        new getDirectoryList(this).execute(path,mode);
    }

    public void fireCreateDirectory(String path) {
        SetLoading();
        files.clear();
        new createDirectory(this).execute(path);
    }

    public void fireDeleteDirectory(String path) {
        SetLoading();
        files.clear();
        new deleteDirectory(this).execute(path);
    }

    /**
     * Builds a small HTML page with the name, type category and size from Folders.getFileSize;
     * "docs/a.pdf" gives name "a.pdf" and extension "pdf".
     */
    public void OpenFileDetails(String path) {
        String name = path.substring(path.lastIndexOf("/") + 1);
        String ext = name.substring(name.lastIndexOf(".") + 1);
        detailsWeb.loadData("<html><body><h3>" + name + "</h3><p>Type: " + new GetFileMimeType(ext).accept(ext)
                + "</p><p>Size: " + Folders.getFileSize(path) + " bytes</p></body></html>", "text/html", "UTF-8");
        detailsWeb.setVisibility(View.VISIBLE);
        closeDetailsButton.setVisibility(View.VISIBLE);
        GlobalFunctions.animateOpenDetailsWebView(detailsWeb);
        // Setting this flag makes the next row tap close the details.
        detaislIsOpen = true;
    }

    public void CloseDetails(){
        GlobalFunctions.animateCloseDetailsWebView(detailsWeb);
        detailsWeb.setVisibility(View.GONE);
        detaislIsOpen = false;
        closeDetailsButton.setVisibility(View.GONE);
        RemovedDBD = false;
    }

    public void fireUploadManagerInit(){
        Folders.upload_manager.Initialize();
    }

    /**
     * The fields hold the file most recently started; src "docs/a.pdf" gives the name "a.pdf". A
     * later call overwrites them.
     */
    public void fireExecuteFile(String src, String path,String onComplete){
        current_download_name = src.substring(src.lastIndexOf("/") + 1);
        current_download_path = path;
        downloadFile downloadFile = new downloadFile(this);
        downloadFile.execute(src,path,onComplete);
    }

    /**
     * Each download gets its own DownloadManager and a new notification id, and is saved into
     * FoldersPreferences.LOCAL_DOWNLOAD_FOLDER.
     */
    public void fireDownloadFile(String src, String path,String onComplete){
        DownloadManager downloader = new DownloadManager();

        downloader.current_download_name = src.substring(src.lastIndexOf("/") + 1);
        downloader.current_download_path = path;
        CurrentNotifyID++;
        downloader.fire_download(src,path,onComplete,CurrentNotifyID, FoldersPreferences.LOCAL_DOWNLOAD_FOLDER);
        Toast.makeText(instance.getContext(), "Downloading...", Toast.LENGTH_SHORT).show();
    }

    public void fireMoveFile(String from, String to){
        moveFile moveFile = new moveFile(this);
        moveFile.execute(from,to);
    }

    public void fireCopyFile(String from, String to){
        copyFile copyFile = new copyFile(this);
        copyFile.execute(from,to);
    }

    /**
     * An empty adapter replaces the old one, so the rows stay blank until setList builds a new
     * adapter.
     */
    public void SetLoading(){
        progressBar.setVisibility(View.VISIBLE);
        isLoading = true;

        List<FileClass> fs = new ArrayList<>();
        ListAdapter tbListAdapter = new ListAdapter(fs, getActivity());
        ListView.setAdapter(tbListAdapter);

        MainActivity.instance.ResetVariables();
    }


}
