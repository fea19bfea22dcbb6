/*
 * Shows a RecyclerView of extended groups, one row per group, where each row has a swipe-reveal
 * layout with info and open/close actions. The adapter holds the current list and an open/close
 * claim value. Each update method replaces its value and rebinds every row. onBindViewHolder
 * copies the claim onto the holder before calling bind, so rows created earlier still follow the
 * latest claim. Clicks are not handled here. Instead they post Handler messages that carry the
 * group: 193 for a tap on the row body, 204 for info and 195 for open/close.
 */
package com.synetia.netpbxmobile.adapters

import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.synetia.netpbxmobile.MiApplication
import com.synetia.netpbxmobile.R
import com.synetia.netpbxmobile.model.ModelManager
import com.synetia.netpbxmobile.model.group.ExtendedGroup
import com.synetia.netpbxmobile.utils.SwipeRevealLayout

class MainGroupListAdapter(extendedGroup: List<ExtendedGroup>, openCloseClaim: Int, handler: Handler) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var extendedGroupsList: List<ExtendedGroup> = extendedGroup
    /**
     * Values 1 and 2 color the open/close frame red or green. Any other value turns the frame dark
     * gray.
     */
    private var mOpenCloseClaim: Int = openCloseClaim
    private var mMainActivityHandler: Handler = handler    // handle to communication handler


    /**
     * Update main list group and notify binded fragment/activity
     * @param extGroupList
     */
    fun updateMainAdapterGroupData(extGroupList: List<ExtendedGroup>) {
        // Stores the new list reference as given. notifyDataSetChanged rebinds every visible row
        // with no diffing against the old list.
        this.extendedGroupsList = extGroupList
        notifyDataSetChanged()
    }

    /**
     * Update claims data and notify binded fragment/activity
     * @param claimsItem
     */
    fun updateMainAdapterClaimsData(claimsItem: Int) {
        // Holders only pick up the claim in onBindViewHolder, so this full notify is what pushes a
        // new value into rows that already exist.
        mOpenCloseClaim = claimsItem
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every row uses one view type. The claim passed here is overwritten again on each bind.
        return MainGroupListViewHolder.from(parent, mOpenCloseClaim, mMainActivityHandler)
    }

    /**
     * Looks up the row's views by id once and rebinds them to whichever group the holder currently
     * shows. openCloseClaim is a var because the adapter resets it before each bind.
     */
    class MainGroupListViewHolder private constructor(itemView: View, var openCloseClaim: Int, private var mainActivityHandler:
    Handler) : RecyclerView.ViewHolder(itemView) {
        private val TAG = "MainGroupListViewHolder"
        /**
         * Exposed as a plain field. The adapter closes this layout on recycle, and each click
         * handler closes it before posting its message.
         */
        @JvmField
        var swipeRevealLayout: SwipeRevealLayout = itemView.findViewById(R.id.group_main_swipe_reveal_layout)
        var groupMainConstraintLayout: ConstraintLayout = itemView.findViewById(R.id.row_group_main_constraint_layout)
        var groupStatus: ImageView = itemView.findViewById(R.id.groupStatus)
        var infoButton: ImageView = itemView.findViewById(R.id.info_button)
        var openCloseButton: ImageView = itemView.findViewById(R.id.open_close_button)
        /**
         * Nullable. However, the visible branch in bind and animateHelpSwipe both use !!, so those
         * paths require the row layout to contain this view.
         */
        var helpSwipeImage : ImageView? = itemView.findViewById(R.id.image_swipe_indicator)
        var groupNameTextView: TextView = itemView.findViewById(R.id.GroupNameTextView)
        var loggedInGroupMembersTextView: TextView = itemView.findViewById(R.id.LoggedinTextView)
        var extendedGroupNextDateTextView: TextView = itemView.findViewById(R.id.extended_group_next_date)
        var infoFrame: FrameLayout = itemView.findViewById(R.id.info_frame_layout)
        var openCloseFrame: FrameLayout = itemView.findViewById(R.id.open_close_frame_layout)

        fun bind(extendedGroupItem: ExtendedGroup) {
            val context = infoButton.context
            val isLoggedIn = extendedGroupItem.loggedIn
            // Tapping the row body closes the swipe and then posts message 193 with the whole
            // group object. The listener captures this bind's group, so every rebind replaces it.
            groupMainConstraintLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    Log.d(MainGroupListAdapter.TAG, "${this::class.java.simpleName} Log in or out to/from group")
                    swipeRevealLayout.close(true)
                    val msg = mainActivityHandler.obtainMessage()
                    msg.what = 193
                    msg.obj = extendedGroupItem
                    mainActivityHandler.sendMessage(msg)
                }
            })

            // Bind and color data

            groupNameTextView.setText(extendedGroupItem.displayName)
            // Built from the localized prefix, the logged-in count and the member count in
            // parentheses. For example, 2 of 5 logged in gives the prefix followed by "2 (5)".
            var loggedinFormatedLoggedIn = context.resources.getString(R.string.loggedin_) + extendedGroupItem.numberOfLoggedIn +
                    " (" + extendedGroupItem.numberOfMembers + ")"

            // make 0/x red, else black
            if (extendedGroupItem.numberOfLoggedIn == 0) {
                loggedInGroupMembersTextView.setTextColor(context.resources.getColor(R.color.colorRedText))
            } else {
                loggedInGroupMembersTextView.setTextColor(context.resources.getColor(R.color.black_support_darkmode))
            }
            loggedInGroupMembersTextView.setText(loggedinFormatedLoggedIn)
            val groupId = extendedGroupItem.id
            // obtainMessage(204, 0, groupId) puts 0 in arg1 and the group id in arg2. sendToTarget
            // delivers the message to the same handler.
            infoFrame.setOnClickListener(View.OnClickListener {
                swipeRevealLayout.close(true)
                // show group info, success code, clicked group id
                val messageQ = mainActivityHandler.obtainMessage(204, 0, groupId)
                messageQ.sendToTarget()
            })

            // Open close group *********************
            if (extendedGroupItem.isCanManuallyOpenClose) {
                openCloseFrame.setVisibility(View.VISIBLE)
                openCloseFrame.setOnClickListener {
                    swipeRevealLayout.close(true)
                    val msg = mainActivityHandler.obtainMessage()
                    msg.what = 195
                    msg.obj = extendedGroupItem
                    mainActivityHandler.sendMessage(msg)
                }
            } else {
                openCloseFrame.setVisibility(View.GONE)
            }

            // Each branch below assigns this exactly once. An empty value hides the date line.
            val timeText: String
            // Odd statuses 1, 3, 5 and 7 get the locked padlock and next-close text, except status
            // 5, which shows the open text. Even statuses 2, 4, 6 and 8 get the unlocked padlock
            // and next-open text. Login state only chooses the group icon. For example, status 4,
            // not logged in, with claim 2 gives the dotted icon, the unlocked padlock, a green
            // frame and the next-open text.
            if (!isLoggedIn && (extendedGroupItem.status == 1 || extendedGroupItem.status == 3 || extendedGroupItem.status == 5 || extendedGroupItem.status == 7)) {
                timeText = if (extendedGroupItem.status != 5) {
                    context.resources.getString(R.string.extended_group_next_close) + extendedGroupItem.nextCloseDate
                } else {
                    context.resources.getString(R.string.extended_group_open)
                }
                groupStatus.setImageResource(R.drawable.ic_not_logged_in_usergroup_gray_dotted_outline)
                openCloseButton.setImageResource(R.drawable.group_padlock_locked)

                // claim values 1 and 2 allow opening/closing the group
                if (openCloseClaim == 1 || openCloseClaim == 2) {
                    openCloseFrame.setBackgroundColor(context.resources.getColor(R.color.colorGroupRed))
                } else {
                    openCloseFrame.setBackgroundColor(context.resources.getColor(R.color.colorDarkGrayText))
                }
            } else if (isLoggedIn && (extendedGroupItem.status == 1 || extendedGroupItem.status == 3 || extendedGroupItem.status == 5 || extendedGroupItem.status == 7)) {
                timeText = if (extendedGroupItem.status != 5) {
                    context.resources.getString(R.string.extended_group_next_close) + extendedGroupItem.nextCloseDate
                } else {
                    context.resources.getString(R.string.extended_group_open)
                }
                groupStatus.setImageResource(R.drawable.ic_usergroup_gray)
                openCloseButton.setImageResource(R.drawable.group_padlock_locked)

                if (openCloseClaim == 1 || openCloseClaim == 2) {
                    openCloseFrame.setBackgroundColor(context.resources.getColor(R.color.colorGroupRed))
                } else {
                    openCloseFrame.setBackgroundColor(context.resources.getColor(R.color.colorDarkGrayText))
                }
            } else if (!isLoggedIn && (extendedGroupItem.status == 2 || extendedGroupItem.status == 4 || extendedGroupItem.status == 6 || extendedGroupItem.status == 8)) {
                timeText = context.resources.getString(R.string.extended_group_next_open) + extendedGroupItem.nextOpenDate
                groupStatus.setImageResource(R.drawable.ic_not_logged_in_usergroup_gray_dotted_outline)
                openCloseButton.setImageResource(R.drawable.group_padlock_unlocked)

                if (openCloseClaim == 1 || openCloseClaim == 2) {
                    openCloseFrame.setBackgroundColor(context.resources.getColor(R.color.colorGroupGreen))
                } else {
                    openCloseFrame.setBackgroundColor(context.resources.getColor(R.color.colorDarkGrayText))
                }
            } else if (isLoggedIn && (extendedGroupItem.status == 2 || extendedGroupItem.status == 4 || extendedGroupItem.status == 6 || extendedGroupItem.status == 8)) {
                timeText = context.resources.getString(R.string.extended_group_next_open) + extendedGroupItem.nextOpenDate
                groupStatus.setImageResource(R.drawable.ic_usergroup_gray)
                openCloseButton.setImageResource(R.drawable.group_padlock_unlocked)

                if (openCloseClaim == 1 || openCloseClaim == 2) {
                    openCloseFrame.setBackgroundColor(context.resources.getColor(R.color.colorGroupGreen))
                } else {
                    openCloseFrame.setBackgroundColor(context.resources.getColor(R.color.colorDarkGrayText))
                }
            } else {
                // Status 255 changes only the group icon and leaves the padlock image and frame
                // background as they are. Every other unmatched status logs, sets the icon and
                // grays the frame.
                if (extendedGroupItem.status == 255) {       //Type is unknown
                    if (isLoggedIn) {
                        groupStatus.setImageResource(R.drawable.ic_usergroup_gray)
                    } else {
                        groupStatus.setImageResource(R.drawable.ic_not_logged_in_usergroup_gray_dotted_outline)
                    }
                } else {
                    Log.d(MainGroupListAdapter.TAG, " ExtendedGroup GroupRowAdapter - Unknown state")
                    if (isLoggedIn) {
                        groupStatus.setImageResource(R.drawable.ic_usergroup_gray)
                    } else {
                        groupStatus.setImageResource(R.drawable.ic_not_logged_in_usergroup_gray_dotted_outline)
                    }
                    openCloseFrame.setBackgroundColor(context.resources.getColor(R.color.colorDarkGrayText))
                }
                // An empty string makes the check below hide the date line for status 255 and all
                // other unmatched statuses.
                timeText = ""
            }
            if (timeText != "") {
                extendedGroupNextDateTextView.setText(timeText)
                extendedGroupNextDateTextView.setVisibility(View.VISIBLE)
            } else {
                extendedGroupNextDateTextView.setVisibility(View.GONE)
            }
            // Only the first row shows the swipe hint, and only until the helper indicators report
            // that it has been shown. Otherwise the hint is hidden, which also clears it from
            // recycled holders.
            if (adapterPosition == 0 && !ModelManager.getHelperIndicators().isHasShownSwipeHelper()) {
                helpSwipeImage!!.setVisibility(View.VISIBLE)
            } else {
                helpSwipeImage?.setVisibility(View.GONE)
            }
        }

        /**
         * Slides the hint 85 px left and back. A 1000 ms duration with repeatCount 3 in REVERSE
         * mode gives four passes (left, back, left, back), about four seconds in all.
         */
        fun animateHelpSwipe() {
            val translateAnimation = TranslateAnimation(0f, -85f, 0f, 0f) // new TranslateAnimation(xFrom,xTo, yFrom,yTo)
            translateAnimation.duration = 1000
            translateAnimation.repeatCount = 3
            translateAnimation.repeatMode = Animation.REVERSE
            translateAnimation.interpolator = AccelerateDecelerateInterpolator()
            helpSwipeImage!!.startAnimation(translateAnimation)
        }

        /**
         * Fades the hint to alpha 0 over 1000 ms and then sets it GONE. Nothing happens if the row
         * has no hint view.
         */
        fun animateHelpSwipeFadeOut() {
            helpSwipeImage?.let { helper ->
                helper.animate()
                        .alpha(0.0f)
                        .setDuration(1000)
                        .setInterpolator(AccelerateInterpolator())
                        .withEndAction {
                            helpSwipeImage!!.setVisibility(View.GONE)
                        }
            }

        }

        /**
         * Passes the listener, or null, straight to this row's swipe layout.
         */
        fun setHelpListener(helpListener: SwipeRevealLayout.SwipeRevealLayoutHelpListener?) {
            swipeRevealLayout.setSwipeRevealLayoutHelpListener(helpListener)
        }

        companion object {
            /**
             * Inflates row_group without attaching it to the parent, since RecyclerView attaches
             * the row itself.
             */
            fun from(parent: ViewGroup, openCloseClaim: Int, mainActivityHandler: Handler): MainGroupListViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val view = layoutInflater.inflate(R.layout.row_group, parent, false)
                return MainGroupListViewHolder(view, openCloseClaim, mainActivityHandler)
            }
        }
    }

    /**
     * Closes the swipe without animation before the holder is reused, so the next group bound to
     * it does not appear with its actions already revealed.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as MainGroupListViewHolder).swipeRevealLayout.close(false)
        super.onViewRecycled(holder)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Reads from the list set by the last update. The claim is copied onto the holder before
        // bind because bind's color choices read the holder's field.
        val extendedGroup: ExtendedGroup = extendedGroupsList[position]
        (holder as MainGroupListViewHolder).openCloseClaim = mOpenCloseClaim
        holder.bind(extendedGroup)
    }

    override fun getItemCount(): Int {
        return extendedGroupsList.size
    }

    companion object {
        /**
         * Shared application log tag that the holder's log calls also use.
         */
        private val TAG = MiApplication.TAG
    }

}
