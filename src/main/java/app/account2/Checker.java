/*
 * Declares one check that reports whether something is enabled.
 */
package app.account2;

public interface Checker {
    public boolean isEnabled();
}
