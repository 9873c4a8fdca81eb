/*
 * Exposes the app's C2D_MESSAGE permission name as a string constant for code to reference.
 */
package valdenix.valdenix;

public final class Manifest {
    public Manifest() {
    }

    public static final class permission {
        public static final String C2D_MESSAGE = "valdenix.valdenix.permission.C2D_MESSAGE";

        public permission() {
        }
    }
}
