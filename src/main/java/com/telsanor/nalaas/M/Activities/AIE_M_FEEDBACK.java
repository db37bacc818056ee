/*
 * Runs a feedback form screen that checks five text fields and posts them as JSON to the server's
 * feedback endpoint, with the access token in the query string. onCreate must run its steps in
 * order: set the layout, look up the views, load the stored token, then build the toolbar, which
 * needs the root layout and inflater found earlier. A submit that passes validation fills a
 * comments model, serializes it with Gson and keeps that JSON in a field. A 401 reply starts a
 * login whose new token is stored before the same JSON is sent again, while a 0 reply clears the
 * form.
 */
package com.telsanor.nalaas.M.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.extras.toolbar.MaterialMenuIconToolbar;
import com.google.gson.Gson;
import com.telsanor.nalaas.Constants.AIE_APP_CONSTANTS;
import com.telsanor.nalaas.Constants.AIE_C_URL;
import com.telsanor.nalaas.Models.AIE_M_COMMENTS;
import com.telsanor.nalaas.R;
import com.telsanor.nalaas.U.Activities.AIE_U_REST_API;
import com.telsanor.nalaas.U.Activities.AIE_U_REST_API_PROC;
import com.telsanor.nalaas.U.Activities.AIE_VALIDATION;
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;
import com.pixplicity.easyprefs.library.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding the feedback form; its field values exist only in the views, and the model is
 * rebuilt on each submit.
 */
@SuppressWarnings("deprecation")
public class AIE_M_FEEDBACK extends Activity {
	EditText aie_feedback_fname_edttxt,aie_feedback_lname_edttxt,
			 aie_feedback_email_edttxt,aie_feedback_cntct_edttxt,aie_feedback_coment_edttxt;
	GoogleProgressBar aie_progressbar_cross;
	 
	 Button aie_feedback_submit_btn;
	
	 RelativeLayout rl;
	  
	 /**
	  * Result of the last validation; the submit handler reads this field rather than the return
	  * value.
	  */
	 boolean aie_validation = true;
	 AIE_M_COMMENTS aie_m_comments;
	 
	 String menuInfo = new String();
	 /**
	  * Last JSON sent, kept so the login callback can resend the same payload after getting a new
	  * token.
	  */
	 String feedback_json;
	 
	 private MaterialMenuIconToolbar materialMenu;
	 /**
	  * Starts at 0 and is set once by generateState, so it ends up as 1.
	  */
	 private int actionBarMenuState;
	
	 private LayoutInflater layoutInflater;
	 private Toolbar toolbar;
	
	

	 // always shows the arrow icon
	 public static int generateState(int prevState) {
			return 1;
		}

