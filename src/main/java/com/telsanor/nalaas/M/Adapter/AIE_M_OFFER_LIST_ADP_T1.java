/*
 * Shows a list of offer products in a RecyclerView, where each card has a title, a price, an
 * optional discount, an image and a quantity control tied to the stored cart. Binding reads the
 * cart through AIE_D_CART_QRY to fill a per-position quantity array. The add-first, plus and minus
 * buttons write back through the same query class, then redraw the toolbar cart badge via
 * AIE_U_DRAW_CART. A shared preference named Order_type keeps normal and fast-track orders apart:
 * adding from the add button requires it not to be FAST_TRACK, and otherwise asks to empty the
 * cart first. Tapping the image opens a full-screen popup of the same picture.
 */
package com.telsanor.nalaas.M.Adapter;

import android.app.ActionBar;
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

public class AIE_M_OFFER_LIST_ADP_T1 extends RecyclerView.Adapter<AIE_M_OFFER_LIST_ADP_T1.ViewHolder> {

    /**
     * Products shown, indexed by adapter position; qty is sized from this list's size once, in the
     * constructor.
     */
    private List<AIE_M_PRODUCT_LIST> aie_m_product_list_arr;
    Activity activity;
    /**
     * Per-field show/hide flags read by each ViewHolder when it is created; the constructor
     * replaces this default instance with the caller's.
     */
    AIE_M_PRODUCT_LIST_HIDE_UNHIDE aie_m_product_list_hide_unhid  = new  AIE_M_PRODUCT_LIST_HIDE_UNHIDE();
    /**
     * Cart quantity per adapter position, refreshed from the cart on every bind and updated by the
     * button listeners.
     */
    int qty[];
    /**
     * Toolbar whose cart badge is redrawn after every cart change made here.
     */
    Toolbar toolbar;


    /**
     * Each ViewHolder constructor assigns this field the application's loader. It stays null
     * until the first holder is created.
     */
    ImageLoader imageLoader;

    public AIE_M_OFFER_LIST_ADP_T1(Activity activity, List<AIE_M_PRODUCT_LIST> aie_m_product_list_arr, AIE_M_PRODUCT_LIST_HIDE_UNHIDE aie_m_product_list_hide_unhid, Toolbar toolbar) {
        this.activity=activity;
        this.aie_m_product_list_arr = aie_m_product_list_arr;
        this.aie_m_product_list_hide_unhid=aie_m_product_list_hide_unhid;
        // One slot per product, all starting at zero until a bind reads the cart.
        qty = new int[aie_m_product_list_arr.size()];
        this.toolbar=toolbar;
    }

