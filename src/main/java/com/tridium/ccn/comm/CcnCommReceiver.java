/*
 * Reads bytes from the input stream one at a time into a byte buffer until a carriage return
 * arrives, then clears the buffer and returns the stored message field. The constructor calls init
 * to set the state, buffer and message. initReceiveState and receive both empty the shared buffer
 * through the synchronized resetReceiveBuffer.
 */
package com.tridium.ccn.comm;

import com.tridium.basicdriver.comm.CommReceiver;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

import javax.baja.io.ByteBuffer;

/**  
 * Receives carriage-return terminated data
 * from the input stream.
 */
public class CcnCommReceiver extends CommReceiver
{
    private static final int IDLE = 0;
    private static final int READ_DATA = 1;

    /////////////////////////////////////////////////////////////////
    // Constructor
    /////////////////////////////////////////////////////////////////

    public CcnCommReceiver()
    {
        init();
    }

    /////////////////////////////////////////////////////////////////
    // Public Methods
    /////////////////////////////////////////////////////////////////

    public void initReceiveState( Message msg ) { resetReceiveBuffer(); } 

    protected ReceivedMessage receive() throws Exception {

        
        boolean rcvEnd = false;
        state = IDLE;
        
        while(!rcvEnd){
            
            // read blocks until it returns one byte as 0 to 255, or -1 at end of stream.
            int i = getInputStream().read(); //read blocked
            
            boolean clear = i != -1;
            
            //Convert the signed byte read into an unsigned value.
            int value = i & 0xFF;
            // A -1 result is skipped before the switch, so its masked value 255 is never stored,
            // and the loop reads again.
            if(!clear)continue;
            
            switch(state)
            {
                // IDLE has no body and falls through, so both states handle each byte the same
                // way.
                case IDLE :

                case READ_DATA :
                    // The carriage return ends the loop and is not stored; bytes 0x41 0x42 0x0D
                    // leave 0x41 0x42 in the buffer.
                    if( value==0x0D ) {
                        rcvEnd = true;
                        break;
                    }else{
                        rcvBuffer.write((byte)value);
                    }                       
                    break;
            }
            
        }
        
        //Clear the buffer
        resetReceiveBuffer();
        
        return msg;
    }

    /**
     * Clears out the receive buffer.
     */
    public synchronized void resetReceiveBuffer()
    {
        rcvBuffer.reset();
    } 

    /////////////////////////////////////////////////////////////////
    // Private Methods
    /////////////////////////////////////////////////////////////////

    private final void init()
    {
        state = IDLE;
        rcvBuffer = new ByteBuffer();
        msg = null;
    }

    /////////////////////////////////////////////////////////////////
    // Attributes
    /////////////////////////////////////////////////////////////////

    private int state;
    private ByteBuffer rcvBuffer;
    private CcnReceivedMessage msg;

    
}/* class CcnCommReceiver */
