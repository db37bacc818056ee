/*
 * Shows products as cards where the user can add fast-track items to a locally stored cart, change
 * their quantities, and open a product image full screen. Each bind reads the cart through
 * AIE_D_CART_QRY to find the row's quantity, keeps it in qty by position, and chooses between the
 * add button and the quantity controls. The click handlers write the cart, redraw the toolbar's
 * cart count through AIE_U_DRAW_CART, and keep the shared "Order_type" preference. That preference
 * sends a tap on add to a confirmation dialog while the cart holds normal-track items. The
 * hide/unhide model sets which card parts are visible, once per holder.
 */
package com.telsanor.nalaas.M.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.telsanor.nalaas.Constants.AIE_C_URL;
import com.telsanor.nalaas.DA.AIE_D_CART_QRY;
import com.telsanor.nalaas.Models.AIE_M_Cart;
import com.telsanor.nalaas.Models.AIE_M_PRODUCT_LIST;
import com.telsanor.nalaas.Models.AIE_M_PRODUCT_LIST_HIDE_UNHIDE;
import com.telsanor.nalaas.R;
import com.telsanor.nalaas.U.Activities.AIE_U_DRAW_CART;
import com.telsanor.nalaas.U.Activities.AIE_U_Singleton;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.List;

public class AIE_M_FASTTRACK_LST_ADP_T1 extends RecyclerView.Adapter<AIE_M_FASTTRACK_LST_ADP_T1.ViewHolder> {
    /**
     * Assigned only in the ViewHolder constructor, so it is null until the first holder exists;
     * both the card images and the image popup load through it.
     */
    ImageLoader imageLoader;
    Activity activity;
    /**
     * This default instance is replaced by the constructor argument.
     */
    AIE_M_PRODUCT_LIST_HIDE_UNHIDE aie_m_product_list_hide_unhid = new AIE_M_PRODUCT_LIST_HIDE_UNHIDE();
    private List<AIE_M_PRODUCT_LIST> aie_m_product_list_arr;
    /**
     * One slot per product position, sized from the list at construction; each slot holds the
     * row's last known cart quantity and is set on bind and by every cart click.
     */
    int qty[];
    /**
     * Its cart count is redrawn after each cart change.
     */
    Toolbar toolbar;

