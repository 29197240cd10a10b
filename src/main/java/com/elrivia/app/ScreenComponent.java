/*
 * Declares the screen-level Dagger component. It depends on AppComponent for bindings it does not
 * declare itself and has one inject method for each activity, fragment, presenter or view model
 * that needs field injection. It also re-exposes three objects (the auth error converter, the auth
 * proxy adapter and the named user holder) to callers that hold only this component. Bindings
 * scoped with ScreenScope are shared within one instance of this component.
 */
package com.elrivia.app;

import com.elrivia.app.ui.chat.BroadcastMessagesChatActivity;
import com.elrivia.app.ui.chat.ChatActivity;
import com.elrivia.app.ui.chat.ChatFragment;
import com.elrivia.app.ui.chat.GroupChatActivity;
import com.elrivia.app.ui.chat.ReadByViewModel;
import com.elrivia.app.ui.createChat.ChangeGroupNameActivity;
import com.elrivia.app.ui.createChat.CreateChatViewModel;
import com.elrivia.app.ui.forward.ForwardMessageActivity;
import com.elrivia.app.ui.forward.ForwardMessageViewModel;
import com.elrivia.app.ui.groupMembers.GroupMembersActivity;
import com.elrivia.app.ui.groupMembers.GroupMembersViewModel;
import com.elrivia.app.ui.hospitalList.HospitalListViewModel;
import com.elrivia.models.User;
import com.elrivia.networking.AuthErrorResponse;
import com.elrivia.networking.AuthProxyAdapter;
import com.elrivia.staffModule.Broadcast_Chat_Screen;
import com.elrivia.staffModule.Broadcast_ContactList;
import com.elrivia.staffModule.Broadcast_Message_MemberList;
import com.elrivia.staffModule.Broadcast_compose_outbox;
import com.elrivia.staffModule.ContactsActivity;
import com.elrivia.staffModule.GroupListProfile;
import com.elrivia.staffModule.HomeActivity;
import com.elrivia.staffModule.PendingRequestsActivity;
import com.elrivia.staffModule.Pending_Request_Profile;
import com.elrivia.staffModule.ProfileInfoActivity;
import com.elrivia.staffModule.ReadByActivity;
import com.elrivia.ui.ChangeEmailActivity;
import com.elrivia.ui.ChangePasswordActivity;
import com.elrivia.ui.DialogActivity;
import com.elrivia.ui.InfoActivity;
import com.elrivia.ui.ProfilePictureActivity;
import com.elrivia.ui.SettingActivity;
import com.elrivia.ui.SplashScreenActivity;
import com.velsavio.data.DataHolder;

import dagger.Component;

import javax.inject.Named;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * This component lists no modules, so it can only use what AppComponent exposes through provision
 * methods, plus classes with injectable constructors. Anything else cannot be injected into the
 * targets below.
 */
@ScreenScope
@Component(
    dependencies = AppComponent.class)
public interface ScreenComponent {

  /**
   * Dagger picks an inject overload by the static type passed in. A subclass passed as its
   * declared parent therefore gets only the parent's fields filled.
   */
  void inject(GroupChatActivity.Presenter target);

  void inject(BroadcastMessagesChatActivity.Presenter target);

  void inject(ChatFragment target);

  void inject(ChatActivity.Presenter target);

  void inject(DialogActivity target);

  void inject(SettingActivity target);

  void inject(InfoActivity target);

  void inject(ChangeEmailActivity target);

  void inject(ChangePasswordActivity target);

  void inject(ProfilePictureActivity target);

  void inject(SplashScreenActivity target);

  void inject(Broadcast_Message_MemberList target);

  void inject(Broadcast_Chat_Screen target);

  void inject(Broadcast_ContactList target);

  void inject(ContactsActivity target);

  void inject(PendingRequestsActivity target);

  void inject(Broadcast_compose_outbox target);

  void inject(ProfileInfoActivity target);

  void inject(Pending_Request_Profile target);

  void inject(ReadByActivity target);

  /**
   * View models are listed here too, so they must be passed to this component after they are
   * constructed in order to receive their fields.
   */
  void inject(ReadByViewModel target);

  void inject(GroupListProfile target);

  void inject(HomeActivity target);

  void inject(GroupMembersActivity target);

  void inject(ChangeGroupNameActivity target);

  void inject(CreateChatViewModel target);

  void inject(ForwardMessageActivity target);

  void inject(ForwardMessageViewModel target);

  void inject(HospitalListViewModel target);

  void inject(GroupMembersViewModel target);

  /**
   * Turns an error response body into an AuthErrorResponse. This converter is an interface and the
   * component has no modules, so it has to come from AppComponent.
   */
  Converter<ResponseBody, AuthErrorResponse> converter();

  AuthProxyAdapter authProxyAdapter();

  /**
   * The USER qualifier must match the one on the AppComponent binding. A different name would be a
   * separate key with no binding.
   */
  @Named("USER")
  DataHolder<User> provideUserDataHolder();
}
