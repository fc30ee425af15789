package com.tridium.ccn.ui;

import com.tridium.ccn.components.BCcnTableEntry;
import com.tridium.ccn.components.BCcnTableList;
import com.tridium.ccn.job.BCcnLearnDataTablesJob;
import com.tridium.ccn.tables.BCcnDataTable;
import com.tridium.ccn.tables.BCcnDataTableWithTimeSchedule;
import com.tridium.ccn.tables.BCcnPocTable;
import com.tridium.ccn.tables.BCcnTable;
import com.tridium.ccn.tables.BCcnTableGroup;

import java.util.Vector;

import javax.baja.driver.BDevice;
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
import javax.baja.util.BFolder;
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
 * Manager view for the data tables of a BCcnPocTable.
 */  
public class BCcnDataTableManager extends BFolderManager
{
    /**
     * Type handle used by the framework to identify this manager view.
     */
    public static final Type TYPE = Sys.loadType(com.tridium.ccn.ui.BCcnDataTableManager.class);
    public Type getType() {return TYPE;}

    MgrColumn colName;
    MgrColumn colType;

    MgrColumn colStatus;
    MgrColumn colEnabled;
    MgrColumn colHealth;
    MgrColumn colTablename;
    MgrColumn colTableTypeString;
    MgrColumn colTableType;

    /**
     * One shared column set, built in initColumns, so the model and the controller work with the
     * same MgrColumn instances.
     */
    MgrColumn[] cols;

    BCcnTableEntry learnEntry = null;
    BCcnTableEntry table = null;
    BCcnDataTable dataTable = null;
    BCcnDataTableWithTimeSchedule dataTableWithTimeSchedule = null;

    Vector dataTablesAdded = null;

    /**
     * Every row in the learn table shows this icon. It is loaded once in initColumns.
     */
    BImage tableImage;

    protected MgrModel makeModel()
    {
        return new TridiumCCNDataTableModel(this);
    }

    protected MgrController makeController()
    {
        return new TridiumCCNDataTableController(this);
    }

    protected MgrLearn makeLearn()
    {
        return new TridiumCCNDataTableLearn(this);
    }


    protected MgrState makeState()
    {
        return new TridiumCCNDataTableState();
    }

    class TridiumCCNDataTableModel extends MgrModel
    {
        protected MgrColumn[] makeColumns()
        {
            // Returns the shared array from initColumns. The database table shows name, table
            // name, table type and table type string, in that order.
            return cols;
        }

        public MgrTypeInfo[] getNewTypes()
        {
            // The New command offers BCcnTable as its only type.
            return MgrTypeInfo.makeArray(BCcnTable.TYPE);
        }

        TridiumCCNDataTableModel(BFolderManager manager)
        {
            super(manager);
        }

        public TridiumCCNDataTableModel(BCcnTableEntry[] entries)
        {
            super(null);
        }
    }

    class TridiumCCNDataTableController extends MgrController
    {
        /**
         * Clears any earlier learned entries, then submits a discovery job on the viewed
         * BCcnPocTable. Discover is disabled while the job is pending, so a second run cannot
         * start.
         */
        public CommandArtifact doDiscover(Context cx) throws Exception
        {
            super.doDiscover(cx);

            // Gives null unless the viewed value is a BCcnPocTable. In that case the command fails
            // with an exception and nothing is cleared.
            BCcnPocTable pocTable = getPocTable();
            if (pocTable==null)
            {
                throw new Exception("Network null, can not discover devices");
            }
            else
                {
                    BFolder folder = getPocTable().getLearnedDataTables();
                    BCcnTableEntry[] learned = (BCcnTableEntry[])folder.getChildren(BCcnTableEntry.class);
                    // Removing the old entries first means the learned folder holds only what the
                    // new job finds.
                    if (learned.length > 0)
                    {
                        getPocTable().getLearnedDataTables().removeAll();
                    }
                    discover.setEnabled(false);
                    // The job runs in the station. Its ord goes to the learn pane, and jobComplete
                    // reloads the learned entries once the BCcnLearnDataTablesJob finishes.
                    BOrd dataTableJob  = pocTable.submitDataTableDiscoveryJob();
                    // Embrace the Job!
                    getLearn().setJob(dataTableJob);
                }
            return null;
        }

