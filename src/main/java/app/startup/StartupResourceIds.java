/*
 * Holds a single resource id constant for the startup code to reference.
 */
package app.startup;

public final class StartupResourceIds {
    public static final int androidx_startup = 2131689522;
}
