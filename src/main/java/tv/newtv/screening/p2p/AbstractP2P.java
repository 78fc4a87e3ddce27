package tv.newtv.screening.p2p;

/**
 * Device discovery on the local network. A TV registers (answers probes under its name); a
 * controller discovers (sends probes and hears the answers).
 */
public abstract class AbstractP2P {

    protected String name;

    public void setName(String name) {
        this.name = name;
    }

    /** TV: starts answering discovery probes. */
    public abstract void register();

    /** TV: stops answering. */
    public abstract void unregister();

    /** Controller: sends a probe and reports the TVs that answer. */
    public abstract void discover();

    /** Controller: stops hearing answers. */
    public abstract void stopDiscover();
}
