/*
 * Provides a Workbench point manager view over a CCN FID table: it shows the table's control
 * points, and it learns point entries that a discovery job stores in the table's point list.
 * Loading the view and finishing a BCcnLearnFidPointsJob both run updateLearnData. That method
 * leases the table's CCN proxy points and pushes the point list entries into the learn pane as
 * roots. The controller clears the point list before each discovery job. Adding submits a job
 * holding only selected entries that isExisting does not match, where a match is field name, value
 * block and field index. The learn pane maps each entry to a control point type from its CCN point
 * type code, forceable flag and table kind, and copies the entry's metadata into the new point's
 * CCN proxy extension. The state object carries the all-descendants checkbox between visits.
 */
package com.tridium.ccn.ui;

import com.tridium.ccn.components.BCcnPointEntry;
import com.tridium.ccn.components.BCcnPointList;
import com.tridium.ccn.job.BCcnLearnFidPointsJob;
import com.tridium.ccn.messages.CcnMessageConst;
import com.tridium.ccn.point.BCcnNonForcableProxy;
import com.tridium.ccn.point.BCcnProxyExt;
import com.tridium.ccn.tables.BCcnFidTable;
import com.tridium.ccn.util.CcnEnumsUtil;
import com.tridium.ccn.util.CcnRspPicPocUtil;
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
import javax.baja.driver.BDevice;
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

/**
 * The column objects are built once in the constructor and shared by every model instance, so
 * column changes belong in initColumns.
 */
public class BCcnFidPointListManager
        extends BPointManager {

    ////////////////////////////////////////////////////////////////
    // Type
    ////////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }
    /**
     * Registered through Sys so the framework can resolve this view's type, and getType returns
     * it.
     */
    public static final Type TYPE = Sys.loadType(BCcnFidPointListManager.class);

    /**
     * Each factory below is called by the manager framework, and each nested class calls back into
     * the outer manager through getFidTable and the shared columns.
     */
    protected MgrModel makeModel() {
        return new TridiumCCNFidPointListModel(this);
    }

    protected MgrController makeController() {
        return new TridiumCCNFidPointListController(this);
    }

    protected MgrLearn makeLearn() {
        return new TridiumCCNFidPointListLearn(this);
    }

    protected MgrState makeState() {
        return new TridiumCCNFidPointState();
    }

    /**
     * Returns null whenever the loaded value is anything other than a FID table, so callers get no
     * table rather than a cast failure.
     */
    public BCcnFidTable getFidTable() {
        BObject ref = getCurrentValue();
        if (ref instanceof BCcnFidTable) return (BCcnFidTable) ref;
        return null;

    }

    /**
     * After the framework loads the table, the learn pane is refilled from entries already stored
     * in its point list, so earlier discoveries show without rediscovering.
     */
    public void doLoadValue(BObject value, Context context) {
        super.doLoadValue(value, context);
        updateLearnData();

    }

    /**
     * Refreshes in two steps: it keeps CCN proxy points live, then replaces the learn roots. Any
     * exception, including one from a missing table, is swallowed, so the refresh is best effort
     * and leaves the view unchanged on failure.
     */
    void updateLearnData() {
        try {
            BCcnFidTable table = getFidTable();
            // getChildren with a class returns an array typed to that class, which is why the cast
            // to BControlPoint[] holds.
            BControlPoint[] p = (BControlPoint[]) table.getChildren(BControlPoint.class);
            if (p != null) {
                for (int i = 0; i < p.length; i++) {
                    // Only points driven by a CCN proxy are leased, two levels deep for 500 ms, so
                    // their values and proxy properties stay subscribed while the view reads them.
                    if (p[i].getProxyExt() instanceof BCcnProxyExt) {
                        p[i].lease(2, 500L);
                    }
                }
            }

            BCcnPointList list = getFidTable().getPointList();
            BCcnPointEntry[] entries = (BCcnPointEntry[]) list.getChildren(BCcnPointEntry.class);
            // An empty point list leaves the learn pane's current roots in place rather than
            // clearing them.
            if (entries != null && entries.length > 0) {
                getLearn().updateRoots(entries);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Column flag values are passed as plain integers; status and force level use 4 here but 2 in
     * the alternate set built by the model.
     */
    MgrColumn colPath, colName, colType, colTuning, colToString, colEnabled, colHealth, colPointName, colDetail, colUnits, colStatus, colForceLevel;
    MgrColumn[] cols;
    BCcnPointEntry learnEntry;
    /**
     * One icon image shared by every learn row; it is static, so all manager instances use the
     * same object.
     */
    private static BImage pointIconImg = BImage.make(BIcon.std("object.png"));

    /**
     * Builds every column, but only eight go into cols, in this display order: name, detail, out,
     * units, status, force level, point name, tuning. The CCN columns read through proxyExt, so
     * they show values only for points whose proxy is a BCcnProxyExt.
     */
    private final void initColumns() {
        colPath = new MgrColumn.Path(2);
        colName = new MgrColumn.Name();
        colType = new MgrColumn.Type();
        colTuning = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt, BProxyExt.tuningPolicyName}, 1);
        colToString = new MgrColumn.ToString("Out", 0);
        colEnabled = new MgrColumn.Prop(BDevice.enabled, 3);
        colHealth = new MgrColumn.Prop(BDevice.health, 0);

        //CCN Related Columns

        colPointName = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt, BCcnProxyExt.fieldName}, 4);
        colDetail = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt, BCcnProxyExt.description}, 4);
        colUnits = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt, BCcnProxyExt.unitsEnum}, 4);
        colStatus = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt, BCcnProxyExt.fieldStatus}, 4);
        colForceLevel = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt, BCcnProxyExt.forceLevel}, 4);

        cols = new MgrColumn[]{
                colName,
                colDetail,
                colToString,
                colUnits,
                colStatus,
                colForceLevel,
                colPointName,
                colTuning};
    }

    /**
     * Columns must exist before the model asks for them, so they are built here in the
     * constructor.
     */
    public BCcnFidPointListManager() {
        initColumns();
    }

