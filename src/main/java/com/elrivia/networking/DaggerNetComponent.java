/*
 * Builds the networking object graph and serves it through the NetComponent methods. A Builder
 * collects four modules and one required InstanceComponent, and creates a default for any module
 * left unset. The constructor then wires the graph in initialize, where each provider wraps the
 * providers it depends on. Most networking objects are wrapped in DoubleCheck, so each is built
 * once on its first get and then reused for the life of this component. Methods that only forward
 * to InstanceComponent ask it again on every call and fail if it returns null.
 */
package com.elrivia.networking;

import android.content.SharedPreferences;

import com.elrivia.app.ImydApp;
import com.elrivia.app.InstanceComponent;
import com.elrivia.app.alarmNotification.StatusBarNotificationManager;
import com.elrivia.app.model.OutOfOfficeModel;
import com.elrivia.app.model.RememberMeWhenLoginModel;
import com.elrivia.app.utils.managers.UnreadMessagesInThreadsUpdateManager;
import com.elrivia.helpers.AuthHelper;
import com.elrivia.helpers.ProfileHelper;
import com.elrivia.models.User;
import com.elrivia.networking.common.CommonApiModule;
import com.elrivia.networking.common.CommonApiModule_ProvideCallAdapterFactoryListFactory;
import com.elrivia.networking.common.CommonApiModule_ProvideConverterFactoryListFactory;
import com.elrivia.networking.common.CommonApiModule_ProvideOpenSpringOkHttpClientFactory;
import com.elrivia.networking.common.CommonApiModule_ProvideOpenSpringRetrofitFactory;
import com.elrivia.networking.common.CommonApiModule_ProvideSpringOkHttpClientFactory;
import com.elrivia.networking.common.CommonApiModule_ProvideSpringRetrofitFactory;
import com.elrivia.networking.common.CommonApiModule_ProvideTokenOkHttpClientFactory;
import com.elrivia.networking.common.CommonApiModule_ProvideTokenRetrofitFactory;
import com.elrivia.networking.spring.OpenSpringApi;
import com.elrivia.networking.spring.SpringApi;
import com.elrivia.networking.spring.SpringApiModule;
import com.elrivia.networking.spring.SpringApiModule_ProvideAddUsersErrorResponseConverterFactory;
import com.elrivia.networking.spring.SpringApiModule_ProvideOpenSpringApiFactory;
import com.elrivia.networking.spring.SpringApiModule_ProvideSpringApiFactory;
import com.elrivia.networking.token.TokenApi;
import com.elrivia.networking.token.TokenApiModule;
import com.elrivia.networking.token.TokenApiModule_ProvideAuthErrorResponseConverterFactory;
import com.elrivia.networking.token.TokenApiModule_ProvideTokenApiFactory;
import com.elrivia.networking.token.TokenApiModule_ProvideTokenManagerFactory;
import com.elrivia.networking.token.TokenUpdateManager;
import com.velsavio.data.DataHolder;
import com.velsavio.domain.model.UnreadMessageCounter;
import com.velsavio.xmppclient.ConnectionStatus;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.List;
import java.util.Map;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

@SuppressWarnings("unchecked")
public final class DaggerNetComponent implements NetComponent {
	/**
	 * Reads the app object from the instance component on each get, with no caching. It feeds only
	 * the auth proxy adapter.
	 */
	private Provider<ImydApp> imdyAppProvider;

	/**
	 * One base URL source shared by the token, spring and open spring Retrofit providers.
	 */
	private Provider<String> baseApiUrlProvider;

	/**
	 * The call adapter list and the converter list below are each cached once and handed to all
	 * three Retrofit providers.
	 */
	private Provider<List<CallAdapter.Factory>> provideCallAdapterFactoryListProvider;

	private Provider<List<Converter.Factory>> provideConverterFactoryListProvider;

	/**
	 * The token client and the open spring client take only the common module, while the spring
	 * client at the field below depends on the user data holder.
	 */
	private Provider<OkHttpClient> provideTokenOkHttpClientProvider;

	private Provider<Retrofit> provideTokenRetrofitProvider;

	/**
	 * Built from the token Retrofit instance, like the converter for the unauthorized error
	 * response.
	 */
	private Provider<Converter<ResponseBody, AuthErrorResponse>> provideAuthErrorResponseConverterProvider;

	private Provider<DataHolder<User>> provideUserDataHolderProvider;

	private Provider<OkHttpClient> provideSpringOkHttpClientProvider;

	private Provider<Retrofit> provideSpringRetrofitProvider;

	private Provider<SpringApi> provideSpringApiProvider;

