/*
 * Workbench manager view for a CCN network or one of its device folders, offering device discovery
 * and adding discovered controllers to the station. The constructor builds one set of columns that
 * the model, controller and learn inner classes all share. Discovery clears the network's
 * learned-devices folder and submits a discovery job; when a BCcnLearnDevicesJob completes, the
 * learned BCcnControllerEntry children are leased and become the learn table's roots. Adding takes
 * the selected entries that no existing device matches by bus and element number, wraps them in a
 * BCcnControllerList and submits an add job on whichever network or folder the view is showing.
 */
package com.tridium.ccn.ui;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.BCcnDeviceFolder;
import com.tridium.ccn.BCcnNetwork;
import com.tridium.ccn.components.BCcnControllerEntry;
import com.tridium.ccn.components.BCcnControllerList;
import com.tridium.ccn.enums.BCcnDeviceTypeEnum;
import com.tridium.ccn.job.BCcnLearnDevicesJob;

import java.util.Vector;

import javax.baja.driver.BDevice;
import javax.baja.driver.ui.device.BDeviceManager;
import javax.baja.driver.ui.device.DeviceController;
import javax.baja.driver.ui.device.DeviceExtsColumn;
import javax.baja.driver.ui.device.DeviceModel;
import javax.baja.gx.BImage;
import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.util.BFolder;
import javax.baja.util.Lexicon;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;

/**
 * Device manager view for a BCcnNetwork or a BCcnDeviceFolder.
 */  

public class BCcnDeviceManager extends BDeviceManager
{
    public static final Type TYPE = Sys.loadType(com.tridium.ccn.ui.BCcnDeviceManager.class);
    public Type getType() {return TYPE;}

    /**
     * Columns are kept as fields so the learn's toRow can address the bus and element cells by
     * these same instances.
     */
    MgrColumn colName;
    MgrColumn colType;

    MgrColumn colStatus;
    MgrColumn colEnabled;
    MgrColumn colHealth;
    MgrColumn colBusAddress;
    MgrColumn colElemAddress;
    MgrColumn colDeviceStatus;
    MgrColumn colDeviceType;

    MgrColumn[] cols;

    /**
     * Assigned only in doDiscover, to the network on which the last discovery job was submitted.
     */
    BCcnNetwork ccnNetwork = null;


    //////////////////////////////////////////////////////////////////////////
    // Manager Hooks
    //////////////////////////////////////////////////////////////////////////

    protected MgrModel makeModel()
    {
        return new TridiumCCNModel(this);
    }

    protected MgrController makeController()
    {
        return new TridiumCCNController(this);
    }

    protected MgrLearn makeLearn()
    {
        return new TridiumCCNLearn(this);
    }

    /**
     * A folder hands back its own network, a network is returned as is, and any other value gives
     * null, which callers such as updateLearnData and getNewTypes must survive.
     */
    public BCcnNetwork getNetwork()
    {
          Object obj = getCurrentValue();
          if (obj instanceof BCcnDeviceFolder)
            return (BCcnNetwork)((BCcnDeviceFolder)obj).getNetwork();
          else if (obj instanceof BCcnNetwork)
              return (BCcnNetwork)obj;
        else
          return null;
    }

    /**
     * Returns null when the view is on the network itself, so it also tells doAdd where to submit
     * the job.
     */
    public BCcnDeviceFolder getDeviceFolder()
    {
        Object obj = getCurrentValue();
        if (obj instanceof BCcnDeviceFolder)
           return (BCcnDeviceFolder)obj;
        else
          return null;
    }


    public void doLoadValue(BObject b, Context cx)
    {
        super.doLoadValue(b, cx);

        // Runs after the superclass has loaded the value, so entries found by an earlier discovery
        // reappear whenever the view is opened.
        updateLearnData();

    }

