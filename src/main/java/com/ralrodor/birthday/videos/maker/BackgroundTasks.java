package com.ralrodor.birthday.videos.maker;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a task's work off the main thread and hands its result back on the main thread.
 */
public class BackgroundTasks {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public abstract static class Task<R> {
        public abstract R doInBackground();

        public void onPostExecute(R result) {
        }
    }

    public static <R> void execute(Task<R> task) {
        EXECUTOR.execute(() -> {
            R result = task.doInBackground();
            MAIN.post(() -> task.onPostExecute(result));
        });
    }
}
