package fi.lanveno.leanware.mockserver.elements;

import java.util.HashMap;

/**
 * List ofsubscribers and unique subscriber ID generator
 *
 */
public class Registry {

    public static HashMap<String, EventSubscriberDetails> subscribers = new HashMap<>();
    public static HashMap<String, Object> events = new HashMap<>();
    public static long subscriberID = 0;

    /**
     * Generate a unique subscriber-id*
     *
     * @return unique subscriber-id
     */
    public static String generateSubscriberID() {
        return "mes_" + subscriberID++;
    }
}
