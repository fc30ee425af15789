// Stand-in for the station host framework (javax.baja.util), written from this module's calls only.
package javax.baja.util;

import java.io.InputStream;
import java.util.Properties;

/** Localized texts, read once from the resource "lexicon.properties" beside the class; a key without a text is its own text. */
public class Lexicon
{
  public static Lexicon make(Class<?> cls)
  {
    Properties p = new Properties();
    try (InputStream in = cls.getResourceAsStream("lexicon.properties"))
    {
      if (in != null) p.load(in);
    }
    catch (java.io.IOException e) {}
    return new Lexicon(p);
  }

  private Lexicon(Properties texts) { this.texts = texts; }

  /** The text of the key, or the key itself when it has none. */
  public String getText(String key) { return texts.getProperty(key, key); }

  private final Properties texts;
}
