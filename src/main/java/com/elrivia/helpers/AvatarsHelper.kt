/*
 * Downloads contact avatars through the authenticated proxy, saves them as app-private files and
 * records each file path in the repository, and also loads saved avatar files into views. The
 * AvatarsHelper singleton injects its dependencies on construction, so its fields can rely on the
 * app and repository being ready. Requests enter through prepareContactPicture or
 * prepareContactsPicture and reach loadPhoto, which uses a shared set to skip duplicate fetches,
 * writes the body with writeResponseBodyToDisk and passes new paths to a debounced buffer that
 * inserts them in batches. The two top-level functions read those files into a button or an image
 * view.
 */
package com.elrivia.helpers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.elrivia.app.DiComponentManager
import com.elrivia.app.ImydApp
import com.elrivia.app.utils.AvatarFileHelper
import com.elrivia.app.utils.FileUtils
import com.elrivia.networking.AuthProxyAdapter
import com.elrivia.ui.R
import com.velsavio.data.DataHolder
import com.velsavio.domain.model.contacts.ContactPicture
import com.velsavio.domain.repository.Repository
import com.velsavio.logs.IMLog
import com.velsavio.rx.DebouncedBufferedOperations
import com.velsavio.utils.getRoundedCornerBitmap
import com.velsavio.xmppclient.ConnectionStatus
import com.velsavio.xmppclient.networking.model.ResponseResult
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.assist.ImageSize
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.util.Collections
import java.util.Date
import javax.inject.Inject
import okhttp3.ResponseBody

/**
 * The constructor is private, so getInstance is the only way to obtain an instance.
 */
class AvatarsHelper private constructor() {

    private val TAG: String = javaClass.simpleName

    @Inject
    protected lateinit var app: ImydApp

    @Inject
    protected lateinit var repository: Repository

    @Inject
    protected lateinit var proxyAdapter: AuthProxyAdapter

    @Inject
    internal lateinit var connectionStatusHolder: DataHolder<ConnectionStatus>


    val loadingScheduler: Scheduler = Schedulers.newThread()
    /**
     * Holds the jids whose download is in progress. It is synchronized because loadPhoto is called
     * and completed on several schedulers.
     */
    val SYNCRONIZED_SET: MutableSet<String> = Collections.synchronizedSet(HashSet())

    /**
     * Collects username-to-path entries from loadPhoto. Each flushed map becomes a list of
     * ContactPicture and is inserted with a single repository call.
     */
    private var bufferedOperations = DebouncedBufferedOperations<String, String>(
        Consumer { map ->
            IMLog.i(TAG, "bufferedOperations: insert contact pictures size=${map.size}")
            val contactPictures = arrayListOf<ContactPicture>()
            map.forEach {
                contactPictures.add(ContactPicture(it.key, it.value))
            }
            repository.insertContactPictures(contactPictures)
        })


    init {
        // Injection must come first, because the bitmap properties declared below this block run
        // their initializers afterwards and read app.resources.
        DiComponentManager.getInstance().appComponent.inject(this)

        if (AvatarFileHelper.migrateFilesToPrivateFolder(app)) {
            // The stored picture rows are cleared on the io scheduler only when
            // migrateFilesToPrivateFolder returns true. An outcome of either kind is only logged.
            Observable
                .fromCallable{
                    IMLog.e(TAG, "migrateFilesToPrivateFolder: remove contact pictures from DB")
                    repository.removeContactPictures()
                }
                .subscribeOn(Schedulers.io())
                .subscribe({
                    IMLog.e(TAG, "removeContactPictures: success")
                }, {
                    IMLog.e(TAG, "removeContactPictures: failed=${it.message}")
                } )
        }
    }


    companion object {

        private var mInstance: AvatarsHelper? = null

        @JvmStatic
        fun getInstance(): AvatarsHelper {
                // The instance is created on the first call and reused after that.
                if (mInstance == null) {
                    mInstance = AvatarsHelper()
                }
                return mInstance!!
            }
    }

    /**
     * Each of these default bitmaps is decoded once, when the singleton is built.
     */
    val PATIENT_GROUP_BMP: Bitmap = BitmapFactory.decodeResource(
        app.resources,
        com.elrivia.ui.R.drawable.red_group_profile_new
    )

    val COMMON_GROUP_BMP: Bitmap = BitmapFactory.decodeResource(
        app.resources,
        com.elrivia.ui.R.drawable.group_profile_new
    )

    val COMMON_PARTICIPANT_BMP: Bitmap = BitmapFactory.decodeResource(
        app.resources,
        com.elrivia.ui.R.drawable.chat_profile_default
    )

    fun clear() {
        AvatarFileHelper.clear(app)
    }

    fun prepareContactsPicture() =
        prepareContactsPicture(repository.getAllContactUsername())

    /**
     * A missing stored path becomes an empty string, and an empty path triggers a download. For
     * example, when the stored path exists and force is false, the call emits that path straight
     * away. With force set, it downloads again and passes along the old path so that file can be
     * deleted.
     */
    fun prepareContactPicture(username: String, force:Boolean = false): Observable<Pair<String, String>> {
        return Observable.fromCallable {
            repository.getContactPictureLocalPath(username) ?: ""
        }.flatMap { contactPictureLocalPath ->
            if (force || contactPictureLocalPath.isEmpty()) loadPhoto(username, contactPictureLocalPath)
            else Observable.just(Pair(username, contactPictureLocalPath))
        }.subscribeOn(Schedulers.computation())
    }

