package scheduler;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs submitted tasks on a small pool, higher priority first, in submission order within a priority.
 */
public class TaskScheduler {
    private static TaskScheduler sInstance;
    private final AtomicLong mSequence = new AtomicLong();
    private final ThreadPoolExecutor mExecutor;

    private TaskScheduler() {
        mExecutor = new ThreadPoolExecutor(2, 2, 30, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());
        mExecutor.allowCoreThreadTimeOut(true);
    }

    public static synchronized TaskScheduler getInstance() {
        if (sInstance == null) {
            sInstance = new TaskScheduler();
        }
        return sInstance;
    }

    /**
     * @param type     kind of work (the callers' label; not used for ordering)
     * @param group    group the task belongs to (not used for ordering)
     * @param priority larger runs earlier
     */
    public void submit(int type, int group, int priority, Runnable task) {
        mExecutor.execute(new Entry(priority, mSequence.getAndIncrement(), task));
    }

    private static class Entry implements Runnable, Comparable<Entry> {
        final int priority;
        final long sequence;
        final Runnable task;

        Entry(int priority, long sequence, Runnable task) {
            this.priority = priority;
            this.sequence = sequence;
            this.task = task;
        }

        @Override
        public void run() {
            task.run();
        }

        @Override
        public int compareTo(Entry o) {
            if (priority != o.priority) {
                return priority > o.priority ? -1 : 1;
            }
            return Long.compare(sequence, o.sequence);
        }
    }
}