	private Provider<OkHttpClient> provideOpenSpringOkHttpClientProvider;

	private Provider<Retrofit> provideOpenSpringRetrofitProvider;

	private Provider<OpenSpringApi> provideOpenSpringApiProvider;

	private Provider<TokenApi> provideTokenApiProvider;

	/**
	 * Combines the token API, the user data holder and the auth error converter, so obtaining it
	 * builds all three.
	 */
	private Provider<TokenUpdateManager> provideTokenManagerProvider;

	/**
	 * Source of every value this component does not build itself. It is kept so the forwarding
	 * methods can call it directly.
	 */
	private final InstanceComponent instanceComponent;

	private Provider<AuthProxyAdapter> provideAuthProxyAdapterProvider;

	private Provider<Converter<ResponseBody, UnauthorizedErrorResponse>> provideAddUsersErrorResponseConverterProvider;


	/**
	 * The instance component is stored before initialize runs, because the forwarding methods read
	 * this field, while initialize passes the same object to the wrapper providers.
	 */
	private DaggerNetComponent(CommonApiModule commonApiModuleParam, TokenApiModule tokenApiModuleParam, SpringApiModule springApiModuleParam, NetModule netModuleParam, InstanceComponent instanceComponentParam) {
		this.instanceComponent = instanceComponentParam;
		initialize(commonApiModuleParam, tokenApiModuleParam, springApiModuleParam, netModuleParam, instanceComponentParam);

	}

	public static Builder builder() {
		return new Builder();
	}


	@SuppressWarnings("unchecked")
	private void initialize(final CommonApiModule commonApiModuleParam, final TokenApiModule tokenApiModuleParam, final SpringApiModule springApiModuleParam, final NetModule netModuleParam, final InstanceComponent instanceComponentParam) {


		// Providers are assigned in dependency order because each create call captures the current
		// field values. Moving a line above a provider it receives would pass null into that
		// factory.
		this.baseApiUrlProvider = new BaseApiUrlProvider(instanceComponentParam);
		// DoubleCheck makes the wrapped factory run at most once and return the same object on
		// later gets, giving @NetScope its single-instance behaviour.
		this.provideTokenOkHttpClientProvider = DoubleCheck.provider(CommonApiModule_ProvideTokenOkHttpClientFactory.create(commonApiModuleParam));
		this.provideCallAdapterFactoryListProvider = DoubleCheck.provider(CommonApiModule_ProvideCallAdapterFactoryListFactory.create(commonApiModuleParam));
		this.provideConverterFactoryListProvider = DoubleCheck.provider(CommonApiModule_ProvideConverterFactoryListFactory.create(commonApiModuleParam));
		this.provideTokenRetrofitProvider = DoubleCheck.provider(CommonApiModule_ProvideTokenRetrofitFactory.create(commonApiModuleParam, baseApiUrlProvider, provideTokenOkHttpClientProvider, provideCallAdapterFactoryListProvider, provideConverterFactoryListProvider));
		this.provideAuthErrorResponseConverterProvider = DoubleCheck.provider(TokenApiModule_ProvideAuthErrorResponseConverterFactory.create(tokenApiModuleParam, provideTokenRetrofitProvider));
		// This is a plain wrapper, not DoubleCheck, so each get asks the instance component for
		// the user holder again.
		this.provideUserDataHolderProvider = new UserDataHolderProvider(instanceComponentParam);
		this.provideSpringOkHttpClientProvider = DoubleCheck.provider(CommonApiModule_ProvideSpringOkHttpClientFactory.create(commonApiModuleParam, provideUserDataHolderProvider));
		this.provideSpringRetrofitProvider = DoubleCheck.provider(CommonApiModule_ProvideSpringRetrofitFactory.create(commonApiModuleParam, baseApiUrlProvider, provideSpringOkHttpClientProvider, provideCallAdapterFactoryListProvider, provideConverterFactoryListProvider));
		this.provideSpringApiProvider = DoubleCheck.provider(SpringApiModule_ProvideSpringApiFactory.create(springApiModuleParam, provideSpringRetrofitProvider));
		this.provideOpenSpringOkHttpClientProvider = DoubleCheck.provider(CommonApiModule_ProvideOpenSpringOkHttpClientFactory.create(commonApiModuleParam));
		this.provideOpenSpringRetrofitProvider = DoubleCheck.provider(CommonApiModule_ProvideOpenSpringRetrofitFactory.create(commonApiModuleParam, baseApiUrlProvider, provideOpenSpringOkHttpClientProvider, provideCallAdapterFactoryListProvider, provideConverterFactoryListProvider));
		this.provideOpenSpringApiProvider = DoubleCheck.provider(SpringApiModule_ProvideOpenSpringApiFactory.create(springApiModuleParam, provideOpenSpringRetrofitProvider));
		this.provideTokenApiProvider = DoubleCheck.provider(TokenApiModule_ProvideTokenApiFactory.create(tokenApiModuleParam, provideTokenRetrofitProvider));
		this.provideTokenManagerProvider = DoubleCheck.provider(TokenApiModule_ProvideTokenManagerFactory.create(tokenApiModuleParam, provideTokenApiProvider, provideUserDataHolderProvider, provideAuthErrorResponseConverterProvider));
		// Assigned here because only the auth proxy adapter below uses it.
		this.imdyAppProvider = new ImdyAppProvider(instanceComponentParam);
		// Built from the token Retrofit instance, not the spring one, even though the spring
		// module supplies it.
		this.provideAddUsersErrorResponseConverterProvider = DoubleCheck.provider(SpringApiModule_ProvideAddUsersErrorResponseConverterFactory.create(springApiModuleParam, provideTokenRetrofitProvider));
		// This is the top of the graph. The first request for the adapter creates both spring
		// APIs, their Retrofit instances and HTTP clients, the token manager and this converter,
		// each at most once.
		this.provideAuthProxyAdapterProvider = DoubleCheck.provider(NetModule_ProvideAuthProxyAdapterFactory.create(netModuleParam, provideSpringApiProvider, provideOpenSpringApiProvider, provideTokenManagerProvider, imdyAppProvider, provideAddUsersErrorResponseConverterProvider));
	}

