package com.tridium.ccn.messages;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.components.BCcnAlarmHistoryEntry;
import com.tridium.ccn.components.BCcnAlarmHistoryList;
import com.tridium.ccn.exceptions.CcnException;
import com.tridium.ccn.exceptions.CcnRuntimeException;
import com.tridium.ccn.job.BCcnAlarmHistoryJob;
import com.tridium.ccn.tables.BCcnAHTable;
import com.tridium.ccn.util.AsynchronousRequest;
import com.tridium.ccn.util.CcnAlarmUtil;
import com.tridium.ccn.util.CcnRspTableUtil;
import com.tridium.platCcn.CcnTableDef;

import java.util.Vector;

import javax.baja.log.Log;
import javax.baja.naming.SlotPath;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.util.BFolder;

public class CcnAlarmHistoryRequest
  implements AsynchronousRequest, CcnMessageConst
{
	private BCcnDevice device;
	private Vector alarmVector;
	private BCcnAHTable ccnAHTable;
	private BCcnAlarmHistoryJob job;
	private int busNo;
	private int elemNo;
	private int tableType;
	private int tableInstance;
	Log ccnMessageLog;
		
	public void execute()
	{
		// Throws before any status is written, so the table keeps its previous state.
		if(!device.isDeviceStatusOk())
			throw new LocalizableRuntimeException("ccn", "Device is out of service.Cannot discover the alarms");
		
		ccnAHTable.setLearnStatus( "Polling for table header....");

		busNo  = device.getBusNo();
		elemNo = device.getElemNo();

		ccnMessageLog.trace("...Getting alarm count from busNo= " + busNo  + ", elemNo= " + elemNo );
		
		int alarmCount = getAlarmHistoryCount();
		// The header count includes blocks 1 and 2, which are not alarms. For example, a count of
		// 7 gives 5 alarms, read from blocks 3 through 7.
		int numberOfAlarms = alarmCount-2;
		
		if(alarmCount==-1)
		{
			ccnAHTable.setLearnStatus( "ERROR: Unable to determine number of alarms" );
			ccnAHTable.setAlarmCount(0);
			ccnAHTable.setAlarmHistoryList(new BCcnAlarmHistoryList());
			
			return;
		}
		else if(numberOfAlarms==0)
		{
			ccnAHTable.setLearnStatus( "No alarms" );
			ccnAHTable.setAlarmCount(0);
			ccnAHTable.setAlarmHistoryList(new BCcnAlarmHistoryList());
			
			return;
		}
		
		// This is a provisional count from the header. It is replaced at 143 or 149 once the
		// unreadable entries have been dropped.
		ccnAHTable.setAlarmCount(numberOfAlarms);
		
		alarmVector = new Vector();
		
		for(int i=0; i < numberOfAlarms; i++)
		{
			job.progress((100 * i + 1) / (numberOfAlarms+1));
			
			ccnAHTable.setLearnStatus( "Learning alarm " +(i+1) +" of " + numberOfAlarms);
			
			// Alarm entries start at block 3; entries that report an error are skipped.
			int blockNo = i+3;
			// Failed reads come back as entries whose summary starts with "error, block N" or ends
			// with "block N error". Both tests are needed so that neither form is kept.
			BCcnAlarmHistoryEntry alarm = getAlarmHistoryEntry( blockNo );
			if(!(alarm.getAlarmTextSummary().startsWith("error")) && !(alarm.getAlarmTextSummary().endsWith("error")))
			{
				alarmVector.addElement(alarm);
			}
		}
		
		if(alarmVector.size()>0)
        {
			 BCcnAlarmHistoryEntry alarmList[] = new BCcnAlarmHistoryEntry[alarmVector.size()];
			 
			 alarmVector.copyInto(alarmList);
			 
			 // The history list holds only the entries that were read successfully. The
			 // learned-alarms folder is updated after that, and only with new summaries.
			 ccnAHTable.setAlarmHistoryList(new  BCcnAlarmHistoryList(alarmList));
			 
			 for(int i=0; i<alarmList.length; i++)
			 {
				 addLearnedAlarm(alarmList[i]);
			 }
		
			 ccnAHTable.setAlarmCount(alarmVector.size());
			 ccnAHTable.setLearnStatus("Idle");
		}
        else
		{
			ccnAHTable.setAlarmHistoryList(new BCcnAlarmHistoryList());
			ccnAHTable.setAlarmCount(0);
			ccnAHTable.setLearnStatus("Idle");
		}
	}

	/**
	 * Get the number of alarms belonging to the specified element.
	 * @return -1 - unable to get the count
	 *         >=0 - successfully got the count
	 */
	
	private final int getAlarmHistoryCount()
	{
		CcnResponseMessage rsp = getBlockDataFromAlarmTable( 1 );

		if ( rsp == null )
		{
			ccnAHTable.setLearnStatus( "ERROR: no response to alarm count request..." );
			return -1;
		}

		// 21 (0x15) is a negative acknowledge response
		if ( (rsp.getResponseCommand() & 0xff) == COMMAND_REJECTED )
		{
			// Masked so a byte at or above 0x80 is matched as an unsigned code and not as a
			// negative int.
			int code = rsp.getResponseCode() & 0xff;
			String msg;
			
			// interpret 0x01 - The command is not implemented
			//           0x04 - Table not defined
			//           0x0a - Block number not defined
			//           0x10 - Access is denied
			
			switch( code )
			{
				case COMMAND_NOT_IMPLEMENTED:
					msg = "ERROR: command not implemented";
					break;

				case TABLE_NOT_DEFINED:
					msg = "ERROR: table does not exist";
					break;

				case BLOCK_NOT_DEFINED:
					msg = "ERROR: block not defined";
					break;

				case ACCESS_DENIED:
					msg = "ERROR: access denied";
					break;

				default:
					msg = "ERROR: unknown error " + code;
			}

			ccnAHTable.setLearnStatus( msg );
			
			return -1;
		}

		try
		{
			// Masked to 0..255, so a successful count is never negative and -1 stays a distinct
			// failure value.
			return CcnRspTableUtil.getBlockCount( rsp ) & 0xff;
		}
		
		catch( CcnException e )
		{
			ccnMessageLog.error("error parsing alarm history table header");
			
			ccnAHTable.setLearnStatus( "ERROR Learn: error in response to alarm count request..." );
			return -1;
		}
	}

	/**
	 * Get the specified alarm containing data from the specified block in
	 * the Ccn Alarm Table.
	 *
	 * @param blkNum the block number from which the alarm data is to be
	 *               requested
	 * @return        The alarm entry at the block number, or an entry whose
	 *                summary contains "error" if no alarm could be read
	 */

	private final BCcnAlarmHistoryEntry getAlarmHistoryEntry(int blkNum) throws CcnRuntimeException
	{
		CcnResponseMessage rspMsg = getBlockDataFromAlarmTable( blkNum );
			
		if ( rspMsg == null )
		{
			ccnAHTable.setLearnStatus( "ERROR Learn: no response to alarm history entry " + blkNum );
			
			return new BCcnAlarmHistoryEntry( ("error, block " + blkNum), "no response");
		}

		// 21 (0x15) is a negative acknowledge response
		if ( (rspMsg.getResponseCommand() & 0xFF) == COMMAND_REJECTED )
		{
			int code = rspMsg.getResponseCode() & 0xff;
			String msg;
			
			// interpret 0x01 - The command is not implemented
			//           0x04 - Table not defined
			//           0x0a - Block number not defined
			//           0x10 - Access is denied
			
			switch ( code )
			{
				case COMMAND_NOT_IMPLEMENTED:
					msg = "command not implemented";
					break;

				case TABLE_NOT_DEFINED:
					msg = "table does not exist";
					break;

				case BLOCK_NOT_DEFINED:
					msg = "block not defined";
					break;

				case ACCESS_DENIED:
					msg = "access denied";
					break;

				default:
					msg = "unknown error";
			}

			return new BCcnAlarmHistoryEntry( ("error, block " + blkNum), msg);
		}

		if ( isEmptyAlarmMsgDataArray( rspMsg ) )
		{
			return new BCcnAlarmHistoryEntry( ("block " + blkNum + " error"), "no data" );
		}

		try
		{
			boolean metric = device.getCcnNetwork().getDisplayMetric();
			
			return new BCcnAlarmHistoryEntry(CcnAlarmUtil.getAlarmTextSummary(rspMsg, elemNo, busNo), CcnAlarmUtil.getAlarmTextDetail(rspMsg, metric));
		}
		catch( CcnException ce )
		{
			ccnMessageLog.error( "error parsing alarm history table entry" );

			String msg = "ERROR Learn: error parsing alarm table entry";

			ccnAHTable.setLearnStatus( msg );
			
			return new BCcnAlarmHistoryEntry( ("block " + blkNum + " error"), msg);
		}
	}

	/**
	 * Get the table data having table type # and instance # at this element
	 * and bus from the specified block no.
	 * @param blkNum   Block number
	 * @return         returns the response to the command
	 */
	
	private final CcnResponseMessage getBlockDataFromAlarmTable(int blkNum)
	{
		// The byte casts keep only the low 8 bits of each value. For example, a block number of
		// 256 would be sent as 0.
		CcnTableDef tdef =
		  new CcnTableDef( (byte)elemNo,
		                   (byte)busNo,
		                   null,
		                   (short)tableType,
		                   (byte)tableInstance,
		                   (byte)blkNum,
		                   (byte)0,
		                   (byte)0);

		// Callers treat a null result as no response from the device.
		return device.getCcnNetwork().getCcnComm().ccnAsyncRequest().sendAsyncRequest(new CcnReadTableRequest(tdef));
	}

	/**
	 * Checks if the byte array contained in an alarm history entry is empty,
	 * starting at byte 3. Bytes 4-11, 15-22 and 44-51 may hold blanks, so a
	 * zero or a blank counts as empty there. Any other byte that is non-zero
	 * means the entry holds data.
	 *
	 * @param rspMsg  The response message to check if it is empty
	 * @return        true if the response message was empty and false if
	 *                it contains some data
	 */
	
	private final boolean isEmptyAlarmMsgDataArray(CcnResponseMessage rspMsg)
	{
		byte[] responseData = rspMsg.getData();

		int len = responseData.length;

		// Bytes 0 to 2 are never checked. An entry counts as empty only if every later byte is
		// zero, or a blank (32) within the text ranges.
		for ( int b = 3; b < len; ++b )
		{
			if (   ( ( 4 <= b ) && ( b <= 11 ) )
			    || ( (15 <= b ) && ( b <= 22 ) )
			    || ( (44 <= b ) && ( b <= 51 ) ) )
			{
				if ( ( responseData[b] != 0 ) && ( responseData[b] != 32 ) )
				{
					return false;
				}
			}
			else
			{
				if ( responseData[b] != 0x0 )
				{
					return false;
				}
			}
		}

		return true;
	}
	
	/**
	 * An alarm is skipped when an existing entry has the same trimmed summary, compared without
	 * regard to case. The slot name is escaped because summaries may hold characters that are not
	 * legal in slot names.
	 */
	void addLearnedAlarm(BCcnAlarmHistoryEntry alarm)
	{
		boolean alarmFound = false;
		
		BFolder folder = ccnAHTable.getLearnedAlarms();
		BCcnAlarmHistoryEntry alarms[] = (BCcnAlarmHistoryEntry[]) folder.getChildren(BCcnAlarmHistoryEntry.class);
		
		for(int i=0; i<alarms.length; i++)
		{
			if(alarms[i].getAlarmTextSummary().trim().equalsIgnoreCase(alarm.getAlarmTextSummary().trim()))
			{
				alarmFound = true;
				break;
			}
			
		}
		
		if(!alarmFound)
			ccnAHTable.getLearnedAlarms().add(SlotPath.escape(alarm.getAlarm().trim()+'_'+alarm.getAlarmTextSummary()), alarm);
	}
	
	private final void initDefaults()
	{
		tableType = TT_ALARM_HISTORY; 
		tableInstance = DEFAULT_TABLE_INSTANCE;

		ccnMessageLog = Log.getLog("CCNMessagesLog");
	}
	
	/**
	 * initDefaults must run first, because it sets the log, table type and instance used by every
	 * request. busNo and elemNo are read again in execute.
	 */
	public CcnAlarmHistoryRequest(BCcnDevice device, BCcnAHTable ccnAHTable, BCcnAlarmHistoryJob job)
	{
		super();
		initDefaults();
		
		this.device = device;
		
		busNo  = this.device.getBusNo();
		elemNo = this.device.getElemNo();
		
		this.ccnAHTable = ccnAHTable;
		this.job = job;
	}
}
