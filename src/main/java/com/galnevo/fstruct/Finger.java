/*
 * Java wrapper around a native object that holds this structure's data; the constructors and every
 * public method hand work to the "recognize" library. Each constructor passes its argument
 * (nothing, bytes, another Finger or a string) to a private native initializer, which links this
 * object to its native counterpart through nativeHandle. Points are read and written as Point
 * objects, which load the same library.
 */
package com.galnevo.fstruct;

public class Finger {
    /**
     * Read and written only by native code; the Java code here never touches it, so every native
     * method relies on an initializer having set it first.
     */
    private long nativeHandle;//handle C++ object
    private short nativeMemoryType;

    //Load recognition C++ library
    static {
        // Runs once when the class is first loaded, so the library is present before any
        // constructor calls a native initializer; if it cannot be found, loading fails here with
        // UnsatisfiedLinkError.
        System.loadLibrary("recognize");
    }

    /**
     * Each constructor does nothing but delegate to its native initializer, so all setup and
     * validation of the argument happens on the native side.
     */
    public Finger (){
        init();
    }
    private native void init();

    public Finger(byte[] src){
        initWithBytes(src);
    }
    private native void initWithBytes(byte[] src);

    public Finger(Finger srcFinger){
        initWithFinger(srcFinger);
    }
    private native void initWithFinger(Finger src);

    public Finger(String srcString){
        initWithString(srcString);
    }
    private native void initWithString(String src);

    public native byte[] GetAsBytesArray();
    public native void SetFromBytesArray(byte[] src);
    public native void SetFromBytesArrayOriginal(byte[] src);
    public native void FromCharArray(String src);
    public native int Size();
    public native int SpecialSize();
    public native double MatchPercent(Finger otherFinger);
    public native double MatchPercent360(Finger otherFinger);
    public native void Regularize();
    public native void DisplaceCorePoint(int deltaX, int deltaY);
    public native void DisplaceCorePoint(int x1, int y1, int x2, int y2);

    public native void SetCorePointX(int newX);
    public native void SetCorePointY(int newY);
    public native int GetCorePointX();
    public native int GetCorePointY();

    public native int DeltasPointsCount();
    public native int BifurcationPointsCount();
    public native int EndingPointsCount();

    public native Point GetDeltaPoint(int ordinalNo);
    public native Point GetBifurcationPoint(int ordinalNo);
    public native Point GetEndingPoint(int ordinalNo);
    public native Point GetPoint(int ordinalNo);

    public native int PointsCount();

    public native void Add(Point point);

    public native void Remove(Point point);
    public native void Remove(int pointOrdinalNo);

    public native int GetId();
    public native void SetId(int newId);

    public native void SaveToFile(String fileName);
    public native void ReadFromFile(String fileName);
    public native void SaveToTextFile(String fileName);
    public native String SaveToText();

    public native void ChangePointType(Point point);

    public native void Recycle();
    public native void Clear();
    public native String ToString();
}
