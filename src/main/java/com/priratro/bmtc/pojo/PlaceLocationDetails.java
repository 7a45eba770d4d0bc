package com.priratro.bmtc.pojo;

/**
 * A place picked from the place search: only coordinates and place name are used, which
 * TripLocationDetails already holds, so this adds nothing of its own.
 */
public class PlaceLocationDetails extends TripLocationDetails {
}
