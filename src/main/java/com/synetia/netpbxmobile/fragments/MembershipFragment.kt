/*
 * Shows the members of one group, named by the groupId navigation argument, in a filterable list
 * backed by MembershipViewModel and MembershipAdapter. onCreateView builds the view model from
 * that group id and a stored preference, subscribes to the theme and progress-bar streams, and
 * then hands the adapter the view model's contact list. Search text and the sort dialog on the
 * options menu both act on the adapter. Messages posted to the handler refresh the list unless the
 * fragment is paused. Subscriptions collect in one CompositeDisposable that is cleared when the
 * view goes away.
 */
package com.synetia.netpbxmobile.fragments

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.app.SearchManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs
import com.synetia.netpbxmobile.R
import com.synetia.netpbxmobile.adapters.MembershipAdapter
import com.synetia.netpbxmobile.databinding.FragmentMembershipBinding
import com.synetia.netpbxmobile.model.ModelManager
import com.synetia.netpbxmobile.utils.ErrorCodes
import com.synetia.netpbxmobile.utils.MiPreferences
import com.synetia.netpbxmobile.viewmodel.MembershipViewModel
import com.synetia.netpbxmobile.viewmodel.MembershipViewModelFactory
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

class MembershipFragment : Fragment() {
    private lateinit var binding: FragmentMembershipBinding

    private val membershipFragmentArgs: MembershipFragmentArgs by  navArgs()

    private lateinit var membershipAdapter: MembershipAdapter

    private lateinit var membershipViewModel: MembershipViewModel

    /**
     * Set in onPause and reset in onResume; while true, the handler drops its messages instead of
     * queueing them.
     */
    private var isFragmentPaused: Boolean = false

    /**
     * Cleared rather than disposed, so it stays usable and a recreated view can add new
     * subscriptions to it.
     */
    private val compositeDisposable = CompositeDisposable()



