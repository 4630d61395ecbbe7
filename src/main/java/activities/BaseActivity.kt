package activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.syleren.sgbuses.SgBusesApplication
import com.syleren.sgbuses.activity.MainActivity
import dagger.hilt.internal.GeneratedComponentManager
import di.AppActivityComponent

/**
 * Base of MainActivity in Hilt's place: it fills the activity's fields and hands out the component
 * that Hilt's FragmentComponentManager asks the host activity for when a fragment injects.
 */
abstract class BaseActivity : AppCompatActivity(), GeneratedComponentManager<Any> {

    private val component by lazy { AppActivityComponent(application as SgBusesApplication) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Before super.onCreate: restored fragments attach, and so inject, inside it.
        component.injectMainActivity(this as MainActivity)
        super.onCreate(savedInstanceState)
    }

    override fun generatedComponent(): Any = component
}
