/*
 * Exposes a stop value of type k_2 and a service value of type af. ArrivalSnapshot implements it
 * by returning the fields it was built with.
 */
package app.model;

import o0.k_2;

import x3.af;

public interface ArrivalProvider {

    k_2 getStop();

    af getService();
}
