// Stand-in for the station host framework (javax.baja.control), written from this module's calls only.
package javax.baja.control;

import javax.baja.control.util.BStringOverride;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A string point that can be commanded: emergencyOverride/emergencyAuto,
 * override/auto and set (see WritableCommands for how they make the out and
 * when the proxy extension is asked to write it).
 */
public class BStringWritable extends BStringPoint
{
////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  public static final Action emergencyOverride = newAction(Flags.OPERATOR | Flags.CONFIRM_REQUIRED, BString.DEFAULT, null);
  public void emergencyOverride(BString v) { invoke(emergencyOverride, v, null); }

  public static final Action emergencyAuto = newAction(Flags.OPERATOR | Flags.CONFIRM_REQUIRED, null);
  public void emergencyAuto() { invoke(emergencyAuto, null, null); }

  public static final Action override = newAction(Flags.OPERATOR, new BStringOverride(), null);
  public void override(BStringOverride v) { invoke(override, v, null); }

  public static final Action auto = newAction(Flags.OPERATOR, null);
  public void auto() { invoke(auto, null, null); }

  public static final Action set = newAction(Flags.OPERATOR, BString.DEFAULT, null);
  public void set(BString v) { invoke(set, v, null); }

  public void doEmergencyOverride(BString v) { commands.emergency(v, null); }
  public void doEmergencyAuto() { commands.emergencyAuto(null); }
  public void doOverride(BStringOverride v) { commands.override(BString.make(v.getValue()), v.getDuration(), null); }
  public void doAuto() { commands.auto(null); }
  public void doSet(BString v) { commands.set(v, null); }

////////////////////////////////////////////////////////////////
// Execute
////////////////////////////////////////////////////////////////

  /** The out is the winning command's or input's value, or the fallback. */
  public void onExecute(BStatusValue out, Context cx) { commands.execute(out); }

  /** An input (inN) written by a link, or added, is a command at its level. */
  public void added(Property p, Context cx) { commands.input(p, cx); }
  public void changed(Property p, Context cx) { commands.input(p, cx); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStringWritable.class);

  private final WritableCommands commands = new WritableCommands(this);
}
