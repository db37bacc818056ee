/*
 * Shows a list of stores in a RecyclerView, one row per entry, with each row holding only the
 * store's name in a single text view.
 */
package com.telsanor.nalaas.M.Adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsanor.nalaas.Models.AIE_M_STORE;
import com.telsanor.nalaas.R;

import java.util.List;

public class AIE_M_STORE_LIST_ADP extends RecyclerView.Adapter<AIE_M_STORE_LIST_ADP.ViewHolder> {
    Activity activity;
    private List<AIE_M_STORE> aie_m_store_arr;


    /**
     * Keeps the given list itself rather than a copy, so the row count and contents follow that
     * list.
     */
    public AIE_M_STORE_LIST_ADP(Activity activity, List<AIE_M_STORE> aie_m_store_arr) {
        this.activity = activity;
        this.aie_m_store_arr = aie_m_store_arr;

    }

    @Override
    public AIE_M_STORE_LIST_ADP.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.aie_store_list_adapter_t1, parent, false);
        ViewHolder vh = new AIE_M_STORE_LIST_ADP.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final AIE_M_STORE aie_m_store = aie_m_store_arr.get(position);
        // The holder only finds its text view once; binding just writes the name of the store at
        // this position into it.
        holder.aie_store_name.setText(String.valueOf(aie_m_store.getName()));

    }



    @Override
    public int getItemCount() {
        return aie_m_store_arr.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView aie_store_name;


        public ViewHolder(View v) {
            super(v);
            aie_store_name = (TextView) v.findViewById(R.id.aie_store_name);

        }

    }

}
