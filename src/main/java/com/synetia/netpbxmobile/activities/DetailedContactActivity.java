/*
 * Shows one contact or call-history entry as a header plus an expandable list of rows, and turns a
 * tapped number into a dial result for the calling activity. initData reads either a serialized
 * Contact under "PBX_CONTACT" or a parcelled ContactDataModel under "NEW_PBX_CONTACT" from the
 * launch intent. initGui then builds the PhoneNumber rows, sets up the header and buttons, and
 * hands everything to DetailedContactRowAdapter together with the shared handler. The handler is
 * registered with ModelManager in onPostResume and removed in onPause, and it refreshes the list
 * when model updates or network replies arrive. The header also drives a temporary display number,
 * using SOAP requests, a shared timer and a looping pulse animation, and claims are fetched and
 * posted as JSON.
 */
package com.synetia.netpbxmobile.activities;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.synetia.netpbxmobile.MiApplication;
import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.adapters.DetailedContactRowAdapter;
import com.synetia.netpbxmobile.adapters.DetailedContactRowAdapter.DetailedContactData;
import com.synetia.netpbxmobile.dialogs.DialogResponsePosAndNeg;
import com.synetia.netpbxmobile.dialogs.FavoriteListSelectionDialog;
import com.synetia.netpbxmobile.listeners.OnSetDisplayNumberInteractionListener;
import com.synetia.netpbxmobile.model.ClaimType;
import com.synetia.netpbxmobile.model.CurrentPerson;
import com.synetia.netpbxmobile.model.FavoriteContactsHandler;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.model.TemporaryDisplayNumberInfo;
import com.synetia.netpbxmobile.model.contact.Contact;
import com.synetia.netpbxmobile.model.contact.ContactDataModel;
import com.synetia.netpbxmobile.model.contact.ContactHistory;
import com.synetia.netpbxmobile.model.contact.ContactIcon;
import com.synetia.netpbxmobile.model.contact.ContactInternal;
import com.synetia.netpbxmobile.model.contact.ContactPhone;
import com.synetia.netpbxmobile.model.contact.GroupHistory;
import com.synetia.netpbxmobile.model.favorite.FavoriteList;
import com.synetia.netpbxmobile.security.SecureToken;
import com.synetia.netpbxmobile.server.CommunicationImpl;
import com.synetia.netpbxmobile.server.OnCommunicationEvent;
import com.synetia.netpbxmobile.server.json.JsonCommunication;
import com.synetia.netpbxmobile.server.json.JsonResponse;
import com.synetia.netpbxmobile.server.json.OnJsonEvent;
import com.synetia.netpbxmobile.server.soap.SoapRequest;
import com.synetia.netpbxmobile.server.soap.SoapResponse;
import com.synetia.netpbxmobile.utils.AppFunctionality;
import com.synetia.netpbxmobile.utils.ContactAPI;
import com.synetia.netpbxmobile.utils.DisplayNumberTimer;
import com.synetia.netpbxmobile.utils.ErrorCodes;
import com.synetia.netpbxmobile.utils.MiPreferences;
import com.synetia.netpbxmobile.utils.MySnackBar;
import com.synetia.netpbxmobile.utils.PhoneNumber;
import com.synetia.netpbxmobile.utils.PhoneNumberAdditionalOther;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for one contact: it implements row clicks, the positive and negative dialog callbacks,
 * and the display-number chooser callback. Launch it with one of the two intent bundles read in
 * initData, or nothing is shown.
 */
