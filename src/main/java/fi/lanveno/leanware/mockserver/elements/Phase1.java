package fi.lanveno.leanware.mockserver.elements;

/**
 * Phase 1 of mock server- First production phase
 *
 */
public class Phase1 extends Phase2 {

    boolean status;

    //dummy constructor
    public Phase1() {
        id = "phase1";
        location = "production line";
    }

    /**
     * @return status of the production line
     */
    public boolean getStatus() {
        return status;
    }

    /**
     * Generates a random status of the production line, and publishes the event details
     */
    @Override
    public void emitEvent() {
        status = Math.random() < 0.5;
        super.emitEvent();
    }
}
