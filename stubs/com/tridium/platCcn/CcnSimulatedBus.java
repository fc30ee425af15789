// Stand-in for the CCN platform service (com.tridium.platCcn): the simulated CCN bus and its bus-file loader; not the native driver.
package com.tridium.platCcn;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The simulated CCN bus: the controllers of a bus file, each holding its
 * tables' blocks and its object data, answering requests the way a CCN
 * controller does.
 *
 * <h3>Bus file format</h3>
 * A plain-text file read line by line. A '#' outside double quotes starts a
 * comment; blank lines are skipped. Numbers are decimal, or hexadecimal
 * with a 0x prefix.
 * <pre>
 *   controller BUS ELEMENT [bridge]   a controller at BUS:ELEMENT; 'bridge' (only on bus 0)
 *                                     makes it the bridge from bus 0 to bus ELEMENT
 *   table TYPE INSTANCE NUMBER [rights BLOCK:RIGHTS ...]
 *                                     a table of the last controller, with its table number;
 *                                     rights (1 read, 2 write, 3 both, 0 none) are for tables
 *                                     without a block-1 header (FID tables)
 *   block N BYTES...                  block N of the last table (BYTES may be empty)
 *   object NAME BLOCK BYTES...        block BLOCK of the object NAME of the last controller
 *   (indented line)                   more BYTES for the block or object of the line before
 * </pre>
 * BYTES are hex bytes ("0A 1b", or runs such as "0A1B"), "text" (its ASCII
 * bytes), "text":N (the text padded with spaces or cut to N bytes) and XX*N
 * (the hex byte XX N times).
 *
 * <h3>Tables</h3>
 * A response to a table read carries the table number (2 bytes), the block
 * number and the block. A table other than an FID table (0x500-0x5FF) starts
 * block 1 with its header: type (2 bytes), name (8), 2 reserved bytes, block
 * count, then for each block its length and its access rights (bit 0 read,
 * bit 1 write). An FID table's block 1 starts with its 8-byte name; its
 * access rights come from the table line.
 *
 * <h3>Variables</h3>
 * A PIC table (0x10-0x13, 0x17) defines the controller's variables: field F
 * is defined by 12 bytes in block 2 + F/20 (name, data type, digits, config
 * flags, units), its variable number is bytes 2F..2F+1 of block 9, its value
 * is in block 5 after the values of the fields before it, and its status
 * byte (alarm state low nibble, force level high nibble) is byte F of block
 * 6. On an FID controller variable N is I/O point N (table 0x501 instance N):
 * its value and force bits are entry N-1 (3 bytes) of table 0x500 block 6.
 * A force writes the value and force level there; a release puts back the
 * value the variable had before it was forced.
 */
final class CcnSimulatedBus
{
////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  static final int ACK = 6;
  static final int REJECT = 21;

  static final int READ_TABLE = 0x0B;
  static final int WRITE_TABLE = 0x0C;
  static final int READ_VARIABLE = 0x62;
  static final int WRITE_VARIABLE = 0x63;
  static final int AUTO_VARIABLE = 0x64;

  static final int COMMAND_NOT_IMPLEMENTED = 1;
  static final int TABLE_NOT_DEFINED = 4;
  static final int VARIABLE_NOT_FOUND = 5;
  static final int INSUFFICIENT_PRIORITY = 7;
  static final int VARIABLE_IS_WRITE_PROTECTED = 8;
  static final int BLOCK_NOT_DEFINED = 10;
  static final int DUPLICATE_OR_NULL_NAME = 15;
  static final int ACCESS_DENIED = 16;
  static final int INVALID_CONFIG_PARAMETER = 18;
  static final int OBJECT_NOT_FOUND = 0xFE;

  static final int RIGHT_READ = 1;
  static final int RIGHT_WRITE = 2;

  static final int FID_GLOBAL = 0x500;
  static final int FID_IO_POINT = 0x501;

////////////////////////////////////////////////////////////////
// Loading
////////////////////////////////////////////////////////////////

