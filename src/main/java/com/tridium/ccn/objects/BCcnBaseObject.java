package com.tridium.ccn.objects;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.BCcnNetwork;

import javax.baja.log.Log;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.IllegalChildException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Base for CCN objects. It must sit under a BCcnDevice, and it caches its device and network
 * ancestors on first lookup.
 */
public class BCcnBaseObject extends BComponent
{
   
   BCcnDevice device ;
   BCcnNetwork network ;
   
   /**
	 * Is this object registered with the station. 
	 */
	protected boolean registered ;
	
	/**
	 * Flag for unsuccessful communication with this object; cleared on
	 * successful communication.
	 */
	private boolean unsuccessfulCommsFlag ;

//	********************* OUTOFSERVICE/OVERRIDE/FAULT BIT STATUS MANIPULATION METHODS ***********************
	
	/**
	* The following are the quickbits that are manipulated: 
	* 
	* Out Of Service (oos)					- Frees specified object from program control.  Locks output properties to read only.
	* Override (ovr)						- Changes the current value of a property without breaking program control. Informs the
	* 										specified object that we are blocking polling actions in the program.
	**/
	
	//The following bit positions represent that respective types of flags of the quick byte.
	protected final static byte	ALL_DOWN		= 0 ;
	/**
	 * The ALL, INPUT and OUTPUT groups each list DOWN, FAULT, OOS, OVR in that order, offset by 4.
	 * Example: OUTPUT_OOS = 8 + 2 = 10.
	 */
	protected final static byte	ALL_FAULT		= 1 ;
	protected final static byte	ALL_OOS			= 2 ;
	protected final static byte	ALL_OVR			= 3 ;
	protected final static byte	INPUT_DOWN		= 4 ;
	protected final static byte	INPUT_FAULT		= 5 ;
	protected final static byte	INPUT_OOS		= 6 ;
	protected final static byte	INPUT_OVR		= 7 ;
	protected final static byte	OUTPUT_DOWN		= 8 ;
	protected final static byte	OUTPUT_FAULT	= 9 ;
	protected final static byte	OUTPUT_OOS		= 10 ;
	protected final static byte	OUTPUT_OVR		= 11 ;
	
	
	// These static values correspond to transactions that have been completed
	public static final int		SUCCESSFUL_OPERATION			= 0 ;	// Successful transaction.
	/**
	 * These results share the values 0 and 1 with POLL_ACTION and WRITE_ACTION, so the two sets
	 * must not be compared with each other.
	 */
	public static final int		NO_OPERATION_NODE_OOS			= 1 ;	// No transaction, node is out of service.
	public static final int		UNRESPONSIVE_OPERATION			= 2 ;	// No transaction, time for remote device to respond has been reached.
	public static final int		UNSUCCESSFUL_OPERATION			= 3 ;	// No Transaction, transaction was unsuccessful. 
	
	// These static values correspond to transactions that are to be completed.
	public static final int		POLL_ACTION						= 0 ;	// Transaction is a PollAction.
	public static final int		WRITE_ACTION					= 1 ;	// Transaction is a WriteAction.
	
	private BCcnDevice objDevice ;
	
	Log ccnNetworkLog;

	/**
	 * Resolves and caches the device and network once the component is parented in the station.
	 */
	public void started() throws Exception
  {
    super.started();
    getCcnDevice();
    getCCNNetwork();
  }
	
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BCcnBaseObject.class);
 
  /**
   * Returns true if any listed parent is a BCcnDevice. Otherwise it throws rather than returning
   * false, including for an empty array.
   */
  public boolean isParentLegal( BComponent[] parents ) throws IllegalChildException
  {
    for (int i = 0; i < parents.length; ++i)
    {
      if (parents[i] instanceof BCcnDevice)
        return true;
    }
    throw new IllegalChildException(getType() + " objects must reside somewhere under a Ccn device.", null, null);
  }

  public BCcnDevice getCcnDevice()
  {
		// Only a found device is cached. While none is found, every call walks the ancestors
		// again, and once cached the device is never looked up again.
		if ( device == null )
		{
			BComplex parent = getParent() ;
		
			while ( parent != null )
			{
				if	( parent instanceof BCcnDevice ) 
				{
					device = (BCcnDevice) parent ;
					break ;
				}
				
				parent = parent.getParent() ;
			}
		}
		
		return device ;
	}
  
public BCcnNetwork getCCNNetwork()
  {
		// Same caching rule as getCcnDevice: a null result is not kept, and a found network is
		// never refreshed.
		if ( network == null )
		{
			BComplex parent = getParent() ;
		
			while ( parent != null )
			{
				if	( parent instanceof BCcnNetwork ) 
				{
					network = (BCcnNetwork) parent ;
					break ;
				}
				
				parent = parent.getParent() ;
			}
		}
		
		return network ;
	} 
	 
/**
 * Having no device ancestor counts as out of service.
 */
protected boolean amIOutOfService()
	 {
		boolean result = false ;		
		objDevice = getCcnDevice() ;
		if	( objDevice == null )
		{
			result = true ;
		}
		else if ( objDevice.areYouOutOfService() )
		{
			result = true ;
		}
		return result ;
	 }

/**
 * Clears the unsuccessful communication flag when the object is not
 * registered, or when it is registered and communication succeeded.
 */
public final void commSuccess( boolean success )
{
		// Equivalent to !registered || success. The flag is only ever cleared here.
		if	( ( registered & success ) || ( !registered ) ) 
		{
			unsuccessfulCommsFlag = false ;
		}
}

	/**
	 * Sets the state of the downStatusFlag for all output properties associated
	 * with this object.  In the BCcnBaseObject, it is an empty method - it's
	 * used only for objects with out properties a.k.a. schedule/command objects.
	 */
	public void setOutputPropertiesDownStatusFlag( boolean success ) {
		// Passes OUTPUT_DOWN to a hook that does nothing in this class, so this only has an effect
		// in subclasses that override setPropertiesStatusFlag.
		setPropertiesStatusFlag( success, OUTPUT_DOWN );
	}
 
    
	/**
	 * Empty hook. Subclasses with status-bearing properties override it.
	 */
	protected void setPropertiesStatusFlag( boolean success, byte statusFlag ) { 
	}
 
	/**
	 * Tells whether this object is linked.
	 */
	public boolean isLinked()
	{
		
		return true;
	}
	
  private final void initialize()
	{
		device = null;
		network = null;
		registered = false ;
		unsuccessfulCommsFlag=false;
		
		// Placeholder only. amIOutOfService replaces it with the result of getCcnDevice.
		objDevice = new BCcnDevice() ;
		ccnNetworkLog=Log.getLog("CCNNetworkLog");
		
	}
  
   public BCcnBaseObject() { initialize(); }
}
