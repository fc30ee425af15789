/*
 * Wraps an unsolicited CCN message, set once in the constructor, as a driver ReceivedMessage;
 * getUnsolicitedMsg hands back that same reference.
 */
package com.tridium.ccn.comm;

import com.tridium.basicdriver.message.ReceivedMessage;
import com.tridium.platCcn.CcnUnsolicitedMsg;

public class CcnReceivedMessage
        extends ReceivedMessage {

    public CcnUnsolicitedMsg getUnsolicitedMsg(){
        return this.unsolMsg;
    }

    public CcnReceivedMessage(CcnUnsolicitedMsg unsolMsg){
        this.unsolMsg = unsolMsg;
    }
    
    /**
     * Holds the unsolicited CCN message that was received.
     */
    private CcnUnsolicitedMsg unsolMsg;

}
