/*
 * Detects when the app moves to the background. a() schedules a check five seconds ahead, b()
 * cancels a pending check, and a check that runs notifies each registered listener. The flag e
 * blocks repeat scheduling, so only one check is pending at a time. Because e starts true, nothing
 * is scheduled until b() has run once. c switches detection on or off.
 */
package com.crashlytics.android.answers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

class i {
    private final List<b> b = new ArrayList();
    private volatile boolean c = true;
    /**
     * Holds the pending check; compareAndSet in a() and getAndSet in b() keep at most one stored
     * at a time.
     */
    final AtomicReference<ScheduledFuture<?>> d = new AtomicReference();
    boolean e = true;
    private final ScheduledExecutorService a;

    public i(ScheduledExecutorService executor) {
        this.a = executor;
    }

    private void c() {
        Iterator iterator = this.b.iterator();

        while(iterator.hasNext()) {
            b listener = (b)iterator.next();
            listener.a();
        }

    }

    public void b() {
        this.e = false;
        ScheduledFuture backgroundCheck = (ScheduledFuture)this.d.getAndSet(null);
        if(backgroundCheck != null) {
            // cancel(false) does not interrupt a check that has already started running.
            backgroundCheck.cancel(false);
        }

    }

    public void a(boolean detectionEnabled) {
        this.c = detectionEnabled;
    }

    public void a(b listener) {
        this.b.add(listener);
    }

    public void a() {
        if(this.c) {
            if(!this.e) {
                this.e = true;

                try {
                    // Reports the background state unless the app resumes within five seconds
                    this.d.compareAndSet(null, this.a.schedule(new Runnable() {
                        @Override
                        public void run() {
                            // Clears the reference before notifying, so a later a() can store a
                            // new check.
                            i.this.d.set(null);
                            i.this.c();
                        }
                    }, 5000L, TimeUnit.MILLISECONDS));
                } catch (RejectedExecutionException exception) {
                    // If the executor rejects the task, the failure is only logged; e stays true,
                    // so further a() calls do nothing until b() runs.
                    io.fabric.sdk.android.c_2.f().a("Answers", "Failed to schedule background detector", exception);
                }

            }
        }
    }

    public interface b {
        void a();
    }
}
