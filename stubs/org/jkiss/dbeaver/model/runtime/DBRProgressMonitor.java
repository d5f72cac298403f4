/* Stand-in for the host application's progress monitor. */
package org.jkiss.dbeaver.model.runtime;

public interface DBRProgressMonitor {
}
