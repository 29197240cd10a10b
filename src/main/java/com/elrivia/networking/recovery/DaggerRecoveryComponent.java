/*
 * Builds the recovery dependency graph. The builder collects two modules and InstanceComponent,
 * then initialize wires providers into a chain that runs from the base URL and the OkHttpClient
 * through Retrofit to RecoveryApi. Every provider except the base URL is wrapped in DoubleCheck,
 * so each of those objects is created once on first request and shared after that. Nothing is
 * built until provideRecoveryApi is called.
 */
package com.elrivia.networking.recovery;

import com.elrivia.app.InstanceComponent;
import com.elrivia.networking.common.CommonApiModule;
import com.elrivia.networking.common.CommonApiModule_ProvideCallAdapterFactoryListFactory;
import com.elrivia.networking.common.CommonApiModule_ProvideConverterFactoryListFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

public final class DaggerRecoveryComponent implements RecoveryComponent {
  private Provider<String> baseApiUrlProvider;

  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private Provider<List<CallAdapter.Factory>> provideCallAdapterFactoryListProvider;

  private Provider<List<Converter.Factory>> provideConverterFactoryListProvider;

  private Provider<Retrofit> provideRetrofitProvider;

  private Provider<RecoveryApi> provideRecoveryApiProvider;

  private DaggerRecoveryComponent(CommonApiModule commonApiModuleParam,
      RecoveryApiModule recoveryApiModuleParam, InstanceComponent instanceComponentParam) {
    initialize(commonApiModuleParam, recoveryApiModuleParam, instanceComponentParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Providers must be assigned in dependency order, because each factory captures the provider
   * fields it needs at the moment it is created. Moving the Retrofit line above the client line
   * would hand it a null provider.
   */
  private void initialize(final CommonApiModule commonApiModuleParam,
      final RecoveryApiModule recoveryApiModuleParam, final InstanceComponent instanceComponentParam) {
    // This provider is not wrapped in DoubleCheck, so InstanceComponent.baseApiUrl is called each
    // time a Retrofit is created. With the scoped Retrofit, that happens only once.
    this.baseApiUrlProvider =
        new BaseApiUrlProvider(instanceComponentParam);
    this.provideOkHttpClientProvider =
        DoubleCheck.provider(RecoveryApiModule_ProvideOkHttpClientFactory.create(recoveryApiModuleParam));
    this.provideCallAdapterFactoryListProvider =
        DoubleCheck.provider(CommonApiModule_ProvideCallAdapterFactoryListFactory.create(commonApiModuleParam));
    this.provideConverterFactoryListProvider =
        DoubleCheck.provider(CommonApiModule_ProvideConverterFactoryListFactory.create(commonApiModuleParam));
    this.provideRetrofitProvider =
        DoubleCheck.provider(RecoveryApiModule_ProvideRetrofitFactory.create(recoveryApiModuleParam, baseApiUrlProvider, provideOkHttpClientProvider, provideCallAdapterFactoryListProvider, provideConverterFactoryListProvider));
    this.provideRecoveryApiProvider =
        DoubleCheck.provider(RecoveryApiModule_ProvideRecoveryApiFactory.create(recoveryApiModuleParam, provideRetrofitProvider));
  }

  @Override
  public RecoveryApi provideRecoveryApi() {
    // The first call builds the client, both factory lists, Retrofit and the API in one pass.
    // Later calls return the cached API.
    return provideRecoveryApiProvider.get();
  }

  public static final class Builder {
    private CommonApiModule commonApiModule;

    private RecoveryApiModule recoveryApiModule;

    private InstanceComponent instanceComponent;

    private Builder() {
    }

    /**
     * Each setter rejects null at once with NullPointerException. An explicit null fails here,
     * while a value that was never set is caught only in build.
     */
    public Builder commonApiModule(CommonApiModule commonApiModule) {
      this.commonApiModule = Preconditions.checkNotNull(commonApiModule);
      return this;
    }

    public Builder recoveryApiModule(RecoveryApiModule recoveryApiModule) {
      this.recoveryApiModule = Preconditions.checkNotNull(recoveryApiModule);
      return this;
    }

    public Builder instanceComponent(InstanceComponent instanceComponent) {
      this.instanceComponent = Preconditions.checkNotNull(instanceComponent);
      return this;
    }

    public RecoveryComponent build() {
      // CommonApiModule may be omitted and then defaults to a new instance. The other two values
      // must be set, or build throws IllegalStateException.
      if (commonApiModule == null) {
        this.commonApiModule = new CommonApiModule();
      }
      Preconditions.checkBuilderRequirement(recoveryApiModule, RecoveryApiModule.class);
      Preconditions.checkBuilderRequirement(instanceComponent, InstanceComponent.class);
      return new DaggerRecoveryComponent(commonApiModule, recoveryApiModule, instanceComponent);
    }
  }

  private static class BaseApiUrlProvider implements Provider<String> {
    private final InstanceComponent instanceComponent;

    BaseApiUrlProvider(InstanceComponent instanceComponent) {
      this.instanceComponent = instanceComponent;
    }

    @Override
    public String get() {
      // A null URL fails here with NullPointerException instead of later inside
      // Retrofit.Builder.baseUrl.
      return Preconditions.checkNotNull(instanceComponent.baseApiUrl(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
