/*
 * Declares what the networking scope exposes and which parent component and which four modules
 * supply it. Most methods pass through objects owned by InstanceComponent, and @Named picks among
 * objects of the same type. The auth error converter, the auth proxy adapter and the token API
 * come from this component's own modules. Because the component is @NetScope, those scoped objects
 * exist once per component instance.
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
import com.elrivia.networking.spring.SpringApiModule;
import com.elrivia.networking.token.TokenApi;
import com.elrivia.networking.token.TokenApiModule;
import com.velsavio.data.DataHolder;
import com.velsavio.domain.model.UnreadMessageCounter;
import com.velsavio.xmppclient.ConnectionStatus;

import dagger.Component;

import java.util.Map;

import javax.inject.Named;

import okhttp3.ResponseBody;

import retrofit2.Converter;

@NetScope
@Component(
		dependencies = {InstanceComponent.class},
		modules = {CommonApiModule.class, TokenApiModule.class, SpringApiModule.class, NetModule.class}
)
public interface NetComponent {
	// Qualifier names here must match those InstanceComponent exposes, or the binding cannot be
	// resolved.
	@Named("BASE_API_URL")
	String baseApiUrl();

	@Named("USER")
	DataHolder<User> provideUserDataHolder();

	@Named("OUT_OF_OFFICE")
	DataHolder<OutOfOfficeModel> provideOutOfOfficeDataHolder();

	@Named("STATUS_BAR_NOTIF_MSG_ID")
	DataHolder<Map<String, String>> provideStatusBarNotificationMsgId();

	@Named("PENDING_REQUESTS_COUNTER")
	DataHolder<Integer> providePendingRequestsCountDataHolder();

	@Named("UNREAD_MESSAGE_COUNTER")
	DataHolder<UnreadMessageCounter> provideUnreadMessageCounterDataHolder();

	// There is no qualifier here, so this binds to the unqualified holder of this type from
	// InstanceComponent.
	DataHolder<RememberMeWhenLoginModel> provideRememberMeWhenLoginModel();

	DataHolder<ConnectionStatus> provideConnectionStatusDataHolder();

	ImydApp imdyApp();

	AuthHelper provideAuthHelper();

	Converter<ResponseBody, AuthErrorResponse> converter();

	AuthProxyAdapter authProxyAdapter();

	UnreadMessagesInThreadsUpdateManager provideUnreadMessagesInThreadsUpdateManager();

	StatusBarNotificationManager provideStatusBarNotificationManager();

	TokenApi provideTokenApi();

	ProfileHelper provideProfileHelper();

	@Named("NOT_CLEANABLE_SHARED_PREFS")
	SharedPreferences provideNotCleanableSharedPreferences();
}
