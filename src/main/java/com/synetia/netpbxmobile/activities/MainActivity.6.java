package com.synetia.netpbxmobile.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;
import com.synetia.netpbxmobile.MiApplication;
import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.adapters.ContactAndSimpleGroupRowAdapter;
import com.synetia.netpbxmobile.adapters.FavoriteContactsRowAdapter;
import com.synetia.netpbxmobile.adapters.HistoryContactRowAdapter;
import com.synetia.netpbxmobile.adapters.HistoryGroupRowAdapter;
import com.synetia.netpbxmobile.dialogs.DialogResponsePosAndNeg;
import com.synetia.netpbxmobile.dialogs.DialogResponseResetPassword;
import com.synetia.netpbxmobile.listeners.OnSetDisplayNumberInteractionListener;
import com.synetia.netpbxmobile.model.CurrentPerson;
import com.synetia.netpbxmobile.model.ForwardInfo;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.model.TemporaryDisplayNumberInfo;
import com.synetia.netpbxmobile.model.contact.ContactDataModel;
import com.synetia.netpbxmobile.model.contact.GroupHistory;
import com.synetia.netpbxmobile.server.CommunicationImpl;
import com.synetia.netpbxmobile.server.DownloadApp;
import com.synetia.netpbxmobile.server.OnCommunicationEvent;
import com.synetia.netpbxmobile.server.soap.SoapRequest;
import com.synetia.netpbxmobile.server.soap.SoapResponse;
import com.synetia.netpbxmobile.utils.DisplayNumberTimer;
import com.synetia.netpbxmobile.utils.ErrorCodes;
import com.synetia.netpbxmobile.utils.MiPreferences;
import com.synetia.netpbxmobile.utils.PresenceCode;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textview.MaterialTextView;
import java.util.Calendar;

/**
 * Home screen. Shows the active forward with quick-forward and shortcut buttons, the temporary
 * display number with its blinking state icon, and a selectable list whose rows open contact or
 * group cards.
 */
