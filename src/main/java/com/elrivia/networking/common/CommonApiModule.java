/*
 * Supplies networking objects to Dagger: three OkHttpClients with different interceptor sets, and
 * three Retrofit instances. Each Retrofit pairs one of those clients with the same base URL, the
 * RxJava2 call adapter list and the Gson converter list. @Named qualifiers built from the string
 * constants tie each Retrofit provider to its client. The graph must also bind a String named
 * BASE_API_URL and a DataHolder<User> named USER.
 */
package com.elrivia.networking.common;

import com.elrivia.app.model.OutOfOfficeMode;
import com.elrivia.models.User;
import com.elrivia.networking.GsonDateAdapter;
import com.elrivia.networking.GsonImydJidAdapter;
import com.elrivia.networking.NetScope;
import com.elrivia.networking.OutOuOfficeModeAdapter;
import com.elrivia.networking.UserEventsMapDeserializer;
import com.elrivia.networking.spring.SpringInterceptors;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.velsavio.data.DataHolder;
import com.velsavio.domain.funcional.ImydJid;
import com.velsavio.domain.model.UserEvent;

import dagger.Module;
import dagger.Provides;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.inject.Named;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@Module
public class CommonApiModule {
    /**
     * These are qualifier names. A provider and the parameter consuming it must use the same
     * constant, or Dagger cannot match the binding.
     */
    public static final String OPEN_SPRING_RETROFIT = "OPEN_SPRING_RETROFIT";
    public static final String OPEN_SPRING_OK_HTTP_CLIENT = "OPEN_SPRING_OK_HTTP_CLIENT";

    public static final String TOKEN_RETROFIT = "TOKEN_RETROFIT";
    public static final String TOKEN_OK_HTTP_CLIENT = "TOKEN_OK_HTTP_CLIENT";

    public static final String SPRING_RETROFIT = "SPRING_RETROFIT";
    public static final String SPRING_OK_HTTP_CLIENT = "SPRING_OK_HTTP_CLIENT";


    @Provides
    @NetScope
    List<CallAdapter.Factory> provideCallAdapterFactoryList() {
        // create() gives observables that run the call on the subscribing thread, so callers
        // choose the thread with subscribeOn.
        return Collections.singletonList(RxJava2CallAdapterFactory.create());
    }

    @Provides
    @NetScope
    List<Converter.Factory> provideConverterFactoryList() {
        // Lenient mode accepts some malformed JSON that strict parsing rejects. The UserEvent map
        // adapter is keyed on the exact type Map<String, List<UserEvent>>, so a field declared
        // with another map type does not reach UserEventsMapDeserializer.
        return Collections.singletonList(GsonConverterFactory.create(new GsonBuilder()
                .setLenient()
                .registerTypeAdapter(Date.class, new GsonDateAdapter())
                .registerTypeAdapter(ImydJid.class, new GsonImydJidAdapter())
                .registerTypeAdapter(OutOfOfficeMode.class, new OutOuOfficeModeAdapter())
                .registerTypeAdapter(new TypeToken<Map<String, List<UserEvent>>>() { }.getType(), new UserEventsMapDeserializer())
                .create()));
    }

    @Provides
    @NetScope
    @Named(TOKEN_OK_HTTP_CLIENT)
    OkHttpClient provideTokenOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Interceptors are added in list order, and OkHttp runs application interceptors in the
        // order they were added.
        for (Interceptor interceptor : new DefaultInterceptors().getList()) {
            builder.addInterceptor(interceptor);
        }
        return builder.build();
    }

    @Provides
    @NetScope
    @Named(OPEN_SPRING_OK_HTTP_CLIENT)
    OkHttpClient provideOpenSpringOkHttpClient() {
        // This client gets no interceptors, so requests go out exactly as the Retrofit call builds
        // them.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        return builder.build();
    }

    @Provides
    @NetScope
    @Named(SPRING_OK_HTTP_CLIENT)
    OkHttpClient provideSpringOkHttpClient(@Named("USER") final DataHolder<User> tokenDataHolder) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // SpringInterceptors is handed the holder object itself; this method reads nothing from
        // it.
        for (Interceptor interceptor : new SpringInterceptors(tokenDataHolder).getList()) {
            builder.addInterceptor(interceptor);
        }
        return builder.build();
    }

    @Provides
    @NetScope
    @Named(TOKEN_RETROFIT)
    Retrofit provideTokenRetrofit(@Named("BASE_API_URL") String baseUrl,
                                  @Named(TOKEN_OK_HTTP_CLIENT) OkHttpClient client,
                                  List<CallAdapter.Factory> callAdapterFactories,
                                  List<Converter.Factory> converterFactories) {
        // Uses the same base URL and factories as the other two Retrofit providers; only the
        // client differs.
        return buildRetrofit(baseUrl, client, callAdapterFactories, converterFactories);
    }

    @Provides
    @NetScope
    @Named(SPRING_RETROFIT)
    Retrofit provideSpringRetrofit(@Named("BASE_API_URL") String baseUrl,
                                   @Named(SPRING_OK_HTTP_CLIENT) OkHttpClient client,
                                   List<CallAdapter.Factory> callAdapterFactories,
                                   List<Converter.Factory> converterFactories) {
        return buildRetrofit(baseUrl, client, callAdapterFactories, converterFactories);
    }

    @Provides
    @NetScope
    @Named(OPEN_SPRING_RETROFIT)
    Retrofit provideOpenSpringRetrofit(@Named("BASE_API_URL") String baseUrl,
                                   @Named(OPEN_SPRING_OK_HTTP_CLIENT) OkHttpClient client,
                                   List<CallAdapter.Factory> callAdapterFactories,
                                   List<Converter.Factory> converterFactories) {
        return buildRetrofit(baseUrl, client, callAdapterFactories, converterFactories);
    }

    /**
     * Retrofit.Builder throws IllegalArgumentException when the base URL path does not end in "/",
     * and build() fails without a base URL. Factories are added in list order, which is the order
     * Retrofit consults them when picking an adapter or converter.
     */
    private Retrofit buildRetrofit(String baseUrl, OkHttpClient client,
                                   List<CallAdapter.Factory> callAdapterFactories,
                                   List<Converter.Factory> converterFactories) {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client);
        for (CallAdapter.Factory callAdapterFactory : callAdapterFactories) {
            builder.addCallAdapterFactory(callAdapterFactory);
        }
        for (Converter.Factory converterFactory : converterFactories) {
            builder.addConverterFactory(converterFactory);
        }
        return builder.build();
    }
}
