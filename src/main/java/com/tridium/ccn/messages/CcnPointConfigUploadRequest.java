/*
 * Uploads a device's table and point configuration into the station's existing table and point
 * objects, as one asynchronous request. execute first re-learns the device's tables. A first pass
 * then rebuilds the table entries of each licensed Pic, Poc, Data and Fid table, pairing each
 * table with a learned entry by table type and instance through findTableListEntry. A second pass,
 * over Pic, Data and Fid tables only, pairs each table's existing proxy extensions with freshly
 * read point entries by field name and recreates the matched points. Progress is reported through
 * the device's learn status, which the finally block always resets to "Idle".
 */
package com.tridium.ccn.messages;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.components.BCcnPointEntry;
import com.tridium.ccn.components.BCcnPointList;
import com.tridium.ccn.components.BCcnTableEntry;
import com.tridium.ccn.components.BCcnTableList;
import com.tridium.ccn.point.BCcnInputProxy;
import com.tridium.ccn.point.BCcnProxyExt;
import com.tridium.ccn.tables.BCcnDataTable;
import com.tridium.ccn.tables.BCcnFidTable;
import com.tridium.ccn.tables.BCcnPicTable;
import com.tridium.ccn.tables.BCcnPocTable;
import com.tridium.ccn.tables.BCcnTable;
import com.tridium.ccn.util.AsynchronousRequest;

import java.util.Vector;

import javax.baja.log.Log;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.util.BFolder;

public class CcnPointConfigUploadRequest implements AsynchronousRequest, CcnMessageConst
{


