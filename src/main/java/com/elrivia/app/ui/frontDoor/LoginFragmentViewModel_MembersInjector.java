/*
 * Completes an existing LoginFragmentViewModel by writing seven dependencies into its fields.
 * These are the application object, an AuthProxyAdapter, a DataHolder of RememberMeWhenLoginModel,
 * a FingerprintHelper, a PersistenceManager, an OutOfOfficeManager and an AfterLoginUseCase. The
 * constructor and create only keep the Providers. injectMembers resolves each one once, in
 * declaration order, and routes the value through a static setter that assigns the field directly.
 * That direct assignment needs every target field to be non-private and in this package. The
 * static setters can be called one by one to set a single field without the Providers.
 */
package com.elrivia.app.ui.frontDoor;

import com.elrivia.app.ImydApp;
import com.elrivia.app.model.RememberMeWhenLoginModel;
import com.elrivia.app.ooo.OutOfOfficeManager;
import com.elrivia.app.utils.managers.PersistenceManager;
import com.elrivia.fingerprint.FingerprintHelper;
import com.elrivia.networking.AuthProxyAdapter;
import com.velsavio.data.DataHolder;
import com.velsavio.usecase.AfterLoginUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginFragmentViewModel_MembersInjector implements MembersInjector<LoginFragmentViewModel> {
  private final Provider<ImydApp> appProvider;

  private final Provider<AuthProxyAdapter> proxyAdapterProvider;

  /**
   * The key includes the generic type, so this provider supplies the holder bound for
   * RememberMeWhenLoginModel specifically, and the view model keeps a reference to that same
   * holder object.
   */
  private final Provider<DataHolder<RememberMeWhenLoginModel>> rememberMeWhenLoginDataHolderProvider;

  private final Provider<FingerprintHelper> fingerprintHelperProvider;

  private final Provider<PersistenceManager> persistenceManagerProvider;

  private final Provider<OutOfOfficeManager> outOfOfficeManagerProvider;

  private final Provider<AfterLoginUseCase> afterLoginUseCaseProvider;

  /**
   * Parameters are positional and several share the Provider type, so callers of this constructor
   * or create must pass them in exactly this order.
   */
  public LoginFragmentViewModel_MembersInjector(Provider<ImydApp> appProvider,
      Provider<AuthProxyAdapter> proxyAdapterProvider,
      Provider<DataHolder<RememberMeWhenLoginModel>> rememberMeWhenLoginDataHolderProvider,
      Provider<FingerprintHelper> fingerprintHelperProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<OutOfOfficeManager> outOfOfficeManagerProvider,
      Provider<AfterLoginUseCase> afterLoginUseCaseProvider) {
    this.appProvider = appProvider;
    this.proxyAdapterProvider = proxyAdapterProvider;
    this.rememberMeWhenLoginDataHolderProvider = rememberMeWhenLoginDataHolderProvider;
    this.fingerprintHelperProvider = fingerprintHelperProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
    this.outOfOfficeManagerProvider = outOfOfficeManagerProvider;
    this.afterLoginUseCaseProvider = afterLoginUseCaseProvider;
  }

  public static MembersInjector<LoginFragmentViewModel> create(Provider<ImydApp> appProvider,
      Provider<AuthProxyAdapter> proxyAdapterProvider,
      Provider<DataHolder<RememberMeWhenLoginModel>> rememberMeWhenLoginDataHolderProvider,
      Provider<FingerprintHelper> fingerprintHelperProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<OutOfOfficeManager> outOfOfficeManagerProvider,
      Provider<AfterLoginUseCase> afterLoginUseCaseProvider) {
    return new LoginFragmentViewModel_MembersInjector(appProvider, proxyAdapterProvider, rememberMeWhenLoginDataHolderProvider, fingerprintHelperProvider, persistenceManagerProvider, outOfOfficeManagerProvider, afterLoginUseCaseProvider);
  }

  @Override
  public void injectMembers(LoginFragmentViewModel instance) {
    // Seven lookups run in sequence. If any get() throws, every field after it stays unset, while
    // the fields before it are already written. Values are stored without null checks.
    injectApp(instance, appProvider.get());
    injectProxyAdapter(instance, proxyAdapterProvider.get());
    injectRememberMeWhenLoginDataHolder(instance, rememberMeWhenLoginDataHolderProvider.get());
    injectFingerprintHelper(instance, fingerprintHelperProvider.get());
    injectPersistenceManager(instance, persistenceManagerProvider.get());
    injectOutOfOfficeManager(instance, outOfOfficeManagerProvider.get());
    injectAfterLoginUseCase(instance, afterLoginUseCaseProvider.get());
  }

  public static void injectApp(LoginFragmentViewModel instance, ImydApp app) {
    instance.app = app;
  }

  public static void injectProxyAdapter(LoginFragmentViewModel instance,
      AuthProxyAdapter proxyAdapter) {
    instance.proxyAdapter = proxyAdapter;
  }

  public static void injectRememberMeWhenLoginDataHolder(LoginFragmentViewModel instance,
      DataHolder<RememberMeWhenLoginModel> rememberMeWhenLoginDataHolder) {
    // Assigns the reference, so the view model shares the holder with any other class given the
    // same instance.
    instance.rememberMeWhenLoginDataHolder = rememberMeWhenLoginDataHolder;
  }

  public static void injectFingerprintHelper(LoginFragmentViewModel instance,
      FingerprintHelper fingerprintHelper) {
    instance.fingerprintHelper = fingerprintHelper;
  }

  public static void injectPersistenceManager(LoginFragmentViewModel instance,
      PersistenceManager persistenceManager) {
    instance.persistenceManager = persistenceManager;
  }

  public static void injectOutOfOfficeManager(LoginFragmentViewModel instance,
      OutOfOfficeManager outOfOfficeManager) {
    instance.outOfOfficeManager = outOfOfficeManager;
  }

  public static void injectAfterLoginUseCase(LoginFragmentViewModel instance,
      AfterLoginUseCase afterLoginUseCase) {
    instance.afterLoginUseCase = afterLoginUseCase;
  }
}
