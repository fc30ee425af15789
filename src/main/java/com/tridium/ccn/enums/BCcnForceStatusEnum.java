/*
 * Defines sixteen frozen enumeration values, Level0 through Level15, for the status of the CCN
 * forcing mechanism, with each ordinal equal to its level number. Callers get an instance by
 * ordinal or by tag through the two make methods. Both methods read the enum range that all the
 * constants share.
 */
package com.tridium.ccn.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCcnForceStatusEnum refers to the status of the CCN forcing mechanism.
 */
public final class BCcnForceStatusEnum
        extends BFrozenEnum
{

    /**
     * Ordinals run from 0 to 15 without gaps, one per level, so any valid ordinal fits in four
     * bits.
     */
    public static final int LEVEL_0 = 0;
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    public static final int LEVEL_4 = 4;
    public static final int LEVEL_5 = 5;
    public static final int LEVEL_6 = 6;
    public static final int LEVEL_7 = 7;
    public static final int LEVEL_8 = 8;
    public static final int LEVEL_9 = 9;
    public static final int LEVEL_10 = 10;
    public static final int LEVEL_11 = 11;
    public static final int LEVEL_12 = 12;
    public static final int LEVEL_13 = 13;
    public static final int LEVEL_14 = 14;
    public static final int LEVEL_15 = 15;

    public static final BCcnForceStatusEnum Level0 = new BCcnForceStatusEnum(LEVEL_0);
    public static final BCcnForceStatusEnum Level1 = new BCcnForceStatusEnum(LEVEL_1);
    public static final BCcnForceStatusEnum Level2 = new BCcnForceStatusEnum(LEVEL_2);
    public static final BCcnForceStatusEnum Level3 = new BCcnForceStatusEnum(LEVEL_3);
    public static final BCcnForceStatusEnum Level4 = new BCcnForceStatusEnum(LEVEL_4);
    public static final BCcnForceStatusEnum Level5 = new BCcnForceStatusEnum(LEVEL_5);
    public static final BCcnForceStatusEnum Level6 = new BCcnForceStatusEnum(LEVEL_6);
    public static final BCcnForceStatusEnum Level7 = new BCcnForceStatusEnum(LEVEL_7);
    public static final BCcnForceStatusEnum Level8 = new BCcnForceStatusEnum(LEVEL_8);
    public static final BCcnForceStatusEnum Level9 = new BCcnForceStatusEnum(LEVEL_9);
    public static final BCcnForceStatusEnum Level10 = new BCcnForceStatusEnum(LEVEL_10);
    public static final BCcnForceStatusEnum Level11 = new BCcnForceStatusEnum(LEVEL_11);
    public static final BCcnForceStatusEnum Level12 = new BCcnForceStatusEnum(LEVEL_12);
    public static final BCcnForceStatusEnum Level13 = new BCcnForceStatusEnum(LEVEL_13);
    public static final BCcnForceStatusEnum Level14 = new BCcnForceStatusEnum(LEVEL_14);
    public static final BCcnForceStatusEnum Level15 = new BCcnForceStatusEnum(LEVEL_15);


    /**
     * Static fields initialise in textual order, so all sixteen level instances already exist when
     * this line runs.
     */
    public static final Type TYPE = Sys.loadType(BCcnForceStatusEnum.class);

    public final Type getType()
    {
        return TYPE;
    }

    public static final BCcnForceStatusEnum make(int ordinal)
    {
        // Looks the ordinal up in the range reached through Level0, which every level shares. For
        // example, make(3) returns Level3.
        return (BCcnForceStatusEnum) Level0.getRange().get(ordinal, false);
    }

    public static final BCcnForceStatusEnum make(String tag)
    {
        // Same lookup as make(int), but keyed by the value's tag string instead of its ordinal.
        return (BCcnForceStatusEnum) Level0.getRange().get(tag);
    }

    /**
     * The constructor is private, so Level0 to Level15 are the only instances of this enumeration.
     */
    private BCcnForceStatusEnum(int ordinal)
    {
        super(ordinal);
    }


}
