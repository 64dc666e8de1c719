/*
 * Loads a yz for a given h21 request and redeclares hashCode.
 */
package unnamed;

public interface ResourceLoader {
    yz load(h21 request);

    @Override
    int hashCode();
}
