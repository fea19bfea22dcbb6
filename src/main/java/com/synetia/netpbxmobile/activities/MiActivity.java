/*
 * Base activity that runs login, post-login data loading and the shared dialog handling for the
 * app's screens. Server replies arrive on callbacks and are turned into Messages for
 * miActivityHandler, whose switch picks the next step: a successful login starts
 * doPostLoginActions, whose current-person reply posts 141 to load forwards, person info,
 * contacts, functionality and user-state polling. showDialogWithId replaces an existing
 * alert-tagged fragment instead of stacking another, and dismissals requested while isPaused is
 * set are kept until onPostResume. On resume the lifecycle methods register the user-state
 * receiver, the call-manager listener and a three-second timeout poll, and onPause takes them down
 * again; autoLogout clears the cached model, theme data and stored credentials.
 */
package com.synetia.netpbxmobile.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.synetia.netpbxmobile.BuildConfig;
import com.synetia.netpbxmobile.MiApplication;
import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.call.Call;
import com.synetia.netpbxmobile.call.CallManagerImpl;
import com.synetia.netpbxmobile.coroutines.ContactCoroutine;
import com.synetia.netpbxmobile.dialogs.AlertDialogFragment;
import com.synetia.netpbxmobile.dialogs.CallTypeDialogFragment;
import com.synetia.netpbxmobile.dialogs.DeleteRecurringForwardDialogFragment;
import com.synetia.netpbxmobile.dialogs.DialogResponseLogin;
import com.synetia.netpbxmobile.dialogs.DialogResponsePosAndNeg;
import com.synetia.netpbxmobile.dialogs.DisplayNumberDialogFragment;
import com.synetia.netpbxmobile.dialogs.FixedForwardToDialogFragment;
import com.synetia.netpbxmobile.dialogs.FixedForwardingLimitDialogFragment;
import com.synetia.netpbxmobile.dialogs.IncomingCallsBusySettingDialogFragment;
import com.synetia.netpbxmobile.dialogs.LoadQuickGuideDialogFragment;
import com.synetia.netpbxmobile.dialogs.MiDialogFragment;
import com.synetia.netpbxmobile.dialogs.MyPhoneNumberDialogFragment;
import com.synetia.netpbxmobile.dialogs.MyUserNameDialogFragment;
import com.synetia.netpbxmobile.dialogs.PresentationNumberDialogFragment;
import com.synetia.netpbxmobile.dialogs.ProgressDialogFragment;
import com.synetia.netpbxmobile.dialogs.UpgradeProgressDialogFragment;
import com.synetia.netpbxmobile.dialogs.WarningNoPhoneToReceiveGroupCallsDialogFragment;
import com.synetia.netpbxmobile.dialogs.WarningNoPhoneToReceivePersonalCallsDialogFragment;
import com.synetia.netpbxmobile.dialogs.WeekScheduleDisplayNumberDialogFragment;
import com.synetia.netpbxmobile.model.CurrentPerson;
import com.synetia.netpbxmobile.model.FavoriteContactsHandler;
import com.synetia.netpbxmobile.model.FixedForward;
import com.synetia.netpbxmobile.model.ForwardInfo;
import com.synetia.netpbxmobile.model.IMSession;
import com.synetia.netpbxmobile.model.InstantMessage;
import com.synetia.netpbxmobile.model.MexType;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.model.Phone;
import com.synetia.netpbxmobile.model.PreOnboardingInfo;
import com.synetia.netpbxmobile.model.PresentationNumberOption;
import com.synetia.netpbxmobile.model.TemporaryDisplayNumberInfo;
import com.synetia.netpbxmobile.model.UserStateInfo;
import com.synetia.netpbxmobile.model.VersionInfo;
import com.synetia.netpbxmobile.model.contact.ContactDataModel;
import com.synetia.netpbxmobile.model.contact.ContactPhoneOrganization;
import com.synetia.netpbxmobile.model.contact.GroupHistory;
import com.synetia.netpbxmobile.model.group.ExtendedGroup;
import com.synetia.netpbxmobile.model.microbranding.AppTheme;
import com.synetia.netpbxmobile.model.userinfo.UserInfo;
import com.synetia.netpbxmobile.model.weekschedule.WorkHourProfile;
import com.synetia.netpbxmobile.security.SecureToken;
import com.synetia.netpbxmobile.server.Communication;
import com.synetia.netpbxmobile.server.CommunicationAsync;
import com.synetia.netpbxmobile.server.CommunicationAsyncImpl;
import com.synetia.netpbxmobile.server.CommunicationImpl;
import com.synetia.netpbxmobile.server.CommunicationUserStatusImpl;
import com.synetia.netpbxmobile.server.OnCommunicationEvent;
import com.synetia.netpbxmobile.server.json.JsonCommunication;
import com.synetia.netpbxmobile.server.json.JsonContactResponse;
import com.synetia.netpbxmobile.server.json.JsonResponse;
import com.synetia.netpbxmobile.server.json.OnJsonEvent;
import com.synetia.netpbxmobile.server.soap.SoapRequest;
import com.synetia.netpbxmobile.server.soap.SoapResponse;
import com.synetia.netpbxmobile.utils.AppFunctionality;
import com.synetia.netpbxmobile.utils.BroadcastMessage;
import com.synetia.netpbxmobile.utils.ContactAPISdk11;
import com.synetia.netpbxmobile.utils.DateTimeFormatters;
import com.synetia.netpbxmobile.utils.DistinctToast;
import com.synetia.netpbxmobile.utils.ErrorCodes;
import com.synetia.netpbxmobile.utils.GroupCallHistoryUpdateResult;
import com.synetia.netpbxmobile.utils.HelperIndicators;
import com.synetia.netpbxmobile.utils.InternetConnectivity;
import com.synetia.netpbxmobile.utils.MiPreferences;
import com.synetia.netpbxmobile.utils.PhoneNumber;
import com.synetia.netpbxmobile.utils.SpecialPhoneNumbers;
import com.synetia.netpbxmobile.utils.StatusThreadUpdate;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Abstract class with common methods for the activities.
 */
public abstract class MiActivity extends AppCompatActivity implements DialogResponseLogin, DialogResponsePosAndNeg {
	
	/**
	 * Set in onPause and cleared in onResume. While it is true, showDialogWithId drops its
	 * requests, dismissDialoghelper keeps the tag for later, and the user-state receiver stops
	 * resending the status request.
	 */
	protected boolean isPaused = false; 
	
	private static final String className = "MiActivity";

	private static final String TAG = MiApplication.TAG; 
	
	/**
	 * Every dialog id except 1 is added under ALERT_DIALOG_TAG, so the quick-guide and
	 * upgrade-progress dialogs are replaced and dismissed the same way as alerts. Only id 1 uses
	 * PROGRESS_DIALOG_TAG.
	 */
	private static final String ALERT_DIALOG_TAG = "alertDialog"; 
	private static final String PROGRESS_DIALOG_TAG = "progressDialog"; 
	
	/**
	 * Request code that onRequestPermissionsResult compares against, so the contacts permission
	 * reply is told apart from other permission requests.
	 */
	private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 100;

    /**
     * Each subclass builds its screen here. This class calls it only once the colleague contact
     * list fetched during message 141 has been parsed, so an implementation can run when the
     * screen already exists.
     */
    protected abstract void setup();
	
	/**
	 * Set to true in onPostResume when this activity is reached by switching from another activity
	 * and the last activity result was not RESULT_CANCELED. Subclasses read it through
	 * invokeSetupManually().
	 */
	private Boolean invokeSetupManually = false; 
		
    /**
     * Tag of a dismissal requested while paused. onPostResume replays it and resets it to null.
     * Only one tag is held, so a second deferred dismissal overwrites the first.
     */
    private String triedToDismissDialogTag = null; 
	
    /**
     * Created in onCreate, registered for the two user-state actions in onPostResume, and
     * unregistered in onPause.
     */
    private UserStatusUpdateBroadcastReceiver mUserStatusUpdateBroadcastReceiver = null; 

    /**
     * Guards the self-rescheduling poll in checkTimeoutLimit. onPostResume sets it before starting
     * the poll, and onPause clears it, which ends the chain at its next tick.
     */
    private boolean doCheckTimeoutLimit = false; 

    /**
     * Set when the login dialog is submitted with a non-empty password, just before the LOGIN
     * message 115 is posted.
     */
    private boolean didClickLoginInDialog = false;

    protected boolean quickGuideAutoStarted = false;

    /**
     * Becomes true when the contacts permission is refused, so later GET_CURRENT_PERSON_FINISHED
     * messages in this activity instance do not ask again. It is an instance field and is not
     * persisted, so a new instance asks again.
     */
    private boolean deniedSync = false;

	/**
	 * This handler is bound to the Looper of the thread that constructs the activity, and the
	 * server callbacks in this class post their results here. arg1 carries an error code, with 0
	 * meaning success, and what selects the follow-up step. Codes without a case only reach the
	 * default log line.
	 */
	public final Handler miActivityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A non-zero arg1 counts as an error before the switch runs, whatever the message
			// type: an error toast is shown and all dialogs are dismissed. So case 101 with arg1 2
			// shows this toast as well as its own connection toast.
			if (msg != null) {
				if (msg.arg1 != 0) {
					ErrorCodes.ShowToastError(getApplicationContext(), msg.arg1); 
					Log.e(TAG, "MiActivity got error in handler. What:" + msg.what + " arg1:" + msg.arg1); 
					dismissAnyDialog();
				}
			}
			
			if (msg == null) {
				return; 
			}
			
			switch (msg.what) {
			case 199:
				Log.d(TAG, "MiActivity calls have been updated");
				break;
			case 119:
				Log.d(TAG, "MiActivity GET_CONTACTS_FINISHED"); 
				break; 
			case 101:
				Log.d(TAG, "MiActivity LOGIN_FINISHED arg1:" + msg.arg1);
				// Login result decoding has four outcomes. arg1 0 with arg2 0 is a failed login
				// and reopens login. arg1 0 with any other arg2 is success, e.g. arg1 0 and arg2
				// 5: it closes a login screen and starts doPostLoginActions. arg1 2 only shows the
				// connection toast, and any other arg1 reopens login.
				if (msg.arg1 == 0 && msg.arg2 == 0) { 
					Log.w(TAG, "MiActivity Login finished but it failed");
					dismissProgressDialog();
					showDialogLogIn(); 
				} else if (msg.arg1 == 0) {
					dismissLoginActivity();
					doPostLoginActions();
				} else if (msg.arg1 == 2) {
					DistinctToast.show(R.string.error_couldnotconnecttoserver, Toast.LENGTH_LONG, getApplicationContext());
				} else {
					Log.w(TAG, "MiActivity Login finished but got fail message:" + msg.arg1 + " " + msg.arg2);
					showDialogLogIn();
				}
				break;
				case 115:
					Log.d(TAG, "MiActivity InternalMessage.LOGIN");
					// Posted by didClickLoginInDialogLogin after the communication layers are
					// reset, so autoLogin starts from the stored token and server.
					autoLogin();
					break;
				case 141:
				{
					Log.d(TAG, "MiActivity GET_CURRENT_PERSON_FINISHED"); 
					// Post-login loading runs only when the current-person request succeeded with
					// arg1 0. The requests below are issued one after another, each with its own
					// callback, and each callback stores its result in ModelManager before
					// messaging the handler.
					if (msg.arg1 == 0)  {
						
						/* Make sure call manager is up and running. */
						CallManagerImpl.getInstance().addListener(miActivityHandler); 
						// Registers this handler with the call manager and asks the favorites
						// handler to load favorites, which report back through the same handler.
						FavoriteContactsHandler.getInstance().getFavorites(miActivityHandler);						
						
						/* Get MexTypeId */
						
						final Context context = getApplicationContext(); 
						
						// The parsed MexType id is wrapped in a new MexType and stored in
						// ModelManager before the handler is notified. A failure only shows an
						// error toast.
						String soapRequest = SoapRequest.getMexTypeId(); 
						Communication communication = CommunicationImpl.getInstance(); 
						
						communication.send(context, 
								soapRequest, 
								"GetMexTypeId", 
								new OnCommunicationEvent() {

							@Override
							public void onStart() {
							}

							@Override
							public void onSuccessfulResponse(String response) throws Exception {
								
								Message msg = miActivityHandler.obtainMessage(); 
								msg.arg1 = 0; 
								
								MexType mexType = new MexType(); 
								mexType.setMexTypeId(SoapResponse.parseGetMexTypeIdResponse(response));
								ModelManager.setMexType(mexType);
								
								miActivityHandler.sendMessage(msg);
								
							}

							@Override
							public void onFailure(int errorCode) {
								ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
							}
						}); 
						
						/* Get FixedForwards */
						
						String forwardRequest = SoapRequest.createGetFixedForwardInfosSOAP(); 
						
						// Fixed forwards are parsed and stored in ModelManager before message 167
						// is sent. onFailure only shows a toast and leaves the stored list as it
						// was.
						communication.send(context, 
								forwardRequest,	
								"GetFixedForwards", 
								new OnCommunicationEvent() {
									
									@Override
									public void onStart() {
									}
									
									@Override
									public void onSuccessfulResponse(String response) throws Exception {
										
										
										Message msg = miActivityHandler.obtainMessage();
										msg.what = 167; 
										msg.arg1 = 0; 
										
										List<FixedForward> forwardInfos = SoapResponse.getFixedForwarding(response); 
										Log.d(TAG, "getFixedForwardInfo:" + forwardInfos);
										
										ModelManager.setFixedForwards(forwardInfos);
										
										miActivityHandler.sendMessage(msg);
										
									}
									
									@Override
									public void onFailure(int errorCode) {
										ErrorCodes.ShowToastError(context, errorCode);
									}
								});
						
						/* Get person info */
						
						String personInfoRequest = SoapRequest.createGetPersonInfoSOAP(); 
						
						// Person info is parsed and stored through ModelManager.setPersonInfo
						// before message 242 is posted. A failure only shows a toast.
						communication.send(context, 
								personInfoRequest, 
								"GetPersonInfo", 
								new OnCommunicationEvent() {
									
									@Override
									public void onSuccessfulResponse(String response) throws Exception {
										
										Message msg = miActivityHandler.obtainMessage(); 
										msg.what = 242; 
										msg.arg1 = 0; 
										
										ModelManager.setPersonInfo(SoapResponse.getPersonInfo(response));
										
										miActivityHandler.sendMessage(msg);
										
									}
									
									@Override
									public void onFailure(int errorCode) {
										ErrorCodes.ShowToastError(context, errorCode);
									}
									
									@Override
									public void onStart() {}
								});
						
						/*Communication: GetPagedBuddies_2 */
						Communication communicationImpl = CommunicationImpl.getInstance(); 
						final Context applicationContext = getApplicationContext();
						CommunicationAsync communicationAsyncImpl = CommunicationAsyncImpl.getInstance(); 
						// Colleague contacts are fetched again only when CommunicationAsyncImpl
						// reports that a refresh is needed. The progress indicator stays on until
						// the JSON reply or error arrives.
						if (communicationAsyncImpl.isRefreshingContactListsNeeded()) {
							Log.d(TAG, "MiActivity will refresh colleagues");
							communicationAsyncImpl.fakeSend("GetPagedBuddies_2"); 
                            showProgressDialog(true);
                            JsonCommunication.getInstance().sendGetContactsAll(new OnJsonEvent() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    Log.d(MiActivity.TAG, "MiActivity - GetContactsAll - OnResponse - Response: " + response);
                                }

                                @Override
                                public void onResponseArray(JSONArray response) {
                                    Log.d(MiActivity.TAG, "MiActivity - GetContactsAll - onResponseArray - Response: " + response);
                                    SharedPreferences sharedPreferences = MiPreferences.getSharedPreferences(getApplicationContext());
                                    // The parsed contacts go to a ContactCoroutine together with
                                    // the contact-sort preference, which defaults to true when
                                    // never set. setup() then rebuilds the subclass screen from
                                    // the new list.
                                    new ContactCoroutine(JsonContactResponse.INSTANCE.parseContactDataModel(response), sharedPreferences.getBoolean(getString(R.string.pref_key_contactSort), true));
                                    dismissProgressDialog();
                                    setup();
                                }

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.e(MiActivity.TAG, "MiActivity - GetContactsAll - onErrorResponse - error: " + error);
                                    dismissProgressDialog();
                                }
                            });
						} else {
							Log.d(TAG, "MiActivity will NOT refresh colleagues");
						}
						
