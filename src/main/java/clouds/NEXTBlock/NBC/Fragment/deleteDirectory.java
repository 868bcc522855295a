/*
 * Deletes each remote folder named in params through Folders.deleteFolder on a background thread,
 * then toasts and reloads the HomeFragment listing of the current path.
 */
package clouds.NEXTBlock.NBC.Fragment;

import android.os.AsyncTask;
import android.widget.Toast;

import clouds.NEXTBlock.NBC.Controllers.Folders;

class deleteDirectory extends AsyncTask<String, Void, String>
{
    private HomeFragment activity;
    public deleteDirectory(HomeFragment activity){
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        String code = null;
        for(int s=0;s<params.length;s++){
            // Each call overwrites code, so onPostExecute receives the last deletion's result, or
            // null when no path was passed.
            code = Folders.deleteFolder(params[s]);}
        return code;
    }

    @Override
    protected void onPostExecute(String code) {
        Toast.makeText(HomeFragment.instance.getContext(),"Successfully deleted",Toast.LENGTH_SHORT).show();
        HomeFragment.instance.fireDirectoryList(activity.CurrentPath,"refresh");
    }
}
