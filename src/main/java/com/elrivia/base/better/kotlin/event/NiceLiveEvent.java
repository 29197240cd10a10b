/*
 * An observable event holder that keeps one value and a version counter and hands each new value
 * to registered observers on the main thread. Observers are kept in mObservers, wrapped in either
 * a lifecycle-bound wrapper or an always-active wrapper. Each wrapper remembers the last version
 * it received. setValue bumps the version and runs dispatchingValue over all wrappers. A wrapper
 * that turns active gets a dispatch of its own. Whether an observer also receives the value set
 * before it subscribed depends on its sticky flag, which picks its starting version.
 */
package com.elrivia.base.better.kotlin.event;

import android.annotation.SuppressLint;
import android.arch.core.executor.ArchTaskExecutor;
import android.arch.core.internal.SafeIterableMap;
import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Iterator;
import java.util.Map;

/**
 * 相比{@link android.arch.lifecycle.LiveData}: 依旧为发布订阅的事件, 可选择是否粘性
 */
@SuppressLint("RestrictedApi")
public class NiceLiveEvent<T> {

    /**
     * Version meaning "no value set yet"; the first setValue moves mVersion to 0.
     */
    static final int START_VERSION = -1;
    /**
     * Sentinel that lets getValue tell "never set" apart from other values.
     */
    private static final Object NOT_SET = new Object();

    private final Object mDataLock = new Object();
    private SafeIterableMap<Observer<T>, ObserverWrapper> mObservers = new SafeIterableMap<>();
    private volatile Object mData = NOT_SET;

    /**
     * Bumped by every setValue. It is compared with each wrapper's mLastVersion so that one value
     * is delivered at most once per observer.
     */
    private int mVersion = START_VERSION;
    /**
     * Number of wrappers whose mActive is true. It is kept only by activeStateChanged and drives
     * onActive and onInactive.
     */
    private int mActiveCount = 0;

    // 正在分发时为 true，用于检测重入的分发
    @SuppressWarnings("FieldCanBeLocal")
    private boolean mDispatchingValue;

    /**
     * 分发过程中又有新的分发请求时置为 true，使当前分发重新开始
     */
    @SuppressWarnings("FieldCanBeLocal")
    private boolean mDispatchInvalidated;

    /**
     * Delivers the current value to one wrapper only if it is active, its owner still qualifies as
     * active, and it has not already seen this version.
     */
    @SuppressWarnings("unchecked")
    private void considerNotify(ObserverWrapper observer) {
        if (!observer.mActive) {
            return;
        }
        // Check latest state b4 dispatch. Maybe it changed state but we didn't get the event yet.
        //
        // we still first check observer.active to keep it as the entrance for events. So even if
        // the observer moved to an active state, if we've not received that event, we better not
        // notify for a more predictable notification order.
        if (!observer.shouldBeActive()) {
            // Demotes a wrapper whose lifecycle dropped below STARTED before its own lifecycle
            // event arrived. This keeps mActiveCount in step without delivering anything.
            observer.activeStateChanged(false);
            return;
        }

        // Example: three setValue calls give mVersion 2. A wrapper at 2 is skipped, while a sticky
        // wrapper at -1 receives the value. Before any setValue both values are -1, so nothing is
        // sent.
        if (observer.mLastVersion >= mVersion) {
            return;
        }

        observer.mLastVersion = mVersion;
        observer.mObserver.onChanged((T) mData);
    }

    /**
     * With an initiator, only that wrapper is considered; with null, every wrapper is. A call made
     * while a dispatch is running only flags mDispatchInvalidated. The running loop then restarts
     * from the first observer with the newest value.
     */
    private void dispatchingValue(@Nullable ObserverWrapper initiator) {
        if (mDispatchingValue) {
            mDispatchInvalidated = true;
            return;
        }
        // 循环考虑通知，直到没有更多的数据修改
        mDispatchingValue = true;
        // Repeats while a nested setValue or activation arrived during the pass. Each observer
        // therefore ends up seeing the latest version rather than a stale one.
        do {
            mDispatchInvalidated = false;
            if (initiator != null) {
                considerNotify(initiator);
                initiator = null; // 通知后清空initiator，表示已经不需要在通知
            } else {
                // iteratorWithAdditions also visits observers registered during this pass.
                // Breaking on invalidation drops the rest of the stale pass, because the do-while
                // starts a fresh one.
                for (Iterator<Map.Entry<Observer<T>, ObserverWrapper>> iterator =
                     mObservers.iteratorWithAdditions(); iterator.hasNext(); ) {
                    considerNotify(iterator.next().getValue());
                    if (mDispatchInvalidated) {
                        break;
                    }
                }
            }
        } while (mDispatchInvalidated);
        mDispatchingValue = false;
    }

