/*
 * Shows a CCN alarm history table in a Workbench folder manager and lets the user discover its
 * alarm entries. Inner model, controller, learn and state helpers share the manager's column
 * objects and its last learned entry. Discover submits an alarm history job on the table being
 * viewed and gives the job ord to the learn pane. When a job of that class completes,
 * updateLearnData reads the table's learned entries, leases them and sets them as the learn roots.
 * Each discovered entry then fills one learn row showing its alarm text summary.
 */
package com.tridium.ccn.ui;

import com.tridium.ccn.components.BCcnAlarmHistoryEntry;
import com.tridium.ccn.job.BCcnAlarmHistoryJob;
import com.tridium.ccn.tables.BCcnAHTable;
import com.tridium.ccn.tables.BCcnTable;

import javax.baja.driver.BDevice;
import javax.baja.driver.ui.point.PointController;
import javax.baja.driver.ui.point.PointState;
import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrState;
import javax.baja.workbench.mgr.MgrTypeInfo;
import javax.baja.workbench.mgr.folder.BFolderManager;
import javax.baja.workbench.mgr.folder.FolderController;

/**
 * UI manager for the CCN alarm history table.
 */

public class BCcnAlarmHistoryManager
        extends BFolderManager   
{

  ///////////////////////////////////////////////////////////////////////////
  // Type
  ///////////////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BCcnAlarmHistoryManager.class);
  
  public Type getType() { return TYPE; }

  ///////////////////////////////////////////////////////////////////////////
  // make methods
  ///////////////////////////////////////////////////////////////////////////

  protected MgrModel makeModel()        { return new TridiumCCNAlarmModel(this); }
  protected MgrController makeController() { return new TridiumCCNAlarmController(this); }
  protected MgrLearn makeLearn()         { return new TridiumCCNAlarmLearn(this); }
  protected MgrState makeState()         { return new TridiumCCNAlarmState(); }

  ///////////////////////////////////////////////////////////////////////////
  // Access
  ///////////////////////////////////////////////////////////////////////////
  
  public BCcnAHTable getAlarmTable() 
  { 
    // Returns null whenever the manager is viewing anything other than an alarm history table.
    BObject currentValue = getCurrentValue();
    return currentValue instanceof BCcnAHTable?
            (BCcnAHTable)currentValue: null;
  }  // cast
  
  ///////////////////////////////////////////////////////////////////////////
  // Job callback
  ///////////////////////////////////////////////////////////////////////////
  void updateLearnData()
  {
    // If there is no table or the read throws, the empty catch absorbs it and updateRoots is never
    // reached, so the learn pane keeps its previous roots.
    try
    {
      BCcnAlarmHistoryEntry[] data = (BCcnAlarmHistoryEntry[])getAlarmTable().getLearnedAlarms().getChildren(BCcnAlarmHistoryEntry.class);
      
      // The guard only skips leasing for a null or empty array; updateRoots below still receives
      // that array.
      if (data != null && data.length > 0)
      {
        for (int n = 0; n < data.length; ++n)
          data[n].lease();
      }
      getLearn().updateRoots(data);
    }
    catch(Exception e)
    {
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // TridiumCCNAlarmModel
  ///////////////////////////////////////////////////////////////////////////
  class TridiumCCNAlarmModel
          extends MgrModel
  {
    /**
     * Bound to the enclosing manager so the model can reach its shared column array.
     */
    final BCcnAlarmHistoryManager owner;

    protected MgrColumn[] makeColumns() 
    {
      // Reuses the manager's cols array, which holds only the name and alarm detail columns.
      return owner.cols;
    }

    public MgrTypeInfo[] getNewTypes()        
    { 
      return MgrTypeInfo.makeArray(BCcnTable.TYPE);
    }

    TridiumCCNAlarmModel(BFolderManager manager) 
    { 
      super(manager);
      owner = BCcnAlarmHistoryManager.this;
    } 

    /**
     * The entries argument is not read, and the superclass gets a null manager.
     */
    public TridiumCCNAlarmModel(BCcnAlarmHistoryEntry[] entries)
    {
      super(null);
      owner = BCcnAlarmHistoryManager.this;
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // TridiumCCNAlarmController
  ///////////////////////////////////////////////////////////////////////////
  class TridiumCCNAlarmController
          extends MgrController
  {
    final BCcnAlarmHistoryManager owner;

    public CommandArtifact doDiscover(Context cx)
            throws Exception
    {
      // The superclass handling runs first; the job is submitted only after the table check below
      // passes.
      super.doDiscover(cx);
     
      // submit a CCN alarm history job
      BCcnAHTable AHTable = owner.getAlarmTable();

      // Discovery needs an alarm history table as the current value.
      if (AHTable == null)
        throw new Exception("Network null, can not discover devices");

      // Discover is turned off before submitting, so it cannot be pressed again while the job is
      // being set up.
      discover.setEnabled(false);
      BOrd jobOrd = AHTable.submitAlarmHistoryJob();
      // Ties the job to the learn pane, whose jobComplete below reacts when the job finishes.
      owner.getLearn().setJob(jobOrd);
      return null;
    }  // discover

    TridiumCCNAlarmController(BFolderManager manager) 
    { 
      super(manager);
      owner = BCcnAlarmHistoryManager.this;
      // The New command is enabled as soon as the controller is built.
      newCommand.setEnabled(true);
    } 
  }


  ///////////////////////////////////////////////////////////////////////////
  // TridiumCCNAlarmLearn
  ///////////////////////////////////////////////////////////////////////////
  class TridiumCCNAlarmLearn
          extends MgrLearn
  {
    final BCcnAlarmHistoryManager owner;

    protected MgrColumn[] makeColumns() 
    {
       // The learn table has a single column, the entry's alarm text summary.
       return new MgrColumn[]
       {
         new MgrColumn.Prop(BCcnAlarmHistoryEntry.alarmTextSummary)
       };
    } 

    public MgrTypeInfo[] toTypes(Object obj)        
    { 
      // Every discovered object maps to the alarm history entry type, whatever its actual class.
      return MgrTypeInfo.makeArray(BCcnAlarmHistoryEntry.TYPE);
    }

     public void toRow(Object obj, MgrEditRow row)
    {
      // Throws ClassCastException for anything that is not an alarm history entry. learnEntry is
      // overwritten for each row, so it holds the last converted entry.
      owner.learnEntry = (BCcnAlarmHistoryEntry)obj;
      // Fills the manager's alarm detail column, not the learn pane's own column, with the summary
      // text.
      row.setCell(owner.colAlarmDetail, BString.make(owner.learnEntry.getAlarmTextSummary()));
    }

    public void jobComplete(BJob job)
    {
      super.jobComplete(job);

      // Other job types finish without refreshing the learn data.
      if (job instanceof BCcnAlarmHistoryJob)
      {
        owner.updateLearnData();
      }
    }  // job Complete

    TridiumCCNAlarmLearn(BFolderManager manager) 
    { 
      super(manager);
      owner = BCcnAlarmHistoryManager.this;
    } 
  }


  /**
   * Keeps the all-descendants checkbox setting across visits, for either a folder or a point
   * controller.
   */
  class TridiumCCNAlarmState extends PointState
  {
    final BCcnAlarmHistoryManager owner;
    
    protected void restoreForType(BAbstractManager manager) 
    { 
      // With any other controller type the saved flag is not applied.
      if (manager.getController() instanceof FolderController)
        ((FolderController)manager.getController()).allDescendants.setSelected(isAllDescendants);
      else if (manager.getController() instanceof PointController)
        ((PointController)manager.getController()).allDescendants.setSelected(isAllDescendants);
    }

    protected void saveForType(BAbstractManager manager) 
    { 

      // Reads the checkbox back into isAllDescendants; other controller types leave the flag as it
      // was.
      if (manager.getController() instanceof FolderController)
        isAllDescendants = ((FolderController)manager.getController()).allDescendants.isSelected();
      else if (manager.getController() instanceof PointController)
        isAllDescendants = ((PointController)manager.getController()).allDescendants.isSelected();
    } 
    
    TridiumCCNAlarmState()
    {
      owner = BCcnAlarmHistoryManager.this;
    }
    /**
     * Stays false until saveForType first records a value.
     */
    boolean isAllDescendants;
    MgrController controller;
  }

  /////////////////////////////////////////////////////////////////////////
  // Construction
  ///////////////////////////////////////////////////////////////////////////
  public BCcnAlarmHistoryManager()
  {
    initColumns();
  }     // Constructor

  private void initColumns()
  {
    colName =         new MgrColumn.Name();

    colType =         new MgrColumn.Type();

    // The status, enabled and health columns are built here but not placed in cols.
    colStatus =       new MgrColumn.Prop(BDevice.status);

    colEnabled =      new MgrColumn.Prop(BDevice.enabled, 3);

    colHealth =       new MgrColumn.Prop(BDevice.health, 0);

    colAlarmDetail = new MgrColumn.Prop(BCcnAlarmHistoryEntry.alarmTextSummary, 1);

    // Only these two columns are shown by the model.
    cols =        new MgrColumn[] { colName, colAlarmDetail};
  }

      MgrColumn        colName;
      MgrColumn        colType;
      MgrColumn        colStatus;
      MgrColumn        colEnabled;
      MgrColumn        colHealth;
      MgrColumn        colAlarmDetail;


  MgrColumn[]         cols;                // list of columns
  /**
   * Set by the learn pane's toRow for each converted row.
   */
  BCcnAlarmHistoryEntry learnEntry;

}
