/*
 * Fragment that shows a pull-to-refresh list of feed items held in a FeedController. On creation
 * it initializes the controller, has it add ten local photos by index and binds its items to a
 * ProfileListAdapter. A pull runs the same steps after reinit. setList swaps in another item list
 * and rebuilds the view. The static instance field lets other classes reach the live fragment.
 */
package clouds.NEXTBlock.NBC.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import clouds.NEXTBlock.NBC.Cell.PIClass;
import clouds.NEXTBlock.NBC.Controllers.FeedController;
import clouds.NEXTBlock.NBC.Functions.ProfileListAdapter;
import clouds.NEXTBlock.NBC.R;

import java.util.List;

public class FeedFragment extends Fragment {
    public static FeedFragment instance;

    public ListView ListView;
    public SwipeRefreshLayout mSwipeRefreshLayout;

    public FeedController feedController = new FeedController();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_feed, container, false);

        // Replaced on every onCreateView, so instance always refers to the most recently created
        // view.
        instance = this;

        feedController.init();

        ListView = rootView.findViewById(R.id.profilelistview);
        mSwipeRefreshLayout = rootView.findViewById(R.id.pf_pulltorefresh);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                feedController.reinit();
                getlastpictures(10);
                ConstrucListView();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        getlastpictures(10);
        ConstrucListView();

        return rootView;
    }

    /**
     * Asks the controller for indices 0 to qt-1; qt 10 adds photos 0 through 9. It does not
     * rebuild the view, so callers follow it with ConstrucListView.
     */
    public void getlastpictures(int qt){
        for (int g = 0;g < qt;g++){
            feedController.add_local_photo_to_feed(g);
        }
        if(mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    public void setList(List<PIClass> itens){
        // The list is stored as is and shown only through the ConstrucListView call below.
        feedController.itens = itens;

        ConstrucListView();
    }

    /**
     * A new adapter is built over the controller's current list each time, so replacing or
     * refilling that list shows up only after this call.
     */
    public void ConstrucListView(){
        ProfileListAdapter tbListAdapter = new ProfileListAdapter(feedController.itens, getActivity());
        ListView.setAdapter(tbListAdapter);
    }

}
