/*
 * Wraps one measurement tool that can be any of six path kinds, and sends each call to the path
 * that matches the current MeasureType. setMeasureType creates a fresh path of the chosen kind and
 * gives it the stored origin, a group id from a counter shared by every instance, and the cached
 * view bounds. setViewRangeAndShowDepth pushes new bounds to every path already created and
 * derives the pixel-to-millimetre scale. Touch input flows through findPointIndex, addPoint,
 * processEvent and moveCurrentPoint, and getResult converts the active path's pixel values into a
 * MeasureRecord. Call setOrigin before setMeasureType, because only newly created paths receive
 * the origin, and call setViewRangeAndShowDepth before getResult, because the scale stays 0 until
 * then.
 */
package com.cysario.www.imageengine.Common.measure;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.Log;
import com.cysario.www.imageengine.Common.GateShape;
import com.cysario.www.imageengine.Common.Point2;

/**
 * Measure path class
 *
 */
public class MeasurePath implements GateShape
{
    private final String TAG = "MeasurePath";


//---------------------------------------
//  Private members
//---------------------------------------
    private static int nextId = 1;

    /**
     * Handed to a path only when setMeasureType creates it; changing it later through setOrigin
     * does not move paths that already exist.
     */
    protected Point2 origin;

    /**
     * Selects which of the path fields below every dispatching method uses. It starts as NONE, so
     * each dispatcher returns its error or empty value until setMeasureType is called.
     */
    private MeasureType type = MeasureType.NONE;

    /**
     * Each path field is assigned only in setMeasureType and never set back to null, so a path of
     * one kind stays alive after switching to another kind. Switching back to an earlier kind
     * replaces its path with a new one rather than reusing the old one.
     */
    private DistanceMeasurePath distanceMeasure = null;
    private VerticalMeasurePath distanceYMeasure = null;
    private AreaMeasurePath areaMeasure = null;
    private PerimeterMeasurePath perimeterMeasure = null;
    private VolumeMeasurePath volumeMeasure = null;
    private FreeMeasurePath freeMeasure = null;

    private boolean active = false;
    /**
     * Together with currentPoint, holds the previous and latest drag position, so moveCurrentPoint
     * can turn absolute touch points into per-step deltas.
     */
    private Point2 lastPoint = null;
    private Point2 currentPoint = null;
    private int count = 0;

    /**
     * View size and depth are cached here so paths created later by setMeasureType get the same
     * bounds as paths updated by setViewRangeAndShowDepth.
     */
    private int mViewWidth = 0;
    private int mViewHeight = 0;
    private double mCurrentDepth = 0.0f;
    /**
     * Screen pixels per millimetre, used as the divisor in every build*Result method; it stays 0
     * until setViewRangeAndShowDepth runs.
     */
    private double mPixelsPerMm = 0.0f;



    //---------------------------------------
    //  Public methods
    //---------------------------------------

    /**
     * Construct measure path
     *
     */
    public MeasurePath()
    {

    }

    /**
     * Set measure type mode
     *
     * @param mode  Measure mode type
     */
    public void setMeasureType(MeasureType mode)
    {
        // The type and its path are set in the same call, so whenever type is not NONE the
        // matching path field is non-null. This is why draw, getStartIndex, getEndIndex and
        // getPointCount can call the path without checking for null.
        this.type = mode;
        switch (this.type) {
            case DISTANCE_MEASURE:{
                distanceMeasure = new DistanceMeasurePath();
                distanceMeasure.setOrigin(origin);
                // nextId is static, so ids keep increasing across all MeasurePath instances, and
                // each non-NONE call uses one up. For example, two calls on one instance and one
                // on another give ids 1, 2 and 3 in call order. getStartIndex and the records'
                // startIndex later report this group id.
                distanceMeasure.setGroupId(nextId++);
                distanceMeasure.setBounds(mViewWidth, mViewHeight, mCurrentDepth);
            }
            break;
            case DISTANCE_MEASURE_Y:{
                distanceYMeasure = new VerticalMeasurePath();
                distanceYMeasure.setGroupId(nextId++);
                distanceYMeasure.setOrigin(origin);
                distanceYMeasure.setBounds(mViewWidth, mViewHeight, mCurrentDepth);

            }
            break;
            case AREA_MEASURE:{
                areaMeasure = new AreaMeasurePath();
                areaMeasure.setGroupId(nextId++);
                areaMeasure.setOrigin(origin);
                areaMeasure.setBounds(mViewWidth, mViewHeight, mCurrentDepth);
            }
            break;
            case PERIMETER_MEASURE:{
                perimeterMeasure = new PerimeterMeasurePath();
                perimeterMeasure.setGroupId(nextId++);
                perimeterMeasure.setOrigin(origin);
                perimeterMeasure.setBounds(mViewWidth, mViewHeight, mCurrentDepth);
            }
            break;
            case VOLUME_MEASURE:{
                volumeMeasure = new VolumeMeasurePath();
                volumeMeasure.setGroupId(nextId++);
                volumeMeasure.setOrigin(origin);
                volumeMeasure.setBounds(mViewWidth, mViewHeight, mCurrentDepth);
            }
            break;
            case FREE_MEASURE:{
                freeMeasure = new FreeMeasurePath();
                freeMeasure.setGroupId(nextId++);
                freeMeasure.setOrigin(origin);
                freeMeasure.setBounds(mViewWidth, mViewHeight, mCurrentDepth);
            }
            break;
            // NONE creates nothing and leaves every earlier path in place; the dispatchers then
            // take their NONE branches.
            case NONE: {}
            break;
        }
    }

