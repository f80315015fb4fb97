/*
 * Exposes REST endpoints under /mes for an event mock server: clients list the available phase
 * data points, subscribe to a phase, unsubscribe by subscriber ID, and a sink endpoint prints
 * whatever notification is posted to it. Subscribing and unsubscribing go through the static maps
 * in Registry. A subscribe call succeeds only if Registry.events already holds the key "phase"
 * plus the phase number. Subscribers are matched to publishers through the eventId set here;
 * Phase2.emitEvent posts only to subscribers whose eventId equals its id "phase2".
 */
package fi.lanveno.leanware.mockserver.controllers;

import fi.lanveno.leanware.mockserver.constants.HostPortandConfig;
import fi.lanveno.leanware.mockserver.elements.EventSubscriberDetails;
import fi.lanveno.leanware.mockserver.elements.Registry;
import fi.lanveno.leanware.mockserver.elements.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controller REST calls on path ../mes/datapoints
 *
 */
@RestController
@RequestMapping(value = "/mes")
public class MockController {
    
    private final static Logger LOG = Logger.getLogger(MockController.class.getName());

    /**
     * POST /mes/datapoints?phase=<Integer> Register for events.
     *
     * @param phaseNo
     * @param json
     * @return EventSubscriberDetails registered subscriber.
     */
    @RequestMapping(value = "/datapoints", method = RequestMethod.POST)
    public ResponseEntity<Object> registerSubscriber(@RequestParam(value = "phase", defaultValue = "0") int phaseNo, @RequestBody EventSubscriberDetails json) {
        String subscriberId = "", unSubUrl = "";
        EventSubscriberDetails subscriberReply = null;
        ResponseEntity<Object> response;
        try {
            // The key is built from the query parameter, so phase=2 looks up "phase2", while a
            // missing parameter falls back to 0 and looks up "phase0"; a key that is absent or
            // maps to null gives 404.
            if (Registry.events.get("phase" + phaseNo) != null) {
                // Both id and destUrl must be non-null and non-empty, or the call returns 400; the
                // check tests only presence, not uniqueness against existing subscribers.
                if (json.getId() != null && !json.getId().equals("") && json.getDestUrl() != null && !json.getDestUrl().equals("")) {
                    // IDs come from a static counter, so the first call returns "mes_0", the next
                    // "mes_1", and so on for the life of the process.
                    subscriberId = Registry.generateSubscriberID();
                    // The URL mirrors the DELETE mapping below, e.g. ROOT_URL +
                    // "/mes/datapoints/event/mes_0/unsub", so the client can unsubscribe with the
                    // returned value.
                    unSubUrl = HostPortandConfig.ROOT_URL + "/mes/datapoints/event/" + subscriberId + "/unsub";
                    json.setUnSubUrl(unSubUrl);
                    json.setSubscriberId(subscriberId);
                    // emitEvent compares this value with the publisher's id, so phase=2 yields
                    // "phase2" and receives Phase2 events.
                    json.setEventId("phase" + phaseNo);
                    // reg() runs only after the ID, unsubscribe URL and event ID are set, so the
                    // registered object already carries them.
                    json.reg();
                    subscriberReply = json;
                    response = new ResponseEntity(subscriberReply, HttpStatus.OK);
                } else {
                    response = new ResponseEntity(new Response("please provide a unique ID and URL to subscribe for an event"), HttpStatus.BAD_REQUEST);
                }
            } else {
                response = new ResponseEntity(new Response("Sorry the event doesnot exist"), HttpStatus.NOT_FOUND);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LOG.log(Level.SEVERE, "Exception " + e, "");
            // If the failure happened before subscriberReply was assigned, the 500 response
            // carries a null body.
            response = new ResponseEntity(subscriberReply, HttpStatus.INTERNAL_SERVER_ERROR);
        }
        return response;
    }

    /**
     * DELETE /mes/datapoints/event/<subscriberId>/unsub unsubscribe from an event
     *
     * @param subscriberId
     * @return String success or failure meaasge.
     */
    @RequestMapping(value = "/datapoints/event/{subscriberId}/unsub", method = RequestMethod.DELETE)
    public ResponseEntity<Response> deleteSubscriber(@PathVariable String subscriberId) {
        ResponseEntity<Response> response;
        try {
            // A key mapped to null is treated the same as an unknown ID and gives 404; success
            // answers 202 ACCEPTED.
            if (Registry.subscribers.get(subscriberId) != null ) {
                Registry.subscribers.remove(subscriberId);
                response = new ResponseEntity(new Response("Succesfully unsubscribed"), HttpStatus.ACCEPTED);
            } else {
                response = new ResponseEntity(new Response("Subscriber doesnot exist"), HttpStatus.NOT_FOUND);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LOG.log(Level.SEVERE, "Exception " + e, "");
            response = new ResponseEntity(new Response("internal error"), HttpStatus.INTERNAL_SERVER_ERROR);
        }
        return response;
    }

    /**
     * POST /mes/mock/{eventId}/notifs Event value POST
     *
     * @param eventId
     * @param json
     * @return String success or failure meaasge.
     */
    @RequestMapping(value = "/mock/{eventId}/notifs", method = RequestMethod.POST)
    public ResponseEntity<Response> mockReceiver(@PathVariable String eventId, @RequestBody String json) {
        // The raw body is written to standard output unparsed, and the reply is 200 "Success"
        // whatever the content or path value.
        System.out.println(json);
        return new ResponseEntity(new Response("Success"), HttpStatus.OK);
    }
    /**
     * GET /mes/datapoints Get all data points
     *
     * @return array of available event data points.
     */
    @RequestMapping(value = "/datapoints", method = RequestMethod.GET)
    public ResponseEntity<ArrayList<HashMap<String, Object>>> getDataPoints() {
        // The response is a fixed description built on each call: one map per phase holding id,
        // the subscribe URL, and data mapping each field name to a type name.
        HashMap<String, Object> phase = new HashMap<>(), data = new HashMap<>();
        ArrayList<HashMap<String, Object>> dataPoints = new ArrayList<>();
        ResponseEntity<ArrayList<HashMap<String, Object>>> response;
        try {
            data.put("location", "string");
            data.put("time", "long");
            data.put("status", "boolean");
            data.put("productNos", "integer");
            data.put("completionPercent", "double");
            data.put("productList", "array(string)");
            data.put("indProdStat", "map");
            //add phase 1 with all data points
            phase.put("id", "phase1");
            // This URL targets the POST subscribe endpoint above with the phase number as the
            // query parameter.
            phase.put("url", HostPortandConfig.ROOT_URL + "/mes/datapoints?phase=1");
            phase.put("data", data);
            dataPoints.add(phase);
            // Fresh maps are needed here because the list holds references; reusing the old ones
            // would overwrite the phase1 entry.
            phase = new HashMap<>();
            data = new HashMap<>();
            // The phase2 data set matches phase1 except that it has no "status" field.
            data.put("location", "string");
            data.put("time", "long");
            data.put("productNos", "integer");
            data.put("completionPercent", "double");
            data.put("productList", "array(string)");
            data.put("indProdStat", "map");
            //add phase 2 with all data points
            phase.put("id", "phase2");
            phase.put("url", HostPortandConfig.ROOT_URL + "/mes/datapoints?phase=2");
            phase.put("data", data);
            dataPoints.add(phase);
            response = new ResponseEntity(dataPoints, HttpStatus.OK);

        } catch (Exception e) {
            e.printStackTrace();
            LOG.log(Level.SEVERE, "Exception " + e, "");
            response = new ResponseEntity(dataPoints, HttpStatus.INTERNAL_SERVER_ERROR);
        }
        return response;
    }
}
