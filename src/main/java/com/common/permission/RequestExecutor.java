package com.common.permission;

/**
 * Handed to a rationale: execute() goes on to the system request, cancel() reports the permissions
 * as denied.
 */
public interface RequestExecutor {
    void execute();

    void cancel();
}
