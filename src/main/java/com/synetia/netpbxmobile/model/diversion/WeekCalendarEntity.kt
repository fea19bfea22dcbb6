package com.synetia.netpbxmobile.model.diversion

import com.alamkanak.weekview.WeekViewEntity
import com.alamkanak.weekview.jsr310.setEndTime
import com.alamkanak.weekview.jsr310.setStartTime
import java.time.LocalDateTime

/**
 * What the group schedule's week view shows: one event per forward occurrence, with the text of
 * its destination as location and the colour of its kind.
 */
sealed class WeekCalendarEntity {

    data class WeekCalendarEvent(
        val id: Long,
        val title: String,
        val startTime: LocalDateTime,
        val endTime: LocalDateTime,
        val location: String,
        val color: Int,
        val isAllDay: Boolean,
        val isCanceled: Boolean
    ) : WeekCalendarEntity()
}

/** The week view's entity for the event, keeping the event as its data for clicks. */
fun WeekCalendarEntity.WeekCalendarEvent.toWeekViewEntity(): WeekViewEntity =
    WeekViewEntity.Event.Builder(this)
        .setId(id)
        .setTitle(title)
        .setStartTime(startTime)
        .setEndTime(endTime)
        .setSubtitle(location)
        .setAllDay(isAllDay)
        .setStyle(WeekViewEntity.Style.Builder().setBackgroundColor(color).build())
        .build()
