package com.tridium.ccn.tables;

import com.tridium.ccn.enums.BCcnTableGroupTypeEnum;
import com.tridium.ccn.point.BCcnPointFolder;
import com.tridium.ccn.util.CcnErrorCodes;

import javax.baja.agent.AgentList;
import javax.baja.naming.BOrd;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Like a folder for points to organize them based on table type (point, service, log)
 * and/or name (used for equip tables)
 */
public class BCcnTableGroup extends BCcnPointFolder implements CcnErrorCodes
{
  //region Property "tableGroup"

  /**
   * Slot for the {@code tableGroup} property.
   * @see #getTableGroup
   * @see #setTableGroup
   */
  public static final Property tableGroup = newProperty(0, BCcnTableGroupTypeEnum.Generic, null);

  /**
   * Get the {@code tableGroup} property.
   * @see #tableGroup
   */
  public BCcnTableGroupTypeEnum getTableGroup() { return (BCcnTableGroupTypeEnum)get(tableGroup); }

  /**
   * Set the {@code tableGroup} property.
   * @see #tableGroup
   */
  public void setTableGroup(BCcnTableGroupTypeEnum v) { set(tableGroup, v, null); }

  //endregion Property "tableGroup"

  //region Property "userData"

  /**
   * Slot for the {@code userData} property.
   * @see #getUserData
   * @see #setUserData
   */
  public static final Property userData = newProperty(0, "", null);

  /**
   * Get the {@code userData} property.
   * @see #userData
   */
  public String getUserData() { return getString(userData); }

  /**
   * Set the {@code userData} property.
   * @see #userData
   */
  public void setUserData(String v) { setString(userData, v, null); }

  //endregion Property "userData"

  //region Property "duplicateName"

  /**
   * Slot for the {@code duplicateName} property.
   * Will get set if user elects to duplicate an existing group, used to rename group name to something unique.
   * @see #getDuplicateName
   * @see #setDuplicateName
   */
  public static final Property duplicateName = newProperty(4, "", null);

  /**
   * Get the {@code duplicateName} property.
   * Will get set if user elects to duplicate an existing group, used to rename group name to something unique.
   * @see #duplicateName
   */
  public String getDuplicateName() { return getString(duplicateName); }

  /**
   * Set the {@code duplicateName} property.
   * Will get set if user elects to duplicate an existing group, used to rename group name to something unique.
   * @see #duplicateName
   */
  public void setDuplicateName(String v) { setString(duplicateName, v, null); }

  //endregion Property "duplicateName"

  //region Type

  public static final Type TYPE = Sys.loadType(BCcnTableGroup.class);

  @Override
  public Type getType() { return TYPE; }

  public String getTableGroupDescription()
  {
    return getTableGroup().getTag();
  }


  public BCcnTableGroupTypeEnum getTableGroupType()
  {
    return getTableGroup();
  }

  /**
   * Removes the driver:PointManager agent from the inherited agent list.
   */
  @Override
  public AgentList getAgents(Context context)
  {
    TypeInfo PointManagerTypeInfo = Sys.getRegistry().getType("driver:PointManager");
    AgentList list = super.getAgents(context);

    for (int i = 0; i < list.size(); i++)
    {
      if (list.get(i).getAgentType().is(PointManagerTypeInfo))
      {
        list.remove(i);
        break;
      }
    }
    return list;
  }

  //endregion Type

  /**
   * @return the icon.
   */
  public BIcon getIcon()
  {
    return icon;
  }

  private final void initIcon()
  {
    icon = BIcon.make(BOrd.make("local:|module://ccn/com/tridium/ccn/images/CcnTableGroup.gif"));
  }

  public BCcnTableGroup()
  {
    // Set the proper Image on this file
    initIcon();
  }


  BIcon icon;
}
