/*
 * Runs Folders.MoveFile with params[0] and params[1] on a background thread after
 * HomeFragment.instance enters its loading state. On completion it toasts "Success" only for the
 * exact result "Sucess", reloads the current path listing and clears the loading flag and spinner.
 */
package clouds.NEXTBlock.NBC.Fragment;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import clouds.NEXTBlock.NBC.Controllers.Folders;

class moveFile  extends  AsyncTask<String, Void,String >{
    private HomeFragment activity;
    public moveFile (HomeFragment activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        HomeFragment.instance.SetLoading();
    }

    @Override
    protected String doInBackground(String... params) {
        return Folders.MoveFile(params[0],params[1]);
    }

    @Override
    protected void onPostExecute( String code) {
        Toast.makeText(HomeFragment.instance.getContext(),code.equals("Sucess") ? "Success" : "Error",Toast.LENGTH_SHORT).show();
        activity.fireDirectoryList(activity.CurrentPath,"refresh");
        HomeFragment.instance.isLoading = false;
        HomeFragment.instance.progressBar.setVisibility(View.INVISIBLE);
    }
}
