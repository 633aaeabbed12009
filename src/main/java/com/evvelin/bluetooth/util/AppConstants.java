/*
 * Holds shared constants: a log tag, request codes for activity results, and the server's base URL
 * with its endpoint paths. Each path begins with "/" and has no host, so it forms a full address
 * only when joined to BASE_URL.
 */
package com.evvelin.bluetooth.util;

public class AppConstants {

    public static final String DEBUG_TAG = "DEBUG_TAG";

    public static final int REQUEST_CODE = 0;

    public static final int REQUEST_CODE_OPEN_GPS = 666;

    /**
     * DialogUtil passes this code to startActivityForResult when it opens the Bluetooth settings,
     * so the result can be matched by this value.
     */
    public static final int REQUEST_CODE_OPEN_BLUETOOTH = 999;

    //接口地址
    public static final String BASE_URL = "http://smartelock.example";

    //登录
    public static final String LONGIN_SUBMIT_URI = "/login/submit.jhtml?isApp=true";

    //注册终端
    public static final String CREATE_TERMINAL_URI = "/app/terminal/createTerminal.jhtml";

    //查询终端
    public static final String MESSAGE_EVENT_LIST_DATA_URI = "/message_event_monitor/list_data.jhtml";

    //获取密钥
    public static final String GET_EVVELIN_KEY_URI = "/app/terminal/getEvvelinKey.jhtml";

    //密钥上传地址
    public static final String UPDATE_EVVELIN_KEY_URI = "/app/terminal/updateEvvelinKey.jhtml";

    //终端事件上传地址
    public static final String UPDATE_EVENT_URI = "/app/terminal/updateEvent.jhtml";

    //上传实时数据
    public static final String UPDATE_REALTIME_URL = "/app/terminal/updateRealtime.jhtml";

    //更新是否在线
    public static final String UPDATE_ONLINE_URL = "/app/terminal/updateOnline.jhtml";

    /**
     * Unlike the login path, this path carries no query string.
     */
    public static final String INSERT_MESSAGE_EVENT_URL = "/app/terminal/insertMessageEvent.jhtml";
}
