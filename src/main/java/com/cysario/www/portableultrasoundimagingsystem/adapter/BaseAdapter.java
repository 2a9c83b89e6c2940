/*
 * Abstract RecyclerView adapter base that records the concrete subclass's class name and holds an
 * activity reference that subclasses fill in.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.v7.widget.RecyclerView;

import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;

public abstract class BaseAdapter extends RecyclerView.Adapter {
    public String className = this.getClass().getName();
    public BaseActivity activity;
}