    /**
     * Get measure mode
     *
     */
    public MeasureType getMeasureType() {
        return type;
    }


    /**
     * Set volume measure mode
     *
     * @param measuremode  Volume measure mode type
     * @return 			True if current measure type is VOLUME_MEASURE; false otherwise
     */
    public boolean setVolumeMeasureType(VolumeMeasurePath.MeasureType measuremode) {

        // The mode is forwarded to any existing volume path even when the current type is
        // something else. This applies to a volume path kept from an earlier setMeasureType, and
        // in that case the method still reports false.
        if(volumeMeasure != null) {
            volumeMeasure.setMeasureType(measuremode);
        }

        if(type != MeasureType.VOLUME_MEASURE) {
            Log.e(TAG,"current measuretype is not VOLUME_MEASURE !");
            return false;
        }

        return true;
    }


    /**
     * Set view range and shown depth
     *
     * @param viewW  ruler width
     * @param viewH  ruler height
     * @param depth     current Depth
     * @param zeroY     current Depth zero point y
     */
    public void setViewRangeAndShowDepth(int viewW,int viewH,double depth,double zeroY){
        // These cached values reach paths created later; the calls below update only paths that
        // already exist.
        mViewWidth = viewW;
        mViewHeight = viewH;
        mCurrentDepth = depth;
        // Example: with viewH 800, zeroY 50 and depth 150, the scale is (800 - 50) / 150 = 5
        // pixels per millimetre. Because the values are doubles, a depth of 0 produces Infinity or
        // NaN instead of throwing.
        mPixelsPerMm = (mViewHeight - zeroY)*1.0f/mCurrentDepth;

        Log.i(TAG,"setViewRangeAndShowDepth mViewHeight : " + mViewHeight + "  start:" + zeroY + "   mCurrentDepth :" + mCurrentDepth +"   mPixelPermm :" + mPixelsPerMm);
        // Every non-null path is updated, including paths of kinds that are not currently
        // selected.
        if (distanceMeasure != null){
            distanceMeasure.setBounds(viewW, viewH, depth);
        }
        if (distanceYMeasure != null){
            distanceYMeasure.setBounds(viewW, viewH, depth);
        }
        if (areaMeasure != null){
            areaMeasure.setBounds(viewW, viewH, depth);
        }
        if (perimeterMeasure != null){
            perimeterMeasure.setBounds(viewW, viewH, depth);
        }
        if (volumeMeasure != null){
            volumeMeasure.setBounds(viewW, viewH, depth);
        }
        if (freeMeasure != null){
            freeMeasure.setBounds(viewW, viewH, depth);
        }
    }

    /**
     * Set default origin point
     *
     * @param origin  New origin point
     */
    public void setOrigin(Point2 origin)
    {
        // Only stores the point. It reaches a path only when a later setMeasureType creates that
        // path.
        this.origin = origin;
    }

    /**
     * Get measure start index point id
     */
    public int getStartIndex(){
        // -1 is returned only for NONE; any other type returns the group id given to its path at
        // creation.
        int select = -1;
        if (type != MeasureType.NONE)
        {
            switch (this.type) {
                case DISTANCE_MEASURE:{
                    select = distanceMeasure.getGroupId();
                }
                break;
                case DISTANCE_MEASURE_Y:{
                    select = distanceYMeasure.getGroupId();
                }
                break;
                case AREA_MEASURE:{
                    select = areaMeasure.getGroupId();
                }
                break;
                case PERIMETER_MEASURE:{
                    select = perimeterMeasure.getGroupId();
                }
                break;
                case VOLUME_MEASURE:{
                    select = volumeMeasure.getGroupId();
                }
                break;
                case FREE_MEASURE:{
                    select = freeMeasure.getGroupId();
                }
                break;
                case NONE:{}
                break;
            }
        }

        return select;
    }


    /**
     * Get measure end index point id
     */
    public int getEndIndex(){
        int select = -1;
        if (type != MeasureType.NONE)
        {
            switch (this.type) {
                case DISTANCE_MEASURE:{
                    // Reads the path's flag style, the same property that setFillColor writes
                    // through setFlagStyle and that the build*Result methods copy into endIndex.
                    select = distanceMeasure.getFlagStyle();
                }
                break;
                case DISTANCE_MEASURE_Y:{
                    select = distanceYMeasure.getFlagStyle();
                }
                break;
                case AREA_MEASURE:{
                    select = areaMeasure.getFlagStyle();
                }
                break;
                case PERIMETER_MEASURE:{
                    select = perimeterMeasure.getFlagStyle();
                }
                break;
                case VOLUME_MEASURE:{
                    select = volumeMeasure.getFlagStyle();
                }
                break;
                case FREE_MEASURE:{
                    select = freeMeasure.getFlagStyle();
                }
                break;
                case NONE:{}
                break;
            }
        }
        return select;
    }

