/*
 * Reads identity data from a controller's device-ID table in three reads (table arguments 3, 4 and
 * 6) and writes the decoded values into the device. Each fetch method builds a table definition
 * from the controller and bus numbers, sends it through the network's async request channel and
 * checks the response command. Block 3 returns quietly on a rejection, while blocks 4 and 6 throw
 * CcnException unless the response is an acknowledgement with data; a decoding error inside any
 * block is only logged. execute checks the device status and runs the three blocks in order, while
 * CcnCreateDevicesRequest calls the blocks directly.
 */
package com.tridium.ccn.messages;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.BCcnNetwork;
import com.tridium.ccn.enums.BCcnBaudRateEnum;
import com.tridium.ccn.exceptions.CcnException;
import com.tridium.ccn.util.AsynchronousRequest;
import com.tridium.ccn.util.CcnErrorCodes;
import com.tridium.ccn.util.CcnRspDevUtil;
import com.tridium.platCcn.CcnTableDef;

import javax.baja.log.Log;
import javax.baja.sys.LocalizableRuntimeException;

/**
 * Description:  This class contains an execute method that will send a set of requests
 * to retrieve information about a device.
 *
 */
public class CcnFetchDeviceDataRequest implements CcnMessageConst, AsynchronousRequest
{

  /**
   * Fetch Block 3 of device data.
   * @exception CcnException
   */
  public void fetchBlock3() throws CcnException
  {

    /* Table Argument:  3 - GET: Baud Rates (first two) */
    CcnTableDef tableDef = new CcnTableDef((byte)controllerNum, (byte)busNum, null,
        (short)TT_DEVICE_ID, (byte)0x01, (byte)0x03, (byte)0x00, (byte)0x00);

    CcnReadTableRequest request = new CcnReadTableRequest(tableDef);
    // The response is used straight away, so this call must return the reply or null.
    CcnResponseMessage response = network.getCcnComm().ccnAsyncRequest().sendAsyncRequest(request);

    /* No response from controller */
    if (response == null)
      throw new CcnException(CcnErrorCodes.E_CCN_READ_NOT_SUCCESSFUL);

    // A rejection leaves the baud rates unchanged; only a null response throws.
    if (response.getResponseCommand() == COMMAND_REJECTED)
    {
      return;
    }

    // Any other command falls through without setting values or throwing.
    if (response.getResponseCommand() == APPL_ACK)
    {
      // If the primary rate fails to decode, the secondary rate is not set either.
      try
      {
        dev.setPrimaryBaudRate(BCcnBaudRateEnum.make(CcnRspDevUtil.getPrimaryBaudRate(response)));
        dev.setSecondaryBaudRate(BCcnBaudRateEnum.make(CcnRspDevUtil.getSecondaryBaudRate(response)));
      }
      catch (CcnException e)
      {
        ccnMessageLog.error("<CcnFetchDeviceDataRequest, fetchBlock3: ERROR: " + e);
      }
    }

  }

  /**
   * Fetch Block 4 of device data.
   * @exception CcnException
   */
  public void fetchBlock4() throws CcnException
  {
    /* Table Argument:  4 - GET: Get overall device specific info */
    CcnTableDef tableDef = new CcnTableDef((byte)controllerNum, (byte)busNum, null,
        (short)TT_DEVICE_ID, (byte)0x01, (byte)0x04, (byte)0x00, (byte)0x00);

    CcnReadTableRequest request = new CcnReadTableRequest(tableDef);
    CcnResponseMessage response = network.getCcnComm().ccnAsyncRequest().sendAsyncRequest(request);

    /* Anything but a response with data is a fetch error */
    if (response == null || response.getResponseCommand() != APPL_ACK)
    {
      throw new CcnException(CcnErrorCodes.E_CCN_READ_NOT_SUCCESSFUL);
    }

    // A decode error stops at that field: fields set before it keep their new values and later
    // ones keep their old ones.
    try
    {
      dev.setDeviceDescription(CcnRspDevUtil.getDevDesc(response).trim());
      dev.setLocation(CcnRspDevUtil.getLocDesc(response).trim());
      dev.setPartNo(CcnRspDevUtil.getSwPartNum(response).trim());
      dev.setModelNo(CcnRspDevUtil.getModelNum(response).trim());
      dev.setSerialNo(CcnRspDevUtil.getSerialNum(response).trim());
      dev.setReferenceNo(CcnRspDevUtil.getReferenceNum(response).trim());
    }
    catch (CcnException e)
    {
      ccnMessageLog.error("<CcnFetchDeviceDataRequest, fetchBlock4: ERROR: " + e);
    }
  }

