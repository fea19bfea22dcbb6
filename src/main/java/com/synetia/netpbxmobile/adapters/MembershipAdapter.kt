/*
 * Shows contacts in a RecyclerView, each with a checkbox for membership in one group, lets the
 * user narrow the list by search text, and sends an add or remove request to the server when a box
 * is toggled. The adapter keeps a full list and a filtered list: the Filter builds the filtered
 * list from the full one, and binding and counting read only the filtered list. Each view holder
 * checks its box from the group's members and then listens for user toggles. A toggle emits true
 * on the shared progress relay and sends the request; the success callback changes the group's
 * member list and hands the group to ModelManager, and both callbacks emit false.
 */
package com.synetia.netpbxmobile.adapters

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.synetia.netpbxmobile.R
import com.synetia.netpbxmobile.model.ModelManager
import com.synetia.netpbxmobile.model.contact.ContactDataModel
import com.synetia.netpbxmobile.model.contact.ContactIcon
import com.synetia.netpbxmobile.model.group.ExtendedGroup
import com.synetia.netpbxmobile.model.group.MembersItem
import com.synetia.netpbxmobile.server.json.JsonCommunication
import com.synetia.netpbxmobile.server.json.OnJsonEvent
import com.synetia.netpbxmobile.utils.DistinctToast
import com.google.android.material.checkbox.MaterialCheckBox
import com.jakewharton.rxrelay3.BehaviorRelay
import com.android.volley.VolleyError
import org.json.JSONArray
import org.json.JSONObject

/**
 * The showProgressbar relay is passed to every view holder, so all rows drive one progress
 * indicator, which reads true while a membership request is pending.
 */
