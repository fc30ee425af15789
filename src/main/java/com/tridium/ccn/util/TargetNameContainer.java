package com.tridium.ccn.util;

import com.tridium.util.ObjectUtil;

import java.util.HashMap;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;

/**
 * This class implements the ObjectUtil.NameContainer interface.
 * It is responsible for keeping track of slot names.
 *
 */
public class TargetNameContainer implements ObjectUtil.NameContainer
{
  BComponent target;
  HashMap dups;

  public boolean contains(String name)
  {
    name = SlotPath.escape(name);
    boolean contained = false;
    if (target.asComponent().getSlot(name) != null) contained = true;

    if (dups.get(name) != null) contained = true;
    return contained;
  }

  public TargetNameContainer(BComponent comp, HashMap duplicates)
  {
    this.target = comp;
    this.dups = duplicates;
  }

}
