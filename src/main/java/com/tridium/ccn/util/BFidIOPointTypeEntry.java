/*
 * Describes one I/O point type as a component with eight properties: int codes devicetype,
 * ctrlSensType, dispFormat and units, plus the strings description, eUC, lowLim and hiLim. Each
 * property is declared once as a static Property with a default value. Its getter reads it through
 * getInt or getString, and its setter writes it through setInt or setString. The single
 * constructor fills all eight properties through those setters.
 */
package com.tridium.ccn.util;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BFidIOPointTypeEntry represents an I/O point type entry.
 */
public class BFidIOPointTypeEntry
    extends BComponent
{
    /**
     * Int properties in this class start at 0 and string properties at an empty string until a
     * setter or the constructor changes them.
     */
    public static final Property devicetype = newProperty( 0, 0, null );

    public int getDevicetype()
    {
        return getInt( devicetype );
    }

    public void setDevicetype( int v )
    {
        setInt( devicetype, v, null );
    }

    public static final Property ctrlSensType = newProperty( 0, 0, null );

    public int getCtrlSensType()
    {
        return getInt( ctrlSensType );
    }

    public void setCtrlSensType( int v )
    {
        setInt( ctrlSensType, v, null );
    }

    public static final Property description = newProperty( 0, "", null );

    public String getDescription()
    {
        return getString( description );
    }

    public void setDescription( String v )
    {
        setString( description, v, null );
    }

    public static final Property dispFormat = newProperty( 0, 0, null );

    public int getDispFormat()
    {
        return getInt( dispFormat );
    }

    public void setDispFormat( int v )
    {
        setInt( dispFormat, v, null );
    }

    public static final Property units = newProperty( 0, 0, null );

    public int getUnits()
    {
        return getInt( units );
    }

    public void setUnits( int v )
    {
        setInt( units, v, null );
    }

    public static final Property eUC = newProperty( 0, "", null );

    public String getEUC()
    {
        return getString( eUC );
    }

    public void setEUC( String v )
    {
        setString( eUC, v, null );
    }

    /**
     * The limits are kept as strings rather than numbers, so setting them checks neither a numeric
     * range nor that lowLim lies below hiLim.
     */
    public static final Property lowLim = newProperty( 0, "", null );

    public String getLowLim()
    {
        return getString( lowLim );
    }

    public void setLowLim( String v )
    {
        setString( lowLim, v, null );
    }

    public static final Property hiLim = newProperty( 0, "", null );

    public String getHiLim()
    {
        return getString( hiLim );
    }

    public void setHiLim( String v )
    {
        setString( hiLim, v, null );
    }

    ////////////////////////////////////////////////////////////////
    // Type
    ////////////////////////////////////////////////////////////////

    public static final Type TYPE = Sys.loadType( BFidIOPointTypeEntry.class );

    public Type getType()
    {
        return TYPE;
    }

    public BFidIOPointTypeEntry( int dev, int ctrlSenType, String description, int disp, int unit, String EUC,
        String lowLim, String hiLim )
    {
        // The arguments map in order to devicetype, ctrlSensType, description, dispFormat, units,
        // eUC, lowLim and hiLim; for example, passing 3 as dev makes getDevicetype() return 3.
        // Because this is the only constructor declared, Java supplies no no-argument one, so each
        // instance must be built with all eight values.
        this.setDevicetype( dev );
        this.setCtrlSensType( ctrlSenType );
        this.setDescription( description );
        this.setDispFormat( disp );
        this.setUnits( unit );
        this.setEUC( EUC );
        this.setLowLim( lowLim );
        this.setHiLim( hiLim );
    }
}
