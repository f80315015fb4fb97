package fi.lanveno.leanware.mockserver.constants;

/**
 * Host and port of this mock server
 *
 */
public class HostPortandConfig {

    //root of the URLs handed out to subscribers, on this machine and the server's port
    public final static String ROOT_URL = "http://localhost:8080";
}
