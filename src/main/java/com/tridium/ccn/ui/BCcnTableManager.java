/*
 * Provides a Workbench folder manager for CCN table components, opened on a device's point folder
 * or point device extension. Loading a value records the owning device and network, then fills the
 * learn pane from the device's learned-tables folder. The controller's discover step clears that
 * folder and submits a table discovery job. Its add step submits an add-tables job for selected
 * learned entries that are not yet in the station. When a learn-tables job completes, the learn
 * pane is refreshed from the folder again, and a state object carries the all-descendants checkbox
 * setting across views.
 */
package com.tridium.ccn.ui;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.BCcnNetwork;
import com.tridium.ccn.components.BCcnTableEntry;
import com.tridium.ccn.components.BCcnTableList;
import com.tridium.ccn.job.BCcnLearnTablesJob;
import com.tridium.ccn.point.BCcnPointDeviceExt;
import com.tridium.ccn.point.BCcnPointFolder;
import com.tridium.ccn.tables.BCcnTable;
import com.tridium.ccn.tables.BCcnTableGroup;

import java.util.Vector;

import javax.baja.driver.ui.point.PointController;
import javax.baja.driver.ui.point.PointState;
import javax.baja.gx.BImage;
import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.util.BFolder;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrState;
import javax.baja.workbench.mgr.MgrTypeInfo;
import javax.baja.workbench.mgr.folder.BFolderManager;
import javax.baja.workbench.mgr.folder.FolderController;

