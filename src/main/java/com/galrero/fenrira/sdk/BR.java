/*
 * Bindable property ids 0 to 3, mirrored by name in DataBinderMapperImpl.InnerBrLookup.
 */
package com.galrero.fenrira.sdk;

public class BR {
  public static final int _all = 0;

  public static final int content = 1;

  public static final int dialogHandler = 2;

  public static final int presenter = 3;
}
