/*
 * Creates each folder named in params in turn through Folders.createFolder on a background thread,
 * then toasts on the main thread and reloads the HomeFragment listing of the current path with the
 * "refresh" flag.
 */
package clouds.NEXTBlock.NBC.Fragment;

import android.os.AsyncTask;
import android.widget.Toast;

import clouds.NEXTBlock.NBC.Controllers.Folders;

class createDirectory extends AsyncTask<String, Void, String>  {
    private HomeFragment activity;
    public createDirectory(HomeFragment activity){
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        String code = null;
        for(int s=0;s<params.length;s++){
                    // Each call overwrites code, so only the last folder's result is returned, or
                    // null when no name was passed.
                    code = Folders.createFolder(params[s]);}
        return code;
    }

    @Override
    protected void onPostExecute(String code) {
        Toast.makeText(HomeFragment.instance.getContext(),"Folder successfully created",Toast.LENGTH_SHORT).show();
        HomeFragment.instance.fireDirectoryList(activity.CurrentPath,"refresh");
    }
}
