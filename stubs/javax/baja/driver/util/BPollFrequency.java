// Stand-in for the station host framework (javax.baja.driver.util), written from this module's calls only.
package javax.baja.driver.util;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** How often a pollable is polled: the poll scheduler maps each to one of its rates. */
public final class BPollFrequency extends BFrozenEnum
{
  public static final int FAST = 0;
  public static final int NORMAL = 1;
  public static final int SLOW = 2;

  public static final BPollFrequency fast = new BPollFrequency(FAST);
  public static final BPollFrequency normal = new BPollFrequency(NORMAL);
  public static final BPollFrequency slow = new BPollFrequency(SLOW);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPollFrequency.class);

  private BPollFrequency(int ordinal)
  {
    super(ordinal);
  }
}
