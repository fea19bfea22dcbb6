package com.synetia.netpbxmobile.activities;

import android.Manifest;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;
import androidx.appcompat.widget.Toolbar;
import com.synetia.netpbxmobile.MiApplication;
import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.call.Call;
import com.synetia.netpbxmobile.call.CallManager;
import com.synetia.netpbxmobile.call.CallManagerImpl;
import com.synetia.netpbxmobile.dialogs.DialogResponsePosAndNeg;
import com.synetia.netpbxmobile.dialogs.DialogResponseResetPassword;
import com.synetia.netpbxmobile.listeners.OnSetDisplayNumberInteractionListener;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.model.microbranding.AppTheme;
import com.synetia.netpbxmobile.server.Communication;
import com.synetia.netpbxmobile.server.CommunicationAsync;
import com.synetia.netpbxmobile.server.CommunicationAsyncImpl;
import com.synetia.netpbxmobile.server.CommunicationImpl;
import com.synetia.netpbxmobile.server.OnCommunicationEvent;
import com.synetia.netpbxmobile.server.soap.SoapRequest;
import com.synetia.netpbxmobile.server.soap.SoapResponse;
import com.synetia.netpbxmobile.utils.BroadcastMessage;
import com.synetia.netpbxmobile.utils.DistinctToast;
import com.synetia.netpbxmobile.utils.ErrorCodes;
import com.synetia.netpbxmobile.utils.HelperIndicators;
import com.synetia.netpbxmobile.utils.InternetConnectivity;
import com.synetia.netpbxmobile.utils.MiPreferences;
import com.synetia.netpbxmobile.utils.PhoneNumber;
import com.synetia.netpbxmobile.utils.SpecialPhoneNumbers;
import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.joda.time.DateTime;

