/*
 * Shows each item of a fixed list in a two-text row and forwards taps to the listener given at
 * construction. The adapter keeps the list it receives, so changes to that list appear only after
 * the caller notifies the adapter.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysario.www.portableultrasoundimagingsystem.BodyMarkListFragment.OnListFragmentInteractionListener;
import com.cysario.www.portableultrasoundimagingsystem.settings.SettingItems.SettingItem;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link SettingItem} and makes a call to the
 * specified {@link OnListFragmentInteractionListener}.
 */
public class MyItemRecyclerViewAdapter extends RecyclerView.Adapter<MyItemRecyclerViewAdapter.ViewHolder> {

    private final List<SettingItem> mValues;
    private final OnListFragmentInteractionListener mListener;

    public MyItemRecyclerViewAdapter(List<SettingItem> items, OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout whatever the viewType. attachToRoot is false because
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_myhelp_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The id goes into the title view and the title into the data view.
        holder.mItem = mValues.get(position);
        holder.mIdView.setText(mValues.get(position).id);
        holder.mContentView.setText(mValues.get(position).title);

        // The listener reads holder.mItem when the row is tapped, not when it is bound, so a
        // recycled holder reports the item it currently shows. With a null mListener, taps do
        // nothing.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    mListener.onListFragmentInteraction(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Caches the row's views so findViewById runs once per inflated row rather than on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mIdView;
        public final TextView mContentView;
        public SettingItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIdView = (TextView) view.findViewById(R.id.tv_myhelp_title);
            mContentView = (TextView) view.findViewById(R.id.tv_myhelp_data);
        }

        /**
         * Adds the shown content text to the default description for debugging output.
         */
        @Override
        public String toString() {
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }
}
