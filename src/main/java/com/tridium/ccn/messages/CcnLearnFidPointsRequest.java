/*
 * Learns the points of one FID table on a CCN device by reading the table's data blocks and adding
 * the decoded point entries and FID point configs into the table's lists. execute checks the
 * device status, then either reads 64 consecutive instances of an I/O point table or a single
 * instance of a setpoint, time schedule or holiday table. interrogateTableForPointData first
 * checks that the table type maps to the expected table group, then collects blocks through
 * getBlockDataFromTable, which sends up to three read requests over the network's asynchronous
 * channel. Learned entries are added only when no matching child already exists in the target
 * list.
 */
package com.tridium.ccn.messages;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.BCcnNetwork;
import com.tridium.ccn.components.BCcnPointEntry;
import com.tridium.ccn.components.BCcnPointList;
import com.tridium.ccn.components.BCcnTimeScheduleEntry;
import com.tridium.ccn.components.BFidPointConfig;
import com.tridium.ccn.components.BFidPointList;
import com.tridium.ccn.enums.BCcnTableGroupTypeEnum;
import com.tridium.ccn.job.BCcnLearnFidPointsJob;
import com.tridium.ccn.tables.BCcnFidTable;
import com.tridium.ccn.tables.BCcnFidTableWithTimeSchedule;
import com.tridium.ccn.util.AsynchronousRequest;
import com.tridium.ccn.util.CcnRspFidUtil;
import com.tridium.ccn.util.CcnRspPocUtil;
import com.tridium.ccn.util.CcnUtil;
import com.tridium.platCcn.CcnTableDef;

import java.util.Vector;

import javax.baja.log.Log;
import javax.baja.naming.SlotPath;
import javax.baja.sys.LocalizableRuntimeException;

public class CcnLearnFidPointsRequest implements AsynchronousRequest, CcnMessageConst 
{
	BCcnDevice ccnDevice;
	BCcnLearnFidPointsJob job;
	BCcnFidTable ccnTable;
	/**
	 * Set by the constructor only when the table is a BCcnFidTableWithTimeSchedule; execute uses
	 * it for time schedule tables.
	 */
	BCcnFidTableWithTimeSchedule ccnTableWTS;
	/**
	 * Scratch arrays that CcnUtil.convertBlockDataToTableData fills; execute replaces them for
	 * each instance read.
	 */
	BCcnPointEntry[] pointEntries;
	private BFidPointConfig[] pointConfigs;
	String tableTypeHex;
	Log ccnMessageLog;

