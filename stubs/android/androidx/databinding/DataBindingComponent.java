// Stand-in for androidx.databinding.DataBindingComponent (data-binding runtime), because the
// data-binding runtime AAR is not served by the package registry here.
package androidx.databinding;

/**
 * Marker for the component handed to generated bindings. The app never supplies one, so
 * bindings are always built with a null component.
 */
public interface DataBindingComponent {
}