public class DetailedContactActivity extends MiActivity implements AdapterView.OnItemClickListener,
																	DialogResponsePosAndNeg, OnSetDisplayNumberInteractionListener {

	private final String className = getClass().getSimpleName();
	private final String TAG = MiApplication.TAG;

	/**
	 * Result code that onActivityResult treats as "nothing to do" and returns on before looking at
	 * the request code.
	 */
	public static final int FROM_CALL_HISTORY = 1337;

	/**
	 * Set only when the "PBX_CONTACT" bundle holds a GroupHistory or ContactHistory. Any other
	 * Contact subtype leaves it null.
	 */
	private Contact mContact = null;
	/**
	 * Main model for the header and rows. It may stay null, for example when the extension lookup
	 * in initData finds nothing, and then initGui falls back to mContact.
	 */
	private ContactDataModel mContactDataModel = null;
	/**
	 * Set only when the incoming model has a non-empty address. That address becomes the first row
	 * (type 5), and the object is passed to the adapter as its call-history model.
	 */
	private ContactDataModel mCDMCallHistory = null;

	private static final int CONTACT_ID = 1;
	private static final int PERSON_TYPE = 1;

	/**
	 * Reassigned from the list view in several handler branches, so it always points at the
	 * adapter currently attached to the expandable list.
	 */
	private DetailedContactRowAdapter detailedContactRowAdapter;
	private Toolbar mToolbar;

	private TextView contactNameText;
	private TextView organizationText;
	private AppCompatImageButton instantMessageButton;
	private AppCompatImageButton extensionButton;
	private AppCompatImageButton favoriteButton;
	private AppCompatImageView activeIndicatorImage;
	private AppCompatImageView busyIndicatorImage;
	private AppCompatImageView sharedExternalIndicatorImage;
	private AppCompatImageView privateExternalIndicatorImage;
	private AppCompatImageView globalIndicatorImage;

	private LinearLayout temporaryDisplayNumberHeader;
	private LinearLayout collapsingBackground;

	/**
	 * Shows the stored temporary number, the person's display number, or the cp_hidden string when
	 * the value is empty.
	 */
	private TextView displayNumberCurrent;
	public ImageView displayEyeIcon;
	/**
	 * Request code for the runtime CALL_PHONE prompt. onRequestPermissionsResult matches on it to
	 * decide whether to finish.
	 */
	private static final int PERMISSIONS_REQUEST_CALL_PHONE = 102;

	/**
	 * Holds the theme subscription made in onCreate. It is cleared in onDestroy so the callback
	 * can no longer touch views after the activity is gone.
	 */
	private CompositeDisposable compositeDisposable = new CompositeDisposable();
	/**
	 * Looping alpha pulse on the eye icon. It restarts itself from an end listener, so clearing
	 * its listeners is what stops the loop once the current cycle ends.
	 */
	private AnimatorSet displayEyeIconFade;
	private static int selectedAlertDialogIndex;
	private AlertDialog levelDialog;

	/**
	 * Set in onCreate so that the first setup() call after creation does nothing, because initGui
	 * has just built a fresh adapter.
	 */
	private boolean shouldInit = false;

	/**
	 * Built during instance creation with no explicit Looper, so it binds to the creating thread's
	 * looper and callbacks run there. Messages come from ModelManager while registered, from the
	 * presentation-options request, and from the adapter, which receives this handler in initGui.
	 */
	final Handler handler = new Handler(new Handler.Callback(){
		@Override
		public boolean handleMessage(Message msg){

			// A non-zero arg1 is treated as an error code: a toast is shown and any dialog
			// dismissed. The switch still runs afterwards. Most branches then skip because they
			// require arg1 == 0, but the 290 and 273 branches refresh regardless.
			if(msg != null){
				if(msg.arg1 != 0){
					ErrorCodes.ShowToastError(getApplicationContext(), msg.arg1);
					Log.e(TAG, className + " Got error in handler call activity:" + msg.arg1);
					dismissAnyDialog();
				}
			}
			// isPaused is inherited. While it is true, messages are consumed and dropped rather
			// than deferred. onPostResume re-syncs the list through setup().
			if(isPaused == false && msg != null){
				switch(msg.what){
					// Forces the adapter to rebuild its rows: setMustRefresh flags it, and
					// notifyDataSetInvalidated makes the list redraw.
					case 290: {
						ExpandableListView expandableListviewActivity = findViewById(R.id.PhoneNumberExpandableListView);
						detailedContactRowAdapter = (DetailedContactRowAdapter) expandableListviewActivity.getExpandableListAdapter();
						detailedContactRowAdapter.setMustRefresh();
						detailedContactRowAdapter.notifyDataSetInvalidated();
					}
						break;
					// Same list refresh as above, but only on success. It also re-reads the
					// presence icons and state text from mContactDataModel.
					case 179:
						if (msg.arg1 == 0) {
							ExpandableListView expandableListviewActivity = findViewById(R.id.PhoneNumberExpandableListView);
							detailedContactRowAdapter = (DetailedContactRowAdapter) expandableListviewActivity.getExpandableListAdapter();
							detailedContactRowAdapter.setMustRefresh();
							Log.d(TAG, className + " will notify data is invalid");
							detailedContactRowAdapter.notifyDataSetInvalidated();
							refreshContactStateIndicators(mContactDataModel);
							Log.d(TAG, className + " did notify.");
						}
						break;
					case 293:
						if (msg.arg1 == 0){
							ExpandableListView expandableListviewActivity = findViewById(R.id.PhoneNumberExpandableListView);
							detailedContactRowAdapter = (DetailedContactRowAdapter) expandableListviewActivity.getExpandableListAdapter();
							// This branch tolerates a list without an adapter: the invalidate is
							// skipped, but the indicators are still refreshed.
							if (detailedContactRowAdapter != null) {
								detailedContactRowAdapter.setMustRefresh();
								Log.d(TAG, className + " will notify data is invalid");
								detailedContactRowAdapter.notifyDataSetInvalidated();
							}
							refreshContactStateIndicators(mContactDataModel);
							Log.d(TAG, className + " did notify.");
						}
						break;
					// List refresh that also closes the progress dialog, which may have been
					// opened by a claims fetch or a display-number request.
					case 273: {
						ExpandableListView expandableListviewActivity = findViewById(R.id.PhoneNumberExpandableListView);
						detailedContactRowAdapter = (DetailedContactRowAdapter) expandableListviewActivity.getExpandableListAdapter();
						detailedContactRowAdapter.setMustRefresh();
						detailedContactRowAdapter.notifyDataSetInvalidated();
						Log.d(TAG, className + " Message received.");
						dismissProgressDialog();
					}
						break;
					// Result 901 is set before the call is marked, so the caller sees it whenever
					// this screen finishes. arg2 == 1 means "handled"; any other value means "not
					// handled".
					case 291:
						if (msg.arg1 == 0 && msg.obj instanceof GroupHistory) {
							setResult(901);
							boolean hasBeenHandled = msg.arg2 == 1;
							markCallAsHandled(hasBeenHandled, (GroupHistory) msg.obj);
						}
						break;
					// arg2 carries the contact ID sent with the claim change. obj must be a
					// ClaimType, or the message is ignored.
					case 176:
						if (msg.arg1 == 0 && msg.obj instanceof ClaimType) {
							ClaimType claimType = (ClaimType) msg.obj;
							sendAssignedClaim(claimType, msg.arg2);
						}
						break;
					// Posted by showDisplayNumberAlternatives with the parsed options list in obj.
					// The progress dialog is dismissed whether or not the list dialog is shown.
					case 228:
						if (msg.arg1 == 0) {
							List presentationList = (List) msg.obj;
							showDialogDisplayNumber(presentationList);
						}
						dismissProgressDialog();
				}
				// Returning true tells the Handler the message was consumed, so no further
				// dispatch happens.
				return true;
			}
			else{
				Log.d(TAG, className + " is paused, dont handle message");
				return true;
			}
		}
	});

	// region LIFECYCLE OVERRIDE
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView and the findViewById calls that follow.
		super.onCreate(savedInstanceState);
		// Makes the first setup() call skip notifyDataSetChanged, since the adapter is created a
		// few lines below.
		shouldInit = true;
		{

			// The layout must be inflated first: every findViewById in this method and in initGui
			// depends on it.
			setContentView(R.layout.detailed_contact_motion_layout);

			mToolbar = findViewById(R.id.toolbar);

			collapsingBackground = findViewById(R.id.linear_layout_background);
			temporaryDisplayNumberHeader = findViewById(R.id.temporary_display_header);
			displayNumberCurrent = findViewById(R.id.temporary_display_number_current_contacts);
			displayEyeIcon = findViewById(R.id.temporary_display_number_icon_contact);
			// Tapping the display-number header requests the available presentation numbers. The
			// chooser opens later, when message 228 arrives.
			temporaryDisplayNumberHeader.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDisplayNumberAlternatives();
				}
			});

			setSupportActionBar(mToolbar);
			// initData must run before initGui, because initGui branches entirely on
			// mContactDataModel and mContact.
			initData(getIntent());
			initGui();
		}

		ExpandableListView expandableListView = findViewById(R.id.PhoneNumberExpandableListView);


		// Only a NullPointerException thrown while the listeners are being registered lands in
		// this catch. Exceptions inside the listener bodies happen later, at click time, outside
		// this try.
		try{
			// Child clicks are consumed and only logged. Child rows react through their own views
			// in the adapter, if at all.
			expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
					Log.d(TAG, className + " ExpandableListView - phoneContactExpandableList - onChildClick - groupPos: " + groupPosition + ". childPos: " + childPosition);
					return true;
				}
			});

			// Gives accordion behaviour: every other expanded group is collapsed, then the click
			// is routed through onItemClick. onItemClick decides whether to expand, call, mail or
			// ignore.
			expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
					Log.d(TAG, className + " ExpandableListView - phoneContactExpandableList - onGroupClick - groupPos: " + groupPosition);

					if(detailedContactRowAdapter != null) {
						for (int i = 0; i < detailedContactRowAdapter.getGroupCount(); i++) {
							if (parent.isGroupExpanded(i)) {
								if (groupPosition != i) {
									parent.collapseGroup(i);
								}
							}
						}
					}

					onItemClick(parent, v, groupPosition, id);
					return true;
				}
			});

			// The long-click position is a flat list position that counts visible children. It is
			// converted to group and child first. Example: group 0 expanded with two children
			// gives flat 0 = group 0, flat 1–2 = its children, flat 3 = group 1 header, so
			// position 3 yields groupPos 1 and childPos -1.
			expandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> adapterView, View view, int groupPosition, long id) {

					Log.d(TAG, className + " ExpandableListView - phoneContactExpandableList - onItemLongClick - groupPos: " + groupPosition);

					ExpandableListView parent = (ExpandableListView) adapterView;

					long pos = parent.getExpandableListPosition(groupPosition);
					int groupPos = ExpandableListView.getPackedPositionGroup(pos);
					int childPos = ExpandableListView.getPackedPositionChild(pos);
					// Child rows are ignored
					if(childPos >= 0){
						return true;
					}

					if(detailedContactRowAdapter != null) {
						for (int i = 0; i < detailedContactRowAdapter.getGroupCount(); i++) {
							if (parent.isGroupExpanded(i)) {
								if (groupPos != i) {
									parent.collapseGroup(i);
								}
							}
						}
					}

					DetailedContactData detailedContactData = (DetailedContactData) parent.getItemAtPosition(groupPos);

					// Rows with data types 1, 2, 5 and 6 have no long-press action.
					if(detailedContactData.getContactDataType() == 2 || detailedContactData.getContactDataType() == 1
							|| detailedContactData.getContactDataType() == 5 || detailedContactData.getContactDataType() == 6){
						return true;
					}

					PhoneNumber phoneNumber = detailedContactData.getPhoneNumber();
					if(phoneNumber == null){
						return true;
					}

					// Type 8 is the row added when the claims-assign preference is positive.
					// Collapsing it refetches the claims so the next expansion shows fresh data.
					if(phoneNumber.getType() == 8){
						ExpandableListView expandableActivityList = findViewById(R.id.PhoneNumberExpandableListView);
						if(expandableActivityList.isGroupExpanded(groupPos)){
							expandableActivityList.collapseGroup(groupPos);
							getCaimsForDetailedView(mContactDataModel);
						}
						else{
							expandableActivityList.expandGroup(groupPos);
						}
						return true;
					}
					else if(phoneNumber.getType() == 10){
						ExpandableListView expandableActivityList = findViewById(R.id.PhoneNumberExpandableListView);
						if(expandableActivityList.isGroupExpanded(groupPos)){
							expandableActivityList.collapseGroup(groupPos);
						}
						else{
							expandableActivityList.expandGroup(groupPos);
						}
						return true;
					}
					else if(phoneNumber.getType() == 11){
						ExpandableListView expandableActivityList = findViewById(R.id.PhoneNumberExpandableListView);
						if(expandableActivityList.isGroupExpanded(groupPos)){
							expandableActivityList.collapseGroup(groupPos);
						}
						else{
							expandableActivityList.expandGroup(groupPos);
						}
						return true;
					}
					else{
						// Any other number is copied as plain text with the label "Phone number".
						// The snackbar text is the number followed by the localized suffix, with
						// no separator added here.
						ClipboardManager ClipMan = (ClipboardManager) adapterView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
						if (ClipMan != null) {
							String phone = phoneNumber.getPhoneNumber();
							ClipData clip = ClipData.newPlainText("Phone number", phone);
							ClipMan.setPrimaryClip(clip);
							MySnackBar.show(phone + getResources().getString(R.string.detailed_contact_copy_to_clipboard), Snackbar.LENGTH_SHORT, view);
						}
					}
					return true;
				}
			});
		}catch(NullPointerException e){
			// Closes the screen instead of showing a list that cannot react to clicks.
			finish();
		}

		if(getSupportActionBar() != null){
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// Transparent toolbar so the gradient set on collapsingBackground shows behind it.
		mToolbar.setBackgroundColor(Color.TRANSPARENT);
		// Subscribes to the theme download flag. When the flag is true, the server colors are used
		// where present; otherwise the resource colors are used. Color.parseColor throws
		// IllegalArgumentException on a malformed color string.
		Disposable disposable1 = ModelManager.isAppThemeDownload.subscribe(new Consumer<Boolean>() {
			@Override
			public void accept(Boolean isDownload) throws Exception {
				if (isDownload) {
					if (ModelManager.getAppTheme() != null && ModelManager.getAppTheme().getPrimaryAppthemeColor() != null) {
						// Window.setStatusBarColor only exists from API 21 (Lollipop), so older
						// devices keep the default status bar.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							getWindow().setStatusBarColor(Color.parseColor(ModelManager.getAppTheme().getPrimaryAppthemeColor()));
						}
						collapsingBackground.setBackgroundColor(Color.parseColor(ModelManager.getAppTheme().getPrimaryAppthemeColor()));
					}

					if (ModelManager.getAppTheme() != null && ModelManager.getAppTheme().getPrimaryAppthemeColor() != null && ModelManager.getAppTheme().getContactGradientAppthemeColor() != null) {
						// Radial gradient from two contact-gradient stops to the primary color.
						// The radius is 700 px, and the center (0.5, 1.5) is fractions of the
						// bounds: horizontally centred and half a height below the bottom edge. So
						// the top of the header shows mostly the outer primary color.
						GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
								new int[]{Color.parseColor(ModelManager.getAppTheme().getContactGradientAppthemeColor()),
										Color.parseColor(ModelManager.getAppTheme().getContactGradientAppthemeColor()),
										Color.parseColor(ModelManager.getAppTheme().getPrimaryAppthemeColor())});
						gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
						gradientDrawable.setGradientRadius(700);
						gradientDrawable.setGradientCenter(0.5f, 1.5f);
						collapsingBackground.setBackground(gradientDrawable);
					}
				} else {

					// Fallback when no theme was downloaded: the same gradient shape, built from
					// the app's own color resources.
					GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
							new int[]{ContextCompat.getColor(collapsingBackground.getContext(), R.color.colorContactGradient),
									ContextCompat.getColor(collapsingBackground.getContext(), R.color.colorContactGradient),
									ContextCompat.getColor(collapsingBackground.getContext(), R.color.colorPrimary)});
					gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
					gradientDrawable.setGradientRadius(700);
					gradientDrawable.setGradientCenter(0.5f, 1.5f);
					collapsingBackground.setBackground(gradientDrawable);
				}
			}
		});
		compositeDisposable.addAll(disposable1);
	}

	// end region

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// No menu is inflated here, so the Set_Favorite item only appears if the superclass or the
		// layout supplies it.
		Log.d(TAG, className + " onCreateOptionsMenu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDisplayNumberChosen(String selectedDisplayNumbers) {
		changeDisplayNumber(selectedDisplayNumbers);
	}

	/**
	 * Opens the progress dialog, then asks the server for presentation options for this phone's
	 * address. An empty string is sent when the current person has no phone. A successful reply is
	 * parsed on the callback thread and handed to the handler as message 228. A failure toasts and
	 * closes the dialog here.
	 */
	private void showDisplayNumberAlternatives() {
		showProgressDialog(false);

		Context context = getApplicationContext();

		String extension;
		if (ModelManager.getCurrentPerson().getThisPhone() != null) {
			extension = ModelManager.getCurrentPerson().getThisPhone().getAddress();
		} else {
			extension = "";
		}

		CommunicationImpl.getInstance().send(context, SoapRequest.createCustomPresentationNumberOptions(extension), "GetCustomPresentationNumberOptions", new OnCommunicationEvent() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccessfulResponse(String response) throws Exception {

				// obtainMessage reuses a pooled Message already bound to this handler, so
				// sendMessage delivers it to handleMessage.
				Message message = handler.obtainMessage();
				message.what = 228;
				message.arg1 = 0;
				message.obj = SoapResponse.parseGetPresentationNumberOptionsResponse(response);
				handler.sendMessage(message);
			}

			@Override
			public void onFailure(int errorCode) {
				ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
				dismissProgressDialog();
			}
		});
	}

	/**
	 * The chosen number is saved to preferences before the request is sent. This is because
	 * temporaryDisplayNumberActivate reads it back from preferences rather than from this
	 * parameter. The value 30 is passed unchanged as the request's time to live.
	 */
	private void changeDisplayNumber(String presentationAddress) {
		SharedPreferences.Editor editor = MiPreferences.getSharedPreferences(getApplicationContext()).edit();
		// apply() writes to disk asynchronously but updates the in-memory preferences immediately,
		// so the later read in temporaryDisplayNumberActivate already sees the new value.
		editor.putString(getString(R.string.pref_key_temporary_display_number), presentationAddress).apply();
		int timeToLive = 30;
		Log.d(TAG, "Changing display number, presentation: " + presentationAddress + " timetolive: " + timeToLive);

		Context context = getApplicationContext();

		CommunicationImpl.getInstance().send(context, SoapRequest.setPresentation(presentationAddress, timeToLive), "SetPresentation", new OnCommunicationEvent() {
			@Override
			public void onStart() {
				Log.d(TAG, "Changing display number, START!");
				showProgressDialog(false);
			}

			@Override
			public void onSuccessfulResponse(String response) throws Exception {
				Log.d(TAG, "Changing display number, SUCCESS!");
				// The activation time is stamped on the shared info object and stored back in
				// ModelManager, so onPostResume can later see that a temporary number is active.
				TemporaryDisplayNumberInfo temporaryDisplayNumberInfo = ModelManager.get_temporaryDisplayNumberInfo();
				temporaryDisplayNumberInfo.setTemporaryDisplayNumberActivatedTime();
				ModelManager.set_temporaryDisplayNumberInfo(temporaryDisplayNumberInfo);
				temporaryDisplayNumberActivate();
				dismissProgressDialog();
			}

			@Override
			public void onFailure(int errorCode) {
				Log.d(TAG, "Changing display number, Failure!");
				ErrorCodes.ShowToastError(getApplicationContext(), errorCode);
				dismissProgressDialog();
			}
		});
	}

	/**
	 * Updates the header to the stored temporary number, tints the eye icon green, and schedules
	 * temporaryDisplayNumberTimerDeactivate on the shared DisplayNumberTimer handler. The delay is
	 * getTemporaryDisplayNumberActivatedTime(), in milliseconds. stopMyHandler runs just before
	 * the new runnable is posted.
	 */
	private void temporaryDisplayNumberActivate(){

		String temporary_display_number = MiPreferences.getSharedPreferences(getApplicationContext()).getString(
				getString(R.string.pref_key_temporary_display_number), "");
		if(!temporary_display_number.equals("")){
			displayNumberCurrent.setText(temporary_display_number);
		}
		else{
			displayNumberCurrent.setText(R.string.cp_hidden);
		}
		displayEyeIcon.setColorFilter(Color.GREEN);
		TemporaryDisplayNumberInfo temporaryDisplayNumberInfo = ModelManager.get_temporaryDisplayNumberInfo();

		long timeToShow = temporaryDisplayNumberInfo.getTemporaryDisplayNumberActivatedTime();
		Handler handler = DisplayNumberTimer.getHandler();
		DisplayNumberTimer.stopMyHandler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				temporaryDisplayNumberTimerDeactivate();
			}
		}, timeToShow);

		// Listeners are cleared before end(). Otherwise end() would fire onAnimationEnd, and the
		// restart listener would immediately start the old set again.
		if(displayEyeIconFade != null) {
			displayEyeIconFade.getListeners().clear();
			displayEyeIconFade.end();
			displayEyeIconFade.cancel();
		}

		// Alpha goes from 1 to 0.5 in 1000 ms, then back to 1 in 1000 ms, so one pulse cycle takes
		// two seconds.
		ObjectAnimator fadeOutEyeIcon = ObjectAnimator.ofFloat(displayEyeIcon, "alpha",  1f, .5f);
		fadeOutEyeIcon.setDuration(1000);

		ObjectAnimator fadeInEyeIcon = ObjectAnimator.ofFloat(displayEyeIcon, "alpha",  .5f, 1f);
		fadeInEyeIcon.setDuration(1000);
		displayEyeIconFade = new AnimatorSet();
		displayEyeIconFade.play(fadeInEyeIcon).after(fadeOutEyeIcon);

		displayEyeIconFade.start();
		// The listener is attached after start(), which still works because onAnimationEnd only
		// fires when the cycle finishes. Each end restarts the set, so the pulse loops until the
		// listeners are cleared.
		displayEyeIconFade.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				displayEyeIconFade.start();
			}
		});
	}

	/**
	 * Called when the timer expires. It stops the pulse loop after the current cycle, turns the
	 * icon white, and puts back the person's permanent display number, or the hidden text when
	 * that number is empty. The text is left unchanged when there is no current person.
	 */
	private void temporaryDisplayNumberTimerDeactivate(){
		if(displayEyeIconFade != null) {
			displayEyeIconFade.getListeners().clear();
		}
		displayEyeIcon.setColorFilter(Color.WHITE);
		CurrentPerson me = ModelManager.getCurrentPerson();
		if(me != null){
			if(me.getDisplayNumber().equals("")){
				displayNumberCurrent.setText(R.string.cp_hidden);
			}
			else{
				displayNumberCurrent.setText(me.getDisplayNumber());
			}
		}
		DisplayNumberTimer.getHandler();
		DisplayNumberTimer.stopMyHandler();
	}

	/**
	 * Pause-time variant: it stops the pulse and the timer and whitens the icon, but leaves the
	 * text alone. onPostResume rewrites the text from the model anyway.
	 */
	private void temporaryDisplayNumberDeactivate(){
		if(displayEyeIconFade != null) {
			displayEyeIconFade.getListeners().clear();
		}
		displayEyeIcon.setColorFilter(Color.WHITE);
		DisplayNumberTimer.getHandler();
		DisplayNumberTimer.stopMyHandler();
	}

	/**
	 * Re-reads the adapter from the list and invalidates it so the rows pick up the claims just
	 * stored on the model.
	 */
	private void claimsHasUpdated() {
		ExpandableListView expandableListView = findViewById(R.id.PhoneNumberExpandableListView);
		detailedContactRowAdapter = (DetailedContactRowAdapter) expandableListView.getExpandableListAdapter();
		detailedContactRowAdapter.setMustRefresh();
		detailedContactRowAdapter.notifyDataSetInvalidated();
	}

	/**
	 * Only a model with contact type 1 yields an ID. Every other case keeps -1, logs, and closes
	 * the progress dialog it just opened. The reply is stored on the mContactDataModel field
	 * rather than on the argument. It is stored only while that field is type 1, and the list is
	 * then refreshed.
	 */
	private void getCaimsForDetailedView(ContactDataModel contactDataModel) {

		int contactID = -1;
		if (contactDataModel != null) {
			if( contactDataModel.getContactType() == 1) {
				contactID = contactDataModel.getId();
			}
		}
		showProgressDialog(false);

		if(contactID != -1) {
			// The stored secure token authenticates the claims request. The reply is expected as a
			// JSON array, so onResponse is left empty.
			JsonCommunication.getInstance().sendGetClaimsInternalContactUserId(SecureToken.INSTANCE.getStoredToken(), contactID, new OnJsonEvent() {
				@Override
				public void onResponse(JSONObject jsonObject) {

				}

				@Override
				public void onResponseArray(JSONArray jsonArray) {
					List<ClaimType> claimTypeList = JsonResponse.parseContactClaims(jsonArray);
					if (mContactDataModel != null) {
						if (mContactDataModel.getContactType() == 1) {
							mContactDataModel.setClaims(claimTypeList);
						}
					}
					dismissProgressDialog();
					claimsHasUpdated();
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					Log.d(TAG, className + " - getCaimsForDetailedView - sendGetClaimsInternalContactUserId - onErrorResponse - Response: " + error);
					dismissProgressDialog();
				}
			});
		} else {
			Log.d(TAG, className + " - getCaimsForDetailedView - Did not send request, contactID: " + contactID);
			dismissProgressDialog();
		}
	}

	/**
	 * Opens the favorite-list dialog with the model parcelled under "NEW_PBX_CONTACT". It does
	 * nothing when only a raw Contact is shown.
	 */
	private void setFavorite() {
		if(mContactDataModel != null ){
			FavoriteListSelectionDialog dlg = new FavoriteListSelectionDialog();
			Bundle data = new Bundle();
			data.putParcelable("NEW_PBX_CONTACT", mContactDataModel);
			dlg.setArguments(data);
			dlg.show(getSupportFragmentManager(), "Favorite list selection");
		}
	}

	/**
	 * Grey icon when the model belongs to no favorite list, filled icon otherwise. Nothing changes
	 * when the model or the button is missing.
	 */
	public void refreshFavoriteState(){
		List<FavoriteList> allFavoriteLists = null;
		FavoriteContactsHandler favoriteContactsHandler = FavoriteContactsHandler.getInstance();
		if(mContactDataModel != null){
			allFavoriteLists = favoriteContactsHandler.getNewContactsFavoriteLists(mContactDataModel);
		}
		if(favoriteButton != null && allFavoriteLists != null ){
			favoriteButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), allFavoriteLists.isEmpty() ? R.drawable.ic_favorite_attribute_gray : R.drawable.ic_contact_favorite_attribute, null));
		}
	}

	// region INHERITED METHODS

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// Handle item selection
		int itemId = item.getItemId();
		// The up arrow closes the screen without setting a result, so the caller receives whatever
		// result was set last, if any.
		if(itemId == android.R.id.home){
			finish();
			return true;
		}
		// Logs an analytics event before opening the favorite dialog. Every item returns true,
		// including unknown ones.
		if(itemId == R.id.Set_Favorite){
			MiApplication.getInstance().firebaseAppTrackEvent("favorite", "set_favorite");
			setFavorite();
		}
		else {
			Log.e(TAG, className + " unknown option selected:" + item + ". Title:" + item.getTitle());
		}

		return true;
	}

	/**
	 * A cancelled child result triggers a favorite-state refresh, since favorites may have changed
	 * meanwhile. FROM_CALL_HISTORY and request 900 need no further work.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, className + " onActivityResult. Request code:" + requestCode + ". result code:" + resultCode + ". DIAL_INTENT:" + data);

		if(resultCode == RESULT_CANCELED){
			refreshFavoriteState();
			Log.d(TAG, className + " no activity result. It was canceled");
			return;
		}
		else if(resultCode == FROM_CALL_HISTORY){
			return;
		}

		switch(requestCode){
			case 900:
			break;
			default:
				Log.d(TAG, className + " on DIAL_INTENT, unhandled request code:" + requestCode);
				break;
		}
	}

	@Override
	protected void onPause(){
		super.onPause();
		Log.d(TAG, className + " onPause");
		ModelManager.removeListener(handler);
		temporaryDisplayNumberDeactivate();
	}

	@Override
	protected void onDestroy() {
		// Disposes the theme subscription so its callback cannot run against views of a destroyed
		// activity.
		super.onDestroy();
		compositeDisposable.clear();
	}

	@Override
	protected void onPostResume(){
		super.onPostResume();
		Log.d(TAG, this.getClass().getName() + " onPostResume");
		if(invokeSetupManually()){
			setup();
		}
		ModelManager.addListener(handler);
		CurrentPerson me = ModelManager.getCurrentPerson();

		if(me != null){
			TemporaryDisplayNumberInfo temporaryDisplayNumberInfo = ModelManager.get_temporaryDisplayNumberInfo();
			if(temporaryDisplayNumberInfo.isTemporaryDisplayNumberActive() == false){
				if(me.getDisplayNumber().equals("")){
					displayNumberCurrent.setText(R.string.cp_hidden);
				}
				else{
					displayNumberCurrent.setText(me.getDisplayNumber());
				}
			}
			else if(temporaryDisplayNumberInfo.isTemporaryDisplayNumberActive() == true){
				temporaryDisplayNumberActivate();
			}
		}
	}

	@Override
	protected void setup(){
		if(shouldInit){
			shouldInit = false;
		}
		else if(detailedContactRowAdapter != null){
			detailedContactRowAdapter.notifyDataSetChanged();
		}
	}

	// end region

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int groupPosition, long id) {
		Log.d(TAG, this.getClass().getSimpleName() + " Clicked on row");
		ListView listView = (ListView) parent;
		DetailedContactData detailedContactData = (DetailedContactData) listView.getItemAtPosition(groupPosition);

		// getItemAtPosition reads the list's adapter at the given position, and the result is cast
		// to the adapter's row type.
		if(detailedContactData.getContactDataType() == 3){
			setFavorite();
			return;
		}

		if(detailedContactData.getContactDataType() == 2){
			return;
		}

		if(detailedContactData.getContactDataType() == 1){
			return;
		}

		if(detailedContactData.getContactDataType() == 6){
			return;
		}

		PhoneNumber phoneNumber = detailedContactData.getPhoneNumber();
		boolean sendAsExtension = false;

		if(phoneNumber.getType() == 6){
			return;
		}
		else if(phoneNumber.getType() == 8){
			ExpandableListView expandableActivityList = findViewById(R.id.PhoneNumberExpandableListView);
			if(expandableActivityList.isGroupExpanded(groupPosition)){
				expandableActivityList.collapseGroup(groupPosition);
				getCaimsForDetailedView(mContactDataModel);
			}
			else{
				expandableActivityList.expandGroup(groupPosition);
			}
			return;
		}
		else if(phoneNumber.getType() == 9){

			String[] emails = {phoneNumber.getPhoneNumber()};
			composeEmail(emails);
			return;
		}
		else if(phoneNumber.getType() == 10){
			ExpandableListView expandableActivityList = findViewById(R.id.PhoneNumberExpandableListView);
			if(expandableActivityList.isGroupExpanded(groupPosition)){
				expandableActivityList.collapseGroup(groupPosition);
			}
			else{
				expandableActivityList.expandGroup(groupPosition);
			}
			return;
		}
		else if(phoneNumber.getType() == 11){
			ExpandableListView expandableActivityList = findViewById(R.id.PhoneNumberExpandableListView);
			if(expandableActivityList.isGroupExpanded(groupPosition)){
				expandableActivityList.collapseGroup(groupPosition);
			}
			else{
				expandableActivityList.expandGroup(groupPosition);
			}
			return;
		}

		Intent intent = new Intent();

		// sendAsExtension is true for extension rows (type 4), or for a type 5 row whose owner's
		// extension string equals its address. Example: extension "201" with address "201" gives
		// true; address "0701234567" gives false. The owner is the type-1 model, or else the
		// internal contact of a ContactHistory or GroupHistory.
		if(phoneNumber.getType() == 4){
			sendAsExtension = true;
		}else
		if(mContactDataModel != null && mContactDataModel.getContactType() == 1) {
			if(mContactDataModel.getExtension() != null &&
					mContactDataModel.getAddress() != null &&
					phoneNumber.getType() == 5){
				String extension = mContactDataModel.getExtension();
				String forwardTo = mContactDataModel.getAddress();
				boolean isNumberForwarded = extension.equals(forwardTo);
				sendAsExtension = isNumberForwarded;
			}

		}
		else if(mContact instanceof ContactHistory) {
			ContactInternal contactInternal = ((ContactHistory)mContact).getInternalContact();
			if(contactInternal != null) {
				if (contactInternal.getExtension() != null &&
						contactInternal.getAddress() != null &&
						phoneNumber.getType() == 5) {
					String extension = contactInternal.getExtension();
					String forwardTo = contactInternal.getAddress();
					boolean isNumberForwarded = extension.equals(forwardTo);
					sendAsExtension = isNumberForwarded;
				}
			}
		}
		else if(mContact instanceof GroupHistory) {
			ContactInternal contactInternal = ((GroupHistory)mContact).getInternalContact();
			if(contactInternal != null) {
				if (contactInternal.getExtension() != null &&
						contactInternal.getAddress() != null &&
						phoneNumber.getType() == 5) {
					String extension = contactInternal.getExtension();
					String forwardTo = contactInternal.getAddress();
					boolean isNumberForwarded = extension.equals(forwardTo);
					sendAsExtension = isNumberForwarded;
				}
			}
		}

		if(sendAsExtension){
			MiPreferences.getOutgoingCallMode(getApplicationContext());
		}

		// The label has the form "<display name> [<number without leading zero>]". It stays empty
		// when neither a model nor a contact is present.
		StringBuilder displayNameBuilder = new StringBuilder();

		if(mContactDataModel != null){
			displayNameBuilder.append(mContactDataModel.getDisplayName(getApplicationContext()));
			displayNameBuilder.append(" [");
			displayNameBuilder.append(phoneNumber.getPhoneNumberWithoutLeadingZero(getApplicationContext()));
			displayNameBuilder.append("]");
		}
		else if(mContact != null){
			displayNameBuilder.append(mContact.getDisplayName(getApplicationContext()));
			displayNameBuilder.append(" [");
			displayNameBuilder.append(phoneNumber.getPhoneNumberWithoutLeadingZero(getApplicationContext()));
			displayNameBuilder.append("]");
		}

		Log.d(TAG, "Will send DIAL_INTENT from " + getClass().getSimpleName() + ". Phone number: " + phoneNumber + "Displayname:" + displayNameBuilder.toString());

		intent.putExtra("PHONE_NUMBER", phoneNumber);
		intent.putExtra("PHONE_NUMBER_DISPLAY_NAME", displayNameBuilder.toString());

		int requestCode = 502;
		intent.putExtra("REQUEST_CODE", requestCode);
		// The click time is recorded before the result is set, so it is stored even if the
		// permission prompt later cancels the call.
		ModelManager.setTimeLastOutgoingCallClick(new DateTime());
		// The result must be set before finish(), because the caller only receives the result held
		// at the moment the activity finishes.
		setResult(RESULT_OK, intent);
		// The static flag applies to a single call: when it is set, the same intent is also parked
		// in MainActivity.DIAL_INTENT, and the flag is reset either way.
		if(ContactsActivity.CALL_FROM_ANOTHER_TAB) {
			MainActivity.DIAL_INTENT = intent;
		}
		ContactsActivity.CALL_FROM_ANOTHER_TAB = false;

		// From API 23 CALL_PHONE is a runtime permission. Without it the activity stays open and
		// finishing is deferred to onRequestPermissionsResult. Older versions grant it at install,
		// so the activity finishes at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (this.checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED){
				finish();
			} else {
				this.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, PERMISSIONS_REQUEST_CALL_PHONE);
		    }
		} else {
			finish();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case PERMISSIONS_REQUEST_CALL_PHONE: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					finish();
					// permission was granted
				} else {
					MainActivity.DIAL_INTENT = null;
					setResult(RESULT_CANCELED);
					// permission denied.
				}
			} break;
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			} break;
		}
	}

	/**
	 * Both dialog callbacks only log the request code they receive.
	 */
	@Override
	public void doPositiveClick(int request) {
		Log.d(TAG, this.getClass().getSimpleName() + " positive click in dialog:" + request);

	}

	@Override
	public void doNegativeClick(int requestCode) {
		Log.d(TAG, this.getClass().getSimpleName() + " negative click in dialog:" + requestCode);
	}

	/**
	 * A ClaimType value of 1 selects the add endpoint and any other value the remove endpoint. All
	 * replies are only logged, so the list is not refreshed from here.
	 */
	private void sendAssignedClaim(ClaimType claimType, int contactID) {
		String urlPath;

		if(claimType.getValue() == 1) {
			urlPath = "userid/add?id=";
		} else {
			urlPath = "userid/remove?id=";
		}

		JsonCommunication.getInstance().sendPostClaimUserIdRequest(SecureToken.INSTANCE.getStoredToken(), claimType, urlPath, contactID, new OnJsonEvent() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				Log.d(TAG, className + " ClaimType - Json sendPostClaimUserIdRequest - onResponse.");
			}

			@Override
			public void onResponseArray(JSONArray jsonArray) {
				Log.d(TAG, className + " ClaimType - Json sendPostClaimUserIdRequest - onJSONArray.");
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, className + " ClaimType - Json sendPostClaimUserIdRequest - onVolleyError: " + error);
			}
		});
	}

	// region INIT METHODS

	private void initData(Intent data){

		Bundle newContactBundle = data.getBundleExtra("NEW_PBX_CONTACT");
		Bundle contactBundle = data.getBundleExtra("PBX_CONTACT");
		//Find contacts
		if(contactBundle != null){
			Contact contact = (Contact) contactBundle.getSerializable("PBX_CONTACT");
			if(contact instanceof GroupHistory){
				mContact = contact;
				mContactDataModel = ((GroupHistory)contact).getContactDataModel();
			}
			else if(contact instanceof ContactHistory){
				mContact = contact;
				mContactDataModel = ((ContactHistory)contact).getContactDataModel();
			}
		}
		else if(newContactBundle != null){

			ContactDataModel newPbxContact = newContactBundle.getParcelable("NEW_PBX_CONTACT");

			if(newPbxContact != null && newPbxContact.getAddress() != null && !newPbxContact.getAddress().isEmpty()){
				mCDMCallHistory = newPbxContact;
				if(newPbxContact.getContactType() == 1){
					mContactDataModel = ModelManager.findContactWithExtension(newPbxContact.getExtension());
				}
				else{
					mContactDataModel = newPbxContact;
				}
			}
			else if(newPbxContact != null && newPbxContact.getContactType() == 1){
				mContactDataModel = ModelManager.findContactWithExtension(newPbxContact.getExtension());
			}
			else{
				mContactDataModel = newPbxContact;
			}
		}
		else{
			Log.d(TAG, className + " no extra in DIAL_INTENT");
		}
	}

	/**
	 * Starts from a neutral header: indicators hidden, all three buttons disabled. It then fills
	 * it from mContactDataModel, or from mContact when there is no model. Rows appear in the order
	 * they are added to the list below. No duplicates are removed, so the same number can appear
	 * twice, for example from the model and from the history's phone record.
	 */
	private void initGui(){

		instantMessageButton = findViewById(R.id.image_button_instant_message_detailed);
		extensionButton = findViewById(R.id.image_button_extension_detailed);
		favoriteButton = findViewById(R.id.image_button_favorite_detailed);
		contactNameText = findViewById(R.id.text_contact_detailed);
		organizationText = findViewById(R.id.text_contact_organization_detailed);
		activeIndicatorImage = findViewById(R.id.image_active_indicator_detailed_contact);
		busyIndicatorImage = findViewById(R.id.image_busy_indicator_detailed_contact);
		sharedExternalIndicatorImage = findViewById(R.id.image_shared_external_indicator_detailed_contact);
		privateExternalIndicatorImage = findViewById(R.id.image_private_external_indicator_detailed_contact);
		globalIndicatorImage = findViewById(R.id.image_global_indicator_detailed_contact);

		activeIndicatorImage.setVisibility(View.INVISIBLE);
		busyIndicatorImage.setVisibility(View.GONE);
		globalIndicatorImage.setVisibility(View.GONE);
		privateExternalIndicatorImage.setVisibility(View.GONE);
		sharedExternalIndicatorImage.setVisibility(View.GONE);
		instantMessageButton.setEnabled(false);
		extensionButton.setEnabled(false);
		favoriteButton.setEnabled(false);

		if(mContactDataModel != null){
			CurrentPerson me = ModelManager.getCurrentPerson();
			String name = mContactDataModel.getDisplayName(getApplicationContext());
			// Falls back to the raw address when the model has no display name.
			if (name.equals("") && mContactDataModel.getAddress() != null) {
				name = mContactDataModel.getAddress();
			}
			contactNameText.setText(name);

			List<PhoneNumber> list = new ArrayList<>();

			if(mCDMCallHistory != null){

				if(mCDMCallHistory.getAddress() != null && mCDMCallHistory.getAddress().length() > 0){
					list.add(new PhoneNumber(mCDMCallHistory.getAddress(), 5));
				}

				// The device address book is only queried when READ_CONTACTS is granted, or on
				// versions below API 23. A match overrides the header name with the local
				// contact's name.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
					ContactAPI api = ContactAPI.getAPI(getApplicationContext());
					ContactDataModel callHistoryContact = api.getContactFromPhoneNumber(mCDMCallHistory.getAddress(), this.getContentResolver(), getApplicationContext());

					if(callHistoryContact != null){
						contactNameText.setText(callHistoryContact.getDisplayName(getApplicationContext()));
					}
				}
			}
			//Add caller phone number
			if(mContact instanceof GroupHistory){
				GroupHistory groupHistory = (GroupHistory) mContact;

				if(groupHistory.getCallerPhoneNumber() != null && groupHistory.getCallerPhoneNumber().length() > 0){
					list.add(new PhoneNumber(groupHistory.getCallerPhoneNumber(), 5));
				}

				if(groupHistory.getCallbackNumber() != null && !groupHistory.getCallbackNumber().isEmpty()){
					list.add(new PhoneNumber(groupHistory.getCallbackNumber(), 7));
				}
			}

			// Contact types 1 and 2: an extension row (type 4) and the extension button. The
			// lambda captures that row's PhoneNumber, so the button dials exactly the listed
			// extension.
			if(mContactDataModel.getContactType() == 1 ||
					mContactDataModel.getContactType() == 2){

				//Add extension to list
				if(mContactDataModel.getExtension() != null && mContactDataModel.getExtension().length() > 0){
					PhoneNumber number = new PhoneNumber(mContactDataModel.getExtension(), 4);
					list.add(number);

					extensionButton.setEnabled(true);
					extensionButton.setOnClickListener(v -> extentionCall(number));
				}

				initFavoriteButton(mContactDataModel.isFavorite());
				if(mContactDataModel != null && mContactDataModel.getContactType() == 1) {
					refreshContactStateIndicators(mContactDataModel);
				}
			}
			else if(mContactDataModel.getContactType() == 4 ||
					mContactDataModel.getContactType() == 5){

				initFavoriteButton(mContactDataModel.isFavorite());

				instantMessageButton.setVisibility(View.GONE);
				extensionButton.setVisibility(View.GONE);

				if(mContactDataModel.getCompany() != null && !mContactDataModel.getCompany().equals("")){
					organizationText.setText(mContactDataModel.getCompany());
					organizationText.setVisibility(View.VISIBLE);
				}
				else if(mContactDataModel.getOrganization() != null && !mContactDataModel.getOrganization().equals("")){
					organizationText.setText(mContactDataModel.getOrganization());
					organizationText.setVisibility(View.VISIBLE);
				}
				else if(mContactDataModel.getDepartment() != null && !mContactDataModel.getDepartment().equals("")){
					organizationText.setText(mContactDataModel.getDepartment());
					organizationText.setVisibility(View.VISIBLE);
				}
				else if(mContactDataModel.getOffice() != null && !mContactDataModel.getOffice().equals("")){
					organizationText.setText(mContactDataModel.getOffice());
					organizationText.setVisibility(View.VISIBLE);
				}
				else{
					organizationText.setVisibility(View.GONE);
				}

				if(mContactDataModel.getContactType() == 4){
					privateExternalIndicatorImage.setVisibility(View.VISIBLE);
				}
				else{
					sharedExternalIndicatorImage.setVisibility(View.VISIBLE);
				}

			}
			else if(mContactDataModel.getContactType() == 6 ||
					mContactDataModel.getContactType() == 7){
				favoriteButton.setVisibility(View.GONE);
				instantMessageButton.setVisibility(View.GONE);
				extensionButton.setVisibility(View.GONE);
			}

			// Standard numbers map to fixed row types: work 2, mobile 1, home 3, company 12.
			if(mContactDataModel.getWorkPhone() != null && mContactDataModel.getWorkPhone().length() > 0){
				list.add(new PhoneNumber(mContactDataModel.getWorkPhone(), 2));
			}

			if(mContactDataModel.getMobilePhone() != null && mContactDataModel.getMobilePhone().length() > 0){
				list.add(new PhoneNumber(mContactDataModel.getMobilePhone(), 1));
			}

			if(mContactDataModel.getHomePhone() != null && mContactDataModel.getHomePhone().length() > 0){
				list.add(new PhoneNumber(mContactDataModel.getHomePhone(), 3));
			}

			if(mContactDataModel.getCompanyPhone() != null && mContactDataModel.getCompanyPhone().length() > 0){
				list.add(new PhoneNumber(mContactDataModel.getCompanyPhone(), 12));
			}

			if(mContact instanceof ContactHistory){

				ContactPhone contactPhone = ((ContactHistory)mContact).getContactPhone();
				if(contactPhone != null){

					if(contactPhone.getMobilePhone() != null && contactPhone.getMobilePhone().length() > 0){
						list.add(new PhoneNumber(contactPhone.getMobilePhone(), 1));
					}

					if(contactPhone.getWorkPhone() != null && contactPhone.getWorkPhone().length() > 0){
						list.add(new PhoneNumber(contactPhone.getWorkPhone(), 2));
					}

					if(contactPhone.getHomePhone() != null && contactPhone.getHomePhone().length() > 0){
						list.add(new PhoneNumber(contactPhone.getHomePhone(), 3));
					}
				}
			}

			// Contact type 99 shows the global indicator, and each additional-number list maps to
			// its own row type. "Other" entries carry their own data and use the
			// PhoneNumberAdditionalOther constructor. A null list is skipped.
			if(mContactDataModel.getContactType() == 99){
				favoriteButton.setVisibility(View.GONE);
				instantMessageButton.setVisibility(View.GONE);
				extensionButton.setVisibility(View.GONE);
				globalIndicatorImage.setVisibility(View.VISIBLE);

				if(mContactDataModel.getOrganization() != null){
					organizationText.setText(mContactDataModel.getOrganization());
					organizationText.setVisibility(View.VISIBLE);
				}
				else{
					organizationText.setVisibility(View.GONE);
				}

				List<String> addressList = mContactDataModel.getAdditionalWork();
				if(addressList != null){
					for(String address : addressList){
						list.add(new PhoneNumber(address, 2));
					}
				}

				addressList = mContactDataModel.getAdditionalHome();
				if(addressList != null){
					for(String address : addressList){
						list.add(new PhoneNumber(address, 3));
					}
				}

				addressList = mContactDataModel.getAdditionalPhoneMobile();
				if(addressList != null){
					for(String address : addressList){
						list.add(new PhoneNumber(address, 1));
					}
				}

				addressList = mContactDataModel.getAdditionalPhoneHomeFAX();
				if(addressList != null){
					for(String address : addressList){
						list.add(new PhoneNumber(address, 21));
					}
				}

				addressList = mContactDataModel.getAdditionalPhoneWorkFAX();
				if(addressList != null){
					for(String address : addressList){
						list.add(new PhoneNumber(address, 22));
					}
				}

				addressList = mContactDataModel.getAdditionalPhoneMain();
				if(addressList != null){
					for(String address : addressList){
						list.add(new PhoneNumber(address, 23));
					}
				}

				addressList = mContactDataModel.getAdditionalPhonePager();
				if(addressList != null){
					for(String address : addressList){
						list.add(new PhoneNumber(address, 24));
					}
				}

				List<PhoneNumberAdditionalOther> addressList2 = mContactDataModel.getAdditionalOther();
				if(addressList2 != null){
					for(PhoneNumberAdditionalOther address : addressList2){
						list.add(new PhoneNumber(address));
					}
				}

				addressList = mContactDataModel.getAdditionalUnknown();
				if(addressList != null){
					for(String address : addressList){
						list.add(new PhoneNumber(address, 26));
					}
				}
			}

			// Up to three email rows, all type 9. Tapping one opens the mail composer with that
			// single address.
			if(mContactDataModel.getEmail() != null && !mContactDataModel.getEmail().equals("")){
				list.add(new PhoneNumber(mContactDataModel.getEmail(), 9));
			}

			if(mContactDataModel.getEmail2() != null && !mContactDataModel.getEmail2().equals("")){
				list.add(new PhoneNumber(mContactDataModel.getEmail2(), 9));
			}

			if(mContactDataModel.getEmail3() != null && !mContactDataModel.getEmail3().equals("")){
				list.add(new PhoneNumber(mContactDataModel.getEmail3(), 9));
			}

			// A type 10 row with an empty number is added whenever the model has detailed info. It
			// exists to be expanded, not dialed.
			if(!mContactDataModel.getDetailedInfo(getResources()).isEmpty()){
				list.add(new PhoneNumber("", 10));
			}

			if(mContactDataModel.getContactType() == 1){

				// IM to yourself is blocked: the button stays disabled and greyed. For other
				// type-1 contacts it is enabled only when instant messaging is switched on.
				if(me.getId() == mContactDataModel.getId()) {
					instantMessageButton.setColorFilter(ContextCompat.getColor(instantMessageButton.getContext(), R.color.darkGray));

				}
				else {
					if(AppFunctionality.getInstance().isInstantMessaging()){
						instantMessageButton.setEnabled(true);
						instantMessageButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(v.isEnabled()){
									showInstantMessage();
								}
							}
						});
					}
				}

				// A claims-assign preference above 0 adds the claims row (type 8) and starts the
				// first claims fetch straight away.
				if(MiPreferences.getSharedPreferences(getApplicationContext()).getInt(getString(R.string.pref_key_claims_assign), 0) > 0){
					list.add(new PhoneNumber("", 8));
					getCaimsForDetailedView(mContactDataModel);
				}
			}
			else if(mContact instanceof ContactHistory){

				ContactInternal contactInternal = ((ContactHistory)mContact).getInternalContact();
				if(contactInternal != null){

					if(me.getId() != contactInternal.getId()){
						if(AppFunctionality.getInstance().isInstantMessaging()){
							instantMessageButton.setEnabled(true);
							instantMessageButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									showInstantMessage();
								}
							});
						}
					}

					if(MiPreferences.getSharedPreferences(getApplicationContext()).getInt(getString(R.string.pref_key_claims_assign), 0) > 0){
						list.add(new PhoneNumber("", 8));
						getCaimsForDetailedView(mContactDataModel);
					}
				}
			}

			// For a contact history with a model, the subtitle is replaced by the contact's user
			// state info, overwriting any organization text set above. It is hidden when that info
			// is empty.
			if(mContact instanceof ContactHistory){

				if(mContactDataModel != null){

					initFavoriteButton(mContactDataModel.isFavorite());
					refreshContactStateIndicators(mContactDataModel);

					if(mContactDataModel.getExtension() != null){

						PhoneNumber number = new PhoneNumber(mContactDataModel.getExtension(), 4);
						extensionButton.setEnabled(true);
						extensionButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								extentionCall(number);
							}
						});

						organizationText.setText(ContactIcon.getUserStateInfo(mContactDataModel, organizationText.getContext()));

						if(organizationText.getText().equals("")){
							organizationText.setVisibility(View.GONE);
						}
						else{
							organizationText.setVisibility(View.VISIBLE);
						}
					}
				}
				else{
					favoriteButton.setVisibility(View.GONE);
					instantMessageButton.setVisibility(View.GONE);
					extensionButton.setVisibility(View.GONE);
				}
			}

			if(mContact instanceof GroupHistory){

				if(mContactDataModel != null){

					// Unlike the ContactHistory branch, the favorite button is not initialised
					// here. It stays as the type-specific branch above left it.
					mContactDataModel.isFavorite();
					refreshContactStateIndicators(mContactDataModel);

					if(mContactDataModel.getExtension() != null){

						PhoneNumber number = new PhoneNumber(mContactDataModel.getExtension(), 4);
						extensionButton.setEnabled(true);
						extensionButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								extentionCall(number);
							}
						});

						organizationText.setText(ContactIcon.getUserStateInfo(mContactDataModel, organizationText.getContext()));

						if(organizationText.getText().equals("")){
							organizationText.setVisibility(View.GONE);
						}
						else{
							organizationText.setVisibility(View.VISIBLE);
						}
					}
				}
				else{
					favoriteButton.setVisibility(View.GONE);
					instantMessageButton.setVisibility(View.GONE);
					extensionButton.setVisibility(View.GONE);
				}
			}

			// Created only after every row has been added. The handler is passed along, so the
			// adapter talks back through the same handler that ModelManager uses.
			detailedContactRowAdapter = new DetailedContactRowAdapter(getApplicationContext(), list, mContact, mContactDataModel, mCDMCallHistory, handler);
			ExpandableListView expandableListview = findViewById(R.id.PhoneNumberExpandableListView);
			expandableListview.setAdapter(detailedContactRowAdapter);
		}
		else if(mContact != null){
			// An empty display name shows the localized "anonymous" text instead.
			if(mContact.getDisplayName(getApplicationContext()).isEmpty()){
				contactNameText.setText(getString(R.string.anonymous));
			}
			else{
				contactNameText.setText(mContact.getDisplayName(getApplicationContext()));
			}

			List<PhoneNumber> list = new ArrayList<>();

			if(mContact instanceof ContactHistory){
				//Add caller phone number
				ContactHistory contactHistory = (ContactHistory)mContact;
				if(contactHistory.getAddress() != null && contactHistory.getAddress().length() > 0){
					list.add(new PhoneNumber(contactHistory.getAddress(), 5));
				}

				// The permission-denied case deliberately does nothing. The device lookup only
				// runs when READ_CONTACTS is granted or on versions below API 23.
				if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M &&
						checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED){
				}
				else {
					ContactDataModel callHistoryContact =
							ContactAPI.getAPI(getApplicationContext()).getContactFromPhoneNumber(contactHistory.getAddress(), this.getContentResolver(), getApplicationContext());
					if(callHistoryContact != null){
						contactNameText.setText(callHistoryContact.getDisplayName(getApplicationContext()));
					}
				}
			}

			if(mContact instanceof GroupHistory){
				GroupHistory groupHistory = (GroupHistory)mContact;

				if(groupHistory.getCallerPhoneNumber() != null && groupHistory.getCallerPhoneNumber().length() > 0){
					list.add(new PhoneNumber(groupHistory.getCallerPhoneNumber(), 5));
				}

				if(groupHistory.getCallbackNumber() != null && !groupHistory.getCallbackNumber().isEmpty()){
					list.add(new PhoneNumber(groupHistory.getCallbackNumber(), 7));
				}
			}

			if(mContact.getWorkPhone() != null && mContact.getWorkPhone().length() > 0){
				list.add(new PhoneNumber(mContact.getWorkPhone(), 2));
			}

			if(mContact.getMobilePhone() != null && mContact.getMobilePhone().length() > 0){
				list.add(new PhoneNumber(mContact.getMobilePhone(), 1));
			}

			if(mContact.getHomePhone() != null && mContact.getHomePhone().length() > 0){
				list.add(new PhoneNumber(mContact.getHomePhone(), 3));
			}

			// contactPhone comes from the history's phone record, or from mContact itself when it
			// is a ContactPhone. Either way it drives the global-contact styling and the
			// additional-number rows.
			ContactPhone contactPhone = null;

			if(mContact instanceof ContactHistory) {
				contactPhone = ((ContactHistory)mContact).getContactPhone();
				if (contactPhone != null) {
					if (contactPhone.getMobilePhone() != null && contactPhone.getMobilePhone().length() > 0) {
						list.add(new PhoneNumber(contactPhone.getMobilePhone(), 1));
					}
					if (contactPhone.getWorkPhone() != null && contactPhone.getWorkPhone().length() > 0) {
						list.add(new PhoneNumber(contactPhone.getWorkPhone(), 2));
					}
					if (contactPhone.getHomePhone() != null && contactPhone.getHomePhone().length() > 0) {
						list.add(new PhoneNumber(contactPhone.getHomePhone(), 3));
					}
				}
			} else if (mContact instanceof  ContactPhone) {
				contactPhone = (ContactPhone)mContact;
			}

			if (contactPhone != null) {

				favoriteButton.setVisibility(View.GONE);
				instantMessageButton.setVisibility(View.GONE);
				extensionButton.setVisibility(View.GONE);
				globalIndicatorImage.setVisibility(View.VISIBLE);

				if (contactPhone.getOrganization() != null) {
					organizationText.setText(contactPhone.getOrganization());
					organizationText.setVisibility(View.VISIBLE);
				} else {
					organizationText.setVisibility(View.GONE);
				}

				List<String> addressList = contactPhone.getAdditionalWork();
				if (addressList != null) {
					for (String address : addressList) {
						list.add(new PhoneNumber(address, 2));
					}
				}

				addressList = contactPhone.getAdditionalHome();
				if (addressList != null) {
					for (String address : addressList) {
						list.add(new PhoneNumber(address, 3));
					}
				}

				addressList = contactPhone.getAdditionalPhoneMobile();
				if (addressList != null) {
					for (String address : addressList) {
						list.add(new PhoneNumber(address, 1));
					}
				}

				addressList = contactPhone.getAdditionalPhoneHomeFAX();
				if (addressList != null) {
					for (String address : addressList) {
						list.add(new PhoneNumber(address, 21));
					}
				}

				addressList = contactPhone.getAdditionalPhoneWorkFAX();
				if (addressList != null) {
					for (String address : addressList) {
						list.add(new PhoneNumber(address, 22));
					}
				}

				addressList = contactPhone.getAdditionalPhoneMain();
				if (addressList != null) {
					for (String address : addressList) {
						list.add(new PhoneNumber(address, 23));
					}
				}

				addressList = contactPhone.getAdditionalPhonePager();
				if (addressList != null) {
					for (String address : addressList) {
						list.add(new PhoneNumber(address, 24));
					}
				}

				List<PhoneNumberAdditionalOther> addressList2 = contactPhone.getAdditionalOther();
				if (addressList2 != null) {
					for (PhoneNumberAdditionalOther address : addressList2) {
						list.add(new PhoneNumber(address));
					}
				}

				addressList = contactPhone.getAdditionalUnknown();
				if (addressList != null) {
					for (String address : addressList) {
						list.add(new PhoneNumber(address, 26));
					}
				}
			}

			// History entries without a model cannot be favourited, messaged or called by
			// extension, so those buttons are hidden.
			if(mContact instanceof ContactHistory){
				favoriteButton.setVisibility(View.GONE);
				instantMessageButton.setVisibility(View.GONE);
				extensionButton.setVisibility(View.GONE);
			}

			if(mContact instanceof GroupHistory){
				favoriteButton.setVisibility(View.GONE);
				instantMessageButton.setVisibility(View.GONE);
				extensionButton.setVisibility(View.GONE);
			}

			// There is no call-history model on this path, so null is passed for it.
			detailedContactRowAdapter = new DetailedContactRowAdapter(getApplicationContext(), list, mContact, mContactDataModel, null, handler);
			ExpandableListView expandableListview = findViewById(R.id.PhoneNumberExpandableListView);
			expandableListview.setAdapter(detailedContactRowAdapter);

		}
	}

	/**
	 * Only type-1 contacts have presence. The Bundle keys returned by ContactIcon.getIconState
	 * decide the two icons. An inactive contact makes the active icon INVISIBLE, so it keeps its
	 * space. A non-busy contact makes the busy icon GONE.
	 */
	private void refreshContactStateIndicators(ContactDataModel contactDataModel){
		if(contactDataModel != null && contactDataModel.getContactType() == 1){
			Bundle stateIcons = ContactIcon.getIconState(contactDataModel);

			boolean isActiveIndicatorImageVisible = stateIcons.getBoolean("image_active_indicator_contact");
			boolean isBusyIndicatorImageVisible = stateIcons.getBoolean("image_busy_indicator_contact");
			activeIndicatorImage.setVisibility(isActiveIndicatorImageVisible ? View.VISIBLE : View.INVISIBLE);
			busyIndicatorImage.setVisibility(isBusyIndicatorImageVisible ? View.VISIBLE : View.GONE);

			organizationText.setText(ContactIcon.getUserStateInfo(contactDataModel, organizationText.getContext()));

			if(organizationText.getText().equals("")){
				organizationText.setVisibility(View.GONE);
			}
			else{
				organizationText.setVisibility(View.VISIBLE);
			}
		}
		else{
			Log.e(TAG, " DetailedContactActivity - refreshContactStateIndicators - contactDataModel was null");
		}
	}

	/**
	 * Only the favourite case swaps the drawable. Otherwise the layout's default icon stays until
	 * refreshFavoriteState runs. The button is always enabled and opens the favorite dialog.
	 */
	private void initFavoriteButton(boolean isFave){

		if(isFave){
			favoriteButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_contact_favorite_attribute, null));
		}

		favoriteButton.setEnabled(true);
		favoriteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.isEnabled()){
					setFavorite();
				}
			}
		});
	}

	/**
	 * A model of contact type 1 is sent parcelled under "NEW_PBX_CONTACT". Any other model type
	 * does nothing, because the mContact branch is never reached then. Without a model, the
	 * internal contact of the history entry, or mContact itself, is sent serialized under
	 * "PBX_CONTACT". Request code 509 is used in both cases.
	 */
	private void showInstantMessage(){

		if(mContactDataModel != null){
			if(mContactDataModel.getContactType() == 1) {
				Intent intent = new Intent(getApplicationContext(), IMActivity.class);
				Bundle databundle = new Bundle();
				databundle.putParcelable("NEW_PBX_CONTACT", mContactDataModel);
				intent.putExtras(databundle);
				startActivityForResult(intent, 509);
			}
		}
		else if(mContact != null){

			ContactInternal contactInternal = null;

			if(mContact instanceof ContactHistory) {
				contactInternal = ((ContactHistory) mContact).getInternalContact();
			}
			else if(mContact instanceof GroupHistory) {
				contactInternal = ((GroupHistory) mContact).getInternalContact();
			}
			else if(mContact instanceof ContactInternal){
				contactInternal = (ContactInternal)mContact;
			}

			if(contactInternal != null) {
				Intent intent = new Intent(getApplicationContext(), IMActivity.class);
				Bundle databundle = new Bundle();
				databundle.putSerializable("PBX_CONTACT", contactInternal);
				intent.putExtras(databundle);
				startActivityForResult(intent, 509);
			}
		}

	}
	// endregion
	private void extentionCall(PhoneNumber number){
		Intent intent = new Intent();
		StringBuilder displayNameBuilder = new StringBuilder();

		if(mContactDataModel != null){
			displayNameBuilder.append(mContactDataModel.getDisplayName(getApplicationContext()));
			displayNameBuilder.append(" [");
			displayNameBuilder.append(number.getPhoneNumberWithoutLeadingZero(getApplicationContext()));
			displayNameBuilder.append("]");
		}
		else if(mContact != null){
			displayNameBuilder.append(mContact.getDisplayName(getApplicationContext()));
			displayNameBuilder.append(" [");
			displayNameBuilder.append(number.getPhoneNumberWithoutLeadingZero(getApplicationContext()));
			displayNameBuilder.append("]");
		}

		intent.putExtra("PHONE_NUMBER", number);
		intent.putExtra("PHONE_NUMBER_DISPLAY_NAME", displayNameBuilder.toString());

		int requestCode = 502;
		intent.putExtra("REQUEST_CODE", requestCode);
		ModelManager.setTimeLastOutgoingCallClick(new DateTime());
		setResult(RESULT_OK, intent);
		if(ContactsActivity.CALL_FROM_ANOTHER_TAB) {
			MainActivity.DIAL_INTENT = intent;
		}
		ContactsActivity.CALL_FROM_ANOTHER_TAB = false;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (this.checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED){
				finish();
			} else {
				this.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, PERMISSIONS_REQUEST_CALL_PHONE);
			}
		} else {
			finish();
		}
	}

	public void composeEmail(String[] addresses) {
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		// ACTION_SENDTO with a bare "mailto:" URI limits resolution to email apps. The addresses
		// travel in EXTRA_EMAIL.
		intent.setData(Uri.parse("mailto:")); // only email apps should handle this

		intent.putExtra(Intent.EXTRA_EMAIL, addresses);
		// resolveActivity returns null when no app can handle the intent. The tap is then silently
		// ignored instead of throwing ActivityNotFoundException.
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivity(intent);
		}
	}

	private int getStatusBarHeight() {
		int result = 0;
		// Looks up the platform's "status_bar_height" dimension by name. The result stays 0 when
		// the identifier is not found, because getIdentifier returns 0 then.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		Log.d(TAG, " DetailedContactActivity - getStatusBarHeight" + result);
		return result;
	}
}
