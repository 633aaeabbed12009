/*
 * Lists operation records for the lock number typed into the search box, fetched page by page from
 * the server as a form POST and shown in a single-column RecyclerView. Pressing Enter, the first
 * initData load, showing the fragment again and pull-to-refresh all reset pageNumber to 1 and
 * replace the list, while pull-up load-more increments pageNumber and appends. pageNumber and
 * isNoMoreData are shared by these paths: each successful response decides whether more pages
 * exist, and a failed append rolls the page back. Tapping a row hands its record map to the detail
 * fragment through MainActivity.
 */
package com.evvelin.bluetooth.fragment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.evvelin.bluetooth.R;
import com.evvelin.bluetooth.activity.MainActivity;
import com.evvelin.bluetooth.adapter.RecordAdapter;
import com.evvelin.bluetooth.util.BleLockSharedPreferences;
import com.evvelin.bluetooth.util.DialogUtil;
import com.evvelin.bluetooth.util.OkHttpUtil;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RecordFragment extends BaseFragment {

    private RecyclerView rv_record_list;
    public RecordAdapter recordAdapter;

    private MainActivity mainActivity;

    private EditText et_search_record;

    /**
     * One-based page index sent with the next request; reset to 1 before every replacing load,
     * incremented before an append, and decremented again if the server reports failure for that
     * append.
     */
    private int pageNumber = 1;
    private int pageSize = 10;

    /**
     * Set from each successful response; while true, onLoadMore sends no request at all.
     */
    private boolean isNoMoreData = false;

    private RefreshLayout refreshLayout;

    @Override
    protected View initView() {
        final View view = View.inflate(mContext, R.layout.fragment_record, null);
        // The host must be MainActivity, since its fragment fields and switchFragment are used for
        // all navigation here.
        mainActivity = (MainActivity) getActivity();

        refreshLayout = (RefreshLayout) view.findViewById(R.id.smart_refresh_ly);
        rv_record_list = (RecyclerView) view.findViewById(R.id.rv_record_list);
        recordAdapter = new RecordAdapter(mContext);
        rv_record_list.setAdapter(recordAdapter);
        // A grid with a span count of 1 lays the records out as a plain vertical list.
        rv_record_list.setLayoutManager(new GridLayoutManager(mContext, 1));

        recordAdapter.setOnItemClickListener(new RecordAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Map<String, Object> stringObjectMap = recordAdapter.getData(position);
                // The detail fragment receives the row's map before it is switched in, so its data
                // is already in place when it is shown.
                mainActivity.recordDetailFragment.setData(stringObjectMap);
                mainActivity.switchFragment(mainActivity.mFragment,mainActivity.recordDetailFragment);
            }
        });

        et_search_record = (EditText) view.findViewById(R.id.et_search_record);
        et_search_record.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter triggers a search, so one press searches once;
                // the key-up event and all other keys fall through to the final return.
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //隐藏键盘
                    ((InputMethodManager) mainActivity.getSystemService(
                            Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            mainActivity.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    //请求按钮


                    EditText et_search_record = (EditText) v.findViewById(R.id.et_search_record);
                    // A new search term starts again from the first page and replaces the current
                    // rows.
                    pageNumber = 1;
                    search(et_search_record.getText().toString(), false);

                    // Returning false leaves the event unconsumed, so the EditText still handles
                    // Enter itself.
                    return false;
                }
                return false;
            }
        });

        // Installs the pull-to-refresh header, the load-more footer and their listeners on the
        // layout.
        refresh(view);
        return view;

    }

    @Override
    protected void initData() {
        // The first load uses the default page 1 with whatever text the search box holds.
        search(
                et_search_record.getText().toString()
                ,false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible the list is reloaded from page 1, so changes made
        // elsewhere show up.
        if (!hidden){
            pageNumber = 1;
            search(
                    et_search_record.getText().toString()
                    ,false);

        }
    }

    /**
     *
     * @param terminalNum 锁号
     * @param isNeedLoadMore 是否追加到已有列表
     */
    private void search(String terminalNum,boolean isNeedLoadMore) {
        final Map<String, String> params = new HashMap<>();
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageNumber", String.valueOf(pageNumber));
        params.put("terminalNum", terminalNum);
        // Results are scoped to the logged-in user read from stored preferences.
        params.put("processor", BleLockSharedPreferences.getUser().username);

        String urlOperationRecordsDetail = "http://lock-server.example/message_event_monitor/list_data.jhtml";
        OkHttpUtil.getInstance()
                .postForm(urlOperationRecordsDetail,
                        params,
                        null,
                        mainActivity,
                        new OkHttpUtil.OnCallBack() {
                            @Override
                            public void onSuccess(String json, String session) {
                                Log.d("Tag", json);
                                Map okMap = JSON.parseObject(json, Map.class);
                                // The reply carries a type and a content field; type is compared
                                // case-insensitively with success.
                                if (okMap.get("type").toString().equalsIgnoreCase("success")) {
                                    // The outer content is itself a JSON object whose own content
                                    // field holds the row array, so two parses are needed.
                                    Map content = JSON.parseObject(okMap.get("content").toString(), Map.class);
                                    ArrayList message = JSON.parseObject(content.get("content").toString(), ArrayList.class);
                                    // 是否还有更多业务,小于每页限制就是已经加载到了最后
                                    isNoMoreData = message.size() < pageSize;
                                    // Example: with pageSize 10, a reply of 7 rows marks the end,
                                    // while a reply of exactly 10 leaves load-more enabled even if
                                    // the next page turns out empty.
                                    if (isNeedLoadMore) {
                                        recordAdapter.loadMore(message);
                                    } else {
                                        recordAdapter.setData(message);
                                    }

                                } else {
                                    // Undoes the increment made in onLoadMore so the next pull
                                    // asks for the same page again; a replacing load simply stays
                                    // at page 1.
                                    if (isNeedLoadMore) {
                                        pageNumber--;
                                    }
                                    // On failure, content holds a message that is shown to the
                                    // user as a toast.
                                    DialogUtil.showToast(okMap.get("content").toString());
                                }
                            }
                        });
    }

    private void refresh(final View view){
        refreshLayout.setRefreshHeader(new MaterialHeader(mainActivity).setShowBezierWave(false));
        refreshLayout.setRefreshFooter(new BallPulseFooter(mainActivity).setSpinnerStyle(SpinnerStyle.Scale));
        refreshLayout.setEnableFooterTranslationContent(true);
        refreshLayout.setPrimaryColorsId(R.color.colorBallPulseFooter, android.R.color.white);
        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout1) {

                EditText et_search_record = (EditText) view.findViewById(R.id.et_search_record);
                pageNumber = 1;
                search(et_search_record.getText().toString(),false);

                // The indicator closes after a 500 ms delay no matter when the request finishes,
                // because search only starts the call.
                refreshLayout1.finishRefresh(500);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout1) {
                // At the end of the data no request is sent, but the footer is still finished
                // below so it does not keep spinning.
                if (!isNoMoreData){
                    pageNumber ++;
                    EditText et_search_record = (EditText) view.findViewById(R.id.et_search_record);
                    search(et_search_record.getText().toString(),true);

                }

                refreshLayout1.finishLoadMore(500);
            }
        });

    }
}
