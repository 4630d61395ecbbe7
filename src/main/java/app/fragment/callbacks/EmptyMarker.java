/*
 * Empty type with no fields or methods; BusRouteActionArgs takes one as a constructor argument.
 */
package app.fragment.callbacks;

public class EmptyMarker {
}
