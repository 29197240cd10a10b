/*
 * Backs a profile-editing screen. On creation it injects its dependencies, loads the user's
 * profile and security settings from the auth proxy, watches the local repository for
 * designations, practice types and job titles, and refreshes those three lists from the network
 * into the repository. Dictionary data goes from the network to the repository, then to the
 * repository observers, then to LiveData; the screen never reads network results for them
 * directly. Each network call adds a name to a shared task set, and the progress flag stays true
 * until that set is empty again. updateProfile sends the summary and the security changes as two
 * parallel requests, and onCleared disposes every subscription held in the single
 * CompositeDisposable.
 */
package com.elrivia.app.ui.updateProfile

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.elrivia.app.DiComponentManager
import com.elrivia.app.ImydApp
import com.elrivia.app.utils.DeviceUtils
import com.elrivia.app.utils.SharedPreferenceUtils
import com.elrivia.networking.AuthProxyAdapter
import com.elrivia.networking.CoUserSecurityCriteria
import com.elrivia.networking.CoUserSummaryCriteria
import com.google.gson.JsonObject
import com.velsavio.domain.model.Contact
import com.velsavio.domain.model.Designation
import com.velsavio.domain.model.Hospital
import com.velsavio.domain.model.JobTitle
import com.velsavio.domain.model.PracticeType
import com.velsavio.domain.repository.Repository
import com.velsavio.logs.IMLog
import com.velsavio.xmppclient.networking.model.ResponseResult

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import retrofit2.Response

class UpdateProfileViewModel : ViewModel() {
    /**
     * Simple class name, used as the tag for every log call here.
     */
    private val TAG = this.javaClass.simpleName

    @Inject
    internal lateinit var app: ImydApp

    @Inject
    internal lateinit var repository: Repository

    @Inject
    internal lateinit var authProxyAdapter: AuthProxyAdapter

    private val compositeDisposable = CompositeDisposable()
    /**
     * Names of network operations still running. Because it is a set, adding the same name twice
     * counts once and a single removal clears it. It is only touched inside synchronized blocks in
     * addTask and removeTask.
     */
    private val tasks: MutableSet<String> = mutableSetOf()
    /**
     * Task keys. Each fetch adds its key before subscribing and removes the same key in
     * doAfterTerminate.
     */
    private val FETCH_DESIGNATION = "fetchDesignations"
    private val FETCH_PRACTICE_TYPES = "fetchPracticeTypes"
    private val FETCH_JOB_TITLES = "fetchJobTitles"
    private val FETCH_SECURITY = "fetchSecurity"
    private val UPDATE_PROFILE = "updateProfile"
    private val UPDATE_SECURITY = "updateSecurity"
    private val LOAD_PROFILE = "loadProfile"

    /**
     * Outputs observed by the screen. All of them are written with setValue, so each write must
     * happen on the main thread.
     */
    val myProfileLiveData = MutableLiveData<Contact>()
    val securityLiveData = MutableLiveData<CoUserSecurityCriteria>()
    val showingProgressLiveData = MutableLiveData<Boolean>()
    /**
     * Set to true when there is no connection at creation or in updateProfile; nothing here resets
     * it to false.
     */
    val showingInternetConnectionAlertLiveData = MutableLiveData<Boolean>()
    val showingAlertLiveData = MutableLiveData<String>()
    val practiceTypesLiveData = MutableLiveData<List<PracticeType>>()
    val designationLiveData = MutableLiveData<List<Designation>>()
    val jobTitlesLiveData = MutableLiveData<List<JobTitle>>()

