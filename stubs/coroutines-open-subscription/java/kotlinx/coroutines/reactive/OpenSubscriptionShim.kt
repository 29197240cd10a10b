// Stand-in for kotlinx-coroutines-reactive's Publisher.openSubscription (hidden since 1.6).
package kotlinx.coroutines.reactive

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import org.reactivestreams.Publisher
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

/**
 * Subscribes at once, requesting every item, and hands each to the returned channel; the channel
 * closes when the publisher completes or fails, and cancelling the channel cancels the
 * subscription.
 */
fun <T> Publisher<T>.openSubscription(): ReceiveChannel<T> {
    val channel = Channel<T>(Channel.UNLIMITED)
    subscribe(object : Subscriber<T> {
        override fun onSubscribe(s: Subscription) {
            channel.invokeOnClose { s.cancel() }
            s.request(Long.MAX_VALUE)
        }

        override fun onNext(t: T) {
            channel.trySend(t)
        }

        override fun onError(t: Throwable) {
            channel.close(t)
        }

        override fun onComplete() {
            channel.close()
        }
    })
    return channel
}
