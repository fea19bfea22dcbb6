// Stand-in for WeekViewEntity of Android-Week-View core (com.alamkanak.weekview, not served):
// what the WeekView stand-in draws for one item of its adapter, built by Event.Builder.
package com.alamkanak.weekview;

import java.util.Calendar;

public abstract class WeekViewEntity {

    private WeekViewEntity() {
    }

    /**
     * An event with a time span, a title and an optional subtitle, drawn as a block.
     */
    public static final class Event<T> extends WeekViewEntity {
        final long id;
        final CharSequence title;
        final CharSequence subtitle;
        final Calendar startTime;
        final Calendar endTime;
        final boolean allDay;
        final Style style;
        /** The adapter item this event was made from, handed back on clicks. */
        final T data;

        private Event(Builder<T> builder) {
            id = builder.id;
            title = builder.title;
            subtitle = builder.subtitle;
            startTime = builder.startTime;
            endTime = builder.endTime;
            allDay = builder.allDay;
            style = builder.style;
            data = builder.data;
        }

        public static final class Builder<T> {
            private final T data;
            private long id;
            private CharSequence title = "";
            private CharSequence subtitle;
            private Calendar startTime;
            private Calendar endTime;
            private boolean allDay;
            private Style style = new Style.Builder().build();

            public Builder(T data) {
                this.data = data;
            }

            public Builder<T> setId(long id) {
                this.id = id;
                return this;
            }

            public Builder<T> setTitle(CharSequence title) {
                this.title = title;
                return this;
            }

            public Builder<T> setSubtitle(CharSequence subtitle) {
                this.subtitle = subtitle;
                return this;
            }

            public Builder<T> setStartTime(Calendar startTime) {
                this.startTime = (Calendar) startTime.clone();
                return this;
            }

            public Builder<T> setEndTime(Calendar endTime) {
                this.endTime = (Calendar) endTime.clone();
                return this;
            }

            public Builder<T> setAllDay(boolean allDay) {
                this.allDay = allDay;
                return this;
            }

            public Builder<T> setStyle(Style style) {
                this.style = style;
                return this;
            }

            public Event<T> build() {
                if (startTime == null || endTime == null) {
                    throw new IllegalStateException("An event needs a start and an end time");
                }
                return new Event<>(this);
            }
        }
    }

    /**
     * How an event is drawn.
     */
    public static final class Style {
        final int backgroundColor;

        private Style(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        /**
         * This stub's Style builder sets only the background colour, while the library's Style
         * builder also offers text colour, border and corner settings.
         */
        public static final class Builder {
            private int backgroundColor = 0xFF3F51B5;

            public Builder setBackgroundColor(int backgroundColor) {
                this.backgroundColor = backgroundColor;
                return this;
            }

            public Style build() {
                return new Style(backgroundColor);
            }
        }
    }
}
