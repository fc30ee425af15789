/*
 * Provides a workbench manager view for a CCN data table: it lists the table's control points,
 * runs a discovery job that fills the table's point list with point entries, and turns selected
 * entries into control points whose BCcnProxyExt carries the entry's field data. The inner model
 * supplies the offered point types and the existing-points columns. The controller starts the
 * discovery and add jobs. The learn object maps entries to point types and rows, and matches them
 * against existing points. Loading a value and finishing a learn job both end in updateLearnData,
 * which refreshes the learn table from the table's point list.
 */
package com.tridium.ccn.ui;

import com.tridium.ccn.components.BCcnPointEntry;
import com.tridium.ccn.components.BCcnPointList;
import com.tridium.ccn.job.BCcnLearnDataPointsJob;
import com.tridium.ccn.point.BCcnProxyExt;
import com.tridium.ccn.tables.BCcnDataTable;
import com.tridium.ccn.util.CcnEnumsUtil;
import com.tridium.ccn.util.CcnUtil;

import java.util.Vector;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringPoint;
import javax.baja.control.BStringWritable;
import javax.baja.driver.point.BProxyExt;
import javax.baja.driver.ui.point.BPointManager;
import javax.baja.driver.ui.point.PointController;
import javax.baja.driver.ui.point.PointState;
import javax.baja.gx.BImage;
import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.registry.TypeInfo;
import javax.baja.space.Mark;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrState;
import javax.baja.workbench.mgr.MgrTypeInfo;
import javax.baja.workbench.mgr.folder.FolderController;

