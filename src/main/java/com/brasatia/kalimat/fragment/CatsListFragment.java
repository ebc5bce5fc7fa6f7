package com.brasatia.kalimat.fragment;

import android.os.Bundle;
import android.support.v4.b.p;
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

/**
 * Grid of every stored category. The menu's check-all action sets the show flag on all of them and
 * then reloads.
 */
public class CatsListFragment extends p
{

    RecyclerView recyclerView;

    CatsListAdapter adapter;

    LinearLayoutManager linearLayoutManager = null;

    List<CatModel> cats = null;

    int selectedPosition = -1;



    public static CatsListFragment newInstance(String param1, String param2) {
        CatsListFragment fragment = new CatsListFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.g(args);
        return fragment;
    }

    public CatsListFragment() {

    }


    private void setupAdapter() {

        adapter = new CatsListAdapter(cats);
        if (recyclerView != null)
            recyclerView.setAdapter(adapter);
    }

    private void loadCats() {
        cats = MessageStore.loadAllCategories(j());
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_cats, container, false);
        // Set the adapter
        recyclerView = (RecyclerView) view.findViewById(R.id.msg_id);
        linearLayoutManager = new LinearLayoutManager(j(), LinearLayoutManager.HORIZONTAL, false);
        // Only the grid layout manager is attached to the list, with its column count taken from a
        // resource.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(i(), k().getInteger(R.integer.cats_columns));
        recyclerView.setLayoutManager(mGridLayoutManager);
        setupAdapter();

        if (((android.support.v7.app.e) j()).g() != null) {
            ((MainActivity) j()).setToolbarTitle(a(R.string.action_cats));
        }

        try {
            recyclerView.setBackgroundColor(AppUtils.getThemeColor(android.R.attr.colorBackground));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;

    }


    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        e(true);
        if (h() != null) {
            String mParam1 = h().getString("param1");
            String mParam2 = h().getString("param2");
        }
        loadCats();
    }

    @Override
    public void a(final Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.cats, menu);

    }

    @Override
    public boolean a(MenuItem item) {
        int id = item.getItemId();

        switch (id) {


            case R.id.action_check_all:
                // Each category's flag is written to the store one at a time, with value 1.
                for (CatModel model : cats) {
                    MessageStore.setShowFlag(model.id, j(), 1);
                }

                // Reloading and building a new adapter makes the list show the freshly stored
                // flags rather than the old models.
                loadCats();

                setupAdapter();
                return true;


        }

        // Every menu item, including unknown ids, is reported as handled.
        return true;
    }

    @Override
    public void c() {
        super.c();

    }

    public void onScroll(int sum, int selected) {

    }


    @Override
    public void u() {
        super.u();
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
