/*
 * Stateless helpers that screens reach through JvmStatic functions, so Java and Kotlin run the
 * same code. Times arrive in three units: epoch seconds, minutes from midnight and plain seconds.
 * Each formatter takes one of them, pins Locale.US and, for dates and clock times, uses the
 * default time zone. A few functions also answer to a second name that just delegates, and the
 * top-level extensions give Kotlin callers property access to the same code.
 */
package utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.TypedValue
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.google.android.gms.ads.AdSize
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.snackbar.Snackbar
import com.syleren.sgbuses.data.BusStop
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * The app's shared helpers.
 */
object ActivityUtils {

    /**
     * The 30L makes the product a Long. 2,592,000,000 ms is above Int's maximum of 2,147,483,647,
     * so the same product in Int would wrap.
     */
    const val THIRTY_DAYS_IN_MILLISECONDS = 30L * 24 * 60 * 60 * 1000

    /**
     * Shows [message] in a snackbar on the activity's content view, with an [action] button
     * running [listener] when both are given, above [anchor] when it is given.
     */
    @JvmStatic
    @JvmOverloads
    fun showSnackBar(activity: Activity?, @StringRes message: Int, @StringRes action: Int?,
                     listener: View.OnClickListener?, anchor: View?, duration: Int = Snackbar.LENGTH_LONG) {
        // A null activity, or one without a content view, returns without showing anything.
        val root = activity?.findViewById<View>(android.R.id.content) ?: return
        Snackbar.make(root, message, duration).apply {
            // The action needs both a label and a listener; either one alone is ignored.
            if (action != null && listener != null) setAction(action, listener)
            if (anchor != null) anchorView = anchor
            show()
        }
    }

