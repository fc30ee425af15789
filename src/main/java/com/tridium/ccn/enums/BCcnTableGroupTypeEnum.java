/*
 * Defines nine fixed table group types as a Niagara frozen enum, each pairing an int ordinal
 * constant with a shared instance. Lookups by ordinal or by name go through the range that all
 * nine instances share. A helper lists the eight reserved types, which are every type except
 * Generic.
 */
package com.tridium.ccn.enums;

import java.util.Vector;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *  BCcnTableGroupTypeEnum
 */
	public final class BCcnTableGroupTypeEnum 
   extends BFrozenEnum
{
   /**
    * Ordinals run from 0 to 8 with no gaps, and each instance below is built from one of these
    * values, so the two lists must be kept in step.
    */
   public static final int GENERIC = 0;
   public static final int USER_CONFIGURATION = 1;
   public static final int STATUS_DISPLAY = 2;
   public static final int SERVICE_CONFIGURATION = 3;
   public static final int SET_POINTS = 4;
   public static final int TIME_SCHEDULES = 5;
   public static final int ALARM_HISTORY = 6;
   public static final int MAINTENANCE = 7;
   public static final int HOLIDAY = 8;
   
   /**
    * The constructor is private, so these nine instances are the only ones that can exist; callers
    * compare against them or fetch them through make.
    */
   public static final BCcnTableGroupTypeEnum Generic       = new BCcnTableGroupTypeEnum(GENERIC);
   public static final BCcnTableGroupTypeEnum UserConfiguration     = new BCcnTableGroupTypeEnum(USER_CONFIGURATION);
   public static final BCcnTableGroupTypeEnum StatusDisplay    = new BCcnTableGroupTypeEnum(STATUS_DISPLAY);
   public static final BCcnTableGroupTypeEnum ServiceConfiguration   = new BCcnTableGroupTypeEnum(SERVICE_CONFIGURATION);
   public static final BCcnTableGroupTypeEnum SetPoints = new BCcnTableGroupTypeEnum(SET_POINTS);
   public static final BCcnTableGroupTypeEnum TimeSchedules = new BCcnTableGroupTypeEnum(TIME_SCHEDULES);
   public static final BCcnTableGroupTypeEnum AlarmHistory       = new BCcnTableGroupTypeEnum(ALARM_HISTORY);
   public static final BCcnTableGroupTypeEnum Maintenance    = new BCcnTableGroupTypeEnum(MAINTENANCE);
   public static final BCcnTableGroupTypeEnum Holiday      = new BCcnTableGroupTypeEnum(HOLIDAY);   
   
   public final Type getType() { return TYPE; }
   /**
    * Type registered with the Niagara type system; getType returns it for every instance.
    */
   public static final Type TYPE = Sys.loadType(BCcnTableGroupTypeEnum.class);

   /**
    * Get a table group type from its ordinal.
    */
   public static final BCcnTableGroupTypeEnum make(int ordinal)
   {
      // Generic serves only as an entry point to the range all nine values share, so an ordinal of
      // 4 comes back as SetPoints.
      return (BCcnTableGroupTypeEnum)Generic.getRange().get(ordinal, false);
   }

   /**
    * Get the table group type for the specified name.
    */
   public static final BCcnTableGroupTypeEnum make(String name)
   {
      // Looks up by name in the same shared range that the ordinal version uses.
      return (BCcnTableGroupTypeEnum)Generic.getRange().get(name);
   }
   

   /**
    * Get list of CCN reserved table group types.
    */
   public static final Vector getCcnReservedTableGroupTypes()
   {
   	// Builds a new Vector on each call, so callers can change it without touching other callers.
   	// Its capacity of 8 matches the eight entries added, which follow ordinal order 1 through 8
   	// and leave out Generic (0).
   	Vector vec = new Vector(8);    	
      vec.addElement(UserConfiguration);
      vec.addElement(StatusDisplay);
      vec.addElement(ServiceConfiguration);
      vec.addElement(SetPoints);
      vec.addElement(TimeSchedules);
      vec.addElement(AlarmHistory);    	
      vec.addElement(Maintenance);	      	
      vec.addElement(Holiday);
      return vec;  
   }
   
   
  
   ////////////////////////////////////////////////////////////////
   // Constructor
   ////////////////////////////////////////////////////////////////
  
   private BCcnTableGroupTypeEnum(int ordinal) 
   {
      super(ordinal);
   }   
}
