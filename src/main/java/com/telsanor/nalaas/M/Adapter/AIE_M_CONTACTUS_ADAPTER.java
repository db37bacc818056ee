/*
 * Shows a list of contact entries in a RecyclerView, one card per AIE_M_CONTACTUS item. The
 * adapter keeps a reference to the list it is given and reads it on every bind and count, so
 * changes to that list show only after the RecyclerView is told to refresh. Each created row
 * caches its TextViews in a ContactusViewHolder. Each bind copies one item's fields into those
 * views and hides two labels when their matching value is blank.
 */
package com.telsanor.nalaas.M.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsanor.nalaas.Models.AIE_M_CONTACTUS;
import com.telsanor.nalaas.R;

import java.util.ArrayList;

public class AIE_M_CONTACTUS_ADAPTER extends RecyclerView.Adapter<AIE_M_CONTACTUS_ADAPTER.ContactusViewHolder> {
    /**
     * Backing list shared with the caller and not copied, so getItemCount and onBindViewHolder see
     * whatever the caller puts in it.
     */
    ArrayList<AIE_M_CONTACTUS> aie_m_contact_list_arr;

    public AIE_M_CONTACTUS_ADAPTER(ArrayList<AIE_M_CONTACTUS> aie_m_contact_list_arr) {
        this.aie_m_contact_list_arr = aie_m_contact_list_arr;
    }

    @Override
    public ContactusViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with the parent for layout params but not attached (false), because
        // RecyclerView attaches rows itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.aie_contact_us_adapter_t1, viewGroup, false);
        ContactusViewHolder pvh = new ContactusViewHolder(itemView);
        return pvh;
    }

    @Override
    public void onBindViewHolder(ContactusViewHolder holder, int position) {
        AIE_M_CONTACTUS contactuslist = aie_m_contact_list_arr.get(position);
        holder.aie_contact_us_branch_name_txt.setText(contactuslist.getContactus_name());
        // String.valueOf turns each getter result into text before setText, so a non-String value
        // is shown as its text.
        holder.aie_contact_us_address_val_txt.setText(String.valueOf(contactuslist.getContactus_address()));
        holder.aie_contact_us_cstmrnum_val1_txt.setText(String.valueOf(contactuslist.getContactus_num1()));
        holder.aie_contact_us_cstmrnum_val2_txt.setText(String.valueOf(contactuslist.getContactus_num2()));
        holder.aie_contact_us_mailus_val_txt.setText(String.valueOf(contactuslist.getContactus_email()));
        holder.aie_contact_us_extra_txt.setText(String.valueOf(contactuslist.getContactus_extra()));

        // A whitespace-only value counts as empty: "  " trims to "" and hides the separator view.
        // Both branches set visibility because holders are reused, and a row that hid the
        // separator would otherwise keep it hidden for the next item bound to it.
        if (contactuslist.getContactus_num2().trim().equals("")) {
            holder.aie_contact_us_cstmrnum_sprtr_txt.setVisibility(View.GONE);
        } else {
            holder.aie_contact_us_cstmrnum_sprtr_txt.setVisibility(View.VISIBLE);
        }
        // Same rule for the email tag: a blank email hides it, and any other text shows it.
        if (contactuslist.getContactus_email().trim().equals("")) {
            holder.aie_contact_us_mailus_tag_txt.setVisibility(View.GONE);
        } else {
            holder.aie_contact_us_mailus_tag_txt.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return aie_m_contact_list_arr.size();
    }

    public static class ContactusViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per inflated row, so binding does no findViewById calls.
         */
        protected TextView aie_contact_us_branch_name_txt,
                aie_contact_us_address_val_txt,
                aie_contact_us_cstmrnum_val1_txt,
                aie_contact_us_cstmrnum_val2_txt,
                aie_contact_us_mailus_val_txt,
                aie_contact_us_extra_txt,
                aie_contact_us_cstmrnum_sprtr_txt,
                aie_contact_us_mailus_tag_txt;

        public ContactusViewHolder(View v) {
            super(v);
            aie_contact_us_branch_name_txt = (TextView) v.findViewById(R.id.aie_contact_us_branch_name_txt);
            aie_contact_us_address_val_txt = (TextView) v.findViewById(R.id.aie_contact_us_address_val_txt);
            aie_contact_us_cstmrnum_val1_txt = (TextView) v.findViewById(R.id.aie_contact_us_cstmrnum_val1_txt);
            aie_contact_us_cstmrnum_val2_txt = (TextView) v.findViewById(R.id.aie_contact_us_cstmrnum_val2_txt);
            aie_contact_us_mailus_val_txt = (TextView) v.findViewById(R.id.aie_contact_us_mailus_val_txt);
            aie_contact_us_extra_txt = (TextView) v.findViewById(R.id.aie_contact_us_extra_txt);
            aie_contact_us_cstmrnum_sprtr_txt = (TextView) v.findViewById(R.id.aie_contact_us_cstmrnum_sprtr_txt);
            aie_contact_us_mailus_tag_txt = (TextView) v.findViewById(R.id.aie_contact_us_mailus_tag_txt);
        }
    }

}