        /**
          * Override doAdd() for special processing. We will go through each of the selected
          * tables and call submitAddDataTablesJob(BCcnTableList).
          */
         public CommandArtifact doAdd(Object[] objs, Context cx) throws Exception
         {
           // The selection is read from the learn table, but entries are taken from objs by the
           // same index. The two arrays must be in the same order.
           Object[] sel = getLearnTable().getSelectedObjects();
           BCcnTableEntry[] list = new BCcnTableEntry[sel.length];
           // Create an array of BCcnTableEntry objects to pass to the job.

           for (int i = 0; i < sel.length; ++i)
           {
             boolean exists = false;
             // A selected entry that already matches a database table (see isExisting) is not
             // copied into the list.
             if (getLearn().getExisting(sel[i]) != null)
               exists = true;
             if (!exists)
                 list[i] = (BCcnTableEntry)objs[i];
           }

           BCcnTableList dtList = new BCcnTableList(list);

           BCcnPocTable pocTable = getPocTable();
           if (pocTable==null)
           {
              throw new Exception("Device is null, can not add tables");

           }
           else
           {
               // A job is submitted only for a non-empty list. Otherwise the user is told the
               // selection is already in the station.
               if (dtList.getTableList().length>0)
               {
                   BOrd job = pocTable.submitAddDataTablesJob(dtList);
                   getLearn().setJob(job);
               }
               else
               {
                   BDialog.message(null, "The Selected table/s are already added to station database");

               }
           }
           return null;
         }

        /**
         * Enable or disable commands
         */
        public void updateCommands()
        {
            // The base class sets the command states first. Discover is then turned off while a
            // BCcnTableGroup is being viewed.
            super.updateCommands();

            Object obj = getCurrentValue();

            if (obj instanceof BCcnTableGroup)
                discover.setEnabled(false);

        }

        TridiumCCNDataTableController(BFolderManager manager)
        {
          super(manager);
          // New is enabled as soon as the controller is built.
          newCommand.setEnabled(true);
        }
    }

    class TridiumCCNDataTableLearn extends MgrLearn
    {
        protected MgrColumn[] makeColumns()
        {
          return new MgrColumn[] {
            new MgrColumn.Prop(BCcnTableEntry.tableName),
            new MgrColumn.Prop(BCcnTableEntry.tableType),
            new MgrColumn.Prop(BCcnTableEntry.tableTypeString)

          };
        }

        public MgrTypeInfo[] toTypes(Object root)
        {
          return MgrTypeInfo.makeArray(BCcnTableEntry.TYPE);
        }

        /**
         * Get icon for the given root.
        */
        public final BImage getIcon(Object root) { return tableImage; }

        /**
         * Copies a learned entry onto the component being created. The stored table name is
         * trimmed, but the default component name keeps any surrounding spaces.
         */
        public void toRow(Object root, MgrEditRow row)
        {
          BCcnTableEntry entry = (BCcnTableEntry)root;
          BCcnTable c = (BCcnTable)row.getTarget();
          c.setTableName(entry.getTableName().trim());
          row.setDefaultName(entry.getTableName());
          c.setTableType(entry.getTableType());

          c.setTableTypeString(entry.getTableTypeString());

        }


        public void jobComplete(BJob job)
        {
            super.jobComplete(job);

            // Only a finished table discovery reloads the learned folder. Other jobs, such as an
            // add, leave the learn roots as they are.
            if (job instanceof BCcnLearnDataTablesJob)
            {
                updateLearnData();
            }
        }

        //////////////////////////////////////////////////////////////////////////
        // Constructor
        //////////////////////////////////////////////////////////////////////////

        TridiumCCNDataTableLearn(BFolderManager manager)  { super(manager); }

