/*
 * Records a voice prompt to a WAV file, plays it back, and uploads it base64-encoded as a new
 * prompt for the IVR entry passed in through navigation arguments. The record button toggles the
 * WavRecorder, and while recording a single-thread scheduler feeds amplitudes to the visualizer
 * every REPEAT_INTERVAL ms. The play button toggles a MediaPlayer over the same file. The create
 * button encodes the file, checks the name and recording, and sends the request through
 * JsonCommunication. On dismissal the newPrompt flag decides whether the file is deleted, and the
 * flag is reported to the previous back stack entry. Theme colours are applied whenever
 * ModelManager's theme-download stream emits true.
 */
package com.synetia.netpbxmobile.fragments

import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Bundle
import android.util.Base64
import android.util.Base64OutputStream
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.synetia.netpbxmobile.R
import com.synetia.netpbxmobile.databinding.FragmentRecordPromptBinding
import com.synetia.netpbxmobile.model.ModelManager
import com.synetia.netpbxmobile.model.prompt.Ivr
import com.synetia.netpbxmobile.model.prompt.IvrPrompt
import com.synetia.netpbxmobile.server.json.JsonCommunication
import com.synetia.netpbxmobile.server.json.OnJsonEvent
import com.synetia.netpbxmobile.utils.WavRecorder
import com.android.volley.VolleyError
import com.google.android.material.snackbar.Snackbar
import com.visualizer.amplitude.AudioRecordView
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONObject

class RecordPromptFragment : DialogFragment() {

    private lateinit var binding: FragmentRecordPromptBinding

