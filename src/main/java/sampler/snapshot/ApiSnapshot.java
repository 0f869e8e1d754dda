/*
 * One API annotation of a package: its owner, what it provides and its version.
 */
package sampler.snapshot;

public final class ApiSnapshot {
    public String owner;
    public String provides;
    public String version;
}