  /** Loads a bus file; the IOException names the file and line of an error. */
  static CcnSimulatedBus load(File file)
    throws IOException
  {
    CcnSimulatedBus bus = new CcnSimulatedBus();
    BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "ISO-8859-1"));
    try
    {
      Controller controller = null;
      Table table = null;
      ByteList bytes = null;
      int lineNo = 0;
      String line;
      while ((line = in.readLine()) != null)
      {
        lineNo++;
        String where = file + ":" + lineNo;
        List<String> tokens = tokenize(line, where);
        if (tokens.isEmpty())
          continue;

        //an indented line continues the block or object of the line before
        if (Character.isWhitespace(line.charAt(0)))
        {
          if (bytes == null)
            throw new IOException(where + ": bytes with no block or object before them");
          parseBytes(tokens, 0, bytes, where);
          continue;
        }

        bytes = null;
        String keyword = tokens.get(0);
        if (keyword.equals("controller"))
        {
          if (tokens.size() < 3 || tokens.size() > 4)
            throw new IOException(where + ": expected 'controller BUS ELEMENT [bridge]'");
          int busNo = parseNumber(tokens.get(1), 0, 255, where);
          int elemNo = parseNumber(tokens.get(2), 0, 255, where);
          boolean bridge = false;
          if (tokens.size() == 4)
          {
            if (!tokens.get(3).equals("bridge"))
              throw new IOException(where + ": unknown controller option " + tokens.get(3));
            if (busNo != 0)
              throw new IOException(where + ": a bridge sits on bus 0");
            bridge = true;
          }
          if (bus.controllers.containsKey(key(busNo, elemNo)))
            throw new IOException(where + ": controller " + busNo + ':' + elemNo + " given twice");
          controller = new Controller(busNo, elemNo, bridge);
          bus.controllers.put(key(busNo, elemNo), controller);
          table = null;
        }
        else if (keyword.equals("table"))
        {
          if (controller == null)
            throw new IOException(where + ": table before any controller");
          if (tokens.size() < 4)
            throw new IOException(where + ": expected 'table TYPE INSTANCE NUMBER [rights BLOCK:RIGHTS ...]'");
          int type = parseNumber(tokens.get(1), 0, 0xFFFF, where);
          int instance = parseNumber(tokens.get(2), 0, 255, where);
          int number = parseNumber(tokens.get(3), 0, 0xFFFF, where);
          if (controller.getTable(type, instance) != null)
            throw new IOException(where + ": table 0x" + Integer.toHexString(type) + '/' + instance + " given twice");
          table = new Table(type, instance, number);
          if (tokens.size() > 4)
          {
            if (!tokens.get(4).equals("rights"))
              throw new IOException(where + ": unknown table option " + tokens.get(4));
            for (int i = 5; i < tokens.size(); i++)
            {
              String pair = tokens.get(i);
              int colon = pair.indexOf(':');
              if (colon < 0)
                throw new IOException(where + ": expected BLOCK:RIGHTS, found " + pair);
              int block = parseNumber(pair.substring(0, colon), 1, 255, where);
              int rights = parseNumber(pair.substring(colon + 1), 0, 3, where);
              table.rights.put(block, rights);
            }
          }
          controller.tables.add(table);
        }
        else if (keyword.equals("block"))
        {
          if (table == null)
            throw new IOException(where + ": block before any table");
          if (tokens.size() < 2)
            throw new IOException(where + ": expected 'block N BYTES...'");
          int block = parseNumber(tokens.get(1), 1, 255, where);
          if (table.blocks.containsKey(block))
            throw new IOException(where + ": block " + block + " given twice");
          bytes = new ByteList(table.blocks, block);
          parseBytes(tokens, 2, bytes, where);
        }
        else if (keyword.equals("object"))
        {
          if (controller == null)
            throw new IOException(where + ": object before any controller");
          if (tokens.size() < 3)
            throw new IOException(where + ": expected 'object NAME BLOCK BYTES...'");
          String name = (tokens.get(1)).toUpperCase();
          int block = parseNumber(tokens.get(2), 0, 255, where);
          Map<Integer, byte[]> object = controller.objects.get(name);
          if (object == null)
            controller.objects.put(name, object = new TreeMap<Integer, byte[]>());
          if (object.containsKey(block))
            throw new IOException(where + ": object " + name + " block " + block + " given twice");
          bytes = new ByteList(object, block);
          parseBytes(tokens, 3, bytes, where);
        }
        else
        {
          throw new IOException(where + ": unknown line '" + keyword + "'");
        }
      }
    }
    finally
    {
      in.close();
    }
    return bus;
  }

  /** Splits a line into words and quoted strings, up to a '#' outside quotes. */
  private static List<String> tokenize(String line, String where)
    throws IOException
  {
    List<String> tokens = new ArrayList<String>();
    int i = 0;
    int n = line.length();
    while (i < n)
    {
      char ch = line.charAt(i);
      if (Character.isWhitespace(ch))
      {
        i++;
        continue;
      }
      if (ch == '#')
        break;
      int start = i;
      if (ch == '"')
      {
        int close = line.indexOf('"', i + 1);
        if (close < 0)
          throw new IOException(where + ": unclosed quote");
        i = close + 1;
      }
      while (i < n && !Character.isWhitespace(line.charAt(i)) && line.charAt(i) != '#')
        i++;
      tokens.add(line.substring(start, i));
    }
    return tokens;
  }

  private static int parseNumber(String s, int min, int max, String where)
    throws IOException
  {
    int v;
    try
    {
      if (s.startsWith("0x") || s.startsWith("0X"))
        v = Integer.parseInt(s.substring(2), 16);
      else
        v = Integer.parseInt(s);
    }
    catch (NumberFormatException e)
    {
      throw new IOException(where + ": not a number: " + s);
    }
    if (v < min || v > max)
      throw new IOException(where + ": " + s + " is not in " + min + ".." + max);
    return v;
  }

  private static void parseBytes(List<String> tokens, int from, ByteList out, String where)
    throws IOException
  {
    for (int t = from; t < tokens.size(); t++)
    {
      String token = tokens.get(t);
      if (token.startsWith("\""))
      {
        int close = token.indexOf('"', 1);
        byte[] text = token.substring(1, close).getBytes("ISO-8859-1");
        String rest = token.substring(close + 1);
        int width = text.length;
        if (rest.length() > 0)
        {
          if (!rest.startsWith(":"))
            throw new IOException(where + ": expected \"text\":N, found " + token);
          width = parseNumber(rest.substring(1), 0, 255, where);
        }
        for (int i = 0; i < width; i++)
          out.add(i < text.length ? text[i] : (byte)' ');
      }
      else if (token.indexOf('*') > 0)
      {
        int star = token.indexOf('*');
        int b = parseHexByte(token.substring(0, star), where);
        int count = parseNumber(token.substring(star + 1), 0, 255, where);
        for (int i = 0; i < count; i++)
          out.add((byte)b);
      }
      else
      {
        if (token.length() % 2 != 0)
          throw new IOException(where + ": odd number of hex digits in " + token);
        for (int i = 0; i < token.length(); i += 2)
          out.add((byte)parseHexByte(token.substring(i, i + 2), where));
      }
    }
    out.store();
  }

  private static int parseHexByte(String s, String where)
    throws IOException
  {
    if (s.length() != 2)
      throw new IOException(where + ": expected a hex byte, found " + s);
    try
    {
      return Integer.parseInt(s, 16);
    }
    catch (NumberFormatException e)
    {
      throw new IOException(where + ": not a hex byte: " + s);
    }
  }

  /** Collects the bytes of a block or object and keeps them in their map. */
  private static final class ByteList
  {
    ByteList(Map<Integer, byte[]> target, Integer key)
    {
      this.target = target;
      this.key = key;
    }

    void add(byte b)
    {
      if (size == buf.length)
      {
        byte[] bigger = new byte[buf.length * 2];
        System.arraycopy(buf, 0, bigger, 0, size);
        buf = bigger;
      }
      buf[size++] = b;
    }

    void store()
      throws IOException
    {
      if (size > 255)
        throw new IOException("block " + key + " is longer than 255 bytes");
      byte[] bytes = new byte[size];
      System.arraycopy(buf, 0, bytes, 0, size);
      target.put(key, bytes);
    }

    private final Map<Integer, byte[]> target;
    private final Integer key;
    private byte[] buf = new byte[64];
    private int size;
  }

