/*
 * Implements ScreenComponent by drawing every dependency from a single AppComponent handed in
 * through the nested Builder. Callers get a Builder, set the AppComponent, then call build. The
 * resulting object fills fields on screens, view models and presenters through per-type inject
 * overloads. Most overloads forward to a private helper that asks appComponent for each needed
 * object, turns a null into a NullPointerException, and passes the value to that type's
 * MembersInjector setter in a fixed order. The component keeps no state beyond the AppComponent
 * reference, so any sharing or scoping of the injected objects comes from AppComponent.
 */
package com.elrivia.app;

import com.elrivia.app.ui.chat.BaseChatActivity_PresenterAbs_MembersInjector;
import com.elrivia.app.ui.chat.BroadcastMessagesChatActivity;
import com.elrivia.app.ui.chat.ChatActivity;
import com.elrivia.app.ui.chat.ChatActivity_Presenter_MembersInjector;
import com.elrivia.app.ui.chat.ChatFragment;
import com.elrivia.app.ui.chat.GroupChatActivity;
import com.elrivia.app.ui.chat.GroupChatActivity_Presenter_MembersInjector;
import com.elrivia.app.ui.chat.ReadByViewModel;
import com.elrivia.app.ui.chat.ReadByViewModel_MembersInjector;
import com.elrivia.app.ui.createChat.ChangeGroupNameActivity;
import com.elrivia.app.ui.createChat.ChangeGroupNameActivity_MembersInjector;
import com.elrivia.app.ui.createChat.CreateChatViewModel;
import com.elrivia.app.ui.createChat.CreateChatViewModel_MembersInjector;
import com.elrivia.app.ui.forward.ForwardMessageActivity;
import com.elrivia.app.ui.forward.ForwardMessageActivity_MembersInjector;
import com.elrivia.app.ui.forward.ForwardMessageViewModel;
import com.elrivia.app.ui.forward.ForwardMessageViewModel_MembersInjector;
import com.elrivia.app.ui.groupMembers.GroupMembersActivity;
import com.elrivia.app.ui.groupMembers.GroupMembersActivity_MembersInjector;
import com.elrivia.app.ui.groupMembers.GroupMembersViewModel;
import com.elrivia.app.ui.groupMembers.GroupMembersViewModel_MembersInjector;
import com.elrivia.app.ui.hospitalList.HospitalListViewModel;
import com.elrivia.app.ui.hospitalList.HospitalListViewModel_MembersInjector;
import com.elrivia.models.User;
import com.elrivia.networking.AuthErrorResponse;
import com.elrivia.networking.AuthProxyAdapter;
import com.elrivia.staffModule.Broadcast_Chat_Screen;
import com.elrivia.staffModule.Broadcast_Chat_Screen_MembersInjector;
import com.elrivia.staffModule.Broadcast_ContactList;
import com.elrivia.staffModule.Broadcast_ContactList_MembersInjector;
import com.elrivia.staffModule.Broadcast_Message_MemberList;
import com.elrivia.staffModule.Broadcast_Message_MemberList_MembersInjector;
import com.elrivia.staffModule.Broadcast_compose_outbox;
import com.elrivia.staffModule.Broadcast_compose_outbox_MembersInjector;
import com.elrivia.staffModule.ContactsActivity;
import com.elrivia.staffModule.ContactsActivity_MembersInjector;
import com.elrivia.staffModule.GroupListProfile;
import com.elrivia.staffModule.GroupListProfile_MembersInjector;
import com.elrivia.staffModule.HomeActivity;
import com.elrivia.staffModule.HomeActivity_MembersInjector;
import com.elrivia.staffModule.PendingRequestsActivity;
import com.elrivia.staffModule.PendingRequestsActivity_MembersInjector;
import com.elrivia.staffModule.Pending_Request_Profile;
import com.elrivia.staffModule.Pending_Request_Profile_MembersInjector;
import com.elrivia.staffModule.ProfileInfoActivity;
import com.elrivia.staffModule.ProfileInfoActivity_MembersInjector;
import com.elrivia.staffModule.ReadByActivity;
import com.elrivia.staffModule.ReadByActivity_MembersInjector;
import com.elrivia.ui.ChangeEmailActivity;
import com.elrivia.ui.ChangeEmailActivity_MembersInjector;
import com.elrivia.ui.ChangePasswordActivity;
import com.elrivia.ui.ChangePasswordActivity_MembersInjector;
import com.elrivia.ui.DialogActivity;
import com.elrivia.ui.DialogActivity_MembersInjector;
import com.elrivia.ui.InfoActivity;
import com.elrivia.ui.InfoActivity_MembersInjector;
import com.elrivia.ui.ProfilePictureActivity;
import com.elrivia.ui.ProfilePictureActivity_MembersInjector;
import com.elrivia.ui.SettingActivity;
import com.elrivia.ui.SettingActivity_MembersInjector;
import com.elrivia.ui.SplashScreenActivity;
import com.elrivia.ui.SplashScreenActivity_MembersInjector;
import com.velsavio.data.DataHolder;

