/*
 * Declares an empty class with no fields or methods.
 */
package com.galrero.fenrira.stockdetail.common.utils;

public class PbHQRequestUtils {
}
