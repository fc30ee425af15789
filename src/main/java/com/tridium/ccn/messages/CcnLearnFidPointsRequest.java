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
	BCcnFidTableWithTimeSchedule ccnTableWTS;
	BCcnPointEntry[] pointEntries;
	private BFidPointConfig[] pointConfigs;
	String tts;
	Log ccnMessageLog;

	public void execute( )
	{
		if ( !ccnDevice.isDeviceStatusOk())
		{
			// we can't communicate with this device
			throw new LocalizableRuntimeException("ccn", "CcnLearnPoint.add");
		}

		int tableType = ccnTable.getTableType();
		int tableInstance = ccnTable.getTableInstance();
		String tableGroupDescription = ccnTable.getGroup().getTableGroupDescription();
		
		if(tableType == 0x501)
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
				if ( ccnMsg == null)
				{
	            	ccnMessageLog.trace("<CcnCreateTablesRequest: interrogateTableForPointData FID 0x501 unsuccessful... skipping data conversion bus|elem|tableType|instance " +ccnDevice.getBusNo()+'|'+ccnDevice.getElemNo()+'|'+Integer.toHexString(tableType)+'|'+j+" >");
				}
				else
				{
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
				if( !pe[i].getFieldName().trim().equalsIgnoreCase("") )	// we found a real point !!!
				{
					addLearnedPoints(this.ccnTable, pe[i]);
				}
			}
			// put the config entries in the table
			for(int i = 0; i < pc.length; i++)
			{
				addLearnedFidConfigs(this.ccnTable, pc[i]);
			}				
			ccnTable.setPointLearnCount(pe.length);
		}
		else if( (tableType == 0x504) || (tableType == 0x503) || (tableType == 0x505) )
		{	
			CcnResponseMessage[] ccnMsg = new CcnResponseMessage[2];
			
			tts = Integer.toHexString(tableType);
				
			// "learn" the points from the table/block
			ccnMsg = interrogateTableForPointData( ccnDevice.getBusNo(), ccnDevice.getElemNo(), tableType, tableInstance, 2, tableGroupDescription);	
			if ( ccnMsg != null)
			{
				if(tableType == 0x504)
					pointEntries = new BCcnPointEntry[4];
				else if(tableType == 0x503)
					pointEntries = ccnTable.createDefaultTSConfigTable();
				else if(tableType == 0x505)
					pointEntries = ccnTable.createDefaultHolConfigTable();
				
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
			if(tableType == 0x503 && pointEntries != null)
			{
				BCcnTimeScheduleEntry[] tse = CcnRspFidUtil.buildTimeSchedules(pointEntries);
				ccnTableWTS.getTimeScheduleList().setTimeScheduleList(tse);
			}
		}

	}

	void addLearnedPoints(BCcnFidTable table, BCcnPointEntry rpe)
	{
		boolean duplicate_point = false;
		BCcnPointList pointList = table.getPointList();
		if(pointEntryClass == null)
			pointEntryClass = classForName("[Lcom.tridium.ccn.components.BCcnPointEntry;", false);
		BCcnPointEntry[] children = (BCcnPointEntry[]) pointList.getChildren(pointEntryClass);
		for(int i = 0; i < children.length; i++)
		{
			if(children[i].getFieldName().equalsIgnoreCase(SlotPath.escape(rpe.getFieldName()).trim()) &&
					children[i].getDescription().equalsIgnoreCase(rpe.getDescription()) &&
					children[i].getValueBlock() == rpe.getValueBlock() &&
					children[i].getFieldIndex() == rpe.getFieldIndex())
						{	duplicate_point = true; break;
						}
		}

		if(!duplicate_point && rpe != null)
		{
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

	void addLearnedFidConfigs(BCcnFidTable table, BFidPointConfig rpc)
	{
		boolean duplicate_point = false;
		BFidPointList pointList = table.getFidPointList();
		if(fidPointConfigClass == null)
			fidPointConfigClass = classForName("[Lcom.tridium.ccn.components.BFidPointConfig;", false);
		BFidPointConfig[] children = (BFidPointConfig[]) pointList.getChildren(fidPointConfigClass);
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
    		BCcnTableGroupTypeEnum tableGroup = null;
    		if( ccnDevice.isDeviceFID() == false )
    		{
    			if(tableType == 0x10)
    				tableGroup = BCcnTableGroupTypeEnum.UserConfiguration;
    			else if(tableType == 0x11)
    				tableGroup = BCcnTableGroupTypeEnum.StatusDisplay;
    			else if(tableType == 0x13 || tableType == 0x16 )
    				tableGroup = BCcnTableGroupTypeEnum.ServiceConfiguration;
    			else if(tableType == 0x17 || tableType == 0x18 )
    				tableGroup = BCcnTableGroupTypeEnum.SetPoints;
    			else if(tableType == 0x12 || tableType == 0x15 )
    				tableGroup = BCcnTableGroupTypeEnum.Maintenance;
    			else if(tableType == 0x43 )
    				tableGroup = BCcnTableGroupTypeEnum.AlarmHistory;
    			else
    				if(tableType == 0x14 )
    				{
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
	   						if((tmpRm == null) || (tmpRm.getResponseCommand() != 0x06))
	   							return null;	// silent return
	   						if(CcnRspPocUtil.getDataTableType(tmpRm) == 0x0614)	// time schedule
	   							tableGroup = BCcnTableGroupTypeEnum.TimeSchedules;
	   						else
	   							tableGroup = BCcnTableGroupTypeEnum.UserConfiguration;
    					}
    				}
    		}
    		else
			{
    			if(tableType == 0x501)
    				tableGroup = BCcnTableGroupTypeEnum.StatusDisplay;
    			else if(tableType == 0x503)
    				tableGroup = BCcnTableGroupTypeEnum.TimeSchedules;
    			else if(tableType == 0x504)
    				tableGroup = BCcnTableGroupTypeEnum.SetPoints;
    			else if(tableType == 0x505)
    				tableGroup = BCcnTableGroupTypeEnum.Holiday;
    		}
    		
    		if ( tableGroup != null)
    			if ( !tableGroup.getTag().equalsIgnoreCase(tableGroupTag) )
    				return null;
    	}
    	catch (Exception e)
    	{
    	}
       	CcnResponseMessage[] ccnRespMsgArray = new CcnResponseMessage[blkNo];
    	if( ccnDevice.isDeviceFID() == false )
    	{

       		int cur_blk = 2; //skip access block

       		for(int j = cur_blk; j <= blkNo; j++)
   			{

   		    	// table types 0x14 to 0x16 and 0x18: skip blocks 5 and 9
   		    	if( ((20 <= tableType) && (tableType <= 22)) || (tableType == 24) )
   		    	if ((j == 5) ||  (j == 9) )
   		    		continue;	// skip the request

   		    	ccnDevice.getCcnNetwork().setDiscoveryInProgress(true);
   		    	
   		    	ccnRespMsgArray[j-1] = getBlockDataFromTable( busNo, elemNo, tableType, tableInstance, j);
   			}
    	}
    	else 	// is FID
    	{
    		for(int j = 1; j <= blkNo; j++)
	   			{
    				if ( (j != 1) || (tableType == 0x501) ) // FIDs don't have access blk so ignore blk1 except 0x501
    				{    				
	
						ccnDevice.getCcnNetwork().setDiscoveryInProgress(true);
	   					ccnRespMsgArray[j-1] = getBlockDataFromTable( busNo, elemNo, tableType, tableInstance, j);
	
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
			if (crm!= null)
				// response command 0x15 is returned without retrying
				if (crm.getResponseCommand() == 0x15)
					return crm;
			if ((crm != null) &&
				(crm.getResponseCommand() == 0x06) &&
			 	(blockNo == crm.getBlock()) &&
				(tableInstance == crm.getTableInstance()) &&
				(tableType == crm.getTableType()))
				return crm;
			}
		
		if(crm != null)
			ccnMessageLog.trace("\n****  createTablesRequest... return from block read, device: "+busNo+','+elemNo+" for table= "+Integer.toHexString(tableType)+','+tableInstance+" curBlock= "+blockNo+" blockLen= "+crm.getBlockLen());

        if (crm == null)
            ccnMessageLog.error("\n****  createTablesRequest... getBlockDataFromTable failed to get block from block read, device: "+busNo+','+elemNo+" for table= "+Integer.toHexString(tableType)+','+tableInstance+" curBlock= "+blockNo);

        return crm;
	}

	
	static Class pointEntryClass;
	static Class fidPointConfigClass;
	static Class classForName(String className, boolean mustBeClass)
	{
		try
		{
			Class clazz = Class.forName(className);
			if (!mustBeClass)
				clazz = clazz.getComponentType();
			return clazz;
		}
		catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
	}
	
    private final void initMessageLog()
    {
        ccnMessageLog = Log.getLog("CCNMessagesLog");
    }
    
    public CcnLearnFidPointsRequest(BCcnFidTable table, BCcnDevice source, BCcnLearnFidPointsJob job)
    	{
        initMessageLog();
    	if(table instanceof BCcnFidTable)
    		this.ccnTable = table;
    	if(table instanceof BCcnFidTableWithTimeSchedule)
    		this.ccnTableWTS = (BCcnFidTableWithTimeSchedule)table;
    	this.ccnDevice = source;
    	this.job = job;
    	}
}