public class MainActivity extends ShowDetailedContactActivity
        implements View.OnClickListener, DialogInterface.OnKeyListener,
        DialogResponsePosAndNeg,
        DialogResponseResetPassword,
        NavigationView.OnNavigationItemSelectedListener,
        OnSetDisplayNumberInteractionListener,
        AdapterView.OnItemClickListener, TimePickerDialog.OnTimeSetListener {

    private static final String TAG = MiApplication.TAG;
    private final String className = getClass().getSimpleName();

    private AppCompatImageView deleteButton;
    private AppCompatImageButton quickForwardButton;
    private AppCompatImageButton shortcutButton;
    private TextView newIMcounter;
    private TextView newCallbackCounter;
    private ListView listview;
    private LinearLayout mainScreenListLayout;
    private TextView mainScreenListText;
    private AppCompatImageView threeDotsListSelection;
    private AnimatorSet displayEyeIconFade;
    private TimePickerDialog timePickerDialog;

    private AppCompatImageView displayNumberStateIcon;
    private TextView displayNumberCurrentlyActiveText;

    private MaterialTextView mForwardReasonText;
    private MaterialTextView mForwardCountdownText;

    final Handler handler;

    /**
     * Shows the login dialog again before sending the reset request. The progress dialog is closed
     * on both success and failure. The "done" dialog appears only when the response parses as
     * true.
     */
    @Override
    public void didClickResetPasswordInDialog(String userName, String server) {
        Log.d(TAG, "Will reset password, email:" + userName + " server:" + server);
        this.showDialogLogIn();

        Context applicationContext = getApplicationContext();

        CommunicationImpl.getInstance().send(applicationContext,
                SoapRequest.createResetPasswordSOAP(userName),
                "ResP",
                new OnCommunicationEvent() {
                    @Override
                    public void onStart() {
                        MainActivity.this.showProgressDialog(false);
                    }

                    @Override
                    public void onSuccessfulResponse(String message) throws Exception {
                        if (SoapResponse.parseResetPasswordResponse(message))
                            MainActivity.this.showDialogResetPasswordIsDone();
                        MainActivity.this.dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(int error_code) {
                        ErrorCodes.ShowToastError(MainActivity.this.getApplicationContext(), error_code);
                        MainActivity.this.dismissProgressDialog();
                    }
                });
    }

    public void doCancelUpgradeVersion() {
        Log.e(TAG, className + " will interrupt download");
        DownloadApp.getInstance().interruptDownload(getApplicationContext());
    }

    /**
     * Does nothing without a current person. Without a phone of its own, the request is sent with
     * an empty address.
     */
    private void showDisplayNumberAlternatives() {
        if (ModelManager.getCurrentPerson() == null)
            return;

        // Progress is shown here, before sending, so onStart has nothing to do.
        showProgressDialog(false);

        Context applicationContext = getApplicationContext();

        CommunicationImpl.getInstance().send(applicationContext,
                SoapRequest.createCustomPresentationNumberOptions(
                        ModelManager.getCurrentPerson().getThisPhone() != null ?
                                ModelManager.getCurrentPerson().getThisPhone().getAddress() : ""),
                "GetCustomPresentationNumberOptions",
                new OnCommunicationEvent() {
                    @Override
                    public void onStart() {

                    }

                    // The parsed options go to the handler as message 228 and are not shown from
                    // this callback. The progress dialog is not dismissed here on success.
                    @Override
                    public void onSuccessfulResponse(String message) throws Exception {
                        Message msg = handler.obtainMessage();
                        msg.what = 228;
                        msg.arg1 = 0;
                        msg.obj = SoapResponse.parseGetPresentationNumberOptionsResponse(message);
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(int error_code) {
                        ErrorCodes.ShowToastError(MainActivity.this.getApplicationContext(), error_code);
                        MainActivity.this.dismissProgressDialog();

                    }
                }
        );
    }

    /**
     * The number is saved before the request, so it stays saved even if the request fails.
     * temporaryDisplayNumberActivate reads it back from preferences after success.
     */
    private void changeDisplayNumber(String presenatation) {

        SharedPreferences prefs = MiPreferences.getSharedPreferences(getApplicationContext());
        prefs.edit().putString(getString(R.string.pref_key_temporary_display_number), presenatation).apply();

        int timeToLive = 30;

        Log.d(TAG, "Changing display number, presentation: " + presenatation + " timetolive: " + timeToLive);

        Context applicationContext = getApplicationContext();
        CommunicationImpl.getInstance().send(applicationContext,
                SoapRequest.setPresentation(presenatation, timeToLive),
                "SetPresentation",
                new OnCommunicationEvent() {
                    @Override
                    public void onStart() {
                        Log.d(TAG, "Changing display number, START!");
                        MainActivity.this.showProgressDialog(false);
                    }

                    // Order matters: stamp the activation time, store the info back in the model,
                    // then activate, because activation reads that time from the model.
                    @Override
                    public void onSuccessfulResponse(String message) throws Exception {
                        Log.d(TAG, "Changing display number, SUCCESS!");

                        //Activate the timer function
                        TemporaryDisplayNumberInfo _temporaryDisplayNumberInfo = ModelManager.get_temporaryDisplayNumberInfo();
                        _temporaryDisplayNumberInfo.setTemporaryDisplayNumberActivatedTime();
                        ModelManager.set_temporaryDisplayNumberInfo(_temporaryDisplayNumberInfo);
                        temporaryDisplayNumberActivate();

                        MainActivity.this.dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(int error_code) {
                        Log.d(TAG, "Changing display number, Failure!");
                        ErrorCodes.ShowToastError(MainActivity.this.getApplicationContext(), error_code);
                        MainActivity.this.dismissProgressDialog();
                    }
                }
        );
    }

    /**
     * Shows the temporary number, tints the icon, schedules deactivation and starts an endless
     * blink. An empty saved number is shown as the hidden label.
     */
    private void temporaryDisplayNumberActivate() {
        SharedPreferences prefs = MiPreferences.getSharedPreferences(getApplicationContext());
        String presentation = prefs.getString(getString(R.string.pref_key_temporary_display_number), "");

        if (!presentation.equals("")) {
            displayNumberCurrentlyActiveText.setText(presentation);
        } else {
            displayNumberCurrentlyActiveText.setText(R.string.cp_hidden);
        }

        // The colour is a packed ARGB int. Both deactivate paths replace this tint with -1, which
        // sets every channel to 0xFF.
        displayNumberStateIcon.setColorFilter(-16711936);
        // This value is passed to postDelayed as the delay in milliseconds before deactivation.
        long timerToDisableDisplayNumber = ModelManager.get_temporaryDisplayNumberInfo().getTemporaryDisplayNumberActivatedTime();

        Handler handler = DisplayNumberTimer.getHandler();
        // Stopping comes before the new post, so only the deactivation scheduled below remains
        // pending.
        DisplayNumberTimer.stopMyHandler(); //Kill any previous time thread
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                temporaryDisplayNumberTimerDeactivate();
            }
        }, timerToDisableDisplayNumber);

        //Fade the eye icon in and out during the time
        if (displayEyeIconFade != null) {
            // Listeners are cleared before end(), because end() fires onAnimationEnd, and the
            // listener would restart the old set.
            displayEyeIconFade.getListeners().clear();
            displayEyeIconFade.end();
            displayEyeIconFade.cancel();
        }
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(displayNumberStateIcon, "alpha", 1f, 0.5f);
        fadeOut.setDuration(1000);

        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(displayNumberStateIcon, "alpha", 0.5f, 1f);
        fadeIn.setDuration(1000);

        displayEyeIconFade = new AnimatorSet();
        // fadeOut runs first (alpha 1 to 0.5 over 1000 ms), then fadeIn (0.5 to 1 over 1000 ms),
        // giving one 2000 ms blink.
        displayEyeIconFade.play(fadeIn).after(fadeOut);
        displayEyeIconFade.start();

        // Restarting on every end makes the blink loop. Clearing the listeners is the only thing
        // that stops it, after the current pass ends with alpha back at 1.
        displayEyeIconFade.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                displayEyeIconFade.start();
            }
        });

    }

    /**
     * Timer-driven end of the temporary number. Stops the blink loop, resets the tint and puts the
     * person's own display number back, or the hidden label when that number is empty. Without a
     * current person the text is left as is.
     */
    private void temporaryDisplayNumberTimerDeactivate() {

        if (displayEyeIconFade != null) {
            displayEyeIconFade.getListeners().clear();
        }
        displayNumberStateIcon.setColorFilter(-1);

        CurrentPerson currentPerson = ModelManager.getCurrentPerson();
        if (currentPerson != null) {
            String setDisplayNumber = currentPerson.getDisplayNumber();
            if (setDisplayNumber.equals("")) { //If real display number is blank
                displayNumberCurrentlyActiveText.setText(R.string.cp_hidden);
            } else {
                displayNumberCurrentlyActiveText.setText(currentPerson.getDisplayNumber());
            }
        }


        DisplayNumberTimer.getHandler();
        DisplayNumberTimer.stopMyHandler(); //Kill any previous time thread
    }

    /**
     * Same as temporaryDisplayNumberTimerDeactivate, except the displayed text is not changed.
     */
    private void temporaryDisplayNumberDeactivate() {

        if (displayEyeIconFade != null) {
            displayEyeIconFade.getListeners().clear();
        }

        displayNumberStateIcon.setColorFilter(-1);

        DisplayNumberTimer.getHandler();
        DisplayNumberTimer.stopMyHandler(); //Kill any previous time thread
    }

    /**
     * Brings the icon and text in line with the model's active flag. Without a current person
     * nothing changes.
     */
    private void isTemporaryDisplayNumberShownAndIsItActive() {
        if (ModelManager.getCurrentPerson() != null) {
            TemporaryDisplayNumberInfo temporaryDisplayNumberInfo = ModelManager.get_temporaryDisplayNumberInfo();

            if (!temporaryDisplayNumberInfo.isTemporaryDisplayNumberActive()) {
                temporaryDisplayNumberTimerDeactivate();
            } else if (temporaryDisplayNumberInfo.isTemporaryDisplayNumberActive()) {
                temporaryDisplayNumberActivate();
            }
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        Boolean retValue = true;

        try {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) { //If user presses backbutton on startup screen, quit app
                if (ModelManager.getCurrentPerson() == null)
                    finish();
            }

            retValue = super.onKeyDown(event.getKeyCode(), event);
        } catch (Exception e) {
            Log.e("MainActivity", "onKeyDown");
        }
        return retValue;
    }

    @Override
    public void onItemClick(final AdapterView<?> a, View v, int position, long arg3) {
        ListView listView = (ListView) a;

        MiApplication.getInstance().firebaseAppTrackEvent("contact_card", "view_contact_card");

        if (listView.getAdapter() instanceof ContactAndSimpleGroupRowAdapter) {
            ContactDataModel item = (ContactDataModel) listView.getItemAtPosition(position);

            if (item.getContactType() == 3) {
                showNewDetailedGroup(item);
            } else {
                showNewDetailedContact(item);
            }

        } else if (listView.getAdapter() instanceof HistoryContactRowAdapter) {
            ContactDataModel item = (ContactDataModel) listView.getItemAtPosition(position);

            // History rows whose address is "anonymous" or "unavailable" (any case) open no card.
            // A null address still opens one.
            if (item.getAddress() != null && (item.getAddress().equalsIgnoreCase("anonymous") || item.getAddress().equalsIgnoreCase("unavailable"))) {
                Log.d("AdapterView", className + " cant show contact card, it's anonymous");
            } else
                showNewDetailedContact(item);

        } else if (listView.getAdapter() instanceof HistoryGroupRowAdapter) {
            GroupHistory item = (GroupHistory) listView.getItemAtPosition(position);

            if (item.isWithHeld()) {
                Log.d("AdapterView", className + " cant show contact card, it's anonymous");

            } else {
                showDetailedContact(item);
            }
        } else if (listView.getAdapter() instanceof FavoriteContactsRowAdapter) {
            ContactDataModel item = (ContactDataModel) listView.getItemAtPosition(position);
            // In favourites, types 1, 2, 4 and 5 open a contact card, and 3 and -1 open a group
            // card. Any other type opens nothing.
            if (
                    item.getContactType() == 1
                            || item.getContactType() == 2
                            || item.getContactType() == 4
                            || item.getContactType() == 5) {

                showNewDetailedContact(item);

            } else if (item.getContactType() == 3 || item.getContactType() == -1) {
                showNewDetailedGroup(item);
            }
        } else {
            ContactDataModel item = (ContactDataModel) listView.getItemAtPosition(position);
            showNewDetailedContact(item);
        }
    }

    /**
     * Binds the home-screen views and their handlers.
     */
    private void init(Bundle savedInstanceState) {

        mForwardReasonText = findViewById(R.id.text_main_forward_reason);
        mForwardCountdownText = findViewById(R.id.text_main_forward_countdown);

        deleteButton = findViewById(R.id.image_main_cross);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteButtonPressed();
            }
        });

        quickForwardButton = findViewById(R.id.button_main_forward);
        quickForwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain tap starts a 30-minute quick forward.
                quickForwardButtonPressed(30);
            }
        });

        shortcutButton = findViewById(R.id.button_main_shortcut);

        //If quick forward button is long pressed, set dialog to choose forward time
        quickForwardButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                //Vibrate and grow
                Vibrator v1 = (Vibrator) v.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                if (v1 != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        v1.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        v1.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        //deprecated in API 26
                        v1.vibrate(200);
                    }
                }

                final Animation growAnim = AnimationUtils.loadAnimation(v.getContext(), R.anim.grow_animation);
                v.startAnimation(growAnim);

                // The countdown text is GONE only when refreshActiveForwardView found no active
                // forward, so the picker opens only then.
                if (mForwardCountdownText.getVisibility() == View.GONE) {
                    //No active forward, start a new one

                    //Set the hour presented to next possible (to be displayed) time, with properly clamp 00->23
                    Calendar mCalendar = Calendar.getInstance();
                    // Proposes the next full hour and keeps the minute, wrapping past midnight.
                    // For example, 14:05 gives 15:05 and 23:40 gives 00:40.
                    int hour = mCalendar.get(Calendar.HOUR_OF_DAY) + 1 > 23 ? 0 : mCalendar.get(Calendar.HOUR_OF_DAY) + 1;
                    int minute = mCalendar.get(Calendar.MINUTE);

                    // The last argument makes the picker use a 24-hour clock. The chosen time
                    // comes back through onTimeSet on this activity.
                    timePickerDialog = new TimePickerDialog(MainActivity.this, MainActivity.this, hour, minute, true);
                    timePickerDialog.show();
                } else {
                    //There is already a forward -> Error message
                    Snackbar.make(v, R.string.quick_forward_already_active, Snackbar.LENGTH_LONG).show();

                }

                // Returning true consumes the long press, so the tap handler does not also start a
                // 30-minute forward.
                return true;
            }
        });

        shortcutButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Vibrator v1 = (Vibrator) v.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                if (v1 != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        v1.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        v1.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        //deprecated in API 26
                        v1.vibrate(200);
                    }
                }

                final Animation growAnim = AnimationUtils.loadAnimation(v.getContext(), R.anim.grow_animation);
                v.startAnimation(growAnim);

                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                builder.setTitle(getString(R.string.main_shortcut_pref_title));
                // The saved shortcut is an index into main_shortcut_pref_array_text and defaults
                // to 0.
                builder.setSingleChoiceItems(R.array.main_shortcut_pref_array_text, MiPreferences.getSharedPreferences(v.getContext()).getInt(getString(R.string.pref_main_shortcut), 0), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Save first, then redraw the button from the same index, then close the
                        // dialog.
                        MiPreferences.getSharedPreferences(((Dialog) dialog).getContext()).edit().putInt(getString(R.string.pref_main_shortcut), which).apply();
                        shortcutButtonUI(which);
                        dialog.dismiss();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();

                // Returning false leaves the long press unconsumed, so the view's click handling
                // can still run shortcutButtonPressed when the finger lifts.
                return false;
            }
        });

        shortcutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap acts on the saved shortcut index, with 0 when none has been chosen.
                shortcutButtonPressed(MiPreferences.getSharedPreferences(getApplicationContext()).getInt(getString(R.string.pref_main_shortcut), 0));
            }
        });

        listview = findViewById(R.id.main_list_view);
        listview.setOnItemClickListener(this);

        mainScreenListText = findViewById(R.id.main_screen_list_text);
        mainScreenListLayout = findViewById(R.id.main_screen_list_title);
        mainScreenListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectHomescreenListDialog(v);
            }
        });

        threeDotsListSelection = findViewById(R.id.main_screen_three_dots_list_selection);
        threeDotsListSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectHomescreenListDialog(v);
            }
        });
    }

    /**
     * Redraws the forward area from the current person's active forward. The "add" icon variants
     * are set first and swapped for the plain ones when there is no forward. The delete button,
     * reason and countdown are visible only while a forward exists.
     */
    private void refreshActiveForwardView() {
        if (ModelManager.getCurrentPerson() != null) {
            deleteButton.setVisibility(View.VISIBLE);

            quickForwardButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_add_30min_white, null));

            SharedPreferences prefs = MiPreferences.getSharedPreferences(getApplicationContext());
            int shortcut = prefs.getInt(getString(R.string.pref_main_shortcut), 0);
            // Only shortcut index 0 gets a minute icon here. Other indexes keep whatever
            // shortcutButtonUI drew.
            if (shortcut == 0)
                shortcutButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_add_60min_white, null));

            CurrentPerson currentPerson = ModelManager.getCurrentPerson();
            ForwardInfo forwardInfo = null;

            if (currentPerson != null) {
                forwardInfo = currentPerson.getActiveForwardInfo();
            }

            if (forwardInfo == null) {
                Log.d(TAG, className + " refreshActiveForwardView. NO fwd when refreshing fwd view");

                deleteButton.setVisibility(View.GONE);

                mForwardReasonText.setText("");
                mForwardReasonText.setVisibility(View.GONE);

                mForwardCountdownText.setText("");
                mForwardCountdownText.setVisibility(View.GONE);

                quickForwardButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_30min_white, null));

                if (shortcut == 0)
                    shortcutButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_60min_white, null));

            } else {
                Log.d(TAG, className + " refreshActiveForwardView. Got fwd when refreshing fwd view:" + forwardInfo);

                mForwardReasonText.setVisibility(View.VISIBLE);
                // The reason text comes from the forward's absent type, and the countdown from its
                // display-to value.
                mForwardReasonText.setText(PresenceCode.getPresenceString(forwardInfo.getAbsentType()));

                mForwardCountdownText.setVisibility(View.VISIBLE);
                mForwardCountdownText.setText(forwardInfo.getDisplayTo(getApplicationContext()));
            }
        } else
            Log.w(TAG, className + " Current person was null when trying to update forward status");
    }

    private void checkIfNewUnreadNotification() {
        Log.d(TAG, className + " updateBarImage2");

        // The badges mark only that something is new. They show "1" for any nonzero count and are
        // emptied otherwise.
        if (ModelManager.getUnreadMessages().size() > 0)
            newIMcounter.setText("1");
        else
            newIMcounter.setText("");

        if (ContactsActivity.SHOW_BADGE_VIEW)
            newCallbackCounter.setText("1");
        else
            newCallbackCounter.setText("");
    }

    private void doStartupAction(Intent startupIntent) {
        // A missing intent, missing extras or a missing REQUEST_CODE all leave 0, which triggers
        // no action.
        int requestCode = 0;
        if (startupIntent != null) {
            Bundle extra = startupIntent.getExtras();
            if (extra != null) {
                requestCode = extra.getInt("REQUEST_CODE");
            }
        }

        Log.d(TAG, className + " doStartupAction:" + startupIntent + " request code:" + requestCode);
        // Request code that asks to open the contacts screen on startup
        if (requestCode == 507)
            startContactsActivity();

    }

}