	public void execute()
	{
		// The status check runs before the try, so a device that is not ok throws a localized
		// exception without reaching the finally block, and its learn status is left unchanged.
		if(!ccnDevice.isDeviceStatusOk())
 			throw new LocalizableRuntimeException("ccn", "CcnUpload.error");
		
		try
		{
			// refresh the device's tables before uploading
			new CcnLearnDeviceRequest(ccnDevice).execute();
	
		    //Uploading picTables PointLists 			        					        
		    Vector vec=new Vector(); 
			
		    // Fills vec with the device's existing tables; copying them into a typed array lets
		    // the loops below test each table's class.
		    ccnDevice.getExistingTableArray(ccnDevice, vec);
		    
		    BCcnTable tableArray[] = new BCcnTable[vec.size()];
		    vec.copyInto(tableArray);
		    
		    ccnMessageLog.trace("The existed tables are::"+tableArray.length);
		    BFolder folder=ccnDevice.getLearnedTables();		
			    
			// learned table entries, matched below by table type and instance
			BCcnTableEntry[] tableList= (BCcnTableEntry[]) folder.getChildren(BCcnTableEntry.class);
			ccnMessageLog.trace("the table list length is::"+tableList.length);
			ccnDevice.setLearnStatus("Upload-> Start process for CcnDevice "+ ccnDevice.getDeviceName()+" ... number of tables = " + tableArray.length);
			for (int i = 0; i < tableArray.length; i++)
			{
				// Any table that is not one of these four kinds is reported as skipped and never
				// reaches either pass.
				if (!(tableArray[i] instanceof BCcnPicTable || tableArray[i] instanceof BCcnPocTable ||
                    tableArray[i] instanceof BCcnDataTable  || tableArray[i] instanceof BCcnFidTable))
                 {   
                     ccnDevice.setLearnStatus("Upload-> Table "+tableArray[i].getTableName()+" Skipped ... not Pic/Poc/Data/Fid table");
					 continue;
                 }
                               
				 // Unlicensed tables are skipped here, and the second pass repeats the same
				 // license test.
				 if(!tableArray[i].isFullAccessPermittedByLicense()) 
				 {
					ccnDevice.setLearnStatus("Upload-> Table "+tableArray[i].getTableName()+" Skipped ... table access denied");
					continue;
				 }
				 
				if (tableArray[i] instanceof BCcnPicTable) // if you add some other type of table above must rework this check !!!
				{
					BCcnTableEntry[] eTableList = new BCcnTableEntry[1];
					// A one-element array is built because the create requests take a list of
					// entries; a null match means the learned tables hold no entry with this type
					// and instance, so the table is reported as a mismatch.
					eTableList[0] = findTableListEntry(tableArray[i], tableList);
					if(eTableList[0]!=null)ccnMessageLog.trace("Table entry is>>>>"+eTableList[0].getTableName());
					if(eTableList[0]==null){
						ccnDevice.setLearnStatus("Upload-> CcnPicTable "+tableArray[i].getTableName()+"  mismatch... did not upload");
					   continue;		 	
					}
					new CcnCreateTablesRequest(ccnDevice, new BCcnTableList(eTableList), tableArray[i], false, true).execute();
					ccnDevice.setLearnStatus("Upload-> CcnPicTable "+tableArray[i].getTableName()+"  update PointList");
				}
				// Update Poc Table - if it does not exist in the table list it is not uploaded
				else if (tableArray[i] instanceof BCcnPocTable)
				{
					String tn=tableArray[i].getTableName();
					// A Poc table named "SPSCHPOC" is never uploaded and is reported as access
					// denied.
					if(tn.equals("SPSCHPOC"))
					{
						ccnDevice.setLearnStatus("Upload-> CcnPocTable "+tn+"  table access denied for CcnPocTable");
						continue;		 																					
					}
			                                            
					BCcnTableEntry[] eTableList = new BCcnTableEntry[1];
					eTableList[0] = findTableListEntry(tableArray[i], tableList);
					if(eTableList[0]!=null)ccnMessageLog.trace("Table entry is>>>>"+eTableList[0].getTableName());
					if(eTableList[0]==null)
					{
						ccnDevice.setLearnStatus("Upload-> CcnPocTable "+tableArray[i].getTableName()+"  mismatch... did not upload");
						continue;
					}													
				  			
				  	new CcnCreateTablesRequest(ccnDevice, new BCcnTableList(eTableList), tableArray[i], false, true).execute();
				  	ccnDevice.setLearnStatus("Upload-> CcnPocTable "+tableArray[i].getTableName()+"  update MasterPointList");							
				}
				// Update Data Table
				else if (tableArray[i] instanceof BCcnDataTable)
				{
				    // Data tables are looked up among their parent Poc's learned data tables
				    // rather than the device-level list used for the other kinds.
				    BFolder bFolder = ((BCcnDataTable)tableArray[i]).getParentPoc().getLearnedDataTables();
					BCcnTableEntry[] tl = (BCcnTableEntry[])bFolder.getChildren(BCcnTableEntry.class);
					BCcnTableEntry[] eTableList = new BCcnTableEntry[1];				 			                                            

					eTableList[0] = findTableListEntry(tableArray[i], tl);
					if(eTableList[0]!=null)ccnMessageLog.trace("Table entry is>>>>"+eTableList[0].getTableName());
					if(eTableList[0]==null){
					 ccnDevice.setLearnStatus("Upload-> CcnDataTable "+tableArray[i].getTableName()+"  mismatch... did not upload");
					 continue;
					}				                                            
					new CcnCreateDataTablesRequest(((BCcnDataTable)tableArray[i]).getParentPoc(), eTableList, ((BCcnDataTable)tableArray[i]), false, false, true).execute();
					ccnDevice.setLearnStatus("Upload-> CcnDataTable "+tableArray[i].getTableName()+"  update PointList");
				}
				// Fid tables are tested with a separate if rather than another else-if, so this
				// test runs even after one of the branches above has handled the table.
				if (tableArray[i] instanceof BCcnFidTable)// if you add some other type of table above must rework these if's - !!!!!!
				{
			
				  BCcnTableEntry[] eTableList = new BCcnTableEntry[1];				 			                                            
                    
				  ccnMessageLog.trace("1 Getting ready to call CcnCreateTablesRequest for table: "+tableArray[i].getTableName());
				  eTableList[0] = findTableListEntry(tableArray[i], tableList);
				  if(eTableList[0]==null){
					 ccnDevice.setLearnStatus("Upload-> CcnFidTable "+tableArray[i].getTableName()+"  mismatch... did not upload");
					 continue;
				  }
				  new CcnCreateTablesRequest(ccnDevice, new BCcnTableList(eTableList), tableArray[i], false, true).execute();
				  ccnDevice.setLearnStatus("Upload-> CcnFidTable "+tableArray[i].getTableName()+"  update PointList");
			  }
			}
		
			// Second pass: Poc tables are excluded, and a table is updated only if it already
			// holds proxy objects (vec1 non-empty).
			for (int i = 0; i < tableArray.length; i++)
			{
				if ((tableArray[i] instanceof BCcnPicTable || tableArray[i] instanceof BCcnDataTable || tableArray[i] instanceof BCcnFidTable) && tableArray[i].isFullAccessPermittedByLicense() == true)
				{
				    Vector vec1 = new Vector();
					
				    tableArray[i].getExistingObjectArray(tableArray[i], vec1);
				    	
				    if(vec1.size()>0)
				    {
						BCcnProxyExt objectArray[] = new BCcnProxyExt[vec1.size()];
						vec1.copyInto(objectArray); 	  
						for (int j = 0; j < objectArray.length; j++)
						{
							ccnMessageLog.trace("tableArray["+i+']'+tableArray[i]+":  objectArray["+j+"]="+objectArray[j]);
						}
						
						BCcnPointEntry pointList[] = null;
						// Pic and Data tables re-learn their points from the device before their
						// point list is read, while Fid tables use their point list as it already
						// stands.
						if(tableArray[i] instanceof BCcnPicTable)
						{
							new CcnLearnPICPointsRequest((BCcnPicTable)tableArray[i], ccnDevice).execute();
							BCcnPointList cpl = ((BCcnPicTable)tableArray[i]).getPointList();
							pointList = (BCcnPointEntry[])cpl.getChildren(BCcnPointEntry.class);
						}
						else if(tableArray[i] instanceof BCcnDataTable)
						{
						    new CcnLearnDataPointsRequest(ccnDevice, (BCcnDataTable)tableArray[i], null).execute();
						    BCcnPointList cpl = ((BCcnDataTable)tableArray[i]).getPointList();
							pointList = (BCcnPointEntry[])cpl.getChildren(BCcnPointEntry.class);
						}
						else if(tableArray[i] instanceof BCcnFidTable)
						{
								BCcnPointList cpl = ((BCcnFidTable)tableArray[i]).getPointList();
								pointList = (BCcnPointEntry[])cpl.getChildren(BCcnPointEntry.class);
						}
					
						
						// if we get here, there are object which need to be updated
						// create the array which will be used to create and update the CcnObjects for this table
						Vector matchedPointsVec = new Vector();
						ccnMessageLog.trace("Start CcnObject update: objectArray.length="+objectArray.length+" :  pointList.length="+pointList.length);
						// Each existing object keeps the first point entry with an equal field
						// name. For example, objects A, B and C with points A and C give matched
						// entries [A, C], and B is faulted. Two objects with the same field name
						// add the same entry twice.
						for(int objCount=0; objCount < objectArray.length; objCount++)
						{
							boolean matchFound = false;
							for(int matchCount=0; matchCount < pointList.length; matchCount++)
							{
								if(pointList[matchCount].getFieldName().equals(objectArray[objCount].getFieldName()))
								{
									matchedPointsVec.addElement(pointList[matchCount]);
									matchFound = true;
									break;
								}
							}
							if(!matchFound)
							{
								(((BCcnInputProxy)objectArray[objCount])).setFault(true);
								ccnDevice.setLearnStatus("Upload Problem-> Table "+tableArray[i].getTableName()+" has a CcnObject "+objectArray[objCount].getFieldName()+" with no matching pointEntry from the upload... set the CcnObject's Fault flags");
							}
						}
					
						// now create the array which CcnCreatePointsRequest expects ...
						BCcnPointEntry pointListToRestore[] = new BCcnPointEntry[matchedPointsVec.size()];
						matchedPointsVec.copyInto(pointListToRestore);
						ccnMessageLog.trace("PointList is::"+pointListToRestore.length);					
				    	// Only matched entries are passed on, so unmatched objects are not
				    	// recreated and keep the fault flag set above.
				    	new CcnCreatePointsRequest(tableArray[i], pointListToRestore, true, true).execute();
				    	ccnDevice.setLearnStatus("Upload-> Update Table "+tableArray[i].getTableName()+"'s CcnObjects from upload");
					}
				}
			}
		}
		finally
		{
			// The finally block runs on success or on an exception from any nested request, so the
			// status always ends at "Idle" after the completion message.
			ccnDevice.setLearnStatus("Upload-> CcnDevice "+ ccnDevice.getDeviceName()+" ... Complete");
			ccnMessageLog.trace("<CcnPointConfigUploadloadRequest: complete");
			ccnDevice.setLearnStatus("Idle");
		}	
	}


   	
	/**
	 * Linear search that returns the first entry whose table type and instance both equal the
	 * table's. It returns null when there is no such entry or when tables is empty, and the
	 * callers treat null as a mismatch.
	 */
	private final BCcnTableEntry findTableListEntry(BCcnTable table, BCcnTableEntry[] tables)
    {
    	int tableTypeToFind =table.getTableType();
    	int instanceToFind = table.getTableInstance();
    	
    	for(int i=0; i<tables.length; i++)
    	{
    		BCcnTableEntry tableEntry =tables[i];
    		
    		int tableType =tableEntry.getTableType(); 
    		int instance =tableEntry.getTableInstance(); 
    		
    		if ((tableTypeToFind ==tableType) && (instanceToFind ==instance))
    		{
    			return tableEntry;
    		}
    	}
    	return null;
    }
	

	private final void initMessageLog()
	{
		// The log is fetched by name, so all code that asks for "CCNMessagesLog" writes to the
		// same log.
		ccnMessageLog = Log.getLog("CCNMessagesLog");
	}
    
    /**
     * Only stores the device and sets up the log; no device traffic happens until execute is
     * called.
     */
    public CcnPointConfigUploadRequest(BCcnDevice ccnDevice)
	{
		initMessageLog();
		this.ccnDevice=ccnDevice;
 	}


    /**
     * Package-private fields, assigned once in the constructor and read throughout execute.
     */
    BCcnDevice ccnDevice;
    Log ccnMessageLog;
    
}
