/*
 * Starts the group-creation flow. It shows a progress dialog, runs the create request on the io
 * scheduler, and delivers the result or error to the two consumers on the main thread.
 */
package com.elrivia.app.ui.createChat

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

internal class AddParticipantTask(val presenter: CreateChatActivity.Presenter) : Runnable {
    override fun run() {
        presenter.activity.showProgressDialog("Please wait creating group...")
        Observable.just(true)
            .flatMap(AddParticipantCreateFunction(this))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(AddParticipantSuccessConsumer(this), AddParticipantErrorConsumer(this))
    }
}
