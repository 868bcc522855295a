/*
 * Queues file uploads into the cloud folder and runs them one at a time from a polling loop on a
 * Handler. addUpload appends a waiting UploadInfo entry, and Initialize starts the loop once. On
 * each tick the loop waits while an entry is uploading; otherwise it moves currentlistID toward
 * the next waiting entry, marks that entry uploading and hands it to fireUploadFile on a new
 * thread. That thread sets the entry to success or error for the next tick to see, and once every
 * entry has succeeded one completion notification is posted.
 */
package clouds.NEXTBlock.NBC.Controllers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import androidx.core.app.NotificationCompat;

import clouds.NEXTBlock.NBC.Activities.UploadsActivity;
import clouds.NEXTBlock.NBC.Cell.UploadInfo;
import clouds.NEXTBlock.NBC.Cell.UploadsList;
import clouds.NEXTBlock.NBC.MainActivity;
import clouds.NEXTBlock.NBC.Preferences.AccountPreferences;
import clouds.NEXTBlock.NBC.Preferences.GenericPreferences;
import clouds.NEXTBlock.NBC.R;

import java.io.File;

public class UploadManager {

    public UploadsList upload_list = new UploadsList();

    /**
     * A fixed id, so every upload and the completion message replace the same notification entry.
     */
    public int notifyID = 999999;
    public String CHANNEL_ID = "NBCUploads";
    public NotificationManager uploadNotification;
    public NotificationCompat.Builder dnBuilder;
    public CharSequence name = "NBCloud Uploads";
    public int importance =  NotificationManager.IMPORTANCE_LOW;

    public NotificationManager NM;
    public Context CONTEXT;

    /**
     * Set to 1 by thread_uploads; Initialize checks it so that only one polling loop starts.
     */
    public int running = 0;
    /**
     * The index the loop inspects next; it advances one entry per tick and wraps to 0 past the
     * end.
     */
    public int currentlistID = 0;
    public int DelayToThread = 1000;
    /**
     * Set to 1 after the completion notification is posted, which stops repeats; reset to 0 when a
     * new upload starts.
     */
    public int finished = 0;
    /**
     * While true, the loop starts no new uploads and does not advance, but it still checks for
     * completion.
     */
    public boolean pause = false;

    public UploadManager() { }

    public void Initialize(){
        if(running==0){thread_uploads();}
    }

    /**
     * The new entry's id is the list count before adding; NM and context are kept for the
     * notification built when the entry starts.
     */
    public void addUpload(String name, String remotepath, String localpath, String arg, String overwrite, NotificationManager NM, Context context){
        upload_list.Add(new UploadInfo(name, remotepath, localpath, "waiting",0, upload_list.Count(), overwrite, arg));
        this.NM = NM;
        this.CONTEXT = context;
    }

    public void Destroy(){
        upload_list = new UploadsList();
    }

    public void fireUploadFile(String filepath, String remotefilePath, String listindex, String Overwrite, String arg){
            new Thread(new Runnable() {public void run(){
                    // Runs the copy on its own thread and maps Folders' "Sucess" text to the
                    // "success" or "error" state that the polling loop checks.
                    String result = Folders.UploadFile(filepath, remotefilePath,Overwrite).equals("Sucess") ? "success" : "error";

                    // arg is is_autosync_upload, the separator and two integers; on success, those
                    // integers go to AutoSyncManager with state 2.
                    if(arg.contains(GenericPreferences.splitSpecialCaracter)) {
                        String[] args = arg.split(GenericPreferences.splitSpecialCaracter);
                        if(args[0].equals("is_autosync_upload")){
                            if(result.equals("success")) {
                                AutoSyncManager.set_server_side_folders_file_upload_state(2, Integer.parseInt(args[1]), Integer.parseInt(args[2]));
                            }
                        }
                    }

                    // Writes to the shared Folders.upload_manager list, and only while listindex
                    // is in range, so a replaced list shorter than listindex is left untouched.
                    if(Folders.upload_manager.upload_list.Count()>Integer.parseInt(listindex)){
                        Folders.upload_manager.upload_list.Get(Integer.parseInt(listindex)).setState(result);
                    }
                    if(result.equals("success")){
                        float file_size = new File(filepath).length();
                        file_size = file_size / 1024F / 1024F; // to mb
                        AccountPreferences.quota_used_bytes += file_size;
                    }
            }
            }).start();
    }

