/*
 * Holds a frequency and eight PRF values, all 0 at creation; getPWShowInfo in ImageEngineCtrl
 * passes it to the native layer as its output object.
 */
package com.cysario.www.imageengine;

import java.io.Serializable;

public class PWInfo implements Serializable{
    public float Frequency = 0.0f;               //频率
    public float PRF[] = new float[8];//脉冲重复频率 分为8档

    public PWInfo() {
        PRF[0] = 0.0f;
        PRF[1] = 0.0f;
        PRF[2] = 0.0f;
        PRF[3] = 0.0f;
        PRF[4] = 0.0f;
        PRF[5] = 0.0f;
        PRF[6] = 0.0f;
        PRF[7] = 0.0f;
    }

    /**
     * Prints the frequency and then each PRF slot with its index, as in "Frequency:0.0;
     * PRF[0]:0.0" onward to PRF[7].
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Frequency:" + Frequency);
        int j = 0;
        for (float value : PRF) {
            sb.append("; PRF[" + j + "]:" + value);
            j++;
        }
        return sb.toString();
    }
}
