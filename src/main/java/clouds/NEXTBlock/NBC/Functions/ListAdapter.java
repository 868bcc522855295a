/*
 * Builds one row view for each FileClass entry, picking an icon from the entry's info text or from
 * its format, and wiring two click areas to HomeFragment or GlobalFunctions handlers. getView
 * inflates a fresh row on every call and shortens long names using
 * GenericPreferences.listview_name_length. Status words in the info text decide whether the "more"
 * button stays active and which action code and message it passes on. Settings entries carry an
 * encoded action string that the row click parses later. Only the last row loads a banner ad, and
 * rows rely on MainActivity.instance and HomeFragment.instance being set first.
 */
package clouds.NEXTBlock.NBC.Functions;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import clouds.NEXTBlock.NBC.Cell.FileClass;
import clouds.NEXTBlock.NBC.Fragment.HomeFragment;
import clouds.NEXTBlock.NBC.MainActivity;
import clouds.NEXTBlock.NBC.Preferences.GenericPreferences;
import clouds.NEXTBlock.NBC.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.List;

public class ListAdapter extends BaseAdapter {
    /**
     * The list is stored as given, not copied, so changes made to it elsewhere show up once the
     * list view refreshes.
     */
    private final List<FileClass> list;
    private final Activity act;

    /**
     * The activity supplies the layout inflater for every row and the context for the ad view.
     */
    public ListAdapter(List<FileClass> list, Activity act) {
        super();
        this.list = list;
        this.act = act;
    }