public class BCcnDataPointsListManager extends BPointManager {

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnDataPointsListManager.class);

  protected MgrModel makeModel()
  {
    return new TridiumCCNDataPointListModel(this);
  }
  
  protected MgrController makeController()
  {
    return new TridiumCCNDataPointListController(this);
  }
  
  protected MgrLearn makeLearn()
  {
    return new TridiumCCNDataPointListLearn(this);
  }

  protected MgrState makeState()
  {
    return new TridiumCCNDataPointState();
  }
  
  /**
   * Yields the viewed value only when it is a BCcnDataTable, otherwise null; doDiscover and doAdd
   * turn that null into an exception, while updateLearnData silently gives up.
   */
  public BCcnDataTable getDataTable()
  {
    Object obj = this.getCurrentValue();
    if (obj instanceof BCcnDataTable) return (BCcnDataTable)obj;
    else return null;
  }

  /**
   * The base load runs first so getDataTable sees the new value; the refresh then shows entries
   * already in the point list without a fresh discovery.
   */
  public void doLoadValue(BObject c, Context cx)
  {
	super.doLoadValue(c, cx);
	updateLearnData();
  }

  /**
   * Model of the existing-points table; its columns are the shared cols array that the outer
   * constructor fills through initColumns.
   */
  class  TridiumCCNDataPointListModel extends MgrModel {

    protected MgrColumn[] makeColumns() { return cols; }

    TridiumCCNDataPointListModel(BPointManager manager) {
      super(manager);
    }

    /**
     * Takes an entries argument but does not use it, and passes a null manager to the base model.
     */
    public TridiumCCNDataPointListModel(BCcnPointEntry[] entries) {
      super(null);
    }

    /**
     * Offers eight creatable types, a read-only and a writable variant for each of boolean, enum,
     * numeric and string.
     */
    public MgrTypeInfo[] getNewTypes()
    {
    return new MgrTypeInfo[]
    {
    	MgrTypeInfo.make(BBooleanPoint.TYPE),
    	MgrTypeInfo.make(BBooleanWritable.TYPE),
    	MgrTypeInfo.make(BEnumPoint.TYPE),
    	MgrTypeInfo.make(BEnumWritable.TYPE),
    	MgrTypeInfo.make(BNumericPoint.TYPE),
    	MgrTypeInfo.make(BNumericWritable.TYPE),
    	MgrTypeInfo.make(BStringPoint.TYPE),
    	MgrTypeInfo.make(BStringWritable.TYPE)
    	
      };
    }

    /**
     * Builds the chosen type and gives it a fresh BCcnProxyExt when its status value is numeric,
     * boolean, enum or string; a point with any other status type keeps its default proxy
     * extension.
     */
    public BComponent newInstance(MgrTypeInfo info) throws Exception
    {
      BControlPoint point = (BControlPoint) info.newInstance();
      BStatusValue out = point.getStatusValue();
      
      if(out instanceof BStatusNumeric)
      {point.setProxyExt(new BCcnProxyExt());}
      
      else if(out instanceof BStatusBoolean)
      {point.setProxyExt(new BCcnProxyExt());}
      else if(out instanceof BStatusEnum)
      {point.setProxyExt(new BCcnProxyExt());}
      else if(out instanceof BStatusString)
      { point.setProxyExt(new BCcnProxyExt()); }
     
      return point;
    }

    /**
     * Checks each row's name in its unescaped form, which must be non-blank and start with a
     * letter. The first failure shows an error dialog and returns null before anything is moved,
     * so no row at all is added. A row with a null name skips the checks and keeps its null name.
     * For example, a row named "1Temp" aborts the whole add.
     */
    public CommandArtifact addInstances(MgrEditRow[] rows, Context cx)
      throws Exception
    { int l = rows.length;
    String[] names = new String[l];
    BComponent[] adds = new BComponent[l];
    boolean isChange = false;
    
    for(int i = 0; i < l; ++i)
    { names[i] = rows[i].getName();
      adds[i] = rows[i].getTarget();
      if(names[i]!= null)
      {
    		String unescapedName = SlotPath.unescape(names[i]); 
    		if(unescapedName.trim().length() != 0)
    		{isChange= true;}
    		if(unescapedName == "" || unescapedName.trim().length() == 0)
    		{
    		    BDialog.error(getManager(),"The Point Name Should not be NULL");
                return null;
    		}
    		else if(!Character.isLetter(unescapedName.charAt(0)))
    		{
    		    BDialog.error(getManager(),"The Point Name Should Start With a Letter!");
                return null;
    		}
    	
    		// isChange is never reset, so once one row passes, each later valid row also has its
    		// name replaced with the unescaped form.
    		if(isChange)
    		{  names[i]=unescapedName;
    		}
    	
      }
    }
    // All targets move together under their names into the add container taken from the first row,
    // so at least one row is expected.
    Mark mark = new Mark(adds, names);
    mark.moveTo(rows[0].getEdit().getAddContainer(), null);
    return null;
    }

  }

  class TridiumCCNDataPointListController extends MgrController {

    TridiumCCNDataPointListController(BPointManager manager) {
      super(manager);
    }

    /**
     * Needs a data table. Any entries from an earlier discovery are removed first so that the
     * job's results replace them rather than pile up. Discover is then disabled, and the job's ord
     * goes to the learn object so that its jobComplete can react when the job ends.
     */
    public CommandArtifact doDiscover(Context cx) throws Exception
    { super.doDiscover(cx);
      BCcnDataTable dataTable = BCcnDataPointsListManager.this.getDataTable();
      if (dataTable == null)
      { throw new Exception("Network null, can not discover devices");
      }
      BCcnPointList pointlist = BCcnDataPointsListManager.this.getDataTable().getPointList();
      BCcnPointEntry[] data = (BCcnPointEntry[])pointlist.getChildren(BCcnPointEntry.class);
      if(data.length > 0)
    	  BCcnDataPointsListManager.this.getDataTable().getPointList().removeAll();
      discover.setEnabled(false);
      BOrd ord = dataTable.submitDataPointDiscoveryJob();
      BCcnDataPointsListManager.this.getLearn().setJob(ord);
      return null;
    }
    
    public void cellDoubleClicked(BMgrTable table, BMouseEvent ev, int row, int col)
    {
      super.cellDoubleClicked(table, ev, row, col);
    }
    
    /**
     * Collects the selected learn entries that match no existing point and submits them in one
     * add-points job; if every selection already exists, it only shows a message.
     */
    public CommandArtifact doAdd(Object[] list, Context cx) throws Exception
    {
    	Object[] selected = getLearnTable().getSelectedObjects();
    	Object obj = null;
    	int j =0;
    	boolean exists = false;
    	Vector entriesToAdd = new Vector(0);
    	// collect only the selected entries that are not yet in the station
    	for(int i=0 ; i < selected.length ; i++)
    	{ 
    	    exists = false;
    		// getExisting returns the station component that isExisting matched for this entry, or
    		// null when there is none.
    		obj = BCcnDataPointsListManager.this.getLearn().getExisting(selected[i]);
    		if(obj!=null)
    		{exists =true;}
    		else if(!exists)
    		{
    		  j++;
    		  // The entry is taken from list at the selection's index, so list is expected to line
    		  // up with the learn table's selected objects.
    		  entriesToAdd.addElement(list[i]);
    		}  
    	}
    	BCcnPointEntry data[] = new BCcnPointEntry[entriesToAdd.size()];
    	entriesToAdd.copyInto(data);
    	// The entries are wrapped in a BCcnPointList because the add job is submitted with a point
    	// list, not with an array.
    	BCcnPointList pointList = new BCcnPointList(data);
    	BCcnDataTable dataTable = BCcnDataPointsListManager.this.getDataTable();
      if (dataTable == null)
      { throw new Exception("table is null, can not add Points");
      }
      if(pointList.getPointList().length > 0)
      { 
       BOrd ord = dataTable.submitAddDataPointsJob(pointList);
       BCcnDataPointsListManager.this.getLearn().setJob(ord);
      }
      else { BDialog.message(null, "The Selected point/s are already added to station database");
    	     
      }
      
      return null;
    }
	
    public void updateCommands() {
      super.updateCommands();
    }
  }
  
  /**
   * Learn side: it shows discovered BCcnPointEntry objects, proposes a point type for each, and
   * fills new rows from them.
   */
  class TridiumCCNDataPointListLearn extends MgrLearn {

    TridiumCCNDataPointListLearn(BPointManager manager) {
      super(manager);
    }

    protected MgrColumn[] makeColumns() {
      return new MgrColumn[]
        {
          new MgrColumn.Prop(BCcnPointEntry.fieldName),
          new MgrColumn.Prop(BCcnPointEntry.valueBlock, 2),
          new MgrColumn.Prop(BCcnPointEntry.description, 2),
        };
    }

   
    /**
     * Picks one type from the entry's control point type code and its forceable flag. Traces: a
     * forceable entry with code 1 gives BNumericWritable, but code 10 gives BNumericPoint even
     * when forceable. A non-forceable entry with code 1, 2, 10 or 11 gives BNumericPoint, 5 or 14
     * gives BBooleanPoint, and 9 or 18 gives BStringPoint. Codes outside these lists, or any
     * exception, give null.
     */
    public MgrTypeInfo[] toTypes(Object obj)
    { try{BCcnPointEntry pointEntry = (BCcnPointEntry) obj;
        Type type = null;
        // forceable entries map to writable points where the point type allows it
        if(pointEntry.getForceableFlag())
        { 
          switch (CcnUtil.getControlPointType(pointEntry))
          {
            case 1 :
            case 2 :
                type = BNumericWritable.TYPE;
                break;  
            case 5 : 
                type = BBooleanWritable.TYPE; 
                break;
            case 9 : 
                type = BStringWritable.TYPE;
                break;
            case 10 :
            case 11 :
                type = BNumericPoint.TYPE;
                break;
            case 14 :
                type = BBooleanPoint.TYPE;
                break;
            case 18 :
                type = BStringPoint.TYPE;
                break;
        
        }
        if (type != null) 
        return MgrTypeInfo.makeArray(new TypeInfo[]
        {type.getTypeInfo()});
        else
        return null;
     }
      else{
         switch(CcnUtil.getControlPointType(pointEntry))
         {
           case 10 :
           case 11 :
           case 1  :
           case 2  : 
               type = BNumericPoint.TYPE; break;
           case 14 :
           case 5  : 
               type = BBooleanPoint.TYPE; break;
           case 9  : 
           case 18 : 
               type = BStringPoint.TYPE; break;
       
         }
         if(type == null)
           { return null; }
         else
           return MgrTypeInfo.makeArray(new TypeInfo[]{type.getTypeInfo()});
         }
      }catch(Exception e){System.out.println("Exception occured while getting point type::");
      return null;}
    } 
    
    /**
     * Copies the discovered entry's field data onto the new point's proxy extension. It relies on
     * the row's target already being a control point with a BCcnProxyExt, which newInstance
     * supplies for the status types it checks. The entry is leased before its properties are read.
     */
    public void toRow(Object obj, MgrEditRow row)
    {
      BCcnPointEntry pointEntry = (BCcnPointEntry) obj;
      pointEntry.lease();
      BCcnProxyExt bcpex = (BCcnProxyExt)((BControlPoint)row.getTarget()).getProxyExt();
      row.setDefaultName(pointEntry.getFieldName());
      bcpex.setFieldIndex(pointEntry.getFieldIndex());
      bcpex.setFieldName(pointEntry.getFieldName());
      bcpex.setPointDataType(pointEntry.getPointDataType());
      bcpex.setDataTypeEnum(pointEntry.getDataTypeEnum());
      bcpex.setDisplayType(pointEntry.getDisplayType());
      bcpex.setDisplayDigits(pointEntry.getDisplayDigits());
      bcpex.setFieldByteCount(pointEntry.getFieldByteCount());
      bcpex.setDiscreteTextOffset(pointEntry.getDiscreteTextOffset());
      bcpex.setConfigFlags(pointEntry.getConfigFlags());
      bcpex.setUnits(pointEntry.getUnits());
      bcpex.setUnitsEnum(pointEntry.getUnitsEnum());
      bcpex.setValueBlock(pointEntry.getValueBlock());
      bcpex.setValueBlockOffset(pointEntry.getValueBlockOffset());
      // The alarm status and force level are stored as tags; the force level tag first goes
      // through CcnEnumsUtil.setProperForceLevel.
      bcpex.setFieldStatus(pointEntry.getAlrmStatus().getTag());
      bcpex.setForceLevel(CcnEnumsUtil.setProperForceLevel(pointEntry.getForceLevel().getTag()));
      bcpex.setHiLimit(pointEntry.getHiLimit());
      bcpex.setHiLimitBlock(pointEntry.getHiLimitBlock());
      bcpex.setHiLimitBlockOffset(pointEntry.getHiLimitBlockOffset());
      bcpex.setLoLimit(pointEntry.getLoLimit());
      bcpex.setLoLimitBlock(pointEntry.getLoLimitBlock());
      bcpex.setLoLimitBlockOffset(pointEntry.getLoLimitBlockOffset());
      bcpex.setVariableNo(pointEntry.getVariableNo());
      bcpex.setDescription(pointEntry.getDescription());
      bcpex.setForceableFlag(pointEntry.getForceableFlag());
    }

    /**
     * Only a finished learn job refreshes the learn roots; other jobs, such as the add job, get
     * just the base handling.
     */
    public void jobComplete(BJob job)
    {
      super.jobComplete(job);
      if(job instanceof BCcnLearnDataPointsJob)
        BCcnDataPointsListManager.this.updateLearnData();
    }

    /**
     * An entry matches an existing point only if the point's proxy is a BCcnProxyExt with the same
     * field name, ignoring case, and the same value block and field index. For example, entry
     * "TEMP", block 3, index 2 matches a proxy holding "temp", 3, 2, but not one holding "temp",
     * 3, 4.
     */
    public final boolean isExisting(Object obj, BComponent child)
    {
      if (!(child instanceof BControlPoint)) return false;
      BCcnPointEntry entry = (BCcnPointEntry) obj;
      BControlPoint  point   = (BControlPoint) child;

          
      if(!(point.getProxyExt() instanceof BCcnProxyExt)) return false;
      BCcnProxyExt proxyExt = (BCcnProxyExt)point.getProxyExt();
      boolean isExist = false;
      
      if(entry.getFieldName().equalsIgnoreCase(proxyExt.getFieldName()) && entry.getValueBlock()== proxyExt.getValueBlock() && entry.getFieldIndex()==proxyExt.getFieldIndex())
    	  {
    	     isExist=true;
    	     
    		  } 
           return isExist;
    }

    /**
     * Every learn row shows the same shared icon, whatever the entry.
     */
    public final BImage getIcon(Object obj)
    {
      return pointIconImg;
    }

  }
  
    
	/**
	 * Builds the column objects and their display order: name, description, out, units, field name
	 * and tuning policy. The path columns read through each point's proxy extension.
	 */
	private final void initColumns() 
	{
	    colName       = new MgrColumn.Name();
	    colType       = new MgrColumn.Type();
	    colToString   = new MgrColumn.ToString("Out", 0);
	    colTuning     = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt, BProxyExt.tuningPolicyName}, 1);
	    colPointName = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt, BCcnProxyExt.fieldName}, 4);
	    colDetail     = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt, BCcnProxyExt.description}, 4);
	    colUnits     = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt, BCcnProxyExt.unitsEnum}, 4);
	 
	    cols =  new MgrColumn[]
	    { colName, colDetail, colToString,  colUnits, colPointName, colTuning };
	}
  /**
   * Keeps the all-descendants checkbox across visits to the view. It saves and restores the flag
   * only when the controller is a FolderController or a PointController; with any other controller
   * the flag is left as it is.
   */
  class TridiumCCNDataPointState extends PointState {

     TridiumCCNDataPointState() {
      }

      protected void saveForType(BAbstractManager mngr) {
        if (mngr.getController() instanceof FolderController)
          isAllDescendants = ((FolderController)mngr.getController()).allDescendants.isSelected();
        else if (mngr.getController() instanceof PointController)
          isAllDescendants = ((PointController)mngr.getController()).allDescendants.isSelected();
      }

      protected void restoreForType(BAbstractManager mngr) {
        if (mngr.getController() instanceof FolderController)
          ((FolderController)mngr.getController()).allDescendants.setSelected(isAllDescendants);
        else if (mngr.getController() instanceof PointController)
          ((PointController)mngr.getController()).allDescendants.setSelected(isAllDescendants);
      }

      boolean isAllDescendants;
      MgrController controller;
 
    }
  
  /**
   * First leases each CCN point among the table's children with depth 2 for 500 ms. It then hands
   * the point list's entries to the learn table as roots. An empty list leaves the learn table
   * unchanged. Any exception, including a missing data table, is swallowed, so a failed refresh
   * shows nothing.
   */
  void updateLearnData()
  {
	try
	{
		BCcnDataTable dataTable = getDataTable();
		BControlPoint[] points = (BControlPoint[])dataTable.getChildren(BControlPoint.class);
		if(points != null){
		    for (int i = 0; i < points.length; ++i) 
		    {
		      if(points[i].getProxyExt() instanceof BCcnProxyExt) {
		        points[i].lease(2,500L);
		      }
		    }
		 }
		BCcnPointList pointList = this.getDataTable().getPointList();
		BCcnPointEntry[] entries = (BCcnPointEntry[])pointList.getChildren(BCcnPointEntry.class);
		if(entries != null && entries.length > 0)
		{
		    getLearn().updateRoots(entries);
		}
	}catch(Exception e){}
  }
  /**
   * Loaded once in the static initializer and shared by all instances.
   */
  private static BImage pointIconImg;
  MgrColumn colName;
  MgrColumn colType;
  MgrColumn colToString;
  MgrColumn colTuning;
  MgrColumn  colPointName;
  MgrColumn  colDetail;
  MgrColumn  colUnits;
  MgrColumn[] cols;
  
  static {
	    pointIconImg = BImage.make(BIcon.std("object.png")); 
	  }
  
  /**
   * initColumns fills cols, which the model's makeColumns returns.
   */
  public BCcnDataPointsListManager()
  {
     initColumns();
  }
  
}
