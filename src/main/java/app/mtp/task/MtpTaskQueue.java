/*
 * Runs tasks one at a time and orders waiting tasks by a view-mode rank, then by arrival.
 * tryAcquire claims the single running slot. enqueue runs a task at once when nothing is waiting
 * and nothing is running; otherwise it gives the task a sequence number and queues it. scheduleRun
 * frees the slot on a background thread and runs the head of the queue. Subclasses supply the rank
 * for each view mode, and lock guards the queue and the running flag.
 */
package app.mtp.task;

import app.mtp.core.MtpTask;
import app.mtp.view.ViewMode;
import app.util3.ViewThreadUtils;
import app.util4.Logger2;

import kotlin.collections.CollectionsKt;

import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;

public abstract class MtpTaskQueue {

    private PriorityBlockingQueue<MtpTask> queue;

    /**
     * Guards queue and running. Tasks themselves run outside it.
     */
    private Object lock = new Object();

    private boolean running;

    /**
     * Set together with the queue in createQueue, so the comparator's ranking and the queue's
     * order agree.
     */
    private ViewMode viewMode = ViewMode.LIST_VIEW;

    /**
     * The lower level wins first. In list view an info-list task (HIGH, level 2) comes before a
     * data task (MEDIUM, level 3). On equal levels the lower sequence number wins, so tasks
     * numbered 3 and 5 keep their arrival order; equal numbers compare as 0.
     */
    private static final int compareTasks(MtpTaskQueue taskQueue, MtpTask o1, MtpTask o2) {
        int result;
        Priority leftValue = taskQueue.priorityOf(o1);
        Priority rightValue = taskQueue.priorityOf(o2);
        if ((leftValue).getLevel() < (rightValue).getLevel()) {
            result = -1;
        } else if ((leftValue).getLevel() > (rightValue).getLevel()) {
            result = 1;
        } else if (o1.getPriority() < o2.getPriority()) {
            result = -1;
        } else {
            result = o1.getPriority() > o2.getPriority() ? 1 : 0;
        }
        return result;
    }

    private final Priority priorityOf(MtpTask task) {
        return switch (this.viewMode) {
            case LIST_VIEW -> listViewPriority(task);
            case GRID_VIEW -> gridViewPriority(task);
            case DETAIL_VIEW -> detailViewPriority(task);
            case DOWNLOAD -> downloadPriority(task);
        };
    }

    private final PriorityBlockingQueue<MtpTask> createQueue(ViewMode mode) {
        this.viewMode = mode;
        // The initial capacity of 50 is only a starting size; PriorityBlockingQueue grows as
        // needed.
        return new PriorityBlockingQueue<>(50, this.comparator);
    }

    /**
     * Initialized with the other fields before the constructor body runs, so createQueue can hand
     * it to the new queue.
     */
    private final Comparator<MtpTask> comparator = (o1, o2) -> compareTasks(this, o1, o2);

    public final void scheduleRun() {
        ViewThreadUtils.runInBackground(() -> runNext(MtpTaskQueue.this));
    }

    private static final void runNext(MtpTaskQueue taskQueue) {
        MtpTask nextTask;
        synchronized (taskQueue.lock) {
            Logger2.traceWithArgs(taskQueue.queue.size());
            // The slot is freed before polling. If the queue is empty, the next enqueue runs its
            // task at once.
            taskQueue.running = false;
            nextTask = taskQueue.queue.poll();
        }
        if (nextTask != null) {
            Logger2.verbose("Run released mtp task: " + nextTask.getClass().getSimpleName());
            // Runs outside the lock, so other threads can enqueue or acquire while the task works.
            nextTask.run();
        }
    }

    public final boolean tryAcquire() {
        boolean acquired;
        synchronized (this.lock) {
            Logger2.traceWithArgs(this.running);
            if (this.running) {
                acquired = false;
            } else {
                // Only the caller that flips running from false to true gets true. Others get
                // false until runNext clears the flag.
                this.running = true;
                acquired = true;
            }
        }
        return acquired;
    }

    public final void enqueue(MtpTask task) {
        Logger2.traceWithArgs(task, this.running);
        MtpTask immediateTask = null;
        synchronized (this.lock) {
            // A task runs immediately only when no task is waiting and none holds the running
            // slot. enqueue itself does not set running.
            if (this.queue.size() == 0) {
                if (!this.running) {
                    immediateTask = task;
                } else {
                    // The queue is empty here, so the task is numbered 0.
                    task.setPriority(this.queue.size());
                    this.queue.add(task);
                }
            } else {
                // The number is one above the highest number among the waiting tasks.
                task.setPriority(Collections.max(this.queue, (a, b) -> a.getPriority() < b.getPriority() ? -1 : (a.getPriority() > b.getPriority() ? 1 : 0)).getPriority() + 1);
                // For waiting tasks numbered 0 and 1, the new task gets 2. The queue orders by
                // rank first, so a higher-ranked task that arrives late still goes ahead.
                this.queue.add(task);
            }
        }
        if (immediateTask != null) {
            Logger2.verbose("Run added mtp task: " + immediateTask.getClass().getSimpleName());
            immediateTask.run();
        }
    }

    protected abstract Priority detailViewPriority(MtpTask task);

    protected abstract Priority downloadPriority(MtpTask task);

    protected abstract Priority gridViewPriority(MtpTask task);

    protected abstract Priority listViewPriority(MtpTask task);

    /**
     * A lower level runs earlier: TOP is 0 and LOW is 4.
     */
    public enum Priority {
        TOP(0),
        HIGHEST(1),
        HIGH(2),
        MEDIUM(3),
        LOW(4);

        private final int level;

        Priority(int level) {
            this.level = level;
        }

        public final int getLevel() {
            return this.level;
        }

    }

    public MtpTaskQueue() {
        this.queue = createQueue(ViewMode.LIST_VIEW);
    }
}