    /**
     * Reads the network's learned entries, leases each one and passes the array to the learn as
     * its roots, even when it is empty. Any exception, including a null network, is swallowed so
     * that loading the view never fails; the learn table then keeps its previous roots.
     */
    void updateLearnData()
    {
        try
        {
            BFolder folder = getNetwork().getLearnedDevices();

            BCcnControllerEntry[] learned = (BCcnControllerEntry[])folder.getChildren(BCcnControllerEntry.class);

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

    static Lexicon lex = Lexicon.make(BCcnDeviceManager.class);

    /**
     * One icon shared by every learn row through getIcon.
     */
    private static BImage iconImg = BImage.make(BOrd.make("local:|module://ccn/com/tridium/ccn/images/CcnDevice.gif"));

    /**
      * Make columns here to share across Model/Controller/Learn
      */

    private final void initColumns()
    {
        colName = new MgrColumn.Name();
        colType = new MgrColumn.Type();
        colStatus = new MgrColumn.Prop(BDevice.status);
        colEnabled = new MgrColumn.Prop(BDevice.enabled, 3);
        colHealth = new MgrColumn.Prop(BDevice.health, 0);

        colBusAddress = new MgrColumn.Prop(BCcnDevice.busNo, 1);
        colElemAddress = new MgrColumn.Prop(BCcnDevice.elemNo, 1);

        colDeviceStatus = new MgrColumn.Prop(BCcnDevice.deviceStatus, 1);
        colDeviceType = new MgrColumn.Prop(BCcnDevice.deviceType, 1);

        // Fixed column order for the station device table; the extensions column is built from a
        // new BCcnDevice.
        cols=new MgrColumn[]{colName, new DeviceExtsColumn(new BCcnDevice()),colBusAddress,
            colElemAddress,colDeviceType,colStatus,colHealth,colDeviceStatus};

    }

   public BCcnDeviceManager()
   {
     // Columns must exist before the inner classes hand out cols or fill cells by column identity.
     initColumns();
   }

    class TridiumCCNModel extends DeviceModel
    {
        protected MgrColumn[] makeColumns()
        {
            return cols;
        }

        public MgrTypeInfo[] getNewTypes()
        {
            // New devices are always of the network's single device type; with no CCN network in
            // view this throws on the null network.
            return MgrTypeInfo.makeArray(getNetwork().getDeviceType());
        }

        TridiumCCNModel(BDeviceManager manager)
        {
          super(manager);
        }
    }

    class TridiumCCNController extends DeviceController
    {
        public CommandArtifact doCancel(Context cx) throws Exception
        {
            return super.doCancel(cx);
        }

       /**
         * Override doAdd() for special processing. We will go Through each of the selected
         * devices and call submitAddDevicesJob(BCcnControllerList).
         */
        public CommandArtifact doAdd(Object[] objs, Context cx) throws Exception
        {
          try {
         // The loop reads the learn table's selection but copies objs at the same index, so it
         // relies on objs lining up with the selection order. Entries already matched by
         // getExisting, meaning same bus and element numbers, are skipped: select three entries
         // with one already in the station and two are queued.
         Object[] sel = getLearnTable().getSelectedObjects();
          Vector v = new Vector(0);
          int count = 0;
          for (int i = 0; i < sel.length; ++i)
          {
              boolean exists = false;
             if (getLearn().getExisting(sel[i]) != null)
               exists = true;
             if (!exists) {
               count++;
               v.addElement(objs[i]);
             }
          }

          // Create an array of BCcnControllerEntry objects to pass to the job.
          BCcnControllerEntry[] list2 = new BCcnControllerEntry[v.size()];
          v.copyInto(list2);
          // An empty list is not submitted; the user gets a message instead.
          BCcnControllerList list = new BCcnControllerList(list2);
            Object obj = getCurrentValue();
           // The job goes to the object being viewed, a network or a device folder, so new devices
           // are created where the user is looking; any other value does nothing.
           if (obj instanceof BCcnNetwork)
           {
                BCcnNetwork network = getNetwork();

                if (network==null)
                {
                    throw new Exception("Network is null, can not add devices");
                }
                else if (list.getControllerList().length > 0)
                {
               // The returned ord is handed to the learn so it can track the job.
               BOrd job = network.submitAddDevicesJob(list);

               // Embrace the Job!
               getLearn().setJob(job);
                   return null;
                }
                else
                {
                    BDialog.message(null, "The Selected device/s are already added to station database");
                    return null;
                }
            }
            else if (obj instanceof BCcnDeviceFolder)
            {
                BCcnDeviceFolder cdvFolder = getDeviceFolder();

                if (cdvFolder==null)
                {
                    throw new Exception("DeviceFolder is null, can not add devices");
                }
                else if (list.getControllerList().length > 0)
                {
                    BOrd job = cdvFolder.submitAddDevicesJob(list);

                    // Embrace the Job!
                    getLearn().setJob(job);
                    return null;
                }
                else
                {
                    BDialog.message(null, "The Selected device/s are already added to station database");
                    return null;
                }

            }
         else
           return null;
          }
          catch (Exception e) {
            // Every failure, including the null checks above, ends in an error dialog and a null
            // result rather than propagating.
            BDialog.error(null, "Cannot add devices: " + e.getMessage());
          }
          return null;
        }

        public CommandArtifact doDiscover(Context cx) throws Exception
        {
            // The superclass runs first, then earlier learned entries are removed so the learn
            // table shows only this discovery's results.
            super.doDiscover(cx);

            BFolder folder = getNetwork().getLearnedDevices();

            BCcnControllerEntry[] learned = (BCcnControllerEntry[])folder.getChildren(BCcnControllerEntry.class);
            if (learned.length > 0)
            {
                getNetwork().getLearnedDevices().removeAll();
            }

            ccnNetwork = getNetwork();
            if (ccnNetwork==null)
            {
                throw new Exception("Network null, can not discover devices");
            }
            else 
            {
                // Discover is disabled before the job is submitted so a second discovery cannot be
                // started on the same network.
                discover.setEnabled(false);
                BOrd job  = ccnNetwork.submitDeviceDiscoveryJob();
                // Embrace the Job!
                getLearn().setJob(job);
            }
            return null;
        }
    public void cellDoubleClicked(BMgrTable table, BMouseEvent event, int row, int column)
    {
        super.cellDoubleClicked(table, event, row, column);

    }

        public void updateCommands()
        {
            super.updateCommands();

            // After the superclass sets command states, New Folder is turned off inside a device
            // folder and on at the network level.
            Object obj = getCurrentValue();
            if (obj instanceof BCcnDeviceFolder)
                newFolder.setEnabled(false);
        else
                newFolder.setEnabled(true);

        }
        TridiumCCNController(BDeviceManager manager)
        {
            super(manager);
            // The New command is enabled as soon as the controller is built.
            newCommand.setEnabled(true);
        }
    }

    class TridiumCCNLearn extends MgrLearn
    {
        protected MgrColumn[] makeColumns()
        {
          // Learn columns show the entry's name, bus number, element number and device type.
          return new MgrColumn[] {
                new MgrColumn.Prop(BCcnControllerEntry.devName),
                new MgrColumn.Prop(BCcnControllerEntry.busNo),
                new MgrColumn.Prop(BCcnControllerEntry.elemNo),
                new MgrColumn.Prop(BCcnControllerEntry.devType),
          };
        }

        public MgrTypeInfo[] toTypes(Object root)
        {
            // Every discovered entry maps to the network's one device type, whatever its devType.
            return MgrTypeInfo.makeArray(getNetwork().getDeviceType());
        }

        public final BImage getIcon(Object root)
        {
          return iconImg;
        }

        public final boolean isExisting(Object root, BComponent target) {
          // Only CCN devices can match a discovered entry.
          if (!(target instanceof BCcnDevice)) { return false; }
          BCcnControllerEntry entry = (BCcnControllerEntry)root;
          BCcnDevice device = (BCcnDevice)target;
          // The match ignores names: an entry with bus 0 and element 5 matches a device with bus 0
          // and element 5 even if they are named differently.
          return (((entry.getBusNo() == device.getBusNo()) && (entry.getElemNo() == device.getElemNo())));
        }

        public boolean isMatchable(Object root, BComponent target)
        {
          // Any component may be offered as a match candidate; isExisting makes the actual
          // decision.
          return true;
        }
        public void toRow(Object root, MgrEditRow row)
        {
          BCcnControllerEntry entry = (BCcnControllerEntry)root;
          BCcnDevice device = (BCcnDevice)row.getTarget();

          // The device receives the trimmed name, while the row's default name below keeps the
          // untrimmed one.
          device.setDeviceName(entry.getDevName().trim());

      // The entry type maps NON_BRIDGE to NonBridge and BRIDGE to Bridge; anything else becomes
      // Unknown.
      if (entry.getDevType() == BCcnDeviceTypeEnum.NON_BRIDGE) {
        device.setDeviceType(BCcnDeviceTypeEnum.NonBridge);
      }
      else if (entry.getDevType() == BCcnDeviceTypeEnum.BRIDGE)
        device.setDeviceType(BCcnDeviceTypeEnum.Bridge);
      else device.setDeviceType(BCcnDeviceTypeEnum.Unknown);

          row.setDefaultName(entry.getDevName());

          // The cells are filled so the add dialog shows the addresses, and the same values are
          // then set directly on the new device.
          row.setCell(colBusAddress, BInteger.make(entry.getBusNo()));
          row.setCell(colElemAddress, BInteger.make(entry.getElemNo()));

          int busNo = entry.getBusNo();
          int elemNo = entry.getElemNo();

          device.setBusNo(busNo);
          device.setElemNo(elemNo);

        }

        public void jobComplete(BJob job)
        {
            super.jobComplete(job);

            // Only a learn-devices job reloads the learned entries; other jobs get the superclass
            // handling alone.
            if (job instanceof BCcnLearnDevicesJob)
            {
                updateLearnData();
            }
        }

      TridiumCCNLearn(BDeviceManager manager)
      {
          super(manager);
      }
    }

}
