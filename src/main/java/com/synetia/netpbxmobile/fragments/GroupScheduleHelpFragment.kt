/*
 * Builds a help dialog that explains which IVR or forward applies to a group in its default,
 * scheduled and special time slots, using navigation arguments. onCreateView copies the IVR list,
 * the forward diversion list and the group's IVR settings into fields. It then walks the
 * diversions to fill one text per section. Helper methods turn an IVR id into a formatted sentence
 * by looking it up in the IVR list. Each section is shown only when its text is non-blank.
 */
package com.synetia.netpbxmobile.fragments

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.navArgs
import com.synetia.netpbxmobile.R
import com.synetia.netpbxmobile.databinding.FragmentGroupScheduleHelpBinding
import com.synetia.netpbxmobile.model.diversion.ForwardDiversion
import com.synetia.netpbxmobile.model.group.ExtendedGroupIvr
import com.synetia.netpbxmobile.model.prompt.Ivr

class GroupScheduleHelpFragment: DialogFragment() {
    private lateinit var binding: FragmentGroupScheduleHelpBinding
    private lateinit var ivrDataList: List<Ivr>
    private lateinit var extendedGroupIvr: ExtendedGroupIvr
    private lateinit var groupDiversionList: List<ForwardDiversion>
    /**
     * Read lazily through navArgs, so the fragment's arguments must be set before onCreateView
     * first reads this property.
     */
    private val groupScheduleHelpFragmentArgs by navArgs<GroupScheduleHelpFragmentArgs>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_group_schedule_help, container, false)
        // The argument arrays are copied into lists here, and the private helpers below read these
        // fields, so onCreateView must fill them before any helper is called.
        ivrDataList = groupScheduleHelpFragmentArgs.ivrDataList.toList()
        groupDiversionList = groupScheduleHelpFragmentArgs.forwardDiversionList.toList()
        extendedGroupIvr = groupScheduleHelpFragmentArgs.extendedGroupIvr
        // An empty string means the section stays hidden; a later diversion of the same kind
        // overwrites an earlier one, so the last matching diversion in the list wins.
        var stringForwardDefault = ""
        var stringForwardScheduled = ""
        var stringForwardSpecial = ""
        var stringBadForwardConfig = ""
        for (diversion in groupDiversionList) {
            when (diversion.forwardTypeId) {
                // forwardTypeId 6 sets the default text with forward wording and also sets
                // stringBadForwardConfig, which is only ever tested for blankness further down;
                // its text is never shown.
                6 -> {
                    stringForwardDefault = getDefaultIvrString(true)
                    stringBadForwardConfig = resources.getString(R.string.group_schedule_help_scheduled_forward)
                }
                12 -> {
                    // priority 50 marks the special diversion, any other the scheduled one
                    if (diversion.priority == 50) {
                        // A specialIVR of 0 leaves the special text empty, which hides the special
                        // section even though the diversion exists.
                        if (extendedGroupIvr.specialIVR != 0) {
                            stringForwardSpecial = getSpecialDisplayName()
                        }
                    } else {
                        stringForwardScheduled = getScheduledDisplayName()
                    }
                }
            }
        }
        // This runs when there was no type 6 diversion, or when the forward lookup found no IVR
        // with a matching id; it can still end blank for the same reason, and then the default
        // text is left as the layout sets it.
        if (stringForwardDefault.isBlank()) {
            stringForwardDefault = getDefaultIvrString(false)
        }
        // default message
        if (stringForwardDefault.isNotBlank()) {
            binding.textGroupScheduleHelpDefaultMessage.text = stringForwardDefault
        }
        // scheduled
        if (stringForwardScheduled.isNotBlank()) {
            binding.textGroupScheduleHelpScheduledMessage.text = stringForwardScheduled
            // The scheduled icon is tinted with the closed colour only when the scheduled slot
            // means closed; otherwise it keeps its layout tint.
            if (!extendedGroupIvr.scheduledIVRAsOpened) {
                binding.imageGroupScheduleScheduled.imageTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(binding.imageGroupScheduleScheduled.context, R.color.colorCalendarClosed))
            }
            binding.textGroupScheduleHelpScheduledType.visibility = View.VISIBLE
            binding.textGroupScheduleHelpScheduledMessage.visibility = View.VISIBLE
            binding.textGroupScheduleHelpScheduledDescription.visibility = View.VISIBLE
            binding.dividerDefault.visibility = View.VISIBLE
        } else {
            binding.textGroupScheduleHelpScheduledType.visibility = View.GONE
            binding.textGroupScheduleHelpScheduledMessage.visibility = View.GONE
            binding.textGroupScheduleHelpScheduledDescription.visibility = View.GONE
            // The icon is hidden only in this branch, so the visible branch relies on its
            // visibility in the layout.
            binding.imageGroupScheduleScheduled.visibility = View.GONE
            binding.dividerDefault.visibility = View.GONE
        }
        // special
        if (stringForwardSpecial.isNotBlank()) {
            binding.textGroupScheduleHelpSpecialMessage.text = stringForwardSpecial
            binding.textGroupScheduleHelpSpecialType.visibility = View.VISIBLE
            binding.textGroupScheduleHelpSpecialMessage.visibility = View.VISIBLE
            binding.textGroupScheduleHelpSpecialDescription.visibility = View.VISIBLE
            binding.dividerSchedule.visibility = View.VISIBLE
        } else {
            binding.textGroupScheduleHelpSpecialType.visibility = View.GONE
            binding.textGroupScheduleHelpSpecialMessage.visibility = View.GONE
            binding.textGroupScheduleHelpSpecialDescription.visibility = View.GONE
            binding.imageGroupScheduleSpecial.visibility = View.GONE
            binding.dividerSchedule.visibility = View.GONE
        }
        // forward
        if (stringBadForwardConfig.isNotBlank()) {
            binding.textGroupScheduleHelpForwardType.visibility = View.VISIBLE
            binding.textGroupScheduleHelpScheduledForwardDialog.visibility = View.VISIBLE
            binding.dividerSpecial.visibility = View.VISIBLE
        } else {
            binding.textGroupScheduleHelpForwardType.visibility = View.GONE
            binding.textGroupScheduleHelpScheduledForwardDialog.visibility = View.GONE
            binding.imageGroupScheduleForward.visibility = View.GONE
            binding.dividerSpecial.visibility = View.GONE
        }
        // error
        if (stringBadForwardConfig.isNotBlank() && (stringForwardScheduled.isNotBlank() || stringForwardSpecial.isNotBlank())) {
            binding.textGroupScheduleHelpBadConfiguration.visibility = View.VISIBLE
        }

        binding.buttonGroupScheduleHelpOk.setOnClickListener {
            this.dismiss()
        }

        return binding.root
    }

    /**
     * Chooses the IVR used outside the schedule: closedIVR when scheduledIVRAsOpened is true,
     * otherwise openIVR. An id of 0 gives the forward or no-IVR wording, depending on isForward. A
     * non-zero id gives the open or closed sentence with the display name of the matching IVR, or
     * "" when no IVR matches. For example, with scheduledIVRAsOpened true, closedIVR 7 and an IVR
     * with id 7 named "Night", the closed string is formatted with "Night". With a non-zero id,
     * isForward has no effect on the result.
     */
    private fun getDefaultIvrString(isForward: Boolean): String {
        var resString = ""
        if (extendedGroupIvr.scheduledIVRAsOpened) {
            when (extendedGroupIvr.closedIVR) {
                0 -> {
                    resString = if (isForward) {
                        resources.getString(R.string.group_schedule_help_default_forward)
                    } else {
                        resources.getString(R.string.group_schedule_help_default_no_ivr)
                    }
                }
                else -> {
                    if (ivrDataList.isNotEmpty()) {
                        for (ivr in ivrDataList) {
                            if (extendedGroupIvr.closedIVR == ivr.id) {
                                resString = resources.getString(R.string.group_schedule_help_closed)
                                // The resource string is used as a format pattern, and a null
                                // display name is inserted as an empty string.
                                resString = String.format(resString, ivr.displayName ?: "")
                                break
                            }
                        }
                    }
                }
            }
        } else {
            // This mirrors the branch above with openIVR and the open string, because a closed
            // schedule makes the opened IVR the default.
            when (extendedGroupIvr.openIVR) {
                0 -> {
                    resString = if (isForward) {
                        resources.getString(R.string.group_schedule_help_default_forward)
                    } else {
                        resources.getString(R.string.group_schedule_help_default_no_ivr)
                    }
                }
                else -> {
                    if (ivrDataList.isNotEmpty()) {
                        for (ivr in ivrDataList) {
                            if (extendedGroupIvr.openIVR == ivr.id) {
                                resString =
                                    resources.getString(R.string.group_schedule_help_open)
                                resString = String.format(resString, ivr.displayName ?: "")
                                break
                            }
                        }
                    }
                }
            }
        }
        return resString
    }

    /**
     * Returns the text for the scheduled slot, the opposite of getDefaultIvrString: openIVR when
     * scheduledIVRAsOpened is true, else closedIVR. An id of 0 or no matching IVR returns "",
     * which hides the scheduled section in onCreateView.
     */
    private fun getScheduledDisplayName(): String {
        var resString = ""
        if (extendedGroupIvr.scheduledIVRAsOpened) {
            when (extendedGroupIvr.openIVR) {
                0 -> {
                    resString = ""
                }
                else -> {
                    if (ivrDataList.isNotEmpty()) {
                        for (i in ivrDataList.indices) {
                            if (extendedGroupIvr.openIVR == ivrDataList[i].id) {
                                // type 5 is a silent IVR
                                resString = if (ivrDataList[i].type != 5) {
                                    String.format(resources.getString(R.string.group_schedule_help_open), ivrDataList[i].displayName ?: "")
                                } else {
                                    resources.getString(R.string.group_schedule_help_open_silent)
                                }
                                break
                            }
                        }
                    }
                }
            }
        } else {
            // When the schedule means closed, the closed IVR is the one described, with the closed
            // silent wording for type 5.
            when (extendedGroupIvr.closedIVR) {
                0 -> {
                    resString =  ""
                }
                else -> {
                    if (ivrDataList.isNotEmpty()) {
                        for (i in ivrDataList.indices) {
                            if (extendedGroupIvr.closedIVR == ivrDataList[i].id) {
                                resString = if (ivrDataList[i].type != 5) {
                                    String.format(resources.getString(R.string.group_schedule_help_closed), ivrDataList[i].displayName ?: "")
                                } else {
                                    resources.getString(R.string.group_schedule_help_closed_silent)
                                }
                                break
                            }
                        }
                    }
                }
            }
        }
        return resString
    }

    /**
     * Describes specialIVR using only specialIVRAsOpened, without regard to the scheduled flag. A
     * type 5 IVR gets silent wording with no name, and any other type gets the open or closed
     * sentence with its display name. Returns "" when no IVR id matches.
     */
    private fun getSpecialDisplayName(): String {
        var resString = ""
        if (ivrDataList.isNotEmpty()) {
            for (ivr in ivrDataList) {
                if (extendedGroupIvr.specialIVR == ivr.id) {
                    resString = when (ivr.type) {
                        5 -> if (extendedGroupIvr.specialIVRAsOpened) {
                            resources.getString(R.string.group_schedule_help_open_silent)
                        } else {
                            resources.getString(R.string.group_schedule_help_closed_silent)
                        }
                        else -> if (extendedGroupIvr.specialIVRAsOpened) {
                            String.format(resources.getString(R.string.group_schedule_help_open), ivr.displayName ?: "")
                        } else {
                            String.format(resources.getString(R.string.group_schedule_help_closed), ivr.displayName ?: "")
                        }
                    }
                    // The ids are treated as unique, so the first match is taken.
                    break
                }
            }
        }
        return resString
    }

    override fun onResume() {
        super.onResume()
        // The width is set in onResume because the dialog's window exists by then. It makes the
        // dialog span the screen width while its height wraps the content.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    companion object {
        private const val TAG = "GroupScheduleHelpFragment"
    }
}
