package com.lanvidor.ui;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Custom permission for push messages.
   */
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.lanvidor.ui.permission.JPUSH_MESSAGE";
  }
}
