/*
 * Declares one callback, addSubAcc, taking two boolean flags and an int.
 */
package com.torrabex.wdhla.fragment;

public interface SubAccAddListener {

    void addSubAcc(boolean isSubAcc, int makeType, boolean isHot);
    
}
