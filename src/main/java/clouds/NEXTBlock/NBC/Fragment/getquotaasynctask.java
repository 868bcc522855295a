/*
 * Fetches storage quota through Folders.GetQuota on a background thread and passes the first two
 * array values to ProfileFragment.SetQuotaValues on the main thread.
 */
package clouds.NEXTBlock.NBC.Fragment;

import android.os.AsyncTask;

import clouds.NEXTBlock.NBC.Controllers.Folders;

class getquotaasynctask extends AsyncTask<String, Void, float[]> {
    private ProfileFragment activity;

    public getquotaasynctask(ProfileFragment activity) {
        this.activity = activity;
    }

    @Override
    protected float[] doInBackground(String... params) {
        return Folders.GetQuota();
    }

    @Override
    protected void onPostExecute(float[] code) {

       activity.SetQuotaValues(code[0],code[1]);
    }
}
