/*
 * Stand-in for an analytics SDK that app.core.AppContainer is built with; it measures nothing.
 */
package app.measurement;

public class MeasurementSdk {
}
