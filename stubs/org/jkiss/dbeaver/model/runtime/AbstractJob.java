/* Stand-in for the host application's background job: schedule runs it on its own thread. */
package org.jkiss.dbeaver.model.runtime;

import org.eclipse.core.runtime.IStatus;

public abstract class AbstractJob {
    private final String name;

    protected AbstractJob(String name) {
        this.name = name;
    }

    protected abstract IStatus run(DBRProgressMonitor monitor);

    public void schedule() {
        // The returned status is dropped, unlike an Eclipse Job.
        Thread thread = new Thread(() -> run(new DBRProgressMonitor() {
        }), name);
        thread.setDaemon(true);
        thread.start();
    }
}
