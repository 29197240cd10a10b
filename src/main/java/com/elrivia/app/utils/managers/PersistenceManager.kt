/*
 * Keeps chat attachments in the app's private attachment folder, named by message id plus the
 * original extension. Construction injects dependencies and then migrates existing attachment
 * files into that folder. cacheAttachmentIfNeed returns the stored path at once when the file
 * exists. Otherwise it downloads the file through the proxy and writes it to disk, and it turns
 * every failure into an empty Optional. clear removes the stored attachments.
 */
package com.elrivia.app.utils.managers

import com.elrivia.app.DiComponentManager
import com.elrivia.app.ImydApp
import com.elrivia.app.ui.chat.ChatAdapter
import com.elrivia.app.utils.AttachmentFileHelper
import com.elrivia.app.utils.FileUtils
import com.elrivia.networking.AuthProxyAdapter
import com.velsavio.logs.IMLog
import com.velsavio.utils.Optional
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class PersistenceManager {
    private val TAG = PersistenceManager::class.java.simpleName

    @Inject internal lateinit var app: ImydApp
    @Inject internal lateinit var proxyAdapter: AuthProxyAdapter

    init {
        DiComponentManager.getInstance().appComponent.inject(this)

        // The migration needs the injected app, so it must follow inject. It runs on every
        // construction.
        AttachmentFileHelper.migrateFilesToPrivateFolder(app)
    }

    fun clear() {
        AttachmentFileHelper.clear(app)
    }

    fun cacheAttachmentIfNeed(attachment: ChatAdapter.Attachment): Observable<Optional<String>> {
        // The path must be non-null and contain a dot, because the extension starts at the last
        // ".".
        val oldStyleFile = attachment.filePath!!

        val lastDotIndex = oldStyleFile.lastIndexOf(".")
        // For "/d/photo.jpg" with msgId "m1", the extension is ".jpg" and the persisted name is
        // "m1.jpg".
        val extension = oldStyleFile.substring(lastDotIndex)

        val persistedStyleFileName = attachment.msgId + extension
        val persistedStyleFile = AttachmentFileHelper.getFile(app, persistedStyleFileName)

        // A cache hit returns at once without a network call.
        if (persistedStyleFile.exists()) {
            return Observable.just(Optional.of(persistedStyleFile.path))
        } else {
            // The text after the last "/" ("photo.jpg" in the example) is the name the proxy
            // lookup expects.
            val oldStyleFilename = oldStyleFile.substring(oldStyleFile.lastIndexOf("/") + 1)
            return proxyAdapter.getByMessageUUIDAndFilename(attachment.msgId, oldStyleFilename)
                .observeOn(Schedulers.computation()) // body is read and persisted on the computation scheduler
                .map { result ->
                    if (result.isFailed) {
                        IMLog.e(TAG, "getByMessageUUIDAndFilename: failed=${result.throwable.message}")
                        Optional.empty()
                    } else if(!result.result.isSuccessful) {
                        IMLog.e(TAG, "getByMessageUUIDAndFilename: failed=${result.result.errorBody()}")
                        Optional.empty()
                    } else if (result.result.body() == null) {
                        IMLog.e(TAG, "getByMessageUUIDAndFilename: body is null!")
                        Optional.empty()
                    } else {
                        IMLog.i(TAG, "getByMessageUUIDAndFilename: persist attachment to file=\"$persistedStyleFileName\"")
                        // Once the body is written, later calls for this attachment take the
                        // cache-hit branch.
                        FileUtils.persistInputStreamToFile(result.result.body()!!.byteStream(), persistedStyleFile)
                        Optional.of(persistedStyleFile.path)
                    }
                }
        }
    }
}
