/*
 * Duration-category task named "fortune" that becomes ready for its request after one step-0
 * event. Its extras carry popupType, taken from source when it is non-empty and otherwise set to
 * "fortune". reset starts the step over.
 */
package com.norbetro.plugin.trigger;

import android.content.Context;
import android.text.TextUtils;

import com.norbetro.model.Task;
import com.norbetro.task.BaseTreasureTask;
import com.norbetro.util.JsonUtils;

import org.json.JSONObject;

/**
 * 运势宝箱任务
 */
public class FortuneTask extends BaseTreasureTask{
	private boolean stepDone[] = new boolean[1];
	public FortuneTask(Task task) {
		super(task);
	}
	@Override
	public String getTaskName() {
		return "fortune";
	}
	@Override
	protected void onEvent(int step, String param) {
		// Out-of-range steps, including negative ones, are dropped; param is not used.
		if (step >= 0 && step < stepDone.length) {
			stepDone[step] = true;
		}
	}

	@Override
	protected void fillExtra(Context context, JSONObject extra) {
		if(extra != null){
			if (!TextUtils.isEmpty(source)) {
				JsonUtils.putString(extra, "popupType", source);
			}else{
				JsonUtils.putString(extra , "popupType" , "fortune");
			}
		}
	}

	@Override
	public String getCategory() {
		return "duration";
	}
	@Override
	protected boolean shouldRequest(Context context) {
		// Ready only when all flags in stepDone are true, which here means step 0 has arrived.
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
