// Stand-in for the java.time extensions of Android-Week-View jsr310 (com.alamkanak.weekview, not
// served): the WeekView and WeekViewEntity stand-ins work in Calendar; these take java.time.
// Kotlin, since the app imports them as top-level functions and calls them as extensions.
package com.alamkanak.weekview.jsr310

import com.alamkanak.weekview.WeekView
import com.alamkanak.weekview.WeekViewEntity
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Calendar

fun WeekView.setDateFormatter(formatter: (LocalDate) -> String) {
    setDateFormatter(WeekView.DateFormatter { date -> formatter(date.toLocalDateTime().toLocalDate()) })
}

fun WeekView.scrollToDateTime(dateTime: LocalDateTime) {
    scrollToDateTime(dateTime.toCalendar())
}

fun <T> WeekViewEntity.Event.Builder<T>.setStartTime(startTime: LocalDateTime): WeekViewEntity.Event.Builder<T> =
    setStartTime(startTime.toCalendar())

fun <T> WeekViewEntity.Event.Builder<T>.setEndTime(endTime: LocalDateTime): WeekViewEntity.Event.Builder<T> =
    setEndTime(endTime.toCalendar())

private fun LocalDateTime.toCalendar(): Calendar = Calendar.getInstance().also {
    it.timeInMillis = atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
}

private fun Calendar.toLocalDateTime(): LocalDateTime = LocalDateTime.ofInstant(toInstant(), timeZone.toZoneId())