    /**
     * Set to true once the create request has been sent and back to false if it fails; onDismiss
     * uses it both to delete the recording and as the result handed to the previous screen.
     */
    private var newPrompt = false
    /**
     * True means the next tap on record starts a recording. The click listener flips it after
     * calling onRecord, and updateVisualizer only pushes amplitudes while it is false.
     */
    private var mStartRecording = true
    /**
     * Unlike mStartRecording, this is flipped inside startPlaying and stopPlaying themselves, not
     * in the click listener.
     */
    private var mStartPlaying = true
    private var playButton: AppCompatImageButton? = null
    private var recordButton: AppCompatImageButton? = null
    private var player: MediaPlayer? = null
    private lateinit var wavRecorder: WavRecorder
    /**
     * Refilled on every tap of create; it is null when the recording file does not exist.
     */
    private var base64String: String? = null
    /**
     * A new executor is created for each recording, shut down when recording stops, and forced
     * down in onDestroy if still running.
     */
    private var worker: ScheduledExecutorService? = null
    private var visualizer: AudioRecordView? = null
    private val ivrRecordPromptFragmentArgs: RecordPromptFragmentArgs by navArgs()
    /**
     * Assigned from the navigation argument in onCreateView, before setHelpNameText reads its
     * type.
     */
    private lateinit var selectedIvrPrompt: Ivr
    /**
     * Holds the theme subscription, which is cleared in onDestroyView so the callback stops
     * touching a dead binding.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_record_prompt, container, false)

        selectedIvrPrompt = ivrRecordPromptFragmentArgs.ivrArgument
        visualizer = binding.visualizerCreatePrompt

        // Called only after binding and visualizer are assigned, because its callback writes to
        // both.
        initiateRxRelay()

        binding.buttonCancelPrompt.setOnClickListener { dismiss() }
        setHelpNameText()

        binding.buttonCreatePrompt.setOnClickListener {

            val fileName = requireContext().getExternalFilesDir(null)!!.absolutePath + "/$FILENAME"
            val audioFile = File(fileName)
            // A missing file yields null, so validation fails and the user is told a recording is
            // required.
            base64String = if (audioFile.exists()) convertAudioFileToBase64(audioFile) else null
            // Validation also sends the request as a side effect, so the progress bar is shown
            // only after the call has gone out.
            if (isNewPromptDataValid()) {
                newPrompt = true
                binding.progressBar.visibility = View.VISIBLE
            } else {
                // Each missing piece is reported separately, so a blank name and a missing
                // recording can both be flagged in one tap.
                if (binding.editTextNameCreatePrompt.text.toString().isBlank())
                    binding.editTextNameCreatePrompt.error = resources.getString(R.string.prompt_create_new_prompt_name_required)
                if (base64String.isNullOrBlank())
                    // The snackbar is attached to the parent fragment's view; with no parent
                    // fragment, nothing is shown.
                    this.parentFragment?.requireView()?.let { view ->
                        Snackbar.make(view, R.string.prompt_create_new_prompt_recording_required, Snackbar.LENGTH_SHORT).show()
                    }
            }
        }

        recordButton = binding.imageButtonRecordPrompt
        // The flag is flipped after onRecord, so the first tap starts recording and the second
        // stops it.
        binding.imageButtonRecordPrompt.setOnClickListener {onRecord(mStartRecording); mStartRecording = !mStartRecording }

        playButton = binding.imageButtonPlayPrompt
        binding.imageButtonPlayPrompt.setOnClickListener { onPlay(mStartPlaying) }

        // Created here because it needs a context; onStop relies on this having run, since the
        // property is lateinit.
        wavRecorder = WavRecorder(requireContext())

        return binding.root
    }

    private fun initiateRxRelay() {

        // The emitted value is cast to Boolean, and colours are applied only when both the
        // secondary and the secondary-variant colour are present.
        val isAppThemeDownload = ModelManager.isAppThemeDownload.subscribe { download ->
            if (download as Boolean) {
                if (ModelManager.getAppTheme() != null) {
                    if (ModelManager.getAppTheme()?.secondaryAppthemeColor != null && ModelManager.getAppTheme()?.secondaryVariantAppthemeColor != null) {

                        binding.progressBar.setSupportIndeterminateTintList(ColorStateList.valueOf(Color.parseColor(ModelManager.getAppTheme()?.secondaryAppthemeColor)))
                        binding.buttonCreatePrompt.setTextColor(Color.parseColor(ModelManager.getAppTheme()?.secondaryAppthemeColor))
                        binding.buttonCreatePrompt.rippleColor =
                            ColorStateList(
                                arrayOf(
                                    intArrayOf(android.R.attr.state_enabled)
                                ),
                                intArrayOf(
                                    Color.parseColor(ModelManager.getAppTheme()?.secondaryVariantAppthemeColor)
                                )
                            )
                        binding.buttonCancelPrompt.setTextColor(Color.parseColor(ModelManager.getAppTheme()?.secondaryAppthemeColor))
                        binding.buttonCancelPrompt.rippleColor =
                            ColorStateList(
                                arrayOf(
                                    intArrayOf(android.R.attr.state_enabled)
                                ),
                                intArrayOf(
                                    Color.parseColor(ModelManager.getAppTheme()?.secondaryVariantAppthemeColor)
                                )
                            )

                        binding.filledTextFieldNameCreatePrompt.boxStrokeColor = Color.parseColor(ModelManager.getAppTheme()?.secondaryAppthemeColor)
                        binding.filledTextFieldDescriptionCreatePrompt.boxStrokeColor = Color.parseColor(ModelManager.getAppTheme()?.secondaryAppthemeColor)
                        binding.filledTextFieldContentDescriptionCreatePrompt.boxStrokeColor = Color.parseColor(ModelManager.getAppTheme()?.secondaryAppthemeColor)
                        binding.filledTextFieldNameCreatePrompt.setHintTextColor(
                            ColorStateList(
                                arrayOf(
                                    intArrayOf(android.R.attr.state_enabled)
                                ),
                                intArrayOf(
                                    Color.parseColor(ModelManager.getAppTheme()?.secondaryAppthemeColor)
                                )
                            )
                        )
                        binding.filledTextFieldDescriptionCreatePrompt.setHintTextColor(
                            ColorStateList(
                                arrayOf(
                                    intArrayOf(android.R.attr.state_enabled)
                                ),
                                intArrayOf(
                                    Color.parseColor(ModelManager.getAppTheme()?.secondaryAppthemeColor)
                                )
                            )
                        )
                        binding.filledTextFieldContentDescriptionCreatePrompt.setHintTextColor(
                            ColorStateList(
                                arrayOf(
                                    intArrayOf(android.R.attr.state_enabled)
                                ),
                                intArrayOf(
                                    Color.parseColor(ModelManager.getAppTheme()?.secondaryAppthemeColor)
                                )
                            )
                        )
                        visualizer?.setChunkColor(Color.parseColor(ModelManager.getAppTheme()?.secondaryAppthemeColor))
                    }
                }
            }
        }

        compositeDisposable.addAll(
            isAppThemeDownload
        )
    }

    /**
     * Prefills the name from the IVR type. For example, type 3 gives the hangup string, 4 the
     * redirect string, and any other value the welcome string.
     */
    private fun setHelpNameText() {
        binding.editTextNameCreatePrompt.setText(when(selectedIvrPrompt.type) {
            3 ->  resources.getString(R.string.ivr_type_hangup)
            4 -> resources.getString(R.string.ivr_type_redirect)
            else -> resources.getString(R.string.ivr_type_welcome)
        })
    }

