package com.tridium.ccn.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;
import com.tridium.ccn.BCcnNetwork;
import com.tridium.ccn.components.BCcnBridgesEntry;
import com.tridium.ccn.components.BCcnBridgesList;
import com.tridium.ccn.components.BCcnControllerEntry;
import com.tridium.ccn.enums.BCcnDeviceTypeEnum;
import com.tridium.ccn.exceptions.CcnException;
import com.tridium.ccn.job.BCcnLearnDevicesJob;
import com.tridium.ccn.util.AsynchronousRequest;
import com.tridium.ccn.util.CcnRspDevUtil;
import com.tridium.platCcn.CcnObjectDef;
import com.tridium.platCcn.CcnTableDef;

import java.io.OutputStream;
import java.util.Vector;

import javax.baja.job.BJobState;
import javax.baja.log.Log;
import javax.baja.naming.SlotPath;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.util.BFolder;

/**
 * CcnLearnNetworkRequest
 *
 * learn network primary to controller request.. prime device
 *
 */
public class CcnLearnNetworkRequest extends CcnRequestMessage implements AsynchronousRequest, CcnMessageConst
{
    private BCcnNetwork ccnNetwork;
    private Vector      learnedControllers;
    private BCcnLearnDevicesJob job;

    boolean isNewDevice;
    Log ccnMessageLog;

    /**
     * Nothing needed to write to OutputStream.
     */
    public void write(OutputStream out)
    {
    }

    /**
     * Nothing to create.  Asynchronous request execute writes out its own request.
     */
    public Message toResponse( ReceivedMessage rmsg )
    {
        // No response object is built here. execute() sends its own requests and reads their
        // replies directly.
        return null;
    }

