/*
 * Holds the display state of one image: imaging mode, current bitmap, frozen and recorded flags,
 * and a frame object that has no accessor here. Every field is read and written with plain getters
 * and setters and no locking.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.graphics.Bitmap;

import com.cysario.www.imageengine.FrameInfo;

public class ImageState {
    int mode = 0;    //当前成像模式
    Bitmap bitmap = null;   //当前位图
    boolean frozen = false; //是否已冻结
    boolean recorded = false;   //是否已存储
    FrameInfo frame = null; //绘图帧数据
    public ImageState(){ }
    public Bitmap getBitmap() {
        return bitmap;
    }
    public void setBitmap(Bitmap bitmap) {
        // Only the reference is replaced; the old bitmap is not recycled here.
        if(this.bitmap != null){
            this.bitmap = null;
        }
        this.bitmap = bitmap;
    }
    public int getMode() {
        return mode;
    }
    public void setMode(int mode) {
        this.mode = mode;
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
}
