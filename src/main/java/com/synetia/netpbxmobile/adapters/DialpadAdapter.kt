/*
 * Shows a searchable list of dialer contacts and call-history entries in a RecyclerView, with one
 * row per DialerContact. Callers assign dialerContactData. Its setter either shows that list as is
 * or runs the filter again with the last published query. The Filter's publishResults then swaps
 * in the visible list and refreshes the view. onBindViewHolder reads only from the visible list
 * and hands each item to DialpadViewHolder.bind, which fills the row according to the contact type
 * and wires up tap and long-press handling.
 */
package com.synetia.netpbxmobile.adapters

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.synetia.netpbxmobile.R
import com.synetia.netpbxmobile.model.contact.DialerContact
import com.synetia.netpbxmobile.utils.CallHistoryType
import com.synetia.netpbxmobile.utils.DateTimeFormatters
import com.google.android.material.snackbar.Snackbar
import org.joda.time.DateTime
import java.util.Locale

/**
 * The click listener is passed on to every holder in bind, so a tap on any row reports that row's
 * phone number back to the owner of the adapter.
 */
class DialpadAdapter(private val rowClickListener: DialpadAdapterClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {
    private val TAG = "DialpadAdapter"

    /**
     * This is the full, unfiltered source list. Reads go through dialerContactDataFiltered, so
     * replacing this list alone changes nothing on screen until the setter's refresh runs.
     */
    var dialerContactData: MutableList<DialerContact> = mutableListOf()
        set(value) {
            Log.d(TAG, " DialpadAdapter - dialerContactData - setValue: $value")
            field = value
            // The visible list is replaced with the new data each time it is set, and filtered
            // again by the query shown, if any.
            if (query.isNullOrEmpty()) dialerContactDataFiltered = value else filter.filter(query)
            // When a query is set, filter.filter works in the background, so this refresh first
            // shows the previous visible list. publishResults refreshes again once the new result
            // is ready.
            notifyDataSetChanged()
        }
    /**
     * This is the list the adapter actually counts and binds. It starts empty, so getItemCount
     * returns 0 until data is set or a filter result is published.
     */
    private var dialerContactDataFiltered: List<DialerContact> = mutableListOf()
    /**
     * This is only assigned in publishResults, so it holds the last constraint whose results were
     * published. It is null before any filtering has happened.
     */
    private var query: CharSequence? = null

    /**
     * There is a single view type, so viewType is ignored and every row inflates the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return DialpadViewHolder.from(parent)
    }


    /**
     * The position indexes dialerContactDataFiltered, not dialerContactData, so it must stay
     * within the visible list's size as reported by getItemCount.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = dialerContactDataFiltered[position]
        // Holders marked like this are not reused for other items. bind only switches indicator
        // views on and never sets them back to hidden.
        holder.setIsRecyclable(false)
        (holder as DialpadViewHolder).bind(item, rowClickListener)
    }

    /**
     * This looks up every view of the row layout once, at construction. bind then sets their
     * content and visibility from a single DialerContact.
     */
    class DialpadViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val TAG = "DialpadViewHolder"
        val constraintLayoutRow: ConstraintLayout =
            itemView.findViewById(R.id.constraint_layout_dialer_row)
        val imageDialContacCallHistoryType: ImageView =
            itemView.findViewById(R.id.image_dialpad_type)
        val textDialContactDisplayName: TextView =
            itemView.findViewById(R.id.text_dialpad_display_name)
        val textDialContactAdress: TextView = itemView.findViewById(R.id.text_dialpad_adress)
        val textDialContactDateHistory: TextView =
            itemView.findViewById(R.id.text_dialpad_history_event_date)
        val textDialContactTimeHistory: TextView =
            itemView.findViewById(R.id.text_dialpad_history_event_time)
        val constraintLayoutStatus: ConstraintLayout =
            itemView.findViewById(R.id.constraint_layout_dialpad_contact_status)
        val contactImage: AppCompatImageView = itemView.findViewById(R.id.image_contact_default)
        val activeIndicatorImage: AppCompatImageView =
            itemView.findViewById(R.id.image_active_indicator_contact)
        val busyIndicatorImage: AppCompatImageView =
            itemView.findViewById(R.id.image_busy_indicator_contact)
        val privateIndicatorImage: AppCompatImageView =
            itemView.findViewById(R.id.image_private_indicator_contact)
        val sharedIndicatorImage: AppCompatImageView =
            itemView.findViewById(R.id.image_shared_indicator_contact)
        val globalIndicatorImage: AppCompatImageView =
            itemView.findViewById(R.id.image_global_indicator_contact)
        val favoriteIndicatorImage: AppCompatImageView =
            itemView.findViewById(R.id.image_favorite_indicator_contact)


        /**
         * The row is first wired for tap and long press, then the name and number are set, then
         * the icons and indicators chosen by the contact type. Call-history rows get the arrow
         * icon and date or time text instead of the contact image and indicators.
         */
        fun bind(
            dialerContact: DialerContact,
            rowClickListener: DialpadAdapterClickListener
        ) {
            // Each tap sends only the phone number captured for this binding, not the whole
            // contact.
            constraintLayoutRow.setOnClickListener { view ->
                rowClickListener.adapterRowClicked(dialerContact.phoneNumber)
            }

            // Returning true consumes the long press, so the row click listener does not also
            // fire when the finger lifts. The number is only copied.
            constraintLayoutRow.setOnLongClickListener { view ->
                val clipboard =
                    itemView.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("Phone number", dialerContact.phoneNumber)
                clipboard.setPrimaryClip(clip)
                // The Snackbar is anchored on the activity's content view, found from the row's
                // root view. Its text is the number followed directly by the string resource, with
                // no separator added here.
                Snackbar.make(
                    itemView.rootView.findViewById(android.R.id.content),
                    dialerContact.phoneNumber + itemView.context.resources.getString(R.string.detailed_contact_copy_to_clipboard),
                    Snackbar.LENGTH_LONG
                ).show()
                true
            }

            // A blank or null name hides the name view and leaves the number as the only text.
            // Otherwise both lines are shown.
            if (dialerContact.contactDisplayName.isNullOrBlank()) {
                textDialContactDisplayName.visibility = ConstraintLayout.GONE
                textDialContactAdress.text = dialerContact.phoneNumber
                textDialContactAdress.visibility = ConstraintLayout.VISIBLE
            } else {
                textDialContactDisplayName.text = dialerContact.contactDisplayName
                textDialContactDisplayName.visibility = ConstraintLayout.VISIBLE
                textDialContactAdress.text = dialerContact.phoneNumber
                textDialContactAdress.visibility = ConstraintLayout.VISIBLE
            }
            // Any type not listed falls to the last branch and only gets the default contact icon.
            when (dialerContact.type) {
                DialerContact.NumberType.NATIVE_CONTACT -> {
                    contactImage.visibility = ConstraintLayout.VISIBLE
                    constraintLayoutStatus.visibility = ConstraintLayout.VISIBLE
                    activeIndicatorImage.visibility = ConstraintLayout.GONE
                    // Only the values 4, 5 and 99 switch on an indicator. Any other value leaves
                    // all three as they are in the layout.
                    when (dialerContact.netpbxUserType) {
                        4 -> privateIndicatorImage.visibility =
                            ConstraintLayout.VISIBLE
                        5 -> sharedIndicatorImage.visibility =
                            ConstraintLayout.VISIBLE
                        99 -> globalIndicatorImage.visibility =
                            ConstraintLayout.VISIBLE
                    }
                }
                DialerContact.NumberType.NETPBX_INTERNAL -> {
                    contactImage.visibility = ConstraintLayout.VISIBLE
                    constraintLayoutStatus.visibility = ConstraintLayout.VISIBLE
                    if (dialerContact.isFavorite) {
                        favoriteIndicatorImage.visibility = ConstraintLayout.VISIBLE
                    }
                    // For example, a value of 3 gives the user-group icon and a value of 2 the
                    // extension icon. Any other value gives the default contact icon and leaves
                    // the active indicator untouched.
                    when (dialerContact.netpbxUserType) {
                        3 -> {
                            contactImage.setImageResource(R.drawable.ic_usergroup_gray)
                            // INVISIBLE keeps the indicator's space in the layout, unlike the GONE
                            // used for native and external contacts.
                            activeIndicatorImage.visibility = ConstraintLayout.INVISIBLE
                        }
                        2 -> {
                            contactImage.setImageResource(R.drawable.ic_default_extension_icon)
                            activeIndicatorImage.visibility = ConstraintLayout.INVISIBLE
                        }
                        else -> {
                            contactImage.setImageResource(R.drawable.ic_default_contact_icon)
                        }
                    }
                }
                DialerContact.NumberType.NETPBX_EXTERNAL -> {
                    contactImage.visibility = ConstraintLayout.VISIBLE
                    constraintLayoutStatus.visibility = ConstraintLayout.VISIBLE
                    activeIndicatorImage.visibility = ConstraintLayout.GONE
                    if (dialerContact.isFavorite) {
                        favoriteIndicatorImage.visibility = ConstraintLayout.VISIBLE
                    }
                    when (dialerContact.netpbxUserType) {
                        4 -> privateIndicatorImage.visibility =
                            ConstraintLayout.VISIBLE
                        5 -> sharedIndicatorImage.visibility =
                            ConstraintLayout.VISIBLE
                        99 -> globalIndicatorImage.visibility =
                            ConstraintLayout.VISIBLE
                    }
                }
                DialerContact.NumberType.NETPBX_CALLHISTORY_INTERNAL -> {
                    // callType must be non-null for call-history rows, or the !! throws while
                    // binding.
                    imageDialContacCallHistoryType.setImageDrawable(getCallHistoryIcon(dialerContact.callType!!))
                    getCallHistoryText(dialerContact)
                }
                DialerContact.NumberType.NETPBX_CALLHISTORY_EXTERNAL -> {
                    imageDialContacCallHistoryType.setImageDrawable(getCallHistoryIcon(dialerContact.callType!!))
                    getCallHistoryText(dialerContact)
                }
                else -> contactImage.setImageResource(R.drawable.ic_default_contact_icon)
            }
            Log.d(TAG, " DialpadViewHolder - bind")
        }

        /**
         * This maps a call type to an arrow icon. Diverted and transferred calls share the grey
         * icon. The result may be null, and setImageDrawable then clears the image.
         */
        private fun getCallHistoryIcon(callType: Int): Drawable? {
            val drawable: Drawable?
            if (callType == CallHistoryType.ANSWERED.num) {
                drawable = ResourcesCompat.getDrawable(
                    itemView.resources,
                    R.drawable.ic_call_phone_arrow_in_green,
                    null
                )
            } else if (callType == CallHistoryType.DIALLED.num) {
                drawable = ResourcesCompat.getDrawable(
                    itemView.resources,
                    R.drawable.ic_call_phone_arrow_out_green,
                    null
                )
            } else if (callType == CallHistoryType.MISSED.num) {
                drawable =
                    ResourcesCompat.getDrawable(
                        itemView.resources,
                        R.drawable.ic_call_phone_arrow_in_red,
                        null
                    )
            } else if (callType == CallHistoryType.DIVERTED.num || callType == CallHistoryType.TRANSFERRED.num) {
                drawable =
                    ResourcesCompat.getDrawable(
                        itemView.resources,
                        R.drawable.ic_call_phone_arrow_transferred_redirect_grey,
                        null
                    )
            } else {
                // Any unrecognised call type falls back to the same green incoming arrow used for
                // answered calls.
                drawable =
                    ResourcesCompat.getDrawable(
                        itemView.resources,
                        R.drawable.ic_call_phone_arrow_in_green,
                        null
                    )
            }
            return drawable
        }

        /**
         * This shows only the time for events from today, the date without the year plus the time
         * for other days, and "??:??" when there is no event time.
         */
        private fun getCallHistoryText(dialerContact: DialerContact) {
            val rightNow = DateTime.now()
            var eventTimeString: String?
            if (dialerContact.eventTime != null) {
                // Both year and day of year must match. The same day of year in an earlier year
                // therefore counts as a different day and shows a date.
                if (rightNow.year == dialerContact.eventTime!!.year && rightNow.dayOfYear == dialerContact.eventTime!!.dayOfYear) {
                    textDialContactDateHistory.visibility = ConstraintLayout.GONE
                    textDialContactTimeHistory.visibility = ConstraintLayout.VISIBLE
                    eventTimeString = dialerContact.getDisplayEventTime(itemView.context)
                    // Every "24:" in the display string becomes "00:", so "24:15" is shown as
                    // "00:15".
                    if (eventTimeString != null && eventTimeString.contains("24:")) {
                        eventTimeString = eventTimeString.replace("24:", "00:")
                    }
                    textDialContactTimeHistory.text = eventTimeString
                } else {
                    textDialContactDateHistory.visibility = ConstraintLayout.VISIBLE
                    textDialContactTimeHistory.visibility = ConstraintLayout.VISIBLE
                    eventTimeString = DateTimeFormatters.getInstance(itemView.context).dateFormatterNoYear.print(
                        dialerContact.eventTime
                    )
                    textDialContactDateHistory.text = eventTimeString
                    eventTimeString = dialerContact.getDisplayEventTime(itemView.context)
                    if (eventTimeString != null && eventTimeString.contains("24:")) {
                        eventTimeString = eventTimeString.replace("24:", "00:")
                    }
                    textDialContactTimeHistory.text = eventTimeString
                }
            } else {
                // A missing event time hides the date view and shows the placeholder in the time
                // view.
                textDialContactDateHistory.visibility = ConstraintLayout.GONE
                textDialContactTimeHistory.visibility = ConstraintLayout.VISIBLE
                textDialContactTimeHistory.text = "??:??"
            }

        }

        companion object {
            /**
             * Inflating with attachToRoot false lets the RecyclerView attach the row itself, while
             * the parent still supplies the layout parameters.
             */
            fun from(parent: ViewGroup): DialpadViewHolder {
                val inflater = LayoutInflater.from(parent.context)
                val view = inflater.inflate(R.layout.row_dialer_contact_item, parent, false)
                return DialpadViewHolder(view)
            }
        }
    }

    /**
     * This is implemented by the owner of the adapter. It receives the tapped row's phone number.
     */
    interface DialpadAdapterClickListener {
        fun adapterRowClicked(address: String)
    }

    /**
     * The count follows the visible list, so while a query is active only the matching rows are
     * counted.
     */
    override fun getItemCount(): Int {
        return dialerContactDataFiltered.size
    }

    /**
     * Each call returns a new Filter. It reads dialerContactData during filtering and writes query
     * and the visible list only in publishResults.
     */
    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val tempFilteredList: MutableList<DialerContact>
                val resultList: List<DialerContact>
                // An empty query gives back the source list object itself, with no copy or
                // de-duplication.
                if (constraint.toString().isEmpty()) {
                    resultList = dialerContactData
                } else {
                    tempFilteredList = ArrayList()
                    for (dialcontact in dialerContactData) {
                        var numberMatches = false
                        if (!dialcontact.phoneNumber.isNullOrBlank() && constraint != null) {
                            // Whitespace is removed from the stored number before matching. The
                            // query is not stripped, so a query that contains spaces can fail to
                            // match by number.
                            val strippedNumber = dialcontact.phoneNumber?.replace("\\s".toRegex(), "")
                            // A plain substring match is tried first. For example, the query "234"
                            // matches the stored "070 123 45" because it is stripped to
                            // "07012345".
                            if (strippedNumber?.contains(constraint) == true) {
                                numberMatches = true
                            } else if (constraint[0].toString() == "0" && constraint.length > 1) {
                                // Also match numbers stored with +46 instead of a leading 0, and the other way round
                                val tmp = "+46${constraint.subSequence(1, constraint.length)}"
                                numberMatches = strippedNumber?.startsWith(tmp) == true
                            } else if (constraint[0].toString() == "+" && constraint.length > 1) {
                                // A query starting with "+46" is compared as "0" plus the rest.
                                // For example, "+46701" becomes "0701", and the stored "0701 23 45
                                // 67" matches as a prefix.
                                if ((constraint.length >= 3) && (constraint.subSequence(0, 3).toString() == "+46")) {
                                    val tmp = "0${constraint.subSequence(3, constraint.length)}"
                                    numberMatches = strippedNumber?.startsWith(tmp) == true
                                } else if ((constraint.length >= 2) && (constraint.subSequence(0, 2).toString() == "+4")) {
                                    // Any other query starting with "+4" loses two characters and
                                    // gains a "0". For example, "+4" alone becomes "0" and matches
                                    // every stored number that starts with 0.
                                    val tmp = "0${constraint.subSequence(2, constraint.length)}"
                                    numberMatches = strippedNumber?.startsWith(tmp) == true
                                }
                            }
                        }
                        // The display name and the query are lowercased before the containment
                        // check. A row is kept if either its number or its name matches.
                        if (numberMatches || (!dialcontact.contactDisplayName.isNullOrBlank() && constraint != null &&
                                    dialcontact.contactDisplayName?.lowercase(Locale.getDefault())
                                        ?.contains(constraint.toString().lowercase(Locale.getDefault())) == true)
                        ) {
                            // A matching contact is dropped if an earlier kept row has the same
                            // phone number, so the first one in source order wins. The scan is
                            // linear for each match.
                            var found = false
                            for (existingContact in tempFilteredList) {
                                if (existingContact.phoneNumber == dialcontact.phoneNumber) {
                                    found = true
                                    break
                                }
                            }
                            if (!found) {
                                tempFilteredList.add(dialcontact)
                            }
                        }
                    }
                    resultList = tempFilteredList
                }
                val filteredResults = FilterResults()
                filteredResults.values = resultList
                return filteredResults
            }

            /**
             * This runs on the main thread after performFiltering. It is the only place where
             * query and the visible list change together.
             */
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                query = constraint
                // The cast succeeds for both results, since performFiltering returns either the
                // source MutableList or an ArrayList.
                dialerContactDataFiltered = results?.values as MutableList<DialerContact>
                notifyDataSetChanged()
            }
        }
    }

}
