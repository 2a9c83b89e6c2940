/*
 * A mutable pair of int indices; both start at -1 rather than 0, so a fresh pair holds no valid
 * position.
 */
package com.cysario.www.imageengine.Common.measure;

public class IndexPair {
    public IndexPair()
    {
        first = -1;
        second = -1;
    }
    public int first;
    public int second;
}
