/*
 * Builds the feed's item list from the device's image gallery. find_local_last_image reads the
 * index-th newest image from MediaStore, and add_local_photo_to_feed turns it into a scaled bitmap
 * item. Both reach the UI through the static FeedFragment.instance, so a fragment with an attached
 * activity must exist when they run.
 */
package clouds.NEXTBlock.NBC.Controllers;

import android.database.Cursor;
import android.provider.MediaStore;

import clouds.NEXTBlock.NBC.Cell.PIClass;
import clouds.NEXTBlock.NBC.Cell.PITypes;
import clouds.NEXTBlock.NBC.Fragment.FeedFragment;
import clouds.NEXTBlock.NBC.Functions.GlobalFunctions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FeedController {

    public List<PIClass> itens = new ArrayList<PIClass>();

    public FeedController() {}

    public void reinit(){
        itens = new ArrayList<PIClass>();
    }

    public void init(){
    }

    /**
     * Adds nothing when the lookup returns an empty list; otherwise result.get(0) is the full path
     * and result.get(1) the file name, and the bitmap is fitted to 90 percent of the screen width.
     */
    public void add_local_photo_to_feed(int index){
        List<String> result = find_local_last_image(index);
        if(result.size()>0) {
            itens.add(new PIClass(result.get(1), PITypes.PHOTO, null, GlobalFunctions.fit_bitmap_size_by_width(
                    GlobalFunctions.load_localphoto_to_bitmap(result.get(0),false,0,0),
                    0.9F * GlobalFunctions.screen_width(FeedFragment.instance.getActivity())
            ), result.get(1),true,false,result.get(0)));
        }
    }


    public List<String> find_local_last_image(int index) {
        List<String> paths = new ArrayList<String>();
        String[] projection = new String[] { MediaStore.Images.Media._ID,MediaStore.Images.Media.DATA,MediaStore.Images.Media.BUCKET_DISPLAY_NAME,MediaStore.Images.Media.DATE_TAKEN,MediaStore.Images.Media.MIME_TYPE };
        // Sorted by DATE_TAKEN descending, so index 0 is the newest photo and index 1 the one
        // before it.
        Cursor cursor = FeedFragment.instance.getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_TAKEN+" DESC");
        // An index past the last row leaves paths empty, as does a row whose file is missing or
        // unreadable.
        if(cursor.moveToPosition(index)) {
            String tampath = cursor.getString(1);
            File tempFile = new File(tampath);
            if(tempFile.exists()&&tempFile.canRead()){
                paths.add(tampath);
                paths.add(tempFile.getName());
            }
        }
        cursor.close();
        return paths;
    }
}
