/*
 * Plays a video passed as the "uri" extra in full-screen style: the action bar is hidden, the
 * background is black, and a progress bar shows while loading. onCreate wires a media controller
 * to the video view and starts a downloadVideo task with this activity, which other code reaches
 * through the fields and the static instance. Back triggers fireCancelDF, which deletes the local
 * file if one is set and raises the volatile Cancel flag for the running task.
 */
package clouds.NEXTBlock.NBC.Activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import clouds.NEXTBlock.NBC.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;

public class VideoViewer extends AppCompatActivity {

    public Boolean cancelFlag = false;
    public String uri="";
    /**
     * Starts as false, copied from cancelFlag; volatile so a write from the UI thread is seen by
     * any other thread that reads it.
     */
    public volatile Boolean Cancel = cancelFlag;
    public Boolean isLoading;
    /**
     * Set once a large video starts playing while it is still being copied.
     */
    public Boolean playbackStarted = false;
    public File file;
    public ProgressBar progressBar;
    public VideoView myVideo;
    public MediaController controller;
    /**
     * Set in onCreate; it keeps pointing at the last created instance.
     */
    static public VideoViewer instance ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_viewer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().hide();
        getWindow().getDecorView().setBackgroundColor(Color.BLACK);

        instance=this;
        progressBar = findViewById(R.id.loading);
        progressBar.setVisibility(View.VISIBLE);
        isLoading = true;

        myVideo = findViewById(R.id.videoView);
        controller = new MediaController(this);
        controller.setAnchorView(myVideo);
        myVideo.setMediaController(controller);

        // Passed on unchanged; if the intent lacks the extra this is null.
        uri = getIntent().getStringExtra("uri");

        fireDownloadFile(uri);
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        // The floating button is given a handler but hidden straight away, so it never shows on
        // this screen.
        fab.hide();
    }
/**
 * Downloads The Video When Needed.
 * */
    public void fireDownloadFile(String url) {
        // An AsyncTask runs only once, so each call builds a new task.
        downloadVideo downVideo = new downloadVideo(this);
        downVideo.execute(url);
    }

    /**
     * Cancels The Downloading Video.
     * */
    public void fireCancelDF() {
        // file is still null when back comes before the copy starts; the copy then stops and
        // deletes it itself.
        if (file != null) {
            file.delete();
        }
        // The file is deleted before the flag is raised.
        Cancel = true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super, so cancellation happens while the activity is already finishing.
        fireCancelDF();
    }
}