    /**
     * Set line paint
     *
     * @param paint  New line stroke paint
     * @return 0 on success, -2 if the path is missing, -1 if no measure type is set
     */
    public int applyLinePaint(Paint paint)
    {
        // Code 0 means the paint was handed to the current path; -1 means the type is NONE. The -2
        // branch guards against a missing path, although setMeasureType creates the path whenever
        // it sets a non-NONE type.
        int err_code = 0;

        switch (this.type)
        {
            case DISTANCE_MEASURE:
            {
                if(distanceMeasure!= null)
                    distanceMeasure.setPaint(paint);
                else
                    err_code = -2;
            }
            break;
            case DISTANCE_MEASURE_Y:
            {
                if(distanceYMeasure!= null)
                    distanceYMeasure.setPaint(paint);
                else
                    err_code = -2;
            }
            break;
            case AREA_MEASURE: {
                if (areaMeasure != null)
                    areaMeasure.setPaint(paint);
                else
                    err_code = -2;
            }
            break;
            case PERIMETER_MEASURE:
            {
                if(perimeterMeasure != null)
                    perimeterMeasure.setPaint(paint);
                else
                    err_code = -2;
            }
            break;
            case VOLUME_MEASURE:
            {
                if(volumeMeasure!= null)
                    volumeMeasure.setPaint(paint);
                else
                    err_code = -2;
            }
            break;
            case FREE_MEASURE:
            {
                if(freeMeasure != null)
                    freeMeasure.setPaint(paint);
                else
                    err_code = -2;
            }
            break;
            case NONE:
            {
                err_code = -1;
            }
                break;
        }

        return err_code;
    }

    /**
     * Set text paint
     *
     * @param paint  Text paint
     * @return 0 on success, -2 if the path is missing, -1 if no measure type is set
     */
    public int applyTextPaint(TextPaint paint)
    {
        // Follows the same 0, -1, -2 scheme as applyLinePaint, but hands the paint to the path's
        // setTextPaint.
        int err_code = 0;

        switch (this.type)
        {
            case DISTANCE_MEASURE:
            {
                if(distanceMeasure!= null)
                    distanceMeasure.setTextPaint(paint);
                else
                    err_code = -2;
            }
            break;
            case DISTANCE_MEASURE_Y:
            {
                if(distanceYMeasure!= null)
                    distanceYMeasure.setTextPaint(paint);
                else
                    err_code = -2;
            }
            break;
            case AREA_MEASURE: {
                if (areaMeasure != null)
                    areaMeasure.setTextPaint(paint);
                else
                    err_code = -2;
            }
            break;
            case PERIMETER_MEASURE:
            {
                if(perimeterMeasure != null)
                    perimeterMeasure.setTextPaint(paint);
                else
                    err_code = -2;
            }
            break;
            case VOLUME_MEASURE:
            {
                if(volumeMeasure!= null)
                    volumeMeasure.setTextPaint(paint);
                else
                    err_code = -2;
            }
            break;
            case FREE_MEASURE:
            {
                if(freeMeasure != null)
                    freeMeasure.setTextPaint(paint);
                else
                    err_code = -2;
            }
            break;
            case NONE:
            {
                err_code = -1;
            }
            break;
        }

        return err_code;
    }

    /**
     * Set fill paint
     *
     * @param paint  New line fill paint
     * @return 0 on success, -2 if the path is missing, -1 if no measure type is set
     */
    public int applyFillPaint(Paint paint)
    {
        // Follows the same 0, -1, -2 scheme, but forwards to the path's setSecondPaint, which is
        // the path's second paint rather than its line paint.
        int err_code = 0;

        switch (this.type)
        {
            case DISTANCE_MEASURE:
            {
                if(distanceMeasure!= null)
                    distanceMeasure.setSecondPaint(paint);
                else
                    err_code = -2;
            }
            break;
            case DISTANCE_MEASURE_Y:
            {
                if(distanceYMeasure!= null)
                    distanceYMeasure.setSecondPaint(paint);
                else
                    err_code = -2;
            }
            break;
            case AREA_MEASURE: {
                if (areaMeasure != null)
                    areaMeasure.setSecondPaint(paint);
                else
                    err_code = -2;
            }
            break;
            case PERIMETER_MEASURE:
            {
                if(perimeterMeasure != null)
                    perimeterMeasure.setSecondPaint(paint);
                else
                    err_code = -2;
            }
            break;
            case VOLUME_MEASURE:
            {
                if(volumeMeasure!= null)
                    volumeMeasure.setSecondPaint(paint);
                else
                    err_code = -2;
            }
            break;
            case FREE_MEASURE:
            {
                if(freeMeasure != null)
                    freeMeasure.setSecondPaint(paint);
                else
                    err_code = -2;
            }
            break;
            case NONE:
            {
                err_code = -1;
            }
            break;
        }

        return err_code;
    }

    /**
     * Set text fill paint
     *
     * @param paint  Text fill paint
     * @return 0 on success, -2 if the path is missing, -1 if no measure type is set
     */
    public int applyTextFillPaint(TextPaint paint)
    {
        // Follows the same 0, -1, -2 scheme, forwarding to the path's setSecondTextPaint.
        int err_code = 0;

        switch (this.type)
        {
            case DISTANCE_MEASURE:
            {
                if(distanceMeasure!= null)
                    distanceMeasure.setSecondTextPaint(paint);
                else
                    err_code = -2;
            }
            break;
            case DISTANCE_MEASURE_Y:
            {
                if(distanceYMeasure!= null)
                    distanceYMeasure.setSecondTextPaint(paint);
                else
                    err_code = -2;
            }
            break;
            case AREA_MEASURE: {
                if (areaMeasure != null)
                    areaMeasure.setSecondTextPaint(paint);
                else
                    err_code = -2;
            }
            break;
            case PERIMETER_MEASURE:
            {
                if(perimeterMeasure != null)
                    perimeterMeasure.setSecondTextPaint(paint);
                else
                    err_code = -2;
            }
            break;
            case VOLUME_MEASURE:
            {
                if(volumeMeasure!= null)
                    volumeMeasure.setSecondTextPaint(paint);
                else
                    err_code = -2;
            }
            break;
            case FREE_MEASURE:
            {
                if(freeMeasure != null)
                    freeMeasure.setSecondTextPaint(paint);
                else
                    err_code = -2;
            }
            break;
            case NONE:
            {
                err_code = -1;
            }
            break;
        }

        return err_code;
    }



