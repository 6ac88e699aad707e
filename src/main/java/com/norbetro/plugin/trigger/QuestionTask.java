/*
 * Trigger-category question task that becomes ready after one step-0 event and adds no extras.
 * After the base class handles the coin request outcome, it sends a local broadcast. On success
 * the broadcast is a success action; on failure it is a failure action carrying the error code and
 * message when they are present. isAwardable always returns false for this task.
 */
package com.norbetro.plugin.trigger;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.norbetro.model.Task;
import com.norbetro.task.BaseTreasureTask;

import org.json.JSONObject;

public class QuestionTask extends BaseTreasureTask {
	private boolean stepDone[] = new boolean[1];

	public QuestionTask(Task task) {
		super(task);
	}

	@Override
	public String getTaskName() {
		return "question";
	}

	@Override
	protected void onEvent(int step, String param) {
		if (step >= 0 && step < stepDone.length) {
			stepDone[step] = true;
		}
	}

	@Override
	protected void onCoinRequestSuccess(Context context , String message) {
		// super runs first, so the broadcast is sent only after the base class handling returns.
		super.onCoinRequestSuccess(context , message);
		if( context != null){
			LocalBroadcastManager manager = LocalBroadcastManager.getInstance( context );
			if( manager != null){
				manager.sendBroadcast( new Intent( "action_xqlm_question_success_norbetro" ) );
			}
		}
	}

	@Override
	protected void onCoinRequestFailed(Context context, String errorCode, String errorMsg) {
		super.onCoinRequestFailed(context, errorCode, errorMsg);
		if( context != null){
			LocalBroadcastManager manager = LocalBroadcastManager.getInstance( context );
			if( manager != null){
				final Intent intent = new Intent("action_xqlm_question_failed_norbetro");
				// Extras are added only for non-null values, so receivers must treat "code" and
				// "msg" as optional.
				if( errorCode != null){
					intent.putExtra("code" , errorCode);
				}
				if( errorMsg != null){
					intent.putExtra("msg" , errorMsg);
				}
				manager.sendBroadcast( intent );
			}
		}

	}

	/**
	 * Nothing is added, so the request carries only what the base class puts in extra.
	 */
	@Override
	protected void fillExtra(Context context, JSONObject extra) {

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
		super.reset();
		stepDone = new boolean[1];
	}

	@Override
	protected boolean isAwardable() {
		return false;
	}
}