    /**
     * For each dictionary, fetches every page, sorts the result by name and inserts it into the
     * repository. It runs even without a connection; a failed page then ends paging with an empty
     * page, so an empty or partial list is inserted and the task ends.
     */
    private fun refreshDictionaries() {
        // Get designations
        addTask(FETCH_DESIGNATION)
        // doAfterTerminate sits after observeOn(mainThread), so removeTask and its setValue run on
        // the main thread. The later switch to computation moves only the repository insert off
        // the main thread.
        compositeDisposable.add(
            getDesignations(0)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doAfterTerminate { removeTask(FETCH_DESIGNATION) }
                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribe(
                    { designations: List<Designation> ->
                        repository.insertDesignations(designations)
                    },
                    { error: Throwable? -> IMLog.e(TAG, "Can't load designations", error) })
        )

        // Get PracticeTypes
        addTask(FETCH_PRACTICE_TYPES)
        compositeDisposable.add(
            getPracticeTypes(0)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doAfterTerminate { removeTask(FETCH_PRACTICE_TYPES) }
                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribe(
                    { practiceTypes: List<PracticeType> ->
                        repository.insertPracticeTypes(practiceTypes)
                    },
                    { error: Throwable? -> IMLog.e(TAG, "Can't load designations", error) })
        )

        // Get JobTitles
        addTask(FETCH_JOB_TITLES)
        compositeDisposable.add(
            getJobTitles(0)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doAfterTerminate { removeTask(FETCH_JOB_TITLES) }
                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribe(
                    { jobTitles: List<JobTitle> ->
                        repository.insertJobTitles(jobTitles)
                    },
                    { error: Throwable? -> IMLog.e(TAG, "Can't load designations", error) })
        )
    }

    /**
     * On a successful call with a 2xx response, publishes the security settings. A failed result
     * or an error status shows an alert instead.
     */
    private fun loadSecurity() {
        addTask(FETCH_SECURITY)
        compositeDisposable.add(
            authProxyAdapter.security
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate { removeTask(FETCH_SECURITY) }
                .subscribe(
                    { result: ResponseResult<Response<CoUserSecurityCriteria>> ->
                        if(!result.isFailed() && result.result.isSuccessful) {
                            securityLiveData.setValue(result.result.body())
                        } else {
                            // Prefers the throwable's message; when there is none, falls back to
                            // the HTTP reason phrase from Retrofit's Response.message().
                            val error = result.throwable?.message ?: result.result.message()
                            IMLog.e(TAG, "Can't load security: error=$error")
                            showingAlertLiveData.setValue(error)
                        }
                    },
                    { e ->
                        IMLog.e(TAG, "Can't load security", e)
                        // If the error has no message, the alert LiveData receives null.
                        showingAlertLiveData.setValue(e?.message)
                    }
                )
        )
    }

    // Loads the given page and, unless it is the last one, appends the following pages; the result is sorted by name
    private fun getPracticeTypes(pageNumber: Int): Observable<List<PracticeType>> =
        authProxyAdapter.getPracticeTypes(pageNumber)
            .flatMap {
                // A failed call, a missing response or a non-2xx status turns this page into an
                // empty list and stops paging, so items from earlier pages still reach the sorted
                // result.
                if(it.isFailed || it.result == null || !it.result.isSuccessful)
                    Observable.just(emptyList())
                else {
                    val page = it.result.body()
                    if (page != null) {
                        // Every page body must set last; if it is null, the !! throws, the stream
                        // errors and the subscriber's error handler only logs it.
                        val lastPage = page.last!!
                        if (lastPage) {
                            Observable.just(page.content)
                        } else {
                            // concatWith subscribes to the next page only after this one
                            // completes, so requests run one after another. Example: page 0
                            // (last=false) holds [B, A] and page 1 (last=true) holds [C]; the
                            // chain emits [B, A] then [C], which is flattened and sorted into [A,
                            // B, C].
                            Observable
                                .just(page.content)
                                .concatWith(getPracticeTypes(pageNumber + 1))
                        }
                    } else {
                        Observable.just(emptyList())
                    }

                }
            }
            .flatMap { list -> Observable.fromIterable(list) }
            .toSortedList(Comparator<PracticeType> { a, b -> a.name.compareTo(b.name) })
            .toObservable()

    /**
     * Same paging, failure handling and sorting as getPracticeTypes. String.compareTo is
     * case-sensitive, so "Zoo" sorts before "apple".
     */
    private fun getJobTitles(pageNumber: Int): Observable<List<JobTitle>> =
        authProxyAdapter.getJobTitles(pageNumber)
            .flatMap {
                if(it.isFailed || it.result==null || !it.result.isSuccessful)
                    Observable.just(emptyList())
                else {
                    val page = it.result.body()
                    if (page != null) {
                        val lastPage = page.last!!
                        if (lastPage) {
                            Observable.just(page.content)
                        } else {
                            Observable
                                .just(page.content)
                                .concatWith(getJobTitles(pageNumber + 1))
                        }
                    } else {
                        Observable.just(emptyList())
                    }
                }
            }
            .flatMap { list -> Observable.fromIterable(list) }
            .toSortedList() { a: JobTitle, b: JobTitle -> a.name.compareTo(b.name) }
            .toObservable()


