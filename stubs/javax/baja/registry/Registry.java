// Stand-in for the station host framework (javax.baja.registry), written from this module's calls only.
package javax.baja.registry;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.sys.Type;

/**
 * Types by their spec, "module:Name". A type not loaded yet is found in the
 * modules' type registrations (META-INF/types.properties), or, for the host's
 * own modules, as javax.baja.module.BName. A registration line is
 * "spec=class"; a view's line goes on with "agent on" and the specs of the
 * component types it is an agent on:
 * "ccn:CcnDeviceManager=com.tridium.ccn.ui.BCcnDeviceManager agent on ccn:CcnNetwork".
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

  /** The registered types that are the type or extend it and can be made, in registration order. */
  public TypeInfo[] getConcreteTypes(TypeInfo base)
  {
    List<TypeInfo> types = new ArrayList<TypeInfo>();
    for (String spec : registrations().classes.keySet())
    {
      TypeInfo t = getType(spec);
      if (t != null && t.is(base) && !Modifier.isAbstract(t.getType().getTypeClass().getModifiers())) types.add(t);
    }
    return types.toArray(new TypeInfo[types.size()]);
  }

  /**
   * The agents registered on the type or on its supertypes: those on the
   * nearest type first, and in registration order among those on one type.
   */
  public AgentList getAgents(Type type)
  {
    List<String> views = new ArrayList<String>();
    List<Integer> distances = new ArrayList<Integer>();
    for (String[] agent : registrations().agents)
    {
      int distance = -1;
      for (int i = 1; i < agent.length; i++)
      {
        TypeInfo on = getType(agent[i]);
        int d = on == null ? -1 : distance(type.getTypeClass(), on.getType().getTypeClass());
        if (d >= 0 && (distance < 0 || d < distance)) distance = d;
      }
      if (distance < 0) continue;
      int at = 0;
      while (at < distances.size() && distances.get(at) <= distance) at++;
      views.add(at, agent[0]);
      distances.add(at, distance);
    }
    AgentList list = new AgentList();
    for (String view : views)
    {
      TypeInfo t = getType(view);
      if (t != null) list.add(new AgentInfo(t));
    }
    return list;
  }

  /** The number of superclass steps from the class up to the other; -1 when it is not a superclass. */
  private static int distance(Class<?> cls, Class<?> superclass)
  {
    int d = 0;
    for (Class<?> c = cls; c != null; c = c.getSuperclass(), d++)
      if (c == superclass) return d;
    return -1;
  }

  /** Loads the class of the spec, which registers its type. */
  private static boolean load(String spec)
  {
    int colon = spec.indexOf(':');
    String cls = registrations().classes.get(spec);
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

  private static synchronized Registrations registrations()
  {
    if (registrations == null)
    {
      registrations = new Registrations();
      try
      {
        Enumeration<URL> urls = Registry.class.getClassLoader().getResources("META-INF/types.properties");
        while (urls.hasMoreElements())
          try (BufferedReader in = new BufferedReader(new InputStreamReader(urls.nextElement().openStream(), "UTF-8")))
          {
            for (String line = in.readLine(); line != null; line = in.readLine()) registrations.read(line.trim());
          }
      }
      catch (java.io.IOException e) { throw new javax.baja.sys.BajaRuntimeException(e); }
    }
    return registrations;
  }

  /** The registration lines read: the class of each spec, and each agent's spec followed by the specs it is on. */
  private static final class Registrations
  {
    void read(String line)
    {
      int eq = line.indexOf('=');
      if (line.startsWith("#") || eq < 0) return;
      String spec = line.substring(0, eq).replace("\\:", ":").trim();
      String[] words = line.substring(eq + 1).trim().split("\\s+");
      classes.put(spec, words[0]);
      if (words.length > 3 && words[1].equals("agent") && words[2].equals("on"))
      {
        String[] agent = new String[words.length - 2];
        agent[0] = spec;
        System.arraycopy(words, 3, agent, 1, words.length - 3);
        agents.add(agent);
      }
    }

    final Map<String, String> classes = new LinkedHashMap<String, String>();
    final List<String[]> agents = new ArrayList<String[]>();
  }

  private static final Map<String, Type> specs = new HashMap<String, Type>();
  private static Registrations registrations;
}