    override fun onResume() {
        super.onResume()
        // Run on each resume so the dialog spans the full width and wraps its content height.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Returns true only when the encoded recording and the name are both non-blank, and in that
     * case it has already sent the request. A blank name returns false with no network call.
     */
    private fun isNewPromptDataValid(): Boolean{

        if (!base64String.isNullOrBlank()) {
            if (binding.editTextNameCreatePrompt.text.toString().isNotBlank()) {

                // The description fields may be empty strings; only the name and the recording are
                // checked.
                val newPromptData = IvrPrompt(
                        -1, null,
                        binding.editTextNameCreatePrompt.text.toString(),
                        binding.editTextDescriptionCreatePrompt.text.toString(),
                        binding.editTextContentDescriptionCreatePrompt.text.toString(),
                        null,
                        base64String
                )
                onSavePrompt(data = newPromptData)
                return true
            }
        }

        return false
    }

    private fun onSavePrompt(data: IvrPrompt) {
        // The file is read and encoded again here and passed alongside data, which already carries
        // base64String.
        JsonCommunication.getInstance().sendCreateNewPrompt(data, convertAudioFileToBase64(File(requireContext().getExternalFilesDir(null)!!.absolutePath + "/$FILENAME")),
            object : OnJsonEvent {

                override fun onErrorResponse(error: VolleyError) {
                    Log.e(TAG, " sendCreateNewPrompt - VolleyError - onErrorResponse: $error")
                    // Resetting the flag keeps the recording on disk, so the user can retry, and
                    // makes onDismiss report false if the dialog is closed.
                    newPrompt = false
                    binding.progressBar.visibility = View.GONE
                    this@RecordPromptFragment.parentFragment?.requireView()?.let { view ->
                        Snackbar.make(view, "Something went wrong", Snackbar.LENGTH_SHORT).show()
                    }
                }

                override fun onResponse(response: JSONObject?) {
                    binding.progressBar.visibility = View.GONE
                    // Dismissing with newPrompt still true makes onDismiss delete the uploaded
                    // file and report true to the previous screen.
                    dismiss()
                }

                // Array responses are ignored for this request.
                override fun onResponseArray(response: JSONArray) {}
            })
    }

    private fun onRecord(start: Boolean) = if (start) {
        startRecording()
    } else {
        stopRecording()
    }

    private fun onPlay(start: Boolean) = if (start) {
        startPlaying()
    } else {
        stopPlaying()
    }

    /**
     * The icon and flag change before the file is prepared. If preparation throws IOException,
     * both are reverted, the player is released, and the return leaves startPlaying before player
     * is assigned.
     */
    private fun startPlaying() {
        playButton?.setBackgroundResource(R.drawable.ic_stop_square)
        mStartPlaying = !mStartPlaying
        player = MediaPlayer().apply {
            try {
                val fileName = context?.getExternalFilesDir(null)!!.absolutePath + "/$FILENAME"
                setDataSource(fileName)
                prepare()
                start()
                // When playback ends on its own, stopPlaying restores the play icon and flips the
                // flag back, ready for the next tap.
                setOnCompletionListener { stopPlaying() }
            } catch (e: IOException) {
                Log.e(TAG, "prepare() failed")
                release()
                playButton?.setBackgroundResource(R.drawable.ic_play_arrow)
                mStartPlaying = !mStartPlaying
                this@RecordPromptFragment.parentFragment?.requireView()?.let { view ->
                    Snackbar.make(view, R.string.prompt_create_new_prompt_recording_required, Snackbar.LENGTH_SHORT).show()
                }
                return
            }
        }
    }

    /**
     * The flag is toggled rather than set, so it stays consistent only when paired with a
     * successful startPlaying.
     */
    private fun stopPlaying() {
        playButton?.setBackgroundResource(R.drawable.ic_play_arrow)
        player?.release()
        player = null
        mStartPlaying = !mStartPlaying
    }

    private fun startRecording() {
        // Playback of the previous take is stopped before a new recording starts.
        if (player?.isPlaying == true) {
            stopPlaying()
        }
        wavRecorder.startRecording(FILENAME)
        recordButton?.setBackgroundResource(R.drawable.ic_black_circle)
        recordButton?.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_stop_square, null))
        // Play is disabled for the whole recording and re-enabled in stopRecording.
        playButton?.isEnabled = false