////////////////////////////////////////////////////////////////
// The bus
////////////////////////////////////////////////////////////////

  private CcnSimulatedBus()
  {
  }

  /** The station's own bus: the bus the requests start from. */
  void setStationBus(int busNo)
  {
    stationBus = busNo;
  }

  int getControllerCount()
  {
    return controllers.size();
  }

  private static int key(int busNo, int elemNo)
  {
    return (busNo << 8) | elemNo;
  }

  private static boolean isBroadcast(int elemNo)
  {
    return elemNo >= 241 && elemNo <= 254;
  }

  /** A bus is reached from the station's bus directly or through the bridges of bus 0. */
  private boolean isReachable(int busNo)
  {
    if (busNo == stationBus)
      return true;
    if (stationBus != 0 && !hasBridge(stationBus))
      return false;
    return busNo == 0 || hasBridge(busNo);
  }

  private boolean hasBridge(int busNo)
  {
    Controller c = controllers.get(key(0, busNo));
    return c != null && c.bridge;
  }

  /** The controller that answers at an address, or null when none does. */
  private Controller find(int elemNo, int busNo)
  {
    Controller c = controllers.get(key(busNo, elemNo));
    if (c == null || !isReachable(busNo))
      return null;
    return c;
  }

  private static CcnResponseBuffer ack(byte[] data)
  {
    return new CcnResponseBuffer((byte)ACK, data);
  }

  private static CcnResponseBuffer reject(int code)
  {
    return new CcnResponseBuffer((byte)REJECT, new byte[] { (byte)code });
  }

  private static CcnResponseBuffer noResponse()
  {
    return new CcnResponseBuffer();
  }

////////////////////////////////////////////////////////////////
// Tables
////////////////////////////////////////////////////////////////

  CcnResponseBuffer readTable(int elemNo, int busNo, int type, int instance, int block)
  {
    Controller c = find(elemNo, busNo);
    if (c == null)
      return noResponse();
    return readBlock(c.getTable(type, instance), block);
  }

  private CcnResponseBuffer readBlock(Table t, int block)
  {
    if (t == null)
      return reject(TABLE_NOT_DEFINED);
    byte[] data = t.getBlock(block);
    if (data == null)
      return reject(BLOCK_NOT_DEFINED);
    if ((t.getRights(block) & RIGHT_READ) == 0)
      return reject(ACCESS_DENIED);
    byte[] rsp = new byte[data.length + 3];
    rsp[0] = (byte)(t.number >> 8);
    rsp[1] = (byte)t.number;
    rsp[2] = (byte)block;
    System.arraycopy(data, 0, rsp, 3, data.length);
    return ack(rsp);
  }

  /**
   * Writes a block; a shorter write replaces the start of the block. A write
   * to a broadcast address (241-254) goes to every controller holding the
   * block and is not answered.
   */
  CcnResponseBuffer writeTable(int elemNo, int busNo, int type, int instance, int block, byte[] data)
  {
    if (data == null)
      data = new byte[0];
    if (isBroadcast(elemNo))
    {
      for (Controller c : controllers.values())
      {
        if (!isReachable(c.busNo))
          continue;
        Table t = c.getTable(type, instance);
        byte[] old = t == null ? null : t.getBlock(block);
        if (old != null && data.length <= old.length)
          t.putBlock(block, merge(old, data));
      }
      return noResponse();
    }
    Controller c = find(elemNo, busNo);
    if (c == null)
      return noResponse();
    return writeBlock(c.getTable(type, instance), block, data);
  }

  private CcnResponseBuffer writeBlock(Table t, int block, byte[] data)
  {
    if (t == null)
      return reject(TABLE_NOT_DEFINED);
    byte[] old = t.getBlock(block);
    if (old == null)
      return reject(BLOCK_NOT_DEFINED);
    if ((t.getRights(block) & RIGHT_WRITE) == 0)
      return reject(ACCESS_DENIED);
    if (data.length > old.length)
      return reject(INVALID_CONFIG_PARAMETER);
    t.putBlock(block, merge(old, data));
    return ack(new byte[] { 0 });
  }

  private static byte[] merge(byte[] old, byte[] data)
  {
    byte[] block = old.clone();
    System.arraycopy(data, 0, block, 0, data.length);
    return block;
  }

  /** Renames a table: the name is cut to 8 characters and padded with spaces. */
  CcnResponseBuffer changeTableName(int elemNo, int busNo, int type, int instance, byte[] name)
  {
    Controller c = find(elemNo, busNo);
    if (c == null)
      return noResponse();
    Table t = c.getTable(type, instance);
    if (t == null)
      return reject(TABLE_NOT_DEFINED);
    String newName = cString(name, name == null ? 0 : name.length);
    if (newName.length() > 8)
      newName = newName.substring(0, 8);
    if (newName.trim().length() == 0)
      return reject(DUPLICATE_OR_NULL_NAME);
    if (t.getBlock(1) == null)
      return reject(BLOCK_NOT_DEFINED);
    if (!t.isFid())
    {
      for (int i = 0; i < c.tables.size(); i++)
      {
        Table other = c.tables.get(i);
        if (other != t && !other.isFid() && other.getName().trim().equalsIgnoreCase(newName.trim()))
          return reject(DUPLICATE_OR_NULL_NAME);
      }
    }
    t.setName(newName);
    return ack(new byte[] { 0 });
  }

  /** The text of a C style name: up to the first NUL, without trailing blanks. */
  private static String cString(byte[] bytes, int length)
  {
    if (bytes == null)
      return "";
    int n = Math.min(length, bytes.length);
    for (int i = 0; i < n; i++)
    {
      if (bytes[i] == 0)
      {
        n = i;
        break;
      }
    }
    String s = new String(bytes, 0, n);
    int end = s.length();
    while (end > 0 && s.charAt(end - 1) <= ' ')
      end--;
    return s.substring(0, end);
  }

