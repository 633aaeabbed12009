/*
 * Menu screen inside MainActivity with two actions: tv_exist opens LoginActivity and finishes
 * MainActivity, and tv_user switches to the user-info fragment through
 * MainActivity.switchFragment, passing the current fragment as the one being left.
 */
package com.evvelin.bluetooth.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evvelin.bluetooth.R;
import com.evvelin.bluetooth.activity.LoginActivity;
import com.evvelin.bluetooth.activity.MainActivity;

public class UserFragment extends BaseFragment {

    private MainActivity mainActivity;

    private TextView tv_exist;
    private TextView tv_user;

    @Override
    protected View initView() {
        View view = View.inflate(mContext, R.layout.fragment_user, null);


        tv_exist = (TextView) view.findViewById(R.id.tv_exist);
        tv_user = (TextView) view.findViewById(R.id.tv_user);

        mainActivity = (MainActivity) getActivity();

        tv_exist.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(mainActivity, LoginActivity.class);
                        mainActivity.startActivity(intent);
                        // Finishing right after starting the login screen removes MainActivity
                        // from the back stack, so Back cannot return to it.
                        mainActivity.finish();
                    }
                }
        );

        tv_user.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mainActivity.switchFragment(mainActivity.mFragment,mainActivity.userInfoFragment);
                    }
                }
        );

        return view;
    }

    @Override
    protected void initData() {

    }
}
