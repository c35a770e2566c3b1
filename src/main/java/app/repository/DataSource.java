/*
 * Contract for reading a result locally or remotely, synchronously or through a callback.
 */
package app.repository;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public interface DataSource<Result, Error extends Throwable> {

    /**
     * The pool has twice the processor count plus one threads, but at least 5: for example 4
     * processors give 9 threads, and 1 gives 5.
     */
    ExecutorService DEFAULT_EXECUTOR = Executors
            .newFixedThreadPool(Math.max(5, Math.max(1, Runtime.getRuntime().availableProcessors()) * 2 + 1));

    /**
     * 同步读取本地数据
     */
    Result local();

    /**
     * 同步读取远端数据
     */
    Result remote();

    /**
     * 异步读取远端数据
     */
    void asyncRemote(AsyncCallback<Result, Error> callback);

    /**
     * to get data as best
     */
    Result get();
}
