/*
 * Sends bluetooth lock terminal data to the server. Each static method copies its arguments into a
 * form-parameter map and posts it through the shared OkHttpUtil instance to its own endpoint.
 * Replies are parsed with fastjson as maps keyed "type", "content" and "objx", and a "type" of
 * "success" in any letter case marks success. Most methods only toast "content" on failure, while
 * getEvvelinKey hands either the "objx" payload or the "content" message to a caller-supplied
 * CallBack, and createTerminal passes the unparsed reply through. The class keeps no state, so
 * calls are independent of each other.
 */
package com.evvelin.bluetooth.controller;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.evvelin.bluetooth.util.DialogUtil;
import com.evvelin.bluetooth.util.OkHttpUtil;

import java.util.HashMap;
import java.util.Map;

public class TerminalController {
    /**
     * 记录消息事件
     *
     * @param terminalNum  设备号
     * @param eventMessage 事件消息
     * @param longitude    经度
     * @param latitude     纬度
     * @param eventType    事件类型
     * @param remark       备注
     * @param uuid         uuid
     * @param activity
     */
    public static void insertMessageEvent(String terminalNum, String eventMessage, String longitude, String latitude, String eventType, String remark, String uuid, Activity activity) {
        // Every field is put unconditionally, so a null argument becomes a key mapped to null
        // (HashMap allows null values) rather than being left out as in updateRealtime.
        Map<String, String> params = new HashMap<>();
        params.put("terminal_num", terminalNum);
        params.put("event_message", eventMessage);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("event_type", eventType);
        params.put("remark", remark);
        params.put("uuid", uuid);

        // Only onSuccess is overridden, so nothing here reacts beyond a delivered reply body.
        OkHttpUtil.getInstance().postForm("http://api.example/app/terminal/insertMessageEvent.jhtml", params, null, activity, new OkHttpUtil.OnCallBack() {
            @Override
            public void onSuccess(String response, String session) {
                // The reply must contain "type", and also "content" whenever type is not success,
                // because both are read with toString(). The same parse-and-toast step recurs in
                // updateRealtime, updateOnline, updateEvvelinKey and updateEvent.
                Map responseMap = JSON.parseObject(response, Map.class);
                if (!responseMap.get("type").toString().equalsIgnoreCase("success")) {
                    DialogUtil.showToast(responseMap.get("content").toString());
                }
            }
        });
    }

    /**
     * 记录设备实时信息
     *
     * @param terminalNum 设备号
     * @param longitude   经度
     * @param latitude    纬度
     * @param status      门锁状态
     * @param elec        电量
     * @param statusDesc  锁描述（锁状态描述）
     * @param gpsTime     GPS时间
     * @param speed       速度
     * @param remark      备注
     * @param uuid        uuid
     * @param activity
     */
    public static void updateRealtime(String terminalNum, String longitude, String latitude, String status, String elec, String statusDesc, String gpsTime, String speed, String remark, String uuid, Activity activity) {
        // Only terminal_num, remark and uuid are always sent, and each other field is added only
        // when non-null, so the server receives just what the caller knows. For example,
        // updateRealtime("T1", null, null, null, "80", null, null, null, null, "u", a) posts
        // terminal_num=T1, elec=80, remark and uuid.
        Map<String, String> params = new HashMap<>();
        params.put("terminal_num", terminalNum);
        if (longitude != null) {
            params.put("longitude", longitude);
        }
        if (latitude != null) {
            params.put("latitude", latitude);
        }
        if (status != null) {
            params.put("status", status);
        }
        if (elec != null) {
            params.put("elec", elec);
        }
        if (statusDesc != null) {
            params.put("status_desc", statusDesc);
        }
        if (gpsTime != null) {
            params.put("gps_time", gpsTime);
        }
        if (speed != null) {
            params.put("speed", speed);
        }
        // remark and uuid are put even when null, unlike the optional fields above.
        params.put("remark", remark);
        params.put("uuid", uuid);

        OkHttpUtil.getInstance().postForm("http://api.example/app/terminal/updateRealtime.jhtml", params, null, activity, new OkHttpUtil.OnCallBack() {
            @Override
            public void onSuccess(String response, String session) {
                Map responseMap = JSON.parseObject(response, Map.class);
                if (!responseMap.get("type").toString().equalsIgnoreCase("success")) {
                    DialogUtil.showToast(responseMap.get("content").toString());
                }
            }
        });
    }

    /**
     * 更新设备上下线状态
     *
     * @param terminalNum 设备号
     * @param isOnline    是否在线
     * @param activity
     */
    public static void updateOnline(String terminalNum, String isOnline, Activity activity) {
        Map<String, String> params = new HashMap<>();
        params.put("terminal_num", terminalNum);
        params.put("is_online", isOnline);

        OkHttpUtil.getInstance().postForm("http://api.example/app/terminal/updateOnline.jhtml", params, null, activity, new OkHttpUtil.OnCallBack() {
            @Override
            public void onSuccess(String response, String session) {
                Map responseMap = JSON.parseObject(response, Map.class);
                if (!responseMap.get("type").toString().equalsIgnoreCase("success")) {
                    DialogUtil.showToast(responseMap.get("content").toString());
                }
            }
        });
    }

