// Stand-in for AdvancedAsyncTask (net.sjava.advancedasynctask, not served by any registry): the
// stages of a task.
package net.sjava.advancedasynctask;

public enum AdvancedAsyncTaskStatus {
    PENDING, RUNNING, FINISHED
}
