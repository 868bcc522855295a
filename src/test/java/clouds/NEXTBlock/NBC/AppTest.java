/*
 * Runs three checks that do not need the signed-in main screen, so the class runs directly under
 * Robolectric rather than through AppCase and sets any static state it relies on itself.
 */
package clouds.NEXTBlock.NBC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import clouds.NEXTBlock.NBC.Activities.GalleryWeb;
import clouds.NEXTBlock.NBC.Activities.SplashScreen;
import clouds.NEXTBlock.NBC.Cell.PITypes;
import clouds.NEXTBlock.NBC.Preferences.AccountPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void piTypesMainPrintsSeason() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped for a buffer so PITypes.main's printout can be compared, and it is
        // restored in finally even if main throws.
        System.setOut(new PrintStream(printed));
        try {
            PITypes.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertEquals("Season :1", printed.toString().trim());
    }

    @Test
    public void signInWithANameOpensMainScreen() {
        // Cleared by hand because this class does not get AppCase's reset of the static sign-in
        // state.
        AccountPreferences.userName = "";
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // With both fields empty the tap starts nothing and the splash stays open.
        splash.findViewById(R.id.splash_signin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        ((EditText) splash.findViewById(R.id.splash_username)).setText("alice");
        ((EditText) splash.findViewById(R.id.splash_password)).setText("secret");
        splash.findViewById(R.id.splash_signin).performClick();
        // The check runs as a task, so the looper is run until an activity start appears; peek
        // leaves it for getNextStartedActivity below.
        AppCase.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("alice", AccountPreferences.userName);
        assertEquals("secret", AccountPreferences.password);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void galleryWebOpensWithItsToolbarTitle() {
        GalleryWeb gallery = Robolectric.buildActivity(GalleryWeb.class).setup().get();
        assertEquals("Web Gallery", gallery.getSupportActionBar().getTitle());
    }
}