    public AIE_M_FASTTRACK_LST_ADP_T1(Activity activity, List<AIE_M_PRODUCT_LIST> aie_m_product_list_arr, AIE_M_PRODUCT_LIST_HIDE_UNHIDE aie_m_product_list_hide_unhid, Toolbar toolbar) {
        this.activity = activity;
        this.aie_m_product_list_arr = aie_m_product_list_arr;
        this.aie_m_product_list_hide_unhid = aie_m_product_list_hide_unhid;
        qty = new int[aie_m_product_list_arr.size()];
        this.toolbar = toolbar;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.aie_fasttrack_list_card, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The same position indexes both the product list and qty.
        AIE_M_PRODUCT_LIST pl = aie_m_product_list_arr.get(position);
        holder.product_title.setText(pl.getAie_product_title());
        // A discount price of 0 means no discount, so the regular price goes in product_dprice and
        // the discount block is hidden.
        if (pl.getAie_product_discount_price() == 0) {
            holder.aie_product_list_disc_rl.setVisibility(View.GONE);
            holder.product_dprice.setText(String.valueOf(pl.getAie_product_price()));
        } else {
            holder.aie_product_list_disc_rl.setVisibility(View.VISIBLE);
            holder.product_price.setText(String.valueOf(pl.getAie_product_price()));
            holder.product_dprice.setText(String.valueOf(pl.getAie_product_discount_price()));
            // Percent off is (price - discount) * 100.0 / price, so price 200 with discount 150
            // gives 50 * 100.0 / 200 = 25.0 and the text "25.0% OFF".
            holder.product_dprice_percent.setText(String.valueOf(((pl.getAie_product_price() - pl.getAie_product_discount_price()) * 100.0) / pl.getAie_product_price()) + "% OFF");
            // The paint flag is only ever OR-ed in, never cleared, so a recycled view keeps the
            // strike-through; that price shows only in the discount block, hidden without a
            // discount and shown again here.
            holder.product_price.setPaintFlags(holder.product_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // The image URL is the configured hostname, a slash, then the product's image link.
        holder.product_img.setImageUrl(AIE_C_URL.getHostname() + "/" + pl.getAie_product_image_link(), imageLoader);
        holder.product_img.setDefaultImageResId(R.drawable.default_prod_img);
        holder.product_img.setErrorImageResId(R.drawable.default_prod_img);

        AIE_D_CART_QRY aie_d_cart_qry = new AIE_D_CART_QRY();
        // The whole cart is read again on every bind.
        List<AIE_M_Cart> aie_m_cart = aie_d_cart_qry.getCart(activity);
        if (qty.length != 0) {
            // Resetting to 0 first makes a product missing from the cart show 0; when several cart
            // entries match, the last one wins. For example, a cart entry for this product id with
            // quantity 3 sets qty[position] to 3.
            qty[position] = 0;
            for (int i = 0; i < aie_m_cart.size(); i++) {
                if (aie_m_cart.get(i).getProduct_id() == pl.getAie_product_id()) {
                    qty[position] = aie_m_cart.get(i).getProduct_qty();
                }
            }
        }

        // Quantity 0 shows only the add button; any other value shows the plus and minus controls
        // instead.
        if (qty[position] == 0) {
            holder.aie_product_list_qty_btn_rl.setVisibility(View.GONE);
            holder.add_item_cart.setVisibility(View.VISIBLE);
        } else {
            holder.aie_product_list_qty_btn_rl.setVisibility(View.VISIBLE);
            holder.add_item_cart.setVisibility(View.GONE);
        }

        holder.product_qty.setText(String.valueOf(qty[position]));
        // Listeners are set again on every bind so that the position they capture is the row now
        // shown.
        onclick_listeners(holder, position);
    }

    private void onclick_listeners(final ViewHolder holder, final int position) {
        holder.add_item_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*
                 * check cart type before adding
                 * Interference between two track
                 * */
                if (!Prefs.getString("Order_type", "").equalsIgnoreCase("NORMAL_TRACK")) {
                    // Reached for any Order_type other than NORMAL_TRACK (case ignored), including
                    // the empty default. One unit is added, the count returned by addCart becomes
                    // the row's quantity, and the cart is then marked FAST_TRACK.
                    AIE_D_CART_QRY aie_d_cart_qry = new AIE_D_CART_QRY();
                    AIE_M_Cart aie_m_cart = new AIE_M_Cart(aie_m_product_list_arr.get(position).getAie_product_id(), 1, 0, 0);
                    qty[position] = aie_d_cart_qry.addCart(aie_m_cart, activity);
                    holder.product_qty.setText(String.valueOf(qty[position]));
                    holder.aie_product_list_qty_btn_rl.setVisibility(View.VISIBLE);
                    holder.add_item_cart.setVisibility(View.GONE);
                    AIE_U_DRAW_CART.set_cart_count(toolbar, aie_d_cart_qry.getCartCount(activity), activity);
                    Prefs.putString("Order_type", "FAST_TRACK");
                } else {
                    // A normal-track cart goes to the dialog, which asks before emptying it.
                    OrdertypeMissAlert(holder, position);
                }
            }
        });

