/*
 * Builds the week-calendar view state for one group's call-forwarding schedule. Constructing the
 * view model starts a request for the group's diversions. Each fetchEvents call then asks the
 * repository for occurrences in a date range. Converting those occurrences waits until the
 * diversion request has an outcome, because every event's label, text and colour come from the
 * matching diversion. The first diversion callback releases the waiting conversions and later
 * conversions run at once. Each converted batch is appended to the entities already in viewState,
 * and the progress relay is set to false when the diversion outcome arrives.
 */
package com.synetia.netpbxmobile.viewmodel

import android.app.Application
import android.content.res.Resources
import android.util.Log
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.synetia.netpbxmobile.R
import com.synetia.netpbxmobile.model.ModelManager
import com.synetia.netpbxmobile.model.diversion.ForwardDiversion
import com.synetia.netpbxmobile.model.diversion.ForwardOccurrence
import com.synetia.netpbxmobile.model.diversion.WeekCalendarEntity.WeekCalendarEvent
import com.synetia.netpbxmobile.model.group.ExtendedGroupIvr
import com.synetia.netpbxmobile.model.prompt.Ivr
import com.synetia.netpbxmobile.server.GroupScheduleRepository
import com.synetia.netpbxmobile.server.json.JsonCommunication
import com.synetia.netpbxmobile.server.json.JsonDiversionResponse
import com.synetia.netpbxmobile.server.json.OnJsonEvent
import com.android.volley.VolleyError
import com.jakewharton.rxrelay3.BehaviorRelay
import java.time.LocalDateTime
import java.time.ZoneOffset
import org.json.JSONArray
import org.json.JSONObject

/**
 * extendedGroupIvr supplies the IVR ids and the two AsOpened flags that choose labels and colours,
 * and ivrDataList is searched by id to name an IVR in descriptions. Both are read at every
 * conversion. Because init sends the diversion request, creating this object starts network
 * traffic.
 */
