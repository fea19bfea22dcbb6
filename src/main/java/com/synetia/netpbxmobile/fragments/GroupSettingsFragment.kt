/*
 * Shows the settings list for one group. onCreateView reads the group id from the host activity's
 * intent, builds the view model through its factory, reads a group-admin flag from shared
 * preferences and passes both to the adapter. initiateRxJava then subscribes to the model
 * manager's theme relay and to three view-model relays, so that the theme colours, toolbar title,
 * adapter rows and progress bar follow their values. The four subscriptions share one composite
 * disposable, which is cleared with the view. initReturnFromPromptFragment reads a "changedivr"
 * flag that a later screen leaves on this destination's back stack entry, then reloads through the
 * view model and shows a snackbar.
 */
package com.synetia.netpbxmobile.fragments

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.synetia.netpbxmobile.R
import com.synetia.netpbxmobile.adapters.GroupSettingsAdapter
import com.synetia.netpbxmobile.databinding.FragmentGroupSettingsBinding
import com.synetia.netpbxmobile.model.ModelManager
import com.synetia.netpbxmobile.model.prompt.Ivr
import com.synetia.netpbxmobile.utils.MiPreferences
import com.synetia.netpbxmobile.viewmodel.GroupSettingsViewModel
import com.synetia.netpbxmobile.viewmodel.GroupSettingsViewModelFactory
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import io.reactivex.rxjava3.disposables.CompositeDisposable

class GroupSettingsFragment : Fragment() {

    private val TAG = "GroupSettingsFragment"
    private lateinit var binding: FragmentGroupSettingsBinding
    private lateinit var groupSettingsViewModel: GroupSettingsViewModel
    /**
     * Stays -1 until onCreateView reads the intent extra.
     */
    private var mGroupId = -1
    private lateinit var mGroupSettingsAdapter: GroupSettingsAdapter
    private var mGroupAdminClaims: Boolean = false

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // Use Data Binding to get reference to the views
        binding = DataBindingUtil.inflate(
                inflater, R.layout.fragment_group_settings, container, false
        )

        // If the activity is not an AppCompatActivity or has no extras, the chain yields null and
        // the cast to Int throws. If the extras exist but lack the key, Bundle.getInt returns 0.
        mGroupId = (activity as? AppCompatActivity)?.intent?.extras?.getInt("GROUP_ID") as Int