/////////////////////////////////////////////////////////////////
//END INIT
/////////////////////////////////////////////////////////////////

/////////////////////////////////////////////////////////////////////
///Model
/////////////////////////////////////////////////////////////////////

    class TridiumCCNFidPointListModel extends MgrModel {
        public TridiumCCNFidPointListModel(BCcnPointEntry[] e) {
            super(null);

        }

        /**
         * Normal constructor used by makeModel; it binds the model to this manager.
         */
        TridiumCCNFidPointListModel(BPointManager manager) {
            super(manager);
        }

        /**
         * Status display, maintenance and FID IO point tables get the shared eight-column set with
         * tuning. Every other table kind gets seven fresh columns without tuning, and in this set
         * status and force level use flag 2 instead of 4.
         */
        protected MgrColumn[] makeColumns() {

            if (getFidTable().getTableType() == CcnMessageConst.TT_STATUS_DISPLAY || getFidTable().getTableType() == CcnMessageConst.TT_MAINTENANCE || getFidTable().getTableType() == CcnMessageConst.TT_FID_IO_POINT) {
                return cols;
            }

            MgrColumn _colPointName = new MgrColumn.PropPath(new Property[]{
                    BControlPoint.proxyExt,
                    BCcnProxyExt.fieldName
            }, 4);

            MgrColumn _colDetail = new MgrColumn.PropPath(new Property[]{
                    BControlPoint.proxyExt,
                    BCcnProxyExt.description
            }, 4);

            MgrColumn _colUnits = new MgrColumn.PropPath(new Property[]{
                    BControlPoint.proxyExt,
                    BCcnProxyExt.unitsEnum
            }, 4);

            MgrColumn _colStatus = new MgrColumn.PropPath(new Property[]{
                    BControlPoint.proxyExt,
                    BCcnProxyExt.fieldStatus
            }, 2);

            MgrColumn _colForceLevel = new MgrColumn.PropPath(new Property[]{
                    BControlPoint.proxyExt,
                    BCcnProxyExt.forceLevel
            }, 2);

            return new MgrColumn[]{colName, _colDetail, colToString, _colUnits, _colStatus, _colForceLevel, _colPointName};
        }

        /**
         * Lists the eight point types the New command offers: a read-only and a writable variant
         * for each of boolean, enum, numeric and string.
         */
        public MgrTypeInfo[] getNewTypes() {
            return new MgrTypeInfo[]{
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
         * Each of the eight offered types has one of these four status value kinds, so each point
         * created through New gets a BCcnNonForcableProxy. A type with another status kind would
         * keep its default proxy.
         */
        public BComponent newInstance(MgrTypeInfo info)
                throws Exception {
            BControlPoint cp = (BControlPoint) info.newInstance();
            BStatusValue value = cp.getStatusValue();

            if (value instanceof BStatusNumeric) {
                cp.setProxyExt(new BCcnNonForcableProxy());
            } else if (value instanceof BStatusBoolean) {
                cp.setProxyExt(new BCcnNonForcableProxy());
            } else if (value instanceof BStatusEnum) {
                cp.setProxyExt(new BCcnNonForcableProxy());
            } else if (value instanceof BStatusString) {
                cp.setProxyExt(new BCcnNonForcableProxy());
            }

            return cp;
        }

        /**
         * Checks each non-null row name before anything is moved. The first blank name, or the
         * first name whose first character is not a letter, shows an error and returns with no
         * rows added. For example, "1AHU" is rejected, while "AHU1" passes and keeps its unescaped
         * form.
         */
        public CommandArtifact addInstances(MgrEditRow row[], Context cx)
                throws Exception {
            String name[] = new String[row.length];
            BComponent models[] = new BComponent[row.length];
            for (int i = 0; i < row.length; i++) {
                name[i] = row[i].getName();
                models[i] = row[i].getTarget();

                if (name[i] != null) {

                    String n = SlotPath.unescape(name[i]);

                    // The unescaped form replaces the row name only when it is not blank; a blank
                    // name is then caught just below.
                    if (n.trim().length() != 0)
                        name[i] = n;

                    // An empty or whitespace-only name aborts the whole add, not just this row.
                    if (n == "" || n.trim().length() == 0) {
                        BDialog.error(getManager(), "The Point Name Should not be NULL");
                        return null;
                    }

                    // Only the first character is tested, so later digits or symbols are accepted.
                    if (!Character.isLetter(n.charAt(0))) {

                        BDialog.error(getManager(), "The Point Name Should Start With a Letter!");
                        return null;

                    }

                }

            }

            // Every row is moved in one Mark into the first row's add container, so this assumes
            // at least one row and a shared container. Returning null gives no command artifact.
            Mark mark = new Mark(models, name);
            mark.moveTo(row[0].getEdit().getAddContainer(), null);
            return null;
        }
    }

/////////////////////////////////////////////////////////////////////
//END MODEL
/////////////////////////////////////////////////////////////////////

/////////////////////////////////////////////////////////////////////
///Controller
/////////////////////////////////////////////////////////////////////

    //Controller
    class TridiumCCNFidPointListController extends MgrController {

        TridiumCCNFidPointListController(BPointManager manager) {
            super(manager);
        }

        /**
         * Empties the table's point list before submitting a new discovery job, so stale entries
         * from an earlier discovery cannot reappear as learn roots. The job ord is handed to the
         * learn pane so it tracks progress, and jobComplete refreshes the roots when a FID learn
         * job finishes.
         */
        public CommandArtifact doDiscover(Context cx)
                throws Exception {
            super.doDiscover(cx);
            BCcnPointList list = getFidTable().getPointList();
            BCcnPointEntry[] entries = (BCcnPointEntry[]) list.getChildren(BCcnPointEntry.class);
            if (entries.length > 0) {
                getFidTable().getPointList().removeAll();
            }
            BCcnFidTable fidTable = getFidTable();
            if (fidTable == null)
                throw new Exception("Network null, can not discover devices");
            // The discover command is disabled before the job is submitted.
            discover.setEnabled(false);
            BOrd ord = fidTable.submitFidPointDiscoveryJob();
            getLearn().setJob(ord);
            return null;
        }

        /**
         * Walks the learn table's selection and skips each object that getExisting matches. For
         * the rest it takes the element at the same index from selected, so both arrays must be in
         * the same order. For example, if three entries are selected and the second already
         * exists, the job receives the first and third. If every selection exists, only a message
         * is shown and no job is submitted.
         */
        public CommandArtifact doAdd(Object[] selected, Context cx)
                throws Exception {
            Object[] toSelect = getLearnTable().getSelectedObjects();
            Vector entriesToAdd = new Vector(0);
            int count = 0;
            for (int i = 0; i < toSelect.length; i++) {
                boolean exist = false;
                if (getLearn().getExisting(toSelect[i]) != null) {
                    exist = true;
                } else if (!exist) {
                    count++;
                    entriesToAdd.addElement(selected[i]);
                }
            }
            BCcnPointEntry[] pntEntr = new BCcnPointEntry[entriesToAdd.size()];
            entriesToAdd.copyInto(pntEntr);
            BCcnPointList list = new BCcnPointList(pntEntr);
            BCcnFidTable table = getFidTable();
            if (table == null) {
                throw new Exception("table is null, can not add Points");
            }
            // A job is submitted only when at least one new entry remains.
            if (list.getPointList().length > 0) {
                BOrd ord = table.submitAddFidPointsJob(list);
                getLearn().setJob(ord);
            } else {
                BDialog.message(null, "The Selected point/s are already added to station database");
            }


            return null;

        }

        /**
         * Defers to the default double-click handling with no CCN-specific behavior.
         */
        public void cellDoubleClicked(BMgrTable table, BMouseEvent event, int row, int col) {
            super.cellDoubleClicked(table, event, row, col);
        }

        /**
         * Defers to the default command enabling. Discover is disabled in doDiscover, not here.
         */
        public void updateCommands()
        {
            super.updateCommands();
        }
    }
/////////////////////////////////////////////////////////////////////
//END CONTROLLER
/////////////////////////////////////////////////////////////////////

/////////////////////////////////////////////////////////////////////
///LEARN
/////////////////////////////////////////////////////////////////////

    class TridiumCCNFidPointListLearn extends MgrLearn {
        TridiumCCNFidPointListLearn(BPointManager manager) {
            super(manager);
        }

        /**
         * The learn table shows each discovered entry's field name, value block and description.
         */
        protected MgrColumn[] makeColumns() {
            return (new MgrColumn[]{
                    new MgrColumn.Prop(BCcnPointEntry.fieldName),
                    new MgrColumn.Prop(BCcnPointEntry.valueBlock, 2),
                    new MgrColumn.Prop(BCcnPointEntry.description, 2)});
        }

        /**
         * Offers exactly one point type per entry, chosen by CcnUtil.getControlPointType.
         * Forceable entries, and any entry in a configuration or setpoint table, use the same map:
         * codes 1 and 2 give a numeric writable, 5 a boolean writable, 9 a string writable, 10 and
         * 11 a numeric point, 14 a boolean point and 18 a string point. All other entries get
         * read-only points only. A code outside these lists, or any exception, returns null, so no
         * type is offered.
         */
        public MgrTypeInfo[] toTypes(Object newObj) {
            try {
                BCcnPointEntry pointData = (BCcnPointEntry) newObj;

                Type pointType = null;
                BCcnFidTable fidTable = getFidTable();

                        // For example, code 5 becomes a BBooleanWritable here, but the same
                        // non-forceable code in a status table falls to the last switch and
                        // becomes a BBooleanPoint.
                        if (pointData.getForceableFlag()) {
                            switch (CcnUtil.getControlPointType(pointData)) {
                                case 1:
                                case 2:
                                     pointType = BNumericWritable.TYPE;
                                     break;
                                case 5:
                                    pointType = BBooleanWritable.TYPE;
                                    break;
                                case 9:
                                    pointType = BStringWritable.TYPE;
                                    break;
                                case 10:
                                case 11:
                                    pointType = BNumericPoint.TYPE;
                                    break;
                                case 14:
                                    pointType = BBooleanPoint.TYPE;
                                    break;
                                case 18:
                                    pointType = BStringPoint.TYPE;
                                    break;
                            }
                             if (pointType == null) {
                                return null;
                              }
                            TypeInfo pointTypeInfo = pointType.getTypeInfo();
                            return MgrTypeInfo.makeArray(new TypeInfo[]{pointTypeInfo});
                          } else {
                            //configuration and setpoint tables map the same way as forceable points
                            if(fidTable.isConfigurationType() || fidTable.isSetpointType()) {
                                switch (CcnUtil.getControlPointType(pointData)) {
                                    case 1:
                                    case 2:
                                         pointType = BNumericWritable.TYPE;
                                         break;
                                    case 5:
                                        pointType = BBooleanWritable.TYPE;
                                        break;
                                    case 9:
                                        pointType = BStringWritable.TYPE;
                                        break;
                                    case 10:
                                    case 11:
                                        pointType = BNumericPoint.TYPE;
                                        break;
                                    case 14:
                                        pointType = BBooleanPoint.TYPE;
                                        break;
                                    case 18:
                                        pointType = BStringPoint.TYPE;
                                        break;
                                }
                            }
                            else {
                                // Read-only mapping: each numeric code gives BNumericPoint, codes
                                // 5 and 14 give BBooleanPoint, and codes 9 and 18 give
                                // BStringPoint.
                                switch (CcnUtil.getControlPointType(pointData)) {
                                    case 1:
                                    case 2:
                                    case 10:
                                    case 11:
                                         pointType = BNumericPoint.TYPE;
                                         break;
                                    case 5:
                                    case 14:
                                        pointType = BBooleanPoint.TYPE;
                                        break;
                                    case 9:
                                    case 18:
                                        pointType = BStringPoint.TYPE;
                                         break;
                                }
                            }
                            if (pointType == null) {
                                return null;
                            }
                            TypeInfo pointTypeInfo = pointType.getTypeInfo();
                            return MgrTypeInfo.makeArray(new TypeInfo[]{pointTypeInfo});
                        }
            } catch (Exception e) {
                System.out.println("Exception occured while getting point type::" + e.getMessage());
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Every learn row uses the same static icon, whatever the entry's type.
         */
        public final BImage getIcon(Object rootObj) {
            return pointIconImg;
        }

        /**
         * Copies the discovered entry's addressing, format, limit and descriptive fields into the
         * new point's CCN proxy, and defaults the point name to the CCN field name. The cast
         * requires the target's proxy to be a BCcnProxyExt. An exception is printed and stops the
         * copy, leaving the row partly filled.
         */
        public void toRow(Object newObj, MgrEditRow row) {
            try {
                BCcnPointEntry pointData = (BCcnPointEntry) newObj;

                // The entry is leased before its properties are read, so they are current while
                // they are copied.
                pointData.lease();
                BControlPoint controlPoint = (BControlPoint) row.getTarget();
                BCcnProxyExt proxyExt = (BCcnProxyExt)controlPoint.getProxyExt();

                proxyExt.setFieldIndex(pointData.getFieldIndex());
                proxyExt.setFieldName(pointData.getFieldName());
                proxyExt.setPointDataType(pointData.getPointDataType());
                proxyExt.setDataTypeEnum(pointData.getDataTypeEnum());
                proxyExt.setDisplayType(pointData.getDisplayType());
                proxyExt.setDisplayDigits(pointData.getDisplayDigits());
                proxyExt.setFieldByteCount(pointData.getFieldByteCount());
                proxyExt.setDiscreteTextOffset(pointData.getDiscreteTextOffset());
                proxyExt.setConfigFlags(pointData.getConfigFlags());
                proxyExt.setUnits(pointData.getUnits());
                proxyExt.setUnitsEnum(pointData.getUnitsEnum());
                proxyExt.setValueBlock(pointData.getValueBlock());
                proxyExt.setValueBlockOffset(pointData.getValueBlockOffset());
                // Field status is stored as the text tag of the entry's alarm status, not as the
                // enum.
                proxyExt.setFieldStatus(pointData.getAlrmStatus().getTag());
                // The force level tag is passed through CcnEnumsUtil.setProperForceLevel before it
                // is stored, so the proxy may not hold the raw tag.
                proxyExt.setForceLevel(CcnEnumsUtil.setProperForceLevel(pointData.getForceLevel().getTag()));
                proxyExt.setHiLimit(pointData.getHiLimit());
                proxyExt.setHiLimitBlock(pointData.getHiLimitBlock());
                proxyExt.setHiLimitBlockOffset(pointData.getHiLimitBlockOffset());
                proxyExt.setLoLimit(pointData.getLoLimit());
                proxyExt.setLoLimitBlock(pointData.getLoLimitBlock());
                proxyExt.setLoLimitBlockOffset(pointData.getLoLimitBlockOffset());
                proxyExt.setVariableNo(pointData.getVariableNo());
                proxyExt.setDescription(pointData.getDescription());
                proxyExt.setForceableFlag(pointData.getForceableFlag());


                String _pointValue = "";
                // The default name is the raw field name; addInstances later unescapes and
                // validates whatever name the row ends up with.
                row.setDefaultName(pointData.getFieldName());

                //display value derived from the alarm status and the point value

                        String alrmStatus = pointData.getAlrmStatus().getTag();
                        if (alrmStatus.equalsIgnoreCase("normal")) {
                            _pointValue = "";
                        } else if (alrmStatus.equalsIgnoreCase("HardwareCommError")) //if point is in alarm/hard error
                            _pointValue = "COMM...";
                        else // other alarm status are error like failed etc...
                            _pointValue = alrmStatus;

                        if ((pointData.getConfigFlags() & 0x80) == 0x80) // checking digital bit
                        {
                            if (pointData.getPointValue().trim().equalsIgnoreCase("1")) {
                                _pointValue = CcnRspPicPocUtil.getActiveText(pointData.getDiscreteTextOffset());
                            } else {
                                _pointValue = CcnRspPicPocUtil.getInActiveText(pointData.getDiscreteTextOffset());
                            }
                        } else {
                            _pointValue = pointData.getPointValue();
                        }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Only a completed BCcnLearnFidPointsJob refreshes the learn roots from the table; other
         * jobs get just the default completion handling.
         */
        public void jobComplete(BJob job) {
            super.jobComplete(job);
            if (job instanceof BCcnLearnFidPointsJob) {
                updateLearnData();
            }
        }

        /**
         * An existing component counts as already added only if it is a control point with a
         * BCcnProxyExt whose field name matches regardless of case, with the same value block and
         * field index. For example, an entry "SPT" in block 3 at index 7 matches a point whose
         * proxy holds "spt", 3 and 7, but not one at index 8.
         */
        public final boolean isExisting(Object newObj,
                                        BComponent existing) {
            if ((existing instanceof BControlPoint) == false) return false;
            BCcnPointEntry rootPoint = (BCcnPointEntry) newObj;
            BControlPoint point = (BControlPoint) existing;

            if (!(point.getProxyExt() instanceof BCcnProxyExt)) return false;
            BCcnProxyExt proxyExt = (BCcnProxyExt) point.getProxyExt();
            boolean isPresent = false;

            if (rootPoint.getFieldName().equalsIgnoreCase(proxyExt.getFieldName()) && rootPoint.getValueBlock() == proxyExt.getValueBlock() && rootPoint.getFieldIndex() == proxyExt.getFieldIndex()) {
                isPresent = true;
            }
            return isPresent;
        }
    }
/////////////////////////////////////////////////////////////////////
//END LEARN
/////////////////////////////////////////////////////////////////////

    class TridiumCCNFidPointState extends PointState {

        /**
         * Restores the all-descendants checkbox when the controller is a folder or point
         * controller; other controllers are left unchanged.
         */
        protected void restoreForType(BAbstractManager manager) {
            if (manager.getController() instanceof FolderController)
                ((FolderController) manager.getController()).allDescendants.setSelected(isAllDescendants);
            else if (manager.getController() instanceof PointController)
                ((PointController) manager.getController()).allDescendants.setSelected(isAllDescendants);
        }

        /**
         * Saves the all-descendants checkbox so restoreForType can put it back when the view is
         * revisited.
         */
        protected void saveForType(BAbstractManager manager) {
            if (manager.getController() instanceof FolderController)
                isAllDescendants = ((FolderController) manager.getController()).allDescendants.isSelected();
            else if (manager.getController() instanceof PointController)
                isAllDescendants = ((PointController) manager.getController()).allDescendants.isSelected();
        }

        MgrController controller;
        /**
         * Holds the saved checkbox state between save and restore; it starts false until the first
         * save.
         */
        boolean isAllDescendants;


        TridiumCCNFidPointState() {
        }

    }

}
