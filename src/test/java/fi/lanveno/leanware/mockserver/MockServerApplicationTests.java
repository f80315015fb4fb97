/*
 * Runs the whole server on its defined port and drives it over HTTP: the /mes/datapoints listing,
 * subscribing with an id and destination URL, unsubscribing through the returned unSubUrl, and the
 * /mes/mock receiver, which prints each body posted to it. The phase tests point a subscription at
 * that receiver and read the published events back from captured standard output.
 * Registry.subscribers is static and shared across tests, so every test that subscribes also
 * unsubscribes, keeping later tests' output free of stray events.
 */
package fi.lanveno.leanware.mockserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import fi.lanveno.leanware.mockserver.constants.HostPortandConfig;
import fi.lanveno.leanware.mockserver.elements.Registry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * The endpoints and the phases' publishing, on the server as it starts
 *
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT)
@ExtendWith(OutputCaptureExtension.class)
class MockServerApplicationTests {

    @Autowired
    TestRestTemplate rest;

    /**
     * The phase number goes in the query string, and the id and destUrl go in a JSON body; error
     * replies are also read as JsonNode so their message can be checked.
     */
    ResponseEntity<JsonNode> subscribe(int phaseNo, String id, String destUrl) {
        return rest.postForEntity("/mes/datapoints?phase=" + phaseNo, Map.of("id", id, "destUrl", destUrl), JsonNode.class);
    }

    /**
     * unSubUrl is an absolute URL built from ROOT_URL, so it is sent as given rather than joined
     * to the test's base URL.
     */
    ResponseEntity<JsonNode> unsubscribe(String unSubUrl) {
        return rest.exchange(unSubUrl, HttpMethod.DELETE, null, JsonNode.class);
    }

    /**
     * Subscribes the mock receiver to a phase and returns the events it printed in the first cycle
     */
    List<JsonNode> receivedEvents(int phaseNo, CapturedOutput output) throws Exception {
        // The destination is this server's own mock receiver, so every event posted to the
        // subscriber ends up printed in the captured output.
        String unSubUrl = subscribe(phaseNo, "line", HostPortandConfig.ROOT_URL + "/mes/mock/phase" + phaseNo + "/notifs")
                .getBody().get("unSubUrl").asText();
        try {
            // This polls up to 100 times at 100 ms each, about 10 s in all, until the first phase
            // event line appears. The extra 500 ms then lets the rest of that cycle's posts print.
            for (int i = 0; i < 100 && !output.getOut().contains("{\"id\":\"phase"); i++) {
                Thread.sleep(100);
            }
            Thread.sleep(500);
        } finally {
            // Unsubscribing in finally removes the subscriber even if the wait is interrupted, so
            // it stops receiving events before other tests run.
            unsubscribe(unSubUrl);
        }
        List<JsonNode> events = new ArrayList<>();
        // Only lines that begin like a phase event are parsed as JSON; log lines and other output
        // are skipped.
        for (String line : output.getOut().split("\n")) {
            if (line.startsWith("{\"id\":\"phase")) {
                events.add(new ObjectMapper().readTree(line));
            }
        }
        // An empty list means no event arrived within the wait.
        assertFalse(events.isEmpty());
        return events;
    }

    @Test
    void listsBothPhasesWithTheirDataPointsAndSubscribeUrls() {
        ResponseEntity<JsonNode> reply = rest.getForEntity("/mes/datapoints", JsonNode.class);
        assertEquals(HttpStatus.OK, reply.getStatusCode());
        assertEquals("phase1", reply.getBody().get(0).get("id").asText());
        assertEquals(HostPortandConfig.ROOT_URL + "/mes/datapoints?phase=1", reply.getBody().get(0).get("url").asText());
        // Phase1's status field appears in its data as the type name "boolean"; Phase2 has no such
        // field.
        assertEquals("boolean", reply.getBody().get(0).get("data").get("status").asText());
        assertEquals("phase2", reply.getBody().get(1).get("id").asText());
        assertFalse(reply.getBody().get(1).get("data").has("status"));
    }

