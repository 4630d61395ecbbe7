package di

import androidx.fragment.app.Fragment
import com.syleren.sgbuses.SgBusesApplication
import dagger.hilt.android.components.FragmentComponent
import dagger.hilt.android.internal.builders.FragmentComponentBuilder

/**
 * Builds the fragment component for a Hilt_* fragment. The fragments' bindings are all
 * application singletons, so the fragment itself is not kept.
 */
class AppFragmentComponentBuilder(private val application: SgBusesApplication) : FragmentComponentBuilder {

    override fun fragment(fragment: Fragment): FragmentComponentBuilder = this

    override fun build(): FragmentComponent = AppFragmentComponent(application)
}
