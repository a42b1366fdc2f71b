/*
 * Groups Android intent launches and small checks used across the app: sharing text, events and
 * images, composing emails, opening maps, the store and web pages, vibrating, and deciding whether
 * an update prompt is due. Most launchers build an Intent, optionally restrict it to one package
 * or resolve it first, then start it from the given Context. Several of them ignore the case where
 * no app handles the intent. buildSaltedUid, fed by randomString, is used only by the feedback
 * email, where it appends the signed-in user's id wrapped in random characters.
 */
package com.dornetra.Utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.widget.Toast
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Resources
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.core.content.ContextCompat
import app.data.firestore.FirebaseFirestoreService
import app.event.Event
import app.event.ServerStatus
import com.google.android.gms.maps.model.LatLng
import es.melnevio.dornetra.R
import java.util.Calendar
import java.util.Locale
import java.util.regex.Pattern

class ShareHelper {

  companion object {

    private fun randomString(length: Int): String {
      // Draws from 62 letters and digits, so length 2 gives strings such as "x9".
      val charset = ('a'..'z') + ('A'..'Z') + ('0'..'9')
      return (1..length)
        .map { charset.random() }
        .joinToString("");
    }

    /**
     * Wraps the trimmed uid in two random characters on each side, so uid "abc" could become
     * "x9abcQ2".
     */
    private fun buildSaltedUid(): String {
      val uid = FirebaseFirestoreService.getFirebaseUser().uid.trim();
      val uidBuilder = StringBuilder()

      uidBuilder.append(randomString(2))
      uidBuilder.append(uid)
      uidBuilder.append(randomString(2))

      return uidBuilder.toString()
    }

    fun shouldShowUpdate(configurationStatus: ServerStatus): Boolean {
      // An update prompt is shown when the server reports maintenance or when its required minimum
      // version is above the version built into this code.
      return isMandatoryUpdate(configurationStatus) || isVersionOutdated(configurationStatus)
    }

    fun isMandatoryUpdate(configurationStatus: ServerStatus): Boolean {
      return configurationStatus.isInMaintenance
    }

    fun isVersionOutdated(configurationStatus: ServerStatus): Boolean {

      val minVersion: AppVersion = AppVersion("1.6.3")
      val serverMinVersion: AppVersion = AppVersion(configurationStatus.minVersion)

      // The result follows AppVersion's ordering. It is true only when the server minimum ranks
      // strictly higher, so equal versions do not count as outdated.
      return minVersion < serverMinVersion
    }

    /**
     * The provider names are only labels. distanceTo returns the distance in meters between the
     * two points.
     */
    fun distanceBetween(coordinates1: LatLng, coordinates2: LatLng): Float {
      val location1 = Location("location1")
      val location2 = Location("location2")

      location1.latitude = coordinates1.latitude
      location1.longitude = coordinates1.longitude
      location2.latitude = coordinates2.latitude
      location2.longitude = coordinates2.longitude
      return location1.distanceTo(location2)
    }

    fun openNavigation(context: Context, lat: Double, lon: Double) {

      // First tries the Maps app in turn-by-turn mode. It is launched only if the device can
      // resolve it.
      val gmmIntentUri = Uri.parse("google.navigation:q=$lat,$lon")
      val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
      mapIntent.setPackage("com.google.android.apps.maps")

      if (mapIntent.resolveActivity(context.packageManager) != null) {
        context.startActivity(mapIntent)
      } else {
        try {

          // The web fallback uses the same coordinate as both start and destination. Any exception
          // while launching it is ignored, so nothing opens.
          val googleMapUrl =
            "http://maps.google.com/maps?saddr=$lat,$lon&daddr=$lat,$lon"
          context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(googleMapUrl)));

        } catch (e: java.lang.Exception) {

        }
      }
    }

    fun openStore(context: Context) {

      // The market scheme opens the store app. If no activity handles it, the web store page is
      // opened instead.
      try {
        context.startActivity(
          Intent(
            Intent.ACTION_VIEW,
            Uri.parse("market://details?id=es.melnevio.dornetra")
          )
        )
      } catch (e: ActivityNotFoundException) {
        context.startActivity(
          Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/apps/details?id=es.melnevio.dornetra"
            )
          )
        )
      }
    }

    fun isValidEmail(email: String?): Boolean {
      val pattern = Pattern.compile(
        "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$",
        Pattern.CASE_INSENSITIVE
      )
      // A null email returns false before any matching.
      val matcher = pattern.matcher(email ?: return false)
      return matcher.matches()
    }

    fun isOnlineEvent(event: Event?): Boolean {
      // Null is never online. Otherwise the event counts as online if it has the online flag, uses
      // one fixed emoji, or has a place name containing "online" in any case, lowercased with the
      // default locale.
      return (event != null) && (event.isOnline || event.emoji == "\uD83C\uDFE0" || event.placeName.lowercase(
        Locale.getDefault()
      ).contains("online"))
    }

    fun openLink(infoUrl: String, context: Context?) {
      // The analytics event is logged before any validation, even if no link ends up opening.
      SearchTracker.helper.logStringEvent("s_11_link", null)
      val url: String = infoUrl.trim()

      val uri: Uri = Uri.parse(url)
      val safeUri =
        if (url.startsWith("http://", ignoreCase = true) || url.startsWith("https://", ignoreCase = true)) uri else Uri.parse("http://$url")
      val intent = Intent(Intent.ACTION_VIEW, safeUri)
      // With a null context, or when no app can handle the URI, the call does nothing.
      if (context != null) {
        val packageManager = context.packageManager
        if (packageManager != null && intent.resolveActivity(packageManager) != null) {
          context.startActivity(intent)
        }
      }
    }

    fun openPrivacyPolicy(resources: Resources, context: Context) {
      // The target URL comes from a string resource, so it can differ per locale.
      val uri: Uri = Uri.parse(resources.getString(R.string.privacy_policy_url_link))
      ContextCompat.startActivity(context, Intent(Intent.ACTION_VIEW, uri), null)
    }

    fun openTermsAndConditions(resources: Resources, context: Context) {
      val uri: Uri =
        Uri.parse(resources.getString(R.string.login_p_terms_and_conditions_acceptance_url_link))
      ContextCompat.startActivity(context, Intent(Intent.ACTION_VIEW, uri), null)
    }

    fun saveLatestLocation(context: Context?, latitude: Double, longitude: Double) {
      // The context must not be null, because the !! throws otherwise. Coordinates are stored as
      // strings under two fixed keys.
      val preferences: SharedPreferences = PrefsHelper.instance.getPrefs(context!!)
      PrefsHelper.instance.put(preferences, "Latest_latitude", latitude.toString())
      PrefsHelper.instance.put(preferences, "Latest_longitude", longitude.toString())
    }

    fun sendEmail(context: Context, header: String, body: String) {

      val recipient: String = "hello@contact.example"

      val uriText = "mailto:$recipient"
      val uri = Uri.parse(uriText)

      // ACTION_SENDTO with a mailto URI limits the choice to email apps. The chooser is given an
      // empty title.
      val emailIntent: Intent = Intent(Intent.ACTION_SENDTO)
      emailIntent.putExtra(Intent.EXTRA_SUBJECT, header)
      emailIntent.putExtra(Intent.EXTRA_TEXT, body)
      emailIntent.data = uri
      context.startActivity(Intent.createChooser(emailIntent, ""))
    }


    fun shareContent(context: Context, text: String, uri: Uri? = null) {
      // create intent to show chooser
      val uriText = "mailto:"
      // This local uri hides the parameter of the same name, so the share always targets email
      // apps through mailto.
      val uri = Uri.parse(uriText)
      val emailIntent = Intent(Intent.ACTION_SENDTO)
      emailIntent.data = uri
      emailIntent.putExtra(Intent.EXTRA_TEXT, text);

      val chooser = Intent.createChooser(emailIntent, context.getString(R.string.share_it));

      // start activity
      context.startActivity(chooser);
    }

    fun sendFeedbackEmail(context: Context, text: String) {


      val dateTime = DateUtils2.formatDateTimeFull(Calendar.getInstance().time)
      val bodyBuilder = StringBuilder()
      // Blank lines leave room for the user to type above the footer. Below it come the platform,
      // the current timestamp and the salted user id.
      bodyBuilder.append("\n\n\n\n\n\n\n")
      bodyBuilder.append(context.getString(R.string._email_footer))
      bodyBuilder.append("\n")
      bodyBuilder.append("Android: ")
      bodyBuilder.append(dateTime)
      bodyBuilder.append("\n")
      bodyBuilder.append(buildSaltedUid())
      val body = bodyBuilder.toString()
      // The SENDTO selector restricts the list to email apps, while the SEND intent itself carries
      // the recipient, subject and body extras.
      val selectorIntent: Intent = Intent(Intent.ACTION_SENDTO).setData(Uri.parse("mailto:"))

      val emailIntent: Intent = Intent(Intent.ACTION_SEND).also { intent ->
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("hello@contact.example"))
        intent.putExtra(Intent.EXTRA_SUBJECT, text)
        intent.putExtra(Intent.EXTRA_TEXT, body)
        intent.selector = selectorIntent
      }

      context.startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }

    fun getFacebookPermissions(): List<String> {
      // A new mutable list is built on every call.
      val facebookPermissions = arrayListOf(
        "email",
        "public_profile",
        "user_birthday",
        "user_friends",
        "user_hometown",
        "user_location"
      )
      return facebookPermissions
    }

    fun shareText(text: String, context: Context) {
      // The intent is started directly without a chooser, so the system decides how to present the
      // share targets.
      val shareIntent = Intent()
      shareIntent.action = Intent.ACTION_SEND
      shareIntent.putExtra(Intent.EXTRA_TEXT, text)
      shareIntent.type = "text/plain"
      context.startActivity(shareIntent)
    }

    fun shareEvent(dornetraEventData: Event, context: Context) {
      val shareIntent = Intent()
      // The arguments must match the order of the placeholders in chat_share_text: emoji,
      // description in the current language, place, start time, end time.
      val text = String.format(
        context.getString(R.string.chat_share_text),
        dornetraEventData.emoji,
        dornetraEventData.getLocalizedDescription(Language.getCurrentLanguage()),
        dornetraEventData.placeName,
        DateUtils2.formatTime(dornetraEventData.dateFrom),
        DateUtils2.formatTime(dornetraEventData.dateTo)
      )
      shareIntent.action = Intent.ACTION_SEND
      shareIntent.putExtra(Intent.EXTRA_TEXT, text)
      shareIntent.type = "text/plain"
      context.startActivity(shareIntent)
    }

    fun shareImageToWhatsApp(text: String, uriImage: Uri, fileExtension: String, context: Context) {
      val share = Intent(Intent.ACTION_SEND)
      // The type is set twice. The later "image/" plus extension, for example "image/png",
      // replaces text/plain.
      share.type = "text/plain"
      share.setPackage("com.whatsapp");
      share.putExtra(Intent.EXTRA_TEXT, text);

      share.putExtra(Intent.EXTRA_STREAM, uriImage)
      share.type = "image/${fileExtension}"

      // The grant flags let the receiving app open the content URI. If WhatsApp is missing, the
      // exception is ignored and nothing happens.
      share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
      share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
      try {
        context.startActivity(share)
      } catch (ex: android.content.ActivityNotFoundException) {

      }
    }

    fun shareTextToWhatsApp(text: String, context: Context) {
      val share = Intent(Intent.ACTION_SEND)
      share.type = "text/plain"
      // Restricting the intent to one package skips the chooser. If that app is absent, nothing is
      // shown.
      share.setPackage("com.whatsapp");
      share.putExtra(Intent.EXTRA_TEXT, text);
      try {
        context.startActivity(share)
      } catch (ex: android.content.ActivityNotFoundException) {

      }
    }

    fun sendWhatsAppMessage(phoneNumber: String, text: String, context: Context) {
      val sendIntent = Intent(Intent.ACTION_SEND)
      var number: String = phoneNumber
      // Any "+" in the number is removed, so "+34600111222" becomes "34600111222". The jid is
      // then built from what remains.
      if (phoneNumber.contains("+")) {
        number = number.replace("+", "")
      }
      sendIntent.type = "text/plain"
      sendIntent.putExtra(Intent.EXTRA_TEXT, text)
      // WhatsApp reads the "jid" extra as the target chat, formed from the digits plus its server
      // suffix.
      sendIntent.putExtra("jid", "$number@s.whatsapp.net") //phone number without "+" prefix
      sendIntent.setPackage("com.whatsapp")
      // Returns silently when no app resolves the intent, so the catch below only covers a later
      // failure to launch.
      if (sendIntent.resolveActivity(context.packageManager) == null) {
        return
      }
      try {
        context.startActivity(sendIntent)
      } catch (ex: ActivityNotFoundException) {
      }

    }

    /**
     * Tells the user the link is now on the clipboard.
     */
    fun showLinkCopied(context: Context) {
      Toast.makeText(context, context.getString(R.string.link_copied), Toast.LENGTH_SHORT).show()
    }

    fun vibrate(context: Context) {
      // Uses a default duration of 200 ms.
      vibrateFor(context,200L)
    }

    fun vibrateFor(context: Context, millis: Long) {
      val v = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator;
      // From API 26 on, a one-shot VibrationEffect at default amplitude is used. Older versions
      // fall back to the plain duration call.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        v.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE));
      } else {
        v.vibrate(millis);
      }
    }
  }
}
