/*
 * Empty marker type; HomeToBusRouteAction's constructor takes one as its last parameter.
 */
package app.fragment.callbacks;

public class HomeDirections {}
