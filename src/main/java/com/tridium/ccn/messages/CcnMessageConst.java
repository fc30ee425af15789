package com.tridium.ccn.messages;

public interface CcnMessageConst
{



/************************************************************
 * State machine states, used by com.tridium.ccn.messages
 * message decoders
 ************************************************************/
final static int STATE_WAIT_FOR_START_DEST_LOCAL_ADDR = 0;
final static int STATE_READ_DEST_BUS_NO = 1;
final static int STATE_READ_SRC_LOCAL_ADDR = 2;
final static int STATE_READ_SRC_BUS_NO = 3;
final static int STATE_READ_DATA_LENGTH = 4;
final static int STATE_READ_POC_IDENTIFICATION = 5;
final static int STATE_READ_OFF_NETWORK_CONTROL = 6;
final static int STATE_READ_COMMAND = 7;
final static int STATE_READ_DATA_FIELD = 8;
final static int STATE_READ_CRC_LSB = 9;
final static int STATE_READ_CRC_MSB = 10;

//**** Control Characters ****
final static byte START_CHAR              = 0x40;
final static byte FIRST_TERMINATION_CHARACTER ='*'; // 0x2A
final static byte LAST_TERMINATION_CHARACTER  =0x0d; // 0x0d 
final static byte ASCII_R    = 0x0052;


//**** Command Characters ****
// the following constants appear as data in a CCN message formatted for Binary data
final static int REQUEST_CONNECTION   = 0x0001;
final static int COMM_ACK             = 0x0002;
final static int APPL_ACK             = 0x0006;
final static int READ_TABLE_BLOCK     = 0x000b;
final static int WRITE_TABLE_BLOCK    = 0x000c;
final static int RESET_TABLE_BLOCK    = 0x000f;
final static int COMMAND_REJECTED     = 0x0015;
final static int BEST_COMMANDS        = 0x0018;
final static int ALARM       		   = 0x001e;
final static int READ_VARIABLE        = 0x0062;
final static int WRITE_VARIABLE       = 0x0063;
final static int AUTO_VARIABLE        = 0x0064;
final static int WRITE_VAR_W_TIME_FORCE =0x0065;


final static int READ_COMM_STATS      =0x0068;


//**** File I/O Command Characters ****
final static int WRITE_BLOCK_TO_FILE  = 0x0004;
final static int READ_BLOCK_FROM_FILE =0x0005;
final static int READ_FL_POINT_VALUE     =0x0012;
final static int WRITE_FL_POINT_VALUE     =0x0013;


//**** Table Names ****
final static byte[] NO_TABLE_NAME         =null;


final static int DEFAULT_TABLE_INSTANCE   =0x0001;


//**** Invalid PID ****
final static byte PID_DOES_NOT_MATTER =0;
final static byte PID_RECYCLE_LAST_PID_FOR_RETRY =-1;

//**** Service Flags for Poll command ****
final static boolean NOT_PING         =false;
final static boolean PING             =true;
final static boolean ASYNC            =true;
final static boolean SYNC             =false;


/***********************************************************
/
/ CCN protocol bytes for Command Messages
/
/**********************************************************/
final static  int DEST_ADR2 = 0;
final static  int DEST_ADR1 = 1;
final static  int SRC_ADR2 = 2;
final static  int SRC_ADR1 = 3;
final static  int DATA_LENGTH = 4;
final static  int POC_ID = 5;
final static  int OFF_NET_CONTRL = 6;
final static  int MSG_COMMAND = 7;


/*********************************************************************
/
/
/ table type definition
/
/*********************************************************************/

public static final int TT_DEVICE_ID	= 	0x20;
public static final int TT_DATE_TIME	= 	0x21;
public static final int TT_USER_CONFIG	= 	0x10;
public static final int TT_STATUS_DISPLAY	= 	0x11;
public static final int TT_MAINTENANCE	= 	0x12;
public static final int TT_SERVICE_CONFIG	= 	0x13;
public static final int TT_POC_USER_CONFIG	= 	0x14;
public static final int TT_POC_MAINT	= 	0x15;
public static final int TT_POC_SERVICE	= 	0x16;
public static final int TT_SETPOINT	= 	0x17;
public static final int TT_POC_SETPOINT	= 	0x18;
/**
 *   internally used to denote invalid TableType
 */

public static final int TT_DELIMITER_1	= 0xFFFF;
public static final int TT_DELIMITER_2	=0xFF;
    
public static final int TT_ALARM_HISTORY = 0x43 ;
public static final int TT_TIME_SCHED_DATA =0x0614;


// END Table Type definitions /////////////////////////////////
//





/*********************************************************************
/
/
/ Futureware table type definition
/
/*********************************************************************/
final static  int TT_FID_GLOBAL_DATA = 0x0500;
final static  int TT_FID_IO_POINT = 0x0501;
final static  int TT_FID_TIME_SCHEDULE = 0x0503;
final static  int TT_FID_SETPOINT = 0x0504;
final static  int TT_FID_HOLIDAY = 0x0505;
 
/**********************************************************************

 * offsets in receives messages (bytes transfered) for 
 * looking for specifid field values
 **************************************************************/

/**
 * bytes 8+9 are table number 1+2
 */
final static  int MSG_TABLE_NO2 = 8;
final static  int MSG_TABLE_NO1 = 9;
/**
 * block requested number (1-255)
 */
final static  int MSG_BLOCK_NO = 10;
final static  int MSG_TN_DATA_START = 11;
final static  int MSG_ASCII_NAME = 11;
final static  int MSG_AN_DATA_START = 19;

// offsets for messages addressing a table by table type
//
final static  int MSG_TABLE_TYPE2= 11;
final static  int MSG_TABLE_TYPE1= 12;
final static  int MSG_INSTANCE= 13;
final static  int MSG_TT_DATA_START= 14;

/*************************************************************
 * offsets in receives messages (bytes transfered) for 
 * looking for specifid field values
 * extra message format offset for file I/O
 **************************************************************/

/**
 * what kind of File I/O is requested
 */
final static  int BMSG_SUB_COMMAND = 8;

/**
 * extra message format offset for file I/O
 * bytes 9+10 transmit 16-bit field id number 
 */
final static  int BMSG_FILE_ID1 = 9;
final static  int BMSG_FILE_ID2 = 10;
/**
 * extra message format offset for file I/O
 */
final static  int BMSG_BLOCK_NO = 11;

final static  int BMSG_DATA_START = 12;

/*******************************************************************
 * extra message format offset for read/write Float file I/O
 *******************************************************************/

final static  int BMSG_POINT_NO = 9;
final static  int BMSG_FL_EXP = 10;
final static  int BMSG_FL_MANTISSA_LSB=11;
final static  int BMSG_FL_MANTISSA_MSB=12;


/*******************************************************************
 *
 *
 * extra message format offset for write variable message based on
 * variable No
 *******************************************************************/
/**
 * bytes 8+9 are variable number 1+2
 */

final static  int VMSG_VAR_NO2 = 8;
final static  int VMSG_VAR_NO1 = 9;
final static  int VMSG_VN_DATA_START = 10;
final static  int VMSG_VN_FORCE_DESC = 10;
final static  int VMSG_VAR_NAME = 10;

/*******************************************************************
 *
 *
 * extra message format offset for (Write) variable message based on
 * ascii name
 *******************************************************************/

/**
 * bytes from 10 on: Upto 9 bytes containing the ascii name
 */
final static int VMSG_ASCII_NAME = 10;
final static int VMSG_AN_DATA_START = 19;

// offsets for variable messages addressing a table by table type
//
final static  int VMSG_TABLE_TYPE2= 10;
final static  int VMSG_TABLE_TYPE1= 11;
final static  int VMSG_INSTANCE= 12;
final static  int VMSG_TT_DATA_START= 14;





/**************************************************************
/
/ offsets in receives messages (bytes transfered) for 
/ looking for specifid field values
/ response for Table Block Read
/
****************************************************************/

final static  int RSP_COMMAND = 7;
final static  int RSP_STATUS = 8;
final static  int RSP_TABLE_NO2 = 8;
final static  int RSP_TABLE_NO1 = 9;
final static  int RSP_BLOCK_NO = 10;
final static  int RSP_TN_DATA_START = 11;

final static  int BRSP_DATA_START = 9;
final static  int BRSP_FL_EXP = 9;
final static  int BRSP_FL_MANTISSA_LSB = 10;
final static  int BRSP_FL_MANTISSA_MSB = 11;

/*******************************************************************************
offsets for response message to Read Upload request
*******************************************************************************/

final static  int UARSP_BLDG_NO        = 8;
final static  int UARSP_DEV_ASCII_NAME = 9;
final static  int UARSP_DESC_INDEX     = 17;
final static  int UARSP_CONTROL        = 18;
final static  int UARSP_PRIORITY       = 19;
final static  int UARSP_VAR_ASCII_NAME = 20;
final static  int UARSP_FL_VALUE       = 28;
final static  int UARSP_FL_LIMIT       = 32;
final static  int UARSP_HR             = 36;
final static  int UARSP_MIN            = 37;
final static  int UARSP_DATA_TYPE      = 38;
final static  int UARSP_DEC_POSITION   = 39;
final static  int UARSP_FLAG           = 40;
final static  int UARSP_UNITS          = 41;
final static  int UARSP_CUSTOMER_CODE  = UARSP_UNITS + 1;
final static  int UARSP_MTH            = 44;
final static  int UARSP_DAY            = 45;
final static  int UARSP_YR             = 46;
final static  int UARSP_SNAPSHOT_DTN2  = 47; // Snapshot Table Name
final static  int UARSP_SNAPSHOT_DTN1  = 48; // Snapshot Table Name
final static  int UARSP_SNAPSHOT_TN    = 49; // Snapshot Table Name
final static  int UARSP_SNAPSHOT_TEXT  = 57;

/*******************************************************************************
/
/offsets for response message  to Write or Auto variable message  
/
*******************************************************************************/
final static  int VRSP_FL_VALUE = 8;
final static  int VRSP_OUTPUT_PRI = 12;
final static  int VRSP_STATUS = 13; 
//offsets for response message start from 13 (for all types of device instances)
final static  int VRSP_DATA_START = 13; 


    
/**************************************************************
/
/ generic offsets
/
****************************************************************/

final static  int CCN_HEADER_SIZE = 8;
final static  int READ_VALUE_SIZE = 8;
final static  int EXECUTE_COMMAND_SIZE = 8;
final static  int CPC_ALARM_TEXT_LEN = 40;


final static  int MAX_FIELD_COUNT = 60;


/*************************************************************
/
/	HB table defines
/	here are the numbers of defined tables for ASCII names
/
****************************************************************/
final static  int HB_NUM       = 1;
final static  int FCDB_NUM    = 2;
final static  int FDV_NUM   = 5;
final static  int FS_NUM   = 6;
final static int FL_NUM=7;
final static int FVN_NUM=9;
final static int FD_NUM=10;


final static  int MAX_BLOCK_COUNT = 15;


/*************************************************************
/
/ Table of Text Descriptions table
/ structure relative offsets et all
/
****************************************************************/

final static int HB_TABLE_TYPE=0;
final static int HB_TABLE_NAME=2;
final static int HB_TABLE_NUM_BLOCKS=12; 
final static int HB_TABLE_ACCESS_RIGHTS=13;
final static int HB_TABLE_ENTRY_SIZE=13;

final static int HB_TABLE_TYPE_SIZE=2; 
final static int HB_TABLE_NAME_SIZE=8; 
final static int HB_TABLE_NUM_BLOCKS_SIZE=1; 
final static int HB_TABLE_ACCESS_RIGHTS_SIZE=2; 

final static int HB_FID_TABLE_NAME=0; 
final static int HB_FID_TABLE_NAME_SIZE=8; 

/*************************************************************
/
/ Field Definition Table
/
	local storage of field descriptors,
	offsets relative to the field entry
****************************************************************/
final static int FIELD_NAME=0; // 0=offsets  name, later FID
final static int FIELD_FORMAT1=8;
final static int FIELD_FORMAT2=9;
final static int FIELD_FORMAT3=10;
final static int FIELD_UNITS=11;
final static int FIELD_ENTRY_SIZE=12;

final static int FIELD_NAME_SIZE=8; 
final static int FIELD_FORMAT1_SIZE=1; 
final static int FIELD_FORMAT2_SIZE=1; 
final static int FIELD_FORMAT3_SIZE=1; 
final static int FIELD_UNITS_SIZE=1;


/*************************************************************
/
/ Field values Table FDV
/
	relative=offsets

****************************************************************/
final static int FIELD_VALUE=0;
final static int FIELD_STATUS=0; // field relative offset 32 bit data
final static int FIELD_FORCE=0;
final static int TABLE_ENTRY_SIZE=1;
final static int FIELD_STATUS_SIZE=1;
/*************************************************************
/
/ FS (FIELD STRUCTURE TABLE)
/	Relative offets
/	lo limit is hi limit if hll flag is set
/	
****************************************************************/

final static int FL_FIELD_LO_LIMIT= 0; // relative off limits
final static int FIELD_VARIABLE_NUMBER=0; // field relative offset to cv
final static int FIELD_VARIABLE_SIZE=2;

/*********************************************************
/
/ field definition area, local image of the device's data fields
/**********************************************************/
final static  int FIELD_DESCRIPTOR = 0;
final static int FIELD_DESCRIPTOR_SIZE=24;


/**************************************************************
/
/
// possible return values for command received status code
/
****************************************************************/

final static  int STATUS_ACK                  = 1; /* command successful   */

final static  int COMMAND_ACCEPTED            =0;
final static  int COMMAND_NOT_IMPLEMENTED     =1;
final static  int MEMORY_FAILURE              =3;
final static  int TABLE_NOT_DEFINED           =4;
final static  int VARIABLE_NOT_FOUND          =5;
final static  int VARIABLE_ALREADY_EXIST      =6;
final static  int VARIABLE_IS_WRITE_PROTECTED =8;
final static  int POC_FUNCTION_DOES_NOT_EXIST =9;
final static  int BLOCK_NOT_DEFINED           =10;
final static  int ILLEGAL_TABLE_TYPE          =11;
final static  int ILLEGAL_BLOCK_TYPE          =12;
final static  int TOO_MANY_BLOCKS             =13;
final static  int INVALID_TIME                =14;
final static  int DUPLICATE_OR_NULL_NAME      =15;
final static  int ACCESS_DENIED               =16;
final static  int VALUE_OUT_OF_LIMITS         =17;
final static  int INVALID_CONFIG_PARAMETER    =18;
final static  int NO_CONNECTION               =19;
final static  int ENTRY_NOT_DEFINED           =22;
final static  int INVALID_PASSWORD            =23;
final static  int OBJECT_NOT_FOUND            =0xFE;

/**************************************************************
/
/
/ message timeout
/
****************************************************************/

final static  int MESSAGE_TIMEOUT = 15000;	// initial default

final static  int ACK_COMMAND=0x00;
final static int RESET_COMMAND=0x01;    
final static int CLEAR_COMMAND=0x02;
final static int IS_ALL_COMMAND=0x80;
final static int ACK_RESET_CLEAR_COMMAND=0x63;
final static int COMMAND_DONE            =0; 
final static int COMMAND_ERROR           =-1;
final static int INVALID_COMMAND         =-2;
final static int INVALID_COMMAND_PARAMETER=-3;


/**************************************************************
/
/ framing characters
/
****************************************************************/
final static int CHR_SOP = 0x7e;
final static int CHR_SOH = 0x01;
final static int CHR_ACK = 0x06;
final static int CHR_NAK = 0x15;
final static int CHR_CAN = 0x18;
final static int CHR_EOT = 0x04;


		
final static int DEFAULT_ADDRESS_AND_BUS      =0;
final static int MAX_ADDRESS_AND_BUS_PLUS_ONE =239;
final static int MAX_ADDRESS_AND_BUS          =MAX_ADDRESS_AND_BUS_PLUS_ONE-1;

}
