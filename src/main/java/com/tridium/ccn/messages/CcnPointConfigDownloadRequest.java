/*
 * Writes the point configuration held in CCN tables back to a device, one table at a time and one
 * block at a time. execute walks the tables given to the constructor. It skips null entries,
 * tables with no write-rights entry, tables the license denies and unhandled kinds. For the rest
 * it builds block buffers from the point entries with the CcnBlkPicPocUtil, CcnRspPicPocUtil and
 * CcnRspFidUtil helpers. Each table gets three parallel arrays indexed by block number minus one:
 * the buffer, a flag marking the block as touched, and the byte length built so far. Once a
 * table's entries are merged, each flagged block is trimmed to its length and sent with
 * writeTable, and rejections are only logged.
 */
package com.tridium.ccn.messages;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.components.BCcnByteEntry;
import com.tridium.ccn.components.BCcnByteList;
import com.tridium.ccn.components.BCcnPointEntry;
import com.tridium.ccn.components.BCcnPointList;
import com.tridium.ccn.exceptions.CcnException;
import com.tridium.ccn.tables.BCcnDataTable;
import com.tridium.ccn.tables.BCcnFidTable;
import com.tridium.ccn.tables.BCcnPicTable;
import com.tridium.ccn.tables.BCcnPocTable;
import com.tridium.ccn.tables.BCcnTable;
import com.tridium.ccn.util.AsynchronousRequest;
import com.tridium.ccn.util.BByteArray;
import com.tridium.ccn.util.CcnBlkPicPocUtil;
import com.tridium.ccn.util.CcnRspFidUtil;
import com.tridium.ccn.util.CcnRspPicPocUtil;
import com.tridium.platCcn.CcnTableDef;

import javax.baja.log.Log;
import javax.baja.naming.SlotPath;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.util.BFolder;

/**
 * Downloads the point configuration of the given tables to a CCN device.
 *
 * <p>For each table the blocks are built from the table's point entries and
 * then written to the device block by block.
 */

