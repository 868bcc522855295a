/*
 * Builds list rows for PIClass entries, inflating a photo card for entries of type PHOTO. Each
 * photo row shows the entry's bitmap and name, and it opens or shares the file named by the
 * entry's tag through GlobalFunctions and MainActivity.instance. The enable_sync preference is
 * read from the default shared preferences on every getView call and sets the look of the sync
 * area. When sync is off, that area becomes a button that opens the sync settings; when it is on,
 * no handler is attached here.
 */
package clouds.NEXTBlock.NBC.Functions;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import clouds.NEXTBlock.NBC.Cell.PIClass;
import clouds.NEXTBlock.NBC.Cell.PITypes;
import clouds.NEXTBlock.NBC.MainActivity;
import clouds.NEXTBlock.NBC.R;

import java.util.List;

public class ProfileListAdapter extends BaseAdapter {
    /**
     * The list is stored as given, so later changes to it appear after the list view refreshes.
     */
    private final List<PIClass> list;
    private final Activity act;

    public ProfileListAdapter(List<PIClass> list, Activity act) {
        super();
        this.list = list;
        this.act = act;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int pos) {
        return list.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // duplicamos o layout
        final PIClass itens = list.get(position);
        // The layout depends on the entry type, and PHOTO entries use the pi_photo card.
        if (itens.getType() == PITypes.PHOTO) {
            final View itemView = act.getLayoutInflater().inflate(R.layout.pi_photo, parent, false);
            // pega referencias
            TextView Text = itemView.findViewById(R.id.pi_infosmall);
            ImageView Image = itemView.findViewById(R.id.pi_photo);
            LinearLayout Backup = itemView.findViewById(R.id.pi_backup);
            ImageView Send = itemView.findViewById(R.id.pi_send_icon);
            TextView SendText = itemView.findViewById(R.id.pi_send_text);
            LinearLayout Share = itemView.findViewById(R.id.pi_share);
            ImageView OpenImg = itemView.findViewById(R.id.pi_imagemask);
            // The tag is read when the image is tapped, through the final itens reference captured
            // by the listener.
            OpenImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GlobalFunctions.OpenFileOverIntent(itens.getTag(), act);
                }
            });
            Share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity.instance.ShareFile(itens.getTag());
                }
            });
            //autosync start?
            final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.instance.getBaseContext());
            // A missing enable_sync key counts as enabled, because the default passed in is true.
            Boolean sync_start = sharedPrefs.getBoolean("enable_sync", true);

            if (sync_start) {
                // The enabled state uses the success icon and the secondary font color to show
                // that sync is already on, and it attaches no click handler.
                Send.setImageResource(R.mipmap.send_sucess);
                SendText.setTextColor(MainActivity.instance.getResources().getColor(R.color.listview_secondaryfont_color));
                SendText.setText(R.string.FF_AUTO_SYNC_ON);
            } else {
                // The disabled state uses the main font color and an enable prompt, and it makes
                // the backup area open the sync settings.
                Send.setImageResource(R.mipmap.send);
                SendText.setTextColor(MainActivity.instance.getResources().getColor(R.color.listview_font_color));
                SendText.setText(R.string.FF_ENABLE_AUTO_SYNC);

                Backup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity.instance.ShowSyncSettings();
                    }
                });
            }
            //autosync end
            Image.setImageBitmap(itens.getPhoto());
            Text.setText(itens.getName());
            // for pending drop items
            LinearLayout view_tag = itemView.findViewById(R.id.pi_panel);
            // The entry's tag is stored on the panel so handlers given this row can read back
            // which photo it shows.
            view_tag.setTag(itens.getTag());
            return itemView;
        } else {
            return null;
        }
    }

}