	@Override
	public String baseApiUrl() {
		// Forwarding methods like this one delegate every call to the instance component without
		// caching. When it returns null they throw NullPointerException with this message.
		return Preconditions.checkNotNull(instanceComponent.baseApiUrl(), "Cannot return null from a non-@Nullable component method");
	}

	@Override
	public DataHolder<User> provideUserDataHolder() {
		return Preconditions.checkNotNull(instanceComponent.provideUserDataHolder(), "Cannot return null from a non-@Nullable component method");
	}

	@Override
	public DataHolder<OutOfOfficeModel> provideOutOfOfficeDataHolder() {
		return Preconditions.checkNotNull(instanceComponent.provideOutOfOfficeDataHolder(), "Cannot return null from a non-@Nullable component method");
	}

	@Override
	public DataHolder<Map<String, String>> provideStatusBarNotificationMsgId() {
		return Preconditions.checkNotNull(instanceComponent.provideStatusBarNotificationMsgId(), "Cannot return null from a non-@Nullable component method");
	}

	@Override
	public DataHolder<Integer> providePendingRequestsCountDataHolder() {
		return Preconditions.checkNotNull(instanceComponent.providePendingRequestsCountDataHolder(), "Cannot return null from a non-@Nullable component method");
	}

	@Override
	public DataHolder<UnreadMessageCounter> provideUnreadMessageCounterDataHolder() {
		return Preconditions.checkNotNull(instanceComponent.provideUnreadMessageCounterDataHolder(), "Cannot return null from a non-@Nullable component method");
	}

	@Override
	public DataHolder<RememberMeWhenLoginModel> provideRememberMeWhenLoginModel() {
		return Preconditions.checkNotNull(instanceComponent.provideRememberMeWhenLoginModel(), "Cannot return null from a non-@Nullable component method");
	}

	@Override
	public DataHolder<ConnectionStatus> provideConnectionStatusDataHolder() {
		return Preconditions.checkNotNull(instanceComponent.provideConnectionStatusDataHolder(), "Cannot return null from a non-@Nullable component method");
	}

	@Override
	public ImydApp imdyApp() {
		return Preconditions.checkNotNull(instanceComponent.imdyApp(), "Cannot return null from a non-@Nullable component method");
	}

	@Override
	public AuthHelper provideAuthHelper() {
		return Preconditions.checkNotNull(instanceComponent.provideAuthHelper(), "Cannot return null from a non-@Nullable component method");
	}

	@Override
	public Converter<ResponseBody, AuthErrorResponse> converter() {
		// Returns the cached auth error converter. The first call also builds the token Retrofit
		// instance and its HTTP client.
		return provideAuthErrorResponseConverterProvider.get();
	}

	@Override
	public AuthProxyAdapter authProxyAdapter() {
		// Returns the single adapter; see the wiring in initialize for what the first call
		// creates.
		return provideAuthProxyAdapterProvider.get();
	}

	@Override
	public UnreadMessagesInThreadsUpdateManager provideUnreadMessagesInThreadsUpdateManager() {
		return Preconditions.checkNotNull(instanceComponent.provideUnreadMessagesInThreadsUpdateManager(), "Cannot return null from a non-@Nullable component method");
	}

