/*
 * Lets the user dial a number or search contacts from one text field, and shows and changes a
 * temporary presentation (display) number. Each keystroke filters DialpadAdapter's list, and a
 * typed number, a tapped row or the keyboard action all end in initiateCall, which returns the
 * number to the host activity in a result Intent and finishes it. Tapping the display-number
 * header fetches options over SOAP and opens a navigation destination; its choice comes back
 * through this destination's savedStateHandle, is sent as SetPresentation, and starts a timer and
 * a blinking icon. onCreateView must run first, because every listener, subscription and lifecycle
 * callback reads binding and dialpadViewModel.
 */
package com.synetia.netpbxmobile.fragments

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.text.TextWatcher
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration

import com.synetia.netpbxmobile.R
import com.synetia.netpbxmobile.activities.MainActivity
import com.synetia.netpbxmobile.adapters.DialpadAdapter
import com.synetia.netpbxmobile.databinding.FragmentDialpadBinding
import com.synetia.netpbxmobile.model.ModelManager
import com.synetia.netpbxmobile.model.PresentationNumberOption
import com.synetia.netpbxmobile.server.CommunicationImpl
import com.synetia.netpbxmobile.server.OnCommunicationEvent
import com.synetia.netpbxmobile.server.soap.SoapRequest
import com.synetia.netpbxmobile.server.soap.SoapResponse
import com.synetia.netpbxmobile.utils.DisplayNumberTimer
import com.synetia.netpbxmobile.utils.DistinctToast
import com.synetia.netpbxmobile.utils.ErrorCodes
import com.synetia.netpbxmobile.utils.MiPreferences
import com.synetia.netpbxmobile.utils.PhoneNumber
import com.synetia.netpbxmobile.viewmodel.DialpadViewModel
import com.synetia.netpbxmobile.viewmodel.DialpadViewModelFactory
import com.google.android.material.snackbar.Snackbar

import io.reactivex.rxjava3.disposables.CompositeDisposable

import org.joda.time.DateTime

/**
 * Dialpad screen for entering a number or searching contacts and starting a call.
 */
class DialpadFragment : androidx.fragment.app.Fragment(), DialpadAdapter.DialpadAdapterClickListener {

    /**
     * Assigned in onCreateView; being lateinit, any access from a callback that fires before then
     * throws instead of returning null.
     */
    private lateinit var binding: FragmentDialpadBinding

    /**
     * Looping blink of the contact icon while a temporary number is active; null until the first
     * activation and replaced by a new set on each activation.
     */
    private var displayEyeIconFade: AnimatorSet? = null

    /**
     * Mode flag: false means phone keyboard and dialing, true means free-text search in which the
     * call button only shows a hint; the alphabetical button flips it after it has changed the UI.
     */
    private var mAlphabeticalSearch: Boolean = false

    /**
     * Holds the theme and progress bar subscriptions; clear() disposes them but leaves the
     * container usable, so a recreated view can add fresh subscriptions to it.
     */
    private val compositeDisposable = CompositeDisposable()
    private lateinit var dialpadViewModel: DialpadViewModel

    private lateinit var mDialpadAdapter: DialpadAdapter

    @Override
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned root view
        // itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_dialpad, container, false)

        Log.d(TAG, " onCreateView - databinding inflated")

        // The contact display order preference defaults to true when the key is missing and is
        // handed to the ViewModel factory.
        val sharedPrefrences = MiPreferences.getSharedPreferences(context);
        val contactDisplayOrder = sharedPrefrences.getBoolean(context?.getString(R.string.pref_key_contactDisplayOrder),true);
        // The provider is scoped to the fragment, so the same ViewModel survives view recreation;
        // the !! throws if the host is not an AppCompatActivity.
        dialpadViewModel = ViewModelProvider(this, DialpadViewModelFactory(contactDisplayOrder,(activity as? AppCompatActivity)?.application!!)).get(DialpadViewModel::class.java)
        binding.dialpadViewModel = dialpadViewModel

        mDialpadAdapter = DialpadAdapter( this )
        binding.listDialpad.adapter = mDialpadAdapter

