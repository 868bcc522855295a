/*
 * A tap on sign-in copies both text fields into the public fields and starts checkUserExistence
 * with this activity only when the name is not empty. ConnectToSystem stores the credentials in
 * AccountPreferences, opens MainActivity and finishes the splash, so back from the main screen
 * does not return here.
 */
package clouds.NEXTBlock.NBC.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import clouds.NEXTBlock.NBC.MainActivity;
import clouds.NEXTBlock.NBC.Preferences.AccountPreferences;
import clouds.NEXTBlock.NBC.R;

/**
 * The launcher: signs in through checkUserExistence, then opens the main screen.
 */
public class SplashScreen extends AppCompatActivity {

    /**
     * Overwritten from the text fields on every tap, before the check starts.
     */
    public String username = "";
    public String password = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        final EditText usernameField = findViewById(R.id.splash_username);
        final EditText passwordField = findViewById(R.id.splash_password);
        Button signIn = findViewById(R.id.splash_signin);
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                username = usernameField.getText().toString();
                password = passwordField.getText().toString();
                // The file list and the profile work only with a signed-in name.
                if (!username.equals("")) {
                    new checkUserExistence(SplashScreen.this).execute();
                }
            }
        });
    }

    /**
     * Stores the credentials in the static AccountPreferences fields, which outlive this activity,
     * before starting MainActivity; finish() drops the splash from the back stack.
     */
    public void ConnectToSystem(String username, String password) {
        AccountPreferences.userName = username;
        AccountPreferences.password = password;
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
