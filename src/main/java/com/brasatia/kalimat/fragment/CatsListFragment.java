/*
 * Shows the stored message categories in a grid, and its options menu can mark every category as
 * shown. onCreate loads the categories from MessageStore before onCreateView runs, so the adapter
 * built in onCreateView already has the list. The "check all" action writes a show flag of 1 for
 * each category, reloads the list from the store and swaps in a new adapter. That makes the grid
 * redraw from the freshly stored data.
 */
package com.brasatia.kalimat.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.brasatia.kalimat.MainActivity;
import com.brasatia.kalimat.R;
import com.brasatia.kalimat.adapter.CatsListAdapter;
import com.brasatia.kalimat.config.AppUtils;
import com.brasatia.kalimat.data.CatModel;
import com.brasatia.kalimat.database.MessageStore;

import java.util.List;

public class CatsListFragment extends Fragment
{

    RecyclerView recyclerView;

    CatsListAdapter adapter;

    LinearLayoutManager linearLayoutManager = null;

    List<CatModel> cats = null;

    /**
     * A value of -1 means no position is recorded, and onResume skips the onScroll call in that
     * case.
     */
    int selectedPosition = -1;



    /**
     * Both strings go into the arguments bundle under "param1" and "param2", the same keys
     * onCreate reads back.
     */
    public static CatsListFragment newInstance(String param1, String param2) {
        CatsListFragment fragment = new CatsListFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    public CatsListFragment() {

    }


    /**
     * Each call builds a new adapter over the current cats list. The null check lets it run safely
     * when no view has been created yet.
     */
    private void setupAdapter() {

        adapter = new CatsListAdapter(cats);
        if (recyclerView != null)
            recyclerView.setAdapter(adapter);
    }

    /**
     * Replaces the whole list reference, so an adapter built earlier still holds the old list
     * until setupAdapter runs again.
     */
    private void loadCats() {
        cats = MessageStore.loadAllCategories(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_cats, container, false);
        // Set the adapter
        recyclerView = (RecyclerView) view.findViewById(R.id.msg_id);
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        // The column count comes from an integer resource, so it can differ by device
        // configuration. This grid manager, not the linear one, is the one attached to the view.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(getContext(), getResources().getInteger(R.integer.cats_columns));
        recyclerView.setLayoutManager(mGridLayoutManager);
        setupAdapter();

        // The title is set only when an action bar exists. The cast requires the host activity to
        // be a MainActivity.
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.action_cats));
        }

        // If the theme colour cannot be resolved, the error is logged and the view keeps its
        // default background.
        try {
            recyclerView.setBackgroundColor(AppUtils.getThemeColor(android.R.attr.colorBackground));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu would not be invoked for this fragment.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
        loadCats();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // Clears items already placed in the menu so only this fragment's menu entries remain.
        menu.clear();
        inflater.inflate(R.menu.cats, menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {


            case R.id.action_check_all:
                // The flags are written one category at a time. The list is then reloaded so the
                // new adapter reflects the stored values rather than the stale models.
                for (CatModel model : cats) {
                    MessageStore.setShowFlag(model.id, getActivity(), 1);
                }

                loadCats();

                setupAdapter();
                return true;


        }

        // Every other item is reported as handled too.
        return true;
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    public void onScroll(int sum, int selected) {

    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            if (selectedPosition != -1 && recyclerView != null) {
                onScroll(0, selectedPosition);

            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }


    }

}
