/*
 * Receives a possibly null result with its Source, or a non-null error.
 */
package app.repository;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class AsyncCallback<Result, Error> {

    public abstract void onSuccess(@Nullable Result result, @NonNull Source source);

    public abstract void onError(@NonNull Error result);
}
