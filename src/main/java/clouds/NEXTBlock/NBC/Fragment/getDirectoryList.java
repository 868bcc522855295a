package clouds.NEXTBlock.NBC.Fragment;

import android.os.AsyncTask;
import android.view.View;

import clouds.NEXTBlock.NBC.Cell.FolderInfo;
import clouds.NEXTBlock.NBC.Controllers.Folders;

import java.util.LinkedList;
import java.util.List;

/**
 * Returns the entries of folder params[0], taken from folder_manager's cache when it already holds
 * them.
 */
class getDirectoryList extends AsyncTask<String, Void, List<String>> {
    private HomeFragment activity;
    public getDirectoryList(HomeFragment activity) {
        this.activity = activity;
    }
    @Override
    protected List<String> doInBackground(String... params) {
        List<String> list = Folders.folder_manager.Load(params[0],params[1]);
        // An empty result counts as not cached, so an empty folder is fetched again each time.
        // Fresh listings are cached with a parallel list holding one empty id per entry.
        if(list.isEmpty()){
            list = Folders.listFolderContent(params[0],0);
            List<String> ids = new LinkedList<>();
            for(int g=0;g<=list.size()-1;g++)
            {
                ids.add(g, "");
            }

            Folders.folder_manager.Add(new FolderInfo(params[0],list,ids));}
        return list;
    }

    @Override
    protected void onPostExecute(List<String> result) {
        activity.setList(result);
        activity.isLoading = false;
        activity.progressBar.setVisibility(View.INVISIBLE);
    }

}
