package com.cysario.www.util;

/**
 * 血流速度计算(实时) 数据均为实际计算中所需传递参数
 */
public class VelocityCalculator {

    private static float tCount = 154000;

    /**
     * max velocity 计算
     *
     * @param prf       脉冲重复频率
     * @param frequency 频率
     * @param angle     角度
     * @return double
     */
    public static double maxVelocity(float prf, double frequency, int angle) {
        double result;
        if (prf == 0 || frequency == 0 || angle == 90) {
            result = 100;
        } else {
            LogUtils.logWarn("-----------------------", "maxVelocity  prf:" + prf + "   frequency:" + frequency + "   angle:" + angle);
            result = (prf * 1000 * tCount) / (2 * frequency * 1000000 * Math.cos(angle * Math.PI / 180D));
        }
        return result;
    }

}
