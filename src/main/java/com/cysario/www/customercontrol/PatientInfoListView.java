/*
 * ExpandableListView subclass with no behaviour of its own: each of the four constructors forwards
 * to the matching super constructor, so the view can be created in code or inflated from layout
 * XML with a style.
 */
package com.cysario.www.customercontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class PatientInfoListView extends ExpandableListView {
    public PatientInfoListView(Context context) {
        super(context);
    }

    public PatientInfoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PatientInfoListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PatientInfoListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
