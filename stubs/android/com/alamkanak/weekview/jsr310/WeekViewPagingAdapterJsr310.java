// Stand-in for WeekViewPagingAdapterJsr310 of Android-Week-View jsr310 (com.alamkanak.weekview,
// not served): the WeekView stand-in's adapter in java.time terms, which asks for the items of
// each day the view shows, once per day.
package com.alamkanak.weekview.jsr310;

import com.alamkanak.weekview.WeekView;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public abstract class WeekViewPagingAdapterJsr310<T> extends WeekView.Adapter<T> {
    private final Set<LocalDate> requestedDays = new HashSet<>();

    /**
     * Asked to load the items from startDate to endDate, both included, and to submit them with
     * the ones already shown.
     */
    public abstract void onLoadMore(LocalDate startDate, LocalDate endDate);

    public void onEmptyViewClick(LocalDateTime time) {
    }

    public void onEmptyViewLongClick(LocalDateTime time) {
    }

    @Override
    public final void onEmptyViewClick(Calendar time) {
        onEmptyViewClick(toLocalDateTime(time));
    }

    @Override
    public final void onEmptyViewLongClick(Calendar time) {
        onEmptyViewLongClick(toLocalDateTime(time));
    }

    /**
     * Asks for the shown days not asked for before, from the first to the last of them.
     */
    @Override
    public void onRangeChanged(Calendar firstVisibleDate, Calendar lastVisibleDate) {
        LocalDate first = null;
        LocalDate last = null;
        LocalDate end = toLocalDateTime(lastVisibleDate).toLocalDate();
        for (LocalDate day = toLocalDateTime(firstVisibleDate).toLocalDate(); !day.isAfter(end); day = day.plusDays(1)) {
            if (!requestedDays.contains(day)) {
                if (first == null) {
                    first = day;
                }
                last = day;
            }
        }
        if (first == null) {
            return;
        }
        for (LocalDate day = first; !day.isAfter(last); day = day.plusDays(1)) {
            requestedDays.add(day);
        }
        onLoadMore(first, last);
    }

    private static LocalDateTime toLocalDateTime(Calendar time) {
        return LocalDateTime.ofInstant(time.toInstant(), time.getTimeZone().toZoneId());
    }
}