		/**
		 * Maps 0 to BURGER, 1 to ARROW, 2 to X and 3 to CHECK; any other value throws.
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
			}

			throw new IllegalArgumentException("Must be a number [0,3)");
		}

	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		// Each call below depends on the one before it: views exist only after setContentView, and
		// the toolbar needs rl and layoutInflater.
		super.onCreate(savedInstanceState);
		aie_dcl_layout_t1();
		aie_dcl_layout_variables_t1();
		initPrefValues();
		aie_dcl_toolbar2();
		// A tap on the empty background hides the soft keyboard; the focus check is needed because
		// there may be no focused view to take a window token from.
		rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				View focused = getCurrentFocus();
				if (focused != null) {
		        imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
				}
			}
		});
		aie_feedback_submit_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 // Sends only when every check passes; a failed check sends nothing.
				 aie_reg_validation();
				if(aie_validation==true){
					
					
					System.out.println("Validated");
					
					aie_register_feedback();
					
					
				
				}
				
			}
		});
	
	}
	 
		public void  aie_dcl_layout_t1()
		{
			 
			setContentView(R.layout.aie_feedback);
		}
		
		public void aie_dcl_layout_variables_t1()
		{
			aie_progressbar_cross = (GoogleProgressBar) findViewById(R.id.google_progress_feedback);
	        aie_feedback_submit_btn = (Button) findViewById(R.id.aie_feedback_submit_btn);
	    
	        aie_feedback_fname_edttxt = (EditText) findViewById(R.id.aie_feedback_fname_edttxt);
	        aie_feedback_lname_edttxt = (EditText) findViewById(R.id.aie_feedback_lname_edttxt);
	        aie_feedback_email_edttxt=(EditText) findViewById(R.id.aie_feedback_email_edttxt);
	        aie_feedback_cntct_edttxt=(EditText) findViewById(R.id.aie_feedback_cntct_edttxt);
	        aie_feedback_coment_edttxt =(EditText) findViewById(R.id.aie_feedback_coment_edttxt);
	        rl =(RelativeLayout) findViewById(R.id.aie_feedback_main_rl);
	        layoutInflater = (LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		}
		
		public boolean aie_reg_validation()
		{
			// Reset so each submit is judged afresh; every check below still runs after an earlier
			// one fails.
			aie_validation = true;
			
			if (!AIE_VALIDATION.hasText(aie_feedback_fname_edttxt))
	        { 
	            aie_validation = false;
	        }
			if (!AIE_VALIDATION.hasText(aie_feedback_lname_edttxt))
	        {
	            aie_validation = false;
	        }
			if (!AIE_VALIDATION.hasText(aie_feedback_email_edttxt))
	        {
	            aie_validation = false;
	        }
			if (!AIE_VALIDATION.hasText(aie_feedback_cntct_edttxt))
	        {
	            aie_validation = false;
	        }
			// Runs even when the field is empty. Anything other than exactly 10 digits fails and
			// puts the error on the contact field.
			if(!aie_feedback_cntct_edttxt.getText().toString().matches("[0-9]{10}"))
			{
				aie_feedback_cntct_edttxt.setError("enter 10 digit number");
				aie_validation = false;
				
			}
			if (!AIE_VALIDATION.hasText(aie_feedback_coment_edttxt))
	        {
	            aie_validation = false;
	        }
			
			if (!AIE_VALIDATION.isEmailAddress(aie_feedback_email_edttxt, true)) {
	            aie_validation = false;
	        }
			
			return aie_validation;
		}
		public void aie_register_feedback() {
			//initiating progress bar
			aie_progressbar_cross.setVisibility(View.VISIBLE);
			
			 // A fresh model on each submit, so values from an earlier send are not carried over.
			 aie_m_comments = new AIE_M_COMMENTS();
			 
			 
	            // inserting feedback info
	        
	            aie_m_comments.setCustomer_id(Integer.parseInt(Prefs.getString(AIE_APP_CONSTANTS.shared_customer_id, "0")));
	           
	            // Values are trimmed, so text padded with spaces is sent without them.
	            aie_m_comments.setFirst_name(aie_feedback_fname_edttxt.getText().toString().trim());
	            aie_m_comments.setLast_name(aie_feedback_lname_edttxt.getText().toString().trim());
	            aie_m_comments.setEmail_id(aie_feedback_email_edttxt.getText().toString().trim());
	            // Safe to parse because validation required exactly 10 digits; Long is used
	            // because such a number, e.g. 9876543210, is larger than the int maximum
	            // 2147483647.
	            aie_m_comments.setContact_no(Long.valueOf(aie_feedback_cntct_edttxt.getText().toString().trim()));
	            aie_m_comments.setComments(aie_feedback_coment_edttxt.getText().toString().trim());
	           
	         // converting values to json
	    		Gson gson = new Gson();
	    	    // Stored in the field as well as passed on, because a 401 retry resends this exact
	    	    // string.
	    	    feedback_json = gson.toJson(aie_m_comments);
	    		System.out.println("Json result "+feedback_json);
	    			insertFeedback(AIE_M_FEEDBACK.this,feedback_json);
	    		
	    	    
			
		}

		public void insertFeedback(final Context context,String feedback_json) {
			System.out.println("customer_json"+feedback_json);
			 
			JSONObject parm = null;
			try {
				 
				// Round-trips the Gson output into a JSONObject for the REST helper; on a
				// JSONException the trace is printed and parm stays null when passed to post.
				parm = new JSONObject(feedback_json);
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			AIE_C_URL aie_c_url = new AIE_C_URL();
			// The endpoint is the hostname followed by the feedback path.
			String url = AIE_C_URL.getHostname()
					+ aie_c_url.getFedbackUrl();

			// prepare the url
			String token = "?access_token=" + AIE_APP_CONSTANTS.getAccessToken();
			// The token is appended as a query parameter, so it must already be set, from
			// preferences or a login.
			url = url + token;
			AIE_U_REST_API restApi = new AIE_U_REST_API();
			restApi.post(url, parm,new AIE_U_REST_API.OnRestCallback() {
				

				@Override
				public void onRestResponse(boolean status, JSONObject jsonObj) {
					System.out.println("boolean status "+status);
					System.out.println("json status "+jsonObj);
					// Hidden before status is checked, so the spinner stops on both success and
					// failure.
					aie_progressbar_cross.setVisibility(View.GONE);
					
					if(status)
					{
						
						if (jsonObj.has("code")) {
							try {
								if(jsonObj.has("code"))
								{
									
										// Code 0 means stored: the user is told and the form is
										// emptied.
										if (jsonObj.getInt("code") == 0){ 
											
											Toast.makeText(context, "Feedback Inserted!!!", Toast.LENGTH_LONG).show();
											aie_clear_fields();
											
				                                    
				                                    
				                               }  
										// 401 means the token was refused; login gets a new one
										// and resends the saved feedback. Other codes only stop
										// the spinner.
										if (jsonObj.getInt("code") == 401) 
										{
											 // restapi for re log in
										         login();
										}
											
										
									}
									else
									{
									 finish();
									}

								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					else{
						// This branch runs when status is false: the feedback was not sent.
						Toast.makeText(context, "Technical error, please retry", Toast.LENGTH_LONG).show();
					}
					
					
				
				}
			}, Request.Priority.HIGH);
		}
		
		private void login() {	
			
			// On success the new token goes into AIE_APP_CONSTANTS before the resend, so the
			// rebuilt URL carries it.
			AIE_U_REST_API_PROC restProc = new AIE_U_REST_API_PROC();
			restProc.initiateLogin(new AIE_U_REST_API_PROC.Callback(){

				@Override
				public void OnCallbackResponse(Boolean success,
						JSONObject result) {
					if (success && result !=null) {
						try {
							
							if (result.has("token")) {

								AIE_APP_CONSTANTS.setAccessToken(result.getString("token"));
								Toast.makeText(getApplicationContext(),"Login successful!!!", Toast.LENGTH_LONG).show();
								// The application context is used for the resend, and the payload
								// is the saved field, not the current form text.
								insertFeedback(getApplicationContext(),feedback_json);
							}
							else
							{
								Toast.makeText(getApplicationContext(),"Login not successful", Toast.LENGTH_LONG).show();
								// With no token in the reply the screen closes and the feedback is
								// not sent.
								finish();
							}

						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(), "Error Occured [Server's JSON response might be invalid]!", Toast.LENGTH_LONG).show();
							e.printStackTrace();
							finish();
						}
					} else {
						Toast.makeText(getApplicationContext(),"Login not successful", Toast.LENGTH_LONG).show();
						// A failed login or a null result also closes the screen.
						finish();
					}

	            
				}
		});
		}
		private void aie_dcl_toolbar2() {
			// Inflated with no parent, so its layout params are set by hand to span the width and
			// sit at the top left of rl.
			View tooolbarView = layoutInflater.inflate(R.layout.aie_tool1, null);
			    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
			            ViewGroup.LayoutParams.MATCH_PARENT,
			            ViewGroup.LayoutParams.WRAP_CONTENT);
			    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				tooolbarView.setLayoutParams(layoutParams);
				rl.addView(tooolbarView);
				// Looked up inside rl because the toolbar view was only just added to it.
				toolbar = (Toolbar) rl.findViewById(R.id.aie_tool_bar);
				toolbar.setTitle("Feedback");
				
				 
				// The anonymous subclass tells the menu helper which toolbar view to draw its icon
				// on.
				materialMenu = new MaterialMenuIconToolbar(this, Color.WHITE, MaterialMenuDrawable.Stroke.THIN) {
					@Override
					public int getToolbarViewId() {
						return R.id.aie_tool_bar;
					}
					
					
				};
				
				  materialMenu.setNeverDrawTouch(true);

					// generateState always returns 1, so the icon is animated to ARROW.
					this.actionBarMenuState = generateState(this.actionBarMenuState);
					this.materialMenu.animatePressedState(intToState(this.actionBarMenuState));
					
					toolbar.setNavigationOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							
							try{
								
								// The navigation icon acts as the back key; any exception is
								// printed, not thrown.
								onBackPressed();
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
							
						}
					});
					
					
					
			

		}
		private void initPrefValues(){
			// Runs before any request, so a token saved earlier is in AIE_APP_CONSTANTS by the
			// time a URL is built.
			SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
			//getting prefrance
			if (app_preferences.contains("token")) {

				// The "default" fallback is never returned here, as the key was just checked.
				AIE_APP_CONSTANTS.setAccessToken(app_preferences.getString("token", "default"));
			}
			if (app_preferences.contains("menuinfo")) {

				menuInfo = app_preferences.getString("menuinfo", "default");
			} 
			
		}
		private void aie_clear_fields()
		{
			// Called only after a code 0 reply, so a failed send keeps what the user typed.
			aie_feedback_fname_edttxt.setText("");
	        aie_feedback_lname_edttxt.setText("");
	        aie_feedback_email_edttxt.setText("");
	        aie_feedback_cntct_edttxt.setText("");
	        aie_feedback_coment_edttxt.setText("");
		}
}
