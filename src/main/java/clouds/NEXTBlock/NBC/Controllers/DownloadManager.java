/*
 * Copies a file from the local cloud folder into a chosen folder on a background thread and keeps
 * one progress notification up to date. fire_download opens the source through Folders and creates
 * the notification. It then streams 4 KB chunks to the target, reports each chunk through
 * UpdateDownloadNotification, and ends with FinishDownloadNotification or
 * FailDownloadNotification. The builder, manager, target file and notification id are instance
 * fields that each download sets and every later update reads, so CreateDownloadNotification must
 * run before the other notification methods.
 */
package clouds.NEXTBlock.NBC.Controllers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;

import androidx.core.app.NotificationCompat;

import clouds.NEXTBlock.NBC.MainActivity;
import clouds.NEXTBlock.NBC.Preferences.FoldersPreferences;
import clouds.NEXTBlock.NBC.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DownloadManager {

    public String CHANNEL_ID = "NBCDownloads";
    /**
     * Id of the notification entry that the progress, finish and fail updates replace;
     * fire_download overwrites it for each download.
     */
    public int notifyID = 0;
    public NotificationManager downloadNotification;
    public NotificationCompat.Builder dnBuilder;
    public CharSequence name = "NBCloud Downloads";
    public int importance =  NotificationManager.IMPORTANCE_LOW;
    /**
     * Target of the running download, read by UpdateDownloadNotification to name the finished
     * file.
     */
    public File file;
    /**
     * Used as the notification title; fire_download reads this field rather than its fileName
     * argument, so a caller sets it first to get a title.
     */
    public String current_download_name = "";
    public String current_download_path = "";
    /**
     * Copies filepath, relative to the cloud folder, to folderPath + fileName on a new thread.
     * folderPath is joined by plain concatenation, so it must end with a separator. If the source
     * cannot be opened or the copy fails, the notification says the download failed.
     */
    public void fire_download(String filepath, String fileName, String onComplete, int notifyID,String folderPath){
        this.notifyID = notifyID;
        new Thread(new Runnable() {
            public void run() {
                // Created before the size and stream lookups so that the failure path and the
                // progress path both have a builder and a manager to update.
                CreateDownloadNotification(current_download_name);
                // Size in bytes, read once before copying; every progress step divides by it.
                long fileSize = Folders.getFileSize(filepath);
                InputStream is = Folders.DownloadInputStream(filepath);
                if (is != null)
                {
                    try {
                        File tempFile = new File(folderPath);
                        if (!tempFile.exists()) { tempFile.mkdirs(); }
                        file = new File(folderPath + fileName);
                        file.createNewFile();
                        try (FileOutputStream outputStream = new FileOutputStream(file)) {
                            int read = 0;
                            byte[] bytes = new byte[1024*4];
                            long done = 0;
                            while ((read = is.read(bytes)) != -1) {
                                outputStream.write(bytes, 0, read);
                                done = done+read;
                                // Multiplying by 100 before dividing keeps integer precision: 4096
                                // bytes done of 8192 gives 409600 / 8192 = 50, whereas dividing
                                // first would give 0 until the copy ends.
                                long percentage = (100 * done) / fileSize;
                                UpdateDownloadNotification((int) percentage,done,fileSize);
                            }
                            // Posted after the last chunk; UpdateDownloadNotification also posts
                            // it for every chunk past 97 percent, so it can appear before this
                            // line runs.
                            FinishDownloadNotification(file.getName());
                            outputStream.flush();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        FailDownloadNotification();
                    } finally {
                        // Runs after success and after an IOException alike, so the source stream
                        // is closed either way.
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                else { FailDownloadNotification(); }
            }
        }).start();
    }

    /**
     * Builds a fresh in-progress notification titled name with a 0 of 100 bar, keeps the builder
     * and manager in fields, and posts it under notifyID. On Android O and later a notification
     * needs a channel, so this method registers the low-importance channel and tags the builder
     * with it; older versions skip both steps.
     */
    public void CreateDownloadNotification(String name){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        NotificationChannel nC = new NotificationChannel(CHANNEL_ID, this.name, importance);
        dnBuilder = new NotificationCompat.Builder(MainActivity.getInstance());
        dnBuilder.setContentTitle(name)
                .setContentText("Download in progress")
                .setSmallIcon(R.mipmap.uploadfile)
                .setProgress(100, 0, false)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setAutoCancel(false)
                .setChannelId(CHANNEL_ID)
                .build();
        downloadNotification = (NotificationManager) MainActivity.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        downloadNotification.createNotificationChannel(nC);
        downloadNotification.notify(notifyID, dnBuilder.build());
        }
        else {
            dnBuilder = new NotificationCompat.Builder(MainActivity.getInstance());
            dnBuilder.setContentTitle(name)
                    .setContentText("Download in progress")
                    .setSmallIcon(R.mipmap.uploadfile)
                    .setOnlyAlertOnce(true)
                    .setOngoing(true)
                    .setAutoCancel(false)
                    .setProgress(100, 0, false)
                    .build();
            downloadNotification = (NotificationManager) MainActivity.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            downloadNotification.notify(notifyID, dnBuilder.build());
        }
    }
    /**
     * Turns the current notification into a dismissable completed entry with no bar. Tapping it
     * opens a view intent on LOCAL_DOWNLOAD_FOLDER + name, wrapped with its parent stack; request
     * code 0 with FLAG_UPDATE_CURRENT makes a later call replace the same pending intent's extras.
     */
    public void FinishDownloadNotification(String name){
                    String path = FoldersPreferences.LOCAL_DOWNLOAD_FOLDER+name;     // Get the location of the file
                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // An extension that MimeTypeMap does not know gives a null type on the intent.
                    String type = mime.getMimeTypeFromExtension(fileExt(path));
                    Uri uri = Uri.parse(path);
                    i.setDataAndType(uri,type);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );

                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(MainActivity.getInstance());
                    stackBuilder.addNextIntentWithParentStack(i);
                    PendingIntent pendingIntent = stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);

                    dnBuilder.setContentText("Download completed")
                            .setContentIntent(pendingIntent)
                            .setOngoing(false)
                            .setAutoCancel(true)
                            .setProgress(0, 0, false);
                    downloadNotification.notify(notifyID, dnBuilder.build());

    }
    /**
     * Turns the notification into a dismissable "failed" entry.
     */
    public void FailDownloadNotification(){
        // Clearing the bar and dropping the ongoing flag lets the user swipe the entry away.
        dnBuilder.setContentText("Download failed")
                .setOngoing(false)
                .setAutoCancel(true)
                .setProgress(0, 0, false);
        downloadNotification.notify(notifyID, dnBuilder.build());
    }
    /**
     * Called for every chunk; megabytes are truncated by integer division, so 5,767,168 of
     * 10,485,760 bytes shows 5/10MB 55%.
     */
    public void UpdateDownloadNotification(int percentage, long done, long size){
            if(percentage<=97) { // Near the end, the finished notification is shown instead
            dnBuilder.setProgress(100, percentage, false)
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .setContentText(((done/1024)/1024) + "/"+ ((size/1024)/1024) +"MB " + percentage + "%");
            downloadNotification.notify(notifyID, dnBuilder.build());
        }else{FinishDownloadNotification(file.getName());}
    }

    /**
     * Extracts a lowercase extension. Text from '?' onward is dropped, then the part after the
     * last dot is cut at the first '%' or '/'. For example, a/Photo.JPG?x=1 becomes jpg, and a
     * string with no dot returns null.
     */
    public String fileExt(String url) {
        if (url.indexOf("?") > -1) {
            url = url.substring(0, url.indexOf("?")); }
        if (url.lastIndexOf(".") == -1) { return null; }
        else {
            String ext = url.substring(url.lastIndexOf(".") + 1);
            if (ext.indexOf("%") > -1) { ext = ext.substring(0, ext.indexOf("%"));}
            if (ext.indexOf("/") > -1) { ext = ext.substring(0, ext.indexOf("/")); } return ext.toLowerCase(); }
    }
}
