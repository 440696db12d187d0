/*
 * Immutable value pairing a non-null Throwable with a non-null FetchError, with equality and hash
 * built from both fields.
 */
package calsaren;

import kotlin.jvm.internal.Intrinsics;

public final class AdsError {
    private final Throwable throwable;
    private final FetchError error;

    public AdsError(Throwable throwable, FetchError error) {
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        Intrinsics.checkNotNullParameter(error, "error");
        this.throwable = throwable;
        this.error = error;
    }

    public final FetchError getError() {
        return error;
    }

    public final Throwable getThrowable() {
        return throwable;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AdsError)) {
            return false;
        }
        AdsError that = (AdsError) other;
        // The throwables are compared with their own equals, which for Throwable is identity
        // unless a subclass overrides it, so wrappers around two distinct exceptions are unequal.
        if (!Intrinsics.areEqual(throwable, that.throwable)) {
            return false;
        }
        if (!Intrinsics.areEqual(error, that.error)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Both fields are non-null after construction, so neither hashCode call needs a null
        // guard.
        return throwable.hashCode() * 31 + error.hashCode();
    }

    @Override
    public String toString() {
        return "AdsErrors(throwable=" + throwable + ", error=" + error + ")";
    }
}
