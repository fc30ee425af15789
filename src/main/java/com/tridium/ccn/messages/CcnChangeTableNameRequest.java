/*
 * Wraps a CCN table definition as a change-table-name request that writes nothing to the stream,
 * builds no response message, and describes itself in toString using the table definition.
 */
package com.tridium.ccn.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;
import com.tridium.platCcn.CcnTableDef;

import java.io.OutputStream;

public class CcnChangeTableNameRequest extends CcnRequestMessage {

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////
  public CcnChangeTableNameRequest(CcnTableDef tableDef)
  {
    tableDefinition = tableDef;
      // The same definition is also placed in the field inherited from CcnRequestMessage, so both
      // that field and getTableDef refer to one object.
      structureForNativeLevelCommonality = tableDefinition;
  }

////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////
    public void write(OutputStream out)
    {
        // nothing is written to the stream
    }

    public Message toResponse(ReceivedMessage resp)
    {
        return null;
    }
  
  public CcnTableDef getTableDef() {return tableDefinition;}
  
  /**
   * The text is built from the table definition's own string form.
   */
  public String toString() { return "Change table name " + tableDefinition; }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private CcnTableDef tableDefinition;
}
