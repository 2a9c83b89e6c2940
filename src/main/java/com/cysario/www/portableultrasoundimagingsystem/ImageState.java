package com.cysario.www.portableultrasoundimagingsystem;

import android.graphics.Bitmap;

public class ImageState {
    static int mode = 0;    //当前成像模式
    Bitmap bitmap = null;   //当前位图
    boolean frozen = false; //是否已冻结
    boolean recorded = false;   //是否已存储
    public ImageState(){ }
    public Bitmap getBitmap() {
        return bitmap;
    }
    public void setBitmap(Bitmap bitmap) {
        if(this.bitmap != null){
            this.bitmap = null;
        }
        this.bitmap = bitmap;
    }
    public int getMode() {
        return mode;
    }
    public void setMode(int mode) {
        ImageState.mode = mode;
    }
    public boolean isFrozen() {
        return frozen;
    }
    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }
    public boolean isRecorded() {
        return recorded;
    }
    public void setRecorded(boolean recorded) {
        this.recorded = recorded;
    }
    // 体标类型（体标图序号，102 为无体标）
    public int getMarkType() {
        return getMode();
    }
    public void setMarkType(int markType) {
        setMode(markType);
    }
    // 已在体标界面确认体标图
    public boolean hasBodyMark() {
        return recorded && bitmap != null;
    }
}
