package com.telsanor.nalaas.M.Adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.telsanor.nalaas.Constants.AIE_C_URL;
import com.telsanor.nalaas.Models.AIE_M_OFFER;
import com.telsanor.nalaas.R;
import com.telsanor.nalaas.U.Activities.AIE_U_Singleton;

import java.util.List;

/**
 * RecyclerView adapter that shows one offer image per row, loaded from a path relative to the
 * configured hostname.
 */
public class AIE_M_OFFER_LIST_ADP extends RecyclerView.Adapter<AIE_M_OFFER_LIST_ADP.ViewHolder> {
    Activity activity;
    /**
     * Assigned only in the ViewHolder constructor, so it is null until the first holder exists.
     * Every holder assigns the application's one loader and cache.
     */
    ImageLoader imageLoader;
    private List<AIE_M_OFFER> aie_m_offer_arr;

    public AIE_M_OFFER_LIST_ADP(Activity activity, List<AIE_M_OFFER> aie_m_offer_arr) {
        this.activity = activity;
        this.aie_m_offer_arr = aie_m_offer_arr;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.aie_offer_page_adapter_t1, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        AIE_M_OFFER aie_m_offer = aie_m_offer_arr.get(position);
        // The URL is built as hostname + "/" + image path, e.g. image "a.png" gives
        // "<hostname>/a.png".
        holder.aie_offer_img.setImageUrl(AIE_C_URL.getHostname() + "/" + aie_m_offer.getImage(), imageLoader);
        onclick_listeners(holder, position);
    }

    /**
     * No listeners are attached, so offer rows react to no clicks.
     */
    private void onclick_listeners(final ViewHolder holder, final int position) {
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return aie_m_offer_arr.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view
    // holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        NetworkImageView aie_offer_img;

        public ViewHolder(View v) {
            super(v);
            aie_offer_img = (NetworkImageView) v.findViewById(R.id.aie_offer_img);
            // Every holder uses the application's one request queue and image cache, kept in the
            // adapter-wide field rather than in the holder.
            imageLoader = new AIE_U_Singleton().getImageLoader();
        }

    }

}
