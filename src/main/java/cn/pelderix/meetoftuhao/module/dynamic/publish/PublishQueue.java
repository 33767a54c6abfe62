/*
 * Keeps a static list of posts being published, newest first, and starts publishing each one as it
 * is added. PublishStateTask removes a post from the list on success and leaves it in the list on
 * failure.
 */
package cn.pelderix.meetoftuhao.module.dynamic.publish;

import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishStateBean;

import java.util.ArrayList;
import java.util.List;

public class PublishQueue {

    public static final String TAG = StringHelper.decode("");

    public static List<PublishStateBean> pending = new ArrayList<>();

    public static void enqueue(PublishStateBean publishStateBean) {
        // Inserting at index 0 keeps the newest post first, and the task runs right away on the
        // calling thread.
        PublishQueue.pending.add(0, publishStateBean);
        PublishStateTask task = new PublishStateTask(publishStateBean);
        task.run();
    }
}
