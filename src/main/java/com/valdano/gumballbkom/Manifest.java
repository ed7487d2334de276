package com.valdano.gumballbkom;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  /**
   * Permission name is prefixed with this package's own name.
   */
  public static final class permission {
    public static final String C2D_MESSAGE="com.valdano.gumballbkom.permission.C2D_MESSAGE";
  }
}
