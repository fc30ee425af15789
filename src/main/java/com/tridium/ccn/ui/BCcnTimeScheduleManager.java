package com.tridium.ccn.ui;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.BCcnNetwork;
import com.tridium.ccn.components.BCcnTimeScheduleEntry;
import com.tridium.ccn.components.BCcnTimeScheduleList;
import com.tridium.ccn.tables.BCcnDataTableWithTimeSchedule;
import com.tridium.ccn.tables.BCcnFidTableWithTimeSchedule;
import com.tridium.ccn.tables.BCcnTable;

import javax.baja.gx.BFont;
import javax.baja.gx.BSize;
import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.event.WidgetSubscriber;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BCanvasPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.workbench.view.BWbComponentView;

public class BCcnTimeScheduleManager  extends BWbComponentView
{
//--------------------------------------------------------------------------
// BAction Definitions
//--------------------------------------------------------------------------

  public void buildTimeScheduleList() { invoke(buildTimeScheduleList, null, null); }
  
  public static final Action buildTimeScheduleList = newAction(4, null);

//--------------------------------------------------------------------------
// Fields
//--------------------------------------------------------------------------

  BGridPane objMainPanel;/** A grid pane is a container component that arrange widgets (components) */
  BGridPane objButtonPanel;/** A grid pane is a container component that arrange widgets (components) */
  BGridPane objTablePanel;/** A grid pane is a container component that arrange widgets (components) */

  BScrollPane objScrollPane;/**A scroll pane provides a scrollable view. It can be used to view virtual components larger than its view port */
  BCanvasPane objCanvasPane;/**A Canvas pane lays out children with absolute coordinates The viewSize is virtual size use by the view, but the actual size may vary. */
  BCanvasPane objTextcanvasPane;/**A Canvas pane lays out children with absolute coordinates The viewSize is virtual size use by the view, but the actual size may vary.*/
  BButton objButton; /** A BButton is a button which supports two states: up or down. */
  BTextField objTextField;/** A text field allows the user to enter a single line of text. */
  BBorderPane objBorderPane;/** A border pane lays out four components in the north, east, south and west. */
// Labels
  BLabel objLabel;/**A label container displays a label. */


  /**
   * Number of rows setList draws. It is set from the entry count or from the type default of 8 or
   * 7.
   */
  int maxRows;

  /**
   * Indexed [row][column], with columns as in columnNames.
   */
  BWidget[][] rows;

  String[] columnNames;

  /**
   * Copies of the device's schedule entries, replaced by getList on save.
   */
  BCcnTimeScheduleEntry[] entries;

  BCcnDevice ccnDevice;
  BCcnNetwork ccnNetwork;
//--------------------------------------------------------------------------
// Type
//--------------------------------------------------------------------------

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnTimeScheduleManager.class);

//--------------------------------------------------------------------------
//  Initialization
//--------------------------------------------------------------------------
  
  private final void initFields()
  {
    // The order here is the column order. Indexes 0 to 7 are the day and holiday check boxes, 8
    // and 9 are From and To, and 10 is Period. setList and getList use the same indexes.
    columnNames = new String[]{"Monday", "Tuesday", 
                               "Wednesday", "Thursday", 
                               "Friday", "Saturday", 
                               "Sunday", "Holiday", 
                               "From", "To", "Period"};
    ccnDevice = null;
    ccnNetwork = null;
  }
  
//--------------------------------------------------------------------------
// Constructor
//--------------------------------------------------------------------------

  public BCcnTimeScheduleManager()
  {
    initFields(); /** Initialize fields */
  }
  
