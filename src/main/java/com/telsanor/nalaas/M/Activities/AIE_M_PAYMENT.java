/*
 * Runs the checkout payment screen. The user picks one of three payment radio buttons and confirms
 * in a dialog. An order built from stored preferences and the local cart is then posted to the
 * server. Online payment places the order with status 17 and opens a Paytm transaction for the
 * server's order id, and its outcome is written back through an order-status update; other methods
 * place the order with status 1 directly. Status 1 from either path clears the cart, records
 * loyalty redemption, resets discount and redeem preferences and opens the confirmation screen. A
 * 401 from the order insert or update triggers a fresh login, then the same request is repeated.
 */
package com.telsanor.nalaas.M.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.extras.toolbar.MaterialMenuIconToolbar;
import com.google.gson.Gson;
import com.telsanor.nalaas.Constants.AIE_APP_CONSTANTS;
import com.telsanor.nalaas.Constants.AIE_C_URL;
import com.telsanor.nalaas.DA.AIE_D_CART_QRY;
import com.telsanor.nalaas.Models.AIE_M_Cart;
import com.telsanor.nalaas.Models.AIE_M_EMAIL;
import com.telsanor.nalaas.Models.AIE_M_ORDER;
import com.telsanor.nalaas.Models.AIE_M_PRODUCT_LIST;
import com.telsanor.nalaas.R;
import com.telsanor.nalaas.U.Activities.AIE_U_PAYMENTGATEWAY;
import com.telsanor.nalaas.U.Activities.AIE_U_REST_API;
import com.telsanor.nalaas.U.Activities.AIE_U_REST_API_PROC;
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;
import com.paytm.pgsdk.PaytmMerchant;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.pixplicity.easyprefs.library.Prefs;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AIE_M_PAYMENT extends Activity {

    private Toolbar toolbar;
    private RadioButton aie_radio_pay_btn;
    private RadioGroup aie_payment_radioGroup;
    private Context context;
    private LayoutInflater layoutInflater;
    private MaterialMenuIconToolbar materialMenu;
    /**
     * Read by dispatchTouchEvent. It is set to false when an order insert or loyalty request
     * starts, and back to true in their callbacks.
     */
    protected boolean enabled = true;
    GoogleProgressBar aie_progressbar_cross;
    Button aie_make_payment_btn;
    private RelativeLayout rl;
    DecimalFormat df;
    /**
     * order_json is filled by aie_place_order and read by aie_insertOrder, so a login retry
     * resends the same body. selectedPayMethod is taken from the dialog and copied into the order.
     */
    String order_json, selectedPayMethod;
    private int actionBarMenuState;
    String product_details = " ";
    String email_json;
    AIE_M_EMAIL aie_m_email;
    private RadioButton aie_payment_cash_dlvry, aie_payment_dlvry_cardpay, aie_payment_method_online_pymnt_rdiobtn;
    Canvas canvas;
    int order_id;
    /**
     * Created afresh each time an online payment starts.
     */
    private PaytmPGService Service = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // These three calls must keep this order: the layout has to be set before views are looked
        // up, and rl and layoutInflater must exist before aie_dcl_toolbar2 uses them.
        aie_dcl_layout_t1();
        aie_dcl_layout_variables_t1();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            order_id = extras.getInt("order_id");
        }
        aie_dcl_toolbar2();

        aie_make_payment_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ordering is refused with a toast unless one of the three payment buttons is
                // checked.
                if (!(aie_payment_cash_dlvry.isChecked() || aie_payment_dlvry_cardpay.isChecked() ||
                        aie_payment_method_online_pymnt_rdiobtn.isChecked())) {
                    Toast.makeText(AIE_M_PAYMENT.this.getApplication(), "Please select a Payment Method", Toast.LENGTH_LONG).show();
                } else {
                    placeOrderAlert();
                }

            }
        });

    }

    private void placeOrderAlert() {

        // The dialog is not cancelable, so only Yes or No closes it, and only Yes places the
        // order.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Order Alert");
        // set dialog message
        alertDialogBuilder
                .setMessage(getResources().getString(R.string.place_order_agreement_txt))
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        int selectedId = aie_payment_radioGroup.getCheckedRadioButtonId();

                        // find the radiobutton by returned id
                        aie_radio_pay_btn = (RadioButton) findViewById(selectedId);

                        // The branch depends on the button's visible label: any label other than
                        // exactly "Online Payment" places the order with status 1.
                        selectedPayMethod = String.valueOf(aie_radio_pay_btn.getText());
                        if (selectedPayMethod.equals("Online Payment")) {
                            aie_place_order(17);
                        } else {
                            aie_place_order(1);
                        }


                    }
                })

                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }


    /**
     * Starts a Paytm production transaction for an order the server has already accepted with
     * status 17, then reports the result through aie_update_order. Success sends status 1,
     * transaction failure 10, client authentication failure 8, and network, page-loading and UI
     * errors 7.
     */
    private void aie_process_payment(final int order_Id) {

        Service = PaytmPGService.getProductionService();
        // The merchant object carries the server endpoints that generate and verify the request
        // checksum.
        PaytmMerchant Merchant = new PaytmMerchant("https://api.example/api/v1/paytm/generate_checksum",
                "https://api.example/api/v1/paytm/verify_checksum");


        Map<String, String> paramMap = new HashMap<String, String>();

        paramMap.put("REQUEST_TYPE", "DEFAULT");
        paramMap.put("ORDER_ID", order_Id + "");
        paramMap.put("MID", AIE_U_PAYMENTGATEWAY.PAYTM_MERCHANT_ID);
        paramMap.put("CUST_ID", AIE_U_PAYMENTGATEWAY.PAYTM_CUSTOMER_ID);
        paramMap.put("CHANNEL_ID", AIE_U_PAYMENTGATEWAY.PAYTM_CHANNEL_ID);
        paramMap.put("INDUSTRY_TYPE_ID", AIE_U_PAYMENTGATEWAY.INDUSTRY_TYPE_ID);
        paramMap.put("WEBSITE", AIE_U_PAYMENTGATEWAY.WEBSITE);
        DecimalFormat formatter = new DecimalFormat("0.00");
        // The stored cart total is sent with exactly two decimals, e.g. 249.5 becomes "249.50". A
        // missing value sends "0.00".
        paramMap.put("TXN_AMOUNT", formatter.format(Prefs.getDouble(AIE_APP_CONSTANTS.cart_amount, 0)));
        paramMap.put("EMAIL", Prefs.getString(AIE_APP_CONSTANTS.shared_customer_email, ""));
        paramMap.put("MOBILE_NO", Prefs.getString(AIE_APP_CONSTANTS.shared_customer_mobile, ""));
        paramMap.put("THEME", AIE_U_PAYMENTGATEWAY.THEME);

        PaytmOrder Order = new PaytmOrder(paramMap);

        System.out.println("paramMap" + Math.round(Prefs.getDouble(AIE_APP_CONSTANTS.cart_amount, 0)));
        System.out.println("paramMap" + paramMap);
        Service.initialize(Order, Merchant, null);
        // Each callback maps its outcome to an order status, and only onTransactionSuccess leads
        // to the cleanup path in aie_update_order.
        Service.startPaymentTransaction(this, false, false, new PaytmPaymentTransactionCallback() {

            @Override
            public void onTransactionSuccess(Bundle inResponse) {
                // After successful transaction this method gets called.
                // Response bundle contains the merchant response parameters.
                Log.i("Error", "onTransactionSuccess :" + inResponse);
                Toast.makeText(AIE_M_PAYMENT.this, "Payment Successful", Toast.LENGTH_SHORT).show();
                // Only this outcome sends status 1, which clears the cart and opens the
                // confirmation screen once the update returns code 200.
                aie_update_order(order_Id, 1);
            }


            @Override
            public void onTransactionFailure(String inErrorMessage, Bundle inResponse) {
                // This method gets called if the transaction completed with a failure.
                // Error Message describes the reason for failure.
                Log.i("Error", "onTransactionFailure :" + inErrorMessage);
                aie_update_order(order_Id, 10);
                Toast.makeText(AIE_M_PAYMENT.this, inErrorMessage, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void networkNotAvailable() {
                // If network is not available, then this method gets called.
                Log.i("Error", "networkNotAvailable");
                aie_update_order(order_Id, 7);
                Toast.makeText(AIE_M_PAYMENT.this, "networkNotAvailable, Please retry again", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void clientAuthenticationFailed(String inErrorMessage) {
                // This method gets called if client authentication failed.
                Log.i("Error", "clientAuthenticationFailed :" + inErrorMessage);
                aie_update_order(order_Id, 8);
                Toast.makeText(AIE_M_PAYMENT.this, inErrorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onErrorLoadingWebPage(int arg0, String arg1, String arg2) {
                Log.i("Error", "onErrorLoadingWebPage arg0  :" + arg0);
                Log.i("Error", "onErrorLoadingWebPage arg1  :" + arg1);
                Log.i("Error", "onErrorLoadingWebPage arg2  :" + arg2);
                aie_update_order(order_Id, 7);
                Toast.makeText(AIE_M_PAYMENT.this, "onErrorLoadingWebPage, Please retry again", Toast.LENGTH_SHORT).show();


            }

            @Override
            public void someUIErrorOccurred(String arg0) {
                // UI Error occurred.
                Log.i("Error", "someUIErrorOccurred :" + arg0);
                // Unlike the other error callbacks, this one shows no toast.
                aie_update_order(order_Id, 7);
            }


        });

    }

    /**
     * PUTs the new order_status_id to the order-update endpoint for order_id and acts on the
     * reply's code field. On 200 with status 1 it finishes the order the same way aie_insertOrder
     * does. On 200 with any other status it shows a payment-failed toast. On 401 it logs in again
     * and repeats this update. Anything else shows an error and re-enables touch.
     */
    private void aie_update_order(final int order_id, final int order_status_id) {
        AIE_C_URL aie_c_url = new AIE_C_URL();
        String url = aie_c_url.getHostname() + aie_c_url.getOrderupdate() + "/" + order_id;
        url = url + "?access_token=" + AIE_APP_CONSTANTS.getAccessToken();
        // Logs only the part of the URL before the token query.
        System.out.println("payment url" + url.substring(0, url.indexOf("?access_token=")));
        JSONObject parm = new JSONObject();
        try {
            parm.put("order_status_id", order_status_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new AIE_U_REST_API().put(url, parm, new AIE_U_REST_API.OnRestCallback() {
            @Override
            public void onRestResponse(boolean success, JSONObject jsonObject) {
                System.out.println("payment JSONObject" + jsonObject);
                if (success) {
                    try {
                        if (jsonObject.has("code")) {
                            if (jsonObject.getInt("code") == 200) {
                                AIE_M_PAYMENT.this.Progressenable(true);
                                aie_progressbar_cross.setVisibility(View.GONE);

                                if (order_status_id == 1) {


                                    AIE_D_CART_QRY aie_d_cart_qry = new AIE_D_CART_QRY();
                                    aie_d_cart_qry.deleteAllCart(AIE_M_PAYMENT.this.getBaseContext());
                                    // The redeem amount is read here, before the lines below reset
                                    // it to 0, so this call must stay ahead of them.
                                    InsertRedeempoint(order_id, Prefs.getDouble(AIE_APP_CONSTANTS.redeem_amount, 0));
                                    Prefs.putDouble(AIE_APP_CONSTANTS.discount_amount, 0);
                                    Prefs.putString(AIE_APP_CONSTANTS.discount_code, "");
                                    Prefs.putBoolean(AIE_APP_CONSTANTS.offer, false);
                                    Prefs.putBoolean(AIE_APP_CONSTANTS.redeem, false);
                                    Prefs.putDouble(AIE_APP_CONSTANTS.redeem_amount, 0);
                                    Intent cnfrmint = new Intent(getApplicationContext(), AIE_M_CONFIRM_ORDER.class);
                                    cnfrmint.putExtra("order_id", order_id);
                                    startActivity(cnfrmint);
                                    // Unlike the insert path, this path finishes the activity
                                    // itself right after it starts the confirmation screen.
                                    finish();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Payment Failed, Please retry", Toast.LENGTH_SHORT).show();

                                }


                            } else if (jsonObject.getInt("code") == 401) {
                                login_update(order_id, order_status_id);
                            } else {
                                Toast.makeText(context, "Internal error while placing order, Please Retry", Toast.LENGTH_LONG).show();
                                AIE_M_PAYMENT.this.Progressenable(true);
                                aie_progressbar_cross.setVisibility(View.GONE);
                            }
                        } else {
                            Toast.makeText(context, "Internal error while placing order, Please Retry", Toast.LENGTH_LONG).show();
                            AIE_M_PAYMENT.this.Progressenable(true);
                            aie_progressbar_cross.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        Toast.makeText(context, "Internal error while placing order, Please Retry", Toast.LENGTH_LONG).show();
                        AIE_M_PAYMENT.this.Progressenable(true);
                        aie_progressbar_cross.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, "Internal error while placing order, Please Retry", Toast.LENGTH_LONG).show();
                    AIE_M_PAYMENT.this.Progressenable(true);
                    aie_progressbar_cross.setVisibility(View.GONE);
                }
            }
        }, Request.Priority.HIGH);
    }

    /**
     * Posts the bill to the loyalty endpoint with the order id, the current date, the bill amount
     * before redemption and the points redeemed. The parameters are appended with & to whatever
     * query the base URL already carries, and the body map is null. Touch is blocked until the
     * reply. Status 1 leaves the screen through onBackPressed and status 0 only re-enables touch.
     * Any other status, a missing status or a failed call shows an error and finishes.
     */
    private void InsertRedeempoint(int order_id, double redemption) {
        aie_progressbar_cross.setVisibility(View.VISIBLE);
        AIE_M_PAYMENT.this.Progressenable(false);
        Map<String, String> params = null;
        AIE_C_URL aie_c_url = new AIE_C_URL();
        String url = aie_c_url.getLayalty_updateUrl();
        // Three y letters still print the full year in SimpleDateFormat, because only exactly two
        // letters truncate it.
        String format = "dd-MM-yyy";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        url = url + "&billNumber=" + order_id;
        url = url + "&billDate=" + sdf.format(new Date());
        // The stored mobile number serves as the loyalty card number.
        url = url + "&cardNo=" + Prefs.getString(AIE_APP_CONSTANTS.shared_customer_mobile, "");
        // The redeemed amount is added back to the cart total, e.g. 200 + 50 gives 250. The #.##
        // pattern drops trailing zeros, so 250.0 prints as "250" and 12.30 as "12.3".
        Double bilamt = Prefs.getDouble(AIE_APP_CONSTANTS.cart_amount, 0) + redemption;
        DecimalFormat df = new DecimalFormat("#.##");
        url = url + "&billAmtbefTax=" + df.format(bilamt);
        url = url + "&redemptionPoints=" + redemption;
        System.out.println("loyalty_json_url" + url);
        new AIE_U_REST_API().post(url, params, new AIE_U_REST_API.OnRestCallback() {
            @Override
            public void onRestResponse(boolean success, JSONObject jsonObject) {
                if (success) {

                    System.out.println("loyalty_jsonObject" + jsonObject.toString());
                    try {
                        if (jsonObject.has("status")) {
                            if (jsonObject.getInt("status") == 1) {
                                AIE_M_PAYMENT.this.Progressenable(true);
                                aie_progressbar_cross.setVisibility(View.GONE);
                                try {
                                    // If onBackPressed throws, the activity is closed with finish
                                    // instead.
                                    onBackPressed();
                                } catch (Exception e) {
                                    finish();
                                    e.printStackTrace();
                                }

                            } else if (jsonObject.getInt("status") == 0) {
                                AIE_M_PAYMENT.this.Progressenable(true);
                                aie_progressbar_cross.setVisibility(View.GONE);
                            } else {
                                Toast.makeText(getApplicationContext(), "Internal Server Error Please Try Again", Toast.LENGTH_LONG).show();
                                AIE_M_PAYMENT.this.Progressenable(true);
                                aie_progressbar_cross.setVisibility(View.GONE);
                                finish();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Internal Server Error Please Try Again", Toast.LENGTH_LONG).show();
                            AIE_M_PAYMENT.this.Progressenable(true);
                            aie_progressbar_cross.setVisibility(View.GONE);
                            finish();
                        }

                    } catch (JSONException e) {
                        // A malformed reply only re-enables touch and keeps the screen open.
                        e.printStackTrace();
                        AIE_M_PAYMENT.this.Progressenable(true);
                        aie_progressbar_cross.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Internal Server Error Please Try Again", Toast.LENGTH_LONG).show();
                    AIE_M_PAYMENT.this.Progressenable(true);
                    aie_progressbar_cross.setVisibility(View.GONE);
                    finish();
                }

            }
        }, Request.Priority.HIGH);
    }


    /**
     * Inflates the toolbar layout, pins it to the top-left of rl at full width, sets its title and
     * makes the navigation icon act as back.
     */
    private void aie_dcl_toolbar2() {
        View toolbarView = layoutInflater.inflate(R.layout.aie_tool1, null);
        android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        toolbarView.setLayoutParams(layoutParams);
        rl.addView(toolbarView);
        toolbar = (Toolbar) rl.findViewById(R.id.aie_tool_bar);

        toolbar.setTitle("Payment Option");
        // The menu drawable is white with a thin stroke, and it attaches to the toolbar whose id
        // is returned here.
        materialMenu = new MaterialMenuIconToolbar(this, Color.WHITE, MaterialMenuDrawable.Stroke.THIN) {
            @Override
            public int getToolbarViewId() {
                return R.id.aie_tool_bar;
            }
        };
        materialMenu.setNeverDrawTouch(true);

        // generateState always returns 1, so the icon is animated to the ARROW state.
        actionBarMenuState = generateState(actionBarMenuState);
        materialMenu.animatePressedState(intToState(actionBarMenuState));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Maps 0 to BURGER, 1 to ARROW, 2 to X and 3 to CHECK. Any other value throws
     * IllegalArgumentException.
     */
    public static MaterialMenuDrawable.IconState intToState(int state) {
        switch (state) {
            case 0:
                return MaterialMenuDrawable.IconState.BURGER;
            case 1:
                return MaterialMenuDrawable.IconState.ARROW;
            case 2:
                return MaterialMenuDrawable.IconState.X;
            case 3:
                return MaterialMenuDrawable.IconState.CHECK;
            default:
                throw new IllegalArgumentException("Must be a number [0,3)");
        }
    }

    /**
     * Ignores previous and returns 1 on every call.
     */
    public static int generateState(int previous) {
        return 1;
    }

    /**
     * Builds the order from stored preferences and the local cart, serialises it with Gson into
     * order_json, and hands it to aie_insertOrder with the given status.
     */
    public void aie_place_order(int Order_status_id) {

        // Money values are rounded to three decimals by formatting and then reparsing, e.g.
        // 12.34567 becomes 12.346. A missing preference gives 0.
        DecimalFormat df = new DecimalFormat("#.###");
        AIE_M_ORDER aie_m_order = new AIE_M_ORDER();
        aie_m_order.setStore_id(Prefs.getInt(AIE_APP_CONSTANTS.shop_id, 0));
        // The customer id is stored as a string and must parse as an integer. A missing id becomes
        // 0.
        aie_m_order.setCustomer_id(Integer.parseInt(Prefs.getString(AIE_APP_CONSTANTS.shared_customer_id, "0")));
        aie_m_order.setTotal(Double.parseDouble(df.format(Prefs.getDouble(AIE_APP_CONSTANTS.cart_amount, 0))));
        WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
        // The Wi-Fi address, packed into an int, is rendered in dotted form, so an address of 0
        // becomes 0.0.0.0.
        String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        aie_m_order.setIp(ip);
        aie_m_order.setAddress_id(Prefs.getInt(AIE_APP_CONSTANTS.address_id, 0));
        aie_m_order.setPayment_method(selectedPayMethod);
        aie_m_order.setOrder_status_id(Order_status_id);
        aie_m_order.setEmail(Prefs.getString(AIE_APP_CONSTANTS.shared_customer_email, ""));
        aie_m_order.setMobile_number(Prefs.getString(AIE_APP_CONSTANTS.shared_customer_mobile, ""));
        aie_m_order.setTax(Double.parseDouble(df.format(Prefs.getDouble(AIE_APP_CONSTANTS.tax_amount, 0))));
        // Tax1 carries the container amount.
        aie_m_order.setTax1(Double.parseDouble(df.format(Prefs.getDouble(AIE_APP_CONSTANTS.container_amount, 0))));
        aie_m_order.setStore_name(Prefs.getString(AIE_APP_CONSTANTS.store_name, ""));
        aie_m_order.setCoupon_discount(Double.parseDouble(df.format(Prefs.getDouble(AIE_APP_CONSTANTS.discount_amount, 0))));
        aie_m_order.setCoupon_code(Prefs.getString(AIE_APP_CONSTANTS.discount_code, ""));
        aie_m_order.setRedeem_discount(Double.parseDouble(df.format(Prefs.getDouble(AIE_APP_CONSTANTS.redeem_amount, 0))));
        aie_m_order.setRedeem_code("Loyalty");
        AIE_D_CART_QRY aie_d_cart_qry = new AIE_D_CART_QRY();
        List<AIE_M_Cart> aie_m_cart = aie_d_cart_qry.getCart(this);
        final ArrayList<AIE_M_PRODUCT_LIST> aie_m_product_lists = new ArrayList<AIE_M_PRODUCT_LIST>();
        // Each cart row contributes only its product id and quantity, so an empty cart yields an
        // empty product list.
        for (int idx = 0; idx < aie_m_cart.size(); idx++) {
            AIE_M_PRODUCT_LIST aie_m_product_list = new AIE_M_PRODUCT_LIST();
            aie_m_product_list.setAie_product_id(aie_m_cart.get(idx).getProduct_id());
            aie_m_product_list.setAie_quantity(aie_m_cart.get(idx).getProduct_qty());
            aie_m_product_lists.add(aie_m_product_list);
        }
        aie_m_order.setAie_m_product_list(aie_m_product_lists);
        Gson gson = new Gson();
        order_json = gson.toJson(aie_m_order);
        aie_insertOrder(this, Order_status_id);
    }

    public void aie_dcl_layout_t1() {
        // context holds the application context, which the request callbacks use for their toasts.
        setContentView(R.layout.aie_payment_method);
        context = getApplicationContext();

    }

    public void aie_dcl_layout_variables_t1() {
        // Must run after setContentView, because every lookup here searches the content view.
        rl = (RelativeLayout) findViewById(R.id.aie_payment_rl);
        aie_progressbar_cross = (GoogleProgressBar) findViewById(R.id.google_progress);
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        aie_progressbar_cross = (GoogleProgressBar) findViewById(R.id.google_progress);
        aie_payment_radioGroup = (RadioGroup) findViewById(R.id.aie_payment_method_radio_group);
        aie_payment_cash_dlvry = (RadioButton) findViewById(R.id.aie_payment_method_cash_onDlvry_rdiobtn);
        aie_payment_dlvry_cardpay = (RadioButton) findViewById(R.id.aie_payment_method_pymnt_on_dlvr_rdiobtn);
        aie_make_payment_btn = (Button) findViewById(R.id.aie_payment_make_pymnt_btn);
        aie_payment_method_online_pymnt_rdiobtn = (RadioButton) findViewById(R.id.aie_payment_method_online_pymnt_rdiobtn);

    }

    /**
     * While b is false, dispatchTouchEvent discards all touches.
     */
    public void Progressenable(boolean b) {
        enabled = b;
    }

    /**
     * Swallows touch events while a request is in progress.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return enabled ? super.dispatchTouchEvent(ev) : true;
    }

    /**
     * POSTs order_json to the customer's order endpoint. The URL is built from the hostname, the
     * customer URL, the stored customer id, the order path and the access token. On code 200 with
     * status 1 it clears the cart, sends the loyalty redemption, resets the discount, offer and
     * redeem preferences, and opens confirmation with the server's order_id. On 200 with status 17
     * it starts online payment for that order_id. Code 401 logs in again and repeats this call.
     * Other codes, a missing code, a parse error or a failed request show an error toast and
     * re-enable touch.
     */
    private void aie_insertOrder(final Context context, final int Order_status_id) {
        System.out.println("order_json" + order_json);
        aie_progressbar_cross.setVisibility(View.VISIBLE);
        AIE_M_PAYMENT.this.Progressenable(false);
        JSONObject parm = null;
        try {
            // order_json must already be set by aie_place_order. If it fails to parse, parm stays
            // null.
            parm = new JSONObject(order_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AIE_C_URL aie_c_url = new AIE_C_URL();
        String url = aie_c_url.getHostname() + aie_c_url.getCustomerUrl() + "/" +
                Prefs.getString(AIE_APP_CONSTANTS.shared_customer_id, "0") +
                aie_c_url.getOrder();
        url = url + "?access_token=" + AIE_APP_CONSTANTS.getAccessToken();
        new AIE_U_REST_API().post(url, parm, new AIE_U_REST_API.OnRestCallback() {
            @Override
            public void onRestResponse(boolean success, JSONObject jsonObject) {
                System.out.println("jsonObject" + jsonObject);
                if (success) {
                    try {
                        if (jsonObject.has("code")) {
                            if (jsonObject.getInt("code") == 200) {
                                AIE_M_PAYMENT.this.Progressenable(true);
                                aie_progressbar_cross.setVisibility(View.GONE);
                                if (Order_status_id == 1) {
                                    AIE_D_CART_QRY aie_d_cart_qry = new AIE_D_CART_QRY();
                                    aie_d_cart_qry.deleteAllCart(AIE_M_PAYMENT.this.getBaseContext());
                                    // The server's order_id, not the intent extra, identifies the
                                    // order from here on. The activity is not finished on this
                                    // path; the loyalty reply closes it.
                                    InsertRedeempoint(jsonObject.getInt("order_id"), Prefs.getDouble(AIE_APP_CONSTANTS.redeem_amount, 0));
                                    Prefs.putDouble(AIE_APP_CONSTANTS.discount_amount, 0);
                                    Prefs.putString(AIE_APP_CONSTANTS.discount_code, "");
                                    Prefs.putBoolean(AIE_APP_CONSTANTS.offer, false);
                                    Prefs.putBoolean(AIE_APP_CONSTANTS.redeem, false);
                                    Prefs.putDouble(AIE_APP_CONSTANTS.redeem_amount, 0);
                                    Intent cnfrmint = new Intent(getApplicationContext(), AIE_M_CONFIRM_ORDER.class);
                                    cnfrmint.putExtra("order_id", jsonObject.getInt("order_id"));
                                    startActivity(cnfrmint);

                                } else if (Order_status_id == 17) {
                                    // online Transaction start here

                                    aie_process_payment(jsonObject.getInt("order_id"));

                                }
                            } else if (jsonObject.getInt("code") == 401) {
                                login(Order_status_id);
                            } else {
                                Toast.makeText(context, "Internal error while placing order, Please Retry", Toast.LENGTH_LONG).show();
                                AIE_M_PAYMENT.this.Progressenable(true);
                                aie_progressbar_cross.setVisibility(View.GONE);
                            }
                        } else {
                            Toast.makeText(context, "Internal error while placing order, Please Retry", Toast.LENGTH_LONG).show();
                            AIE_M_PAYMENT.this.Progressenable(true);
                            aie_progressbar_cross.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        Toast.makeText(context, "Internal error while placing order, Please Retry", Toast.LENGTH_LONG).show();
                        AIE_M_PAYMENT.this.Progressenable(true);
                        aie_progressbar_cross.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, "Internal error while placing order, Please Retry", Toast.LENGTH_LONG).show();
                    AIE_M_PAYMENT.this.Progressenable(true);
                    aie_progressbar_cross.setVisibility(View.GONE);
                }
            }
        }, Request.Priority.HIGH);


    }

    /**
     * Fetches a new token. On success it stores the token globally and repeats aie_insertOrder
     * with the same status and the unchanged order_json. A failed call, a null reply, a missing
     * token or a parse error closes the activity.
     */
    private void login(final int Order_status_id) {
        AIE_U_REST_API_PROC restProc = new AIE_U_REST_API_PROC();
        restProc.initiateLogin(new AIE_U_REST_API_PROC.Callback() {
            @Override

            public void OnCallbackResponse(Boolean success, JSONObject jsonObject) {
                if (success && jsonObject != null) {
                    try {
                        if (jsonObject.has("token")) {
                            AIE_APP_CONSTANTS.setAccessToken(jsonObject.getString("token"));
                            aie_insertOrder(context, Order_status_id);

                        } else {
                            finish();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        finish();
                    }
                } else {
                    finish();
                }

            }
        });

    }

    /**
     * Works like login, but repeats aie_update_order for the given order id and status once a new
     * token is stored.
     */
    private void login_update(final int order_id, final int Order_status_id) {
        AIE_U_REST_API_PROC restProc = new AIE_U_REST_API_PROC();
        restProc.initiateLogin(new AIE_U_REST_API_PROC.Callback() {
            @Override

            public void OnCallbackResponse(Boolean success, JSONObject jsonObject) {
                if (success && jsonObject != null) {
                    try {
                        if (jsonObject.has("token")) {
                            AIE_APP_CONSTANTS.setAccessToken(jsonObject.getString("token"));
                            aie_update_order(order_id, Order_status_id);
                        } else {
                            finish();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        finish();
                    }
                } else {
                    finish();
                }

            }
        });

    }


}
