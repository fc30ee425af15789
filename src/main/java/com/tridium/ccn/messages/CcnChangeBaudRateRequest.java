package com.tridium.ccn.messages;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.exceptions.CcnException;
import com.tridium.ccn.exceptions.CcnRuntimeException;
import com.tridium.ccn.util.AsynchronousRequest;
import com.tridium.ccn.util.CcnErrorCodes;
import com.tridium.platCcn.CcnTableDef;

import javax.baja.log.Log;

/**
 * Changes the configured baudrate(s) of the given Ccn Device
 */
public class CcnChangeBaudRateRequest implements AsynchronousRequest
{
  ///////////////////////////////////////////////////////////////
  //                      Construction                         //
  ///////////////////////////////////////////////////////////////

  private final void init()
    {
      device = null;
      primaryBaudRate = null;
      secondaryBaudRate = null;
      ccnMessageLog = Log.getLog("CCNMessagesLog");
    }

  /**
   * Constructor for a CcnChangeBaudRateRequest.
   * @param device BCcnDevice
   * @param primaryBaudRate int
   */
  public CcnChangeBaudRateRequest(BCcnDevice device, int primaryBaudRate)
  {
    // The secondary rate is passed as null, so only the primary rate changes.
    this( device, new Integer( primaryBaudRate ), null );
  }

  /**
   * Constructor for a CcnChangeBaudRateRequest.
   * @param device BCcnDevice
   * @param primaryBaudRate int
   * @param secondaryBaudRate int
   */
  public CcnChangeBaudRateRequest(BCcnDevice device, int primaryBaudRate, int secondaryBaudRate)
  {
    this( device, new Integer( primaryBaudRate ), new Integer( secondaryBaudRate ) );
  }

  /**
   * Constructor for a CcnChangeBaudRateRequest.
   * @param device BCcnDevice
   * @param primaryBaudRate The new primary baud rate (may be NULL, if not changing)
   * @param secondaryBaudRate The new secondary baud rate (may be NULL, if not changing)
   */
  public CcnChangeBaudRateRequest(BCcnDevice device, Integer primaryBaudRate, Integer secondaryBaudRate)
    {
      init();

      this.device = device;

      boolean error = false;
      String errorMsg = "";

      // Both rates are checked before throwing, so a single exception can report both unsupported
      // values. CcnRuntimeExceptions with any other code propagate at once.
      try {
        setBaudRate( primaryBaudRate, PRIMARY_BAUD_RATE );
      }
      catch( CcnRuntimeException cre )
      {
        // 6488274: unsupported baud rate
        if ( cre.getCode() == CcnErrorCodes.E_CCN_UNSUPPORTED_BAUD_RATE_EXCEPTION )
        {
          error = true;
          // primaryBaudRate is non-null here, because setBaudRate throws only for a non-null rate.
          errorMsg += ("\nThe proposed new primary baud rate, " + primaryBaudRate.intValue() + " is not supported." );
        }
        else throw cre;
      }
      try {
        setBaudRate( secondaryBaudRate, SECONDARY_BAUD_RATE );
      }
      catch( CcnRuntimeException cre )
      {
        if ( cre.getCode() == CcnErrorCodes.E_CCN_UNSUPPORTED_BAUD_RATE_EXCEPTION )
        {
          error = true;
          errorMsg += ("\nThe proposed new secondary baud rate, " + secondaryBaudRate.intValue() + " is not supported." );
        }
        else throw cre;
      }
      if( error )
      {
        throw new CcnRuntimeException( CcnErrorCodes.E_CCN_UNSUPPORTED_BAUD_RATE_EXCEPTION, errorMsg );
      }
    }


  ///////////////////////////////////////////////////////////////
  //                  Method Implementations                   //
  ///////////////////////////////////////////////////////////////

  /**
   * Changes the desired baud rate from the default
   * @param baudRate Integer
   * @param primary boolean
   */
  private final void setBaudRate(Integer baudRate, boolean primary)
  {
    // null means leave this rate unchanged. Its field stays null and execute() skips it.
    if( baudRate == null )
      return;
    else if (!isSupportedBaudRate(baudRate.intValue()))
      throw new CcnRuntimeException(CcnErrorCodes.E_CCN_UNSUPPORTED_BAUD_RATE_EXCEPTION, "Baud rate not supported");

    if (primary)
      primaryBaudRate = baudRate;
    else
      secondaryBaudRate = baudRate;
  }

  /**
   * Tests if given baud rate is supported
   * @param rate baud rate
   */
  public static boolean isSupportedBaudRate( final int rate )
  {
    boolean ret = false;
    // Only 9600, 19200 and 38400 are accepted; every other value gives false.
    switch( rate )
    {
      case 9600:
      case 19200:
      case 38400:
        ret = true;
    }
    return ret;
  }

