package com.tridium.ccn.components;

import com.tridium.ccn.enums.BCcnAlarmStatusEnum;
import com.tridium.ccn.enums.BCcnDataTypeEnum;
import com.tridium.ccn.enums.BCcnForceStatusEnum;
import com.tridium.ccn.enums.BCcnUnitMappingEnum;
import com.tridium.ccn.util.CcnEnumsUtil;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCcnPointEntry stores point specific information.
 *
 */
@SuppressWarnings("serial")
public class BCcnPointEntry extends BComponent
{
	/**
	 * The no-argument constructor goes through the full constructor, so the derived properties are
	 * computed even for an empty entry. This means dataTypeEnum and unitsEnum come from data type
	 * 0 and units 0 with the display flag false, not from the plain slot defaults.
	 */
	public BCcnPointEntry()
	{
        // There are 24 arguments in the full constructor's parameter order. Flags are 0, so the
        // discrete remap never applies, and the alarm status and force level are made from 0.
        this(0, "", 0, false, 0, 0, 0, 0, 0, "", 0, 0, 0, 0, "", 0, 0, "", 0, 0, 0, "", false, "");
	}

	/**
	 * Full constructor. The argument order must match the call in the no-argument constructor,
	 * since many neighbouring parameters share a type and a swap would still compile. Besides
	 * storing the raw values, it derives dataTypeEnum and unitsEnum and may remap the alarm status
	 * for discrete points. EUC is not among the parameters, so it keeps its slot default here.
	 */
	public BCcnPointEntry(  int newFieldIndex, String newFieldName, int newDataType, boolean newDisplayType,
                            int newDisplayDigits, int newFieldByteCount, int newDiscreteTextOffset, int newConfigFlags,
                            int newUnits, String newPntValue, int newValueBlock, int newValueBlockOffset,
                            int newAlarmStatus, int newForceLevel, String newLoLimit, int newLoLimitBlock,
                            int newLoLimitBlockOffset, String newHiLimit, int newHiLimitBlock,
                            int newHiLimitBlockOffset, int newVariableNo, String newDescription, boolean newForceableFlag, String newPntTypStr)

	{
		setFieldIndex(newFieldIndex);
		setFieldName(newFieldName);
		setPointDataType(newDataType);
		// dataTypeEnum holds the tag of the enum made from the raw data type. It is filled only
		// here and in the copy constructor. A later setPointDataType call does not refresh it, so
		// both must be set together to stay consistent.
		setDataTypeEnum(BCcnDataTypeEnum.make(newDataType).getTag());
		setDisplayType(newDisplayType);
		setDisplayDigits(newDisplayDigits);
		setFieldByteCount(newFieldByteCount);
		setDiscreteTextOffset(newDiscreteTextOffset);
		setConfigFlags(newConfigFlags);
		setUnits(newUnits);
		// unitsEnum depends on both the raw units and the display flag, which decide the parsed
		// id. As with dataTypeEnum, later calls to setUnits or setDisplayType leave this string as
		// it was.
		setUnitsEnum(CcnEnumsUtil.setProperUnitsMappingEnum(BCcnUnitMappingEnum.parseId(newUnits,newDisplayType)));
		setPointValue(newPntValue);
		setValueBlock(newValueBlock);
		setValueBlockOffset(newValueBlockOffset);
		
		// Discrete points map alarm status 3 to 5
		if (((newConfigFlags & 0x80) == 0x80)
			&& (newAlarmStatus == BCcnAlarmStatusEnum.LO_ALARM))
		{
				// Only the LO_ALARM status of a point with bit 0x80 of the config flags set is
				// rewritten. The same bit is tested by isDiscrete(). For example, flags 0x81 with
				// LO_ALARM store ALARM, while flags 0x01 with LO_ALARM keep LO_ALARM. Any other
				// status passes through unchanged.
				newAlarmStatus = BCcnAlarmStatusEnum.ALARM;
		}
		// The enum is built from the raw status only after the remap above, so this line must stay
		// below it.
		setAlrmStatus(BCcnAlarmStatusEnum.make(newAlarmStatus));
		// The force level is made straight from the raw int, with no remap.
		setForceLevel(BCcnForceStatusEnum.make(newForceLevel));
		
		// Each limit is kept as a string together with the block and offset it was read from. The
		// hi limit follows the same pattern.
		setLoLimit(newLoLimit);
		setLoLimitBlock(newLoLimitBlock);
		setLoLimitBlockOffset(newLoLimitBlockOffset);
		setHiLimit(newHiLimit);
		setHiLimitBlock(newHiLimitBlock);
		setHiLimitBlockOffset(newHiLimitBlockOffset);
		// The variable number is stored as given. No lookup or range check is made here.
		setVariableNo(newVariableNo);
		setDescription(newDescription);
		setForceableFlag(newForceableFlag);
		setPointType(newPntTypStr);
	}
	
