/*
 * Share task that needs two steps: step 0 records the platform and step 1 records the share state.
 * Step 1 only counts as done when its param is "1". fillExtra reports the platform, state and
 * popupType, and reset clears all of them.
 */
package com.norbetro.plugin.trigger;

import android.content.Context;
import android.text.TextUtils;

import com.norbetro.model.Task;
import com.norbetro.task.BaseTreasureTask;
import com.norbetro.util.JsonUtils;

import org.json.JSONObject;

public class ShareTask extends BaseTreasureTask {
	private boolean stepDone[] = new boolean[2];
	private String platform;
	private String shareState;
	public ShareTask(Task task) {
		super(task);
	}

	@Override
	public String getTaskName() {
		return "huang";
	}

	@Override
	protected void onEvent(int step, String param) {
		if (step >= 0 && step < stepDone.length) {
			// Example: onEvent(1, "0") leaves step 1 false but still stores "0" as shareState, so
			// shouldRequest stays false.
			if(step == 1){
				if(TextUtils.equals(param, "1")){
					stepDone[step] = true;
				}
			}else{
				stepDone[step] = true;
			}
		}
		// A non-empty param overwrites the earlier value, so the latest platform is the one
		// reported.
		if(step == 0  && !TextUtils.isEmpty(param)){
			platform = param;
		}
		if(step == 1 &&  !TextUtils.isEmpty(param)){
			shareState = param;
		}
	}

	@Override
	protected void fillExtra(Context context, JSONObject extra) {
		// Empty values are left out rather than sent as empty strings; popupType is always
		// written, falling back to "default".
		if(!TextUtils.isEmpty(platform)){
			JsonUtils.putString(extra , "share_platform" , platform);
		}
		if(!TextUtils.isEmpty(shareState)){
			JsonUtils.putString(extra , "share_state" , shareState);
		}
		if (!TextUtils.isEmpty(source)) {
			JsonUtils.putString(extra, "popupType" , source);
		}else{
			JsonUtils.putString(extra, "popupType" , "default");
		}
	}

	@Override
	public String getCategory() {
		return "share";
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
		stepDone = new boolean[2];
		platform = null;
		shareState = null;
	}
}
