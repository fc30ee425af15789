/*
 * Wraps a CCN variable definition as a request message that writes no bytes to the stream and
 * builds no response message, exposing the definition through getVarDef.
 */
package com.tridium.ccn.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;
import com.tridium.platCcn.CcnDefSettablePid;
import com.tridium.platCcn.CcnVariableDef;

import java.io.OutputStream;

public class CcnAutoVariableRequest extends CcnRequestMessage
  implements CcnDefSettablePid
{
    public CcnVariableDef getVarDef() {return variableDefinition;}
    
    public void write(OutputStream out)
    {
        // nothing is written to the stream
    }
    
    public Message toResponse(ReceivedMessage resp)
    {
        return null;
    }

    public CcnAutoVariableRequest(CcnVariableDef def)
    {
      variableDefinition = def;
        // The same definition is also placed in the field inherited from CcnRequestMessage, so
        // both that field and getVarDef refer to one object.
        structureForNativeLevelCommonality = variableDefinition;
    }
    
    
  private CcnVariableDef variableDefinition;
}