	public void execute( )
	{
		// Fails before any network traffic when the device cannot be talked to.
		if ( !ccnDevice.isDeviceStatusOk())
		{
			// we can't communicate with this device
			throw new LocalizableRuntimeException("ccn", "CcnLearnPoint.add");
		}

		int tableType = ccnTable.getTableType();
		int tableInstance = ccnTable.getTableInstance();
		String tableGroupDescription = ccnTable.getGroup().getTableGroupDescription();
		
		// For I/O point tables, tableInstance is the first of 64 consecutive instances, each read
		// and converted on its own.
		if(tableType == TT_FID_IO_POINT)
		{
			Vector pes = new Vector();
			Vector pcs = new Vector();
			int tblOffset = tableInstance;
			
			for( int j=tblOffset; j<tblOffset+64; j++)
			{
				// update the job progress
				if (job != null)
					job.progress((100*j + 1)/(tblOffset+64));

				CcnResponseMessage[] ccnMsg = new CcnResponseMessage[2];
				ccnMsg = interrogateTableForPointData( ccnDevice.getBusNo(), ccnDevice.getElemNo(), tableType, j, 2, tableGroupDescription);	
				// Null comes back when the table group does not match or any FID block read
				// returned nothing; that instance is skipped.
				if ( ccnMsg == null)
				{
	            	ccnMessageLog.trace("<CcnCreateTablesRequest: interrogateTableForPointData FID 0x501 unsuccessful... skipping data conversion bus|elem|tableType|instance " +ccnDevice.getBusNo()+'|'+ccnDevice.getElemNo()+'|'+Integer.toHexString(tableType)+'|'+j+" >");
				}
				else
				{
					// One-slot arrays so each conversion yields at most one entry and one config;
					// an empty first slot means no point was decoded for this instance.
					pointEntries = new BCcnPointEntry[1];
					pointConfigs = new BFidPointConfig[1];
					CcnUtil.convertBlockDataToTableData( ccnDevice, pointEntries, pointConfigs, tableType, ccnMsg, ccnTable, j);
					if(pointEntries[0] != null)						
					{
						pes.addElement(pointEntries[0]);
						pcs.addElement(pointConfigs[0]);
					}
				}
				
			}

			BCcnPointEntry[] pe = new BCcnPointEntry[pes.size()];
			BFidPointConfig[] pc = new BFidPointConfig[pcs.size()];
			pes.copyInto(pe);
			pcs.copyInto(pc);

			// put the point entries in the table
			for(int i = 0; i < pe.length; i++)
			{
				// A field name that is blank after trimming marks an unused slot rather than a
				// real point.
				if( !pe[i].getFieldName().trim().equalsIgnoreCase("") )	// we found a real point !!!
				{
					addLearnedPoints(this.ccnTable, pe[i]);
				}
			}
			// put the config entries in the table
			for(int i = 0; i < pc.length; i++)
			{
				// Configs are not filtered by name; duplicates are dropped inside
				// addLearnedFidConfigs.
				addLearnedFidConfigs(this.ccnTable, pc[i]);
			}				
			// The count is every collected entry, including those skipped above for a blank name
			// or as duplicates.
			ccnTable.setPointLearnCount(pe.length);
		}
		else if( (tableType == TT_FID_SETPOINT) || (tableType == TT_FID_TIME_SCHEDULE) || (tableType == TT_FID_HOLIDAY) )
		{	
			CcnResponseMessage[] ccnMsg = new CcnResponseMessage[2];
			
			tableTypeHex = Integer.toHexString(tableType);
				
			// "learn" the points from the table/block
			ccnMsg = interrogateTableForPointData( ccnDevice.getBusNo(), ccnDevice.getElemNo(), tableType, tableInstance, 2, tableGroupDescription);	
			if ( ccnMsg != null)
			{
				// Setpoint tables get four empty slots for the converter to fill; time schedule
				// and holiday tables start from the table's default config entries.
				if(tableType == TT_FID_SETPOINT)
					pointEntries = new BCcnPointEntry[4];
				else if(tableType == TT_FID_TIME_SCHEDULE)
					pointEntries = ccnTable.createDefaultTSConfigTable();
				else if(tableType == TT_FID_HOLIDAY)
					pointEntries = ccnTable.createDefaultHolConfigTable();
				
				// These table types carry no FID point configs, so null is passed for that array.
				CcnUtil.convertBlockDataToTableData( ccnDevice, pointEntries, null, tableType, ccnMsg, ccnTable, tableInstance);
			}

			// put the point entries in the table
			for(int i = 0; pointEntries != null && i < pointEntries.length; i++)
			{
				if( !pointEntries[i].getFieldName().trim().equalsIgnoreCase("") )	// we found a real point !!!
				{
					addLearnedPoints(this.ccnTable, pointEntries[i]);
				}
			}
			// Schedules are built from the learned entries and stored on the time-schedule view of
			// the table.
			if(tableType == TT_FID_TIME_SCHEDULE && pointEntries != null)
			{
				BCcnTimeScheduleEntry[] tse = CcnRspFidUtil.buildTimeSchedules(pointEntries);
				ccnTableWTS.getTimeScheduleList().setTimeScheduleList(tse);
			}
		}

	}