    /**
     * Same paging and sorting again; if page 0 fails, the result is an empty list.
     */
    private fun getDesignations(pageNumber: Int): Observable<List<Designation>> =
        authProxyAdapter.getDesignations(pageNumber)
            .flatMap {
                if(it.isFailed || it.result==null || !it.result.isSuccessful)
                    Observable.just(emptyList())
                else {
                    val page = it.result.body()
                    if (page != null) {
                        val lastPage = page.last!!
                        if (lastPage) {
                            Observable.just(page.content)
                        } else {
                            Observable
                                .just(page.content)
                                .concatWith(getDesignations(pageNumber + 1))
                        }
                    } else {
                        Observable.just(emptyList())
                    }
                }
            }
            .flatMap { list -> Observable.fromIterable(list) }
            .toSortedList { a: Designation, b: Designation -> a.name.compareTo(b.name) }
            .toObservable()

    /**
     * joinToString uses ", " as its default separator, so ["North", "West"] gives "North, West"
     * and an empty list gives "".
     */
    fun joinHospitalNames(hospitals: List<Hospital>): String =
        hospitals.joinToString(transform = {hospital -> hospital.name})

    /**
     * Follows the same pattern as loadSecurity: on success the profile is published, and otherwise
     * an alert shows the error.
     */
    private fun loadMyProfile() {
        addTask(LOAD_PROFILE)
        compositeDisposable.add(
            authProxyAdapter.profile
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doAfterTerminate { removeTask(LOAD_PROFILE) }
                .subscribe(
                    { result ->
                        if(!result.isFailed && result.result.isSuccessful) {
                            // body() can be null on a 2xx response, and in that case the profile
                            // LiveData receives null.
                            myProfileLiveData.setValue(result.result.body())
                        } else {
                            val error = result.throwable?.message ?: result.result.message()
                            IMLog.e(TAG, "Can't load profile: error=$error")
                            showingAlertLiveData.setValue(error)
                        }
                    },
                    { e ->
                        IMLog.e(TAG, "Can't load profile", e)
                        showingAlertLiveData.setValue(e?.message)
                    }
                )
        )
    }
    /**
     * Publishes every repository emission, including an empty list. The first non-empty list
     * removes FETCH_PRACTICE_TYPES, so the progress flag can clear once cached data exists, before
     * the network refresh ends. The later doAfterTerminate removal then has no effect.
     */
    private fun loadPracticeTypes() {
        compositeDisposable.add(
            repository.observePracticeTypes()
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    { practiceTypes : List<PracticeType> ->
                        if(practiceTypes.isNotEmpty()) {
                            IMLog.v(TAG, "loadPracticeTypes: remove task, practiceTypes.size:"+practiceTypes.size)
                            removeTask(FETCH_PRACTICE_TYPES)
                        }
                            practiceTypesLiveData.setValue(practiceTypes)
                    },
                    { error -> IMLog.e(TAG, "Can't load designations", error) }
                )
        )
    }
    /**
     * Same pattern for designations: a non-empty cache clears FETCH_DESIGNATION early, and every
     * emission goes to designationLiveData.
     */
    private fun loadDesignations() {
        compositeDisposable.add(
            repository.observeDesignations()
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    { designations : List<Designation> ->
                        if(designations.isNotEmpty()) {
                            IMLog.v(TAG, "loadDesignations: remove task, designations.size:"+designations.size)
                            removeTask(FETCH_DESIGNATION)
                        }
                        designationLiveData.setValue(designations)
                                    },
                    { error -> IMLog.e(TAG, "Can't load designations", error) }
                )
        )
    }

    /**
     * Same pattern for job titles, keyed on FETCH_JOB_TITLES.
     */
    private fun loadJobTitles() {
        compositeDisposable.add(
            repository.observeJobTitles()
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    { jobTitles : List<JobTitle> ->
                        if (jobTitles.isNotEmpty()) {
                            IMLog.v(TAG, "loadJobTitles: remove task, jobTitles.size:" + jobTitles.size)
                            removeTask(FETCH_JOB_TITLES)
                        }
                        jobTitlesLiveData.setValue(jobTitles)
                                    },
                    { error -> IMLog.e(TAG, "Can't load designations", error) }
                )
        )
    }

    /**
     * Disposes every request and repository subscription. After this, anything added to the same
     * CompositeDisposable is disposed at once.
     */
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    /**
     * Called from init and updateProfile. The setValue here requires those callers to be on the
     * main thread, and progress is set to true on every add.
     */
    private fun addTask(taskName : String) {
        synchronized(tasks) {
            tasks.add(taskName)
            if (tasks.isNotEmpty())
                showingProgressLiveData.setValue(true)
        }
    }

    /**
     * Removing a name that is not in the set changes nothing. Example: after UPDATE_PROFILE and
     * UPDATE_SECURITY are both added, the first one to finish leaves one task and progress stays
     * true; the second one empties the set and progress becomes false.
     */
    private fun removeTask(taskName : String) {
        synchronized(tasks) {
            tasks.remove(taskName)
            if (tasks.isEmpty())
                showingProgressLiveData.setValue(false)
        }
    }

    /**
     * Without a connection, it only raises the connection alert and sends nothing. With one, the
     * summary and security requests run independently, and the callback fires only when the
     * summary succeeds, whatever the security result.
     */
    fun updateProfile(myProfile: Contact, userSecurityCriteria: CoUserSecurityCriteria, callback :(() -> Unit)) {
        if (DeviceUtils.isInternetConn(app.getApplicationContext())) {
            // Update profile
            addTask(UPDATE_PROFILE)
            compositeDisposable.add(
                authProxyAdapter.updateSummary(CoUserSummaryCriteria.populate(myProfile))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .doOnNext { result ->
                        if (!result.isFailed && result.result.isSuccessful)
                            repository.insertContact(myProfile)
                    }
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doAfterTerminate { removeTask(UPDATE_PROFILE) }
                    .subscribe(
                        { result: ResponseResult<Response<JsonObject>> ->
                            if (!result.isFailed && result.result.isSuccessful) {
                                // Stores the new first name under "firstName" in the default
                                // preferences, together with the repository insert.
                                val sharedPreferenceUtils = SharedPreferenceUtils.getDefault(app)
                                sharedPreferenceUtils.edit()
                                    .putString("firstName", myProfile.firstName).apply()
                                IMLog.i(TAG, "summary is updated")
                                callback()
                            } else {
                                val error = result.throwable?.message ?: result.result.message()
                                IMLog.e(TAG, "Can't update profile: error=$error")
                                showingAlertLiveData.setValue(error)
                            }
                        },
                        { e ->
                            IMLog.e(TAG, "Can't update profile", e)
                            showingAlertLiveData.setValue(e?.message)
                        }
                    )
            )

            // Update security
            addTask(UPDATE_SECURITY)
            // This request is not chained to the summary request, so either one may finish first.
            // Its failure shows an alert but cannot stop the callback.
            compositeDisposable.add(
                authProxyAdapter.updateSecurity(userSecurityCriteria)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doAfterTerminate { removeTask(UPDATE_SECURITY) }
                    .subscribe(
                        { result ->
                            if (!result.isFailed && result.result.isSuccessful)
                                IMLog.i(TAG, "security is updated")
                            else {
                                val error = result.throwable?.message ?: result.result.message()
                                IMLog.e(TAG, "Can't update security: error=$error")
                                showingAlertLiveData.setValue(error)
                            }
                        },
                        { e ->
                            IMLog.e(TAG, "Can't update security", e)
                            showingAlertLiveData.setValue(e?.message)
                        }
                    )
            )
        }
        else
            showingInternetConnectionAlertLiveData.setValue(true)
    }

    /**
     * Injection must come first, because app, repository and authProxyAdapter are lateinit and are
     * read right after it. Without a connection, the profile, security and repository observers
     * are skipped and only the connection alert is raised.
     */
    init {
        DiComponentManager.getInstance().appComponent.inject(this)
        if (DeviceUtils.isInternetConn(app.getApplicationContext())) {
            loadMyProfile()
            loadSecurity()
            loadDesignations()
            loadJobTitles()
            loadPracticeTypes()
        } else
            showingInternetConnectionAlertLiveData.setValue(true)

        // Runs even without a connection. When online, the observers are already subscribed, so
        // the inserted lists reach the LiveData through them.
        refreshDictionaries()
    }
}
