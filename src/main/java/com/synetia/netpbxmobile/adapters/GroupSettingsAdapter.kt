/*
 * Turns a list of Ivr rows into cards for a group settings screen, choosing a card layout and
 * holder from each row's type value. Menu rows (type 1) show a main prompt plus a collapsible
 * options prompt, while one shared welcome-style holder serves types 2 to 6 and any unrecognised
 * type. Membership and schedule rows (types 10 and 11) ignore their Ivr item and read the
 * adapter's extendedGroupIvr, and the schedule card also gets groupIvrsList. Play buttons fetch
 * base64 audio through JsonCommunication, cache it in the holder, write it to one file in the
 * app's external files directory and pass the file descriptor to PromptMediaPlayer, raising and
 * lowering the shared showProgressbar relay around the work. Edit and membership buttons appear
 * only when groupAdminClaims is true and navigate through GroupSettingsFragmentDirections.
 * Assigning any of the three data properties rebinds every row through notifyDataSetChanged.
 */
package com.synetia.netpbxmobile.adapters

import android.content.res.ColorStateList
import android.graphics.Color
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import androidx.navigation.findNavController
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import com.synetia.netpbxmobile.R
import com.synetia.netpbxmobile.fragments.GroupSettingsFragmentDirections
import com.synetia.netpbxmobile.model.ModelManager
import com.synetia.netpbxmobile.model.group.ExtendedGroupIvr
import com.synetia.netpbxmobile.model.prompt.Ivr
import com.synetia.netpbxmobile.server.json.JsonCommunication
import com.synetia.netpbxmobile.server.json.JsonPromptResponse
import com.synetia.netpbxmobile.server.json.OnJsonEvent
import com.synetia.netpbxmobile.utils.PromptMediaPlayer
import com.android.volley.VolleyError
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.jakewharton.rxrelay3.BehaviorRelay
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import org.json.JSONArray
import org.json.JSONObject

/**
 * The constructor arguments are copied into private properties, and the one showProgressbar relay
 * is handed to every menu and welcome holder, so play actions on any card drive the same progress
 * indicator.
 */
