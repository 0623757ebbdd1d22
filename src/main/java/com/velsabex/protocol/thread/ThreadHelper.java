/*
 * Runs an Executable inside an AsyncTask, starts that task and returns it, reporting the outcome
 * to an optional Callback through notify and its boolean flag. A thrown Exception, or one returned
 * as the result, is reported with false; any other result, null included, with true.
 */
package com.velsabex.protocol.thread;

public class ThreadHelper {
    /**
     * 在线程池中执行某个可执行对象中的任务，并反馈结果
     */
    public static AsyncTask<Void, Object, Object> executeInQThreadPool(final Executable<?> executable,
                                                                       final Callback<?> listener) {
        // With no listener the task gets a null tag.
        AsyncTask<Void, Object, Object> mAsyncTask = new AsyncTask<Void, Object, Object>(listener != null ? listener.getTag() : null) {
            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            @Override
            protected Object doInBackground(Void... params) {
                // A null executable means the listener is never called and the task does nothing.
                if (executable != null) {
                    Object result = null;
                    try {
                        result = executable.execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = e;
                    }
                    if (listener != null) {
                        if (result != null && result instanceof Exception) {
                            listener.notify(result, false);
                        } else {
                            try {
                                listener.notify(result, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // If the success callback itself throws, the listener is called
                                // again with the fixed failure text and false.
                                listener.notify("操作失败", false);
                            }
                        }
                    }
                }
                return null;
            }
        };
        try {
            mAsyncTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed start reaches the listener the same way, as the failure text with false.
            if (listener != null) {
                listener.notify("操作失败", false);
            }
        }
        return mAsyncTask;
    }
}
