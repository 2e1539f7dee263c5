/*
 * Callback interface that receives an int reference count when a reference is released.
 */
package com.galrero.fenrira.utils;

public interface PbReferenceListener {
    void onReferenceReleased(int referenceCount);
}
