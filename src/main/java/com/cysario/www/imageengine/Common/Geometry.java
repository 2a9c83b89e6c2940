/*
 * Static helpers for planar measurements on Point2 values: distances, a direction angle, a
 * triangle height, ellipse formulas, and two measures of a traced stroke. The stroke helpers take
 * a point list and a pixel size. The area helper first bounds the points and shrinks them to fit
 * about 200 by 200. It then fills the closed curve into the shared renderBitmap, counts the filled
 * pixels and scales the count back up, optionally showing the bitmap in an ImageView.
 */
package com.cysario.www.imageengine.Common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import java.util.ArrayList;

public class Geometry {


    static public float distance(Point2 p1,Point2 p2)
    {
        // A null point yields 0 rather than an exception, as in the other two-point helpers here.
        if(p1==null || p2==null)
            return 0;

        return (float) Math.sqrt( (p2.x-p1.x)*(p2.x-p1.x) + (p2.y-p1.y)*(p2.y-p1.y) );
    }

    /**
     *  求p1和p2的垂直距离
     *
     *
     *     数学模型
     *     p1 y
     *     |    * p2
     *     |  x
     *      - - -- - -
     */
    static public float verticalDistance(Point2 p1,Point2 p2)
    {
        if(p1==null || p2==null)
            return 0;

        return (float) Math.abs(p2.y-p1.y);
    }

    static public float angleDegrees(Point2 p1,Point2 p2)
    {
        if(p1==null || p2==null)
            return 0;

        // Reference angle from the absolute offsets, so it lies in 0..90; a zero x offset with a
        // nonzero y offset divides to infinity and gives 90.
        double deg = Math.atan(Math.abs(p1.y - p2.y) / Math.abs(p1.x - p2.x))*180/Math.PI;

        // The tests map the reference angle by quadrant, giving results from -90 to 270; e.g. p1
        // (0,0) with p2 (1,-1) gives -45, and with p2 (-1,1) gives 180-45 = 135.
        if(p1.x<=p2.x && p1.y<p2.y)
        {
            //--- 角度不变
        }
        if(p1.x<=p2.x && p1.y>p2.y)
        {
            deg = -deg;
        }
        if(p1.x>p2.x && p1.y<=p2.y)
        {
            deg = 180-deg;
        }
        if(p1.x>p2.x && p1.y>=p2.y)
        {
            deg = 180+deg;
        }
        return (float) deg;
    }

    static public float getDistance(Point2 p1,Point2 p2)
    {
        return distance(p1,p2);
    }

    /**
     *  根据三个点求三角形高
     *
     *  p1和p2为基线的两个点
     *  p3为三角形的顶点，与基线p1p2对应的点
     *
     */
    static public float triangleHeight(
            Point2 p1,
            Point2 p2,
            Point2 p3)
    {
        if(p1==null || p2==null || p3==null)
            return 0;

        double chord = distance(p1,p2);
        double h1 = distance(p1,p3);

        // Cross product of p1p3 with p1p2; divided by the chord it becomes the signed distance of
        // p3 from the line through p1 and p2.
        double xx = (p3.y-p1.y)*(p2.x-p1.x)-(p2.y-p1.y)*(p3.x-p1.x);
        double aa = xx/chord;

        // bb is half the chord minus the projection of p1p3 onto the chord direction, and yy is
        // the square root of (chord/2)² − bb², which needs p3's projection to fall within the
        // chord.
        double bb = (chord/2) - ( (p3.x-p1.x)*(p2.x-p1.x)+(p3.y-p1.y)*(p2.y-p1.y) )/chord;
        double xxxx = bb*bb;
        double xxxxx = (chord/2)*(chord/2)-xxxx;
        double yy = Math.sqrt(xxxxx);

        double edtemp= aa*(chord/2)/yy;
        // The value returned works out to |aa·chord/yy|, so it is never negative.
        double h2 = Math.abs( edtemp * 2 );

        return (float) h2;
    }


    static public double ellipseArea(double a,double b) {
        return Math.PI * a * b;
    }

    static public double ellipsePerimeter(double a,double b) {
        // Uses the root-mean-square of the two semi-axes as the radius of an equal circle; e.g. a
        // = b = 1 gives 2π.
        return 2 * Math.PI * Math.sqrt( (a*a+b*b)/2 );
    }

    static public double ellipsoidVolume(double a,double b,double c) {
        // With a, b, c as full axis lengths this equals 4/3·π times the three half-lengths; e.g.
        // 2, 2, 2 gives 8π/6 ≈ 4.19.
        return Math.PI * a*b*c / 6;
    }

    //
    //---计算点走过的路程（相邻点之间的路线长度的加和）
    //
    static public double normalizedPathLength(ArrayList<Point2> points ,double pixelSize)
    {
        Point2 previous= null;
        double pathLength = 0;

        for(Point2 cur : points)
        {
            // The first point is paired with the last, so the sum includes the closing segment;
            // e.g. the four corners of a unit square give 4, not 3, before dividing by pixelSize,
            // and an empty list gives 0.
            if(previous == null)
            {
                previous = points.get(points.size()-1);
            }
            {
                pathLength += (double)distance(cur,previous);
                previous = cur;
            }
        }

        return pathLength / pixelSize;
    }

