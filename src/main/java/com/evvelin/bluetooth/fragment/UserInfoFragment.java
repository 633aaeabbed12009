/*
 * Read-only profile screen: initData copies the username, name, mobile and company name of the
 * user held in BleLockSharedPreferences into four text views, and the back button switches
 * MainActivity back to the user fragment.
 */
package com.evvelin.bluetooth.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvelin.bluetooth.R;
import com.evvelin.bluetooth.activity.MainActivity;
import com.evvelin.bluetooth.entity.User;
import com.evvelin.bluetooth.util.BleLockSharedPreferences;

public class UserInfoFragment extends BaseFragment {
    private ImageButton ib_back_user;
    private TextView tv_user_username;
    private TextView tv_user_name;
    private TextView tv_user_mobile;
    private TextView tv_user_company_name;

    private MainActivity mainActivity;



    @Override
    protected View initView() {
        View view = View.inflate(mContext, R.layout.fragment_user_info, null);

        ib_back_user = (ImageButton) view.findViewById(R.id.ib_back_user);
        tv_user_username = (TextView) view.findViewById(R.id.tv_user_username);
        tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
        tv_user_mobile = (TextView) view.findViewById(R.id.tv_user_mobile);
        tv_user_company_name = (TextView) view.findViewById(R.id.tv_user_company_name);
        // The host must be MainActivity; the cast fails otherwise.
        mainActivity = (MainActivity) getActivity();

        ib_back_user.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // mFragment is passed as the fragment being left and userFragment as the
                        // one to show.
                        mainActivity.switchFragment(mainActivity.mFragment,mainActivity.userFragment);
                    }
                }
        );

        return view;
    }

    @Override
    protected void initData() {
        // Fills the views looked up in initView, so those fields must be assigned before this
        // runs; the user is read again on every call, so the latest stored profile is shown.
        User user = BleLockSharedPreferences.getUser();
        tv_user_username.setText(user.username);
        tv_user_name.setText(user.name);
        tv_user_mobile.setText(user.mobile);
        tv_user_company_name.setText(user.companyName);


    }
}
