/*
 * Measures wall-clock time between start and stop using System.currentTimeMillis. While running,
 * readings use the current time; after stop they use the saved stop time, so the reading stays
 * fixed until start is called again and resets the start point.
 */
package sw.programme.help;

import android.util.Log;

/**
 * <pre>
 * 스톱워치 클래스
 * </pre>
 */
public class Stopwatch {
	
	private static final String tag = "Stopwatch";
	
	/**
	 * Both times start at 0, so a reading taken before any start returns 0.
	 */
	private long mStartTime = 0;
	private long mStopTime = 0;
	private boolean mRunning = false;
	
	/**
	 * 스톱워치 시작
	 */
	public void start() {
		try {
			mStartTime = System.currentTimeMillis();
			mRunning = true;
			
		} catch (Exception e) {
			Log.e(tag, "start() error!!", e);
			mRunning = false;
		}
	}
	
	/**
	 * 스톱워치 중단 
	 */
	public void stop() {
		try {
			mStopTime = System.currentTimeMillis();
		}
		catch (Exception e) {
			Log.e(tag, "stop() error!!", e);
		}
		
		mRunning = false;
	}
	
	/**
	 * <pre>
	 * 측정된 시간 밀리세컨값을 반환한다.
	 * ex) 1001
	 * </pre>
	 */
	public long getElapsedMilliseconds() {
		
		long elapsed = 0;
		
		try {
			if (mRunning) {
				elapsed = ((System.currentTimeMillis() - mStartTime));
			}
			else {
				elapsed = ((mStopTime - mStartTime));
			}
			
		}
		catch (Exception e) {
			Log.e(tag, "getElapsedMilliseconds() error!! return " + 0L, e);
		}
		
		return elapsed;
	}
	
	/**
	 * <pre>
	 * 측정된 시간 밀리세컨을 seconds로 변환한다.
	 * ex 1001 -> 1.001 seconds -> 1 second 반환
	 * </pre>
	 */
	public long getElapsedSeconds() {
		long elapsed = 0;
		
		try {
			if (mRunning) {
				// Integer division truncates, so 1999 ms gives 1 second, not 2.
				elapsed = (((System.currentTimeMillis() - mStartTime)) / 1000);
			}
			else {
				elapsed = (((mStopTime - mStartTime)) / 1000);
			}
			
		}
		catch (Exception e) {
			Log.e(tag, "getElapsedSeconds() error!! return " + 0L, e);
		}
		
		return elapsed;
	}
}
