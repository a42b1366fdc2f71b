/*
 * After a join succeeds, hides and then reshows the card for the returned event's id, and shares
 * the original third-party event.
 */
package app.event.info

import app.event.Event
import com.google.android.gms.tasks.OnSuccessListener

class ThirdPartyJoinListener(
	private val presenter: EventDetailPresenter,
	private val eventThirdParty: Event
) : OnSuccessListener<Event> {
	override fun onSuccess(event: Event) {
		presenter.hideEventCard(event.id)
		presenter.showEventCard(event.id)

		presenter.shareThirdPartyEvent(eventThirdParty)
	}
}
