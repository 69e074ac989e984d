/*
 * String constants that name this package's two custom permissions, one for map data and one for
 * cloud-to-device messages.
 */
package br.com.zenderia;

public final class Manifest {
    public static final class permission {
		public static final String MAPS_RECEIVE = "br.com.zenderia.permission.MAPS_RECEIVE";
		public static final String C2D_MESSAGE = "br.com.zenderia.permission.C2D_MESSAGE";
    }
}