  /**
   * Fetch Block 6 of device data.
   * @exception CcnException
   */
  public void fetchBlock6() throws CcnException
  {

    /* Table Argument:  6 - GET: Get Bios Versions & the App Versions */
    CcnTableDef tableDef = new CcnTableDef((byte)controllerNum, (byte)busNum, null,
        (short)TT_DEVICE_ID, (byte)0x01, (byte)0x06, (byte)0x00, (byte)0x00);

    CcnReadTableRequest request = new CcnReadTableRequest(tableDef);
    CcnResponseMessage response = network.getCcnComm().ccnAsyncRequest().sendAsyncRequest(request);

    /* Anything but a response with data is a fetch error */
    if (response == null || response.getResponseCommand() != APPL_ACK)
    {
      throw new CcnException(CcnErrorCodes.E_CCN_READ_NOT_SUCCESSFUL);
    }

    try
    {
      dev.setPlatformNo(CcnRspDevUtil.getPlatformId(response).trim());
      dev.setOsVersion(CcnRspDevUtil.getPICExecSWVerNum(response).trim());
      dev.setPicType(CcnRspDevUtil.getPICType(response).trim());
      // The application version is set only when the PIC type is neither 203UC nor 201X, compared
      // ignoring case.
      if (!CcnRspDevUtil.getPICType(response).equalsIgnoreCase("203UC") &&
        !CcnRspDevUtil.getPICType(response).equalsIgnoreCase("201X"))
      {
        ccnMessageLog.trace("<CcnFetchDeviceDataRequest: PICApplSwVerNum: " +
          CcnRspDevUtil.getPICApplSwVerNum(response));
        dev.setApplicationVersion(CcnRspDevUtil.getPICApplSwVerNum(response).trim());
      }
      // Repeats the same flag value 4 on the four feature slots that device creation sets for FID
      // devices.
      if (dev.isDeviceFID())
      {
        dev.setFlags(dev.getSlot("userConfiguration"), 4);
        dev.setFlags(dev.getSlot("maintenance"), 4);
        dev.setFlags(dev.getSlot("serviceConfiguration"), 4);
        dev.setFlags(dev.getSlot("alarmHistory"), 4);
      }
    }
    catch (CcnException e)
    {
      ccnMessageLog.error("<CcnFetchDeviceDataRequest, fetchBlock6: ERROR: " + e);
    }
  }

  /**
   * Request execution.
   */
  public void execute()
  {
    // A bad device status throws before any request is sent, unlike fetch failures, which are
    // logged and swallowed.
    if (!dev.isDeviceStatusOk())
      throw new LocalizableRuntimeException("ccn", "CcnDevice.Fetch");

    try
    {
      fetchBlock3();
      fetchBlock4();
      fetchBlock6();
    }
    catch (Exception e)
    {
      ccnMessageLog.error("<CcnFetchDeviceDataRequest: ERROR: " + e);
      e.printStackTrace();
    }
  }

  private final void initFields()
  {
    ccnMessageLog = Log.getLog("CCNMessagesLog");
  }

  /**
   * Constructor.
   */
  public CcnFetchDeviceDataRequest(BCcnDevice dev, BCcnNetwork network)
  {
    // The element number is used as the controller number.
    this(dev, network, dev.getElemNo(), dev.getBusNo());
  }

  /**
   * Constructor.
   */
  public CcnFetchDeviceDataRequest(BCcnDevice dev, BCcnNetwork network, int controllerNum, int busNum)
  {
    // Runs first so the log exists before any fetch.
    initFields();
    this.dev = dev;
    this.network = network;
    this.controllerNum = controllerNum;
    this.busNum = busNum;
  }

  BCcnDevice dev;
  BCcnNetwork network;
  /**
   * Cast to byte in every table definition, so only the low 8 bits are sent, e.g. 200 becomes the
   * byte -56.
   */
  int controllerNum;
  int busNum;
  Log ccnMessageLog;
}
