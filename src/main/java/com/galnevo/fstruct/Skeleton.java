/*
 * Wraps a native grid whose cells are read and written as boolean values, addressed by x and y or
 * by one index. Width and height are given at construction, and every call is forwarded to native
 * code.
 */
package com.galnevo.fstruct;

public class Skeleton {
    private long nativeHandle;//handle C++ object

    static {
        System.loadLibrary("recognize");
    }

    public Skeleton(int width, int height){
        init(width ,height);
    }

    public Skeleton(){
        // The no-argument form asks the native initializer for a 0 by 0 size.
        init(0, 0);
    }

    private native void init(int width, int height);
    public native void EraseCircle(int x, int y, int radius);
    public native byte[] GetAsBytesArray();
    public native void SetFromBytesArray(byte[] bytes);
    public native int GetHeight();
    public native int GetWidth();
    public native boolean GetPoint(int x, int y);
    public native boolean GetPoint(int index);
    public native void SetPoint(int x, int y, boolean value);

}
