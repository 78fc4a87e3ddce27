/*
 * Hands out one shared ExecutorPool through a lazily built singleton that maps group names to
 * executors. A group can be prepared with a fixed or single-thread pool before use. Otherwise
 * getExecutor creates one on first request: a cached pool for "cboxtv_global" and a single thread
 * for any other name. Each thread is placed in a ThreadGroup named after its group. Shutting a
 * group down leaves it in the map, so later lookups return the shut-down executor rather than a
 * fresh one.
 */
package com.renrofen.libs

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory

class ExecutorPool {

    companion object {

        @JvmStatic
        private var instance: ExecutorPool? = null

        private val newInstance: ExecutorPool
            get() = ExecutorPool()

        private fun setInstance(pool:ExecutorPool){
            instance = pool
        }

        private val current: ExecutorPool
            get() {
                if (instance == null) {
                    instance = newInstance
                }
                return instance!!
            }

        /**
         * Synchronized on the companion, so concurrent first calls build only one instance.
         */
        @JvmStatic
        @Synchronized
        fun get(): ExecutorPool {
            return current
        }
    }

    private val mPool = HashMap<String, ExecutorService>()

    /**
     * The executor stays mapped under the group and is not replaced by later calls.
     */
    fun shutdown(group: String) {
        mPool.get(group)?.let {
            it.shutdown()
        }
    }

    /**
     * Running tasks are interrupted and queued ones are dropped; the list of unrun tasks is
     * ignored.
     */
    fun shutdownNow(group: String) {
        mPool.get(group)?.let {
            it.shutdownNow()
        }
    }

    fun submit(runnable: Runnable) {
        getExecutor("cboxtv_global")?.let {
            it.submit(runnable)
        }
    }

    fun submit(group: String, runnable: Runnable) {
        getExecutor(group)?.let {
            it.submit(runnable)
        }
    }

    fun execute(runnable: Runnable) {
        getExecutor("cboxtv_global")?.let {
            it.execute(runnable)
        }
    }

    /**
     * Tasks for a shut-down group are dropped silently here. The other submit and execute methods
     * hand them to the executor, which rejects them with RejectedExecutionException.
     */
    fun execute(group: String, runnable: Runnable) {
        getExecutor(group)?.let {
            if(!it.isShutdown){
                it.execute(runnable)
            }
        }
    }

    @Synchronized
    fun prepareSingleExecutor(group:String){
        // This does nothing when the group already exists, so it takes effect only before the
        // first getExecutor, submit or execute for that group.
        if(!mPool.containsKey(group)){
            val executor = Executors.newSingleThreadExecutor(object : ThreadFactory {
                val threadGroup = ThreadGroup(group)
                override fun newThread(r: Runnable): Thread {
                    return Thread(threadGroup, r)
                }
            })
            mPool.put(group,executor)
        }
    }

    @Synchronized
    fun prepareExecutor(group:String,count: Int) {
        if (!mPool.containsKey(group)) {
            // count must be positive; otherwise newFixedThreadPool throws
            // IllegalArgumentException.
            val executor = Executors.newFixedThreadPool(count, object : ThreadFactory {
                val threadGroup = ThreadGroup(group)
                override fun newThread(r: Runnable): Thread {
                    return Thread(threadGroup, r)
                }
            })
            mPool.put(group, executor)
        }
    }

    @Synchronized
    fun getExecutor(group: String = "cboxtv_global"): ExecutorService? {
        if (mPool.containsKey(group)) {
            return mPool[group]
        }
        // the global group gets a cached pool, every other group a single thread
        val executor: ExecutorService? = when (group) {
            "cboxtv_global" -> {
                Executors.newCachedThreadPool(object : ThreadFactory {
                    val threadGroup = ThreadGroup("cboxtv_global")
                    override fun newThread(r: Runnable): Thread {
                        return Thread(threadGroup, r)
                    }
                })
            }
            else -> {
                Executors.newSingleThreadExecutor(object : ThreadFactory {
                    val threadGroup = ThreadGroup(group)
                    override fun newThread(r: Runnable): Thread {
                        return Thread(threadGroup, r)
                    }
                })
            }
        }
        if (executor != null) {
            mPool.put(group, executor)
        }
        return executor
    }

}