    /**
     *
     *  Set line color
     *
     *  @param lineColor	New line color
     *  @return 0 on success, -2 if the path is missing, -1 if no measure type is set
     */
    public int setLineColor(int lineColor)
    {
        // The int is passed unchanged to the path's setFlagSize; the method keeps the same 0, -1,
        // -2 return codes as the paint methods.
        int err_code = 0;

        switch (this.type)
        {
            case DISTANCE_MEASURE:
            {
                if(distanceMeasure!= null)
                    distanceMeasure.setFlagSize(lineColor);
                else
                    err_code = -2;
            }
            break;
            case DISTANCE_MEASURE_Y:
            {
                if(distanceYMeasure!= null)
                    distanceYMeasure.setFlagSize(lineColor);
            else
                err_code = -2;
            }
            break;
            case AREA_MEASURE: {
                if (areaMeasure != null)
                    areaMeasure.setFlagSize(lineColor);
            else
                    err_code = -2;
            }
            break;
            case PERIMETER_MEASURE:
            {
                if(perimeterMeasure != null)
                    perimeterMeasure.setFlagSize(lineColor);
                else
                    err_code = -2;
            }
            break;
            case VOLUME_MEASURE:
            {
                if(volumeMeasure!= null)
                    volumeMeasure.setFlagSize(lineColor);
                else
                    err_code = -2;
            }
            break;
            case FREE_MEASURE:
            {
                if(freeMeasure != null)
                    freeMeasure.setFlagSize(lineColor);
                else
                    err_code = -2;
            }
            break;
            case NONE:
            {
                err_code = -1;
            }
            break;
        }

        return err_code;
    }

    /**
     *
     *  Set fill color
     *
     *  @param style	  New fill style
     *  @return 0 on success, -2 if the path is missing, -1 if no measure type is set
     */
    public int setFillColor(int style)
    {
        // The int is passed to the path's setFlagStyle, so getEndIndex and the endIndex of a
        // result read it back afterwards.
        int err_code = 0;

        switch (this.type)
        {
            case DISTANCE_MEASURE:
            {
                if(distanceMeasure!= null)
                    distanceMeasure.setFlagStyle(style);
                else
                    err_code = -2;
            }
            break;
            case DISTANCE_MEASURE_Y:
            {
                if(distanceYMeasure!= null)
                    distanceYMeasure.setFlagStyle(style);
                else
                    err_code = -2;
            }
            break;
            case AREA_MEASURE: {
                if (areaMeasure != null)
                    areaMeasure.setFlagStyle(style);
                else
                    err_code = -2;
            }
            break;
            case PERIMETER_MEASURE:
            {
                if(perimeterMeasure != null)
                    perimeterMeasure.setFlagStyle(style);
                else
                    err_code = -2;
            }
            break;
            case VOLUME_MEASURE:
            {
                if(volumeMeasure!= null)
                    volumeMeasure.setFlagStyle(style);
                else
                    err_code = -2;
            }
            break;
            case FREE_MEASURE:
            {
                if(freeMeasure != null)
                    freeMeasure.setFlagStyle(style);
                else
                    err_code = -2;
            }
            break;
            case NONE:
            {
                err_code = -1;
            }
            break;
        }

        return err_code;
    }

    /**
     * Add point to the current path
     *
     * @param p  New point to be added
     * @return Result of the path's addPoint, or -1 if there is an error
     *
     */
    public int findPointIndex(Point2 p)
    {
        // Adds p to the current path and returns whatever that path's addPoint returns. It returns
        // -1 for NONE or a missing path. Vertical and free modes return early from inside the
        // switch; the other kinds share the call after it.
        int rc = -1;


        BasicMeasurePath mpath = null;

        switch (this.type) {

            case DISTANCE_MEASURE:
            {
                mpath = distanceMeasure;
                break;
            }
            case DISTANCE_MEASURE_Y:
            {
                if(distanceYMeasure == null){
                    Log.e(TAG, " Create path failed!");
                    return rc;
                }
                // vertical measure keeps points on the view's center line
                Point2 another = new Point2(mViewWidth/2,p.y);
                // The center line uses integer division: a view width of 721 puts the point at x
                // 360, while y is kept from the touch.
                rc = distanceYMeasure.addPoint(another);
                return rc;
            }
            case AREA_MEASURE:
            {
                mpath = areaMeasure;
                break;
            }
            case PERIMETER_MEASURE:
            {
                mpath = perimeterMeasure;
                break;
            }
            case VOLUME_MEASURE:
            {
                mpath = volumeMeasure;
                break;
            }
            case FREE_MEASURE:
            {
                mpath = freeMeasure;
                // Assigning mpath first has no effect, because this branch always returns before
                // the shared code below.
                if(freeMeasure == null){
                    Log.e(TAG, " Create path failed!");
                    return rc;
                }
                rc = freeMeasure.addPoint(p);
                return rc;
            }
            case NONE:
            {
                Log.e(TAG, "MeasureType " + this.type.toString());
                return rc;
            }
        }
        // A null mpath here comes from a missing path of a kind that falls through to this code;
        // NONE has already returned above.
        if(mpath == null){
            Log.e(TAG, " Create path failed!");
        }else{
            rc = mpath.addPoint(p);
        }

        return rc;
    }

