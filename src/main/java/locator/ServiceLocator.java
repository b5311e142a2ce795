package locator;

import component.AppComponent;

import javax.inject.Provider;

/**
 * Holds the one app component of the process.
 */
public final class ServiceLocator {
    private static final AppComponent COMPONENT = new AppComponent();
    private static final Provider<AppComponent> PROVIDER = () -> COMPONENT;

    public static Provider<AppComponent> getProvider() {
        return PROVIDER;
    }
}
