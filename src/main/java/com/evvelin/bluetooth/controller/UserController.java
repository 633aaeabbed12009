/*
 * Logs a user in. login posts the username, password and company name, and shows a loading dialog
 * until a reply or error arrives. On success it decrypts the "objx" field with AesUtil into user
 * JSON, caches the resulting User and the session in BleLockSharedPreferences, and moves from
 * LoginActivity to MainActivity. Failures are toasted, and when the caller is MainActivity they
 * send the user back to LoginActivity.
 */
package com.evvelin.bluetooth.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.evvelin.bluetooth.activity.LoginActivity;
import com.evvelin.bluetooth.activity.MainActivity;
import com.evvelin.bluetooth.entity.User;
import com.evvelin.bluetooth.util.AesUtil;
import com.evvelin.bluetooth.util.BleLockSharedPreferences;
import com.evvelin.bluetooth.util.DialogUtil;
import com.evvelin.bluetooth.util.OkHttpUtil;

import java.util.HashMap;
import java.util.Map;

public class UserController {

    /**
     * 登录接口
     *
     * @param username    用户名
     * @param password    密码
     * @param companyName 公司名
     * @param activity
     */
    public static void login(String username, String password, String companyName, Activity activity) {
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("companyName", companyName);
        // Shown before the request; both callback paths dismiss it first.
        final Dialog dialog = DialogUtil.showLoadingDialog(activity);
        // Uses the CallBack variant, which exposes onError and the HTTP status code, and passes no
        // activity.
        OkHttpUtil.getInstance().postForm("http://api.example/login/submit.jhtml?isApp=true", params, null, new OkHttpUtil.CallBack() {
            @Override
            public void onError(String error) {
                DialogUtil.dismissDialog(dialog);
                DialogUtil.showToast(error);
                if (activity instanceof MainActivity) {
                    Intent intent = new Intent();
                    intent.setClass(activity, LoginActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                }
            }

            @Override
            public void onSuccess(String response, String session, int responseCode) {
                DialogUtil.dismissDialog(dialog);
                // A non-200 status shows the body as a toast and returns, caching nothing and
                // navigating nowhere.
                if (responseCode != 200) {
                    DialogUtil.showToast(response);
                    return;
                }
                Map responseMap = JSON.parseObject(response, Map.class);
                if (responseMap.get("type").toString().equalsIgnoreCase("success")) {
                    String responseStr = (String) responseMap.get("objx");
                    // The decrypted JSON must hold username, name, mobile, password and
                    // companyName, since each is read with toString().
                    String userStr = AesUtil.decrypt(responseStr);
                    Map userMap = JSON.parseObject(userStr, Map.class);
                    User user = new User(userMap.get("username").toString(), userMap.get("name").toString(), userMap.get("mobile").toString(), userMap.get("password").toString(), userMap.get("companyName").toString());
                    //保存用户信息到缓存
                    BleLockSharedPreferences.setUser(user);
                    BleLockSharedPreferences.setSession(session);
                    // Navigation happens only from LoginActivity; a login issued from MainActivity
                    // just refreshes the cached user and session in place.
                    if (activity instanceof LoginActivity) {
                        Intent intent = new Intent();
                        intent.setClass(activity, MainActivity.class);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                } else {
                    DialogUtil.showToast(responseMap.get("content").toString());
                    // Mirrors onError: a rejected login made from MainActivity returns to the
                    // login screen and finishes the current activity.
                    if (activity instanceof MainActivity) {
                        Intent intent = new Intent();
                        intent.setClass(activity, LoginActivity.class);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                }
            }
        });
    }

}
