/*
 * Holds a Builder that carries the ReporterFactory to use; DefaultReporterFactory supplies the
 * shared NeptuneReporterImpl instance. The public constructor ignores its byte argument and only
 * delegates to the private one.
 */
package report;

public final class ReporterClient {

    public ReporterClient(Builder builder, byte unused) {
        this(builder);
    }

    private ReporterClient(Builder builder) {
        // A null builder is rejected, but a null factory inside it is accepted.
        if (builder == null) {
            throw new IllegalArgumentException("builder is null");
        }
        reporter = builder;
    }

    public Builder reporter;

    public static final class Builder {

        public NeptuneReporter.ReporterFactory factory;

        public Builder(NeptuneReporter.ReporterFactory factory) {
            this.factory = factory;
        }
    }

    public final static class DefaultReporterFactory implements NeptuneReporter.ReporterFactory {

        @Override
        public final NeptuneReporter createReporter() {
            return NeptuneReporterImpl.getInstance();
        }
    }
}
