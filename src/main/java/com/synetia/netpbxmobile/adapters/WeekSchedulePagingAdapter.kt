/*
 * Supplies schedule events to a paged week calendar view and reacts to taps on it. When the
 * calendar needs another range, onLoadMore passes loadMoreHandler the start date as ISO text and
 * the number of days in the range, counting both ends. Taps and long taps on an event show a toast
 * with its location when there is one. Taps and long taps on empty time show
 * group_schedule_plays_message formatted with an IVR display name from getDefaultIvrName. Every
 * handler then calls the base class implementation.
 */
package com.synetia.netpbxmobile.adapters

import android.widget.Toast
import com.synetia.netpbxmobile.R
import com.synetia.netpbxmobile.model.diversion.WeekCalendarEntity
import com.synetia.netpbxmobile.model.diversion.toWeekViewEntity
import com.synetia.netpbxmobile.model.group.ExtendedGroupIvr
import com.synetia.netpbxmobile.model.prompt.Ivr
import com.alamkanak.weekview.WeekViewEntity
import com.alamkanak.weekview.jsr310.WeekViewPagingAdapterJsr310
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit

class WeekSchedulePagingAdapter(
    private val loadMoreHandler: (startDate: String, daysToAdd: Int) -> Unit,
    private val extendedGroupIvr: ExtendedGroupIvr,
    private val ivrDataList: List<Ivr>
) : WeekViewPagingAdapterJsr310<WeekCalendarEntity.WeekCalendarEvent>() {

    override fun onCreateEntity(item: WeekCalendarEntity.WeekCalendarEvent): WeekViewEntity {
        return item.toWeekViewEntity()
    }

    override fun onLoadMore(startDate: LocalDate, endDate: LocalDate) {
        // LocalDate.toString gives yyyy-MM-dd text, and a range from a Monday to the following
        // Sunday is passed as 7 days.
        loadMoreHandler.invoke(startDate.toString(), daysBetween(startDate, endDate))
    }

    override fun onEventClick(data: WeekCalendarEntity.WeekCalendarEvent) {
        // Events without a location, or with only blank text, show no toast.
        if (!data.location.isNullOrBlank()) {
            Toast.makeText(context, data.location.toString(), Toast.LENGTH_SHORT).show()
        }
        super.onEventClick(data)
    }

    override fun onEmptyViewClick(time: LocalDateTime) {
        val ivrName = getDefaultIvrName()
        // A blank name, which covers no match and a missing display name, suppresses the toast.
        if(ivrName.isNotBlank()) {
            val message = String.format(
                context.resources.getString(R.string.group_schedule_plays_message),
                ivrName
            )
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
        super.onEmptyViewClick(time)
    }

    override fun onEventLongClick(data: WeekCalendarEntity.WeekCalendarEvent) {
        if (!data.location.isNullOrBlank()) {
            Toast.makeText(context, data.location.toString(), Toast.LENGTH_SHORT).show()
        }
        super.onEventLongClick(data)
    }

    override fun onEmptyViewLongClick(time: LocalDateTime) {
        val ivrName = getDefaultIvrName()
        if(ivrName.isNotBlank()) {
            val message = String.format(
                context.resources.getString(R.string.group_schedule_plays_message),
                ivrName
            )
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
        super.onEmptyViewLongClick(time)
    }

    /**
     * With scheduledIVRAsOpened set, the lookup uses closedIVR, and otherwise openIVR. It returns
     * the display name of the first list entry whose id matches, and an empty string when the list
     * is empty, nothing matches or the name is null.
     */
    private fun getDefaultIvrName() : String {
        if(extendedGroupIvr.scheduledIVRAsOpened) {
            if(ivrDataList.isNullOrEmpty()){
                return ""
            } else {
                ivrDataList.forEach {
                    if (extendedGroupIvr.closedIVR == it.id) {
                        return it.displayName ?: ""
                    }
                }
            }
        } else {
            if(ivrDataList.isNullOrEmpty()){
                return ""
            } else {
                ivrDataList.forEach {
                    if (extendedGroupIvr.openIVR == it.id) {
                        return it.displayName ?: ""
                    }
                }
            }
        }
        return ""
    }

    private fun daysBetween(startDate: LocalDate, endDate: LocalDate): Int {
        // ChronoUnit.DAYS.between leaves out the end day, so 1 is added: a start and end on the
        // same day give 1, and adjacent days give 2.
        return (ChronoUnit.DAYS.between(startDate, endDate).toInt() + 1)
    }
}
