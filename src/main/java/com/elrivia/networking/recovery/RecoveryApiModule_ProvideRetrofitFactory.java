/*
 * Adapts RecoveryApiModule.provideRetrofit to a Factory. The factory holds providers for the four
 * inputs and resolves them only when get runs. The static provideRetrofit forwards the resolved
 * values to the module and throws NullPointerException if the module returns null. It can also be
 * called directly with ready values.
 */
package com.elrivia.networking.recovery;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

public final class RecoveryApiModule_ProvideRetrofitFactory
    implements Factory<Retrofit> {
  private final RecoveryApiModule module;

  /**
   * Supplies the baseUrl argument of provideRetrofit.
   */
  private final Provider<String> bareUrlProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<List<CallAdapter.Factory>> callAdapterFactoryListProvider;

  private final Provider<List<Converter.Factory>> converterFactoryListProvider;

  public RecoveryApiModule_ProvideRetrofitFactory(RecoveryApiModule module,
      Provider<String> bareUrlProvider, Provider<OkHttpClient> okHttpClientProvider,
      Provider<List<CallAdapter.Factory>> callAdapterFactoryListProvider,
      Provider<List<Converter.Factory>> converterFactoryListProvider) {
    this.module = module;
    this.bareUrlProvider = bareUrlProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.callAdapterFactoryListProvider = callAdapterFactoryListProvider;
    this.converterFactoryListProvider = converterFactoryListProvider;
  }

  @Override
  public Retrofit get() {
    // The providers are resolved in argument order on every call: URL, client, call adapter
    // factories, then converter factories. With the wiring in DaggerRecoveryComponent, the URL
    // comes from InstanceComponent.baseApiUrl. A null URL there throws before any client is built.
    return provideRetrofit(module, bareUrlProvider.get(), okHttpClientProvider.get(), callAdapterFactoryListProvider.get(), converterFactoryListProvider.get());
  }

  public static RecoveryApiModule_ProvideRetrofitFactory create(RecoveryApiModule module,
      Provider<String> bareUrlProvider, Provider<OkHttpClient> okHttpClientProvider,
      Provider<List<CallAdapter.Factory>> callAdapterFactoryListProvider,
      Provider<List<Converter.Factory>> converterFactoryListProvider) {
    return new RecoveryApiModule_ProvideRetrofitFactory(module, bareUrlProvider, okHttpClientProvider, callAdapterFactoryListProvider, converterFactoryListProvider);
  }

  public static Retrofit provideRetrofit(RecoveryApiModule instance, String baseUrl,
      OkHttpClient okHttpClient, List<CallAdapter.Factory> callAdapterFactories,
      List<Converter.Factory> converterFactories) {
    return Preconditions.checkNotNull(
        instance.provideRetrofit(baseUrl, okHttpClient, callAdapterFactories, converterFactories), "Cannot return null from a non-@Nullable @Provides method");
  }
}
