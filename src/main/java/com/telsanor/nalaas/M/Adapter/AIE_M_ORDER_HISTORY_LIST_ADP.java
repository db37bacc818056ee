/*
 * Lists past orders in a RecyclerView, with each row showing the invoice number, the date, the
 * order status and a paid or unpaid label. onBindViewHolder derives the status colour and the
 * payment label from case-insensitive string matches on the order's status and payment method.
 */
package com.telsanor.nalaas.M.Adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsanor.nalaas.Models.AIE_M_ORDER;
import com.telsanor.nalaas.R;

import java.util.List;

public class AIE_M_ORDER_HISTORY_LIST_ADP extends RecyclerView.Adapter<AIE_M_ORDER_HISTORY_LIST_ADP.ViewHolder> {

    /**
     * Orders shown, indexed by adapter position; getItemCount reads this list's size.
     */
    private List<AIE_M_ORDER> aie_m_order_arr;
    Activity activity;

    public AIE_M_ORDER_HISTORY_LIST_ADP(Activity activity, List<AIE_M_ORDER> aie_m_order_arr) {
        this.activity=activity;
        this.aie_m_order_arr = aie_m_order_arr;
    }

    @Override
    public AIE_M_ORDER_HISTORY_LIST_ADP.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.aie_order_history_adapter_t1, parent, false);

        final AIE_M_ORDER_HISTORY_LIST_ADP.ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final AIE_M_ORDER aie_m_order = aie_m_order_arr.get(position);
        holder.orderno.setText(String.valueOf(aie_m_order.getInvoice_no()));
        // Keeps the first ten characters of the added date; the value must have at least ten
        // characters, or substring throws.
        holder.order_date.setText(aie_m_order.getDate_added().substring(0,10));
        holder.ord_status.setText(aie_m_order.getOrder_status());
        // Only a status of completed, in any letter case, is shown green; every other status,
        // Order Delivered included, is red.
        if(aie_m_order.getOrder_status().equalsIgnoreCase("completed")){
            holder.ord_status.setTextColor(activity.getResources().getColor(R.color.aie_order_smry_txt_green));
        }else{
            holder.ord_status.setTextColor(activity.getResources().getColor(R.color.aie_grd_ttl_bckgr_red));
        }

        // Unpaid only when all four conditions hold: payment id 0, status neither completed nor
        // Order Delivered, and method not Online Payment. For example, payment id 0, status
        // pending and method cash gives unpaid; the same order with Online Payment is shown as
        // paid.
        if( aie_m_order.getPayment_id() == 0 && !aie_m_order.getOrder_status().equalsIgnoreCase("completed") && !aie_m_order.getOrder_status().equalsIgnoreCase("Order Delivered") && !aie_m_order.getPayment_method().equalsIgnoreCase("Online Payment") ){
            holder.pay_status.setText("unpaid");
            holder.pay_status.setTextColor(activity.getResources().getColor(R.color.aie_grd_ttl_bckgr_red));
        }else{
            holder.pay_status.setText("paid");
            holder.pay_status.setTextColor(activity.getResources().getColor(R.color.aie_order_smry_txt_green));
        }

        onclick_listeners(holder,position);

    }

    private void onclick_listeners(final ViewHolder holder,final int position) {

    }





    @Override
    public int getItemCount() {
        return aie_m_order_arr.size();
    }

    /**
     * Keeps the four row text views, looked up once when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView orderno, order_date, ord_status, pay_status     ;
        public ViewHolder(View v) {
            super(v);
            orderno = (TextView) v.findViewById(R.id.aie_order_history_orderno);
            order_date = (TextView) v.findViewById(R.id.aie_order_history_date);
            ord_status = (TextView) v.findViewById(R.id.aie_order_history_ord_status);
            pay_status =  (TextView) v.findViewById(R.id.aie_order_history_pay_status);

        }
    }

}
