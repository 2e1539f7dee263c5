/*
 * Fixed integer ids for the bindable property names used by the data binding layouts.
 */
package com.galrero.fenrira;

public class BR {
  public static final int _all = 0;

  public static final int content = 1;

  public static final int dialogHandler = 2;

  public static final int presenter = 3;

  public static final int dialogContent = 4;
}
