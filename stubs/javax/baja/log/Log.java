// Stand-in for the station host framework (javax.baja.log), written from this module's calls only.
package javax.baja.log;

import java.util.HashMap;
import java.util.Map;

/** A named log; errors and messages go to the console, traces only when trace is on. */
public class Log
{
  public static synchronized Log getLog(String name)
  {
    Log log = logs.get(name);
    if (log == null) logs.put(name, log = new Log(name));
    return log;
  }

  private Log(String name) { this.name = name; }

  public String getLogName() { return name; }
  public boolean isTraceOn() { return traceOn; }
  public void setTraceOn(boolean on) { traceOn = on; }

  public void trace(String msg) { if (traceOn) System.out.println("TRACE [" + name + "] " + msg); }
  public void trace(String msg, Throwable t) { if (traceOn) { trace(msg); t.printStackTrace(System.out); } }
  public void message(String msg) { System.out.println("MESSAGE [" + name + "] " + msg); }
  public void warning(String msg) { System.out.println("WARNING [" + name + "] " + msg); }
  public void error(String msg) { System.err.println("ERROR [" + name + "] " + msg); }
  public void error(String msg, Throwable t) { error(msg); if (t != null) t.printStackTrace(); }

  private static final Map<String, Log> logs = new HashMap<String, Log>();

  private final String name;
  private volatile boolean traceOn;
}