////////////////////////////////////////////////////////////////
// Objects
////////////////////////////////////////////////////////////////

  CcnResponseBuffer readObjectData(int elemNo, int busNo, byte[] name, int nameLength, int block)
  {
    Controller c = find(elemNo, busNo);
    if (c == null)
      return noResponse();
    int length = name == null ? 0 : (nameLength > 0 ? Math.min(nameLength, name.length) : name.length);
    Map<Integer, byte[]> object = c.objects.get(cString(name, length).trim().toUpperCase());
    if (object == null)
      return reject(OBJECT_NOT_FOUND);
    byte[] data = object.get(block);
    if (data == null)
      return reject(BLOCK_NOT_DEFINED);
    return ack(data.clone());
  }

////////////////////////////////////////////////////////////////
// Variables
////////////////////////////////////////////////////////////////

  CcnResponseBuffer readVariable(int elemNo, int busNo, int number, String name)
  {
    Controller c = find(elemNo, busNo);
    if (c == null)
      return noResponse();
    List<VarSlot> slots = c.findVariable(number, name);
    if (slots.isEmpty())
      return reject(VARIABLE_NOT_FOUND);
    return variableAck(slots.get(0));
  }

  /**
   * Forces a variable to a value at a priority (1 highest), leaving a force
   * level on it; refused while a higher priority holds it.
   */
  CcnResponseBuffer writeVariable(int elemNo, int busNo, int number, String name, int priority, int level, float value)
  {
    Controller c = find(elemNo, busNo);
    if (c == null)
      return noResponse();
    List<VarSlot> slots = c.findVariable(number, name);
    if (slots.isEmpty())
      return reject(VARIABLE_NOT_FOUND);
    if (priority < 1 || priority > 15 || level < 1 || level > 15)
      return reject(INSUFFICIENT_PRIORITY);
    VarSlot first = slots.get(0);
    int current = first.getForceLevel();
    if (current != 0 && current < priority)
      return reject(INSUFFICIENT_PRIORITY);
    for (int i = 0; i < slots.size(); i++)
    {
      if (!(slots.get(i)).canHold())
        return reject(VARIABLE_IS_WRITE_PROTECTED);
    }
    for (int i = 0; i < slots.size(); i++)
    {
      VarSlot slot = slots.get(i);
      if (slot.getForceLevel() == 0)
        c.unforced.put(slot.key(), slot.getRaw());
      slot.setValue(value);
      slot.setForceLevel(level);
    }
    return variableAck(first);
  }

  /** Releases a forced variable; refused when the force has a higher priority than the release. */
  CcnResponseBuffer autoVariable(int elemNo, int busNo, int number, String name, int priority)
  {
    Controller c = find(elemNo, busNo);
    if (c == null)
      return noResponse();
    List<VarSlot> slots = c.findVariable(number, name);
    if (slots.isEmpty())
      return reject(VARIABLE_NOT_FOUND);
    VarSlot first = slots.get(0);
    int current = first.getForceLevel();
    if (current != 0)
    {
      if (priority < 1 || priority > current)
        return reject(INSUFFICIENT_PRIORITY);
      for (int i = 0; i < slots.size(); i++)
      {
        VarSlot slot = slots.get(i);
        byte[] raw = c.unforced.remove(slot.key());
        if (raw != null)
          slot.setRaw(raw);
        slot.setForceLevel(0);
      }
    }
    return variableAck(first);
  }

  /** The answer to a variable command: the value (IEEE float), the force level and the status. */
  private static CcnResponseBuffer variableAck(VarSlot slot)
  {
    int bits = Float.floatToIntBits(slot.getValue());
    return ack(new byte[] { (byte)(bits >> 24), (byte)(bits >> 16), (byte)(bits >> 8), (byte)bits,
                            (byte)slot.getForceLevel(), (byte)slot.getStatus() });
  }

