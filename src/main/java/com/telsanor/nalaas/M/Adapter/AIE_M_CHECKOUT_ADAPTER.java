/*
 * Runs the checkout list. Every row except the last shows one cart product with plus, minus and
 * delete buttons. The last row is a summary with totals, a promo-code box, an e-Cash redeem button
 * and a place-order button. Per-row quantities and unit prices sit in two lists kept in step with
 * the product list by index. Binding a product row recomputes the subtotal, tax and container
 * charge into adapter fields that the summary row later shows, while discount and redeemed amounts
 * live in Prefs and are subtracted from each total. Placing an order may first re-check a stored
 * voucher, then checks a minimum total, asks the server whether ordering is open and routes
 * onward; a 401 reply triggers a login that retries the request chosen by loginflag.
 */
package com.telsanor.nalaas.M.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.telsanor.nalaas.Constants.AIE_APP_CONSTANTS;
import com.telsanor.nalaas.Constants.AIE_C_URL;
import com.telsanor.nalaas.DA.AIE_D_CART_QRY;
import com.telsanor.nalaas.M.Activities.AIE_M_CHECKOUT_T1;
import com.telsanor.nalaas.M.Activities.AIE_M_DELIVERY_ADDRESS;
import com.telsanor.nalaas.M.Activities.AIE_M_MOBILE_VERIFICATION;
import com.telsanor.nalaas.M.Activities.AIE_M_SIGNIN;
import com.telsanor.nalaas.Models.AIE_M_CHECKOUT_HIDE;
import com.telsanor.nalaas.Models.AIE_M_Cart;
import com.telsanor.nalaas.Models.AIE_M_DISCOUNT;
import com.telsanor.nalaas.Models.AIE_M_PRODUCT_LIST;
import com.telsanor.nalaas.R;
import com.telsanor.nalaas.U.Activities.AIE_U_Singleton;
import com.telsanor.nalaas.U.Activities.AIE_U_REST_API;
import com.telsanor.nalaas.U.Activities.AIE_U_REST_API_PROC;
import com.telsanor.nalaas.U.Activities.AIE_VALIDATION;
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;
import com.pixplicity.easyprefs.library.Prefs;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AIE_M_CHECKOUT_ADAPTER extends RecyclerView.Adapter<AIE_M_CHECKOUT_ADAPTER.CheckoutViewHolder> {

    /**
     * Quantity per product row, indexed like prdCost and the product list; delete and the
     * minus-to-zero path remove the same index from all three so later rows stay matched.
     */
    ArrayList<Integer> qty = new ArrayList<>();
    /**
     * Unit price per product row, multiplied by the matching qty entry when the subtotal is
     * rebuilt.
     */
    ArrayList<Double> prdCost = new ArrayList<>();
    /**
     * Cart subtotal before tax and charges, rebuilt from prdCost and qty whenever a product row
     * binds and zeroed on delete until the next bind refills it.
     */
    double sum = 0;
    /**
     * Both amounts are sum times their percent divided by 100, e.g. sum 200 with 5 percent tax
     * gives 10.
     */
    double taxAmt;
    double containerAmt;
    Double taxPercent;

    double containerPercent;
    Activity activity;
    private List<AIE_M_PRODUCT_LIST> aie_m_product_list_arr;
    AIE_M_CHECKOUT_HIDE checkhide;
    List<AIE_M_Cart> aie_m_cart;
    protected boolean enabled = true;
    ImageLoader imageLoader;
    Boolean aie_validation;
    /**
     * Assigned in each holder's constructor, so it points at the progress bar of the most recently
     * created row.
     */
    GoogleProgressBar aie_progressbar_cross;
    /**
     * Filled from the order-status reply; placeOrder moves on only when it is true.
     */
    Boolean OrderStatus = false;

    /**
     * The holder most recently bound; redeem and discount results write their new totals into this
     * holder.
     */
    CheckoutViewHolder globalCheckoutViewHolder;
    Boolean reedem_status = false;
    /**
     * e-Cash balance still available to redeem, reduced as amounts are applied and raised again
     * when the cart is emptied.
     */
    Double aie_reedem_points = 0d;
    String VoucherCode;
    /**
     * True when the promo button started the voucher check, so a successful reply only updates
     * totals; false when place-order started it, so a successful reply goes on to placemethod.
     */
    Boolean coupon_code_pressed = false;
      /**
       * One flag for the whole adapter, so clicking view details in any row flips the shared state
       * used by the next click in any row.
       */
      boolean viewdetails_istrueflag = true;
    /**
     * Tells login which request to repeat after a new token: 1 repeats get_status, 2 repeats
     * check_discount_code.
     */
    int loginflag;

    /**
     * Expects the product list to end with one extra element standing for the summary row; the
     * cart list supplies the stored quantities matched by product id.
     */
    public AIE_M_CHECKOUT_ADAPTER(Activity activity, List<AIE_M_PRODUCT_LIST> aie_m_product_list_arr
            , AIE_M_CHECKOUT_HIDE checkhide, List<AIE_M_Cart> aie_m_cart, Double taxPercent, Double containerPercent, Boolean reedem_status, Double aie_reedem_points) {
        this.activity = activity;
        this.aie_m_product_list_arr = aie_m_product_list_arr;
        this.checkhide = checkhide;
        this.aie_m_cart = aie_m_cart;
        this.taxPercent = taxPercent;
        this.containerPercent = containerPercent;
        this.reedem_status = reedem_status;
        // When e-Cash is already applied, the applied amount is taken off the passed balance, e.g.
        // a balance of 800 with 300 already redeemed leaves 500 to offer.
        if (Prefs.getBoolean(AIE_APP_CONSTANTS.redeem, false)) {
            this.aie_reedem_points = aie_reedem_points - Prefs.getDouble(AIE_APP_CONSTANTS.redeem_amount, 0);
        } else {
            this.aie_reedem_points = aie_reedem_points;
        }
        // Stops one short of the list size because the last element is the summary placeholder,
        // which has no quantity or price.
        for (int i = 0; i < aie_m_product_list_arr.size() - 1; i++) {

            qty.add(i, 0);
            prdCost.add(i, 0.0);

            AIE_M_PRODUCT_LIST aie_m_product_list = aie_m_product_list_arr.get(i);
            for (int j = 0; j < this.aie_m_cart.size(); j++) {
                // Only a cart entry whose product id equals the row's product id supplies that
                // row's quantity and price.
                if (aie_m_product_list.getAie_product_id().equals(this.aie_m_cart.get(j).getProduct_id())) {

                    qty.add(i, this.aie_m_cart.get(j).getProduct_qty());
                    prdCost.add(i, aie_m_product_list.getAie_product_price());
                }
            }
        }

    }

    @Override
    public CheckoutViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Product rows and the summary row share one layout; onBindViewHolder shows or hides
        // sections to tell them apart.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.aie_checkout_adapter_t1, viewGroup, false);
        {
            return new CheckoutViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(final CheckoutViewHolder checkoutViewHolder, final int position) {
        globalCheckoutViewHolder = checkoutViewHolder;
        // Prints at most three decimals and drops trailing zeros, e.g. 12.5 shows as "12.5" and
        // 10.0 as "10".
        final DecimalFormat df = new DecimalFormat("#.###");

        checkoutViewHolder.aie_checkout_adp_view_details_txt.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                // While the flag is true a click hides the detail, total and delivery sections and
                // clears the flag; the next click shows them again.
                if(viewdetails_istrueflag == true) {
                    checkoutViewHolder.aie_checkout_adp_view_detl_rl.setVisibility(View.GONE);
                    checkoutViewHolder.aie_checkout_adp_view_total_rl.setVisibility(View.GONE);
                    checkoutViewHolder.aie_checkout_adp_view_delivery_rl.setVisibility(View.GONE);
                    viewdetails_istrueflag = false;
                }

                else {
                    checkoutViewHolder.aie_checkout_adp_view_detl_rl.setVisibility(View.VISIBLE);
                    checkoutViewHolder.aie_checkout_adp_view_total_rl.setVisibility(View.VISIBLE);
                    checkoutViewHolder.aie_checkout_adp_view_delivery_rl.setVisibility(View.VISIBLE);
                    viewdetails_istrueflag = true;
                }
            }
        });

        // The redeem panel appears on every row when redemption is allowed and the balance is not
        // negative; the button text shows the current balance.
        if (reedem_status && aie_reedem_points >= 0) {
            System.out.println("aie_reedem_points" + aie_reedem_points);

            checkoutViewHolder.aie_checkout_redeem_rl.setVisibility(View.VISIBLE);
            checkoutViewHolder.aie_checkout_rdm_points_btn.setText("Redeem " + df.format(aie_reedem_points) + " e-Cash");

        } else {
            checkoutViewHolder.aie_checkout_redeem_rl.setVisibility(View.GONE);

        }

        // The last row is the order summary
        if (position == aie_m_product_list_arr.size() - 1) {

            checkoutViewHolder.aie_checkout_adp_header_rl.setVisibility(View.GONE);
            checkoutViewHolder.aie_checkout_sum_hdr_rl.setVisibility(View.VISIBLE);

            // The summary reuses sum, taxAmt and containerAmt from the product rows bound before
            // it; e.g. sum 200, tax 10, container 4, discount 20 and redeemed 0 show a grand total
            // of 194.
            checkoutViewHolder.aie_chkout_gnd_ttl_rs_value_txt.setText(String.valueOf(df.format(sum + taxAmt + containerAmt - Prefs.getDouble(AIE_APP_CONSTANTS.discount_amount, 0) - Prefs.getDouble(AIE_APP_CONSTANTS.redeem_amount, 0))));
            checkoutViewHolder.aie_chkout_ttl_tax_val_txt.setText(String.valueOf(df.format(taxAmt)));
            checkoutViewHolder.aie_chkout_ttl_container_val_txt.setText(String.valueOf(df.format(containerAmt)));
            // Savings shown are the discount plus the redeemed e-Cash, both read from Prefs.
            checkoutViewHolder.aie_chkout_ttl_svg_rs_value_txt.setText(String.valueOf(df.format(Prefs.getDouble(AIE_APP_CONSTANTS.discount_amount, 0) + Prefs.getDouble(AIE_APP_CONSTANTS.redeem_amount, 0))));

            checkoutViewHolder.aie_checkout_rdm_points_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button works only while e-Cash remains and the payable total is still
                    // above zero; otherwise a message says the e-Cash is used.
                    Double total = sum + taxAmt + containerAmt - Prefs.getDouble(AIE_APP_CONSTANTS.discount_amount, 0)
                            - Prefs.getDouble(AIE_APP_CONSTANTS.redeem_amount, 0);
                    if (aie_reedem_points > 0 && total > 0) {
                        redeem_method();
                    } else {
                        Toast.makeText(activity, activity.getResources().getString(R.string.aie_redeem_used), Toast.LENGTH_SHORT).show();
                    }

                }

                private void redeem_method() {
                    // Charges are recomputed from the current subtotal so the redemption is
                    // measured against the latest cart.
                    taxAmt = sum * (taxPercent / 100);
                    containerAmt = sum * (containerPercent / 100);
                    // The payable amount is stored before this redemption is applied.
                    Prefs.putDouble(AIE_APP_CONSTANTS.cart_amount, sum + taxAmt + containerAmt - Prefs.getDouble(AIE_APP_CONSTANTS.discount_amount, 0)
                            - Prefs.getDouble(AIE_APP_CONSTANTS.redeem_amount, 0));
                    Double total = sum + taxAmt + containerAmt - Prefs.getDouble(AIE_APP_CONSTANTS.discount_amount, 0)
                            - Prefs.getDouble(AIE_APP_CONSTANTS.redeem_amount, 0);

                    // At least 500 e-Cash must be held before any of it can be redeemed; below
                    // that only a message is shown.
                    if (aie_reedem_points >= 500) {
                        if (total == 0) {
                            Toast.makeText(activity, activity.getResources().getString(R.string.aie_cart_empty), Toast.LENGTH_SHORT).show();
                        }
                        else if (total >= aie_reedem_points) {

                            // The total covers the whole balance, so all of it is applied and the
                            // balance drops to zero, e.g. 700 e-Cash on a total of 900 leaves 200
                            // to pay.
                            Prefs.putDouble(AIE_APP_CONSTANTS.redeem_amount, aie_reedem_points);
                            Prefs.putBoolean(AIE_APP_CONSTANTS.redeem, true);

                            aie_reedem_points = 0d;
                            DecimalFormat df = new DecimalFormat("#.###");
                            globalCheckoutViewHolder.aie_chkout_gnd_ttl_rs_value_txt.setText(String.valueOf(df.format(sum + taxAmt + containerAmt - Prefs.getDouble(AIE_APP_CONSTANTS.discount_amount, 0) - Prefs.getDouble(AIE_APP_CONSTANTS.redeem_amount, 0))));
                            globalCheckoutViewHolder.aie_chkout_ttl_svg_rs_value_txt.setText(String.valueOf(df.format(Prefs.getDouble(AIE_APP_CONSTANTS.discount_amount, 0) + Prefs.getDouble(AIE_APP_CONSTANTS.redeem_amount, 0))));

                            Toast.makeText(activity, activity.getResources().getString(R.string.discount_applied), Toast.LENGTH_SHORT).show();
                            checkoutViewHolder.aie_checkout_rdm_points_btn.setText("Redeem " + df.format(aie_reedem_points) + " e-Cash");
                            // Rebinding all rows refreshes every row's redeem text and totals from
                            // the new Prefs values.
                            notifyDataSetChanged();
                        } else {
                            // Only the payable total is redeemed and the rest stays available,
                            // e.g. 600 e-Cash against a total of 450 sets the redeemed amount to
                            // 450 and leaves 150.
                            aie_reedem_points = aie_reedem_points - total;
                            Prefs.putDouble(AIE_APP_CONSTANTS.redeem_amount, total);
                            Prefs.putBoolean(AIE_APP_CONSTANTS.redeem, true);

                            DecimalFormat df = new DecimalFormat("#.###");
                            globalCheckoutViewHolder.aie_chkout_gnd_ttl_rs_value_txt.setText(String.valueOf(df.format(sum + taxAmt + containerAmt - Prefs.getDouble(AIE_APP_CONSTANTS.discount_amount, 0) - Prefs.getDouble(AIE_APP_CONSTANTS.redeem_amount, 0))));
                            globalCheckoutViewHolder.aie_chkout_ttl_svg_rs_value_txt.setText(String.valueOf(df.format(Prefs.getDouble(AIE_APP_CONSTANTS.discount_amount, 0) + Prefs.getDouble(AIE_APP_CONSTANTS.redeem_amount, 0))));
                            Toast.makeText(activity, activity.getResources().getString(R.string.discount_applied), Toast.LENGTH_SHORT).show();
                            checkoutViewHolder.aie_checkout_rdm_points_btn.setText("Redeem " + df.format(aie_reedem_points) + " e-Cash");
                            notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(activity, activity.getResources().getString(R.string.reedem_msg), Toast.LENGTH_SHORT).show();
                    }

                }

            });


            checkoutViewHolder.aie_checkout_plc_order_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The progress bar shows and the screen's progress state is turned off until a
                    // server reply turns it back on.
                    aie_progressbar_cross.setVisibility(View.VISIBLE);
                    AIE_M_CHECKOUT_T1.Progressenable(false);
                    // A stored discount is checked with the server again before ordering, using
                    // the code saved when it was applied.
                    if (Prefs.getDouble(AIE_APP_CONSTANTS.discount_amount, 0) > 0) {
                        VoucherCode = Prefs.getString(AIE_APP_CONSTANTS.discount_code, "");
                        check_discount_code();
                    // The flag is cleared right after the request starts, before its reply comes
                    // back, so the success callback sees false and continues to placemethod.
                    coupon_code_pressed = false;
                    } else {
                        placemethod();
                     }

                }
            });

            checkoutViewHolder.aie_checkout_check_avlbty_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Blank or whitespace-only input is refused with a larger-text toast instead
                    // of a server call.
                    if ((!checkoutViewHolder.aie_checkout_check_avlbty_edt_txt.getText().toString().trim().equals(""))) {

                        // The untrimmed text is used as the voucher code.
                        VoucherCode = checkoutViewHolder.aie_checkout_check_avlbty_edt_txt.getText().toString();
                        coupon_code_pressed = true;
                        check_discount_code();

                    } else {
                        Toast toast = Toast.makeText(activity, "Please enter a valid promo code", Toast.LENGTH_LONG);
                        LinearLayout toastLayout = (LinearLayout) toast.getView();
                        if (toastLayout != null) { // a toast has no view from targetSdk 30 on
                            TextView toastTV = (TextView) toastLayout.getChildAt(0);
                            toastTV.setTextSize(18f);
                        }
                        toast.show();
                    }
                }
            });

        } else {
        if (!checkhide.getSaveoffer()) {
            checkoutViewHolder.aie_checkout_off_save_tag_txt.setVisibility(View.GONE);
            checkoutViewHolder.aie_checkout_off_save_value_txt.setVisibility(View.GONE);
        }
        if (!checkhide.getSellerhide()) {
            checkoutViewHolder.aie_checkout_cat_txt.setVisibility(View.GONE);
        }

        if (!checkhide.getViewdetails()) {
            checkoutViewHolder.aie_checkout_adp_view_detl_rl.setVisibility(View.GONE);
            checkoutViewHolder.aie_checkout_adp_view_total_rl.setVisibility(View.GONE);
            checkoutViewHolder.aie_checkout_adp_view_delivery_rl.setVisibility(View.GONE);
            checkoutViewHolder.aie_checkout_adp_view_detl_hdr_rl.setVisibility(View.GONE);
        }

        checkoutViewHolder.aie_checkout_adp_header_rl.setVisibility(View.VISIBLE);
        checkoutViewHolder.aie_checkout_sum_hdr_rl.setVisibility(View.GONE);

        final AIE_M_PRODUCT_LIST aie_m_product_list = aie_m_product_list_arr.get(position);
        checkoutViewHolder.aie_checkout_price_value_txt.setText(String.valueOf(df.format(aie_m_product_list.getAie_product_price())));
        checkoutViewHolder.aie_checkout_prod_title_txt.setText(aie_m_product_list.getAie_product_title());

        sum = 0;

        for (int i = 0; i < prdCost.size(); i++) {
            sum += prdCost.get(i) * qty.get(i);
        }
        taxAmt = sum * (taxPercent / 100);
        containerAmt = sum * (containerPercent / 100);

        checkoutViewHolder.aie_checkout_qty_edttxt.setText(String.valueOf(qty.get(position)));
        checkoutViewHolder.aie_checkout_total_value_txt.setText(String.valueOf(df.format(qty.get(position) * aie_m_product_list.getAie_product_price())));
        checkoutViewHolder.aie_chkout_main_item_val_txt.setText(String.valueOf(aie_m_product_list_arr.size() - 1));
        checkoutViewHolder.aie_chkout_main_tot_val_txt.setText(String.valueOf(df.format(sum)));
        checkoutViewHolder.aie_checkout_del_imgbtn.setTag(position);
        onClickListener(checkoutViewHolder);
        }


    }


    /**
     * Stores tax, container and payable amounts in Prefs for later screens, then either stops at
     * the minimum-order check or goes on to ask whether ordering is open.
     */
    private void placemethod() {

        taxAmt = sum * (taxPercent / 100);
        containerAmt = sum * (containerPercent / 100);
        Prefs.putDouble(AIE_APP_CONSTANTS.tax_amount, taxAmt);
        Prefs.putDouble(AIE_APP_CONSTANTS.container_amount, containerAmt);
        Prefs.putDouble(AIE_APP_CONSTANTS.cart_amount, sum + taxAmt + containerAmt - Prefs.getDouble(AIE_APP_CONSTANTS.discount_amount, 0)
                - Prefs.getDouble(AIE_APP_CONSTANTS.redeem_amount, 0));
        Double total = sum + taxAmt + containerAmt - Prefs.getDouble(AIE_APP_CONSTANTS.discount_amount, 0)
                - Prefs.getDouble(AIE_APP_CONSTANTS.redeem_amount, 0);

        // The order is blocked only when the payable total, the discount and the redeemed amount
        // are each below the minimum read from resources; a discount or redemption at or above the
        // minimum lets a small total through.
        if (total < Integer.valueOf(activity.getString(R.string.minimum_order)) && (Prefs.getDouble(AIE_APP_CONSTANTS.discount_amount, 0) < Double.valueOf(activity.getString(R.string.minimum_order))) && (Prefs.getDouble(AIE_APP_CONSTANTS.redeem_amount, 0) < Double.valueOf(activity.getString(R.string.minimum_order)))) {
            aie_progressbar_cross.setVisibility(View.INVISIBLE);
            AIE_M_CHECKOUT_T1.Progressenable(true);
            Toast toast = Toast.makeText(activity, activity.getResources().getString(R.string.aie_cart_minimum), Toast.LENGTH_SHORT);
            LinearLayout toastLayout = (LinearLayout) toast.getView();
            if (toastLayout != null) { // a toast has no view from targetSdk 30 on
                TextView toastTV = (TextView) toastLayout.getChildAt(0);
                toastTV.setTextSize(18f);
            }
            toast.show();
        } else {
            // The status request decides asynchronously whether placeOrder runs.
            get_status();
        }
    }

    /**
     * Attaches delete, plus and minus handlers to one product row, using the position saved in the
     * delete button's tag during binding.
     */
    private void onClickListener(final CheckoutViewHolder checkoutViewHolder) {
        // The position is captured now; after any change notifyDataSetChanged rebinds rows so they
        // get handlers with fresh positions.
        final int position = (int) checkoutViewHolder.aie_checkout_del_imgbtn.getTag();
        checkoutViewHolder.aie_checkout_del_imgbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AIE_M_Cart cart = new AIE_M_Cart();
                cart.setProduct_id(aie_m_product_list_arr.get(position).getAie_product_id());
                AIE_D_CART_QRY aie_d_cart_qry = new AIE_D_CART_QRY();
                // The item is removed from stored cart data first, then from the three in-memory
                // lists at the same index.
                aie_d_cart_qry.deleteCart(cart, activity);
                qty.remove(position);
                prdCost.remove(position);
                aie_m_product_list_arr.remove(position);
                // Totals are zeroed here and rebuilt on the next product-row bind.
                sum = 0;
                taxAmt = 0;
                containerAmt = 0;
                // A size of 1 means only the summary placeholder is left, so the cart is empty.
                if (aie_m_product_list_arr.size() == 1) {
                    Prefs.putDouble(AIE_APP_CONSTANTS.discount_amount, 0);
                    Prefs.putString(AIE_APP_CONSTANTS.discount_code, "");
                    Prefs.putBoolean(AIE_APP_CONSTANTS.offer, false);
                    Prefs.putBoolean(AIE_APP_CONSTANTS.redeem, false);
                    // Any redeemed e-Cash goes back to the available balance before the redeemed
                    // amount is cleared, and the discount, code, offer and redeem flags are reset.
                    aie_reedem_points = aie_reedem_points + Prefs.getDouble(AIE_APP_CONSTANTS.redeem_amount, 0);
                    Prefs.putDouble(AIE_APP_CONSTANTS.redeem_amount, 0);
                    checkoutViewHolder.aie_checkout_qty_edttxt.setText(String.valueOf(0));
                    checkoutViewHolder.aie_checkout_total_value_txt.setText(String.valueOf(0));
                    // These two text views belong to the activity, so zeroing them clears the
                    // shared item count and total.
                    checkoutViewHolder.aie_chkout_main_item_val_txt.setText(String.valueOf(0));
                    checkoutViewHolder.aie_chkout_main_tot_val_txt.setText(String.valueOf(0));
                    Prefs.putString("Order_type", "");
                }
                notifyDataSetChanged();
            }


        });

        checkoutViewHolder.add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AIE_D_CART_QRY aie_d_cart_qry = new AIE_D_CART_QRY();

                AIE_M_Cart aie_m_cart = new AIE_M_Cart(aie_m_product_list_arr.get(position).getAie_product_id(), 1, 0, 0);
                // addCart's return value is taken as the row's new quantity.
                qty.set(position, aie_d_cart_qry.addCart(aie_m_cart, activity));
                notifyDataSetChanged();

            }
        });
        checkoutViewHolder.sub_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pressing minus at quantity 1 removes the item by the same steps as the delete
                // button.
                if (qty.get(position) == 1) {

                    AIE_M_Cart cart = new AIE_M_Cart();
                    cart.setProduct_id(aie_m_product_list_arr.get(position).getAie_product_id());
                    AIE_D_CART_QRY aie_d_cart_qry = new AIE_D_CART_QRY();
                    aie_d_cart_qry.deleteCart(cart, activity);
                    qty.remove(position);
                    prdCost.remove(position);
                    aie_m_product_list_arr.remove(position);
                    sum = 0;
                    taxAmt = 0;
                    containerAmt = 0;
                    if (aie_m_product_list_arr.size() == 1) {
                        Prefs.putDouble(AIE_APP_CONSTANTS.discount_amount, 0);
                        Prefs.putString(AIE_APP_CONSTANTS.discount_code, "");
                        Prefs.putBoolean(AIE_APP_CONSTANTS.offer, false);
                        Prefs.putBoolean(AIE_APP_CONSTANTS.redeem, false);
                        aie_reedem_points = aie_reedem_points + Prefs.getDouble(AIE_APP_CONSTANTS.redeem_amount, 0);
                        Prefs.putDouble(AIE_APP_CONSTANTS.redeem_amount, 0);
                        checkoutViewHolder.aie_checkout_qty_edttxt.setText(String.valueOf(0));
                        checkoutViewHolder.aie_checkout_total_value_txt.setText(String.valueOf(0));
                        checkoutViewHolder.aie_chkout_main_item_val_txt.setText(String.valueOf(0));
                        checkoutViewHolder.aie_chkout_main_tot_val_txt.setText(String.valueOf(0));
                        Prefs.putString("Order_type", "");

                    }
                    notifyDataSetChanged();
                } else {
                    AIE_D_CART_QRY aie_d_cart_qry = new AIE_D_CART_QRY();

                    AIE_M_Cart aie_m_cart = new AIE_M_Cart(aie_m_product_list_arr.get(position).getAie_product_id(), 1, 0, 0);
                    // subCart's return value becomes the row's new quantity.
                    qty.set(position, aie_d_cart_qry.subCart(aie_m_cart, activity));
                    notifyDataSetChanged();
                }
            }

        });
    }

    /**
     * Returns false when the promo field has no text and keeps the result in aie_validation.
     */
    public boolean aie_reg_validation(CheckoutViewHolder checkoutViewHolder) {

        aie_validation = true;
        if (!AIE_VALIDATION.hasText(checkoutViewHolder.aie_checkout_check_avlbty_edt_txt)) aie_validation = false;

        return aie_validation;
    }

    @Override
    public int getItemCount() {
        // The count includes the summary placeholder, so the summary is the last position.
        return aie_m_product_list_arr.size();
    }

    /**
     * Holds the views of one row; the same fields serve product rows and the summary row.
     */
    public class CheckoutViewHolder extends RecyclerView.ViewHolder {

        protected RelativeLayout aie_checkout_sum_hdr_rl, aie_checkout_adp_header_rl, aie_checkout_adp_view_detl_rl,aie_checkout_adp_view_total_rl,aie_checkout_adp_view_delivery_rl,aie_checkout_adp_view_detl_hdr_rl
                ;
        protected TextView aie_checkout_price_value_txt;
        protected EditText aie_checkout_qty_edttxt;
        protected TextView aie_checkout_off_save_value_txt,aie_checkout_adp_view_details_txt;
        protected TextView aie_checkout_off_save_tag_txt;
        protected TextView aie_checkout_cat_txt;

        TextView aie_checkout_prod_title_txt;
        TextView aie_checkout_total_value_txt;
        TextView aie_chkout_gnd_ttl_rs_value_txt;
        TextView aie_chkout_main_item_val_txt;
        TextView aie_chkout_main_tot_val_txt;
        ImageButton aie_checkout_del_imgbtn;
        TextView aie_chkout_ttl_tax_val_txt, aie_chkout_ttl_container_val_txt, aie_chkout_ttl_svg_rs_value_txt;
        Button aie_checkout_plc_order_btn;
        EditText aie_checkout_check_avlbty_edt_txt;
        protected RelativeLayout aie_checkout_redeem_rl;
        Button aie_checkout_check_avlbty_btn, aie_checkout_rdm_points_btn;

        Button add_btn, sub_btn;


        public CheckoutViewHolder(View v) {
            super(v);
            aie_checkout_sum_hdr_rl = (RelativeLayout) v.findViewById(R.id.aie_checkout_sum_hdr_rl);
            aie_checkout_adp_header_rl = (RelativeLayout) v.findViewById(R.id.aie_checkout_adp_header_rl);
            aie_checkout_adp_view_detl_rl = (RelativeLayout) v.findViewById(R.id.aie_checkout_adp_view_detl_rl);
            aie_checkout_adp_view_total_rl = (RelativeLayout) v.findViewById(R.id.aie_checkout_adp_view_total_rl);
            aie_checkout_adp_view_delivery_rl = (RelativeLayout) v.findViewById(R.id.aie_checkout_adp_view_delivery_rl);


            aie_checkout_adp_view_detl_hdr_rl = (RelativeLayout) v.findViewById(R.id.aie_checkout_adp_view_detl_hdr_rl);

            aie_checkout_price_value_txt = (TextView) v.findViewById(R.id.aie_checkout_price_value_txt);
            aie_checkout_qty_edttxt = (EditText) v.findViewById(R.id.aie_checkout_qty_edttxt);
            aie_checkout_off_save_value_txt =  (TextView) v.findViewById(R.id.aie_checkout_off_save_value_txt);
            aie_checkout_adp_view_details_txt =  (TextView) v.findViewById(R.id.aie_checkout_adp_view_details_txt);
            aie_checkout_off_save_tag_txt =  (TextView) v.findViewById(R.id.aie_checkout_off_save_tag_txt);
            aie_checkout_cat_txt =  (TextView) v.findViewById(R.id.aie_checkout_cat_txt);
            aie_checkout_prod_title_txt = (TextView) v.findViewById(R.id.aie_checkout_prod_title_txt);
            aie_checkout_total_value_txt = (TextView) v.findViewById(R.id.aie_checkout_total_value_txt);
            aie_chkout_gnd_ttl_rs_value_txt = (TextView) v.findViewById(R.id.aie_chkout_gnd_ttl_rs_value_txt);


            // Every holder uses the application's one request queue and image cache.
            imageLoader = new AIE_U_Singleton().getImageLoader();
            // These are looked up in the activity, not the row, so every holder refers to the same
            // item-count and total views.
            aie_chkout_main_item_val_txt = (TextView) activity.findViewById(R.id.aie_chkout_main_item_val_txt);
            aie_chkout_main_tot_val_txt = (TextView) activity.findViewById(R.id.aie_chkout_main_tot_val_txt);

            aie_checkout_del_imgbtn = (ImageButton) v.findViewById(R.id.aie_checkout_del_imgbtn);
            aie_chkout_ttl_tax_val_txt = (TextView) v.findViewById(R.id.aie_chkout_ttl_tax_val_txt);
            aie_checkout_plc_order_btn = (Button) v.findViewById(R.id.aie_checkout_plc_order_btn);

            aie_chkout_ttl_container_val_txt = (TextView) v.findViewById(R.id.aie_chkout_ttl_container_val_txt);
            // Overwrites the adapter-wide progress bar field with this row's bar.
            aie_progressbar_cross = (GoogleProgressBar) v.findViewById(R.id.google_progress);

            aie_checkout_check_avlbty_edt_txt = (EditText) v.findViewById(R.id.aie_checkout_check_avlbty_edt_txt);
            aie_checkout_check_avlbty_btn = (Button) v.findViewById(R.id.aie_checkout_check_avlbty_btn);
            aie_chkout_ttl_svg_rs_value_txt = (TextView) v.findViewById(R.id.aie_chkout_ttl_svg_rs_value_txt);
            aie_checkout_redeem_rl = (RelativeLayout) v.findViewById(R.id.aie_checkout_redeem_rl);
            aie_checkout_rdm_points_btn = (Button) v.findViewById(R.id.aie_checkout_rdm_points_btn);

            add_btn = (Button) v.findViewById(R.id.add_btn);
            sub_btn = (Button) v.findViewById(R.id.sub_btn);


        }
    }


    /**
     * Runs after the status reply; when ordering is open it saves the remaining e-Cash and sends
     * the user to sign-in, mobile verification or the delivery address.
     */
    public void placeOrder() {

        if (OrderStatus) {
            // The remaining e-Cash balance is handed to later screens through Prefs.
            Prefs.putDouble("shared_reedem", aie_reedem_points);
            System.out.println("total redeem:" + Prefs.getDouble("shared_reedem", 0.0));
            // No stored customer id means sign-in, with an extra naming checkout as the caller; a
            // signed-in user with a verified mobile number goes to the delivery address, otherwise
            // to mobile verification.
            if (!Prefs.getString(AIE_APP_CONSTANTS.shared_customer_id, "").equals("")) {
                if (Prefs.getBoolean("pref_mbl_verified", false)) {
                    Intent intent = new Intent(activity, AIE_M_DELIVERY_ADDRESS.class);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, AIE_M_MOBILE_VERIFICATION.class);
                    activity.startActivity(intent);
                }
            } else {
                Intent intent = new Intent(activity, AIE_M_SIGNIN.class);
                intent.putExtra("call_program", "Checkout");
                activity.startActivity(intent);
            }

        } else {
            Toast.makeText(activity, "Order is closed at this time.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * GETs the order-status endpoint; reply code 0 records the status and calls placeOrder, 401
     * logs in and retries, other codes show a message.
     */
    private void get_status() {
        AIE_M_CHECKOUT_T1.Progressenable(false);
        aie_progressbar_cross.setVisibility(View.VISIBLE);
        final AIE_C_URL urlConstants = new AIE_C_URL();
        String url = AIE_C_URL.getHostname() + urlConstants.getOrderStatus();
        Map<String, String> params = new HashMap<>( );
        String accessToken = AIE_APP_CONSTANTS.getAccessToken();

        params.put( "access_token", accessToken );
        // The token is sent both in the params map and in the query string.
        url = url + "?access_token=" + accessToken;
        AIE_U_REST_API AIE_REST = new AIE_U_REST_API( );
        AIE_REST.get( url, params, new AIE_U_REST_API.OnRestCallback( ) {
            @Override
            public void onRestResponse(boolean success, JSONObject jsonObject) {
                // Progress is restored when any reply arrives, before its content is checked.
                AIE_M_CHECKOUT_T1.Progressenable(true);
                aie_progressbar_cross.setVisibility(View.GONE);
                if (success) {
                    // A successful reply without a code is ignored, leaving the user on the screen
                    // with progress already restored.
                    if (jsonObject.has( "code" )) {
                        try {
                            if (jsonObject.has( "code" )) {
                                if (jsonObject.getInt( "code" ) == 0) {
                                    aie_fetch_orderStatus( jsonObject );
                                    // placeOrder reads the OrderStatus value just set.
                                    placeOrder( );
                                    AIE_M_CHECKOUT_T1.Progressenable(true);
                                    aie_progressbar_cross.setVisibility(View.GONE);
                                } else if (jsonObject.getInt( "code" ) == 401) {
                                    // Marks the status request for retry once login returns a new
                                    // token.
                                    loginflag = 1;
                                    login( );
                                } else {
                                    AIE_M_CHECKOUT_T1.Progressenable(true);
                                    aie_progressbar_cross.setVisibility(View.GONE);
                                    Toast.makeText( activity, "No Orders Found", Toast.LENGTH_LONG ).show( );
                                }
                            } else {
                                AIE_M_CHECKOUT_T1.Progressenable(true);
                                aie_progressbar_cross.setVisibility(View.GONE);
                                Toast.makeText( activity, "Technical error, please retry", Toast.LENGTH_LONG ).show( );
                                // A reply that cannot be read closes the checkout screen; a failed
                                // request does the same.
                                activity.finish( );
                            }
                        } catch (JSONException e) {
                            AIE_M_CHECKOUT_T1.Progressenable(true);
                            aie_progressbar_cross.setVisibility(View.GONE);
                            Toast.makeText( activity, "Technical error, please retry", Toast.LENGTH_LONG ).show( );
                            activity.finish( );
                            e.printStackTrace( );
                        }
                    }

                } else {

                    Toast.makeText( activity, "Technical error, please retry", Toast.LENGTH_LONG ).show( );
                    activity.finish( );
                }
            }
        }, Request.Priority.HIGH );

    }

    /**
     * OrderStatus becomes true only when the reply's data field equals "true" ignoring case; if
     * reading the field fails, the previous value stays.
     */
    private void aie_fetch_orderStatus(JSONObject jsonObject) {
        try {
            if (jsonObject.getString( "data" ).equalsIgnoreCase( "true" )) {
                OrderStatus = true;

            } else {
                OrderStatus = false;
            }
        } catch (JSONException e) {
            e.printStackTrace( );
        }
    }

    /**
     * Gets a new access token and repeats the request chosen by loginflag; a failed login, or one
     * without a token, closes the checkout screen.
     */
    private void login() {
        AIE_U_REST_API_PROC lg = new AIE_U_REST_API_PROC( );
        lg.initiateLogin( new AIE_U_REST_API_PROC.Callback( ) {
            public void OnCallbackResponse(Boolean lg_success_nosuccess, JSONObject LoginResponseObject) {
                if( lg_success_nosuccess && LoginResponseObject != null ) {
                    try {
                        if( LoginResponseObject.has( "token" ) ) {
                            // The token is stored before the retry so the repeated request picks
                            // it up.
                            AIE_APP_CONSTANTS.setAccessToken( LoginResponseObject.getString( "token" ) );

                            if (loginflag == 1) {
                                get_status();

                            } else if (loginflag == 2) {
                                check_discount_code();
                            }
                        } else {
                            activity.finish( );
                        }
                    } catch( JSONException e ) {
                        e.printStackTrace( );
                        activity.finish( );
                    }
                } else {
                    Toast.makeText( activity, "Login not successful", Toast.LENGTH_LONG ).show( );
                    activity.finish( );
                }
            }
        } );
    }

    /**
     * Builds the voucher request from VoucherCode, the subtotal, the product ids and the customer
     * id, then posts it as JSON.
     */
    public void check_discount_code() {
        AIE_M_CHECKOUT_T1.Progressenable(false);
        aie_progressbar_cross.setVisibility(View.VISIBLE);
        AIE_M_DISCOUNT aie_m_discount = new AIE_M_DISCOUNT();

        aie_m_discount.setVoucher_code(VoucherCode);
        // The code and offer flag are saved before the server replies, so they stay set even if
        // the check fails.
        Prefs.putString(AIE_APP_CONSTANTS.discount_code, VoucherCode);
        Prefs.putBoolean(AIE_APP_CONSTANTS.offer, true);

        // The subtotal before tax and container charges is what gets sent.
        aie_m_discount.setTotal_amount(sum);

        ArrayList<Integer> aie_m_productlist = new ArrayList<Integer>();
        // The summary placeholder is left out of the product ids.
        for (int i = 0; i < aie_m_product_list_arr.size() - 1; i++) {
            aie_m_productlist.add(aie_m_product_list_arr.get(i).getAie_product_id());
        }
        aie_m_discount.setAie_m_productlist(aie_m_productlist);
        // The stored customer id is parsed with Integer.valueOf, so it must be numeric text; with
        // none stored, 0 is sent.
        aie_m_discount.setCustomer_id(Integer.valueOf(Prefs.getString(AIE_APP_CONSTANTS.shared_customer_id, "0")));

        Gson gson = new Gson();
        String discountJson = gson.toJson(aie_m_discount);

        getDiscountDetails(activity, discountJson);
    }

    private void getDiscountDetails(final Context context, String discountJson) {
        AIE_M_CHECKOUT_T1.Progressenable(false);
        aie_progressbar_cross.setVisibility(View.VISIBLE);

        // If the JSON cannot be parsed, parm stays null and is posted as is.
        JSONObject parm = null;
        try {
            parm = new JSONObject(discountJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AIE_C_URL urlConstants = new AIE_C_URL();
        String url = urlConstants.getHostname() + urlConstants.getDiscountCoupon();
        String query = "?access_token=" + AIE_APP_CONSTANTS.getAccessToken();
        url = url + query;

        AIE_U_REST_API REST = new AIE_U_REST_API();
        REST.post(url, parm, new AIE_U_REST_API.OnRestCallback() {
            @Override
            public void onRestResponse(boolean success, JSONObject jsonObject) {
                if (success) {
                    if (jsonObject.has("code")) {
                        try {
                            if (jsonObject.has("code")) {
                                // Code 100 means the voucher reply is usable; its message and
                                // amount are applied before progress is restored.
                                if (jsonObject.getInt("code") == 100) {
                                    aie_fetch_discount_details(jsonObject);
                                     AIE_M_CHECKOUT_T1.Progressenable(true);
                                    aie_progressbar_cross.setVisibility(View.GONE);
                                    // Only the place-order path goes on to placemethod; the promo
                                    // button stops here.
                                    if (!coupon_code_pressed)
                                        placemethod();
                                } else if (jsonObject.getInt("code") == 401) {
                                    // Marks the voucher check for retry once login returns a new
                                    // token.
                                    loginflag = 2;
                                    login();
                                } else {
                                    Toast.makeText(context, "Internal Error Please Retry after Sometime", Toast.LENGTH_LONG).show();
                                    AIE_M_CHECKOUT_T1.Progressenable(true);
                                    aie_progressbar_cross.setVisibility(View.GONE);
                                }
                            } else {
                                AIE_M_CHECKOUT_T1.Progressenable(true);
                                aie_progressbar_cross.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            AIE_M_CHECKOUT_T1.Progressenable(true);
                            aie_progressbar_cross.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    } else {
                        AIE_M_CHECKOUT_T1.Progressenable(true);
                        aie_progressbar_cross.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(context, "Internal Error Please Retry after Sometime", Toast.LENGTH_LONG).show();
                    AIE_M_CHECKOUT_T1.Progressenable(true);
                    aie_progressbar_cross.setVisibility(View.GONE);
                }
            }
        }, Request.Priority.HIGH);
    }

    /**
     * Shows the server's message, stores the discount amount and refreshes the totals shown on the
     * last bound holder.
     */
    private void aie_fetch_discount_details(JSONObject jsonObject) {
        try {
            Toast toast = Toast.makeText(activity, jsonObject.getString("data"), Toast.LENGTH_LONG);
            LinearLayout toastLayout = (LinearLayout) toast.getView();
            if (toastLayout != null) { // a toast has no view from targetSdk 30 on
                TextView toastTV = (TextView) toastLayout.getChildAt(0);
                toastTV.setTextSize(18f);
            }
            toast.show();

            // A reply without an amount sets the discount to zero, which also takes it out of
            // every total.
            if (jsonObject.has("damount")) {
                Prefs.putDouble(AIE_APP_CONSTANTS.discount_amount, jsonObject.getDouble("damount"));
            } else {
                Prefs.putDouble(AIE_APP_CONSTANTS.discount_amount, 0.0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DecimalFormat df = new DecimalFormat("#.###");
        // Grand total and savings use the new discount with the sums from the last product bind,
        // e.g. sum 200, tax 10, container 4 and discount 25 show 189 and savings of 25.
        globalCheckoutViewHolder.aie_chkout_gnd_ttl_rs_value_txt.setText(String.valueOf(df.format(sum + taxAmt + containerAmt - Prefs.getDouble(AIE_APP_CONSTANTS.discount_amount, 0) - Prefs.getDouble(AIE_APP_CONSTANTS.redeem_amount, 0))));
        globalCheckoutViewHolder.aie_chkout_ttl_svg_rs_value_txt.setText(String.valueOf(df.format(Prefs.getDouble(AIE_APP_CONSTANTS.discount_amount, 0) + Prefs.getDouble(AIE_APP_CONSTANTS.redeem_amount, 0))));
        // Clearing the promo field and rebinding all rows keeps the list in step with the new
        // discount.
        globalCheckoutViewHolder.aie_checkout_check_avlbty_edt_txt.setText("");
        notifyDataSetChanged();
    }
}
