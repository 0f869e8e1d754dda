/*
 * Tells why a report can't be made, such as a sampler that took no samples.
 */
package sampler.sampling;

public class ReportException extends Exception {
    public ReportException(String message) {
        super(message);
    }
}