////////////////////////////////////////////////////////////////
// Frames
////////////////////////////////////////////////////////////////

  /**
   * Sends a whole CCN frame: destination element and bus, source element and
   * bus, data length, PID, extension, command, then the data. A table is
   * addressed by the table number in the first two data bytes, by name
   * (number 0, name in data bytes 3-10) or by type and instance (number
   * 0xFFFF, type in data bytes 3-4, instance in byte 5); the block number is
   * data byte 2. A variable command carries the variable number in data
   * bytes 0-1 (or, with number 0, its name in bytes 2-10), then the force
   * priority and for a write the value (IEEE float).
   */
  CcnResponseBuffer sendFrame(byte[] frame)
  {
    if (frame == null || frame.length < 8)
      return noResponse();
    int elemNo = frame[0] & 0xFF;
    int busNo = frame[1] & 0xFF;
    int command = frame[7] & 0xFF;
    int length = Math.min(frame[4] & 0xFF, frame.length - 8);
    byte[] data = new byte[length];
    System.arraycopy(frame, 8, data, 0, length);

    if (isBroadcast(elemNo))
    {
      if (command == WRITE_TABLE)
      {
        TableAddress a = TableAddress.parse(data);
        if (a != null && a.type >= 0)
          writeTable(elemNo, busNo, a.type, a.instance, a.block, a.payload);
      }
      return noResponse();
    }

    Controller c = find(elemNo, busNo);
    if (c == null)
      return noResponse();
    switch (command)
    {
      case READ_TABLE:
      case WRITE_TABLE:
      {
        TableAddress a = TableAddress.parse(data);
        if (a == null)
          return reject(INVALID_CONFIG_PARAMETER);
        Table t = a.find(c);
        if (command == READ_TABLE)
          return readBlock(t, a.block);
        return writeBlock(t, a.block, a.payload);
      }
      case READ_VARIABLE:
      case WRITE_VARIABLE:
      case AUTO_VARIABLE:
      {
        if (data.length < 2)
          return reject(INVALID_CONFIG_PARAMETER);
        int number = ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
        String name = null;
        int at = 2;
        if (number == 0)
        {
          name = cString(slice(data, 2, 9), 9);
          at = 11;
        }
        if (command == READ_VARIABLE)
          return readVariable(elemNo, busNo, number, name);
        if (data.length < at + 1)
          return reject(INVALID_CONFIG_PARAMETER);
        int priority = data[at] & 0xFF;
        if (command == AUTO_VARIABLE)
          return autoVariable(elemNo, busNo, number, name, priority);
        if (data.length < at + 5)
          return reject(INVALID_CONFIG_PARAMETER);
        int bits = ((data[at + 1] & 0xFF) << 24) | ((data[at + 2] & 0xFF) << 16) |
                   ((data[at + 3] & 0xFF) << 8) | (data[at + 4] & 0xFF);
        return writeVariable(elemNo, busNo, number, name, priority, priority, Float.intBitsToFloat(bits));
      }
      default:
        return reject(COMMAND_NOT_IMPLEMENTED);
    }
  }

  private static byte[] slice(byte[] data, int from, int length)
  {
    byte[] out = new byte[Math.max(0, Math.min(length, data.length - from))];
    System.arraycopy(data, from, out, 0, out.length);
    return out;
  }

  /** The table addressed by a table command in a frame, and the data that follows the address. */
  private static final class TableAddress
  {
    static TableAddress parse(byte[] data)
    {
      if (data.length < 3)
        return null;
      TableAddress a = new TableAddress();
      a.number = ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
      a.block = data[2] & 0xFF;
      int start = 3;
      if (a.number == 0xFFFF)
      {
        if (data.length < 6)
          return null;
        a.type = ((data[3] & 0xFF) << 8) | (data[4] & 0xFF);
        a.instance = data[5] & 0xFF;
        start = 6;
      }
      else if (a.number == 0)
      {
        if (data.length < 11)
          return null;
        a.name = cString(slice(data, 3, 8), 8).trim();
        start = 11;
      }
      a.payload = slice(data, start, data.length - start);
      return a;
    }

    Table find(Controller c)
    {
      if (type >= 0)
        return c.getTable(type, instance);
      for (int i = 0; i < c.tables.size(); i++)
      {
        Table t = c.tables.get(i);
        if (name != null ? t.getName().trim().equalsIgnoreCase(name) : t.number == number)
          return t;
      }
      return null;
    }

    int number;
    int block;
    int type = -1;
    int instance;
    String name;
    byte[] payload;
  }

