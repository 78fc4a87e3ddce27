/*
 * Contract for registrable services: each one exposes the key it is stored under.
 */
package tv.newtv.cboxtv.v2.provider;

public interface IProvider {
    String getKey();
}
