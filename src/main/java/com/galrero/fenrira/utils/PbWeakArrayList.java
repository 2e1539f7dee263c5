package com.galrero.fenrira.utils;

/**
 * Base of PbActivityStack, which keeps its entries in its own static stack.
 */
public class PbWeakArrayList<T> {
}
