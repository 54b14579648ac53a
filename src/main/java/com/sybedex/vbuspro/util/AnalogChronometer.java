/*
 * Runs a stopwatch on top of TaskClockView. It measures time since a base instant on the
 * SystemClock.elapsedRealtime clock, subtracts any paused time, and passes the result as hours,
 * minutes and seconds to setTime before invalidating the view. Ticking happens only while the view
 * is both started and visible: updateRunning enforces that rule, and a Handler re-posts itself
 * every 1000 ms to refresh the display and notify the tick listener. A pauseStart followed by
 * pauseEnd adds the paused span to a running total, so timing resumes where it stopped.
 */
package com.sybedex.vbuspro.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.sybedex.vbuspro.view.organiser.TaskClockView;

/**
 * Class that implements a timer which can be used in analog clock fashion or just as a digital form.
 */
public class AnalogChronometer extends TaskClockView {
	
    /**
     * A callback that notifies when the analog timer has been incremented
     */
    public interface OnChronometerTickListener {
        
        /**
         * Notification that the counter has incremented.
         * 
         * @param chronometer The Chronometer for which the counter has incremented.
         */
        void onChronometerTick(AnalogChronometer chronometer);
    }

    /**
     * Instant that timing counts from, in elapsedRealtime milliseconds. It is set at construction
     * and reset only by the first autoStart.
     */
    private long mBase;
    /**
     * Total milliseconds spent paused; it is subtracted from every elapsed reading.
     */
    private long intPause;
    /**
     * Start of the pause now in progress, or 0 when none is open.
     */
    private long mPause;
    private boolean mVisible;
    private boolean mStarted;
    /**
     * True while tick messages are scheduled; updateRunning keeps it equal to mVisible &&
     * mStarted.
     */
    private boolean mRunning;
	/**
	 * Lets autoStart rebase the timer on its first call only, so resuming after a pause keeps the
	 * earlier base.
	 */
	private boolean mFirstStarted = false;
	private OnChronometerTickListener mOnChronometerTickListener;
	/**
	 * Seconds shown by the last update, unpaused time only.
	 */
	private long mElapsed;
    /**
     * Message code for ticks, so removeMessages cancels only these messages.
     */
    private static final int TICK_WHAT = 2;

    public AnalogChronometer (Context context) {
        this(context, null, 0);
    }
    public AnalogChronometer (Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnalogChronometer (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

	private void init() {
        mBase = SystemClock.elapsedRealtime();
        mFirstStarted = false;
        mPause = 0;
        intPause = 0;
        // Base and now are equal here, so the view starts at 0:00:00.
        long time = mBase;
        updateTime(time);
    }  
    
    public void pauseStart() {
    	// Only a started timer records a pause, so a second call while stopped leaves the recorded
    	// pause start unchanged.
    	if(mStarted == true) {
    		mPause = SystemClock.elapsedRealtime();
    		stop();
    	}
 
    }
    
    public void pauseEnd() {
    	// A running timer has no open pause, so there is nothing to add.
    	if(mStarted == true) {
    		return;
    	}
    	if(mPause > 0) {
    		// Example: paused at 10,000 ms and resumed at 25,000 ms adds 15,000 ms, so the shown
    		// time continues from where it stopped.
    		intPause = intPause + (SystemClock.elapsedRealtime()-mPause);
    		mPause = 0;
    	}
    	autoStart();
    }
    
    public void setBase(long base) {
        mBase = base;
        // The listener runs before updateTime, so getTime() inside that callback still returns the
        // value from the previous update.
        dispatchChronometerTick();
        updateTime(SystemClock.elapsedRealtime());
    }
    public long getBase() {
        return mBase;
    }

    /**
     * The timed period shown, in hours, e.g. 0.25 after 15 minutes.
     */
    public double getTime() {
        // mElapsed holds whole seconds, so 900 gives 0.25.
        return mElapsed / 3600.0;
    }
    
    public void setOnChronometerTickListener(OnChronometerTickListener listener) {
        mOnChronometerTickListener = listener;
    }
    
    public OnChronometerTickListener getOnChronometerTickListener() {
        return mOnChronometerTickListener;
    }

    public void autoStart() {
    	if(!mFirstStarted){
    		mFirstStarted = true;
        	mBase = SystemClock.elapsedRealtime();
    	}
    	start();
    }
	    
    public void start() {
        mStarted = true;
        updateRunning();
    }
    public void stop() {
        mStarted = false;
        updateRunning();
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mVisible = false;
        updateRunning();
    }

    @Override protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Hiding or detaching the view stops tick messages without clearing mStarted, so ticking
        // resumes once the view is visible again.
        mVisible = visibility == VISIBLE;
        updateRunning();
    }

    private synchronized void updateTime(long now) {
    	// Integer division truncates to whole seconds. Example: 3,725,400 ms gives 3725 s, shown
    	// as 1 h 2 min 5 s.
    	long tmp = (now - mBase-intPause)/1000;
    	mElapsed = tmp;
    	int seconds = (int)(tmp%60);
    	tmp = tmp/60;
    	int minutes = (int)(tmp%60);
    	tmp = tmp/60;
    	int hours = (int)(tmp%60);
    	setTime(hours, minutes,seconds);
    	invalidate();
    }

    private void updateRunning() {
        boolean visible = mVisible;
        boolean running = visible && mStarted;
        // Acting only on a change keeps a repeated start() from launching a second chain of tick
        // messages.
        if (running != mRunning) {
            if (running) {
                updateTime(SystemClock.elapsedRealtime());
                dispatchChronometerTick();
                // The first refresh happens at once; later ones come from handleMessage every 1000
                // ms.
                mHandler.sendMessageDelayed(Message.obtain(mHandler, TICK_WHAT), 1000);
            } else {
                mHandler.removeMessages(TICK_WHAT);
            }
            mRunning = running;
        }
    }

    /**
     * Each message re-reads the clock, so delays between messages add no error to the shown time.
     * Checking mRunning ends the chain if a message arrives after stopping.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message m) {
            if (mRunning) {
                updateTime(SystemClock.elapsedRealtime());
                dispatchChronometerTick();
                sendMessageDelayed(Message.obtain(this, TICK_WHAT), 1000);
            }
        }
    };
    
    void dispatchChronometerTick() {
        if (mOnChronometerTickListener != null) {
            mOnChronometerTickListener.onChronometerTick(this);
        }
    }
    
}