    public void thread_uploads() {
        // Handler() binds to the calling thread's Looper, so every tick runs on that thread. delay
        // is read once, so later changes to DelayToThread do not affect a running loop.
        final Handler handler = new Handler();
        final int delay = this.DelayToThread; // 1000 milliseconds == 1 second
        this.running = 1;

        handler.postDelayed(new Runnable() {
            public void run() {
                if(upload_list.Count()>0){
                    int uploading = 0;
                    int sucessed = 0;
                    for(int i = 0 ; i<=upload_list.Count()-1; i++){
                        if(!upload_list.Get(i).getState().equals("waiting")){
                            if(upload_list.Get(i).getState().equals("uploading")){
                                uploading = 1;
                            }else
                            if(upload_list.Get(i).getState().equals("success")){
                                sucessed = sucessed + 1;
                            }
                        }
                    }
                    // Example: with states [success, error, waiting] and currentlistID 0, two
                    // ticks step past the finished entries and the third tick starts entry 2.
                    // Because one entry is an error, sucessed never equals the count and the
                    // completion notification is not posted.
                    if(uploading!=1){
                        if(sucessed==upload_list.Count()&&finished==0){
                            Folders.upload_manager.FinishUploadNotification();
                            finished = 1;
                        }
                        if(currentlistID < upload_list.Count()){
                            if(!pause){
                                if(upload_list.Get(currentlistID).getState().equals("waiting")){
                                    upload_list.Get(currentlistID).setState("uploading");
                                    fireUploadFile(upload_list.Get(currentlistID).getLocal_path(), upload_list.Get(currentlistID).getRemote_path(),""+currentlistID,upload_list.Get(currentlistID).getOverwrite(), upload_list.Get(currentlistID).getArg());
                                    CreateUploadNotification(CONTEXT, NM, upload_list.Get(currentlistID).getName());
                                    finished = 0;
                                }else{ currentlistID++; }
                            }
                        }else{ currentlistID = 0; }
                    }
                }handler.postDelayed(this, delay);
            }
        }, delay);
    }

    /**
     * Posts the in-progress notification for filename with a tap intent that brings
     * UploadsActivity to the front, and keeps manager and the builder for
     * FinishUploadNotification. On Android O and later it registers the channel and shows no bar,
     * while older versions show an empty 0 of 100 bar.
     */
    public void CreateUploadNotification(Context baseContext, NotificationManager manager, String filename){

        Intent uploadsIntent = new Intent(MainActivity.getInstance(), UploadsActivity.class);
        uploadsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(MainActivity.getInstance(), 0, uploadsIntent, 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel nC = new NotificationChannel(CHANNEL_ID, name, importance);
            dnBuilder = new NotificationCompat.Builder(baseContext);
            dnBuilder.setContentTitle("Uploading files")
                    .setContentText(filename)
                    .setContentIntent(contentIntent).setSmallIcon(R.mipmap.uploadfile)
                    .setProgress(0, 0, false)
                    .setOnlyAlertOnce(true)
                    .setChannelId(CHANNEL_ID)
                    .build();
            uploadNotification = manager;
            uploadNotification.createNotificationChannel(nC);
            uploadNotification.notify(notifyID, dnBuilder.build());
            }
        else{ dnBuilder = new NotificationCompat.Builder(baseContext);
            dnBuilder.setContentTitle("Uploading files")
                    .setContentText(filename)
                    .setContentIntent(contentIntent).setSmallIcon(R.mipmap.uploadfile)
                    .setProgress(100, 0, false)
                    .build();
            uploadNotification = manager;
            uploadNotification.notify(notifyID, dnBuilder.build());
            }
    }

    /**
     * Reuses the builder and manager kept by CreateUploadNotification, so it depends on at least
     * one upload having started; it clears the bar and switches the text to the completion
     * message.
     */
    public void FinishUploadNotification(){

        Intent uploadsIntent = new Intent(MainActivity.getInstance(), UploadsActivity.class);
        uploadsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(MainActivity.getInstance(), 0, uploadsIntent, 0);
        dnBuilder.setContentTitle("NBCloud")
                .setContentText("Files uploaded successfully")
                .setProgress(0, 0, false)
                .setContentIntent(contentIntent);
        uploadNotification.notify(notifyID, dnBuilder.build());
    }
}
