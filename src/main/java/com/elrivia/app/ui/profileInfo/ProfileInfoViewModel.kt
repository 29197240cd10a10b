/*
 * Loads one contact's profile for display and lets the user remove that contact. Construction
 * starts a coroutine on the IO dispatcher. It fetches the contact and avatar, reads the contact,
 * checks roster membership and, only for contacts outside the roster, sent pending invitations,
 * then posts a Model. Loading state is raised around both that load and removeUser. Picture
 * updates flow between onStart and onStop through one CompositeDisposable, which removeUser also
 * uses, so onStart must run before removeUser.
 */
package com.elrivia.app.ui.profileInfo

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.elrivia.app.DiComponentManager
import com.elrivia.networking.AuthProxyAdapter
import com.velsavio.domain.model.ContactInvitation
import com.velsavio.domain.model.Hospital
import com.velsavio.domain.model.PracticeType
import com.velsavio.domain.model.contacts.UserType
import com.velsavio.domain.repository.Repository
import com.velsavio.logs.IMLog
import com.velsavio.usecase.LoadContactAndAvatarUseCase
import com.velsavio.usecase.LoadContactPhotoUseCase
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.openSubscription

private val TAG = ProfileInfoViewModel::class.java.simpleName


class ProfileInfoViewModel(
    private val username: String
) : ViewModel() {

    /**
     * NewInstanceFactory alone calls only no-argument constructors, so this factory passes the
     * username in. The cast is unchecked and assumes the requested class is ProfileInfoViewModel.
     */
    class Factory(val username: String) : ViewModelProvider.NewInstanceFactory() {

        override fun <T : ViewModel> create(modelClass: Class<T>) = ProfileInfoViewModel(username) as T
    }

    /**
     * Display snapshot: mrn and dob hold "-" when empty, and otherHospitals holds "name, city"
     * strings for the non-primary hospitals.
     */
    data class Model(
        val username: String,
        val email: String,
        val name: String,
        val phone: String,
        val practiceType: PracticeType?,
        val primaryHospital: Hospital?,
        val type: UserType,
        val jobTitle: String?,
        val designation: String?,
        val isInRoster: Boolean,
        val isInvited: Boolean,
        val otherHospitals: List<String>,
        val mrn: String,
        val dob: String
    )

    /**
     * Created in onStart and disposed in onStop. Since it is lateinit, any use before the first
     * onStart throws.
     */
    private lateinit var compositeDisposable: CompositeDisposable

    /**
     * Starts at false, so observers see not-loading until the init coroutine posts true.
     */
    private val _loadingViewModel = MutableLiveData<Boolean>().apply { value = false }

    /**
     * Carries the text to show and an action for the UI to run. Both dialogs built here use that
     * action to close the screen through finishSelfLiveData.
     */
    data class DialogModel(
        val message: String,
        val callback: () -> Unit
    )

    val finishSelfLiveData = MutableLiveData<Unit>()
    val dialogLiveData = MutableLiveData<DialogModel>()
    private val _picturePath = MutableLiveData<String>()
    private val _modelLiveData = MutableLiveData<Model>()

    val loadingViewModel: LiveData<Boolean>
        get() = _loadingViewModel

    val picturePathLiveData: LiveData<String>
        get() = _picturePath

    val modelLiveData: LiveData<Model>
        get() = _modelLiveData

    @Inject
    internal lateinit var loadContactAndAvatarUseCase: LoadContactAndAvatarUseCase
    @Inject
    internal lateinit var repository: Repository
    @Inject
    internal lateinit var proxyAdapter: AuthProxyAdapter

    init {
        DiComponentManager.getInstance().appComponent.inject(this)
        // Work here is off the main thread, so every LiveData update uses postValue.
        viewModelScope.launch(Dispatchers.IO) {
            _loadingViewModel.postValue(true)
            try {
                // Awaited before the repository lookup, so the contact is read only after this use
                // case completes.
                loadContactAndAvatarUseCase.execute(
                    LoadContactPhotoUseCase.Params(username, true, true)
                )
                val contact = repository.getPopulatedContactByUsername(username)
                // A missing contact is only logged: no model is posted, and finally still clears
                // loading.
                if (contact == null) {
                    IMLog.e(TAG, "contact NOT exists")
                } else {
                    val isInRoster = repository.isContactInRoster(username)
                    var isInvited = false
                    // Pending invitations are only looked up for contacts outside the roster
                    if (!isInRoster) {
                        // receive() suspends until the Rx source gives its first item. Anything it
                        // throws ends up in the catch below.
                        val isInvitedResult = proxyAdapter.findSentPendingInvitations().openSubscription().receive()
                        // A failed call or a non-successful HTTP response both give an empty list.
                        // A successful body may be null, hence the safe call below.
                        val list = if (isInvitedResult.isFailed) {
                            emptyList<ContactInvitation>()
                        } else {
                            if (isInvitedResult.result.isSuccessful) {
                                isInvitedResult.result.body()
                            } else {
                                emptyList()
                            }
                        }
                        // True only when some invitation's contact username equals this username
                        // exactly.
                        isInvited = list?.find { contactInvitation ->
                            contactInvitation.contact?.username == username
                        } != null
                    }
                    val model = Model(
                        username = username,
                        email = contact.email,
                        name = contact.name,
                        phone = contact.phone,
                        practiceType = contact.practiceType,
                        primaryHospital = contact.hospitals?.find { it.primary },
                        type = contact.userType ?: UserType.UNKNOWN,
                        jobTitle = contact.jobTitle?.name,
                        designation = contact.designation?.name,
                        isInRoster = isInRoster,
                        isInvited = isInvited,
                        otherHospitals = contact.hospitals?.filter { !it.primary }?.map { "${it.name}, ${it.city}" }
                            ?: emptyList(),
                        mrn = if (TextUtils.isEmpty(contact.mrn)) "-" else contact.mrn,
                        dob = if (TextUtils.isEmpty(contact.dob)) "-" else contact.dob
                    )
                    _modelLiveData.postValue(model)
                    IMLog.e(TAG, "model=$model")
                }
            } catch (t: Throwable) {
                IMLog.e(TAG, "loadModel: failed=${t.message}")
                t.printStackTrace()
            } finally {
                // Runs on success, on a missing contact and on failure, so loading is always
                // cleared.
                _loadingViewModel.postValue(false)
            }
        }
    }

    fun onStart() {
        // Each onStart builds a new container, because the previous one was disposed in onStop and
        // cannot take new work.
        compositeDisposable = CompositeDisposable().apply {
            add(repository.observeContactPictureByUsername(username)
                .subscribe(
                    {
                        _picturePath.postValue(it)
                    },
                    {
                        IMLog.e(TAG, "observeContactPictureByUsername: failed for username=$username, error=${it.message}")
                    }
                ))
        }
    }

    fun onStop() {
        compositeDisposable.dispose()
    }

    fun removeUser() {
        // Uses the username from the posted model, so before the model loads this passes null.
        val disposable = proxyAdapter.removeUser(modelLiveData.value?.username)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                _loadingViewModel.postValue(true)
            }
            .doFinally {
                _loadingViewModel.postValue(false)
            }
            .doOnNext {
                // Each success emission posts a dialog whose action closes the screen.
                dialogLiveData.postValue(DialogModel(
                    message = "Your request has been processed successfully.",
                    callback = {
                        finishSelfLiveData.postValue(Unit)
                    }
                ))
            }
            .doOnError {
                // On error it logs and shows a failure dialog that also closes the screen.
                IMLog.e(TAG, "removeUser: failed=${it.message}")
                dialogLiveData.postValue(DialogModel(
                    message = "Something went wrong, please try again later.",
                    callback = {
                        finishSelfLiveData.postValue(Unit)
                    }
                ))
            }
            .subscribe({}, {})
        // Added to the onStart container, so onStop cancels a pending removal. A container already
        // disposed would dispose this at once.
        compositeDisposable.add(disposable)
    }
}
