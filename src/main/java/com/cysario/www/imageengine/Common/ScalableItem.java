/*
 * Abstract base for items placed over an image by posX and posY; subclasses lay themselves out in
 * refresh. setImageSize stores the position, reports the boundary fields to the shared
 * boundsListener, and runs refresh only while enabled is true. After that first call enabled is
 * false until it is set again. scaleValues maps coordinate arrays from one reference frame to
 * another.
 */
package com.cysario.www.imageengine.Common;

public abstract class ScalableItem {
    private boolean enabled = true;
    /**
     * Static, so one listener is shared by every instance, and setting it for one item replaces it
     * for all.
     */
    public static PointListener pointListener;
    public static BoundsListener boundsListener;
    protected boolean selected = false;
    protected Point2 placeholderPoint = new Point2(-9999f,-9999f);
    /**
     * Passed unchanged to boundsListener in setImageSize; nothing in this class assigns them, so
     * they start at 0.
     */
    protected double leftBoundary ;
    protected double topLimit ;
    protected double rightBoundary ;
    protected double bottomLimit ;

    /**
     *控制控件的位置
     */
    public double posX;
    public double posY;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    /**
     * 设置控件的参考点坐标，首次设置时刷新控件
     * @param left
     * @param top
     */
    public void setImageSize(int width, int height) {
        this.posX = width;
        this.posY = height;


        //通知边界监听器
        if (boundsListener != null){
            boundsListener.onBoundsChanged(this.leftBoundary, this.topLimit, this.rightBoundary,this.bottomLimit);
        }

        //仅在首次定位时刷新
        if (enabled) {
            refresh();
        }
        // Clearing enabled makes later calls skip refresh until setEnabled(true); the item is
        // marked selected either way.
        this.enabled = false;
        this.selected = true;
    }

    /**
     * 创造新的数组，元素值为 (原值-paramOld)*scale+paramCurrent
     * @param scale 缩放比例
     * @param paramOld 原参考值
     * @param paramCurrent 新参考值
     * @param scr    原始值
     * @return       新数组
     */
    public double[] scaleValues(double scale, double paramOld, double paramCurrent, double scr[]) {
        // Applies (v - paramOld) * scale + paramCurrent to each value, writing into a new array
        // and leaving scr as is. Example: scale 2, paramOld 10, paramCurrent 100 maps {10, 15} to
        // {100, 110}. An empty input gives an empty array.
        double newX;

        double[] newValues = new double[scr.length];
        double temp ;
        for (int i = 0; i < scr.length; i++) {

            temp = scr[i];
            newX = (temp-paramOld)* scale+paramCurrent;
            newValues[i] = newX;
        }
        return newValues;

    }

    /**
     * 移动和缩放时候触发控件布局
     */
    public abstract void refresh();


    public interface PointListener {
        void onPointChanged(int index, double moveX, double moveY, Point2 oldPoint, Point2 newPoint);
    }
    public interface BoundsListener {
        void onBoundsChanged(double left, double top, double right, double bottom);
    }
}
