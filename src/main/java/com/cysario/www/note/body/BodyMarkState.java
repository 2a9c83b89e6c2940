/*
 * Holds a page index and a selected flag for one body-mark page, with plain getters and setters
 * and no validation.
 */
package com.cysario.www.note.body;

public class BodyMarkState {
    private int pageIndex;
    private boolean selected;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
