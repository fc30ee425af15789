/*
 * Unchecked driver error whose message ends with the name in brackets, so "Timeout" and "Port1"
 * give "Timeout [Port1]". It can also hold the load error separately.
 */
package com.tridium.ccn.exceptions;

/**
 *
 * DriverException is the root RuntimeException for driver
 *
 */
public class DriverException extends RuntimeException
{
  private static final long serialVersionUID = 1;

  public DriverException(String message, String name)
  {
    this(message, name, null);
  }

  public DriverException(String message, String name, Throwable loadError)
  {
    super(message + " [" + name + "]");
    this.loadError = loadError;
  }

  public Throwable getLoadError()
  {
    return loadError;
  }
  private Throwable loadError;
}