  /**
   * Throws exception if response not valid
   * @param rsp
   * @param errCode
   * @param failedWhile
   * @throws CcnException
   */
  private final void validateBaudRateRsp( final CcnResponseMessage rsp,
                                          final int errCode,
                                          final String failedWhile )
    throws CcnException
  {
    // response command 6 acknowledges the request
    if( rsp == null || rsp.getResponseCommand() != CcnMessageConst.APPL_ACK )
    {
      // A null response, which sendAsyncRequest returns when its worker is not active, also counts
      // as a failure.
      throw new CcnException( errCode,
        new String("Baud rate change error occurred " + failedWhile + '.') );
    }
  }

  /**
   * Reads the table block that contains byte/address
   * info for new primary & secondary baud rates.
   * @return byte[] the block data
   * @throws CcnException
   */
  private final byte[] readBaudRateBlockData() throws CcnException
  {
    CcnReadTableRequest req = new CcnReadTableRequest( new CcnTableDef(
                                                       (byte)device.getElemNo(),
                                                       (byte)device.getBusNo(),
                                                       null,
                                                       (short)CcnMessageConst.TT_DEVICE_ID,
                                                       (byte)1,
                                                       (byte)3,
                                                       (byte)0,
                                                       (byte)0 ) );
    CcnResponseMessage rsp = device.getCcnNetwork().getCcnComm().ccnAsyncRequest().sendAsyncRequest( req );
    validateBaudRateRsp( rsp, CcnErrorCodes.E_CCN_READ_NOT_SUCCESSFUL, "during initial baud rate read" );
    // Data shorter than 3 bytes makes copyOfRange throw. The remaining block needs at least 4
    // bytes to hold both rate fields.
    return java.util.Arrays.copyOfRange( rsp.getData(), 3, rsp.getData().length ); // the block, without table number and block number
  }

  /**
   * Changes the buffer data so that primary and/or secondary baud
   * rate field(s) are changed.
   * @param blkData byte[]
   * @param baudRate int
   * @param primary boolean
   */
  private final void changeBaudRateInBuffer(byte[] blkData, int baudRate, boolean primary)
  {
    // The primary rate is bytes 0-1 of the block and the secondary rate bytes 2-3, high byte
    // first. For example, 38400 is 0x9600, written as 0x96, 0x00, and 9600 is 0x2580, written as
    // 0x25, 0x80.
    int highInd = ( primary ? 0 : 2 ), lowInd = ( primary ? 1 : 3 );

    // All supported rates are below 65536, so the two bytes hold the whole value.
    blkData[ highInd ] = (byte)( ( baudRate & 0xFF00 ) >> 8 );
    blkData[ lowInd ] = (byte) ( baudRate & 0xFF );
  }

  /**
   * Writes the given blkData back to its original location
   * @param blkData The updated buffer
   * @throws CcnException
   */
  private final void overwriteBaudRateTableBlock(byte[] blkData) throws CcnException
  {
    // This addresses the same table and block as the read, with the block length taken from the
    // modified buffer.
    CcnWriteTableRequest req = new CcnWriteTableRequest( new CcnTableDef( (byte)device.getElemNo(),
                                                         (byte)device.getBusNo(),
                                                         null,
                                                         (short)CcnMessageConst.TT_DEVICE_ID,
                                                         (byte)1,
                                                         (byte)3,
                                                         (byte)blkData.length,
                                                         (byte)0 ), blkData );
    CcnResponseMessage rsp = device.getCcnNetwork().getCcnComm().ccnAsyncRequest().sendAsyncRequest( req );
    validateBaudRateRsp( rsp, CcnErrorCodes.E_CCN_WRITE_NOT_SUCCESSFUL, "writing new baud rate data" );
  }

  /**
   * This is a read-modify-write: the whole block is read, so bytes outside the rate fields are
   * written back as they were. Failures are logged and printed, never thrown to the caller.
   */
  public void execute()
  {
    try
    {
      byte[] blkData = readBaudRateBlockData();

      if( primaryBaudRate != null )
        changeBaudRateInBuffer( blkData, primaryBaudRate.intValue(), PRIMARY_BAUD_RATE );

      if( secondaryBaudRate != null )
        changeBaudRateInBuffer( blkData, secondaryBaudRate.intValue(), SECONDARY_BAUD_RATE );

      // The block is read even when neither rate is set, but it is only written back when at least
      // one is.
      if( primaryBaudRate != null || secondaryBaudRate != null )
        overwriteBaudRateTableBlock(blkData);
    }

    catch( Throwable t )
    {
      ccnMessageLog.trace( new StringBuffer()
        .append(">CcnChangeBaudRateRequest: could not change baud rate(s).\n")
        .append(">Cause = ")
        .append(t)
        .append(">Reason = ")
        .append(t.getLocalizedMessage())
        .append("\n>Stack Print = ")
        .toString() );
      t.printStackTrace();
    }
  }


  ///////////////////////////////////////////////////////////////
  //                         Fields                            //
  ///////////////////////////////////////////////////////////////

  private static boolean PRIMARY_BAUD_RATE = true;
  private static boolean SECONDARY_BAUD_RATE = false;

  private BCcnDevice device;
  private Integer primaryBaudRate;
  private Integer secondaryBaudRate;
  Log ccnMessageLog;
}
