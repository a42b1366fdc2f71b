/*
 * Drives event loading for a message: it hides the view, asks the model to load, then resets the
 * view and shows either the event or the failure.
 */
package app.community.conversation

import app.base.BasePresenter
import app.event.Event

class EventPresenter(private val view: FeedPresenter, private val model: ContentCallback): BasePresenter(view){
    fun loadEvent(messageId: String, eventId: String){
        view.hide()
        model.loadContent(messageId, eventId, this)
    }

    fun onEventLoaded(event: Event){
        view.reset()
        view.showEvent(event)
    }

    fun onEventLoadFailed(messageId: String){
        view.reset()
        view.onEventLoadFailed(messageId)
    }
}