class GroupScheduleViewModel(
    application: Application,
    private val groupScheduleRepository: GroupScheduleRepository,
    val extendedGroupIvr: ExtendedGroupIvr,
    val ivrDataList: List<Ivr>
) : AndroidViewModel(application) {

    private val TAG = "GroupScheduleViewModel"
    /**
     * Starts empty and is replaced as a whole when the diversion request returns an array. Fetched
     * events are converted only once that request has an outcome; after an error or an object
     * response none of them find a diversion, so they get an empty name and description and the
     * scheduled colour.
     */
    var groupDiversionList: List<ForwardDiversion> = ArrayList()
        /**
         * Only the diversion array callback reassigns the list, so other classes can read it but
         * not replace it.
         */
        private set

    /** Conversions waiting for the diversion request's outcome; null once it has one. */
    private var waitingForDiversions: MutableList<() -> Unit>? = ArrayList()

    /**
     * Written only from the fetch path and exposed read-only through viewState. It stays null
     * until the first batch is converted, and fetchEvents treats null as an empty list.
     */
    private val _viewState = MutableLiveData<GroupScheduleViewState>()
    val viewState: LiveData<GroupScheduleViewState> = _viewState

    /**
     * Starts false. BehaviorRelay replays its latest value to each new subscriber, so a subscriber
     * that arrives after the diversion outcome still receives false.
     */
    private val showProgressbar: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)
    /**
     * Each read logs and returns the same relay instance, so every caller shares one stream.
     */
    val progressbarBehaviorRelay: BehaviorRelay<Boolean>
        get() {
            Log.d(TAG, " getProgressbarBehaviorRelay")
            return showProgressbar
        }

    /**
     * Taken once from the application and used for every label string and colour during
     * conversion.
     */
    private val res: Resources = application.resources

    /**
     * Sent here so the diversion request is already under way before the first fetchEvents call,
     * whose conversions wait for it.
     */
    init {
        getGroupDiversion()
    }

    /**
     * startDate goes to the repository unchanged and daysBetween sets the span it fetches. Every
     * call adds its batch on top of what viewState already holds, so events build up across calls.
     */
    fun fetchEvents(startDate: String, daysBetween: Int) {
        groupScheduleRepository.fetch(startDate, daysBetween,{ entities ->
            // The two requests run at once, so the occurrences may come before their diversions.
            afterDiversions {
                // Read when the conversion runs, not when fetch was called, so batches that were
                // queued together stack in the order they were queued.
                val currentItems = viewState.value?.entities.orEmpty()
                // LiveData's value setter must run on the main thread, so the repository and
                // diversion callbacks are expected to arrive there.
                _viewState.value = GroupScheduleViewState(currentItems + convertOccurrencesToWeekCalendarEvent(entities))
            }
        })
    }

    /**
     * Runs the conversion now if the diversions already have an outcome, and otherwise adds it to
     * the queue. The queue has no locking, so this method and diversionsAnswered depend on running
     * on one thread.
     */
    private fun afterDiversions(conversion: () -> Unit) {
        val waiting = waitingForDiversions
        if (waiting != null) waiting.add(conversion) else conversion()
    }

    /**
     * Called from all three diversion callbacks. The field is set to null before the queue runs,
     * so a conversion scheduled while the queue drains runs at once and is not added to the list
     * being iterated. A second call stops at the elvis return.
     */
    private fun diversionsAnswered() {
        val waiting = waitingForDiversions ?: return
        waitingForDiversions = null
        waiting.forEach { it() }
    }

    /**
     * Asks the server for the diversions of extendedGroupIvr.id. Every callback hides the progress
     * bar and then releases the queued conversions, so all queued events are built against
     * whatever groupDiversionList holds at that moment.
     */
    private fun getGroupDiversion() {
        JsonCommunication.getInstance().sendGetGroupDiversions(extendedGroupIvr.id, object : OnJsonEvent {

            // An object response leaves the diversion list as it was, hides the progress bar and
            // lets the waiting events be converted.
            override fun onResponse(response: JSONObject) {
                Log.d(TAG, " getGroupDiversion - JSONObject - OnResponse: $response")
                showProgressbar.accept(false)
                diversionsAnswered()
            }

            override fun onResponseArray(response: JSONArray) {
                Log.d(TAG, " getGroupDiversion - JSONArray - OnResponse: $response")
                // The parsed result replaces the whole list before diversionsAnswered runs, so the
                // queued conversions see it. An empty array leaves an empty list, and every event
                // then gets an empty name and description.
                groupDiversionList = JsonDiversionResponse.parseGroupDiversion(response)
                showProgressbar.accept(false)
                diversionsAnswered()
            }

            // A 404 gets an extra log line. Otherwise every error is handled the same way: the
            // list is left unchanged, the progress bar is hidden and the waiting events are
            // converted.
            override fun onErrorResponse(error: VolleyError) {
                Log.e(TAG, " getGroupDiversion - VolleyError - onErrorResponse: $error")
                // Volley leaves networkResponse null when no HTTP answer came back, for example on
                // a timeout or with no connection, so the status code is read only when a response
                // exists.
                if (error.networkResponse != null) {
                    if (error.networkResponse.statusCode == 404) {
                        Log.e(TAG, " getGroupDiversion - VolleyError - 404")
                    }
                }
                showProgressbar.accept(false)
                diversionsAnswered()
            }
        })
    }

    // Forward type 6 forwards to a number, type 12 to an IVR; priority 50 selects the special IVR,
    // IVR type 5 is silence.
    private fun convertOccurrencesToWeekCalendarEvent(groupOccurrences: List<ForwardOccurrence>) : List<WeekCalendarEvent> {
        // Each item of startEndDates and of exceptions becomes one event, in list order. All
        // regular items of an occurrence come before its exceptions. An occurrence whose two lists
        // are both null or empty adds nothing.
        val weekCalendarEvents: MutableList<WeekCalendarEvent> = ArrayList()

        for (occurrence in groupOccurrences) {

            // isNullOrEmpty covers both a missing and an empty list. Each item is still unwrapped
            // with !!, so a null entry throws a NullPointerException.
            if(!occurrence.startEndDates.isNullOrEmpty()) {
                for (occurrenceItem in occurrence.startEndDates) {
                    // LocalDateTime.parse expects ISO local date-time text with no offset. Any
                    // other text throws DateTimeParseException, which leaves the conversion, so
                    // that batch is never posted.
                    val start = LocalDateTime.parse(occurrenceItem!!.startDate)
                    val end = LocalDateTime.parse(occurrenceItem.endDate)

                    // The loop does not stop at a match. If several diversions have this
                    // occurrence's id as forwardInfoId, the last one in groupDiversionList is
                    // used. The search depends only on the occurrence, so it gives the same result
                    // for every item of it.
                    var forwardDiversion: ForwardDiversion? = null
                    if(!groupDiversionList.isNullOrEmpty()) {
                        for(diversion in groupDiversionList) {
                            if(diversion.schedule != null) {
                                if(diversion.schedule.forwardInfoId == occurrence.id) {
                                    forwardDiversion = diversion
                                }
                            }
                        }
                    }

                    // Adds the occurrence id to the start time's epoch second, with the start read
                    // as UTC. For example, occurrence id 7 starting 3600 seconds after the epoch
                    // gets id 3607, so the items of one occurrence differ by their start seconds.
                    val id = occurrence.id+start.atZone(ZoneOffset.UTC).toEpochSecond()
                    // With priority 50 the open or closed label follows specialIVRAsOpened, and a
                    // null or any other priority follows scheduledIVRAsOpened. A type other than 6
                    // or 12, or no matching diversion, gives an empty name and a log line.
                    val name: String = if(forwardDiversion != null) {
                        when (forwardDiversion.forwardTypeId) {
                            6 -> res.getString(R.string.group_schedule_scheduled)
                            12 -> {
                                if(forwardDiversion.priority != null &&
                                    forwardDiversion.priority == 50) {
                                    if(extendedGroupIvr.specialIVRAsOpened)
                                        res.getString(R.string.group_schedule_open)
                                    else
                                        res.getString(R.string.group_schedule_closed)
                                } else {
                                    if(extendedGroupIvr.scheduledIVRAsOpened)
                                        res.getString(R.string.group_schedule_open)
                                    else
                                        res.getString(R.string.group_schedule_closed)
                                }
                            }
                            else -> {
                                Log.e(TAG, " convertOccurrencesToWeekCalendarEvent - occurrence - Type not specified: ${forwardDiversion.forwardTypeId}")
                                ""
                            }
                        }
                    } else {
                        Log.e(TAG, " convertOccurrencesToWeekCalendarEvent - occurrence - forwardDiversion == null")
                        ""
                    }
                    // Type 6 shows the forwarding number. When ModelManager finds a non-blank
                    // contact display name, the forward_name format gets the name and then the
                    // number. A null forwardTo gives an empty description.
                    val description: String = if(forwardDiversion != null) {
                        when (forwardDiversion.forwardTypeId) {
                            6 -> {
                                if (forwardDiversion.forwardTo != null) {
                                    val contactName = ModelManager.findContactWithPhoneNumberDisplayName(forwardDiversion.forwardTo!!)
                                    if(!contactName.isNullOrBlank()) {
                                        String.format(res.getString(R.string.group_schedule_forward_name), contactName, forwardDiversion.forwardTo)
                                     } else {
                                        String.format(res.getString(R.string.group_schedule_forward), forwardDiversion.forwardTo)
                                     }
                                } else {
                                    Log.e(TAG, " convertOccurrencesToWeekCalendarEvent - occurrence - forwardDiversion == null")
                                    ""
                                }
                            }
                            // Picks the IVR id from extendedGroupIvr: specialIVR for priority 50,
                            // otherwise openIVR or closedIVR depending on scheduledIVRAsOpened.
                            // Like the diversion search, these loops keep the last IVR with that
                            // id. IVR type 5 maps to the silent text, and any other type uses its
                            // display name, with null becoming empty.
                            12 -> {
                                var ivrName = ""
                                if(forwardDiversion.priority != null &&
                                    forwardDiversion.priority == 50) {
                                    if (!ivrDataList.isNullOrEmpty()) {
                                        for (ivr in ivrDataList) {
                                            if (extendedGroupIvr.specialIVR == ivr.id) {
                                                if (ivr.type == 5)
                                                    ivrName = res.getString(R.string.group_schedule_silent)
                                                else
                                                    ivrName = ivr.displayName ?: ""
                                            }
                                        }
                                    }
                                } else {
                                    if(extendedGroupIvr.scheduledIVRAsOpened) {
                                        if (!ivrDataList.isNullOrEmpty()) {
                                            for (ivr in ivrDataList) {
                                                if (extendedGroupIvr.openIVR == ivr.id) {
                                                    if (ivr.type == 5)
                                                        ivrName = res.getString(R.string.group_schedule_silent)
                                                    else
                                                        ivrName = ivr.displayName ?: ""
                                                }
                                            }
                                        }
                                    } else {
                                        if (!ivrDataList.isNullOrEmpty()) {
                                            for (ivr in ivrDataList) {
                                                if (extendedGroupIvr.closedIVR == ivr.id) {
                                                    if (ivr.type == 5)
                                                        ivrName = res.getString(R.string.group_schedule_silent)
                                                    else
                                                        ivrName = ivr.displayName ?: ""
                                                }
                                            }
                                        }
                                    }
                                }
                                // The silent text is shown on its own, and any other name goes
                                // into the plays_message format. The description stays empty when
                                // no IVR matched or when the display name is blank. The test
                                // compares text, so an IVR whose display name equals the silent
                                // text is also shown as silent.
                                if(ivrName.isNotBlank()) {
                                    if(ivrName == res.getString(R.string.group_schedule_silent))
                                        res.getString(R.string.group_schedule_silent)
                                    else
                                        String.format(res.getString(R.string.group_schedule_plays_message),ivrName)
                                } else {
                                    ""
                                }
                            }
                            else -> {
                                Log.e(TAG, " convertOccurrencesToWeekCalendarEvent - occurrence - Type not specified: ${forwardDiversion.forwardTypeId}")
                                ""
                            }
                        }
                    } else {
                        Log.e(TAG, " convertOccurrencesToWeekCalendarEvent - occurrence - forwardDiversion == null")
                        ""
                    }

                    // Type 6, unknown types and a missing diversion all get the scheduled colour.
                    // Priority 50 gets the special colour whatever specialIVRAsOpened says. Other
                    // type 12 diversions get open or closed by scheduledIVRAsOpened, matching the
                    // name.
                    val color: Int = if(forwardDiversion != null) {
                        when (forwardDiversion.forwardTypeId) {
                            6 -> {
                                ResourcesCompat.getColor(res, R.color.colorCalendarScheduled, null)
                            }
                            12 -> {
                                if(forwardDiversion.priority != null &&
                                    forwardDiversion.priority == 50) {
                                    ResourcesCompat.getColor(res, R.color.colorCalendarSpecial, null)
                                } else {
                                    if(extendedGroupIvr.scheduledIVRAsOpened) {
                                        ResourcesCompat.getColor(res, R.color.colorCalendarOpen, null)
                                    } else {
                                        ResourcesCompat.getColor(res, R.color.colorCalendarClosed, null)
                                    }
                                }
                            }
                            else -> {
                                ResourcesCompat.getColor(res, R.color.colorCalendarScheduled, null)
                            }
                        }
                    } else {
                        ResourcesCompat.getColor(res, R.color.colorCalendarScheduled, null)
                    }

                    // Both trailing flags are false for every event built here.
                    weekCalendarEvents.add(WeekCalendarEvent(id, name, start, end, description, color, false, false))
                }
            }

            // Exceptions follow the same name and description rules as regular items and still
            // look up the diversion by the parent occurrence's id, so they share its diversion.
            // Only the base of the event id and the type 12 colours differ.
            if(!occurrence.exceptions.isNullOrEmpty()) {
                for (occurrenceItem in occurrence.exceptions) {
                    val start = LocalDateTime.parse(occurrenceItem!!.startDate)
                    val end = LocalDateTime.parse(occurrenceItem.endDate)

                    var forwardDiversion: ForwardDiversion? = null
                    if(!groupDiversionList.isNullOrEmpty()) {
                        for(diversion in groupDiversionList) {
                            if(diversion.schedule != null) {
                                if(diversion.schedule.forwardInfoId == occurrence.id) {
                                    forwardDiversion = diversion
                                }
                            }
                        }
                    }

                    // The id base here is the exception's own id, not the occurrence's. For
                    // example, an exception with id 9 starting 3600 seconds after the epoch gets
                    // 3609.
                    val id = occurrenceItem.id+start.atZone(ZoneOffset.UTC).toEpochSecond()
                    val name: String = if(forwardDiversion != null) {
                        when (forwardDiversion.forwardTypeId) {
                            6 -> res.getString(R.string.group_schedule_scheduled)
                            12 -> {
                                if(forwardDiversion.priority != null &&
                                    forwardDiversion.priority == 50) {
                                    if(extendedGroupIvr.specialIVRAsOpened)
                                        res.getString(R.string.group_schedule_open)
                                    else
                                        res.getString(R.string.group_schedule_closed)
                                } else {
                                    if(extendedGroupIvr.scheduledIVRAsOpened)
                                        res.getString(R.string.group_schedule_open)
                                    else
                                        res.getString(R.string.group_schedule_closed)
                                }
                            }
                            else -> {
                                Log.e(TAG, " convertOccurrencesToWeekCalendarEvent - exception - Type not specified: ${forwardDiversion.forwardTypeId}")
                                ""
                            }
                        }
                    } else {
                        Log.e(TAG, " convertOccurrencesToWeekCalendarEvent - exception - forwardDiversion == null")
                        ""
                    }
                    val description: String = if(forwardDiversion != null) {
                        when (forwardDiversion.forwardTypeId) {
                            6 -> {
                                if (forwardDiversion.forwardTo != null) {
                                    val contactName = ModelManager.findContactWithPhoneNumberDisplayName(forwardDiversion.forwardTo!!)
                                    if(!contactName.isNullOrBlank()) {
                                        String.format(res.getString(R.string.group_schedule_forward_name), contactName, forwardDiversion.forwardTo)
                                    } else {
                                        String.format(res.getString(R.string.group_schedule_forward), forwardDiversion.forwardTo)
                                    }
                                } else {
                                    Log.e(TAG, " convertOccurrencesToWeekCalendarEvent - occurrence - forwardDiversion == null")
                                    ""
                                }
                            }
                            12 -> {
                                var ivrName = ""
                                if(forwardDiversion.priority != null &&
                                    forwardDiversion.priority == 50) {
                                    if (!ivrDataList.isNullOrEmpty()) {
                                        for (ivr in ivrDataList) {
                                            if (extendedGroupIvr.specialIVR == ivr.id) {
                                                if (ivr.type == 5)
                                                    ivrName = res.getString(R.string.group_schedule_silent)
                                                else
                                                    ivrName = ivr.displayName ?: ""
                                            }
                                        }
                                    }
                                } else {
                                    if(extendedGroupIvr.scheduledIVRAsOpened) {
                                        if (!ivrDataList.isNullOrEmpty()) {
                                            for (ivr in ivrDataList) {
                                                if (extendedGroupIvr.openIVR == ivr.id) {
                                                    if (ivr.type == 5)
                                                        ivrName = res.getString(R.string.group_schedule_silent)
                                                    else
                                                        ivrName = ivr.displayName ?: ""
                                                }
                                            }
                                        }
                                    } else {
                                        if (!ivrDataList.isNullOrEmpty()) {
                                            for (ivr in ivrDataList) {
                                                if (extendedGroupIvr.closedIVR == ivr.id) {
                                                    if (ivr.type == 5)
                                                        ivrName = res.getString(R.string.group_schedule_silent)
                                                    else
                                                        ivrName = ivr.displayName ?: ""
                                                }
                                            }
                                        }
                                    }
                                }
                                if(ivrName.isNotBlank()) {
                                    if(ivrName == res.getString(R.string.group_schedule_silent))
                                        res.getString(R.string.group_schedule_silent)
                                    else
                                        String.format(res.getString(R.string.group_schedule_plays_message),ivrName)
                                } else {
                                    ""
                                }
                            }
                            else -> {
                                Log.e(TAG, " convertOccurrencesToWeekCalendarEvent - occurrence - Type not specified: ${forwardDiversion.forwardTypeId}")
                                ""
                            }
                        }
                    } else {
                        Log.e(TAG, " convertOccurrencesToWeekCalendarEvent - occurrence - forwardDiversion == null")
                        ""
                    }

                    // For type 12, the exception variants of the special, open and closed colours
                    // set exception events apart from regular ones. Type 6, other types and a
                    // missing diversion keep the plain scheduled colour.
                    val color: Int = if(forwardDiversion != null) {
                        when (forwardDiversion.forwardTypeId) {
                            6 -> {
                                ResourcesCompat.getColor(res, R.color.colorCalendarScheduled, null)
                            }
                            12 -> {
                                if(forwardDiversion.priority != null &&
                                    forwardDiversion.priority == 50) {
                                    ResourcesCompat.getColor(res, R.color.colorCalendarSpecialException, null)
                                } else {
                                    if(extendedGroupIvr.scheduledIVRAsOpened) {
                                        ResourcesCompat.getColor(res, R.color.colorCalendarOpenException, null)
                                    } else {
                                        ResourcesCompat.getColor(res, R.color.colorCalendarClosedException, null)
                                    }
                                }
                            }
                            else -> {
                                ResourcesCompat.getColor(res, R.color.colorCalendarScheduled, null)
                            }
                        }
                    } else {
                        ResourcesCompat.getColor(res, R.color.colorCalendarScheduled, null)
                    }

                    weekCalendarEvents.add(WeekCalendarEvent(id, name, start, end, description, color, false, false))
                }
            }
        }
        // Returns a read-only copy. An empty input, or occurrences with no items, gives an empty
        // list, which fetchEvents still posts as a new state.
        return weekCalendarEvents.toList()
    }
    /**
     * Linear search that returns the first Ivr whose id equals ivrId, or null when the list is
     * empty or nothing matches. The loops in the conversion keep the last match instead.
     */
    private fun getIvrWithId(ivr: List<Ivr>, ivrId: Int): Ivr? {
        for (i in ivr) if (i.id == ivrId) return i
        return null
    }
}