public class BCcnTableManager
  extends BFolderManager {

  ////////////////////////////////////////////////////////////////
  // Initialize
  ////////////////////////////////////////////////////////////////
  private final void init()  {

    device = null;
    network = null;
    colName = new MgrColumn.Name();
    colTablename = new MgrColumn.Prop(BCcnTable.tableName, 1);
    colTableTypeString = new MgrColumn.Prop(BCcnTable.tableTypeString, 1);
    colTableType = new MgrColumn.Prop(BCcnTable.tableType, 1);
    // The main table shows only the name column, since the model's makeColumns returns this array
    // as it stands.
    cols = new MgrColumn[] { colName };
    // The same image is returned as the icon for every learned row.
    tableImage = BImage.make(BOrd.make("local:|module://ccn/com/tridium/ccn/images/CcnTable.gif"));
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnTableManager.class);
  public BCcnDevice getDevice(){ return device; }
  public BCcnNetwork getNetwork(){ return network; }

////////////////////////////////////////////////////////////////
// Load
////////////////////////////////////////////////////////////////

  public void doLoadValue(BObject value, Context cx) {
    // The base manager loads the value first. Device and network are then set only for the two
    // handled types, so for any other value they keep what they held before, which is null after
    // init.
    super.doLoadValue(value, cx);
    if (value instanceof BCcnPointFolder) {
      device = ((BCcnPointFolder)value).getCcnDevice();
      network = device.getCarrierNetwork();
    }
    else if (value instanceof BCcnPointDeviceExt) {
      device = ((BCcnPointDeviceExt)value).getCcnDevice();
      network = device.getCarrierNetwork();
    }
    // This runs for every loaded value, whichever branch was taken above.
    updateLearnData();
  }

  /**
   * Fills the learn pane from the device's learned-tables folder, leasing each entry first. Any
   * exception is swallowed, including the one thrown when no device is set, and then the roots are
   * not updated.
   */
  void updateLearnData() {
    try {
      BFolder fld = getDevice().getLearnedTables();
      BCcnTableEntry[] entries = (BCcnTableEntry[]) fld.getChildren(BCcnTableEntry.class);
      if ( (entries != null) && (entries.length > 0) ) {
        // lease() keeps each entry's properties loaded for a while, so the learn columns can show
        // their values.
        for(int i=0; i<entries.length; i++)
          entries[i].lease();
      }
      getLearn().updateRoots(entries);
    }
    catch(Exception e) {
    }
  }

  ////////////////////////////////////////////////////////////////
  // Factories
  ////////////////////////////////////////////////////////////////

  protected MgrModel makeModel() { return new TridiumCCNTableModel(this); }
  protected MgrController makeController() { return new TridiumCCNTableController(this); }
  protected MgrLearn makeLearn() { return new TridiumCCNTableLearn(this); }
  protected MgrState makeState() { return new TridiumCCNTableState(); }


  ////////////////////////////////////////////////////////////////
  // MgrModel
  ////////////////////////////////////////////////////////////////

  class TridiumCCNTableModel
    extends MgrModel
  {
    public TridiumCCNTableModel(BFolderManager mgr)
    {
      super(mgr);
    }

    protected MgrColumn[] makeColumns()
    {
      return cols;
    }

    public MgrTypeInfo[] getNewTypes()
    {
      return MgrTypeInfo.makeArray(BCcnTable.TYPE);
    }
  }

  ////////////////////////////////////////////////////////////////
  // Controller
  ////////////////////////////////////////////////////////////////

  class TridiumCCNTableController
    extends MgrController
  {
    TridiumCCNTableController(BFolderManager mgr)
    {
      super(mgr);
      // The New command is enabled as soon as the controller is built.
      newCommand.setEnabled(true);
    }

    public CommandArtifact doDiscover(Context cx)
      throws Exception
    {
      super.doDiscover(cx);

      BCcnDevice _device = getDevice();
      // Discovery needs the device recorded by doLoadValue, so a missing device fails the command.
      if ( _device == null )
        throw new Exception("Device is null, can not discover devices");

      BFolder fld = getDevice().getLearnedTables();
      BCcnTableEntry[] entries = (BCcnTableEntry[]) fld.getChildren(BCcnTableEntry.class);
      // Old entries are removed before the new job runs, so the learn list holds only fresh
      // results.
      if ( entries.length > 0 ) {
        getDevice().getLearnedTables().removeAll();
      }

      // Discover stays disabled while the job runs. Handing its ord to the learn pane lets the
      // pane follow the job and receive jobComplete.
      discover.setEnabled(false);
      BOrd ord = _device.submitTableDiscoveryJob();
      getLearn().setJob(ord);

      return null;
    }

    public CommandArtifact doAdd(Object[] targets, Context cx)
      throws Exception
    {
      // Selected object i is paired with targets[i]. For example, if three rows are selected and
      // the second already exists, the vector gets targets[0] and targets[2], and added ends at 2.
      Object [] objects = getLearnTable().getSelectedObjects();
      boolean exists = false;
      int added = 0;
      Vector vect = new Vector(0);
      for(int i=0; i<objects.length; i++) {
        exists = false;
        if ( getLearn().getExisting(objects[i]) != null )
          exists = true;
      if (!exists) {
          added++;
          vect.addElement(targets[i]);
        }
      }
      // copyInto throws ArrayStoreException unless every kept target is a BCcnTableEntry.
      BCcnTableEntry[] entries = new BCcnTableEntry[vect.size()];
      vect.copyInto(entries);

      BCcnTableList tableList = new BCcnTableList(entries);

      BCcnDevice _device = getDevice();
      if ( _device == null )
        throw new Exception("Device is null, can not add tables");

      // If every selection already exists, no job is submitted and the user gets a message
      // instead.
      if ( tableList.getTableList().length > 0 ) {
        BOrd ord = _device.submitAddTablesJob(tableList);
        getLearn().setJob(ord);
      }
      else {
        BDialog.message(null, "The Selected table/s are already added to station database");
      }

      return null;
    }

    public CommandArtifact doCancel(Context cx)
      throws Exception
    {
      return super.doCancel(cx);
    }

    public void cellDoubleClicked(BMgrTable table, BMouseEvent event, int row, int column) {
      super.cellDoubleClicked(table, event, row, column);
    }

    public void updateCommands() {
      super.updateCommands();
      // Discovery is turned off while a table group is being viewed.
      if ( getCurrentValue() instanceof BCcnTableGroup ) {
        discover.setEnabled(false);
      }
    }
  }

  ////////////////////////////////////////////////////////////////
  // Learn
  ////////////////////////////////////////////////////////////////

  class TridiumCCNTableLearn
    extends MgrLearn
  {
    TridiumCCNTableLearn(BFolderManager mgr)
    {
      super(mgr);
    }

    protected MgrColumn[] makeColumns()
    {
      // The learn columns come straight from each entry's name, type and type string properties.
      return new MgrColumn[]
        {
         new MgrColumn.Prop(BCcnTableEntry.tableName),
         new MgrColumn.Prop(BCcnTableEntry.tableType),
         new MgrColumn.Prop(BCcnTableEntry.tableTypeString),
        };
    }

    public MgrTypeInfo[] toTypes(Object obj)
    {
      return MgrTypeInfo.makeArray(BCcnTableEntry.TYPE);
    }

    public final BImage getIcon(Object obj)
    {
      return tableImage;
    }

    public void toRow(Object obj, MgrEditRow row)
    {
      // The new table gets the trimmed name, but the default component name uses the untrimmed
      // one.
      BCcnTableEntry entry = (BCcnTableEntry)obj;
      BCcnTable table = (BCcnTable)row.getTarget();
      table.setTableName(entry.getTableName().trim());
      row.setDefaultName(entry.getTableName());
    }

    /**
     * Only table groups are searched. An entry counts as existing when one child table matches it
     * on name (ignoring case), number, instance and type.
     */
    public final boolean isExisting(Object obj, BComponent component)
    {
      if ( !(component instanceof BCcnTableGroup) )
        return false;

      BCcnTableEntry entry = (BCcnTableEntry)obj;
      BCcnTableGroup tableGroup = (BCcnTableGroup)component;
      boolean exists = false;
      BCcnTable[] tblChildren = (BCcnTable[]) tableGroup.getChildren(BCcnTable.class);
      for(int i=0; i<tblChildren.length; i++) {
        // Each child is leased before it is compared. The loop does not stop at a match, so every
        // child is leased.
        tblChildren[i].lease();
        if ( (entry.getTableName().equalsIgnoreCase( tblChildren[i].getTableName() )) &&
             (entry.getTableNum() == tblChildren[i].getTableNum()) &&
             (entry.getTableInstance() == tblChildren[i].getTableInstance()) &&
             (entry.getTableType() == tblChildren[i].getTableType()) )
          exists = true;
      }

      return exists;
    }

  public void jobComplete(BJob job)
  {
    super.jobComplete(job);
    // Only a finished learn-tables job reloads the learn data from the device folder; other jobs
    // just get the base handling.
    if ( job instanceof BCcnLearnTablesJob ) {
      updateLearnData();
    }
  }

  }

  ////////////////////////////////////////////////////////////////
  // State
  ////////////////////////////////////////////////////////////////

  class TridiumCCNTableState
    extends PointState
  {
    /**
     * Holds the all-descendants checkbox setting between a save and the matching restore.
     */
    boolean isAllDescendants;
    MgrController controller;

    TridiumCCNTableState()
    {}

    protected void saveForType(BAbstractManager mgr)
    {
      // Reads the checkbox from whichever controller type is active. Any other controller leaves
      // the saved value unchanged.
      if ( mgr.getController() instanceof FolderController )
        isAllDescendants = ((FolderController)mgr.getController()).allDescendants.isSelected();
      else if ( mgr.getController() instanceof PointController )
        isAllDescendants = ((PointController)mgr.getController()).allDescendants.isSelected();
    }

    protected void restoreForType(BAbstractManager mgr)
    {
      // Writes the saved setting back to the same kind of controller it was read from.
      if ( mgr.getController() instanceof FolderController )
        ((FolderController)mgr.getController()).allDescendants.setSelected(isAllDescendants);
      else if ( mgr.getController() instanceof PointController )
        ((PointController)mgr.getController()).allDescendants.setSelected(isAllDescendants);
    }
  }


////////////////////////////////////////////////////////////////
// Private Attributes
////////////////////////////////////////////////////////////////
  BCcnDevice device;            // holds the given device object
  BCcnNetwork network;

  MgrColumn  colName;
  MgrColumn  colTablename;
  MgrColumn  colTableTypeString;
  MgrColumn  colTableType;

  MgrColumn[] cols;

  BCcnNetwork ccnNetwork;
  BCcnDevice ccnDevice;

  BImage tableImage;

  /**
   * All fields are set up by init when the manager is built.
   */
  public BCcnTableManager() { init(); }
}
