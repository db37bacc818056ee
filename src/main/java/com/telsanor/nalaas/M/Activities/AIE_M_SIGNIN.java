/*
 * Signs a customer in, either with an email or phone number plus a hashed password posted to a
 * sign-in endpoint, or through Facebook or Google+, whose profile email is then looked up on the
 * server. Both paths share the progress spinner and the enabled flag that blocks touches while a
 * request runs. On success both store the customer id, email and mobile in Prefs. A 401 reply
 * makes login() fetch a new access token and repeat the same request. The next screen depends on
 * whether a "call_program" extra was passed in and on the stored mobile-verified flag.
 */
package com.telsanor.nalaas.M.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.extras.toolbar.MaterialMenuIconToolbar;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.gson.Gson;
import com.telsanor.nalaas.Constants.AIE_APP_CONSTANTS;
import com.telsanor.nalaas.Constants.AIE_C_URL;
import com.telsanor.nalaas.Models.AIE_M_CUSTOMER;
import com.telsanor.nalaas.Models.AIE_M_LOGIN;
import com.telsanor.nalaas.R;
import com.telsanor.nalaas.U.Activities.AIE_U_REST_API;
import com.telsanor.nalaas.U.Activities.AIE_U_REST_API_PROC;
import com.telsanor.nalaas.U.Activities.AIE_U_SHA;
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;
import com.pixplicity.easyprefs.library.Prefs;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AIE_M_SIGNIN extends Activity implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {
	AIE_M_CUSTOMER aie_m_customer;
	AIE_M_LOGIN aie_m_login;
	String custLogin_json;
	TextView aie_signin_sgn_up_txt, aie_signin_frgt_pwd_txt;
	/**
	 * While false, dispatchTouchEvent swallows every touch so the screen cannot be used during a
	 * request; Progressenable sets it.
	 */
	protected boolean enabled = true;
	GoogleProgressBar aie_progressbar_cross;
	CallbackManager callbackManager;
	LoginButton fblogin_button;
	Button aie_signin_btn;
	MaterialEditText aie_signin_email_edt_txt, aie_signin_pwd_edt_txt;
	 boolean aie_validation = true;
	String menuInfo = new String();
	private Context context;
	/**
	 * Empty means a plain sign-in; any other value sends a successful login to mobile verification
	 * or the delivery address screen instead.
	 */
	String checkout_call = "";
	private RelativeLayout rl;
	private LayoutInflater layoutInflater;
	private Toolbar toolbar;
	/**
	 * Request code passed to startResolutionForResult and matched again in onActivityResult.
	 */
	private static final int RC_SIGN_IN = 0;
	private GoogleApiClient mGoogleApiClient;
	/**
	 * Set while a Google resolution screen is showing, so onConnectionFailed does not launch a
	 * second one.
	 */
	private boolean mIntentInProgress;
	/**
	 * True only after the user presses the Google button, so the automatic connect in onStart
	 * never pops up a resolution screen by itself.
	 */
	private boolean mSignInClicked;
	private static final String TAG = "SIGNIN";
	private MaterialMenuIconToolbar materialMenu;
	private int actionBarMenuState;

	/**
	 * Social profile data kept in fields because aie_verify_fbmail reads them from here, both on
	 * the first call and on the retry made by login(true).
	 */
	String cust_fb_fname, cust_fb_lname, cust_fb_email, cust_fb_gender;

	/**
	 * Ignores its argument and always returns 1, which intToState turns into ARROW.
	 */
	public static int generateState(int i) {
		return 1;
	}

	/**
	 * Maps 0 to BURGER, 1 to ARROW, 2 to X and 3 to CHECK; any other value throws.
	 */
	public static MaterialMenuDrawable.IconState intToState(int state) {
		MaterialMenuDrawable.IconState iconState;

		switch (state) {
			case 0:
				iconState = MaterialMenuDrawable.IconState.BURGER;
				break;
			case 1:
				iconState = MaterialMenuDrawable.IconState.ARROW;
				break;
			case 2:
				iconState = MaterialMenuDrawable.IconState.X;
				break;
			case 3:
				iconState = MaterialMenuDrawable.IconState.CHECK;
				break;
			default:
				throw new IllegalArgumentException("Must be a number [0,3)");
		}

		return iconState;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialised before setContentView because the inflated layout contains the
		// Facebook LoginButton.
		FacebookSdk.sdkInitialize(getApplicationContext());
		setContentView(R.layout.aie_signin);

		// Create an instance of GoogleAPIClient.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(Plus.API)
				.addScope(Plus.SCOPE_PLUS_LOGIN).build();

		context = getApplicationContext();
		//declaring relativelayout
		rl = (RelativeLayout) findViewById(R.id.aie_signin_top_rl);
		layoutInflater = (LayoutInflater) getSystemService(context.LAYOUT_INFLATER_SERVICE);
		aie_dcl_layout_variables_t1();
		rl.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				View focus = getCurrentFocus();
				if (focus != null)
					imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
			}
		});
		// A stored customer id means someone is already signed in, so the profile edit screen
		// opens and this activity finishes.
		if(!Prefs.getString(AIE_APP_CONSTANTS.shared_customer_id,"").equals("")){
			Intent intent = new Intent(this,AIE_M_REGISTRATION_EDIT.class);
			startActivity(intent);
			finish();
		}
		Bundle extras =getIntent().getExtras();
		if(extras!=null)
			checkout_call= extras.getString("call_program");
		aie_dcl_toolbar2();

		onClickListener();

		callbackManager = CallbackManager.Factory.create();

		// Facebook path: a successful login starts a Graph "me" request for the listed fields. Its
		// callback logs out of Facebook and passes the fields to aie_validate_fbmail. optString
		// yields "" for any field the response lacks.
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						System.out.println("loginResult"+loginResult.getRecentlyGrantedPermissions());
						GraphRequest request = GraphRequest.newMeRequest(
								loginResult.getAccessToken(),
								new GraphRequest.GraphJSONObjectCallback() {
									@Override
									public void onCompleted(JSONObject object,
															GraphResponse response) {
										System.out.println("loginResult"+object);
										try {
											// The Facebook session is ended at once; only the
											// profile fields are carried forward.
											LoginManager.getInstance().logOut();
											aie_validate_fbmail(object.optString("first_name"),
													object.optString("last_name"),
													object.optString("email"),
													object.optString("gender"));

										} catch (Exception e) {
											e.printStackTrace();
											Toast.makeText(getApplicationContext(),"Internal error, please retry",Toast.LENGTH_SHORT).show();
										}

									}
								});
						Bundle parameters = new Bundle();
						parameters.putString("fields", "id,first_name,link,email,last_name,gender");
						request.setParameters(parameters);
						request.executeAsync();

					}

					@Override
					public void onCancel() {
					}

					@Override
					public void onError(FacebookException exception) {
					}
				});

		aie_signin_frgt_pwd_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent frgt_int = new Intent(getApplicationContext(),
						AIE_M_FORGET_PASSWORD.class);
				startActivity(frgt_int);

			}
		});
		aie_signin_sgn_up_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent reg_int = new Intent(getApplicationContext(),
						AIE_M_REGISTRATION.class);
				startActivity(reg_int);

			}
		});
	}

	private void aie_dcl_layout_variables_t1() {
		aie_progressbar_cross = (GoogleProgressBar) findViewById(R.id.google_progress);
		aie_signin_sgn_up_txt = (TextView) findViewById(R.id.aie_signin_sgn_up_txt);
		aie_signin_frgt_pwd_txt = (TextView) findViewById(R.id.aie_signin_frgt_pwd_txt);
		fblogin_button = (LoginButton) findViewById(R.id.fblogin_button);
		fblogin_button.setReadPermissions("user_friends");
		findViewById(R.id.gsign_in_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The flag marks the connect as started by the user, which is what allows
						// onConnectionFailed to start a resolution.
						if (!mGoogleApiClient.isConnecting()) {
							mSignInClicked = true;
							mGoogleApiClient.connect();
						}
					}
				});
		aie_signin_btn = (Button) findViewById(R.id.aie_signin_btn);
		aie_signin_email_edt_txt = (MaterialEditText) findViewById(R.id.aie_signin_email_edt_txt);

		aie_signin_pwd_edt_txt = (MaterialEditText) findViewById(R.id.aie_signin_pwd_edt_txt);
	}

	private void onClickListener() {
		aie_signin_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Accepts the trimmed input if it is either a valid email or a valid phone number;
				// the password field is not checked here.
				if (emailValidator(aie_signin_email_edt_txt.getText().toString()
						.trim())
						|| isValidMobile(aie_signin_email_edt_txt.getText().toString()
						.trim())) {

					aie_login_customer();
				} else {
					aie_signin_email_edt_txt
							.setError("Invalid Phone No or Invalid Email");
				}
			}
		});
	}

	boolean isValidMobile(String phone2) {

		// Empty input returns false before the phone pattern is tried.
		return (!TextUtils.isEmpty(phone2)) ? android.util.Patterns.PHONE
				.matcher(phone2).matches() : false;
	}

	public boolean emailValidator(String email) {
		Pattern pattern = Pattern
				.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");

		Matcher mat = pattern.matcher(email);
		return mat.matches();
	}

	public void aie_login_customer() {
		aie_m_login = new AIE_M_LOGIN();

		aie_m_login.setEmail(aie_signin_email_edt_txt.getText().toString()
				.trim());
		try {
			// The password is hashed before it leaves the device. If hashing throws, the error is
			// only printed and the login object is sent with whatever password it holds.
			aie_m_login.setPassword(AIE_U_SHA.hash(aie_signin_pwd_edt_txt
					.getText().toString().trim()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Gson gson = new Gson();
		// The object is serialised with Gson and then parsed back into a JSONObject in
		// validateLogin, because the REST helper's post takes a JSONObject.
		custLogin_json = gson.toJson(aie_m_login);
		validateLogin(this, custLogin_json);


	}

	//Customer login
	public void validateLogin(Context context, String custLogin_json) {
		// Shows the spinner and blocks touches; every branch of the callback below undoes this,
		// except those that finish or leave the activity.
		aie_progressbar_cross.setVisibility(View.VISIBLE);

		Progressenable(false);
		JSONObject parm = null;
		try {
			parm = new JSONObject(custLogin_json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AIE_C_URL aie_c_url = new AIE_C_URL();
		String url = aie_c_url.getHostname() + aie_c_url.getCustAddress() +
				"/signin";
		// The access token goes in the query string. login() replaces it when the server answers
		// 401.
		url += "?access_token=" + AIE_APP_CONSTANTS.getAccessToken();
		new AIE_U_REST_API().post(url, parm, new AIE_U_REST_API.OnRestCallback() {
			@Override
			public void onRestResponse(boolean success, JSONObject jsonObject) {
				if (success) {
					// Code 0 means success, and data[0] supplies customer_id, email and
					// mobile_number. Code 401 refreshes the token and repeats the login. Any other
					// code is shown as wrong credentials. A reply without "code" shows an internal
					// error.
					if (jsonObject.has("code")) {
						try {
							if (jsonObject.has("code")) {
								if (jsonObject.getInt("code") == 0) {
									JSONObject cust = jsonObject.getJSONArray("data").getJSONObject(0);

									//Put cust id to the shared pref
									Prefs.putString(AIE_APP_CONSTANTS.shared_customer_id,String.valueOf(cust.getInt("customer_id")));
									Prefs.putString(AIE_APP_CONSTANTS.shared_customer_email,String.valueOf(cust.getString("email")));
									Prefs.putString(AIE_APP_CONSTANTS.shared_customer_mobile,String.valueOf(cust.getString("mobile_number")));

									// Without a call_program extra the user goes to the main
									// screen. Otherwise they go to mobile verification unless
									// pref_mbl_verified is true, in which case they go to the
									// delivery address screen.
									if(checkout_call.equals("")) {
										Intent i = new Intent(getBaseContext(), AIE_M_MAIN_T1.class);
										startActivity(i);
										finish();
									}
									else
									{

										if(Prefs.getBoolean("pref_mbl_verified",false)==false){
											Intent intent = new Intent(getBaseContext(),AIE_M_MOBILE_VERIFICATION.class);
											startActivity(intent);
											finish();
										}
										else {
											Intent intent = new Intent(getBaseContext(), AIE_M_DELIVERY_ADDRESS.class);
											startActivity(intent);
											finish();
										}

									}

									Toast.makeText(context, "Login Successful",
											Toast.LENGTH_SHORT).show();
									Progressenable(true);
									aie_progressbar_cross.setVisibility(View.GONE);
								} else if(jsonObject.getInt("code")==401){
									login(false);
								}
								else {

									Toast.makeText(context, "UserName or Password Incorrect",
											Toast.LENGTH_SHORT).show();
									Progressenable(true);
									aie_progressbar_cross.setVisibility(View.GONE);
								}
							} else {
								Progressenable(true);
								aie_progressbar_cross.setVisibility(View.GONE);
								finish();
							}

						} catch (JSONException e) {
							Progressenable(true);
							aie_progressbar_cross.setVisibility(View.GONE);
							e.printStackTrace();
						}

					} else {
						Toast.makeText(context, "Internal error, please retry", Toast.LENGTH_SHORT).show();
						Progressenable(true);
						aie_progressbar_cross.setVisibility(View.GONE);
					}

				} else {
					Toast.makeText(context, "UserName or Password Incorrect",
							Toast.LENGTH_LONG).show();
					Progressenable(true);
					aie_progressbar_cross.setVisibility(View.GONE);
				}
			}
		}, Request.Priority.HIGH);


	}

	/**
	 * Gets a new token through AIE_U_REST_API_PROC, stores it, then reruns the request that got
	 * the 401: the social email check when fbmail is true, otherwise the password login. A
	 * failure, a null body, a missing "token" or bad JSON finishes the activity.
	 */
	private void login(final boolean fbmail){
		AIE_U_REST_API_PROC restProc = new AIE_U_REST_API_PROC();
		restProc.initiateLogin(new AIE_U_REST_API_PROC.Callback() {
			@Override
			public void OnCallbackResponse(Boolean success, JSONObject jsonObject) {
				if(success){
					if(jsonObject!=null){
						try {
							if(jsonObject.has("token")){
								AIE_APP_CONSTANTS.setAccessToken(jsonObject.getString("token"));
								if (fbmail) aie_verify_fbmail(context); else aie_login_customer();
							}else{
								finish();
							}
						} catch (JSONException e) {
							Toast.makeText(context, "Error Occured [Server's JSON response might be invalid]!", Toast.LENGTH_LONG).show();
							e.printStackTrace();
							finish();
						}
					}else{
						finish();
					}
				}else{
					finish();
				}
			}
		});
	}

	/**
	 * The toolbar layout is inflated at runtime and pinned to the top left of the root
	 * RelativeLayout. Its navigation click acts as the back button.
	 */
	private void aie_dcl_toolbar2() {
		View toolbarView = layoutInflater.inflate(R.layout.aie_tool1, null);
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		toolbarView.setLayoutParams(layoutParams2);
		rl.addView(toolbarView);
		toolbar = (Toolbar) rl.findViewById(R.id.aie_tool_bar);
		toolbar.setTitle("Signin");
		materialMenu = new MaterialMenuIconToolbar(this, Color.WHITE,
				MaterialMenuDrawable.Stroke.THIN) {
			@Override
			public int getToolbarViewId() {
				return R.id.aie_tool_bar;
			}
		};
		materialMenu.setNeverDrawTouch(true);

		// generateState returns 1 here, so the menu icon is animated to the ARROW state.
		actionBarMenuState = generateState(actionBarMenuState);
		materialMenu.animatePressedState(intToState(actionBarMenuState));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	public void Progressenable(boolean status) {
		enabled = status;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true marks the event as handled without passing it to child views, so no view
		// reacts while enabled is false.
		return enabled ? super.dispatchTouchEvent(ev) : true;
	}

	/**
	 * Called when we should validate the given social login details.
	 */

	public void aie_validate_fbmail(String fb_fname, String fb_lname,
									String fb_mailid, String fb_gender) {
		// Shared entry point for Facebook and Google. It blocks the UI, keeps the profile in
		// fields, then checks the email on the server.
		aie_progressbar_cross.setVisibility(View.VISIBLE);
		Progressenable(false);

		cust_fb_fname = fb_fname;
		cust_fb_lname = fb_lname;
		cust_fb_email = fb_mailid;
		cust_fb_gender = fb_gender;
		aie_verify_fbmail(this);

	}

	public void aie_verify_fbmail(Context context2) {
		AIE_C_URL aie_c_url = new AIE_C_URL();
		System.out.println("email for fb"+cust_fb_email);
		// Looks the customer up by email; the URL is the host, the customer path, "/email/" plus
		// the email, and the current access token.
		String url = AIE_C_URL.getHostname()
				+ aie_c_url.getCustomerUrl() + "/email/" + cust_fb_email;
		url += "?access_token=" + AIE_APP_CONSTANTS.getAccessToken();
		new AIE_U_REST_API().get(url, new AIE_U_REST_API.OnRestCallback() {
			@Override
			public void onRestResponse(boolean success, JSONObject jsonObject) {
				System.out.println("email jsonobject"+jsonObject);
				if (success) {
					// Code 0 means the email is registered: the customer is stored and routed on.
					// Code 401 refreshes the token through login(true). Code 200 says the email is
					// not registered. Code 100 opens registration prefilled with the social
					// profile.
					if (jsonObject.has("code")) {
						try {
							if (jsonObject.has("code")) {
								if (jsonObject.getInt("code") == 0) {
									Gson gson = new Gson();
									JSONArray customer_json = jsonObject.getJSONArray("data");
									aie_m_customer = gson.fromJson(customer_json.getJSONObject(0).toString(), AIE_M_CUSTOMER.class);
									Prefs.putString(AIE_APP_CONSTANTS.shared_customer_id,String.valueOf(aie_m_customer.getCustomer_id()));
									Prefs.putString(AIE_APP_CONSTANTS.shared_customer_email,String.valueOf(aie_m_customer.getEmail()));
									Prefs.putString(AIE_APP_CONSTANTS.shared_customer_mobile,String.valueOf(aie_m_customer.getMobile_number()));

									if(checkout_call.equals("")) {

										// Clearing the default Google account and reconnecting
										// stops the same account from being used automatically
										// next time.
										if (mGoogleApiClient.isConnected()) {
											Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
											mGoogleApiClient.disconnect();
											mGoogleApiClient.connect();
										}
										Toast.makeText(getApplicationContext(), "Login Successful",

												Toast.LENGTH_SHORT).show();
										// A successful social sign-in without call_program opens
										// the profile edit screen, not the main screen that the
										// password login opens.
										Intent i = new Intent(getBaseContext(), AIE_M_REGISTRATION_EDIT.class);
										startActivity(i);
										finish();
									}
									else {

										if(Prefs.getBoolean("pref_mbl_verified",false)==false){
											Intent intent = new Intent(getBaseContext(),AIE_M_MOBILE_VERIFICATION.class);
											startActivity(intent);
											finish();
										}
										else {
											Intent intent = new Intent(getBaseContext(), AIE_M_DELIVERY_ADDRESS.class);
											startActivity(intent);
											finish();
										}
									}
									Progressenable(true);
									aie_progressbar_cross.setVisibility(View.GONE);
								}else if(jsonObject.getInt("code")==401){
									login(true);
								}else if(jsonObject.getInt("code")==200){
									Toast.makeText(getApplicationContext(),"Email id you entered is not registered",Toast.LENGTH_SHORT).show();
									Progressenable(true);
									aie_progressbar_cross.setVisibility(View.GONE);
								}
								else if (jsonObject.getInt("code") == 100) {
									if (mGoogleApiClient.isConnected()) {
										Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
										mGoogleApiClient.disconnect();
										mGoogleApiClient.connect();
									}

									// The registration screen receives the stored social fields as
									// extras. This activity is not finished, so going back returns
									// here.
									Intent auth_int = new Intent(getApplication(),
											AIE_M_REGISTRATION.class);
									auth_int.putExtra("key_fname", cust_fb_fname);
									auth_int.putExtra("key_lname", cust_fb_lname);
									auth_int.putExtra("key_email", cust_fb_email);
									auth_int.putExtra("key_gender", cust_fb_gender);
									startActivity(auth_int);
									Progressenable(true);
									aie_progressbar_cross.setVisibility(View.GONE);
								}
							} else {
								finish();
								Progressenable(true);
								aie_progressbar_cross.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							Progressenable(true);
							aie_progressbar_cross.setVisibility(View.GONE);
							e.printStackTrace();
						}
					} else {
						Progressenable(true);
						aie_progressbar_cross.setVisibility(View.GONE);
						Toast.makeText(getApplicationContext(),"Email id you entered is not registered",Toast.LENGTH_SHORT).show();
					}
				} else
				{
					Progressenable(true);
					aie_progressbar_cross.setVisibility(View.GONE);
					Toast.makeText(getApplicationContext(),"Internal error, please retry",Toast.LENGTH_SHORT).show();
				}
			}
		}, Request.Priority.IMMEDIATE);

	}

	protected void onActivityResult(int requestCode, int responseCode,
									Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
		// Passing the result on is needed for the Facebook LoginManager callback registered in
		// onCreate to run.
		callbackManager.onActivityResult(requestCode, responseCode, intent);

		// This is the result of a Google resolution screen. If it was cancelled, mSignInClicked is
		// cleared so no new prompt appears; either way the client reconnects unless it is already
		// connected.
		if (requestCode == RC_SIGN_IN) {
			if (responseCode != RESULT_OK) {
				mSignInClicked = false;
			}

			mIntentInProgress = false;

			if (!mGoogleApiClient.isConnected()) {
				mGoogleApiClient.reconnect();
			}
		}
	}

	/**
	 * Runs on every successful Google connection, including the automatic one from onStart. It
	 * sends the display name as first name, " " as last name, the account name as email and "Male"
	 * as gender into the same path Facebook uses.
	 */
	public void onConnected(Bundle bundle) {
		mSignInClicked = false;
		Toast.makeText(this, "User is connected!", Toast.LENGTH_LONG).show();
		if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
			Person currentPerson = Plus.PeopleApi
					.getCurrentPerson(mGoogleApiClient);
			String personName = currentPerson.getDisplayName();
			String personPhotoUrl = currentPerson.getImage().getUrl();
			String personGooglePlusProfile = currentPerson.getUrl();
			String email = Plus.AccountApi.getAccountName(mGoogleApiClient);

			Log.e(TAG, "Name: " + personName + ", plusProfile: "
					+ personGooglePlusProfile + ", email: "
					+ currentPerson.getGender() + ", Image: " + personPhotoUrl);

			aie_validate_fbmail(personName, " ", email, "Male");
		} else {
			Toast.makeText(getApplicationContext(),
					"Person information is null", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {

		// A resolution starts only after a user click and only if none is showing. Its result
		// comes back to onActivityResult with RC_SIGN_IN. If the intent cannot be sent, the client
		// simply connects again.
		if (!mIntentInProgress && mSignInClicked) {
			if (result.hasResolution()) {
				try {
					result.startResolutionForResult(this, RC_SIGN_IN);
					mIntentInProgress = true;
				} catch (IntentSender.SendIntentException e) {
					mIntentInProgress = false;
					mGoogleApiClient.connect();
				}
			}
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// A suspended connection is restarted right away.
		mGoogleApiClient.connect();
	}

	protected void onStart() {
		super.onStart();
		// Connecting on every start means an already authorised Google account reaches onConnected
		// and signs in without a click; a failure here stays silent because mSignInClicked is
		// false.
		mGoogleApiClient.connect();
	}

	protected void onStop() {
		super.onStop();

		// Disconnects only if connected, pairing with the connect in onStart.
		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
	}

}
