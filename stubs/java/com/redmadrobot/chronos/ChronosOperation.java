// Stands in for the Chronos library's ChronosOperation: a unit of work that ChronosConnector runs
// on a background thread and whose output (or thrown exception) comes back as its result class.
package com.redmadrobot.chronos;

public abstract class ChronosOperation<O> {

    public abstract O run();

    public abstract Class<? extends ChronosOperationResult<O>> getResultClass();
}
