/*
 * Collects static helpers used by activities and fragments, plus one shared AdsManager. Several
 * reach global UI state through MainActivity.instance and HomeFragment.instance, so those must be
 * set before the animation helpers or the no-viewer toast run. The HTTP helper pairs with
 * getPostDataString, which builds its form-encoded body.
 */
package clouds.NEXTBlock.NBC.Functions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Toast;

import clouds.NEXTBlock.NBC.Activities.AutoSyncSettings;
import clouds.NEXTBlock.NBC.Controllers.AdsManager;
import clouds.NEXTBlock.NBC.Fragment.HomeFragment;
import clouds.NEXTBlock.NBC.MainActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Silences deprecation warnings from the per-type ConnectivityManager and NetworkInfo calls and
 * from getDefaultDisplay used below.
 */
@SuppressWarnings("deprecation")
public class GlobalFunctions {
    /**
     * Created once when the class loads and shared by every caller.
     */
    public static AdsManager adsManager = new AdsManager();
    public static void ShowSyncSettings(Activity activity){
        Intent intent = new Intent(activity, AutoSyncSettings.class);
        activity.startActivity(intent);


    }

    /**
     * Returns "wifi", "mobile" or "no network". Wi-Fi wins when both are connected or connecting.
     * A device without Wi-Fi or a mobile radio gets no info for it.
     */
    public static String chkConectionType(Context context) {
       String r = "";

        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo datac = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if(wifi != null && wifi.isConnectedOrConnecting()){
            r = "wifi";
        }else if(datac != null && datac.isConnectedOrConnecting()) {
            r = "mobile";
        }else {
            r = "no network";
        }
        return r;
    }
    /**
     * Accepts only names that contain a dot, have a non-empty part before the first dot, and have
     * a rest other than exactly "aux". Examples: "notes" and ".hidden" are rejected, "paper.aux"
     * is rejected, and "a.tar.aux" is accepted because its rest is "tar.aux".
     */
    public static boolean AutoSyncFilter(String file){
       Boolean accepted = false;
        String base = "";
        String suffix = "";
        if(!file.contains(".")){

        }else {
            base = file.substring(0, file.indexOf("."));
            suffix = file.substring(file.indexOf(".") + 1);

            // && binds tighter than ||, so this reads (base empty) or (suffix is "aux"); the
            // contains check is always true in this branch.
            if (file.contains(".") && base.length() < 1 || suffix.equals("aux")) {

            } else {
                accepted = true;
            }
        }
        return accepted;
    }