    // Handles incoming messages and refreshes the member list on success
    val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {

            // A nonzero arg1 is an error code, and the toast and log happen before the pause
            // check, so errors still show while paused.
            if (msg.arg1 != 0) {
                ErrorCodes.ShowToastError(context, msg.arg1)
                Log.e(TAG, "Got error in handler main activity:" + msg.arg1)
            }

            if (!isFragmentPaused) {

                when (msg.what) {
                    // Only what 180 is acted on, and only when arg1 is 0; e.g. what 180 with arg1
                    // 3 shows the error toast but leaves the list unrefreshed.
                    180 ->
                        if (msg.arg1 == 0)
                            membershipAdapter.notifyDataSetChanged()
                    else ->
                        Log.d(TAG, "${javaClass.name} handler got msg with id ${msg.what}. It's NOT taken care of.")
                }

            } else {
                Log.d(TAG, "Group info activity is paused, don't handle message")
            }

        }
    }


    override fun onCreateView(
            inflater:           LayoutInflater,
            container:      ViewGroup?,
            savedInstanceState: Bundle?
    ):                  View
    {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_membership, container, false)

        // The group whose members are listed; the factory passes it into the view model.
        val groupDataId: Int = membershipFragmentArgs.groupId

        val sharedPreferences = MiPreferences.getSharedPreferences(context)
        // Defaults to true when the preference has never been stored.
        val showCurrentUser: Boolean = sharedPreferences.getBoolean(resources.getString(R.string.pref_key_contactSort), true)


        val viewModelFactory        = MembershipViewModelFactory(groupDataId, showCurrentUser)

        membershipViewModel         = ViewModelProvider(this, viewModelFactory).get(MembershipViewModel::class.java)

        binding.membershipViewModel = membershipViewModel

        // Must run after binding and membershipViewModel are assigned, because both subscriptions
        // touch them.
        initiateRxJava()

        // The adapter shares the view model's progress relay, so it can drive the same progress
        // bar the fragment shows and hides.
        membershipAdapter           = MembershipAdapter(membershipViewModel.extendedGroup, membershipViewModel.progressbarBehaviorRelay)
        binding.listContactsMembership.adapter = membershipAdapter
        membershipAdapter.contactDataList = membershipViewModel.contactDataList

        // adding toolbar
        (activity as? AppCompatActivity)?.setSupportActionBar(binding.toolbar)
        (activity as? AppCompatActivity)?.supportActionBar?.title = resources.getString(R.string.group_membership_members)

        (activity as AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The up arrow in the toolbar acts like the back button.
        binding.toolbar.setNavigationOnClickListener { (activity as AppCompatActivity)?.onBackPressed() }


        return binding.root
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Reuses the contacts menu and hides the items that do not apply to a group's members.
        inflater.inflate(R.menu.menu_contacts, menu)
        Log.d(TAG, " onCreateOptionsMenu")
        val searchItem: MenuItem       = menu.findItem(R.id.action_search)
        val sortItem: MenuItem         = menu.findItem(R.id.action_sort)
        val settings: MenuItem         = menu.findItem(R.id.Settings)
        val showContactsItem: MenuItem = menu.findItem(R.id.show_contacts)
        val externalContacts: MenuItem = menu.findItem(R.id.show_external_contacts)

        val searchView: SearchView = searchItem.actionView as SearchView
        searchView.queryHint        = getString(R.string.search)
        searchView.imeOptions       = EditorInfo.IME_ACTION_SEARCH

        settings.isVisible       = false
        showContactsItem.isVisible = false
        externalContacts.isVisible = false

        // Get the SearchView and set the searchable configuration
        val searchManager = (activity as? AppCompatActivity)?.getSystemService(Context.SEARCH_SERVICE) as SearchManager

        searchView.setSearchableInfo(searchManager.getSearchableInfo((activity as? AppCompatActivity)?.componentName))

        // Each keystroke filters the adapter's list at once; returning false leaves the
        // SearchView's default handling in place.
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                membershipAdapter.getFilter().filter(newText)
                return false
            }

            // Returning false lets the SearchView do its default submit action, with the
            // searchable info set above.
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }
        })

        super.onCreateOptionsMenu(menu, inflater)

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            R.id.action_sort -> {
                // The index into items matches the index into selectedContacts: 0 is colleagues, 1
                // is other.
                val items: Array<CharSequence> = arrayOf(getString(R.string.colleagues), getString(R.string.other))
                // The checkboxes write into this array as they change, but the view model's
                // showedContactsItems is set only when the filter button is pressed.
                val selectedContacts = membershipViewModel.getSelectedContacts()

                MaterialAlertDialogBuilder(requireContext(), R.style.AlertDialog)
                    .setTitle(R.string.show_contacts)
                    .setMultiChoiceItems(items, selectedContacts) { dialog, which, isChecked ->
                        selectedContacts[which] = isChecked
                    }
                    .setNegativeButton(R.string.cp_cancel) { dialog, which ->
                        dialog.dismiss()
                    }
                    .setPositiveButton(R.string.action_btn_filter) { dialog, which ->
                        membershipViewModel.showedContactsItems = selectedContacts
                        // Needed after showedContactsItems changes; without it the adapter keeps
                        // showing the list it had before.
                        updateMembershipAdapterData()

                        dialog.dismiss()
                    }
                    .show()

                // Only the sort item falls through to the superclass result; every other item is
                // reported as handled.
                return super.onOptionsItemSelected(item)
            }
        }
        return true
    }

    private fun updateMembershipAdapterData() {
        // Reads contactDataList again after showedContactsItems was set, and gives that list to
        // the adapter.
        membershipAdapter.contactDataList = membershipViewModel.contactDataList
    }

    private fun initiateRxJava() {
        Log.d(TAG, " initiateRxJava ")

        // Applies the downloaded theme colours to the toolbar, the progress bar and the status
        // bar, and only when a theme with a primary colour is present.
        val disposableModelManager: Disposable = ModelManager.isAppThemeDownload
        .subscribe { aBool ->
            if (aBool as Boolean && ModelManager.getAppTheme() != null
                && ModelManager.getAppTheme().primaryAppthemeColor != null) {
                binding.toolbar.setBackgroundColor(Color.parseColor(ModelManager.getAppTheme().primaryAppthemeColor))

                //set progressbar colors
                binding.progressBarMembership.setSupportIndeterminateTintList(
                        ColorStateList.valueOf(Color.parseColor(ModelManager.getAppTheme().secondaryAppthemeColor)))

                // for the activity
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    (activity as AppCompatActivity).window.setStatusBarColor(Color.parseColor(ModelManager.getAppTheme().primaryAppthemeColor))
                }
            }

        }

        // Shows the progress bar on true and removes it from the layout on false.
        val disposableProgressBar: Disposable = membershipViewModel.progressbarBehaviorRelay
            .subscribe { aBool: Boolean ->
                if (aBool) {
                    binding.progressBarMembership.setVisibility(View.VISIBLE)

                } else {
                    binding.progressBarMembership.setVisibility(View.GONE)

                }
            }

        // These subscriptions live until the view is destroyed.
        compositeDisposable.addAll(disposableModelManager, disposableProgressBar)

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Turns on the options menu. onCreateOptionsMenu then uses membershipAdapter, which
        // onCreateView has already created by this point.
        setHasOptionsMenu(true)
    }

    override fun onPause() {
        super.onPause()
        isFragmentPaused = true
    }

    override fun onResume() {
        super.onResume()
        isFragmentPaused = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the subscriptions from touching the binding of a destroyed view.
        compositeDisposable.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
    }

    companion object {
        private const  val TAG = "MembershipFragment"
    }

}