    /**
     * Does nothing for a destroyed owner. Re-adding the same observer with the same owner is a
     * no-op, and adding it with a different owner throws.
     */
    @MainThread
    private void observe(@NonNull LifecycleOwner owner, @NonNull Observer<T> observer, boolean isSticky) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            // ignore
            return;
        }
        LifecycleBoundObserver wrapper = new LifecycleBoundObserver(owner, observer, isSticky);
        // The Observer instance is the map key, so one callback object can have only one wrapper.
        ObserverWrapper existing = mObservers.putIfAbsent(observer, wrapper);
        if (existing != null && !existing.isAttachedTo(owner)) {
            throw new IllegalArgumentException(
                    "Cannot add the same observer" + " with different lifecycles");
        }
        if (existing != null) {
            return;
        }
        // Registering with the lifecycle makes it send state events to onStateChanged. That sets
        // the wrapper active once the owner is at least STARTED.
        owner.getLifecycle().addObserver(wrapper);
    }

    /**
     * 非粘性订阅
     * @see #observeSticky(LifecycleOwner, Observer)
     */
    @MainThread
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<T> observer) {
        observe(owner, observer, false);
    }

    @MainThread
    public void observeSticky(@NonNull LifecycleOwner owner, @NonNull Observer<T> observer) {
        observe(owner, observer, true);
    }

    /**
     * Conflicts only with an existing lifecycle-bound wrapper. Re-adding an observer that is
     * already always-active is silently ignored.
     */
    @MainThread
    private void observeForever(@NonNull Observer<T> observer, boolean isSticky) {
        AlwaysActiveObserver wrapper = new AlwaysActiveObserver(observer, isSticky);
        ObserverWrapper existing = mObservers.putIfAbsent(observer, wrapper);
        if (existing != null && existing instanceof NiceLiveEvent.LifecycleBoundObserver) {
            throw new IllegalArgumentException(
                    "Cannot add the same observer" + " with different lifecycles");
        }
        if (existing != null) {
            return;
        }

        // Activates at once, which dispatches to this wrapper. A sticky observer therefore gets
        // the current value immediately if one was ever set.
        wrapper.activeStateChanged(true);
    }

    @MainThread
    public void observeForever(@NonNull Observer<T> observer) {
        observeForever(observer, false);
    }

    @MainThread
    public void observeForeverSticky(@NonNull Observer<T> observer) {
        observeForever(observer, true);
    }

    @MainThread
    public void removeObserver(@NonNull final Observer<T> observer) {
        assertMainThread("removeObserver");
        // Unknown observers are ignored.
        ObserverWrapper removed = mObservers.remove(observer);
        if (removed == null) {
            return;
        }
        // Detaches from the lifecycle first so no further state events arrive. Then it deactivates
        // so mActiveCount drops and onInactive can fire.
        removed.detachObserver();
        removed.activeStateChanged(false);
    }

    @MainThread
    public void removeObservers(@NonNull final LifecycleOwner owner) {
    	assertMainThread("removeObservers");

        // Removes every observer bound to the given owner.
        for (Map.Entry<Observer<T>, ObserverWrapper> entry : mObservers) {
            if (entry.getValue().isAttachedTo(owner)) {
                removeObserver(entry.getKey());
            }
        }
    }

    /**
     * 将事件发送到主线程更新
     */
    public void postValue(T value) {
        // Each call queues its own runnable, so every posted value is set on the main thread in
        // posting order.
        ArchTaskExecutor.getInstance().postToMainThread(new PostValueRunnable(value));
    }

    /**
     * 必须在主线程中调用，如果后台线程需要调用setValue=> postValue()
     */
    @MainThread
    public void setValue(T value) {
        assertMainThread("setValue");
        // The version is bumped before the data is stored and dispatched. Every wrapper whose
        // mLastVersion is older then qualifies for this value.
        mVersion++;
        mData = value;
        dispatchingValue(null); // 通知所有的监听者
    }

    /**
     * 不要尝试在后台调用该方法，虽然你可能能巧妙的在任何地方获取数据，
     * 但是@{@link NiceLiveEvent}只有在主线程中调用才回调
     */
    @Nullable
    public T getValue() {
        // Returns null both when nothing was ever set and when null was set.
        Object data = mData;
        if (data != NOT_SET) {
            return (T) data;
        }
        return null;
    }

    int getVersion() {
        return mVersion;
    }

    public boolean hasObservers() {
        return mObservers.size() > 0;
    }

    /**
     * 如果有一个活跃的观察者，那么当前@{@link NiceLiveEvent}是活动的
     * An active observer is any observer that is in the
     * {@link android.arch.lifecycle.Lifecycle.State#STARTED STARTED} or
     * {@link android.arch.lifecycle.Lifecycle.State#RESUMED RESUMED} state.
     */
    public boolean hasActiveObservers() {
        return mActiveCount > 0;
    }

    /**
     * 跟随 LifecycleOwner 生命周期的观察者
     */
    @SuppressWarnings("WeakerAccess")
    class LifecycleBoundObserver extends ObserverWrapper implements GenericLifecycleObserver {
        @NonNull
        final LifecycleOwner mOwner;

        LifecycleBoundObserver(@NonNull LifecycleOwner owner, Observer<T> observer,
                               boolean createObserver) {
            super(observer, createObserver);
            mOwner = owner;
        }

        // 活动的观察者
        @Override
        boolean shouldBeActive() {
            // Active only while the owner is STARTED or RESUMED.
            return mOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            // A destroyed owner removes its observer from this event and from the lifecycle. Any
            // other state change just re-evaluates activity.
            if (mOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                removeObserver(mObserver);
                return;
            }
            // 更新状态
            activeStateChanged(shouldBeActive());
        }

        @Override
        boolean isAttachedTo(LifecycleOwner owner) {
            return mOwner == owner;
        }

        @Override
        void detachObserver() {
            mOwner.getLifecycle().removeObserver(this);
        }

    }

    private abstract class ObserverWrapper {
        final Observer<T> mObserver;
        boolean mActive;
        /**
         * - START_VERSION: liveData还没有被设置value
         * - >= 0: 最近一次接收的消息的版本号
         */
        int mLastVersion;

        /**
         * The sticky flag decides the starting version. The non-sticky case copies the outer
         * mVersion at construction time, so only values set after subscribing are delivered.
         */
        ObserverWrapper(Observer<T> observer, boolean isSticky) {
            mObserver = observer;

            // mLastVersion
            // 1. 对于非粘性的事件，我们将其赋值为 mVersion，所以一开始只会接受最新的数据。
            // 2. 对于粘性和 LiveData 一样直接设置为 START_VERSION 即为传递默认事件。
            if (isSticky) {
                mLastVersion = START_VERSION;
            } else {
                mLastVersion = mVersion;
            }
        }

        abstract boolean shouldBeActive();

        boolean isAttachedTo(LifecycleOwner owner) {
            return false;
        }

        void detachObserver() {
        }

        /**
         * Repeated calls with the same state are ignored so mActiveCount is not counted twice.
         */
        void activeStateChanged(boolean newActive) {
            if (newActive == mActive) {
                return;
            }

            // immediately set active state, so we'd never dispatch anything to inactive
            // owner
            mActive = newActive;
            // A change from 0 to 1 active wrappers calls onActive, and a change from 1 to 0 calls
            // onInactive. Moves between other counts trigger neither.
            boolean wasInactive = NiceLiveEvent.this.mActiveCount == 0;
            NiceLiveEvent.this.mActiveCount += mActive ? 1 : -1;
            if (wasInactive && mActive) { // 活动的事件
                onActive();
            }
            if (NiceLiveEvent.this.mActiveCount == 0 && !mActive) {
                onInactive();
            }
            // A wrapper becoming active gets its own dispatch, so it may receive a value it missed
            // while inactive.
            if (mActive) { // 通知更新
                dispatchingValue(this);
            }
        }
    }

    /**
     * Hook called on the main thread when the first wrapper becomes active; empty here.
     */
    protected void onActive() {

    }

    /**
     * Hook called when the last active wrapper becomes inactive; empty here.
     */
    protected void onInactive() {

    }

    private class PostValueRunnable implements Runnable {
        final Object mNewValue;

        PostValueRunnable(Object newValue) {
            mNewValue = newValue;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            setValue((T) mNewValue);
        }
    }

    /**
     * Wrapper for observeForever that never reports itself inactive. It stays active until
     * removeObserver.
     */
    private class AlwaysActiveObserver extends ObserverWrapper {

        AlwaysActiveObserver(Observer<T> observer, boolean isSticky) {
            super(observer, isSticky);

        }

        @Override
        boolean shouldBeActive() {
            return true;
        }
    }

    private static void assertMainThread(String methodName) {
        // Throws when called off the main thread; setValue, removeObserver and removeObservers
        // call it first.
        if (!ArchTaskExecutor.getInstance().isMainThread()) {
            throw new IllegalStateException("Cannot invoke " + methodName + " on a background"
                    + " thread");
        }
    }

}