        holder.sub_qty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AIE_D_CART_QRY aie_d_cart_qry = new AIE_D_CART_QRY();
                // The current quantity is passed in, and whatever subCart returns becomes the new
                // quantity.
                AIE_M_Cart aie_m_cart = new AIE_M_Cart(aie_m_product_list_arr.get(position).getAie_product_id(), qty[position], 0, 0);
                qty[position] = aie_d_cart_qry.subCart(aie_m_cart, activity);
                holder.product_qty.setText(String.valueOf(qty[position]));
                AIE_U_DRAW_CART.set_cart_count(toolbar, aie_d_cart_qry.getCartCount(activity), activity);
                // At zero the row switches back to the add button.
                if (qty[position] == 0) {
                    holder.aie_product_list_qty_btn_rl.setVisibility(View.GONE);
                    holder.add_item_cart.setVisibility(View.VISIBLE);
                }
                /*
                * clear the order type once the cart is empty
                * */
                if (aie_d_cart_qry.getCartCount(activity) == 0) {
                    // With the type blank, the next add from either track passes without the
                    // dialog.
                    Prefs.putString("Order_type", "");
                }
            }
        });

        holder.add_qty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AIE_D_CART_QRY aie_d_cart_qry = new AIE_D_CART_QRY();
                // The type is not checked here; the plus button is visible only once the row has a
                // quantity.
                AIE_M_Cart aie_m_cart = new AIE_M_Cart(aie_m_product_list_arr.get(position).getAie_product_id(), 1, 0, 0);
                qty[position] = aie_d_cart_qry.addCart(aie_m_cart, activity);
                holder.product_qty.setText(String.valueOf(qty[position]));
                AIE_U_DRAW_CART.set_cart_count(toolbar, aie_d_cart_qry.getCartCount(activity), activity);

            }
        });

        holder.product_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full-screen popup for this row's image link.
                showImageDialog(aie_m_product_list_arr.get(position).getAie_product_image_link());
            }
        });
    }

    private void OrdertypeMissAlert(final ViewHolder holder, final int position) {
        // The dialog cannot be cancelled, so the user must tap Yes or No.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle("Order Type Mismatch Alert");
        // Setting Dialog Message
        alertDialogBuilder
                .setMessage(activity.getString(R.string.nrmal_track_txt))
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AIE_D_CART_QRY aie_d_cart_qry = new AIE_D_CART_QRY();
                        // Yes empties the whole cart first, so after the add below it holds only
                        // this product, and the preference is switched to FAST_TRACK.
                        aie_d_cart_qry.deleteAllCart(activity.getBaseContext());

                        AIE_M_Cart aie_m_cart = new AIE_M_Cart(aie_m_product_list_arr.get(position).getAie_product_id(), 1, 0, 0);
                        qty[position] = aie_d_cart_qry.addCart(aie_m_cart, activity);
                        holder.product_qty.setText(String.valueOf(qty[position]));
                        holder.aie_product_list_qty_btn_rl.setVisibility(View.VISIBLE);
                        holder.add_item_cart.setVisibility(View.GONE);
                        AIE_U_DRAW_CART.set_cart_count(toolbar, aie_d_cart_qry.getCartCount(activity), activity);
                        Prefs.putString("Order_type", "FAST_TRACK");
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Follows the list's current size, while qty keeps the size the list had at construction.
        return aie_m_product_list_arr.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view
    // holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView product_title, product_price, product_dprice, product_dprice_percent;
        public NetworkImageView product_img, fav_img;
        public ImageButton add_item_cart, add_qty, sub_qty;
        public RelativeLayout aie_product_list_disc_rl;
        TextView product_qty;
        RelativeLayout aie_product_list_qty_btn_rl;


        /**
         * Views are looked up once per card, and the visibility settings are applied here rather
         * than on bind, so a recycled holder keeps them.
         */
        public ViewHolder(View v) {
            super(v);
            add_item_cart = (ImageButton) v.findViewById(R.id.add_item_cart);
            add_qty = (ImageButton) v.findViewById(R.id.add_qty);
            sub_qty = (ImageButton) v.findViewById(R.id.sub_qty);
            product_qty = (TextView) v.findViewById(R.id.product_qty);
            product_title = (TextView) v.findViewById(R.id.aie_product_title_txt);
            product_price = (TextView) v.findViewById(R.id.aie_product_price_txt);
            product_dprice = (TextView) v.findViewById(R.id.aie_product_dprice_txt);
            product_dprice_percent = (TextView) v.findViewById(R.id.aie_product_dprice_percent_txt);
            product_img = (NetworkImageView) v.findViewById(R.id.aie_product_img);
            fav_img = (NetworkImageView) v.findViewById(R.id.aie_fav_img);
            // Every holder uses the application's one request queue and image cache.
            imageLoader = new AIE_U_Singleton().getImageLoader();
            aie_product_list_disc_rl = (RelativeLayout) v.findViewById(R.id.aie_product_list_disc_rl);
            aie_product_list_qty_btn_rl = (RelativeLayout) v.findViewById(R.id.aie_product_list_qty_btn_rl);
            view_hide_unhide();
        }

        /**
         * INVISIBLE keeps the space of a hidden title, percent label or favourite icon so the card
         * layout does not shift.
         */
        private void view_hide_unhide() {
            if (aie_m_product_list_hide_unhid.getAie_product_title()) {
                product_title.setVisibility(View.VISIBLE);
            } else {
                product_title.setVisibility(View.INVISIBLE);
            }

            if (aie_m_product_list_hide_unhid.getAie_product_discount_price()) {
                product_dprice_percent.setVisibility(View.VISIBLE);
            } else {
                product_dprice_percent.setVisibility(View.INVISIBLE);
            }

            if (aie_m_product_list_hide_unhid.getAie_product_fav()) {
                fav_img.setVisibility(View.VISIBLE);
            } else {
                fav_img.setVisibility(View.INVISIBLE);
            }
            // The product image is set to GONE whatever the settings say, and the cart-button
            // setting changes nothing.
            product_img.setVisibility(View.GONE);
            if (aie_m_product_list_hide_unhid.getAie_product_cart_button()) {
            }

        }

    }

    /**
     * Shows the image named imgName from the configured host in a popup that covers the activity's
     * window.
     */
    private void showImageDialog(String imgName) {
        LayoutInflater layoutInflater = (LayoutInflater) activity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.aie_product_image_card, null);
        // Full width and height, and focusable, so the popup takes touches and key presses until
        // it is dismissed.
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        RelativeLayout tapclose = (RelativeLayout) popupView.findViewById(R.id.aie_product_image_rl);
        NetworkImageView aie_product_img = (NetworkImageView) popupView.findViewById(R.id.aie_product_img);
        aie_product_img.setImageUrl(AIE_C_URL.getHostname() + "/" + imgName, imageLoader);
        // Tapping anywhere on the popup's root layout closes it.
        tapclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }
}
