/*
 * Shows IVR prompts as rows with a radio button, a name, an optional description and a play
 * button. The adapter holds the prompt list and the currently selected IVR, and setting either one
 * rebinds every row. Each row is checked when its prompt is the one used by the selected IVR's
 * first action, and checking another row navigates to the change screen. Tapping play fetches the
 * prompt's audio as base64 text, caches it in the row, writes it to one file shared by all rows
 * and passes that file's descriptor to PromptMediaPlayer. The showProgressbar relay is set true
 * when play is tapped and false once playback starts or the fetch finishes.
 */
package com.synetia.netpbxmobile.adapters

import android.content.res.ColorStateList
import android.graphics.Color
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageButton
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.synetia.netpbxmobile.R
import com.synetia.netpbxmobile.fragments.PromptFragmentDirections
import com.synetia.netpbxmobile.model.ModelManager
import com.synetia.netpbxmobile.model.prompt.Ivr
import com.synetia.netpbxmobile.model.prompt.IvrPrompt
import com.synetia.netpbxmobile.server.json.JsonCommunication
import com.synetia.netpbxmobile.server.json.JsonPromptResponse
import com.synetia.netpbxmobile.server.json.OnJsonEvent
import com.synetia.netpbxmobile.utils.PromptMediaPlayer
import com.android.volley.VolleyError
import com.google.android.material.radiobutton.MaterialRadioButton
import com.jakewharton.rxrelay3.BehaviorRelay
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream

class PromptAdapter(
    private var showProgressbar: BehaviorRelay<Boolean>
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val TAG = "PromptAdapter"

    var ivrPromptData: List<IvrPrompt> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var selectedIvrPrompt: Ivr? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PromptViewHolder.from(parent, showProgressbar)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Indexes ivrPromptData directly, so the list must not change size between getItemCount
        // and binding without going through the setter.
        val prompt = ivrPromptData[position]
        // Keeps this holder out of the recycle pool, though bind still clears its cached audio
        // every time it runs.
        holder.setIsRecyclable(false)
        // The cast holds because onCreateViewHolder only ever creates PromptViewHolder.
        val promptViewHolder = holder as PromptViewHolder
        promptViewHolder.bind(prompt, selectedIvrPrompt)
    }

    override fun getItemCount(): Int {
        return ivrPromptData.size
    }

    class PromptViewHolder private constructor(
        itemView: View
        , private var showProgressbar: BehaviorRelay<Boolean>
    ): RecyclerView.ViewHolder(itemView) {

        private val TAG = "PromptViewHolder"

        val promptRadioButton: MaterialRadioButton = itemView.findViewById(R.id.radio_button_prompt_item)
        val textPromptDisplayName: TextView = itemView.findViewById(R.id.text_prompt_display_name_item)
        val textPromptDescription: TextView = itemView.findViewById(R.id.text_prompt_description_item)
        val playButton: AppCompatImageButton = itemView.findViewById(R.id.image_button_play_prompt_item)
        /**
         * Base64 audio text from the last fetch for the bound prompt; it is reset on every bind,
         * so a rebind forces a new fetch.
         */
        private var audioData: String? = null
        /**
         * Stays open so the descriptor given to the player remains valid, and is closed only when
         * the next file is written.
         */
        private var audioStream: FileInputStream? = null
        /**
         * File name of the prompt now bound, compared with the requested name when a response
         * arrives so late answers are not cached for the wrong prompt.
         */
        private var boundFileName: String? = null

        fun bind(
            ivrPromptItem: IvrPrompt
            , selectedIvr: Ivr?
        ) {

            if( ModelManager.getAppTheme() != null && ModelManager.getAppTheme()!!.secondaryAppthemeColor != null ){
                promptRadioButton.setTextColor(Color.parseColor(ModelManager.getAppTheme()!!.secondaryAppthemeColor))
                promptRadioButton.buttonTintList = ColorStateList(
                    arrayOf(
                        intArrayOf(android.R.attr.state_enabled)
                    ),
                    intArrayOf(
                        Color.parseColor(ModelManager.getAppTheme()!!.secondaryAppthemeColor)
                    )
                )
            }

            audioData = null
            boundFileName = ivrPromptItem.fileName

            // The listener is removed before isChecked is set, so checking a row while binding
            // does not trigger navigation.
            promptRadioButton.setOnCheckedChangeListener(null)
            // When selectedIvr or its first action is missing, the right side is null, so the row
            // is checked only if the prompt id is null as well.
            promptRadioButton.isChecked = ivrPromptItem.id == selectedIvr
                ?.actions
                ?.firstOrNull()
                ?.actionPrompt
                ?.id

            promptRadioButton.setOnCheckedChangeListener { view, isChecked ->
                if (isChecked) {
                    val action = PromptFragmentDirections.actionPromptToChange(
                        selectedIvr!!, ivrPromptItem
                    )
                    view.findNavController().navigate(action)
                } else {
                    // Unchecking never changes the selection; it only shows a message.
                    Toast.makeText(
                        promptRadioButton.context,
                        "This prompt is already in use",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            textPromptDisplayName.text = ivrPromptItem.displayName
            val description = ivrPromptItem.ivrPromptDescription
            if(description.isNullOrBlank()){
                textPromptDescription.visibility = View.GONE
            } else {
                textPromptDescription.visibility = View.VISIBLE
                textPromptDescription.text = ivrPromptItem.ivrPromptDescription
            }
            playButton.setOnClickListener {
                // A prompt with no file name ignores the tap and never shows the progress bar.
                if( !ivrPromptItem.fileName.isNullOrBlank() ){

                    //Show progress bar while getting audio file
                    showProgressbar.accept(true)

                    //Play audio file
                    if( audioData.isNullOrBlank() ) {
                        getAudioFile(ivrPromptItem.fileName!!)
                    } else {
                        playAudioFile(writeFile(audioData!!))
                        //Hide progressbar after audio file is playing
                        showProgressbar.accept(false)
                    }
                }
            }
        }

        /**
         * Hands the descriptor and the play button to PromptMediaPlayer.
         */
        private fun playAudioFile(fileDescriptor: FileDescriptor) {

            playButton?.let {
                PromptMediaPlayer.playPromptMediaPlayer(fileDescriptor, playButton)
            }
        }

        /**
         * Every row writes to the same FILENAME, so playing any prompt replaces the audio stored
         * for the previous one.
         */
        private fun writeFile(audioData: String) : FileDescriptor {

            val fileLocation = playButton.context.getExternalFilesDir(null)!!.absolutePath
            val file = File(fileLocation, FILENAME).also {
                it.delete()
                it.createNewFile()
            }
            // NO_WRAP decoding matches base64 text without line breaks.
            val fileData: ByteArray = Base64.decode(audioData, Base64.NO_WRAP)
            file.writeBytes(fileData)

            // Closes this holder's previous stream before opening a new one; other holders'
            // streams are left open.
            audioStream?.close()
            val fileInputStream = FileInputStream(file)
            audioStream = fileInputStream
            return fileInputStream.fd
        }

        private fun getAudioFile(audioFileName: String) {

            JsonCommunication.getInstance().sendGetPromptAudioFile(audioFileName, object : OnJsonEvent{
                override fun onResponse(response: JSONObject) {
                    // The result is cached, even when blank, if the row still shows this prompt.
                    // A blank result plays nothing, and the next tap fetches again.
                    val data = JsonPromptResponse.parseAudioFileString(response)
                    if(audioFileName == boundFileName){
                        audioData = data
                    }
                    // The fetched audio is played even if the row has since been bound to another
                    // prompt, because only the caching step checks boundFileName.
                    if(!data.isNullOrBlank()){
                        playAudioFile(writeFile(data))
                    }
                    //Hide progressbar once file is received from server
                    showProgressbar.accept(false)
                }

                override fun onErrorResponse(error: VolleyError) {
                    Log.e(TAG, " sendGetPromptAudioFile - VolleyError - onErrorResponse: $error")
                    //Hide progressbar if volley error occurs
                    showProgressbar.accept(false)
                }

                // Array responses are not used for this request.
                override fun onResponseArray(response: JSONArray) {
                }

            })
        }

        companion object {

            const val FILENAME = "promptaudio"

            fun from(
                parent: ViewGroup
                , showProgressbar: BehaviorRelay<Boolean>
            ) : PromptViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                // Inflates the row with attachToRoot false, which leaves attaching the view to
                // RecyclerView.
                val view = layoutInflater.inflate(
                    R.layout.row_prompt_item,
                    parent,
                    false
                )
                return PromptViewHolder(view, showProgressbar)
            }
        }

    }

}