public class MainActivity extends ShowDetailedContactActivity  implements
        View.OnClickListener,
        DialogInterface.OnKeyListener,
        DialogResponsePosAndNeg,
        DialogResponseResetPassword,
        NavigationView.OnNavigationItemSelectedListener,
        OnSetDisplayNumberInteractionListener,
        AdapterView.OnItemClickListener,
        TimePickerDialog.OnTimeSetListener {

    private static final String TAG = MiApplication.TAG;
    private final String className = getClass().getSimpleName();

    private Toolbar mToolbar;
    private InstantMessageBroadcastReceiver mInstantMessageBroadcastReceiver;

    /** True if a call from an intent could not be initiated immediately
     * (i.e the user is not signed in yet in the app) */
    private boolean mUnhandledPrivilegedCallFromIntent = false;
    /** Date of the unhandled call above */
    private DateTime mUnhandledPrivilegedCallFromIntentDate = null;

    /** The DIAL_INTENT for the unhandled call if any */
    private Intent mUnhandledPrivilegedCallIntent = null;

    /**
     * Set while logging out; no calls are fetched from the server then
     */
    private boolean isLoggingOut = false;

    /**
     * Set when an IM intent came in but there was no current contact; reset on pause
     */
    private boolean gotNewImIntentButNoContact = false;

    /**
     * Phone number from another app's call intent that could not be called
     * because there was no internet access
     */
    private String phoneumberToCallWithoutPBX = null;

    /**
     * Which dialog about not having internet to show:
     * 1 for a call from another app, 2 otherwise
     */
    private int showDialogCannotInitCallNoInternet;

    /**
     * Holds the disposables of this activity, cleared in onDestroy
     */
    private CompositeDisposable compositeDisposable;

    /** Handler that receives messages from model manager and communication object. */
    final Handler handler;

    public void setAppThemeIcon() {
        ImageView appIcon;
        appIcon = mToolbar.findViewById(R.id.AppIcon);
        if(ModelManager.getAppThemeIcon() != null && ModelManager.getAppThemeIcon().getHeight() < 2) {
            appIcon.setVisibility(View.GONE);
        } else if (ModelManager.getAppThemeIcon()  != null) {
            appIcon.setImageBitmap(ModelManager.getAppThemeIcon());
            appIcon.setVisibility(View.VISIBLE);
        }
    }

    private void setAppThemeBackground() {
        ImageView appbgImage = findViewById(R.id.image_main_background);
        if(ModelManager.getAppThemeBackground() != null && ModelManager.getAppThemeBackground().getHeight() < 2) {
            Glide.with(appbgImage.getContext())
                    .load(R.drawable.main_stage_background)
                    .dontAnimate()
                    .into(appbgImage);
        } else if (ModelManager.getAppThemeBackground()  != null) {
            Glide.with(appbgImage.getContext())
                    .load(ModelManager.getAppThemeBackground())
                    .dontAnimate()
                    .into(appbgImage);
        }
    }

    private void setAppThemeBackgroundWithAnimation() {
        ImageView appbgImage = findViewById(R.id.image_main_background);
        if(ModelManager.getAppThemeBackground() != null && ModelManager.getAppThemeBackground().getHeight() < 2) {
            appbgImage.setImageResource(R.drawable.main_stage_background);
        } else if (ModelManager.getAppThemeBackground()  != null) {
            ImageViewAnimatedChange(appbgImage.getContext(), appbgImage, ModelManager.getAppThemeBackground());
        }

    }

    private static void ImageViewAnimatedChange(Context c, final ImageView v, final Bitmap new_image) {
        final Animation anim_out = AnimationUtils.loadAnimation(c, android.R.anim.fade_out);
        final Animation anim_in  = AnimationUtils.loadAnimation(c, android.R.anim.fade_in);
        anim_out.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation)
            {
                v.setImageBitmap(new_image);
                anim_in.setAnimationListener(new Animation.AnimationListener() {
                    @Override public void onAnimationStart(Animation animation) {}
                    @Override public void onAnimationRepeat(Animation animation) {}
                    @Override public void onAnimationEnd(Animation animation) {}
                });
                v.startAnimation(anim_in);
            }
        });
        v.startAnimation(anim_out);
    }

    public void setAppThemeObject() {
        AppTheme MiAppTheme = new AppTheme();

        SharedPreferences sharedPref = MiPreferences.getSharedPreferences(getApplicationContext());
        String primaryAppthemeColor = sharedPref.getString("primaryColor", "");
        String secondaryAppthemeColor = sharedPref.getString("secondaryColor", "");
        String contactGradientAppthemeColor = sharedPref.getString("contactGradientColor", "");
        String primaryVariantAppthemeColor = sharedPref.getString("primaryVariantColor", "") ;
        String secondaryVariantAppthemeColor = sharedPref.getString("secondaryVariantColor", "");

        MiAppTheme.setPrimaryAppthemeColor(primaryAppthemeColor.equals("") ? null : primaryAppthemeColor);
        MiAppTheme.setSecondaryAppthemeColor(secondaryAppthemeColor.equals("") ? null : secondaryAppthemeColor);
        MiAppTheme.setContactGradientAppthemeColor(contactGradientAppthemeColor.equals("") ? null : contactGradientAppthemeColor);
        MiAppTheme.setPrimaryVariantAppthemeColor(primaryVariantAppthemeColor.equals("") ? null : primaryVariantAppthemeColor);
        MiAppTheme.setSecondaryVariantAppthemeColor(secondaryVariantAppthemeColor.equals("") ? null : secondaryVariantAppthemeColor);

        String sv_toolbar_text = sharedPref.getString("sv_toolbar_text", "");
        String en_toolbar_text = sharedPref.getString("en_toolbar_text", "");
        MiAppTheme.setSvToolbarText(sv_toolbar_text);
        MiAppTheme.setEnToolbarText(en_toolbar_text);

        String sv_helpdeskurl_text = sharedPref.getString("sv_helpdeskurl_text", "");
        String en_helpdeskurl_text = sharedPref.getString("en_helpdeskurl_text", "");
        MiAppTheme.setSvHelpDeskUrlText(sv_helpdeskurl_text);
        MiAppTheme.setEnHelpDeskUrlText(en_helpdeskurl_text);

        ModelManager.setAppTheme(MiAppTheme);
    }

    private void setAppThemeIconObject() {
        try {
            ContextWrapper cw = new ContextWrapper(getApplicationContext());
            File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
            File f = new File(directory, "apptoolbaricon.png");
            Bitmap bmp = BitmapFactory.decodeStream(new FileInputStream(f));
            ModelManager.setAppThemeIcon(bmp);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void setAppThemeBackgroundObject() {
        try {
            ContextWrapper cw = new ContextWrapper(getApplicationContext());
            File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
            File f = new File(directory, "appbackgroundimage.png");
            Bitmap bmp = BitmapFactory.decodeStream(new FileInputStream(f));
            ModelManager.setAppThemeBackground(bmp);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * When the application has started, fetch the current person and special numbers
     * from the server, or show the login dialog if no server is set
     */
    protected void appHasStarted() {
        Context context = getApplicationContext();
        Log.i(TAG, className + " Application has started");
        SharedPreferences prefs = MiPreferences.getSharedPreferences(context);
        String server = prefs.getString(context.getString(R.string.pref_key_credentials_server), null);


        if (server != null && server.length() != 0) {
            Communication comm = CommunicationImpl.getInstance();

            if (comm.numberOfRequests() >= 10) {
                Log.d(TAG, className + " a lot of comm. requests are queued when resuming app.");
                comm.removeQueuedCalls();
            }
            final String getCurrentPersonRequestString = SoapRequest.createGetCurrentPersonSOAP();
            comm.send(context, getCurrentPersonRequestString, "GetCurrentPerson_2",
                    new OnCommunicationEvent() {

                        @Override
                        public void onStart() {
                            if (ModelManager.getCurrentPerson() == null) {
                                setProgressBarIndeterminateVisibility(true);
                            }
                        }

                        @Override
                        public void onSuccessfulResponse(String response) throws Exception {
                            Message msg = miActivityHandler.obtainMessage();
                            msg.what = 141;
                            msg.arg1 = 0;
                            ModelManager.setCurrentPerson(SoapResponse.getCurrentPerson(response));
                            // Hide the progress bar
                            setProgressBarIndeterminateVisibility(false);
                            miActivityHandler.sendMessage(msg);
                        }

                        @Override
                        public void onFailure(int errorCode) {
                            if (errorCode == 6) {
                                DistinctToast.show(R.string.wronguserpasswordserver, Toast.LENGTH_LONG, getApplicationContext());
                                dismissProgressDialog();
                            } else {
                                ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
                                setProgressBarIndeterminateVisibility(false);
                            }
                        }

                    });

            sendGetExtendedGroupRequest();

            String thisThreadName = this.className;
            if (!SpecialPhoneNumbers.hasLoadedSpecialNumbersFromServer()) {
                Log.d(TAG, thisThreadName + " Need to load special numbers");
                final String getSpecialNumbersRequestString = SoapRequest.createGetSpecialNumbersSOAP();
                comm.send(context, getSpecialNumbersRequestString, "GetSpecialNumbers",
                        new OnCommunicationEvent() {
                            public void onSuccessfulResponse(String response) throws Exception {
                                String numbers = SoapResponse.parseGetSpecialNumbersResponse(response);

                                Log.d(TAG, className + " Got special number:" + numbers + " from response:" + response);


                                if (numbers == null) {
                                    throw new Exception("Failed to parse special numbers:" + response);
                                } else {
                                    SpecialPhoneNumbers.setExpression(numbers);
                                }
                            }

                            public void onStart() {

                            }

                            public void onFailure(int errorCode) {
                                ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
                                Log.w(TAG, className + " failed to get special numbers");
                            }

                        });

            }

        } else {
            Log.d(TAG, className + " Server was empty so show login dialog");
            showDialogLogIn();
            return;
        }
    }

    /**
     * Send a request for the calls to the server, if this device has a call
     */
    private void handleCalls() {
        Log.d(TAG, className + " - handleCalls");
        Communication comm = CommunicationImpl.getInstance();

        if (isLoggingOut || comm.isLoggedOut()) {
            Log.d(TAG, className + " is logging out or already logged out, so no setup. Logging out:" + isLoggingOut);
        } else {

            if (!showCallActivityIfAnyOngoingCall()) {

                CommunicationAsync commAsync = CommunicationAsyncImpl.getInstance();
                boolean has_cookie = commAsync.hasCookie(getApplicationContext());
                if (has_cookie) {

                    CallManager callManager = CallManagerImpl.getInstance();

                    if (callManager.isWaitingForMakeCallResponse()) {
                        Log.d(TAG, className + " will NOT get calls from server because is waiting for make call response");
                    } else {
                        // We only get calls from network if a call exists on the phone
                        // or the model manager has a call

                        boolean hasActiveCallAccordingToAndroid = callManager.hasActiveCallAccordingToAndroid(getApplicationContext());
                        boolean thisDeviceHasACall = ModelManager.getCall() != null;

                        if (thisDeviceHasACall || hasActiveCallAccordingToAndroid) {

                            final String getCallsRequestString = SoapRequest.createGetCallsSOAP();
                            showProgressDialog(false);
                            comm.send(getApplicationContext(), getCallsRequestString, "GetCalls",
                                    new OnCommunicationEvent() {

                                        public void onSuccessfulResponse(String response) throws Exception {
                                            dismissProgressDialog();
                                            Message msg = handler.obtainMessage();
                                            msg.what = 123;
                                            msg.arg1 = 0;

                                            ModelManager.setCalls(SoapResponse.parseGetCallsResponse(response));
                                            handler.sendMessage(msg);
                                        }


                                        public void onStart() {
                                            showProgressDialog(false);
                                        }

                                        public void onFailure(int errorCode) {
                                            ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
                                            dismissProgressDialog();
                                        }
                                    });

                        } else {
                            Log.d(TAG, className + " will NOT get calls from server because no call on this device and the list of calls is empty.");
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void setup() {
        Log.d(TAG, className + " - setup");
        handleCalls();
    }

    /**
     * Check if we have any ongoing calls in model manager and if we do, show call activity
     */
    private boolean showCallActivityIfAnyOngoingCall() {
        Log.d(TAG, className + " Checking if any calls");
        boolean showedCallActivity = false;
        CallManagerImpl callmanager = CallManagerImpl.getInstance();

        if(callmanager.hasActiveCallAccordingToAndroid(getApplicationContext())) {
            Log.d(TAG, className + " ongoing call according to android");

            Call call = ModelManager.getCall();
            if (call != null) {
                int state = call.getCallState();

                if (state == 1
                        || state == 4
                        || state == 2
                        || state == 0
                        || state == 6) {

                    if (!isPaused) {
                        if (InternetConnectivity.hasInternetAccess(getApplicationContext())) {
                            Log.d(TAG, className + " starting DIAL_INTENT for Call activity");
                            dismissAnyDialog();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                                    startActivity(new Intent(getApplicationContext(), CallActivity.class));
                                } else {
                                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 102);
                                }
                            } else {
                                startActivity(new Intent(getApplicationContext(), CallActivity.class));
                            }
                        } else {
                            Log.w(TAG, className + " will NOT show call activity because no internet access");
                            DistinctToast.show(R.string.dont_show_call_activity_no_internet, Toast.LENGTH_LONG, getApplicationContext());
                        }

                        showedCallActivity = true;
                    } else {
                        Log.d(TAG, className + " NOT starting DIAL_INTENT for Call activity because " + className + " is paused.");
                    }
                } else {
                    Log.d(TAG, className + " Not showing call activity because call was in state:" + state);
                }
            } else {
                Log.d(TAG, className + " found no call in modelmanager");
            }

        }
        return showedCallActivity;
    }

    @Override
    public void
    onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 102: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(getApplicationContext(), CallActivity.class));
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDisplayNumberChosen(String displayNumber) {
        changeDisplayNumber(displayNumber);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, className + " - onPause");
        ModelManager.removeListener(handler);
        SpecialPhoneNumbers.removeListener(handler);
        CommunicationImpl.getInstance().setMiActivityForLoginProgressDialog(null);

        try {
            unregisterReceiver(mInstantMessageBroadcastReceiver);
        } catch (IllegalArgumentException e) {
        }
        gotNewImIntentButNoContact = false;

        temporaryDisplayNumberDeactivate();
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
    protected void onDestroy() {
        super.onDestroy();
        ModelManager.setHelperIndicators(new HelperIndicators());

        // Dispose all subscriptions of this activity
        compositeDisposable.clear();

        Log.i(TAG, className + " onDestroy");
    }

    /**
     * Check if current user is signed in, if it is
     * take phone no. from this intent and initiate call
     */
    private void initiateCallFromCallPrivilegedIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        Log.d(TAG, className + " initiateCallFromCallPrivilegedIntent DIAL_INTENT:"+intent);

        phoneumberToCallWithoutPBX = null;
        String action = intent.getAction();

        if(action !=null && (
                action.equals("android.intent.action.CALL_PRIVILEGED")
                        || action.equals("com.synetia.Mi_Dialer.MAKE_CALL_IN_MI"))) {
            CommunicationAsync commAsync = CommunicationAsyncImpl.getInstance();

            if (ModelManager.getCurrentPerson() != null
                    && commAsync.hasCookie(getApplicationContext())) {

                Uri uri = intent.getData();
                String uriScheme = uri.getSchemeSpecificPart();
                PhoneNumber phone_number_first = new PhoneNumber(uriScheme.trim(), 0);

                String phoneNumberParsed = phone_number_first
                        .getPhoneNumberWithoutLeadingZero(getApplicationContext());

                if (InternetConnectivity.hasInternetAccess(getApplicationContext())) {
                    Log.d(TAG, className + " uri:" + uri
                            + " phone_number_first:" + phone_number_first
                            + " phoneNumberParsed:" + phoneNumberParsed);
                    Intent intent2 = new Intent();
                    intent2.setAction(BroadcastMessage.WILL_MAKE_OUTGOING_CALL);
                    CallManagerImpl.getInstance().initiateCall(phone_number_first, null
                            , this, handler, this);
                    Log.d(TAG, className + " initiateCallFromCallPrivilegedIntent" +
                            " - made call to:" + phone_number_first);
                    sendBroadcast(intent2);
                } else if (action.equals("com.synetia.Mi_Dialer.MAKE_CALL_IN_MI")) {
                    Log.d(TAG, className + " no internet access when setting up call from other app");
                    showDialogCannotInitCallNoInternet = 1;
                    phoneumberToCallWithoutPBX = uriScheme;
                } else {
                    Log.d(TAG, className + " no internet access when setting up call");
                    showDialogCannotInitCallNoInternet = 2;
                    phoneumberToCallWithoutPBX = null;
                }
            } else {
                Log.w(TAG, className + " Can't initiate call from DIAL_INTENT because current person:" + ModelManager.getCurrentPerson()
                        + " and cookie store:" + commAsync.hasCookie(getApplicationContext()));
                mUnhandledPrivilegedCallFromIntent = true;
                mUnhandledPrivilegedCallFromIntentDate = DateTime.now();
                mUnhandledPrivilegedCallIntent = intent;
            }

        } else {
            Log.e(TAG, className + " initiateCallFromCallPrivilegedIntent - Tried to initiate call but DIAL_INTENT was incorrect:"+intent);
        }
    }

    /**
     * Handles intents delivered to the already running activity.
     */
    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG, className + " onNewIntent " + intent);
        Log.i(TAG, className + " onNewIntent " + intent.getExtras() + " comp: " + intent.getComponent() + " package:" + intent.getPackage());

        setIntent(intent);
        String action = intent.getAction();
        Log.d(TAG, className+" action:"+action);
        if(action != null) {
            if(action.equals("android.intent.action.CALL_PRIVILEGED") || action.equals("com.synetia.Mi_Dialer.MAKE_CALL_IN_MI")) {
                Log.d(TAG, className+" will make an outgoing call");
                ModelManager.setTimeLastOutgoingCallClick(DateTime.now());
                initiateCallFromCallPrivilegedIntent(intent);
            } else if (action.equals(BroadcastMessage.CALL_FROM_NOTIFICATION_CALLBACK)) {
                Log.d(TAG, className+" CallbackNotification - action - CALL_FROM_NOTIFICATION_CALLBACK ");
                final Bundle extras = intent.getExtras();
                if(extras != null) {
                    Log.d(TAG, className+" CallbackNotification - extras wasnt null");
                    // Start the callback call after a short delay
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, className + " CallbackNotification - inside run");
                            initCallbackCall(extras);
                        }
                    }, 500);
                } else {
                    Log.e(TAG, className+" CallbackNotification - extras was null");
                }
            }
        } else {
            final Bundle extras = intent.getExtras();
            if (extras != null) {
                int requestCode = extras.getInt("REQUEST_CODE");
                if (requestCode == 512) {
                    Log.i(TAG, className + " got DIAL_INTENT request code:" + requestCode);
                    handleNewImIntent(extras);
                } else if (requestCode == 903) {

                    // Start the callback call after a short delay
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initCallbackCall(extras);
                        }
                    }, 500);
                }
                else {
                    Log.i(TAG, className + " got DIAL_INTENT request code:" + requestCode);
                    doStartupAction(intent);
                }
            } else {
                Log.w(TAG, className + " got new DIAL_INTENT, but extra was null.");
            }
        }
    }
}
