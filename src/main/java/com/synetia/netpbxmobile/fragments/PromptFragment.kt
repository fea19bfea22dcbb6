/*
 * Shows one selected IVR entry with its prompt list, plays the selected prompt's audio and opens
 * the recording screen. onCreateView seeds the view model from the navigation args (group id and
 * IVR entry), then wires the adapter and RxJava subscriptions to the theme, prompt-list and
 * progress relays. All of those subscriptions sit in one CompositeDisposable, which is cleared
 * when the view or the fragment is destroyed. Playback decodes the view model's Base64 audio
 * string into a file in app storage and passes the file's descriptor to PromptMediaPlayer. Results
 * from screens opened on top arrive through this destination's SavedStateHandle and are read on
 * resume.
 */
package com.synetia.netpbxmobile.fragments

import android.Manifest
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.transition.ChangeBounds
import androidx.transition.TransitionInflater
import com.synetia.netpbxmobile.R
import com.synetia.netpbxmobile.adapters.PromptAdapter
import com.synetia.netpbxmobile.databinding.FragmentPromptsBinding
import com.synetia.netpbxmobile.model.ModelManager
import com.synetia.netpbxmobile.utils.PromptMediaPlayer
import com.synetia.netpbxmobile.viewmodel.PromptViewModel
import com.bumptech.glide.Glide
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream

class PromptFragment : Fragment() {

    private lateinit var promptViewModel: PromptViewModel
    private lateinit var mPromptAdapter: PromptAdapter
    private lateinit var binding: FragmentPromptsBinding
    private val compositeDisposable = CompositeDisposable()
    /**
     * Holds the stream opened by writeFile so its descriptor stays valid while the player uses it;
     * the next playback closes it and replaces it.
     */
    private var audioStream: FileInputStream? = null
    /**
     * Supplies groupId, ivrArgument (the selected IVR entry) and ivrTypeImage for the header.
     */
    private val promptFragmentArgs: PromptFragmentArgs by navArgs()

    /**
     * Request code passed to requestPermissions when RECORD_AUDIO has not been granted yet.
     */
    private val PERMISSIONS_REQUEST_RECORD_AUDIO = 110

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        sharedElementEnterTransition = TransitionInflater.from(requireContext()).inflateTransition(
                android.R.transition.move
        )

        // Both the shared-element enter and return transitions animate bounds over 750 ms.
        sharedElementEnterTransition = ChangeBounds().apply {
            duration = 750
        }

