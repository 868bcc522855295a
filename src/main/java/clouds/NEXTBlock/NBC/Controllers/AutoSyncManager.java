/*
 * A foreground service that periodically scans the public Camera and Downloads folders and queues
 * files that pass the auto-sync filter for upload. onCreate runs one check and starts a Handler
 * loop that calls fire_CheckFiles every AutoSyncDelay ms. onStartCommand posts the ongoing
 * notification and rebuilds syncFolders from preferences. Upload state lives in the static
 * server_side_folders: one LocalFolder per scanned directory, each with LocalFile entries carrying
 * uploading and uploaded flags. Each upload tag carries the folder index and file index, the pair
 * that set_server_side_folders_file_upload_state takes to update those flags. Removing the app's
 * task broadcasts to ASRestarterBroadcastReceiver, which starts the service again.
 */
package clouds.NEXTBlock.NBC.Controllers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import clouds.NEXTBlock.NBC.Activities.AutoSyncSettings;
import clouds.NEXTBlock.NBC.Cell.LocalFile;
import clouds.NEXTBlock.NBC.Cell.LocalFolder;
import clouds.NEXTBlock.NBC.Functions.GlobalFunctions;
import clouds.NEXTBlock.NBC.Preferences.GenericPreferences;
import clouds.NEXTBlock.NBC.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AutoSyncManager extends Service {
    /**
     * This class only sets it to false, in onDestroy.
     */
    public static boolean isServiceRunning;
    static final int NOTIFICATION_ID = 959595;
    public NotificationManager uploadNotification;
    public NotificationCompat.Builder dnBuilder;
    public int running = 0;
    public int Checked = 0;
    public String remote_AutoSyncFolder = "Auto Sync";
    /**
     * The list is static, so it outlives service instances; folder and file positions are baked
     * into upload tags, so entries must only ever be appended, never removed or reordered.
     */
    public static List<LocalFolder> server_side_folders = new ArrayList<>();
    public String CHANNEL_ID = "NBCAutoSync";
    public CharSequence name = "NBCloud Auto Sync";
    public int importance = NotificationManager.IMPORTANCE_MIN;
    /**
     * PrepareSyncFolders fills this with public directory names, and fire_CheckFiles scans each
     * one.
     */
    public List<String> syncFolders = new ArrayList<>();
    public Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before onStartCommand has filled syncFolders, so this first pass scans
        // nothing; real scans begin with the first timer tick.
        fire_CheckFiles();
        thread_Folders();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent notificationIntent = new Intent(this, AutoSyncSettings.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        // Android O and later require a notification channel; it is created at IMPORTANCE_MIN from
        // the importance field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = createNotificationChannel(CHANNEL_ID, name);
            Notification notification =
                    new NotificationCompat.Builder(this,NOTIFICATION_CHANNEL_ID)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText("Keep alive")
                            .setContentIntent(pendingIntent)
                            .setSmallIcon(R.mipmap.autosync)
                            .setOngoing(true)
                            .setOnlyAlertOnce(true)
                            .setPriority(NotificationCompat.PRIORITY_LOW)
                            .setChannelId(NOTIFICATION_CHANNEL_ID)
                            .build();
            startForeground(NOTIFICATION_ID, notification);
        }else{
            Notification notification =
                    new NotificationCompat.Builder(this)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText("Keep alive")
                            .setContentIntent(pendingIntent)
                            .setSmallIcon(R.mipmap.autosync)
                            .setOngoing(true)
                            .setOnlyAlertOnce(true)
                            .setPriority(NotificationCompat.PRIORITY_LOW)
                            .build();
            startForeground(NOTIFICATION_ID, notification);
        }
        // syncFolders is rebuilt on each start command, so preference changes apply when the
        // service is started again.
        PrepareSyncFolders();
        // The system recreates the service after killing it.
        return START_STICKY;
    }

    public void PrepareSyncFolders(){
        // Clearing first keeps repeated start commands from listing a folder twice.
        syncFolders.clear();
        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Preferences that were never set default to syncing enabled for both folders.
        Boolean enable_sync = SP.getBoolean("enable_sync", true);
        Boolean sync_camera = SP.getBoolean("sync_camera", true);
        Boolean sync_downloads = SP.getBoolean("sync_downloads", true);

        if(enable_sync == true){
            if (sync_camera){
                // The relative name, e.g. "DCIM/Camera", is what CheckFiles resolves; the absolute
                // path goes to the remote folder query.
                syncFolders.add(Environment.DIRECTORY_DCIM + "/Camera");
                fireDirectoryList(Environment.DIRECTORY_DCIM + "/Camera","refresh",Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Camera").getPath());
            }
            if (sync_downloads){
                syncFolders.add(Environment.DIRECTORY_DOWNLOADS);
                fireDirectoryList(Environment.DIRECTORY_DOWNLOADS,"refresh",Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath());
            }
        }

    }

    public String createNotificationChannel(String channelId, CharSequence channelName) {
        NotificationChannel chan = new NotificationChannel(channelId, channelName, importance);
        NotificationManager service = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        service.createNotificationChannel(chan);
        return channelId;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("restartservice");
        broadcastIntent.setClass(this, ASRestarterBroadcastReceiver.class);
        this.sendBroadcast(broadcastIntent);
    }

    public void Initialize(){

    }

    /**
     * folder_type is a public directory name such as "DCIM/Camera", resolved against external
     * storage.
     */
    public void CheckFiles(String folder_type) {
       // check files in this folders
        File directory = Environment.getExternalStoragePublicDirectory(folder_type);
        if (directory != null) {

            Boolean exist = false;
            int found_at_index = 0;
            // This finds the folder entry by absolute path, and only the first match is used.
            if(server_side_folders.size()>0){
                int p = 0;
                for (LocalFolder folder : server_side_folders) {
                    if(exist == false) {
                        if (folder.getPath().equals(directory.getPath())) {
                            exist = true;
                            found_at_index = p;
                        }
                    }
                    p++;
                }
            }

            if (exist == false) {// criar o children caso ele nao exista
                // The remote path is the public folder's name, e.g. "DCIM/Camera", as
                // getAutoSyncRemoteFolderList names it.
                server_side_folders.add(new LocalFolder(directory.getPath(), new ArrayList<LocalFile>(),folder_type));
                found_at_index = server_side_folders.size() - 1;
            }

            // pegaa uma lista de arquivos dentro DA PASTA LOCAL que estamos verificando
            File[] list = directory.listFiles();
            if(list != null) {
                for (File f : list) {
                    if (GlobalFunctions.AutoSyncFilter(f.getName())) {
                        String file_Name = f.getName();
                        String file_LocalPath = f.getPath();
                        // The remote path is the folder's remote path plus the name, e.g.
                        // "DCIM/Camera/IMG_1.jpg".
                        String file_RemotePath = server_side_folders.get(found_at_index).getRemote_path() + "/" + file_Name;
                        // A final copy of the index is needed for the anonymous Runnable.
                        int final_found_id = found_at_index;
                        // Each matching file is checked and queued on its own thread, one thread at a
                        // time, so overlapping scans neither corrupt the lists nor queue a file twice.
                        new Thread(new Runnable() {
                            @Override
                            public void run() { synchronized (AutoSyncManager.class) {
                                Boolean already_in_list = false;
                                // Entries are matched by name; a file already uploaded or
                                // uploading is only logged.
                                for (int i = 0; i < server_side_folders.get(final_found_id).getFiles().size(); i++) {
                                    LocalFile d = server_side_folders.get(final_found_id).getFiles().get(i);
                                    if (d.getName().equals(file_Name)) {
                                        if (d.getUploaded() == true) {
                                            System.out.println("FILE ALREADY UPLOADED " + file_RemotePath + "    FOLDER NAME: " + file_LocalPath);
                                        } else if (d.getUploading() == true) {
                                            System.out.println("FILE ALREADY UPLOADING " + file_RemotePath + "    FOLDER NAME: " + file_LocalPath);
                                        } else {
                                            // Marking the entry uploading before queueing stops
                                            // the next scan from queueing it again.
                                            server_side_folders.get(final_found_id).setFileUploading(true, i);
                                            Folders.upload_manager.addUpload(
                                                    file_Name,
                                                    file_RemotePath,
                                                    file_LocalPath,
                                                    "is_autosync_upload"+ GenericPreferences.splitSpecialCaracter+final_found_id+GenericPreferences.splitSpecialCaracter+i,
                                                    "false",
                                                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE),getBaseContext()
                                            );
                                            System.out.println("FILE ALREADY IN LIST BUT NEED TO BE UPLOAD " + file_RemotePath + "    FOLDER NAME: " + file_LocalPath);
                                        }
                                        already_in_list = true;
                                    }
                                }

                                if (already_in_list == false) {
                                    System.out.println("FILE NEED TO BE UPLOADED " + file_Name + "    FOLDER NAME: " + file_LocalPath);

                                    // New entries start as uploading, so later scans skip them.
                                    // addFile returns the index used in the tag.
                                    int index = server_side_folders.get(final_found_id).addFile(new LocalFile(file_Name, false, true));

                                    Folders.upload_manager.addUpload(
                                            file_Name,
                                            file_RemotePath,
                                            file_LocalPath,
                                            "is_autosync_upload"+GenericPreferences.splitSpecialCaracter+final_found_id+GenericPreferences.splitSpecialCaracter+index,
                                            "false",
                                            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE),getBaseContext()
                                    );
                                }
                            }}
                        }).start();

                    }
                }
            }


        }
        // Checked is reset after each folder is processed.
        Checked = 0;

    }

    /**
     * State 0 clears both flags, 1 marks uploading and 2 marks uploaded; any other value changes
     * nothing.
     */
    public static synchronized void set_server_side_folders_file_upload_state(int state,int file_folder,int file_index){

        if(state == 0){
            server_side_folders.get(file_folder).setFileUploading(false,file_index);
            server_side_folders.get(file_folder).setFileUploaded(false,file_index);
        }

        if(state == 1){
            server_side_folders.get(file_folder).setFileUploading(true,file_index);
            server_side_folders.get(file_folder).setFileUploaded(false,file_index);
        }

        if(state == 2){
            server_side_folders.get(file_folder).setFileUploading(false,file_index);
            server_side_folders.get(file_folder).setFileUploaded(true,file_index);
        }
    }


    public void fire_CheckFiles() {
        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        Boolean enable_sync = SP.getBoolean("enable_sync", true);
        Boolean mobile_sync = SP.getBoolean("sync_mobile", false);
        Boolean splan_allowed = false;
        // Wi-Fi always allows syncing, mobile data allows it only if "sync_mobile" is on (default
        // off), and any other result blocks it.
        if(GlobalFunctions.chkConectionType(this).equals("wifi") == true){
            splan_allowed = true;
        }else{
            splan_allowed = false;
        }
        if(GlobalFunctions.chkConectionType(this).equals("mobile") == true){
            splan_allowed = mobile_sync;
        }
        // Both the master switch and the network rule must allow it, e.g. enable_sync on over
        // mobile with sync_mobile off skips the scan.
        if(enable_sync == true && splan_allowed == true) {
            for (int i=0;i<syncFolders.size();i++){
                CheckFiles(syncFolders.get(i));
            }
        }
    }

    public void thread_Folders() {
        // The Handler binds to the thread calling onCreate, so folder listing runs on that thread;
        // only the per-file checks run on their own threads.
        handler = new Handler();
        final int delay = GenericPreferences.AutoSyncDelay;
        running = 1;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fire_CheckFiles();
                // The Runnable reposts itself, so ticks continue until onDestroy removes them.
                handler.postDelayed(this, delay);
            }
        }, delay);
    }

    public void fireDirectoryList(String path, String action, String remoteTargetFolder) {
        // A new task is built on each call, since an AsyncTask can be executed only once.
        getAutoSyncRemoteFolderList query = new getAutoSyncRemoteFolderList(this);
        query.execute(path, action, remoteTargetFolder);
    }

    public void stopMyService() {

    }

    @Override
    public void onDestroy() {
        isServiceRunning = false;
        // Passing null removes all pending ticks, which ends the scan loop.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