////////////////////////////////////////////////////////////////
// Controllers and tables
////////////////////////////////////////////////////////////////

  private static final class Controller
  {
    Controller(int busNo, int elemNo, boolean bridge)
    {
      this.busNo = busNo;
      this.elemNo = elemNo;
      this.bridge = bridge;
    }

    Table getTable(int type, int instance)
    {
      for (int i = 0; i < tables.size(); i++)
      {
        Table t = tables.get(i);
        if (t.type == type && t.instance == instance)
          return t;
      }
      return null;
    }

    /** The places of a variable: by number, or by field name when the number is 0. */
    List<VarSlot> findVariable(int number, String name)
    {
      List<VarSlot> slots = new ArrayList<VarSlot>();
      if (number == 0 && (name == null || name.trim().length() == 0))
        return slots;
      for (int i = 0; i < tables.size(); i++)
      {
        Table t = tables.get(i);
        if (t.isPic())
          t.findPicVariable(number, name, slots);
      }
      Table global = getTable(FID_GLOBAL, 1);
      if (slots.isEmpty() && global != null)
      {
        for (int i = 0; i < tables.size(); i++)
        {
          Table point = tables.get(i);
          if (point.type != FID_IO_POINT || point.instance < 1 || point.instance > 64)
            continue;
          boolean match = number != 0 ? point.instance == number : point.getName().trim().equalsIgnoreCase(name.trim());
          byte[] values = global.getBlock(6);
          if (match && values != null && values.length >= 3 * point.instance)
            slots.add(new FidSlot(global, point));
        }
      }
      return slots;
    }

    final int busNo;
    final int elemNo;
    final boolean bridge;
    final List<Table> tables = new ArrayList<Table>();
    final Map<String, Map<Integer, byte[]>> objects = new HashMap<String, Map<Integer, byte[]>>();
    final Map<String, byte[]> unforced = new HashMap<String, byte[]>();
  }

  private static final class Table
  {
    Table(int type, int instance, int number)
    {
      this.type = type;
      this.instance = instance;
      this.number = number;
    }

    boolean isFid()
    {
      return type >= 0x500 && type <= 0x5FF;
    }

    boolean isPic()
    {
      return type == 0x10 || type == 0x11 || type == 0x12 || type == 0x13 || type == 0x17;
    }

    /** True when block 1 starts with the standard header. */
    boolean hasHeader()
    {
      byte[] b1 = getBlock(1);
      return !isFid() && b1 != null && b1.length >= 13;
    }

    byte[] getBlock(int block)
    {
      return blocks.get(block);
    }

    void putBlock(int block, byte[] data)
    {
      blocks.put(block, data);
    }

    int getRights(int block)
    {
      Integer r = rights.get(block);
      if (r != null)
        return r.intValue();
      if (!hasHeader())
        return RIGHT_READ | RIGHT_WRITE;
      byte[] b1 = getBlock(1);
      int at = 14 + 2 * (block - 1);
      if (block > (b1[12] & 0xFF) || at >= b1.length)
        return RIGHT_READ;
      return b1[at] & 0xFF;
    }

    private int nameOffset()
    {
      return isFid() ? 0 : 2;
    }

    String getName()
    {
      byte[] b1 = getBlock(1);
      int at = nameOffset();
      if (b1 == null || b1.length < at + 8)
        return "";
      return new String(b1, at, 8);
    }

    void setName(String name)
    {
      byte[] b1 = getBlock(1).clone();
      int at = nameOffset();
      if (b1.length < at + 8)
      {
        byte[] longer = new byte[at + 8];
        System.arraycopy(b1, 0, longer, 0, b1.length);
        b1 = longer;
      }
      for (int i = 0; i < 8; i++)
        b1[at + i] = i < name.length() ? (byte)name.charAt(i) : (byte)' ';
      putBlock(1, b1);
    }

    /** The 12-byte definition of field f (blocks 2-4, 20 fields each), or null. */
    byte[] getFieldDef(int f)
    {
      byte[] defs = getBlock(2 + f / 20);
      int at = (f % 20) * 12;
      if (defs == null || defs.length < at + 12)
        return null;
      byte[] def = new byte[12];
      System.arraycopy(defs, at, def, 0, 12);
      return def;
    }

    /** Adds the fields of this PIC table that are the variable to the slots. */
    void findPicVariable(int number, String name, List<VarSlot> slots)
    {
      byte[] vars = getBlock(9);
      int offset = 0;
      for (int f = 0; f < 60; f++)
      {
        byte[] def = getFieldDef(f);
        if (def == null)
          break;
        int dataType = def[8] & 0x7F;
        int count = PicSlot.byteCount(dataType, def[9] & 0xFF);
        boolean match;
        if (number != 0)
          match = vars != null && vars.length >= 2 * f + 2 && (((vars[2 * f] & 0xFF) << 8) | (vars[2 * f + 1] & 0xFF)) == number;
        else
          match = new String(def, 0, 8).trim().equalsIgnoreCase(name.trim());
        if (match)
          slots.add(new PicSlot(this, f, offset, count, dataType, def));
        offset += count;
      }
    }

    final int type;
    final int instance;
    final int number;
    final Map<Integer, byte[]> blocks = new TreeMap<Integer, byte[]>();
    final Map<Integer, Integer> rights = new HashMap<Integer, Integer>();
  }