class GroupSettingsAdapter(groupId: Int, groupAdminClaims: Boolean, showProgressbar: BehaviorRelay<Boolean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val TAG = "GroupSettingsAdapter"

    /**
     * Starts at -1 and is overwritten in init; it is passed to menu, welcome and membership binds
     * and from there into the navigation actions.
     */
    private var groupId = -1
    /**
     * Gates whether edit buttons are shown; holders never change it.
     */
    private var groupAdminClaims = false
    private var showProgressbar = showProgressbar

    init {
        this.groupId = groupId
        this.groupAdminClaims = groupAdminClaims
    }

    /**
     * Source of all rows: its size is the item count and each element's type is the view type. The
     * setter rebinds everything, so a new list must be assigned for changes to show; an empty list
     * gives zero rows.
     */
    var ivrData = listOf<Ivr>()
        set(value){
            field = value
            notifyDataSetChanged()
        }

    /**
     * Not counted as rows. It is handed to GroupScheduleViewHolder each time that holder is bound.
     */
    var groupIvrsList = listOf<Ivr>()
        set(value){
            field = value
            notifyDataSetChanged()
        }

    /**
     * Nullable; when null the membership card shows its not-supported text and the schedule card
     * leaves its description and click listener untouched.
     */
    var extendedGroupIvr : ExtendedGroupIvr? = null
        set(value){
            field = value
            notifyDataSetChanged()
        }


    /**
     * The viewType comes from getItemViewType, which is the row's Ivr.type. Each branch here has
     * to produce the holder class that onBindViewHolder casts to for the same type, or binding
     * throws ClassCastException; types 2 to 6 and unknown values all inflate the single-prompt
     * card.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return when (viewType){

            TYPE_MENU -> MenuViewHolder.from(parent, showProgressbar)

            TYPE_WELCOME -> WelcomeViewHolder.from(parent, showProgressbar)

            TYPE_HANGUP -> WelcomeViewHolder.from(parent, showProgressbar)

            TYPE_REDIRECT -> WelcomeViewHolder.from(parent, showProgressbar)

            TYPE_SILENT -> WelcomeViewHolder.from(parent, showProgressbar)

            TYPE_COLLECT_DIGITS -> WelcomeViewHolder.from(parent, showProgressbar)

            // These holders get extendedGroupIvr (and the schedule holder groupIvrsList) at each
            // bind, so a rebind after either changes shows the new values.
            TYPE_GROUP_MEMBERSHIP -> MembershipViewHolder.from(parent)

            TYPE_GROUP_SCHEDULE -> GroupScheduleViewHolder.from(parent)

            else -> WelcomeViewHolder.from(parent, showProgressbar)

        }
    }

    /**
     * The Ivr item is read for every position, including membership and schedule rows that ignore
     * it, so those cards appear only if ivrData holds an entry with type 10 or 11 at that spot.
     * Example: ivrData typed [2, 1, 10] binds a welcome card, a menu card and a membership card in
     * that order.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = ivrData[position]
        val type = getItemViewType(position)
        when(type) {

            TYPE_MENU -> {
                (holder as GroupSettingsAdapter.MenuViewHolder).bind(item, groupId, groupAdminClaims)
            }
            TYPE_WELCOME -> {
                (holder as GroupSettingsAdapter.WelcomeViewHolder).bind(item, groupId, groupAdminClaims)
            }
            TYPE_HANGUP -> {
                (holder as GroupSettingsAdapter.WelcomeViewHolder).bind(item, groupId, groupAdminClaims)
            }
            TYPE_REDIRECT -> {
                (holder as GroupSettingsAdapter.WelcomeViewHolder).bind(item, groupId, groupAdminClaims)
            }
            TYPE_SILENT -> {
                (holder as GroupSettingsAdapter.WelcomeViewHolder).bind(item, groupId, groupAdminClaims)
            }
            TYPE_COLLECT_DIGITS -> {
                (holder as GroupSettingsAdapter.WelcomeViewHolder).bind(item, groupId, groupAdminClaims)
            }
            TYPE_GROUP_MEMBERSHIP -> {
                (holder as GroupSettingsAdapter.MembershipViewHolder).bind(groupId, extendedGroupIvr)
            }
            TYPE_GROUP_SCHEDULE -> {
                (holder as GroupSettingsAdapter.GroupScheduleViewHolder).bind(extendedGroupIvr, groupIvrsList)
            }

            else -> {
                (holder as GroupSettingsAdapter.WelcomeViewHolder).bind(item, groupId, groupAdminClaims)
            }
        }
    }

    /**
     * Returns the raw type stored in the data, with no mapping, so the numbers in the companion
     * below must equal the values the data carries.
     */
    override fun getItemViewType(position: Int): Int {
        return ivrData[position].type
    }

    override fun getItemCount(): Int {
        return ivrData.size
    }


    /**
     * The holders also test the literals 1 to 4 directly in their when branches, so changing a
     * constant here would not change those branches.
     */
    companion object {
        //Define the view type
        val TYPE_MENU = 1
        val TYPE_WELCOME = 2
        val TYPE_HANGUP = 3
        val TYPE_REDIRECT = 4
        val TYPE_SILENT = 5
        val TYPE_COLLECT_DIGITS = 6

        /**
         * These two row types describe the group itself rather than a prompt and are bound from
         * extendedGroupIvr.
         */
        val TYPE_GROUP_MEMBERSHIP = 10
        val TYPE_GROUP_SCHEDULE = 11
    }


    // View Holder for each Ivr type Menu
    class MenuViewHolder private constructor(itemView: View, private val showProgressbar : BehaviorRelay<Boolean>) : RecyclerView.ViewHolder(itemView) {

        /**
         * Caches the base64 main-prompt audio after the first fetch so later taps replay without a
         * request; audioOptionsData does the same for the options prompt. Both are cleared at the
         * start of bind so a recycled holder never plays the previous row's audio.
         */
        private var audioData : String? = null
        private var audioOptionsData : String? = null
        /**
         * Holds the latest stream so the descriptor handed to the player stays open; writeFile
         * closes it before opening the next one.
         */
        private var audioStream : FileInputStream? = null

        /**
         * Set on every bind; expandOptions reads isOptionsAvailable later from a click, so it
         * reflects the row bound most recently.
         */
        private var isMainAvailable = false
        private var isOptionsAvailable = false
        private val TAG = "MenuViewHolder"

        val imageHeader: AppCompatImageView = itemView.findViewById(R.id.image_header_ivr_item)
        val imageClock: AppCompatImageView = itemView.findViewById(R.id.image_active_clock_item)
        val playButton: AppCompatImageButton = itemView.findViewById(R.id.image_button_ivr_play_prompt_item)

        val textIvrDisplayName: TextView = itemView.findViewById(R.id.text_header_ivr_name_item)
        val textActiveUntil: TextView = itemView.findViewById(R.id.text_active_until_item)
        val textPromptName: TextView = itemView.findViewById(R.id.text_prompt_name_item)
        val textPromptDescription: TextView = itemView.findViewById(R.id.text_description_ivr_item)
        val textIvrUsedElsewhere: TextView = itemView.findViewById(R.id.text_ivr_used_elsewhere_item)
        val dividerClaimIvr: FrameLayout = itemView.findViewById(R.id.divider_ivr_options_item)
        val editIvrButton: MaterialButton = itemView.findViewById(R.id.button_ivr_edit_item)

        // Card Menu Prompt Options
        val cardView: MaterialCardView = itemView.findViewById(R.id.cw_ivr)

        /**
         * Its visibility doubles as the expanded or collapsed state that the expand button's
         * listener tests.
         */
        val dividerOptionsIvr: FrameLayout = itemView.findViewById(R.id.divider_ivr_main_item)
        val textOptionsDisplayName: TextView = itemView.findViewById(R.id.text_prompt_options_name_item)
        val textOptionsDescription: TextView = itemView.findViewById(R.id.text_ivr_options_description_ivr_item)
        val textOptionsUsedElsewhere: TextView = itemView.findViewById(R.id.text_ivr_options_used_elsewhere_item)
        val playOptionsButton: AppCompatImageButton = itemView.findViewById(R.id.image_button_ivr_options_play_prompt_item)

        val expandOptionsButton : AppCompatImageButton = itemView.findViewById(R.id.image_button_ivr_options_expand)

        /**
         * Steps run in a fixed order: reset audio caches, header text, main prompt section,
         * options section, active-until, header image, edit button, expand listener. Most view
         * properties are set in both branches of each check so a recycled card does not keep
         * values from an earlier row.
         */
        fun bind(ivrItem: Ivr, groupId: Int, groupAdminClaims: Boolean) {

            val resources = itemView.context.resources

            audioData = null
            audioOptionsData = null

            // The same string is paired with imageHeader in the FragmentNavigatorExtras built on
            // edit click, which is what links this view to the shared-element transition.
            ViewCompat.setTransitionName(imageHeader, "transition_header_prompt")

            // ivr Display Name
            if (!ivrItem.displayName.isNullOrBlank()) {
                textIvrDisplayName.text = ivrItem.displayName
                textIvrDisplayName.visibility = View.VISIBLE
            } else {
                textIvrDisplayName.visibility = View.GONE
            }

            // check if main and options are available
            isMainAvailable = ivrItem.mainPrompt != null
            isOptionsAvailable = ivrItem.optionsPrompt != null

            if (isMainAvailable) {

                // MAIN MENU !!!

                // ivr main Name
                if (!ivrItem.mainPrompt!!.displayName.isNullOrBlank()) {
                    textPromptName.text = ivrItem.mainPrompt.displayName
                    textPromptName.visibility = View.VISIBLE
                } else {
                    textPromptName.visibility = View.GONE
                }

                // ivr main Description
                if (!ivrItem.mainPrompt.ivrPromptDescription.isNullOrEmpty()) {
                    textPromptDescription.text = ivrItem.mainPrompt.ivrPromptDescription
                    textPromptDescription.visibility = View.VISIBLE
                } else {
                    textPromptDescription.visibility = View.GONE
                }

                // The used-elsewhere line depends on how many groups the Ivr belongs to: more than
                // one picks a multiple-groups string for the type, exactly one picks a
                // single-group string, and none hides the line. Types above 4 fall back to the
                // welcome strings.
                if (!ivrItem.groups.isNullOrEmpty()) {
                    if (ivrItem.groups.size > 1){
                        var groupText = ""

                        groupText =  when(ivrItem.type){

                            1 -> resources.getString(R.string.ivr_group_multiple_type_menu)
                            2 -> resources.getString(R.string.ivr_group_multiple_type_welcome)
                            3 -> resources.getString(R.string.ivr_group_multiple_type_hangup)
                            4 -> resources.getString(R.string.ivr_group_multiple_type_redirect)
                            else ->  resources.getString(R.string.ivr_group_multiple_type_welcome)
                        }

                        // Example: a type 3 Ivr in 4 groups shows the multiple-hangup string, then
                        // the digit 4, then the ivr_groups string, joined with no added spaces.
                        textIvrUsedElsewhere.text = "$groupText${ivrItem.groups.size}${resources.getString(R.string.ivr_groups)}"
                    } else {

                        var groupText = ""

                        groupText =  when(ivrItem.type){

                            1 -> resources.getString(R.string.ivr_group_single_type_menu)
                            2 -> resources.getString(R.string.ivr_group_single_type_welcome)
                            3 -> resources.getString(R.string.ivr_group_single_type_hangup)
                            4 -> resources.getString(R.string.ivr_group_single_type_redirect)
                            else ->  resources.getString(R.string.ivr_group_single_type_welcome)
                        }

                        textIvrUsedElsewhere.text = groupText
                    }

                    textIvrUsedElsewhere.visibility = View.VISIBLE
                } else {
                    textIvrUsedElsewhere.visibility = View.GONE
                }


                // Play Button main menu Prompt
                playButton.setOnClickListener {

                    if (ivrItem.mainPrompt != null) {
                        val audioFileName = ivrItem.mainPrompt.fileName

                        if (!audioFileName.isNullOrBlank()) {

                            showProgressbar.accept(true)

                            if (!audioData.isNullOrBlank()) {

                                val fd = writeFile(audioData!!)

                                playAudioFile(fd, 0)

                                showProgressbar.accept(false)

                            } else {

                                // Index 0 sends the response into audioData and plays on
                                // playButton; index 1 is reserved for the options prompt.
                                getAudioFile(ivrItem.mainPrompt.fileName, 0)
                            }
                        }
                    }
                }

                playButton.visibility = View.VISIBLE

            } else {

                // !!! No Main Menu Prompt Available

                textPromptName.visibility = View.GONE
                textPromptDescription.visibility = View.GONE

                textIvrUsedElsewhere.text = resources.getString(R.string.ivr_group_menu_main_not_available)
                textIvrUsedElsewhere.visibility = View.VISIBLE

                playButton.visibility = View.GONE
            }

            // The options texts are cleared to an empty string when absent because expandOptions
            // decides what to reveal from whether the text is blank.
            if (isOptionsAvailable) {

                // MENU OPTIONS !!!

                // ivr Options Prompt Name
                if (!ivrItem.optionsPrompt!!.displayName.isNullOrBlank()) {
                    textOptionsDisplayName.text = ivrItem.optionsPrompt.displayName
                } else {
                    textOptionsDisplayName.text = ""
                    textOptionsDisplayName.visibility = View.GONE
                }

                // ivr Options Prompt Description
                if (!ivrItem.optionsPrompt.ivrPromptDescription.isNullOrEmpty()) {
                    textOptionsDescription.text = ivrItem.optionsPrompt.ivrPromptDescription
                } else {
                    textOptionsDescription.text = ""
                    textOptionsDescription.visibility = View.GONE
                }

                // Play Button options menu Prompt
                playOptionsButton.setOnClickListener {

                    if (ivrItem.optionsPrompt != null) {
                        val audioFileName = ivrItem.optionsPrompt.fileName

                        if (!audioFileName.isNullOrBlank()) {

                            showProgressbar.accept(true)

                            if (!audioOptionsData.isNullOrBlank()) {

                                val fd = writeFile(audioOptionsData!!)

                                playAudioFile(fd, 1)

                                showProgressbar.accept(false)

                            } else {

                                getAudioFile(ivrItem.optionsPrompt.fileName, 1)
                            }
                        }
                    }

                }

            } else {
                // !!! No Options Menu Prompt Available

                textOptionsDisplayName.visibility = View.GONE
                textOptionsDescription.visibility = View.GONE

                // This branch is the only place in bind that sets this text view's content;
                // expandOptions later sets its visibility from the expand state in both cases.
                textOptionsUsedElsewhere.text = resources.getString(R.string.ivr_group_menu_options_not_available)
                textOptionsUsedElsewhere.visibility = View.VISIBLE

                playOptionsButton.visibility = View.GONE
            }

            // active Until
            if (ivrItem.isActive) {
                imageClock.visibility = View.VISIBLE
                textActiveUntil.visibility = View.VISIBLE
                textActiveUntil.text = ivrItem.activeUntil
            } else {
                imageClock.visibility = View.GONE
                textActiveUntil.visibility = View.GONE
            }

            // Glide
            Glide.with(imageHeader.context)
                .load(  when(ivrItem.type){
                    1 -> R.drawable.media_prompt_menu
                    2 -> R.drawable.media_prompt_welcome
                    3 -> R.drawable.media_prompt_hangup
                    4 -> R.drawable.media_prompt_redirect
                    else -> R.drawable.media_prompt_welcome
                })
                .override(500, 250)
                .into(imageHeader)


            // Edit Button to goto Prompt Fragment
            if (groupAdminClaims) {

                if (ivrItem.type >= 2 || (ivrItem.type == 1 && isMainAvailable)) {

                    editIvrButton.visibility = View.VISIBLE
                    dividerClaimIvr.visibility = View.VISIBLE

                    editIvrButton.setOnClickListener {

                        // Here promptType is a drawable resource id, not the 0 or 1 index used by
                        // playback; it is the third argument of the navigation action.
                        var promptType = R.drawable.media_prompt_welcome

                        when (ivrItem.type) {

                            1 -> promptType = R.drawable.media_prompt_menu
                            2 -> promptType = R.drawable.media_prompt_welcome
                            3 -> promptType = R.drawable.media_prompt_hangup
                            4 -> promptType = R.drawable.media_prompt_redirect
                        }

                        val extras = FragmentNavigatorExtras(
                            imageHeader to "transition_header_prompt"
                        )

                        val action =
                            GroupSettingsFragmentDirections.actionGroupSettingsToPrompt(
                                groupId,
                                ivrItem,
                                promptType
                            )
                        // Navigation starts from the clicked view, so the button has to sit inside
                        // a hierarchy hosted by a NavController.
                        it.findNavController().navigate(action, extras)
                    }

                    // get and set colors form ModelManager
                    if (ModelManager.getAppTheme() != null &&
                        ModelManager.getAppTheme().secondaryAppthemeColor != null &&
                        ModelManager.getAppTheme().secondaryVariantAppthemeColor != null
                    ) {
                        editIvrButton.setTextColor(Color.parseColor(ModelManager.getAppTheme().secondaryAppthemeColor))

                        val stateListcolor = ColorStateList(
                            arrayOf(
                                intArrayOf(
                                    android.R.attr.state_enabled
                                )
                            ), intArrayOf(
                                Color.parseColor(ModelManager.getAppTheme().secondaryVariantAppthemeColor)
                            )
                        )
                        editIvrButton.setRippleColor(stateListcolor)
                    }


                } else {
                    editIvrButton.visibility = View.GONE
                    dividerClaimIvr.visibility = View.GONE
                }
            } else {
                editIvrButton.visibility = View.GONE
                dividerClaimIvr.visibility = View.GONE
            }

            // expandable Options Menu
            expandOptionsButton.setOnClickListener {

                if (dividerOptionsIvr.visibility == View.GONE ){
                    TransitionManager.beginDelayedTransition(cardView, AutoTransition())
                    expandOptions(View.VISIBLE)
                    expandOptionsButton.setBackgroundResource(R.drawable.round_expand_less_black_48)
                } else {
                    TransitionManager.beginDelayedTransition(cardView, AutoTransition())
                    expandOptions(View.GONE)
                    expandOptionsButton.setBackgroundResource(R.drawable.round_expand_more_black_48)
                }
            }

        }

        // sets the visibility of the ivr options menu content
        private fun expandOptions(vis: Int){

            dividerOptionsIvr.visibility = vis

            if (isOptionsAvailable) {

                // ivr Options Prompt Name
                if (!textOptionsDisplayName.text.isNullOrBlank()) {
                    textOptionsDisplayName.visibility = vis
                }

                // ivr Options Prompt Description
                if (!textOptionsDescription.text.isNullOrBlank()) {
                    textOptionsDescription.visibility = vis
                }

                playOptionsButton.visibility = vis

            } else {

                // !!! No Options Menu Prompt Available

                textOptionsDisplayName.visibility = View.GONE
                textOptionsDescription.visibility = View.GONE
                playOptionsButton.visibility = View.GONE
            }

            textOptionsUsedElsewhere.visibility = vis

        }


        /**
         * Runs the request asynchronously and branches in the callback: index 1 stores into
         * audioOptionsData and plays on the options button, any other value stores into audioData
         * and plays on the main button. The progress indicator is lowered on both success and
         * error.
         */
        private fun getAudioFile(
            audioFileName: String,
            promptType : Int
        ) {

            val jsClient = JsonCommunication.getInstance()

            jsClient.sendGetPromptAudioFile(audioFileName, object :

                OnJsonEvent {
                override fun onErrorResponse(error: VolleyError?) {
                    Log.e(
                        TAG,
                        " sendGetPromptAudioFile - VolleyError - onErrorResponse: " + error.toString()
                    )
                    showProgressbar.accept(false)

                    // if file not available (404)
                    if (error?.networkResponse != null) {

                        if (error.networkResponse.statusCode == 404) {
                            Toast.makeText(
                                playButton.context,
                                "File " + audioFileName + " not found.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                // Only the JSONObject callback carries audio; the array callback does nothing.
                override fun onResponseArray(response: JSONArray?) {
                }

                // If the parsed string is blank nothing plays and the cache stays blank, so the
                // next tap fetches again.
                override fun onResponse(response: JSONObject) {
                    if (promptType == 1) {
                        audioOptionsData = JsonPromptResponse.parseAudioFileString(response)

                        if (!audioOptionsData.isNullOrBlank()) {

                            val fd = writeFile(audioOptionsData!!)

                            playAudioFile(fd, promptType)
                        }
                    } else {

                        audioData = JsonPromptResponse.parseAudioFileString(response)

                        if (!audioData.isNullOrBlank()) {

                            val fd = writeFile(audioData!!)

                            playAudioFile(fd, promptType)
                        }
                    }

                    showProgressbar.accept(false)
                }
            })
        }

        /**
         * Every call deletes and recreates the single file named FILENAME in the app's external
         * files directory, so each playback overwrites the last. The menu and welcome holders use
         * the same name, so all cards share this one file. getExternalFilesDir returning null
         * makes the !! throw, and malformed base64 makes Base64.decode throw
         * IllegalArgumentException.
         */
        private fun writeFile(audioData : String): FileDescriptor {

            val dir: File = playButton.context.getExternalFilesDir(null)!!
            val file = File(dir.absolutePath, FILENAME)
            file.delete()
            file.createNewFile()

            // Decode base64 string to byte array
            val decodedByteArray: ByteArray = Base64.decode(audioData, Base64.NO_WRAP)
            // Write data to file
            file.writeBytes(decodedByteArray)
            // Get the file descriptor from the file
            audioStream?.close()
            val jsAudio = FileInputStream(file)
            audioStream = jsAudio

            // The returned descriptor belongs to audioStream, which stays open until the next
            // writeFile closes it.
            return jsAudio.fd
        }

        /**
         * Index 1 routes playback to the options button and any other index to the main button;
         * the button is passed to PromptMediaPlayer together with the descriptor.
         */
        private fun playAudioFile(fileDescriptor : FileDescriptor, promptType: Int) {

            if (promptType == 1 && playOptionsButton != null) {
                PromptMediaPlayer.playPromptMediaPlayer(fileDescriptor, playOptionsButton)
            } else if (playButton != null) {
                PromptMediaPlayer.playPromptMediaPlayer(fileDescriptor, playButton)
            }
        }

        companion object {
            const val FILENAME = "promptaudio"

            /**
             * Inflates with attachToRoot false because RecyclerView attaches the item view itself.
             */
            fun from(parent: ViewGroup, showProgressbar: BehaviorRelay<Boolean>): MenuViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val view = layoutInflater.inflate(R.layout.row_ivr_menu_card_item, parent, false)
                return MenuViewHolder(view, showProgressbar)
            }
        }
    }


    // View Holder for each Ivr Type Welcome
    class WelcomeViewHolder private constructor(itemView: View, private val showProgressbar: BehaviorRelay<Boolean>) : RecyclerView.ViewHolder(itemView) {

        /**
         * One cache only, since this card has a single prompt; cleared on every bind for the same
         * reason as in the menu holder.
         */
        private var audioData : String? = null
        private var audioStream : FileInputStream? = null
        private val TAG = "WelcomeViewHolder"

        val imageHeader: AppCompatImageView = itemView.findViewById(R.id.image_header_ivr_item)
        val imageClock: AppCompatImageView = itemView.findViewById(R.id.image_active_clock_item)
        val playButton: AppCompatImageButton = itemView.findViewById(R.id.image_button_ivr_play_prompt_item)

        val textIvrDisplayName: TextView = itemView.findViewById(R.id.text_header_ivr_name_item)
        val textActiveUntil: TextView = itemView.findViewById(R.id.text_active_until_item)
        val textPromptName: TextView = itemView.findViewById(R.id.text_prompt_name_item)
        val textPromptDescription: TextView = itemView.findViewById(R.id.text_description_ivr_item)
        val textIvrUsedElsewhere: TextView = itemView.findViewById(R.id.text_ivr_used_elsewhere_item)
        val dividerClaimIvr: FrameLayout = itemView.findViewById(R.id.divider_ivr_item)
        val editIvrButton: MaterialButton = itemView.findViewById(R.id.button_ivr_edit_item)


        /**
         * Serves types 2 to 6 and any unknown type. The prompt shown is the actionPrompt of the
         * first entry in ivrItem.actions, and the edit and play controls are configured only when
         * that prompt exists.
         */
        fun bind(ivrItem: Ivr, groupId: Int, groupAdminClaims: Boolean) {

            val resources = itemView.context.resources

            audioData = null

            // ivr Display Name
            if (!ivrItem.displayName.isNullOrBlank() ) {
                textIvrDisplayName.text = ivrItem.displayName
                textIvrDisplayName.visibility = View.VISIBLE
            } else {
                textIvrDisplayName.visibility = View.GONE
            }

            // active Until
            if (ivrItem.isActive) {
                imageClock.visibility = View.VISIBLE
                textActiveUntil.visibility = View.VISIBLE
                textActiveUntil.text = ivrItem.activeUntil
            } else {
                imageClock.visibility = View.GONE
                textActiveUntil.visibility = View.GONE
            }


            // Glide
            Glide.with(imageHeader.context)
                .load(  when(ivrItem.type){
                    2 -> R.drawable.media_prompt_welcome
                    3 -> R.drawable.media_prompt_hangup
                    4 -> R.drawable.media_prompt_redirect
                    else -> R.drawable.media_prompt_welcome
                })
                .override(500, 250)
                .into(imageHeader)


            // Requires a non-empty actions list whose first entry has an actionPrompt; a null
            // first entry makes the !! throw. The transition name is set only in this branch, so
            // cards without a prompt do not take part in the shared-element transition.
            if (!ivrItem.actions.isNullOrEmpty() && ivrItem.actions[0]!!.actionPrompt != null ) {
                ViewCompat.setTransitionName(imageHeader, "transition_header_prompt")

                // ivr Prompt Name
                if (!ivrItem.actions[0]?.actionPrompt?.displayName.isNullOrBlank()) {
                    textPromptName.text = ivrItem.actions[0]?.actionPrompt?.displayName
                    textPromptName.visibility = View.VISIBLE
                } else {
                    textPromptName.visibility = View.GONE
                }

                // ivr Prompt Description
                if (!ivrItem.actions[0]?.actionPrompt?.ivrPromptDescription.isNullOrEmpty()) {
                    textPromptDescription.text = ivrItem.actions[0]?.actionPrompt?.ivrPromptDescription
                    textPromptDescription.visibility = View.VISIBLE
                } else {
                    textPromptDescription.visibility = View.GONE
                }

                // Same used-elsewhere scheme as the menu card, with types above 4 using the
                // welcome strings.
                if (!ivrItem.groups.isNullOrEmpty()) {
                    if (ivrItem.groups.size > 1) {
                        var groupText = ""

                        groupText =  when(ivrItem.type){

                            2 -> resources.getString(R.string.ivr_group_multiple_type_welcome)
                            3 -> resources.getString(R.string.ivr_group_multiple_type_hangup)
                            4 -> resources.getString(R.string.ivr_group_multiple_type_redirect)
                            else ->  resources.getString(R.string.ivr_group_multiple_type_welcome)
                        }

                        textIvrUsedElsewhere.text = "$groupText${ivrItem.groups.size}${resources.getString(R.string.ivr_groups)}"
                    } else {

                        var groupText = ""

                        groupText =  when(ivrItem.type){

                            2 -> resources.getString(R.string.ivr_group_single_type_welcome)
                            3 -> resources.getString(R.string.ivr_group_single_type_hangup)
                            4 -> resources.getString(R.string.ivr_group_single_type_redirect)
                            else ->  resources.getString(R.string.ivr_group_single_type_welcome)
                        }

                        textIvrUsedElsewhere.text = groupText
                    }
                    textIvrUsedElsewhere.visibility = View.VISIBLE
                } else {
                    textIvrUsedElsewhere.visibility = View.GONE
                }

                // Edit Button to goto Prompt Fragment
                if (groupAdminClaims) {
                    editIvrButton.visibility = View.VISIBLE
                    dividerClaimIvr.visibility = View.VISIBLE

                    editIvrButton.setOnClickListener {

                        // Types 5 and 6 keep the welcome drawable as their navigation argument.
                        var promptType = R.drawable.media_prompt_welcome

                        when (ivrItem.type) {

                            2 -> promptType = R.drawable.media_prompt_welcome
                            3 -> promptType = R.drawable.media_prompt_hangup
                            4 -> promptType = R.drawable.media_prompt_redirect
                        }

                        val extras = FragmentNavigatorExtras(
                            imageHeader to "transition_header_prompt"
                        )

                        val action =
                            GroupSettingsFragmentDirections.actionGroupSettingsToPrompt(
                                groupId,
                                ivrItem,
                                promptType
                            )
                        it.findNavController().navigate(action, extras)

                    }

                    // get and set colors form ModelManager
                    if (ModelManager.getAppTheme() != null &&
                        ModelManager.getAppTheme().secondaryAppthemeColor != null &&
                        ModelManager.getAppTheme().secondaryVariantAppthemeColor != null
                    ) {
                        editIvrButton.setTextColor(Color.parseColor(ModelManager.getAppTheme().secondaryAppthemeColor))

                        val stateListcolor = ColorStateList(
                            arrayOf(
                                intArrayOf(
                                    android.R.attr.state_enabled
                                )
                            ), intArrayOf(
                                Color.parseColor(ModelManager.getAppTheme().secondaryVariantAppthemeColor)
                            )
                        )
                        editIvrButton.setRippleColor(stateListcolor)
                    }

                } else {
                    editIvrButton.visibility = View.GONE
                    dividerClaimIvr.visibility = View.GONE
                }

                playButton.visibility = View.VISIBLE

                // Play Button
                playButton.setOnClickListener {

                    // The file name is read again from ivrItem at click time; the listener
                    // captures the row that was bound last.
                    val audioFileName = ivrItem.actions?.get(0)?.actionPrompt?.fileName

                    if (!audioFileName.isNullOrBlank()) {

                        showProgressbar.accept(true)

                        if (!audioData.isNullOrBlank()) {

                            val fd = writeFile(audioData!!)

                            playAudioFile(fd)

                            showProgressbar.accept(false)

                        } else {

                            getAudioFile(ivrItem.actions?.get(0)?.actionPrompt?.fileName!!)
                        }
                    }
                }
            } else {

                // !!! No Main Prompt Available

                textPromptName.visibility = View.GONE
                textPromptDescription.visibility = View.GONE

                // Without a prompt the used-elsewhere line carries a type-specific not-available
                // message, and play and edit are hidden regardless of admin rights.
                var groupText = ""

                groupText =  when(ivrItem.type){

                    2 -> resources.getString(R.string.ivr_group_welcome_not_available)
                    3 -> resources.getString(R.string.ivr_group_hangup_not_available)
                    4 -> resources.getString(R.string.ivr_group_redirect_not_available)
                    else ->  resources.getString(R.string.ivr_group_welcome_not_available)
                }

                textIvrUsedElsewhere.text = groupText
                textIvrUsedElsewhere.visibility = View.VISIBLE

                playButton.visibility = View.GONE
                editIvrButton.visibility = View.GONE
                dividerClaimIvr.visibility = View.GONE

            }
        }

        /**
         * Same request flow as the menu holder's version, but with no prompt index: the result
         * always goes to audioData and playButton.
         */
        private fun getAudioFile(
            audioFileName: String
        ) {

            val jsClient = JsonCommunication.getInstance()

            jsClient.sendGetPromptAudioFile(audioFileName, object :

                OnJsonEvent {
                override fun onErrorResponse(error: VolleyError?) {
                    Log.e(
                        TAG,
                        " sendGetPromptAudioFile - VolleyError - onErrorResponse: " + error.toString()
                    )
                    showProgressbar.accept(false)

                    // if file not available (404)
                    if (error?.networkResponse != null) {

                        if (error.networkResponse.statusCode == 404) {
                            Toast.makeText(
                                playButton.context,
                                "File " + audioFileName + " not found.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                override fun onResponseArray(response: JSONArray?) {
                }

                override fun onResponse(response: JSONObject) {
                    audioData = JsonPromptResponse.parseAudioFileString(response)

                    if (!audioData.isNullOrBlank()) {

                        val fd = writeFile(audioData!!)

                        playAudioFile(fd)
                    }
                    showProgressbar.accept(false)

                }
            })
        }

        /**
         * Writes to the same FILENAME as the menu holder, so cards overwrite each other's file;
         * the same null and base64 failures apply.
         */
        private fun writeFile(audioData : String): FileDescriptor {

            val dir: File = playButton.context.getExternalFilesDir(null)!!
            val file = File(dir.absolutePath, FILENAME)
            file.delete()
            file.createNewFile()

            // Decode base64 string to byte array
            val decodedByteArray: ByteArray = Base64.decode(audioData, Base64.NO_WRAP)
            // Write data to file
            file.writeBytes(decodedByteArray)
            // Get the file descriptor from the file
            audioStream?.close()
            val jsAudio = FileInputStream(file)
            audioStream = jsAudio

            return jsAudio.fd
        }

        private fun playAudioFile(fileDescriptor : FileDescriptor) {

            if (playButton != null) {
                PromptMediaPlayer.playPromptMediaPlayer(fileDescriptor, playButton)
            }
        }

        private fun onStopAudio() {
            playButton.setBackgroundResource(R.drawable.ic_play_arrow)
        }

        companion object {
            const val FILENAME = "promptaudio"

            fun from(parent: ViewGroup, showProgressbar: BehaviorRelay<Boolean>): WelcomeViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val view = layoutInflater.inflate(R.layout.row_ivr_card_item, parent, false)
                return WelcomeViewHolder(view, showProgressbar)
            }
        }
    }


    // View Holder for each type Group Membership Information
    class MembershipViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val TAG = "MembershipViewHolder"

        val imageHeader: AppCompatImageView = itemView.findViewById(R.id.image_header_membership_item)

        val textDescription: TextView = itemView.findViewById(R.id.text_description_membership_item)
        val textGroupTypeNotSupported: TextView = itemView.findViewById(R.id.text_type_not_supported_membership_item)
        val dividerClaimIvr: FrameLayout = itemView.findViewById(R.id.divider_membership_item)
        val administerMembersButton: MaterialButton = itemView.findViewById(R.id.button_membership_edit_item)


        /**
         * Applies header art and theme colours first, then branches on whether extendedGroupIvr
         * exists and allows membership administration. If it does, the description carries the
         * group name and the button navigates to membership with groupId; otherwise the
         * description is the not-supported template filled with a type label and the name, and the
         * button is hidden.
         */
        fun bind(groupId: Int, extendedGroupIvr: ExtendedGroupIvr?) {

            val resources = itemView.context.resources


            // Glide
            Glide.with(imageHeader.context)
                .load(R.drawable.media_group_membership)
                .override(500, 250)
                .into(imageHeader)

            // get and set colors form ModelManager
            if (ModelManager.getAppTheme() != null &&
                ModelManager.getAppTheme().secondaryAppthemeColor != null &&
                ModelManager.getAppTheme().secondaryVariantAppthemeColor != null
            ) {
                administerMembersButton.setTextColor(Color.parseColor(ModelManager.getAppTheme().secondaryAppthemeColor))

                val stateListcolor = ColorStateList(
                    arrayOf(
                        intArrayOf(
                            android.R.attr.state_enabled
                        )
                    ), intArrayOf(
                        Color.parseColor(ModelManager.getAppTheme().secondaryVariantAppthemeColor)
                    )
                )
                administerMembersButton.setRippleColor(stateListcolor)
            }

            // check if group is supported
            if (extendedGroupIvr != null && extendedGroupIvr.membershipAdministrationAllowed()){

                val template = resources.getString(R.string.group_membership_description)
                val groupName = extendedGroupIvr.displayName
                textDescription.text = String.format(template, groupName)

                administerMembersButton.visibility = View.VISIBLE

                administerMembersButton.setOnClickListener {

                    val action =
                        GroupSettingsFragmentDirections.actionGroupSettingsToMembership(groupId)
                    it.findNavController().navigate(action)
                }

            } else {
                // Only group types 2, 5, 6 and 8 have labels; any other value, or a null
                // extendedGroupIvr, gives "Unknown", and the group name is passed as null in that
                // case.
                val groupType = when(extendedGroupIvr?.groupType)
                {
                    2 ->"PHG"
                    5 ->"SHG"
                    6 ->"CPUG"
                    8 ->"ATTG_ADVANCED"
                    else ->"Unknown"
                }

                val template = resources.getString(R.string.group_membership_group_not_supported)
                val groupName = extendedGroupIvr?.displayName
                textDescription.text = String.format(template, groupType, groupName)
                administerMembersButton.visibility = View.GONE
            }
        }

        companion object {

            /**
             * Inflated without attaching, as RecyclerView requires.
             */
            fun from(parent: ViewGroup): MembershipViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val view = layoutInflater.inflate(R.layout.row_membership_card_item, parent, false)
                return MembershipViewHolder(view)
            }
        }
    }


    // View Holder for each type Group Schedule Information
    class GroupScheduleViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val TAG = "GroupScheduleViewHolder"

        val imageHeader: AppCompatImageView = itemView.findViewById(R.id.image_header_group_schedule_item)

        val textDescription: TextView = itemView.findViewById(R.id.text_description_group_schedule_item)
        val textGroupTypeNotSupported: TextView = itemView.findViewById(R.id.text_type_not_supported_group_schedule_item)
        val dividerClaimIvr: FrameLayout = itemView.findViewById(R.id.divider_group_schedule_item)
        val showScheduleButton: MaterialButton = itemView.findViewById(R.id.button_group_schedule_show_schedule_item)


        /**
         * ivrDataList is the adapter's groupIvrsList at bind time. It is converted to an array
         * only when the button is clicked, and goes into the navigation action with
         * extendedGroupIvr.
         */
        fun bind(extendedGroupIvr: ExtendedGroupIvr?, ivrDataList: List<Ivr>) {

            val resources = itemView.context.resources


            // Glide
            Glide.with(imageHeader.context)
                .load(R.drawable.media_group_schedule)
                .override(500, 250)
                .into(imageHeader)

            // get and set colors form ModelManager
            if (ModelManager.getAppTheme() != null &&
                ModelManager.getAppTheme().secondaryAppthemeColor != null &&
                ModelManager.getAppTheme().secondaryVariantAppthemeColor != null
            ) {
                showScheduleButton.setTextColor(Color.parseColor(ModelManager.getAppTheme().secondaryAppthemeColor))

                val stateListcolor = ColorStateList(
                    arrayOf(
                        intArrayOf(
                            android.R.attr.state_enabled
                        )
                    ), intArrayOf(
                        Color.parseColor(ModelManager.getAppTheme().secondaryVariantAppthemeColor)
                    )
                )
                showScheduleButton.setRippleColor(stateListcolor)
            }

            // With a null extendedGroupIvr nothing below runs, so the description text and click
            // listener keep whatever this view already had.
            extendedGroupIvr?.let {

                val template = resources.getString(R.string.group_schedule_description)
                val groupName = extendedGroupIvr.displayName
                textDescription.text = String.format(template, groupName)

                showScheduleButton.setOnClickListener {

                    val action =
                        GroupSettingsFragmentDirections.actionGroupSettingsToGroupSchedule(extendedGroupIvr, ivrDataList.toTypedArray())
                    it.findNavController().navigate(action)
                }

            }
        }

        companion object {

            /**
             * Inflated without attaching, as RecyclerView requires.
             */
            fun from(parent: ViewGroup): GroupScheduleViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val view = layoutInflater.inflate(R.layout.row_group_schedule_card_item, parent, false)
                return GroupScheduleViewHolder(view)
            }
        }
    }
}
