/*
 * Shows an array of drawable resource ids as image rows in a RecyclerView, inflating list_item for
 * each row and reporting taps through OnItemClickListener. The real binding happens in the payload
 * overload of onBindViewHolder, which sets the image and attaches the click handler; the plain
 * overload delegates to an empty method.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class BodyMarkRecyclerViewAdapter extends RecyclerView.Adapter {

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView image = null;
        public ViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.ItemImageView);
        }

    }

	/**
	 * Drawable resource ids, indexed by adapter position.
	 */
	private int[] markImages;

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
	

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImage((ViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindImageWithPayloads((ViewHolder) holder, position, payloads);
    }

    /**
     * Always builds this class's ViewHolder, which is why both bind overloads can cast the holder
     * they receive.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createImageViewHolder(parent, viewType);
    }

    private OnItemClickListener itemClickListener;

    public void bindImage(ViewHolder holder, int position) {

    }

    public ViewHolder createImageViewHolder(ViewGroup parent, int viewType) {

        // Inflating against parent with attachToRoot false gives the row its layout params and
        // leaves attaching it to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    public void bindImageWithPayloads(final ViewHolder holder, int position, List<Object> payloads) {
        int id = markImages[position];
        holder.image.setImageResource(id);
        // The handler is attached only if a listener exists at bind time. It reads
        // getLayoutPosition on click, so a row that has moved since binding reports its current
        // place.
        if(itemClickListener != null){
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getLayoutPosition();
                    itemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null array counts as empty, so no binding runs before any images are supplied.
        return markImages == null ? 0 : markImages.length;
    }
}
