/*
 * Mutable 2D point with float coordinates, used by the geometry helpers, with a radius test and a
 * text form.
 */
package com.cysario.www.imageengine.Common;

public class Point2 {

    public float x;
    public float y;

    public Point2()
    {
        x = y = 0;
    }
    public Point2(float xx,float yy)
    {
        x = xx;
        y = yy;
    }

    /**
     * True only strictly inside the circle, compared on squared distances; e.g. (3,4) against
     * (0,0) with r 5 gives false.
     */
    public boolean isNear(Point2 center,float r)
    {
        return
                ( r*r > ( (x-center.x )*(x -center.x ) + (y-center.y)*(y-center.y) ) );
    }

    @Override
    public String toString() {
        return "MyPoint{" +
                "x=" + x +
                ", y=" + y +
                '}';
    }
}
