/*
 * Supplies the recovery networking objects. It builds an OkHttpClient from the interceptors that
 * RecoveryInterceptors returns for the token given at construction. It then builds a Retrofit on
 * the named base URL using that client and the shared adapter and converter factories, and creates
 * the RecoveryApi from that Retrofit. The named qualifiers keep this client and Retrofit apart
 * from other bindings of the same types, and NetScope keeps one instance of each per component.
 */
package com.elrivia.networking.recovery;

import com.elrivia.networking.NetScope;

import dagger.Provides;

import java.util.List;

import javax.inject.Named;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

@dagger.Module
public class RecoveryApiModule {
    public static final String RECOVERY_RETROFIT = "recovery_retrofit";
    public static final String RECOVERY_OK_HTTP = "recovery_ok_http";
    /**
     * This token is passed only to RecoveryInterceptors when the client is built. A null value is
     * not rejected here.
     */
    private final String token;

    public RecoveryApiModule(String token) {
        this.token = token;
    }

    @Provides
    @NetScope
    public RecoveryApi provideRecoveryApi(@Named(RECOVERY_RETROFIT) Retrofit retrofit) {
        return retrofit.create(RecoveryApi.class);
    }

    @Provides
    @Named(RECOVERY_RETROFIT)
    @NetScope
    public Retrofit provideRetrofit(@Named("BASE_API_URL") String baseUrl,
                             @Named(RECOVERY_OK_HTTP) OkHttpClient okHttpClient,
                             List<CallAdapter.Factory> callAdapterFactories,
                             List<Converter.Factory> converterFactories) {
        return buildRetrofit(baseUrl, okHttpClient, callAdapterFactories, converterFactories);
    }

    @Provides
    @Named(RECOVERY_OK_HTTP)
    @NetScope
    public OkHttpClient provideOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Interceptors are added in list order, which is the order OkHttp runs them on each
        // request.
        List<Interceptor> interceptors = new RecoveryInterceptors(token).getList();
        for (Interceptor i : interceptors) {
            builder.addInterceptor(i);
        }

        return builder.build();
    }

    private Retrofit buildRetrofit(String baseUrl, OkHttpClient okHttpClient,
                                   List<CallAdapter.Factory> callAdapterFactories,
                                   List<Converter.Factory> converterFactories) {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient);

        // Factories are registered in list order, and Retrofit uses the first one that can handle
        // a given type.
        for (CallAdapter.Factory f : callAdapterFactories) {
            retrofitBuilder.addCallAdapterFactory(f);
        }
        for (Converter.Factory f : converterFactories) {
            retrofitBuilder.addConverterFactory(f);
        }

        return retrofitBuilder
                .build();
    }
}
