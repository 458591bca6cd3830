package idv.luchafang.videotrimmer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;

/**
 * Stand-in for the video trimmer library's view: a bar over the video's length with the selected
 * range drawn on it. A drag moves the nearer end of the range, kept within the video and never
 * shorter than the minimum duration, and reports it in milliseconds to the listener.
 */
public class VideoTrimmerView extends View {

    public interface OnSelectedRangeChangedListener {
        void onSelectRangeStart();

        void onSelectRange(long startMillis, long endMillis);

        void onSelectRangeEnd(long startMillis, long endMillis);
    }

    private final Paint paint = new Paint();
    private OnSelectedRangeChangedListener listener;
    private long maxDuration;
    private long minDuration;
    private long rangeStart;
    private long rangeEnd;
    private boolean movingStart;

    public VideoTrimmerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The file is ignored in this stub, so no frames of the video are read or drawn, unlike the
     * library's view, which shows the video's frames; setFrameCountInWindow and setExtraDragSpace
     * below are ignored too.
     */
    public VideoTrimmerView setVideo(File video) {
        return this;
    }

    public VideoTrimmerView setMaxDuration(long millis) {
        maxDuration = millis;
        return this;
    }

    public VideoTrimmerView setMinDuration(long millis) {
        minDuration = millis;
        return this;
    }

    public VideoTrimmerView setFrameCountInWindow(int count) {
        return this;
    }

    public VideoTrimmerView setExtraDragSpace(float space) {
        return this;
    }

    public VideoTrimmerView setOnSelectedRangeChangedListener(OnSelectedRangeChangedListener listener) {
        this.listener = listener;
        return this;
    }

    /** Selects the whole video, draws the bar and reports the selection. */
    public void show() {
        rangeStart = 0;
        rangeEnd = maxDuration;
        invalidate();
        if (listener != null) {
            listener.onSelectRange(rangeStart, rangeEnd);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (maxDuration <= 0 || getWidth() == 0 || listener == null) {
            return false;
        }
        long time = Math.max(0, Math.min(maxDuration, (long) (event.getX() * maxDuration / getWidth())));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                movingStart = Math.abs(time - rangeStart) <= Math.abs(time - rangeEnd);
                listener.onSelectRangeStart();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (movingStart) {
                    rangeStart = Math.max(0, Math.min(time, rangeEnd - minDuration));
                } else {
                    rangeEnd = Math.min(maxDuration, Math.max(time, rangeStart + minDuration));
                }
                invalidate();
                listener.onSelectRange(rangeStart, rangeEnd);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onSelectRangeEnd(rangeStart, rangeEnd);
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        if (maxDuration > 0) {
            paint.setColor(Color.YELLOW);
            canvas.drawRect(rangeStart * getWidth() / (float) maxDuration, 0,
                    rangeEnd * getWidth() / (float) maxDuration, getHeight(), paint);
        }
    }
}