    //
    //---根据手势，计算手绘面积
    //   最高只算到200*200
    //
    static public double measureStrokeArea(ArrayList<Point2> points ,double pixelSize , ImageView resultIv)
    {
        //
        //---画笔
        //
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);

        Path path = new Path();


        // top ends as the largest y and bottom as the smallest, all truncated to int, with the
        // first point seeding all four bounds.
        float top = 0;
        float bottom = 0;
        float left = 0;
        float right = 0;
        Point2 previous= null;
        for(Point2 cur : points)
        {
            if(previous == null)
            {
                right = left = (int)cur.x;
                bottom = top = (int)cur.y;
                previous = cur;
            }
            else
            {
                if( right < (int)cur.x)
                {
                    right = (int)cur.x;
                }
                if( left > (int)cur.x)
                {
                    left = (int)cur.x;
                }
                if( top < (int)cur.y)
                {
                    top = (int)cur.y;
                }

                bottom = bottom > (int)cur.y ? (int)cur.y : bottom ;
            }
        }

        // Extents are in point units; either one under 10 returns 0 before any bitmap is made.
        float height2 = top - bottom ;
        float width2  = right - left ;


        //
        //---适当按比例缩小
        //
        if( width2  < 10 ||
                height2 < 10 )
        {
            return 0 ;
        }
        // A factor rises above 1 only when its extent exceeds 200; e.g. a 400 by 150 stroke gives
        // xScale 2 and yScale 1, so x is halved and y kept.
        double xScale = width2  / 200;
        double yScale  = height2 / 200;
        if( xScale < 1)
            xScale = 1;
        if( yScale < 1)
            yScale = 1;

        ArrayList<Point2> newPoints = new ArrayList<>();
        for(Point2 point : points)
        {
            //
            //---按比例缩小坐标
            //
            double newX =  (xScale>1?point.x/xScale:point.x);
            double newY =  (yScale>1?point.y/yScale:point.y);
            newPoints.add(new Point2((float)(newX),(float)(newY)));
        }

        // Bounds are recomputed from the scaled points, because the bitmap size and path offsets
        // depend on them.
        previous= null;
        for(Point2 cur : newPoints)
        {
            if(previous == null)
            {
                right = left = (int)cur.x;
                bottom = top = (int)cur.y;
                previous = cur;
            }
            else
            {
                if( right < (int)cur.x)
                {
                    right = (int)cur.x;
                }
                if( left > (int)cur.x)
                {
                    left = (int)cur.x;
                }
                if( top < (int)cur.y)
                {
                    top = (int)cur.y;
                }
                if( bottom > (int)cur.y)
                {
                    bottom = (int)cur.y;
                }

            }
        }

        ColorDrawable backgroundDrawable = new ColorDrawable(Color.GREEN);


        // The bitmap is sized to the scaled bounding box and stored in the static field, replacing
        // the one from any earlier call.
        renderBitmap = Bitmap.createBitmap(
                (int)(right-left),
                (int)(top-bottom),
                Bitmap.Config.ARGB_8888);
        renderBitmap.eraseColor(Color.BLUE);//采用填充颜色，这样扫描时，只扫描颜色为Color.RED即可

        Canvas drawCanvas = new Canvas(renderBitmap);

        previous= null;


        for(Point2 cur : newPoints)
        {
            if(previous == null)
            {
                // Points are shifted by left and bottom so the box corner sits at the bitmap
                // origin; each later quadTo uses the previous point as control, so every segment
                // is straight.
                path.moveTo(cur.x-left,cur.y-bottom);
            }
            else
            {
                path.quadTo(previous.x-left,previous.y-bottom,cur.x-left,cur.y-bottom);
            }
            previous = cur;
        }

        // Closing joins the last point to the first so the fill covers the enclosed region.
        path.close();
        //--- draw path
        drawCanvas.drawPath(path,paint);

        backgroundDrawable.draw(drawCanvas);

        //
        //---显示hook
        //---
        if(resultIv!=null)
            resultIv.setImageBitmap(renderBitmap);


        //-- get filled area
        int soildArea = 0;
        // Counts only pixels exactly equal to opaque red; anti-aliased edge pixels with blended
        // colors are left out.
        for(int i=0;i<renderBitmap.getWidth();i++)
        {
            for(int j=0;j<renderBitmap.getHeight();j++)
            {
                int pixel = renderBitmap.getPixel(i,j);
                if(pixel==Color.RED)
                    soildArea++;
            }
        }


        // Converts back to the unscaled size; e.g. 5000 red pixels with pixelSize 2, xScale 2 and
        // yScale 1 give 5000/4·2 = 2500.
        return ((double)soildArea/(pixelSize*pixelSize))*xScale*yScale;
    }
    /**
     * bitmap for render, draw the path to it
     */
    static Bitmap renderBitmap;

}
