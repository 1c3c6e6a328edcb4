/*
 * Holds the state of one step in a startup and login flow: a status code fixed at construction,
 * plus mutable file-download progress (index and length) and a file server ID. The static
 * constants are grouped integer codes. The groups reuse overlapping ranges, so a value only has
 * meaning together with the group it came from. For example, 0 is INITIAL_FLOW, GET_COMMON_FILES
 * and NOTIFICATION_MAIN_LOGIN at once.
 */
package com.drateto.variable.object.trade;

public class FlowState {
	//Thread
	public static final int THREAD_WAIT						= 66000;
	public static final int THREAD_END						= 66001;
	public static final int THREAD_CHECK_NETWORK_STATUS		= 66002;
	public static final int THREAD_CHECK_QMA_SUBSCRIBER_ID	= 66003;
	public static final int THREAD_GET_SERVER_OR_TELE_AIUTHORIZE	= 66004;
	public static final int THREAD_SHOW_GET_SERVER_WEB_MESSAGE	= 66005;
	public static final int THREAD_SHOW_GET_SERVER_MESSAGE	= 66006;
	public static final int THREAD_FINANCE_SOCKET_CONNECT	= 66007;
	public static final int THREAD_DRATETO_LOGIN				= 66008;
	public static final int THREAD_GET_FILES                = 66009;
    public static final int THREAD_TRY_FLOW					= 66010;
    public static final int THREAD_GET_SERVER_INFO			= 66011;

	/**
	 * The thread codes run from 66000 to 66017 with no gaps, so a new one should take 66018 to
	 * stay distinct from the rest.
	 */
	public static final int THREAD_LOGIN_INIT				= 66012;
	public static final int THREAD_MOBILE_AUTHORIZE			= 66013;
	public static final int THREAD_GET_CHT_UID_BY_PHONE     = 66014;
	public static final int THREAD_GET_USER_ID              = 66015;
	public static final int THREAD_ADS_SERVER_CONNECT       = 66016;
	public static final int THREAD_GETSERVER_TIMEOUT        = 66017;

	//flow name
	public static final int INITIAL_FLOW					= 0;
	/**
	 * Flow names run from 0 to 6 and share values with the file and notification codes below.
	 */
	public static final int AUTHORIZE_FLOW					= 1;
	public static final int DOWNLOAD_FILES_FLOW				= 2;
	public static final int SECURITIES_WEB_NOTIFICATION_FLOW= 3;
	public static final int NOTIFY_UPDATE_MESSAGE_FLOW		= 4;
	public static final int TP_FLOW							= 5;
	public static final int INTO_SYSTEM  					= 6;
	//flow action
	public static final int ACTION_GETSERVER_SUCCESS		= 68000;
	public static final int ACTION_SET_SERVER_IP			= 68001;
	public static final int ACTION_SHOW_WEB_MESSAGE			= 68002;
	public static final int ACTION_SOCKET_CONNECT			= 68003;
	public static final int ACTION_LOAD_SETTING				= 68004;
	public static final int ACTION_QMA_WIFI_AUTH			= 68005;
	public static final int ACTION_PARSE_USER_ID			= 68006;

	/**
	 * These 9000xx codes are not declared in numeric order: TELE_AUTHORIZE is 900001 although it
	 * is listed later, and 900006 to 900008 are not used here.
	 */
	public static final int DELAY                         = 900003;
	public static final int SOCKET_CONN                   = 900002;
	public static final int SOCKET_CONN_OK                = 900004;
	public static final int GOTO_LOGIN                    = 900005;
	public static final int GET_SERVER_MESSAGE            = 900011;
	public static final int GET_SERVER_WEB_MESSAGE 		  = 900012;
	public static final int PROCESS_TELECOM_AUTH_WEB      = 900013;
	public static final int TELE_AUTHORIZE                = 900001;
	public static final int READ_PROPERTY                 = 900009;
	public static final int TEST                          = 900010;
	//File files
	public static final int GET_COMMON_FILES              = 0;
	/**
	 * File codes pair each fetch step with its list step and run from 0 to 13. GET_FILES_COMPLETE
	 * (6) and GET_MARIA_PARAMS (11) are the only unpaired values.
	 */
	public static final int GET_COMMON_FILE_LIST          = 1;

	public static final int GET_SHARE_FILES               = 2;
	public static final int GET_SHARE_FILE_LIST           = 3;

	public static final int GET_FILES                     = 4;
	public static final int GET_FILE_LIST                 = 5;
	public static final int GET_FILES_COMPLETE            = 6;            //下載完一連串的檔案
    public static final int GET_VERSION_FILES             = 7;            //取得版控檔案
    public static final int GET_VERSION_FILE_LIST         = 8;            //取得版控檔案list

    public static final int GET_AGREE_FILES               = 9;
	public static final int GET_AGREE_FILE_LIST           = 10;
	public static final int GET_MARIA_PARAMS              = 11;
	public static final int GET_MARIA_FILES               = 12;            //取得maria檔案
	public static final int GET_MARIA_FILE_LIST           = 13;            //取得maria檔案list


	/**
	 * The notification codes run from 0 to 8 and share values with the flow and file codes.
	 */
	public static final int NOTIFICATION_MAIN_LOGIN          = 0;//跳出login視窗
	public static final int NOTIFICATION_TRY_LOGIN           = 1;//登入
	public static final int NOTIFICATION_NEWPASSWORD         = 2;


	//登入遠投視窗
    public static final int NOTIFICATION_RE_TP_DIALOG = 3;
	public static final int NOTIFICATION_TP_LOGIN = 4;
	public static final int NOTIFICATION_GET_TP_SERVER_IP = 5;
	public static final int NOTIFICATION_ERROR_EXIT = 6;//錯誤，退出
	public static final int NOTIFICATION_ADD_HTTPS_IP = 7;
	public static final int NOTIFICATION_MULTI_SERURITIES_MANUAL_MODE = 8;

	private int status;
	private int filesIndex;
	private int filesLen;
	/**
	 * Starts at -1 so that an unassigned file server differs from server ID 0; filesIndex and
	 * filesLen start at 0.
	 */
	private int FileServer_ID = -1;

	/**
	 * The status has no setter, so changing it requires a new FlowState.
	 */
	public FlowState(int status){
		this.status=status;
	}
	
	public int getStatus(){
		return status;
	}

	public int getFilesIndex() {
		return filesIndex;
	}

	/**
	 * filesIndex and filesLen are never checked against each other; keeping the index within 0 to
	 * filesLen is the caller's job.
	 */
	public void setFilesIndex(int filesIndex) {
		this.filesIndex = filesIndex;
	}

	public int getFilesLen() {
		return filesLen;
	}

	public void setFilesLen(int filesLen) {
		this.filesLen = filesLen;
	}

	public int getFileServer_ID() {
		return FileServer_ID;
	}

	public void setFileServer_ID(int fileServer_ID) {
		FileServer_ID = fileServer_ID;
	}
}