    /**
     * Perform interrogation of devices on secondary bus(es)
     */
    public void execute( )
    {
        // This check sits outside the try, so a failed network status throws without the finally
        // block. Learn status and the job log stay untouched.
        if (!ccnNetwork.isNetworkStatusOk())//not ok, boogie out
            {
            throw new LocalizableRuntimeException("ccn", "CcnLearnDevice.add"); //skip the learn process
            }


        ccnNetwork.setLearnStatus("Learn-> Start discovery process... ");
        job.log().message("Learn-> Start discovery process... ");

        ccnNetwork.setDeviceLearnCount(0);

        try
        {
            /* if our Jace is not on primary bus, need to complete some preliminary discovery
             *   * is Jace connected to a bridge on a secondary bus
             * if not, the learn still goes on but may not be able to discover
             * all other devices
             */
            int lclBusAddress = ccnNetwork.getBusAddress();

            if (lclBusAddress !=0) //non-primary bus
            {
                if (!ccnNetwork.isBridge(lclBusAddress)) //current list of bridges (clear prior to learn does not include bridge)
                {
                    int busNo=lclBusAddress;
                    ccnNetwork.setLearnStatus("Learn-> Jace is on secondary bus " + busNo + ", determining if address 0:" + busNo + " is a bridge....");
                    job.log().message("Learn-> Jace is on secondary bus " + busNo + ", determining if address 0:" + busNo + " is a bridge....");

                    if (testForBridge(busNo)) //do interrogation to see if a bridge exists on the bus
                    {
                        //append to bridges if not there already
                        updateBridgesList(busNo);
                        ccnNetwork.setLearnStatus("Learn-> bridge does exist at address 0:" + busNo + "... can reach primary bus ");
                        job.log().message("Learn-> bridge does exist at address 0:" + busNo + "... can reach primary bus ");
                    }
                    else //no device of some type even exist on the secondary
                    {
                        ccnNetwork.setLearnStatus("Learn-> bridge not responding at address 0:" + busNo + "... will try but, may not be able to reach primary bus or any other secondary bus");
                        job.log().message("Learn-> bridge not responding at address 0:" + busNo + "... will try but, may not be able to reach primary bus or any other secondary bus");
                        ccnMessageLog.trace("<CcnLearnNetworkRequest: bridge not responding at address 0:" + busNo + " ... may not be able to discover devices on any bus except local bus " + busNo + ", but will try");
                    }
                }
            }

            learnedControllers = new Vector();

            ccnMessageLog.trace("\n**** CcnLearnNetworkRequest... Start process");

            int firstBusNo =  ccnNetwork.getFirstBusNo();
            int lastBusNo =  ccnNetwork.getLastBusNo();
            int lowElemNo = ccnNetwork.getLowElemNo();
            int highElemNo = ccnNetwork.getHighElemNo();
            if (ccnNetwork.getClearBridgeList())
            {
                // This empties the bridge list before the bus loop. Every bus other than 0 and the
                // local bus is then probed again before its elements are walked.
                ccnNetwork.getBridges().removeAll();
                ccnNetwork.setClearBridgeList(false);
                ccnMessageLog.trace("\n**** CcnLearnNetworkRequest... All bridges cleared per user request");
                ccnNetwork.setLearnStatus("Learn-> all bridges cleared per user request....");
                job.log().message("Learn-> all bridges cleared per user request....");
            }

            //begin discovery
            //bus loop,element loop
            if (firstBusNo > lastBusNo || lowElemNo > highElemNo) //validate some range limits first
                throw new RuntimeException("Setup Valid Bus and Controller Range before starting Network Learn");

            job.progress(1);   //always init to 1%

            //bus loop
            for (int busNo = firstBusNo; busNo <= lastBusNo; busNo++)
            {
                // Cancellation only breaks out of the loops. Execution still runs through progress
                // 100 and the assembly below, so controllers found before the cancel are still
                // published.
                if ( !job.isAlive() || (job.getJobState() == BJobState.canceled) )
                {
                   ccnNetwork.setLearnStatus("Cancelled-> Cancellation requested by user during network learn -> bus:" + busNo);
                   job.log().message("Cancelled-> Cancellation requested by user during network learn -> bus:" + busNo);
                   // This resets the network's abort flag so the next learn does not start out
                   // cancelled.
                   ccnNetwork.setAbort(false); //clear requested cancellation
                   break; //loop and move on
                }

                // Bus 0 and the local bus are reached without a bridge. Every other bus needs a
                // bridge at primary address 0:busNo, probed here if it is not already listed.
                if ( busNo != 0 && busNo != lclBusAddress ) //does bus also represent a bridge(ie...bus address)
                {
                    ccnNetwork.setLearnStatus("Learn-> determining if address 0:" + busNo + " is a bridge....");
                    job.log().message("Learn-> determining if address 0:" + busNo + " is a bridge....");
                    if (!ccnNetwork.isBridge(busNo)) //current list of bridges (clear prior to learn does not include bridge)
                    {
                        if (testForBridge(busNo))
                        {
                            //append to bridges if not there already
                            updateBridgesList(busNo);
                        }
                        else //cant reach secondary-->can't do discovery on said bus
                        {
                            ccnNetwork.setLearnStatus("Learn-> no bridge at address 0:" + busNo + " skip discovery on bus " + busNo);
                            job.log().message("Learn-> no bridge at address 0:" + busNo + " skip discovery on bus " + busNo);
                            ccnMessageLog.trace("<CcnLearnNetworkRequest: currentBridges does not include 0:" + busNo + " ... cannot discover devices on bus " + busNo );
                            // Progress jumps to the share of buses done. Example: busNo 2,
                            // lastBusNo 4 gives (200+1)/5 = 40 percent with integer division.
                            job.progress(((100 * busNo) +1) / (lastBusNo + 1));
                            continue; //move on
                        }
                    }
                    ccnNetwork.setLearnStatus("Learn-> bridge at address 0:" + busNo + "... path exist from Jace bus " + lclBusAddress +" to secondary bus " +
                                              busNo + ", now attempt to discover elements");
                    job.log().message("Learn-> bridge at address 0:" + busNo + "... path exist from Jace bus " + lclBusAddress +" to secondary bus " +
                                              busNo + ", now attempt to discover elements");
                }

                // A bus is walked only when a path to it is known. From the primary bus, bus 0 is
                // always reachable and bus N needs a bridge at 0:N. From a secondary bus, the
                // local bus is always reachable. Bus 0 is tried even without a known bridge, and
                // any other secondary bus needs its bridge. A false result skips every element on
                // that bus.
                boolean discover = false;
                //complete list of possibilities at this point if not skipped by primary broadcast
                if (lclBusAddress == 0 && busNo == 0)
                    discover = true;
                else if (lclBusAddress == 0 && busNo !=0 )   //from primary, bridge address has a talkable device
                    discover = ccnNetwork.isBridge(busNo);   //the bus being interrogated is connected to primary bus
                else if (lclBusAddress !=0 && lclBusAddress == busNo)
                    discover = true;
                else if (lclBusAddress != 0 && busNo == 0)
                {
                    discover = ccnNetwork.isBridge(lclBusAddress);
                    //still can try to discover on secondary elements
                    if (!discover)
                    {
                        ccnMessageLog.trace("\n****  learnNetDevicesRequest... Jace on secondary bus " + lclBusAddress +
                                            " and bridge to primary bus not responding, will continue but questionable if learn will succeed, you may need to verify your bridge to primary bus ");
                        discover = true; //try it
                    }
                }
                else if (lclBusAddress !=0 &&  lclBusAddress != busNo) //verify there is a path (not talking broadcast)
                    //from busAddress to bus
                    discover = ccnNetwork.isBridge(busNo); //there is a path

                if (discover)
                {
                    //element loop
                    for (int elemNo = lowElemNo; elemNo <= highElemNo; elemNo++)
                    {
                        //if discovering on primary addr set, progress per known num of operations
                        if (!ccnNetwork.isBridge(busNo)) //not a bridge
                            job.progress((((busNo+1)*elemNo * 100)/((lastBusNo+1)*highElemNo)));      //fully complete (conservative)

                        ccnNetwork.setDiscoveryInProgress(true);
                        ccnNetwork.setLearnStatus("Learn-> try element at bus:" + busNo + " element:" + elemNo);
                        job.log().message("Learn-> try element at bus:" + busNo + " element:" + elemNo);

                        ccnMessageLog.trace("\n****  learnNetDevicesRequest... Interrogate device at bus=" + busNo+ " element=" + elemNo);

                        ccnMessageLog.trace("\n****  learnNetDevicesRequest... Interrogate device at bus=" + busNo+ " element=" + elemNo);

                        interrogateDevice(busNo, elemNo);

                        ccnMessageLog.trace("\n****  learnNetDevicesRequest... Interrogate device return at bus=" + busNo+ " element=" + elemNo +
                                            " |abort= " + ccnNetwork.isAbort() );
                        if ( !job.isAlive() || (job.getJobState() == BJobState.canceled) )
                        {
                            ccnNetwork.setLearnStatus("Cancelled-> Cancellation requested by user during network learn ->  element:" + elemNo);
                            job.log().message("Cancelled-> Cancellation requested by user during network learn ->  element:" + elemNo);
                            break; //loop and move on
                        }
                    }// element loop

                    //if canceled in discover element (inner loop), skip the mo fo and bug out

                   //kick out all use by bus loop
                   if ( !job.isAlive() || job.getJobState() == BJobState.canceled  )
                    {
                        ccnNetwork.setLearnStatus("Cancelled-> Cancellation requested by user during network learn -> bus:" + busNo);
                        job.log().message("Cancelled-> Cancellation requested by user during network learn -> bus:" + busNo);
                        ccnNetwork.setAbort(false); //clear requested cancellation
                        break; //loop and move on
                    }
                } //disc flag (inner loop)
                else
                {
                        ccnNetwork.setLearnStatus("Learn-> discovery on bus " + busNo + " terminated... no path from Jace bus " +
                                                   lclBusAddress +" to bus " + busNo);
                       job.log().message("Learn-> discovery on bus " + busNo + " terminated... no path from Jace bus " +
                                                   lclBusAddress +" to bus " + busNo);

                        ccnMessageLog.trace("\n****  learnNetDevicesRequest... currentBridges does not support a path from Jace bus " + lclBusAddress +" to bus " +
                                              busNo + ", skip all elements on secondary bus=" + busNo);
                        job.progress(((100 * busNo) +1) / (lastBusNo + 1));
                }
            } //busno loop
            // Progress is forced to 100 whether the loop finished, skipped buses or was cancelled.
            job.progress(100);
            //discovery process completed (possibility of cancelled in any layer)
            ccnNetwork.setDeviceLearnCount(learnedControllers.size());

            ccnMessageLog.trace("\n****  learnNetDevicesRequest... closing out learn: v= " + learnedControllers.size());
            //move on to assembly of controller list post discovery process
            if (!job.isAlive() || job.getJobState() == BJobState.canceled)
            {
                ccnNetwork.setLearnStatus("Cancelled-> Cancellation in process-> assembling Controller list");
                job.log().message("Cancelled-> Cancellation in process-> assembling Controller list");
            }

            // Nothing found returns before the learned devices folder is cleared, so an empty
            // learn leaves the previous list in place. The finally block still sets the status.
            if (learnedControllers.size() == 0) //no devices found
            {
                ccnNetwork.setLearnStatus("Learn-> Assembling Controller list-> No Controllers found ");
                job.log().message("Learn-> Assembling Controller list-> No Controllers found ");
                ccnNetwork.setDeviceLearnCount(0);
                return;
            }

            BCcnControllerEntry[] newControllerEntries = new BCcnControllerEntry[learnedControllers.size()];
            // The Vector is copied to an array before the folder is rebuilt from it.
            learnedControllers.copyInto(newControllerEntries);

            //remove all previus
            ccnNetwork.getLearnedDevices().removeAll();

            //add new good to go
            for (int i = 0; i < newControllerEntries.length; i++)
                addLearnedDevice(newControllerEntries[i]);
        }
        catch(Exception e)
        {
            ccnMessageLog.error("<CcnLearnNetworkRequest: " + "ERROR:" + e );
            e.printStackTrace();
            // Rethrowing compiles without a throws clause because the try body raises only
            // unchecked exceptions. The finally block still runs before the job sees the failure.
            throw e;   // fails the learn job
        }
        finally
        {
            // This runs on success, on the empty return and on a thrown exception. "Complete" is
            // overwritten at once, so the status always ends as "Idle".
            ccnNetwork.setLearnStatus("Learn-> Complete");
            job.log().message("Learn-->complete");
            ccnNetwork.setLearnStatus("Idle");
        }
    }

