/*
 * Creates devices under the network from a controller list, one per entry, and reuses any device
 * that already sits at the same bus and element numbers. For each new device it copies the learn
 * flags into feature properties, sets identity fields, and reads three device tables through
 * CcnFetchDeviceDataRequest. If the network's create-tables setting is on, each device added in
 * this run is then learned and its tables created. Progress and cancellation go through the job,
 * and the finally block always ends with the learn status set to Idle.
 */
package com.tridium.ccn.messages;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.BCcnDeviceFolder;
import com.tridium.ccn.BCcnNetwork;
import com.tridium.ccn.components.BCcnControllerEntry;
import com.tridium.ccn.components.BCcnControllerList;
import com.tridium.ccn.components.BCcnTableEntry;
import com.tridium.ccn.components.BCcnTableList;
import com.tridium.ccn.enums.BCcnDeviceTypeEnum;
import com.tridium.ccn.exceptions.CcnException;
import com.tridium.ccn.job.BCcnAddDevicesJob;
import com.tridium.ccn.util.AsynchronousRequest;
import com.tridium.ccn.util.CcnUtil;
import com.tridium.ccn.util.TargetNameContainer;
import com.tridium.util.ObjectUtil;

import java.util.HashMap;
import java.util.Vector;

import javax.baja.job.BJobState;
import javax.baja.log.Log;
import javax.baja.sys.BComponent;
import javax.baja.sys.LocalizableRuntimeException;

public class CcnCreateDevicesRequest implements AsynchronousRequest, CcnMessageConst
{
  private BCcnControllerList controllerList;
  private BCcnNetwork network;
  private BCcnDevice device;
  /**
   * When non-null, new devices are added to this folder and not directly under the network.
   */
  private BCcnDeviceFolder deviceFolder;
  /**
   * Holds only the devices created in this run, in list order; reused devices are never put here,
   * so they get no tables.
   */
  private Vector controllersAdded;
  private BCcnAddDevicesJob job;

