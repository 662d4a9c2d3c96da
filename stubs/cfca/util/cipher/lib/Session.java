/* Stand-in for the outside crypto library (see README): the work is handed to BouncyCastle. */
package cfca.util.cipher.lib;

/** A session of the software crypto library; the calls that take it need nothing of it. */
public final class Session {

    Session() {
    }
}