    /**
     * 获取蓝牙锁锁钥信息
     *
     * @param terminalNum 设备号
     * @param activity
     */
    public static void getEvvelinKey(String terminalNum, Activity activity, CallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("terminal_num", terminalNum);

        // Unlike the update methods, failures are not toasted here; the caller decides how to
        // present them through its CallBack.
        OkHttpUtil.getInstance().postForm("http://api.example/app/terminal/getEvvelinKey.jhtml", params, null, activity, new OkHttpUtil.OnCallBack() {
            @Override
            public void onSuccess(String response, String session) {
                Map responseMap = JSON.parseObject(response, Map.class);
                // A reply with type success yields one onSuccess call carrying "objx" as a string,
                // and any other type yields one onFailure call with "content". callBack is invoked
                // directly, so it must not be null.
                if (responseMap.get("type").toString().equalsIgnoreCase("success")) {
                    callBack.onSuccess(responseMap.get("objx").toString());
                } else {
                    callBack.onFailure(responseMap.get("content").toString());
                }
            }
        });
    }

    /**
     * 更新电子锁锁钥
     *
     * @param terminalNum 设备号
     * @param key         锁钥
     * @param activity
     */
    public static void updateEvvelinKey(String terminalNum, String key, Activity activity) {
        Map<String, String> params = new HashMap<>();
        params.put("terminal_num", terminalNum);
        // The key is sent as given alongside terminal_num, and the reply is only checked for
        // failure.
        params.put("key", key);

        OkHttpUtil.getInstance().postForm("http://api.example/app/terminal/updateEvvelinKey.jhtml", params, null, activity, new OkHttpUtil.OnCallBack() {
            @Override
            public void onSuccess(String response, String session) {
                Map responseMap = JSON.parseObject(response, Map.class);
                if (!responseMap.get("type").toString().equalsIgnoreCase("success")) {
                    DialogUtil.showToast(responseMap.get("content").toString());
                }
            }
        });
    }

    /**
     * 推送事件并记录
     *
     * @param terminalNum  设备号
     * @param eventMessage 事件消息
     * @param longitude    经度
     * @param latitude     纬度
     * @param eventType    事件类型
     * @param status       门锁状态
     * @param elec         电量
     * @param statusDesc   锁描述（锁状态描述）
     * @param gpsTime      GPS时间
     * @param speed        速度
     * @param remark       备注
     * @param uuid         uuid
     * @param isOnline     是否在线
     * @param activity
     */
    public static void updateEvent(String terminalNum, String eventMessage, String longitude, String latitude, String eventType, String status, String elec, String statusDesc, String gpsTime, String speed, String remark, String uuid, String isOnline, Activity activity) {
        // Combines an event record with a realtime update. event_message, longitude, latitude,
        // event_type, remark and uuid are always put, even when null, while status, elec,
        // status_desc, gps_time, speed and is_online are added only when non-null. The coordinates
        // here are unconditional, unlike in updateRealtime.
        Map<String, String> params = new HashMap<>();
        params.put("terminal_num", terminalNum);
        params.put("event_message", eventMessage);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("event_type", eventType);
        if (status != null) {
            params.put("status", status);
        }
        if (elec != null) {
            params.put("elec", elec);
        }
        if (statusDesc != null) {
            params.put("status_desc", statusDesc);
        }
        if (gpsTime != null) {
            params.put("gps_time", gpsTime);
        }
        if (speed != null) {
            params.put("speed", speed);
        }
        params.put("remark", remark);
        params.put("uuid", uuid);
        if (isOnline != null) {
            params.put("is_online", isOnline);
        }

        OkHttpUtil.getInstance().postForm("http://api.example/app/terminal/updateEvent.jhtml", params, null, activity, new OkHttpUtil.OnCallBack() {
            @Override
            public void onSuccess(String response, String session) {
                Map responseMap = JSON.parseObject(response, Map.class);
                if (!responseMap.get("type").toString().equalsIgnoreCase("success")) {
                    DialogUtil.showToast(responseMap.get("content").toString());
                }
            }
        });
    }

    /**
     * 创建设备
     *
     * @param terminalNum 设备号
     * @param pwd         密码(可为空)
     * @param activity
     * @param callBack
     */
    public static void createTerminal(String terminalNum, String pwd, Activity activity, CallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("terminal_num", terminalNum);
        // pwd is optional; when it is null the key is omitted entirely instead of being sent
        // empty.
        if (pwd != null) {
            params.put("pwd", pwd);
        }

        OkHttpUtil.getInstance().postForm("http://api.example/app/terminal/createTerminal.jhtml", params, null, activity, new OkHttpUtil.OnCallBack() {
            @Override
            public void onSuccess(String response, String session) {
                // The raw reply is forwarded without checking "type", so onFailure is never called
                // from here and the caller must parse the result itself.
                callBack.onSuccess(response);
            }
        });
    }

    /**
     * Result contract for getEvvelinKey and createTerminal: onSuccess receives a payload string
     * and onFailure receives a server message.
     */
    public interface CallBack {
        void onSuccess(String response);

        void onFailure(String error);
    }

}
