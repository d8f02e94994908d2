package com.alravik.android.news.scoreboard

import android.content.Context

/**
 * Responsible for the relationships between classes of each individual feature.
 */
interface ScoreboardContract {

    /**
     * Storage for tracked live events, keyed by LiveEvent.event.eventKey.
     */
    interface Repository {
        /**
         * Updates already existing models from storage
         *
         * @param liveEvent to be updated.  It simply needs the LiveEvent.event.eventKey as it uses
         * that to find the model to update
         */
        fun update(liveEvent: LiveEvent)

        /**
         * Returns the keys of the events that are stored
         *
         * @return list of actively stored event keys
         */
        val eventKeys: List<String>?

        /**
         * Add a model to the stored list
         *
         * @param event to be added
         */
        fun add(event: LiveEvent): Boolean

        /**
         * Removes a particular event from storage
         *
         * @param liveEvent to be removed.  It simply needs the LiveEvent.event.eventKey as it uses
         * that to find the model to remove
         */
        fun remove(liveEvent: LiveEvent)
    }

    /**
     * Interface to communicate any view updates along our MVVM structure
     *
     */
    interface View {
        /**
         * View callbacks driven by the view model; onUpdate asks for a redraw of the current
         * event.
         */
        fun onUpdate()

        fun showInfo(message: String)

        fun removeEvents()

        fun onDestroy()
    }

    /**
     * Controls background polling: stop halts it, refresh resumes it, and onDestroy releases its
     * resources.
     */
    interface ScoreProvider {
        /**
         * Wrapper command to destroy and clean up all resources
         */
        fun onDestroy()

        /**
         * The stop signal from the user to halt execution of all background/polling threads
         */
        fun stop()

        /**
         * The re-start signal from the user to resume all background/polling threads
         */
        fun refresh()
    }

    /**
     * Interface that provides communication from the user to the view to the underlying data
     *
     */
    interface ViewModel {
        /**
         * If the item was removed, all the lists and items are to be cleaned up within the viewModel and
         * the user notified through the view that it is no longer able to operate
         */
        fun onTaskRemoved(): Boolean

        /**
         * Notifies that the data is currently being updated
         *
         * @param liveEvent to be updated
         * @return if event was updated properly
         */
        fun onUpdate(liveEvent: LiveEvent): Boolean

        /**
         * Determine if the live events are present.
         *
         * @return if there are live events present.
         */
        fun hasActiveEvents(): Boolean

        /**
         * Focuses view to update the next event in the list
         *
         * @return if list was re-focused correctly
         */
        fun onNext(): Boolean

        /**
         * Closes the current focused event from the view.  If this is the last event, the view
         * should be closed to signal this event stream is over
         *
         * @return whether the current event was closed correctly
         */
        fun onClose(): Boolean


        /**
         * If the item was destroy, all the lists and items are to be cleaned up within the viewModel
         */
        fun onDestroy()

        /**
         * Adds the item to current list
         *
         * @return whether the item was added correctly.
         *
         */
        fun onAdd(event: LiveEvent, context: Context): Boolean


        /**
         * Simply gets the current liveEvent in focus within the viewModel.  The viewModel should be giving
         * the undisturbed raw data house within it
         */
        fun currentEvent(): LiveEvent

        fun onStartCommand(): Int
    }
}
