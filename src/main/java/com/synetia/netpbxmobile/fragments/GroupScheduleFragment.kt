/*
 * Shows one group's schedule in a paged week calendar, with a toolbar, a progress bar and a menu
 * for jumping to the current week or opening a help screen. onCreateView builds the view model
 * from the navigation arguments and subscribes to theme and progress streams. It then wires a
 * paging adapter whose data comes from the view model's fetchEvents. Each viewState emission
 * pushes its entities into that adapter. The subscriptions live in a shared CompositeDisposable,
 * which is cleared when the view or fragment is destroyed.
 */
package com.synetia.netpbxmobile.fragments

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.synetia.netpbxmobile.R
import com.synetia.netpbxmobile.adapters.WeekSchedulePagingAdapter
import com.synetia.netpbxmobile.databinding.FragmentGroupScheduleBinding
import com.synetia.netpbxmobile.model.ModelManager
import com.synetia.netpbxmobile.server.GroupScheduleRepository
import com.synetia.netpbxmobile.viewmodel.GroupScheduleViewModel
import com.synetia.netpbxmobile.viewmodel.GroupScheduleViewModelFactory
import com.alamkanak.weekview.jsr310.scrollToDateTime
import com.alamkanak.weekview.jsr310.setDateFormatter

import io.reactivex.rxjava3.disposables.CompositeDisposable

import java.text.SimpleDateFormat
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Locale

class GroupScheduleFragment : Fragment() {
    private val TAG = "GroupScheduleFragment"

    private lateinit var binding: FragmentGroupScheduleBinding

    private lateinit var groupScheduleViewModel : GroupScheduleViewModel

    /**
     * Short weekday name for the top line of each day header, in the device locale.
     */
    private val weekdayFormatter = DateTimeFormatter.ofPattern("EEE", Locale.getDefault())

    /**
     * Day and month for the second line of each day header.
     */
    private val dateFormatter = DateTimeFormatter.ofPattern("dd/MM", Locale.getDefault())

    /**
     * Returns a new SimpleDateFormat on each call, so no formatter instance is shared between
     * calls.
     */
    internal fun hourFormatter() = SimpleDateFormat("HH:mm", Locale.getDefault())

    private lateinit var weekPagingAdapter: WeekSchedulePagingAdapter

    /**
     * Supplies the group (extendedGroupIvr) and the ivrDataList array passed in by navigation;
     * both are read in onCreateView.
     */
    private val groupScheduleFragmentArgs: GroupScheduleFragmentArgs by navArgs()

