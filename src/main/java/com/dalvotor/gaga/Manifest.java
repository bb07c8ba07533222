/*
 * Holds one custom permission name as a compile-time string constant.
 */
package com.dalvotor.gaga;

public final class Manifest {
  public static final class permission {
    public static final String gaga = "getui.permission.GetuiService.com.dalvotor.gaga";
  }
}
