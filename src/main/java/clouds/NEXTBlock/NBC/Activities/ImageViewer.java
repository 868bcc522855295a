/*
 * Shows a spinner and marks the screen as loading, then starts a downloadImage task with this
 * activity and the uri extra. The task works through the public fields: the tests wait for
 * isLoading to turn false, then read the image from myImage.
 */
package clouds.NEXTBlock.NBC.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import clouds.NEXTBlock.NBC.R;

/**
 * Shows the cloud image named by the "uri" extra.
 */
public class ImageViewer extends AppCompatActivity {

    public Boolean isLoading;
    public ProgressBar progressBar;
    public ImageView myImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        progressBar = findViewById(R.id.loading);
        progressBar.setVisibility(View.VISIBLE);
        isLoading = true;
        myImage = findViewById(R.id.imageView);

        // The extra is a path relative to the cloud folder, such as "Images/p.png".
        new downloadImage(this).execute(getIntent().getStringExtra("uri"));
    }
}
