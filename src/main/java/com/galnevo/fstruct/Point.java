/*
 * Wraps one native point object, reached through nativeHandle, together with a type code kept on
 * the Java side. All geometry and drawing accessors are native. The type is stored in pointType as
 * a PointType ordinal, and GetPointType and SetPointType convert it in each direction.
 */
package com.galnevo.fstruct;

public class Point {
    private long nativeHandle;//handle C++ object

    public long GetNativeHandle(){
        return nativeHandle;
    }

    /**
     * Holds a PointType ordinal rather than the enum; the Java default of 0 reads as Delta.
     */
    private int pointType;
    //Load recognition C++ library
    static {
        System.loadLibrary("recognize");
    }

    public Point (){
        init();
    }
    private native void init();

    public Point(int angle, int length, int direction){
        init(angle, length, direction);
    }

    private native void init(int angle, int length, int direction);

    public Point(Point srcPoint){
        initFromPoint(srcPoint);
    }
    private native void initFromPoint(Point src);

    public Point(String srcString){
        initFromString(srcString);
    }
    private native void initFromString(String src);

    /**
     * Maps the stored ordinal back to the enum, for example 1 gives Bifurcation; a value outside 0
     * to 2 throws ArrayIndexOutOfBoundsException.
     */
    public PointType GetPointType(){
        return PointType.values()[pointType];
    }
    /**
     * Stores only the ordinal, so reordering PointType changes how stored values read; a null
     * argument throws NullPointerException.
     */
    public void SetPointType(PointType newPointType){
        pointType = newPointType.ordinal();
    }

    public native int SetDrawingDirectionXY(int directionLineLength, int editDirection);
    public native int DrawingDirectionX(int lineLength);
    public native int DrawingDirectionY(int lineLength);
    public native int X();
    public native void SetDrawingXY(int x, int y);
    public native int DrawingX();
    public native int Y();
    public native int  DrawingY();
    public native int GetLength();
    public native void SetLength(int value);
    public native int GetDirection();
    public native void SetDirection(int value);
    public native int GetAngle();
    public native void SetAngle(int value);
    public native double Distance(Point point2);
    public native double AngleBetween(Point point2);

    public native void FromTraceIt(int matchDelta, int direction, double maxRadius);

    public native void DisplaceCorePoint(int deltaX, int deltaY);
    public native void DisplaceCorePoint(int x1, int y1, int x2, int y2);

}
