/*
 * Detail view for one event record passed in as a map. setData stores the map, initData copies its
 * fields into text views, and the back button asks MainActivity to switch from its mFragment to
 * recordFragment. setData may be called before or after the view exists: the record is shown
 * either at once or when onActivityCreated later runs initData.
 */
package com.evvelin.bluetooth.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvelin.bluetooth.R;
import com.evvelin.bluetooth.activity.MainActivity;

import java.util.Map;

public class RecordDetailFragment extends BaseFragment {
    private ImageButton ib_back_record;
    private TextView tv_record_terminal_num;
    private TextView tv_record_event_message;
    private TextView tv_record_event_time;
    private TextView tv_record_status_desc;
    private TextView tv_record_longitude;
    private TextView tv_record_latitude;
    private TextView tv_record_elec;
    private MainActivity mainActivity;
    /**
     * Must be set through setData before the fragment's activity is created, because initData
     * reads from it directly.
     */
    private Map data;

    @Override
    protected View initView() {
        View view = View.inflate(mContext, R.layout.fragment_record_detail, null);
        ib_back_record = (ImageButton) view.findViewById(R.id.ib_back_record);
        tv_record_terminal_num = (TextView) view.findViewById(R.id.tv_record_terminal_num);
        tv_record_event_message = (TextView) view.findViewById(R.id.tv_record_event_message);
        tv_record_event_time = (TextView) view.findViewById(R.id.tv_record_event_time);
        tv_record_status_desc = (TextView) view.findViewById(R.id.tv_record_status_desc);
        tv_record_longitude = (TextView) view.findViewById(R.id.tv_record_longitude);
        tv_record_latitude = (TextView) view.findViewById(R.id.tv_record_latitude);
        tv_record_elec = (TextView) view.findViewById(R.id.tv_record_elec);
        mainActivity = (MainActivity) getActivity();

        ib_back_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.switchFragment(mainActivity.mFragment, mainActivity.recordFragment);
            }
        });
        return view;
    }

    @Override
    protected void initData() {
        // terminal_num, event_message, event_time, longitude and latitude must be present, since
        // they are read with toString(). status_desc and elec are cast instead, so they may be
        // absent but must be strings when present.
        String terminalNum = data.get("terminal_num").toString();
        String eventMessage = data.get("event_message").toString();
        String eventTime = data.get("event_time").toString();
        String statusDesc = (String) data.get("status_desc");
        String longitude = data.get("longitude").toString();
        String latitude = data.get("latitude").toString();
        String elec = (String) data.get("elec");
        tv_record_terminal_num.setText(terminalNum);
        tv_record_event_message.setText(eventMessage);
        tv_record_event_time.setText(eventTime);
        tv_record_status_desc.setText(statusDesc);
        tv_record_longitude.setText(longitude);
        tv_record_latitude.setText(latitude);
        tv_record_elec.setText(elec);
    }

    public void setData(Map data) {
        this.data = data;
        // mainActivity is set in initView, so a non-null value means the views exist and can be
        // filled now.
        if (mainActivity != null) {
            initData();
        }
    }
}
