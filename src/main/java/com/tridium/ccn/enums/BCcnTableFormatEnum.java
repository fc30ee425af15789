/*
 * Lists the CCN table formats as a frozen enumeration of nine values, ordinals 0 to 8, with
 * NoneTableFormat last. Instances come from the make methods, either by ordinal or by tag, through
 * the range that all the constants share.
 */
package com.tridium.ccn.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCcnTableFormatEnum maintains a list of the acceptable table types in CCN.
 */
public final class BCcnTableFormatEnum
        extends BFrozenEnum
{

    /**
     * Ordinals are consecutive from 0, and each instance below is built from its matching
     * constant. A new format would therefore take the next free number, 9, and need its own
     * instance.
     */
    public static final int PIC_TABLE_FORMAT = 0;
    public static final int POC_TABLE_FORMAT = 1;
    public static final int DATA_TABLE_FORMAT = 2;
    public static final int DEVICE_TABLE_FORMAT = 3;
    public static final int DATE_TIME_TABLE_FORMAT = 4;
    public static final int JACE_CONFIG_TABLE_FORMAT = 5;
    public static final int AH_TABLE_FORMAT = 6;
    public static final int FID_TABLE_FORMAT = 7;
    public static final int NONE_TABLE_FORMAT = 8;


    public static final BCcnTableFormatEnum PicTableFormat = new BCcnTableFormatEnum(PIC_TABLE_FORMAT);
    public static final BCcnTableFormatEnum PocTableFormat = new BCcnTableFormatEnum(POC_TABLE_FORMAT);
    public static final BCcnTableFormatEnum DataTableFormat = new BCcnTableFormatEnum(DATA_TABLE_FORMAT);
    public static final BCcnTableFormatEnum DeviceTableFormat = new BCcnTableFormatEnum(DEVICE_TABLE_FORMAT);
    public static final BCcnTableFormatEnum DateTimeTableFormat = new BCcnTableFormatEnum(DATE_TIME_TABLE_FORMAT);
    public static final BCcnTableFormatEnum JaceConfigTableFormat = new BCcnTableFormatEnum(JACE_CONFIG_TABLE_FORMAT);
    public static final BCcnTableFormatEnum AhTableFormat = new BCcnTableFormatEnum(AH_TABLE_FORMAT);
    public static final BCcnTableFormatEnum FidTableFormat = new BCcnTableFormatEnum(FID_TABLE_FORMAT);
    public static final BCcnTableFormatEnum NoneTableFormat = new BCcnTableFormatEnum(NONE_TABLE_FORMAT);


    public static final Type TYPE = Sys.loadType(BCcnTableFormatEnum.class);

    public final Type getType()
    {
        return TYPE;
    }

    public static final BCcnTableFormatEnum make(int ordinal)
    {
        // Looks the ordinal up in the range reached through PicTableFormat, which every format
        // shares. For example, make(8) returns NoneTableFormat.
        return (BCcnTableFormatEnum) PicTableFormat.getRange().get(ordinal, false);
    }

    public static final BCcnTableFormatEnum make(String tag)
    {
        return (BCcnTableFormatEnum) PicTableFormat.getRange().get(tag);
    }

    /**
     * The constructor is private, so the nine constants above are the only instances of this
     * enumeration.
     */
    private BCcnTableFormatEnum(int ordinal)
    {
        super(ordinal);
    }


}
