/*
 * Two flags exposed both as public fields and through matching accessors, so callers may use
 * either; because the class is Serializable, it can be written out with an object that holds it.
 */
package com.cysario.www.customercontrol;

import java.io.Serializable;

/**
 * 患者列表中一行的控件状态: 是否选中, 是否展开
 */
public class PatientsInfoItemBean implements Serializable {
    public boolean isChecked;
    public boolean isExpanded;

    public PatientsInfoItemBean(boolean isChecked, boolean isExpanded) {
        this.isChecked = isChecked;
        this.isExpanded = isExpanded;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }
}