	/**
     * get Segment Count
     *
     * @return Segment count or -1 if something wrong.
     *
     */
    public int getSegmentCount()
    {
        // The value returned is whatever the current path's removePoint gives back, so a call may
        // change the path, not only count segments. NONE or a missing path yields -1.
        int segcnt = -1;


        BasicMeasurePath mpath = null;

        switch (this.type) {

            case DISTANCE_MEASURE:
            {
                mpath = distanceMeasure;
                break;
            }
            case DISTANCE_MEASURE_Y:
            {
                mpath = distanceYMeasure;
                break;
            }
            case AREA_MEASURE:
            {
                mpath = areaMeasure;
                break;
            }
            case PERIMETER_MEASURE:
            {
                mpath = perimeterMeasure;
                break;
            }
            case VOLUME_MEASURE:
            {
                mpath = volumeMeasure;
                break;
            }
            case FREE_MEASURE:
            {
                // Free mode returns 0 at once and never calls removePoint on the free path.
                return 0;
            }
            case NONE:
            {
                break;
            }
        }
        if(mpath == null){
            Log.e(TAG, " Create path failed!");
        }else{
            segcnt = mpath.removePoint();
        }

        return segcnt;
    }

	/**
     * get area count
     *
     * @return area count or -1 if something wrong.
     *
     */
    public int getAreaCount()
    {
        // Returns whatever the current path's lockPoint gives back, or -1 for NONE or a missing
        // path. Unlike getSegmentCount, free mode is forwarded as well.
        int areacnt = -1;


        BasicMeasurePath mpath = null;

        switch (this.type) {

            case DISTANCE_MEASURE:
            {
                mpath = distanceMeasure;
                break;
            }
            case DISTANCE_MEASURE_Y:
            {
                mpath = distanceYMeasure;
                break;
            }
            case AREA_MEASURE:
            {
                mpath = areaMeasure;
                break;
            }
            case PERIMETER_MEASURE:
            {
                mpath = perimeterMeasure;
                break;
            }
            case VOLUME_MEASURE:
            {
                mpath = volumeMeasure;
                break;
            }
            case FREE_MEASURE:
            {
                mpath = freeMeasure;
                break;
            }
            case NONE:
            {
                break;
            }
        }
        if(mpath == null){
            Log.e(TAG, " Create path failed!");
        }else{
            // The path's lockPoint is called on every request, so reading this count runs that
            // call each time.
            areacnt = mpath.lockPoint();
        }

        return areacnt;
    }

	/**
     * get path if complete
     *
     *
     * @return True if complete; false if not
     *
     */
    public boolean isComplete()
    {
        // The result is the path's isMovable value, not its isComplete value; false is returned
        // for NONE or a missing path.
        boolean complete = false;


        BasicMeasurePath mpath = null;

        switch (this.type) {

            case DISTANCE_MEASURE:
            {
                mpath = distanceMeasure;
                break;
            }
            case DISTANCE_MEASURE_Y:
            {
                mpath = distanceYMeasure;
                break;
            }
            case AREA_MEASURE:
            {
                mpath = areaMeasure;
                break;
            }
            case PERIMETER_MEASURE:
            {
                mpath = perimeterMeasure;
                break;
            }
            case VOLUME_MEASURE:
            {
                mpath = volumeMeasure;
                break;
            }
            case FREE_MEASURE:
            {
                mpath = freeMeasure;
                break;
            }
            case NONE:
            {
                break;
            }
        }
        if(mpath == null){
            Log.e(TAG, " Create path failed!");
        }else{
            complete = mpath.isMovable();
        }

        return complete;
    }

    /**
     * get path if editable
     *
     *
     * @return True if editable; false if not
     *
     */
    public boolean isEditable()
    {
        boolean judge = false;


        BasicMeasurePath mpath = null;

        switch (this.type) {

            case DISTANCE_MEASURE:
            {
                mpath = distanceMeasure;
                break;
            }
            case DISTANCE_MEASURE_Y:
            {
                mpath = distanceYMeasure;
                break;
            }
            case AREA_MEASURE:
            {
                mpath = areaMeasure;
                break;
            }
            case PERIMETER_MEASURE:
            {
                mpath = perimeterMeasure;
                break;
            }
            case VOLUME_MEASURE:
            {
                mpath = volumeMeasure;
                break;
            }
            case FREE_MEASURE:
            {
                mpath = freeMeasure;
                break;
            }
            case NONE:
            {
                break;
            }
        }
        if(mpath == null){
            Log.e(TAG, " Create path failed!");
        }else{
            // Here the path's isComplete value is returned, so this method and the one above
            // report two different path properties.
            judge = mpath.isComplete();
        }

        return judge;
    }


    /**
     * Look up a point in the current path
     *
     * @param p  Point to look up
     * @param indexPair current point index
     * @return Result of the path's lookup; false if there is no path
     *
     */
    public boolean addPoint(Point2 p,IndexPair indexPair)
    {
        // Despite its name, this method calls the path's findPoint with p and indexPair and
        // returns its result. Nothing is added here; findPointIndex is the method that adds
        // points.
        boolean rc = false;


        BasicMeasurePath mpath = null;

        switch (this.type) {

            case DISTANCE_MEASURE:
            {
                mpath = distanceMeasure;
                break;
            }
            case DISTANCE_MEASURE_Y:
            {
                mpath = distanceYMeasure;
                break;
            }
            case AREA_MEASURE:
            {
                mpath = areaMeasure;
                break;
            }
            case PERIMETER_MEASURE:
            {
                mpath = perimeterMeasure;
                break;
            }
            case VOLUME_MEASURE:
            {
                mpath = volumeMeasure;
                break;
            }
            case FREE_MEASURE:
            {
                mpath = freeMeasure;
                break;
            }
            case NONE:
            {
                break;
            }
        }
        if(mpath == null){
            Log.e(TAG, " Create path failed!");
        }else{
            rc = mpath.findPoint(p,indexPair);
        }

        return rc;
    }

