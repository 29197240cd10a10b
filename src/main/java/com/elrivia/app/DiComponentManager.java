/*
 * Process-wide singleton that builds and caches the Dagger component graph. init stores the
 * ImydApp and eagerly builds the AppComponent, whose NetComponent depends on the lazily built
 * InstanceComponent. Screen and recovery components are built anew on every request, on top of
 * these cached parents.
 */
package com.elrivia.app;

import com.elrivia.networking.DaggerNetComponent;
import com.elrivia.networking.NetComponent;
import com.elrivia.networking.recovery.DaggerRecoveryComponent;
import com.elrivia.networking.recovery.RecoveryApiModule;
import com.elrivia.networking.recovery.RecoveryComponent;

public class DiComponentManager {

    private static final DiComponentManager ourInstance = new DiComponentManager();
    private ImydApp app;
    private AppComponent appComponent;
    private InstanceComponent instanceComponent;

    public AppComponent getAppComponent() {
        // The first call builds and caches the AppComponent, creating the InstanceComponent along
        // the way through buildNetComponent; app must be set first, or getApplicationContext()
        // throws NullPointerException.
        if (appComponent == null)
            appComponent = DaggerAppComponent.builder()
                    .appModule(new AppModule(app.getApplicationContext()))
                    .netComponent(buildNetComponent())
                    .build();
        return appComponent;
    }

    public ScreenComponent buildScreenComponent() {
        return DaggerScreenComponent.builder()
                .appComponent(getAppComponent())
                .build();
    }

    /**
     * Returns a new RecoveryComponent on every call, bound to the given url but sharing the cached
     * InstanceComponent.
     */
    public RecoveryComponent buildRecoveryComponent(String url) {
        return DaggerRecoveryComponent.builder()
                .instanceComponent(getInstanceComponent())
                .recoveryApiModule(new RecoveryApiModule(url))
                .build();
    }

    private InstanceComponent getInstanceComponent() {
        if (instanceComponent == null) {
            instanceComponent = DaggerInstanceComponent.builder()
                    .instanceModule(new InstanceModule(app))
                    .build();
        }
        return instanceComponent;
    }

    private NetComponent buildNetComponent() {
        return DaggerNetComponent.builder()
                .instanceComponent(getInstanceComponent())
                .build();
    }


    /**
     * Once init returns, the graph already exists; a second init replaces app but keeps the
     * components already cached.
     */
    public void init(ImydApp app) {
        this.app = app;
        getAppComponent();
    }

    public static DiComponentManager getInstance() {
        return ourInstance;
    }

    private DiComponentManager() {
    }

}
