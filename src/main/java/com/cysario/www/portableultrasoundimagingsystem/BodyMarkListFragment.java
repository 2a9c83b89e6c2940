/*
 * Lists the items from SettingItems.loadItems() in a RecyclerView, as one column or as a grid
 * whose column count comes from the fragment arguments. The host context must implement
 * OnListFragmentInteractionListener: onAttach stores it and onCreateView hands it to the adapter,
 * so attach has to run before the view is built, as the fragment lifecycle guarantees. onDetach
 * clears the listener again.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cysario.www.portableultrasoundimagingsystem.settings.SettingItems;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class BodyMarkListFragment extends Fragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Starts at 2 and is overwritten only when arguments exist; arguments without the key give
     * getInt's default of 0, which yields a single-column list.
     */
    private int mColumnCount = 2;
    private OnListFragmentInteractionListener mListener;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public BodyMarkListFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The adapter is installed only when the inflated root is itself a RecyclerView; any other
        // root is returned with no list content.
        View view = inflater.inflate(R.layout.fragment_item_list, container, false);

        // Set the adapter
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            // A count of 0 or 1 gives a vertical list, while 3, for example, gives a three-column
            // grid.
            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }
            recyclerView.setAdapter(new MyItemRecyclerViewAdapter(SettingItems.loadItems(), mListener));
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time with a RuntimeException rather than leaving mListener null for the
        // adapter.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the fragment from holding the detached host.
        mListener = null;
    }


    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(SettingItems.SettingItem item);
    }
}
