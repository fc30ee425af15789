// Stand-in for the station host framework (javax.baja.registry), written from this module's calls only.
package javax.baja.registry;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import javax.baja.sys.Type;

/**
 * Types by their spec, "module:Name". A type not loaded yet is found in the
 * modules' type registrations (META-INF/types.properties: spec=class), or, for
 * the host's own modules, as javax.baja.module.BName.
 */
public class Registry
{
  public static final Registry INSTANCE = new Registry();

  /** Called by Sys.loadType for every type it makes. */
  public static synchronized void register(Type t) { specs.put(t.getTypeSpec(), t); }

  /** The type of the spec; null when no module has it. */
  public TypeInfo getType(String spec)
  {
    Type t;
    synchronized (Registry.class) { t = specs.get(spec); }
    if (t == null && load(spec))
      synchronized (Registry.class) { t = specs.get(spec); }
    return t == null ? null : t.getTypeInfo();
  }

  /** Loads the class of the spec, which registers its type. */
  private static boolean load(String spec)
  {
    int colon = spec.indexOf(':');
    String cls = registrations().getProperty(spec);
    if (cls == null && colon > 0) cls = "javax.baja." + spec.substring(0, colon) + ".B" + spec.substring(colon + 1);
    try
    {
      Class.forName(cls);
      return true;
    }
    catch (ClassNotFoundException | NullPointerException e)
    {
      return false;
    }
  }

  private static synchronized Properties registrations()
  {
    if (registrations == null)
    {
      registrations = new Properties();
      try
      {
        Enumeration<URL> urls = Registry.class.getClassLoader().getResources("META-INF/types.properties");
        while (urls.hasMoreElements())
          try (InputStream in = urls.nextElement().openStream()) { registrations.load(in); }
      }
      catch (java.io.IOException e) { throw new javax.baja.sys.BajaRuntimeException(e); }
    }
    return registrations;
  }

  private static final Map<String, Type> specs = new HashMap<String, Type>();
  private static Properties registrations;
}