import dagger.internal.Preconditions;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Holds no caches or providers of its own. Every request is answered by a fresh call into
 * appComponent, so two screens get the same object only when AppComponent itself returns the same
 * one.
 */
public final class DaggerScreenComponent implements ScreenComponent {
  /**
   * The sole source of dependencies. It is set once in the constructor and never reassigned. It is
   * non-null because Builder.build refuses to construct without it.
   */
  private final AppComponent appComponent;

  /**
   * Private, so instances come only from Builder.build, which has already checked the parameter;
   * the constructor itself performs no check.
   */
  private DaggerScreenComponent(AppComponent appComponentParam) {
    this.appComponent = appComponentParam;
  }

  /**
   * The required call order is builder().appComponent(app).build(). Skipping the appComponent call
   * makes build fail instead of producing a component with a null source.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Re-exposes AppComponent's user holder through ScreenComponent. The null check turns a null
   * from AppComponent into an immediate NullPointerException carrying the message, rather than
   * letting null reach a caller.
   */
  @Override
  public DataHolder<User> provideUserDataHolder() {
    return Preconditions.checkNotNull(appComponent.provideUserDataHolder(), "Cannot return null from a non-@Nullable component method");
  }

  /**
   * Applies the same pass-through rule to the Retrofit converter from an okhttp ResponseBody to an
   * AuthErrorResponse. Nothing is converted here; the method only looks the converter up and
   * checks it.
   */
  @Override
  public Converter<ResponseBody, AuthErrorResponse> converter() {
    return Preconditions.checkNotNull(appComponent.converter(), "Cannot return null from a non-@Nullable component method");
  }

  /**
   * Passes through the AuthProxyAdapter. The same appComponent getter is also called directly
   * inside several private helpers below, so these consumers all draw on one AppComponent source.
   */
  @Override
  public AuthProxyAdapter authProxyAdapter() {
    return Preconditions.checkNotNull(appComponent.authProxyAdapter(), "Cannot return null from a non-@Nullable component method");
  }

  /**
   * Overloads like this one are chosen by the argument's static type and only delegate. Looking up
   * and assigning the dependencies happens in the matching private helper further down.
   */
  @Override
  public void inject(GroupListProfile groupListProfile) {
    injectGroupListProfile(groupListProfile);
  }

  @Override
  public void inject(ProfileInfoActivity profileInfoActivity) {
    injectProfileInfoActivity(profileInfoActivity);
  }

  @Override
  public void inject(ProfilePictureActivity profilePictureActivity) {
    injectProfilePictureActivity(profilePictureActivity);
  }

  @Override
  public void inject(Broadcast_ContactList broadcast_contactList) {
    injectBroadcast_ContactList(broadcast_contactList);
  }

  @Override
  public void inject(ContactsActivity contactsActivity) {
    injectContactsActivity(contactsActivity);
  }

  @Override
  public void inject(HomeActivity homeActivity) {
    injectHomeActivity(homeActivity);
  }

  @Override
  public void inject(ReadByActivity readByActivity) {
    injectReadByActivity(readByActivity);
  }

  @Override
  public void inject(InfoActivity infoActivity) {
    injectInfoActivity(infoActivity);
  }

  @Override
  public void inject(ChatFragment chatFragment) {
  }

  @Override
  public void inject(SplashScreenActivity splashScreenActivity) {
    injectSplashScreenActivity(splashScreenActivity);
  }

