/*
 * Background task that asks Folders.folder_manager.Load for the entries of the folder given in
 * args[0] and returns them. When that list is empty, it lists the folder directly and caches the
 * names with matching ids. It also appends a LocalFolder named args[2] to the static
 * AutoSyncManager.server_side_folders list. onPostExecute ignores the result.
 */
package clouds.NEXTBlock.NBC.Controllers;

import android.os.AsyncTask;

import clouds.NEXTBlock.NBC.Cell.FolderInfo;
import clouds.NEXTBlock.NBC.Cell.LocalFile;
import clouds.NEXTBlock.NBC.Cell.LocalFolder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

class getAutoSyncRemoteFolderList extends AsyncTask<String,Void,List<String>> {

private AutoSyncManager activity;

public getAutoSyncRemoteFolderList(AutoSyncManager activity){
    this.activity = activity;
}

@Override
protected List<String> doInBackground(String... args) {
        // args needs at least three values: args[0] is passed to Load, listFolderContent and
        // LocalFolder, args[1] only to Load, and args[2] names the LocalFolder.
        List<String> list = Folders.folder_manager.Load(args[0],args[1]);

        if(list.isEmpty()){
         list = Folders.listFolderContent(args[0], 0);

            List<String> ids = new LinkedList<>();
            List<LocalFile> local_files = new ArrayList<>();
            for (int a=0;a<=list.size()-1;a++) {
                local_files.add(new LocalFile(list.get(a), true, false));
                // One empty id is added per entry so that the cached name and id lists stay the
                // same length.
                ids.add("");
            }
            Folders.folder_manager.Add(new FolderInfo(args[0],list,ids));

            // The list is static, so each run that finds an empty cached list appends another
            // entry, and nothing here checks for an existing one.
            AutoSyncManager.server_side_folders.add(new LocalFolder(args[2],local_files,args[0]));
        }


        return list;
        }

@Override
protected void onPostExecute(List<String> result) {
        }
}
