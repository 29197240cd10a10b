/*
 * Declares the NetScope component that joins the common and recovery modules with
 * InstanceComponent and exposes RecoveryApi.
 */
package com.elrivia.networking.recovery;

import com.elrivia.app.InstanceComponent;
import com.elrivia.networking.NetScope;
import com.elrivia.networking.common.CommonApiModule;

import dagger.Component;

@NetScope
@Component(modules = {CommonApiModule.class, RecoveryApiModule.class}, dependencies = InstanceComponent.class)
public interface RecoveryComponent {
    RecoveryApi provideRecoveryApi();
}
