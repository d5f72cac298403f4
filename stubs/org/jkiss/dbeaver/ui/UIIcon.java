/* Stand-in for the host application's icons: no images, the buttons show their tooltip. */
package org.jkiss.dbeaver.ui;

public enum UIIcon {
    REFRESH
}