    /**
     * True when the active network can reach the internet.
     */
    @JvmStatic
    fun isInternetAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network counts as offline, and so does a network whose capabilities come back
        // null.
        val network = connectivityManager.activeNetwork ?: return false
        // This capability says the network offers internet access; it is not proof that a request
        // will get through.
        return connectivityManager.getNetworkCapabilities(network)
            ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false
    }

    @JvmStatic
    fun hasInternetConnection(context: Context): Boolean = isInternetAvailable(context)

    /**
     * The colour the context's theme gives to [attr].
     */
    @JvmStatic
    fun getThemeColor(context: Context, @AttrRes attr: Int): Int {
        val typedValue = TypedValue()
        // Passing true follows attribute references until a final value is reached.
        context.theme.resolveAttribute(attr, typedValue, true)
        // A non-zero resource id means the attribute names a colour resource, which is loaded;
        // otherwise data holds the colour itself. An unknown attribute leaves both at 0, so the
        // result is 0, which is fully transparent.
        return if (typedValue.resourceId != 0) ContextCompat.getColor(context, typedValue.resourceId)
        else typedValue.data
    }

    @JvmStatic
    fun resolveThemeColor(context: Context, @AttrRes attr: Int): Int = getThemeColor(context, attr)

    /**
     * An arrival time such as "2024-01-01T12:34:56+08:00" as the whole minutes from now, "Arr"
     * when it is less than a minute away or past, and "-" when there is none.
     */
    @JvmStatic
    fun formatArrivalTime(arrivalTime: String?): String {
        if (arrivalTime.isNullOrBlank()) return "-"
        val arrival = try {
            // A formatter is made per call because SimpleDateFormat is not thread-safe. XXX reads
            // offsets written as +08:00, and text that fails to parse falls through to "-".
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse(arrivalTime)
        } catch (e: Exception) {
            null
        } ?: return "-"
        // Integer division truncates toward zero. 90 s ahead gives 1, 59 s gives 0 and so "Arr",
        // and 3 minutes past gives -3, also "Arr".
        val minutes = (arrival.time - System.currentTimeMillis()) / 1000 / 60
        return if (minutes < 1) "Arr" else minutes.toString()
    }

    /**
     * A time in epoch seconds as its date, with the day of the week when [withDay] is true.
     */
    @JvmStatic
    @JvmOverloads
    fun formatDate(timestamp: Long, withDay: Boolean = false): String =
        SimpleDateFormat(if (withDay) "EEE, dd MMM yyyy" else "dd MMM yyyy", Locale.US).format(Date(timestamp * 1000))

    /**
     * A time in epoch seconds as "HH:mm".
     */
    @JvmStatic
    fun formatTime(timestamp: Long): String =
        SimpleDateFormat("HH:mm", Locale.US).format(Date(timestamp * 1000))

    /**
     * Minutes from midnight as "HH:mm".
     */
    @JvmStatic
    fun formatTime(minuteOfDay: Int): String =
        String.format(Locale.US, "%02d:%02d", minuteOfDay / 60, minuteOfDay % 60)

    /**
     * Seconds as "HH:mm:ss".
     */
    @JvmStatic
    fun formatSeconds(seconds: Int): String =
        String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)

    /**
     * An amount in cents as dollars, e.g. -150 as "-$1.50".
     */
    @JvmStatic
    fun formatFare(cents: Long): String =
        String.format(Locale.US, "%s$%.2f", if (cents < 0) "-" else "", abs(cents) / 100.0)

    @JvmStatic
    fun formatFare(cents: Int): String = formatFare(cents.toLong())

    /**
     * The number a bus number starts with ("10A" gives 10), or 0 when there is none.
     */
    @JvmStatic
    fun extractNumber(busNumber: String?): Int =
        busNumber?.let { Regex("\\d+").find(it)?.value?.toIntOrNull() } ?: 0

    /**
     * A stop name without its interchange or terminal suffix ("Ghim Moh Int" gives "Ghim Moh").
     */
    @JvmStatic
    fun stripBusStopName(name: String): String =
        name.trim().removeSuffix(" Int").removeSuffix(" Ter")

    /**
     * Same as stripBusStopName: "Dover Ter" gives "Dover", while "Dover ter" stays whole because
     * the match is case-sensitive.
     */
    @JvmStatic
    fun formatName(name: String): String = stripBusStopName(name)

    /**
     * The drawable [res] drawn at its own size into a map marker icon.
     */
    @JvmStatic
    fun getBitmapDescriptor(context: Context, @DrawableRes res: Int): BitmapDescriptor {
        // The bitmap takes the drawable's intrinsic pixel size, so the icon comes out at the
        // drawable's own size for this screen's density.
        val drawable = ContextCompat.getDrawable(context, res)!!
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        // Drawing uses the bounds, which need not match the bitmap, so they are set to cover it
        // exactly.
        drawable.setBounds(0, 0, bitmap.width, bitmap.height)
        drawable.draw(Canvas(bitmap))
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    /**
     * Adds a marker for [stop] with the icon [res], tagged with the stop code, and keeps it in
     * [markers] under its position; a stop already there keeps its one marker.
     */
    @JvmStatic
    fun addBusStopMarker(map: GoogleMap, context: Context, stop: BusStop, markers: HashMap<LatLng, Marker>,
                         @DrawableRes res: Int): Marker {
        // Markers are keyed by position. A second stop at exactly the same coordinates gets back
        // the first stop's marker, with that stop's title and tag.
        val position = LatLng(stop.latitude, stop.longitude)
        markers[position]?.let { return it }
        val marker = map.addMarker(MarkerOptions()
            .position(position)
            .icon(getBitmapDescriptor(context, res))
            .title(stop.name)
            .snippet(stop.road))
        // The stop code rides on the marker, so whoever holds a marker can get back to its stop.
        marker.tag = stop.code
        markers[position] = marker
        return marker
    }

    /**
     * Rounds to the nearest pixel: 16 dp at density 2.75 gives 44 px, and 10 dp at 1.5 gives 15.
     */
    @JvmStatic
    fun dpToPx(dp: Int, context: Context): Int =
        (dp * context.resources.displayMetrics.density).roundToInt()

    /**
     * An anchored adaptive banner as wide as the activity's screen.
     */
    @JvmStatic
    fun getAdSize(activity: Activity): AdSize {
        val metrics = activity.resources.displayMetrics
        // The adaptive size wants a width in dp, so pixels are divided by density and truncated:
        // 1080 px at 2.625 gives 411.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (metrics.widthPixels / metrics.density).toInt())
    }
}

/**
 * Kotlin form of formatArrivalTime on a nullable string; null gives "-".
 */
fun String?.toArrivalText(): String = ActivityUtils.formatArrivalTime(this)

val Context.isNetworkAvailable: Boolean
    get() = ActivityUtils.isInternetAvailable(this)

/**
 * Takes the minutes-from-midnight overload, not the epoch one. 605 gives "10:05", and 1500 gives
 * "25:00" because hours are not wrapped at 24.
 */
val Int.minutesToTime: String
    get() = ActivityUtils.formatTime(this)

val Activity.adSize: AdSize
    get() = ActivityUtils.getAdSize(this)
