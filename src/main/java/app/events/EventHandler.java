package app.events;

public interface EventHandler {
    void handle(Event result);
}
