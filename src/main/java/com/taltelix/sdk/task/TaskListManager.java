/*
 * Loads the task list from the server and hands it to a PlanetCallBack after sorting. The single
 * shared instance is created lazily. loadTasks issues the request, and on a 200 reply it calls
 * sortTasks, which orders tasks by state and then by whether their package is installed.
 */
package com.taltelix.sdk.task;

import android.content.Context;

import com.taltelix.sdk.PlanetCallBack;
import com.taltelix.sdk.http.api.SdkApi;
import com.taltelix.sdk.http.bean.CommonResponse;
import com.taltelix.sdk.http.callback.JsonCallback;
import com.taltelix.sdk.task.bean.TaskWrap;
import com.taltelix.sdk.util.PackageUtils2;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TaskListManager {


    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile TaskListManager instance;

    private TaskListManager() {
    }

    public static TaskListManager getInstance() {
        if (instance == null) {
            synchronized (TaskListManager.class) {
                if (instance == null) {
                    instance = new TaskListManager();
                }
            }
        }
        return instance;
    }

    /**
     * Sorts the caller's list in place, so the list passed to onSuccess is the reordered one.
     */
    private void sortTasks(final Context context, List<TaskWrap> list) {
        Collections.sort(list, new Comparator<TaskWrap>() {

            @Override
            public int compare(TaskWrap o1, TaskWrap o2) {

                /**
                 * 按任务状态升序排序
                 */
                int result = o1.getTaskState() - o2.getTaskState();
                //当状态同为 1 时，已安装的任务往后躺，未安装的任务往前靠
                if (result == 0 && (o1.getTaskState() == 1)) {
                    // Example: two tasks in state 1 where only o1's package is installed give
                    // result 1, so o1 goes after o2; if both or neither are installed the result
                    // stays 0 and the stable Collections.sort keeps their order.
                    if (PackageUtils2.isPackageInstalled(context, o1.getPackageName())) {
                        result++;
                    }
                    if (PackageUtils2.isPackageInstalled(context, o2.getPackageName())) {
                        result--;
                    }
                }

                return result;
            }
        });
    }

    public void loadTasks(final Context context,final PlanetCallBack callBack) {
        SdkApi.getHighTaskList(context, new JsonCallback<CommonResponse<List<TaskWrap>>>() {

            @Override
            public void onDataSuccess(CommonResponse<List<TaskWrap>> data) {
                String message = "";
                // A null reply and any code other than 200 both end in onError with code 204; only
                // the message differs.
                if (data == null) {
                    message = "";
                } else if (data.getCode() == 200) {
                    List<TaskWrap> index = data.getData();
                    // The callback gets the list even when it is null or empty; only the sort is
                    // skipped.
                    if (index != null && index.size() > 0) {
                        sortTasks(context, index);
                    }
                    if (callBack != null) {
                        callBack.onSuccess(index);
                    }
                    return;
                } else {
                    message = data.getMsg();
                }
                if (callBack != null) {
                    callBack.onError(204, message);
                }
            }

            @Override
            public void onBusinessError(int code, String msg) {
                // Server errors pass their own code through unchanged.
                if(callBack!=null){
                    callBack.onError(code, msg);
                }
            }
        });
    }


}