    /**
     * process event
     *
     * @param indexPair current point index
     * @return Result of the path's selection, or -1 if there is no path
     *
     */
    public int processEvent(IndexPair indexPair)
    {
        // -99 never reaches the caller. Every route either returns the path's selectPoint result
        // or sets -1 when there is no path.
        int err_code = -99;


        BasicMeasurePath mpath = null;

        switch (this.type) {

            case DISTANCE_MEASURE:
            {
                mpath = distanceMeasure;
                break;
            }
            case DISTANCE_MEASURE_Y:
            {
                mpath = distanceYMeasure;
                break;
            }
            case AREA_MEASURE:
            {
                mpath = areaMeasure;
                break;
            }
            case PERIMETER_MEASURE:
            {
                mpath = perimeterMeasure;
                break;
            }
            case VOLUME_MEASURE:
            {
                mpath = volumeMeasure;
                break;
            }
            case FREE_MEASURE:
            {
                // A free path returns its own selection at once. A null free path falls through
                // with mpath still null and so yields -1.
                if(freeMeasure != null){
                    return freeMeasure.selectPoint(indexPair);
                }
                break;
            }
            case NONE:
            {
                break;
            }
        }
        if(mpath == null){
            Log.e(TAG, " Create path failed!");
            err_code = -1;
        }else{
            err_code = mpath.selectPoint(indexPair);
        }

        return err_code;
    }

    /**
     * Draw measure path on cavas
     *
     * @param canvas  Canvas to draw on
     * @return Result of the path's draw, or -99 if no measure type is set
     */
    public int draw(Canvas canvas)
    {
        // Returns the path's own draw result, or -99 for NONE. The non-NONE branches rely on
        // setMeasureType having created the path together with the type.
        int err_code = -99;


        switch (this.type) {

            case DISTANCE_MEASURE:
            {
                err_code = distanceMeasure.draw(canvas);
                break;
            }
            case DISTANCE_MEASURE_Y:
            {
                err_code = distanceYMeasure.draw(canvas);
                break;
            }
            case AREA_MEASURE:
            {
                err_code = areaMeasure.draw(canvas);
                break;
            }
            case PERIMETER_MEASURE:
            {
                err_code = perimeterMeasure.draw(canvas);
                break;
            }
            case VOLUME_MEASURE:
            {
                err_code = volumeMeasure.draw(canvas);
                break;
            }
            case FREE_MEASURE:
            {
                err_code = freeMeasure.draw(canvas);
                break;
            }
            case NONE:
            {
                err_code = -99;
            }
            break;
        }

        return err_code;
    }

    /**
     * Move current point in the path
     *
     * @param p  Point to move current
     * @return The path's current point, or null
     *
     */
    public Point2 moveCurrentPoint(Point2 p)
    {
        // Converts absolute touch points into deltas. The first call after a reset only records
        // the point and returns null; each later call moves the path by the change since the last
        // stored point and returns the path's current point.
        boolean rc = false;
        Point2 pa = null;

        if (lastPoint == null)
        {
            // No delta can be computed from a single point, so nothing moves on this call.
            lastPoint = p;
        }
        else
        {
            currentPoint = p;

            // Example: last (100, 50) and p (104, 47) move the path by (4, -3).
            float dx = currentPoint.x - lastPoint.x;
            float dy = currentPoint.y - lastPoint.y;


            switch (this.type) {

                case DISTANCE_MEASURE:
                {
                    rc = distanceMeasure.movePoint(dx, dy);
                    pa = distanceMeasure.getCurrentPoint();
                    break;
                }
                case DISTANCE_MEASURE_Y:
                {
                    rc = distanceYMeasure.movePoint(dx, dy);
                    pa = distanceYMeasure.getCurrentPoint();
                    break;
                }
                case AREA_MEASURE:
                {
                    rc = areaMeasure.movePoint( dx, dy);
                    pa = areaMeasure.getCurrentPoint();
                    break;
                }
                case PERIMETER_MEASURE:
                {
                    rc = perimeterMeasure.movePoint( dx, dy);
                    pa = perimeterMeasure.getCurrentPoint();
                    break;
                }
                case VOLUME_MEASURE:
                {
                    rc = volumeMeasure.movePoint( dx, dy);
                    pa = volumeMeasure.getCurrentPoint();
                    break;
                }
                case FREE_MEASURE:
                {
                    // free measure ignores small moves
                    if(Math.abs(dx) + Math.abs(dy) > 6)
                    {
                        // Example: a step of (4, -3) sums to 7 in absolute values, which is above
                        // 6, so the path moves; a step of (3, 2) sums to 5 and is held back.
                        rc = freeMeasure.movePoint( dx, dy);
                        pa = freeMeasure.getCurrentPoint();
                    }else {
                        Log.e(TAG, " MeasureType " + this.type.toString() + " moveCurrentPoint return false");
                        // Returning here skips the lastPoint update, so small steps build up
                        // against the old anchor. From last (0, 0), p (2, 1) is held back, but a
                        // later p (4, 3) moves the path by the full (4, 3).
                        return pa;
                    }
                    break;
                }
                case NONE:
                {
                    break;
                }
            }



            // A failed move, or type NONE where rc stays false, is only logged; lastPoint still
            // advances below, so the next delta starts from this point.
            if (!rc)
                Log.e(TAG, " MeasureType " + this.type.toString() + " moveCurrentPoint return false");

            // The anchor advances even when the move failed, so a rejected step is not replayed on
            // the next call.
            lastPoint = currentPoint;
        }

        return pa;
    }

