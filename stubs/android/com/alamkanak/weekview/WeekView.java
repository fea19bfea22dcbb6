// Stand-in for WeekView of Android-Week-View core (com.alamkanak.weekview, not served). Shows one
// week of seven days: a header row with the dates, an hour column, and the events its adapter
// made from the submitted items as coloured blocks with their titles. Drag up and down to see
// other hours, fling sideways for the previous or next week; taps and long presses on an event
// or on an empty slot go to the adapter.
package com.alamkanak.weekview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class WeekView extends View {
    /**
     * The view always shows seven days at once, starting on a Monday or on the day passed to
     * scrollToDateTime. In the library the number of visible days can be set.
     */
    private static final int VISIBLE_DAYS = 7;
    private static final int MINUTES_PER_DAY = 24 * 60;

    /** Makes the label of an hour of the day (0 to 23) in the hour column. */
    public interface TimeFormatter {
        String format(int hour);
    }

    /** Makes the header label of a day; a "\n" starts a new line. */
    public interface DateFormatter {
        String format(Calendar date);
    }

    private final Paint gridPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint eventPaint = new Paint();
    private final Paint eventTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint nowLinePaint = new Paint();
    private final Paint nowDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float hourHeight;
    private final float padding;
    private final GestureDetector gestureDetector;

    /** Where each event was drawn last, for finding the event under a tap. */
    private final List<RectF> drawnRects = new ArrayList<>();
    private final List<WeekViewEntity.Event<?>> drawnEvents = new ArrayList<>();

    private Adapter<?> adapter;
    private TimeFormatter timeFormatter = new TimeFormatter() {
        @Override
        public String format(int hour) {
            return String.format(Locale.getDefault(), "%02d:00", hour);
        }
    };
    private DateFormatter dateFormatter = new DateFormatter() {
        @Override
        public String format(Calendar date) {
            return new SimpleDateFormat("EEE\nd/M", Locale.getDefault()).format(date.getTime());
        }
    };
    private int headerTextColor = Color.DKGRAY;
    private int todayHeaderTextColor = Color.BLUE;
    private int nowLineColor = Color.RED;
    private int nowLineDotColor = Color.RED;

    private Calendar firstVisibleDate;
    private float scrollOffsetY;
    private float headerHeight;
    private float timeColumnWidth;

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        // attrs is passed only to View, so none of the weekview XML attributes (hour height,
        // number of days, colours) are read. The library's WeekView styles itself from those
        // attributes.
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics());
        float density = getResources().getDisplayMetrics().density;
        hourHeight = 48 * density;
        padding = 4 * density;
        gridPaint.setColor(Color.LTGRAY);
        gridPaint.setStrokeWidth(1);
        textPaint.setTextSize(textSize);
        eventTextPaint.setTextSize(textSize);
        eventTextPaint.setColor(Color.WHITE);
        nowLinePaint.setStrokeWidth(2 * density);
        firstVisibleDate = startOfWeek(Calendar.getInstance());
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return handleTap(e.getX(), e.getY(), false);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                handleTap(e.getX(), e.getY(), true);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollOffsetY = clampScroll(scrollOffsetY + distanceY);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                // A sideways fling jumps a whole week at once, with no animation and no sideways
                // drag. The library's view scrolls horizontally by day.
                firstVisibleDate.add(Calendar.DATE, velocityX < 0 ? VISIBLE_DAYS : -VISIBLE_DAYS);
                notifyRangeChanged();
                invalidate();
                return true;
            }
        });
    }

    public Adapter<?> getAdapter() {
        return adapter;
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.weekView = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.weekView = this;
            notifyRangeChanged();
        }
        invalidate();
    }

    public void setTimeFormatter(TimeFormatter timeFormatter) {
        this.timeFormatter = timeFormatter;
        invalidate();
    }

    public void setDateFormatter(DateFormatter dateFormatter) {
        this.dateFormatter = dateFormatter;
        invalidate();
    }

    public int getTodayHeaderTextColor() {
        return todayHeaderTextColor;
    }

    public void setTodayHeaderTextColor(int color) {
        todayHeaderTextColor = color;
        invalidate();
    }

    public int getNowLineColor() {
        return nowLineColor;
    }

    public void setNowLineColor(int color) {
        nowLineColor = color;
        invalidate();
    }

    public int getNowLineDotColor() {
        return nowLineDotColor;
    }

    public void setNowLineDotColor(int color) {
        nowLineDotColor = color;
        invalidate();
    }

    /**
     * Shows the seven days from the day of dateTime on, scrolled to its hour.
     */
    public void scrollToDateTime(Calendar dateTime) {
        firstVisibleDate = startOfDay(dateTime);
        scrollOffsetY = clampScroll(dateTime.get(Calendar.HOUR_OF_DAY) * hourHeight);
        notifyRangeChanged();
        invalidate();
    }

    private void notifyRangeChanged() {
        if (adapter != null) {
            Calendar last = (Calendar) firstVisibleDate.clone();
            last.add(Calendar.DATE, VISIBLE_DAYS - 1);
            adapter.onRangeChanged((Calendar) firstVisibleDate.clone(), last);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private boolean handleTap(float x, float y, boolean longPress) {
        if (adapter == null || x < timeColumnWidth || y < headerHeight) {
            return false;
        }
        for (int i = drawnRects.size() - 1; i >= 0; i--) {
            if (drawnRects.get(i).contains(x, y)) {
                adapter.dispatchEventClick(drawnEvents.get(i), longPress);
                return true;
            }
        }
        int day = (int) ((x - timeColumnWidth) / dayWidth());
        int minutes = (int) ((y - headerHeight + scrollOffsetY) / hourHeight * 60);
        if (day >= VISIBLE_DAYS || minutes >= MINUTES_PER_DAY) {
            return false;
        }
        Calendar time = (Calendar) firstVisibleDate.clone();
        time.add(Calendar.DATE, day);
        time.add(Calendar.MINUTE, minutes);
        if (longPress) {
            adapter.onEmptyViewLongClick(time);
        } else {
            adapter.onEmptyViewClick(time);
        }
        return true;
    }

    private float dayWidth() {
        return (getWidth() - timeColumnWidth) / VISIBLE_DAYS;
    }

    private float clampScroll(float offset) {
        float max = Math.max(0, 24 * hourHeight - (getHeight() - headerHeight));
        return Math.max(0, Math.min(offset, max));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float lineHeight = textPaint.getFontSpacing();
        timeColumnWidth = textPaint.measureText(timeFormatter.format(23)) + 2 * padding;

        String[][] labels = new String[VISIBLE_DAYS][];
        int lines = 1;
        Calendar day = (Calendar) firstVisibleDate.clone();
        for (int i = 0; i < VISIBLE_DAYS; i++) {
            labels[i] = dateFormatter.format((Calendar) day.clone()).split("\n");
            lines = Math.max(lines, labels[i].length);
            day.add(Calendar.DATE, 1);
        }
        headerHeight = lines * lineHeight + 2 * padding;
        scrollOffsetY = clampScroll(scrollOffsetY);
        float dayWidth = dayWidth();
        int today = dayIndex(Calendar.getInstance());

        // Hours: grid lines and labels, below the header.
        canvas.save();
        canvas.clipRect(0, headerHeight, getWidth(), getHeight());
        textPaint.setColor(headerTextColor);
        for (int hour = 0; hour < 24; hour++) {
            float y = headerHeight + hour * hourHeight - scrollOffsetY;
            canvas.drawLine(timeColumnWidth, y, getWidth(), y, gridPaint);
            canvas.drawText(timeFormatter.format(hour), padding, y + lineHeight, textPaint);
        }
        for (int i = 0; i <= VISIBLE_DAYS; i++) {
            float x = timeColumnWidth + i * dayWidth;
            canvas.drawLine(x, headerHeight, x, getHeight(), gridPaint);
        }
        drawEvents(canvas, dayWidth, lineHeight);
        if (today >= 0) {
            Calendar now = Calendar.getInstance();
            float y = headerHeight - scrollOffsetY
                    + (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)) / 60f * hourHeight;
            float left = timeColumnWidth + today * dayWidth;
            nowLinePaint.setColor(nowLineColor);
            nowDotPaint.setColor(nowLineDotColor);
            canvas.drawLine(left, y, left + dayWidth, y, nowLinePaint);
            canvas.drawCircle(left, y, nowLinePaint.getStrokeWidth() * 2, nowDotPaint);
        }
        canvas.restore();

        // Header: one label per day, today's in its own colour.
        canvas.drawLine(0, headerHeight, getWidth(), headerHeight, gridPaint);
        for (int i = 0; i < VISIBLE_DAYS; i++) {
            textPaint.setColor(i == today ? todayHeaderTextColor : headerTextColor);
            for (int line = 0; line < labels[i].length; line++) {
                float width = textPaint.measureText(labels[i][line]);
                canvas.drawText(labels[i][line], timeColumnWidth + i * dayWidth + (dayWidth - width) / 2,
                        padding + (line + 1) * lineHeight - textPaint.descent(), textPaint);
            }
        }
    }

    private void drawEvents(Canvas canvas, float dayWidth, float lineHeight) {
        drawnRects.clear();
        drawnEvents.clear();
        if (adapter == null) {
            return;
        }
        for (WeekViewEntity entity : adapter.entities) {
            if (!(entity instanceof WeekViewEntity.Event)) {
                continue;
            }
            WeekViewEntity.Event<?> event = (WeekViewEntity.Event<?>) entity;
            Calendar day = (Calendar) firstVisibleDate.clone();
            for (int i = 0; i < VISIBLE_DAYS; i++, day.add(Calendar.DATE, 1)) {
                Calendar dayEnd = (Calendar) day.clone();
                dayEnd.add(Calendar.DATE, 1);
                if (!event.startTime.before(dayEnd) || !event.endTime.after(day)) {
                    continue;
                }
                // An all-day event is drawn as a block over the whole day in the hour grid. The
                // library shows all-day events in a row of the header instead.
                int from = event.allDay || event.startTime.before(day) ? 0 : minuteOfDay(event.startTime);
                int to = event.allDay || !event.endTime.before(dayEnd) ? MINUTES_PER_DAY : minuteOfDay(event.endTime);
                RectF rect = new RectF(timeColumnWidth + i * dayWidth + 1,
                        headerHeight - scrollOffsetY + from / 60f * hourHeight,
                        timeColumnWidth + (i + 1) * dayWidth - 1,
                        headerHeight - scrollOffsetY + to / 60f * hourHeight);
                eventPaint.setColor(event.style.backgroundColor);
                canvas.drawRect(rect, eventPaint);
                drawEventText(canvas, rect, event, lineHeight);
                drawnRects.add(rect);
                drawnEvents.add(event);
            }
        }
    }

    private void drawEventText(Canvas canvas, RectF rect, WeekViewEntity.Event<?> event, float lineHeight) {
        canvas.save();
        canvas.clipRect(rect);
        float available = rect.width() - 2 * padding;
        float y = rect.top + padding + lineHeight - eventTextPaint.descent();
        for (CharSequence text : new CharSequence[] {event.title, event.subtitle}) {
            if (!TextUtils.isEmpty(text) && y <= rect.bottom) {
                String shown = TextUtils.ellipsize(text, new android.text.TextPaint(eventTextPaint),
                        available, TextUtils.TruncateAt.END).toString();
                canvas.drawText(shown, rect.left + padding, y, eventTextPaint);
                y += lineHeight;
            }
        }
        canvas.restore();
    }

    /** The index of date among the visible days, or -1. */
    private int dayIndex(Calendar date) {
        Calendar day = (Calendar) firstVisibleDate.clone();
        Calendar start = startOfDay(date);
        for (int i = 0; i < VISIBLE_DAYS; i++, day.add(Calendar.DATE, 1)) {
            if (day.equals(start)) {
                return i;
            }
        }
        return -1;
    }

    private static int minuteOfDay(Calendar time) {
        return time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE);
    }

    private static Calendar startOfDay(Calendar time) {
        Calendar day = (Calendar) time.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private static Calendar startOfWeek(Calendar time) {
        Calendar day = startOfDay(time);
        while (day.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            day.add(Calendar.DATE, -1);
        }
        return day;
    }

    /**
     * Turns the items it is given into the entities the view draws, and hears about taps and
     * long presses and about the days the view shows.
     */
    public abstract static class Adapter<T> {
        private WeekView weekView;
        private List<WeekViewEntity> entities = Collections.emptyList();

        public Context getContext() {
            return weekView != null ? weekView.getContext() : null;
        }

        /**
         * Replaces all shown items with these.
         */
        public void submitList(List<T> items) {
            List<WeekViewEntity> made = new ArrayList<>(items.size());
            for (T item : items) {
                made.add(onCreateEntity(item));
            }
            entities = made;
            if (weekView != null) {
                weekView.invalidate();
            }
        }

        public abstract WeekViewEntity onCreateEntity(T item);

        public void onEventClick(T data) {
        }

        public void onEventLongClick(T data) {
        }

        public void onEmptyViewClick(Calendar time) {
        }

        public void onEmptyViewLongClick(Calendar time) {
        }

        /**
         * Called when the view starts showing the days from firstVisibleDate to lastVisibleDate.
         */
        public void onRangeChanged(Calendar firstVisibleDate, Calendar lastVisibleDate) {
        }

        @SuppressWarnings("unchecked")
        private void dispatchEventClick(WeekViewEntity.Event<?> event, boolean longPress) {
            if (longPress) {
                onEventLongClick((T) event.data);
            } else {
                onEventClick((T) event.data);
            }
        }
    }
}
