package lorlador.mobile.erunapi;

/**
 * The API handle that RunDo asks before each call; calls run while it is on.
 */
public class ErunAPI {
    private boolean runOk = true;

    public boolean getRunOk() {
        return runOk;
    }

    public void setRunOk(boolean runOk) {
        this.runOk = runOk;
    }
}