  @Override
  public void inject(ChangePasswordActivity changePasswordActivity) {
    injectChangePasswordActivity(changePasswordActivity);
  }

  @Override
  public void inject(ChangeEmailActivity changeEmailActivity) {
    injectChangeEmailActivity(changeEmailActivity);
  }

  @Override
  public void inject(SettingActivity settingActivity) {
    injectSettingActivity(settingActivity);
  }

  @Override
  public void inject(PendingRequestsActivity pendingRequestsActivity) {
    injectPendingRequestsActivity(pendingRequestsActivity);
  }

  @Override
  public void inject(Pending_Request_Profile pending_request_profile) {
    injectPending_Request_Profile(pending_request_profile);
  }

  @Override
  public void inject(Broadcast_compose_outbox broadcast_compose_outbox) {
    injectBroadcast_compose_outbox(broadcast_compose_outbox);
  }

  @Override
  public void inject(Broadcast_Message_MemberList broadcast_message_memberList) {
    injectBroadcast_Message_MemberList(broadcast_message_memberList);
  }

  @Override
  public void inject(Broadcast_Chat_Screen broadcast_chat_screen) {
    injectBroadcast_Chat_Screen(broadcast_chat_screen);
  }

  @Override
  public void inject(ForwardMessageActivity forwardMessageActivity) {
    injectForwardMessageActivity(forwardMessageActivity);
  }

  @Override
  public void inject(ForwardMessageViewModel forwardMessageViewModel) {
    injectForwardMessageViewModel(forwardMessageViewModel);
  }

  @Override
  public void inject(CreateChatViewModel createChatViewModel) {
    injectCreateChatViewModel(createChatViewModel);
  }

  /**
   * GroupChatActivity.Presenter goes to injectPresenter. The ChatActivity and
   * BroadcastMessagesChatActivity presenters below go to injectPresenter2 and injectPresenter3,
   * which set different field sets.
   */
  @Override
  public void inject(GroupChatActivity.Presenter presenter) {
    injectPresenter(presenter);
  }

  @Override
  public void inject(GroupMembersActivity groupMembersActivity) {
    injectGroupMembersActivity(groupMembersActivity);
  }

  @Override
  public void inject(GroupMembersViewModel groupMembersViewModel) {
    injectGroupMembersViewModel(groupMembersViewModel);
  }

  @Override
  public void inject(ChangeGroupNameActivity changeGroupNameActivity) {
    injectChangeGroupNameActivity(changeGroupNameActivity);
  }

  @Override
  public void inject(ReadByViewModel readByViewModel) {
    injectReadByViewModel(readByViewModel);
  }

  @Override
  public void inject(HospitalListViewModel hospitalListViewModel) {
    injectHospitalListViewModel(hospitalListViewModel);
  }

  @Override
  public void inject(DialogActivity dialogActivity) {
    injectDialogActivity(dialogActivity);
  }

  @Override
  public void inject(ChatActivity.Presenter presenter) {
    injectPresenter2(presenter);
  }

  @Override
  public void inject(BroadcastMessagesChatActivity.Presenter presenter) {
    injectPresenter3(presenter);
  }