    @Test
    void subscribesToAnExistingPhaseOnlyWithIdAndUrl() {
        // Unsubscribing before the assertions means a failed assertion cannot leave this
        // subscriber registered.
        ResponseEntity<JsonNode> reply = subscribe(2, "line-a", HostPortandConfig.ROOT_URL + "/mes/mock/phase2/notifs");
        unsubscribe(reply.getBody().get("unSubUrl").asText());
        assertEquals(HttpStatus.OK, reply.getStatusCode());
        assertEquals("line-a", reply.getBody().get("id").asText());
        assertEquals("phase2", reply.getBody().get("eventId").asText());
        String subscriberId = reply.getBody().get("subscriberId").asText();
        assertTrue(subscriberId.startsWith("mes_"));
        assertEquals(HostPortandConfig.ROOT_URL + "/mes/datapoints/event/" + subscriberId + "/unsub", reply.getBody().get("unSubUrl").asText());

        // An empty id is rejected with 400 before the phase is looked up.
        reply = subscribe(2, "", HostPortandConfig.ROOT_URL + "/mes/mock/phase2/notifs");
        assertEquals(HttpStatus.BAD_REQUEST, reply.getStatusCode());
        assertEquals("please provide a unique ID and URL to subscribe for an event", reply.getBody().get("message").asText());

        // Only phases 1 and 2 are registered, so phase 9 gives 404.
        reply = subscribe(9, "line-a", HostPortandConfig.ROOT_URL + "/mes/mock/phase9/notifs");
        assertEquals(HttpStatus.NOT_FOUND, reply.getStatusCode());
        assertEquals("Sorry the event doesnot exist", reply.getBody().get("message").asText());
    }

    @Test
    void unsubscribesOnce() {
        JsonNode subscriber = subscribe(2, "line-a", HostPortandConfig.ROOT_URL + "/mes/mock/phase2/notifs").getBody();
        // The first delete returns 202 and removes the entry from the registry; the second finds
        // nothing and returns 404.
        assertEquals(HttpStatus.ACCEPTED, unsubscribe(subscriber.get("unSubUrl").asText()).getStatusCode());
        assertFalse(Registry.subscribers.containsKey(subscriber.get("subscriberId").asText()));
        ResponseEntity<JsonNode> again = unsubscribe(subscriber.get("unSubUrl").asText());
        assertEquals(HttpStatus.NOT_FOUND, again.getStatusCode());
        assertEquals("Subscriber doesnot exist", again.getBody().get("message").asText());
    }

    @Test
    void mockReceiverPrintsWhatIsPosted(CapturedOutput output) {
        // The receiver accepts any JSON body and prints it compactly, so {"reading":42} appears
        // verbatim in the output.
        ResponseEntity<JsonNode> reply = rest.postForEntity("/mes/mock/phase2/notifs", Map.of("reading", 42), JsonNode.class);
        assertEquals(HttpStatus.OK, reply.getStatusCode());
        assertEquals("Success", reply.getBody().get("message").asText());
        assertTrue(output.getOut().contains("{\"reading\":42}"));
    }

    @Test
    void phase2PublishesItsCurrentStateToItsSubscribersOnly(CapturedOutput output) throws Exception {
        // Only phase2 ids may appear, which shows that no phase1 events reached this subscriber.
        for (JsonNode event : receivedEvents(2, output)) {
            assertEquals("phase2", event.get("id").asText());
            //the time of the cycle that published it, not of the phase's start
            assertTrue(event.get("time").asLong() > System.currentTimeMillis() - 1500);
            assertEquals(6, event.get("productList").size());
            assertFalse(event.get("indProdStat").isEmpty());
        }
    }

    @Test
    void phase1PublishesItsStatusToItsSubscribersOnly(CapturedOutput output) throws Exception {
        for (JsonNode event : receivedEvents(1, output)) {
            assertEquals("phase1", event.get("id").asText());
            // The status must be a JSON boolean, taken from the random value Phase1 sets on each
            // cycle.
            assertTrue(event.get("status").isBoolean());
        }
    }
}
