/*
 * Callbacks for project start, each finished task by name, and completion.
 */
package com.galrero.pbkit.startup.task;

public interface OnPbProjectExecuteListener {
    void onProjectStart();

    void onTaskFinish(String pbTaskName);

    void onProjectFinish();
}