        val dividerItemDecoration = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.listview_divider)!!)
        binding.listDialpad.addItemDecoration(dividerItemDecoration)

        // Observed with viewLifecycleOwner so the observer goes away with the view; each emitted
        // list replaces the adapter data, and a null value would throw at the !!.
        dialpadViewModel.callHistoryList.observe(viewLifecycleOwner) {
            contactList ->
            mDialpadAdapter.dialerContactData = contactList!!
            Log.d(TAG, " onCreateView - contactListObserver + " + contactList)
        }

        (activity as? AppCompatActivity)?.setSupportActionBar(binding.toolbar);
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayShowTitleEnabled(false);
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow acts exactly like the system back button.
        binding.toolbar.setNavigationOnClickListener {
            (activity as AppCompatActivity).onBackPressed()
        }

        // The branch follows the old flag value, which is flipped only at the end; from dial mode
        // the field becomes plain text with a GO action and the call button dims to 0.4 alpha, and
        // the next press restores phone input with DONE and full alpha.
        binding.buttonDialpadAlphabetical.setOnClickListener {
            if(!mAlphabeticalSearch) {
                // Clearing the text on either switch runs the text watcher, which resets the
                // filter to an empty query.
                binding.editTextInputDialpad.text?.clear()
                binding.editTextInputDialpad.setInputType(InputType.TYPE_CLASS_TEXT)
                binding.editTextInputDialpad.setImeOptions(EditorInfo.IME_ACTION_GO)
                binding.buttonDialpadAlphabetical.icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_dialpad_white, null)
                binding.imageButtonDialpad.alpha = 0.4f
            }
            else {
                binding.editTextInputDialpad.text?.clear()
                binding.editTextInputDialpad.setInputType(InputType.TYPE_CLASS_PHONE)
                binding.editTextInputDialpad.setImeOptions(EditorInfo.IME_ACTION_DONE)
                binding.buttonDialpadAlphabetical.icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_keyboard_white, null)
                binding.imageButtonDialpad.alpha = 1.0f
            }
            // Changing the input type can close the keyboard, so focus and the soft keyboard are
            // requested again.
            focusSearch()
            mAlphabeticalSearch = !mAlphabeticalSearch
        }

        // GO and DONE are treated alike: in dial mode non-blank text is dialed, in search mode the
        // keyboard is hidden, and blank text in dial mode does nothing.
        binding.editTextInputDialpad.setOnEditorActionListener(object  : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView, actionId: Int, event: KeyEvent?): Boolean {
                when(actionId){
                    EditorInfo.IME_ACTION_GO, EditorInfo.IME_ACTION_DONE -> {
                        if(!mAlphabeticalSearch && !binding.editTextInputDialpad.text.isNullOrBlank()) {
                            initiateCall(binding.editTextInputDialpad.text.toString())
                        }
                        else if(mAlphabeticalSearch) {
                            hideSearch()
                        }
                    }
                }
                // Returning false reports the action as not consumed, so the default editor
                // handling still runs after this listener.
                return false
            }

        })

        binding.layoutTemporaryDisplayNumber.temporaryDisplayHeader.setOnClickListener {
            showDisplayNumberAlternatives()
        }

        // In dial mode with text the number is dialed; in search mode a snackbar explains that
        // letters cannot be dialed; in dial mode with blank text nothing happens.
        binding.imageButtonDialpad.setOnClickListener {
            if(!mAlphabeticalSearch && !binding.editTextInputDialpad.text.isNullOrBlank()) {
                initiateCall(binding.editTextInputDialpad.text.toString())
            }
            else if(mAlphabeticalSearch) {
                // The activity's content view is used as the snackbar parent, so the message is
                // placed relative to the whole screen.
                val view = binding.imageButtonDialpad.rootView.findViewById<View>(android.R.id.content)
                Snackbar.make(view, binding.imageButtonDialpad.context.resources.getString(R.string.dialpad_button_dial_letters), Snackbar.LENGTH_LONG).show()
            }

        }

        // Only onTextChanged does work, filtering the list on every keystroke as the user types.
        binding.editTextInputDialpad.addTextChangedListener(object  :TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Non-blank text filters the list and picks the hint by mode; blank or null text
                // shows the search hint in either mode and passes an empty query, e.g. deleting
                // the last digit shows the full list again.
                if(p0 != null && !p0.isBlank()) {
                    mDialpadAdapter.filter.filter(p0)
                    if(mAlphabeticalSearch)
                        binding.textInputDialpad.hint = resources.getString(R.string.dialpad_input_hint_search)
                    else
                        binding.textInputDialpad.hint = resources.getString(R.string.dialpad_input_hint_dialer)
                }
                else {
                    binding.textInputDialpad.hint = resources.getString(R.string.dialpad_input_hint_search)
                    mDialpadAdapter.filter.filter("")
                }
            }
        })


        // Both subscriptions touch binding and dialpadViewModel, which are assigned above.
        initiateRxJava()

        initReturnFromTemporaryDisplayNumberDialog()

        return binding.getRoot()
    }

    private fun initiateRxJava() {
        Log.d(TAG, " initiateRxJava ")

        // The emitted value is cast to Boolean; when it is true and a theme exists, the primary
        // color goes to the toolbar and the status bar, and the secondary color to the progress
        // bar, the alphabetical button, the field outline and the hint.
        val isAppThemeDisposable = ModelManager.isAppThemeDownload.subscribe { isAppThemeDownload ->
            if(isAppThemeDownload as Boolean && ModelManager.getAppTheme()!=null) {

                if (ModelManager.getAppTheme().primaryAppthemeColor != null) {
                    // Color.parseColor throws IllegalArgumentException when the theme string is
                    // not a color format it accepts, such as "#RRGGBB".
                    binding.toolbar.setBackgroundColor(Color.parseColor(ModelManager.getAppTheme().primaryAppthemeColor))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && activity != null) {
                        (activity as AppCompatActivity).window.setStatusBarColor((Color.parseColor(ModelManager.getAppTheme().primaryAppthemeColor)))
                    }
                }

                // The secondary color is applied only when the secondary variant color is also
                // set, even though only the secondary color is used below.
                if (ModelManager.getAppTheme().secondaryAppthemeColor != null && ModelManager.getAppTheme().secondaryVariantAppthemeColor != null) {
                    binding.progressBarDialpad.setSupportIndeterminateTintList(ColorStateList.valueOf(Color.parseColor(ModelManager.getAppTheme().secondaryAppthemeColor)))
                    binding.buttonDialpadAlphabetical.setBackgroundColor(Color.parseColor(ModelManager.getAppTheme().secondaryAppthemeColor))
                    binding.textInputDialpad.setBoxStrokeColor(Color.parseColor(ModelManager.getAppTheme().secondaryAppthemeColor))
                    // The single state set maps the enabled state to the secondary color.
                    val hintColorList = ColorStateList(arrayOf(intArrayOf(android.R.attr.state_enabled)), intArrayOf(Color.parseColor(ModelManager.getAppTheme().secondaryAppthemeColor)))
                    binding.textInputDialpad.setHintTextColor(hintColorList)
                }
            }
        }

        // Every Boolean the relay emits is passed straight on to showProgressbar.
        val progressbarViewModelDispose = dialpadViewModel.progressbarBehaviorRelay.subscribe({ show ->

            if(show) { showProgressbar(show) }
            else { showProgressbar(show) }

        })
        // Both subscriptions touch binding. They stay active until compositeDisposable is cleared
        // in onDestroyView().
        compositeDisposable.addAll(isAppThemeDisposable, progressbarViewModelDispose)
    }

    /**
     * Receives the number picked in the temporary display number destination, which is left under
     * "activatedTemporaryDisplayNumber" in this destination's savedStateHandle and handled when
     * this entry resumes.
     */
    private fun initReturnFromTemporaryDisplayNumberDialog() {
        // getBackStackEntry throws IllegalArgumentException if dialpad_destination is not on the
        // back stack.
        val navBackStackEntry = findNavController().getBackStackEntry(R.id.dialpad_destination)
        val observer = LifecycleEventObserver { _, event ->
            if ( event == Lifecycle.Event.ON_RESUME && navBackStackEntry.savedStateHandle.contains("activatedTemporaryDisplayNumber")) {
                val activatedTemporaryDisplayNumber = navBackStackEntry.savedStateHandle.get<String>("activatedTemporaryDisplayNumber")
                activatedTemporaryDisplayNumber?.let {
                    changeDisplayNumber(it)
                }
                // The key is removed even when its value is null, so a later resume neither
                // repeats the SetPresentation request nor looks at a stale value.
                navBackStackEntry.savedStateHandle.remove<String>("activatedTemporaryDisplayNumber")
            }
        }

        navBackStackEntry.lifecycle.addObserver(observer)

        // As addObserver() does not automatically remove the observer, we
        // call removeObserver() manually when the view lifecycle is destroyed
        viewLifecycleOwner.lifecycle.addObserver(
            LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // Without this removal the observer would stay on the back stack entry and
                    // could call into a destroyed view.
                    navBackStackEntry.lifecycle.removeObserver(observer)
                }
            }
        )
    }

    /**
     * Returns a number to the host activity: e.g. "  0123 " is trimmed to "0123" and, with
     * CALL_PHONE granted, sent back as a PhoneNumber extra before the activity finishes, while "
     * " only shows the wrong format toast.
     */
    private fun initiateCall(phoneNumberString: String){

        Log.d(TAG, " initiateCall - phoneNumber: " + phoneNumberString)

        // This local shadows the parameter, so every check below uses the trimmed text.
        val phoneNumberString = phoneNumberString.trim()

        if(phoneNumberString.isNotBlank()) {

            // Without the permission, only the system request is launched; the grant callback does
            // not dial, so the user presses call again after granting.
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                val intentResult = Intent()
                // The second PhoneNumber argument is 0 and the request code travels as an extra
                // rather than through startActivityForResult.
                intentResult.putExtra("PHONE_NUMBER", PhoneNumber(phoneNumberString, 0))
                intentResult.putExtra("REQUEST_CODE", 510)
                // The click time is stored before the activity finishes.
                ModelManager.setTimeLastOutgoingCallClick(DateTime())
                (activity as? AppCompatActivity)?.setResult(RESULT_OK, intentResult)

                // When the static flag is set, the same intent is also stored in
                // MainActivity.DIAL_INTENT; the flag is reset right after, so it applies to one
                // call only.
                if (com.synetia.netpbxmobile.activities.ContactsActivity.CALL_FROM_ANOTHER_TAB)
                    MainActivity.DIAL_INTENT = intentResult

                com.synetia.netpbxmobile.activities.ContactsActivity.CALL_FROM_ANOTHER_TAB = false
                (activity as? AppCompatActivity)?.finish()
            } else {
                requestPermissionLauncher.launch( Manifest.permission.CALL_PHONE )
            }
        }
        else {
            DistinctToast.show(R.string.wrongphonenumberformat,Toast.LENGTH_LONG, context)
        }

    }

    /**
     * Registers a permission callback, which handles the user's response to the
     * system call permission request.
     */
    private val requestPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            if (isGranted) {
                // Nothing to do when the permission is granted
            } else {
                // Only denial is reported, with a long toast; a grant needs no action here.
                DistinctToast.show(R.string.dialpad_persmission_denied, Toast.LENGTH_LONG, context)
            }
        }

    /**
     * A tapped row's address takes the same path as a typed number, including trimming and the
     * permission check.
     */
    @Override
    override fun adapterRowClicked(address : String) {
        Log.d(TAG, " adapterRowClicked - adress: " + address)
        initiateCall(address);
    }

    /**
     * GONE rather than INVISIBLE also removes the bar's space from the layout.
     */
    private fun showProgressbar(show : Boolean) {
        if(show) binding.progressBarDialpad.setVisibility(View.VISIBLE);
        else binding.progressBarDialpad.setVisibility(View.GONE);
    }

    /**
     * Opens the keyboard on the search field as soon as the screen appears.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        focusSearch()
    }

    private fun focusSearch() {
        // The 500 ms postDelayed lets the view attach and settle before focus and the soft
        // keyboard are requested; SHOW_IMPLICIT asks for the keyboard without forcing it.
        binding.editTextInputDialpad.postDelayed({
            binding.editTextInputDialpad.requestFocus()
            val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(binding.editTextInputDialpad, InputMethodManager.SHOW_IMPLICIT)

        }, 500)
    }

    private fun hideSearch() {
        val imm =
            context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // Uses the window token of the fragment's root view; when the view is null the token is
        // null and the call hides nothing.
        imm?.hideSoftInputFromWindow(view?.getWindowToken(), 0)
    }


    /**
     * The progress bar stays visible from the request until either callback hides it; success
     * parses the options and opens the picker, failure shows a toast for the error code.
     */
    private fun showDisplayNumberAlternatives() {

        showProgressbar(true)
        val communication = CommunicationImpl.getInstance()
        // The current phone's address goes into the request, or an empty string when the person
        // has no thisPhone.
        val request: String = SoapRequest.createCustomPresentationNumberOptions( if(ModelManager.getCurrentPerson().thisPhone != null) ModelManager.getCurrentPerson().thisPhone.getAddress() else "" )
        communication.send(context, request, "GetCustomPresentationNumberOptions", object : OnCommunicationEvent {
            override fun onStart() {}

            override fun onSuccessfulResponse(response: String) {
                showProgressbar(false)
                val presentationNumberOptions = SoapResponse.parseGetPresentationNumberOptionsResponse( response )

                showDialogTemporaryDisplayNumber(presentationNumberOptions)
            }

            override fun onFailure(errorCode: Int) {
                showProgressbar(false)
                ErrorCodes.ShowToastError(context, errorCode)
            }
        })
    }

    private fun showDialogTemporaryDisplayNumber(presentationNumberOptions: List<PresentationNumberOption>) {
        // The options go to the picker as a typed array argument of the navigation action.
        val action = DialpadFragmentDirections.actionDialpadToTemporary(presentationNumberOptions.toTypedArray())
        findNavController().navigate(action)
    }

    /**
     * The number is saved to preferences before the request, because
     * temporaryDisplayNumberActivate reads the label from there after success.
     */
    private fun changeDisplayNumber(displayNumber: String) {
        MiPreferences.getSharedPreferences(context).edit().putString(getString(R.string.pref_key_temporary_display_number), displayNumber).apply()

        val timetolive = 30
        Log.d(TAG, "Changing display number, presentation: " + displayNumber + " timetolive: " + timetolive);
        val communication = CommunicationImpl.getInstance()
        // The number and timetolive become a SetPresentation SOAP request, sent under that action
        // name.
        val request: String = SoapRequest.setPresentation( displayNumber, timetolive )
        communication.send(context, request, "SetPresentation", object : OnCommunicationEvent {
            override fun onStart() {
                Log.d(TAG, "Changing display number, START!")
                showProgressbar(true)
            }

            override fun onSuccessfulResponse(response: String) {
                Log.d(TAG, "Changing display number, SUCCESS!");

                // The activation time is recorded in the shared info object and written back, so
                // the timer below and later onResume calls can read it.
                val temporaryDisplayNumberInfo = ModelManager.get_temporaryDisplayNumberInfo()
                temporaryDisplayNumberInfo.setTemporaryDisplayNumberActivatedTime()
                ModelManager.set_temporaryDisplayNumberInfo(temporaryDisplayNumberInfo)

                temporaryDisplayNumberActivate()

                showProgressbar(false)
            }

            override fun onFailure(errorCodes: Int) {
                Log.d(TAG, "Changing display number, Failure!");
                showProgressbar(false)
                ErrorCodes.ShowToastError(context, errorCodes)
            }
        })
    }

    /**
     * Shows the saved number, or the hidden label when none is stored (the default is ""), tints
     * the icon green, posts the deactivation timer and starts an endless blink.
     */
    private fun temporaryDisplayNumberActivate() {

        val savedTemporaryDisplayNumber = MiPreferences.getSharedPreferences(context).getString(getString(R.string.pref_key_temporary_display_number), "")
        if(savedTemporaryDisplayNumber != "")
            binding.layoutTemporaryDisplayNumber.temporaryDisplayNumberCurrentContacts.setText(savedTemporaryDisplayNumber)
        else
            binding.layoutTemporaryDisplayNumber.temporaryDisplayNumberCurrentContacts.setText(getString(R.string.cp_hidden))

        binding.layoutTemporaryDisplayNumber.temporaryDisplayNumberIconContact.setColorFilter(Color.GREEN);

        val temporaryDisplayNumberInfo = ModelManager.get_temporaryDisplayNumberInfo()
        // Used below as the postDelayed delay, which Handler treats as milliseconds.
        val displayNumberActiveTime = temporaryDisplayNumberInfo.getTemporaryDisplayNumberActivatedTime()

        // The handler is fetched before stopMyHandler() and the deactivation runnable is posted to
        // it afterwards, to run when the time left of the temporary number has passed.
        val f = DisplayNumberTimer.getHandler();
        DisplayNumberTimer.stopMyHandler()
        f.postDelayed(object : Runnable{
            @Override
            override fun run() {
                temporaryDisplayNumberTimerDeactivate()
            }
        }, displayNumberActiveTime)

        // Listeners are cleared before end(), because end() fires onAnimationEnd at once and the
        // restart listener below would otherwise start the old set again.
        if(displayEyeIconFade != null) {
            displayEyeIconFade?.listeners?.clear()
            displayEyeIconFade?.end()
            displayEyeIconFade?.cancel()
        }

        val startFadeValue = 1.0f
        val endFadeValue = 0.5f

        // One cycle fades the icon from 1.0 to 0.5 alpha over 1000 ms and back over another 1000
        // ms, so each blink takes two seconds.
        val fadeOut = ObjectAnimator.ofFloat(
            binding.layoutTemporaryDisplayNumber.temporaryDisplayNumberIconContact,
            "alpha",
            startFadeValue,
            endFadeValue
        )
        fadeOut.duration = 1000
        val fadeIn = ObjectAnimator.ofFloat(
            binding.layoutTemporaryDisplayNumber.temporaryDisplayNumberIconContact,
            "alpha",
            endFadeValue,
            startFadeValue
        )
        fadeIn.duration = 1000

        displayEyeIconFade = AnimatorSet()
        displayEyeIconFade?.play(fadeIn)?.after(fadeOut)
        displayEyeIconFade?.start()

        // Restarting on each end makes the blink loop until a deactivation clears the listeners;
        // adding it right after start() still catches the first end, which comes later.
        displayEyeIconFade?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                displayEyeIconFade?.start()
            }
        })
    }

    /**
     * Runs when the timer fires: with the listeners cleared, the blink stops after its current
     * cycle and ends at full alpha, the icon turns white, and the label falls back to the person's
     * normal display number or the hidden label.
     */
    private fun temporaryDisplayNumberTimerDeactivate() {
        displayEyeIconFade?.listeners?.clear()

        binding.layoutTemporaryDisplayNumber.temporaryDisplayNumberIconContact.setColorFilter(Color.WHITE);

        val currentPerson = ModelManager.getCurrentPerson()

        if(currentPerson != null) {

            // An empty display number shows the hidden label, as in onResume.
            if(currentPerson.displayNumber == "") {
                binding.layoutTemporaryDisplayNumber.temporaryDisplayNumberCurrentContacts.setText(getString(R.string.cp_hidden))
            }
            else {
                binding.layoutTemporaryDisplayNumber.temporaryDisplayNumberCurrentContacts.setText(currentPerson.displayNumber);
            }

        }

        DisplayNumberTimer.getHandler();
        DisplayNumberTimer.stopMyHandler()
    }

    /**
     * Called from onPause: it stops the blink and the tint but keeps the label, which onResume
     * sets again.
     */
    private fun temporaryDisplayNumberDeactivate() {
        displayEyeIconFade?.listeners?.clear()

        binding.layoutTemporaryDisplayNumber.temporaryDisplayNumberIconContact.setColorFilter(Color.WHITE);

        DisplayNumberTimer.getHandler();
        DisplayNumberTimer.stopMyHandler()
    }

    @Override
    override fun onPause() {
        super.onPause()
        // Stops the blink and the timer while the screen is in the background; onResume brings
        // them back.
        temporaryDisplayNumberDeactivate()
    }

    @Override
    override fun onResume() {
        // Also runs on first display, after onCreateView, so the label is set here and not in
        // onCreateView.
        super.onResume()

        val currentPerson = ModelManager.getCurrentPerson()

        // With no current person, the label and the timer are left as they are.
        if(currentPerson != null) {

            val temporaryDisplayNumberInfo = ModelManager.get_temporaryDisplayNumberInfo()

            if(!temporaryDisplayNumberInfo.isTemporaryDisplayNumberActive){
                if(currentPerson.displayNumber == "") {
                    binding.layoutTemporaryDisplayNumber.temporaryDisplayNumberCurrentContacts.setText(getString(R.string.cp_hidden))
                }
                else {
                    binding.layoutTemporaryDisplayNumber.temporaryDisplayNumberCurrentContacts.setText(currentPerson.displayNumber)
                }

            }
            else if(temporaryDisplayNumberInfo.isTemporaryDisplayNumberActive) {
                // Reactivation posts a new timer for the time that is left.
                temporaryDisplayNumberActivate()
            }
        }

    }

    @Override
    override fun onDestroyView() {
        super.onDestroyView()
        // The subscriptions hold the old view's binding, so they end with the view; a recreated
        // view subscribes again through initiateRxJava.
        compositeDisposable.clear()
    }

    @Override
    override fun onDestroy() {
        super.onDestroy()
        // Clearing an already empty composite does nothing, so calling it again here is harmless.
        compositeDisposable.clear();
    }


    companion object {
        /**
         * Log tag used by every Log.d call in this class.
         */
        private const val TAG = "DialpadFragment"
    }
}
