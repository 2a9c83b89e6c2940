/*
 * Adapter base that holds the activity its subclasses use to inflate views and read resources.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.v7.widget.RecyclerView;

import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;

public abstract class RecyclerViewBaseAdapter extends RecyclerView.Adapter {
	public BaseActivity activity;
}