    /**
     * Bus and element numbers are cast to byte, so only their low 8 bits reach the request. Only
     * an APPL_ACK reply records a controller; null or any other command is ignored.
     */
    private final void interrogateDevice(int lclBusNo, int lclElemNo)
    {
        // send a read table request to the specified address to determine the device name. if it
        // responds then assume there is a device. if if does not respond or is not present
        // then either an exception or DID.NOT.RESPOND will be returned respectively.
        CcnReadTableRequest request =
          new CcnReadTableRequest( new CcnTableDef( (byte)lclElemNo, (byte)lclBusNo, null,
          (short)TT_DEVICE_ID, (byte)1, (byte)1, (byte)0, (byte)0 ));

        CcnResponseMessage rsp = ccnNetwork.getCcnComm().ccnAsyncRequest().sendAsyncRequest(request);

        if (rsp == null || rsp.getResponseCommand() != APPL_ACK )
            return;

        //a controller responded, jot-it-down!
        BCcnControllerEntry newController = new BCcnControllerEntry();
        //get devName, used as part of the slot name


        try {
            // If the name cannot be read, the error is logged and the controller is still recorded
            // with whatever name the entry already holds.
            newController.setDevName(CcnRspDevUtil.getDevName(rsp).trim());
            ccnMessageLog.trace("<CcnLearnNetworkRequest: devName: " +  CcnRspDevUtil.getDevName(rsp));
        } catch (CcnException e) {
            e.printStackTrace();
            ccnMessageLog.error("<CcnLearnNetworkRequest: " + "ERROR: " + e );
        }
        newController.setBusNo(lclBusNo);
        newController.setElemNo(lclElemNo);

        // A new entry built from newController is stored, not newController itself.
        learnedControllers.addElement(new BCcnControllerEntry(newController));

        // The count is updated per hit so the network shows a running total during discovery.
        ccnNetwork.setDeviceLearnCount(learnedControllers.size());
    }