    /**
     * Deletes depth first, children before their directory, because File.delete removes a
     * directory only when it is empty. Returns the fixed string "sucess" whatever delete reports.
     */
    public static String deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
        return "sucess";
    }

    public static void setViewBackgroundColor (View v,int color){
                v.setBackgroundColor(color);
    }

    /**
     * Both animation helpers load the framework slide animations through MainActivity.instance.
     */
    public static void animateOpenDetailsWebView(WebView view){
        view.startAnimation(AnimationUtils.loadAnimation(MainActivity.instance.getBaseContext(), android.R.anim.slide_in_left));
    }

    public static  void animateCloseDetailsWebView(WebView view){
        view.startAnimation(AnimationUtils.loadAnimation(MainActivity.instance.getBaseContext(), android.R.anim.slide_out_right));
    }
    public static void OpenSettingsWeb(String url,String title,Activity activity){
    }
    /**
     * Returns the lowercase text after the last dot, with any query string dropped first and the
     * extension cut at a '%' or '/'; returns null when no dot remains. Example: "a/Report.PDF?v=2"
     * gives "pdf", and "a/b.txt%20x" gives "txt".
     */
    public static String fileExt(String url) {
        if (url.indexOf("?") > -1) {
            url = url.substring(0, url.indexOf("?"));
        }
        if (url.lastIndexOf(".") == -1) {
            return null;
        } else {
            String ext = url.substring(url.lastIndexOf(".") + 1);
            if (ext.indexOf("%") > -1) {
                ext = ext.substring(0, ext.indexOf("%"));
            }
            if (ext.indexOf("/") > -1) {
                ext = ext.substring(0, ext.indexOf("/"));
            }
            return ext.toLowerCase();

        }
    }


    /**
     * Writes the form-encoded parameters as the request body and returns the response lines joined
     * without line breaks, but only for HTTP 200; other codes give "". Any exception is printed
     * and whatever was read so far is returned. Connect and read each time out after 15 seconds.
     */
    public static String performPostCall(String requestURL,
                                         HashMap<String, String> postDataParams) {

        URL url;
        String response = "";
        try {
            url = new URL(requestURL);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setDoOutput(true);


            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(getPostDataString(postDataParams));

            writer.flush();
            writer.close();
            os.close();
            // getResponseCode sends the request and waits for the status line.
            int responseCode=conn.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                String line;
                BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
                while ((line=br.readLine()) != null) {
                    response+=line;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Joins URL-encoded key=value pairs with '&' in HashMap iteration order, which is unspecified.
     * Example: a="1 2" and b="x&y" give "a=1+2&b=x%26y" or the reverse order.
     */
    public static String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for(Map.Entry<String, String> entry : params.entrySet()){
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        return result.toString();
    }

    /**
     * Sets the list's height to the sum of its rows plus dividers, so every row is laid out at
     * once. The adapter must be a ProfileListAdapter or null; null leaves the list unchanged.
     */
    public static void set_list_heigth_to_profile_fragment(ListView list,Activity activity) {
        ProfileListAdapter listAdapter = (ProfileListAdapter) list.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, list);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = list.getLayoutParams();
        // Example: three rows of 100 px with 2 px dividers give 300 + 2 * 2 = 304 px, since n rows
        // have n - 1 dividers.
        params.height = totalHeight
                + (list.getDividerHeight() * (listAdapter.getCount() - 1));
        list.setLayoutParams(params);
        list.requestLayout();

    }


    /**
     * cw and ch are used only when resized is true. decodeFile yields null for a missing or
     * undecodable file, and null is returned as it is.
     */
    public static Bitmap load_localphoto_to_bitmap(String path,Boolean resized,int cw,int ch) {
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeFile(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(resized && bitmap != null){
              // Scales to exactly cw x ch without keeping the aspect ratio, with filtering off.
              return   Bitmap.createScaledBitmap(bitmap, cw, ch, false);
            }
            else {
            return bitmap;

        }
    }
    /**
     * Only shrinks, keeping the shape; narrower bitmaps, and null, are returned as they are.
     * Example: 1000x500 and desiredWidth 300 give scale = 3.33 and height = 150, so the output is 300x150.
     */
    public static Bitmap fit_bitmap_size_by_width(Bitmap bitmap,float desiredWidth) {
        Bitmap fitted = null;

        if(bitmap != null && desiredWidth<bitmap.getWidth()){

            float scale = bitmap.getWidth()/desiredWidth;
            int height = Math.round(bitmap.getHeight()/scale);
            // If scaling throws, the error is printed and null is returned.
            try{fitted = Bitmap.createScaledBitmap(bitmap, Math.round(desiredWidth), height, false);
            } catch (Exception e) {
                    e.printStackTrace();
                }}
             else
                    {fitted = bitmap;}

        return fitted;
    }

    /**
     * Both screen helpers read the default display's metrics in pixels.
     */
    public static int screen_width(Activity activity) {
       final DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static int screen_heigth(Activity activity) {
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    public static void OpenFileOverIntent(String url,Activity activity)
    {
        String ext =url.substring(url.lastIndexOf(".") + 1);
        String mime_def = new GetFileMimeType(ext).accept(ext);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.putExtra(Intent.EXTRA_STREAM, Uri.parse(url));
        // A viewer needs the file as data; an unknown type is left open to any viewer.
        i.setDataAndType(Uri.parse(url), mime_def.equals("null") ? "*/*" : mime_def + "/*");
        try {
            activity.startActivity(i);
        } catch (ActivityNotFoundException ex) {
            // The toast uses HomeFragment.instance's context rather than the passed activity.
            Toast.makeText(HomeFragment.instance.getContext(), "No handler for this type of file.", Toast.LENGTH_LONG).show();
        }

    }

}