        /**
         * A learned entry matches a database table only when all four agree: name (ignoring case),
         * table number, instance and type. A target that is not a BCcnTable never matches.
         */
        public final boolean isExisting(Object root, BComponent target) {
          if (!(target instanceof BCcnTable)) { return false; }
          BCcnTableEntry entry = (BCcnTableEntry)root;
          BCcnTable targetTable = (BCcnTable)target;
          return ((entry.getTableName().equalsIgnoreCase(targetTable.getTableName())) && ((entry.getTableNum() == targetTable.getTableNum()) && ((entry.getTableInstance() == targetTable.getTableInstance()) && (entry.getTableType() == targetTable.getTableType()))));
        }

    }

    /**
     * Keeps the "all descendants" checkbox across navigation, for a FolderController or a
     * PointController. With any other controller the flag is neither saved nor restored.
     */
    class TridiumCCNDataTableState extends PointState
    {
        boolean isAllDescendants;
        MgrController controller;
        protected void restoreForType(BAbstractManager manager)
        {
            if (manager.getController() instanceof FolderController)
                ( (FolderController)manager.getController()).allDescendants.setSelected(isAllDescendants);
            else
              if (manager.getController() instanceof PointController)
                  ( (PointController)manager.getController()).allDescendants.setSelected(isAllDescendants);
        }


        protected void saveForType(BAbstractManager manager)
        {
            if (manager.getController() instanceof FolderController)
                isAllDescendants = ((FolderController)manager.getController()).allDescendants.isSelected();
            else if (manager.getController() instanceof PointController)
                isAllDescendants = ((PointController)manager.getController()).allDescendants.isSelected();
        }

    }



    /**
     * Returns null when the viewed value is not a BCcnPocTable. Callers must handle that.
     */
    public BCcnPocTable getPocTable()
    {
        Object obj = getCurrentValue();
        if (obj instanceof BCcnPocTable)
           return (BCcnPocTable)obj;
        else
        {
           return null;
        }
    }

    public void doLoadValue(BObject b, Context cx)
    {
        // Be sure to call super
        super.doLoadValue(b, cx);

        // The learn roots are refreshed from the learned folder every time a value is loaded.
        updateLearnData();

    }

    /**
     * Shows the entries stored under the table's learned folder in the learn pane. Each entry is
     * leased first so its properties are current on the client. Any exception is swallowed,
     * including the one from a missing BCcnPocTable, and the roots then stay as they were.
     */
    void updateLearnData()
    {
        try
        {
            BFolder folder = getPocTable().getLearnedDataTables();

            BCcnTableEntry[] learned = (BCcnTableEntry[])folder.getChildren(BCcnTableEntry.class);

            if (learned!= null && learned.length > 0)
            {
                for (int i = 0; i < learned.length; ++i)
                {
                    learned[i].lease();
                }
            }

            getLearn().updateRoots(learned);
        }
        catch (Exception e)
        { }

    }

    /**
     * Initialize column here
     */
    private void initColumns() 
    {
        colName = new MgrColumn.Name();
        colType = new MgrColumn.Type();

        colStatus = new MgrColumn.Prop(BDevice.status);
      colEnabled = new MgrColumn.Prop(BDevice.enabled, 3);
      colHealth = new MgrColumn.Prop(BDevice.health, 0);
          colTablename = new MgrColumn.Prop(BCcnTable.tableName, 1);
          colTableTypeString = new MgrColumn.Prop(BCcnTable.tableTypeString, 4);
          colTableType = new MgrColumn.Prop(BCcnTable.tableType, 4);

          // The order of this array is the column order of the database table.
          cols = new MgrColumn[]{colName, colTablename, colTableType, colTableTypeString};

          dataTable = null;

          dataTableWithTimeSchedule = null;
          tableImage = BImage.make(BOrd.make("local:|module://ccn/com/tridium/ccn/images/CcnTable.gif"));
    }

    /**
      * Constructor: make columns here to share across Model/Controller/Learn
      */
    public BCcnDataTableManager()
    {
        initColumns();
    }
}