  /**
   * Request execution
   */
  public void execute()
  {
    // Fails before any status change or job logging when the network is not ok.
    if (!network.isNetworkStatusOk())
      throw new LocalizableRuntimeException("ccn", "CcnCreateDevice.add");

    network.setLearnStatus("Create-> Start create process... disable deviceStatus and polling");
    job.log().message("Create-> Start create process... disable deviceStatus and polling");
    try
    {
      BCcnControllerEntry[] controllers =
       controllerList.getControllerList();

      controllersAdded = new Vector();
      ccnMessageLog.trace("CreateDeviceRequest...." + controllers.length);

      for (int i = 0; i < controllers.length; i++)
      {
        BCcnControllerEntry entry = controllers[i];
        int busNum = entry.getBusNo();
        int elemNum = entry.getElemNo();

        // Integer progress, e.g. with 4 entries i=2 gives (200+1)/5 = 40 and i=3 gives 301/5 = 60.
        if (job != null)
          job.progress((100*i+1) / (controllers.length+1));
        // Checked before each entry, so cancelling stops at an entry boundary; the break still
        // falls through to table creation for devices already added.
        if (job != null && (!job.isAlive() || job.getJobState() == BJobState.canceled))
        {
          job.setJobState(BJobState.canceled);
          break;
        }

        // A match on bus and element number decides between creating a new device and reusing an
        // existing one.
        BCcnDevice createdDevice = CcnUtil.findCcnDevice(network, busNum, elemNum);
        String name = entry.getDevName().trim();

        ccnMessageLog.trace("<CcnCreateDevicesRequest: nam: " + name + " device found: " + createdDevice);

        // An empty name becomes "D", a name starting with a letter is kept, and anything else is
        // prefixed, e.g. "12AHU" becomes "D_12AHU", before makeValidName.
        String devName = CcnUtil.makeValidName((name.length() == 0) ? "D" : (Character.isLetter(name.charAt(0))) ? name : "D_" + name);

        boolean newDevice = false;

        if (createdDevice == null)
        {
          /* Loading a new controller (from the list) */
          newDevice = true;

          device = new BCcnDevice(entry);
          // Recorded before the table reads, so a device whose reads fail below still stays in the
          // tree and in this list.
          controllersAdded.addElement(device);

          // Uniqueness is checked against the children of the same container that receives the
          // device, folder or network.
          String deviceName = ObjectUtil.generateUniqueName(devName, new TargetNameContainer((deviceFolder != null) ? (BComponent)deviceFolder : network, new HashMap()));

          if (deviceFolder != null)
            deviceFolder.add(deviceName, device);
          else
            network.add(deviceName, device);
        }
        else
        { /* Overwriting an existing controller */
          // A reused device is left as found; none of the setup below runs for it.
          device = createdDevice;
        }

        ccnMessageLog.trace("<CcnCreateDevicesRequest: " + devName + " isNewDevice=" + newDevice + '>');

        if (newDevice)
        {
          // Each feature is turned on when any of its matching learn flags is set.
          if (!device.isDeviceFID())
          { /* For the CCN device, depending on version, gather the appropriate data */
            device.setStatusDisplay(device.getLrnStaDspPic11());
            device.setSetPoints(device.getLrnSetPtsPic17() || device.getLrnSetPtsPoc18());
            device.setTimeSchedules(device.getLrnTimSchDTT614() || device.getLrnUsrCfgPoc14());
            device.setAlarmHistory(device.getLrnAlmHstPic43());
            if (device.getIsEnhancedVersion())
            {
              device.setUserConfiguration(device.getLrnUsrCfgPic10() || device.getLrnUsrCfgPoc14());
              device.setMaintenance(device.getLrnMaintPic12() || device.getLrnMaintPoc15());
              device.setServiceConfiguration(device.getLrnSvcCfgPic13() || device.getLrnSvcCfgPoc16());
            }
            else
            {
              device.setUserConfiguration(false);
              device.setMaintenance(false);
              device.setServiceConfiguration(false);
              device.setFlags(device.getSlot("userConfiguration"), 1);
              device.setFlags(device.getSlot("maintenance"), 1);
              device.setFlags(device.getSlot("serviceConfiguration"), 1);
            }
          }
          else
          {
            device.setStatusDisplay(device.getLrnStaDspTT500());
            device.setSetPoints(device.getLrnSetPtsTT504());
            device.setTimeSchedules(device.getLrnTimSchTT503());
            device.setHoliday(device.getLrnHolSchTT505());
            device.setFlags(device.getSlot("alarmHistory"), 4);
            device.setFlags(device.getSlot("userConfiguration"), 4);
            device.setFlags(device.getSlot("maintenance"), 4);
            device.setFlags(device.getSlot("serviceConfiguration"), 4);
          }
          // Set to true here and not cleared anywhere in this method.
          network.setDiscoveryInProgress(true);
          device.setBusNo(busNum);
          device.setElemNo(elemNum);
          device.setDeviceName(entry.getDevName().trim());
          device.setDeviceType(BCcnDeviceTypeEnum.make(entry.getDevType()));

          CcnFetchDeviceDataRequest request = new CcnFetchDeviceDataRequest(device, network, elemNum, busNum);

          try
          {
            // Reads run in order 3, 4, 6; a CcnException from any stops the remaining reads for
            // this device, which keeps whatever was already set.
            request.fetchBlock3();
            request.fetchBlock4();
            request.fetchBlock6();
          }
          catch (CcnException ce)
          {
            ccnMessageLog.error("<CcnCreateDevicesRequest: ERROR: " + ce);
            ce.printStackTrace();
            continue;
          }
        }
      }

      if (network.getCreateTables())
      {
        BCcnDevice[] devicesAdded = new BCcnDevice[controllersAdded.size()];
        controllersAdded.copyInto(devicesAdded);

        for (int j = 0; j < devicesAdded.length; j++)
        {
          BCcnDevice addedDevice = devicesAdded[j];
          // Learning must run first because the learned tables read on the next line are filled by
          // it.
          new CcnLearnDeviceRequest(addedDevice).execute();  // This populates the learned table structure on the device.
          BCcnTableEntry[] learnedTables = (BCcnTableEntry [])addedDevice.getLearnedTables().getChildren(BCcnTableEntry.class);
          new CcnCreateTablesRequest(network, addedDevice, new BCcnTableList(learnedTables), null).execute();
        }
      }
    }
    catch (Exception e)
    {
      // Any other exception ends the remaining entries and table creation; it is printed and not
      // rethrown, so the finally block still runs.
      e.printStackTrace();
    }
    finally
    {
      // Runs after normal completion, cancellation or error alike, finishing with the status Idle.
      network.setLearnStatus("Create-> Complete");
      job.log().message("Create-> Complete");
      network.setLearnStatus("Idle");
    }
  }

  /**
   * Attribute initialization
   */
  private final void initFields()
  {
    device = null;
    job = null;
    // Same log name as CcnFetchDeviceDataRequest, so both requests write to one log.
    ccnMessageLog = Log.getLog("CCNMessagesLog");
  }

  /**
   * Constructor
   */
  public CcnCreateDevicesRequest(BCcnNetwork network,
                                 BCcnDeviceFolder deviceFolder,
                                 BCcnControllerList controllerList,
                                 BCcnAddDevicesJob job)
  {
    initFields();
    this.controllerList = controllerList;
    this.network = network;
    this.deviceFolder = deviceFolder;
    this.job = job;
  }

  Log ccnMessageLog;
}