	/**
	 * Copy constructor. It copies every stored property, including EUC, which the full constructor
	 * never sets. The two derived strings, dataTypeEnum and unitsEnum, are recomputed from the
	 * source's raw data type, units and display type. They are not copied from the source's own
	 * strings. A null entry throws NullPointerException on the first getter call.
	 */
	public BCcnPointEntry(BCcnPointEntry entry)
	{
		setFieldIndex(entry.getFieldIndex());
		setFieldName(entry.getFieldName());
		setPointDataType(entry.getPointDataType());
		// This derives the data type string through CcnEnumsUtil from the source's raw type, while
		// the full constructor uses the enum tag directly.
		setDataTypeEnum(CcnEnumsUtil.setProperDataTypeEnum(entry.getPointDataType()));
		setDisplayType(entry.getDisplayType());
		setDisplayDigits(entry.getDisplayDigits());
		setFieldByteCount(entry.getFieldByteCount());
		setDiscreteTextOffset(entry.getDiscreteTextOffset());
		setConfigFlags(entry.getConfigFlags());
		setUnits(entry.getUnits());
		// The units string is rebuilt from the source's units and display type, using the same
		// two-step mapping as the full constructor.
		setUnitsEnum(CcnEnumsUtil.setProperUnitsMappingEnum(BCcnUnitMappingEnum.parseId(entry.getUnits(), entry.getDisplayType())));
		setPointValue(entry.getPointValue());
		setValueBlock(entry.getValueBlock());
		setValueBlockOffset(entry.getValueBlockOffset());
		// The alarm status is copied as stored, and the discrete remap is not applied again. A
		// status set through setAlrmStatus after construction is therefore carried over without
		// any remap.
		setAlrmStatus(entry.getAlrmStatus());
		setForceLevel(entry.getForceLevel());
		setLoLimit(entry.getLoLimit());
		setLoLimitBlock(entry.getLoLimitBlock());
		setLoLimitBlockOffset(entry.getLoLimitBlockOffset());
		setHiLimit(entry.getHiLimit());
		setHiLimitBlock(entry.getHiLimitBlock());
		setHiLimitBlockOffset(entry.getHiLimitBlockOffset());
		setVariableNo(entry.getVariableNo());
		setDescription(entry.getDescription());
		setForceableFlag(entry.getForceableFlag());
		setPointType(entry.getPointType());
		// EUC is set only here. Entries built with the full or no-argument constructor leave it at
		// its slot default until setEUC is called.
		setEUC(entry.getEUC());
	}

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Property "fieldIndex"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the fieldIndex property.
   * @see #getFieldIndex
   * @see #setFieldIndex
   */
  public static final Property fieldIndex = newProperty(0, 0, null);
  /**
   * Get the fieldIndex property.
   * @see #fieldIndex
   */
  public int getFieldIndex() { return getInt(fieldIndex); }
  /**
   * Set the fieldIndex property.
   * @see #fieldIndex
   */
  public void setFieldIndex(int v) { setInt(fieldIndex,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "fieldName"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the fieldName property.
   * @see #getFieldName
   * @see #setFieldName
   */
  public static final Property fieldName = newProperty(0, "", null);
  /**
   * Get the fieldName property.
   * @see #fieldName
   */
  public String getFieldName() { return getString(fieldName); }
  /**
   * Set the fieldName property.
   * @see #fieldName
   */
  public void setFieldName(String v) { setString(fieldName,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "pointDataType"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the pointDataType property.
   * @see #getPointDataType
   * @see #setPointDataType
   */
  public static final Property pointDataType = newProperty(0, 0, null);
  /**
   * Get the pointDataType property.
   * @see #pointDataType
   */
  public int getPointDataType() { return getInt(pointDataType); }
  /**
   * Set the pointDataType property.
   * @see #pointDataType
   */
  public void setPointDataType(int v) { setInt(pointDataType,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "dataTypeEnum"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the dataTypeEnum property.
   * @see #getDataTypeEnum
   * @see #setDataTypeEnum
   */
  public static final Property dataTypeEnum = newProperty(0, "", null);
  /**
   * Get the dataTypeEnum property.
   * @see #dataTypeEnum
   */
  public String getDataTypeEnum() { return getString(dataTypeEnum); }
  /**
   * Set the dataTypeEnum property.
   * @see #dataTypeEnum
   */
  public void setDataTypeEnum(String v) { setString(dataTypeEnum,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "displayType"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the displayType property.
   * @see #getDisplayType
   * @see #setDisplayType
   */
  public static final Property displayType = newProperty(0, false, null);
  /**
   * Get the displayType property.
   * @see #displayType
   */
  public boolean getDisplayType() { return getBoolean(displayType); }
  /**
   * Set the displayType property.
   * @see #displayType
   */
  public void setDisplayType(boolean v) { setBoolean(displayType,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "displayDigits"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the displayDigits property.
   * @see #getDisplayDigits
   * @see #setDisplayDigits
   */
  public static final Property displayDigits = newProperty(0, 0, null);
  /**
   * Get the displayDigits property.
   * @see #displayDigits
   */
  public int getDisplayDigits() { return getInt(displayDigits); }
  /**
   * Set the displayDigits property.
   * @see #displayDigits
   */
  public void setDisplayDigits(int v) { setInt(displayDigits,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "fieldByteCount"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the fieldByteCount property.
   * @see #getFieldByteCount
   * @see #setFieldByteCount
   */
  public static final Property fieldByteCount = newProperty(0, 0, null);
  /**
   * Get the fieldByteCount property.
   * @see #fieldByteCount
   */
  public int getFieldByteCount() { return getInt(fieldByteCount); }
  /**
   * Set the fieldByteCount property.
   * @see #fieldByteCount
   */
  public void setFieldByteCount(int v) { setInt(fieldByteCount,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "discreteTextOffset"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the discreteTextOffset property.
   * @see #getDiscreteTextOffset
   * @see #setDiscreteTextOffset
   */
  public static final Property discreteTextOffset = newProperty(0, 0, null);
  /**
   * Get the discreteTextOffset property.
   * @see #discreteTextOffset
   */
  public int getDiscreteTextOffset() { return getInt(discreteTextOffset); }
  /**
   * Set the discreteTextOffset property.
   * @see #discreteTextOffset
   */
  public void setDiscreteTextOffset(int v) { setInt(discreteTextOffset,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "configFlags"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the configFlags property.
   * @see #getConfigFlags
   * @see #setConfigFlags
   */
  public static final Property configFlags = newProperty(0, 0, null);
  /**
   * Get the configFlags property.
   * @see #configFlags
   */
  public int getConfigFlags() { return getInt(configFlags); }
  /**
   * Set the configFlags property.
   * @see #configFlags
   */
  public void setConfigFlags(int v) { setInt(configFlags,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "units"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the units property.
   * @see #getUnits
   * @see #setUnits
   */
  public static final Property units = newProperty(0, 0, null);
  /**
   * Get the units property.
   * @see #units
   */
  public int getUnits() { return getInt(units); }
  /**
   * Set the units property.
   * @see #units
   */
  public void setUnits(int v) { setInt(units,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "unitsEnum"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the unitsEnum property.
   * @see #getUnitsEnum
   * @see #setUnitsEnum
   */
  public static final Property unitsEnum = newProperty(0, "", null);
  /**
   * Get the unitsEnum property.
   * @see #unitsEnum
   */
  public String getUnitsEnum() { return getString(unitsEnum); }
  /**
   * Set the unitsEnum property.
   * @see #unitsEnum
   */
  public void setUnitsEnum(String v) { setString(unitsEnum,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "pointValue"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the pointValue property.
   * @see #getPointValue
   * @see #setPointValue
   */
  public static final Property pointValue = newProperty(0, "", null);
  /**
   * Get the pointValue property.
   * @see #pointValue
   */
  public String getPointValue() { return getString(pointValue); }
  /**
   * Set the pointValue property.
   * @see #pointValue
   */
  public void setPointValue(String v) { setString(pointValue,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "valueBlock"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the valueBlock property.
   * @see #getValueBlock
   * @see #setValueBlock
   */
  public static final Property valueBlock = newProperty(0, 0, null);
  /**
   * Get the valueBlock property.
   * @see #valueBlock
   */
  public int getValueBlock() { return getInt(valueBlock); }
  /**
   * Set the valueBlock property.
   * @see #valueBlock
   */
  public void setValueBlock(int v) { setInt(valueBlock,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "valueBlockOffset"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the valueBlockOffset property.
   * @see #getValueBlockOffset
   * @see #setValueBlockOffset
   */
  public static final Property valueBlockOffset = newProperty(0, 0, null);
  /**
   * Get the valueBlockOffset property.
   * @see #valueBlockOffset
   */
  public int getValueBlockOffset() { return getInt(valueBlockOffset); }
  /**
   * Set the valueBlockOffset property.
   * @see #valueBlockOffset
   */
  public void setValueBlockOffset(int v) { setInt(valueBlockOffset,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "alrmStatus"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the alrmStatus property.
   * @see #getAlrmStatus
   * @see #setAlrmStatus
   */
  public static final Property alrmStatus = newProperty(0, BCcnAlarmStatusEnum.Normal, null);
  /**
   * Get the alrmStatus property.
   * @see #alrmStatus
   */
  public BCcnAlarmStatusEnum getAlrmStatus() { return (BCcnAlarmStatusEnum)get(alrmStatus); }
  /**
   * Set the alrmStatus property.
   * @see #alrmStatus
   */
  public void setAlrmStatus(BCcnAlarmStatusEnum v) { set(alrmStatus,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "forceLevel"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the forceLevel property.
   * @see #getForceLevel
   * @see #setForceLevel
   */
  public static final Property forceLevel = newProperty(0, BCcnForceStatusEnum.Level0, null);
  /**
   * Get the forceLevel property.
   * @see #forceLevel
   */
  public BCcnForceStatusEnum getForceLevel() { return (BCcnForceStatusEnum)get(forceLevel); }
  /**
   * Set the forceLevel property.
   * @see #forceLevel
   */
  public void setForceLevel(BCcnForceStatusEnum v) { set(forceLevel,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "loLimit"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the loLimit property.
   * @see #getLoLimit
   * @see #setLoLimit
   */
  public static final Property loLimit = newProperty(0, "", null);
  /**
   * Get the loLimit property.
   * @see #loLimit
   */
  public String getLoLimit() { return getString(loLimit); }
  /**
   * Set the loLimit property.
   * @see #loLimit
   */
  public void setLoLimit(String v) { setString(loLimit,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "loLimitBlock"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the loLimitBlock property.
   * @see #getLoLimitBlock
   * @see #setLoLimitBlock
   */
  public static final Property loLimitBlock = newProperty(0, 0, null);
  /**
   * Get the loLimitBlock property.
   * @see #loLimitBlock
   */
  public int getLoLimitBlock() { return getInt(loLimitBlock); }
  /**
   * Set the loLimitBlock property.
   * @see #loLimitBlock
   */
  public void setLoLimitBlock(int v) { setInt(loLimitBlock,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "loLimitBlockOffset"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the loLimitBlockOffset property.
   * @see #getLoLimitBlockOffset
   * @see #setLoLimitBlockOffset
   */
  public static final Property loLimitBlockOffset = newProperty(0, 0, null);
  /**
   * Get the loLimitBlockOffset property.
   * @see #loLimitBlockOffset
   */
  public int getLoLimitBlockOffset() { return getInt(loLimitBlockOffset); }
  /**
   * Set the loLimitBlockOffset property.
   * @see #loLimitBlockOffset
   */
  public void setLoLimitBlockOffset(int v) { setInt(loLimitBlockOffset,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "hiLimit"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the hiLimit property.
   * @see #getHiLimit
   * @see #setHiLimit
   */
  public static final Property hiLimit = newProperty(0, "", null);
  /**
   * Get the hiLimit property.
   * @see #hiLimit
   */
  public String getHiLimit() { return getString(hiLimit); }
  /**
   * Set the hiLimit property.
   * @see #hiLimit
   */
  public void setHiLimit(String v) { setString(hiLimit,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "hiLimitBlock"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the hiLimitBlock property.
   * @see #getHiLimitBlock
   * @see #setHiLimitBlock
   */
  public static final Property hiLimitBlock = newProperty(0, 0, null);
  /**
   * Get the hiLimitBlock property.
   * @see #hiLimitBlock
   */
  public int getHiLimitBlock() { return getInt(hiLimitBlock); }
  /**
   * Set the hiLimitBlock property.
   * @see #hiLimitBlock
   */
  public void setHiLimitBlock(int v) { setInt(hiLimitBlock,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "hiLimitBlockOffset"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the hiLimitBlockOffset property.
   * @see #getHiLimitBlockOffset
   * @see #setHiLimitBlockOffset
   */
  public static final Property hiLimitBlockOffset = newProperty(0, 0, null);
  /**
   * Get the hiLimitBlockOffset property.
   * @see #hiLimitBlockOffset
   */
  public int getHiLimitBlockOffset() { return getInt(hiLimitBlockOffset); }
  /**
   * Set the hiLimitBlockOffset property.
   * @see #hiLimitBlockOffset
   */
  public void setHiLimitBlockOffset(int v) { setInt(hiLimitBlockOffset,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "variableNo"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the variableNo property.
   * @see #getVariableNo
   * @see #setVariableNo
   */
  public static final Property variableNo = newProperty(0, 0, null);
  /**
   * Get the variableNo property.
   * @see #variableNo
   */
  public int getVariableNo() { return getInt(variableNo); }
  /**
   * Set the variableNo property.
   * @see #variableNo
   */
  public void setVariableNo(int v) { setInt(variableNo,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "description"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the description property.
   * @see #getDescription
   * @see #setDescription
   */
  public static final Property description = newProperty(0, "", null);
  /**
   * Get the description property.
   * @see #description
   */
  public String getDescription() { return getString(description); }
  /**
   * Set the description property.
   * @see #description
   */
  public void setDescription(String v) { setString(description,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "forceableFlag"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the forceableFlag property.
   * @see #getForceableFlag
   * @see #setForceableFlag
   */
  public static final Property forceableFlag = newProperty(0, false, null);
  /**
   * Get the forceableFlag property.
   * @see #forceableFlag
   */
  public boolean getForceableFlag() { return getBoolean(forceableFlag); }
  /**
   * Set the forceableFlag property.
   * @see #forceableFlag
   */
  public void setForceableFlag(boolean v) { setBoolean(forceableFlag,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "pointType"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the pointType property.
   * @see #getPointType
   * @see #setPointType
   */
  public static final Property pointType = newProperty(0, "", null);
  /**
   * Get the pointType property.
   * @see #pointType
   */
  public String getPointType() { return getString(pointType); }
  /**
   * Set the pointType property.
   * @see #pointType
   */
  public void setPointType(String v) { setString(pointType,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "EUC"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the EUC property.
   * @see #getEUC
   * @see #setEUC
   */
  public static final Property eUC = newProperty(4, "", null);
  /**
   * Get the EUC property.
   * @see #eUC
   */
  public String getEUC() { return getString(eUC); }
  /**
   * Set the EUC property.
   * @see #eUC
   */
  public void setEUC(String v) { setString(eUC,v,null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  /**
   * getType returns this TYPE, loaded once from the class when the class is initialised.
   */
  public static final Type TYPE = Sys.loadType(BCcnPointEntry.class);
  

  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

	/**
	* Returns true if the discrete bit (0x80) is set in the config flags.
	*/ 
	public boolean isDiscrete()
	{
		// This tests only bit 0x80 of the int flags, and every other bit is ignored. For example,
		// 0x80 and 0x180 give true, while 0x7F gives false. It is the same test the full
		// constructor uses to decide the alarm status remap.
		return ((getConfigFlags() & 0x80) == 0x80) ? true : false;
	}
	



	
}
