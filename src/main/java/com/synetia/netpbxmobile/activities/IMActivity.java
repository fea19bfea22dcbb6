/*
 * Shows a chat with one contact, passed in the launching intent, and lists the messages of the
 * last 90 days, fetched by a SOAP request, in an adapter-backed ListView. setupChat must run
 * first: it sets mColleague and builds the adapter and views that loading, sending and the
 * notification paths all use. Sending adds the message to the list at once, then posts it to the
 * server. While the activity is resumed, a broadcast receiver and a ModelManager listener handler
 * watch for new messages. Messages from the open contact trigger a full reload; others trigger a
 * preview of unread messages, which reaches the handler and reloads only when a previewed message
 * came from this contact.
 */
package com.synetia.netpbxmobile.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.synetia.netpbxmobile.MiApplication;
import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.adapters.InstantMessageRowAdapter;
import com.synetia.netpbxmobile.dialogs.DialogResponsePosAndNeg;
import com.synetia.netpbxmobile.model.CurrentPerson;
import com.synetia.netpbxmobile.model.IMSession;
import com.synetia.netpbxmobile.model.InstantMessage;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.model.contact.ContactDataModel;
import com.synetia.netpbxmobile.server.CommunicationImpl;
import com.synetia.netpbxmobile.server.OnCommunicationEvent;
import com.synetia.netpbxmobile.server.soap.SoapRequest;
import com.synetia.netpbxmobile.server.soap.SoapResponse;
import com.synetia.netpbxmobile.utils.BroadcastMessage;
import com.synetia.netpbxmobile.utils.ErrorCodes;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class IMActivity extends MiActivity implements DialogResponsePosAndNeg {

	private static final String TAG = MiApplication.TAG;

	/**
	 * Built from getClass(), so a subclass would log under its own simple name.
	 */
	private final String className = this.getClass().getSimpleName();

	private EditText mOutEditText;
	private ListView mConversationView;

	private InstantMessageRowAdapter mConversationArrayAdapter;
	
	/**
	 * Filled by setupChat from the "NEW_PBX_CONTACT" extra and null until then; getMessages,
	 * sendMessage, the handler and the receiver all read its id, so they rely on setupChat having
	 * found a contact.
	 */
	private ContactDataModel mColleague = null;
	/**
	 * Holds the last list returned by getMessages; each successful reload replaces it.
	 */
	private IMSession mIMSession = new IMSession();

	/**
	 * Created in onCreate, registered in onPostResume and unregistered in onPause, so broadcasts
	 * arrive only while resumed.
	 */
	private InstantMessageBroadcastReceiver mInstantMessageBroadcastReceiver;
	private Toolbar mToolbar;
	/**
	 * Holds the theme subscription from onCreate until onDestroy clears it.
	 */
	private CompositeDisposable compositeDisposable = new CompositeDisposable();

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_std, menu);
		Log.d(TAG, className + " onCreateOptionsMenu");
		return(super.onCreateOptionsMenu(menu));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.d(TAG, className + " onOptionsItemSelected:" + item);
		
		switch (item.getItemId()) {
			case android.R.id.home:
				// app icon in action bar clicked; goto parent activity.
				this.onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		
		// Both the back key and the home/up item end here, returning FROM_CALL_HISTORY as the
		// result code to the caller.
		setResult(FROM_CALL_HISTORY);
		
		finish();
	}
	
	/**
	 * Receives messages from ModelManager, registered in onPostResume, and from the receiver's
	 * preview callback. A nonzero arg1 is treated as an error code and toasted even while paused;
	 * message contents are handled only when not paused.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			
			if(msg != null && msg.arg1 != 0) {
				ErrorCodes.ShowToastError(getApplicationContext(), msg.arg1);	
				dismissProgressDialog();
			}
			
			if(isPaused || msg == null)
				return;
			
			switch (msg.what) {
				// preview of unread messages received
				case 186:
										
					// Code 186 is also what the receiver posts after a preview. Reload happens
					// once if any previewed message is from this contact: with senders 7 and 12
					// and a colleague of id 12, the loop stops at the second message and reloads.
					IMSession imSession = (IMSession)msg.obj;
					
					if(imSession != null) {
						List<InstantMessage> instantMessageList = imSession.getMessages();
						boolean shouldReload = false;
	
						for(int i=0; i<instantMessageList.size(); i++) {
							InstantMessage message = instantMessageList.get(i);

							if(message.getFromId() == mColleague.getId()) {
								shouldReload = true;
								break;
							}
						}
						
						if(shouldReload)
							getMessages();
					}
					break;
					
				default:
					break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		compositeDisposable.clear();
	}

	public static final int FROM_CALL_HISTORY = 1337;
	
	/**
	 * Asks the server for this contact's messages newer than a cutoff 90 days back, in whole
	 * seconds; on success it replaces the whole list and clears the contact's unread mark.
	 */
	private void getMessages() {
		
		// Request messages for only the last 90 days (days/hours/min/sec = 90/24/60/60).
		long seconds = DateTime.now().getMillis()/1000; // convert millis to seconds.
		// 90*24*60*60 is 7,776,000 seconds, so a current time of 1,000,000,000 s gives a cutoff of
		// 992,224,000 s.
		long seconds90DaysAgo = seconds - (90*24*60*60);
		
		// Used only in the log line below.
		DateTime time = new DateTime(seconds90DaysAgo*1000);
		
		Log.d(TAG, "time:" + time + " secondsFrom1970toGetIMNewerThan:" + seconds90DaysAgo);
		Context ctx = getApplicationContext();
		CommunicationImpl.getInstance().send(ctx, SoapRequest.createMessagesNewerSOAP(mColleague.getId(), 50, seconds90DaysAgo), "GetMessagesNewerAndAllUnread", new OnCommunicationEvent() {
			
			@Override
			public void onSuccessfulResponse(String response) throws Exception {
				Log.d(TAG, className + "Got instant messsages.");
				dismissProgressDialog();
				IMSession data = SoapResponse.parseGetMessagesResponse(response);
				mIMSession.setMessages(data.getMessages());

				// Clearing before re-adding makes the list mirror the server reply, so messages
				// that sendMessage added locally are not shown twice.
				mConversationArrayAdapter.clear();

				// Starting at -1 leaves the index of the last row after the loop: three messages
				// give 2, and an empty reply gives -1.
				int numberMessages = -1;
				for(InstantMessage instantMessage : mIMSession.getMessages()) {
					mConversationArrayAdapter.add(instantMessage);
					numberMessages++;
				}

				mConversationArrayAdapter.notifyDataSetChanged();

				// Once the messages are shown, unread marks for this contact are dropped and
				// contact listeners are told.
				ModelManager.removeUnread(mColleague.getId());
				ModelManager.notifyContactsChanged();

				final int tmp = numberMessages;

				// Posted so the selection runs after the ListView has taken the new data; a single
				// message (index 0) or an empty list does not scroll.
				mConversationView.post(new Runnable() {
					@Override
					public void run() {
						if(tmp > 0)
						    mConversationView.setSelection(tmp);
					}
				});
			}
			
			@Override
			public void onStart() {
				showProgressDialog(true);
			}
			
			@Override
			public void onFailure(int errorType) {
				ErrorCodes.ShowToastError(getApplicationContext(), errorType);	
				dismissProgressDialog();
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.d(TAG, className + " onCreate");
				
		setContentView(R.layout.im_main);

		mToolbar = findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);

		// Only created here; registration waits for onPostResume.
		mInstantMessageBroadcastReceiver = new InstantMessageBroadcastReceiver();
			
		// setup() may call this again from onPostResume, which rebuilds the adapter and reloads
		// the messages.
		setupChat(getIntent());

		if(getSupportActionBar() != null)
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Applies the downloaded theme colour to the toolbar, and to the status bar on API 21 and
		// later, but only when the flag is true and a colour is set.
		Disposable disposable = ModelManager.isAppThemeDownload.subscribe(new Consumer<Boolean>() {
			@Override
			public void accept(Boolean isDownload) throws Exception {
				if(isDownload && ModelManager.getAppTheme() != null && ModelManager.getAppTheme().getPrimaryAppthemeColor() != null) {
					mToolbar.setBackgroundColor(Color.parseColor(ModelManager.getAppTheme().getPrimaryAppthemeColor()));
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						getWindow().setStatusBarColor(Color.parseColor(ModelManager.getAppTheme().getPrimaryAppthemeColor()));
					}
				}
			}
		});
		compositeDisposable.addAll(disposable);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d(TAG, className + " onstart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, className + " onresume");
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		Log.d(TAG, className + " onpostresume");
		
    	// When the base activity's invokeSetupManually() returns true, the chat is rebuilt from
    	// the intent before listeners are attached.
    	if(invokeSetupManually()) {
    		setup();
    	}

		IntentFilter filter = new IntentFilter(BroadcastMessage.RECEIVED_NOTIFICATION_NEW_IM);
		registerReceiver(mInstantMessageBroadcastReceiver, filter);

		ModelManager.addListener(handler);
	}
	
	@Override
	protected void setup() {
		Log.d(TAG, className + " - setup");

		setupChat(getIntent());
	}

	private void setupChat(Intent intent) {
		Log.d(TAG, className + " setupChat()");

		mColleague = intent.getParcelableExtra("NEW_PBX_CONTACT");

		// Without a contact the method stops here, leaving the adapter, list and input field
		// unset.
		if(mColleague == null) {
			Log.e(TAG, className + " mColleague was null");
			return;
		}

		String firstName = "";
		String lastName = "";

		if(mColleague.getFirstName() != null) {
			firstName = mColleague.getFirstName();
		}

		if(mColleague.getLastName() != null) {
			lastName = mColleague.getLastName();
		}


		if(getSupportActionBar() != null) {
			// With no first or last name the address becomes the title; otherwise both parts are
			// joined with a space, so a first name alone yields a trailing space.
			if(firstName.length() == 0 && lastName.length() == 0) {
				getSupportActionBar().setTitle(mColleague.getAddress());
			}
			else {
				getSupportActionBar().setTitle(firstName + " " + lastName);
			}
		}

		// Initialize the array adapter for the conversation thread
		mConversationArrayAdapter = new InstantMessageRowAdapter(this, R.layout.row_instantmessage);
		
		// A new adapter is attached each time, dropping any rows from an earlier call.
		mConversationView = (ListView) findViewById(R.id.immsg);
		mConversationView.setAdapter(mConversationArrayAdapter);

		mOutEditText = (EditText) findViewById(R.id.edit_text_out);

		// move list up when edittext is clicked upon.
		mOutEditText.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
		    @Override
		    public void onLayoutChange(View v, int left, int top, int right, int bottom,
		                               int oldLeft, int oldTop, int oldRight, int oldBottom) {

				// its possible the last item isn't visible which makes the view auto scroll.
				// to avoid this lets bump the mConversationView every time the layout changes.
				mConversationView.setSelection(mConversationView.getCount() - 1);
		    }
		});
		
		mOutEditText.setOnEditorActionListener(mWriteListener);
		mOutEditText.requestFocus();

		// The keyboard starts hidden; the touch listener below switches it to always visible.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mOutEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.d(TAG, "Detected touch on textedit.");
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

				// After 300 ms, once the keyboard has resized the window, the list is moved to its
				// last row.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mConversationView.post(new Runnable() {
							@Override
							public void run() {
								mConversationView.setSelection(mConversationView.getCount() - 1);
							}
						});
					}
				}, 300);

				// Returning false lets the EditText still handle the touch itself, placing the
				// cursor and taking focus.
				return false;
			}
		});

		getMessages();
	}

	//The action listener for the EditText widget, to listen for the return key
    private TextView.OnEditorActionListener mWriteListener = new TextView.OnEditorActionListener() {
        // On a key-up with IME_NULL it adds a newline and moves the cursor to the end. Returning
        // true for every action consumes it, so the keyboard never sends; only onButtonClicked
        // does.
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            // If the action is a key-up event on the return key, append a line break
            if (actionId == EditorInfo.IME_NULL && event.getAction() == KeyEvent.ACTION_UP) {
				FirebaseCrashlytics.getInstance().log("IMActivity");
            	String message = view.getText().toString();
            	message += "\n";
                mOutEditText.setText(message);
                mOutEditText.setSelection(mOutEditText.getText().length());
            }
            Log.i(TAG, "END onEditorAction");
            return true;
        }
    };
    
    public void onButtonClicked(View sender) {
        // Send a message using content of the edit text widget
    	String message = mOutEditText.getText().toString();

    	// Whitespace-only input is ignored: "   " trims to an empty string and nothing is sent.
    	if(!message.isEmpty() && message.trim().length() > 0) {
    		sendMessage(message);
    	}
    }
      
	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, className + " - ON PAUSE -");
    	// unregisterReceiver throws IllegalArgumentException for a receiver that is not
    	// registered, such as a pause before onPostResume registered it.
    	try {
    		unregisterReceiver(mInstantMessageBroadcastReceiver);
    	}
    	catch(IllegalArgumentException e) {
    		// receiver was not registered
    	}

		// Paired with addListener in onPostResume, so the handler gets no model updates while
		// paused.
		ModelManager.removeListener(handler);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG, className + " -- ON STOP --");
	}
	
	private void sendMessage(String data) {
		MiApplication.getInstance().firebaseAppTrackEvent("instant_message", "send_message");
    	// Text must be under 300 characters: 299 is sent, 300 opens the limit dialog instead.
    	if(data.length() < 300) {
    		CurrentPerson currentPerson = ModelManager.getCurrentPerson();
    		InstantMessage instantMessage = new InstantMessage();
    		instantMessage.setFromId(currentPerson.getId());
    		instantMessage.setToId(mColleague.getId());
    		instantMessage.setMessage(data);
    		instantMessage.setSentTime(new DateTime());
    		
    		// The field is cleared and the message shown before the server replies; a later
    		// getMessages replaces the list with the server's copy.
    		mOutEditText.setText("");
    		    		
    		mConversationArrayAdapter.add(instantMessage);

			final int tmp = mConversationArrayAdapter.getCount() - 1;

			mConversationView.post(new Runnable() {
				@Override
				public void run() {
					// As in getMessages, only a list of two or more rows is scrolled.
					if(tmp > 0)
						mConversationView.setSelection(tmp);
				}
			});

			Context ctx = getApplicationContext();
    		CommunicationImpl.getInstance().send(ctx, SoapRequest.createInitiateIMSOAP(mColleague.getId(), mColleague.getExtension(), data), "InitiateIM_FCM", new OnCommunicationEvent() {
				
				@Override
				public void onSuccessfulResponse(String response) throws Exception {
					InstantMessage im = SoapResponse.parseInitiateIMResponse(response);
					Log.d(TAG, className + " sent instant messages:" + im);
					dismissProgressDialog();
				}
				
				@Override
				public void onStart() {
				}
				
				@Override
				public void onFailure(int errorType) {
					ErrorCodes.ShowToastError(getApplicationContext(), errorType);	
					dismissProgressDialog();
				}
			});
    	}
    	else {    			
    		showDialogInstantMessageMaxCharactersReached();
    	}
	}
	
	@Override
	public void doPositiveClick(int dialogType) {
		Log.d(TAG, className + " positive click");
	}

	@Override
	public void doNegativeClick(int dialogType) {
		Log.d(TAG, className + " negative click");
	}
	
    /**
     * Handles new-message broadcasts while registered. A missing contact id extra becomes -1.
     */
    public class InstantMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context c, Intent i) {

			if(i.getAction().equals(BroadcastMessage.RECEIVED_NOTIFICATION_NEW_IM)){

				int fromContactID = i.getIntExtra("PBX_CONTACT_ID", -1);
				// A message from the open contact means a full reload. Otherwise unread previews
				// are fetched, stored in ModelManager and passed to the handler.
				if(mColleague.getId() == fromContactID) {
					// Reload messages.
					Log.d(TAG, className + " reload messages because new IM was with this contact");
					getMessages();
				} else {

					Context ctx = getApplicationContext();
					CommunicationImpl.getInstance().send(ctx, SoapRequest.createPreviewMessagesSOAP(50), "PreviewUnreadMessages", new OnCommunicationEvent() {

						@Override
						public void onStart() {
							showProgressDialog(true);
						}

						@Override
						public void onSuccessfulResponse(String response) throws Exception {
							Message msg = handler.obtainMessage();
							msg.what = 186;
							// arg1 of 0 keeps the handler from treating this message as an error.
							msg.arg1 = 0;

							IMSession imSession = SoapResponse.parseGetPreviewedMessageResponse(response);
							// May be null; the handler then does nothing, and the unread list in
							// ModelManager stays as it was.
							msg.obj = imSession;

							if(imSession != null) {
								ArrayList<InstantMessage> instantMessages = imSession.getMessages();
								if(instantMessages != null)
									ModelManager.setUnreadMessages(instantMessages);
							}

							handler.sendMessage(msg);
							dismissProgressDialog();
						}

						@Override
						public void onFailure(int errorType) {
							ErrorCodes.ShowToastError(getApplicationContext(), errorType);
							dismissProgressDialog();
						}
					});
				}
			}
		}
    }   
    
}
