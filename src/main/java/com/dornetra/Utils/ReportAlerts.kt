/*
 * Builds the list of report options a user can pick, one per reason constant. Each option pairs a
 * label resolved from string resources with the report key and an optional icon.
 */
package com.dornetra.Utils

import android.content.Context
import app.model.UserAlert
import es.melnevio.dornetra.R

// Enumeración (enum class) con los motivos de reporte.
private enum class AlertReason(
    val textID: Int,
    val reportKey: String,
    val iconRes: Int? = null
) {
    /**
     * The declaration order of these constants sets the order of the built list, because values()
     * returns them in that order.
     */
    NO_ASSIST(R.string.profile_alert_option_attend, "report_user_did_not_attend"),
    DISRESPECTFUL_COMMENTS(R.string.profile_alert_option_disrespectful, "report_comment_disrespectful"),
    FAKE_EVENT(R.string.profile_alert_option_fake, "report_fake_event"),
    OFFENSIVE_EVENT(R.string.profile_alert_option_offensive, "report_offensive_event"),
    ADVERTISING(R.string.profile_alert_option_advertising, "report_advertising"),
    SPAM(R.string.profile_alert_option_spam, "report_spam"),
    /**
     * Only this constant passes an icon; the others keep the null default.
     */
    ANOTHER_REASON(R.string.profile_alert_others_title, "report_another", R.drawable.ic_arrow_forward);
}

object ReportAlerts {
    fun buildAlertOptions(context: Context): List<UserAlert> {
        // Labels are resolved on each call against the given context, so they follow that
        // context's current locale.
        return AlertReason.values().map { alert ->
            UserAlert(
                uerAlert = context.getString(alert.textID),
                alertCode = alert.reportKey,
                iconDrawable = alert.iconRes
            )
        }
    }
}
