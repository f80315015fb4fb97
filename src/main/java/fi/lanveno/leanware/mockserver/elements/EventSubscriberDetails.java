package fi.lanveno.leanware.mockserver.elements;

/**
 * Subscriber of an event and where its events are published
 *
 */
public class EventSubscriberDetails {

    String id;
    String destUrl;
    String subscriberId;
    String unSubUrl;
    String eventId;

    /**
     * @return ID given by the subscriber
     */
    public String getId() {
        return id;
    }

    /**
     * set ID given by the subscriber
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return URL the events are posted to
     */
    public String getDestUrl() {
        return destUrl;
    }

    /**
     * set URL the events are posted to
     */
    public void setDestUrl(String destUrl) {
        this.destUrl = destUrl;
    }

    /**
     * @return unique subscriber-id
     */
    public String getSubscriberId() {
        return subscriberId;
    }

    /**
     * set unique subscriber-id
     */
    public void setSubscriberId(String subscriberId) {
        this.subscriberId = subscriberId;
    }

    /**
     * @return URL to unsubscribe from the event
     */
    public String getUnSubUrl() {
        return unSubUrl;
    }

    /**
     * set URL to unsubscribe from the event
     */
    public void setUnSubUrl(String unSubUrl) {
        this.unSubUrl = unSubUrl;
    }

    /**
     * @return ID of the subscribed event/stage/phase
     */
    public String getEventId() {
        return eventId;
    }

    /**
     * set ID of the subscribed event/stage/phase
     */
    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * Register the subscriber under its subscriber-id
     */
    public void reg() {
        Registry.subscribers.put(subscriberId, this);
    }
}
