// Stand-in for the station host framework (javax.baja.sys), written from this module's calls only.
package javax.baja.sys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The host's entry points: types, the registry, running services, licences. */
public final class Sys
{
  private Sys() {}

  /** The type of a class, made once and kept in the registry. */
  public static synchronized Type loadType(Class<?> cls)
  {
    Type t = types.get(cls);
    if (t == null)
    {
      t = new Type(cls);
      types.put(cls, t);
      javax.baja.registry.Registry.register(t);
    }
    return t;
  }

  public static javax.baja.registry.Registry getRegistry() { return javax.baja.registry.Registry.INSTANCE; }

  /** The first running service of the type. */
  public static BComponent getService(Type type)
  {
    synchronized (services)
    {
      for (BComponent s : services) if (s.getType().is(type)) return s;
    }
    throw new ServiceNotFoundException(type.toString());
  }

  public static javax.baja.license.LicenseManager getLicenseManager() { return javax.baja.license.LicenseManager.INSTANCE; }

  private static final Map<Class<?>, Type> types = new HashMap<Class<?>, Type>();
  static final List<BComponent> services = java.util.Collections.synchronizedList(new ArrayList<BComponent>());
}