        val toolbar = binding.toolbar

        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        (activity as AppCompatActivity).supportActionBar?.title = ""
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)

        toolbar.setNavigationOnClickListener { (activity as AppCompatActivity).onBackPressed() }

        // ViewModel for UI
        val factory = GroupSettingsViewModelFactory(
                mGroupId, resources
        )
        // The provider is scoped to this fragment, so a recreated view gets the same view model
        // back. In that case the factory, and the group id passed to it, is not used again.
        groupSettingsViewModel =
                ViewModelProvider(this, factory).get(GroupSettingsViewModel::class.java)

        binding.groupSettingsViewModel = groupSettingsViewModel

        val claims = MiPreferences.getSharedPreferences(context).getInt(
                getString(R.string.pref_key_claims_groupadmin), 0
        )
        // Any nonzero stored value means admin. A missing key falls back to 0, which means
        // non-admin.
        mGroupAdminClaims = claims != 0

        val progressbarBehaviorRelay = groupSettingsViewModel.progressbarBehaviorRelay

        // Set the Adapter for Group Settings
        mGroupSettingsAdapter = GroupSettingsAdapter(mGroupId, mGroupAdminClaims, progressbarBehaviorRelay)

        // Must run after the view model and adapter are assigned, because the subscriber bodies
        // read both.
        initiateRxJava()

        // Item list for Group Settings
        val listGroupSettings = binding.listGroupSettings

        listGroupSettings.adapter = mGroupSettingsAdapter

        initReturnFromPromptFragment()

        return binding.root
    }

    private fun initiateRxJava() {

        Log.d(TAG, " initiateRxJava ")

        // AppTheme
        val appThemeDisposable = ModelManager.isAppThemeDownload
            .subscribe { aBool ->
                if (aBool as Boolean && ModelManager.getAppTheme() != null) {
                    // The primary colour goes to the toolbar and, where supported, the status bar.
                    // Color.parseColor throws on a string it cannot parse.
                    if (ModelManager.getAppTheme().primaryAppthemeColor != null) {
                        binding.toolbar.setBackgroundColor(
                                Color.parseColor(
                                        ModelManager.getAppTheme()
                                                .primaryAppthemeColor
                                )
                        )
                        // Window.statusBarColor exists only from API 21. The activity check covers
                        // a theme emission that arrives while the fragment is detached.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && activity != null) {
                            (activity as AppCompatActivity).window
                                .statusBarColor = Color.parseColor(ModelManager.getAppTheme().primaryAppthemeColor)
                        }
                    }
                    if (ModelManager.getAppTheme().secondaryAppthemeColor != null) {
                        // The secondary colour only tints the indeterminate progress bar.
                        binding.progressBarGroupSettings.setSupportIndeterminateTintList(
                                ColorStateList.valueOf(
                                        Color.parseColor(ModelManager.getAppTheme().secondaryAppthemeColor)
                                )
                        )
                    }
                }
            }

        // Group Info Extended
        val infoExtendedDisposable = groupSettingsViewModel
            .groupInfoExtendedBehaviorRelay
            .subscribe { aBool ->
                if (aBool) {
                    // The toolbar title starts as an empty string and is replaced here by the
                    // extended display name, or stays empty if that name is null.
                    Log.d(TAG, " initiateRxJava - groupInfoExtended - aBool: $aBool")

                    // Update the name from the extended info to make it correct in the UI
                    (activity as? AppCompatActivity)
                        ?.supportActionBar
                        ?.title = groupSettingsViewModel
                            .mExtendedGroupIvr
                            .displayName ?: ""
                    // Provide the adapter with the information about the group
                    mGroupSettingsAdapter.extendedGroupIvr = groupSettingsViewModel.mExtendedGroupIvr
                }
            }

        // Group Settings
        val ivrsDisposable = groupSettingsViewModel
            .ivrsBehaviorRelay
            .subscribe { aBool ->
                if (aBool) {
                    Log.d(TAG, " initiateRxJava - Ivr - aBool: $aBool")

                    // Rows are built in a fixed order: a schedule row, then a membership row for
                    // group admins only, then the view model's IVRs. Entries with id -1 and an
                    // adapter type constant stand for these fixed rows. For example, an admin with
                    // 2 IVRs gets 4 rows, and a non-admin with none gets 1 row plus the snackbar
                    // below.
                    val ivrs = ArrayList<Ivr>()
                    ivrs.add(
                            Ivr(
                                    -1, null, null, GroupSettingsAdapter.TYPE_GROUP_SCHEDULE, null, null, null,
                                    null, null, null, null, null, null, null, false, null
                            )
                    )

                    // Inform the adapter that the group ivrs have changed
                    mGroupSettingsAdapter.groupIvrsList = groupSettingsViewModel.groupIvrsListUnhandled as MutableList<Ivr>

                    if (mGroupAdminClaims) {
                        ivrs.add(
                                Ivr(
                                        -1, null, null, GroupSettingsAdapter.TYPE_GROUP_MEMBERSHIP, null, null, null,
                                        null, null, null, null, null, null, null, false, null
                                )
                        )
                    }
                    ivrs.addAll(groupSettingsViewModel.ivrViewModel)

                    // Inform the adapter for Group Settings Fragment
                    mGroupSettingsAdapter.ivrData = ivrs

                    // The schedule row is still shown in this case. The snackbar only reports that
                    // there are no IVRs to configure.
                    if (groupSettingsViewModel.ivrViewModel.isNullOrEmpty()) {
                        // The nullable var is declared before assignment so the action lambda can
                        // capture it and dismiss this same snackbar. The duration 0 equals
                        // Snackbar.LENGTH_LONG.
                        var mySnackbar: Snackbar? = null
                        mySnackbar = Snackbar.make(
                                (activity as AppCompatActivity).findViewById(android.R.id.content),
                                R.string.ivr_no_configurable_found,
                                0
                        )
                                .setAnimationMode(BaseTransientBottomBar.ANIMATION_MODE_SLIDE)
                                .setAction(R.string.ivr_no_configurable_found_dismiss) { mySnackbar?.dismiss() }
                        mySnackbar.show()
                    }
                }
            }

        // Progress Bar
        val progressDisposable = groupSettingsViewModel
            .progressbarBehaviorRelay
            .subscribe { aBool ->
                if (aBool) {
                    // GONE rather than INVISIBLE, so a hidden bar takes no layout space.
                    binding.progressBarGroupSettings.visibility = View.VISIBLE
                } else {
                    binding.progressBarGroupSettings.visibility = View.GONE
                }
            }

        // Collected together so that onDestroyView can drop every view-bound subscription with a
        // single clear.
        compositeDisposable.addAll(
                appThemeDisposable,
                infoExtendedDisposable,
                ivrsDisposable,
                progressDisposable
        )
    }

    /**
     * Confirms to the user that an IVR prompt was changed. It uses the same self-dismissing
     * pattern as the empty-list snackbar.
     */
    private fun showIvrPromptChangedSnackbar() {

        var mySnackbar: Snackbar? = null
        mySnackbar = Snackbar.make(
                (activity as AppCompatActivity).findViewById(android.R.id.content),
                R.string.ivr_changed,
                0
        )
                .setAnimationMode(BaseTransientBottomBar.ANIMATION_MODE_SLIDE)
                .setAction(R.string.snackbar_ok) { mySnackbar?.dismiss() }
        mySnackbar.show()
    }

    private fun initReturnFromPromptFragment() {

        // getBackStackEntry throws if this destination is not on the back stack. The entry's
        // ON_RESUME fires when a screen pushed on top of it is popped, which is when a result
        // written to its savedStateHandle can be read.
        val navBackStackEntry = findNavController().getBackStackEntry(R.id.group_settings_destination)
        val lifecycleEventObserver = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME
                    && navBackStackEntry
                            .savedStateHandle
                            .contains("changedivr")) {
                val aboolean = navBackStackEntry
                        .savedStateHandle
                        .get<Boolean>("changedivr")
                // Only a true value triggers the reload and the snackbar.
                if (aboolean!!) {
                    groupSettingsViewModel.returnFromPromptFragment()
                    showIvrPromptChangedSnackbar()
                }
                // The key is removed whether it was true or false, so a later resume does not
                // handle the same result twice.
                navBackStackEntry
                        .savedStateHandle
                        .remove<Boolean>("changedivr")
            }
        }
        navBackStackEntry.lifecycle.addObserver(lifecycleEventObserver)

        // As addObserver() does not automatically remove the observer, we
        // call removeObserver() manually when the view lifecycle is destroyed
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                navBackStackEntry.lifecycle.removeObserver(lifecycleEventObserver)
            }
        })
    }

    /**
     * Created once with the fragment and initialised at construction, although it is declared
     * below the methods that use it. clear, unlike dispose, leaves the container usable, so a
     * recreated view can add its new subscriptions to it.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun onDestroyView() {
        super.onDestroyView()
        // Subscriptions belong to the view, so they are disposed with it and made again in
        // onCreateView.
        compositeDisposable.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The container is normally already empty after onDestroyView, so this clear does nothing
        // in that case.
        compositeDisposable.clear()
    }
}
