/* Stand-in for the host application's logger: writes to standard error. */
package org.jkiss.dbeaver;

public class Log {
    private final String name;

    private Log(String name) {
        this.name = name;
    }

    public static Log getLog(Class<?> type) {
        return new Log(type.getName());
    }

    public void error(Throwable error) {
        System.err.println(name + ": " + error);
    }
}
