/*
 * Login screen that checks a typed username and password, then hands them to LoginWebservice.
 * onCreate reads the launch extras: a login type string, an optional changeCustomer flag and a
 * serialized QuoteRequest. It also fills the username field's suggestions from a comma-separated
 * list kept in shared preferences. When the login click passes validation, saveSharedPreference
 * merges the username into that list before the webservice is constructed with the credentials,
 * login type and quote request. Back and the action-bar home item share the same exit branching on
 * the login type, and the forgot-password and signup links both open SignupAndForgotPassword with
 * a mode extra.
 */
package com.ixvimex.solushipapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.common.SharedPreferenceDefaultSession;
import com.ixvimex.solushipV1.model.QuoteRequest;
import com.ixvimex.solushipV1.model.ThemeModel;
import com.ixvimex.solushipV1.webservice.LoginWebservice;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LoginPage extends Activity{

	AutoCompleteTextView Lusername;
	
	ArrayAdapter<String> adapter;
	
	private SharedPreferenceDefaultSession defaultSession;
	
	String Login_username,Login_password;
	
	String[] usernameArray;
	
	static List<ThemeModel> theme = new ArrayList<ThemeModel>();
	
	String getQuotesType;
	
	private QuoteRequest quoteRequest = new QuoteRequest(); 
	
	String pattern = "\\d \\D \\W \\w \\S \\s";
	
	int settime = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// Full screen: hide the status bar
		
		this.getWindow().setSoftInputMode(
			    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		setContentView(R.layout.login_page);
		defaultSession = new SharedPreferenceDefaultSession(this);
		//getting data from the launching intent
		Bundle getIntentData = getIntent().getExtras();
		// The login type decides how onBackPressed and onOptionsItemSelected leave this screen,
		// and it is forwarded to the webservice and to the signup and forgot-password screens.
		getQuotesType = getIntentData.getString("logintype");
		if(getIntentData.containsKey("changeCustomer"))
		{
			// Only overrides the field's default of true when the launching intent carries the
			// extra.
			changeCustomer = getIntentData.getBoolean("changeCustomer");
		}
		// Replaces the field's initial empty QuoteRequest with the launcher's object, which is
		// passed on to LoginWebservice.
		quoteRequest = (QuoteRequest) getIntentData.getSerializable("quoteRequest");
		getActionBar().setDisplayHomeAsUpEnabled(false);
        TextView forgotpassword = (TextView) findViewById(R.id.forgot_password_button);
                
        TextView signup = (TextView) findViewById(R.id.signup_button);      
        
        String username = defaultSession.getLoginUsername();
        // The stored list ends with a comma, and split drops trailing empty strings, so
        // "alice,bob," gives two names. An empty list gives [""], which is not a name.
        String[] userNameArray = username.split(",");
        Lusername = (AutoCompleteTextView) findViewById(R.id.username);
         
        if (!username.isEmpty()) {
        	for (int i = 0; i < userNameArray.length; i++) {
        		autoCompleteList.add(userNameArray[i]);
        	}
        }
        // The list is copied into an array for the adapter, so names added to autoCompleteList
        // after this point are not offered as suggestions.
        String[] autoCompleteArray = new String[autoCompleteList.size()];
        autoCompleteList.toArray(autoCompleteArray);
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.google_places_textfiles, autoCompleteArray);
        // With a threshold of 1, stored usernames are suggested as soon as one character is typed.
        Lusername.setThreshold(1);
        Lusername.setAdapter(adapter);
        
        
        final EditText Lpassword =(EditText) findViewById(R.id.password);
        
        // Rejects any input that contains a space
        InputFilter filter = new InputFilter() { 
        	// Returning "" discards the whole inserted chunk, so pasting "ab cd" inserts nothing,
        	// while returning source keeps the input as typed. Only the space character is checked
        	// here; tabs and other whitespace are caught by containsWhiteSpace on click.
        	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) 
        	{ 
        		if (source.toString().contains(" ")) { 
        			return "";               
        		} 
        		return source; 
        		}
        	};
        
        // The same filter object serves both fields, since it keeps no state.
        Lusername.setFilters(new InputFilter[] {filter});
        Lpassword.setFilters(new InputFilter[] {filter});
        
        Button login = (Button) findViewById(R.id.login_button);
                login.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						
						Calendar cal = Calendar.getInstance();		
						String time = cal.get(Calendar.HOUR_OF_DAY)+":"+cal.get(Calendar.MINUTE)+":"+cal.get(Calendar.SECOND);
						System.out.println("time"+time);
						SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");						
						try {
								sdf.parse(time);
						
							} catch (ParseException e) {
								
								e.printStackTrace();
							}
						
						// These are posted before validation runs, so any error set further down
						// in this click is cleared 2500 ms later.
						Lusername.postDelayed(
						new Runnable() {
						public void run() {
								Lusername.setError(null);
						}

						}, 2500);
						
						Lpassword.postDelayed(
							new Runnable() {
								public void run() {
									Lpassword.setError(null);
							}

							}, 2500);
						
							Login_username=Lusername.getText().toString();
							Login_password=Lpassword.getText().toString();
													
							
							if(containsWhiteSpace(Login_username))
							{
								Lusername.setText("");
								Lusername.setError("Space are not allowed in username");
							}
							if(containsWhiteSpace(Login_password))
							{
								Lpassword.setText("");
								Lpassword.setError("Space are not allowed in password");
							}
							// Checks run in a fixed order: both empty, username empty, password
							// empty, username shorter than 5, then password shorter than 5. Only
							// the first failing check sets an error, so "abc" with an empty
							// password reports the missing password, not the short username.
							if (Login_username.equals("") && Login_password.equals("")) 
							{
								Lusername.setError("Please ensure all fields are filled");
							}
							else {
									if(Login_username.equals(""))
									{
										Lusername.setError("Please give valid username and atleast 5 character in length");
									}
									else {
											if(Login_password.equals(""))
											{
												Lpassword.setError("Please give password and atleast 5 character in length");
											}

											else {
													if(Login_username.length()<5)
													{
														Lusername.setError("Please give valid username and atleast 5 character in length");
													}


													else {
															if(Login_password.length()<5)
															{
																Lpassword.setError("Please give valid password and atleast 5 character in length");
																}
															else {

																	
																	// The name is stored before the request is made, so
																	// it is remembered whatever the webservice later
																	// reports.
																	saveSharedPreference(Login_username);
																	
																 	new LoginWebservice(LoginPage.this,Login_username,Login_password,getQuotesType,quoteRequest);
																
																	
																}
														}
												}
									}
							}
						
						
					
						
					}
                	
                });
                
                //Forgotpassword
                forgotpassword.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent =new Intent(LoginPage.this,SignupAndForgotPassword.class);
						intent.putExtra("extra", "ForgotPassword");
						intent.putExtra("logintype", getQuotesType);
						startActivity(intent);
						
						
						
					}
				});
                        
               //Sign Up Screen Intent
                 signup.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent =new Intent(LoginPage.this,SignupAndForgotPassword.class);
						intent.putExtra("extra", "Signup");
						intent.putExtra("logintype", getQuotesType);
						startActivity(intent);
						
						
					}
				});
                 
				
	}
	
	ArrayList<String> autoCompleteList = new ArrayList<String>();
	
	/**
	 * Rebuilds the stored comma-separated list, matching entries case-insensitively after
	 * trimming. Example: stored "Alice,bob," and login "alice" gives "alice,bob,", because the
	 * matched entry takes the new spelling in its old position. Login "carol" gives
	 * "Alice,bob,carol,", appended at the end. Each entry is written with a trailing comma, the
	 * format onCreate's split expects.
	 */
	protected void saveSharedPreference(String loginUsername) {
		String username = defaultSession.getLoginUsername();
		String[] userNameArray = username.split(",");
		StringBuilder editedUserName = new StringBuilder();
		boolean exist = false;
		
		// An empty stored value would split into [""], so it is skipped to avoid writing a leading
		// empty entry.
		if (!username.isEmpty()) 
		{
			for (int i = 0; i < userNameArray.length; i++) 
			{
				if (userNameArray[i].trim().equalsIgnoreCase(loginUsername)) 
				{
					userNameArray[i] = loginUsername;
					exist = true;
					editedUserName.append(userNameArray[i]);
					editedUserName.append(",");
				}
				else 
				{
					editedUserName.append(userNameArray[i]);
					editedUserName.append(",");
				}
			}
		}
		if (!exist) 
		{
			editedUserName.append(loginUsername);
			editedUserName.append(",");
		}
		defaultSession = new SharedPreferenceDefaultSession(this);
		defaultSession.setLoginUsername(editedUserName.toString());
		
	}
	//CHECK WHITESPACES....
	boolean containsWhiteSpace(final String testCode)
	{
	    // Null and empty strings both yield false.
	    if(testCode != null){
	        for(int i = 0; i < testCode.length(); i++){
	            if(Character.isWhitespace(testCode.charAt(i))){
	                return true;
	            }
	        }
	    }
	    return false;
	}
			@SuppressWarnings("deprecation")
			public void alert(String message) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle("Alert");
			alertDialog
			.setMessage(message)
			.setCancelable(false)
			.setPositiveButton("Ok",
			new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			dialog.cancel();
			}
			});
			AlertDialog alert = alertDialog.create();
			alert.show();
			}
			/**
			 * The transition is overridden after finish() so that it applies to this screen's
			 * exit. "Navigation" slides down, and any unrecognised login type falls to the
			 * horizontal transition.
			 */
			public  void onBackPressed() {
					
					if(getQuotesType.equals("Navigation"))
					{
						
						finish();
						overridePendingTransition(R.anim.slide_down,R.anim.slide_down_out);
							
					}
					else if(getQuotesType.equals("GCMNotification"))
					{
						// MainActivity is started before finishing so that leaving this screen
						// lands there.
						Intent backIntent = new Intent(LoginPage.this, MainActivity.class);
						startActivity(backIntent);
						finish();
						overridePendingTransition(R.anim.slide_down,R.anim.slide_down_out);
							
					}
					else
					{
						finish();	
						overridePendingTransition(R.anim.pull_in_left,R.anim.push_out_right);
							
					}
					
				}
			@Override
			public boolean onCreateOptionsMenu(Menu menu) {
				return super.onCreateOptionsMenu(menu);
			}
			
			@Override
			public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {

		// Repeats onBackPressed's branching; the two must be changed together to keep back and
		// home consistent.
		case android.R.id.home:

					if(getQuotesType.equals("Navigation"))
					{
						
						finish();
						overridePendingTransition(R.anim.slide_down,R.anim.slide_down_out);
							
					}
					else if(getQuotesType.equals("GCMNotification"))
					{
						Intent backIntent = new Intent(LoginPage.this, MainActivity.class);
						startActivity(backIntent);
						finish();
						overridePendingTransition(R.anim.slide_down,R.anim.slide_down_out);
							
					}
					else
					{
						finish();	
						overridePendingTransition(R.anim.pull_in_left,R.anim.push_out_right);
							
					}
			return true;

		
		default:
		return super.onOptionsItemSelected(item);
		}
			}
			/**
			 * Defaults to true unless the launching intent supplies "changeCustomer".
			 */
			boolean changeCustomer = true;
			
			
}
