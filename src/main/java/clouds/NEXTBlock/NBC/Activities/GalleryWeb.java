/*
 * Sets up a screen with the gallery web layout, a toolbar used as the action bar with its title,
 * and an up arrow; of its fields, only the layout views it looks up are touched here, all others
 * keep their defaults.
 */
package clouds.NEXTBlock.NBC.Activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import clouds.NEXTBlock.NBC.R;

public class GalleryWeb extends AppCompatActivity {

    public static GalleryWeb instance;

    public WebView web;
    public String remote_Path = "";
    public ProgressBar progressBar;
    public TextView tv1, tv2;
    public ImageView backFL;
    public int EnteredByCall = 0;
    public static boolean RemovedDB;
    public Boolean isLoading;
    public String CurrentUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_galery_web);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.TIITLE_ACTIVITY_GALLERY_WEB);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }
}
