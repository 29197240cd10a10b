/*
 * Dagger component that, at construction, builds one memoized provider per InstanceModule binding
 * and exposes each through an InstanceComponent accessor. Every provider is wrapped in
 * DoubleCheck, so each binding is created lazily on first access and the same instance is returned
 * after that. The providers feed each other: the ImydApp provider feeds the SharedPreferences
 * provider, which feeds the user, out-of-office, notification id, pending count, unread counter,
 * remember-me and unread-threads providers, and the notification id holder feeds the
 * StatusBarNotificationManager. Instances come only from the Builder, which requires a non-null
 * InstanceModule.
 */
package com.elrivia.app;

import android.content.SharedPreferences;

import com.elrivia.app.alarmNotification.StatusBarNotificationManager;
import com.elrivia.app.model.OutOfOfficeModel;
import com.elrivia.app.model.RememberMeWhenLoginModel;
import com.elrivia.app.utils.managers.UnreadMessagesInThreadsUpdateManager;
import com.elrivia.helpers.AuthHelper;
import com.elrivia.helpers.ProfileHelper;
import com.elrivia.models.User;
import com.velsavio.data.DataHolder;
import com.velsavio.domain.model.UnreadMessageCounter;
import com.velsavio.xmppclient.ConnectionStatus;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

public final class DaggerInstanceComponent implements InstanceComponent {
  /**
   * Single shared ImydApp provider; it is assigned inside the user data holder expression in
   * initialize and reused by several later bindings.
   */
  private Provider<ImydApp> provideAppProvider;

  private Provider<SharedPreferences> provideSharedPreferencesProvider;

  /**
   * Separate SharedPreferences binding built from the app provider alone, independent of
   * provideSharedPreferencesProvider.
   */
  private Provider<SharedPreferences> provideNotCleanableSharedPreferencesProvider;

  private Provider<AuthHelper> provideAuthHelperProvider;

  private Provider<String> provideBaseAPIUrlProvider;

  private Provider<DataHolder<User>> provideUserDataHolderProvider;

  private Provider<DataHolder<OutOfOfficeModel>> provideOutOfOfficeDataHolderProvider;

  private Provider<DataHolder<Map<String, String>>> provideStatusBarNotificationMsgIdProvider;

  private Provider<DataHolder<Integer>> providePendingRequestsCountDataHolderProvider;

  private Provider<DataHolder<UnreadMessageCounter>> provideUnreadMessageCounterDataHolderProvider;

  private Provider<StatusBarNotificationManager> provideStatusBarNotificationManagerProvider;

  private Provider<DataHolder<RememberMeWhenLoginModel>>
      provideRememberMeWhenLoginDataHolderProvider;

  private Provider<DataHolder<ConnectionStatus>> provideConnectionStatusDataHolderProvider;

  private Provider<UnreadMessagesInThreadsUpdateManager>
      provideUnreadMessagesInThreadsUpdateManagerProvider;

  private Provider<ProfileHelper> provideProfileHelperProvider;