    private final void updateBridgesList(int lclBusNo)
    {

        Vector vector = new Vector();
        //verify if current bridge is already in list (perhaps cleared-all,,,added back current and now a new bridge is found)
        BCcnBridgesList previousBridges = ccnNetwork.getBridges(); //c'mon man, don't blast away bridges and cause a problem on learn step when priming


        //if previous bridge list was cleared and one was added in above logic, then do nothing-no redundant code,,
        BCcnBridgesEntry[] previousBridgesEntries = (BCcnBridgesEntry[])previousBridges.getChildren( BCcnBridgesEntry.class );
        boolean found = false;

        // If getChildren returns null, nothing is added. Otherwise at most one new entry, for
        // lclBusNo, is collected.
        if (previousBridgesEntries != null) //previous list exist but also cleared
        {
            ccnMessageLog.error("<CcnLearnNetworkRequest: previousBridges: " +  previousBridgesEntries.length );


            for (int i=0; i<previousBridgesEntries.length; i++)
            {
                if (previousBridgesEntries[i].getBridgeBus() == lclBusNo)
                {
                    found = true;
                    break;
                }
            }

            if (!found)
            {
                vector.addElement(new BCcnBridgesEntry(lclBusNo));
            }
        }


        BCcnBridgesEntry[] newBridgesEntries = new BCcnBridgesEntry[vector.size()];
        vector.copyInto(newBridgesEntries);


        //add new good to go
        for (int i = 0; i < newBridgesEntries.length; i++)
            addBridge(newBridgesEntries[i]);
    }

