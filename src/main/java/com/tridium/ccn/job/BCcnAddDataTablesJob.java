/*
 * Background job that creates data tables under a POC table from a table list by running one
 * create-data-tables request. Cancelling writes a log entry and completes the job as canceled.
 */
package com.tridium.ccn.job;

import com.tridium.ccn.components.BCcnTableEntry;
import com.tridium.ccn.components.BCcnTableList;
import com.tridium.ccn.messages.CcnCreateDataTablesRequest;
import com.tridium.ccn.tables.BCcnPocTable;

import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.job.JobLogItem;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCcnAddDataTablesJob  
 *
 */
public class BCcnAddDataTablesJob extends BSimpleJob
{
  BCcnPocTable ccnPocTable = null;
  BCcnTableList ccnTableList = null;
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnAddDataTablesJob.class);

  /**
   * Default constructor.
   */
  public BCcnAddDataTablesJob()
  {
  }

  /**
   * Constructor.
   */
  public BCcnAddDataTablesJob(BCcnPocTable ccnPocTable, BCcnTableList ccnTableList)
  {
     this.ccnPocTable = ccnPocTable;
     this.ccnTableList = ccnTableList;
  }
   
  /**
   * Do cancel
   */
  public void doCancel(Context cx)
  {
     // Adds a level-2 entry to the job log, then completes the job with the canceled state.
     log().add(new JobLogItem(2, "Job Canceled"));
     complete(BJobState.canceled);
  }

  /**
   * Run the job.
   */
  public void run(Context cx) throws Exception
  {
     // Both fields must come from the two-argument constructor, since the default one leaves them
     // null. Unlike the point jobs, this job passes itself to the request, so the request holds a
     // reference to it.
     BCcnTableEntry[] pe = ccnTableList.getTableList();
    new CcnCreateDataTablesRequest(ccnPocTable, pe, this).execute();
  }  
  
  

}