  /**
   * Sets the repository first, then the conversations manager. If provideConversationsManager
   * returns null, the exception is thrown after the repository field is already assigned, leaving
   * the instance half injected. Every helper below behaves the same way when a later lookup fails.
   */
  private GroupListProfile injectGroupListProfile(GroupListProfile instance) {
    GroupListProfile_MembersInjector.injectMRepository(instance, Preconditions.checkNotNull(appComponent.provideRepository(), "Cannot return null from a non-@Nullable component method"));
    GroupListProfile_MembersInjector.injectConversationsManager(instance, Preconditions.checkNotNull(appComponent.provideConversationsManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Makes four lookups in order: repository, video call manager, AuthProxyAdapter and imdyApp.
   * Trace: inject(profileInfoActivity) calls this helper, which makes four appComponent calls and
   * four setter calls, then returns the same instance it received.
   */
  private ProfileInfoActivity injectProfileInfoActivity(ProfileInfoActivity instance) {
    ProfileInfoActivity_MembersInjector.injectRepository(instance, Preconditions.checkNotNull(appComponent.provideRepository(), "Cannot return null from a non-@Nullable component method"));
    ProfileInfoActivity_MembersInjector.injectVideoCallManager(instance, Preconditions.checkNotNull(appComponent.provideVideoCallManager(), "Cannot return null from a non-@Nullable component method"));
    ProfileInfoActivity_MembersInjector.injectProxyAdapter(instance, Preconditions.checkNotNull(appComponent.authProxyAdapter(), "Cannot return null from a non-@Nullable component method"));
    ProfileInfoActivity_MembersInjector.injectApp(instance, Preconditions.checkNotNull(appComponent.imdyApp(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Receives the database and its handler as two separate lookups. This component does not link
   * them, so any relationship between the two objects is established by AppComponent.
   */
  private ProfilePictureActivity injectProfilePictureActivity(ProfilePictureActivity instance) {
    ProfilePictureActivity_MembersInjector.injectMDatabase(instance, Preconditions.checkNotNull(appComponent.provideDatabase(), "Cannot return null from a non-@Nullable component method"));
    ProfilePictureActivity_MembersInjector.injectMDatabaseHandler(instance, Preconditions.checkNotNull(appComponent.provideDatabaseHandler(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Needs only the database handler. ReadByActivity and InfoActivity below follow the identical
   * single-dependency pattern.
   */
  private Broadcast_ContactList injectBroadcast_ContactList(Broadcast_ContactList instance) {
    Broadcast_ContactList_MembersInjector.injectMDatabaseHandler(instance, Preconditions.checkNotNull(appComponent.provideDatabaseHandler(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The CharSequence highlighter is requested only here. Changing what AppComponent returns for it
   * therefore affects this screen alone among the targets of this component.
   */
  private ContactsActivity injectContactsActivity(ContactsActivity instance) {
    ContactsActivity_MembersInjector.injectRepository(instance, Preconditions.checkNotNull(appComponent.provideRepository(), "Cannot return null from a non-@Nullable component method"));
    ContactsActivity_MembersInjector.injectCharSequenceHighlighter(instance, Preconditions.checkNotNull(appComponent.provideCharSequenceHighlighter(), "Cannot return null from a non-@Nullable component method"));
    ContactsActivity_MembersInjector.injectApp(instance, Preconditions.checkNotNull(appComponent.imdyApp(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The order starts with imdyApp, then the repository, then the connection status holder.
   * ChangeGroupNameActivity is the only other target that receives that holder.
   */
  private HomeActivity injectHomeActivity(HomeActivity instance) {
    HomeActivity_MembersInjector.injectApp(instance, Preconditions.checkNotNull(appComponent.imdyApp(), "Cannot return null from a non-@Nullable component method"));
    HomeActivity_MembersInjector.injectMRepository(instance, Preconditions.checkNotNull(appComponent.provideRepository(), "Cannot return null from a non-@Nullable component method"));
    HomeActivity_MembersInjector.injectConnectionStatusDataHolder(instance, Preconditions.checkNotNull(appComponent.provideConnectionStatusDataHolder(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Uses the same database-handler-only wiring as Broadcast_ContactList and InfoActivity.
   */
  private ReadByActivity injectReadByActivity(ReadByActivity instance) {
    ReadByActivity_MembersInjector.injectMDatabaseHandler(instance, Preconditions.checkNotNull(appComponent.provideDatabaseHandler(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private InfoActivity injectInfoActivity(InfoActivity instance) {
    InfoActivity_MembersInjector.injectMDatabaseHandler(instance, Preconditions.checkNotNull(appComponent.provideDatabaseHandler(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Gets the AuthProxyAdapter, then the user data holder. The user holder comes from the same
   * AppComponent getter that provideUserDataHolder re-exposes, and it is null-checked again on
   * each call.
   */
  private SplashScreenActivity injectSplashScreenActivity(SplashScreenActivity instance) {
    SplashScreenActivity_MembersInjector.injectMAuthProxyAdapter(instance, Preconditions.checkNotNull(appComponent.authProxyAdapter(), "Cannot return null from a non-@Nullable component method"));
    SplashScreenActivity_MembersInjector.injectUserDataHolder(instance, Preconditions.checkNotNull(appComponent.provideUserDataHolder(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * ChangePasswordActivity and ChangeEmailActivity each need only the AuthProxyAdapter and are
   * injected identically.
   */
  private ChangePasswordActivity injectChangePasswordActivity(ChangePasswordActivity instance) {
    ChangePasswordActivity_MembersInjector.injectAuthProxyAdapter(instance, Preconditions.checkNotNull(appComponent.authProxyAdapter(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private ChangeEmailActivity injectChangeEmailActivity(ChangeEmailActivity instance) {
    ChangeEmailActivity_MembersInjector.injectAuthProxyAdapter(instance, Preconditions.checkNotNull(appComponent.authProxyAdapter(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Receives the contacts manager plus the pending-requests count holder. This helper is the only
   * place providePendingRequestsCountDataHolder is used.
   */
  private SettingActivity injectSettingActivity(SettingActivity instance) {
    SettingActivity_MembersInjector.injectContactsManager(instance, Preconditions.checkNotNull(appComponent.provideContactsManager(), "Cannot return null from a non-@Nullable component method"));
    SettingActivity_MembersInjector.injectPendingRequestDataHolder(instance, Preconditions.checkNotNull(appComponent.providePendingRequestsCountDataHolder(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The contacts manager goes to SettingActivity, this screen and Pending_Request_Profile. Each
   * helper asks AppComponent for it independently.
   */
  private PendingRequestsActivity injectPendingRequestsActivity(PendingRequestsActivity instance) {
    PendingRequestsActivity_MembersInjector.injectContactsManager(instance, Preconditions.checkNotNull(appComponent.provideContactsManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Adds the user data holder after the contacts manager, so a null user holder leaves
   * contactsManager already set on the instance.
   */
  private Pending_Request_Profile injectPending_Request_Profile(Pending_Request_Profile instance) {
    Pending_Request_Profile_MembersInjector.injectContactsManager(instance, Preconditions.checkNotNull(appComponent.provideContactsManager(), "Cannot return null from a non-@Nullable component method"));
    Pending_Request_Profile_MembersInjector.injectUserDataHolder(instance, Preconditions.checkNotNull(appComponent.provideUserDataHolder(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Broadcast_compose_outbox, Broadcast_Message_MemberList and Broadcast_Chat_Screen share one
   * shape: the database first, then the database handler, each through its own MembersInjector.
   */
  private Broadcast_compose_outbox injectBroadcast_compose_outbox(Broadcast_compose_outbox instance) {
    Broadcast_compose_outbox_MembersInjector.injectMDatabase(instance, Preconditions.checkNotNull(appComponent.provideDatabase(), "Cannot return null from a non-@Nullable component method"));
    Broadcast_compose_outbox_MembersInjector.injectMDatabaseHandler(instance, Preconditions.checkNotNull(appComponent.provideDatabaseHandler(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private Broadcast_Message_MemberList injectBroadcast_Message_MemberList(Broadcast_Message_MemberList instance) {
    Broadcast_Message_MemberList_MembersInjector.injectMDatabase(instance, Preconditions.checkNotNull(appComponent.provideDatabase(), "Cannot return null from a non-@Nullable component method"));
    Broadcast_Message_MemberList_MembersInjector.injectMDatabaseHandler(instance, Preconditions.checkNotNull(appComponent.provideDatabaseHandler(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private Broadcast_Chat_Screen injectBroadcast_Chat_Screen(Broadcast_Chat_Screen instance) {
    Broadcast_Chat_Screen_MembersInjector.injectMDatabase(instance, Preconditions.checkNotNull(appComponent.provideDatabase(), "Cannot return null from a non-@Nullable component method"));
    Broadcast_Chat_Screen_MembersInjector.injectMDatabaseHandler(instance, Preconditions.checkNotNull(appComponent.provideDatabaseHandler(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The activity and its view model are injected separately. The activity gets only the
   * repository, while the view model below also receives imdyApp.
   */
  private ForwardMessageActivity injectForwardMessageActivity(ForwardMessageActivity instance) {
    ForwardMessageActivity_MembersInjector.injectRepository(instance, Preconditions.checkNotNull(appComponent.provideRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private ForwardMessageViewModel injectForwardMessageViewModel(ForwardMessageViewModel instance) {
    ForwardMessageViewModel_MembersInjector.injectRepository(instance, Preconditions.checkNotNull(appComponent.provideRepository(), "Cannot return null from a non-@Nullable component method"));
    ForwardMessageViewModel_MembersInjector.injectApp(instance, Preconditions.checkNotNull(appComponent.imdyApp(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The widest view-model wiring in this component: repository, imdyApp, AuthProxyAdapter and
   * video call manager, in that order.
   */
  private CreateChatViewModel injectCreateChatViewModel(CreateChatViewModel instance) {
    CreateChatViewModel_MembersInjector.injectRepository(instance, Preconditions.checkNotNull(appComponent.provideRepository(), "Cannot return null from a non-@Nullable component method"));
    CreateChatViewModel_MembersInjector.injectImydApp(instance, Preconditions.checkNotNull(appComponent.imdyApp(), "Cannot return null from a non-@Nullable component method"));
    CreateChatViewModel_MembersInjector.injectProxyAdapter(instance, Preconditions.checkNotNull(appComponent.authProxyAdapter(), "Cannot return null from a non-@Nullable component method"));
    CreateChatViewModel_MembersInjector.injectVideoCallManager(instance, Preconditions.checkNotNull(appComponent.provideVideoCallManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Sets the base-class field first: the video call manager goes in through the abstract
   * presenter's injector, then six GroupChatActivity.Presenter fields follow. Count: seven lookups
   * and seven setters, so seven points where a NullPointerException can fire, with every earlier
   * field already assigned when it does.
   */
  private GroupChatActivity.Presenter injectPresenter(GroupChatActivity.Presenter instance) {
    BaseChatActivity_PresenterAbs_MembersInjector.injectVideoCallManager(instance, Preconditions.checkNotNull(appComponent.provideVideoCallManager(), "Cannot return null from a non-@Nullable component method"));
    GroupChatActivity_Presenter_MembersInjector.injectRepository(instance, Preconditions.checkNotNull(appComponent.provideRepository(), "Cannot return null from a non-@Nullable component method"));
    GroupChatActivity_Presenter_MembersInjector.injectImydApp(instance, Preconditions.checkNotNull(appComponent.imdyApp(), "Cannot return null from a non-@Nullable component method"));
    GroupChatActivity_Presenter_MembersInjector.injectXmppHelper(instance, Preconditions.checkNotNull(appComponent.provideXmppHelper(), "Cannot return null from a non-@Nullable component method"));
    GroupChatActivity_Presenter_MembersInjector.injectProxyAdapter(instance, Preconditions.checkNotNull(appComponent.authProxyAdapter(), "Cannot return null from a non-@Nullable component method"));
    GroupChatActivity_Presenter_MembersInjector.injectConversationsManager(instance, Preconditions.checkNotNull(appComponent.provideConversationsManager(), "Cannot return null from a non-@Nullable component method"));
    GroupChatActivity_Presenter_MembersInjector.injectUserDataHolder(instance, Preconditions.checkNotNull(appComponent.provideUserDataHolder(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The activity needs only the repository. Its view model below adds the proxy adapter,
   * conversations manager and imdyApp.
   */
  private GroupMembersActivity injectGroupMembersActivity(GroupMembersActivity instance) {
    GroupMembersActivity_MembersInjector.injectRepository(instance, Preconditions.checkNotNull(appComponent.provideRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private GroupMembersViewModel injectGroupMembersViewModel(GroupMembersViewModel instance) {
    GroupMembersViewModel_MembersInjector.injectRepository(instance, Preconditions.checkNotNull(appComponent.provideRepository(), "Cannot return null from a non-@Nullable component method"));
    GroupMembersViewModel_MembersInjector.injectProxyAdapter(instance, Preconditions.checkNotNull(appComponent.authProxyAdapter(), "Cannot return null from a non-@Nullable component method"));
    GroupMembersViewModel_MembersInjector.injectConversationsManager(instance, Preconditions.checkNotNull(appComponent.provideConversationsManager(), "Cannot return null from a non-@Nullable component method"));
    GroupMembersViewModel_MembersInjector.injectImydApp(instance, Preconditions.checkNotNull(appComponent.imdyApp(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Receives the repository, imdyApp, conversations manager and the connection status holder.
   * HomeActivity is the only other target given that holder.
   */
  private ChangeGroupNameActivity injectChangeGroupNameActivity(ChangeGroupNameActivity instance) {
    ChangeGroupNameActivity_MembersInjector.injectRepository(instance, Preconditions.checkNotNull(appComponent.provideRepository(), "Cannot return null from a non-@Nullable component method"));
    ChangeGroupNameActivity_MembersInjector.injectImydApp(instance, Preconditions.checkNotNull(appComponent.imdyApp(), "Cannot return null from a non-@Nullable component method"));
    ChangeGroupNameActivity_MembersInjector.injectConversationsManager(instance, Preconditions.checkNotNull(appComponent.provideConversationsManager(), "Cannot return null from a non-@Nullable component method"));
    ChangeGroupNameActivity_MembersInjector.injectConnectionStatusHolder(instance, Preconditions.checkNotNull(appComponent.provideConnectionStatusDataHolder(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Receives the repository, AuthProxyAdapter and imdyApp, matching three of the four values
   * GroupMembersViewModel gets.
   */
  private ReadByViewModel injectReadByViewModel(ReadByViewModel instance) {
    ReadByViewModel_MembersInjector.injectRepository(instance, Preconditions.checkNotNull(appComponent.provideRepository(), "Cannot return null from a non-@Nullable component method"));
    ReadByViewModel_MembersInjector.injectProxyAdapter(instance, Preconditions.checkNotNull(appComponent.authProxyAdapter(), "Cannot return null from a non-@Nullable component method"));
    ReadByViewModel_MembersInjector.injectImydApp(instance, Preconditions.checkNotNull(appComponent.imdyApp(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Needs only the AuthProxyAdapter.
   */
  private HospitalListViewModel injectHospitalListViewModel(HospitalListViewModel instance) {
    HospitalListViewModel_MembersInjector.injectAuthProxyAdapter(instance, Preconditions.checkNotNull(appComponent.authProxyAdapter(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The only use of provideAuthHelper in this component.
   */
  private DialogActivity injectDialogActivity(DialogActivity instance) {
    DialogActivity_MembersInjector.injectMAuthHelper(instance, Preconditions.checkNotNull(appComponent.provideAuthHelper(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Uses the same base-class-first step as injectPresenter, then sets the repository, imdyApp and
   * user data holder. Unlike the group presenter, it receives no xmpp helper, proxy adapter or
   * conversations manager.
   */
  private ChatActivity.Presenter injectPresenter2(ChatActivity.Presenter instance) {
    BaseChatActivity_PresenterAbs_MembersInjector.injectVideoCallManager(instance, Preconditions.checkNotNull(appComponent.provideVideoCallManager(), "Cannot return null from a non-@Nullable component method"));
    ChatActivity_Presenter_MembersInjector.injectRepository(instance, Preconditions.checkNotNull(appComponent.provideRepository(), "Cannot return null from a non-@Nullable component method"));
    ChatActivity_Presenter_MembersInjector.injectImydApp(instance, Preconditions.checkNotNull(appComponent.imdyApp(), "Cannot return null from a non-@Nullable component method"));
    ChatActivity_Presenter_MembersInjector.injectUserDataHolder(instance, Preconditions.checkNotNull(appComponent.provideUserDataHolder(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Sets only the inherited video call manager. No presenter-specific injector is called for this
   * type.
   */
  private BroadcastMessagesChatActivity.Presenter injectPresenter3(BroadcastMessagesChatActivity.Presenter instance) {
    BaseChatActivity_PresenterAbs_MembersInjector.injectVideoCallManager(instance, Preconditions.checkNotNull(appComponent.provideVideoCallManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * A mutable holder that only collects the AppComponent before build. Reusing one Builder
   * produces separate components that share the same AppComponent.
   */
  public static final class Builder {
    /**
     * Stays null until appComponent is called; build checks it.
     */
    private AppComponent appComponent;

    private Builder() {
    }

    /**
     * Rejects null immediately with a NullPointerException, so the field can be null only when
     * this setter was never called. Calling it twice keeps the last value.
     */
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public ScreenComponent build() {
      // Throws an IllegalStateException naming AppComponent when the setter was skipped; otherwise
      // construction proceeds.
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      // Returns the interface type, so callers see only ScreenComponent's methods.
      return new DaggerScreenComponent(appComponent);
    }
  }
}
