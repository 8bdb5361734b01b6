// Stands in for the Chronos library's ChronosOperationResult: carries an operation's output or
// the exception its run() threw. Subclasses have a no-arg constructor; ChronosConnector fills them.
package com.redmadrobot.chronos;

public abstract class ChronosOperationResult<O> {

    private ChronosOperation<O> mOperation;

    private O mOutput;

    private Exception mException;

    void set(ChronosOperation<O> operation, O output, Exception exception) {
        mOperation = operation;
        mOutput = output;
        mException = exception;
    }

    public ChronosOperation<O> getOperation() {
        return mOperation;
    }

    public O getOutput() {
        return mOutput;
    }

    public Exception getException() {
        return mException;
    }

    public String getErrorMessage() {
        return mException == null ? null : mException.getMessage();
    }

    public boolean isSuccessful() {
        return mException == null;
    }
}
