/*
 * Fetches a bitmap off the UI thread and, on the UI thread, clears the ImageViewer's loading flag,
 * hides its progress bar and shows the result.
 */
package clouds.NEXTBlock.NBC.Activities;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import clouds.NEXTBlock.NBC.Controllers.Folders;

/**
 * Downloads The Image When Needed.
 * */
class downloadImage extends AsyncTask<String, Void, Bitmap> {

    private ImageViewer activity;

    public downloadImage(ImageViewer act) {
        activity = act;
    }


    @Override
    protected Bitmap doInBackground(String... url) {


        // Only the first URL is used; any further arguments are ignored.
        return Folders.DownloadImage(url[0]);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        activity.isLoading = false;
        activity.progressBar.setVisibility(View.INVISIBLE);
        // The result is set even if it is null, which leaves the image view empty.
        activity.myImage.setImageBitmap(result);
    }
}
