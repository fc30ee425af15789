/*
 * Holds a raw byte array together with a display radix and separator character, which default to
 * base 16 and ':'. The array is written to and read from an object stream as an int length prefix
 * followed by the bytes, with -1 standing for a null array. clone builds a fresh instance and
 * fills it through copyFrom, which takes over the array, radix and separator.
 */
package com.tridium.ccn.util;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Byte array value with a display radix and separator.
 */

public final class BByteArray
        extends BComponent
{
    ////////////////////////////////////////////////////////////////
    // Value
    ////////////////////////////////////////////////////////////////

    public final byte[] getByteArray() { return value; }
    public final void setByteArray(byte[] v) { value = v; }

    ////////////////////////////////////////////////////////////////
    // Component
    ////////////////////////////////////////////////////////////////

    public static final Type TYPE = Sys.loadType(BByteArray.class);

    public final Type getType() { return TYPE; } 
    
    /**
     * Clone factory method.
     */
   
    public final Object clone()
    {
        BByteArray baseByteArray = new BByteArray();

        // copyFrom assigns the array reference itself, so the clone and the source share one byte
        // array, and a byte changed through either is seen by both.
        baseByteArray.copyFrom(this);

        return baseByteArray;
    }

    /**
     * Copy from.
     */

    public final void copyFrom(Object o)
    {
        this.value = ((BByteArray) o).value;
        this.radix = ((BByteArray) o).radix;
        this.seperator = ((BByteArray) o).seperator;
    }

    /**
     * Get editor class.
     */
    
    public final String getEditorClassName() { return "tridium.ui.editors.DsByteArrayEditor" ; }

    /**
     * Write to persistent storage.
     */
    
    public final void writeExternal(ObjectOutput out) throws IOException
    {
        // A null array is written as the single int -1, so readExternal can restore null rather
        // than an empty array; an empty array is written as length 0 followed by no bytes.
        if(value == null)
        {
            out.writeInt(-1);
        }
        else
        {
            out.writeInt(value.length);
            out.write(value);
        }
    }

    /**
     * Read from persistent storage.
     */

    public final void readExternal(ObjectInput in) throws IOException
    {
        // This mirrors writeExternal: the prefix is either -1 for null or the exact byte count.
        // For example, a prefix of 4 allocates four bytes, and readFully fills them from the next
        // four bytes of the stream.
        int size = in.readInt();

        if(size == -1)
        {
            value = null;
        }
        else
        {
            value = new byte[size];
            in.readFully(value);
        }
    }

    /**
     * Managed Methods
     */
    public final int rrGetObjectCount() { return 2; }



    ////////////////////////////////////////////////////////////////
    // Data Member
    ////////////////////////////////////////////////////////////////

    public byte[] value; 
    private int radix;
    private char seperator;

   
    // DEFAULT VALUES
    private void initDefaults()
    {
        radix = 16;
        seperator = ':';
    }

    ////////////////////////////////////////////////////////////////
    // Constructor
    ////////////////////////////////////////////////////////////////

    public BByteArray()
    {
        super();
        // Every constructor runs initDefaults first, so radix 16 and ':' hold unless the
        // constructor overwrites them afterwards.
        initDefaults();
    }

    public BByteArray(byte[] newValue)
    {
        super();
        initDefaults();
        value = newValue;
    }

    public BByteArray(int radix, char seperator)
    {
        super();
        initDefaults();
        this.radix = radix;
        this.seperator = seperator;
    }

    public BByteArray(byte[] newValue, int radix, char seperator)
    {
        super();
        initDefaults();
        value = newValue;
        this.radix = radix;
        this.seperator = seperator;
    }
}
