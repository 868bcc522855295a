/*
 * Copies one remote file on a background thread by passing params[0] and params[1] to
 * Folders.CopyFile. onPreExecute puts HomeFragment.instance into its loading state, and
 * onPostExecute toasts the outcome, reloads the CurrentPath listing and clears the loading flag
 * and spinner.
 */
package clouds.NEXTBlock.NBC.Fragment;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import clouds.NEXTBlock.NBC.Controllers.Folders;

class copyFile  extends  AsyncTask<String, Void,String >{
    private HomeFragment activity;
    public copyFile(HomeFragment activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        HomeFragment.instance.SetLoading();
    }

    @Override
    protected String doInBackground(String... params) {

      return Folders.CopyFile(params[0],params[1]);
    }

    @Override
    protected void onPostExecute( String code) {
        // Only the exact result "Sucess" counts as success; any other string shows "Error".
        Toast.makeText(HomeFragment.instance.getContext(),code.equals("Sucess") ? "Success" : "Error",Toast.LENGTH_SHORT).show();
        activity.fireDirectoryList(activity.CurrentPath,"refresh");
        activity.isLoading = false;
        activity.progressBar.setVisibility(View.INVISIBLE);
    }
}