	@Override
	public StatusBarNotificationManager provideStatusBarNotificationManager() {
		return Preconditions.checkNotNull(instanceComponent.provideStatusBarNotificationManager(), "Cannot return null from a non-@Nullable component method");
	}

	@Override
	public TokenApi provideTokenApi() {
		// This is the same cached TokenApi the token manager receives, so both share one token
		// Retrofit instance.
		return provideTokenApiProvider.get();
	}

	@Override
	public ProfileHelper provideProfileHelper() {
		return Preconditions.checkNotNull(instanceComponent.provideProfileHelper(), "Cannot return null from a non-@Nullable component method");
	}

	@Override
	public SharedPreferences provideNotCleanableSharedPreferences() {
		return Preconditions.checkNotNull(instanceComponent.provideNotCleanableSharedPreferences(), "Cannot return null from a non-@Nullable component method");
	}

	/**
	 * Each setter rejects null with NullPointerException. Only instanceComponent has to be
	 * supplied.
	 */
	public static final class Builder {
		private CommonApiModule commonApiModule;

		private TokenApiModule tokenApiModule;

		private SpringApiModule springApiModule;

		private NetModule netModule;

		private InstanceComponent instanceComponent;

		private Builder() {
		}

		public Builder commonApiModule(CommonApiModule commonApiModule) {
			this.commonApiModule = Preconditions.checkNotNull(commonApiModule);
			return this;
		}

		public Builder tokenApiModule(TokenApiModule tokenApiModule) {
			this.tokenApiModule = Preconditions.checkNotNull(tokenApiModule);
			return this;
		}

		public Builder springApiModule(SpringApiModule springApiModule) {
			this.springApiModule = Preconditions.checkNotNull(springApiModule);
			return this;
		}

		public Builder netModule(NetModule netModule) {
			this.netModule = Preconditions.checkNotNull(netModule);
			return this;
		}

		public Builder instanceComponent(InstanceComponent instanceComponent) {
			this.instanceComponent = Preconditions.checkNotNull(instanceComponent);
			return this;
		}

		/**
		 * Unset modules are replaced by fresh default instances, so a caller supplies only modules
		 * with custom behaviour. A missing instance component makes checkBuilderRequirement throw
		 * IllegalStateException.
		 */
		public NetComponent build() {
			if(commonApiModule == null) {
				this.commonApiModule = new CommonApiModule();
			}
			if(tokenApiModule == null) {
				this.tokenApiModule = new TokenApiModule();
			}
			if(springApiModule == null) {
				this.springApiModule = new SpringApiModule();
			}
			if(netModule == null) {
				this.netModule = new NetModule();
			}
			Preconditions.checkBuilderRequirement(instanceComponent, InstanceComponent.class);
			return new DaggerNetComponent(commonApiModule, tokenApiModule, springApiModule, netModule, instanceComponent);
		}
	}

	/**
	 * Adapts the instance component's base URL method to Provider so it can be passed to the
	 * module factories. It does not cache, so each get calls the instance component again.
	 */
	private static class BaseApiUrlProvider implements Provider<String> {
		private final InstanceComponent instanceComponent;

		BaseApiUrlProvider(InstanceComponent instanceComponent) {
			this.instanceComponent = instanceComponent;
		}

		@Override
		public String get() {
			return Preconditions.checkNotNull(instanceComponent.baseApiUrl(), "Cannot return null from a non-@Nullable component method");
		}
	}

	/**
	 * Same uncached adapter pattern, used for the app object.
	 */
	private static class ImdyAppProvider implements Provider<ImydApp> {
		private final InstanceComponent instanceComponent;

		ImdyAppProvider(InstanceComponent instanceComponent) {
			this.instanceComponent = instanceComponent;
		}

		@Override
		public ImydApp get() {
			return Preconditions.checkNotNull(instanceComponent.imdyApp(), "Cannot return null from a non-@Nullable component method");
		}
	}

	/**
	 * Same uncached adapter pattern, used for the user data holder that the spring client and
	 * token manager need.
	 */
	private static class UserDataHolderProvider implements Provider<DataHolder<User>> {
		private final InstanceComponent instanceComponent;

		UserDataHolderProvider(InstanceComponent instanceComponent) {
			this.instanceComponent = instanceComponent;
		}

		@Override
		public DataHolder<User> get() {
			return Preconditions.checkNotNull(instanceComponent.provideUserDataHolder(), "Cannot return null from a non-@Nullable component method");
		}
	}
}
