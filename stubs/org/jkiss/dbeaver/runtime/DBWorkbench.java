/* Stand-in for the host application's workbench: errors go to standard error. */
package org.jkiss.dbeaver.runtime;

public class DBWorkbench {
    private static final PlatformUI PLATFORM_UI = new PlatformUI();

    public static PlatformUI getPlatformUI() {
        return PLATFORM_UI;
    }

    public static class PlatformUI {
        public void showError(String title, String message, Throwable error) {
            System.err.println(title + ": " + message + ": " + error.getMessage());
        }
    }
}
