/*
 * Binds each product of a list into a card with its title, its price, a network image and cart
 * controls; a discounted product also gets a struck-out original price and a percent-off label. On
 * each bind the row's quantity is read back from the stored cart into qty, and that quantity picks
 * whether the add button or the plus/minus stepper is visible. The click handlers write through
 * the cart query object, store the quantity it returns in qty, update the quantity text and
 * refresh the toolbar cart count. An order type kept in Prefs gates adding: while it is
 * FAST_TRACK, a product can only be added here after the cart is cleared through a confirmation
 * dialog, and the type is then set to NORMAL_TRACK.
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

public class AIE_M_PRODUCT_LIST_ADP_T1 extends RecyclerView.Adapter<AIE_M_PRODUCT_LIST_ADP_T1.ViewHolder> {
    Activity activity;
    /**
     * One quantity per list position, sized once from the list passed to the constructor; each
     * bind refreshes its slot from the cart, and each click handler overwrites it with the count
     * the cart query returns.
     */
    int[] qty;
    private List<AIE_M_PRODUCT_LIST> aie_m_product_list_arr;
    /**
     * Not set by the constructor; every ViewHolder constructor assigns it, so it is in place
     * before any row is bound or the image popup is opened from a row.
     */
    ImageLoader imageLoader;
    Toolbar toolbar;
    /**
     * Visibility settings for the card's parts; the constructor replaces this default with its
     * argument, which may be null.
     */
    AIE_M_PRODUCT_LIST_HIDE_UNHIDE aie_m_product_list_hide_unhid = new AIE_M_PRODUCT_LIST_HIDE_UNHIDE();


    public AIE_M_PRODUCT_LIST_ADP_T1(Activity activity,
                                     List<AIE_M_PRODUCT_LIST> aie_m_product_arr,
                                     AIE_M_PRODUCT_LIST_HIDE_UNHIDE aie_m_product_list_hide_unhide,
                                     Toolbar toolbar
    ) {
        this.activity = activity;
        this.aie_m_product_list_arr = aie_m_product_arr;
        this.aie_m_product_list_hide_unhid = aie_m_product_list_hide_unhide;
        this.qty = new int[aie_m_product_arr.size()];
        this.toolbar = toolbar;
    }

    @Override
    public AIE_M_PRODUCT_LIST_ADP_T1.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.aie_product_list_card_adapter_t1, parent, false);
        ViewHolder vh = new AIE_M_PRODUCT_LIST_ADP_T1.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final AIE_M_PRODUCT_LIST pl = aie_m_product_list_arr.get(position);
        holder.product_title.setText(pl.getAie_product_title());

        // A discount price of zero means no discount: the discount row is hidden and the regular
        // price goes in the discounted-price field, so that field shows the current price either
        // way.
        if (pl.getAie_product_discount_price() == 0) {
            holder.aie_product_list_disc_rl.setVisibility(View.GONE);
            holder.product_dprice.setText(String.valueOf(pl.getAie_product_price()));

        } else {
            holder.aie_product_list_disc_rl.setVisibility(View.VISIBLE);
            holder.product_price.setText(String.valueOf(pl.getAie_product_price()));
            holder.product_dprice.setText(String.valueOf(pl.getAie_product_discount_price()));
            // Percent off from the two prices, e.g. price 200 and discount price 150 give (200 -
            // 150) * 100 / 200 = 25.
            holder.product_dprice_percent.setText(
                    String.valueOf(
                            (((pl.getAie_product_price() - pl.getAie_product_discount_price()) * 100)
                                    / (pl.getAie_product_price()))) + "% OFF"
            );
            // OR-ing the flag strikes through the original price while keeping the view's other
            // paint flags.
            holder.product_price.setPaintFlags(holder.product_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // The image URL is the configured host name, a slash and the product's stored image link;
        // the default picture covers both loading and errors.
        holder.product_img.setImageUrl(new AIE_C_URL().getHostname() + "/" + pl.getAie_product_image_link(), imageLoader);
        holder.product_img.setDefaultImageResId(R.drawable.default_prod_img);
        holder.product_img.setErrorImageResId(R.drawable.default_prod_img);


        /***** Cart quantity *****/
        AIE_D_CART_QRY aie_d_cart_qry = new AIE_D_CART_QRY();
        // The whole cart is fetched on every bind so the row reflects the stored cart at the
        // moment it is drawn.
        List<AIE_M_Cart> aie_m_cart = aie_d_cart_qry.getCart(activity);


        if (qty.length != 0) {
            // Reset first so a product absent from the cart shows zero; if several cart entries
            // share the product id, the last one's quantity wins.
            qty[position] = 0;
            for (int i = 0; i < aie_m_cart.size(); i++) {
                if (aie_m_cart.get(i).getProduct_id() == pl.getAie_product_id()) {
                    qty[position] = aie_m_cart.get(i).getProduct_qty();
                }
            }

        }
        // Zero shows the add-to-cart button; any other quantity shows the plus/minus stepper
        // instead.
        if (qty[position]==0){
            holder.aie_product_list_qty_btn_rl.setVisibility(View.GONE);
            holder.add_item_cart.setVisibility(View.VISIBLE);
        }else {
            holder.aie_product_list_qty_btn_rl.setVisibility(View.VISIBLE);
            holder.add_item_cart.setVisibility(View.GONE);
        }
        holder.product_qty.setText(String.valueOf(qty[position]));
        // Listeners are set again on every bind, so a recycled holder's buttons act on the product
        // now at this position.
        onclick_listeners(holder, position);
    }

    private void onclick_listeners(final ViewHolder holder, final int position) {

        holder.add_item_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // An order type of FAST_TRACK blocks a direct add; any other stored value, or
                // none, adds one unit and marks the order as NORMAL_TRACK.
                if (!Prefs.getString("Order_type","").equalsIgnoreCase("FAST_TRACK")){
                    AIE_D_CART_QRY aie_d_cart_qry = new AIE_D_CART_QRY();
                    AIE_M_Cart aie_m_cart = new AIE_M_Cart(
                            aie_m_product_list_arr.get(position).getAie_product_id(),
                            1,
                            0,
                            0
                    );
                    // The quantity returned by addCart becomes this row's count, and the card
                    // switches from the add button to the stepper.
                    qty[position] = aie_d_cart_qry.addCart(aie_m_cart, activity);
                    holder.product_qty.setText(String.valueOf(qty[position]));

                    holder.aie_product_list_qty_btn_rl.setVisibility(View.VISIBLE);
                    holder.add_item_cart.setVisibility(View.GONE);

                    AIE_U_DRAW_CART.set_cart_count(toolbar, aie_d_cart_qry.getCartCount(activity), activity);
                    Prefs.putString("Order_type","NORMAL_TRACK");
                }else {
                    // Asks the user to clear the cart first; the row stays unchanged unless they
                    // accept.
                    OrdertypeMissAlert(holder,position);
                }


            }
        });

        holder.sub_qty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AIE_D_CART_QRY aie_d_cart_qry = new AIE_D_CART_QRY();
                // Unlike adding, the current row quantity is passed as the amount; whatever
                // subCart returns becomes the new count.
                AIE_M_Cart aie_m_cart = new AIE_M_Cart(
                        aie_m_product_list_arr.get(position).getAie_product_id(),
                        qty[position],
                        0,
                        0
                );
                qty[position] = aie_d_cart_qry.subCart(aie_m_cart, activity);
                holder.product_qty.setText(String.valueOf(qty[position]));

                AIE_U_DRAW_CART.set_cart_count(toolbar, aie_d_cart_qry.getCartCount(activity), activity);

                // At zero the stepper gives way to the add button again.
                if (qty[position] == 0) {
                    holder.aie_product_list_qty_btn_rl.setVisibility(View.GONE);
                    holder.add_item_cart.setVisibility(View.VISIBLE);
                }
                // Once the whole cart is empty the stored order type is cleared, so the next add
                // from this list no longer meets the FAST_TRACK check.
                if (aie_d_cart_qry.getCartCount(activity)==0){
                    Prefs.putString("Order_type","");
                }

            }
        });

        holder.add_qty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AIE_D_CART_QRY aie_d_cart_qry = new AIE_D_CART_QRY();
                AIE_M_Cart aie_m_cart = new AIE_M_Cart(
                        aie_m_product_list_arr.get(position).getAie_product_id(),
                        1,
                        0,
                        0
                );
                // The plus button does not look at the order type; it adds one unit and shows the
                // count addCart returns.
                qty[position] = aie_d_cart_qry.addCart(aie_m_cart, activity);
                holder.product_qty.setText(String.valueOf(qty[position]));

                AIE_U_DRAW_CART.set_cart_count(toolbar, aie_d_cart_qry.getCartCount(activity), activity);
            }
        });

        holder.product_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the thumbnail opens the same image full screen.
                showImageDialog(aie_m_product_list_arr.get(position).getAie_product_image_link());
            }
        });
    }

    /**
     * Called when the stored order type is FAST_TRACK. The dialog cannot be cancelled by tapping
     * outside or pressing back, so the user must choose: Yes empties the cart, adds one unit of
     * this product, shows the stepper, refreshes the toolbar count and sets NORMAL_TRACK; No just
     * closes the dialog.
     */
    private void OrdertypeMissAlert(final ViewHolder holder, final int position) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);


        alertDialogBuilder.setTitle("Order Type Mismatch Alert");


        alertDialogBuilder
                .setMessage(activity.getString(R.string.Fast_track_txt))
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AIE_D_CART_QRY aie_d_cart_qry = new AIE_D_CART_QRY();
                        // The cart is emptied before the add, so this product becomes the only
                        // item in it.
                        aie_d_cart_qry.deleteAllCart(activity.getBaseContext());

                        AIE_M_Cart aie_m_cart = new AIE_M_Cart(
                                aie_m_product_list_arr.get(position).getAie_product_id(),
                                1,
                                0,
                                0
                        );
                        qty[position] = aie_d_cart_qry.addCart(aie_m_cart, activity);
                        holder.product_qty.setText(String.valueOf(qty[position]));

                        holder.aie_product_list_qty_btn_rl.setVisibility(View.VISIBLE);
                        holder.add_item_cart.setVisibility(View.GONE);

                        AIE_U_DRAW_CART.set_cart_count(toolbar, aie_d_cart_qry.getCartCount(activity), activity);
                        Prefs.putString("Order_type","NORMAL_TRACK");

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

    @Override
    public int getItemCount() {
        return aie_m_product_list_arr.size();
    }


    /**
     * Inflates the image card into a full-screen, focusable popup over the activity and loads the
     * same host-plus-link URL as the row thumbnail; tapping the card's root layout dismisses it.
     * Relies on imageLoader having been set by a ViewHolder.
     */
    private void showImageDialog(String imgName) {

        LayoutInflater layoutInflater = (LayoutInflater) activity.getBaseContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.aie_product_image_card, null);
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                true);
        // Shown over the activity's window, whose token it needs.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        RelativeLayout tapclose = (RelativeLayout) popupView.findViewById(R.id.aie_product_image_rl);
        NetworkImageView aie_product_img = (NetworkImageView) popupView.findViewById(R.id.aie_product_img);

        aie_product_img.setImageUrl(new AIE_C_URL().getHostname() + "/" + imgName, imageLoader);

        tapclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * An inner class, so its constructor can set the adapter's imageLoader and read the adapter's
     * visibility settings.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView product_price;
        public TextView product_dprice;
        public TextView product_dprice_percent;
        public TextView product_title;
        public NetworkImageView product_img;
        public NetworkImageView fav_img;
        public RelativeLayout aie_product_list_disc_rl;
        public ImageButton add_item_cart;
        public ImageButton add_qty, sub_qty;
        TextView product_qty;
        RelativeLayout aie_product_list_qty_btn_rl;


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

            // Visibility settings are applied once when the holder is created, not on each bind,
            // so they are the same for every row.
            view_hide_unhide();
        }

        /**
         * INVISIBLE rather than GONE keeps each hidden part's space, so every card keeps the same
         * layout whatever is switched off.
         */
        private void view_hide_unhide() {
            // Without middle settings (the search screen's "null" middle) the layout shows all.
            if (aie_m_product_list_hide_unhid == null) return;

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

            if (aie_m_product_list_hide_unhid.getAie_product_image()) {
                product_img.setVisibility(View.VISIBLE);
            } else {
                product_img.setVisibility(View.INVISIBLE);
            }

            if (aie_m_product_list_hide_unhid.getAie_product_cart_button()) {

            }


        }

    }

}
