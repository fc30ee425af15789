// Stand-in for the station host framework (javax.baja.control), written from this module's calls only.
package javax.baja.control;

import javax.baja.control.util.BOverride;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A boolean point that can be commanded: emergencyActive/emergencyInactive/
 * emergencyAuto, active/inactive (overrides to true/false)/auto and set (see
 * WritableCommands for how they make the out and when the proxy extension is
 * asked to write it).
 */
public class BBooleanWritable extends BBooleanPoint
{
////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  public static final Action emergencyActive = newAction(Flags.OPERATOR | Flags.CONFIRM_REQUIRED, null);
  public void emergencyActive() { invoke(emergencyActive, null, null); }

  public static final Action emergencyInactive = newAction(Flags.OPERATOR | Flags.CONFIRM_REQUIRED, null);
  public void emergencyInactive() { invoke(emergencyInactive, null, null); }

  public static final Action emergencyAuto = newAction(Flags.OPERATOR | Flags.CONFIRM_REQUIRED, null);
  public void emergencyAuto() { invoke(emergencyAuto, null, null); }

  public static final Action active = newAction(Flags.OPERATOR, new BOverride(), null);
  public void active(BOverride v) { invoke(active, v, null); }

  public static final Action inactive = newAction(Flags.OPERATOR, new BOverride(), null);
  public void inactive(BOverride v) { invoke(inactive, v, null); }

  public static final Action auto = newAction(Flags.OPERATOR, null);
  public void auto() { invoke(auto, null, null); }

  public static final Action set = newAction(Flags.OPERATOR, BBoolean.FALSE, null);
  public void set(BBoolean v) { invoke(set, v, null); }

  public void doEmergencyActive() { commands.emergency(BBoolean.TRUE, null); }
  public void doEmergencyInactive() { commands.emergency(BBoolean.FALSE, null); }
  public void doEmergencyAuto() { commands.emergencyAuto(null); }
  public void doActive(BOverride v) { commands.override(BBoolean.TRUE, v.getDuration(), null); }
  public void doInactive(BOverride v) { commands.override(BBoolean.FALSE, v.getDuration(), null); }
  public void doAuto() { commands.auto(null); }
  public void doSet(BBoolean v) { commands.set(v, null); }

////////////////////////////////////////////////////////////////
// Execute
////////////////////////////////////////////////////////////////

  /** The out is the winning command's or input's value, or the fallback. */
  public void onExecute(BStatusValue out, Context cx) { commands.execute(out); }

  /** An input (inN) written by a link, or added, is a command at its level. */
  public void added(Property p, Context cx) { commands.input(p, cx); }
  public void changed(Property p, Context cx) { commands.input(p, cx); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBooleanWritable.class);

  private final WritableCommands commands = new WritableCommands(this);
}
