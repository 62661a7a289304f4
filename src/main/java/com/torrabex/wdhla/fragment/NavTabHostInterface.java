/*
 * Declares one callback, setTabtag, that passes a boolean flag to implementers.
 */
package com.torrabex.wdhla.fragment;

public  interface NavTabHostInterface {
    public void setTabtag(boolean flag);
}
