/*
 * Declares a class with no fields or methods.
 */
package com.galrero.fenrira.trade.conditionalorder.model;

public class PbTakeProfitSelection {
}
