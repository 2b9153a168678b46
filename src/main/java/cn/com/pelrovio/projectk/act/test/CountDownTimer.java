/*
 * Counts down to a deadline on the elapsedRealtime clock, calling onTick about once per interval
 * and onFinish at the end, with pause and resume. Each handled message schedules the next one.
 * pause drops pending messages and records the time. resume posts a marked message so the handler
 * first pushes the deadline back by the paused span. The no-argument Handler binds to the Looper
 * of the thread that constructs the timer, and the callbacks run there.
 */
package cn.com.pelrovio.projectk.act.test;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountDownTimer {

    private final long mMillisInFuture;

    private final long mCountdownInterval;

    private long lastElapsedRealtime = SystemClock.elapsedRealtime();
    private static final int MSG = 1;

    private static final int PAUSE_MSG_ARG1 = 9; // 标记恢复时发出的 message

    private long mStopTimeInFuture;

    private boolean isPause;

    public CountDownTimer(long millisInFuture, long countDownInterval) {
	mMillisInFuture = millisInFuture;

	mCountdownInterval = countDownInterval;

    }

    public final void cancel() {
	mHandler.removeMessages(MSG);
    }

    public final synchronized CountDownTimer start() {

	if (mMillisInFuture <= 0) {

	    onFinish();

	} else {

	    mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;

	    mHandler.sendMessage(mHandler.obtainMessage(MSG));

	}

	return this;

    }

    public abstract void onFinish();

    public abstract void onTick(long millisUntilFinished);

    public boolean isPause() {
	return isPause;
    }

    // 暂停
    public final synchronized void pause() {

	if (!isPause) {

	    lastElapsedRealtime = SystemClock.elapsedRealtime();
	    mHandler.removeMessages(MSG);
	    isPause = true;
	}

    }

    // 在前台恢复
    public final synchronized void resume() {
	if (isPause) {
	    Message msg = mHandler.obtainMessage(MSG);
	    msg.arg1 = PAUSE_MSG_ARG1;
	    mHandler.sendMessageAtFrontOfQueue(msg);
	    isPause = false;
	}
    }

    private Handler mHandler = new Handler() {

	@Override
	public void handleMessage(Message msg) {

	    synchronized (CountDownTimer.this) {

		if (msg.arg1 == PAUSE_MSG_ARG1) { // 对于paused的msg和普通的msg送检区别处理
		    // Shifts the deadline by the paused span. For example, with the deadline at 10000, a
		    // pause at 4000 and a resume at 7000, the deadline becomes 13000, leaving the same
		    // 6000 ms as before the pause.
		    mStopTimeInFuture = mStopTimeInFuture + SystemClock.elapsedRealtime() - lastElapsedRealtime;
		}

		final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();

		if (millisLeft <= 0) {

		    onFinish();

		} else if (millisLeft < mCountdownInterval) {

		    // With less than one interval left there is no tick; it just waits out the rest so
		    // that the next pass finishes.
		    sendMessageDelayed(obtainMessage(MSG), millisLeft);

		} else {

		    long lastTickStart = SystemClock.elapsedRealtime();

		    onTick(millisLeft);

		    long delay = lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime();

		    // Skips the intervals that onTick overran: with an interval of 1000 and an onTick that
		    // took 2500, the delay of -1500 becomes 500.
		    while (delay < 0)
			delay += mCountdownInterval;

		    sendMessageDelayed(obtainMessage(MSG), delay);

		}

	    }

	}

    };
}
