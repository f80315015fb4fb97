package fi.lanveno.leanware.mockserver.controllers;

import org.springframework.web.client.RestTemplate;

/**
 * Posts event values to the subscribers
 *
 */
public class EventRESTTemplate {

    private final static RestTemplate restTemplate = new RestTemplate();

    /**
     * POST the event as JSON to the subscriber given endpoint
     *
     * @param event
     * @param destUrl
     */
    public void eventValuePOST(Object event, String destUrl) {
        restTemplate.postForEntity(destUrl, event, String.class);
    }
}
