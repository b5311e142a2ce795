package contract;

/**
 * The screen a callback reports to; the callback reaches the screen itself through it.
 */
public interface DeviceView {
}
