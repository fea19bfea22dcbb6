package com.synetia.netpbxmobile.viewmodel

import com.synetia.netpbxmobile.model.diversion.WeekCalendarEntity

/**
 * What the group schedule's week view shows: every event fetched so far.
 */
data class GroupScheduleViewState(val entities: List<WeekCalendarEntity.WeekCalendarEvent>)
