package clouds.NEXTBlock.NBC.Activities;

import android.os.AsyncTask;

/**
 * Always reports success, then connects with the activity's stored credentials.
 * */
class checkUserExistence extends AsyncTask<String, String, Boolean> {


    private SplashScreen activity;

    public checkUserExistence(SplashScreen act) {
        activity = act;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Always true, so onPostExecute always connects.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result) {
            // Runs on the main thread and reads username and password from the activity at that
            // moment.
            activity.ConnectToSystem(activity.username, activity.password);
        }

    }
}