////////////////////////////////////////////////////////////////
// Variable places
////////////////////////////////////////////////////////////////

  /** Where a variable's value, force level and status are held. */
  private abstract static class VarSlot
  {
    abstract String key();
    abstract boolean canHold();
    abstract float getValue();
    abstract void setValue(float value);
    abstract int getForceLevel();
    abstract void setForceLevel(int level);
    abstract int getStatus();
    abstract byte[] getRaw();
    abstract void setRaw(byte[] raw);
  }

  /** A field of a PIC table: its value in block 5, its status in block 6. */
  private static final class PicSlot
    extends VarSlot
  {
    PicSlot(Table table, int field, int offset, int count, int dataType, byte[] def)
    {
      this.table = table;
      this.field = field;
      this.offset = offset;
      this.count = count;
      this.dataType = dataType;
      boolean discrete = (def[10] & 0x80) != 0;
      this.decimals = discrete || !isNumeric(dataType) ? 0 : def[9] & 0x0F;
    }

    /** The number of value bytes of a data type, as CcnRspPicPocUtil.getFieldByteCount counts them. */
    static int byteCount(int dataType, int digits)
    {
      switch (dataType)
      {
        case 0x00: case 0x01: case 0x09: case 0x19: case 0x31: case 0x32:
          return 1;
        case 0x02: case 0x0A: case 0x0C:
          return 2;
        case 0x07: case 0x30: case 0x33:
          return 4;
        case 0x10: case 0x11: case 0x20: case 0x21: case 0x22:
          return digits;
        case 0x12: case 0x13: case 0x14: case 0x15: case 0x16: case 0x17: case 0x18:
          return 8;
        default:
          return 0;
      }
    }

    static boolean isNumeric(int dataType)
    {
      switch (dataType)
      {
        case 0x01: case 0x02: case 0x07: case 0x09: case 0x0A: case 0x11: case 0x19: case 0x30: case 0x31: case 0x32:
          return true;
        default:
          return false;
      }
    }

    String key()
    {
      return table.type + "/" + table.instance + "/5/" + offset;
    }

    private byte[] values()
    {
      byte[] b = table.getBlock(5);
      return b != null && b.length >= offset + count ? b : null;
    }

    boolean canHold()
    {
      if (values() == null)
        return false;
      switch (dataType)
      {
        case 0x00: case 0x01: case 0x09: case 0x19: case 0x31: case 0x32:
        case 0x02: case 0x0A: case 0x0C: case 0x07: case 0x30: case 0x11:
          return true;
        default:
          return false;
      }
    }

    float getValue()
    {
      byte[] b = values();
      if (b == null)
        return 0f;
      long raw;
      switch (dataType)
      {
        case 0x00: case 0x01: case 0x19: case 0x31: case 0x32:
          raw = b[offset] & 0xFF;
          break;
        case 0x09:
          raw = b[offset];
          break;
        case 0x02:
          raw = ((b[offset] & 0xFF) << 8) | (b[offset + 1] & 0xFF);
          break;
        case 0x0A:
          raw = (short)(((b[offset] & 0xFF) << 8) | (b[offset + 1] & 0xFF));
          break;
        case 0x0C:
          return (b[offset] & 0xFF) * 100 + (b[offset + 1] & 0xFF);
        case 0x07: case 0x30:
          return Float.intBitsToFloat(((b[offset] & 0xFF) << 24) | ((b[offset + 1] & 0xFF) << 16) |
                                      ((b[offset + 2] & 0xFF) << 8) | (b[offset + 3] & 0xFF));
        case 0x11:
          raw = 0;
          for (int i = 0; i < count; i++)
          {
            int d = b[offset + i] & 0xFF;
            raw = raw * 100 + (d >> 4) * 10 + (d & 0x0F);
          }
          break;
        default:
          return 0f;
      }
      return (float)(raw / Math.pow(10, decimals));
    }

    void setValue(float value)
    {
      byte[] b = table.getBlock(5).clone();
      long raw = Math.round(value * Math.pow(10, decimals));
      switch (dataType)
      {
        case 0x00: case 0x01: case 0x09: case 0x19: case 0x31: case 0x32:
          b[offset] = (byte)raw;
          break;
        case 0x02: case 0x0A:
          b[offset] = (byte)(raw >> 8);
          b[offset + 1] = (byte)raw;
          break;
        case 0x0C:
        {
          int hhmm = Math.round(value);
          b[offset] = (byte)(hhmm / 100);
          b[offset + 1] = (byte)(hhmm % 100);
          break;
        }
        case 0x07: case 0x30:
        {
          int bits = Float.floatToIntBits(value);
          b[offset] = (byte)(bits >> 24);
          b[offset + 1] = (byte)(bits >> 16);
          b[offset + 2] = (byte)(bits >> 8);
          b[offset + 3] = (byte)bits;
          break;
        }
        case 0x11:
        {
          long v = Math.abs(raw);
          for (int i = count - 1; i >= 0; i--)
          {
            b[offset + i] = (byte)((((v / 10) % 10) << 4) | (v % 10));
            v /= 100;
          }
          break;
        }
        default:
          return;
      }
      table.putBlock(5, b);
    }

    private byte[] status()
    {
      byte[] s = table.getBlock(6);
      return s != null && s.length > field ? s : null;
    }

    int getForceLevel()
    {
      byte[] s = status();
      return s == null ? 0 : (s[field] >> 4) & 0x0F;
    }

    void setForceLevel(int level)
    {
      byte[] s = status();
      if (s == null)
        return;
      s = s.clone();
      s[field] = (byte)((s[field] & 0x0F) | ((level & 0x0F) << 4));
      table.putBlock(6, s);
    }

    int getStatus()
    {
      byte[] s = status();
      return s == null ? 0 : s[field] & 0x0F;
    }

    byte[] getRaw()
    {
      byte[] raw = new byte[count];
      System.arraycopy(table.getBlock(5), offset, raw, 0, count);
      return raw;
    }

    void setRaw(byte[] raw)
    {
      byte[] b = table.getBlock(5).clone();
      System.arraycopy(raw, 0, b, offset, raw.length);
      table.putBlock(5, b);
    }

    private final Table table;
    private final int field;
    private final int offset;
    private final int count;
    private final int dataType;
    private final int decimals;
  }

  /**
   * An FID I/O point: force bits, counts and status/tenths in entry n-1 of
   * table 0x500 block 6, converted with the engineering unit of its device
   * and sensor type (table 0x501 block 2 bytes 4 and 5).
   */
  private static final class FidSlot
    extends VarSlot
  {
    FidSlot(Table global, Table point)
    {
      this.global = global;
      this.at = 3 * (point.instance - 1);
      byte[] config = point.getBlock(2);
      String e = "";
      if (config != null && config.length > 5)
      {
        int deviceType = config[4] & 0xFF;
        int raw = config[5] & 0xFF;
        e = euc(deviceType, raw == 255 ? 0 : raw + 1);
      }
      this.euc = e;
    }

    /** The engineering unit code of a device type and sensor type, as FidIOPointTypes lists them. */
    static String euc(int deviceType, int style)
    {
      if (deviceType == 2)
        return "TPSI";
      if (deviceType != 3)
        return "";
      switch (style)
      {
        case 1: case 2: case 7: case 11: case 17: return "TTEM";
        case 3: case 13: return "TPER";
        case 4: case 14: return "TINC";
        case 5: case 15: return "TMIL";
        case 6: case 16: return "TDTM";
        case 8: case 18: return "TTMP";
        case 9: return "TNUM";
        case 10: return "TVOL";
        default: return "";
      }
    }

    String key()
    {
      return global.type + "/" + global.instance + "/6/" + at;
    }

    boolean canHold()
    {
      return true;
    }

    private byte[] entry()
    {
      return global.getBlock(6);
    }

    float getValue()
    {
      byte[] b = entry();
      int counts = b[at + 1] & 0xFF;
      float tenths = ((b[at + 2] >> 4) & 0x0F) / 10f;
      if (euc.equals("TTEM")) return Math.min(counts, 254) - 10f + tenths;
      if (euc.equals("TPER")) return (Math.min(Math.max(counts, 1), 254) - 1f) * 99f / 253f;
      if (euc.equals("TINC")) return (Math.min(Math.max(counts, 1), 254) - 1f) * 10f / 506f + tenths;
      if (euc.equals("TMIL")) return (Math.min(counts, 254) - 1f) * 16f / 253f + 4f + tenths;
      if (euc.equals("TDTM")) return (Math.min(counts, 253) - 10f) / 10f + tenths;
      if (euc.equals("TTMP")) return (Math.min(Math.max(counts, 1), 253) - 10f) / 3f + tenths;
      if (euc.equals("TVOL")) return (Math.min(Math.max(counts, 1), 254) - 1f) * 10f / 253f + tenths;
      if (euc.equals("TPSI")) return Math.max(counts, 1) * 11f / 170f + tenths;
      return counts;
    }

    void setValue(float value)
    {
      byte[] b = entry().clone();
      float counts;
      int tenths = 0;
      if (euc.equals("TTEM"))
      {
        float c = value + 10f;
        counts = (float)Math.floor(c);
        tenths = Math.round((c - counts) * 10f);
        if (tenths == 10)
        {
          counts++;
          tenths = 0;
        }
      }
      else if (euc.equals("TPER")) counts = value * 253f / 99f + 1f;
      else if (euc.equals("TINC")) counts = value * 506f / 10f + 1f;
      else if (euc.equals("TMIL")) counts = (value - 4f) * 253f / 16f + 1f;
      else if (euc.equals("TDTM")) counts = value * 10f + 10f;
      else if (euc.equals("TTMP")) counts = value * 3f + 10f;
      else if (euc.equals("TVOL")) counts = value * 253f / 10f + 1f;
      else if (euc.equals("TPSI")) counts = value * 170f / 11f;
      else counts = value;
      int n = Math.max(0, Math.min(255, Math.round(counts)));
      b[at + 1] = (byte)n;
      b[at + 2] = (byte)((b[at + 2] & 0x0F) | (tenths << 4));
      global.putBlock(6, b);
    }

    int getForceLevel()
    {
      int bits = entry()[at] & 0xFF;
      if (bits == 0) return 0;
      for (int i = 0; i < FORCE_BITS.length; i++)
      {
        if ((bits & FORCE_BITS[i]) != 0)
          return FORCE_LEVELS[i];
      }
      return 0;
    }

    void setForceLevel(int level)
    {
      byte[] b = entry().clone();
      int bits = 0;
      for (int i = 0; i < FORCE_LEVELS.length; i++)
      {
        if (FORCE_LEVELS[i] == level)
          bits = FORCE_BITS[i];
      }
      //levels with no bit of their own take the nearest one: 3 above, 10 below
      if (level != 0 && bits == 0)
        bits = level < 3 ? 0x02 : 0x04;
      b[at] = (byte)bits;
      global.putBlock(6, b);
    }

    int getStatus()
    {
      return entry()[at + 2] & 0x0F;
    }

    byte[] getRaw()
    {
      byte[] b = entry();
      return new byte[] { b[at + 1], b[at + 2] };
    }

    void setRaw(byte[] raw)
    {
      byte[] b = entry().clone();
      b[at + 1] = raw[0];
      b[at + 2] = raw[1];
      global.putBlock(6, b);
    }

    //force bits in the order CcnRspFidUtil.getForceLevel checks them, and their levels
    private static final int[] FORCE_BITS = { 0x01, 0x80, 0x04, 0x10, 0x02, 0x08, 0x20, 0x40 };
    private static final int[] FORCE_LEVELS = { 4, 8, 10, 7, 3, 5, 6, 9 };

    private final Table global;
    private final int at;
    private final String euc;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private final Map<Integer, Controller> controllers = new TreeMap<Integer, Controller>();
  private int stationBus;
}