    private final boolean testForBridge (int lclBusNo)
    {
        // send a read table request to the specified address to determine the pic type. if it
        // responds then assume there is a device. if if does not respond or is not present
        // then either an exception or DID.NOT.RESPOND will be returned respectively.
        CcnReadTableRequest request =
          new CcnReadTableRequest( new CcnTableDef( (byte)lclBusNo, (byte)0, null,
          (short)TT_DEVICE_ID, (byte)1, (byte)6, (byte)0, (byte)0 ));

        CcnResponseMessage rsp = ccnNetwork.getCcnComm().ccnAsyncRequest().sendAsyncRequest(request);

        if (rsp != null)
        ccnMessageLog.trace("<CcnLearnNetworkRequest: testForBridge responseCommand: " +  rsp.getResponseCommand()+
        "\nresponseBuffer: " + new String(rsp.getResponseBuffer().getResponseData()));

        // No response or a non-ACK reply means no bridge. A CcnException while reading the PIC
        // type also gives false.
        if (rsp == null || rsp.getResponseCommand() != APPL_ACK )
            return false;

        try {
            String picType = CcnRspDevUtil.getPICType(rsp).trim();
            ccnMessageLog.trace("<CcnLearnNetworkRequest: testForBridge picType: " +  picType);

            // PIC types beginning "100" mark a bridge. Every such type except the "100EN" family
            // is accepted directly. "100EN" needs the object read below to confirm it.
            if (!picType.startsWith("100"))
              return false; //not a bridge device
            else if (!picType.startsWith("100EN")) //some sort of bridge device
              return true; //we have a bridge

            //pic type = 100EN**, try another to confirm bridge
            byte[] objSel = new String("CCNENET\0").getBytes(); //remember, null-terminated c-type string
            CcnReadObjectDataRequest objRequest = new CcnReadObjectDataRequest( new CcnObjectDef( (byte)lclBusNo, (byte)0, objSel, (short)9, (byte)8, (byte)1, (byte) 0, (byte) 0 ));

            CcnResponseMessage respObj = ccnNetwork.getCcnComm().ccnAsyncRequest().sendAsyncRequest(objRequest);
            if (respObj != null)
            ccnMessageLog.trace("<CcnLearnNetworkRequest: testForBridge getResponseCommand: " + respObj.getResponseCommand() + " getResponseData " + respObj.getResponseBuffer().getResponseData());
            // For a "100EN" device, either a rejected command or an acknowledged read whose first
            // data byte is 1 counts as a bridge. No response or any other answer returns false.
            if (respObj != null && respObj.getResponseCommand() == COMMAND_REJECTED)
            {
              return true; //must be a 100en
            }
            else if (respObj != null && respObj.getResponseCommand() == APPL_ACK && respObj.getResponseBuffer().getResponseData()[0] == 0x01)
            {
              return true;
            }

        }
        catch (CcnException e) {
              ccnMessageLog.error("<CcnLearnNetworkRequest: " + "ERROR: " + e );
              return false;
        }

        return false;
    }

