// Stand-in for the station host framework (javax.baja.registry), written from this module's calls only.
package javax.baja.registry;

import java.util.HashMap;
import java.util.Map;
import javax.baja.sys.Type;

/** Types by their spec, "module:Name". */
public class Registry
{
  public static final Registry INSTANCE = new Registry();

  /** Called by Sys.loadType for every type it makes. */
  public static synchronized void register(Type t) { specs.put(t.getTypeSpec(), t); }

  /** The type of the spec; null when it is not known. */
  public TypeInfo getType(String spec)
  {
    Type t;
    synchronized (Registry.class) { t = specs.get(spec); }
    return t == null ? null : t.getTypeInfo();
  }

  private static final Map<String, Type> specs = new HashMap<String, Type>();
}