						/* Sync native contacts */
						if(Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED){

							// On API 23 and above READ_CONTACTS is a runtime permission. If it is
							// missing, it is requested unless deniedSync is set, and the sync then
							// starts from onRequestPermissionsResult. Below API 23, or when the
							// permission is already granted, the sync starts here.
							if (!deniedSync) {
								requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS);
							}
							
						} else {
							initiateNativePhoneContacts();
						}
						
						SharedPreferences sharedPref = MiPreferences.getSharedPreferences(getApplicationContext()); 
						// Settings that need a runtime permission are forced off here when that
						// permission is missing: outgoing-call interruption without
						// PROCESS_OUTGOING_CALLS, and PBX call toasts without READ_PHONE_STATE.
						// This code does not switch them back on once the permission is granted.
						if (Build.VERSION.SDK_INT >= 23) {
							if (checkSelfPermission(Manifest.permission.PROCESS_OUTGOING_CALLS) != PackageManager.PERMISSION_GRANTED) {
								sharedPref.edit().putBoolean(getString(R.string.pref_key_letAppInterruptOtherOutgoingCalls), false).apply(); 
							}
							
							if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
								sharedPref.edit().putBoolean(getString(R.string.pref_key_showToastsPbxCalls), false).apply(); 
							}
						}
						
						CurrentPerson currentPerson = ModelManager.getCurrentPerson(); 
						// Without a current person, the remaining steps are skipped: MEX call-mode
						// correction, functionality loading, the unread-message preview and
						// user-state polling do not run, and the progress indicator is cleared.
						if (currentPerson == null)
						{
							Log.d(TAG, "MiActivity current person null");
							dismissProgressDialog();
							return; 
						}
						
						
						// A user with a MEX phone must use callback or mobile-extension calling,
						// so any other saved mode is overwritten with the mobile-extension
						// constant written as a string. commit() writes synchronously, so the new
						// mode is already stored when this handler returns.
						if (currentPerson.getPhoneByType(Phone.TYPE_MEX) != null) {
							int outgoingCallMode = MiPreferences.getOutgoingCallMode(getApplicationContext());
							if (outgoingCallMode != CallManagerImpl.CALL_TYPE_CALL_BACK && outgoingCallMode != CallManagerImpl.CALL_TYPE_MOBILE_EXTENSION) {
								Log.w(TAG, "MiActivity User has MEX phone and outgoing call mode is set to " + outgoingCallMode + 
										". Will set cal mode to mobile extension (integer:1)."); 
								SharedPreferences.Editor editor = MiPreferences.getSharedPreferences(getApplicationContext()).edit(); 
								editor.putString(getString(R.string.pref_key_outgoingCallMode), Integer.toString(CallManagerImpl.CALL_TYPE_MOBILE_EXTENSION));
								editor.commit();
							}
						}
						
						final AppFunctionality appFunctionality = AppFunctionality.getInstance(); 
						
						// Person properties are fetched only until AppFunctionality marks them
						// loaded; after a successful parse the functionality bits are cached and
						// the flag is set. The unread-message preview is requested only after this
						// point, because it checks the instant-messaging bit.
						if (!appFunctionality.isLoadedFunctionalityFromServer()) {
							
							Log.d(TAG, "MiActivity will load personProperties."); 
							
							String getPersonPropertySOAP = SoapRequest.createGetPersonPropertySOAP(); 
							
							communicationImpl.send(applicationContext, 
									getPersonPropertySOAP, 
									"GetPersonProperty", 
									new OnCommunicationEvent() {
										
										@Override
										public void onSuccessfulResponse(String response) throws Exception {
											Log.d(TAG, "MiActivity getPersonProperty:" + response);
											
											int functionality = SoapResponse.parseGetPersonPropertyResponse(response); 
											appFunctionality.setFunctionality(functionality);
											
											appFunctionality.setIsLoadedFunctionalityFromServer(true); 
											sendRequestPreviewUnreadMessages();
										}
										
										@Override
										public void onFailure(int errorCode) {
											ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
											dismissProgressDialog();
										}

										@Override
										public void onStart() {
										}
									}); 
	
						} else {
							Log.d(TAG, "MiActivity no need to refresh person properties"); 
							sendRequestPreviewUnreadMessages();
						}
						
						
						Log.d(TAG, "MiActivity will begin to get user state updates1"); 
						// Starts the user-state request cycle. While the activity is resumed and
						// online, the receiver below resends the request each time a user-state
						// broadcast arrives.
						CommunicationUserStatusImpl.getInstance().sendUserStatusUpdateRequest(getApplicationContext());
						
					} else {
						// A failed current-person request ends the flow here with a generic error
						// toast.
						dismissProgressDialog(); 
						DistinctToast.show(R.string.error_unexpectederror, Toast.LENGTH_SHORT, getApplicationContext());
					}
				}
					break;
				case 170:
					Log.d(TAG, "MiActivity GET_FORWARD_INFO_FINISHED"); 
					break; 
				case 168: 
					Log.d(TAG, "MiActivity UPDATE_CURRENT_PERSON_FINISHED"); 
					break; 
				case 150:
					Log.d(TAG, "MiActivity NOT_LOGGED_IN"); 
					// NOT_LOGGED_IN starts autoLogin only for the first such message after each
					// onResume, which resets the counter. For example, a second message raises the
					// counter to 2, which is above 1, so the switch breaks without logging in
					// again.
					loginCounterMiActivity++; 
					if (loginCounterMiActivity > 1) {
						break; 
					}
					
					Log.d(TAG, "MiActivity InternalMessage.LOGIN");
					autoLogin();
					break; 
				case 229: 
					Log.d(TAG, "MiActivity - GETCALLS_FINISHED for temp number (MiActivity)"); 
					// Posted after the receiver's GetCalls reload. If the current call is
					// outgoing, the temporary display number is marked inactive and written back
					// to ModelManager. An incoming call or no call leaves it unchanged.
					if (msg.arg1 == 0) {
						Call call = ModelManager.getCall();
						if (call != null)
						{
							if (!call.getIsIncoming()) {
								Log.d(TAG, "MiActivity user state changed, checking if call was incoming (Should be false): " + call.getIsIncoming());
								TemporaryDisplayNumberInfo _temporaryDisplayNumberInfo = ModelManager.get_temporaryDisplayNumberInfo();
								_temporaryDisplayNumberInfo.setTemporaryDisplayNumberActive(false);
								ModelManager.set_temporaryDisplayNumberInfo(_temporaryDisplayNumberInfo);
							} else if (call.getIsIncoming()) {
								Log.d(TAG, "MiActivity user state changed, checking if call was incoming: " + call.getIsIncoming());
							}
						} else {
							Log.d(TAG, "MiActivity user state changed, checking if call was incoming or outgoing: Call was null");
						}
					}
					break;

				case 401:
					Log.d(TAG, "MiActivity LOGIN_PREONBOARDING_FINISHED arg1:" + msg.arg1);
					// Posted for an empty-password login. It closes the login or pre-onboarding
					// screen when that screen is the current activity.
					dismissLoginActivity();
					
					break;
				case 142:
					DistinctToast.show(R.string.failedtomakecall, Toast.LENGTH_LONG, getApplicationContext());
					break;
				default:
					Log.d(TAG, "MiActivity unknown msg sent to handler:" + msg.what); 
				}
		}
	}; 

	/**
	 * Requests dialog id 13, which showDialogWithId maps to no fragment.
	 */
	public void showDialogResetPassword(String title, String message) {
		
		showDialogWithId(13, null, null, null, false); 
		
	}
	
	/**
	 * Shows id 14 with OK as its positive button. It is made non-cancelable, so back press and
	 * outside touches do not close it.
	 */
	public void showDialogResetPasswordIsDone() {
		
		showDialogWithId(14, 
				getString(R.string.reset_password_done_title), 
				getString(R.string.reset_password_done_message), 
				null, 
				false); 
		
		
	}

	
	
	/** Shows either the login screen, or if just onboarding, the onboarding screen.
	 * 
	 */
	void showDialogLogIn() {
		// Only MainActivity opens a login screen; other subclasses do nothing here. With a stored
		// token and a saved pre-onboarding state the pre-onboarding screen opens, otherwise the
		// SMS login screen does; for example, an install with no stored token goes to
		// LoginSmsActivity.
		if (this instanceof MainActivity) {
			SharedPreferences sharedPreferences = MiPreferences.getSharedPreferences(getApplicationContext()); 
			if (!SecureToken.INSTANCE.getStoredToken().equals("") && !sharedPreferences.getString(getString(R.string.pref_key_preonboarding_state), "").equals("")) {
				startActivity(new Intent(getApplicationContext(), PreOnboardingActivity.class));
			} else {
				startActivity(new Intent(this, LoginSmsActivity.class));
			}
		} 
	}
	
	void showDialogLogOutGroupEvenIfLastOne(int groupId) {

		// Returns without a dialog when ModelManager does not know the group id. Otherwise the
		// group's display name is formatted into the question of the yes/no alert id 11.
		final ExtendedGroup extendedGroup = ModelManager.getExtendedGroup(groupId); 
		if (extendedGroup == null) {
			return; 
		}

		showDialogWithId(11, 
				String.format(getString(R.string.questionLogOutEvenIfLastOne), extendedGroup.getDisplayName()), 
				getString(R.string.messageLogOutEvenIfLastOne), 
				null, 
				false); 
	}
	
	void showDialogLogOutAllGroups() {
		showDialogWithId(10, 
				getString(R.string.questionLogOutAllGroups), 
				null, 
				null, 
				false); 
	}
	
	void showDialogNotLoggedIn() {
		
		showDialogWithId(5, 
				getString(R.string.notloggedin), 
				getString(R.string.youmustloginagain), 
				null, 
				false); 
	}
	
	void showDialogAskUpgradeVersion() {
		
		showDialogWithId(7, 
				getString(R.string.update), 
				getString(R.string.yourappmustbeupdated), 
				null, 
				false); 
		
	}
	
	/**
	 * Id 111 becomes a DeleteRecurringForwardDialogFragment that carries the ForwardInfo. The true
	 * argument is the progress-cancel flag, which that id does not read.
	 */
	void showDialogDeleteRecurringForward(ForwardInfo forwardInfo) {
		showDialogWithId(111, null, null, forwardInfo, true); 
	}
	
	void showProgressDialogUpgradingVersion() {
		showDialogWithId(9, 
				null, 
				null, 
				null, 
				false);  
	}

	/**
	 * For ids 61 and 62, showDialogWithId casts optionalArgument to FixedForward, so callers must
	 * pass one.
	 */
	void showDialogFixedForwardLimit(FixedForward fixedForward) {
		showDialogWithId(62, null, null, fixedForward, false); 
	}
	
	void showDialogFixedForwardTo(FixedForward fixedForward) {
		showDialogWithId(61, getString(R.string.forwardto), null, fixedForward, false); 
	}
	
	public void showDialogCannotDial() {
		
		showDialogWithId(23, 
				getString(R.string.nonetworkconnection), 
				getString(R.string.youcannotdial), 
				null, 
				false); 
		
	}
	
	public void showDialogCannotTransfer() {
		
		showDialogWithId(24, 
				getString(R.string.nonetworkconnection), 
				getString(R.string.no3gorwificonnection), 
				null, 
				false); 
	}
	
	void showDialogCannotCallExtensionWithDialDirect() {
		showDialogWithId(
                31,
				getString(R.string.bad_action),
				getString(R.string.cannot_call_extension_with_dial_direct),
				null,
				false);
	}

	void showDialogCallType() {
		showDialogWithId(51, null, null, null, false); 
	}
	
	/**
	 * Ids 52, 57 and 58 all cast optionalArgument to a List of PresentationNumberOption, so
	 * callers must pass that type. Id 58 also hands the title to the week-schedule dialog.
	 */
	void showDialogPresentationNumber(List<PresentationNumberOption> presentationNumbers) {
		showDialogWithId(52, null, null, presentationNumbers, false); 
	}

	void showDialogDisplayNumber(List<PresentationNumberOption> presentationNumbers) {
		showDialogWithId(57, null, null, presentationNumbers, false);
	}

	void showWeekScheduleDisplayNumber(List<PresentationNumberOption> presentationNumbers, String title) {
		showDialogWithId(58, title, null, presentationNumbers, false);
	}

	void showDialogInstantMessageMaxCharactersReached() {
		showDialogWithId(81, 
				getString(R.string.max_number_characters_in_im_title), 
				getString(R.string.max_number_characters_in_im_message), 
				null, 
				false); 
	}

	void showDialogIncomingCallsBusyAction() {

		showDialogWithId(55, null, null, null, false); 

	}

	void showDialogChangeMyPhoneNumber() {

		showDialogWithId(53, null, null, null, false); 
	}
	
	void showDialogChangeMyUserName() {
		

		showDialogWithId(56, null, null, null, false); 
		

	}
	
	void showDialogLogOut() {
		
		showDialogWithId(101, 
				getString(R.string.dialog_ask_logout_title), 
				getString(R.string.dialog_ask_logout_message), 
				null, 
				false);
		
	}
	
	/** Shows the about dialog with the app version.
	 * 
	 */
	void showDialogAbout() {
		// If the package lookup fails, the fallback versionName 2.0 and versionCode 0 are shown.
		// The message joins name and code with a dot: name 3.4 with code 57 gives the version
		// label followed by 3.4.57. showDialogWithId decides whether an upgrade button is added.
		PackageInfo pInfo = null; 
		int versionCode = 0; 
		String versionName = "2.0"; 
		try {
			pInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getApplicationInfo().packageName, 0);
			versionCode = pInfo.versionCode; 
			versionName = pInfo.versionName; 
			
		} catch (PackageManager.NameNotFoundException e) {
			
			e.printStackTrace();
			Log.e(TAG, className + " got errror", e); 
		}
		
		String versionText = getString(R.string.version_); 
		
		showDialogWithId(102, 
				getString(R.string.about), 
				versionText + " " + versionName + "." + versionCode, 
				null, 
				false); 
	}
	
	public void showProgressDialog(boolean canCancel) {
		
		// Adds no dialog fragment. It sets the layout's progress_bar view, when the current layout
		// has one, to indeterminate and turns on the window's indeterminate progress indicator.
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar); 
		if (progressBar != null) {
			progressBar.setIndeterminate(true);
		}
		setProgressBarIndeterminateVisibility(true);
		Log.d(TAG, "MiActivity showProgressDialog"); 
	}
	
	public void showLoadingQuickGuideDialog(boolean canCancel) {
		Log.d(TAG, "MiActivity showLoadingQuickGuide"); 
		// Id 120 is added under the alert tag, so it replaces any alert on screen and
		// dismissAnyDialog removes it.
		showDialogWithId(120, canCancel);
	}


	
	/** Shows an info-dialog telling the user that there are no personal/group calls to this mobile. 
	 */
	void showDialogInfoNoCallsToThisMobile() {
		// Needs both a current person and this device's phone. Without the phone the user gets a
		// support toast instead of the dialog; without a current person only an error is logged.
		// The message ends with the phone's address type in quotes followed by a period.
		CurrentPerson currentPerson = ModelManager.getCurrentPerson();
		if (currentPerson != null) {
			Phone myPhone = currentPerson.getThisPhone();
			if (myPhone != null) { 
				String title = myPhone.getAddressTypeAsString(getApplicationContext());
				String fullMessage = getString(R.string.dialog_no_calls_to_this_mobile_message) + " \"" + title +  "\".";
				showDialogWithId(71,
						getString(R.string.dialog_no_calls_to_this_mobile_title), 
						fullMessage, null, false);
			} else {
				DistinctToast.show(R.string.contact_support_setup_extension, Toast.LENGTH_LONG, this);
				Log.e(TAG, className + " no this phone when trying to show dialog no group/personal calls");
			}
		} else {
			Log.e(TAG, className + " no current person when trying to show dialog no group/personal calls");
		}
	}
	
	void showDialogWithId(final int dialogId,
			boolean progressDialogCanCancel) {
		// Shortcut for dialogs that need no title, message or argument, such as the progress id 1
		// and the quick-guide id 120.
		showDialogWithId(dialogId, null, null, null, progressDialogCanCancel); 
	}

	/** Show a dialog with either progress dialog or message dialog.
	 * 
	 * @param dialogId Dialog ID to show - chooses either progress dialog or message dialog.
	 * @param title Optional title.
	 * @param message Optional message.
	 * @param optionalArgument Optional argument which will be passed to the dialog. 
	 * @param progressDialogCanCancel True if progress dialog can be canceled. 
	 */
	void showDialogWithId(final int dialogId,
			final String title,
			final String message,
			final Object optionalArgument,
			final boolean progressDialogCanCancel) {
		// All fragment work is posted to the UI thread, so this can be called from network
		// callbacks. While paused, the request is dropped rather than kept, unlike dismissals,
		// which are deferred until resume.
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				if (!isPaused) {
					Log.d(TAG, "MiActivity show dialog with id:" + dialogId);
					
					FragmentManager fm = getSupportFragmentManager(); 
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction(); 
					DialogFragment newFragment = null; 
					
                    MiDialogFragment alertDialog;
					
					// Progress id 1 is never stacked: an existing progress fragment is reused and
					// is only made non-cancelable when the new request asks for that.
					MiDialogFragment progressDialog = (MiDialogFragment) fm.findFragmentByTag(PROGRESS_DIALOG_TAG); 
					
					Log.d(TAG, "Previous progress:" + progressDialog);
					
					if (dialogId == 1 && progressDialog != null) {
						Log.d(TAG, "Already showing dialog. Dialog progress will not be shown."); 
						if (!progressDialogCanCancel) {
							progressDialog.setCancelable(false);
						}
					} else {
						// An alert on screen blocks a progress request, so id 1 returns while an
						// alert is showing. Any other id hides the current alert and removes it in
						// the same transaction that show() commits later.
						alertDialog = (MiDialogFragment) fm.findFragmentByTag(ALERT_DIALOG_TAG); 
						if (alertDialog != null && dialogId == 1) {
							Log.d(TAG, "will not progress dialog because are showing an alert dialog"); 
							//Shouldn't show progress dialog, alert dialog has already been triggered. 	
							return; 
							
						} else if (alertDialog != null) {
                            Log.d(TAG, "Dismiss alert dialog1:" + alertDialog);
							alertDialog.hide();
							ft.remove(alertDialog); 
						}
						
						
						switch (dialogId) {
						case 1: 
							Log.d(TAG, "MiActivity will progress dialog be cancelable:" + progressDialogCanCancel);
							// ProgressDialogFragment gets the cancel flag in its constructor and
							// through setCancelable, which controls whether back press and outside
							// touches close it.
							newFragment = new ProgressDialogFragment(progressDialogCanCancel); 
							newFragment.setCancelable(progressDialogCanCancel); 
							break;
						case 120:
							Log.d(TAG, "MiActivity will loading quick guide dialog be cancelable:" + progressDialogCanCancel);
							newFragment = new LoadQuickGuideDialogFragment(progressDialogCanCancel);
							newFragment.setCancelable(progressDialogCanCancel);
							break;
						case 5:
							newFragment = new AlertDialogFragment(dialogId, title, message, android.R.string.ok, android.R.string.cancel);
							break;
						case 7:
							newFragment = new AlertDialogFragment(dialogId, title, message, R.string.yes, R.string.no); 
							break; 
						case 9: 
							newFragment = new UpgradeProgressDialogFragment();
							break; 
						case 101: 
							newFragment = new AlertDialogFragment(dialogId, title, message, android.R.string.ok, android.R.string.cancel);
							break; 
						case 12:
						case 13:
							break;
						case 14:
							newFragment = new AlertDialogFragment(dialogId, title, message, android.R.string.ok, -1);
							newFragment.setCancelable(false);
							break;
						case 15:
							newFragment = new AlertDialogFragment(dialogId, title, message, R.string.yes, R.string.no); 
							break; 
						case 23:
							newFragment = new AlertDialogFragment(dialogId, title, message, android.R.string.ok, -1);
							break;
						case 24:
							newFragment = new AlertDialogFragment(dialogId, title, message, android.R.string.ok, -1);
							break;
						case 51:
							newFragment = new CallTypeDialogFragment(); 
							break; 
						case 52:
							List<PresentationNumberOption> presentationNumbers = (List<PresentationNumberOption>) optionalArgument;
							newFragment = new PresentationNumberDialogFragment(presentationNumbers); 
							break; 
						case 57:
							List<PresentationNumberOption> presentationNumbers1 = (List<PresentationNumberOption>) optionalArgument;
							newFragment = new DisplayNumberDialogFragment(presentationNumbers1);
							break; 
						case 58:
							List<PresentationNumberOption> presentationNumbersSchedule = (List<PresentationNumberOption>) optionalArgument;
							newFragment = new WeekScheduleDisplayNumberDialogFragment(presentationNumbersSchedule, title);
							break;
						case 55:
							newFragment = new IncomingCallsBusySettingDialogFragment(); 
							break;
						case 53:
							newFragment = new MyPhoneNumberDialogFragment(); 
							break; 
						case 56:
							newFragment = new MyUserNameDialogFragment(); 
							break; 
						case 11:
							newFragment = new AlertDialogFragment(dialogId, title, message, R.string.yes, R.string.no); 
							break; 
						case 10:
							newFragment = new AlertDialogFragment(dialogId, title, message, R.string.yes, R.string.no); 
							break; 
						case 81: 
							newFragment = new AlertDialogFragment(dialogId, title, message, android.R.string.ok, -1);
							break; 
						case 71: 
							newFragment = new AlertDialogFragment(dialogId, title, message, R.string.go_to_settings_show_phone_settings_button, android.R.string.ok);
							break; 
						case 102:
							// The about dialog offers an upgrade button only when the
							// server-reported version is higher than the installed versionCode;
							// otherwise it has only an OK button.
							if (isVersionUpgradePossible()) {
								newFragment = new AlertDialogFragment(dialogId, title, message, R.string.upgrade_button, android.R.string.cancel); 
							} else {
								newFragment = new AlertDialogFragment(dialogId, title, message, android.R.string.ok, -1); 
							}
							break;
						case 91:
							Phone thisPhone = (Phone) optionalArgument; 
							newFragment = new WarningNoPhoneToReceivePersonalCallsDialogFragment(thisPhone); 
							break; 
						case 92:
							Phone thisPhone2 = (Phone) optionalArgument; 
							newFragment = new WarningNoPhoneToReceiveGroupCallsDialogFragment(thisPhone2); 
							break; 
						case 31:
							newFragment = new AlertDialogFragment(dialogId, title, message, android.R.string.ok, -1);
							break;
						case 131:
							// Ids 131 and 132 ignore the title and message they are given and
							// build their own from resources. Only 131 adds a second button for
							// calling without the PBX.
							String internetTitle = getString(R.string.missing_internet_title);
							String internetMessage = getString(R.string.cannot_init_call_lacking_internet);
							newFragment = new AlertDialogFragment(dialogId, internetTitle, internetMessage, android.R.string.ok, R.string.call_without_pbx);
							break;
						case 132:
							String noServiceTitle = getString(R.string.missing_internet_title);
							String inAirplaneModeMessage = getString(R.string.cannot_init_call_lacking_internet);
							newFragment = new AlertDialogFragment(dialogId, noServiceTitle, inAirplaneModeMessage, android.R.string.ok, -1);
							break;
						case 62:
							FixedForward fixedForwardActive = (FixedForward) optionalArgument; 
							newFragment = new FixedForwardingLimitDialogFragment(fixedForwardActive);
							break; 
						case 61:
							FixedForward fixedForwardTo = (FixedForward) optionalArgument; 
							newFragment = new FixedForwardToDialogFragment(fixedForwardTo);
							break; 
						case 111: 
							ForwardInfo forwardInfoToDelete = (ForwardInfo) optionalArgument; 
							newFragment = new DeleteRecurringForwardDialogFragment(dialogId, forwardInfoToDelete); 
							break;
						default:
							// Unknown ids are logged and return before any fragment is shown.
							Log.e(TAG, getClass().getSimpleName() + " tried to show dialog with unknown id:" + dialogId); 
							return; 
						}
						
						// Some ids have no dialog to show
						if (newFragment != null) {
							// Every id except 1 is added under the alert tag, which lets the next
							// request or dismissAnyDialog find and remove it.
							if (dialogId != 1) {
								newFragment.show(ft, ALERT_DIALOG_TAG);
							} else {
								newFragment.show(ft, PROGRESS_DIALOG_TAG); 
							}
						}
					}
					// Running pending transactions here makes the new fragment findable by tag at
					// once, so a show or dismiss call that comes right after it sees the fragment.
					fm.executePendingTransactions();
              
				}
				
				
			}
		}); 
		
	}
	
	/**
	 * Removes the fragment with the given tag on the UI thread. While paused, only the tag is
	 * stored and onPostResume calls this again. Otherwise it pops the back stack, hides and
	 * removes the tagged fragment, and commits; when no such fragment exists, an empty transaction
	 * is committed.
	 */
	private void dismissDialoghelper(final String tag) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				Log.d(TAG, "MiActivity Will try to dismiss dialog with tag:" + tag);
				
				if (isPaused) {
					Log.d(TAG, "MiActivity Don't dismiss dialog, because activity is paused"); 
					triedToDismissDialogTag = tag; 
				} else {
					
					FragmentManager fm = getSupportFragmentManager(); 
					FragmentTransaction ft = fm.beginTransaction(); 
					
					fm.popBackStack(); 
					MiDialogFragment prev = (MiDialogFragment) getSupportFragmentManager().findFragmentByTag(tag);
					if (prev != null)
					{
						prev.hide();
						ft.remove(prev);
						Log.d(TAG, "MiActivity Dismissed dialog:" + prev);
					}
					ft.commit();
					fm.executePendingTransactions();
				}
				
			}
		}); 
		
	}
	
	/**
	 * Acts only when a progress-tagged fragment exists and its dialog is a ProgressDialog; any
	 * other Dialog type fails the cast. numberOfRequestsInProgress must be a decimal integer
	 * string, or Integer.parseInt throws. A value of 0 clears the progress indicator. Any other
	 * value rewrites the message: "3" gives the state text, a newline, then the requests-to-send
	 * label and 3.
	 */
	public void updateState(int stateRes, String numberOfRequestsInProgress) {
		MiDialogFragment progress = (MiDialogFragment) getSupportFragmentManager().findFragmentByTag(PROGRESS_DIALOG_TAG);
		if (progress != null) {
			ProgressDialog dialog = (ProgressDialog) progress.getDialog(); 
			if (dialog != null) {
				int numberOfRequests =  Integer.parseInt(numberOfRequestsInProgress); 
				if (numberOfRequests == 0) {
					dismissProgressDialog();
				} else {
					dialog.setMessage(getString(stateRes) + "\n" + getString(R.string.num_requests_to_send) + " " + numberOfRequestsInProgress); 
				}
			}
		}
	}

	/**
	 * With requestsDnIdDone 4, totalDnIdsRequests 10 and "6" in progress, the message reads the
	 * loaded label, 4, the "of" label and 10, then on a new line the requests-to-send label and 6.
	 * A value of "0" clears the indicator instead, and the same fragment and parse rules as
	 * updateState apply.
	 */
	public void updateProgress(int requestsDnIdDone, int totalDnIdsRequests,
			String numberOfRequestsInProgress) {
		MiDialogFragment progress = (MiDialogFragment) getSupportFragmentManager().findFragmentByTag(PROGRESS_DIALOG_TAG);
		if (progress != null) {
			ProgressDialog dialog = (ProgressDialog) progress.getDialog(); 
			if (dialog != null) {
				int numberOfRequests =  Integer.parseInt(numberOfRequestsInProgress); 
				if (numberOfRequests == 0) {
					dismissProgressDialog();
				} else {
					dialog.setMessage(getString(R.string.loaded) + " " + 
							requestsDnIdDone + " " + 
							getString(R.string.update_progress_of) + " " + 
							totalDnIdsRequests + "\n" + 
							getString(R.string.num_requests_to_send) + " " + 
							numberOfRequestsInProgress); 
				}
			}
		}
	}
	
	/**
	 * Undoes both effects of showProgressDialog. It may be called when nothing is showing, because
	 * a missing progress_bar view is skipped.
	 */
	public void dismissProgressDialog() {
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar); 
		if (progressBar != null) {
			progressBar.setIndeterminate(false);
		}
		setProgressBarIndeterminateVisibility(false);
		Log.d(TAG, "MiActivity dismissProgressDialog");
	}
	
	/**
	 * Clears both kinds of dialog: the alert-tagged fragment, which is deferred until resume when
	 * paused, and the progress indicator, which is cleared at once.
	 */
	public void dismissAnyDialog() {
		Log.d(TAG, "MiActivity dismissAnyDialog"); 
		dismissDialoghelper(ALERT_DIALOG_TAG);
		dismissProgressDialog();
	}
	
	/** If this is instance of the login activity, it will be dismissed. 
	 * 
	 */
	public void dismissLoginActivity() {
		Log.d(TAG, "MiActivity dismissLoginActivty");
		// Only the two login screens finish themselves; on any other subclass this does nothing.
		// That is why the shared handler can call it after every successful login.
		if (this instanceof LoginSmsActivity) {
			finish();
		}
		if (this instanceof PreOnboardingActivity) {
			finish();
		}
	}
	
	/**
	 * The branch is chosen by the state held in ModelManager's PreOnboardingInfo, while the values
	 * written come from the argument. Each branch saves the state plus the fields of that state,
	 * and any state not listed falls to default. A null state in ModelManager makes the string
	 * switch throw NullPointerException. Each put uses its own editor and apply(), so the writes
	 * are asynchronous.
	 */
	public void transferPreOnboardingInfoToSharedPreferences(PreOnboardingInfo preOnboardingInfo) {
		SharedPreferences sharedPreferences = MiPreferences.getSharedPreferences(getApplicationContext());

        switch (ModelManager.getPreOnboardingInfo().getPreOnboardingState()) {
            case "quality": {
                Log.d(TAG, "PreOnboarding, setPreOnboardingsharedpreference, case: quality: " + ModelManager.getPreOnboardingInfo().getPreOnboardingState());
                sharedPreferences.edit().putString(getString(R.string.pref_key_preonboarding_state), preOnboardingInfo.getPreOnboardingState()).apply();
                sharedPreferences.edit().putString(getString(R.string.pref_key_preonboarding_qualitytext1), preOnboardingInfo.getPreOnboardingQualityText1()).apply();
                sharedPreferences.edit().putString(getString(R.string.pref_key_preonboarding_qualitytext2), preOnboardingInfo.getPreOnboardingQualityText2()).apply();
            }
            break;
            case "delivery": {
                Log.d(TAG, "PreOnboarding, setPreOnboardingsharedpreference, case: delivery: " + ModelManager.getPreOnboardingInfo().getPreOnboardingState());
                sharedPreferences.edit().putString(getString(R.string.pref_key_preonboarding_state), preOnboardingInfo.getPreOnboardingState()).apply();
                sharedPreferences.edit().putString(getString(R.string.pref_key_preonboarding_deliverytext1), preOnboardingInfo.getPreOnboardingDeliveryText1()).apply();
                sharedPreferences.edit().putString(getString(R.string.pref_key_preonboarding_deliverydate1), preOnboardingInfo.getPreOnboardingDeliveryDate1()).apply();
                sharedPreferences.edit().putString(getString(R.string.pref_key_preonboarding_deliverydate2), preOnboardingInfo.getPreOnboardingDeliveryDate2()).apply();
                sharedPreferences.edit().putString(getString(R.string.pref_key_preonboarding_deliveryinfo), preOnboardingInfo.getPreOnboardingDeliveryInfo()).apply();
                sharedPreferences.edit().putString(getString(R.string.pref_key_preonboarding_deliveryactivationpassed), preOnboardingInfo.getPreOnboardingDeliveryActivationPassed()).apply();
                sharedPreferences.edit().putString(getString(R.string.pref_key_preonboarding_activationdate), preOnboardingInfo.getPreOnboardingActivationDate()).apply();
                sharedPreferences.edit().putString(getString(R.string.pref_key_preonboarding_timeuntilactivation), preOnboardingInfo.getPreOnboardingTimeUntilActivation()).apply();
            }
            break;
            case "deliverypostponed": {
                Log.d(TAG, "PreOnboarding, setPreOnboardingsharedpreference, case: deliverypostponed: " + ModelManager.getPreOnboardingInfo().getPreOnboardingState());
                sharedPreferences.edit().putString(getString(R.string.pref_key_preonboarding_state), preOnboardingInfo.getPreOnboardingState()).apply();
                sharedPreferences.edit().putString(getString(R.string.pref_key_preonboarding_deliverypostponedpostponeddeliverytext1), preOnboardingInfo.getPreOnboardingDeliveryPostponedPostponedDeliveryText1()).apply();
                sharedPreferences.edit().putString(getString(R.string.pref_key_preonboarding_deliverypostponedpostponeddeliverytext2), preOnboardingInfo.getPreOnboardingDeliveryPostponedPostponedDeliveryText2()).apply();
            }
            break;
            case "active": {
                Log.d(TAG, "PreOnboarding, setPreOnboardingsharedpreference, case: active: " + ModelManager.getPreOnboardingInfo().getPreOnboardingState());
                sharedPreferences.edit().putString(getString(R.string.pref_key_preonboarding_state), preOnboardingInfo.getPreOnboardingState()).apply();
                sharedPreferences.edit().putString(getString(R.string.pref_key_preonboarding_activeactivationpassed), preOnboardingInfo.getPreOnboardingActiveActivationPassed()).apply();
                sharedPreferences.edit().putString(getString(R.string.pref_key_preonboarding_activeactivationcustomerservice), preOnboardingInfo.getPreOnboardingActiveActivationCustomerService()).apply();
            }
            break;
            default: {
                Log.d(TAG, "PreOnboarding, setPreOnboardingsharedpreference, case: default: " + ModelManager.getPreOnboardingInfo().getPreOnboardingState());
                sharedPreferences.edit().putString(getString(R.string.pref_key_preonboarding_state), preOnboardingInfo.getPreOnboardingState()).apply();
                sharedPreferences.edit().putString(getString(R.string.pref_key_preonboarding_notsubscribernotsubscriber), preOnboardingInfo.getPreOnboardingNotSubscriberNotSubscriber()).apply();
                sharedPreferences.edit().putString(getString(R.string.pref_key_preonboarding_notsubscribernotsubscriberinfo), preOnboardingInfo.getPreOnboardingNotSubscriberNotSubscriberInfo()).apply();
            }
            break;
        }
	}

    /**
     * Compares the server's current version, parsed as an integer, with the installed versionCode.
     * A null VersionInfo returns false. An exception in the lookup or parse is logged and leaves
     * both values at 0, so the result is false. For example, server 57 against installed 55 gives
     * true, and 55 against 55 gives false.
     */
    protected boolean isVersionUpgradePossible() {
		VersionInfo _versionInfo = ModelManager.getVersionInfo(); 
		if (_versionInfo == null) {
			return false; 
		}
		
		int versionMax = 0; 
		int versionCode = 0; 
		
		try {
			PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getApplicationInfo().packageName, 0);
			versionMax = Integer.parseInt(_versionInfo.getCurrentVersion()); 
			versionCode = pInfo.versionCode;
			
		} catch (Exception e) {
			Log.e(TAG, "Caught exception when getting info about app", e); 
		}
		
		if (versionMax > versionCode) {
			return true; 
		}
		return false;
	}
    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, className + " onCreate " + savedInstanceState); 
		// The receiver is created once per instance here, and every onPostResume registers this
		// same object.
		mUserStatusUpdateBroadcastReceiver = new UserStatusUpdateBroadcastReceiver();
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause(); 
		Log.i(TAG, className + " onPause"); 
		// The paused flag is set first, so dialog calls from this point are dropped or deferred.
		// Clearing doCheckTimeoutLimit ends the timeout poll at its next tick, and the progress
		// callback is detached from this activity.
		isPaused = true; 
		doCheckTimeoutLimit = false; 
		CommunicationImpl.getInstance().setProgressCallback(null); 
		try {
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered, for example when onPostResume never ran for this instance; that case is
			// ignored.
			unregisterReceiver(mUserStatusUpdateBroadcastReceiver);
		} catch (IllegalArgumentException e) {
			
		}
		
		MiApplication column = (MiApplication) getApplication(); 
		// The application's count of active activities drops here and rises again in onPostResume.
		// The call-manager listener is removed only when MiApplication reports that the app is no
		// longer in the foreground.
		column.decreaseNumberActivitiesActive(miActivityHandler); 
		if (!MiApplication.isAppInForeground(getApplicationContext())) {
			CallManagerImpl.getInstance().removeListener(miActivityHandler); 
		}
		
		column.setTimeLastPausedActivity();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i(TAG, className + " - onStart"); 
		
	}
	
	@Override
	protected void onStop() {
		super.onStop(); 
		Log.i(TAG, className + " - onStop"); 
	}
	
	@Override
	protected void onResume() {
		Log.i(TAG, className + " onResume");
        // The progress indicator is cleared and the NOT_LOGGED_IN counter is reset so that one
        // autoLogin can fire again. The activity is then registered as the progress callback, and
        // onPostResume does the rest of the resume work.
        dismissProgressDialog();
		super.onResume();
		loginCounterMiActivity = 0;
		isPaused = false; 
		
		
		CommunicationImpl.getInstance().setProgressCallback(this); 
	}
	
	@Override
	protected void onPostResume() {
		super.onPostResume();
		Log.i(TAG, className + " onPostResume");
		
		/* Dismiss dialog */
		if (triedToDismissDialogTag != null) {
			dismissDialoghelper(triedToDismissDialogTag); 
			triedToDismissDialogTag = null; 
		}
		
		MiApplication column = (MiApplication) getApplication(); 
		column.incrementNumberActivitiesActive(); 
		 
		final Context context = getApplicationContext(); 
		// A session cookie means an earlier login is still valid, so call events and user-state
		// polling resume. When coming from another activity of the app, invokeSetupManually is set
		// unless the last result was RESULT_CANCELED. Otherwise a MainActivity treats this resume
		// as an app start. Without a cookie, autoLogin runs.
		if (CommunicationAsyncImpl.getInstance().hasCookie(context))
		{
			CallManagerImpl.getInstance().addListener(miActivityHandler); 
			CommunicationUserStatusImpl.getInstance().sendUserStatusUpdateRequest(getApplicationContext());
			if (!MiApplication.isAppInForeground(getApplicationContext()) || column.didJustPauseAnActivity()) {
		 
				if (lastResultCode != RESULT_CANCELED) {
					invokeSetupManually = true; 
					Log.d(TAG, "MiActivity activity was switched."); 
				}
				Log.d(TAG, "MiActivity User is probably logged in when switching activity"); 
			} else {
				
				if (this instanceof MainActivity) {
					Log.d(TAG, "MiActivity appHasStarted!"); 
					((MainActivity) this).appHasStarted();
				}
			}
				
			
		} else {
			Log.d(TAG, "MiActivity no cookie, so login");
			autoLogin();
		}
	
		// Both actions go to the same receiver. Each broadcast can trigger a resend of the status
		// request, and only USER_STATE_UPDATE carries a state to process.
		IntentFilter intentFilter = new IntentFilter(BroadcastMessage.USER_STATE_UPDATE); 
		intentFilter.addAction(BroadcastMessage.USER_STATE_FINISHED); 
		registerReceiver(mUserStatusUpdateBroadcastReceiver, intentFilter); 

		// The flag has to be true before the first call, because each tick reschedules itself only
		// while it is set.
		doCheckTimeoutLimit = true; 
		checkTimeoutLimit(); 
	} 
	
	/**
	 * Every 3000 ms this asks CommunicationImpl to check its timeout limit and schedules the next
	 * tick, as long as doCheckTimeoutLimit is true. After onPause clears the flag, the tick
	 * already queued still runs once, does nothing, and the chain stops.
	 */
	private void checkTimeoutLimit() {
		miActivityHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (doCheckTimeoutLimit) {
							CommunicationImpl.getInstance().checkTimeoutLimit(getApplicationContext());
							checkTimeoutLimit(); 
						}
						
					}
				}); 
				
				
			}
		}, 3000); 
	}
	
	protected boolean invokeSetupManually() {
		return invokeSetupManually; 
	}
	
	/**
	 * Last resultCode delivered to onActivityResult. Its start value -99 equals none of the
	 * Activity result constants, so before any result arrives onPostResume treats the activity as
	 * not cancelled.
	 */
	private int lastResultCode = -99;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		this.lastResultCode = resultCode; 
	}
	
	/**
	 * Method for logging in and performing pre onboarding actions
	 * @param username
	 * @param password
	 */
	@Override
	public void didClickLoginInDialogLogin(String username, String password) {
		// Preferences are migrated or given defaults first. A null or empty password takes the
		// pre-onboarding path: message 401 closes the login screen and PreOnboardingActivity
		// starts. Otherwise the async and user-status layers are reset before message 115 runs
		// autoLogin.
		MiPreferences.getInstance().convertOldPreferencesToNewPreferencesOrSetDefaults(getApplicationContext());

		if (password == null || password.equals("")) {
            Message msg = miActivityHandler.obtainMessage();
            msg.what = 401;
            msg.sendToTarget();

            Intent preOnboardingIntent = new Intent(getApplicationContext(), PreOnboardingActivity.class);
            startActivity(preOnboardingIntent);
        } else {
			CommunicationAsyncImpl.getInstance().reset(getApplicationContext());
			CommunicationUserStatusImpl.getInstance().reset(getApplicationContext());
            didClickLoginInDialog = true;
            Message msg = miActivityHandler.obtainMessage();
            msg.what = 115;
            msg.sendToTarget();
        }

    }
	
	/**
	 * These default handlers only log. Subclasses that show alerts override them to react to the
	 * buttons, keyed by the dialog id that was passed to showDialogWithId.
	 */
	@Override
	public void doPositiveClick(int dialogId) {
		Log.w(TAG, getClass().getSimpleName() + " (should be overridden) positive click in dialog:" + dialogId); 
	}
	
	@Override
	public void doNegativeClick(int dialogId) {
		Log.w(TAG, getClass().getSimpleName() + " (should be overridden) negative click in dialog:" + dialogId); 
	}
	
	/**
	 * Starts the SOAP post-login chain and, next to it, the token-based REST requests. The
	 * current-person reply stores the person and, once a Firebase token is known, broadcasts it,
	 * posts 141 to the handler and registers the token for notifications. The REST part runs only
	 * with a stored token and a non-zero person id, and special numbers are fetched until they are
	 * marked loaded.
	 */
	protected void doPostLoginActions() {
		
		final Context context = getApplicationContext(); 
		
	 
		String currentPersonSOAP = SoapRequest.createGetCurrentPersonSOAP(); 
		Communication communication = CommunicationImpl.getInstance(); 
		communication.send(context, 
				currentPersonSOAP, 
				"GetCurrentPerson_2", 
				new OnCommunicationEvent() {
					
					@Override
					public void onStart() {
						showProgressDialog(true);
					}
					
					@Override
					public void onSuccessfulResponse(String response) throws Exception {
						
						ModelManager.setCurrentPerson(SoapResponse.getCurrentPerson(response)); 
						final String refreshedToken = MiPreferences.getSharedPreferences(getApplicationContext()).getString(getString(R.string.pref_key_firebase_token),"");
						// A cached Firebase token skips a round trip to Firebase. Both branches do
						// the same broadcast, message 141 and registration, but the second branch
						// does them only after the new token has been saved to preferences.
						if (!refreshedToken.equals("") ) {
							Message msg = miActivityHandler.obtainMessage();
							msg.what = 141;
							msg.arg1 = 0;
                            final Intent registeredOnGCMServerIntent = new Intent();
                            registeredOnGCMServerIntent.setAction(BroadcastMessage.ON_REGISTERED_ON_GCM_SERVER);
                            registeredOnGCMServerIntent.putExtra("GCM_REGISTRATION_ID", refreshedToken);
                            sendBroadcast(registeredOnGCMServerIntent);
                            miActivityHandler.sendMessage(msg);
                            sendNotificationRegistrationRequest(refreshedToken);
                        } else {
                            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(
                                    new OnSuccessListener<InstanceIdResult>() {
                                        @Override
                                        public void onSuccess(InstanceIdResult instanceIdResult) {
                                            String newToken = instanceIdResult.getToken();
                                            MiPreferences.getSharedPreferences(getApplicationContext()).edit().putString(getString(R.string.pref_key_firebase_token), newToken).apply();
                                            Message msg = miActivityHandler.obtainMessage();
                                            msg.what = 141;
                                            msg.arg1 = 0;
                                            final Intent registeredOnGCMServerIntent = new Intent();
                                            registeredOnGCMServerIntent.setAction(BroadcastMessage.ON_REGISTERED_ON_GCM_SERVER);
                                            registeredOnGCMServerIntent.putExtra("GCM_REGISTRATION_ID", newToken);
                                            sendBroadcast(registeredOnGCMServerIntent);
                                            miActivityHandler.sendMessage(msg);
                                            sendNotificationRegistrationRequest(newToken);
                                        }
                                    }
                            );
                        }
						
					}
					
					@Override
					public void onFailure(int errorCode) {

						ErrorCodes.ShowToastError(getApplicationContext(), errorCode); 
						dismissProgressDialog();
					}
				});

        final SharedPreferences sharedPref = MiPreferences.getSharedPreferences(getApplicationContext());
        final String storedToken = SecureToken.INSTANCE.getStoredToken();
        // The person id is read twice: as a string for the guard below and as an int for parsing
        // extended groups. An unset preference yields 0, which the guard treats as missing.
        final String storedPersonId = sharedPref.getInt(getString(R.string.pref_key_credentials_personid), 0) + "";
        final int personid = sharedPref.getInt(getString(R.string.pref_key_credentials_personid), 0);

        if (!storedToken.equals("") && !storedPersonId.equals("") && !storedPersonId.equals("0")) {

            JsonCommunication.getInstance().sendUserInfoTokenLogin(storedToken, new OnJsonEvent() {
                @Override
                public void onResponseArray(JSONArray response) {

                }

                @Override
                public void onResponse(JSONObject response) {
                    Log.d(TAG, "MiActivity UserInfo - Json sendGetUserInfoTokenRequest - onResponse");
                    UserInfo userInfo = JsonResponse.parseUserInfoExtended(response);
                    ModelManager.setUserInfoExtended(userInfo);


                    // Claims are saved as ints. The assign claim is later read from preferences to
                    // decide whether claim types are requested.
                    sharedPref.edit().putInt(getString(R.string.pref_key_claims_openclose), userInfo.getOpenCloseClaim()).apply();
                    sharedPref.edit().putInt(getString(R.string.pref_key_claims_groupadmin), userInfo.getGroupAdminClaim()).apply();
                    sharedPref.edit().putInt(getString(R.string.pref_key_claims_assign), userInfo.getAssignClaimsClaim()).apply();


                    Message msg = miActivityHandler.obtainMessage();
                    msg.what = 205;
                    miActivityHandler.sendMessage(msg);
                    // A non-zero NetPBX person id replaces the stored one and sets the Crashlytics
                    // user id to the id, a dot and the provider; for example, 812 with provider p
                    // gives 812.p.
                    if (userInfo.getNetPBXPersonId() != 0) {
                        sharedPref.edit().putInt(getString(R.string.pref_key_credentials_personid), userInfo.getNetPBXPersonId()).apply();
                        String userid = userInfo.getNetPBXPersonId() + "." + userInfo.getProvider();
                        FirebaseCrashlytics.getInstance().setUserId(userid);
                    }
                    dismissProgressDialog();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, " UserInfo - Json sendGetUserInfoTokenRequest - onErrorResponse: " + error.getMessage());
                    dismissProgressDialog();
                    // Only HTTP 401 from the user-info request ends the session, through
                    // confirmAutoLogout. Other errors only clear the progress indicator.
                    if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401) {
                        Log.e(TAG, " - updateUserInfo - sendLoginRequest - onErrorResponse - Error code 401 - Unauthorized");
                        confirmAutoLogout();
                    }
                }
            });

            JsonCommunication.getInstance().sendGetExtendedGroupsRequest(storedToken, new OnJsonEvent() {
                @Override
                public void onResponseArray(JSONArray response) {
                    // Groups are parsed with the person id that was read before the request, not
                    // one that the user-info reply may store later.
                    ModelManager.setPersonalExtendedGroup(JsonResponse.parseExtendedGroups(response, personid));
                }

                @Override
                public void onResponse(JSONObject response) {
                    Log.d(TAG, "MiActivity - ExtendedGroup - OnResponse");
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(TAG, "MiActivity - ExtendedGroup - OnErrorResponse: " + error);
                }
            });
        } else {
            Log.d(TAG, "MiActivity - ExtendedGroup - apiToken was empty or personid was 0, will update in MainActivity");

            // Without a token or person id, a MainActivity loads extended groups itself through
            // extendedGroupFirstStart, and other subclasses skip them here.
            if (this instanceof MainActivity) {
                ((MainActivity) this).extendedGroupFirstStart();
            }
        }

        // The assign claim is read from preferences at this point. The user-info callback above
        // writes it only when its reply arrives, so this check can see a value saved by an earlier
        // login.
        if (sharedPref.getInt(getString(R.string.pref_key_claims_assign), 0) > 0) {
            JsonCommunication.getInstance().sendGetClaimTypeRequest(storedToken, new OnJsonEvent() {
                @Override
                public void onResponseArray(JSONArray response) {
                    Log.d(TAG, "MiActivity - GetClaimType - onResponseArray - Response: " + response);
                    ModelManager.setClaimType(JsonResponse.parseClaimType(response));
                }

                @Override
                public void onResponse(JSONObject response) {
                    Log.d(TAG, "MiActivity - GetClaimType - OnResponse - Response: " + response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, "MiActivity - GetClaimType - OnErrorResponse: " + error);
                }
            });
        }

		// Special numbers are requested only until SpecialPhoneNumbers reports them loaded. A
		// reply with no parsable expression throws instead of storing null.
		if (!SpecialPhoneNumbers.hasLoadedSpecialNumbersFromServer()) {

			Log.d(TAG, "MiActivity Need to load special numbers after login"); 

			communication.send(context, 
					SoapRequest.createGetSpecialNumbersSOAP(), 
					"GetSpecialNumbers", 
					new OnCommunicationEvent() {
						
						@Override
						public void onStart() {}
						
						@Override
						public void onSuccessfulResponse(String response) throws Exception {
							String expression = SoapResponse.parseGetSpecialNumbersResponse(response); 
							Log.d(TAG, "MiActivity Got special number:" + expression + " from response:" + response);
							if (expression == null) {
								throw new Exception("Failed to parse special numbers:" + response); 
							}
							SpecialPhoneNumbers.setExpression(expression);
						}
						
						@Override
						public void onFailure(int errorCode) {
							ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
							dismissProgressDialog(); 
							Log.w(TAG, "MiActivity failed to get special numbers");
						}
					}); 
		}
	}

    /**
     * Adds a brand query fragment chosen by build flags, checked in the order TELLIT, DIALECT,
     * then the default. It registers the Firebase token together with the stored API token.
     * Replies are ignored and errors only logged, so a failed registration is not retried here.
     */
    private void sendNotificationRegistrationRequest(String token) {
	    String appBrand = "";
        if (BuildConfig.TELLIT) {
            appBrand = "&brand=tellit";
        } else if (BuildConfig.DIALECT) {
            appBrand = "&brand=unified";
        } else {
            appBrand = "&brand=synetia";
        }
        JsonCommunication.getInstance().sendNotificationRegisterRequest(SecureToken.INSTANCE.getStoredToken(), appBrand, token, new OnJsonEvent() {
            @Override
            public void onResponseArray(JSONArray response) {

            }

            @Override
            public void onResponse(JSONObject response) {

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "FCM sendNotificationRegistrationRequest got VolleyError: " + error.getMessage());
            }
        });
    }
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		
		// Only the contacts request is handled. Any outcome other than a grant in the first slot,
		// including an empty result array, sets deniedSync and leaves the address book unread.
		if(requestCode == PERMISSIONS_REQUEST_READ_CONTACTS){
			// If request is cancelled, the result arrays are empty.
			if(grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED){
				initiateNativePhoneContacts();
				
			} else{
				deniedSync = true;  
			}
		}
	}
	
	/**
	 * Reads the device address book on a new background thread, then publishes a map from contact
	 * id to ContactDataModel on the UI thread. The first query collects the ids of contacts that
	 * have an email; the second walks the Data rows of the phone, email, name and organization
	 * types and merges each row into its contact's model. An IllegalStateException while iterating
	 * keeps the partial result, and any other exception is printed and nothing is published.
	 */
	protected void initiateNativePhoneContacts() {
		
		Thread synctask = new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				try {

					Set emailContactIds = new HashSet(); 
					// Only contact_id is projected. Keeping the ids in a set turns the per-row
					// hasEmail test below into a set lookup.
					Cursor emailData = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, new String[]{"contact_id"}, null, null, null);
					try {
						while (emailData != null && emailData.moveToNext()) {
							emailContactIds.add(emailData.getString(0));
						}
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} finally {
						if (emailData != null) { 
							emailData.close(); 
						}
					}
					
					HashMap<String, ContactDataModel> nativeContacts = new HashMap<String, ContactDataModel>();
					
					// A null projection returns every column. The handlers below need that,
					// because they read phone, email, name, organization, photo and display-name
					// columns from the same row.
					Cursor cur = getContentResolver().query(
							ContactsContract.Data.CONTENT_URI, 
							null, 
							"mimetype=? OR mimetype=? OR mimetype=? OR mimetype=?", 
							new String[]{
								ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
								ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
								ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
								ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE
							}, 
							null);
					try {
						while (cur != null && cur.moveToNext()) {
							String contactId = cur.getString(cur.getColumnIndex(ContactsContract.Data.CONTACT_ID));
							int hasPhone = cur.getInt(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));
							boolean hasEmail = emailContactIds.contains(contactId); 
							// HAS_PHONE_NUMBER describes the whole contact, so every row of a
							// contact with a phone passes, including its name and organization
							// rows. Contacts with only an email pass through the id set instead.
							if (hasPhone > 0 || hasEmail) { 
								
								// There is one model per contact id, so all rows of a contact
								// update the same object. Contact type 99 and the photo URI are
								// set again on each row, which means the last row's photo value is
								// the one kept.
								if (!nativeContacts.containsKey(contactId)) {
									nativeContacts.put(contactId, new ContactDataModel()); 
								}
	
								ContactDataModel newContact = nativeContacts.get(contactId);
								if (newContact != null) {
									
									newContact.setContactType(99);
									
									String mimeType = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.MIMETYPE)); 
										
									newContact.setPhoto(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.PHOTO_URI)));
									
									if (mimeType.equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)) {
										
										String firstName = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
										String lastName = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
										newContact.setFirstName(firstName);
										newContact.setLastName(lastName);
	
									} else if (mimeType.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
										int phoneDataColumnIdx = cur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA); 
										String email = cur.getString(phoneDataColumnIdx);
										int contactEmailType = cur.getInt(cur.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
										// Emails of the five listed types fill the first free of
										// three slots through nativeContactEmail. Any other type
										// is only logged.
										switch (contactEmailType) {
										case ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM:
											nativeContactEmail(newContact, email);
											break;
										case ContactsContract.CommonDataKinds.Email.TYPE_HOME:
											nativeContactEmail(newContact, email);
											break;
										case ContactsContract.CommonDataKinds.Email.TYPE_MOBILE:
											nativeContactEmail(newContact, email);
											break;
										case ContactsContract.CommonDataKinds.Email.TYPE_OTHER:
											nativeContactEmail(newContact, email);
											break;
										case ContactsContract.CommonDataKinds.Email.TYPE_WORK:
											nativeContactEmail(newContact, email);
											break;
										default:
											Log.d(TAG, "contact had unknown email type:" + contactEmailType); 
										}
										
									} else if (mimeType.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
										String phone = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA));
										int contactPhoneNumberType = cur.getInt(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
										int phoneDataIdx = cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA);
										int phoneLabelIdx = cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL);
										// Empty numbers are skipped. Home, mobile and work numbers
										// overwrite a single field, so with two mobile numbers the
										// later row wins. The other listed types are appended to
										// additional lists through ContactAPISdk11, custom ones
										// with their label, and types with no case are dropped.
										if (!TextUtils.isEmpty(phone)) {
											switch (contactPhoneNumberType) {
											case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:
												String customPhoneNumberType = cur.getString(phoneLabelIdx);
												newContact.setAdditionalOther(ContactAPISdk11.addPhoneNumberToContact(newContact.getAdditionalOther(), cur, phoneDataIdx, customPhoneNumberType));
												break;
											case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
												newContact.setHomePhone(phone);
												break;
											case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
												newContact.setMobilePhone(phone);
												break;
											case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
												newContact.setAdditionalOther(ContactAPISdk11.addPhoneNumberToContact(newContact.getAdditionalOther(), cur, phoneDataIdx, null));
												break;
											case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
												newContact.setWorkPhone(phone);
												break;
											case ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT:
												newContact.setAdditionalUnknown(ContactAPISdk11.addPhoneNumberToContact(newContact.getAdditionalUnknown(), cur, phoneDataIdx));
												break;
											case ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK:
												newContact.setAdditionalUnknown(ContactAPISdk11.addPhoneNumberToContact(newContact.getAdditionalUnknown(), cur, phoneDataIdx));
												break;
											case ContactsContract.CommonDataKinds.Phone.TYPE_CAR:
												newContact.setAdditionalCar(ContactAPISdk11.addPhoneNumberToContact(newContact.getAdditionalCar(), cur, phoneDataIdx));
												break;
											case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
												newContact.setAdditionalWork(ContactAPISdk11.addPhoneNumberToContact(newContact.getAdditionalWork(), cur, phoneDataIdx));
												break;
											case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
												newContact.setAdditionalPhoneHomeFAX(ContactAPISdk11.addPhoneNumberToContact(newContact.getAdditionalPhoneHomeFAX(), cur, phoneDataIdx));
												break;
											case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
												newContact.setAdditionalPhoneWorkFAX(ContactAPISdk11.addPhoneNumberToContact(newContact.getAdditionalPhoneWorkFAX(), cur, phoneDataIdx));
												break;
											case ContactsContract.CommonDataKinds.Phone.TYPE_ISDN:
												newContact.setAdditionalUnknown(ContactAPISdk11.addPhoneNumberToContact(newContact.getAdditionalUnknown(), cur, phoneDataIdx));
												break;
											case ContactsContract.CommonDataKinds.Phone.TYPE_MAIN:
												newContact.setAdditionalPhoneMain(ContactAPISdk11.addPhoneNumberToContact(newContact.getAdditionalPhoneMain(), cur, phoneDataIdx));
												break;
											case ContactsContract.CommonDataKinds.Phone.TYPE_MMS:
												newContact.setAdditionalUnknown(ContactAPISdk11.addPhoneNumberToContact(newContact.getAdditionalUnknown(), cur, phoneDataIdx));
												break;
											case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX:
												newContact.setAdditionalUnknown(ContactAPISdk11.addPhoneNumberToContact(newContact.getAdditionalUnknown(), cur, phoneDataIdx));
												break;
											case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
												newContact.setAdditionalPhonePager(ContactAPISdk11.addPhoneNumberToContact(newContact.getAdditionalPhonePager(), cur, phoneDataIdx));
												break;
											case ContactsContract.CommonDataKinds.Phone.TYPE_RADIO:
												newContact.setAdditionalUnknown(ContactAPISdk11.addPhoneNumberToContact(newContact.getAdditionalUnknown(), cur, phoneDataIdx));
												break;
											case ContactsContract.CommonDataKinds.Phone.TYPE_TELEX:
												newContact.setAdditionalUnknown(ContactAPISdk11.addPhoneNumberToContact(newContact.getAdditionalUnknown(), cur, phoneDataIdx));
												break;
											case ContactsContract.CommonDataKinds.Phone.TYPE_TTY_TDD:
												newContact.setAdditionalUnknown(ContactAPISdk11.addPhoneNumberToContact(newContact.getAdditionalUnknown(), cur, phoneDataIdx));
												break;
											case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:
												newContact.setAdditionalWork(ContactAPISdk11.addPhoneNumberToContact(newContact.getAdditionalWork(), cur, phoneDataIdx));
												break;
											case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER:
												newContact.setAdditionalPhonePager(ContactAPISdk11.addPhoneNumberToContact(newContact.getAdditionalPhonePager(), cur, phoneDataIdx));
												break;
											}
										}
									} else if (mimeType.equals(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)){
										// Only the company name is copied to the contact, read
										// back from the ContactPhoneOrganization holder.
										String company = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
										String title = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
										ContactPhoneOrganization org = new ContactPhoneOrganization();
										org.setOrganization(company);
										org.setTitle(title);
										newContact.setOrganization(org.getOrganization());
									}
									
									// Falls back to the display name as first name when both name
									// parts are null or both are empty, for example when a phone
									// row is handled before the contact's name row; a later name
									// row then overwrites it. If one part is null and the other
									// empty, the names are kept.
									if (newContact.getFirstName() != null && newContact.getFirstName().isEmpty() && newContact.getLastName() != null && newContact.getLastName().isEmpty()
											|| newContact.getFirstName() == null && newContact.getLastName() == null) {
										String displayName = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
										newContact.setFirstName(displayName);
									}
								}
							}
						}
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} finally {
						if (cur != null) {
							cur.close();
						}
					}
					
					
					final HashMap<String, ContactDataModel> theNativeContacts = nativeContacts;
					// The finished map is handed to ModelManager on the UI thread rather than from
					// the sync thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ModelManager.setContactDataModelNativeContacts(theNativeContacts); 
						}
					});
					
				} catch (Exception e) {
					
					e.printStackTrace();
				}
				
			}
		}); 
		synctask.start(); 
	}
	
	/**
	 * Fills email, email2 and email3 in that order, taking the first null slot. For example, with
	 * email and email2 already set, the next address goes to email3, and a fourth address is
	 * dropped. Returns the same object it was given.
	 */
	private ContactDataModel nativeContactEmail(ContactDataModel pnContuct, String email) {
		if (pnContuct.getEmail() == null) {
			pnContuct.setEmail(email);
		} else if (pnContuct.getEmail2() == null) {
			pnContuct.setEmail2(email);
		} else if (pnContuct.getEmail3() == null) {
			pnContuct.setEmail3(email);
		}
		
		return pnContuct; 
	}

    /**
     * Handles a callback request from a group-call notification. The GROUP_ID extra also serves as
     * the id of the notification to cancel, and the activity must be a MainActivity or the cast
     * throws ClassCastException. After loading the group contacts and the group call history, it
     * marks each matching open entry as handled and calls the callback number, or shows a toast
     * that the call was already handled.
     */
    protected void initCallbackCall(Bundle bundle) {

        int notificationId = bundle.getInt("GROUP_ID");

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
        notificationManager.cancel(notificationId);

        final String groupExtension = bundle.getString("GROUP_EXT");
        final String calledPhoneNumber = bundle.getString("CALLBACK_NUMBER");
        MainActivity mainActivity = (MainActivity) this;

        // Clears a static flag on ContactsActivity; because it is static, every instance of that
        // class sees the change.
        ContactsActivity.SHOW_BADGE_VIEW = false;

        JsonCommunication.getInstance().sendGetContactsAll(new OnJsonEvent() {
            @Override
            public void onResponseArray(JSONArray response) {
                List<ContactDataModel> groupContacts = JsonContactResponse.INSTANCE.parseContactDataModelGroups(response);

                final Context context = getApplicationContext();
                final String soapRequest = SoapRequest.createGetGroupCallHistoryPersonSOAP(true);
                Communication communication = CommunicationImpl.getInstance();

                communication.send(context,
                        soapRequest,
                        "GetGroupCallHistory",
                        new OnCommunicationEvent() {

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccessfulResponse(String response) throws Exception {

                                List<GroupHistory> groupHistories = SoapResponse.parseGetGroupCallHistoryResponse(response);
                                ModelManager.setGroupHistory(groupHistories, getApplicationContext());

                                final PhoneNumber phoneNumber = new PhoneNumber("", 0);
                                String callbackNumber = "";
                                dismissProgressDialog();

                                // The group is looked up by extension so that a call to its work
                                // number also counts as a match below.
                                ContactDataModel groupContactDataModel = findGroupWithExtension(groupContacts, groupExtension);
                                String groupWorkCallbackNumber = "";
                                if (groupContactDataModel != null) {
                                    groupWorkCallbackNumber = groupContactDataModel.getWorkPhone();
                                }

                                // An entry matches when it was called on the group's extension or
                                // work number, its callback number equals the notification's
                                // number, and no person has completed it, meaning person id 0.
                                // Each match gets its own markCallAsHandled request, but the call
                                // uses the last match's number, so two open entries for the same
                                // caller send two updates and place one call.
                                for (GroupHistory groupHistory : groupHistories) {
                                    if ((groupHistory.getCalledPhoneNumber().equals(groupExtension) || groupHistory.getCalledPhoneNumber().equals(groupWorkCallbackNumber)) && groupHistory.getCallbackNumber().equals(calledPhoneNumber) && groupHistory.getCompletedByPersonId() == 0) {

                                        phoneNumber.setPhoneNumber(groupHistory.getCallbackNumber());
                                        callbackNumber = groupHistory.getCallbackNumber();
                                        markCallAsHandled(true, groupHistory);
                                    }
                                }
                                // The history is stored again and the click time recorded before
                                // the call starts. The WILL_MAKE_OUTGOING_CALL broadcast is sent
                                // after initiateCall returns.
                                if (!callbackNumber.isEmpty()) {
                                    ModelManager.setGroupHistory(groupHistories, getApplicationContext());
                                    ModelManager.setTimeLastOutgoingCallClick(new DateTime());

                                    final Intent willMakeCallIntent = new Intent();
                                    willMakeCallIntent.setAction(BroadcastMessage.WILL_MAKE_OUTGOING_CALL);
                                    CallManagerImpl.getInstance().initiateCall(phoneNumber, callbackNumber, getApplicationContext(), miActivityHandler, mainActivity);
                                    sendBroadcast(willMakeCallIntent);
                                } else {
                                    DistinctToast.show(R.string.call_has_already_been_handled, Toast.LENGTH_LONG, getApplicationContext());
                                }
                            }

                            @Override
                            public void onFailure(int errorCode) {
                                ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
                                dismissProgressDialog();
                            }
                        });
            }

            @Override
            public void onResponse(JSONObject response) {
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "MiActivity - CallbackNotification - GetContactsAll - onErrorResponse - error: " + error);
            }
        });
    }

    /**
     * Linear search that returns the first contact whose extension equals groupExtension. It
     * returns null when either argument is null or no contact matches.
     */
    private ContactDataModel findGroupWithExtension(List<ContactDataModel> groupContactsList, String groupExtension) {
        if (groupExtension != null && groupContactsList != null)
            for (int i = 0; i < groupContactsList.size(); i++) {
                if (groupContactsList.get(i).getExtension() != null && groupContactsList.get(i).getExtension().equals(groupExtension)) {
                    return groupContactsList.get(i);
                }
            }
        return null;
    }

    /**
     * Sends an atomic update of the history entry with the given flag. On success, the
     * completed-by names and person id from the first result row are copied into the local
     * GroupHistory, ModelManager is notified, and message 290 is posted. An empty result leaves
     * the entry unchanged but still notifies.
     */
    protected void markCallAsHandled(boolean bool, final GroupHistory groupHistory) {
        Communication communication = CommunicationImpl.getInstance();
        String markCallAsHandledRequest = SoapRequest.createAtomicUpdateGroupCallHistorySOAP(groupHistory.getId(), bool);
        communication.send(getApplicationContext(),
                markCallAsHandledRequest,
                "UpdateGroupCallHistory",
                new OnCommunicationEvent() {

                    @Override
                    public void onStart() {
                        Log.d(TAG, "MiActivity Communication started.");
                        showProgressDialog(false);
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        Log.d(TAG, "MiActivity Error.");
                        ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onSuccessfulResponse(String response) throws Exception {
                        Log.d(TAG, "MiActivity Successful Response.");
                        /* Successful response */
                        Message msg = miActivityHandler.obtainMessage();
                        msg.what = 290;
                        msg.arg1 = 0;

                        List<GroupCallHistoryUpdateResult> result = SoapResponse.parseAtomicUpdateGroupCallHistoryResponse(response);
                        if (result.size() != 0) {
                            groupHistory.setCompletedByFirstName(result.get(0).getCompletedByFirstName());
                            groupHistory.setCompletedByLastName(result.get(0).getCompletedByLastName());
                            groupHistory.setCompletedByPersonId(result.get(0).getCompletedByPersonId());
                        }
                        ModelManager.notifyUpdatedGroupHistory();
                        dismissProgressDialog();
                        miActivityHandler.sendMessage(msg);
                    }
                });
    }

    /**
     * Runs only when the user's functionality includes instant messaging. The stored unread list
     * is replaced only when the reply parses to a session with a non-null message list, so a
     * failed or empty parse keeps the previous list.
     */
    private void sendRequestPreviewUnreadMessages() {
    	
    	if (AppFunctionality.getInstance().isInstantMessaging()) {
    		final Context context= getApplicationContext();
    		Communication communication = CommunicationImpl.getInstance(); 
    		communication.send(context, 
    				SoapRequest.createPreviewMessagesSOAP(50), 
    				"PreviewUnreadMessages", 
    				new OnCommunicationEvent() {
    					
    					@Override
    					public void onSuccessfulResponse(String response) throws Exception {
    						IMSession imSession = SoapResponse.parseGetPreviewedMessageResponse(response);
    						if (imSession != null) {
    							ArrayList<InstantMessage> list = imSession.getMessages(); 
    							if (list != null) {
    								ModelManager.setUnreadMessages(list); 
    							}
    						}
    					}
    					
    					@Override
    					public void onFailure(int errorCode) {
    						ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
    					}
    					
    					@Override
    					public void onStart() {}
    				});
    	}
    }
	

    /**
     * Gives true if input contains illegal characters.
     *
     * @param value Value to check.
     * @return True if value contains illegal characters.
     */
    public boolean containsIllegals(String value) {
        // The character class matches ~ # * % { } < > [ ] | " and ^. For example, "pbx#1" returns
        // true and "pbx-1" returns false. The pattern is compiled on every call, and a null value
        // throws NullPointerException from the matcher.
        Pattern ps = Pattern.compile("[~#*%{}<>\\[\\]|\"\\^]");
        return ps.matcher(value).find();
    }

    /**
     * Starts the SOAP login with miActivityHandler as the result target, or sends the user to a
     * login screen when the token or server is missing. With a saved pre-onboarding state it goes
     * straight to showDialogLogIn. Otherwise a wrong-credentials toast is added first, but only
     * when both values were non-empty.
     */
    private void soapLogin(String token, String server) {

        boolean hasAllData = true;

        // The login request goes out only when both are non-null, the token is non-empty and
        // the server is non-empty.
        if (token == null || server == null)
            hasAllData = false;
        else if (!token.isEmpty()) {
            if (server.equals("")) {
                hasAllData = false;
            }
        } else if (token.length() == 0 || server.length() == 0)
            hasAllData = false;
        else if (containsIllegals(server) || containsIllegals(token)) {
            hasAllData = false;
            Log.d(TAG, "MiActivity bad credentials");
        }

        SharedPreferences sharedPref = MiPreferences.getSharedPreferences(getApplicationContext());

        if (hasAllData) {

            // Open dialogs are closed before the login request, so no leftover alert stays on
            // screen while the progress indicator is shown.
            dismissAnyDialog();
            showProgressDialog(false);

            CommunicationImpl.getInstance().login(getApplicationContext(), miActivityHandler, token, server);
        } else {
            if (!sharedPref.getString(getString(R.string.pref_key_preonboarding_state), "").equals("")) {
                showDialogLogIn();
            } else {
                Log.w(TAG, "User failed to login, bad credentials");
                if (token != null && server != null) {
                    if (token.length() != 0 && server.length() != 0) {
                        DistinctToast.show(R.string.wronguserpasswordserver, Toast.LENGTH_SHORT, getApplicationContext());
                        dismissProgressDialog();
                    }
                }
                showDialogLogIn();
            }
        }
    }

    /**
     * Method that will store previouslyStoredToken from shared preferences in encrypted container
     * @param sharedPref
     * @return encrypted and stored token
     */
    private String encryptPreviouslyStoredToken(SharedPreferences sharedPref) {
        // Moves the token from plain preferences into SecureToken, then removes the plain token,
        // username and password entries, so autoLogin does not run this migration again. Returns
        // the value SecureToken now reports.
        SecureToken.INSTANCE.setStoredToken(sharedPref.getString(getString(R.string.pref_key_credentials_token), ""));
        sharedPref.edit().remove(getString(R.string.pref_key_credentials_token)).apply();
        sharedPref.edit().remove(getString(R.string.pref_key_credentials_username)).apply();
        sharedPref.edit().remove(getString(R.string.pref_key_credentials_password)).apply();
        return SecureToken.INSTANCE.getStoredToken();
    }


    /**
     * Reads the token from SecureToken, first moving a legacy token out of plain preferences. With
     * a token but no server, it asks the pre-onboarding endpoint for the state, saves it, and
     * retries through autoLoginPreOnboardingState. If no server has been saved by then, soapLogin
     * sends the user to showDialogLogIn, which opens PreOnboardingActivity from MainActivity.
     * Otherwise soapLogin is called directly.
     */
    protected void autoLogin() {
        Log.d(TAG, "MiActivity autologin");

        SharedPreferences sharedPref = MiPreferences.getSharedPreferences(getApplicationContext());

        String token = SecureToken.INSTANCE.getStoredToken();
        final String server = sharedPref.getString(getString(R.string.pref_key_credentials_server), "");

        if (token.equals("") && !sharedPref.getString(getString(R.string.pref_key_credentials_token), "").equals("")) {
            token = encryptPreviouslyStoredToken(sharedPref);
        }
        final String username = token;

        if (!token.equals("") && server.equals("")) {
            String id = "";
            if (BuildConfig.TELLIT) {
                id = "&path=tellit/miapp";
            } else if (BuildConfig.DIALECT) {
                id = "&path=unified/miapp";
            } else {
                id = "&path=synetia/miapp";
            }
            JsonCommunication.getInstance().sendPreOnboardingInfoRequest(token, id, new OnJsonEvent() {
                @Override
                public void onResponseArray(JSONArray response) {
                }

                @Override
                public void onResponse(JSONObject response) {
                    SharedPreferences sharedPref = MiPreferences.getSharedPreferences(getApplicationContext());
                    try {
                        // A reply without State throws JSONException, which is only printed. The
                        // retry below runs either way, and it also runs on a network error.
                        sharedPref.edit().putString(getString(R.string.pref_key_preonboarding_state), response.getString("State")).apply();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    autoLoginPreOnboardingState();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    autoLoginPreOnboardingState();
                }
            });
        } else {
            soapLogin(username, server);
        }
    }

    private void autoLoginPreOnboardingState() {
        SharedPreferences sharedPref = MiPreferences.getSharedPreferences(getApplicationContext());
        final String username = SecureToken.INSTANCE.getStoredToken();
        final String server = sharedPref.getString(getString(R.string.pref_key_credentials_server), "");
        soapLogin(username, server);
    }

    /**
     * Tries a server logout first when the communication layer can send. Success and failure both
     * end in the same local autoLogout, and when sending is not possible the local logout runs at
     * once.
     */
    public void confirmAutoLogout() {
        final Context context = getApplicationContext();

        Communication communication = CommunicationImpl.getInstance();
        final String softLogout = SoapRequest.createLogoutSOAP();
        boolean canSend = communication.cansend();
        if (!canSend) {
            autoLogout();
            return;
        }
        communication.send(context,
                softLogout,
                "Logout",
                new OnCommunicationEvent() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccessfulResponse(String response) throws Exception {
                        autoLogout();
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        autoLogout();
                    }
                });
    }

    /**
     * Blocks the calling thread for 500 ms. It then resets the communication layers and the cached
     * model objects, special numbers, functionality flags, date formatters, theme data, logout
     * preferences, the stored token and the saved group selection, and finally opens MainActivity.
     */
    private void autoLogout() {

        SystemClock.sleep(500);

        CommunicationAsyncImpl.getInstance().reset(getApplicationContext());
        CommunicationUserStatusImpl.getInstance().reset(getApplicationContext());
        ModelManager.setCurrentPerson(null);
        ModelManager.resetContactList();
        SpecialPhoneNumbers.reset();
        AppFunctionality.getInstance().resetFunctionalities();
        ModelManager.setForwardInfos(new ArrayList<>());
        ModelManager.setGroups(new ArrayList<>());
        ModelManager.setUserInfoExtended(new UserInfo());
        ModelManager.setPreOnboardingInfo(new PreOnboardingInfo());
        ModelManager.setWorkHourProfile(new WorkHourProfile());
        ModelManager.setPersonalExtendedGroup(new ArrayList<>());
        ModelManager.setClaimType(new ArrayList<>());
        ModelManager.setHelperIndicators(new HelperIndicators());
        DateTimeFormatters.resetDateFormatters();

        deleteAppThemeSharedPreferences(getApplicationContext());

        MiPreferences.getInstance().clearOnLogOut(getApplicationContext());
        SecureToken.INSTANCE.setStoredToken("");

        SharedPreferences selectedGroups = getSharedPreferences(MainActivity.SELECTED_GROUPS_MAIN, Context.MODE_PRIVATE);
        selectedGroups.edit().remove(MainActivity.SELECTED_GROUPS).apply();
        FirebaseCrashlytics.getInstance().setUserId("");
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
    }

    /**
     * Resets the in-memory theme and its download flags, deletes the icon and background files
     * whose paths are read from preferences, and only then blanks the preference keys. In the
     * reverse order the paths would be gone before the files are deleted. commit() writes
     * synchronously.
     */
    public static void deleteAppThemeSharedPreferences(Context applicationContext) {
        ModelManager.isAppThemeDownload.accept(false);
        ModelManager.setAppTheme(new AppTheme());

        SharedPreferences sharedPreferences;
        sharedPreferences = MiPreferences.getSharedPreferences(applicationContext);
        deleteAppThemeIconImage(sharedPreferences);
        deleteAppThemeBackgroundImage(sharedPreferences);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("appThemeDownloaded", false);
        editor.putString("app_theme_id", "");
        editor.putString("app_theme_timestamp", "");
        editor.putString("app_version_code", "");
        editor.putString("primaryColor", "");
        editor.putString("secondaryColor", "");
        editor.putString("contactGradientColor", "");
        editor.putString("primaryVariantColor", "");
        editor.putString("secondaryVariantColor", "");
        editor.putString("sv_toolbar_text", "");
        editor.putString("en_toolbar_text", "");
        editor.putString("sv_helpdeskurl_text", "");
        editor.putString("en_helpdeskurl_text", "");
        editor.putString("appIconPath", "");
        editor.putString("app_background_path", "");
        editor.remove("contentSv");
        editor.remove("contentEn");
        editor.commit();
    }

    /**
     * Deletes the file at the stored icon path. File.delete returns false rather than throwing
     * when the file is missing, and that result is ignored; any other exception is printed.
     */
    public static void deleteAppThemeIconImage(SharedPreferences sharedPreferences) {
        ModelManager.isAppThemeIconDownload.accept(false);
        ModelManager.setAppThemeIcon(null);
        try {
            File appThemeIconImage = new File(sharedPreferences.getString("appIconPath", ""));
            appThemeIconImage.delete();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same steps as the icon deletion, applied to the stored background image path and its
     * download flag.
     */
    public static void deleteAppThemeBackgroundImage(SharedPreferences sharedPreferences) {
        ModelManager.isAppThemeBackgroundDownload.accept(false);
        ModelManager.setAppThemeBackground(null);
        try {
            File appThemeBackgroundImage = new File(sharedPreferences.getString("app_background_path", ""));
            appThemeBackgroundImage.delete();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Counts NOT_LOGGED_IN messages since the last onResume, so that only the first one starts
     * autoLogin.
     */
    private int loginCounterMiActivity = 0; 

    // Receives user state updates.
	private class UserStatusUpdateBroadcastReceiver extends BroadcastReceiver {
        /**
         * Every broadcast of either action first resends the user-state request while the activity
         * is resumed and has internet access, which keeps the polling cycle running. Only
         * USER_STATE_UPDATE goes further: its UserStateInfo is passed to StatusThreadUpdate, and
         * for non-IM updates about the logged-in user's extension the calls, current person and
         * forward infos are reloaded.
         */
        @Override 
        public void onReceive(Context context, Intent intent) {

        	Log.d(TAG, "UserStatusUpdateBroadcastReceiver in MiActivity got action:" + intent.getAction());
        	
        	if (!isPaused) {
        		if (InternetConnectivity.hasInternetAccess(context)) {
        			Log.d(TAG, "MiActivity will resend user status request");
        			CommunicationUserStatusImpl.getInstance().resend(context);
        		}
        	} else {
        		Log.d(TAG, "MiActivity Not resending user state request because is paused");
        	}
        	
        	if (!intent.getAction().equals(BroadcastMessage.USER_STATE_FINISHED)
        			&& intent.getAction().equals(BroadcastMessage.USER_STATE_UPDATE)) {
        		
        		// The intent must carry a UserStateInfo under the key USER_STATE_UPDATE, because
        		// getUpdateType is called on it below without a null check.
        		UserStateInfo userStateInfo = (UserStateInfo) intent.getSerializableExtra("USER_STATE_UPDATE");
        		
        		Log.d(TAG, "UserStatusUpdateBroadcastReceiver User state info:" + userStateInfo);
        		
        		StatusThreadUpdate.gotAnUpdate(userStateInfo);
        		
        		
            	if (!userStateInfo.getUpdateType().equals(UserStateInfo.updateTypeIm)) {
            		CurrentPerson currentPerson = ModelManager.getCurrentPerson();
            		if (currentPerson != null) {
            			
            			String aor = userStateInfo.getAor();
            			
            			if (aor != null) {
            				
            				// The extension is the text from the fifth character up to the first
            				// @; for example, the aor abcd205@host gives 205. An aor without @
            				// makes indexOf return -1, and substring then throws
            				// StringIndexOutOfBoundsException.
            				int idxAt = aor.indexOf("@"); 
            				String extension = aor.substring(4, idxAt); 
            				String currentPhoneNumber = currentPerson.getExtension(); 
            				
            				if (currentPhoneNumber != null && extension.equals(currentPhoneNumber)) {
            					
            					Log.d(TAG, "MiActivity got user status update on logged in user"); 
            					
            					/* 
            					 * The logged in user's state changed: reload the calls when a temporary
            					 * display number is active, reload the current person, and reload the
            					 * forward infos on forward info updates.
            					 */
            					CommunicationAsync communicationAsyncImpl = CommunicationAsyncImpl.getInstance(); 
            					
            					Log.d(TAG, "MiActivity user state changed, update forward info"); 
            					// The reloads are skipped shortly after a login or a presence
            					// change, as reported by CommunicationAsyncImpl.
            					if (!communicationAsyncImpl.loggedInShortMomentAgo()  && !communicationAsyncImpl.changedPresenceShortMomentAgo()) {
            						
            						
            						TemporaryDisplayNumberInfo _temporaryDisplayNumberInfo = ModelManager.get_temporaryDisplayNumberInfo(); 
            						// GetCalls is sent only while a temporary display number is
            						// active. Its reply posts 229, where an outgoing current call
            						// clears that number. Failures are ignored.
            						if (_temporaryDisplayNumberInfo.isTemporaryDisplayNumberActive()) { 
            							
            							final Context context2 = getApplicationContext(); 
            							
            							/** getCalls, used only for temporary display number. */
            							
            				        	String getCallsRequestSOAP = SoapRequest.createGetCallsSOAP(); 
            				        	Communication communication = CommunicationImpl.getInstance(); 
            							
            				        	communication.send(context2, 
            				        			getCallsRequestSOAP, 
            				        			"GetCalls", 
            				        			new OnCommunicationEvent() {
            				        				
            				        				@Override
            				        				public void onSuccessfulResponse(String response) throws Exception {
            				        					Message msg = miActivityHandler.obtainMessage(); 
            				        					msg.what = 229; 
            				        					msg.arg1 = 0; 
            				        					Log.d(TAG, "MiActivity user state changed, getCalls sent and successfull response."); 
            				        					ModelManager.setCalls(SoapResponse.parseGetCallsResponse(response));
            				        					miActivityHandler.sendMessage(msg);
            				        				}
            				        				
            				        				@Override
            				        				public void onStart() {
            				        				}
            				        				
            				        				@Override
            				        				public void onFailure(int errorCode) {
            				        				}
            				        			});
            						} 
            						
            	        			

            	        			/** Reload the current person. */
            	        			String getCurrentPersonRequestSOAP = SoapRequest.createGetCurrentPersonSOAP(); 

            	        			final Context context2 = getApplicationContext(); 

            	        			Communication communication = CommunicationImpl.getInstance(); 

            	        			// The current person is reloaded on every update that reaches
            	        			// this point and is posted as 168. Forward infos are reloaded
            	        			// only for forward-info updates and are posted as 170.
            	        			communication.send(context2, 
            	        					getCurrentPersonRequestSOAP, 
            	        					"GetCurrentPerson_2", 
            	        					new OnCommunicationEvent() {

            	        				@Override
            	        				public void onStart() {
            	        				}

            	        				@Override
            	        				public void onSuccessfulResponse(String response) throws Exception {

            	        					Message msg = miActivityHandler.obtainMessage(); 
            	        					msg.what = 168; 
            	        					msg.arg1 = 0; 
            	        					ModelManager.setCurrentPerson(SoapResponse.getCurrentPerson(response));
            	        					miActivityHandler.sendMessage(msg);
            	        				}

            	        				@Override
            	        				public void onFailure(int errorCode) {
            	        					ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
            	        				}
            	        			}); 


            	        			// Only forward-info updates refetch the forward schedule in
            	        			// the client's time zone. The result replaces the ModelManager
            	        			// list before message 170 is sent, and a failure shows a toast
            	        			// and keeps the old list.
            	        			if (userStateInfo.getUpdateType().equals(UserStateInfo.updateTypeForwardinfo)) {
                					String getForwardInfoRequestSOAP = SoapRequest.createGetForwardInfos2ClientTimeZoneSOAP(); 

                					communication.send(context2, 
                							getForwardInfoRequestSOAP, 
                							"GetForwardInfos2ClientTimeZone", 
                							new OnCommunicationEvent() {

                								@Override
                								public void onStart() {
                                                }

                								@Override
                								public void onSuccessfulResponse(String response) throws Exception {

                									Message msg = miActivityHandler.obtainMessage(); 
                									msg.what = 170; 
                									msg.arg1 = 0; 
                									ModelManager.setForwardInfos(SoapResponse.getForwardScheduleInfos(response));
                									miActivityHandler.sendMessage(msg);
                								}

                								@Override
                								public void onFailure(int errorCode) {
                									ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
                								}
                							});
                					}
            					}
            				}
            			}
            		}
            	}
            }
        }
    }

	
}
