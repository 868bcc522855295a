/*
 * Downloads a video into a local temp folder on a background thread and plays it in the owning
 * VideoViewer. doInBackground reuses a same-named local copy if one exists. Otherwise it copies
 * the stream in 4 KB chunks and publishes five values after each chunk: percent, file name, total
 * size in MB, local path and bytes so far. onProgressUpdate shows these in a dialog, and for files
 * of 12 MB or more it starts playback once 10 MB are on disk. onPostExecute plays smaller files
 * when they finish. The task shares file, Cancel, playbackStarted, isLoading, progressBar and
 * myVideo with the activity.
 */
package clouds.NEXTBlock.NBC.Activities;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import clouds.NEXTBlock.NBC.Controllers.Folders;
import clouds.NEXTBlock.NBC.Preferences.FoldersPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class downloadVideo extends AsyncTask<String, String, Uri> {

    private ProgressDialog progressDialog;
    private VideoViewer activity;

    public downloadVideo(VideoViewer activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is only built here and kept hidden; the first progress update shows it.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Downloading");
        progressDialog.hide();
    }
    @Override
    protected Uri doInBackground(String... f_url) {
        long fileSize = Folders.getFileSize(f_url[0]);
        InputStream stream = Folders.DownloadInputStream(f_url[0]);
        // This is the result returned when the stream, the temp folder or the new file can't be
        // opened.
        Uri Result_File = Uri.parse("");
        if (stream == null) {
            return Result_File;
        }

        try {
            try{
                File root = new File(FoldersPreferences.LOCAL_TEMP_FOLDER);
                if (!root.exists()) {
                    root.mkdirs();
                }
                // The local name is the text after the last '/', so "videos/clip.mp4" becomes
                // "clip.mp4" inside the temp folder.
                activity.file = new File(FoldersPreferences.LOCAL_TEMP_FOLDER + f_url[0].substring(f_url[0].lastIndexOf("/") +1));
                // Any existing file of that name counts as a finished copy and is played without
                // downloading or checking its size.
                if(activity.file.exists()){
                    Result_File = Uri.parse(activity.file.getAbsolutePath());
                    System.out.println("Result Fileee "+Result_File);
                    return Result_File;
                }

                // createNewFile returns false if the file already exists, so this path gives up
                // with the failure result.
                if (!activity.file.createNewFile()) {
                    System.out.println("ETRROOOOOOOO");
                    return Result_File;
                }
            }catch (IOException e){
                e.printStackTrace();
                return Result_File;
            }

            OutputStream output = null;
            try {
                output = new FileOutputStream(activity.file);
                byte[] buffer = new byte[4 * 1024]; // or other buffer size
                int read;
                long current_size = 0;
                // read returns -1 at end of stream, and each chunk is written for exactly the
                // number of bytes read.
                while ((read = stream.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                    current_size += read;
                    // Cancel is checked after each chunk is written; the partial file is deleted
                    // and copying stops.
                    if(activity.Cancel==true){
                        activity.file.delete();
                        break;
                    }
                    // Percent is bytes so far times 100 over total, e.g. 5 MB of 20 MB gives 25;
                    // total MB is integer division, so 12.9 MB is sent as "12".
                    publishProgress("" + ((100 * current_size) / fileSize),f_url[0].substring(f_url[0].lastIndexOf("/") +1),""+fileSize/1024/1024,activity.file.getAbsolutePath(),""+current_size);
                }
                output.flush();
                long video_SizeInMb = (fileSize/1024/1024);
                // Files of 12 MB or more return null so onPostExecute doesn't restart playback
                // that the progress path began.
                if(video_SizeInMb >=12){
                    Result_File = null;
                }else {
                    Result_File = Uri.parse(activity.file.getAbsolutePath());
                }

            } catch (IOException e) {
                e.printStackTrace();
                // A partial copy would later be found and played as the whole video.
                activity.file.delete();
            } finally {
                try {
                    if (output != null) output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return Result_File;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        // For files of 12 MB or more, the dialog shows the share of the first 10 MB buffered.
        if(Integer.parseInt(values[2]) >= 12){
            if(activity.playbackStarted == false){
                if(progressDialog.isShowing() == false){
                    progressDialog.show();
                }
                // The value is whole megabytes times 100 over 10, so 4.7 MB on disk gives 4, and 4
                // × 100 / 10 = 40.
                progressDialog.setProgress((((Integer.parseInt(values[4])/1024)/1024)*100)/10);
                progressDialog.setTitle("Buffering "+values[1]);
                progressDialog.setMax(100);
            }
            // playbackStarted makes this playback start happen only once per download.
            if(activity.playbackStarted == false && ((Integer.parseInt(values[4])/1024)/1024)>= 10){
                progressDialog.dismiss();
                activity.isLoading = false;
                activity.progressBar.setVisibility(View.INVISIBLE);
                // Playback reads the local file while it is still being written.
                activity.myVideo.setVideoURI(Uri.parse(values[3]));
                System.out.println("DIRETORIOO "+Uri.parse(values[3]));
                activity.myVideo.start();
                activity.playbackStarted = true;
            }

        }else {
            if(progressDialog.isShowing() == false){
                progressDialog.show();
            }
            // Smaller files show the plain percentage from values[0].
            progressDialog.setProgress(Integer.parseInt(values[0]));
            progressDialog.setTitle("Downloading "+values[1]);
            progressDialog.setMax(100);
        }
    }

    @Override
    protected void onPostExecute(Uri file) {
        // The dialog and spinner are cleared on every outcome, including failure and cancel.
        progressDialog.dismiss();
        activity.isLoading = false;
        activity.progressBar.setVisibility(View.INVISIBLE);
        // Null means the large-file path in onProgressUpdate owns playback.
        if(file != null) {
            activity.myVideo.setVideoURI(file);
            activity.myVideo.start();
        }
    }
}
