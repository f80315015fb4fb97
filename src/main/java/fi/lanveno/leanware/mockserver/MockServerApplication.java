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
        Phase1 phase1 = new Phase1();
        Registry.events.put(phase1.getId(), phase1);
        phase1.start();
        Phase2 phase2 = new Phase2();
        Registry.events.put(phase2.getId(), phase2);
        phase2.start();
    }
}
