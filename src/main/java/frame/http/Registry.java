package frame.http;

import frame.base.BackgroundTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The running tasks of each owner (a screen or service), with the tag each was started under: an owner
 * cancels the tasks of one tag (e.g. when its loading dialog is cancelled, or before it asks again) or all
 * of them when it is destroyed.
 */
public class Registry {

	private static final Map<Object, List<Entry>> tasks = new HashMap<Object, List<Entry>>();

	private static class Entry {
		final BackgroundTask task;
		final String tag;

		Entry(BackgroundTask task, String tag) {
			this.task = task;
			this.tag = tag;
		}
	}

	/** Registers the task under its owner and tag, and starts it. */
	public static void run(Object owner, BackgroundTask task, String tag) {
		if (task == null) {
			return;
		}
		if (owner != null) {
			synchronized (tasks) {
				List<Entry> list = tasks.get(owner);
				if (list == null) {
					list = new ArrayList<Entry>();
					tasks.put(owner, list);
				}
				list.add(new Entry(task, tag));
			}
		}
		task.start();
	}

	/** Cancels the owner's given task, or when task is null all its tasks started under the tag. */
	public static void cancel(Object owner, BackgroundTask task, String tag) {
		synchronized (tasks) {
			List<Entry> list = tasks.get(owner);
			if (list == null) {
				return;
			}
			for (Iterator<Entry> it = list.iterator(); it.hasNext();) {
				Entry e = it.next();
				boolean match = task != null ? e.task == task
						: (tag == null ? e.tag == null : tag.equals(e.tag));
				if (match) {
					e.task.cancel();
					it.remove();
				}
			}
			if (list.isEmpty()) {
				tasks.remove(owner);
			}
		}
	}

	/** Cancels every task of the owner and forgets the owner. */
	public static void unregister(Object owner) {
		List<Entry> list;
		synchronized (tasks) {
			list = tasks.remove(owner);
		}
		if (list != null) {
			for (Entry e : list) {
				e.task.cancel();
			}
		}
	}

	/** Forgets a task that has ended. */
	public static void remove(BackgroundTask task) {
		synchronized (tasks) {
			for (Iterator<List<Entry>> lists = tasks.values().iterator(); lists.hasNext();) {
				List<Entry> list = lists.next();
				for (Iterator<Entry> it = list.iterator(); it.hasNext();) {
					if (it.next().task == task) {
						it.remove();
					}
				}
				if (list.isEmpty()) {
					lists.remove();
				}
			}
		}
	}
}