    void addLearnedDevice(BCcnControllerEntry controllerEntry)
    {

        boolean found = false;

        BFolder devList = ccnNetwork.getLearnedDevices();
        BCcnControllerEntry[] previousControllers = (BCcnControllerEntry[])devList.getChildren( BCcnControllerEntry.class );

        //set type
        if (controllerEntry.getBusNo() == 0 && ccnNetwork.isBridge(controllerEntry.getElemNo()))
            controllerEntry.setDevType(BCcnDeviceTypeEnum.BRIDGE);
        else
            controllerEntry.setDevType(BCcnDeviceTypeEnum.NON_BRIDGE);

        //gather devName,busNo,ElemNo to determine if new or old entry
        for(int i=0; i<previousControllers.length; i++)
        {
            // An entry matches on a case-insensitive name plus equal bus and element. A match is
            // not added again.
            if (previousControllers[i].getDevName().equalsIgnoreCase(controllerEntry.getDevName()) && previousControllers[i].getBusNo() == controllerEntry.getBusNo()&&
                                             previousControllers[i].getElemNo() == controllerEntry.getElemNo())
            {
                // we already have this input af logged...bag it off
                found = true;
                break;
            }
        }

        if (!found) //new device
            ccnNetwork.getLearnedDevices().add(SlotPath.escape(controllerEntry.getDevName().trim() + '_' + controllerEntry.getBusNo() + '_' + controllerEntry.getElemNo()
                                                               + '_' +  controllerEntry.getDevType()), controllerEntry); //allow for bridges and subs
    }

    void addBridge(BCcnBridgesEntry bridgeEntry)
    {
        boolean found = false;

        BCcnBridgesList devList = (ccnNetwork.getBridges());
        BCcnBridgesEntry[] previousEntries = (BCcnBridgesEntry[])devList.getChildren( BCcnBridgesEntry.class);


        for(int i=0; i<previousEntries.length; i++)
        {
            // Bridges are keyed by bus number alone, so a bus already present is never added
            // twice.
            if (previousEntries[i].getBridgeBus() == bridgeEntry.getBridgeBus())
            {
                // we already have this.. setup ups...bag it off
                found = true;
                break;
            }
        }

        if (!found) //new device
            ccnNetwork.getBridges().add(SlotPath.escape(bridgeEntry.getBridgeBus()+""), bridgeEntry);
    }

    /**
     * instantiates logger.
     */
    private final void initLog()
    {
        ccnMessageLog = Log.getLog("CCNMessagesLog");
    }

    public CcnLearnNetworkRequest( BCcnNetwork ccnNetwork, BCcnLearnDevicesJob job)
    {
        // The log is created before the fields are set, so it exists as soon as the request is
        // built.
        initLog();
        this.ccnNetwork = ccnNetwork;
        this.job = job;
    }
}
