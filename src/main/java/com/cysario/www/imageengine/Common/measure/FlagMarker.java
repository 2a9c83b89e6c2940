/*
 * Draws a measurement flag around the canvas origin: a cross path, rotated 45 degrees for the X
 * style, with a label built from the index and an optional range end. The cross and the circles
 * assume the caller has already translated the canvas to the flag. drawAt and drawLabels also take
 * the flag's absolute position and a limit point, and use them only to keep the text inside those
 * bounds. Paints, size and labels are set through setters before drawing, and a null paint is
 * replaced by a fresh default Paint in the draw calls.
 */
package com.cysario.www.imageengine.Common.measure;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextPaint;
import com.cysario.www.imageengine.Common.Point2;

public class FlagMarker {
    //风格
    private FlagStyle style=FlagStyle.Cross_Flag;
    //线画笔
    private Paint linePaint=null;
    //文本画笔
    private TextPaint textPaint=null;
    //Flag 大小
    private int size=20;
    //是否绘制文本
    private boolean showText = true;
    //旗子索引
    private int index=0;
    /**
     * When hasRange is set, the label reads "index-rangeEnd"; for example, index 3 with rangeEnd 7
     * gives "3-7".
     */
    private boolean hasRange=false;
    private int rangeEnd=0;
    //后缀字符串
    private String suffix="";

    /**
     * Extra text lines drawn by drawLabels; when there are at least three entries, the third one
     * also widens the measured text box.
     */
    private String[] labels;
    public enum FlagStyle{
        //十字旗
        Cross_Flag,
        //斜十字旗
        X_Flag
    }