        sharedElementReturnTransition = ChangeBounds().apply {
            duration = 750
        }

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_prompts, container, false)
        // The ViewModel is scoped to this fragment, so it survives configuration changes but not
        // the removal of this destination.
        promptViewModel = ViewModelProvider(this).get(PromptViewModel::class.java)
        binding.promptViewModel = promptViewModel
        // The group id and selected IVR entry must be set here, because the play handler, the
        // isActive check and setSelectedPromptUI below all read getSelectedIvrPrompt.
        promptViewModel.setGroupIdVM(promptFragmentArgs.groupId)

        promptViewModel.setSelectedIvrPrompt(promptFragmentArgs.ivrArgument)

        // Actual image
        var thumbnail = Glide.with(binding.imageHeaderPrompts.context)
                .load(promptFragmentArgs.ivrTypeImage)
        // Load and reduce quality with override
        thumbnail.override(500, 250).into(binding.imageHeaderPrompts)

        // The adapter shares the view model's progress relay, the same one that drives the
        // progress bar subscription.
        mPromptAdapter = PromptAdapter(promptViewModel.progressbarPromptsBehaviorRelay)
        binding.listPromptsTenant.adapter = mPromptAdapter

        // The enter transition waits until the list is about to draw, so the shared header
        // animates against laid-out content; returning true lets that draw go ahead.
        postponeEnterTransition()
        binding.listPromptsTenant.getViewTreeObserver().addOnPreDrawListener {
            startPostponedEnterTransition()
            true
        }

        // The subscriptions touch binding and mPromptAdapter, so this call must come after both
        // are assigned.
        initiateRxJava()

        binding.fabCreatePromptRecording.setOnClickListener {
            // The when compares the check result with PERMISSION_GRANTED: if granted, the
            // recording screen opens at once; otherwise the system permission dialog is shown.
            when (PackageManager.PERMISSION_GRANTED) {
                ContextCompat.checkSelfPermission(binding.fabCreatePromptRecording.context, Manifest.permission.RECORD_AUDIO) -> {
                    navigateToRecording()
                }
                else -> {
                    // You can directly ask for the permission.
                    requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), PERMISSIONS_REQUEST_RECORD_AUDIO)
                }
            }

        }

        binding.layoutSelectedPrompForIvr.imageButtonPlaySelectedPrompt.setOnClickListener {

            // Type 1 entries play their main prompt and all other types play the first action's
            // prompt. In both cases the audio played is the view model's audioDataString.
            var selectedIvrPrompt = promptViewModel.getSelectedIvrPrompt()

            if (selectedIvrPrompt.type == 1) {
                // Playback happens only when the chosen prompt has a file name and the view model
                // holds non-blank audio data.
                if (selectedIvrPrompt.mainPrompt != null && !selectedIvrPrompt.mainPrompt.fileName.isNullOrBlank() ) {
                    if (!promptViewModel.audioDataString.isNullOrBlank()) {
                        playAudioFile(writeFile(promptViewModel.audioDataString))
                    }
                }
            } else {
                // Safe calls make a null action list or a missing action prompt count as blank,
                // which skips playback.
                if (!selectedIvrPrompt.actions?.get(0)?.actionPrompt?.fileName.isNullOrBlank() ) {
                    if (!promptViewModel.audioDataString.isNullOrBlank()) {
                        playAudioFile(writeFile(promptViewModel.audioDataString))
                    }
                }
            }

        } // binding.layoutSelectedPrompForIvr.imageButtonPlaySelectedPrompt.setOnClickListener

        // Show the active-until time only for an active prompt
        if (promptViewModel.getSelectedIvrPrompt().isActive) {
            binding.layoutSelectedPrompForIvr.textOpenedClosedUntilSelectedPrompt.text = promptViewModel.getSelectedIvrPrompt().activeUntil
            binding.layoutSelectedPrompForIvr.textOpenedClosedUntilSelectedPrompt.visibility = View.VISIBLE ;
            binding.layoutSelectedPrompForIvr.imageClockSelectedPrompt.visibility = View.VISIBLE ;
        } else {
            binding.layoutSelectedPrompForIvr.textOpenedClosedUntilSelectedPrompt.visibility = View.GONE ;
            binding.layoutSelectedPrompForIvr.imageClockSelectedPrompt.visibility = View.GONE ;
        }

        // IVR Name
        binding.textHeaderIvrNameSelectedIvr.text = promptViewModel.getSelectedIvrPrompt().displayName ?: ""

        // Selected Prompt attributes
        setSelectedPromptUI()

        // Registers the observer that handles results from the change and recording screens.
        initReturnFromChangeDialog()

        (activity as? AppCompatActivity)?.setSupportActionBar(binding.toolbar)
        (activity as? AppCompatActivity)?.supportActionBar?.title = resources.getString(R.string.ivr_toolbar_message)
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The toolbar's up arrow behaves like the system back action.
        binding.toolbar.setNavigationOnClickListener { view ->
            (activity as AppCompatActivity).onBackPressed()
        }

        return binding.root
    }

    /**
     * Chooses the prompt by the same rule as playback: the main prompt for type 1 when present,
     * otherwise the first action's prompt. Runs on create and again whenever the prompt-list relay
     * emits true while the fragment is visible.
     */
    private fun setSelectedPromptUI(){
        //Step 1: Obtain Prompt name
        val prompt = if(promptViewModel.getSelectedIvrPrompt().type==1 && promptViewModel.getSelectedIvrPrompt().mainPrompt!=null) promptViewModel.getSelectedIvrPrompt().mainPrompt else promptViewModel.getSelectedIvrPrompt().actions?.get(0)?.actionPrompt

        binding.layoutSelectedPrompForIvr.textDisplayNameSelectedPrompt.text = prompt!!.displayName  ?: ""
        //Step 2: Obtain description of Prompt
        binding.layoutSelectedPrompForIvr.textDescriptionSelectedPrompt.text = prompt.ivrPromptDescription ?: ""
        // Hides the description row when the description is empty, so the layout collapses it.
        if (binding.layoutSelectedPrompForIvr.textDescriptionSelectedPrompt.text.isNullOrBlank()){ binding.layoutSelectedPrompForIvr.textDescriptionSelectedPrompt.visibility = View.GONE } else{ binding.layoutSelectedPrompForIvr.textDescriptionSelectedPrompt.visibility = View.VISIBLE }

        // With more than one group, the text is a type-specific "multiple" string, then the group
        // count, then the groups label; for example, type 3 in 4 groups gives the hangup text,
        // then "4", then the label. With exactly one group it is only the type-specific "single"
        // string. Types outside 1–4 use the welcome strings, and null or empty groups leave the
        // text unchanged.
        if(!promptViewModel.getSelectedIvrPrompt().groups.isNullOrEmpty()){if(promptViewModel.getSelectedIvrPrompt().groups!!.size>1) {binding.layoutSelectedPrompForIvr.textUsedOtherGroupSelectedPrompt.text = "${if(promptViewModel.getSelectedIvrPrompt().type==1) resources.getString(R.string.ivr_group_multiple_type_menu) else if(promptViewModel.getSelectedIvrPrompt().type==2 ) resources.getString(R.string.ivr_group_multiple_type_welcome) else if(promptViewModel.getSelectedIvrPrompt().type==3 ) resources.getString(R.string.ivr_group_multiple_type_hangup) else if(promptViewModel.getSelectedIvrPrompt().type==4 ) resources.getString(R.string.ivr_group_multiple_type_redirect) else resources.getString(R.string.ivr_group_multiple_type_welcome)}${promptViewModel.getSelectedIvrPrompt().groups?.size}${resources.getString(R.string.ivr_groups)}"}else{ binding.layoutSelectedPrompForIvr.textUsedOtherGroupSelectedPrompt.text =
            "${if(promptViewModel.getSelectedIvrPrompt().type==1) resources.getString(R.string.ivr_group_single_type_menu) else if(promptViewModel.getSelectedIvrPrompt().type==2 ) resources.getString(R.string.ivr_group_single_type_welcome) else if(promptViewModel.getSelectedIvrPrompt().type==3 ) resources.getString(R.string.ivr_group_single_type_hangup) else if(promptViewModel.getSelectedIvrPrompt().type==4 ) resources.getString(R.string.ivr_group_single_type_redirect) else resources.getString(R.string.ivr_group_single_type_welcome)}"               }}
    }

    private fun initiateRxJava() {
        Log.d(TAG, " initiateRxJava ")

        // The toolbar and status bar take the primary theme color; the FAB and progress bar take
        // the secondary one.
        val themeDisposable = ModelManager.isAppThemeDownload.subscribe { aBool ->
            if (aBool as Boolean) {
                if (ModelManager.getAppTheme() != null) {
                    if (ModelManager.getAppTheme().primaryAppthemeColor != null) {
                        binding.toolbar.setBackgroundColor(Color.parseColor(ModelManager.getAppTheme().primaryAppthemeColor))
                        // Window.statusBarColor exists only from API 21, hence the version check.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { val window: Window = (activity as AppCompatActivity).getWindow() ; window.statusBarColor = Color.parseColor(ModelManager.getAppTheme().primaryAppthemeColor) }
                    }
                }
                // Both the secondary and the secondary-variant colors must be non-null, although
                // only the secondary color is applied.
                if ((ModelManager.getAppTheme().secondaryAppthemeColor != null) && (ModelManager.getAppTheme().secondaryVariantAppthemeColor != null)) {
                    binding.fabCreatePromptRecording.backgroundTintList = ColorStateList.valueOf(Color.parseColor(ModelManager.getAppTheme().secondaryAppthemeColor))
                    binding.progressBarPrompts.setSupportIndeterminateTintList(ColorStateList.valueOf(Color.parseColor(ModelManager.getAppTheme().secondaryAppthemeColor)))
                }
            }
        } // themeDisposable


        // On true, the adapter receives the selected entry and the fetched list. The header prompt
        // UI is refreshed only while the fragment is visible.
        val promptsdisposable =
            promptViewModel.ivrPromptsBehaviorRelay
                .subscribe{ aBool ->
                    if (aBool) {
                        Log.d(TAG, " initiateRxJava - ivrPrompts - aBool: " + aBool)
                        mPromptAdapter.selectedIvrPrompt = promptViewModel.getSelectedIvrPrompt()
                        mPromptAdapter.ivrPromptData = promptViewModel.ivrPromptViewModel

                        //Update proper fetched info
                        if( isVisible ) {
                            setSelectedPromptUI()
                        }
                    }
                } // promptsdisposable


        // The progress bar's visibility follows the relay: true shows it and false hides it.
        val progressbarDisposable =
            promptViewModel.progressbarPromptsBehaviorRelay
                .subscribe { aBool ->
                    if (aBool) {
                        Log.d(TAG, " initiateRxJava - progressbarDisposable - aBool: " + aBool)
                        binding.progressBarPrompts.visibility = View.VISIBLE
                    } else {
                        Log.d(TAG, " initiateRxJava - progressbarDisposable - aBool: " + aBool)
                        binding.progressBarPrompts.visibility = View.GONE
                    }
                } // progressbarPrompts

        // All three subscriptions are disposed together in onDestroyView.
        compositeDisposable.addAll(themeDisposable, promptsdisposable, progressbarDisposable)
    }

    /**
     * Stores "changedivr" = true in the previous entry's saved state so the screen below can
     * refresh, then goes back to it.
     */
    private fun notifyGroupSettingsToUpdateUponReturn(){ findNavController().previousBackStackEntry?.savedStateHandle?.set("changedivr",true);(activity as AppCompatActivity).onBackPressed() }

    // React to results left in this destination's saved state by the change and recording screens
    private fun initReturnFromChangeDialog() {
        // This is this fragment's own back stack entry; Navigation throws IllegalArgumentException
        // if the destination is not on the back stack.
        val navBackStackEntry = findNavController().getBackStackEntry(R.id.prompt_destination)
        val observer = LifecycleEventObserver { _, event ->

            //Changes were successful so you can return to group settings to update changes
            if (event == Lifecycle.Event.ON_RESUME && navBackStackEntry.savedStateHandle.contains("changedprompt")) {
                if(navBackStackEntry.savedStateHandle.get<Boolean>("changedprompt")!!) {
                    notifyGroupSettingsToUpdateUponReturn()
                }else{
                    mPromptAdapter.notifyDataSetChanged()
                }
                // Clear the result
                navBackStackEntry.savedStateHandle.remove<Boolean>("changedprompt")
            }

            //A new prompt was created so reload the prompt list
            else if (event == Lifecycle.Event.ON_RESUME && navBackStackEntry.savedStateHandle.contains(
                    "newprompt")) {
                // A true "newprompt" reloads the list through the view model, whose prompt relay
                // then pushes the new data into the adapter.
                if(navBackStackEntry.savedStateHandle.get<Boolean>("newprompt")!!) { promptViewModel.updateIvrPromptList() }
                navBackStackEntry.savedStateHandle.remove<Boolean>("newprompt")
            }

        } // LifecycleEventObserver
        // The observer is tied to the back stack entry, which outlives this fragment's view.
        navBackStackEntry.lifecycle.addObserver(observer)

        // As addObserver() does not automatically remove the observer, we
        // call removeObserver() manually when the view lifecycle is destroyed
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) { navBackStackEntry.lifecycle.removeObserver(observer) }
        }) // viewLifecycleOwner.getLifecycle().addObserver
    } // initReturnFromChangeDialog

    private fun playAudioFile(fileDescriptor: FileDescriptor) {
        binding.layoutSelectedPrompForIvr.imageButtonPlaySelectedPrompt?.let {
            // PromptMediaPlayer receives the descriptor together with the button.
            PromptMediaPlayer.playPromptMediaPlayer(fileDescriptor, binding.layoutSelectedPrompForIvr.imageButtonPlaySelectedPrompt)
        }
    }

    /**
     * Each call deletes and recreates the same FILENAME file in the app-specific external files
     * directory, so only the latest decoded audio is on disk. Returns the descriptor of a fresh
     * stream on that file.
     */
    private fun writeFile(audioData: String): FileDescriptor {

        // Get external app storage to save audio file
        val outputDirectory = binding.layoutSelectedPrompForIvr.imageButtonPlaySelectedPrompt.context.getExternalFilesDir(null)
        val myfile = File(outputDirectory!!.absolutePath, FILENAME)
        myfile.delete()
        myfile.createNewFile()
        // NO_WRAP matches Base64 text without line breaks.
        val decoded = Base64.decode(audioData, Base64.NO_WRAP)
        myfile.writeBytes(decoded)
        // The stream stays open until the next playback because closing it would invalidate the
        // descriptor handed to the player.
        audioStream?.close()
        val jsAudio = FileInputStream(myfile)
        audioStream = jsAudio
        return jsAudio.fd
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

    }

    companion object {
        private const val TAG = "PromptFragment"
        /**
         * The fixed file name that writeFile overwrites on every playback.
         */
        private const val FILENAME = "promptaudio"
    }

    /**
     * Passes the selected IVR entry to the recording screen as its navigation argument.
     */
    fun navigateToRecording(){
        val navController  = findNavController()
        val action =
            PromptFragmentDirections.actionPromptToRecording(
                promptViewModel.getSelectedIvrPrompt()
            )
        navController.navigate(action)
    } // navigateToRecording

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Gives the header image the shared-element name so the enter and return bounds
        // transitions can match it.
        ViewCompat.setTransitionName(binding.imageHeaderPrompts, "transition_header_prompt")
    } // onViewCreated

    override fun onDestroyView() {
        super.onDestroyView()
        // clear disposes the subscriptions but keeps the container usable, so a recreated view can
        // add new ones in onCreateView.
        compositeDisposable.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing an already-empty container does nothing, so this second clear is harmless after
        // onDestroyView.
        compositeDisposable.clear()
    }
} // PromptFragment
