/*
 * Holds integer codes for item kinds: photo, video, message, one- and two-button dialogs, and
 * native ad; the constructor and main only print a code.
 */
package clouds.NEXTBlock.NBC.Cell;

public class PITypes {

    public static final int
            PHOTO = 0,
            VIDEO = 1,
            MESSAGE = 2,
            ONEBUTTONDIALOG = 3,
            TWOBUTTONSDIALOG = 4,
            NATIVEAD = 5;

    public PITypes(int season) {
        System.out.println("Season :"+season);
    }

    public static void main(String[] args) {
        new PITypes(VIDEO);
    }
}
