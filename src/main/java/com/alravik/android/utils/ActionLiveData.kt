/*
 * Delivers one-shot actions: a non-null value reaches active observers and is then reset to null,
 * which the observer wrapper skips.
 */
package com.alravik.android.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/*
    Example:

    in ViewModel:
    val navigationAction = ActionLiveData<NavigationRoute>()

    in activity:
    viewModel.navigationAction.observe(this, Observer {
             when(it){
                         is NavigationRoute.ToA -> toA()
             }
     })

    in viewmodel:
    navigationAction.postAction(NavigationRoute.ToA())
 */
class ActionLiveData<T> : MutableLiveData<T>() {

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, Observer {
            if(it != null){
                observer.onChanged(it)
                value = null
            }
        })
    }

    /**
     * Null is ignored. The value goes to active observers, then null replaces it, so an observer
     * that becomes active later gets only null and drops it.
     */
    override fun setValue(value: T?) {
        if(value != null){
            super.setValue(value)
            super.setValue(null)
        }
    }

    fun sendAction(data: T?) {
        value = data
    }

    /**
     * postValue later applies the value on the main thread through the overridden setValue, so the
     * same rules hold.
     */
    fun postAction(data: T?) {
        postValue(data)
    }

}
