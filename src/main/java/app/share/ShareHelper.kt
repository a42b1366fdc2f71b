/*
 * Builds share links for events, communities, groups and users, fills an event card for sharing,
 * and turns views into PNG images that can be shared. createDynamicLink turns a type and id into a
 * pending short dynamic link, and bindEventView fills a card layout from an Event. In
 * bindEventView, Firestore lookups and Picasso loads keep updating the card after the method
 * returns. captureView renders a laid-out view into a bitmap, which saveBitmapToGallery or
 * saveBitmapToFile write as PNG and shareToInstagram sends as a content Uri, with
 * isInstagramInstalled available as a check before sharing. The object keeps no state of its own
 * beyond two no-op failure listeners.
 */
package app.share

import android.app.Activity
import android.content.ClipData
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import app.event.Event
import app.data.firestore.FirestoreRepository
import app.firestore.parser.FirestoreMapper
import app.model.UserRole

import com.github.florent37.shapeofview.shapes.CircleView
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.joooonho.SelectableRoundedImageView
import com.dornetra.Utils.DateUtils2
import com.dornetra.Utils.EventCatalog
import com.dornetra.Utils.Language
import com.dornetra.Utils.PlanStyles
import com.dornetra.customViews.MatButtonBig
import com.squareup.picasso.Picasso

import es.melnevio.dornetra.R
import es.melnevio.dornetra.commons.GoToWebSiteCustomView

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.util.HashMap

/**
 * Every method takes its context, activity or view as a parameter, so any screen can call it, but
 * the methods that touch views must run on the main thread.
 */
object ShareHelper {

    /**
     * Returns a task for a short dynamic link, or null when type is outside 0..3, in which case no
     * Firebase call is made. When data is given it must hold "title" and "description" keys: the
     * !! throws NullPointerException on a missing key, while a present value that is not a String
     * becomes an empty string. The caller attaches listeners to the task to receive the short
     * link.
     */
    fun createDynamicLink(type: Int, id: String, data: Map<String, Any?>? = null): Task<ShortDynamicLink>? {
        var customUriString: String? = null
        val androidParams = DynamicLink.AndroidParameters.Builder("com.example.eventapp")
            .setFallbackUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.example.eventapp"))
            .setMinimumVersion(100340)
            .build()
        val iosParams = DynamicLink.IosParameters.Builder("com.example.eventapp")
            .setAppStoreId("YOUR_APP_STORE_ID")
            .setMinimumVersion(" 1.9.11")
            .build()
        val analyticsParams = DynamicLink.NavigationInfoParameters.Builder()
            .setForcedRedirectEnabled(true)
            .build()
        // The builder stays unbuilt until the link is assembled, so the optional title,
        // description and image can be set first; with null data it is built empty.
        val socialParams = DynamicLink.SocialMetaTagParameters.Builder()
        if (data != null) {
            socialParams.setTitle(data["title"]!! as? String ?: "")
            socialParams.setDescription(data["description"]!! as? String ?: "")
            // A value that is not a Uri, such as a String, is treated like a missing one, and the
            // default preview image is used.
            val uriImage = data["uriImage"] as? Uri
            if (uriImage != null) {
                socialParams.setImageUrl(uriImage)
            } else {
                socialParams.setImageUrl(Uri.parse("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/AppDesktop%2F0__NO_BORRAR_USADO_EN_DYNAMICLINKS_.png?alt=media&token=YOUR_STORAGE_TOKEN"))
            }
        }
        // Each link type uses its own query parameter
        when(type) {
            // Type 2 with id "abc" gives the link ending in "?g=abc"; the id is appended
            // unchanged.
            0 -> customUriString = "https://eventapp.example/?e=" + id
            1 -> customUriString = "https://eventapp.example/?c=" + id
            2 -> customUriString = "https://eventapp.example/?g=" + id
            3 -> customUriString = "https://eventapp.example/?u=" + id
        }
        // customUriString stays null only for an unmatched type, which leads to the null return
        // below.
        if (customUriString != null) {
            val link = Uri.parse(customUriString)
            // Android and iOS parameters, forced redirect and the social preview are all attached
            // before buildShortDynamicLink sends the request; the result arrives through the
            // returned Task.
            return FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(link)
                .setDomainUriPrefix("https://links.eventapp.example")
                .setAndroidParameters(androidParams)
                .setIosParameters(iosParams)
                .setNavigationInfoParameters(analyticsParams)
                .setSocialMetaTagParameters(socialParams.build())
                .buildShortDynamicLink()
        }
        return null
    }

