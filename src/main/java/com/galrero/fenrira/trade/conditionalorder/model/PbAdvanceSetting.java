/*
 * Declares PbAdvanceSetting with no fields or methods, so it carries no data.
 */
package com.galrero.fenrira.trade.conditionalorder.model;

public class PbAdvanceSetting {
}
