package app.core;

/**
 * What AppContainer is to the code that holds it.
 */
public interface Connector {
}
