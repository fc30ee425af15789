/*
 * Passes CCN requests to the parent network's platform service, choosing the service call from the
 * request's runtime class. sendCcnRequest is synchronized on this object, so requests run one at a
 * time, and it refuses to send until started() has set driverStarted. The constructor also
 * creates, initialises and starts a CcnAsyncRequest bound to this Comm and the network, exposed
 * through ccnAsyncRequest().
 */
package com.tridium.ccn.comm;

import com.tridium.basicdriver.comm.Comm;
import com.tridium.basicdriver.comm.CommReceiver;
import com.tridium.ccn.BCcnNetwork;
import com.tridium.ccn.exceptions.CcnException;
import com.tridium.ccn.exceptions.CcnRuntimeException;
import com.tridium.ccn.util.CcnErrorCodes;
import com.tridium.ccn.messages.CcnAsyncRequest;
import com.tridium.ccn.messages.CcnAutoVariableRequest;
import com.tridium.ccn.messages.CcnChangeTableNameRequest;
import com.tridium.ccn.messages.CcnReadObjectDataRequest;
import com.tridium.ccn.messages.CcnReadTableRequest;
import com.tridium.ccn.messages.CcnReadVariableRequest;
import com.tridium.ccn.messages.CcnRequestMessage;
import com.tridium.ccn.messages.CcnSendByteArrayRequest;
import com.tridium.ccn.messages.CcnWriteTableRequest;
import com.tridium.ccn.messages.CcnWriteVariableRequest;
import com.tridium.platCcn.CcnResponseBuffer;

public class CcnComm extends Comm
{                      
    public boolean started()
        throws Exception
    { 
    	// stopped() does not reset this flag, so after a stop sendCcnRequest keeps accepting
    	// requests.
    	driverStarted = true;
    	return true;
    }
    
    public void stopped()
        throws Exception
    {
    }
     
    public final BCcnNetwork getCcnNetwork()
    {
        return this.ccnNetwork;
    }
    
    /**
     * Get an instance of the CcnAsyncRequest object for this network.
     * 
     * @return CcnAsyncRequest
     */
    public CcnAsyncRequest ccnAsyncRequest(){
    	return this.ccnAsyncRequest;
    }
    
    /**
     * Sends the request through the platform service, synchronized
     * on this Comm.
     *        
     * @param ccnRequestMessage
     * @return CcnResponseBuffer
     * @throws CcnException if the driver has not been started
     */
    public synchronized CcnResponseBuffer sendCcnRequest( 
    															CcnRequestMessage ccnRequestMessage 
    													) throws CcnException
    {
        // The network's flag is set on every call before the check, so it becomes true even when
        // this call then throws because started() has not run.
        ccnNetwork.driverStarted = true;
        if( !driverStarted){
            throw new CcnException(CcnErrorCodes.E_CCN_NATIVE_DRIVER_NOT_STARTED,
            	"Cannot sendCcnRequest because CcnNativeDriver not started");
        } 
         
		return callProperNativeMethod(ccnRequestMessage);
    }                
       

	// ---------------------------------------------------------------------------
	// callProperNativeMethod
	// ---------------------------------------------------------------------------
	// Delegate to the proper platform service method based upon runtime type
	// of the CcnRequestMessage.
	//
	private final CcnResponseBuffer callProperNativeMethod(CcnRequestMessage ccnRequestMessage){
		// The first matching instanceof wins, so a request class that extends an earlier-listed
		// type is sent as that earlier type; reordering the branches changes dispatch.
		if(ccnRequestMessage instanceof CcnReadTableRequest){
			return ccnNetwork.ccnPlatSrvc
				.readTable(((CcnReadTableRequest)ccnRequestMessage).getTableDef() );
		}
		else if(ccnRequestMessage instanceof  CcnChangeTableNameRequest){			
			return ccnNetwork.ccnPlatSrvc
				.changeTableName(((CcnChangeTableNameRequest)ccnRequestMessage).getTableDef() );
		}
		else if(ccnRequestMessage instanceof  CcnWriteTableRequest){			
			return ccnNetwork.ccnPlatSrvc
				.writeTable(((CcnWriteTableRequest)ccnRequestMessage).getTableDef(), 
				            ((CcnWriteTableRequest)ccnRequestMessage).getWriteTableData());	
		}
		else if(ccnRequestMessage instanceof  CcnReadVariableRequest){			
			return ccnNetwork.ccnPlatSrvc
				.readVariable(((CcnReadVariableRequest)ccnRequestMessage).getVarDef() );
		}
		else if(ccnRequestMessage instanceof  CcnWriteVariableRequest){			
			return ccnNetwork.ccnPlatSrvc
				.writeVariable(((CcnWriteVariableRequest)ccnRequestMessage).getVarDef(),
				               ((CcnWriteVariableRequest)ccnRequestMessage).getWriteVarValue());	
		}
		else if(ccnRequestMessage instanceof  CcnAutoVariableRequest){			
			return ccnNetwork.ccnPlatSrvc
				.autoVariable(((CcnAutoVariableRequest)ccnRequestMessage).getVarDef() );
		}
		else if(ccnRequestMessage instanceof  CcnReadObjectDataRequest){			
			return ccnNetwork.ccnPlatSrvc
				.readObjectData(((CcnReadObjectDataRequest)ccnRequestMessage).getObjDef() );
		}
		else if(ccnRequestMessage instanceof  CcnSendByteArrayRequest){			
			return ccnNetwork.ccnPlatSrvc
				.sendByteArray( ccnRequestMessage.getByteArray());	
		}		
		else {
			// An unrecognised request class throws an unchecked exception, which sendCcnRequest's
			// declared CcnException does not cover.
			throw new CcnRuntimeException(CcnErrorCodes.E_PANIC_ENTERED_BAD_BLOCK,
					   					  "PANIC - CcnNativeDriver should not be in default else block in method callProperMethod.");
		}	
		
	}
      
    private final void init()
    {
    	// Until started() runs, sendCcnRequest throws E_CCN_NATIVE_DRIVER_NOT_STARTED.
    	driverStarted = false; // set to true when started
    }
	
    public CcnComm( BCcnNetwork parentNetwork, CommReceiver receiver)
    {     
        super( parentNetwork, receiver);
        
        init();
        
        // Assigned before the CcnAsyncRequest is built, because the network is passed to it.
        this.ccnNetwork = parentNetwork;
        
        this.ccnAsyncRequest = new CcnAsyncRequest(this, this.ccnNetwork);
        this.ccnAsyncRequest.init();
        // The async helper is started during construction, while driverStarted is still false.
        this.ccnAsyncRequest.start();
    }

    private boolean driverStarted;
    
    BCcnNetwork ccnNetwork;
    private CcnAsyncRequest ccnAsyncRequest;
    
}/* class CcnComm */
