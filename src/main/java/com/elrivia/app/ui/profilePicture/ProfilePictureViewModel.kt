/*
 * Refreshes the signed-in user's profile and streams that user's local photo path to an observer
 * the caller supplies. updateProfileInApp runs the profile use case in viewModelScope and only
 * logs failures. observeProfilePicture binds a fresh LiveData to the owner's lifecycle and feeds
 * it from the repository. Only one repository subscription is kept at a time, and onCleared
 * disposes it.
 */
package com.elrivia.app.ui.profilePicture

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elrivia.app.DiComponentManager
import com.elrivia.models.User
import com.velsavio.data.DataHolder
import com.velsavio.domain.repository.Repository
import com.velsavio.logs.IMLog
import com.velsavio.usecase.LoadProfileUseCase
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.launch

class ProfilePictureViewModel : ViewModel() {

    private val TAG = javaClass.simpleName

    @Inject
    protected lateinit var loadProfileUseCase: LoadProfileUseCase

    @Inject
    protected lateinit var repository: Repository

    @Inject
    @Named("USER")
    protected lateinit var userDataHolder: DataHolder<User>

    /**
     * The single live repository subscription, replaced on each observeProfilePicture call.
     */
    private var profileDisposable: Disposable? = null

    init {
        DiComponentManager.getInstance().appComponent.inject(this)
    }

    fun updateProfileInApp() {
        viewModelScope.launch {
            try {
                loadProfileUseCase.execute(LoadProfileUseCase.Params(true))
            } catch (t: Throwable) {
               IMLog.e(TAG, "updateProfileInApp: failed: ${t.message}")
            }
        }

    }

    fun observeProfilePicture(owner: LifecycleOwner, observer: Observer<String>) {
        MutableLiveData<String>().also {
            it.observe(owner, observer)
            // Drops the earlier subscription, so an earlier LiveData gets no more paths.
            profileDisposable?.dispose()
            // Falls back to an empty username when the holder has no user, and posts
            // pathToLocalPhoto for each contact emitted.
            profileDisposable = repository.observeContactDetailByUsername(userDataHolder.data?.username ?: "").subscribe { contact ->
                it.postValue(contact.pathToLocalPhoto)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        profileDisposable?.dispose()
    }

}