  /**
   * Private so that construction goes through Builder, which ensures the module is non-null before
   * initialize runs.
   */
  private DaggerInstanceComponent(InstanceModule instanceModuleParam) {

    initialize(instanceModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final InstanceModule instanceModuleParam) {
    this.provideAuthHelperProvider =
        DoubleCheck.provider(InstanceModule_ProvideAuthHelperFactory.create(instanceModuleParam));
    this.provideBaseAPIUrlProvider =
        DoubleCheck.provider(InstanceModule_ProvideBaseAPIUrlFactory.create(instanceModuleParam));
    // The nested assignments build the app provider first, wrap it in the SharedPreferences
    // provider, then pass both to the user holder factory; both mentions of provideAppProvider
    // refer to the same DoubleCheck instance.
    this.provideUserDataHolderProvider =
        DoubleCheck.provider(
            InstanceModule_ProvideUserDataHolderFactory.create(
                instanceModuleParam,
                provideSharedPreferencesProvider =
                    DoubleCheck.provider(
                        InstanceModule_ProvideSharedPreferencesFactory.create(
                            instanceModuleParam,
                            provideAppProvider =
                                DoubleCheck.provider(
                                    InstanceModule_ProvideAppFactory.create(instanceModuleParam)))),
                provideAppProvider));
    this.provideOutOfOfficeDataHolderProvider =
        DoubleCheck.provider(
            InstanceModule_ProvideOutOfOfficeDataHolderFactory.create(
                instanceModuleParam, provideSharedPreferencesProvider, provideAppProvider));
    this.provideStatusBarNotificationMsgIdProvider =
        DoubleCheck.provider(
            InstanceModule_ProvideStatusBarNotificationMsgIdFactory.create(
                instanceModuleParam, provideSharedPreferencesProvider));
    this.providePendingRequestsCountDataHolderProvider =
        DoubleCheck.provider(
            InstanceModule_ProvidePendingRequestsCountDataHolderFactory.create(
                instanceModuleParam, provideSharedPreferencesProvider));
    this.provideUnreadMessageCounterDataHolderProvider =
        DoubleCheck.provider(
            InstanceModule_ProvideUnreadMessageCounterDataHolderFactory.create(
                instanceModuleParam, provideSharedPreferencesProvider));
    // Depends on the notification id holder provider, so it must be created after that provider is
    // assigned above.
    this.provideStatusBarNotificationManagerProvider =
        DoubleCheck.provider(
            InstanceModule_ProvideStatusBarNotificationManagerFactory.create(
                instanceModuleParam, provideStatusBarNotificationMsgIdProvider));
    this.provideRememberMeWhenLoginDataHolderProvider =
        DoubleCheck.provider(
            InstanceModule_ProvideRememberMeWhenLoginDataHolderFactory.create(
                instanceModuleParam, provideSharedPreferencesProvider));
    // Needs only the module, no other provider.
    this.provideConnectionStatusDataHolderProvider =
        DoubleCheck.provider(
            InstanceModule_ProvideConnectionStatusDataHolderFactory.create(instanceModuleParam));
    this.provideUnreadMessagesInThreadsUpdateManagerProvider =
        DoubleCheck.provider(
            InstanceModule_ProvideUnreadMessagesInThreadsUpdateManagerFactory.create(
                instanceModuleParam, provideSharedPreferencesProvider));
    this.provideProfileHelperProvider =
        DoubleCheck.provider(InstanceModule_ProvideProfileHelperFactory.create(instanceModuleParam));
    // Created last but uses only provideAppProvider, which is already set by this point; it does
    // not touch the regular SharedPreferences provider.
    this.provideNotCleanableSharedPreferencesProvider =
        DoubleCheck.provider(
            InstanceModule_ProvideNotCleanableSharedPreferencesFactory.create(
                instanceModuleParam, provideAppProvider));
  }

  @Override
  public AuthHelper provideAuthHelper() {
    // The first call creates the AuthHelper through the module; later calls return the instance
    // cached by DoubleCheck.
    return provideAuthHelperProvider.get();
  }

  @Override
  public String baseApiUrl() {
    return provideBaseAPIUrlProvider.get();
  }

  @Override
  public DataHolder<User> provideUserDataHolder() {
    return provideUserDataHolderProvider.get();
  }

  @Override
  public DataHolder<OutOfOfficeModel> provideOutOfOfficeDataHolder() {
    return provideOutOfOfficeDataHolderProvider.get();
  }

  @Override
  public DataHolder<Map<String, String>> provideStatusBarNotificationMsgId() {
    return provideStatusBarNotificationMsgIdProvider.get();
  }

  @Override
  public DataHolder<Integer> providePendingRequestsCountDataHolder() {
    return providePendingRequestsCountDataHolderProvider.get();
  }

  @Override
  public DataHolder<UnreadMessageCounter> provideUnreadMessageCounterDataHolder() {
    return provideUnreadMessageCounterDataHolderProvider.get();
  }

  @Override
  public StatusBarNotificationManager provideStatusBarNotificationManager() {
    return provideStatusBarNotificationManagerProvider.get();
  }

  @Override
  public DataHolder<RememberMeWhenLoginModel> provideRememberMeWhenLoginModel() {
    return provideRememberMeWhenLoginDataHolderProvider.get();
  }

  @Override
  public DataHolder<ConnectionStatus> provideConnectionStatusDataHolder() {
    return provideConnectionStatusDataHolderProvider.get();
  }

  @Override
  public ImydApp imdyApp() {
    // Returns the same ImydApp instance that the preferences and data holder bindings received,
    // since they all share this provider.
    return provideAppProvider.get();
  }

  @Override
  public UnreadMessagesInThreadsUpdateManager provideUnreadMessagesInThreadsUpdateManager() {
    return provideUnreadMessagesInThreadsUpdateManagerProvider.get();
  }

  @Override
  public ProfileHelper provideProfileHelper() {
    return provideProfileHelperProvider.get();
  }

  @Override
  public SharedPreferences provideNotCleanableSharedPreferences() {
    return provideNotCleanableSharedPreferencesProvider.get();
  }

  /**
   * Collects the single required InstanceModule; instanceModule() rejects null immediately with
   * NullPointerException.
   */
  public static final class Builder {
    private InstanceModule instanceModule;

    private Builder() {}

    public Builder instanceModule(InstanceModule instanceModule) {
      this.instanceModule = Preconditions.checkNotNull(instanceModule);
      return this;
    }

    public InstanceComponent build() {
      // Throws IllegalStateException if instanceModule() was never called.
      Preconditions.checkBuilderRequirement(instanceModule, InstanceModule.class);
      // Each build() makes a new component, so memoized bindings are shared within one component
      // instance, not across builds.
      return new DaggerInstanceComponent(instanceModule);
    }
  }
}