    /**
     * The text paint defaults to green, anti-aliased, 30px text, while linePaint stays null, so
     * lines use a default Paint until setLinePaint is called.
     */
    FlagMarker(FlagStyle style){
        this.style=style;
        textPaint=new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.GREEN);
        textPaint.setTextSize(30f);

    }

    public void setLinePaint(Paint linePaint) {
        this.linePaint = linePaint;
    }

    public void setTextPaint(TextPaint textPaint) {
        this.textPaint = textPaint;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setRange(boolean hasRange,int rangeEnd) {
        this.hasRange = hasRange;
        this.rangeEnd = rangeEnd;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    public void draw(Canvas canvas){
        Path path=createCrossPath(size);

        switch (style){
            case Cross_Flag:
                canvas.drawPath(path,linePaint==null?new Paint():linePaint);
                if(showText){
                    // The text baseline sits up and to the right of the cross center; with integer
                    // division, size 20 gives (10,-10).
                    canvas.drawText(""+index+(hasRange?("-"+rangeEnd):""),size/2,-size/2,textPaint==null?new Paint():textPaint);
                }
                break;
            case X_Flag:
                canvas.save();
                // Rotating about the current origin turns the cross into an X; save/restore keeps
                // the rotation off the label drawn after it.
                canvas.rotate(45);
                canvas.drawPath(path,linePaint==null?new Paint():linePaint);
                canvas.restore();
                if(showText){
                    canvas.drawText(""+index+(hasRange?("-"+rangeEnd):""),size/2,-size/2,textPaint==null?new Paint():textPaint);
                }
                break;
        }
    }

    /**
     * Draws a circle in place of the cross; size/4 and size/3 are integer divisions, so size 20
     * gives radius 5 or 6, and a selected flag always shrinks to radius 3.
     */
    public void drawCenter(boolean selected,Canvas canvas){
        switch (style){
            case Cross_Flag:
                if(!selected)
                    canvas.drawCircle(0f,0f,size/4,linePaint==null?new Paint():linePaint);
                else
                    canvas.drawCircle(0f,0f,3f,linePaint==null?new Paint():linePaint);

                if(showText){
                    canvas.drawText(""+index+(hasRange?("-"+rangeEnd):""),size/2,-size/2,textPaint==null?new Paint():textPaint);
                }
                break;
            case X_Flag:
                if(!selected)
                    canvas.drawCircle(0f,0f,size/3,linePaint==null?new Paint():linePaint);
                else
                    canvas.drawCircle(0f,0f,3f,linePaint==null?new Paint():linePaint);
                if(showText){
                    canvas.drawText(""+index+(hasRange?("-"+rangeEnd):""),size/2,-size/2,textPaint==null?new Paint():textPaint);
                }
                break;
        }
    }

    public void drawAt( Canvas canvas,float flagX,float flagY,Point2 limit){
        Path path=createCrossPath(size);
        String text="";
        Rect rect=new Rect();
        switch (style){
            case Cross_Flag:
                text=""+index+(hasRange?("-"+rangeEnd):"");
                break;
            case X_Flag:
                text=""+index+suffix+(hasRange?("-"+rangeEnd):"");
                break;
        }

        Paint paint=linePaint;

        // The helper returns y first and x second.
        float[] offsets=computeTextOffset(textPaint,text,0,text.length(),rect,flagX,flagY,limit);

        float ty=offsets[0];
        float tx=offsets[1];
        canvas.drawPath(path,paint==null?new Paint():paint);
        if(showText)
            canvas.drawText(text,tx,ty,textPaint==null?new Paint():textPaint);
    }

    public void drawDashedLine(Canvas canvas,float flagX,float flagY,Point2 limit){
        Path path=new Path();
        path.moveTo(0f,flagY);
        path.lineTo(flagX,flagY);
        // Copying textPaint makes the dashes match the text colour; the dashed stroke runs along
        // y=flagY from x=0 to flagX.
        Paint paint=new Paint(textPaint);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        paint.setPathEffect(new DashPathEffect(new float[]{3,10},10));
        canvas.drawPath(path,paint);
    }

    public void drawLabels(Canvas canvas,float flagX,float flagY,Point2 limit){
        Path path=createCrossPath(size);
        String text="";
        Rect rect=new Rect();
        switch (style){
            case Cross_Flag:
                text=""+index+(hasRange?("-"+rangeEnd):"");
                break;
            case X_Flag:
                text=""+index+(hasRange?("-"+rangeEnd):"");
                break;
        }

        Paint paint=linePaint;

        // The two spaces and the third label make the measured width cover the widest line
        // expected.
        String maxStr=text+"  ";

        if(labels!=null&&labels.length>=3){
            maxStr+=labels[2];
        }

        textPaint.getTextBounds(maxStr,0,maxStr.length(),rect);

        //行高
        int ty=(int)((rect.bottom-rect.top)*1.2);
        int topSpace=size+ty;
        //最后一行的位置
        float bottomY=flagY-size;
        if(labels!=null&&labels.length>1){
            // The last line is labels.length-1 rows below; with 3 labels, ty 30, flagY 200 and
            // size 20, bottomY is 2*30+200-20=240.
            bottomY=(labels.length-1)*ty+flagY-size;
        }

        float tx;
        // If there is room above and below, the text sits at -size/2. If the block passes limit.y,
        // it shifts up by the overflow. Otherwise the flag is near the top edge, so the text moves
        // below it to size/2+ty.
        if(topSpace<flagY&&bottomY<limit.y)//如果范围在内
            tx=-size/2;
        else if(bottomY>limit.y){//过界
            tx=limit.y-(bottomY+ty);
        }else
            tx=size/2+ty;

        float lx;
        // When the right edge would pass limit.x, the text shifts left so that it ends size/2
        // short of the limit.
        if(size/2+(rect.right-rect.left)+flagX>limit.x) {//超过界限。
            lx=limit.x-flagX-(rect.right-rect.left)-size/2;
        }
        else
            lx=size/2;


        canvas.drawPath(path,paint==null?new Paint():paint);

        if(showText){
            canvas.drawText(text,lx,tx,textPaint==null?new Paint():textPaint);
            if(labels!=null){
                for(int i=0;i<labels.length;i++) {
                    // Label i is drawn size to the right of the main text at row i-1, so labels[0]
                    // is one row above it and labels[1] shares its baseline.
                    canvas.drawText(labels[i], lx+size, tx+(i-1)*ty, textPaint == null ? new Paint() : textPaint);
                }
            }
        }
    }


    //两个值，第一个为y,第二个为x
    private float[] computeTextOffset(Paint paint, String text, int ctl, int end, Rect rect, float flagX, float flagY, Point2 limit){
        paint.getTextBounds(text,0,text.length(),rect);
        float ty;
        float lx;

        // The text goes above the flag when its height plus size/2 fits between the flag and the
        // top edge; otherwise it goes below at a positive y.
        if(size/2+(rect.bottom-rect.top)<flagY){//如果范围在内
            ty=0-size/2;
        }
        else{//反之，则需要正数
            ty=size/2+(rect.bottom-rect.top);
        }
        // A right-edge overflow moves the text left so it ends 5px before limit.x.
        if(size/2+flagX+(rect.right-rect.left)>limit.x) {//超过界限。
            lx=limit.x-flagX-(rect.right-rect.left)-5;
        }
        else
            lx=0+size/2;



        return new float[]{ty,lx};
    }


    /**
     * Builds two strokes of the given length centered on the origin; the second moveTo starts a
     * separate subpath, so the strokes are not joined.
     */
    private Path createCrossPath(float length){
        float half=length/2;
        Path path=new Path();
        path.moveTo(-1f*half,0f);
        path.lineTo(half,0f);

        path.moveTo(0f,-1f*half);
        path.lineTo(0f,half);

        return path;
    }







}