class MembershipAdapter(extendedGroup: ExtendedGroup, private var showProgressbar: BehaviorRelay<Boolean>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    private val TAG = "MembershipAdapter"
    /**
     * Holds what the rows actually display; it can be the very same object as contactDataList
     * rather than a copy.
     */
    private var contactDataListFiltered: MutableList<ContactDataModel> = ArrayList()
    var contactDataList: MutableList<ContactDataModel> = ArrayList()
        set(value) {
            // Identity, not equality: this is true when the full list itself is shown, either
            // because no search has narrowed it or because an empty search published
            // contactDataList unchanged.
            val showingAll = contactDataListFiltered === field
            field = value
            // Replaced while the filtered list is empty or is the previous full list, so a search
            // result is kept when new data arrives. When it is replaced, both properties refer to
            // the same list object.
            if (showingAll || contactDataListFiltered.isNullOrEmpty()) {
                contactDataListFiltered = value
            }
            notifyDataSetChanged()
        }
    /**
     * Replacing the group rebinds every row, so each checkbox is set again from the new member
     * list.
     */
    var extendedGroup: ExtendedGroup = extendedGroup
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MembershipViewHolder.from(parent, showProgressbar)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Positions index the filtered list, which is also what getItemCount reports, so the two
        // always agree.
        val currentItem = contactDataListFiltered[position]
        (holder as MembershipViewHolder).bind(currentItem, extendedGroup)
    }

    override fun getItemCount(): Int {
        return contactDataListFiltered.size
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Filter runs this off the main thread. A row is kept once if the lowered search text
             * is a substring of any one of seven fields: first or last name, extension, or one of
             * four phone numbers. For example, "ANN" becomes "ann" and matches the first name
             * "Joanna".
             */
            override fun performFiltering(charString: CharSequence?): FilterResults {
                val charSearch = charString.toString()
                // Fields are compared in lower case, so the search text is lowered too
                val lowerSearch = charString?.toString()?.lowercase()
                val filtered: MutableList<ContactDataModel>
                // Empty text returns contactDataList itself, so the setter's identity check later
                // sees the full list as shown.
                if (charSearch.isEmpty()) {
                    filtered = contactDataList
                } else {
                    val resultList = ArrayList<ContactDataModel>()
                    for (row in contactDataList) {
                        // name, extension or phone number match condition.
                        if ((!row.firstName.isNullOrBlank() && lowerSearch != null && row.firstName?.lowercase()?.contains(lowerSearch) == true) ||
                            (!row.lastName.isNullOrBlank() && lowerSearch != null && row.lastName?.lowercase()?.contains(lowerSearch) == true) ||
                            (row.extension != null && lowerSearch != null && row.extension!!.lowercase().contains(lowerSearch)) ||
                            (row.mobilePhone != null && lowerSearch != null && row.mobilePhone?.lowercase()?.contains(lowerSearch) == true) ||
                            (row.workPhone != null && lowerSearch != null && row.workPhone?.lowercase()
                                ?.contains(lowerSearch) == true) ||
                            (row.homePhone != null && lowerSearch != null && row.homePhone?.lowercase()
                                ?.contains(lowerSearch) == true) ||
                            (row.companyPhone != null && lowerSearch != null && row.companyPhone?.lowercase()
                                ?.contains(lowerSearch) == true)
                        ) {
                            resultList.add(row)
                        }
                    }
                    filtered = resultList
                }
                val filterResults = FilterResults()
                filterResults.values = filtered
                return filterResults
            }
            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
                // Called on the main thread with the list built in performFiltering, which always
                // sets values.
                contactDataListFiltered = filterResults?.values as MutableList<ContactDataModel>
                notifyDataSetChanged()
            }
        }
    }

    /**
     * The constructor is private, so holders are made only through from().
     */
    class MembershipViewHolder private constructor(itemView: View, var showProgressbar: BehaviorRelay<Boolean>) :
        RecyclerView.ViewHolder(itemView) {

        private val TAG = "MembershipViewHolder"
        /**
         * Records the contact this holder was last bound to; holders are recycled, so the error
         * callback compares against it before rebinding.
         */
        private var boundContact: ContactDataModel? = null
        val contactImage: AppCompatImageView = itemView.findViewById(R.id.image_contact_default)
        val activeIndicatorImage: AppCompatImageView = itemView.findViewById(R.id.image_active_indicator_contact)
        val busyIndicatorImage: AppCompatImageView = itemView.findViewById(R.id.image_busy_indicator_contact)
        val favoriteIndicatorImage: AppCompatImageView = itemView.findViewById(R.id.image_favorite_indicator_contact)
        val textMembershipName: TextView = itemView.findViewById(R.id.text_contact_membership_name)
        val textMembershipStatus: TextView = itemView.findViewById(R.id.text_contact_membership_status)
        val membershipCheckBox: MaterialCheckBox = itemView.findViewById(R.id.checkbox_contact_membership)

        fun bind(contactItem: ContactDataModel, _extendedGroup: ExtendedGroup) {
            boundContact = contactItem

            // CheckBox color
            if (ModelManager.getAppTheme() != null && ModelManager.getAppTheme().secondaryAppthemeColor != null) {
                // The theme color must be a string Color.parseColor accepts, such as "#RRGGBB", or
                // it throws.
                membershipCheckBox.setTextColor(Color.parseColor(ModelManager.getAppTheme().secondaryAppthemeColor))
                // A single state set mapped to one color, so the tint applies while the box is
                // enabled.
                membershipCheckBox.buttonTintList = ColorStateList(arrayOf(intArrayOf(android.R.attr.state_enabled)), intArrayOf(Color.parseColor(ModelManager.getAppTheme().secondaryAppthemeColor)))
            }

            // Removing the listener first stops the isChecked writes below from firing the
            // listener of a previously bound contact and sending a request for it.
            membershipCheckBox.setOnCheckedChangeListener(null)

            membershipCheckBox.isChecked = false
            _extendedGroup.let { it ->
                if (!it.members.isNullOrEmpty()) {
                    // If CheckBox was checked, but we do not find it in the Group Members => uncheck
                    membershipCheckBox.isChecked = false
                    // Membership is a match of any member's userId against the contact id; with no
                    // members the box stays unchecked.
                    it.members.forEach { item ->
                        if (item.userId == contactItem.id) {
                            membershipCheckBox.isChecked = true
                        }
                    }
                }
            }


            // Attached only after the state is set, so it fires on user toggles; b is the new
            // checked state, true meaning add and false remove.
            membershipCheckBox.setOnCheckedChangeListener { _, b ->
                showProgressbar.accept(true)
                addRemoveGroupMember(_extendedGroup, contactItem, b, membershipCheckBox.context)
            }

            // Contact name
            textMembershipName.text = contactItem.getDisplayName(textMembershipName.context)

            // The icon state comes back as a Bundle read by key; Bundle.getBoolean gives false for
            // a missing key. The active icon is made INVISIBLE and keeps its space, while the busy
            // and favorite icons are removed with GONE.
            val indicatorIconBundle = ContactIcon.getIconState(contactItem)
            val activeExtensionIcon = indicatorIconBundle.getBoolean("image_active_indicator_contact")
            val busyExtensionIcon = indicatorIconBundle.getBoolean("image_busy_indicator_contact")
            val favoriteExtensionIcon = indicatorIconBundle.getBoolean("image_favorite_indicator_contact")
            activeIndicatorImage.visibility = if (activeExtensionIcon) View.VISIBLE else View.INVISIBLE
            busyIndicatorImage.visibility = if (busyExtensionIcon) View.VISIBLE else View.GONE
            favoriteIndicatorImage.visibility = if (favoriteExtensionIcon) View.VISIBLE else View.GONE

            // set icon
            if(contactItem.contactType == 2) {
                contactImage.setImageResource(R.drawable.ic_default_extension_icon)
            } else {
                contactImage.setImageResource(R.drawable.ic_default_contact_icon)
            }

            val statusTextStr = ContactIcon.getInfoText(contactItem, textMembershipName.context)
            // An empty status string hides the status line, so the name row does not keep blank
            // space.
            if (statusTextStr != "") {
                textMembershipStatus.text = statusTextStr
                textMembershipStatus.visibility = View.VISIBLE
            } else {
                textMembershipStatus.text = ""
                textMembershipStatus.visibility = View.GONE
            }
        }

        private fun addRemoveGroupMember(extendedGroup: ExtendedGroup, contactItem: ContactDataModel, add: Boolean, ctx: Context) {
            sendAddRemoveGroupMember(extendedGroup, contactItem, add, ctx)
        }

        private fun sendAddRemoveGroupMember(group: ExtendedGroup, contactItem: ContactDataModel, add: Boolean, ctx: Context) {
            // add is true to add the contact and false to remove it. The local group is changed only
            // in onResponse, after the server has accepted the request.
            JsonCommunication.getInstance().sendPutAddRemoveGroupMember(group.id, contactItem.id, add, object : OnJsonEvent {
                override fun onResponse(response: JSONObject) {
                    if (add) {
                        // Add member to group
                        val newGroupMember = MembersItem()
                        newGroupMember.groupId = group.id
                        newGroupMember.userId = contactItem.id
                        newGroupMember.loggedIn = false
                        group.members.add(newGroupMember)
                        group.numberOfMembers

                        ctx.resources.getString(R.string.group_membership_group_added).let {
                            DistinctToast.show(String.format(it, contactItem.displayName), Toast.LENGTH_SHORT, ctx)
                        }
                    } else {
                        // Remove member from group
                        group.members.removeAll { it.userId == contactItem.id }
                        group.numberOfMembers

                        ctx.resources.getString(R.string.group_membership_group_removed).let {
                            DistinctToast.show(String.format(it, contactItem.displayName), Toast.LENGTH_SHORT, ctx)
                        }
                    }

                    // ModelManager receives the group after the local change, and the progress
                    // indicator is cleared only afterwards.
                    ModelManager.setExtendedGroupAddRemove(group)
                    // Hide Progress bar
                    showProgressbar.accept(false)
                }

                override fun onErrorResponse(error: VolleyError?) {
                    Log.e(TAG, " sendAddRemoveGroupMember - VolleyError - onErrorResponse: $error")
                    // A toast is shown only when the error carries a network response; an error
                    // without one is only logged.
                    if (error?.networkResponse != null) {
                        when (error.networkResponse.statusCode) {
                            403 -> {
                                Log.e(TAG, " - sendAddRemoveGroupMember - VolleyError - onErrorResponse - Error code 403")
                                Toast.makeText(ctx, R.string.group_membership_error_user_grouptype_not_allowed, Toast.LENGTH_LONG).show()
                            }
                            404 -> {
                                Log.e(TAG, " - sendAddRemoveGroupMember - VolleyError - onErrorResponse - Error code 404")
                                Toast.makeText(ctx, R.string.group_membership_error_user_already_removed, Toast.LENGTH_LONG).show()
                            }
                            409 -> {
                                Log.e(TAG, " - sendAddRemoveGroupMember - VolleyError - onErrorResponse - Error code 409")
                                Toast.makeText(ctx, R.string.group_membership_error_user_already_added, Toast.LENGTH_LONG).show()
                            }
                            else -> {
                                Toast.makeText(ctx, R.string.snackbar_something_went_wrong, Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                    // A 409 to an add or a 404 to a remove says the contact already is as asked.
                    val code = error?.networkResponse?.statusCode
                    // Rebinding sets the box from the group's real members again, undoing the
                    // user's toggle: for example, an add answered with 403 finds no matching
                    // member and unchecks the box. It is done only while this holder still shows
                    // the same contact. After a 409 to an add or a 404 to a remove, the box
                    // already matches the server, so it is left as it is.
                    if (boundContact === contactItem && !(add && code == 409 || !add && code == 404)) {
                        bind(contactItem, group)
                    }
                    // Hide Progress bar
                    showProgressbar.accept(false)
                }

                override fun onResponseArray(response: JSONArray) {
                    // NOT USED
                }

            })
        }

        companion object {
            fun from(parent: ViewGroup, showProgressbar: BehaviorRelay<Boolean>): MembershipViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                // attachToRoot is false because RecyclerView adds the row to the parent itself;
                // the parent is passed so the row's layout params are resolved against it.
                val view = layoutInflater.inflate(R.layout.row_contact_membership_item, parent, false)
                return MembershipViewHolder(view, showProgressbar)
            }
        }
    }
}
