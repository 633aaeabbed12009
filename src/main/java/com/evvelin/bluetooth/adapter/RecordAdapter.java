/*
 * Shows records in a RecyclerView and reports which row was tapped. Each record is a map read for
 * its terminal_num, event_message and event_time values. Callers replace the list with setData or
 * append a page with loadMore, and both end in a full notifyDataSetChanged. A click listener can
 * pass the reported position to getData to get the record back.
 */
package com.evvelin.bluetooth.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvelin.bluetooth.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 开锁记录列表：每条记录显示锁号、事件和时间
 */
public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * Caller lists are added element by element, so adding to or clearing them later does not
     * change this list. The maps themselves are shared, not copied.
     */
    private final List<Map<String, Object>> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public RecordAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<Map<String, Object>> records) {
        // Clearing first and then reusing loadMore makes setData a replace that needs only one
        // notifyDataSetChanged.
        data.clear();
        loadMore(records);
    }

    public void loadMore(List<Map<String, Object>> records) {
        data.addAll(records);
        notifyDataSetChanged();
    }

    public Map<String, Object> getData(int position) {
        return data.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_record, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        Map<String, Object> record = data.get(position);
        // String.valueOf turns a missing key into the text "null" rather than failing.
        holder.tv_item_terminal_num.setText(String.valueOf(record.get("terminal_num")));
        holder.tv_item_event_message.setText(String.valueOf(record.get("event_message")));
        holder.tv_item_event_time.setText(String.valueOf(record.get("event_time")));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read when the click happens, not captured at bind time, so
                    // it follows items that have moved since binding.
                    onItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_item_terminal_num;
        TextView tv_item_event_message;
        TextView tv_item_event_time;

        ViewHolder(View itemView) {
            super(itemView);
            tv_item_terminal_num = (TextView) itemView.findViewById(R.id.tv_item_terminal_num);
            tv_item_event_message = (TextView) itemView.findViewById(R.id.tv_item_event_message);
            tv_item_event_time = (TextView) itemView.findViewById(R.id.tv_item_event_time);
        }
    }
}
