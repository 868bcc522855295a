/*
 * Declares an empty public class with no fields or methods.
 */
package clouds.NEXTBlock.NBC.Controllers;

public class TwoAwayFolderSyncManager {

}
