/*
 * Duration-category task named "dream" that needs one step-0 event before shouldRequest returns
 * true. fillExtra reports popupType from the inherited source field, falling back to "default"
 * when source is empty. reset clears the step flag.
 */
package com.norbetro.plugin.trigger;

import android.content.Context;
import android.text.TextUtils;

import com.norbetro.model.Task;
import com.norbetro.task.BaseTreasureTask;
import com.norbetro.util.JsonUtils;

import org.json.JSONObject;

public class DreamTask extends BaseTreasureTask{
	private boolean stepDone[] = new boolean[1];
	public DreamTask(Task task) {
		super(task);
	}
	@Override
	public String getTaskName() {
		return "dream";
	}
	@Override
	protected void onEvent(int step, String param) {
		if (step >= 0 && step < stepDone.length) {
			stepDone[step] = true;
		}
	}

	@Override
	protected void fillExtra(Context context, JSONObject extra) {
		// Context is not needed; only a null extra skips the tag.
		if(extra != null){
			if (!TextUtils.isEmpty(source)) {
				JsonUtils.putString(extra, "popupType", source);
			}else{
				JsonUtils.putString(extra , "popupType" , "default");
			}
		}
	}

	@Override
	public String getCategory() {
		return "duration";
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
		super.reset();
		// A fresh array drops all progress, so the next run must see step 0 again.
		stepDone = new boolean[1];
	}
}
