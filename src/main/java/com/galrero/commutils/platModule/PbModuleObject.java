/*
 * Mutable holder whose public field lets a callee hand back any object.
 */
package com.galrero.commutils.platModule;

public class PbModuleObject {
	public Object mModuleObj;
}
