/*
 * Lists Bluetooth devices by name and address in a RecyclerView and reports which row was tapped.
 * setData swaps in a copy of the caller's list and redraws every row. A listener set through
 * setOnItemClickListener receives the adapter position and can resolve it to the device with
 * getData.
 */
package com.evvelin.bluetooth.adapter;

import android.bluetooth.BluetoothDevice;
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

/**
 * 扫描结果列表：每个蓝牙设备显示名称和地址
 */
public class ScanResultAdapter extends RecyclerView.Adapter<ScanResultAdapter.ViewHolder> {

    /**
     * Used only to get a LayoutInflater for the row views.
     */
    private final Context mContext;
    private List<BluetoothDevice> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public ScanResultAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<BluetoothDevice> data) {
        // Because the list is copied, later changes to the caller's list do not alter what is
        // shown until setData is called again.
        this.data = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public BluetoothDevice getData(int position) {
        return data.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_scan_result, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        BluetoothDevice device = data.get(position);
        // getName can return null for a device that reported no name, and that leaves the name row
        // empty.
        holder.tv_scan_name.setText(device.getName());
        holder.tv_scan_address.setText(device.getAddress());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is looked up at click time, so it stays current with the
                    // adapter rather than fixed to the position passed to onBindViewHolder.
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
        TextView tv_scan_name;
        TextView tv_scan_address;

        ViewHolder(View itemView) {
            super(itemView);
            tv_scan_name = (TextView) itemView.findViewById(R.id.tv_scan_name);
            tv_scan_address = (TextView) itemView.findViewById(R.id.tv_scan_address);
        }
    }
}
