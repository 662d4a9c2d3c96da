/* Stand-in for the outside crypto library (see README): the work is handed to BouncyCastle. */
package cfca.sm2rsa.common;

public class Mechanism {

    private final String name;

    public Mechanism(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
