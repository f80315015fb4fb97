/*
 * Starts the Spring Boot mock server and, once the application is ready, puts one Phase1 and one
 * Phase2 into Registry.events under their ids and calls start on each.
 */
package fi.lanveno.leanware.mockserver;

import fi.lanveno.leanware.mockserver.elements.Phase1;
import fi.lanveno.leanware.mockserver.elements.Phase2;
import fi.lanveno.leanware.mockserver.elements.Registry;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.event.EventListener;

/**
 * Mock MES event server
 *
 */
@SpringBootApplication
public class MockServerApplication {

    public static void main(String[] args) {
        SpringApplication.run(MockServerApplication.class, args);
    }

    /**
     * Register the phases as events and start publishing them
     */
    @EventListener(ApplicationReadyEvent.class)
    public void startPhases() {
        // Phase1 extends Phase2, so one Phase2 array holds both; each phase is registered before
        // start is called on it.
        for (Phase2 phase : new Phase2[]{new Phase1(), new Phase2()}) {
            Registry.events.put(phase.getId(), phase);
            phase.start();
        }
    }
}
