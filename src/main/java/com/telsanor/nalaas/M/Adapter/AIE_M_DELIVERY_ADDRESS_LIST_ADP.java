/*
 * Lists saved delivery addresses as cards, each with a select button that stores the chosen
 * address id in Prefs and opens AIE_M_PAYMENT. onBindViewHolder fills a card's text from one
 * AIE_M_ADDRESS and then attaches the button listener for that row's position. The hosting
 * Activity is kept so the adapter can start the next screen, and the address list is kept by
 * reference, not copied.
 */
package com.telsanor.nalaas.M.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telsanor.nalaas.Constants.AIE_APP_CONSTANTS;
import com.telsanor.nalaas.M.Activities.AIE_M_PAYMENT;
import com.telsanor.nalaas.Models.AIE_M_ADDRESS;
import com.telsanor.nalaas.R;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.List;

public class AIE_M_DELIVERY_ADDRESS_LIST_ADP extends RecyclerView.Adapter<AIE_M_DELIVERY_ADDRESS_LIST_ADP.ViewHolder> {
    Activity activity;
    private List<AIE_M_ADDRESS> aie_m_delivery_address;

    public AIE_M_DELIVERY_ADDRESS_LIST_ADP(Activity activity, List<AIE_M_ADDRESS> aie_m_delivery_address) {
        this.activity = activity;
        this.aie_m_delivery_address = aie_m_delivery_address;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.aie_delivery_address_list_card, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        AIE_M_ADDRESS aie_m_address = aie_m_delivery_address.get(position);
        // Name parts are joined by one space, e.g. "first" and "last" give "first last".
        holder.firstname_tv.setText(aie_m_address.getFirstname() + " " + aie_m_address.getLastname());
        holder.address1_tv.setText(aie_m_address.getAddress_1());
        // City, state and country go on one line with single spaces, so an empty part leaves a
        // double space.
        holder.city_tv.setText(aie_m_address.getCity() + " " + aie_m_address.getState() + " " + aie_m_address.getCountry());
        // String.valueOf makes setText always receive text, whatever type getPostcode returns.
        holder.pincode_tv.setText(String.valueOf(aie_m_address.getPostcode()));
        holder.contactNo_tv.setText(aie_m_address.getMobile_number());
        // The listener is set on every bind, replacing the one left from the holder's previous
        // row, so a reused card never selects an old address.
        onclick_listeners(holder, position);
    }

    private void onclick_listeners(ViewHolder holder, final int position) {
        holder.aie_delvr_select_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index captured at bind time is read at click time. The id is saved before
                // the activity starts, so it is already stored when AIE_M_PAYMENT opens.
                Prefs.putInt(AIE_APP_CONSTANTS.address_id,aie_m_delivery_address.get(position).getAddress_id());
                Intent i = new Intent(activity, AIE_M_PAYMENT.class);
                activity.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return aie_m_delivery_address.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView firstname_tv, address1_tv, city_tv, pincode_tv, contactNo_tv;
        Button aie_delvr_select_btn;

        public ViewHolder(View v) {
            super(v);
            firstname_tv = (TextView) v.findViewById(R.id.aie_delvr_adrs_cstmr_nm_txt);
            address1_tv = (TextView) v.findViewById(R.id.aie_delvr_adrs_addressl1_txt);
            city_tv = (TextView) v.findViewById(R.id.aie_delvr_adrs_city_txt);
            pincode_tv = (TextView) v.findViewById(R.id.aie_delvr_adrs_pincd_txt);
            contactNo_tv = (TextView) v.findViewById(R.id.aie_delvr_cntc_num_txt);
            aie_delvr_select_btn = (Button) v.findViewById(R.id.aie_delvr_select_btn);

            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
        }
    }
}
