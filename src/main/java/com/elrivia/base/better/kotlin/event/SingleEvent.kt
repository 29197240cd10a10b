package com.elrivia.base.better.kotlin.event

/*
不可被重复消费的 Event 易失子类

例如：
liveEvent.changed event    ->  contentPane.requestChange(event.what)
liveEvent.changed event    ->  contentPane.requestChange(event.what)
           ↓               ↓             ↓                ↓
    liveEvent 监听回调      LiveEvent 发射信号       响应下游组件状态变更信号
                         liveEvent 再次监听回调     上游组件再次接收到变更信号

上述代码中的问题，可以用 SingleEvent 来进行信号的生命周期管理，确保下游组件不会收到重复的信号

此手段不仅用于状态、提示的多次变更信号，也可用于 Intent、命令指令等传递，具体用法参考 Event.kt 内的一些便捷方法
 */
class SingleEvent(
    what: Int = -1,
    message: String? = null
) : Event(what, message)
