/*
 * Sets the repository, profile-loading use case and user data holder on an existing
 * ProfilePictureViewModel. The injector keeps three providers from construction. On each
 * injectMembers call it takes one value from each provider in the listed order and passes it to a
 * static setter that writes the field directly. Nothing is checked along the way.
 */
package com.elrivia.app.ui.profilePicture;

import com.elrivia.models.User;
import com.velsavio.data.DataHolder;
import com.velsavio.domain.repository.Repository;
import com.velsavio.usecase.LoadProfileUseCase;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

public final class ProfilePictureViewModel_MembersInjector
    implements MembersInjector<ProfilePictureViewModel> {
  private final Provider<Repository> repositoryProvider;

  private final Provider<LoadProfileUseCase> loadProfileUseCaseProvider;

  private final Provider<DataHolder<User>> userDataHolderProvider;

  public ProfilePictureViewModel_MembersInjector(
      Provider<Repository> repositoryProvider,
      Provider<LoadProfileUseCase> loadProfileUseCaseProvider,
      Provider<DataHolder<User>> userDataHolderProvider) {
    this.repositoryProvider = repositoryProvider;
    this.loadProfileUseCaseProvider = loadProfileUseCaseProvider;
    this.userDataHolderProvider = userDataHolderProvider;
  }

  public static MembersInjector<ProfilePictureViewModel> create(
      Provider<Repository> repositoryProvider,
      Provider<LoadProfileUseCase> loadProfileUseCaseProvider,
      Provider<DataHolder<User>> userDataHolderProvider) {
    return new ProfilePictureViewModel_MembersInjector(
        repositoryProvider, loadProfileUseCaseProvider, userDataHolderProvider);
  }

  @Override
  public void injectMembers(ProfilePictureViewModel instance) {
    // A fresh get() happens for each injected instance, so any sharing of the repository or data
    // holder comes from the provider's scope.
    injectRepository(instance, repositoryProvider.get());
    injectLoadProfileUseCase(instance, loadProfileUseCaseProvider.get());
    injectUserDataHolder(instance, userDataHolderProvider.get());
  }

  public static void injectRepository(ProfilePictureViewModel instance, Repository repository) {
    instance.repository = repository;
  }

  public static void injectLoadProfileUseCase(
      ProfilePictureViewModel instance, LoadProfileUseCase loadProfileUseCase) {
    instance.loadProfileUseCase = loadProfileUseCase;
  }

  /**
   * The Named USER qualifier picks this holder binding by name, apart from any other DataHolder of
   * User binding.
   */
  @Named("USER")
  public static void injectUserDataHolder(
      ProfilePictureViewModel instance, DataHolder<User> userDataHolder) {
    instance.userDataHolder = userDataHolder;
  }
}