    /**
     * Reset tracked points
     *
     */
    public void resetCurrentPoint()
    {
        // Call this between drags. Otherwise the first move of the next drag is measured from the
        // last point of the previous drag and jumps the path.
        lastPoint = null;
        currentPoint = null;
    }


    /**
     * Generate result
     *
     * @return Result or null on error
     */
    public MeasureRecord getResult()
    {
        // Returns null for NONE, or when the builder finds the path's measurement not ready, which
        // it reports as -1.
        MeasureRecord mr = null;

        switch (this.type)
        {
            case DISTANCE_MEASURE:
            {
                mr = buildDistanceResult();
            }
            break;
            case DISTANCE_MEASURE_Y:
            {
                mr = buildDistanceYResult();
            }
            break;
            case AREA_MEASURE:
            {
                mr = buildAreaResult();
            }
            break;
            case PERIMETER_MEASURE:
            {
                mr = buildPerimeterResult();
            }
            break;
            case VOLUME_MEASURE:
            {
                mr = buildVolumeResult();
            }
            break;
            case FREE_MEASURE:
            {
                mr = buildFreeResult();
            }
            break;
            case NONE:
            {
            }
            break;
        }

        return mr;
    }


//---------------------------------------
//  Private methods
//---------------------------------------
    private MeasureRecord buildDistanceResult()
    {
        // Each builder checks the type and the path again, so it returns null if called while
        // another kind is active.
        MeasureRecord mr = null;

        if (type == MeasureType.DISTANCE_MEASURE && distanceMeasure != null)
        {
            double length = distanceMeasure.getLength();
            // -1 from getLength is treated as "no length yet", and no record is built.
            if (length != -1)
            {
                // Example: a length of 100 pixels at 5 pixels per millimetre gives a startValue of
                // 20.
                double mmLen = length/mPixelsPerMm;

                mr = new MeasureRecord();
                mr.startIndex = distanceMeasure.getGroupId();
                mr.endIndex = distanceMeasure.getFlagStyle();
                mr.mode = MeasureType.DISTANCE_MEASURE;
                mr.startValue = mmLen;

            }
        }

        return mr;
    }

    private MeasureRecord buildDistanceYResult()
    {
        MeasureRecord mr = null;

        // Same steps as buildDistanceResult, applied to the vertical path and tagged
        // DISTANCE_MEASURE_Y.
        if (type == MeasureType.DISTANCE_MEASURE_Y && distanceYMeasure != null)
        {
            double length = distanceYMeasure.getLength();
            if (length != -1)
            {
                double mmLen = length/mPixelsPerMm;

                mr = new MeasureRecord();
                mr.startIndex = distanceYMeasure.getGroupId();
                mr.endIndex = distanceYMeasure.getFlagStyle();
                mr.mode = MeasureType.DISTANCE_MEASURE_Y;
                mr.startValue = mmLen;

            }
        }

        return mr;
    }


    private MeasureRecord buildAreaResult()
    {
        MeasureRecord mr = null;

        if (type == MeasureType.AREA_MEASURE && areaMeasure != null)
        {
            double length = areaMeasure.getLength();
            double area = areaMeasure.getArea();

            // Both values must be ready; a -1 from either one means no record.
            if (length != -1 && area != -1)
            {
                // Both length and area are divided by the scale once and then halved. Example:
                // with scale 5, a length of 100 gives 10 and an area of 1000 gives 100, stored as
                // peakValue and endValue.
                double mmLen = length/mPixelsPerMm /2;
                double mmArea = area/mPixelsPerMm /2;

                mr = new MeasureRecord();
                mr.startIndex = areaMeasure.getGroupId();
                mr.endIndex = areaMeasure.getFlagStyle();
                mr.mode = MeasureType.AREA_MEASURE;
                mr.peakValue = mmLen;
                mr.endValue = mmArea;
            }
        }

        return mr;
    }

    private MeasureRecord buildPerimeterResult()
    {
        MeasureRecord mr = null;

        if (type == MeasureType.PERIMETER_MEASURE && perimeterMeasure != null)
        {
            double perimeter = perimeterMeasure.getPerimeter();
            double area = perimeterMeasure.getArea();

            // Uses the same -1 check and the same divide-then-halve conversion as the area result,
            // but takes the perimeter instead of the length.
            if (perimeter != -1 && area != -1)
            {
                double mmLen = perimeter/mPixelsPerMm /2;
                double mmArea = area/mPixelsPerMm /2;

                mr = new MeasureRecord();
                mr.startIndex = perimeterMeasure.getGroupId();
                mr.endIndex = perimeterMeasure.getFlagStyle();
                mr.mode = MeasureType.PERIMETER_MEASURE;
                mr.peakValue = mmLen;
                mr.endValue = mmArea;

            }

        }

        return mr;
    }

