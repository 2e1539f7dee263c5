/*
 * Declares an empty public class with no members.
 */
package app.openaccount.proxy.placeholder;

public class ReservedPlaceholder {
}