    private NativeExpressAdView adView;
    /**
     * Creates the ad view on first use and caches it in adView, so later calls return the same
     * view and the ad request is sent only once.
     */
    private NativeExpressAdView getAdView() {
        if (adView != null) {
            return adView;
        }
        /* Create ad view and load an ad request. */
        adView = new NativeExpressAdView(act);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 80)); // Dimensions : Full Width x 80
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        return adView;
    }

    @Override
    public int getCount() {
        // The row count is the list size, and getView also uses it to find the last row for the
        // banner.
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

    /**
     * The recycled view argument is ignored and a new row is inflated each time, so every row gets
     * its own listeners and its own local state.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // duplicamos o layout
        final View itemView = act.getLayoutInflater().inflate(R.layout.filelistxml, parent, false);
        // pega o arquivo
        FileClass file = list.get(position);
        // pega referencias
        int MoreAction = 0; //menu more on item clicked (0=force success) (1=force waiting) (2=patterns)
        String extramesage = "";
        String MoreActionMessage = "";
        // When true, the contents of the more button are removed so the row offers no options
        // menu; it is set for uploading rows, success rows and settings rows.
        Boolean bypass_menu = false;
        TextView file_text = itemView.findViewById(R.id.filelistxml_name);
        TextView file_info = itemView.findViewById(R.id.filelistxml_info);
        ImageView file_image = itemView.findViewById(R.id.filelistxml_image);
        LinearLayout filelistxml_click = itemView.findViewById(R.id.filelistxml_clickablearea);
        LinearLayout filelistxml_more = itemView.findViewById(R.id.filelistxml_more);
        // preenche os dados
        if (file.getName().length() > GenericPreferences.listview_name_length) {
            String name = file.getName().substring(0, GenericPreferences.listview_name_length) + "...";
            file_text.setText(name);
        } else
            file_text.setText(file.getName());

        // The same info text is shown as is and also drives every status check below.
        file_info.setText(file.getInfo());
        String format = file.getFormat();
        //is local file
        if (file.getInfo().contains("waiting")) {
            MoreActionMessage = file.getTag();
            MoreAction = 1;
        }
        // Status words are matched as case-sensitive substrings in this order, so an info text
        // holding both UPLOADING and ERROR shows the upload icon.
        if (file.getInfo().contains("UPLOADING")) {
            file_image.setImageResource(R.mipmap.upload);
            bypass_menu = true; //is uploading
        } else if (file.getInfo().contains("success")) {
            file_image.setImageResource(R.mipmap.upload_sucess);
            bypass_menu = true; //force close
        } else if (file.getInfo().contains("cancelled")) {
            //show pending like error
            MoreAction = 2;
            MoreActionMessage = file.getTag();
        } else if (file.getInfo().contains("ERROR")) {
            file_image.setImageResource(R.mipmap.upload_error);
            MoreAction = 2;
            MoreActionMessage = file.getTag();
        } else {
            // Format matching runs only when no status word matched. The earlier comparisons
            // lowercase the format, but pdf and the settings_ formats must match exactly.
            if (format.toLowerCase().equals("directory")) {
                file_image.setImageResource(R.mipmap.folder);
            } else if (format.toLowerCase().equals("txt")) {
                file_image.setImageResource(R.mipmap.text);
            } else if (format.toLowerCase().equals("mp4") || format.toLowerCase().equals("wmv") || format.toLowerCase().equals("avi") || format.toLowerCase().equals("webm") || format.toLowerCase().equals("mkv") || format.toLowerCase().equals("flv") || format.toLowerCase().equals("vob") || format.toLowerCase().equals("ogv") || format.toLowerCase().equals("ogg") || format.toLowerCase().equals("m4v") || format.toLowerCase().equals("3gp") || format.toLowerCase().equals("mpeg") || format.toLowerCase().equals("mpg") || format.toLowerCase().equals("m4v")) {
                file_image.setImageResource(R.mipmap.video);
            } else if (format.toLowerCase().equals("png") || format.toLowerCase().equals("jpg") || format.toLowerCase().equals("exif") || format.toLowerCase().equals("tiff") || format.toLowerCase().equals("bmp") || format.toLowerCase().equals("ppm") || format.toLowerCase().equals("pgm") || format.toLowerCase().equals("pbm") || format.toLowerCase().equals("pnm") || format.toLowerCase().equals("webp") || format.toLowerCase().equals("bpg") || format.toLowerCase().equals("img") || format.toLowerCase().equals("tga") || format.toLowerCase().equals("svg")) {
                file_image.setImageResource(R.mipmap.image);
            } else if (format.toLowerCase().equals("apk") || format.toLowerCase().equals("exe") || format.toLowerCase().equals("sh") || format.toLowerCase().equals("bat") || format.toLowerCase().equals("deb")) {
                file_image.setImageResource(R.mipmap.apk);
            } else if (format.toLowerCase().equals("mp3") || format.toLowerCase().equals("aac") || format.toLowerCase().equals("ogg") || format.toLowerCase().equals("wma") || format.toLowerCase().equals("flac") || format.toLowerCase().equals("alac") || format.toLowerCase().equals("wav")) {
                file_image.setImageResource(R.mipmap.music);
            } else if (format.toLowerCase().equals("zip") || format.toLowerCase().equals("rar") || format.toLowerCase().equals("arj") || format.toLowerCase().equals("tar") || format.toLowerCase().equals("gz") || format.toLowerCase().equals("tgz") || format.toLowerCase().equals("rpm") || format.toLowerCase().equals("iso") || format.toLowerCase().equals("tbz")) {
                file_image.setImageResource(R.mipmap.zip);
            } else if (format.toLowerCase().equals("doc") || format.toLowerCase().equals("odt") || format.toLowerCase().equals("docx") || format.toLowerCase().equals("odf")) {
                file_image.setImageResource(R.mipmap.doc);
            } else if (format.toLowerCase().equals("xls") || format.toLowerCase().equals("ods")) {
                file_image.setImageResource(R.mipmap.xls);
            } else if (format.equals("pdf")) {
                file_image.setImageResource(R.mipmap.pdf);
            } else if (format.equals("settings_personalinfo")) {
                // The action string has the form @OpenSettingsWeb(path,title); here the path
                // before the comma is empty, so the row click passes an empty url.
                extramesage = "@OpenSettingsWeb(," + MainActivity.instance.getResources().getString(R.string.SH_PERSONAL_INFO) + ")";
                file_image.setImageResource(R.mipmap.settings_avatar);
                bypass_menu = true;
            } else if (format.equals("settings_security")) {
                extramesage = "@OpenSettingsWeb(security," + MainActivity.instance.getResources().getString(R.string.SH_SECURITY) + ")";
                file_image.setImageResource(R.mipmap.settings_locked);
                bypass_menu = true;
            } else if (format.equals("settings_activity")) {
                extramesage = "@OpenSettingsWeb(activity," + MainActivity.instance.getResources().getString(R.string.SH_ACTIVITY) + ")";
                file_image.setImageResource(R.mipmap.settings_shock);
                bypass_menu = true;
            } else if (format.equals("settings_share")) {
                extramesage = "@OpenSettingsWeb(sharing," + MainActivity.instance.getResources().getString(R.string.SH_SHARING) + ")";
                file_image.setImageResource(R.mipmap.settings_share);
                bypass_menu = true;
            } else if (format.equals("settings_autosync")) {
                // This action has no parentheses and is handled by its own branch in the row
                // click.
                extramesage = "@ShowSyncSettings";
                file_image.setImageResource(R.mipmap.autosync);
                bypass_menu = true;
            } else
                file_image.setImageResource(R.mipmap.unknow_file);
        }
        /* for pending drop items */
        LinearLayout view_tag = itemView.findViewById(R.id.filelistxml_panel);
        // The file's tag is stored on the panel, so handlers given this row can read back which
        // entry it shows.
        view_tag.setTag(file.getTag());

        /* more */
        final int finalMoreAction = MoreAction;
        // Final copies are needed because the anonymous listeners below can only capture
        // effectively final locals, and the originals are reassigned above.
        final String finalMoreActionMessage = MoreActionMessage;
        final String finalextramesage = extramesage;

        if (!bypass_menu) {
            filelistxml_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hands over the whole row and the tapped button, together with the action
                    // code and message chosen above.
                    HomeFragment.instance.OpenItemMoreOptions(itemView, view, finalMoreAction, finalMoreActionMessage);
                }
            });
        } else
            filelistxml_more.removeAllViews();

        /* onclick */
        filelistxml_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty action string marks an ordinary file or folder row, which is opened
                // through HomeFragment.
                if (finalextramesage.equals("")) {
                    HomeFragment.instance.OpenItem(itemView);
                } else if (finalextramesage.contains("@OpenSettingsWeb")) {
                    // The parenthesis check guards the substring cut, so an OpenSettingsWeb string
                    // without one does nothing on click.
                    if (finalextramesage.contains("(")) {
                        // Example: "@OpenSettingsWeb(security,Title)" cuts to "security,Title",
                        // giving url "security" and title "Title". A title containing "," is cut
                        // at that comma.
                        String url = finalextramesage.substring(finalextramesage.lastIndexOf("(") + 1, finalextramesage.lastIndexOf(")")).split(",")[0];
                        String title = finalextramesage.substring(finalextramesage.lastIndexOf("(") + 1, finalextramesage.lastIndexOf(")")).split(",")[1];
                        GlobalFunctions.OpenSettingsWeb(url, title, MainActivity.getInstance());
                    }
                } else if (finalextramesage.contains("@ShowSyncSettings")) {
                    GlobalFunctions.ShowSyncSettings(MainActivity.getInstance());
                }
            }
        });

        /* banner */
        AdView mAdView = itemView.findViewById(R.id.banner);
        // Only the last position requests a banner, while other rows clear the banner and set it
        // to GONE so it takes no space; with 5 entries, only position 4 loads an ad.
        if (position == (getCount() - 1))
            mAdView.loadAd(GlobalFunctions.adsManager.request_banner(1));
        else {
            mAdView.removeAllViews();
            mAdView.setVisibility(View.GONE);
        }
        return itemView;
    }
}