    @Override
    public AIE_M_OFFER_LIST_ADP_T1.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, because RecyclerView attaches the card itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.aie_offer_list_card_adapter_t1, parent, false);

        final AIE_M_OFFER_LIST_ADP_T1.ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final AIE_M_PRODUCT_LIST pl = aie_m_product_list_arr.get(position);
        holder.product_title.setText(pl.getAie_product_title());


        // A discount price of zero means no offer: the discount block is hidden and the normal
        // price goes into the discounted-price field, so that field holds the price to pay in both
        // cases.
        if(pl.getAie_product_discount_price() == 0){
            holder.aie_product_list_disc_rl.setVisibility(View.GONE);
            holder.product_dprice.setText(String.valueOf(pl.getAie_product_price()));
        }else{
            holder.aie_product_list_disc_rl.setVisibility(View.VISIBLE);
            holder.product_price.setText(String.valueOf(pl.getAie_product_price()));
            holder.product_dprice.setText(String.valueOf(pl.getAie_product_discount_price()));
            // The percent is the saving over the full price: a price of 200 and a discount price
            // of 150 give (50*100)/200 = 25, shown with % OFF appended.
            holder.product_dprice_percent.setText(String.valueOf(((pl.getAie_product_price()-pl.getAie_product_discount_price())*100)/pl.getAie_product_price())+"% OFF");
            // Strike-through is OR-ed onto the existing paint flags so the full price reads as
            // crossed out beside the offer price.
            holder.product_price.setPaintFlags(holder.product_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }


        // The URL is the configured host, a slash, then the product's relative image link; the
        // shared loader fetches and caches it.
        holder.product_img.setImageUrl(new AIE_C_URL().getHostname()+"/"+pl.getAie_product_image_link(), imageLoader);
        // The default and error images keep the card filled while loading and when the request
        // fails.
        holder.product_img.setDefaultImageResId(R.drawable.default_prod_img);
        holder.product_img.setErrorImageResId(R.drawable.default_prod_img);

// code for cart
        AIE_D_CART_QRY  aie_d_cart_qry  = new AIE_D_CART_QRY();
        // The whole stored cart is read on each bind, so the quantity shown follows changes made
        // from other screens.
        List<AIE_M_Cart> aie_m_cart = aie_d_cart_qry.getCart(activity);
        // The slot is reset, then takes the quantity of the cart entry whose product id matches;
        // with several matches the last one wins, and no match leaves zero.
        if(qty.length != 0) {
            qty[position] = 0;
            for (int i = 0; i < aie_m_cart.size(); i++) {
                if (aie_m_cart.get(i).getProduct_id() == pl.getAie_product_id()) {
                    qty[position] = aie_m_cart.get(i).getProduct_qty();
                }
            }
        }
        // Zero shows only the add-to-cart button; any other quantity swaps it for the plus/minus
        // control.
        if(qty[position] == 0){
            holder.aie_product_list_qty_btn_rl.setVisibility(View.GONE);
            holder.add_item_cart.setVisibility(View.VISIBLE);
        }else{
            holder.aie_product_list_qty_btn_rl.setVisibility(View.VISIBLE);
            holder.add_item_cart.setVisibility(View.GONE);
        }

        holder.product_qty.setText(String.valueOf(qty[position]));

        // Listeners are reattached on every bind so they capture the position this holder now
        // shows.
        onclick_listeners(holder,position);

    }

    /**
     * Wires the card's buttons. Each cart handler builds its own query object, stores the quantity
     * the cart returns in qty, updates the card, then redraws the toolbar badge from the fresh
     * cart count.
     */
    private void onclick_listeners(final ViewHolder holder,final int position) {

        holder.add_item_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Adding goes ahead unless the saved order type is FAST_TRACK, compared ignoring
                // case; an empty or NORMAL_TRACK value passes.
                if(!Prefs.getString("Order_type","").equalsIgnoreCase("FAST_TRACK")) {

                AIE_D_CART_QRY aie_d_cart_qry = new AIE_D_CART_QRY();
                // A new cart entry for this product with quantity 1; the value addCart returns
                // becomes the quantity shown.
                AIE_M_Cart aie_m_cart = new AIE_M_Cart(aie_m_product_list_arr.get(position).getAie_product_id(), 1,0, 0);
                qty[position] = aie_d_cart_qry.addCart(aie_m_cart, activity);
                holder.product_qty.setText(String.valueOf(qty[position]));
                holder.aie_product_list_qty_btn_rl.setVisibility(View.VISIBLE);
                holder.add_item_cart.setVisibility(View.GONE);
                AIE_U_DRAW_CART.set_cart_count(toolbar,aie_d_cart_qry.getCartCount(activity),activity);
                // Marks the cart as a normal order, so a later check can detect a type mismatch.
                Prefs.putString("Order_type","NORMAL_TRACK");
                }else{
                    OrdertypeMissAlert(holder,position);
                }
            }
        });

        holder.sub_qty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                AIE_D_CART_QRY aie_d_cart_qry = new AIE_D_CART_QRY();
                // The current quantity travels in the entry; subCart's return is the new quantity,
                // and zero flips the card back to the add button.
                AIE_M_Cart aie_m_cart = new AIE_M_Cart(aie_m_product_list_arr.get(position).getAie_product_id(), qty[position],0, 0);
               qty[position] = aie_d_cart_qry.subCart(aie_m_cart,activity);
                holder.product_qty.setText(String.valueOf(qty[position]));
                AIE_U_DRAW_CART.set_cart_count(toolbar,aie_d_cart_qry.getCartCount(activity),activity);

                if(qty[position] == 0){
                    holder.aie_product_list_qty_btn_rl.setVisibility(View.GONE);
                    holder.add_item_cart.setVisibility(View.VISIBLE);
                }

                // Once the cart is empty the order type is cleared, so either order type may be
                // started next.
                if(aie_d_cart_qry.getCartCount(activity) == 0){
                    Prefs.putString("Order_type","");
                }


            }
        });

        holder.add_qty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AIE_D_CART_QRY aie_d_cart_qry = new AIE_D_CART_QRY();
                // The same entry as the first add, quantity 1, is passed to addCart and its result
                // shown; no order-type check is made here.
                AIE_M_Cart aie_m_cart = new AIE_M_Cart(aie_m_product_list_arr.get(position).getAie_product_id(), 1,0, 0);
                qty[position] = aie_d_cart_qry.addCart(aie_m_cart,activity);
                holder.product_qty.setText(String.valueOf(qty[position]));
                AIE_U_DRAW_CART.set_cart_count(toolbar,aie_d_cart_qry.getCartCount(activity),activity);


            }
        });

        holder.product_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the popup for this product's image link.
                showImageDialog(aie_m_product_list_arr.get(position).getAie_product_image_link());
            }
        });




    }



    /**
     * Asks whether to replace the fast-track cart. Yes deletes every cart entry, adds this product
     * with quantity 1, shows the quantity control and sets the order type to NORMAL_TRACK; No only
     * closes the dialog. The dialog cannot be cancelled, so one button must be chosen.
     */
    private void OrdertypeMissAlert(final ViewHolder holder, final int position) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle("Order Type Mismatch Alert");
        alertDialogBuilder
                .setMessage(activity.getString(R.string.Fast_track_txt))
                .setCancelable(false)
                .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                AIE_D_CART_QRY aie_d_cart_qry = new AIE_D_CART_QRY();
                                aie_d_cart_qry.deleteAllCart(activity.getBaseContext());
                                AIE_M_Cart aie_m_cart = new AIE_M_Cart(aie_m_product_list_arr.get(position).getAie_product_id(), 1,0, 0);
                                qty[position] = aie_d_cart_qry.addCart(aie_m_cart, activity);
                                holder.product_qty.setText(String.valueOf(qty[position]));
                                holder.aie_product_list_qty_btn_rl.setVisibility(View.VISIBLE);
                                holder.add_item_cart.setVisibility(View.GONE);
                                AIE_U_DRAW_CART.set_cart_count(toolbar,aie_d_cart_qry.getCartCount(activity),activity);
                                Prefs.putString("Order_type","NORMAL_TRACK");

                            }
                        })
                .setNegativeButton("No",	new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.cancel();
                            }
                        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    @Override
    public int getItemCount() {
        // The count follows the product list, not the qty array.
        return aie_m_product_list_arr.size();
    }

    /**
     * Holds the card's views; as an inner class it can read the adapter's hide/unhide flags and
     * set the adapter's image loader.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public NetworkImageView product_img, fav_img;
        public TextView product_dprice_percent, product_dprice, product_title ,  product_price  ;
        public ImageButton add_item_cart, add_qty, sub_qty      ;
        TextView product_qty;
        public RelativeLayout aie_product_list_disc_rl;
        RelativeLayout aie_product_list_qty_btn_rl;
        public ViewHolder(View v) {
            super(v);

            add_item_cart=(ImageButton)v.findViewById(R.id.add_item_cart);
            add_qty=(ImageButton)v.findViewById(R.id.add_qty);
            sub_qty=(ImageButton)v.findViewById(R.id.sub_qty);
            product_qty=(TextView)v.findViewById(R.id.product_qty);
            product_title = (TextView) v.findViewById(R.id.aie_product_title_txt);
            product_price = (TextView) v.findViewById(R.id.aie_product_price_txt);
            product_dprice = (TextView) v.findViewById(R.id.aie_product_dprice_txt);
            product_dprice_percent = (TextView) v.findViewById(R.id.aie_product_dprice_percent_txt);
            product_img=(NetworkImageView)v.findViewById(R.id.aie_product_img);
            fav_img = (NetworkImageView)v.findViewById(R.id.aie_fav_img);

            // Every holder uses the application's one request queue and image cache.
            imageLoader = new AIE_U_Singleton().getImageLoader();

            aie_product_list_disc_rl = (RelativeLayout) v.findViewById(R.id.aie_product_list_disc_rl);
            aie_product_list_qty_btn_rl = (RelativeLayout) v.findViewById(R.id.aie_product_list_qty_btn_rl);

            // Visibility is applied once per created holder, not on each bind, so changes to the
            // flags reach only holders created afterwards.
            view_hide_unhide();
        }

        /**
         * INVISIBLE rather than GONE keeps each hidden view's space, so cards keep the same layout
         * whatever the flags.
         */
        private void view_hide_unhide() {
            if(aie_m_product_list_hide_unhid.getAie_product_title()){
                product_title.setVisibility(View.VISIBLE);
            }else{
                product_title.setVisibility(View.INVISIBLE);
            }
            if(aie_m_product_list_hide_unhid.getAie_product_discount_price()){
                product_dprice_percent.setVisibility(View.VISIBLE);
            }else{
                product_dprice_percent.setVisibility(View.INVISIBLE);
            }
            if(aie_m_product_list_hide_unhid.getAie_product_fav()){
                fav_img.setVisibility(View.VISIBLE);
            }else{
                fav_img.setVisibility(View.INVISIBLE);
            }
            if(aie_m_product_list_hide_unhid.getAie_product_image()){
                product_img.setVisibility(View.VISIBLE);
            }else{
                product_img.setVisibility(View.INVISIBLE);
            }
            if(aie_m_product_list_hide_unhid.getAie_product_cart_button()){
            }
        }
    }

    /**
     * imgName is the relative image link, joined to the host the same way as in the list cards.
     */
    private void showImageDialog(String imgName){
        LayoutInflater layoutInflater
                = (LayoutInflater)activity.getBaseContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.aie_product_image_card, null);
        // The last argument makes the popup focusable, so it takes touch and back-key input while
        // it is shown. It is shown over the activity's window, whose token it needs.
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                true);


        // Centered over the activity's decor view; the match-parent size makes the popup cover the
        // window.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        RelativeLayout tapclose = (RelativeLayout) popupView.findViewById(R.id.aie_product_image_rl);
        NetworkImageView aie_product_img = (NetworkImageView) popupView.findViewById(R.id.aie_product_img);

        aie_product_img.setImageUrl(new AIE_C_URL().getHostname()+"/"+imgName, imageLoader);

        // Tapping the image area closes the popup.
        tapclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }


}
