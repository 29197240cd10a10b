// Stand-in for com.hhh.liveeventbus.LiveEventBus: a keyed event bus on LiveData; observers get the events posted after they subscribe, while active.
package com.hhh.liveeventbus;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public final class LiveEventBus {
    private static final LiveEventBus DEFAULT = new LiveEventBus();

    private final Map<String, Channel<?>> channels = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static LiveEventBus getDefault() {
        return DEFAULT;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Channel<T> with(String key, Class<T> type) {
        Channel<?> channel = channels.get(key);
        if (channel == null) {
            channel = new Channel<T>();
            channels.put(key, channel);
        }
        return (Channel<T>) channel;
    }

    public final class Channel<T> {
        private final MutableLiveData<T> data = new MutableLiveData<>();
        private int version;

        /** Delivers the value to this key's active observers; may be called from any thread. */
        public void post(final T value) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                version++;
                data.setValue(value);
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        post(value);
                    }
                });
            }
        }

        /** Receives, while the owner is active, the values posted from now on. */
        public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<T> observer) {
            final int subscribedAt = version;
            data.observe(owner, new Observer<T>() {
                @Override
                public void onChanged(@Nullable T value) {
                    if (version > subscribedAt) {
                        observer.onChanged(value);
                    }
                }
            });
        }
    }
}
