package fi.lanveno.leanware.mockserver.elements;

/**
 * Message reply of a REST call
 *
 */
public class Response {

    String message;

    public Response(String message) {
        this.message = message;
    }

    /**
     * @return message of the reply
     */
    public String getMessage() {
        return message;
    }
}
