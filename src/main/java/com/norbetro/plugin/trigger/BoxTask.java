/*
 * Wraps a box-type Task for the BaseTreasureTask flow. One event at step 0 marks the single step
 * done, after which shouldRequest allows the request. canRun also requires the config flag to be
 * on and the task to be active. fillExtra tags the request with specialType "box", and reset
 * clears the step for the next run.
 */
package com.norbetro.plugin.trigger;

import android.content.Context;

import com.norbetro.data.ConfigPrefs;
import com.norbetro.model.Task;
import com.norbetro.task.BaseTreasureTask;
import com.norbetro.util.JsonUtils;

import org.json.JSONObject;

/**
 * 宝箱任务包装类
 */
public class BoxTask extends BaseTreasureTask {
	private boolean stepDone[] = new boolean[1];

	public BoxTask(Task task) {
		super(task);
	}

	@Override
	public String getTaskName() {
		return "box";
	}

	@Override
	protected void onEvent(int step , String param) {
		// Steps outside 0..length-1 are ignored, so only step 0 counts here; param is not used.
		if (step >= 0 && step < stepDone.length) {
			stepDone[step] = true;
		}
	}

	@Override
	protected void fillExtra(Context context , JSONObject extra) {
		if (context != null && extra != null) {
			JsonUtils.putString(extra , "specialType" , "box");
		}
	}

	@Override
	protected boolean canRun(Context context) {
		if(!ConfigPrefs.isXqlmEnabled(context)){
			return false;
		}
		if (task == null) {
			return false;
		}
		if (task.isActive()) {
			return true;
		}
		return false;
	}

	@Override
	public String getCategory() {
		return "trigger";
	}

	@Override
	protected boolean shouldRequest(Context context) {
		// Returns true only when every step flag is set. With a single step, that means step 0 was
		// seen since the last reset.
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
		super.reset();
		stepDone = new boolean[1];
	}
}
