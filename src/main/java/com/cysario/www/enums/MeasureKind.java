/*
 * Three measurement kinds plus NONE; each MeasureTableItem records one in its MeasureKind field.
 */
package com.cysario.www.enums;

public enum  MeasureKind {
    Measure_MQE,Measure_OB,Measure_Ordinary,NONE
}
