/*
 * Plain holder for one probe's geometry and depth values; every field starts at zero, or null for
 * the depth list, until a caller sets it.
 */
package com.cysario.www.imageengine;

import java.util.Arrays;

/**
 * 探头文件信息实体类
 */
public class ProbeInfo {
    public float pith = 0; // 探头的间距
    public float radiusCurvature = 0; // 探头的曲率半径
    public int focusNum = 0; // 探头的也就是4D和3D几何矫正时的焦点个数
    public int frequencyType = 0; // 中心频率类型 0 1 2 3 四种
    public int nPA = 0; // 探头类型：0——线阵；1——凸阵；
    public double showDepthNum = 0; // 测量得出的实际可显示的深度
    public Double[] showDepthList = null; //  测量得出实际可显示的深度列表

    /**
     * Prints nPA under the label m_nPA and formats the depth list with Arrays.toString, which
     * yields "null" when it is unset.
     */
    @Override
    public String toString() {
        return "ProbeInfo{" +
                "pith=" + pith +
                ", radiusCurvature=" + radiusCurvature +
                ", focusNum=" + focusNum +
                ", frequencyType=" + frequencyType +
                ", m_nPA=" + nPA +
                ", showDepthNum=" + showDepthNum +
                ", showDepthList=" + Arrays.toString(showDepthList) +
                '}';
    }
}
