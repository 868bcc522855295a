/*
 * Runs file operations on a local directory that serves as the cloud store. Each path argument is
 * appended to FoldersPreferences.cloudFolder by plain concatenation, so callers pass paths
 * relative to it. Most operations report "Sucess" or "Error" as text, which MoveFile and
 * UploadManager compare exactly. The static folder_manager and upload_manager fields are the
 * shared instances the rest of the app reaches through this class.
 */
package clouds.NEXTBlock.NBC.Controllers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import clouds.NEXTBlock.NBC.Preferences.FoldersPreferences;

import com.thegrizzlylabs.sardineandroid.Sardine;
import com.thegrizzlylabs.sardineandroid.impl.OkHttpSardine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class Folders {
    public static Sardine sardine = new OkHttpSardine();
    public static FolderManager folder_manager = new FolderManager();
    public static UploadManager upload_manager = new UploadManager();

    /**
     * The first entry is always the marker "webdav", followed by the directory's file names in
     * listFiles order; a missing directory gives only the marker.
     */
    public static List<String> listFolderContent(String handle, int retries){
        String fullpath = FoldersPreferences.cloudFolder+handle;
        List<String> Resources = new ArrayList<>();
        Resources.add("webdav");
        File directory = new File(fullpath);
        File[] files = directory.listFiles();
        int q;
        if (files != null)
        for (q = 0; q < files.length; q++){
            Resources.add(files[q].getName());
        }
        // An empty root listing, size 1 with only the marker, creates Documents, Images and Videos
        // and returns them without listing the directory again.
        if(handle.equals("")&&Resources.size()<=1){
            createFolder("Documents");
            createFolder("Images");
            createFolder("Videos");
            Resources.add("Documents");
            Resources.add("Images");
            Resources.add("Videos");
        }return Resources;
    }

    public static String createFolder(String folder) {
        String fullpath = FoldersPreferences.cloudFolder+folder;
        File directory = new File(fullpath);
        // Returns "Error" when the path already exists.
        if (!directory.exists()) { directory.mkdirs(); return "Sucess"; } else { return "Error"; }
    }

    static boolean exists(String location){
        String fullpath = FoldersPreferences.cloudFolder+location;
        return new File(fullpath).exists();
    }

    public static String deleteFolder(String folder) {
        String fullpath = FoldersPreferences.cloudFolder+folder;
        File directory = new File(fullpath);
        // File.delete removes only a file or an empty directory; the returned text depends only on
        // whether the path existed.
        if (directory.exists()) { directory.delete(); return "Sucess"; } else { return "Error"; }
    }

    /**
     * Copies the local file at location into the cloud folder at stringpath; an existing target is
     * replaced only when overwrite is the string "true".
     */
    public static String UploadFile(String location, String stringpath, String overwrite) {
        String fullpath = FoldersPreferences.cloudFolder+stringpath;
        File localfile = new File(location);
        File remotefile = new File(fullpath);
        if (!remotefile.exists()){
            try { FileUtils.copyFile(localfile, remotefile); return "Sucess"; } catch (IOException e) {e.printStackTrace();}
        } else {
            if(overwrite.equals("true")){
                try { FileUtils.copyFile(localfile, remotefile); return "Sucess"; } catch (IOException e) {e.printStackTrace();}
            }
        } return "Error";
    }

    public static Bitmap DownloadImage(String stringpath) {
        String fullpath = FoldersPreferences.cloudFolder+stringpath;
        File remotefile = new File(fullpath);
        return BitmapFactory.decodeFile(remotefile.getPath());
    }

    /**
     * Returns null when the file cannot be opened; otherwise the caller owns the stream and closes
     * it.
     */
    public static InputStream DownloadInputStream(String stringpath){
        String fullpath = FoldersPreferences.cloudFolder+stringpath;
        FileInputStream fin = null;
        File file = new File(fullpath);

        try {
            fin = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return fin;
    }

    /**
     * Deletes the source only after CopyFile reports success, so copying onto an existing target
     * leaves both files as they were.
     */
    public static String MoveFile(String currentpath, String newpath){
        if(CopyFile(currentpath, newpath).equals("Sucess")) {
            String fullpath = FoldersPreferences.cloudFolder+currentpath;
            File file = new File(fullpath);
            file.delete();
            return "Sucess";
        } else { return "Error"; }
    }

    public static String CopyFile(String currentpath, String newpath){
        String fullpath_current = FoldersPreferences.cloudFolder+currentpath;
        String fullpath_new = FoldersPreferences.cloudFolder+newpath;
        File file_current = new File(fullpath_current);
        File file_new = new File(fullpath_new);
        if(!file_new.exists()){
            try { FileUtils.copyFile(file_current, file_new); return "Sucess"; } catch (IOException e) {e.printStackTrace();}
        } return "Error";

    }

    /**
     * Returns used and total space in megabytes: 1,048,576 bytes used gives 1.0, and the total is
     * fixed at 100 times 1024, that is 102400 MB.
     */
    public static float[] GetQuota() {
        float UsedQuota = getUsageSpace(new File(FoldersPreferences.cloudFolder)); // in bytes
        UsedQuota = UsedQuota / 1024F / 1024F; // to mb
        float FullQuota = 1024F*100F; // in mb
        return new float[]{UsedQuota,FullQuota};
    }

    /**
     * Sums file lengths recursively; any exception, such as listFiles returning null, is caught
     * and the total counted so far at that level is returned.
     */
    public static long getUsageSpace(File path) {
        long length = 0;
        try {
            for (File file : path.listFiles()) {
                if (file.isFile())
                    length += file.length();
                else
                    length += getUsageSpace(file);
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        } return length;
    }

    /**
     * File.length returns 0 when the file does not exist.
     */
    public static long getFileSize(String filepath){
        String fullpath = FoldersPreferences.cloudFolder+filepath;
        long length = new File(fullpath).length();
        return length; // in bytes
    }

}
