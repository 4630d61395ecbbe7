package di

import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.preference.PreferenceManager
import api.BusApi
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.testing.FakeReviewManager
import com.google.gson.Gson
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's singletons, made once by the application and handed to the activity and fragments.
 */
class AppModule {

    fun provideSharedPreferences(context: Context): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context)

    fun provideBusApi(): BusApi = busApi(baseUrl())

    fun provideConnectivityManager(context: Context): ConnectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    fun provideNetworkRequest(): NetworkRequest = NetworkRequest.Builder()
        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        .build()

    /**
     * Play's update service is a store that is not here: the library's own fake manager answers as
     * a store with no update, until a test tells it otherwise.
     */
    fun provideAppUpdateManager(context: Context): AppUpdateManager = FakeAppUpdateManager(context)

    /** Play's review service is not here either: the library's own fake manager stands for it. */
    fun provideReviewManager(context: Context): ReviewManager = FakeReviewManager(context)

    companion object {
        /** The bus data service the code names. */
        const val DEFAULT_BASE_URL = "http://datamall2.mytransport.sg/ltaodataservice/"

        /** The setting that points the app at another bus data server, such as the stand-in. */
        const val BASE_URL_PROPERTY = "sgbuses.api.url"

        @JvmStatic
        fun baseUrl(): String = System.getProperty(BASE_URL_PROPERTY) ?: DEFAULT_BASE_URL

        @JvmStatic
        fun busApi(baseUrl: String): BusApi = Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .client(OkHttpClient())
            .baseUrl(baseUrl)
            .build()
            .create(BusApi::class.java)
    }
}
