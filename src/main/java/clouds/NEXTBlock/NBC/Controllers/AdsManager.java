/*
 * Wraps Google Mobile Ads banner requests and one interstitial. Init must run first: it
 * initializes the SDK through MainActivity's instance, builds the shared request and starts
 * loading the interstitial. call_Interesticial counts calls and tries to show the ad once the
 * count reaches the threshold. display_Interstitial shows it only if it is loaded, then resets the
 * count and the show flag. Closing an ad triggers a reload, so one is ready for the next call. If
 * show_Interesticial is true when a load finishes, the ad is shown at once.
 */
package clouds.NEXTBlock.NBC.Controllers;

import clouds.NEXTBlock.NBC.MainActivity;
import clouds.NEXTBlock.NBC.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AdsManager {
    private InterstitialAd interstitial;
    private AdRequest adIRequest;
    public boolean show_Interesticial = false;
    public int interesticial_current_call_count = 0;
    /**
     * With the default of 1, each call to call_Interesticial tries to show the ad.
     */
    public int interesticial_show_When_Reach_Times = 1;
    public AdRequest default_banner = null;
    public AdRequest list_banner = null;

    public void Init(){
        MobileAds.initialize(MainActivity.getInstance(), MainActivity.getInstance().getBaseContext().getResources().getString(R.string.admob_app_id));
        adIRequest = new AdRequest.Builder().build();

        // Prepare the Interstitial Ad
        interstitial = new InterstitialAd(MainActivity.getInstance());
        // Insert the Ad Unit ID
        interstitial.setAdUnitId(MainActivity.getInstance().getBaseContext().getResources().getString(R.string.admob_interstitial_id));
        request_Interesticial();
    }

    /**
     * Type 0 rebuilds the default banner request and type 1 the list banner request; any other
     * value returns null.
     */
    public  AdRequest request_banner(int Banner_ad_Type){
        AdRequest banner = null;
        if(Banner_ad_Type == 0){
            default_banner = new AdRequest.Builder().build();
            banner = default_banner;
        }
        if(Banner_ad_Type == 1){
            list_banner = new AdRequest.Builder().build();
            banner = list_banner;
        }
        return banner;
    }

    public void call_Interesticial(){
        interesticial_current_call_count +=1;
        // If no ad is loaded yet, the count is not reset, so each later call tries again.
        if(interesticial_current_call_count >= interesticial_show_When_Reach_Times){
            display_Interstitial();
        }
    }

    public void request_Interesticial() {
        // The same AdRequest built in Init is reused for every load.
        interstitial.loadAd(adIRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if(show_Interesticial == true) {
                    display_Interstitial();
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Each close starts a fresh load, since a shown interstitial can't be shown again.
                request_Interesticial();
            }
        });
    }

    public void display_Interstitial() {
        // When the ad isn't loaded, nothing is shown and the counters are kept.
        if (interstitial.isLoaded()) {
            interstitial.show();

            show_Interesticial = false;
            interesticial_current_call_count = 0;
        }
        System.out.println("SHOWWWWWWWWWWWWWW AD");
    }
}
