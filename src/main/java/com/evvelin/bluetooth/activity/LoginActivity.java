/*
 * Login screen that pre-fills username, password and company from a saved user when one exists.
 * When the button is tapped, it either shows an error toast if any field is empty or passes all
 * three values to UserController.login with this activity.
 */
package com.evvelin.bluetooth.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evvelin.bluetooth.R;
import com.evvelin.bluetooth.controller.UserController;
import com.evvelin.bluetooth.entity.User;
import com.evvelin.bluetooth.util.BleLockSharedPreferences;
import com.evvelin.bluetooth.util.DialogUtil;

public class LoginActivity extends Activity {
    private EditText editUsername;
    private EditText editPassword;
    private EditText editCompany;
    private Button btnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        editUsername = (EditText) findViewById(R.id.editUsername);
        editPassword = (EditText) findViewById(R.id.editPassword);
        editCompany = (EditText) findViewById(R.id.editCompany);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        // getUser can return null, for example when no user has been saved yet; the fields then
        // stay empty.
        User user = BleLockSharedPreferences.getUser();
        if (user != null) {
            editUsername.setText(user.username);
            editPassword.setText(user.password);
            editCompany.setText(user.companyName);
        }
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = editUsername.getText().toString();
                String password = editPassword.getText().toString();
                String company = editCompany.getText().toString();
                // Only emptiness is checked, so input made only of spaces counts as filled and
                // goes on to UserController.login.
                if (username.isEmpty() || password.isEmpty() || company.isEmpty()) {
                    DialogUtil.showToast("用户名或密码错误");
                } else {
                    UserController.login(username, password, company, LoginActivity.this);
                }
            }
        });
    }
}
