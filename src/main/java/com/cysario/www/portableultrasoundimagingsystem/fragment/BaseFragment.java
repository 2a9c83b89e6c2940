/*
 * Common fragment base exposing an empty initialize hook for subclasses.
 */
package com.cysario.www.portableultrasoundimagingsystem.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
    protected void initialize(){}
}