    fun prepareContactPictureForce(username: String) = prepareContactPicture(username, true)

    /**
     * Only usernames without a stored picture are fetched. For example, with [a, b, c] where b
     * already has a picture, only a and c are loaded. A username is skipped when the connection is
     * down at that moment, so the resulting list holds only attempted loads.
     */
    fun prepareContactsPicture(userNames: List<String>?): Single<List<Pair<String, String>>> {
        return Observable.fromCallable {
            val contacts = repository.getAllContactsWithPictures()
            val jids = contacts.map { it.jid }
            userNames?.filter{ !jids.contains(it) }
        }.flatMapIterable { it }
            .flatMap { username ->
                if (!connectionStatusHolder.data.isConnected) Observable.empty()
                else loadPhoto(username, "")
            }
            .toList()
            .subscribeOn(loadingScheduler)
    }

    /**
     * A jid that is already downloading yields an empty path at once, and no second request is
     * made.
     */
    private fun loadPhoto(jid: String, contactPictureLocalPath: String): Observable<Pair<String, String>> {
        // avoid multi-loading of same photo
        if (SYNCRONIZED_SET.contains(jid)) return Observable.just(Pair(jid, ""))
        SYNCRONIZED_SET.add(jid)

        // Errors are turned into a failed ResponseResult so the stream emits a value instead of
        // terminating. Each kind of failure below maps to an empty path.
        return proxyAdapter.getContactPhoto(jid)
            .onErrorReturn { ResponseResult.fromThrowable(it) }
            .map {
                if (it.isFailed) {
                    IMLog.e(TAG, "getContactPhoto: error: ${it.throwable?.message}")
                    return@map Pair(jid, "")
                }
                val result = it.result
                // A response that is not successful, or that has no body, counts as a failed load.
                if (!result.isSuccessful || result.body() == null) return@map Pair(jid, "")
                return@map writeResponseBodyToDisk(result.body()!!, jid)
            }
            .doOnNext {
                // An unchanged path, or the empty path of a failed load, has nothing to record.
                // Otherwise the previous file is deleted before the new path is buffered.
                if (it.second.isNotEmpty() && contactPictureLocalPath != it.second) {
                    // The previous avatar file is deleted before the new path is queued for
                    // insertion.
                    removeOldFile(contactPictureLocalPath)
                    IMLog.i(TAG, "loadPhoto: insert contact picture for ${it.first}")
                    bufferedOperations.add(it.first, it.second)
                }
            }
            .subscribeOn(Schedulers.io())
            .doOnNext {
                // After this log, the next step releases the jid from SYNCRONIZED_SET so that a
                // later call can fetch it again.
                IMLog.d(TAG, "getContactPhoto: loaded contactJid=${it.first}, path=${it.second}")
            }
            .doOnNext {
                // avoid multi-loading of same photo
                SYNCRONIZED_SET.remove(jid)
            }
    }

    private fun removeOldFile(pathToFile: String) {
        val file = File(pathToFile)
        file.delete()
    }

    /**
     * The file name joins the jid, the current time in milliseconds and the content subtype. For
     * example, jid alice with image/png gives alice_<millis>.png, and jpeg is used when there is
     * no content type. The timestamp gives every download a new path, so loadPhoto always sees the
     * path as changed.
     */
    private fun writeResponseBodyToDisk(body: ResponseBody, jid: String): Pair<String, String> {
        val type = body.contentType()
        val extension = type?.subtype ?: "jpeg"
        val nowDate = Date()
        val fileName = "${jid}_${nowDate.getTime()}.$extension"
        return try {
            val file = AvatarFileHelper.getFile(app, fileName)
            FileUtils.persistInputStreamToFile(body.byteStream(), file)
            Pair(jid, file.toString())
        } catch (e: IOException) {
            // A write failure returns an empty path, which loadPhoto treats like a failed
            // download.
            Pair(jid, "")
        }
    }
}

/**
 * The loader is initialized with a default configuration on every call. The image is loaded at
 * size by size and rounded with a corner radius of half the size, so 96 gives 48. It is then set
 * as the button's start drawable, and a null bitmap is ignored.
 */
fun loadAvatarFromDisk(context: Context, uri: String, btn: Button, size: Int) {
    val config = ImageLoaderConfiguration.Builder(context).build()
    ImageLoader.getInstance().init(config)
    val targetSize = ImageSize(size, size)
    ImageLoader.getInstance().loadImage("file://$uri", targetSize, object : SimpleImageLoadingListener() {
        override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
            if (loadedImage == null) return
            val rounded = loadedImage.getRoundedCornerBitmap(size.toFloat() / 2)
            val avatar = BitmapDrawable(context.resources, rounded)
            btn.setCompoundDrawablesRelativeWithIntrinsicBounds(avatar, null, null, null)
        }
    })
}

/**
 * A failed or cancelled load replaces the image with the default_pp drawable.
 */
fun loadAvatarFromDisk(context: Context, uri: String, imageView: ImageView) {
    val config = ImageLoaderConfiguration.Builder(context).build()
    ImageLoader.getInstance().init(config)
    ImageLoader.getInstance().displayImage("file://$uri", imageView, object : SimpleImageLoadingListener() {
        override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
            view?.setDefaultImage()
        }

        override fun onLoadingCancelled(imageUri: String?, view: View?) {
            view?.setDefaultImage()
        }

        // The fallback applies only when the target view is an ImageView.
        private fun View.setDefaultImage() {
            if (this is ImageView) {
                this.setImageResource(R.drawable.default_pp)
            }
        }

    })
}