	/**
	 * Adds one learned point unless the list already holds a child with the same escaped name,
	 * description (both ignoring case), value block and field index.
	 */
	void addLearnedPoints(BCcnFidTable table, BCcnPointEntry rpe)
	{
		boolean duplicate_point = false;
		BCcnPointList pointList = table.getPointList();
		BCcnPointEntry[] children = (BCcnPointEntry[]) pointList.getChildren(BCcnPointEntry.class);
		for(int i = 0; i < children.length; i++)
		{
			// Stored children carry the escaped, trimmed name (see the constructor call below), so
			// the incoming name is escaped and trimmed the same way before comparing.
			if(children[i].getFieldName().equalsIgnoreCase(SlotPath.escape(rpe.getFieldName()).trim()) &&
					children[i].getDescription().equalsIgnoreCase(rpe.getDescription()) &&
					children[i].getValueBlock() == rpe.getValueBlock() &&
					children[i].getFieldIndex() == rpe.getFieldIndex())
						{	duplicate_point = true; break;
						}
		}

		// The copy takes the display metric from the device's network rather than from the learned
		// entry.
		if(!duplicate_point && rpe != null)
		{
			// The slot name joins trimmed field name, data type, description, config flags and
			// discrete text offset with underscores, then escapes the result for use as a slot
			// path.
			table.getPointList().add( SlotPath.escape(new StringBuffer().
					append(rpe.getFieldName().trim()).append('_').
					append(rpe.getPointDataType()).append('_').
					append(rpe.getDescription()).append('_').
					append(rpe.getConfigFlags()).append('_').
					append(rpe.getDiscreteTextOffset()).toString()), 
				new BCcnPointEntry( 	rpe.getFieldIndex(), SlotPath.escape(rpe.getFieldName()).trim(),
										rpe.getPointDataType(), ccnDevice.getCcnNetwork().getDisplayMetric(),
										rpe.getDisplayDigits(), rpe.getFieldByteCount(), 
										rpe.getDiscreteTextOffset(), 
										rpe.getConfigFlags(), 
										rpe.getUnits(), rpe.getPointValue(),
										rpe.getValueBlock(), rpe.getValueBlockOffset(),
										rpe.getAlrmStatus().getOrdinal(), rpe.getForceLevel().getOrdinal(),
										rpe.getLoLimit(), rpe.getLoLimitBlock(), rpe.getLoLimitBlockOffset(),
										rpe.getHiLimit(), rpe.getHiLimitBlock(), rpe.getHiLimitBlockOffset(),
										rpe.getVariableNo(), (rpe.getDescription()), rpe.getForceableFlag(), rpe.getPointType()	)
						);
		}
	}	

	/**
	 * Adds one FID point config unless a child with the same point index, device type,
	 * control/sensor type and EUC (ignoring case) already exists.
	 */
	void addLearnedFidConfigs(BCcnFidTable table, BFidPointConfig rpc)
	{
		boolean duplicate_point = false;
		BFidPointList pointList = table.getFidPointList();
		BFidPointConfig[] children = (BFidPointConfig[]) pointList.getChildren(BFidPointConfig.class);
		for(int i = 0; i < children.length; i++)
		{
			if(children[i].getPointIndex() == rpc.getPointIndex() &&
					children[i].getDeviceType() == rpc.getDeviceType() &&
					children[i].getCtrlSensType() == rpc.getCtrlSensType() &&
					children[i].getEUC().equalsIgnoreCase(rpc.getEUC()) )
						{	duplicate_point = true; break;
						}
		}

		if(!duplicate_point && rpc != null)
		{
			// Slot name is EUC_index_deviceType_ctrlSensType, e.g. EUC "T1", index 5, types 2 and
			// 3 give "T1_5_2_3" before escaping; the two types are narrowed to byte in the copy.
			table.getFidPointList().add( SlotPath.escape(new StringBuffer().
					append(rpc.getEUC().trim()).append('_').
					append(rpc.getPointIndex()).append('_').
					append(rpc.getDeviceType()).append('_').
					append(rpc.getCtrlSensType()).toString()), 
				new BFidPointConfig( rpc.getPointIndex(), (byte) rpc.getDeviceType(), (byte) rpc.getCtrlSensType(), rpc.getEUC() )
				);
		}
	}