//--------------------------------------------------------------------------
// Action Implementations
//--------------------------------------------------------------------------

  public BCcnTable getFidTableWithTimeSchedule(){
    // Returns the current value only when it is a data table or a FID table with a time schedule.
    // Otherwise it returns null.
    BObject value = this.getCurrentValue();
    if (value instanceof BCcnFidTableWithTimeSchedule){
      return (BCcnFidTableWithTimeSchedule) value;
    }
    else 
      if (value instanceof BCcnDataTableWithTimeSchedule){
        return (BCcnDataTableWithTimeSchedule) value;
      }
      else{
        return null;
      }
  }
  
  public void doLoadValue(BObject object, Context context)
  {
    try{
      super.doLoadValue(object, context);
      BCcnTable table = getFidTableWithTimeSchedule(); 
      // get the table object
      objCanvasPane = new BCanvasPane();
      // create a canvas pane to hold the scrolling table
      objCanvasPane.setViewSize(BSize.make(800, 200)); 
      /*set the virtual size of the view area for the canvaspane.*/
      objCanvasPane.setHalign(BHalign.center);
      // align horizontally to center
      objMainPanel = new BGridPane(1);
      /** single-column grid pane holding the button panel and the canvas pane */
      objButtonPanel = new BGridPane(2);/** two-column grid pane for the buttons */ 
      objButtonPanel.setHalign(BHalign.center);
    
      // If the current value is neither table type, table is null here. The exception is caught
      // below and no content is set.
      String headertext = new StringBuffer("Time Schedule List For ").append(table.getTableName()).toString();
      objButton = new BButton("Save Time Schedules");/** Create the save button */
      new WidgetSubscriber(){
        /** saves the list when the button is pressed */
        public final void actionPerformed(BWidgetEvent bwevent){
          doSaveList();
      		/**  perform the save action */
        }
        }.subscribe(objButton);/** Subscribe to the objButton widget events */
      objButtonPanel.add("button", objButton);
      
      // Eleven columns, one per entry in columnNames. Each data row adds exactly 11 children (8
      // check boxes and 3 canvas panes), keeping rows aligned under the headers.
      objTablePanel = new BGridPane(11);
      /** required for displaying the table.*/
      objTablePanel.setColumnGap(20D);
      for(int i = 0; i < columnNames.length; i++)
      {  
        objLabel = new BLabel(columnNames[i]);
        /* Create a header label for each column name */
        objLabel.setFont(BFont.make("bold 12pt Tahoma"));
        /* Make the label font type ,size and appearence to "bold" "12pt" "Tahoma" */
        objLabel.setHalign(BHalign.center);
        /* Make the label Horizontal alignment type as center */
         objTablePanel.add(columnNames[i], objLabel); 
      /* Add the objlabel widgets with the specified constraint for columnNames array elements, to the objTablePanel layout manager.*/
      }
      // Runs doBuildTimeScheduleList, which fills the rows. It must come after the header labels
      // so that in the 11-column grid the labels form the first line.
      invoke(buildTimeScheduleList, null);
      /** Build the time schedule list */
      getNumberOfRows(table, objTablePanel);
      
      objScrollPane = new BScrollPane(objTablePanel);/** Create new BScrollPane as objScrollPane and add the pane element called objTablePanel to the scrollpane */
      objScrollPane.setSize(800D, 200D);/** Set the size of objScrollPane as 800x200*/
  
      objCanvasPane.add("scrollPane", objScrollPane);/** Add the scroll pane to the canvas pane */
  
      objMainPanel.add("buttonPanel", objButtonPanel);/**Add the objbuttonpanel to gridpane */
    // add panel 
      objMainPanel.add("canvasPane", objCanvasPane);/**Add the objcanvaspane to gridpane */
     // add panel
      objBorderPane = new BBorderPane(objMainPanel, headertext);
      setContent(objBorderPane);
    } catch(Exception e)
    {
      e.printStackTrace();
    }                            
  }
  
  public void doBuildTimeScheduleList()
  {
    try{
      BCcnTable table = getFidTableWithTimeSchedule();
    
      BCcnTimeScheduleEntry[] tses = null;
      if(table instanceof BCcnDataTableWithTimeSchedule){
          
        ((BCcnDataTableWithTimeSchedule)table).lease(0,500L); 
        if(((BCcnDataTableWithTimeSchedule)table).getTimeScheduleList() == null) {
          /** System.out.println prints its argument characters to the system console */
          System.out.println("Timeschdule list is null");
          // print out the message to the sys console
          return;
        }
        ((BCcnDataTableWithTimeSchedule)table).getTimeScheduleList().lease(1,500L);
        /** lease the time schedule list and get its entries */
        tses = ((BCcnDataTableWithTimeSchedule)table).getTimeScheduleList().getTimeScheduleList();
        // A data table with no entries defaults to 8 rows. A FID table defaults to 7.
        if(tses == null) {
          maxRows = 8;
        } else {
          maxRows = tses.length;
        }
      } else if(table instanceof BCcnFidTableWithTimeSchedule){
        ((BCcnFidTableWithTimeSchedule)table).lease(0,500L);
        /** lease the table with depth 0 for 500 milliseconds*/
        if(((BCcnFidTableWithTimeSchedule)table).getTimeScheduleList() == null) {
          System.out.println("Timeschdule list is null");
          return;
        }
        ((BCcnFidTableWithTimeSchedule)table).getTimeScheduleList().lease(1,500L);
        tses = ((BCcnFidTableWithTimeSchedule)table).getTimeScheduleList().getTimeScheduleList();
        if(tses == null) {
          maxRows = 7;
        } else {
          maxRows = tses.length;
        }
      } else {
        return;
      }
      initRows();
      // Entries are rebuilt and loaded only when the list has entries. Otherwise the previous
      // entries array and widgets stay unchanged.
      if(tses != null){
        entries = new BCcnTimeScheduleEntry[tses.length];
        for(int i = 0; i < tses.length; i++) {
          // Each entry is leased before it is copied so the copy reads current values.
          tses[i].lease();
          entries[i] = new BCcnTimeScheduleEntry(tses[i]);
        }
        load();
      }
    }
    catch(Exception e){
      e.printStackTrace();
    }
  }
  
