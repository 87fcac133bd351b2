package net.melvivio.droidx3.common;

/**
 * Keys of the library's action bundles, queue entries and intent extras, and the resource names
 * of the library's notification. Each key is the name of its constant, so no two keys meet in one
 * bundle; the resource names are those of the library's R classes.
 */
public class Constants {

	// action bundles
	public static final String DX_ACTION = "DX_ACTION";
	public static final String DX_FILE_PATH = "DX_FILE_PATH";
	public static final String DX_PACKAGE_NAME = "DX_PACKAGE_NAME";
	public static final String DX_ENGINE_UPDATE = "DX_ENGINE_UPDATE";
	public static final String DX_INIT_COMPLETE_RESULT_CODE = "DX_INIT_COMPLETE_RESULT_CODE";
	public static final String DX_MALWARE_REMOVE_TYPE = "DX_MALWARE_REMOVE_TYPE";

	// entries of the scan queue
	public static final String DX_QUEUE_FILE = "DX_QUEUE_FILE";
	public static final String DX_QUEUE_PACKAGE = "DX_QUEUE_PACKAGE";
	public static final String DX_QUEUE_TYPE = "DX_QUEUE_TYPE";

	// notification
	public static final String DX_NOTIFICATION_PARENT_NAME = "DX_NOTIFICATION_PARENT_NAME";
	public static final String DX_NOTIFICATION_ICON_RES_ID = "dx_notification_icon";
	public static final String DX_NOTIFICATION_ICON_W_RES_ID = "dx_notification_icon_w";
	public static final String NOTIFICATION_MSG = "dx_notification_msg";
	public static final String NOTIFICATION_TILE = "dx_notification_title";
}