    /**
	 * get all the point data from the device.
     * @param busNo int
     * @param elemNo int
     * @param tableType int
     * @param tableInstance int
     * @param blkNo int is the count of data blocks expected to describe the whole table.
     * @param tableGroupTag String tag of the table group the table must belong to
	 */
    public CcnResponseMessage[] interrogateTableForPointData( int busNo, int elemNo, int tableType, int tableInstance, int blkNo, String tableGroupTag)
    	{
    	// return null if the table type does not belong to the expected table group
    	try
    	{
    		// Which group a table type maps to depends on whether the device is FID; a type with
    		// no mapping leaves this null and skips the group check.
    		BCcnTableGroupTypeEnum tableGroup = null;
    		if( ccnDevice.isDeviceFID() == false )
    		{
    			if(tableType == TT_USER_CONFIG)
    				tableGroup = BCcnTableGroupTypeEnum.UserConfiguration;
    			else if(tableType == TT_STATUS_DISPLAY)
    				tableGroup = BCcnTableGroupTypeEnum.StatusDisplay;
    			else if(tableType == TT_SERVICE_CONFIG || tableType == TT_POC_SERVICE )
    				tableGroup = BCcnTableGroupTypeEnum.ServiceConfiguration;
    			else if(tableType == TT_SETPOINT || tableType == TT_POC_SETPOINT )
    				tableGroup = BCcnTableGroupTypeEnum.SetPoints;
    			else if(tableType == TT_MAINTENANCE || tableType == TT_POC_MAINT )
    				tableGroup = BCcnTableGroupTypeEnum.Maintenance;
    			else if(tableType == TT_ALARM_HISTORY )
    				tableGroup = BCcnTableGroupTypeEnum.AlarmHistory;
    			else
    				if(tableType == TT_POC_USER_CONFIG )
    				{
    					// A table named SPSCHPOC is taken as a time schedule without reading the
    					// device.
    					if(ccnTable.getTableName().equalsIgnoreCase("SPSCHPOC"))
    						tableGroup = BCcnTableGroupTypeEnum.TimeSchedules;
    					else
    					{
	    					CcnResponseMessage tmpRm = null;
	   						// table type 0x14 may hold a time schedule: read block 6 to find out
	   						tmpRm = getBlockDataFromTable( ccnDevice.getBusNo(), ccnDevice.getElemNo(), tableType, tableInstance, 6);
	   						if(tmpRm != null)
	   						{
	   	    		            ccnMessageLog.trace("<CcnCreateTablesRequest: test for 0x14... responseCommand: "+tmpRm.getResponseCommand() + "\nresponseBuffer: "+(new String(tmpRm.getResponseBuffer().getResponseData())));
	   						}
	   						// if no response, then return
	   						if((tmpRm == null) || (tmpRm.getResponseCommand() != APPL_ACK))
	   							return null;	// silent return
	   						// The data table type found in block 6 decides between time schedule
	   						// and user configuration.
	   						if(CcnRspPocUtil.getDataTableType(tmpRm) == TT_TIME_SCHED_DATA)	// time schedule
	   							tableGroup = BCcnTableGroupTypeEnum.TimeSchedules;
	   						else
	   							tableGroup = BCcnTableGroupTypeEnum.UserConfiguration;
    					}
    				}
    		}
    		else
			{
    			if(tableType == TT_FID_IO_POINT)
    				tableGroup = BCcnTableGroupTypeEnum.StatusDisplay;
    			else if(tableType == TT_FID_TIME_SCHEDULE)
    				tableGroup = BCcnTableGroupTypeEnum.TimeSchedules;
    			else if(tableType == TT_FID_SETPOINT)
    				tableGroup = BCcnTableGroupTypeEnum.SetPoints;
    			else if(tableType == TT_FID_HOLIDAY)
    				tableGroup = BCcnTableGroupTypeEnum.Holiday;
    		}
    		
    		// A group mismatch returns null before any block reads; any exception thrown during
    		// this check is caught below and ignored, so reading still proceeds.
    		if ( tableGroup != null)
    			if ( !tableGroup.getTag().equalsIgnoreCase(tableGroupTag) )
    				return null;
    	}
    	catch (Exception e)
    	{
    	}
       	// Slot j-1 holds block j; blocks that are skipped or not read stay null.
       	CcnResponseMessage[] ccnRespMsgArray = new CcnResponseMessage[blkNo];
    	if( ccnDevice.isDeviceFID() == false )
    	{

       		// Non-FID reads run from block 2 through blkNo inclusive.
       		int cur_blk = 2; //skip access block

       		for(int j = cur_blk; j <= blkNo; j++)
   			{

   		    	// table types 0x14 to 0x16 and 0x18: skip blocks 5 and 9
   		    	if( ((TT_POC_USER_CONFIG <= tableType) && (tableType <= TT_POC_SERVICE)) || (tableType == TT_POC_SETPOINT) )
   		    	if ((j == 5) ||  (j == 9) )
   		    		continue;	// skip the request

   		    	// The network's discovery flag is set before every block read.
   		    	ccnDevice.getCcnNetwork().setDiscoveryInProgress(true);
   		    	
   		    	// On non-FID devices a failed read just leaves its slot null; the array is still
   		    	// returned.
   		    	ccnRespMsgArray[j-1] = getBlockDataFromTable( busNo, elemNo, tableType, tableInstance, j);
   			}
    	}
    	else 	// is FID
    	{
    		// With blkNo 2, as execute passes, I/O point tables read blocks 1 and 2 while the
    		// other FID types read only block 2, leaving slot 0 null.
    		for(int j = 1; j <= blkNo; j++)
	   			{
    				if ( (j != 1) || (tableType == TT_FID_IO_POINT) ) // FIDs don't have access blk so ignore blk1 except 0x501
    				{    				
	
						ccnDevice.getCcnNetwork().setDiscoveryInProgress(true);
	   					ccnRespMsgArray[j-1] = getBlockDataFromTable( busNo, elemNo, tableType, tableInstance, j);
	
	   					// On FID devices a single missing block discards all blocks read so far.
	   					if(ccnRespMsgArray[j-1] == null)
	   						return null;
    				}
    			}
    		}
    	return ccnRespMsgArray;
    }

    	
    /**
	 * Reads one block of a table, trying up to 3 times.
	 * @param busNo int
	 * @param elemNo int
	 * @param tableType int
	 * @param tableInstance int
	 * @param blockNo int
	 */
	private final CcnResponseMessage getBlockDataFromTable(int busNo, int elemNo, int tableType, int tableInstance, int blockNo)
	{
		// Counts send attempts; at most three requests go out for one block.
		int x = 0;
		CcnResponseMessage crm = new CcnResponseMessage();

		BCcnNetwork ccnNetwork = ccnDevice.getCcnNetwork();
		// try 3 times
		while (x < 3)
			{
			x++;
			crm = new CcnResponseMessage(); // clear response message now
		
			// create read block request
			CcnReadTableRequest rbd = new CcnReadTableRequest( new CcnTableDef( (byte)elemNo,
					(byte)busNo, null, (short)tableType, (byte)tableInstance, (byte)blockNo, (byte)0x00, (byte)0x00)
					);
			// send request
			crm = ccnNetwork.getCcnComm().ccnAsyncRequest().sendAsyncRequest(rbd); 
			// A rejected response is returned at once; being non-null, it passes the FID null
			// check in interrogateTableForPointData.
			if (crm!= null)
				// response command 0x15 is returned without retrying
				if (crm.getResponseCommand() == COMMAND_REJECTED)
					return crm;
			// A reply counts only if it is an acknowledgement for the same block, instance and
			// table type that was requested; anything else triggers another attempt.
			if ((crm != null) &&
				(crm.getResponseCommand() == APPL_ACK) &&
			 	(blockNo == crm.getBlock()) &&
				(tableInstance == crm.getTableInstance()) &&
				(tableType == crm.getTableType()))
				return crm;
			}
		
		// After three attempts the last reply is returned even if it was not a matching
		// acknowledgement; only a null last reply is logged as an error.
		if(crm != null)
			ccnMessageLog.trace("\n****  createTablesRequest... return from block read, device: "+busNo+','+elemNo+" for table= "+Integer.toHexString(tableType)+','+tableInstance+" curBlock= "+blockNo+" blockLen= "+crm.getBlockLen());

        if (crm == null)
            ccnMessageLog.error("\n****  createTablesRequest... getBlockDataFromTable failed to get block from block read, device: "+busNo+','+elemNo+" for table= "+Integer.toHexString(tableType)+','+tableInstance+" curBlock= "+blockNo);

        return crm;
	}

	
    private final void initMessageLog()
    {
        // All trace and error output of this request goes to the shared log named CCNMessagesLog.
        ccnMessageLog = Log.getLog("CCNMessagesLog");
    }
    
    /**
     * The job may be null, in which case execute reports no progress.
     */
    public CcnLearnFidPointsRequest(BCcnFidTable table, BCcnDevice source, BCcnLearnFidPointsJob job)
    	{
        initMessageLog();
    	// A null table leaves both table fields unset; the time-schedule field is set only for
    	// that subclass.
    	if(table instanceof BCcnFidTable)
    		this.ccnTable = table;
    	if(table instanceof BCcnFidTableWithTimeSchedule)
    		this.ccnTableWTS = (BCcnFidTableWithTimeSchedule)table;
    	this.ccnDevice = source;
    	this.job = job;
    	}
}
