package com.telsara.boot;

/**
 * What native code calls once registerCallBack has handed it the object.
 */
public interface JniBridge {
    void onJniCall(String s);
}