/** performs an action to update the ui with data */
  private final synchronized void  load()
  {
    try
    {
      // Null and empty arrays are treated the same: setList receives null and adds nothing.
      if(entries == null || entries.length <= 0) {
        setList(null, objTablePanel);
      } else {
        setList(entries, objTablePanel);
      }
    } 
    catch(Exception e)
    {
      BDialog.message(null,(new StringBuffer("Cannot load")).append(e).toString());
      return;
    }
  }
 
  public void getNumberOfRows(BCcnTable table, BGridPane gridPane){ 
    getNumberOfRows(table, null, gridPane);
  }
 
  public void getNumberOfRows(BCcnTable table, BCcnTimeScheduleEntry[] tses, BGridPane gridPane){ 
    if (table instanceof BCcnDataTableWithTimeSchedule){
      if(tses == null) {
        maxRows = 8;
      } else {
        maxRows = tses.length;
      }
    }
    else if (table instanceof BCcnFidTableWithTimeSchedule){
      if(tses == null) {
        maxRows = 7;
      } else {
        maxRows = tses.length;
      }
    }
    initRows();
    setList(tses, objTablePanel);
  }
  
  /**
   * Fills the grid pane with one row of widgets per schedule entry.
   */
  public void setList(BCcnTimeScheduleEntry[] timeSchList, BGridPane gridPane)
  { 
    // A null list adds no widgets at all. maxRows must not exceed timeSchList.length, or indexing
    // throws.
    if(timeSchList != null){
    for(int i = 0; i < maxRows; i++)
      {
        rows[i][0] = new BCheckBox();
        ((BCheckBox)rows[i][0]).setHalign(BHalign.right);
        ((BCheckBox)rows[i][0]).setSelected(timeSchList[i].getMon());
 
        // Widget names follow "checkBox" + row index + column index, so row 3, column 5 is
        // "checkBox35". getList looks the widgets up by these same names, so both places must
        // change together.
        StringBuffer displayID0 = new StringBuffer("checkBox");
        displayID0.append(i);
        displayID0.append('0');
        // A child is added only if no child with this name exists yet, so on a repeat call the
        // widget already in the pane stays and the new one is not shown.
        if(gridPane.get(displayID0.toString()) == null)
          gridPane.add(displayID0.toString(), rows[i][0]);
        
        rows[i][1] = new BCheckBox();
        ((BCheckBox)rows[i][1]).setHalign(BHalign.right);
        ((BCheckBox)rows[i][1]).setSelected(timeSchList[i].getTues());
       
        StringBuffer displayID1 = new StringBuffer("checkBox");
        displayID1.append(i);
        displayID1.append('1');
        if(gridPane.get(displayID1.toString()) == null)
          gridPane.add(displayID1.toString(), rows[i][1]);
        
        rows[i][2] = new BCheckBox();
        ((BCheckBox)rows[i][2]).setHalign(BHalign.center);
        ((BCheckBox)rows[i][2]).setSelected(timeSchList[i].getWed());
 
        StringBuffer displayID2 = new StringBuffer("checkBox");
        displayID2.append(i);
        displayID2.append('2');
        if(gridPane.get(displayID2.toString()) == null)
          gridPane.add(displayID2.toString(), rows[i][2]);
        
        rows[i][3] = new BCheckBox();
        ((BCheckBox)rows[i][3]).setHalign(BHalign.center);
        ((BCheckBox)rows[i][3]).setSelected(timeSchList[i].getThur());
 
        StringBuffer displayID3 = new StringBuffer("checkBox");
        displayID3.append(i);
        displayID3.append('3');
        if(gridPane.get(displayID3.toString()) == null)
          gridPane.add(displayID3.toString(), rows[i][3]);
        
        rows[i][4] = new BCheckBox();
        ((BCheckBox)rows[i][4]).setHalign(BHalign.center);
        ((BCheckBox)rows[i][4]).setSelected(timeSchList[i].getFri());
 
        StringBuffer displayID4 = new StringBuffer("checkBox");
        displayID4.append(i);
        displayID4.append('4');
        if(gridPane.get(displayID4.toString()) == null)
          gridPane.add(displayID4.toString(), rows[i][4]);
        
        rows[i][5] = new BCheckBox();
        ((BCheckBox)rows[i][5]).setHalign(BHalign.center);
        ((BCheckBox)rows[i][5]).setSelected(timeSchList[i].getSat());
 
        StringBuffer displayID5 = new StringBuffer("checkBox");
        displayID5.append(i);
        displayID5.append('5');
        if(gridPane.get(displayID5.toString()) == null)
          gridPane.add(displayID5.toString(), rows[i][5]);
      
        rows[i][6] = new BCheckBox();
        ((BCheckBox)rows[i][6]).setHalign(BHalign.center);
        ((BCheckBox)rows[i][6]).setSelected(timeSchList[i].getSun());
 
        StringBuffer displayID6 = new StringBuffer("checkBox");
        displayID6.append(i);
        displayID6.append('6');
        if(gridPane.get(displayID6.toString()) == null)
          gridPane.add(displayID6.toString(), rows[i][6]);
        
        rows[i][7] = new BCheckBox();
        ((BCheckBox)rows[i][7]).setHalign(BHalign.center);
        ((BCheckBox)rows[i][7]).setSelected(timeSchList[i].getHoliday());
 
        StringBuffer displayID7 = new StringBuffer("checkBox");
        displayID7.append(i);
        displayID7.append('7');
        if(gridPane.get(displayID7.toString()) == null)
          gridPane.add(displayID7.toString(), rows[i][7]);
        
        // Each text cell gets its own 50x20 canvas pane named "textCanvas" + row + column. getList
        // finds the field through that pane, not directly in the grid.
        objTextcanvasPane = new BCanvasPane();
        objTextcanvasPane.setViewSize(BSize.make(50D, 20D));
      /* set the view size and creates a box that is (x=50, y=20) */
        rows[i][8] = new BTextField();
        ((BTextField)rows[i][8]).setText(timeSchList[i].getFrom());
 
        StringBuffer displayID8 = new StringBuffer("textField");
        displayID8.append(i);
        displayID8.append('8');
        if(objTextcanvasPane.get(displayID8.toString()) == null)
          objTextcanvasPane.add(displayID8.toString(), rows[i][8]);
   
        displayID8 = new StringBuffer("textCanvas");
        displayID8.append(i);
        displayID8.append('8');
        if(gridPane.get(displayID8.toString()) == null)
          gridPane.add(displayID8.toString(), objTextcanvasPane);
        
        // Validates the From field on its action events and only shows a message. doSaveList
        // checks again before saving.
        new BCcnTimeScheduleManagerFromValidator(this, (BTextField)rows[i][8]).subscribe(rows[i][8]);
        
        
        objTextcanvasPane = new BCanvasPane();
        objTextcanvasPane.setViewSize(BSize.make(50D, 20D));
        rows[i][9] = new BTextField();
        ((BTextField)rows[i][9]).setText(timeSchList[i].getTo());
 
        StringBuffer displayID9 = new StringBuffer("textField");
        displayID9.append(i);
        displayID9.append('9');
        if(objTextcanvasPane.get(displayID9.toString()) == null)
          objTextcanvasPane.add(displayID9.toString(), rows[i][9]);
   
        displayID9 = new StringBuffer("textCanvas");
        displayID9.append(i);
        displayID9.append('9');
        if(gridPane.get(displayID9.toString()) == null)
          gridPane.add(displayID9.toString(), objTextcanvasPane);
        new BCcnTimeScheduleManagerToValidator(this, (BTextField)rows[i][9]).subscribe(rows[i][9]);
        
        objTextcanvasPane = new BCanvasPane();
        objTextcanvasPane.setViewSize(BSize.make(50D, 20D));
 
        // Period is shown as a read-only label but is still named with the "textField" prefix.
        // getList casts it back to BLabel.
        rows[i][10] = new BLabel();
        ((BLabel)rows[i][10]).setText(timeSchList[i].getPeriodNo());
 
        StringBuffer displayID10 = new StringBuffer("textField");
        displayID10.append(i);
        displayID10.append("10");
        if(objTextcanvasPane.get(displayID10.toString()) == null)
          objTextcanvasPane.add(displayID10.toString(), rows[i][10]);
   
        displayID10 = new StringBuffer("textCanvas");
        displayID10.append(i);
        displayID10.append("10");
        if(gridPane.get(displayID10.toString()) == null)
          gridPane.add(displayID10.toString(), objTextcanvasPane);
      }  
    }
  }
  
  public boolean checkTime(String timeString){
    try{
      // Splits at the first colon. "7:05" gives 7 and 5 and passes, "24:00" fails the range check,
      // and "12:30:00" fails to parse its minutes. With no colon, indexOf is -1, substring throws
      // and false is returned.
      int hours = Integer.valueOf(timeString.substring(0,timeString.indexOf(":")));
      int mins = Integer.valueOf(timeString.substring(timeString.indexOf(":")+1));
      if(hours >= 24 || hours < 0){
        return false;
      }
      if(mins >= 60 || mins <0){
        return false;
      }
      return true;
    }
    catch(Exception e){
      return false;
    }
  }
  
  private final void initRows(){
    // A zero row count falls back to 8 rows. The second dimension, 11, must match
    // columnNames.length.
    if(maxRows != 0) {
      rows = new BWidget[maxRows][11];
    } else {
      rows = new BWidget[8][11];
    }
  }
  
  private final void doSaveList(){ 
    try{
      BCcnTable table = getFidTableWithTimeSchedule();
      // If getList returns null, reading entries.length throws and the catch below shows "Cannot
      // save".
      entries = getList(table);
      if(table instanceof BCcnDataTableWithTimeSchedule){
        // Every From and To value must pass checkTime. The first bad value stops the whole save
        // with a message, and nothing is sent.
        for(int i=0; i<entries.length; i++){
          if(!checkTime(entries[i].getFrom())){
            BDialog.message(null,"User value "+entries[i].getFrom()+" out of limits.\n" +
                "The limits for hour are 00 to 23; The limits for minute are 00 to 59." +
                "Please Enter the value in hh:mm format!");
            return;
          }
          if(!checkTime(entries[i].getTo())){
            BDialog.message(null,"User value "+entries[i].getTo()+" out of limits.\n" +
                "The limits for hour are 00 to 23; The limits for minute are 00 to 59." +
                "Please Enter the value in hh:mm format!");
            return;
          }
        }
        BCcnTimeScheduleList timeScheduleList = new BCcnTimeScheduleList(entries);
        ((BCcnDataTableWithTimeSchedule)table).invoke(BCcnDataTableWithTimeSchedule.saveTimeSchedule, timeScheduleList);
      }else if(table instanceof BCcnFidTableWithTimeSchedule){
        for(int i=0; i<entries.length; i++){
          if(!checkTime(entries[i].getFrom())){
            BDialog.message(null,"User value "+entries[i].getFrom()+" out of limits.\n" +
                "The limits for hour are 00 to 23; The limits for minute are 00 to 59." +
                "Please Enter the value in hh:mm format!");
            return;
          }
          if(!checkTime(entries[i].getTo())){
            BDialog.message(null,"User value "+entries[i].getTo()+" out of limits.\n" +
                "The limits for hour are 00 to 23; The limits for minute are 00 to 59." +
                "Please Enter the value in hh:mm format!");
            return;
          }
        }
        BCcnTimeScheduleList timeScheduleList = new BCcnTimeScheduleList(entries);
        ((BCcnFidTableWithTimeSchedule)table).invoke(BCcnFidTableWithTimeSchedule.saveTimeSchedule, timeScheduleList);
      }else{
        return;
      }
    }
    catch(Exception e){
      BDialog.message(null,(new StringBuffer("Cannot save")).append(e).toString());
    }
    // Runs after a successful save and after a save exception, but not after a validation failure
    // or an unknown table type. It redraws from the entries read back from the widgets.
    this.load();
  }

  /**
   * getList
   *    
   * Reads the schedule entries back from the widgets in the table panel:
   *   8 rows for data tables, 7 rows for FID tables.
   *   Returns null if the widgets cannot be read.
   */
  public BCcnTimeScheduleEntry[] getList(BCcnTable table)
  {
    try
    {
    
      int rowCount = 8;
      if (table instanceof BCcnFidTableWithTimeSchedule){
        rowCount = 7;
      }
      // The row count here is fixed by table type (8 or 7), not taken from maxRows. Every row up
      // to that count must already have its named widgets in objTablePanel.
      BCcnTimeScheduleEntry[] temp = new BCcnTimeScheduleEntry[rowCount];
 
    
      for(int loop = 0; loop < temp.length; loop++)
      {
        /**Get the reference for the checkbox , textfield & label*/
 
        StringBuffer displayID = new StringBuffer("checkBox");
        displayID.append(loop);
        displayID.append('0');
        BCheckBox checkBox0 = (BCheckBox)objTablePanel.get(displayID.toString());
 
        displayID = new StringBuffer("checkBox");
        displayID.append(loop);
        displayID.append('1');
        BCheckBox checkBox1 = (BCheckBox)objTablePanel.get(displayID.toString());
 
        displayID = new StringBuffer("checkBox");
        displayID.append(loop);
        displayID.append('2');
        BCheckBox checkBox2 = (BCheckBox)objTablePanel.get(displayID.toString());
   
        displayID = new StringBuffer("checkBox");
        displayID.append(loop);
        displayID.append('3');
        BCheckBox checkBox3 = (BCheckBox)objTablePanel.get(displayID.toString());
   
        displayID = new StringBuffer("checkBox");
        displayID.append(loop);
        displayID.append('4');
        BCheckBox checkBox4 = (BCheckBox)objTablePanel.get(displayID.toString());
    
        displayID = new StringBuffer("checkBox");
        displayID.append(loop);
        displayID.append('5');
        BCheckBox checkBox5 = (BCheckBox)objTablePanel.get(displayID.toString());
 
        displayID = new StringBuffer("checkBox");
        displayID.append(loop);
        displayID.append('6');
        BCheckBox checkBox6 = (BCheckBox)objTablePanel.get(displayID.toString());
 
        displayID = new StringBuffer("checkBox");
        displayID.append(loop);
        displayID.append('7');
        BCheckBox checkBox7 = (BCheckBox)objTablePanel.get(displayID.toString());
 
        displayID = new StringBuffer("textCanvas");
        displayID.append(loop);
        displayID.append('8');
    
        BCanvasPane textcanvasPane0 = (BCanvasPane)objTablePanel.get(displayID.toString());
  
        displayID = new StringBuffer("textField");
        displayID.append(loop);
        displayID.append('8');
    
        BTextField textField0 = (BTextField)textcanvasPane0.get(displayID.toString());
 
       
        displayID = new StringBuffer("textCanvas");
        displayID.append(loop);
        displayID.append('9');
    
        BCanvasPane textcanvasPane1 = (BCanvasPane)objTablePanel.get(displayID.toString());
  
        displayID = new StringBuffer("textField");
        displayID.append(loop);
        displayID.append('9');
    
        BTextField textField1 = (BTextField)textcanvasPane1.get(displayID.toString());
 
       
        displayID = new StringBuffer("textCanvas");
        displayID.append(loop);
        displayID.append("10");
    
        BCanvasPane textcanvasPane2 = (BCanvasPane)objTablePanel.get(displayID.toString());
  
        displayID = new StringBuffer("textField");
        displayID.append(loop);
        displayID.append("10");
    
        BLabel textLabel = (BLabel)textcanvasPane2.get(displayID.toString());
 
    
        // Arguments follow column order: Monday through Sunday, Holiday, From, To, Period.
        temp[loop] = new BCcnTimeScheduleEntry(checkBox0.getSelected(), checkBox1.getSelected(), checkBox2.getSelected(), 
                                               checkBox3.getSelected(), checkBox4.getSelected(), checkBox5.getSelected(),
                                               checkBox6.getSelected(), checkBox7.getSelected(), 
                                               textField0.getText(), textField1.getText(), 
                                               textLabel.getText());
    
      }
      return temp;
    } catch(Exception e)
    {
      e.printStackTrace();
    }
    // Reached only after an exception, for example when a named widget is absent and its null
    // lookup is dereferenced. Callers must handle a null result.
    return null;
  }

}