        // Clears the previous waveform before new amplitudes arrive.
        visualizer?.recreate()
        worker = Executors.newSingleThreadScheduledExecutor()
        // With REPEAT_INTERVAL at 100 ms, the first update comes after 100 ms and then about ten
        // arrive per second.
        worker?.scheduleAtFixedRate(updateVisualizer, REPEAT_INTERVAL, REPEAT_INTERVAL, TimeUnit.MILLISECONDS)
    }

    private fun stopRecording() {
        if (player?.isPlaying == true){
            stopPlaying()
        }
        wavRecorder.stopRecording()

        playButton?.isEnabled = true
        recordButton?.setBackgroundResource(R.drawable.ic_red_circle)
        recordButton?.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_record_mic, null))
        // A graceful shutdown lets any running update finish and schedules no further ones.
        worker?.shutdown()
    }

    override fun onStop() {
        super.onStop()
        wavRecorder.onStop()

        // Leaving the screen frees the player, and the WavRecorder gets its own onStop.
        player?.release()
        player = null
    }

    override fun onDestroyView() {
        compositeDisposable.clear()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()

        // This covers a dialog destroyed mid-recording, when stopRecording never ran to shut the
        // worker down.
        if (worker != null) {
            if (!worker!!.isTerminated)
                worker!!.shutdownNow()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The local file is removed only after a create request was sent and did not fail.
        if (newPrompt) {
            val fileName = context?.getExternalFilesDir(null)!!.absolutePath + "/$FILENAME"
            val uploadedAudioFile = File(fileName)
            uploadedAudioFile.delete()
        }

        // Tell the previous screen whether a new prompt was created
        val navController = findNavController()
        // The value is stored in the previous entry's SavedStateHandle under the key "newprompt".
        navController.previousBackStackEntry?.savedStateHandle?.set("newprompt", newPrompt)
    }

    /**
     * Streams the file through a NO_WRAP Base64OutputStream into a byte buffer. The inner use
     * closes the encoder first, which writes the final padding before toString. For example, 3
     * bytes give 4 characters and 4 bytes give 8 with "==" padding. An empty file gives an empty
     * string, which the blank checks treat as no recording.
     */
    fun convertAudioFileToBase64(audioFile: File): String {
        return audioFile.inputStream().use { inputStream ->
            ByteArrayOutputStream().use { outputStream ->
                Base64OutputStream(outputStream, Base64.NO_WRAP).use { base64OutputStream ->
                    inputStream.copyTo(base64OutputStream)
                }
                outputStream.toString()
            }
        }
    }

    // Feeds the current recording amplitude to the visualizer while recording
    var updateVisualizer = Runnable {
        // The Runnable runs on the worker thread, and mStartRecording is false only while a
        // recording is in progress.
        if (!mStartRecording)
            visualizer?.update(wavRecorder.getAverageAmplitude()) }

    companion object {
        private const val TAG = "PromptAudioRecord"
        /**
         * The file name has no extension. The player, the upload and the delete all use it inside
         * getExternalFilesDir(null).
         */
        private const val FILENAME = "promptrecording"
        /**
         * The interval is in milliseconds and serves as both the initial delay and the period for
         * visualizer updates.
         */
        private const val REPEAT_INTERVAL = 100L
    }
}