    /**
     * Holds the subscriptions made in initiateRxJava until onDestroyView.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        // Data binding, inflate the layout
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_group_schedule, container,
            false
        )
        // Create an instance of the view model factory
        val application = this.activity?.application!!

        // The repository is tied to this group's id, so the events it loads belong to this group.
        val groupScheduleRepository = GroupScheduleRepository(groupScheduleFragmentArgs.extendedGroupIvr.id)

        // The array argument is copied into a List, because the factory and the adapter both take
        // lists.
        val viewModelFactory = GroupScheduleViewModelFactory(application,
            groupScheduleRepository, groupScheduleFragmentArgs.extendedGroupIvr,
            groupScheduleFragmentArgs.ivrDataList.toList())

        // The provider is scoped to this fragment, so the factory only runs when no view model
        // exists yet for it; a recreated view gets the same instance back.
        groupScheduleViewModel = ViewModelProvider(
            this, viewModelFactory)
            .get(GroupScheduleViewModel::class.java)

        // Exposes the view model to the layout's binding expressions.
        binding.groupScheduleViewModel = groupScheduleViewModel

        // Must run after both binding and groupScheduleViewModel are set, because the
        // subscriptions it makes touch the view model's relay and the bound views.
        initiateRxJava()

        //Create Week paging adapter
        weekPagingAdapter = WeekSchedulePagingAdapter(groupScheduleViewModel::fetchEvents,
            groupScheduleViewModel.extendedGroupIvr, groupScheduleFragmentArgs.ivrDataList.toList())

        // The adapter, built just above, calls the view model's fetchEvents when the calendar
        // needs events for a period.
        binding.groupScheduleWeekview.adapter = weekPagingAdapter

        // The week view passes an hour of the day, and a Calendar set to that hour with zero
        // minutes is formatted, so 9 becomes "09:00" and 17 becomes "17:00".
        binding.groupScheduleWeekview.setTimeFormatter { time ->
                        Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, time)
                            set(Calendar.MINUTE, 0)
                            set(Calendar.SECOND, 0)
                            set(Calendar.MILLISECOND, 0)
                        }.let { hourFormatter().format(it.time) }
        }

        // Headers take two lines: the weekday abbreviation, a line break, then dd/MM.
        binding.groupScheduleWeekview.setDateFormatter { date: LocalDate ->
            weekdayFormatter.format(date) + "\n" + dateFormatter.format(date)
        }

        // Tied to the view lifecycle, so updates stop when the view is destroyed; each new state
        // replaces the adapter's whole list.
        groupScheduleViewModel.viewState.observe(
            viewLifecycleOwner,
            { viewState -> weekPagingAdapter.submitList(viewState.entities) })

        (activity as? AppCompatActivity)?.setSupportActionBar(binding.toolbar)

        // Reads back the action bar that was just created from binding.toolbar.
        val actionBar = (activity as AppCompatActivity).supportActionBar
        // Show the Toolbar's back button
        actionBar?.setDisplayHomeAsUpEnabled(true)

        // The Toolbar's back button acts like a standard back press
        binding.toolbar.setNavigationOnClickListener { (activity as AppCompatActivity).onBackPressed() }

        return binding.root
    }

    /**
     * Both entries of menu_weekview are made visible here; the menu is only requested because
     * onViewCreated calls setHasOptionsMenu.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_weekview, menu)
        with(menu) {
            findItem(R.id.action_today).isVisible = true
            findItem(R.id.action_help).isVisible = true
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_help -> {
                // Help needs both the IVR list and a non-empty diversion list, because both are
                // passed as array arguments; if either is missing, a toast is shown instead.
                if (groupScheduleViewModel.ivrDataList != null && !groupScheduleViewModel.groupDiversionList.isNullOrEmpty()) {

                    findNavController().navigate(
                        GroupScheduleFragmentDirections.actionScheduleToScheduleHelp(groupScheduleViewModel.extendedGroupIvr,
                            groupScheduleViewModel.ivrDataList.toTypedArray(),
                            groupScheduleViewModel.groupDiversionList.toTypedArray())
                    )

                } else {
                    Toast.makeText(context, getString(R.string.snackbar_something_went_wrong),
                        Toast.LENGTH_LONG).show()
                }
            }
            // with(DayOfWeek.MONDAY) moves to the Monday of the current Monday-to-Sunday week and
            // keeps the clock time, so on a Wednesday at 14:30 it scrolls to that week's Monday at
            // 14:30.
            R.id.action_today -> binding.groupScheduleWeekview.scrollToDateTime(LocalDateTime.now().with(DayOfWeek.MONDAY))

            else -> throw IllegalArgumentException("Invalid menu item ID ${item.itemId}")
        }
        // After handling the item, the superclass result is returned.
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without this call, onCreateOptionsMenu is not invoked and the toolbar menu stays empty.
        setHasOptionsMenu(true)
    }

    private fun initiateRxJava() {
        Log.d(TAG, " initiateRxJava ")

        // Colors are only applied when the stream emits true; a false value leaves the layout's
        // default colors unchanged.
        val isAppThemeDownloadDisposable = ModelManager.isAppThemeDownload.subscribe { aBool ->
            if (aBool as Boolean) {
                // The primary color sets both the toolbar background and the status bar.
                if (ModelManager.getAppTheme() != null && ModelManager.getAppTheme().primaryAppthemeColor != null) {
                    binding.toolbar.setBackgroundColor(
                        Color.parseColor(
                            ModelManager.getAppTheme().primaryAppthemeColor))
                    // Window.statusBarColor exists only from API 21 onward.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        (activity as AppCompatActivity).window.statusBarColor = Color.parseColor(
                            ModelManager.getAppTheme().primaryAppthemeColor)
                    }
                }
                // The secondary color tints the progress bar, the week view's today header and now
                // line, and the create button.
                if (ModelManager.getAppTheme().secondaryAppthemeColor != null && ModelManager.getAppTheme().secondaryVariantAppthemeColor != null) {
                    binding.progressBarGroupSchedule.setSupportIndeterminateTintList(
                        ColorStateList.valueOf(
                            Color.parseColor(
                                ModelManager.getAppTheme().secondaryAppthemeColor)))

                    binding.groupScheduleWeekview.todayHeaderTextColor = Color.parseColor(ModelManager.getAppTheme().secondaryAppthemeColor)
                    binding.groupScheduleWeekview.nowLineColor = Color.parseColor(
                        ModelManager.getAppTheme().secondaryAppthemeColor)
                    binding.groupScheduleWeekview.nowLineDotColor = Color.parseColor(ModelManager.getAppTheme().secondaryAppthemeColor)

                    binding.fabCreateGroupSchedule.setBackgroundTintList(
                        ColorStateList.valueOf(
                            Color.parseColor(
                                ModelManager.getAppTheme().secondaryAppthemeColor)))
                }
            }
        }

        // Each value from the relay shows the progress bar when true and removes it from layout
        // when false.
        val progressbarDisposable = groupScheduleViewModel.progressbarBehaviorRelay.subscribe { aBool ->
            if (aBool) {
                Log.d(TAG, " initiateRxJava - progressbarDisposable - aBool: $aBool")
                binding.progressBarGroupSchedule.visibility = View.VISIBLE
            } else {
                Log.d(TAG, " initiateRxJava - progressbarDisposable - aBool: $aBool")
                binding.progressBarGroupSchedule.visibility = View.GONE
            }
        }

        // Grouping both subscriptions lets one clear call end them together.
        compositeDisposable.addAll(isAppThemeDownloadDisposable,progressbarDisposable)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear disposes the subscriptions but keeps the container usable, so a recreated view can
        // add new ones in onCreateView.
        compositeDisposable.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A second clear when the fragment itself ends; if the container is already empty, nothing
        // further happens.
        compositeDisposable.clear()
    }
}
