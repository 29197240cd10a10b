// Stand-in for kotlinx-coroutines-rx2's ObservableSource.openSubscription (hidden since 1.6).
package kotlinx.coroutines.rx2

import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel

/**
 * Subscribes at once and hands each item to the returned channel; the channel closes when the
 * source completes or fails, and cancelling the channel disposes the subscription.
 */
fun <T : Any> ObservableSource<T>.openSubscription(): ReceiveChannel<T> {
    val channel = Channel<T>(Channel.UNLIMITED)
    subscribe(object : Observer<T> {
        override fun onSubscribe(d: Disposable) {
            channel.invokeOnClose { d.dispose() }
        }

        override fun onNext(t: T) {
            channel.trySend(t)
        }

        override fun onError(e: Throwable) {
            channel.close(e)
        }

        override fun onComplete() {
            channel.close()
        }
    })
    return channel
}
