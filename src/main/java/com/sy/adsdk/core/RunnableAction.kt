/*
 * Callable action that runs the runnable held by the given host.
 */
package com.sy.adsdk.core

class RunnableAction(val host: TaskHolder) :
    Function0<Unit> {
    override fun invoke() {
        host.runnable.run()
    }
}
