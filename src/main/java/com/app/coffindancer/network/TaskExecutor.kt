package com.app.coffindancer.network

import android.os.Handler
import android.os.Looper

/**
 * Runs a ProgressTask on its own thread and hands each progress value and the result to the main
 * thread, where the callbacks may touch views, preferences and listeners.
 */
class TaskExecutor {
    private val mainHandler = Handler(Looper.getMainLooper())

    fun <P, R> executeProgressTask(task: ProgressTask<P, R>, onProgress: (P) -> Unit, onResult: (R) -> Unit) {
        Thread {
            val result = task.runTask { progress -> mainHandler.post { onProgress(progress) } }
            mainHandler.post { onResult(result) }
        }.start()
    }
}
