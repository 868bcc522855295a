/*
 * Downloads one remote file into the local temp folder on a background thread and then opens or
 * shares it. params[0] names the remote file for Folders.getFileSize and
 * Folders.DownloadInputStream, params[1] gives the local file name and params[2] a tag carried
 * into the result. onPreExecute shows the fragment spinner and prepares a hidden progress dialog,
 * the first progress update swaps the spinner for the dialog, and onPostExecute dismisses the
 * dialog and acts on the tag.
 */
package clouds.NEXTBlock.NBC.Fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;

import clouds.NEXTBlock.NBC.Controllers.Folders;
import clouds.NEXTBlock.NBC.MainActivity;
import clouds.NEXTBlock.NBC.Preferences.FoldersPreferences;

import com.thegrizzlylabs.sardineandroid.impl.OkHttpSardine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class downloadFile extends AsyncTask<String, String, String> {
    private ProgressDialog progressDialog;
    private HomeFragment activity;
    public downloadFile(HomeFragment activity) {this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(HomeFragment.instance.getContext());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Downloading");
        progressDialog.hide();
        activity.isLoading = true;
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected String doInBackground(String... params) {

        new OkHttpSardine();
        progressDialog.setTitle("Downloading "+activity.current_download_name);


        // The total size is read before streaming so that each chunk can be turned into a
        // percentage.
        long TotalDocumentLength = Folders.getFileSize(params[0]);
        InputStream in = Folders.DownloadInputStream(params[0]);
        if (in == null) {
            return "error";
        }

        String file = "";

        try {
            File root = new File(FoldersPreferences.LOCAL_TEMP_FOLDER);
            if (!root.exists()) {
                root.mkdirs();
            }
            File fl = new File(FoldersPreferences.LOCAL_TEMP_FOLDER + params[1]);
            fl.createNewFile();
            // The local path and the tag are joined with the ⚿ separator that onPostExecute splits
            // on.
            file = FoldersPreferences.LOCAL_TEMP_FOLDER +fl.getName()+"⚿"+params[2];
            try (FileOutputStream f = new FileOutputStream(fl)) {
                byte[] buffer = new byte[1024*4];
                int len1 = 0;
                long total = 0;
                while ((len1 = in.read(buffer)) != -1) {
                        f.write(buffer, 0, len1);
                        total += len1;
                    // progress in percent, size in megabytes
                    String percent = ""+(total*100/TotalDocumentLength);
                    // Integer division: after 2 MB of an 8 MB file percent is "25", and a 5.5 MB
                    // file reports size "5".
                    String size_mb = (TotalDocumentLength/1024/1024) + "";
                        publishProgress(percent, size_mb);
                }
                f.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "error";
        } finally{
            try {
                // Runs for every case that reaches the try, including the IOException return, so
                // the stream is always closed there.
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        // The result is "sucess⚿<path>⚿<tag>". A source that cannot be opened or an IOException
        // gives "error", a single part, and nothing is opened.
        return "sucess⚿"+file;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        // values[0] is the percent string published from the download loop.
        progressDialog.setProgress(Integer.parseInt(values[0]));
        progressDialog.setMax(100);
        // Once the dialog shows progress, the indeterminate spinner is hidden.
        activity.isLoading = false;
        activity.progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onPostExecute(String code) {
        progressDialog.dismiss();
        activity.isLoading = false;
        activity.progressBar.setVisibility(View.INVISIBLE);

        // Example: "sucess⚿<temp>/a.pdf⚿share" splits into three parts and shares <temp>/a.pdf;
        // tags other than "external" and "share" leave the file in the temp folder unopened.
        String[] code_arry = code.split("⚿");
        if(code_arry.length>=3){
            if(code_arry[2].equals("external")){
                HomeFragment.instance.OpenFileOverIntent(code_arry[1]);}
                else
                    if(code_arry[2].equals("share")){

                        MainActivity.instance.ShareFile(code_arry[1]);
                        System.out.println("DIRETORIO "+code_arry[1]);
                    }
        }
    }
}
