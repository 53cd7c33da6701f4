package lorlador.mobile.erunapi;

/**
 * The API handle that RunDo asks before each call; it always lets the call run.
 */
public class ErunAPI {
    public boolean getRunOk() {
        return true;
    }
}
