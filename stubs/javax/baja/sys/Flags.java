// Stand-in for the station host framework (javax.baja.sys), written from this module's calls only.
package javax.baja.sys;

/** Slot flags. */
public final class Flags
{
  public static final int READONLY = 1;
  public static final int TRANSIENT = 2;
  public static final int HIDDEN = 4;
  public static final int SUMMARY = 8;
  public static final int ASYNC = 16;
  public static final int NO_RUN = 32;
  public static final int DEFAULT_ON_CLONE = 64;
  public static final int CONFIRM_REQUIRED = 128;
  public static final int OPERATOR = 256;

  private Flags() {}
}