    private MeasureRecord buildVolumeResult()
    {
        MeasureRecord mr = null;

        if (type == MeasureType.VOLUME_MEASURE && volumeMeasure != null)
        {
            // The record and its result mode are filled in before the sub-mode is checked, but
            // every branch below can still discard them by returning null.
            mr = new MeasureRecord();
            mr.startIndex = volumeMeasure.getGroupId();
            mr.endIndex = volumeMeasure.getFlagStyle();
            mr.mode = MeasureType.VOLUME_MEASURE;
            mr.result = new MeasureRecord.MeasureResult();
            mr.result.resultMode = volumeMeasure.measureType;

            switch (volumeMeasure.measureType)
            {
                case ELLIPSE_VOLUME_MEASURE:
                {
                    double fPara = volumeMeasure.getFirstLength();
                    double sPara = volumeMeasure.getFirstAngle();

                    // A -1 from any needed value returns null instead of a partly filled record.
                    if(fPara == -1 || sPara == -1)
                        return null;

                    // Every volume value is divided by the scale and halved. Example: at scale 5,
                    // 60 pixels becomes 6.
                    double mmfPara = fPara/mPixelsPerMm /2;
                    double mmsPara = sPara/mPixelsPerMm /2;

                    mr.result.index = mmfPara;
                    mr.result.peak = mmsPara;
                }
                break;
                case ELLIPSE_ONEDIS_VOLUME_MEASURE:
                {
                    double fPara = volumeMeasure.getFirstLength();
                    double sPara = volumeMeasure.getFirstAngle();
                    double tPara = volumeMeasure.getPrimaryLength();

                    // This mode needs three values; a -1 from any of them drops the whole record.
                    if(fPara == -1 || sPara == -1 || tPara == -1)
                        return null;

                    double mmfPara = fPara/mPixelsPerMm /2;
                    double mmsPara = sPara/mPixelsPerMm /2;
                    double mmtPara = tPara/mPixelsPerMm /2;

                    mr.result.index = mmfPara;
                    mr.result.peak = mmsPara;
                    mr.result.systolic = mmtPara;
                }
                break;
                case ONEDIS_VOLUME_MEASURE: {

                    // Only the primary length is used, stored as systolic; the other result fields
                    // are left unset.
                    double tPara = volumeMeasure.getPrimaryLength();

                    if(tPara == -1)
                        return null;
                    double mmtPara = tPara/mPixelsPerMm /2;
                    mr.result.systolic = mmtPara;
                }
                break;
                case TWODIS_VOLUME_MEASURE:
                {
                    double tPara = volumeMeasure.getPrimaryLength();
                    double fPara = volumeMeasure.getSecondaryLength();

                    if(tPara == -1 || fPara == -1)
                        return null;

                    double mmtPara = tPara/mPixelsPerMm /2;
                    double mmfPara = fPara/mPixelsPerMm /2;

                    mr.result.systolic = mmtPara;
                    mr.result.diastolic = mmfPara;
                }
                break;
                case THREEDIS_VOLUME_MEASURE:
                {
                    double tPara = volumeMeasure.getPrimaryLength();
                    double fPara = volumeMeasure.getSecondaryLength();
                    double sPara = volumeMeasure.getThirdLength();

                    // All three lengths must be ready before any field is set.
                    if(tPara == -1 || fPara == -1 || sPara == -1)
                        return null;
                    double mmtPara = tPara/mPixelsPerMm /2;
                    double mmfPara = fPara/mPixelsPerMm /2;
                    double mmsPara = sPara/mPixelsPerMm /2;

                    mr.result.systolic = mmtPara;
                    mr.result.diastolic = mmfPara;
                    mr.result.mean = mmsPara;
                }
                break;
                // Any other sub-mode returns a record that carries only its ids, mode and
                // resultMode.
                default:
                break;
            }
        }

        return mr;
    }

    private MeasureRecord buildFreeResult()
    {
        MeasureRecord mr = null;
        if (type == MeasureType.FREE_MEASURE && freeMeasure != null)
        {
            // No -1 check is made here, so whenever the free path exists a record is produced.
            mr = new MeasureRecord();
            mr.startIndex = freeMeasure.getGroupId();
            mr.endIndex = freeMeasure.getFlagStyle();
            mr.mode = MeasureType.FREE_MEASURE;
            mr.selection = new MeasureRecord.MeasureSelection();
            mr.selection.points = freeMeasure.trail;
            // The raw trail is passed on together with the scale, so the consumer can convert its
            // pixel points later.
            mr.selection.scale = mPixelsPerMm;
        }
        return mr;
    }

    public int getPointCount(){

        // Counts the entries in the current path's getMovable array, or returns 0 for NONE.
        int cnt = 0;

        if (type != MeasureType.NONE)
        {
            switch (this.type) {
                case DISTANCE_MEASURE:{
                    cnt = distanceMeasure.getMovable().length;
                }
                break;
                case DISTANCE_MEASURE_Y:{
                    cnt = distanceYMeasure.getMovable().length;
                }
                break;
                case AREA_MEASURE:{
                    cnt = areaMeasure.getMovable().length;
                }
                break;
                case PERIMETER_MEASURE:{
                    cnt = perimeterMeasure.getMovable().length;
                }
                break;
                case VOLUME_MEASURE:{
                    cnt = volumeMeasure.getMovable().length;
                }
                break;
                case FREE_MEASURE:{
                    cnt = freeMeasure.getMovable().length;
                }
                break;
                case NONE:{}
                break;
            }
        }
        return cnt;
    }

    /**
     * note: if add complex measure method,it should be modified accordingly
     */
    public enum MeasureType {
        /**
         * Every constant except NONE matches exactly one path field in setMeasureType; NONE makes
         * each dispatcher return its empty or error value.
         */
        DISTANCE_MEASURE,
        DISTANCE_MEASURE_Y,
        AREA_MEASURE,
        VOLUME_MEASURE,
        PERIMETER_MEASURE,
        FREE_MEASURE,
        NONE
    }
}
