/*
 * Binds category items to RecyclerView rows, inflating a list or grid row layout depending on the
 * mode string given at construction. Each row shows the item's title and a network image fetched
 * through a shared image loader, with a default drawable as fallback. A tap on the image or title
 * looks up the row's current item and routes by title: "Quick Delivery" first asks for
 * confirmation in a dialog, "Offers" opens the offer list, and any other title opens the product
 * list, each passing the item's category id. The list given to the constructor is the same object
 * that delete removes rows from.
 */
package com.telsanor.nalaas.U.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.telsanor.nalaas.M.Activities.AIE_M_FASTTRACK_LIST_T1;
import com.telsanor.nalaas.M.Activities.AIE_M_PRODUCT_LIST_T1;
import com.telsanor.nalaas.M.Activities.AIE_PRODUCT_OFFER_LIST;
import com.telsanor.nalaas.Models.AIE_M_ListItem;
import com.telsanor.nalaas.R;

import java.util.Collections;
import java.util.List;

/**
 * External RecyclerViewAdapter class
 */

public class AIE_U_RecyclerViewAdapter extends RecyclerView.Adapter<AIE_U_RecyclerViewAdapter.MyViewHolder> {

    private LayoutInflater inflater;
    /**
     * The constructor always replaces this empty default with the supplied list.
     */
    private List<AIE_M_ListItem> data = Collections.emptyList();
    private Context context;
    /**
     * Row layout mode: only the exact string "list" selects the list layout; any other value gives
     * the grid layout.
     */
    private String view;
    /**
     * Used only as the owner of the confirmation dialog, while context starts activities and reads
     * strings.
     */
    Activity activity;

    public AIE_U_RecyclerViewAdapter(Activity activity, Context context, List<AIE_M_ListItem> data, String view) {
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.context = context;
        this.view = view;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        int adpLayout;
        if (this.view.equals("list")) {
            adpLayout = R.layout.aie_cat_product_recycle_view_adp;
        } else {
            adpLayout = R.layout.aie_cat_product_grid_view_adp;
        }
        // attachToRoot is false because RecyclerView attaches the row to its parent itself.
        view = inflater.inflate(adpLayout, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        AIE_M_ListItem current = data.get(position);
        holder.title.setText(current.getTitle());
        // The default drawable shows while the image loads; the error drawable replaces it if the
        // fetch fails.
        holder.nwIcon.setDefaultImageResId(R.drawable.default_image);
        holder.nwIcon.setImageUrl(current.getImageUrl(), new AIE_U_Singleton().getImageLoader());
        holder.nwIcon.setErrorImageResId(R.drawable.default_image);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * @param position Method to delete the row based on position
     */

    public void delete(int position) {
        // The row is removed from the shared list before notifying, so the adapter's count already
        // matches when the animation runs; an out-of-range position throws
        // IndexOutOfBoundsException.
        data.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Class is a ViewHolder class to define click event on list of items
     */

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        NetworkImageView nwIcon;

        public MyViewHolder(View itemView) {
            super(itemView);
            nwIcon = (NetworkImageView) itemView.findViewById(R.id.aie_cat_img);
            title = (TextView) itemView.findViewById(R.id.aie_cat_title);
            // Both views share this listener, so tapping either one has the same effect.
            nwIcon.setOnClickListener(this);
            title.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            AIE_M_ListItem current;
            // getPosition() can return RecyclerView.NO_POSITION (-1) while the row is being
            // removed or laid out; such a tap is ignored.
            final int itemPosition = getPosition();
            if (itemPosition == RecyclerView.NO_POSITION) return;
            current = data.get(itemPosition);
            System.out.println("title " + data.get(itemPosition).getTitle());
            // Matching ignores case, so a title of "QUICK DELIVERY" also shows the dialog.
            if (data.get(itemPosition).getTitle().equalsIgnoreCase("Quick Delivery")) {

                placeFastTrackOrderAlert(current.getCatId());

            }  else if (data.get(itemPosition).getTitle().equalsIgnoreCase("Offers")) {
                Intent intent = new Intent(context, AIE_PRODUCT_OFFER_LIST.class);
                intent.putExtra("catId", current.getCatId());
                // NEW_TASK lets the activity start even when context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            } else {
                Intent intent = new Intent(context, AIE_M_PRODUCT_LIST_T1.class);
                intent.putExtra("catId", current.getCatId());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * catId is final so the Proceed listener can capture it and forward it to the fast-track list.
     */
    private void placeFastTrackOrderAlert(final int catId) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle("For Ur Information");
        // Non-cancelable, so back or an outside tap cannot dismiss it; the user must pick Proceed
        // or Cancel.
        alertDialogBuilder
                .setMessage(context.getString(R.string.place_order_type_txt))
                .setCancelable(false)
                .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(context, AIE_M_FASTTRACK_LIST_T1.class);
                        intent.putExtra("catId", catId);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