public class CcnPointConfigDownloadRequest
    implements AsynchronousRequest, CcnMessageConst
{
    /**
     * Executes this request.
     */
    public void execute() 
    { 
        // only if device is not disabled or otherwise unavailable, then download
        if( !dev.isDeviceStatusOk() )
        {
            // Thrown before the try block, so the finally clause does not run and the learn status
            // is left unchanged when the device status check fails. The caller receives the
            // localizable error instead of a partial download.
            throw new LocalizableRuntimeException("ccn",
                "CcnDownload.error");
        }

        // Everything after the status check runs inside this one try. Any exception not caught by
        // an inner handler, for example an array index out of range while building a block, ends
        // the download of this table and all remaining tables. The exception is printed, and the
        // finally clause still reports completion.
        try {
            // The learn status serves as a running progress message. It is overwritten at each
            // phase of each table and reset to Idle in the finally clause.
            dev.setLearnStatus("Download-> Start process for CcnDevice " + 
                dev.getDeviceName() + " ... number of tables = " + 
                tableArray.length);
            ccnMessageLog.trace("<CcnPointConfigDownloadRequest: tableArray.length: " +
                tableArray.length );

            for (int i = 0; i < tableArray.length; i++)
            {
                // tableArray is declared as BCcnTable[], so this test only filters out null
                // entries, which are skipped without any status message.
                if (tableArray[i] instanceof BCcnTable)
                {
                    int minBlockNum = 1;

                    if ( tableArray[i].getTableType() == TT_STATUS_DISPLAY
                            || tableArray[i].getTableType() == TT_MAINTENANCE
                            || tableArray[i].getTableType() == TT_POC_MAINT)
                    {
                        minBlockNum = 0;
                    }
                    
                    // The block count sizes the three per-block arrays below, and block n is kept
                    // at index n - 1. For example, a count of 15 gives indices 0 to 14 for blocks
                    // 1 to 15, and touching a higher block number would index past the end.
                    int maxBlockNum = tableArray[i].getTableBlockCount();

                    if (tableArray[i].getTableType() == TT_FID_IO_POINT)
                    {
                        // Tables of the FID IO point type get room for 0x40 (64) blocks, whatever
                        // count the table itself reports.
                        maxBlockNum = 0x40;
                    }
                    
                    // get writeable blocks for this table
                    BCcnByteList wList;
                    
                    // retrieve permitted blocks for this table
                    if (dev.isDeviceFID() == false)
                    {
                        // The rights are children of the device's table access rights component.
                        // They are keyed by the slot-escaped table name followed by the table
                        // number in decimal, so name ABC with number 3 looks up ABC3. The escape
                        // turns the name into a legal slot name before the lookup.
                        wList = (BCcnByteList)dev.getTableAccessRights().get(
                            SlotPath.escape( tableArray[i].getTableName() ) +
                            String.valueOf( tableArray[i].getTableNum() ) );
                    } else
                    {
                        // FID devices key the same lookup by the table type in decimal instead of
                        // the table number. Two tables with the same name but different types
                        // therefore get separate rights entries.
                        wList = (BCcnByteList)dev.getTableAccessRights().get(
                            SlotPath.escape( tableArray[i].getTableName() ) +
                            tableArray[i].getTableType() );
                    }
                    
                    // convert wList to BCcnByteEntry array for easier access
                    BCcnByteEntry[] wArray = null;

                    // A missing rights entry leaves wArray null, and the table is skipped below.
                    // An entry with no BCcnByteEntry children gives an empty array instead. In
                    // that case the table is still processed, but isBlockWritePermitted refuses
                    // every block, so nothing is sent.
                    if (wList != null)
                        wArray = (BCcnByteEntry[]) 
                            wList.getChildren(
                            BCcnByteEntry.class);

                    // A table with no rights entry is reported as skipped, and the loop moves on
                    // before any block arrays are allocated for it.
                    if (wArray == null)
                    {
                        // Presumably, access to download is denied.  Skip.
                        dev.setLearnStatus("Download-> Table " +
                            tableArray[i].getTableName() + " Skipped ... table access denied");
                        continue;
                    }

                    ccnMessageLog.trace("MaxBlockNumber>>>>" + maxBlockNum);
                    // These arrays are fresh for each table, so nothing from a previous table
                    // leaks into this one. The buffers start null and are created by setBlock on
                    // first store, the flags start false and the lengths start at zero.
                    BByteArray downLoadData[] = new BByteArray[maxBlockNum];
                    boolean[] downLoad = new boolean[maxBlockNum];
                    int[] blockConstructedLength = new int[maxBlockNum];
                    
                    // The table's current metric-display flag is copied onto every point entry
                    // before its values are converted. For PIC and POC tables it is also written
                    // into each entry's name record.
                    boolean displayType      = tableArray[i].getCurMetricDisplay();

                    ccnMessageLog.trace("<CcnPointConfigDownloadRequest: tableArray entry " + i +
                                     ':' + tableArray[i].getTableName() + " is instanceof Pic/Poc/Data/Fid: " +
                                     (tableArray[i] instanceof BCcnPicTable) + '/' +
                                     (tableArray[i] instanceof BCcnPocTable) + '/' +
                                     (tableArray[i] instanceof BCcnDataTable) + '/' +
                                     (tableArray[i] instanceof BCcnFidTable) );

                    // curTable holds the table being built and sent for the rest of this
                    // iteration, and the writeTable and commSuccess calls below go through it.
                    curTable = tableArray[i];

                    // PIC and POC tables share one build routine. For each point entry, a pass
                    // over block numbers decides which part of the entry's configuration goes into
                    // which block.
                    if (curTable instanceof BCcnPicTable
                        || curTable instanceof BCcnPocTable)
                    {
                        if (curTable instanceof BCcnPicTable)
                        {
                            ccnMessageLog.trace( "Instance of PIC table....");

                            // skip if full access is not permitted by the license
                            if ( ((BCcnPicTable)curTable).isFullAccessPermittedByLicense() == false )
                            {
                                 dev.setLearnStatus("Download-> Table " +
                                       curTable.getTableName() + " Skipped ... table access denied");

                                 ccnMessageLog.trace( "<CcnPointConfigDownloadRequest: table access denied for CcnPicTable = " +
                                                      curTable.getTableName() );
                                 continue;
                            }

                            BCcnPointList pl = ((BCcnPicTable)curTable).getPointList();
                            // PIC entries come from the table's point list, keeping only children
                            // that are BCcnPointEntry.
                            pointEntries = (BCcnPointEntry[]) pl.getChildren(
                            BCcnPointEntry.class);
                        }
                        else if (curTable instanceof BCcnPocTable)
                        {
                            String tableName = curTable.getTableName();

                            // SPSCHPOC is always skipped
                            if ( tableName.equals("SPSCHPOC") == true )
                            {
                                dev.setLearnStatus( "Download-> CcnPocTable " + tableName + 
                                                    " Skipped ... table access denied" );
                                continue;
                            }

                            // skip if full access is not permitted by the license
                            if ( ((BCcnPocTable)curTable).isFullAccessPermittedByLicense() == false )
                            {
                                dev.setLearnStatus("Download-> BCcnPocTable " + tableName +
                                    " Skipped ... table access denied");

                                ccnMessageLog.trace( "<CcnPointConfigDownloadRequest: table access denied for BCcnPocTable = " +
                                                     tableName );

                                continue;
                            } else
                            {
                                // POC tables take their entries from the learned special points
                                // folder rather than a point list, again keeping only
                                // BCcnPointEntry children.
                                BFolder pl = ((BCcnPocTable)curTable).getLearnedSplPoints();
                                pointEntries = (BCcnPointEntry[]) pl.getChildren(
                                BCcnPointEntry.class);
                            }
                        }

                        dev.setLearnStatus("Download-> Table " + curTable.getTableName() + " ... build blocks" );

                        ccnMessageLog.trace(("<CcnPointConfigDownloadRequest PicTable/PocTable: pointEntries.length/maxBlockNum: " +
                                    pointEntries.length + '/' + maxBlockNum) );
                        ccnMessageLog.trace("The number of pointEntries are::" + pointEntries.length);

                        // The inner loop over blockNum is not a plain sweep. Several branches set
                        // blockNum to the last number of their range so that the loop's increment
                        // jumps to the next range. The 2-4 and 10-15 branches each write one
                        // block, chosen from the field index. Blocks 0 and 1 match no branch and
                        // are never built here.
                        for (int j = 0; j < pointEntries.length; j++)
                        {
			   	            // fieldNumb is the entry's position within the table. It decides both
			   	            // which name or description block the entry lands in and where its
			   	            // record sits inside that block.
			   	            int fieldNumb = pointEntries[j].getFieldIndex();

                            pointEntries[j].setDisplayType(displayType);
                            // The narrowing casts keep only the low eight bits of each value,
                            // because the block setters below take these attributes as bytes.
                            byte displayDigits   = (byte)pointEntries[j].getDisplayDigits();
                            int units            = pointEntries[j].getUnits();
                            byte fldByteCount    = (byte)(pointEntries[j]).getFieldByteCount();
                            byte config          = (byte)(pointEntries[j]).getConfigFlags();
                            byte discreteOffset  = (byte)(pointEntries[j]).getDiscreteTextOffset();
                            int dataType         = pointEntries[j].getPointDataType();

                            // for each block, set the values according to the CCN protocol
                            for (int blockNum = 0; blockNum < maxBlockNum; blockNum++)
                            {
                                // Name records hold 20 fields per block. Field index 27 gives
                                // block 2 + 27/20 = 3, and index 45 gives block 4.
                                if (((blockNum >= 2) && (blockNum <= 4)))     		// case 2,3,4:
                                {
                                    // block number is derived from the field index
                                    blockNum = 2 + fieldNumb/20 ;

                                    // If the target block is not writable, the entry's name record
                                    // is dropped. Setting blockNum to 4 before continue lets the
                                    // increment move on to block 5 rather than retrying blocks 3
                                    // and 4.
                                    if (!isBlockWritePermitted(blockNum, wArray)) {
                                        blockNum = 4;
                                    	continue;
                                    }

                                    byte buffer[] = getBlock(downLoadData, blockNum);
                                    ccnMessageLog.trace(("block2_3_4 entry==" + buffer));

                                    try
                                    {
                                        // Each setter places one attribute into the entry's record
                                        // at fieldNumb. A CcnException from any of them stops the
                                        // remaining setters for this entry, yet the block is still
                                        // flagged and stored below.
                                        CcnBlkPicPocUtil.setFieldName(buffer, fieldNumb, 
                                            pointEntries[j].getName());

                                        CcnBlkPicPocUtil.setDisplayType(buffer, fieldNumb, displayType);

                                        CcnBlkPicPocUtil.setDataType(buffer, fieldNumb, (byte)dataType);

                                        // When config bit 0x80 is set, the display digits are not
                                        // written and keep whatever the buffer already holds.
                                        if ((config & 0x80) == 0)
                                        CcnBlkPicPocUtil.setDisplayDigits(buffer, fieldNumb, displayDigits, 
                                            pointEntries[j]);

                                        CcnBlkPicPocUtil.setFieldByteCount(buffer, fieldNumb, fldByteCount,
                                            pointEntries[j]);

                                        CcnBlkPicPocUtil.setDiscreteTextOffset(buffer, fieldNumb, 
                                            discreteOffset, pointEntries[j]);

                                        CcnBlkPicPocUtil.setConfigFlags(buffer, fieldNumb, config);

                                        CcnBlkPicPocUtil.setUnits(buffer, fieldNumb, units);
                                    }
                                    catch (CcnException e)
                                    {
                                        e.printStackTrace();
                                    }

                                    // Each entry adds one 12-byte record to its name block, so a
                                    // block holding three entries is sent 36 bytes long. This
                                    // length is what the send phase copies out of the buffer, so
                                    // it has to cover every record written.
                                    downLoad[blockNum - 1] = true;

                                    // ensures tBlockLen will have the right length
                                    blockConstructedLength[blockNum - 1] += 12;
                                    // Storing the buffer back creates the block's BByteArray on
                                    // first use. Later entries that map to the same block then
                                    // build on the records already written.
                                    setBlock(downLoadData, blockNum, buffer);
                                        
      	                        	// set to exit loop when set to 4
                                    blockNum = 4;

                                }
                                else if (blockNum == 5) // only for pic table
                                {
                                    // Current values go into block 5 for PIC tables only, and only
                                    // when block 5 is writable.
                                    if (!(curTable instanceof BCcnPocTable) && isBlockWritePermitted(blockNum, wArray)) // only for pic table
                                    {
                                        byte buffer[] = getBlock(downLoadData, blockNum);
                                        try
                                        {
                                            // The entry's value is turned into a string by
                                            // convertToImperial and merged at the entry's value
                                            // offset. The offsets stored on entries are three
                                            // larger than positions in this buffer, matching the
                                            // three leading bytes that block 6 strips from a read
                                            // response. mergeNewValue returns the buffer to keep,
                                            // which is why its result is assigned back before
                                            // setBlock.
                                            String valueStr = CcnRspPicPocUtil.convertToImperial(
                                                pointEntries[j]);

                                            buffer = CcnRspPicPocUtil.
                                                mergeNewValue(buffer, 
                                                pointEntries[j].getValueBlockOffset() - 3, // offset is block offset,
                                                                                           // not 'field' index
                                                dataType,
                                                fldByteCount, valueStr, null, pointEntries[j]);
                                        }
                                        catch (Exception e)
                                        {
                                            // A failed conversion or merge is only logged. The
                                            // block is still flagged, and its length still grows
                                            // by the field byte count.
                                            ccnMessageLog.error(("<CcnPointConfigDownloadRequest: Pic or Poc table setBlock_5 Value ERROR: " + e) );
                                        }

                                        downLoad[blockNum - 1] = true;
                                        blockConstructedLength[blockNum - 1] += pointEntries[j].getFieldByteCount();
                                        setBlock(downLoadData, blockNum, buffer);
                                    }
                                }
                                else if (blockNum == 6) // only for poc table
                                {
   	  	                        	// for poctables, get block for dataTableType and dataTableBlock
	  		                        if (!(curTable instanceof BCcnPicTable)
                                        && fieldNumb == 0 && isBlockWritePermitted(blockNum, wArray))
                                    {
                                        // Block 6 of a POC table is not built from scratch. The
                                        // table's stored read response for block 6 supplies the
                                        // current contents. Only the entry with field index 0
                                        // triggers this, so it happens at most once per table.
                                        CcnResponseMessage res = ((BCcnPocTable)curTable)
                                            .getReadTableResponse(blockNum);

                                        if ( (res != null) && 
                                             (res.getResponseCommand() == APPL_ACK) )
                                        {
                                            byte[] data = res.getData();
                                            // The first three bytes of the response data are
                                            // dropped and the rest becomes the block buffer. For
                                            // example, a 20-byte data array gives a 17-byte
                                            // buffer.
                                            byte[] buffer = new byte[data.length - 3];

                                            for (int x = 0; x < buffer.length; x++) {
                                    			buffer[x] = data[x + 3];
                                            }
                                            
                                            // then set dataTableType and dataTableBlock
                                            try
                                            {
                                                // The type and block of the linked data table are
                                                // taken from the POC table's own properties and
                                                // written over the copy read from the device. For
                                                // block 0xff, the start and end blocks are written
                                                // as well.
                                                CcnBlkPicPocUtil.setDataTableType(
                                                    buffer, ((BCcnPocTable)curTable).getDataTableType());

                                                int dataTableBlock = ((BCcnPocTable)curTable).getDataTableBlock();
                                                CcnBlkPicPocUtil.setDataBlock(buffer, 
                                                    dataTableBlock);

                                                // A data table block of 0xff also fills in the start
                                                // and end block fields. The data-table branch
                                                // further down expands the same 0xff value into a
                                                // start-to-end range.
                                                if (dataTableBlock == 0xff)
                                                {
                                                CcnBlkPicPocUtil.setStrDataBlock(buffer, 
                                                    ((BCcnPocTable)curTable).getDataTableStartBlock());

                                                CcnBlkPicPocUtil.setEndDataBlock(buffer, 
                                                    ((BCcnPocTable)curTable).getDataTableEndBlock());
                                                    
                                                }

                                            } catch (CcnException e)
                                            {
                                                ccnMessageLog.error(("<CcnPointConfigDownloadRequest: Pic or Poc table setBlock_9 Variable Number ERROR: " + e) );
                                            }

                                            downLoad[blockNum - 1] = true;
                                            // Unlike the other blocks, this length is assigned
                                            // rather than accumulated, because the whole copied
                                            // block is sent back.
                                            blockConstructedLength[blockNum - 1] = buffer.length;
                                            setBlock(downLoadData, blockNum, buffer);
                                        }
                                        else
                                        {
                                             // A missing or non-ACK stored response leaves block 6
                                             // unsent, while the table's other blocks still go
                                             // out.
                                             dev.setLearnStatus("Download-> Table " +
                                                   curTable.getTableName() + " ... Block 6 download failed for BCcnPocTable" );

                                             ccnMessageLog.error
                                                 ("<CcnPointConfigDownloadRequest: Poc table setBlock_6 Data Table Values ERROR: Cannot Read Block 6" );
                                        }
                                    }
                                }
                                else if (((blockNum >= 7) && (blockNum <= 8)))  // pic or poc table, 7, 8 are common
                                {
                                    // The low and high limits each name the block they live in.
                                    // Only blocks 7 and 8 are handled here, and a limit naming any
                                    // other block is left out.
                                    int loLimitBlockNum = pointEntries[j].getLoLimitBlock();

                                    if (loLimitBlockNum == 7 || loLimitBlockNum == 8)
                                    {
                                        // blockNum is reassigned so that the flag, the length and
                                        // the stored buffer below all address the limit's own
                                        // block.
                                        blockNum = loLimitBlockNum;

                                        if (isBlockWritePermitted(blockNum, wArray))
                                        {
                                        byte buffer[] = getBlock(downLoadData, blockNum);

                                        try
                                        {
                                            // Config mask 1 gates the low-limit merge, and mask 2
                                            // gates the high limit below. The limit is converted
                                            // with the entry's config, display flag, digits and
                                            // units, then merged at the limit's own offset.
                                            if (((config & 1) != 0))
                                            {
                                                String valueStr = CcnRspPicPocUtil.
                                                    convertToImperial(config, displayType, 
                                                    displayDigits, units, 
                                                    pointEntries[j].getLoLimit());

                                                buffer = CcnRspPicPocUtil.mergeNewValue(buffer, 
                                                    pointEntries[j].getLoLimitBlockOffset() - 3, // offset is block offset, not 'field' 
                                                                                                                // index                               
                                                    dataType,
                                                    fldByteCount, valueStr, null, pointEntries[j]);
                                            }
                                        }
                                        catch (Exception e)
                                        {
                                            ccnMessageLog.error(("<CcnPointConfigDownloadRequest: Pic or Poc table setBlock_7_8 Lo Limit ERROR: " + e) );
                                        }

                                        // The block is flagged and grows by the field byte count
                                        // once for each limit placed in it. An entry with both
                                        // limits in block 7 therefore adds twice its byte count to
                                        // block 7.
                                        downLoad[blockNum - 1] = true;
                                        blockConstructedLength[blockNum - 1] += pointEntries[j].getFieldByteCount();
                                        setBlock(downLoadData, blockNum, buffer);

                                    }
                                    }

                                    int hiLimitBlockNum = pointEntries[j].getHiLimitBlock();

                                    if (hiLimitBlockNum == 7 || hiLimitBlockNum == 8)
                                    {
                                        blockNum = hiLimitBlockNum;

                                        if (isBlockWritePermitted(blockNum, wArray))
                                        {
                                        byte buffer[] = getBlock(downLoadData, blockNum);

                                        try
                                        {
                                            if ((config & 2) != 0)
                                            {
                                                blockNum = pointEntries[j].getHiLimitBlock();

                                                String valueStr = CcnRspPicPocUtil.
                                                    convertToImperial(config, displayType,
                                                    displayDigits, units, 
                                                    pointEntries[j].getHiLimit());

                                                buffer = CcnRspPicPocUtil.mergeNewValue(buffer, 
                                                    pointEntries[j].getHiLimitBlockOffset()
                                                   - 3, 
                                                // offset is block offset, not 'field' index            
                                                    dataType,
                                                    fldByteCount, valueStr, null, pointEntries[j]);
                                            }
                                        }
                                        catch (Exception e)
                                        {
                                            ccnMessageLog.error(("<CcnPointConfigDownloadRequest: Pic or Poc table setBlock_7_8 Hi Limit ERROR: " + e) );
                                        }

                                        downLoad[blockNum - 1] = true;
                                        blockConstructedLength[blockNum - 1] += pointEntries[j].getFieldByteCount();
                                        setBlock(downLoadData, blockNum, buffer);
                                        }
                                    }

                                    // Whatever limits were placed, blockNum becomes 8 so that the
                                    // next pass of the loop handles block 9.
                                    blockNum = 8;
                                }
                                else if (blockNum == 9) // only for pic table
                                {
                                    // Block 9 carries each PIC entry's variable number, stored at
                                    // fieldNumb in a 2-byte slot.
                                    if (!(curTable instanceof BCcnPocTable) && isBlockWritePermitted(blockNum, wArray))
                                    {
                                        byte buffer[] = getBlock(downLoadData, blockNum);

                                        try
                                        {
                                            CcnBlkPicPocUtil.setVariableNum(buffer, fieldNumb, 
                                                pointEntries[j].getVariableNo());
                                        }
                                        catch (CcnException e)
                                        {
                                            ccnMessageLog.error(("<CcnPointConfigDownloadRequest: Pic or Poc table setBlock_9 Variable Number ERROR: " + e) );
                                        }

                                        downLoad[blockNum - 1] = true;
					                    blockConstructedLength[blockNum - 1] += 2;  // space for 2 bytes for variable
					                    setBlock(downLoadData, blockNum, buffer);
                                    }
                                }
                                else if (((blockNum >= 10) && (blockNum <= 15)))
                                {
                                    // Description records hold ten fields per block. Field index
                                    // 27 lands in block 10 + 27/10 = 12, and index 0 in block 10.
                                    // Each record adds 24 bytes to its block's length.
                                    blockNum = 10 + fieldNumb/10;

                                    // An unwritable description block drops this entry's
                                    // description. Setting blockNum to 15 makes the increment end
                                    // the loop for this entry.
                                    if (!isBlockWritePermitted(blockNum, wArray)) {
                                        blockNum = 15;
                                        continue;
                                    }

                                    byte buffer[] = getBlock(downLoadData, blockNum);

                                    try
                                    {
                                        CcnBlkPicPocUtil.setDescription(buffer, fieldNumb, 
                                            pointEntries[j].getDescription());
                                    }
                                    catch (CcnException e)
                                    {
                                        ccnMessageLog.error(("<CcnPointConfigDownloadRequest: Pic or Poc table setBlock10_15 Description ERROR: " + e) );
                                    }

                                    downLoad[blockNum - 1] = true;

                                    blockConstructedLength[blockNum - 1] += 24;

                                    setBlock(downLoadData, blockNum, buffer);

                                    // to force exit of the for loop after each block access
                                    blockNum = 15;
                                }
                            }
                        }

                        dev.setLearnStatus("Download-> Table " + curTable.getTableName() + " ... send blocks" );

                        ccnMessageLog.trace("\n>>>>>>>>>>>>>>> Start Pic/Poc downLoadData >>>>>>>>>>>>>>> " + curTable.getTableName() );

                        // Sending starts at block 2, so a flag at index 0 (block 1) would never be
                        // sent. Flagged blocks go out in increasing order, one writeTable call
                        // each.
                        for (int l = 2; l <= maxBlockNum; l++)
                        {
                            dev.getCcnNetwork().setDiscoveryInProgress(true);

                            String resultMsg = null;
                            if (downLoad[l - 1] == true)
                            {
                                // Only the first blockConstructedLength bytes of the working
                                // buffer are sent. For example, a name block with three records
                                // sends 36 of its bytes.
                                byte data[] 
                                    = getBlock(downLoadData, l, blockConstructedLength[l - 1]);

                                ccnMessageLog.trace(("downLoadData... " + curTable.getTableName() + 
                                                 " blockNo=" + l + " len=" + blockConstructedLength[l - 1]) );

                                // The block number is passed narrowed to a byte. A null response
                                // is reported below as an unknown error.
                                CcnResponseMessage response 
                                    = curTable.writeTable(data, (byte)l);

                                if (response != null)
                                {
                                    // APPL_ACK makes the table record a successful exchange.
                                    // COMMAND_REJECTED has its response code mapped to a readable
                                    // reason, and anything else gets a generic reason. None of
                                    // these stop the loop: a failed block is only traced, and the
                                    // next flagged block is still sent.
                                    if (response.getResponseCommand() == APPL_ACK)
                                    {
                                        curTable.commSuccess(false);
                                    } else if (response.getResponseCommand() == COMMAND_REJECTED)
                                    {
                                        switch (response.getResponseCode())
                                        {
                                            case COMMAND_NOT_IMPLEMENTED:
                                                resultMsg = "Command not implemented.";
                                            break;
                                            case TABLE_NOT_DEFINED:
                                                resultMsg = "Table not defined.";
                                            break;
                                            case POC_FUNCTION_DOES_NOT_EXIST:
                                                resultMsg = "POC function does not exist.";
                                            break;
                                            case BLOCK_NOT_DEFINED:
                                                resultMsg = "Block not defined.";
                                            break;
                                            case ACCESS_DENIED:
                                                resultMsg = "Access denied.";
                                            break;
                                            case INVALID_CONFIG_PARAMETER:
                                                resultMsg = "Invalid configuration parameter.";
                                            break;
                                            default:
                                                       resultMsg = "Unknown error."; // unknown
                                        }
                                    }
                                    else
                                    {
                                        resultMsg = "Unknown error. Response from write table command is neither 0x15 nor 0x06.";
                                        // unknown
                                    }
                                }
                                else
                                {
                                    resultMsg = "Unknown error. Response from write table command is null.";
                                }
                            }

                            // resultMsg stays null for unflagged blocks and for acknowledged
                            // writes, so only failures are traced.
                            if (resultMsg != null)
                            {
                                ccnMessageLog.trace(("Download " +
                                                 curTable.getCcnDevice().getDeviceName() + '|' +
                                                 curTable.getTableName() + "| is unsuccessful.\n" + resultMsg) );
                            }
                        }
                    }
                    else if (curTable instanceof BCcnDataTable)
                    {
                        // Data tables have their own license check. A denied table is reported and
                        // skipped before any of its blocks are built.
                        if ( ((BCcnDataTable)curTable).isFullAccessPermittedByLicense() == false )
                        {
                             dev.setLearnStatus("Download-> Table " +
                                   curTable.getTableName() + " Skipped ... table access denied");

                             ccnMessageLog.trace( "<CcnPointConfigDownloadRequest: table access denied for BCcnDataTable = " +
                                                  curTable.getTableName() );
                             continue;
                        } else
                        {
                            dev.setLearnStatus("Download-> Table " + curTable.getTableName() + " ... build blocks" );

   		                        BCcnPointList pl = ((BCcnDataTable)curTable).getPointList();
                            pointEntries = (BCcnPointEntry[]) pl
                                .getChildren(
                                    BCcnPointEntry.class);

                            ccnMessageLog.trace(("<CcnPointConfigDownloadRequest dataTable: pointEntries.length/maxBlockNum: " +
                                            pointEntries.length + '/' + maxBlockNum) );

                            // the data blocks are taken from the parent poc table
                            BCcnPocTable pocTable = ((BCcnDataTable)curTable).getParentPoc();

                            // Data tables take their block span from the parent POC's data table
                            // block. That is a single block normally, or the parent's start-to-end
                            // range when the block is 0xff. For example, block 4 gives 4..4, while
                            // 0xff with start 3 and end 5 gives 3..5.
                            int curBlockNumber  = pocTable.getDataTableBlock();
                            int startBlock  = curBlockNumber;
                            int endBlock    = curBlockNumber;

                            if ( curBlockNumber == 0xff)
                            {
                                startBlock  = pocTable.getDataTableStartBlock();
                                endBlock    = pocTable.getDataTableEndBlock();
                            }

                            // Every point entry is merged into every writable block of the span at
                            // its value offset. Each such merge adds the entry's byte count to
                            // that block's length.
                            for (int j = 0; j < pointEntries.length; j++)
                            {
                                pointEntries[j].setDisplayType(displayType);
                                byte fldByteCount  = (byte)(pointEntries[j]).getFieldByteCount();
                                int dataType      = pointEntries[j].getPointDataType();

                                for (int blockNo = startBlock; blockNo <= endBlock; blockNo++)
                                {
                                    // Blocks below 2 are passed over, as on the PIC and POC path.
                                    if ((blockNo < 2))
                                    {
                                        continue;
                                    }

                                    if (!isBlockWritePermitted(blockNo, wArray))
                                    {
                                        continue;
                                    }

                                    byte[] buffer = getBlock(downLoadData, blockNo);

                                    try
                                    {
                                        String valueStr
                                            = CcnRspPicPocUtil.convertToImperial(
                                            pointEntries[j]);

                                        buffer = CcnRspPicPocUtil.mergeNewValue(
                                            buffer, pointEntries[j].getValueBlockOffset() - 3, 
                                            dataType,        
                                            fldByteCount, valueStr, null, pointEntries[j]);
                                    }
                                    catch (Exception e)
                                    {
                                        ccnMessageLog.error(("<CcnPointConfigDownloadRequest: Data table setBlock Value ERROR: " + e) );
                                    }
                                    // The block is flagged even when the merge threw, so it is
                                    // still sent with the grown length.
                                    downLoad[blockNo - 1] = true;
                                    blockConstructedLength[blockNo - 1] += pointEntries[j].getFieldByteCount();
				                                    setBlock(downLoadData, blockNo, buffer);
                                }
		                        }

                            dev.setLearnStatus("Download-> Table " + curTable.getTableName() + " ... send blocks" );

                            ccnMessageLog.trace("\n>>>>>>>>>>>>>>> Start Data downLoadData >>>>>>>>>>>>>>> " + curTable.getTableName() );

                            // Sending walks the same start-to-end span as the build did, so only
                            // blocks inside the span are written.
                            for (int l = startBlock; l <= endBlock; l++)
                            {
                                dev.getCcnNetwork().setDiscoveryInProgress(true);

                                String resultMsg = null;
                                if ( downLoad[l - 1] == true)
                                {
                                    byte data[] 
                                        = getBlock(downLoadData, l, blockConstructedLength[l - 1]);

                                    ccnMessageLog.trace(("downLoadData... " + curTable.getTableName() + " blockNo=" + 
                                                     l) );

                                    CcnResponseMessage response 
                                        = curTable.writeTable(data, (byte)l);

                                    if (response != null)
                                    {
                                        if (response.getResponseCommand() == APPL_ACK)
                                        {
                                            curTable.commSuccess(false);
                                        } else if (response.getResponseCommand() == COMMAND_REJECTED)
					                                   {
                                            switch (response.getResponseCode())
                                            {
                                                case COMMAND_NOT_IMPLEMENTED:
                                                    resultMsg = "Command not implemented.";
                                                break;
                                                case TABLE_NOT_DEFINED:
                                                    resultMsg = "Table not defined.";
                                                break;
                                                case POC_FUNCTION_DOES_NOT_EXIST:
                                                    resultMsg = "POC function does not exist.";
                                                break;
                                                case BLOCK_NOT_DEFINED:
                                                    resultMsg = "Block not defined.";
                                                break;
                                                case ACCESS_DENIED:
                                                    resultMsg = "Access denied.";
                                                break;
                                                case INVALID_CONFIG_PARAMETER:
                                                    resultMsg = "Invalid configuration parameter.";
                                                break;
                                                default:
                                                           resultMsg = "Unknown error."; // unknown
                                            }
                                        }
                                        else
                                        {
                                            resultMsg = "Unknown error. Response from write table command is neither 0x15 nor 0x06.";
                                            // unknown
                                        }
                                    }
                                    else
                                    {
                                        resultMsg = "Unknown error. Response from write table command is null.";
                                    }
                                }

                                if (resultMsg != null)
                                {
                                    ccnMessageLog.trace(("Download " +
                                                     curTable.getCcnDevice().getDeviceName() + '|' +
                                                     curTable.getTableName() + "| is unsuccessful.\n" + resultMsg) );
                                }
                            }
                        }
                    }
                    else if (curTable instanceof BCcnFidTable)	// only 0x503, 0x504 and 0x505 tables are downloaded
                    {
                        dev.setLearnStatus("Download-> Table " + curTable.getTableName() + " ... build blocks" );

                        BCcnPointList pl = ((BCcnFidTable)curTable).getPointList();

                        pointEntries = (BCcnPointEntry[]) pl.getChildren(
                                    BCcnPointEntry.class);

			    ccnMessageLog.trace(("<CcnPointConfigDownloadRequest fidTable: pointEntries.length/maxBlockNum: " +
		                            pointEntries.length + '/' + maxBlockNum) );

                        // Only table types from TT_FID_TIME_SCHEDULE through TT_FID_HOLIDAY
                        // inclusive are built. Other FID tables are skipped after the build status
                        // has already been reported.
                        if ( !((curTable.getTableType() >= TT_FID_TIME_SCHEDULE) &&
                            (curTable.getTableType() <= TT_FID_HOLIDAY)) )
                        {
                            ccnMessageLog.trace("<CcnPointConfigDownloadRequest fidTable: " + curTable.getTableType() + " skipped... tableType not in valid range" );
                            continue;
                        }

                        // tableLen starts at zero and is set by the type switch below. It replaces
                        // the recorded length of block 2 rather than adding to it, so the value
                        // left after the last stored entry is the length that gets sent.
                        int tableLen = 0;

			    for (int j = 0; j < pointEntries.length; j++)
                        {
  			        ccnMessageLog.trace(("<CcnPointConfigDownloadRequest: j/pointEntries.length: " +
							 j + '/' + pointEntries.length) );

			        ccnMessageLog.trace(("<CcnPointConfigDownloadRequest: j/fieldIndex: " +
 							 j + '/' + pointEntries[j].getFieldIndex()) );

		                int fieldNumb = pointEntries[j].getFieldIndex();

			        pointEntries[j].setDisplayType(displayType);

                            int blockNo = 2; // only block 2 is written

                            // If block 2 is not writable, no entry of this table is stored and
                            // nothing is sent for it.
                            if (!isBlockWritePermitted(blockNo, wArray)) {
                                continue;
                            }

			                int tableType = curTable.getTableType();

			                byte dataBuffer[] = null;

			                CcnResponseMessage response = null;
                            switch (tableType)
			                {
    			                // handle scheduleTable
	                            case TT_FID_TIME_SCHEDULE:
     	                        {
                                    // For time schedules, the entry with field index 0 reads block
                                    // 2 from the device, so the other entries are merged into the
                                    // device's current contents, and tableLen takes the length of
                                    // that data. If the read returns null or is not an APPL_ACK,
                                    // this entry is skipped, and later entries build on whatever
                                    // getBlock returns.
                                    if (fieldNumb == 0)
                                    {
	                                    // read block 2
                                        response
                                           = getBlockDataFromTable(tableType,
                                                curTable.getTableInstance(), blockNo);
			                            if (response == null || response.getResponseCommand() != APPL_ACK)
                 		                {
						                    continue;
					                    }
 	                                    dataBuffer = response.getData();
                                        tableLen   = dataBuffer.length; // must be reset to the right length
                                        break;
                                    }
                                    dataBuffer = getBlock(downLoadData, blockNo);
                                    break;
	                            }
     	                        case TT_FID_SETPOINT:
     	                        {
                                    // Setpoint and holiday blocks are sent with fixed lengths of 5
                                    // and 60 bytes. They are built on top of the stored buffer, or
                                    // a freshly zeroed one.
                                    tableLen   = 5;
	           			        dataBuffer = getBlock(downLoadData, blockNo);

                                    break;
	                            }
     	                        case TT_FID_HOLIDAY:
     	                        {
     	                            tableLen   = 60;
   		                        dataBuffer = getBlock(downLoadData, blockNo);

                                    break;
 	                            }
	                            default:
                                    break;
                            }

			                try
			                {
              		            switch (tableType)
			                    {
                		            case TT_FID_TIME_SCHEDULE:
        				            {
				                        // set ALL the times and days for each period
				                        String valueStr
					                        = CcnRspPicPocUtil.convertToImperial(
                                                pointEntries[j]);

					                    ccnMessageLog.trace(("0x503... merge value into block " + valueStr) );

                                        // Each schedule period uses three consecutive fields:
                                        // index mod 3 = 0 is the occupied time, 1 the unoccupied
                                        // time and 2 the day flags. The setters receive fieldNumb
                                        // - 3, so field 4 writes an unoccupied time at position 1
                                        // and field 6 an occupied time at position 3.
                                        switch (fieldNumb%3) {
				                            case 0:
                                		    	    CcnRspFidUtil.setPeriodOccTime(valueStr, 
                                                        dataBuffer, fieldNumb - 3);
                                                break;
                                			case 1:
    	                          			    CcnRspFidUtil.setPeriodUnoccTime(valueStr, 
                                                        dataBuffer, fieldNumb - 3);
                                                break;
                                    		case 2:
    	                      			        CcnRspFidUtil.setDaysFlags(valueStr, 
                                                    dataBuffer, fieldNumb - 3);
                                                break;
                                    		default:
                                        	    break;
                                		}
	                            	    break;
						            }
                    	            case TT_FID_SETPOINT:
						            {
       			                        // The setpoint type comes from the table and is passed to
       			                        // setSetpointValue for every entry. Each value is written
       			                        // at position fieldNumb - 3.
       			                        int tempType = ((BCcnFidTable)curTable).getSetpointType();

                                	    // the setpoint type is written with the first field
					                    if (fieldNumb == 0)
				                        {
                            	    	    CcnRspFidUtil.setSetpointType((byte)tempType, dataBuffer);
				                        }

       		                            String valueStr = CcnRspPicPocUtil.
					                        convertToImperial(pointEntries[j]);

				                        ccnMessageLog.trace(("0x504... merge value into block " + valueStr) );

				                        CcnRspFidUtil.setSetpointValue(
   	      	                              	valueStr, dataBuffer, tempType, fieldNumb - 3);
						                break;
					                }
        	                        case TT_FID_HOLIDAY:
       			                    {
    				                    String valueStr = CcnRspPicPocUtil.
					                        convertToImperial(pointEntries[j]);

                                        // Holiday fields alternate: an even index is a month and
                                        // an odd index is a day, each placed at fieldNumb - 3. For
                                        // example, field 5 sets a day at position 2.
                                        if (fieldNumb % 2 == 0) 					                    {
							                CcnRspFidUtil.setHolidayMonth(valueStr, 
								                dataBuffer, fieldNumb - 3);
						                } else 							                    {
		             		                CcnRspFidUtil.setHolidayDay(valueStr, 
								                dataBuffer, fieldNumb - 3);
						                }
     					                break;
				                    }
				                    default:
					                    break;
				                }

			                    }
				                catch (Exception e)
				                {
                		            // Any exception from conversion or the setters is only logged,
                		            // and the block is still stored below.
                		            ccnMessageLog.error(("<CcnPointConfigDownloadRequest: Data table setBlock Value ERROR: " + e) );
				                }

                            // make sure we have a right tableType
			      switch (tableType)
			      {
				  // Only the three handled FID types store block 2 and flag it for sending. A
				  // time-schedule table keeps the length read with field 0.
				  case TT_FID_TIME_SCHEDULE:
				  case TT_FID_SETPOINT:
				  case TT_FID_HOLIDAY:
				  {
					  // write block
                                downLoad[blockNo - 1] = true;
					  blockConstructedLength[blockNo - 1] = tableLen;
					  setBlock(downLoadData, blockNo, dataBuffer);
					  break;
				  }
			      }
                        }

                        dev.setLearnStatus("Download-> Table " + curTable.getTableName() + " ... send blocks" );

                        ccnMessageLog.trace("\n>>>>>>>>>>>>>>> Start Fid downLoadData >>>>>>>>>>>>>>> " + curTable.getTableName() );

                        // start download
                        for (int l = 1; l <= maxBlockNum; l++)
                        {
                            dev.getCcnNetwork().setDiscoveryInProgress(true);

                            String resultMsg = null;
                            if (downLoad[l - 1] == true)
                            {
                                byte data[] 
                                    = getBlock(downLoadData, l, 
                                    blockConstructedLength[l - 1]);

                                ccnMessageLog.trace(("downLoadData... " + curTable.getTableName() + 
                                                 " blockNo=" + l + 
                                                 " blockConstructedLength[l-1]=" + 
                                                 blockConstructedLength[l - 1] + " downLoadData.length=" + 
                                                 data.length) );

                                CcnResponseMessage response 
                                    = curTable.writeTable(data, (byte)l);

                                if (response != null)
                                {
                                    if (response.getResponseCommand() == APPL_ACK)
                                    {
                                        curTable.commSuccess(false);
                                    } else if (response.getResponseCommand() == COMMAND_REJECTED)
                                    {
                                        switch (response.getResponseCode())
                                        {
                                            case COMMAND_NOT_IMPLEMENTED:
                                                resultMsg = "Command not implemented.";
                                            break;
                                            case TABLE_NOT_DEFINED:
                                                resultMsg = "Table not defined.";
                                            break;
                                            case POC_FUNCTION_DOES_NOT_EXIST:
                                                resultMsg = "POC function does not exist.";
                                            break;
                                            case BLOCK_NOT_DEFINED:
                                                resultMsg = "Block not defined.";
                                            break;
                                            case ACCESS_DENIED:
                                                resultMsg = "Access denied.";
                                            break;
                                            case INVALID_CONFIG_PARAMETER:
                                                resultMsg = "Invalid configuration parameter.";
                                            break;
                                            default:
                                                       resultMsg = "Unknown error."; // unknown
                                        }
                                    }
                                    else
                                    {
                                        resultMsg = "Unknown error. Response from write table command is neither 0x15 nor 0x06.";
                                        // unknown
                                    }
                                }
                                else
                                {
                                    resultMsg = "Unknown error. Response from write table command is null.";
                                }
                            }

                            if (resultMsg != null)
                            {
                                ccnMessageLog.trace(("Download " +
                                                 curTable.getCcnDevice().getDeviceName() + '|' +
                                                 curTable.getTableName() + "| is unsuccessful.\n" + resultMsg) );
                            }
                        }
                    }
                    else
                    {
                        // Other table kinds are reported as skipped and left untouched.
                        dev.setLearnStatus("Download-> Table " + curTable.getTableName() + " Skipped ... not Pic/Poc/Data table");
                    }
                }
            }
        }
        catch (Exception e)
        {
            // The exception is only printed, and the caller sees a normal return.
            e.printStackTrace();
        }
        finally
        {
  	    	// This runs whenever the try was entered, even after an exception. Completion is
  	    	// announced, then the status is reset to Idle, so Idle is what remains visible.
  	    	dev.setLearnStatus("Download-> CcnDevice " + dev.getDeviceName() + " ... Complete" );
        	ccnMessageLog.trace("<CcnPointConfigDownloadRequest: " + "complete" );
        	dev.setLearnStatus("Idle");
        }
    }

/**
 * Looks up the access byte for a block among the table's rights entries and tests it with mask 2.
 * The first entry whose index equals the block wins. With no matching entry the byte stays 0 and
 * the write is refused. For example, a value of 3 passes (3 & 2 = 2) while 1 or 4 fails. wArray
 * must not be null, which execute ensures by skipping tables without rights.
 */
private final boolean isBlockWritePermitted( int block, BCcnByteEntry[] wArray)
    {
        // check protection
	    byte perms = 0;

	    for (int x = 0; x < wArray.length; x++)
	    {
	    	if (wArray[x].getIndex() == block)
	    	{
	    		perms = (byte)wArray[x].getValue();
	    		break;
	    	}
	    }

        // bit 2 is the write permission
        ccnMessageLog.trace( "<CcnPointConfigDownloadRequest: blockNum/accessRight/test: " +
                        block + '/' + perms + '/' +
        	((perms & 2) == 2) );

        if ( (perms & 2) != 2  )
    	{
    		return false;
    	}

        return true;
    }

    /**
     * Returns the working buffer for a 1-based block number. That is the stored bytes if setBlock
     * has stored any, otherwise a new zeroed 240-byte array. The call sites store the edited array
     * back through setBlock, so edits are kept whether or not getByteArray hands out a copy.
     */
    private final byte[] getBlock(BByteArray[] blockArray, int blockNumber)
  	{
        byte[] tBlock;
        if (blockArray[blockNumber - 1]
            == null)
        {
            tBlock = new byte[240];
        }
        else
        {
            tBlock = blockArray[blockNumber - 1].getByteArray();
        }

        return tBlock;
    }

    /**
     * Produces the bytes sent for a block: a new array of tLength bytes copied from the front of
     * the stored buffer. The stored buffer must be at least tLength long. If nothing was stored
     * for the block, a zeroed 240-byte array is returned instead of tLength bytes.
     */
    private final byte[] getBlock(BByteArray[] blockArray, int blockNumber, int tLength)
  	{
            byte tBlock[] = new byte[tLength];

	        if (blockArray[blockNumber - 1] != null)
            {
                byte tVal[] = blockArray[blockNumber - 1].getByteArray();

                for (int x = 0; x < tBlock.length; x++)
                {
                    tBlock[x] = tVal[x];
                }
            }
            else
            {
                tBlock = new byte[240];
            }

	        ccnMessageLog.trace("<CcnPointConfigDownloadRequest: getBlock: blockNum|tBlock.length=" +
                            blockNumber + '|' + tBlock.length);

        return tBlock;
    }

	/**
	 * Stores a block's buffer at index blockNumber - 1. It wraps the buffer in a new BByteArray
	 * the first time and replaces the contents after that. Storing back is needed because
	 * mergeNewValue may return a different array from the one fetched.
	 */
	private final void setBlock(BByteArray[] blockArray, int blockNumber, byte[] tBlock)
	{
        if (blockArray[blockNumber - 1] == null)
        {
            blockArray[blockNumber - 1] = new BByteArray(tBlock);
        } else
        {
            blockArray[blockNumber - 1].setByteArray(tBlock);
        }
    }

    /**
     * Reads one block of a table straight from the device, used by the FID time-schedule path. A
     * COMMAND_REJECTED response is returned at once. An APPL_ACK is returned only if its block,
     * table instance and table type all match the request. Anything else is retried, up to three
     * attempts in all. After three unmatched attempts it logs and returns null, so callers see a
     * rejection, a matching acknowledgement or null.
     */
    private final CcnResponseMessage getBlockDataFromTable(int tableType, int tableInstance, int blockNumber)
      	{
		int busNo = dev.getBusNo();
		int elemNo = dev.getElemNo();

        CcnResponseMessage curRes = new CcnResponseMessage();

		// up to 3 attempts
		for (int k = 0; k < 3; k++)
		{
			curRes = new CcnResponseMessage();
			// The table definition carries the device's element and bus numbers, the table type
			// narrowed to a short, the instance and block narrowed to bytes, and zeros for the
			// last two fields.
			CcnReadTableRequest req = new CcnReadTableRequest(new CcnTableDef((byte)elemNo, (byte)busNo, null,
					(short)tableType, (byte)tableInstance, (byte)blockNumber, (byte)0, (byte)0));
			// The request is sent through the network's communication object. A null result counts
			// as a failed attempt and leads to another try.
			curRes = dev.getCcnNetwork().getCcnComm().
				ccnAsyncRequest().
				sendAsyncRequest(req);

			if( curRes != null && curRes.getResponseCommand() == COMMAND_REJECTED)
			{
				return curRes;
			}
			else if( curRes != null && curRes.getResponseCommand() == APPL_ACK && blockNumber == curRes.getBlock() && tableInstance == curRes.getTableInstance() && tableType == curRes.getTableType())
			{
				return curRes;
			}
		}

		if (curRes != null)
		{
            ccnMessageLog.trace(
            	("\n****  pointConfigDownload... return from block read, device: " + busNo + ',' + elemNo + " for table= " +
             Integer.toHexString(tableType) + ',' + tableInstance + " curBlock= " + blockNumber +
             " blockLen= " + curRes.getBlockLen()) );
		}

		if (curRes == null)
		{
            ccnMessageLog.trace(("\n****  pointConfigDownload... getBlockDataFromTable failed to get block from block read, device: " +
                             busNo + ',' + elemNo +
                             " for table= " + Integer.toHexString(tableType) + ',' + tableInstance +
                             " curBlock= " + blockNumber) );
		}
        return null;
    }

    /**
     * This method initializes the log for internal use in this class.
     */
    private final void initLog()
    {
        // All trace and error output of this request goes to this named log.
        ccnMessageLog = Log.getLog( "CCNMessagesLog" );
    }

    /**
     * Constructs a config download request.
     * @param tables tables to download
     * @param dev device the tables belong to
     */
    public CcnPointConfigDownloadRequest( BCcnTable[] tables, BCcnDevice dev)
    {
        // The log is set up first so that it exists before execute is ever called.
        initLog();

        // The table array and device are kept by reference. Tables are only read for their
        // configuration and written to through the device when execute runs.
        this.tableArray = tables;
        this.dev        = dev;
    }

    /**
     * This package-visible log is used by every trace and error message in this request.
     */
    Log ccnMessageLog;

    /**
     * The device to download to.
     */
    private BCcnDevice dev;

    /**
     * Tables to download.
     */
    private BCcnTable tableArray[];
    /**
     * Per-table working state, overwritten at the start of each table's processing in execute and
     * read throughout that table's build and send phases.
     */
    private BCcnTable curTable;

    /**
     * Point entries of the table currently being built, replaced for each PIC, POC, data or FID
     * table before its blocks are assembled.
     */
    private BCcnPointEntry[] pointEntries;
}
