/*
 * Fragment that shows the account's name, profile picture and storage quota. When a user name is
 * stored, it starts a quota task on creation and on pull-to-refresh. SetQuotaValues stores the two
 * values in AccountPreferences, rewrites the text through SetProfileImage and sets the donut
 * percentage. SetProfileImage formats whatever values are stored at that moment.
 */
package clouds.NEXTBlock.NBC.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import clouds.NEXTBlock.NBC.Preferences.AccountPreferences;
import clouds.NEXTBlock.NBC.R;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.mikhaellopez.circularimageview.CircularImageView;

public class ProfileFragment extends Fragment {
    public static ProfileFragment instance;

    public CircularImageView profileImage;
    public TextView usernametv;
    public TextView usedpacetv;

    public DonutProgress StoragePercentage;

    public SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);

        instance = this;
        mSwipeRefreshLayout = rootView.findViewById(R.id.pf_pulltorefresh);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The quota is fetched only when a user name is stored, and the spinner stops
                // right away either way.
                if (!AccountPreferences.userName.equals("")) {
                    fire_getQuota();
                }
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });


        StoragePercentage = rootView.findViewById(R.id.donut_progress);
        StoragePercentage.setProgress(0);

        profileImage = rootView.findViewById(R.id.profileimageview);

        usernametv = rootView.findViewById(R.id.username);

        usedpacetv = rootView.findViewById(R.id.writeusedspace);

        if (!AccountPreferences.userName.equals("")) {

            fire_getQuota();
        }

        SetProfileImage();

        return rootView;
    }

    public void SetProfileImage(){
        if(AccountPreferences.profile_image != null) {
            profileImage.setImageBitmap(AccountPreferences.profile_image);
        }

        String usedGB = "";
        String availableGB = "";

        // The used value is labelled in MB below 1024 and otherwise divided once by 1024 and
        // labelled GB, so 1536 gives "1.5GB" and 500 gives "500MB".
        if(AccountPreferences.quota_used_bytes < 1024){
            float usoMB = AccountPreferences.quota_used_bytes;
            usedGB = String.format("%.0f",usoMB) + "MB";
        }else{
            float usoGB = AccountPreferences.quota_used_bytes / 1024;
            usedGB = String.format("%.1f",usoGB) + "GB";
        }



        // The available value is divided once and labelled GB below 1024*1024, and otherwise
        // divided twice and labelled TB. For example, 2048 gives "2.0GB" and 2097152 gives
        // "2.0TB".
        if(AccountPreferences.quota_available_bytes < 1024*1024){
            availableGB = String.format("%.1f",AccountPreferences.quota_available_bytes / 1024) + "GB";
        }else{
            float availableTB = AccountPreferences.quota_available_bytes / 1024 / 1024;
            availableGB = String.format("%.1f",availableTB) + "TB";

        }

        // String.format uses the default locale, which may write a comma as the decimal separator,
        // so it is replaced with a dot.
        if(usedGB.contains(",")){
            usedGB = usedGB.replace(',','.');
        }
        if(availableGB.contains(",")){
            availableGB = availableGB.replace(',','.');
        }


        usedpacetv.setText(usedGB + " "+ getResources().getString(R.string.PF_OF) + " " + availableGB);

        usernametv.setText(AccountPreferences.userName.toUpperCase());
    }



    /**
     * Runs getquotaasynctask in the background with a single empty argument and this fragment
     * passed in.
     */
    public void fire_getQuota(){
        getquotaasynctask getQuota = new getquotaasynctask(this);
        getQuota.execute("");
    }

    /**
     * Stores both values, shows them, then the percentage. If used exceeds total, the percentage clamps to
     * 100. For example, 512 of 2048 gives 25.0.
     */
    public void SetQuotaValues(float used_bytes,float total_bytes){
        //internal values
        AccountPreferences.quota_used_bytes = used_bytes;
        AccountPreferences.quota_available_bytes = total_bytes;
        SetProfileImage();


        float percent = 0;
        // With both values zero, 0/0 gives NaN, which is formatted as "NaN" and parsed back as
        // NaN.
        if(used_bytes <= total_bytes){
            percent = used_bytes / total_bytes;
            percent = percent * 100;
        }else{
            percent = 100;
        }



        String percentText = String.format("%.1f",percent);
        if(percentText.contains(",")){
            percentText = percentText.replace(',','.');
        }
        // The percentage goes through the one-decimal text with the comma replaced, so the donut
        // gets the rounded value, such as 25.0.
        StoragePercentage.setProgress(Float.parseFloat(percentText));
    }



}
