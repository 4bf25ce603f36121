/*
 * A Builder gathers the options, and build lays out the button bar, the divider and the row of
 * wheels, then creates the dialog. The selected Calendar is the only date state. A wheel drag
 * reports its new number to onWheelChanged, which updates that Calendar. refresh then clamps it to
 * the range and pushes bounds and values back to every wheel. Wheels are indexed like FIELDS and
 * builder.type, with null where a field is hidden, and confirm reads the selected Calendar at the
 * moment of the click.
 */
package picker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordavia.commonui.R;

import java.util.Calendar;
import java.util.Date;

/**
 * A date and time picker with one scroll wheel per field (year, month, day, hour, minute, second,
 * chosen by setType), kept within the range date. Confirm hands the picked date to the listener;
 * cancel only closes it.
 */
public class DateWheelPicker {
    /**
     * Order matters: refresh walks these from largest to smallest to decide bounds, and the index
     * ties each field to its builder.type flag and its wheel.
     */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final Builder builder;
    private final Calendar selected = Calendar.getInstance();
    /**
     * An entry stays null when its field is hidden; a hidden field still keeps its value in
     * selected and still takes part in the range bounds.
     */
    private final Wheel[] wheels = new Wheel[FIELDS.length];
    private final Dialog dialog;

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private DateWheelPicker(Builder builder) {
        this.builder = builder;
        Context context = builder.context;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(builder.bgColor);
        LinearLayout bar = new LinearLayout(context);
        TextView cancel = barButton(context, R.string.cancel, builder.textColorOut);
        TextView submit = barButton(context, R.string.confirm, builder.submitColor);
        View space = new View(context);
        bar.addView(cancel);
        // Zero width with weight 1 makes the spacer take the remaining width, pushing cancel to
        // the left edge and confirm to the right.
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(submit);
        content.addView(bar);
        View divider = new View(context);
        divider.setBackgroundColor(builder.dividerColor);
        content.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < FIELDS.length; i++) {
            if (builder.type[i]) {
                final int field = FIELDS[i];
                // field is copied into a final local so each wheel's lambda reports its own
                // Calendar field.
                wheels[i] = new Wheel(context, builder, value -> onWheelChanged(field, value));
                // Equal weights split the row width evenly among the shown wheels.
                row.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        content.addView(row);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        Window window = dialog.getWindow();
        // Set after setContentView so the window spans the screen width and wraps the wheels'
        // height.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (!builder.isDialog) {
            window.setGravity(Gravity.BOTTOM);
        }
        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            // getTime returns a new Date, so later wheel moves do not change what the listener
            // got.
            builder.listener.onTimeSelect(selected.getTime(), v);
        });
        // Runs last because refresh needs the wheels created above; it also moves the initial date
        // into the range.
        setDate(builder.date);
    }

    private static TextView barButton(Context context, int textId, int color) {
        TextView button = new TextView(context);
        // 14 dp converted to pixels; on a screen of density 2 the padding is 28 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
        button.setPadding(padding, padding, padding, padding);
        button.setText(textId);
        button.setTextColor(color);
        return button;
    }

    public void setDate(Calendar date) {
        // Only the instant is copied, so later changes to the caller's Calendar do not move the
        // picker.
        selected.setTimeInMillis(date.getTimeInMillis());
        refresh();
    }

    public void show() {
        dialog.show();
    }

    /**
     * The day is kept when the month changes, or moved to the month's last day when it has fewer.
     */
    private void onWheelChanged(int field, int shown) {
        // The month wheel shows 1 to 12 while Calendar months run 0 to 11.
        int value = field == Calendar.MONTH ? shown - 1 : shown;
        int day = field == Calendar.DAY_OF_MONTH ? value : selected.get(Calendar.DAY_OF_MONTH);
        // Parking on day 1 before changing the field stops a too-large day rolling into the next
        // month: from 31 January 2023, choosing February keeps day=31, sets day 1, sets February,
        // then sets min(31, 28) = 28 February.
        selected.set(Calendar.DAY_OF_MONTH, 1);
        if (field != Calendar.DAY_OF_MONTH) {
            selected.set(field, value);
        }
        selected.set(Calendar.DAY_OF_MONTH, Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        // refresh may clamp the result into the range, and it resets every wheel, including the
        // one being dragged.
        refresh();
    }

    /**
     * Moves the date into the range, then gives each wheel its bounds: a field is limited by the
     * range only while every larger field equals the range's start (or end).
     */
    private void refresh() {
        // Clamps to the exact instants of the range ends, their time of day included.
        if (selected.before(builder.startDate)) {
            selected.setTimeInMillis(builder.startDate.getTimeInMillis());
        } else if (selected.after(builder.endDate)) {
            selected.setTimeInMillis(builder.endDate.getTimeInMillis());
        }
        // These stay true only while every larger field seen so far equals the range start (or
        // end).
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            // Example with the range 1900-01-01 to 2100-12-31 and selected 2100-05-10: the year
            // wheel runs 1900 to 2100; the year matches the end, so the month max is December
            // (shown 12); May differs, so the day max falls back to May's own 31.
            int min = atStart ? builder.startDate.get(field) : selected.getActualMinimum(field);
            int max = atEnd ? builder.endDate.get(field) : selected.getActualMaximum(field);
            int offset = field == Calendar.MONTH ? 1 : 0;
            // A hidden field gets no wheel but still updates atStart and atEnd below.
            if (wheels[i] != null) {
                wheels[i].set(min + offset, max + offset, selected.get(field) + offset);
            }
            atStart &= selected.get(field) == builder.startDate.get(field);
            atEnd &= selected.get(field) == builder.endDate.get(field);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean outSideCancelable = true;
        /**
         * Read at indexes 0 to 5 in the order of FIELDS, so an array passed to setType needs six
         * entries; by default year, month and day show.
         */
        private boolean[] type = {true, true, true, false, false, false};
        private int dividerColor = 0xFFD5D5D5;
        private int submitColor = 0xFF057DFF;
        private boolean isDialog;
        private int textColorOut = 0xFFA8A8A8;
        private int textColorCenter = 0xFF2A2A2A;
        private int bgColor = 0xFFFFFFFF;
        private int contentTextSize = 18;
        private Calendar startDate;
        private Calendar endDate;
        private Calendar date = Calendar.getInstance();
        private float lineSpacingMultiplier = 1.6f;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
            startDate = Calendar.getInstance();
            // set(year, month, day) leaves the hour, minute and second of the moment the builder
            // was made, so the default range ends carry that time of day.
            startDate.set(1900, Calendar.JANUARY, 1);
            endDate = Calendar.getInstance();
            endDate.set(2100, Calendar.DECEMBER, 31);
        }

        public Builder setOutSideCancelable(boolean outSideCancelable) {
            this.outSideCancelable = outSideCancelable;
            return this;
        }

        /**
         * Which wheels show: year, month, day, hour, minute, second.
         */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public Builder setSubmitColor(int submitColor) {
            this.submitColor = submitColor;
            return this;
        }

        /**
         * True shows a centred dialog, false a sheet at the bottom of the screen.
         */
        public Builder setDialog(boolean isDialog) {
            this.isDialog = isDialog;
            return this;
        }

        public Builder setTextColorOut(int textColorOut) {
            this.textColorOut = textColorOut;
            return this;
        }

        public Builder setTextColorCenter(int textColorCenter) {
            this.textColorCenter = textColorCenter;
            return this;
        }

        public Builder setBgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        /**
         * In sp.
         */
        public Builder setContentTextSize(int contentTextSize) {
            this.contentTextSize = contentTextSize;
            return this;
        }

        public Builder setRangeDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            // Both Calendars are kept, not copied; refresh reads them on every change.
            this.endDate = endDate;
            return this;
        }

        public Builder setDate(Calendar date) {
            // Applied once, by the constructor through setDate.
            this.date = date;
            return this;
        }

        /**
         * Row height as a multiple of the text size.
         */
        public Builder setLineSpacingMultiplier(float lineSpacingMultiplier) {
            this.lineSpacingMultiplier = lineSpacingMultiplier;
            return this;
        }

        public DateWheelPicker build() {
            // Layout, text size and row height are fixed here; the wheels' colours and the range
            // are read from this builder again later.
            return new DateWheelPicker(this);
        }
    }

    /**
     * How a wheel reports the number it now shows, months as 1 to 12.
     */
    interface OnValueChanged {
        void onValueChanged(int value);
    }

    /**
     * One wheel of numbers: the centre row is the value, with two rows above and below in the outer
     * colour between divider lines. Dragging moves it a row at a time.
     */
    private static class Wheel extends View {
        private static final int VISIBLE_ROWS = 5;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Builder builder;
        private final OnValueChanged onValueChanged;
        private final float rowHeight;
        private int min;
        private int max;
        /**
         * min, max and value are in the wheel's shown numbers, months already offset by one.
         */
        private int value;
        /**
         * Pixel shift of the drawn rows during a drag, kept within half a row; positive moves them
         * down.
         */
        private float dragOffset;
        private float lastY;

        Wheel(Context context, Builder builder, OnValueChanged onValueChanged) {
            super(context);
            this.builder = builder;
            this.onValueChanged = onValueChanged;
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.contentTextSize, context.getResources().getDisplayMetrics()));
            // At the default 18 sp and 1.6, on a screen whose scaled density is 2, the text is 36
            // px and each row 57.6 px.
            rowHeight = paint.getTextSize() * builder.lineSpacingMultiplier;
        }

        /**
         * dragOffset is left as it is, so a drag in progress keeps its shift.
         */
        void set(int min, int max, int value) {
            this.min = min;
            this.max = max;
            this.value = value;
            invalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Height is fixed at five rows whatever the parent offers; 57.6 px rows give 288 px.
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), (int) (rowHeight * VISIBLE_ROWS));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float centerX = getWidth() / 2f;
            float centerY = getHeight() / 2f;
            // ascent is negative, so subtracting this average moves the baseline down enough to
            // centre the glyphs on each row's midline.
            float textShift = (paint.descent() + paint.ascent()) / 2;
            // Runs from -3 to 3, one row beyond each visible edge, so a row half-dragged into view
            // is drawn too.
            for (int row = -VISIBLE_ROWS / 2 - 1; row <= VISIBLE_ROWS / 2 + 1; row++) {
                int shown = value + row;
                // Numbers outside the bounds leave blank rows.
                if (shown < min || shown > max) {
                    continue;
                }
                paint.setColor(row == 0 ? builder.textColorCenter : builder.textColorOut);
                canvas.drawText(String.valueOf(shown), centerX, centerY + row * rowHeight + dragOffset - textShift, paint);
            }
            paint.setColor(builder.dividerColor);
            // The two lines frame the centre row, half a row above and below the middle.
            canvas.drawLine(0, centerY - rowHeight / 2, getWidth(), centerY - rowHeight / 2, paint);
            canvas.drawLine(0, centerY + rowHeight / 2, getWidth(), centerY + rowHeight / 2, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = event.getY();
                    // Keeps a scrolling parent from taking over the vertical drag; returning true
                    // asks for the rest of the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    dragOffset += event.getY() - lastY;
                    lastY = event.getY();
                    int start = value;
                    // Dragging down past half a row brings the smaller number into the centre; the
                    // loops allow several rows in one move, so with 60 px rows a 100 px move steps
                    // twice and leaves -20.
                    while (dragOffset > rowHeight / 2 && value > min) {
                        value--;
                        dragOffset -= rowHeight;
                    }
                    while (dragOffset < -rowHeight / 2 && value < max) {
                        value++;
                        dragOffset += rowHeight;
                    }
                    // At min or max the loops stop early, so this caps the overshoot at half a
                    // row.
                    dragOffset = Math.max(-rowHeight / 2, Math.min(rowHeight / 2, dragOffset));
                    invalidate();
                    if (value != start) {
                        // Reported only on a change; the callback's refresh may set this wheel's
                        // bounds and value again.
                        onValueChanged.onValueChanged(value);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Releasing snaps the rows back to centre; the value already stands.
                    dragOffset = 0;
                    invalidate();
                    return true;
            }
            return super.onTouchEvent(event);
        }
    }
}
