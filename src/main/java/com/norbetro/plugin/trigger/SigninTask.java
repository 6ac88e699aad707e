/*
 * Sign-in task that becomes ready after one step-0 event; that event's param is stored as source2
 * and chooses between two sets of names. The step codes -1001 and -1000 only bump clickCount and
 * scrollCount. Coin request results are tracked as EventTracker events whose names depend on
 * source2. fillExtra reports the counts and a popupType, and reset zeroes everything.
 */
package com.norbetro.plugin.trigger;

import android.content.Context;
import android.text.TextUtils;

import com.norbetro.model.Task;
import com.norbetro.task.BaseTreasureTask;
import com.norbetro.stats.EventTracker;
import com.norbetro.util.JsonUtils;

import org.json.JSONObject;

public class SigninTask extends BaseTreasureTask {
	private boolean			stepDone[]	= new boolean[1];
	private int				scrollCount;
	private int				clickCount;
	private String			source2;

	public SigninTask(Task task) {
		super(task);
	}

	@Override
	public String getTaskName() {
		return "signin";
	}

	@Override
	protected void onEvent(int step , String param) {
		// Negative codes fail the range check, so they never mark a step done.
		if (step >= 0 && step < stepDone.length) {
			stepDone[step] = true;
		}
		// Only a non-empty param replaces source2; an empty one keeps the earlier value.
		if (step == 0 && !TextUtils.isEmpty(param)) {
			source2 = param;
		}
		if (step == -1001) {
			clickCount++;
		}
		if (step == -1000) {
			scrollCount++;
		}
	}


	/**
	 * 统计金币请求成功
	 *
	 */
	@Override
	protected void onCoinRequestSuccess(Context context , String message) {
		super.onCoinRequestSuccess(context, message);
		// A source2 of "2" picks the task-page event name; null or any other value picks the
		// main-screen one.
		if(TextUtils.equals(source2 , "2")){
			EventTracker.trackEvent(context , "任务页_签到_请求成功");
		}else{
			EventTracker.trackEvent(context,"主界面_签到_请求成功");
		}
	}
	/**
	 * 统计金币请求失败
	 *
	 */
	@Override
	protected void onCoinRequestFailed(Context context, String errorCode, String errorMsg) {
		super.onCoinRequestFailed(context, errorCode, errorMsg);
		if(TextUtils.equals(source2 , "2")){
			EventTracker.trackEvent(context , "任务页_签到_请求失败");
		}else{
			EventTracker.trackEvent(context,"主界面_签到_请求失败");
		}
	}


	@Override
	protected void fillExtra(Context context , JSONObject extra) {
		if (extra != null) {
			// Zero counts are omitted, so each key appears only after at least one matching event.
			if (scrollCount > 0) {
				JsonUtils.putInt(extra , "scrollTimes" , scrollCount);
			}
			if (clickCount > 0) {
				JsonUtils.putInt(extra , "clickTimes" , clickCount);
			}
			// popupType priority is a non-empty source first, then "default" when source2 is "2",
			// else "signin". For example, an empty source with source2 "2" gives "default".
			if (!TextUtils.isEmpty(source)) {
				JsonUtils.putString(extra , "popupType" , source);
			} else if(TextUtils.equals(source2, "2")){
				JsonUtils.putString(extra , "popupType" , "default");

			}
			else {
				JsonUtils.putString(extra , "popupType" , "signin");
			}
		}
	}

	@Override
	public String getCategory() {
		return "trigger";
	}

	@Override
	protected boolean shouldRequest(Context context) {
		for (boolean option : stepDone) {
			if (!option) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 子类需重写此方法,并在此方法内对相关参数进行初始化操作
	 */
	@Override
	protected void reset() {
		// The counters and source2 are cleared along with the step, so their values do not carry
		// into the next run.
		super.reset();
		stepDone = new boolean[1];
		scrollCount = 0;
		clickCount = 0;
		source2 = null;
	}
}
