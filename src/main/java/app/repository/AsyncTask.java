/*
 * Base data source that reads data synchronously and can run the local read on an executor, then
 * hand the result to the main thread. Subclasses override rawLocal and rawRemote; both default to
 * null, and both public readers pass null as the starting result. asyncRemote and get are left to
 * subclasses.
 */
package app.repository;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * 输出到 UI
 * Result UI要显示的对象
 * Error 错误类型
 */
public abstract class AsyncTask<Result, Error extends Throwable> implements DataSource<Result, Error> {
    /**
     * A single main-looper Handler shared by every task.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 执行线程池
     */
    protected Executor mExecutor = DEFAULT_EXECUTOR;

    /**
     * 切换线程池
     */
    public final DataSource<Result, Error> executor(Executor executor) {
        // Null restores the shared default pool.
        if (executor == null) {
            executor = DEFAULT_EXECUTOR;
        }
        mExecutor = executor;
        return this;
    }

    protected final void runOnUiThread(Runnable runnable) {
        // Off the main thread the runnable is posted and runs later; on the main thread it runs at
        // once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * 异步读取数据库
     */
    public final void asyncLocal(AsyncCallback<Result, Error> callback) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor thread. onError is never called here, so an exception from
                // local escapes to the executor and the callback hears nothing.
                Result result = local();
                if (callback != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result, Source.LOCAL);
                        }
                    });
                }
            }
        });
    }

    /**
     * 读取远端数据
     */
    protected Result rawRemote(Result result) {
        return null;
    }

    /**
     * 读取本地数据
     */
    protected Result rawLocal(Result result) {
        return null;
    }

    /**
     * 同步读取远端构造数据
     */
    @Override
    public Result remote() {
        return rawRemote(null);
    }

    /**
     * 同步读取本地构造数据
     */
    @Override
    public final Result local() {
        return rawLocal(null);
    }
}