    /**
     * Fills an event card inside socialView. The synchronous part sets texts, colours and
     * visibilities. Owner name, background image and round avatar are filled later by Firestore
     * and Picasso callbacks, which can finish after this returns and overwrite colours set here.
     * The layout must contain the non-null views looked up below, or their first use throws.
     */
    fun bindEventView(event: Event, context: Context, socialView: View) {
        val joinButton = socialView.findViewById<MatButtonBig>(R.id.bottomsheet_map_event_button)
        val bottomsheetMapHeaderDivider = socialView.findViewById<View>(R.id.bottomsheet_map_header_divider)
        val bottomSheetMapEventRoot = socialView.findViewById<ConstraintLayout>(R.id.bottom_sheet_map_event_root)
        val bottomsheetMapEventSubtype = socialView.findViewById<TextView>(R.id.bottomsheet_map_event_subtype)
        val bottomsheetMapEventEmoji = socialView.findViewById<TextView>(R.id.bottomsheet_map_event_emoji)
        val bottomsheetMapEventDescription = socialView.findViewById<TextView>(R.id.bottomsheet_map_event_description)
        val bottomsheetMapEventFirstLine = socialView.findViewById<TextView>(R.id.bottomsheet_map_event_first_line)
        val bottomsheetMapEventSecondLine = socialView.findViewById<TextView>(R.id.bottomsheet_map_event_second_line)
        val bottomsheetMapEventThirdLine = socialView.findViewById<TextView>(R.id.bottomsheet_map_event_third_line)
        val bottomsheetMapEventOwnerName = socialView.findViewById<TextView>(R.id.bottomsheet_map_event_owner_name)
        val bottomsheetMapEventBackgroundImage = socialView.findViewById<SelectableRoundedImageView>(R.id.bottomsheet_map_event_background_image)
        val bottomsheetMapEventBackgroundImageGradient = socialView.findViewById<View>(R.id.bottomsheet_map_event_background_image_gradient)
        val bottomsheetMapEventCount = socialView.findViewById<TextView>(R.id.bottomsheet_map_event_count)
        val bottomsheetMapEventMoreInfoContainer = socialView.findViewById<GoToWebSiteCustomView>(R.id.bottomsheet_map_event_more_info_container)
        val bottomsheetMapEventDivider = socialView.findViewById<View>(R.id.bottomsheet_map_event_divider)
        val profileImage = socialView.findViewById<ImageView>(R.id.bottomsheet_map_event_round_image)
        val bottomsheetMapEventRoundImageContainer = socialView.findViewById<CircleView>(R.id.bottomsheet_map_event_round_image_container)
        val deviceLocale = Language.getCurrentLanguage()
        // A null current user id is replaced by an empty string, so the check then only matches an
        // empty entry in usersList.
        val userHasInvite = event.usersList.contains(FirestoreRepository.getCurrentUserId() ?: "")
        // palette.first is the category tint, reused for the root background, the button border
        // and the attendee count.
        val palette = PlanStyles.helper.getPlanColors(event.category, context)
        val buttonBuy = context.getString(R.string.discover_join_community)
        joinButton.setUnCheckedText(buttonBuy)
        if (event.ownerType == UserRole.BUSINESS) {
            bottomsheetMapHeaderDivider.visibility = View.INVISIBLE
        } else {
            bottomsheetMapHeaderDivider.visibility = View.VISIBLE
        }
        bottomSheetMapEventRoot.backgroundTintList = palette.first
        joinButton.setCheckedWithBorder(userHasInvite, palette.first)
        bottomsheetMapEventSubtype.text = ""
        // The subtype text is cleared first and then set either to event_about with the topic name
        // in the device language or, when no topic matches the emoji, to other_events.
        EventCatalog.TopicRepository.findByEmoji(event.emoji)?.let { interestModel ->
            val stringCategory = String.format(context.getString(R.string.event_about, interestModel.name[deviceLocale]))
            bottomsheetMapEventSubtype.text = stringCategory
        } ?: run {
            bottomsheetMapEventSubtype.text = context.getString(R.string.other_events)
        }
        bottomsheetMapEventEmoji.text = event.emoji
        bottomsheetMapEventDescription.text = event.getLocalizedTitle(deviceLocale)
        bottomsheetMapEventFirstLine.text = event.placeName
        // The second line shows the start date, and the third shows start and end times through
        // the hour_format pattern.
        val dateAsDate = DateUtils2.formatRelativeDate(event.dateFrom, 1,context)
        bottomsheetMapEventSecondLine.text = dateAsDate

        val tempStringDate = String.format(context.getString(R.string.hour_format), DateUtils2.formatTime(event.dateFrom), DateUtils2.formatTime(event.dateTo))
        bottomsheetMapEventThirdLine.text = tempStringDate
        // Businesses and users are fetched from Firestore and their name is written on success,
        // while THIRD_PARTY reuses the place name. Failures go to listeners that do nothing, so
        // the name keeps its current text; a user document that parses to null also leaves it
        // unchanged.
        when (event.ownerType) {
            UserRole.BUSINESS -> FirestoreRepository.getBusiness(
                event.ownerId,
                OnSuccessListener{
                    bottomsheetMapEventOwnerName.text = it.name
                },
                SilentFailureListener)
            UserRole.THIRD_PARTY -> bottomsheetMapEventOwnerName.text = event.placeName
            else -> FirestoreRepository.getUser(
                event.ownerId,
                OnSuccessListener{ docSnapshot ->
                    val fetchedUser = FirestoreMapper.parseUser(docSnapshot)
                    fetchedUser?.let {bottomsheetMapEventOwnerName.text = it.name}
                },
                SilentFailureListenerAlt
            )
        }
        // The background image is visible only for BUSINESS or AGENDA owners with a non-empty
        // imageUrl.
        val hasImage = event.imageUrl.isNotEmpty()
        val imageVisibility = if ((event.ownerType == UserRole.BUSINESS || event.ownerType == UserRole.AGENDA) && hasImage) View.VISIBLE else View.INVISIBLE
        val subtiteTextColor: ColorStateList
        val redefinedTextColor: ColorStateList
        // White text is chosen for BUSINESS and AGENDA owners with an image, to read over the
        // background; every other case gets black owner text and a grey subtype. These colours are
        // applied later, in the owner-type switch.
        if (event.ownerType == UserRole.BUSINESS) {
            if (hasImage) {
                subtiteTextColor = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white))
                redefinedTextColor = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white))
            } else {
                subtiteTextColor = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.generic_black_text))
                redefinedTextColor = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.grey_material))
            }
        } else if (event.ownerType == UserRole.AGENDA) {
            if (hasImage) {
                subtiteTextColor = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white))
                redefinedTextColor = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white))
            } else {
                subtiteTextColor = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.generic_black_text))
                redefinedTextColor = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.grey_material))
            }
        } else {
            subtiteTextColor = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.generic_black_text))
            redefinedTextColor = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.grey_material))
        }
        bottomsheetMapEventDescription.textSize = 20F
        bottomsheetMapEventBackgroundImage.visibility = imageVisibility
        // The gradient starts hidden and is shown only by a successful Picasso load below.
        bottomsheetMapEventBackgroundImageGradient.visibility = View.INVISIBLE
        bottomsheetMapEventCount.setTextColor(palette.first)
        try {
            // The count leaves out one user: 4 entries in usersList show business_card_users with
            // 3, and 0 or 1 entries hide the count with GONE so it takes no space.
            val totalUsers = event.usersList.size
            if (totalUsers > 1) {
                val usersCountTxt = String.format(context.getString(R.string.business_card_users), totalUsers - 1)
                bottomsheetMapEventCount.text = usersCountTxt
                bottomsheetMapEventCount.visibility = View.VISIBLE
            } else {
                bottomsheetMapEventCount.visibility = View.GONE
            }
        } catch (e: Exception) {}
        bottomsheetMapEventMoreInfoContainer.visibility = View.VISIBLE
        bottomsheetMapEventDivider.visibility = View.VISIBLE
        // The more-info link and its divider end up visible only when the localized info URL is
        // non-empty; INVISIBLE keeps their space in the layout.
        if (event.getLocalizedInfoUrl(deviceLocale).isNotEmpty()) {
            bottomsheetMapEventMoreInfoContainer.visibility = View.VISIBLE
            bottomsheetMapEventDivider.visibility = View.VISIBLE
        } else {
            bottomsheetMapEventMoreInfoContainer.visibility = View.INVISIBLE
            bottomsheetMapEventDivider.visibility = View.INVISIBLE
        }
        // The avatar is set to the placeholder first, so an earlier image is replaced while the
        // owner's picture is fetched.
        profileImage?.let {
            //Rellenamos el picasso con el placeholder
            Picasso.get().load(R.drawable.ic_img_profile_place_holder).placeholder(R.drawable.ic_img_profile_place_holder).fit().centerCrop().into(profileImage)
        }
        // USER and AGENDA apply the computed colours at once. AGENDA with an image also loads the
        // background, and if that load fails it falls back to black text without the gradient.
        when (event.ownerType) {
            UserRole.USER, UserRole.AGENDA -> {
                bottomsheetMapEventOwnerName.setTextColor(subtiteTextColor)
                bottomsheetMapEventSubtype.setTextColor(redefinedTextColor)
                if (event.ownerType == UserRole.AGENDA && hasImage) {
                    Picasso.get().load(event.imageUrl).fit().centerCrop()
                        .into(bottomsheetMapEventBackgroundImage, object : com.squareup.picasso.Callback {
                            override fun onSuccess() {
                                bottomsheetMapEventBackgroundImageGradient.visibility = View.VISIBLE
                            }
                            override fun onError(e: Exception?) {
                                bottomsheetMapEventBackgroundImageGradient.visibility = View.INVISIBLE
                                val color = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.generic_black_text))
                                bottomsheetMapEventOwnerName.setTextColor(color)
                                bottomsheetMapEventSubtype.setTextColor(color)
                            }
                        })
                }
                // The avatar comes from the owner's profile image URL; on failure the placeholder
                // is loaded and both avatar views are made visible.
                FirestoreRepository.getProfileImageUrl(
                    event.ownerId,
                    OnSuccessListener { uri ->
                        bottomsheetMapEventRoundImageContainer?.let {
                            Picasso.get().load(uri).fit().centerCrop().placeholder(R.drawable.ic_img_profile_place_holder).into(profileImage)
                        }
                    },
                    object : OnFailureListener{
                        override fun onFailure(e: Exception) {
                            profileImage?.let {
                                Picasso.get().load(R.drawable.ic_img_profile_place_holder)
                                    .placeholder(R.drawable.ic_img_profile_place_holder).fit().centerCrop().into(profileImage)
                                bottomsheetMapEventRoundImageContainer.visibility = View.VISIBLE
                                profileImage.visibility = View.VISIBLE
                            }
                        }
                    })
            }
            // THIRD_PARTY has no background image; the event image, if any, goes into the round
            // avatar instead, and otherwise the placeholder stays.
            UserRole.THIRD_PARTY -> {
                profileImage?.let {
                    if (hasImage) {
                        Picasso.get().load(event.imageUrl).fit().centerCrop().placeholder(R.drawable.ic_img_profile_place_holder)
                            .into(profileImage)
                    }
                }
            }
            else -> {
                // Remaining roles, BUSINESS among them. The computed colours are applied only
                // after the background loads, so white text is not left on a card whose image
                // failed; without an image this branch sets no text colour.
                if (hasImage) {
                    Picasso.get().load(event.imageUrl).fit().centerCrop()
                        .into(bottomsheetMapEventBackgroundImage, object : com.squareup.picasso.Callback {
                            override fun onSuccess() {
                                bottomsheetMapEventBackgroundImageGradient.visibility = View.VISIBLE
                                bottomsheetMapEventOwnerName.setTextColor(subtiteTextColor)
                                bottomsheetMapEventSubtype.setTextColor(redefinedTextColor)
                            }
                            override fun onError(e: Exception?) {
                                bottomsheetMapEventBackgroundImageGradient.visibility = View.INVISIBLE
                                val color = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.generic_black_text))
                                bottomsheetMapEventOwnerName.setTextColor(color)
                                bottomsheetMapEventSubtype.setTextColor(color)
                            }
                        })
                }
                // The avatar shows the business logo; if the lookup fails, only the text colours
                // turn black and the avatar keeps its placeholder.
                FirestoreRepository.getBusinessLogoUrl(
                    event.ownerId,
                    OnSuccessListener { uri ->
                        bottomsheetMapEventRoundImageContainer?.let {
                            Picasso.get().load(uri).fit().centerCrop().placeholder(R.drawable.ic_img_profile_place_holder).into(profileImage)
                        }
                    },
                    object : OnFailureListener{
                        override fun onFailure(e: Exception) {
                            val color = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.generic_black_text))
                            bottomsheetMapEventOwnerName.setTextColor(color)
                            bottomsheetMapEventSubtype.setTextColor(color)
                        }
                    })
            }
        }
    }
    /**
     * No-op failure listeners for the owner-name lookups; their errors are dropped.
     */
    private object SilentFailureListener : OnFailureListener { override fun onFailure(e: Exception) { } }
    private object SilentFailureListenerAlt : OnFailureListener { override fun onFailure(e: Exception) { } }

    /**
     * True only when an activity is given, it has a package manager, and getPackageInfo finds the
     * package. The NameNotFoundException thrown for a missing package, like any other exception,
     * gives false.
     */
    fun isInstagramInstalled(a: Activity?): Boolean {
        return if (a == null) {
            false
        } else {
            val packageManager = a.packageManager
            if (packageManager == null) {
                false
            } else {
                try {
                    packageManager.getPackageInfo("com.instagram.android", PackageManager.GET_ACTIVITIES)
                    true
                } catch (e: java.lang.Exception) {
                    false
                }
            }
        }
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size. A view not yet measured has
     * width or height 0, so createBitmap throws and null is returned. At 4 bytes per pixel, a
     * 1080x1920 view takes about 8.3 MB.
     */
    fun captureView(view: View): Bitmap? {
        var screenshot: Bitmap?
        try {
            screenshot = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(screenshot)
            view.draw(canvas)
        } catch (e: Exception) {
            screenshot = null
        }
        return screenshot
    }

    /**
     * Writes bitmap as PNG and returns a Uri for it, or null on failure. Android 10 and later go
     * through MediaStore into Pictures/folderName. Older versions write a file in the app's
     * internal files directory, register its path with MediaStore, and return a FileProvider Uri.
     */
    fun saveBitmapToGallery(context: Context, bitmap: Bitmap, folderName: String): Uri? {
        fun createImageValues(): ContentValues = ContentValues().apply {
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            // DATE_ADDED is in seconds and DATE_TAKEN in milliseconds, so the clock reading is
            // divided by 1000 for the first: 5,500 ms gives 5.
            put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
            put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
        }

        // A local extension lets both branches share the compress-and-close step. A null stream is
        // skipped and a write error is only printed, so the caller still gets a Uri.
        fun OutputStream?.writePng() {
            this?.let { outputStream ->
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                    outputStream.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = createImageValues().apply {
                put(MediaStore.Images.ImageColumns.RELATIVE_PATH, "Pictures/$folderName")
                // IS_PENDING hides the new row from other apps until the bytes are written, and it
                // is cleared with update once writePng returns. If insert returns null, the whole
                // call returns null.
                put(MediaStore.Images.ImageColumns.IS_PENDING, true)
            }

            context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)?.also { uri ->
                context.contentResolver.openOutputStream(uri).writePng()
                values.put(MediaStore.Images.ImageColumns.IS_PENDING, false)
                context.contentResolver.update(uri, values, null, null)
            }
        } else {
            try {
                // filesDir is app-private, and the folder is created on first use. File names come
                // from the current millisecond time, so two saves in the same millisecond write
                // the same file.
                val path = File("${context.filesDir}/$folderName")
                if (!path.exists()) path.mkdirs()
                val imageName = "${System.currentTimeMillis()}.png"
                val imageFile = File(path, imageName)

                imageFile.outputStream().writePng()

                // Registers the file path through the DATA column. The insert result is not used;
                // the returned Uri comes from FileProvider below.
                imageFile.absolutePath?.also { filePath ->
                    val values = createImageValues().apply {
                        put(MediaStore.Images.Media.DATA, filePath)
                    }
                    context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                }

                // The authority is the package name plus ".provider" and must match a FileProvider
                // whose paths cover this folder. Otherwise getUriForFile throws
                // IllegalArgumentException, which is caught below, reported to Crashlytics, and
                // turned into null.
                FileProvider.getUriForFile(context, context.applicationContext.packageName + ".provider", imageFile)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                null
            }
        }
    }

    /**
     * Does nothing when a is null. Otherwise it sends fileUri as a PNG through ACTION_SEND,
     * limited to the Instagram package and wrapped in a chooser.
     */
    fun shareToInstagram(fileUri: Uri, a: Activity?) {
        if (a != null) {
            // Create the new Intent using the 'Send' action.
            val clip = ClipData.newRawUri("Image", fileUri)
            val share = Intent(Intent.ACTION_SEND)
            share.type = "image/png"
            // The Uri is set both as ClipData and as EXTRA_STREAM. The permission flags below
            // apply to Uris in the clip data, so the receiving app can open a content Uri it has
            // no other access to.
            share.clipData = clip
            // Add the URI to the Intent.
            share.putExtra(Intent.EXTRA_STREAM, fileUri)

            //el packaging tiene que ser el de instagram
            share.setPackage("com.instagram.android")

            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )

            // Because the target package is fixed, the chooser lists only that app's share
            // targets.
            val chooserIntent = Intent.createChooser(share, "Sharing Media")
            chooserIntent?.let { a.startActivity(it) }
        }
    }

    /**
     * Writes bitmap as PNG to fileName under the app-specific external Pictures/share directory
     * and returns that File, replacing any file of the same name. The whole image is compressed
     * into memory first and then written in one call. I/O errors are not caught and reach the
     * caller.
     */
    fun saveBitmapToFile(context: Context, bitmap: Bitmap, fileName: String): File {
        // relativeLocation ends with a separator, so the directory type passed to
        // getExternalFilesDir is "Pictures/share".
        val relativeLocation = Environment.DIRECTORY_PICTURES + File.separator
        val outputDirectory = File(context.getExternalFilesDir(relativeLocation + "share"), fileName)
        val bos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)
        val bitMapData = bos.toByteArray()
        val fileOutPutStream = FileOutputStream(outputDirectory)
        fileOutPutStream.write(bitMapData)
        fileOutPutStream.close()
        return outputDirectory
    }
}
